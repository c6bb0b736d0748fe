package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * The created auction under "data"; its id is a String.
 */
public class AuctionResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private Auction data;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public Auction getData(){
		return data;
	}
}
