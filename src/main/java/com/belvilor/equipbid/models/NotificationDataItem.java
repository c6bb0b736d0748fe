/*
 * Maps one notification record that Gson parses from the server. It exposes the record through
 * read-only getters.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class NotificationDataItem {

    /**
     * This field is declared as Object, so its runtime type depends on the JSON. A string becomes
     * a String, a number becomes a Double, and null stays null.
     */
    @SerializedName("read_at")
    private Object readAt;

    /**
     * The payload is typed as String, so the JSON value must be a string. A nested JSON object
     * here fails to parse.
     */
    @SerializedName("data")
    private String data;

    @SerializedName("notifiable_id")
    private int notifiableId;

    @SerializedName("notifiable_type")
    private String notifiableType;

    @SerializedName("id")
    private int id;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("type")
    private String type;

    @SerializedName("updated_at")
    private String updatedAt;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public int getNotifiableId() {
        return notifiableId;
    }

    public String getNotifiableType() {
        return notifiableType;
    }

    public Object getReadAt() {
        return readAt;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
