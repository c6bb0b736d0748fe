package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * The pallet lot with its items under "data", after an item was added or edited.
 */
public class CreateLotItemResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private PalletLotItemResponse data;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public PalletLotItemResponse getData(){
		return data;
	}
}
