package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Companies of the user (GET) or the reply of a join request (POST), which callers read only for status and message.
 */
public class CompanyResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private List<Company> data;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public List<Company> getData(){
		return data;
	}
}
