/*
 * Describes one zip request as received: the auction, company and user ids, the same three as
 * nested objects, timestamps, a zip status code and the zip URL. Fields have getters only, so
 * reflection through the SerializedName keys is the only way they are set.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class ZipRequestDataItem{

	@SerializedName("auction_id")
	private int auctionId;

	@SerializedName("company_id")
	private int companyId;

	@SerializedName("created_at")
	private String createdAt;

	/**
	 * Declared Object because its JSON type is not fixed; under Gson it arrives as null, a String
	 * or another parsed JSON value, so check before casting.
	 */
	@SerializedName("deleted_at")
	private Object deletedAt;

	@SerializedName("id")
	private int id;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("user_id")
	private int userId;

	@SerializedName("auction")
	private ZipRequestAuction zipRequestAuction;

	@SerializedName("company")
	private ZipRequestCompany zipRequestCompany;

	@SerializedName("user")
	private ZipRequestUser zipRequestUser;

	@SerializedName("zip_status")
	private int zipStatus;

	@SerializedName("zip_url")
	private String zipUrl;

	public int getAuctionId(){
		return auctionId;
	}

	public int getCompanyId(){
		return companyId;
	}

	public String getCreatedAt(){
		return createdAt;
	}

	public Object getDeletedAt(){
		return deletedAt;
	}

	public int getId(){
		return id;
	}

	public String getUpdatedAt(){
		return updatedAt;
	}

	public int getUserId(){
		return userId;
	}

	public ZipRequestAuction getZipRequestAuction(){
		return zipRequestAuction;
	}

	public ZipRequestCompany getZipRequestCompany(){
		return zipRequestCompany;
	}

	public ZipRequestUser getZipRequestUser(){
		return zipRequestUser;
	}

	public int getZipStatus(){
		return zipStatus;
	}

	public String getZipUrl(){
		return zipUrl;
	}
}
