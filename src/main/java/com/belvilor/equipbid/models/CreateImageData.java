/*
 * The three numeric fields are primitive ints, so a key missing from the JSON reads as 0 rather
 * than null, while url stays null.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * An uploaded image as the server stored it.
 */
public class CreateImageData {

	@SerializedName("id")
	private int id;

	@SerializedName("lot_id")
	private int lot_id;

	@SerializedName("url")
	private String url;

	@SerializedName("image_number")
	private int image_number;

	public int getId(){
		return id;
	}

	public int getLot_id(){
		return lot_id;
	}

	public String getUrl(){
		return url;
	}

	public int getImage_number(){
		return image_number;
	}
}
