/*
 * Gson envelope for the per-auction lot counts: status, message and one entry per auction.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AuctionVsLotsStatsResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	/**
	 * Declared as ArrayList, so Gson builds an ArrayList; null when data is absent.
	 */
	@SerializedName("data")
	private ArrayList<AuctionVsLotsStats> data;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public ArrayList<AuctionVsLotsStats> getData(){
		return data;
	}
}
