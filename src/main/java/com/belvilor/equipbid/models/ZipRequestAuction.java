/*
 * Read-only auction id, number and name; with no setters or constructor, only reflection such as
 * Gson fills these fields.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class ZipRequestAuction{

	@SerializedName("auction_no")
	private int auctionNo;

	@SerializedName("id")
	private int id;

	@SerializedName("name")
	private String name;

	public int getAuctionNo(){
		return auctionNo;
	}

	public int getId(){
		return id;
	}

	public String getName(){
		return name;
	}
}
