/*
 * Holds a categories reply as Gson fills it from JSON: status and message strings, plus the
 * Category rows under data.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	/**
	 * Stays null when the reply has no data key.
	 */
	@SerializedName("data")
	private List<Category> data;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public List<Category> getData(){
		return data;
	}
}
