/*
 * Holds the lots-versus-users stats rows along with a Report of daily base and goal figures. Gson
 * fills it, and the setters allow it to be built by hand.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LotsVsUsersStatsResponse {
    private String status;

    /**
     * The field name starts with a capital letter and has no annotation, so Gson reads it only
     * from a JSON key spelled exactly "Message".
     */
    private String Message;

    private ArrayList<LotsVsUsersStats> data;

    @SerializedName("report")
    private Report report;

    public ArrayList<LotsVsUsersStats> getData() {
        return data;
    }

    public String getMessage() {
        return Message;
    }

    public Report getReport() {
        return report;
    }

    public String getStatus() {
        return status;
    }

    public void setData(ArrayList<LotsVsUsersStats> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setReport(Report report) {
        this.report = report;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
