package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Zip requests of an auction. The JSON key "data" fills zipRequestdata2.
 */
public class ZipRequestResponse2 {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	@SerializedName("data")
	private List<ZipRequestdata2Item> zipRequestdata2;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public List<ZipRequestdata2Item> getZipRequestdata2(){
		return zipRequestdata2;
	}
}
