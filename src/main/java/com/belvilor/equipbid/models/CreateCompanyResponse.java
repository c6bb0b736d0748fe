/*
 * Unlike CompanyResponse, data here is a single Company object rather than a list, read with
 * status and message from the reply.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class CreateCompanyResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private Company data;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public Company getData(){
		return data;
	}
}
