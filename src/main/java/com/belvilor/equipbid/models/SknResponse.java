/*
 * Wraps the SknData record together with the status and message of the response. Gson fills it by
 * field name.
 */
package com.belvilor.equipbid.models;

public class SknResponse {
    private SknData data;

    private String message;

    private String status;

    public SknData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

}
