/*
 * Wraps the status, message and list of NotificationDataItem records that a notification request
 * returns, parsed by Gson.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse {

    @SerializedName("data")
    private List<NotificationDataItem> data;

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private String status;

    public List<NotificationDataItem> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
