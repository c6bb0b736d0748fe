package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the ODC code lookup, with the record under "data".
 */
public class OdcResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private Data data;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public Data getData(){
		return data;
	}

	/**
	 * One ODC record. Every value is text: selling_price carries a leading "$" (e.g. "$19.99") that
	 * callers strip, and quantity is a whole number as text.
	 */
	public static class Data {

		@SerializedName("title")
		private String title;

		@SerializedName("description")
		private String description;

		@SerializedName("upc")
		private String upc;

		@SerializedName("brand")
		private String brand;

		@SerializedName("location")
		private String location;

		@SerializedName("quantity")
		private String quantity;

		@SerializedName("selling_price")
		private String selling_price;

		@SerializedName("msrp_price")
		private String msrp_price;

		public String getTitle(){
			return title;
		}

		public String getDescription(){
			return description;
		}

		public String getUpc(){
			return upc;
		}

		public String getBrand(){
			return brand;
		}

		public String getLocation(){
			return location;
		}

		public String getQuantity(){
			return quantity;
		}

		public String getSelling_price(){
			return selling_price;
		}

		public String getMsrp_price(){
			return msrp_price;
		}
	}
}
