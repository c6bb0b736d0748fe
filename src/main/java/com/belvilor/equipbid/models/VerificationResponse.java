package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the v1.1 verification code check. Nothing reads more than status and message.
 */
public class VerificationResponse {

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
