/*
 * Gson envelope for the auction listing call: status and message text around the page.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * One page of auctions under "data".
 */
public class AuctionListingResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	/**
	 * Null when the data key is missing.
	 */
	@SerializedName("data")
	private AuctionPaginationData data;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public AuctionPaginationData getData(){
		return data;
	}
}
