/*
 * Gson fills the two string fields from the reply's status and message keys, and nothing else sets
 * them.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the change-password call.
 */
public class ChangePasswordResonse {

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
