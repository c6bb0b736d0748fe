/*
 * Describes one product from a UPC lookup: identifiers, descriptive text, a recorded price range
 * and image links as received, plus offers and two locally held extras, localImages and
 * localPrice. Every field is reached through a plain getter and setter, and no method derives one
 * field from another.
 */
package com.belvilor.equipbid.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Marked Serializable, but the whole object serializes only if the list element types AllImages
 * and UPCoffers are serializable too.
 */
public class UPCdata implements Serializable {
    private String ean;

    private String title;
    private String description;
    private String upc;
    private String brand;
    private String model;
    private String color;
    private String size;
    private String dimension;
    private String weight;
    private String currency;
    /**
     * Both recorded prices are kept as text, with currency in its own field, so compare or add
     * them only after parsing; string order puts "9.99" after "10.00".
     */
    private String lowest_recorded_price;
    private String highest_recorded_price;
    /**
     * images holds links as received, while localImages is a separate list of AllImages; neither
     * is filled from the other here.
     */
    private List<String> images;
    /**
     * Starts as an empty list, so a freshly built object can be added to without a null check;
     * setLocalImages can replace it with any list, null included.
     */
    private List<AllImages> localImages = new ArrayList<>();
    private List<UPCoffers> offers;

    /**
     * Kept apart from the two recorded prices; nothing here sets it, so it stays null until
     * setLocalPrice is called.
     */
    private String localPrice;

    @Override
    public String toString() {
        return "UPCdata{" +
                "ean='" + ean + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", upc='" + upc + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", color='" + color + '\'' +
                ", size='" + size + '\'' +
                ", dimension='" + dimension + '\'' +
                ", weight='" + weight + '\'' +
                ", currency='" + currency + '\'' +
                ", lowest_recorded_price='" + lowest_recorded_price + '\'' +
                ", highest_recorded_price='" + highest_recorded_price + '\'' +
                ", images=" + images +
                ", offers=" + offers +
                '}';
    }

    public String getBrand() {
        return brand;
    }

    public String getColor() {
        return color;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getDimension() {
        return dimension;
    }

    public String getEan() {
        return ean;
    }

    public String getHighest_recorded_price() {
        return highest_recorded_price;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Returns the live list, so additions made through it change this object.
     */
    public List<AllImages> getLocalImages() {
        return localImages;
    }

    public String getLocalPrice() {
        return localPrice;
    }

    public String getLowest_recorded_price() {
        return lowest_recorded_price;
    }

    public String getModel() {
        return model;
    }

    public List<UPCoffers> getOffers() {
        return offers;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getUpc() {
        return upc;
    }

    public String getWeight() {
        return weight;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public void setHighest_recorded_price(String highest_recorded_price) {
        this.highest_recorded_price = highest_recorded_price;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setLocalImages(List<AllImages> localImages) {
        this.localImages = localImages;
    }

    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }

    public void setLowest_recorded_price(String lowest_recorded_price) {
        this.lowest_recorded_price = lowest_recorded_price;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOffers(List<UPCoffers> offers) {
        this.offers = offers;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
