package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the invite link check. Nothing reads more than status and message.
 */
public class InviteLinkResponse {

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
