package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * The new account's name, email and user_id sit next to status and message.
 */
public class RegisterResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	@SerializedName("name")
	private String name;

	@SerializedName("email")
	private String email;

	@SerializedName("user_id")
	private String user_id;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public String getName(){
		return name;
	}

	public String getEmail(){
		return email;
	}

	public String getUser_id(){
		return user_id;
	}
}
