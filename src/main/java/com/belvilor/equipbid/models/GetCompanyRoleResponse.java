/*
 * Gson fills the role list, message and status from their JSON keys; the class has only getters,
 * so values arrive only through deserialization.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCompanyRoleResponse {

	@SerializedName("roles")
	private List<RolesItem> roles;

	@SerializedName("message")
	private String message;

	@SerializedName("status")
	private String status;

	public List<RolesItem> getRoles(){
		return roles;
	}

	public String getMessage(){
		return message;
	}

	public String getStatus(){
		return status;
	}
}
