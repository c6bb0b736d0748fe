package com.belvilor.equipbid.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One image of a lot form, local or on the server. type says where image points: "uri" (a picked
 * or captured file), "upc" (a link from a code lookup) or "existing" (already stored on the
 * server, with image_id). It is Serializable for Intent extras and is also stored as Gson JSON in
 * lots_tb, so the field names are the JSON keys there.
 */
public class AllImages implements Serializable {

	private String image;

	private String type;

	private String imageNumber;

	private String image_id;

	private int lotItemsId;

	private String localUUID;

	/**
	 * Starts empty, never null, so callers can send it or print it without a check.
	 */
	private ArrayList<Integer> duplicate_lots_ids = new ArrayList<>();

	public AllImages() {
	}

	public AllImages(String image, String type, String imageNumber) {
		this.image = image;
		this.type = type;
		this.imageNumber = imageNumber;
	}

	public AllImages(String image, String type, String imageNumber, String image_id) {
		this(image, type, imageNumber);
		this.image_id = image_id;
	}

	public AllImages(String image, String type, String imageNumber, String image_id, int lotItemsId) {
		this(image, type, imageNumber, image_id);
		this.lotItemsId = lotItemsId;
	}

	public String getImage(){
		return image;
	}

	public String getType(){
		return type;
	}

	public String getImageNumber(){
		return imageNumber;
	}

	public String getImage_id(){
		return image_id;
	}

	public String getLocalUUID(){
		return localUUID;
	}

	public ArrayList<Integer> getDuplicate_lots_ids(){
		return duplicate_lots_ids;
	}

	public void setImage(String image){
		this.image = image;
	}

	public void setType(String type){
		this.type = type;
	}

	public void setImageNumber(String imageNumber){
		this.imageNumber = imageNumber;
	}

	public void setLocalUUID(String localUUID){
		this.localUUID = localUUID;
	}

	public void setDuplicate_lots_ids(ArrayList<Integer> duplicate_lots_ids){
		this.duplicate_lots_ids = duplicate_lots_ids;
	}
}
