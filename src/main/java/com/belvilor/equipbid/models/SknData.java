/*
 * Maps one product record that SknResponse returns. No field has an annotation, so Gson reads each
 * value from a JSON key spelled exactly like the field name. The getters rename fields to
 * camelCase, and because there are no setters, values come only from parsing.
 */
package com.belvilor.equipbid.models;

public class SknData {

    private String color_name;

    private String updated_at;

    private String skn_no;

    /**
     * units and skn_lots_file_id are ints, so a missing key leaves 0. The price and weight values
     * are kept as strings.
     */
    private int units;

    private String color_code;

    private String flo_location;

    private String deleted_at;

    private String ext_on_air_price;

    private int skn_lots_file_id;

    private int id;

    private String title;

    private String brand;

    private String location;

    private String pallet_id;

    private String on_air_price;

    /**
     * Typed as Object, so a JSON string becomes a String, a number becomes a Double, and null
     * stays null.
     */
    private Object size;

    private String unit_weight;

    /**
     * Unlike the snake_case fields, this one and jsonMemberClass are camelCase, so the JSON keys
     * must be "createdAt" and "jsonMemberClass".
     */
    private String createdAt;

    private String division;

    private String department;

    private String image_url;

    private String description;
    private String jsonMemberClass;


    public String getBrand() {
        return brand;
    }

    public String getColorCode() {
        return color_code;
    }

    public String getColorName() {
        return color_name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeletedAt() {
        return deleted_at;
    }

    public String getDepartment() {
        return department;
    }

    public String getDescription() {
        return description;
    }

    public String getDivision() {
        return division;
    }

    public String getExtOnAirPrice() {
        return ext_on_air_price;
    }

    public String getFloLocation() {
        return flo_location;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getJsonMemberClass() {
        return jsonMemberClass;
    }

    public String getLocation() {
        return location;
    }

    public String getOnAirPrice() {
        return on_air_price;
    }

    public String getPalletId() {
        return pallet_id;
    }

    public Object getSize() {
        return size;
    }

    public int getSknLotsFileId() {
        return skn_lots_file_id;
    }

    public String getSknNo() {
        return skn_no;
    }

    public String getTitle() {
        return title;
    }

    public String getUnitWeight() {
        return unit_weight;
    }

    public int getUnits() {
        return units;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

}
