/*
 * A role's numeric id and its name; id reads 0 when the key is missing.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class RolesItem {

	@SerializedName("id")
	private int id;

	@SerializedName("name")
	private String name;

	public int getId(){
		return id;
	}

	public String getName(){
		return name;
	}
}
