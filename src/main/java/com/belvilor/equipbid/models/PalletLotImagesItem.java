/*
 * Describes one image attached to a lot item. Gson builds it from the server JSON, or the
 * constructor builds it on the client from a url, image number and id.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * It implements Serializable because LotItemsItem, which is also Serializable, holds a list of
 * these objects.
 */
public class PalletLotImagesItem implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("image_number")
    private int imageNumber;

    @SerializedName("url")
    private String url;

    /**
     * Typed as Object, so a JSON null stays null and a string stays a String.
     */
    @SerializedName("deleted_at")
    private Object deletedAt;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("lot_items_id")
    private int lotItemsId;

    @SerializedName("status")
    private int status;

    @SerializedName("lot_id")
    private int lotId;

    /**
     * Only url, imageNumber and id are set here. The other int fields stay 0 and the other
     * reference fields stay null.
     */
    public PalletLotImagesItem(String url, int imageNumber, int id) {
        this.url = url;
        this.imageNumber = imageNumber;
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public int getId() {
        return id;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public int getLotId() {
        return lotId;
    }

    public int getLotItemsId() {
        return lotItemsId;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUrl() {
        return url;
    }
}
