/*
 * Carries one user's account record as sent in JSON, with each snake_case key mapped to a
 * camelCase field through Gson's SerializedName. All accessors are plain getters and setters, and
 * toString prints every field, including pivot through Pivot's own toString.
 */
package com.belvilor.equipbid.models;

import com.google.gson.annotations.SerializedName;

public class User{

	/**
	 * Each annotation fixes the exact JSON key; renaming the field is harmless, but changing the
	 * annotation string breaks mapping for that key.
	 */
	@SerializedName("app_id")
	private String appId;

	/**
	 * All timestamps are kept as the raw strings received, with no parsing or time zone handling
	 * here.
	 */
	@SerializedName("created_at")
	private String createdAt;

	/**
	 * Stays null when the key is absent from the JSON.
	 */
	@SerializedName("deleted_at")
	private String deletedAt;

	@SerializedName("email")
	private String email;

	@SerializedName("email_verified_at")
	private String emailVerifiedAt;

	/**
	 * A primitive int, so an absent id reads as 0, indistinguishable from a real id of 0.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("mobile_no")
	private String mobileNo;

	@SerializedName("name")
	private String name;

	/**
	 * Nested object, null when the key is missing; callers of getPivot must check before use.
	 */
	@SerializedName("pivot")
	private Pivot pivot;

	@SerializedName("registration_url")
	private String registrationUrl;

	/**
	 * role and status are free text; no set of allowed values is enforced here.
	 */
	@SerializedName("role")
	private String role;

	@SerializedName("status")
	private String status;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("user_name")
	private String userName;

	@SerializedName("verification_code")
	private String verificationCode;

	@SerializedName("web_id")
	private String webId;

	@Override
 	public String toString(){
		return 
			"User{" + 
			"registration_url = '" + registrationUrl + '\'' + 
			",role = '" + role + '\'' + 
			",user_name = '" + userName + '\'' + 
			",mobile_no = '" + mobileNo + '\'' + 
			",created_at = '" + createdAt + '\'' + 
			",email_verified_at = '" + emailVerifiedAt + '\'' + 
			",web_id = '" + webId + '\'' + 
			",deleted_at = '" + deletedAt + '\'' + 
			",updated_at = '" + updatedAt + '\'' + 
			",name = '" + name + '\'' + 
			",pivot = '" + pivot + '\'' +
			",id = '" + id + '\'' + 
			",app_id = '" + appId + '\'' + 
			",verification_code = '" + verificationCode + '\'' + 
			",email = '" + email + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}

	public String getAppId(){
		return appId;
	}

	public String getCreatedAt(){
		return createdAt;
	}

	public String getDeletedAt(){
		return deletedAt;
	}

	public String getEmail(){
		return email;
	}

	public String getEmailVerifiedAt(){
		return emailVerifiedAt;
	}

	public int getId(){
		return id;
	}

	public String getMobileNo(){
		return mobileNo;
	}

	public String getName(){
		return name;
	}

	public Pivot getPivot(){
		return pivot;
	}

	public String getRegistrationUrl(){
		return registrationUrl;
	}

	public String getRole(){
		return role;
	}

	public String getStatus(){
		return status;
	}

	public String getUpdatedAt(){
		return updatedAt;
	}

	public String getUserName(){
		return userName;
	}

	public String getVerificationCode(){
		return verificationCode;
	}

	public String getWebId(){
		return webId;
	}

	public void setAppId(String appId){
		this.appId = appId;
	}

	public void setCreatedAt(String createdAt){
		this.createdAt = createdAt;
	}

	public void setDeletedAt(String deletedAt){
		this.deletedAt = deletedAt;
	}

	public void setEmail(String email){
		this.email = email;
	}

	public void setEmailVerifiedAt(String emailVerifiedAt){
		this.emailVerifiedAt = emailVerifiedAt;
	}

	public void setId(int id){
		this.id = id;
	}

	public void setMobileNo(String mobileNo){
		this.mobileNo = mobileNo;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setPivot(Pivot pivot){
		this.pivot = pivot;
	}

	public void setRegistrationUrl(String registrationUrl){
		this.registrationUrl = registrationUrl;
	}

	public void setRole(String role){
		this.role = role;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public void setUpdatedAt(String updatedAt){
		this.updatedAt = updatedAt;
	}

	public void setUserName(String userName){
		this.userName = userName;
	}

	public void setVerificationCode(String verificationCode){
		this.verificationCode = verificationCode;
	}

	public void setWebId(String webId){
		this.webId = webId;
	}
}
