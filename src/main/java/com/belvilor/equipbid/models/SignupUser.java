package com.belvilor.equipbid.models;

/**
 * Values of the sign-up form, handed to ConfirmPasswordDialog. Registration sends first and last
 * name joined by one space.
 */
public class SignupUser {

	private String firstName;

	private String lastName;

	private String mobile;

	private String email;

	private String password;

	public String getFirstName(){
		return firstName;
	}

	public String getLastName(){
		return lastName;
	}

	public String getMobile(){
		return mobile;
	}

	public String getEmail(){
		return email;
	}

	public String getPassword(){
		return password;
	}

	public void setFirstName(String firstName){
		this.firstName = firstName;
	}

	public void setLastName(String lastName){
		this.lastName = lastName;
	}

	public void setMobile(String mobile){
		this.mobile = mobile;
	}

	public void setEmail(String email){
		this.email = email;
	}

	public void setPassword(String password){
		this.password = password;
	}
}
