/*
 * Serializable lot model with two jobs. It carries lot data through snake_case getters and
 * setters, and it builds Gson JsonObject request bodies. lotToJson assembles a full lot body from
 * its parameters alone, nesting a product_specification object and two integer arrays, while
 * editLotImage wraps arrays of image updates and deletes. Neither builder reads or changes the
 * instance's fields, so a bare new Lot() is enough to call them. toString dumps the stored fields
 * for logging.
 */
package com.belvilor.equipbid.models;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Lot implements Serializable {

	/**
	 * Starts as an empty list, as images does, so the getter returns an empty list rather than
	 * null until a setter replaces it; setCategories(null) removes that guarantee.
	 */
	private List<Category> categories = new ArrayList<>();

	/**
	 * Java serialization writes this object and the lists along with the Lot, so
	 * LotProductSpecification, Category and AdditionalDetail must be Serializable too or
	 * writeObject throws NotSerializableException.
	 */
	private LotProductSpecification product_specification;

	/**
	 * Unlike categories and images this list has no initial value, so getAdditional_details
	 * returns null until it is set.
	 */
	private List<AdditionalDetail> additional_details;

	private List<LotImages> images = new ArrayList<>();

	private String id;

	private String lot_no;

	private String title;

	private String description;

	/**
	 * Prices, quantity, tax and the ids are kept as strings here, while lotToJson takes them as
	 * float or int, so callers convert between the two forms.
	 */
	private String start_price;

	private String reserve_price;

	private String upc;

	private String status;

	private String tax;

	private String quantity;

	private String seller_id;

	private String company_id;

	private String auction_id;

	private String user_id;

	private String msrp;

	private String make;

	private String width;

	private String depth;

	private String height;

	private String condition;

	private String location;

	private String model;

	private String brand;

	private String color;

	private String dimension;

	private String product_status;

	private String auction_no;

	private String deleted_at;

	private String created_at;

	private String updated_at;

	/**
	 * The only int field: it defaults to 0 when never set and is left out of toString.
	 */
	private int lot_type;

	/**
	 * Log tag used for lotToJson's debug output.
	 */
	private static final String TAG = "Lot";

	/**
	 * Builds the add-lot request body purely from its arguments; the lot_no parameter hides the
	 * field of the same name. Keys are written in a fixed order: top-level lot fields, then
	 * product_specification, then categories and additional_details. Both lists must be non-null
	 * because size() is called on them, and empty lists give empty arrays. Example: lot_categories
	 * [3, 7] and an empty additional_details yield "categories":[3,7] and "additional_details":[].
	 */
	public JsonObject lotToJson(int lot_no, String lot_title, String lot_description,
								float lot_start_price, float lot_reserve_price, int lot_quantity,
								String s_id, int lot_tax, String lot_upc,
								int lot_status, int lot_picture_only, int lot_count,
								String lot_condition, String lot_location,
								String lot_model, String lot_brand,
								String lot_color, int lot_product_status,
								String lot_dimension, List<Integer> lot_categories,
								List<Integer> additional_details) {


		JsonObject json_object = new JsonObject();
		json_object.addProperty("lot_no", lot_no);
		json_object.addProperty("title", lot_title);
		json_object.addProperty("description", lot_description);
		// Float prices go in as JSON numbers, so 12.5f appears as 12.5.
		json_object.addProperty("start_price", lot_start_price);
		json_object.addProperty("reserve_price", lot_reserve_price);
		json_object.addProperty("quantity", lot_quantity);
		// A null seller id drops the key entirely, whereas a null title, description, upc or
		// specification string is written as JSON null by addProperty.
		if (s_id != null) {
			json_object.addProperty("seller_id", s_id);
		}
		json_object.addProperty("tax", lot_tax);
		json_object.addProperty("upc", lot_upc);
		json_object.addProperty("status", lot_status);
		json_object.addProperty("picture_only", lot_picture_only);
		json_object.addProperty("count", lot_count);

		// Nested object whose "status" key carries lot_product_status, separate from the top-level
		// "status" set from lot_status.
		JsonObject product_specification = new JsonObject();
		product_specification.addProperty("condition", lot_condition);
		product_specification.addProperty("location", lot_location);
		product_specification.addProperty("model", lot_model);
		product_specification.addProperty("brand", lot_brand);
		product_specification.addProperty("color", lot_color);
		product_specification.addProperty("status", lot_product_status);
		product_specification.addProperty("dimension", lot_dimension);

		json_object.add("product_specification", product_specification);

		JsonArray lot_categories_array = new JsonArray();

		// Copies each id into the JsonArray in list order, keeping duplicates.
		for (int i = 0; i < lot_categories.size(); i++) {
			lot_categories_array.add(lot_categories.get(i));
		}

		json_object.add("categories", lot_categories_array);


		JsonArray additional_details_array = new JsonArray();

		for (int i = 0; i < additional_details.size(); i++) {
			additional_details_array.add(additional_details.get(i));
		}

		json_object.add("additional_details", additional_details_array);


		// Logs the finished body at debug level under the Lot tag before it is returned.
		Log.d(TAG, "callAddLotAPI: " + json_object.toString());

		return json_object;
	}

	/**
	 * Quotes each string field, so unset ones print as 'null'. The seller id is labelled sellerId
	 * rather than seller_id, and the lists and the specification print through their own toString.
	 */
	@Override
	public String toString() {
		return "Lot{" +
				"id='" + id + '\'' +
				", lot_no='" + lot_no + '\'' +
				", title='" + title + '\'' +
				", description='" + description + '\'' +
				", start_price='" + start_price + '\'' +
				", reserve_price='" + reserve_price + '\'' +
				", upc='" + upc + '\'' +
				", status='" + status + '\'' +
				", tax='" + tax + '\'' +
				", quantity='" + quantity + '\'' +
				", sellerId='" + seller_id + '\'' +
				", company_id='" + company_id + '\'' +
				", auction_id='" + auction_id + '\'' +
				", user_id='" + user_id + '\'' +
				", msrp='" + msrp + '\'' +
				", make='" + make + '\'' +
				", width='" + width + '\'' +
				", depth='" + depth + '\'' +
				", height='" + height + '\'' +
				", condition='" + condition + '\'' +
				", location='" + location + '\'' +
				", model='" + model + '\'' +
				", brand='" + brand + '\'' +
				", color='" + color + '\'' +
				", dimension='" + dimension + '\'' +
				", product_status='" + product_status + '\'' +
				", auction_no='" + auction_no + '\'' +
				", deleted_at='" + deleted_at + '\'' +
				", created_at='" + created_at + '\'' +
				", updated_at='" + updated_at + '\'' +
				", categories=" + categories +
				", product_specification=" + product_specification +
				", additional_details=" + additional_details +
				", images=" + images +
				'}';
	}

	/**
	 * Returns only the sections that have entries: an empty array is left out, so two empty inputs
	 * give {}. Example: one delete entry and no updates give {"delete_images":[...]} with no
	 * update_images key. Both arguments must be non-null, since size() is called on each. The
	 * instance's own image list is not consulted.
	 */
	public JsonObject editLotImage(JsonArray update_images_array, JsonArray delete_images_array) {
		JsonObject json_object = new JsonObject();
		if (delete_images_array.size() != 0) {
			json_object.add("delete_images", delete_images_array);
		}

		if (update_images_array.size() != 0) {
			json_object.add("update_images", update_images_array);
		}

		return json_object;
	}

	public List<AdditionalDetail> getAdditional_details() {
		return additional_details;
	}

	public String getAuction_id() {
		return auction_id;
	}

	public String getAuction_no() {
		return auction_no;
	}

	public String getBrand() {
		return brand;
	}

	public List<Category> getCategories() {
		return categories;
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

	public String getCreated_at() {
		return created_at;
	}

	public String getDeleted_at() {
		return deleted_at;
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

	public String getId() {
		return id;
	}

	public List<LotImages> getImages() {
		return images;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Reads the snake_case lot_type field under a camelCase name; this class has no matching
	 * setter, so code outside it can't assign the value directly.
	 */
	public int getLotType() {
		return lot_type;
	}

	public String getLot_no() {
		return lot_no;
	}

	public String getMake() {
		return make;
	}

	public String getModel() {
		return model;
	}

	public String getMsrp() {
		return msrp;
	}

	public LotProductSpecification getProduct_specification() {
		return product_specification;
	}

	public String getProduct_status() {
		return product_status;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getReserve_price() {
		return reserve_price;
	}


	public String getSellerId() {
		return seller_id;
	}

	public String getStart_price() {
		return start_price;
	}

	public String getStatus() {
		return status;
	}

	public String getTax() {
		return tax;
	}

	public String getTitle() {
		return title;
	}

	public String getUpc() {
		return upc;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getWidth() {
		return width;
	}

	public void setAdditional_details(List<AdditionalDetail> additional_details) {
		this.additional_details = additional_details;
	}

	public void setAuction_id(String auction_id) {
		this.auction_id = auction_id;
	}

	public void setAuction_no(String auction_no) {
		this.auction_no = auction_no;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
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

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setDeleted_at(String deleted_at) {
		this.deleted_at = deleted_at;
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

	public void setId(String id) {
		this.id = id;
	}

	public void setImages(List<LotImages> images) {
		this.images = images;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLot_no(String lot_no) {
		this.lot_no = lot_no;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setMsrp(String msrp) {
		this.msrp = msrp;
	}

	public void setProduct_specification(LotProductSpecification product_specification) {
		this.product_specification = product_specification;
	}

	public void setProduct_status(String product_status) {
		this.product_status = product_status;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setReserve_price(String reserve_price) {
		this.reserve_price = reserve_price;
	}

	/**
	 * Takes a camelCase argument but writes the snake_case seller_id field that getSellerId reads.
	 */
	public void setSellerId(String sellerId) {
		this.seller_id = sellerId;
	}

	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpc(String upc) {
		this.upc = upc;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
