/*
 * Gson reads status, message and one LPN object under data; with getters only, the object does not
 * change after parsing.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class LpnResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private LPN data;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public LPN getData(){
		return data;
	}
}
