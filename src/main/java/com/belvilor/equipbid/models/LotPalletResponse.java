/*
 * Wraps the status, message and lot record that a pallet-lot request returns. The "data" key maps
 * onto the lotPalletData field.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class LotPalletResponse {

    @SerializedName("data")
    private LotPalletData lotPalletData;

    public LotPalletData getData() {
        return lotPalletData;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private String status;
}
