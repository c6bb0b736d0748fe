/*
 * Read-only Gson model of one auction row, filled from JSON and read through getters only.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Auction row. Every value, counts included, is a String. thumbnail is "0" when the auction has no
 * image.
 */
public class Auction {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("auction_no")
	private String auction_no;

	/**
	 * Lot numbers and counts arrive as text, so they must be parsed before any arithmetic.
	 */
	@SerializedName("start_lot_number")
	private String start_lot_number;

	@SerializedName("last_lot")
	private String last_lot;

	@SerializedName("lot_count")
	private String lot_count;

	@SerializedName("images_lot_count")
	private String images_lot_count;

	/**
	 * The no-image marker is text, so a check must use equals("0"); == on Strings compares
	 * references.
	 */
	@SerializedName("thumbnail")
	private String thumbnail;

	@SerializedName("created_at")
	private String created_at;

	public String getId(){
		return id;
	}

	public String getName(){
		return name;
	}

	public String getAuction_no(){
		return auction_no;
	}

	public String getStart_lot_number(){
		return start_lot_number;
	}

	public String getLast_lot(){
		return last_lot;
	}

	public String getLot_count(){
		return lot_count;
	}

	public String getImages_lot_count(){
		return images_lot_count;
	}

	public String getThumbnail(){
		return thumbnail;
	}

	public String getCreated_at(){
		return created_at;
	}
}
