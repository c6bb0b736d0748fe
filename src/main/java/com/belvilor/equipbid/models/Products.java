/*
 * No field carries a name annotation, so a field is filled only from a key spelled exactly like
 * it, camelCase included (itemHeight, imagesCSV). itemHeight and itemWidth are ints and read 0
 * when absent, and msrp stays text rather than a number.
 */
package com.belvilor.equipbid.models;

/**
 * One Keepa product. imagesCSV is a comma-separated list of image file names.
 */
public class Products {

	private String title;

	private String description;

	private String brand;

	private String model;

	private String color;

	private String msrp;

	private int itemHeight;

	private int itemWidth;

	private String imagesCSV;

	private Stats stats;

	public String getTitle(){
		return title;
	}

	public String getDescription(){
		return description;
	}

	public String getBrand(){
		return brand;
	}

	public String getModel(){
		return model;
	}

	public String getColor(){
		return color;
	}

	public String getMsrp(){
		return msrp;
	}

	public int getItemHeight(){
		return itemHeight;
	}

	public int getItemWidth(){
		return itemWidth;
	}

	public String getImagesCSV(){
		return imagesCSV;
	}

	public Stats getStats(){
		return stats;
	}
}
