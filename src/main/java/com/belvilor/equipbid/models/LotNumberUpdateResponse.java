/*
 * Carries the status, message and list of image strings that the server returns after a lot-number
 * update, and Gson fills them through the mapped keys.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LotNumberUpdateResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("images")
    private List<String> images;

    @SerializedName("message")
    private String message;

    public List<String> getImages() {
        return images;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
