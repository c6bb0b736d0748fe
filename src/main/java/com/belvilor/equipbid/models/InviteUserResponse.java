/*
 * Gson reply to an invite, holding message, status, registration link and verification code as
 * strings with getters only; a key absent from the JSON leaves its getter returning null.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class InviteUserResponse {

	@SerializedName("message")
	private String message;

	@SerializedName("register_link")
	private String registerLink;

	@SerializedName("status")
	private String status;

	@SerializedName("verification_code")
	private String verificationCode;

	public String getMessage(){
		return message;
	}

	public String getRegisterLink(){
		return registerLink;
	}

	public String getStatus(){
		return status;
	}

	public String getVerificationCode(){
		return verificationCode;
	}
}
