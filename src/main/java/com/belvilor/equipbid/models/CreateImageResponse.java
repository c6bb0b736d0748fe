package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of an image upload, with the stored image under "data". Callers also build one with only
 * a status (e.g. "fail") to stand for an image that was not sent.
 */
public class CreateImageResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private CreateImageData data;

	public CreateImageResponse(String status) {
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public CreateImageData getData(){
		return data;
	}
}
