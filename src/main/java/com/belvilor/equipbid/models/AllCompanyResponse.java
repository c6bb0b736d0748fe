/*
 * Gson envelope for the company list call with status and message text around the paged data.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * One page of all companies under "data".
 */
public class AllCompanyResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	/**
	 * Gson leaves this null when the JSON has no data key.
	 */
	@SerializedName("data")
	private CompanyPaginationData data;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public CompanyPaginationData getData(){
		return data;
	}
}
