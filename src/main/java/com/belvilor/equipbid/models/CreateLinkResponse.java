package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * link is the path of the invite link, without the host.
 */
public class CreateLinkResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	@SerializedName("link")
	private String link;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public String getLink(){
		return link;
	}
}
