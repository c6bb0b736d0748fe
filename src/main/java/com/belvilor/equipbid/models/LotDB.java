/*
 * Mutable flat record of one lot together with its auction's id, number and title, with a getter
 * and setter per field and no logic. Unlike Lot it uses boxed Integer fields that stay null until
 * set, primitive float prices, and a single category id. Additional details and images are String
 * fields here, where Lot holds lists. Nothing here converts to or from Lot, so any mapping between
 * the two is up to the caller.
 */
package com.belvilor.equipbid.models;

public class LotDB {
	/**
	 * id and lot_id are separate Integer fields that both start null, so unboxing either into an
	 * int before it is set throws NullPointerException.
	 */
	private Integer id;
	private String user_id;
	private String company_id;
	private String auction_id;
	private String auction_title;
	private String auction_no;
	/**
	 * Camel-cased, unlike the snake_case fields around it; its accessors are getSellerId and
	 * setSellerId.
	 */
	private String sellerId;
	private Integer lot_id;
	private Integer lot_no;
	/**
	 * Kept as a String while lot_no is an Integer, so comparing the two needs a parse first.
	 */
	private String start_lot_number;
	private String description;
	private Integer quantity;
	private Integer count;
	private String upc;
	private String title;
	/**
	 * A primitive float, like start_price and reserve_price: it reads 0.0 when never set, so an
	 * unset price can't be told apart from a zero one.
	 */
	private float msrp;
	private String make;
	private String product_status;
	private String condition;
	private String model;
	private String dimension;
	private String width;
	private String height;
	private String depth;
	/**
	 * A single Integer, where Lot keeps a list of categories; null until set.
	 */
	private Integer category;
	private float start_price;
	private float reserve_price;
	private String brand;
	private String color;
	private String location;
	/**
	 * Details and images are each held as one String that this class never parses. The accessors
	 * are getAdditonal_details and setAdditonal_details, matching the field name exactly.
	 */
	private String additonal_details;
	private String lot_images;
	private Integer tax;
	/**
	 * Boxed like tax and status, so null here means never set, distinct from 0.
	 */
	private Integer picture_only;
	private Integer status;

	public String getAdditonal_details() {
		return additonal_details;
	}

	public String getAuction_id() {
		return auction_id;
	}

	public String getAuction_no() {
		return auction_no;
	}

	public String getAuction_title() {
		return auction_title;
	}

	public String getBrand() {
		return brand;
	}

	public Integer getCategory() {
		return category;
	}

	public String getColor() {
		return color;
	}

	public String getCompany_id() {
		return company_id;
	}

	public String getCondition() {
		return condition;
	}

	/**
	 * Returns the boxed value, possibly null; assigning it to an int auto-unboxes it and throws
	 * NullPointerException when it is null.
	 */
	public Integer getCount() {
		return count;
	}

	public String getDepth() {
		return depth;
	}

	public String getDescription() {
		return description;
	}

	public String getDimension() {
		return dimension;
	}

	public String getHeight() {
		return height;
	}

	public Integer getId() {
		return id;
	}

	public String getLocation() {
		return location;
	}

	public Integer getLot_id() {
		return lot_id;
	}

	public String getLot_images() {
		return lot_images;
	}

	public Integer getLot_no() {
		return lot_no;
	}

	public String getMake() {
		return make;
	}

	public String getModel() {
		return model;
	}

	/**
	 * Returns 0.0f, not null, when msrp was never set.
	 */
	public float getMsrp() {
		return msrp;
	}

	public Integer getPicture_only() {
		return picture_only;
	}

	public String getProduct_status() {
		return product_status;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public float getReserve_price() {
		return reserve_price;
	}

	public String getSellerId() {
		return sellerId;
	}

	public String getStart_lot_number() {
		return start_lot_number;
	}

	public float getStart_price() {
		return start_price;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getTax() {
		return tax;
	}

	public String getTitle() {
		return title;
	}

	public String getUpc() {
		return upc;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getWidth() {
		return width;
	}

	public void setAdditonal_details(String additonal_details) {
		this.additonal_details = additonal_details;
	}

	public void setAuction_id(String auction_id) {
		this.auction_id = auction_id;
	}

	public void setAuction_no(String auction_no) {
		this.auction_no = auction_no;
	}

	public void setAuction_title(String auction_title) {
		this.auction_title = auction_title;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setDepth(String depth) {
		this.depth = depth;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLot_id(Integer lot_id) {
		this.lot_id = lot_id;
	}

	public void setLot_images(String lot_images) {
		this.lot_images = lot_images;
	}

	public void setLot_no(Integer lot_no) {
		this.lot_no = lot_no;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setMsrp(float msrp) {
		this.msrp = msrp;
	}

	public void setPicture_only(Integer picture_only) {
		this.picture_only = picture_only;
	}

	public void setProduct_status(String product_status) {
		this.product_status = product_status;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	/**
	 * Stores the float as given, with no check against negatives or a reserve below the start
	 * price.
	 */
	public void setReserve_price(float reserve_price) {
		this.reserve_price = reserve_price;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public void setStart_lot_number(String start_lot_number) {
		this.start_lot_number = start_lot_number;
	}

	public void setStart_price(float start_price) {
		this.start_price = start_price;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setTax(Integer tax) {
		this.tax = tax;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpc(String upc) {
		this.upc = upc;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
