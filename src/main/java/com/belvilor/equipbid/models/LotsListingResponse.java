/*
 * Wraps a LotPaginationData next to status and message; each of the three stays null if its key is
 * missing.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * One page of lots under "data".
 */
public class LotsListingResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private LotPaginationData data;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public LotPaginationData getData(){
		return data;
	}
}
