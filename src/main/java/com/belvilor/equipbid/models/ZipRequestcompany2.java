package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * The company named in a zip request; only the name is read.
 */
public class ZipRequestcompany2 {

	@SerializedName("name")
	private String name;

	public String getName(){
		return name;
	}
}
