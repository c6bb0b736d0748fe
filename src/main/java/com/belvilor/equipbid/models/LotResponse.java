/*
 * Holds a lot response that can carry a lot under "data" or under "lot", along with images and
 * duplicate lot ids. No field has an annotation, so Gson matches keys to the field names.
 */
package com.belvilor.equipbid.models;

import java.util.ArrayList;
import java.util.List;

public class LotResponse {


    private String status;
    private Lot data;

    private String message;

    private String id;

    /**
     * Gson builds this class through its implicit no-arg constructor, so the initializer runs and
     * a missing "images" key leaves an empty list. An explicit JSON null still overwrites it with
     * null.
     */
    private List<LotImages> images = new ArrayList<>();

    private Lot lot;

    /**
     * This field is package-private and starts empty. It follows the same missing-versus-null rule
     * as images.
     */
    ArrayList<Integer> duplicate_lots_ids = new ArrayList<>();

    /**
     * The output leaves out lot and duplicate_lots_ids.
     */
    @Override
    public String toString() {
        return "LotResponse{" +
                "status='" + status + '\'' +
                ", data=" + data +
                ", message='" + message + '\'' +
                ", id='" + id + '\'' +
                ", images=" + images +
                '}';
    }

    public Lot getData() {
        return data;
    }

    public ArrayList<Integer> getDuplicate_lots_ids() {
        return duplicate_lots_ids;
    }

    public String getId() {
        return id;
    }

    public List<LotImages> getImages() {
        return images;
    }

    public Lot getLot() {
        return lot;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setData(Lot data) {
        this.data = data;
    }

    public void setDuplicate_lots_ids(ArrayList<Integer> duplicate_lots_ids) {
        this.duplicate_lots_ids = duplicate_lots_ids;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<LotImages> images) {
        this.images = images;
    }

    public void setLot(Lot lot) {
        this.lot = lot;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
