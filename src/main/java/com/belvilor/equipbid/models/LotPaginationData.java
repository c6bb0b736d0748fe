/*
 * Holds one page of lots from a paginated list response. The fields carry no annotations, so Gson
 * matches JSON keys to the snake_case field names exactly.
 */
package com.belvilor.equipbid.models;

import java.util.List;

public class LotPaginationData {

    /**
     * Every numeric field is a boxed Integer, so a key that is missing from the JSON leaves it
     * null, and unboxing one of these getters into an int then throws NullPointerException.
     */
    private Integer current_page;

    private List<Lot> data;

    private Integer from;

    private Integer last_page;

    private Integer per_page;

    private Integer to;

    private Integer total;

    /**
     * Prints only the first lot in data, or data itself when it is null or empty.
     */
    @Override
    public String toString() {
        // With three lots in data, only data.get(0).toString() appears. A null list prints
        // "data=null" and an empty list prints "data=[]".
        return "LotPaginationData{" +
                "current_page=" + current_page +
                ", data=" + (data == null || data.isEmpty() ? data : data.get(0).toString()) +
                ", from=" + from +
                ", last_page=" + last_page +
                ", per_page=" + per_page +
                ", to=" + to +
                ", total=" + total +
                '}';
    }

    public Integer getCurrent_page() {
        return current_page;
    }

    public List<Lot> getData() {
        return data;
    }

    public Integer getFrom() {
        return from;
    }

    public Integer getLast_page() {
        return last_page;
    }

    public Integer getPer_page() {
        return per_page;
    }

    public Integer getTo() {
        return to;
    }

    public Integer getTotal() {
        return total;
    }

    public void setCurrent_page(Integer current_page) {
        this.current_page = current_page;
    }

    public void setData(List<Lot> data) {
        this.data = data;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public void setLast_page(Integer last_page) {
        this.last_page = last_page;
    }

    public void setPer_page(Integer per_page) {
        this.per_page = per_page;
    }

    public void setTo(Integer to) {
        this.to = to;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
