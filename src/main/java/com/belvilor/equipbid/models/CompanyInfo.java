package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

/**
 * The user's link to a company (the "pivot" of Company).
 */
public class CompanyInfo {

	@SerializedName("company_role_name")
	private String company_role_name;

	@SerializedName("user_id")
	private int user_id;

	public String getCompany_role_name(){
		return company_role_name;
	}

	public int getUser_id(){
		return user_id;
	}

	public void setCompany_role_name(String company_role_name){
		this.company_role_name = company_role_name;
	}
}
