package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * The user named in a zip request.
 */
public class ZipRequestUser {

	@SerializedName("name")
	private String name;

	public String getName(){
		return name;
	}
}
