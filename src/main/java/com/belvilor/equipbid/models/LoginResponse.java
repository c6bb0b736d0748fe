package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Token reply. A non-null access_token means signed in; message explains a refusal.
 */
public class LoginResponse {

	@SerializedName("access_token")
	private String access_token;

	@SerializedName("message")
	private String message;

	@SerializedName("user")
	private User user;

	public String getAccess_token(){
		return access_token;
	}

	public String getMessage(){
		return message;
	}

	public User getUser(){
		return user;
	}
}
