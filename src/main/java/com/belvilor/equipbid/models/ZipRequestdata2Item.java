/*
 * Describes a zip request with its list of parts, each a ZipRequestPartsItem, alongside the same
 * ids, timestamps and status as ZipRequestDataItem, but with nested auction, company and user held
 * in the 2-suffixed types. Getters only; all fields are set by reflection through the
 * SerializedName keys.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZipRequestdata2Item{

	@SerializedName("auction_id")
	private int auctionId;

	@SerializedName("company_id")
	private int companyId;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("deleted_at")
	private Object deletedAt;

	@SerializedName("id")
	private int id;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("user_id")
	private int userId;

	/**
	 * Null when the key is absent, not an empty list, so iterate only after a null check.
	 */
	@SerializedName("zip_request_parts")
	private List<ZipRequestPartsItem> zipRequestParts;

	@SerializedName("auction")
	private ZipRequestauction2 zipRequestauction2;

	@SerializedName("company")
	private ZipRequestcompany2 zipRequestcompany2;

	@SerializedName("user")
	private ZipRequestuser2 zipRequestuser2;

	@SerializedName("zip_status")
	private int zipStatus;

	/**
	 * Unlike ZipRequestDataItem, zip_url is an Object here, so a string URL must be cast after an
	 * instanceof check.
	 */
	@SerializedName("zip_url")
	private Object zipUrl;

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

	public List<ZipRequestPartsItem> getZipRequestParts(){
		return zipRequestParts;
	}

	public ZipRequestauction2 getZipRequestauction2(){
		return zipRequestauction2;
	}

	public ZipRequestcompany2 getZipRequestcompany2(){
		return zipRequestcompany2;
	}

	public ZipRequestuser2 getZipRequestuser2(){
		return zipRequestuser2;
	}

	public int getZipStatus(){
		return zipStatus;
	}

	public Object getZipUrl(){
		return zipUrl;
	}
}
