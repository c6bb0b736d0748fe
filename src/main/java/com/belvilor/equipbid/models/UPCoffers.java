package com.belvilor.equipbid.models;

import java.io.Serializable;

/**
 * One offer of a UPC lookup item. Serializable because UPCdata is.
 */
public class UPCoffers implements Serializable {

	private String condition;

	private String price;

	public String getCondition(){
		return condition;
	}

	public String getPrice(){
		return price;
	}
}
