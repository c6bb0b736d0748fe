/*
 * Maps a pallet lot together with its nested lot items, exposed through read-only getters. Gson
 * fills every field from the mapped snake_case keys. Fields typed as Object take whatever JSON
 * type arrives: a string becomes a String, a number becomes a Double, an object becomes a map and
 * null stays null. Callers must check the runtime type before casting.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PalletLotItemResponse {

    @SerializedName("address")
    private Object address;

    @SerializedName("auction_id")
    private int auctionId;

    @SerializedName("city")
    private Object city;

    @SerializedName("company_id")
    private int companyId;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("deleted_at")
    private Object deletedAt;

    @SerializedName("deleted_by_user_id")
    private Object deletedByUserId;

    @SerializedName("description")
    private String description;

    @SerializedName("id")
    private int id;

    @SerializedName("images")
    private List<Object> images;

    /**
     * A plain int, so a missing key or a JSON null leaves 0.
     */
    @SerializedName("is_duplicate")
    private int isDuplicate;

    /**
     * Each element is built through LotItemsItem's no-arg constructor. An item whose JSON lacks
     * "quantity" therefore reports 1, and its localUUID starts empty, so isLocal is false.
     */
    @SerializedName("lot_items")
    private List<LotItemsItem> lotItems;

    @SerializedName("lot_no")
    private int lotNo;

    /**
     * lot_type is an int here, while LotPalletData reads the same key as a String.
     */
    @SerializedName("lot_type")
    private int lotType;

    @SerializedName("phone")
    private Object phone;

    /**
     * quantity is an Object, so a number in the JSON arrives as a Double, for example 3 as 3.0.
     */
    @SerializedName("quantity")
    private Object quantity;

    /**
     * reserve_price and start_price are read as int, so the JSON values must be whole numbers. A
     * value such as 12.50 makes parsing fail.
     */
    @SerializedName("reserve_price")
    private int reservePrice;

    @SerializedName("seller_id")
    private Object sellerId;

    @SerializedName("shipping")
    private Object shipping;

    @SerializedName("start_price")
    private int startPrice;

    @SerializedName("state")
    private Object state;

    @SerializedName("status")
    private int status;

    @SerializedName("tax")
    private Object tax;

    @SerializedName("title")
    private String title;

    @SerializedName("upc")
    private Object upc;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("updated_by_user_id")
    private Object updatedByUserId;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("version")
    private String version;

    @SerializedName("zipcode")
    private Object zipcode;

    public Object getAddress() {
        return address;
    }

    public int getAuctionId() {
        return auctionId;
    }

    public Object getCity() {
        return city;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public Object getDeletedByUserId() {
        return deletedByUserId;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public List<Object> getImages() {
        return images;
    }

    public int getIsDuplicate() {
        return isDuplicate;
    }

    public List<LotItemsItem> getLotItems() {
        return lotItems;
    }

    public int getLotNo() {
        return lotNo;
    }

    public int getLotType() {
        return lotType;
    }

    public Object getPhone() {
        return phone;
    }

    public Object getQuantity() {
        return quantity;
    }

    public int getReservePrice() {
        return reservePrice;
    }

    public Object getSellerId() {
        return sellerId;
    }

    public Object getShipping() {
        return shipping;
    }

    public int getStartPrice() {
        return startPrice;
    }

    public Object getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public Object getTax() {
        return tax;
    }

    public String getTitle() {
        return title;
    }

    public Object getUpc() {
        return upc;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Object getUpdatedByUserId() {
        return updatedByUserId;
    }

    public int getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public Object getZipcode() {
        return zipcode;
    }
}
