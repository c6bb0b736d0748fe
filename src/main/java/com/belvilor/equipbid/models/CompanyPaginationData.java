package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of companies. last_page is the number of the last page.
 */
public class CompanyPaginationData {

	@SerializedName("data")
	private List<Company> data;

	@SerializedName("last_page")
	private Integer last_page;

	public List<Company> getData(){
		return data;
	}

	public Integer getLast_page(){
		return last_page;
	}
}
