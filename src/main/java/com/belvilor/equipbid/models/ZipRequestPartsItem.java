/*
 * Describes one part of a zip request: the lots it covers, how many images, its own zip status and
 * URL, and ids tying it to an auction, company, user and zip request. Getters only; values come
 * from the SerializedName keys by reflection, and none is checked against another.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class ZipRequestPartsItem{

	@SerializedName("auction_id")
	private int auctionId;

	@SerializedName("company_id")
	private int companyId;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("deleted_at")
	private Object deletedAt;

	/**
	 * The part's range is given twice, by lot id and by lot number; nothing here checks that start
	 * is at most end.
	 */
	@SerializedName("end_lot_id")
	private int endLotId;

	@SerializedName("end_lot_no")
	private int endLotNo;

	@SerializedName("id")
	private int id;

	@SerializedName("images_count")
	private int imagesCount;

	@SerializedName("part_name")
	private String partName;

	@SerializedName("start_lot_id")
	private int startLotId;

	@SerializedName("start_lot_no")
	private int startLotNo;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("user_id")
	private int userId;

	@SerializedName("zip_request_id")
	private int zipRequestId;

	/**
	 * Primitive int, so an absent key leaves 0, and a status of 0 cannot be told from a missing
	 * one.
	 */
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

	public int getEndLotId(){
		return endLotId;
	}

	public int getEndLotNo(){
		return endLotNo;
	}

	public int getId(){
		return id;
	}

	public int getImagesCount(){
		return imagesCount;
	}

	public String getPartName(){
		return partName;
	}

	public int getStartLotId(){
		return startLotId;
	}

	public int getStartLotNo(){
		return startLotNo;
	}

	public String getUpdatedAt(){
		return updatedAt;
	}

	public int getUserId(){
		return userId;
	}

	public int getZipRequestId(){
		return zipRequestId;
	}

	public int getZipStatus(){
		return zipStatus;
	}

	public String getZipUrl(){
		return zipUrl;
	}
}
