package com.belvilor.equipbid.models;

import com.google.gson.JsonObject;

/**
 * Builds the JSON body of a pallet lot item edit. The keys are those of the add-item form:
 * title, description, price and quantity.
 */
public class CreateLotItemData {

	public JsonObject lotItemToJson(String title, String description, String price, int quantity) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("title", title);
		jsonObject.addProperty("description", description);
		jsonObject.addProperty("price", price);
		jsonObject.addProperty("quantity", quantity);
		return jsonObject;
	}
}
