/*
 * Pairs an auction count with a date, both as strings, set together by the only constructor and
 * changeable through setters; parse auctions_count before any arithmetic.
 */
package com.belvilor.equipbid.models;

public class UserPerformance {
    private String  auctions_count;
    private String date;


    public UserPerformance(String auctions_count, String date) {
        this.auctions_count = auctions_count;
        this.date = date;
    }

    public String getAuctions_count() {
        return auctions_count;
    }

    public String getDate() {
        return date;
    }

    public void setAuctions_count(String auctions_count) {
        this.auctions_count = auctions_count;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
