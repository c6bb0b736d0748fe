/*
 * Read-only Gson model of one pallet lot as the server returns it. It holds lot numbers, prices,
 * seller and owner ids, timestamps, and two nested lists, one of image items and one of lot items.
 * Each field is bound to its JSON key by @SerializedName and read back through a matching getter.
 * There are no setters, so deserialization is the only way values get in. Several keys are typed
 * Object, so whatever JSON shape arrives there is kept without a fixed Java type.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPalletLotItemResponse {

	/**
	 * Typed Object, so by default Gson fills it with whatever the JSON holds: null stays null, a
	 * string becomes String, a number becomes Double and a nested object becomes a map. Callers
	 * must check the runtime type before casting, and the same holds for the other Object fields
	 * below.
	 */
	@SerializedName("address")
	private Object address;

	/**
	 * Primitive int: a missing or null key leaves 0, so an unset id can't be told apart from a
	 * real 0.
	 */
	@SerializedName("auction_id")
	private int auctionId;

	@SerializedName("city")
	private Object city;

	@SerializedName("company_id")
	private int companyId;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("deleted_at")
	private Object deletedAt;

	@SerializedName("deleted_by_user_id")
	private Object deletedByUserId;

	@SerializedName("description")
	private String description;

	@SerializedName("id")
	private int id;

	/**
	 * Null if the key is absent, while an empty JSON array gives an empty list, so callers should
	 * check for null before iterating.
	 */
	@SerializedName("images")
	private List<PalletLotImagesItem> images;

	@SerializedName("is_duplicate")
	private int isDuplicate;

	@SerializedName("lot_items")
	private List<LotItemsItem> lotItems;

	@SerializedName("lot_no")
	private int lotNo;

	@SerializedName("lot_type")
	private int lotType;

	@SerializedName("phone")
	private Object phone;

	@SerializedName("quantity")
	private int quantity;

	/**
	 * Gson reads this as a whole number, so a fractional price in the JSON does not fit an int and
	 * makes parsing fail instead of rounding.
	 */
	@SerializedName("reserve_price")
	private int reservePrice;

	/**
	 * Unlike the other ids here the seller id is a String; Gson reads a JSON string as is and also
	 * turns a bare JSON number into its text.
	 */
	@SerializedName("seller_id")
	private String sellerId;

	@SerializedName("shipping")
	private Object shipping;

	@SerializedName("start_price")
	private int startPrice;

	@SerializedName("state")
	private Object state;

	@SerializedName("status")
	private int status;

	@SerializedName("tax")
	private int tax;

	@SerializedName("title")
	private String title;

	/**
	 * The Java name drops "lot_" from the key total_lot_items_price, and only the annotation ties
	 * the two. Renaming the field is harmless, but changing the string breaks the mapping. It is
	 * the only floating-point field here, so a value like 249.5 stays 249.5.
	 */
	@SerializedName("total_lot_items_price")
	private double totalItemPrice;

	@SerializedName("total_lot_items")
	private int totalLotItems;

	@SerializedName("upc")
	private Object upc;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("updated_by_user_id")
	private Object updatedByUserId;

	@SerializedName("user_id")
	private int userId;

	@SerializedName("version")
	private String version;

	@SerializedName("zipcode")
	private Object zipcode;

	public Object getAddress(){
		return address;
	}

	public int getAuctionId(){
		return auctionId;
	}

	public Object getCity(){
		return city;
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

	public Object getDeletedByUserId(){
		return deletedByUserId;
	}

	public String getDescription(){
		return description;
	}

	public int getId(){
		return id;
	}

	public List<PalletLotImagesItem> getImages(){
		return images;
	}

	public int getIsDuplicate(){
		return isDuplicate;
	}

	public List<LotItemsItem> getLotItems(){
		return lotItems;
	}

	public int getLotNo(){
		return lotNo;
	}

	public int getLotType(){
		return lotType;
	}

	public Object getPhone(){
		return phone;
	}

	public int getQuantity(){
		return quantity;
	}

	public int getReservePrice(){
		return reservePrice;
	}

	public String getSellerId(){
		return sellerId;
	}

	public Object getShipping(){
		return shipping;
	}

	public int getStartPrice(){
		return startPrice;
	}

	public Object getState(){
		return state;
	}

	public int getStatus(){
		return status;
	}

	public int getTax(){
		return tax;
	}

	public String getTitle(){
		return title;
	}

	public double getTotalItemPrice(){
		return totalItemPrice;
	}

	public int getTotalLotItems(){
		return totalLotItems;
	}

	public Object getUpc(){
		return upc;
	}

	public String getUpdatedAt(){
		return updatedAt;
	}

	public Object getUpdatedByUserId(){
		return updatedByUserId;
	}

	public int getUserId(){
		return userId;
	}

	public String getVersion(){
		return version;
	}

	public Object getZipcode(){
		return zipcode;
	}
}
