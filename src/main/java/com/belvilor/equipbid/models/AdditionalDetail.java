/*
 * Gson model of one additional detail option with a getter and a setter for every field, so code
 * can also build or change one itself.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Additional detail option of a lot. Serializable because it travels in Lot and in fragment
 * arguments. The id is a String.
 */
public class AdditionalDetail implements Serializable {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("description")
	private String description;

	@SerializedName("status")
	private String status;

	/**
	 * The three timestamps keep their JSON snake_case names as field names, and their getters and
	 * setters do too.
	 */
	@SerializedName("deleted_at")
	private String deleted_at;

	@SerializedName("created_at")
	private String created_at;

	@SerializedName("updated_at")
	private String updated_at;

	public String getId(){
		return id;
	}

	public String getName(){
		return name;
	}

	public String getDescription(){
		return description;
	}

	public String getStatus(){
		return status;
	}

	public String getDeleted_at(){
		return deleted_at;
	}

	public String getCreated_at(){
		return created_at;
	}

	public String getUpdated_at(){
		return updated_at;
	}

	/**
	 * Setters store values unchecked; any String, null included, is kept as given.
	 */
	public void setId(String id){
		this.id = id;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public void setDeleted_at(String deleted_at){
		this.deleted_at = deleted_at;
	}

	public void setCreated_at(String created_at){
		this.created_at = created_at;
	}

	public void setUpdated_at(String updated_at){
		this.updated_at = updated_at;
	}
}
