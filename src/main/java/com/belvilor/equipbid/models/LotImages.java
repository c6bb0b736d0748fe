/*
 * Serializable holder for one image's URL, number and id, all strings. Values come in through its
 * only constructor and change through setters, and toString prints them quoted.
 */
package com.belvilor.equipbid.models;

import java.io.Serializable;

public class LotImages implements Serializable {
	private String url;

	private String image_number;

	private String id;

	/**
	 * Stores the three values as given, nulls included; with no no-argument constructor, every
	 * creation in code must supply all three.
	 */
	public LotImages(String url, String image_number, String id) {
		this.url = url;
		this.image_number = image_number;
		this.id = id;
	}

	@Override
	public String toString() {
		return "LotImages{" +
				"url='" + url + '\'' +
				", image_number='" + image_number + '\'' +
				", id='" + id + '\'' +
				'}';
	}

	public String getId() {
		return id;
	}

	public String getImage_number() {
		return image_number;
	}

	public String getUrl() {
		return url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage_number(String image_number) {
		this.image_number = image_number;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
