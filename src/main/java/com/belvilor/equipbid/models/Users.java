package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the company's users. lastPage stays 0 when the key is missing.
 */
public class Users {

	@SerializedName("data")
	private List<User> data;

	@SerializedName("last_page")
	private int lastPage;

	public List<User> getData(){
		return data;
	}

	public int getLastPage(){
		return lastPage;
	}
}
