/*
 * Gson maps each snake_case JSON key to the field of the same name, so created_at keeps the
 * server's spelling in both the field and its accessors. Every field has a getter and all but
 * permissions have a setter, so code can also build or edit a Company by hand. permissions has no
 * setter, so within this class only Gson fills it.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Company row. The id is a String. pivot holds the user's role in it, permissions the names of
 * the company's features.
 */
public class Company {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("location")
	private String location;

	@SerializedName("status")
	private String status;

	/**
	 * Kept as the raw text the server sends; nothing here parses it as a date.
	 */
	@SerializedName("created_at")
	private String created_at;

	@SerializedName("pivot")
	private CompanyInfo pivot;

	@SerializedName("permissions")
	private List<String> permissions;

	public String getId(){
		return id;
	}

	public String getName(){
		return name;
	}

	public String getLocation(){
		return location;
	}

	public String getStatus(){
		return status;
	}

	public String getCreated_at(){
		return created_at;
	}

	public CompanyInfo getPivot(){
		return pivot;
	}

	public List<String> getPermissions(){
		return permissions;
	}

	public void setId(String id){
		this.id = id;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setLocation(String location){
		this.location = location;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public void setCreated_at(String created_at){
		this.created_at = created_at;
	}

	public void setPivot(CompanyInfo pivot){
		this.pivot = pivot;
	}
}
