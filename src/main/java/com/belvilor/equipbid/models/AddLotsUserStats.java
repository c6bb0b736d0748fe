/*
 * Read-only Gson model: fields are filled from the JSON keys and only getters exist.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Stats bar of the add-lots screen. border_color is "green", "red" or "yellow";
 * allowed_minutes_per_lot is a number as text.
 */
public class AddLotsUserStats {

	/**
	 * SerializedName maps the snake_case JSON keys to these camelCase fields.
	 */
	@SerializedName("image_url")
	private String imageUrl;

	/**
	 * A primitive boolean, so a missing badge key reads as false.
	 */
	@SerializedName("badge")
	private boolean badge;

	@SerializedName("border_color")
	private String borderColor;

	/**
	 * per_day, per_hour and rank arrive as text, like the minutes value.
	 */
	@SerializedName("per_day")
	private String perDay;

	@SerializedName("per_hour")
	private String perHour;

	@SerializedName("rank")
	private String rank;

	@SerializedName("allowed_minutes_per_lot")
	private String allowedMinutesPerLot;

	public String getImageUrl(){
		return imageUrl;
	}

	public boolean isBadge(){
		return badge;
	}

	public String getBorderColor(){
		return borderColor;
	}

	public String getPerDay(){
		return perDay;
	}

	public String getPerHour(){
		return perHour;
	}

	public String getRank(){
		return rank;
	}

	public String getAllowedMinutesPerLot(){
		return allowedMinutesPerLot;
	}
}
