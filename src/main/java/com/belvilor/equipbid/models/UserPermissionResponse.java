package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * role is the user's software role, e.g. software_admin.
 */
public class UserPermissionResponse {

	@SerializedName("status")
	private String status;

	@SerializedName("role")
	private String role;

	public String getStatus(){
		return status;
	}

	public String getRole(){
		return role;
	}
}
