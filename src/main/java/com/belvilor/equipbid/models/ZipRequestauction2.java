/*
 * Same three keys as ZipRequestAuction, auction_no, id and name, in a separate read-only type held
 * by ZipRequestdata2Item.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class ZipRequestauction2{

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
