package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the lot images update (PUT api/v2/lot/{lotId}/images).
 */
public class EditImageResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}
}
