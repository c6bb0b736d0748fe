/*
 * Gson model of an auction's lot-form options: the auction's id and number, then one String per
 * field. Getters cover every field; setters cover all but palletLotMode, which only Gson fills,
 * from pallet_lot_mode.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Fields switched on for an auction's lots, each "1" or "0" as a String.
 */
public class AuctionOptions {

	/**
	 * Both identifiers are text, like the flags.
	 */
	@SerializedName("auction_id")
	private String auction_id;

	@SerializedName("auction_no")
	private String auction_no;

	/**
	 * Being Strings, flags read null when their key is absent, which is neither "1" nor "0"; a
	 * check written as "1".equals(upc) treats null as off instead of throwing.
	 */
	@SerializedName("upc")
	private String upc;

	@SerializedName("brand")
	private String brand;

	@SerializedName("model")
	private String model;

	@SerializedName("item_color")
	private String item_color;

	@SerializedName("item_dimension")
	private String item_dimension;

	@SerializedName("condition")
	private String condition;

	@SerializedName("location")
	private String location;

	@SerializedName("additional_detail")
	private String additional_detail;

	@SerializedName("msrp")
	private String msrp;

	@SerializedName("picture_only")
	private String picture_only;

	/**
	 * The only field with a camelCase name, and the only one without a setter.
	 */
	@SerializedName("pallet_lot_mode")
	private String palletLotMode;

	public String getAuction_id(){
		return auction_id;
	}

	public String getAuction_no(){
		return auction_no;
	}

	public String getUpc(){
		return upc;
	}

	public String getBrand(){
		return brand;
	}

	public String getModel(){
		return model;
	}

	public String getItem_color(){
		return item_color;
	}

	public String getItem_dimension(){
		return item_dimension;
	}

	public String getCondition(){
		return condition;
	}

	public String getLocation(){
		return location;
	}

	public String getAdditional_detail(){
		return additional_detail;
	}

	public String getMsrp(){
		return msrp;
	}

	public String getPicture_only(){
		return picture_only;
	}

	public String getPalletLotMode(){
		return palletLotMode;
	}

	/**
	 * Setters let code build or adjust options locally; they store values unchecked.
	 */
	public void setAuction_id(String auction_id){
		this.auction_id = auction_id;
	}

	public void setAuction_no(String auction_no){
		this.auction_no = auction_no;
	}

	public void setUpc(String upc){
		this.upc = upc;
	}

	public void setBrand(String brand){
		this.brand = brand;
	}

	public void setModel(String model){
		this.model = model;
	}

	public void setItem_color(String item_color){
		this.item_color = item_color;
	}

	public void setItem_dimension(String item_dimension){
		this.item_dimension = item_dimension;
	}

	public void setCondition(String condition){
		this.condition = condition;
	}

	public void setLocation(String location){
		this.location = location;
	}

	public void setAdditional_detail(String additional_detail){
		this.additional_detail = additional_detail;
	}

	public void setMsrp(String msrp){
		this.msrp = msrp;
	}

	public void setPicture_only(String picture_only){
		this.picture_only = picture_only;
	}
}
