/*
 * Maps the server's pallet lot record through Gson and also builds the JSON body used to create a
 * lot. The getters only expose parsed fields. lotToJson reads none of the instance state: it
 * builds a fresh JsonObject from its arguments alone, and it nests the condition, location, model,
 * brand, color, status and dimension values under product_specification.
 */
package com.belvilor.equipbid.models;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LotPalletData {

    /**
     * Tag for the debug log of the request body in lotToJson.
     */
    private static final String TAG = "PalletLot";
    @SerializedName("dimension")
    private String dimension;

    @SerializedName("lot_no")
    private String lotNo;

    @SerializedName("lot_type")
    private String lotType;

    @SerializedName("auction_no")
    private int auctionNo;

    @SerializedName("title")
    private String title;

    @SerializedName("seller_id")
    private String sellerId;

    /**
     * Prices and quantity are read as strings here, so the server may send them as numbers or as
     * quoted text.
     */
    @SerializedName("start_price")
    private String start_price;

    @SerializedName("quantity")
    private String quantity;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("id")
    private int id;

    @SerializedName("color")
    private String color;

    @SerializedName("brand")
    private String brand;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("reserve_price")
    private String reserve_price;

    @SerializedName("company_id")
    private String companyId;

    @SerializedName("description")
    private String description;

    @SerializedName("model")
    private String model;

    @SerializedName("version")
    private String version;

    @SerializedName("upc")
    private String upc;


    @SerializedName("categories")
    private List<Category> categories;

    @SerializedName("tax")
    private String tax;

    @SerializedName("location")
    private String location;

    @SerializedName("auction_id")
    private String auctionId;

    @SerializedName("additional_details")
    private List<AdditionalDetail> additionalDetails;

    /**
     * The parameter types differ from the fields: lotNo is int here but String when parsed, and
     * the prices are float. A start_price of 12.5f is written as the JSON number 12.5.
     */
    public JsonObject lotToJson(
            int lotNo,
            String lotType,
            String title,
            String description,
            float start_price,
            float reserve_price,
            int quantity,
            String sellerId,
            int tax, String upc,
            int status, int picture_only,
            int lot_item,
            String condition,
            String location,
            String model,
            String brand,
            String color,
            int product_specification_status,
            String dimension,
            List<Integer> categories,
            List<Integer> detailIds
            ) {

        JsonObject lot_data = new JsonObject();

        lot_data.addProperty("lot_no", lotNo);
        lot_data.addProperty("lot_type", lotType);
        lot_data.addProperty("title", title);
        lot_data.addProperty("description", description);
        lot_data.addProperty("start_price", start_price);
        lot_data.addProperty("reserve_price", reserve_price);
        lot_data.addProperty("quantity", quantity);

        // seller_id is left out entirely when null. The other String properties, such as upc, are
        // still written, and Gson stores a null value as JSON null.
        if (sellerId != null)
            lot_data.addProperty("seller_id", sellerId);

        lot_data.addProperty("tax", tax);
        lot_data.addProperty("upc", upc);
        lot_data.addProperty("status", status);
        lot_data.addProperty("picture_only", picture_only);
        // The lot_item argument goes out under the key "count".
        lot_data.addProperty("count", lot_item);


        // This nested object carries its own "status", taken from product_specification_status,
        // separate from the top-level status.
        JsonObject product_specification = new JsonObject();
        product_specification.addProperty("condition", condition);
        product_specification.addProperty("location", location);
        product_specification.addProperty("model", model);
        product_specification.addProperty("brand", brand);
        product_specification.addProperty("color", color);
        product_specification.addProperty("status", product_specification_status);
        product_specification.addProperty("dimension", dimension);

        lot_data.add("product_specification", product_specification);

        JsonArray mCategories = new JsonArray();

        // categories must not be null. The ids are copied in list order, so [4, 9] becomes
        // "categories":[4,9], and an empty list gives [].
        for (int i = 0; i < categories.size(); i++) {
            mCategories.add(categories.get(i));
        }

        lot_data.add("categories", mCategories);

        JsonArray mDetailsIds = new JsonArray();

        // detailIds follows the same rules as categories and is sent under the key
        // "additional_details".
        for (int i = 0; i < detailIds.size(); i++) {
            mDetailsIds.add(detailIds.get(i));
        }

        lot_data.add("additional_details", mDetailsIds);


        // The log writes out the full body at debug level.
        Log.d(TAG, "callAddLotAPI: "+lot_data.toString());

        return lot_data;
    }

    public List<AdditionalDetail> getAdditionalDetails() {
        return additionalDetails;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public int getAuctionNo() {
        return auctionNo;
    }

    public String getBrand() {
        return brand;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public String getColor() {
        return color;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getDimension() {
        return dimension;
    }

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getLotNo() {
        return lotNo;
    }

    public String getLotType() {
        return lotType;
    }

    public String getModel() {
        return model;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getReservePrice() {
        return reserve_price;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getStartPrice() {
        return start_price;
    }

    public String getTax() {
        return tax;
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

    public int getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }
}
