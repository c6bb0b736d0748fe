/*
 * Holds one item of a lot as exchanged with the server through Gson, along with two fields that
 * live only on the client: allImages and localUUID. The annotated fields map to snake_case JSON
 * keys. The constructors, setLocalUUID and isLocal together decide whether an item counts as
 * local, and editLotImage builds the JSON body for an image edit from two arrays the caller
 * supplies.
 */
package com.belvilor.equipbid.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LotItemsItem implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("lot_id")
    private int lotId;

    @SerializedName("upc")
    private String upc;

    @SerializedName("title")
    private String title;

    @SerializedName("price")
    private String price;

    @SerializedName("quantity")
    private int quantity;

    @SerializedName("description")
    private String description;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("deleted_at")
    private String deletedAt;

    @SerializedName("scannedCode")
    private String scannedCode;

    public void setScannedCode(String scannedCode) {
        // The code lowercases the value before storing it, so getScannedCode always returns
        // lowercase text, and a null argument throws NullPointerException.
        this.scannedCode = scannedCode.toLowerCase();
    }

    @SerializedName("images")
    private List<PalletLotImagesItem> images;
    private List<AllImages> allImages;

    /**
     * Gson uses this no-arg constructor, so an item parsed from JSON keeps quantity 1 and an empty
     * localUUID unless the JSON sets those fields.
     */
    public LotItemsItem() {
        this.quantity = 1;
        this.localUUID = "";
    }

    /**
     * Like the no-arg constructor, this one leaves localUUID empty, so isLocal returns false until
     * setLocalUUID stores a non-empty value.
     */
    public LotItemsItem(String title, String price, int quantity, String description) {
        this.localUUID = "";
        this.quantity = quantity;
        this.title     = title;
        this.price     = price;
        this.description = description;
    }

    /**
     * isLocal treats both null and "" as "not local".
     */
    private String localUUID;


    /**
     * Each array is added only if it has elements, so both empty gives {} and a non-empty delete
     * array alone gives {"delete_images":[...]}. The arrays are attached as they are, not copied,
     * and a null argument throws at size().
     */
    public JsonObject editLotImage(JsonArray updateLotImages, JsonArray deleteLotImages) {
        JsonObject object = new JsonObject();
        if (deleteLotImages.size() != 0) {
            object.add("delete_images", deleteLotImages);
        }
        if (updateLotImages.size() != 0) {
            object.add("update_images", updateLotImages);
        }
        return object;
    }

    public boolean isLocal() {
        return this.getLocalUUID()!=null && !this.getLocalUUID().isEmpty();
    }

    public List<AllImages> getAllImages() {
        return allImages;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public List<PalletLotImagesItem> getImages() {
        return images;
    }

    public String getLocalUUID() {
        return localUUID;
    }

    public int getLotId() {
        return lotId;
    }

    public String getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getScannedCode() {
        return scannedCode;
    }

    public String getTitle() {
        return title;
    }

    public String getUpc() {
        return upc;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAllImages(List<AllImages> allImages) {
        this.allImages = allImages;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImages(List<PalletLotImagesItem> images) {
        this.images = images;
    }

    public void setLocalUUID(String localUUID) {
        this.localUUID = localUUID;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
