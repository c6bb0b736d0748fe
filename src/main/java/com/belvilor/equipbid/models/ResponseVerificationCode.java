package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * check_verification is 1 when the code is valid; url is then the page to open.
 */
public class ResponseVerificationCode {

	@SerializedName("url")
	private String url;

	@SerializedName("check_verification")
	private int checkVerification;

	public String getUrl(){
		return url;
	}

	public int getCheckVerification(){
		return checkVerification;
	}
}
