/*
 * Read-only Gson model pairing an auction's number and name with its lot count.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Lot count of one auction; num_of_lots is a String.
 */
public class AuctionVsLotsStats {

	@SerializedName("auction_no")
	private String auction_no;

	@SerializedName("name")
	private String name;

	/**
	 * Parse before summing or sorting: as text, "10" sorts before "9".
	 */
	@SerializedName("num_of_lots")
	private String num_of_lots;

	public String getAuction_no(){
		return auction_no;
	}

	public String getName(){
		return name;
	}

	public String getNum_of_lots(){
		return num_of_lots;
	}
}
