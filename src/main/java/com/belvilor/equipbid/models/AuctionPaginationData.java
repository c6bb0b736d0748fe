package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of auctions. last_page is the number of the last page.
 */
public class AuctionPaginationData {

	@SerializedName("data")
	private List<Auction> data;

	@SerializedName("last_page")
	private Integer last_page;

	public List<Auction> getData(){
		return data;
	}

	public Integer getLast_page(){
		return last_page;
	}
}
