/*
 * Gson envelope for the add-lots stats call: status and message text plus the stats object.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * The user's lot stats. The JSON key "data" fills addLotsUserStats.
 */
public class AddLotsUserStatsResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("message")
	private String message;

	/**
	 * Gson leaves this null when the JSON has no data key.
	 */
	@SerializedName("data")
	private AddLotsUserStats addLotsUserStats;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public AddLotsUserStats getAddLotsUserStats(){
		return addLotsUserStats;
	}
}
