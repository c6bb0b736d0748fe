/*
 * Wraps a users payload with the status and message sent alongside it, each field bound to its
 * JSON key by SerializedName.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class UsersResponse{

	@SerializedName("message")
	private String message;

	@SerializedName("status")
	private String status;

	/**
	 * Null when the key is absent, so check before dereferencing the result of getUsers.
	 */
	@SerializedName("users")
	private Users users;

	@Override
 	public String toString(){
		return 
			"UsersResponse{" + 
			"message = '" + message + '\'' + 
			",users = '" + users + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}

	public String getMessage(){
		return message;
	}

	public String getStatus(){
		return status;
	}

	public Users getUsers(){
		return users;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public void setUsers(Users users){
		this.users = users;
	}
}
