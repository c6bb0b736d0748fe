/*
 * Gson envelope for the auction options call, with the options object under data.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class AuctionOptionsResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	/**
	 * Null when data is missing.
	 */
	@SerializedName("data")
	private AuctionOptions data;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public AuctionOptions getData(){
		return data;
	}
}
