/*
 * Six text attributes of a lot's product, each read from the JSON key of the same name and exposed
 * only through getters. Every field is a String, so Java serialization of a Lot carries this
 * object along with no extra work.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * product_specification of a Lot. Serializable because Lot is.
 */
public class LotProductSpecification implements Serializable {

	@SerializedName("condition")
	private String condition;

	@SerializedName("location")
	private String location;

	@SerializedName("model")
	private String model;

	@SerializedName("brand")
	private String brand;

	@SerializedName("color")
	private String color;

	@SerializedName("dimension")
	private String dimension;

	public String getCondition(){
		return condition;
	}

	public String getLocation(){
		return location;
	}

	public String getModel(){
		return model;
	}

	public String getBrand(){
		return brand;
	}

	public String getColor(){
		return color;
	}

	public String getDimension(){
		return dimension;
	}
}
