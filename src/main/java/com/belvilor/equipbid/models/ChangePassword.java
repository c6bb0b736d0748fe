package com.belvilor.equipbid.models;

/**
 * The three values of the change-password form, in the order the form asks for them.
 */
public class ChangePassword {

	private String currentPassword;

	private String newPassword;

	private String newPasswordConfirm;

	public ChangePassword(String currentPassword, String newPassword, String newPasswordConfirm) {
		this.currentPassword = currentPassword;
		this.newPassword = newPassword;
		this.newPasswordConfirm = newPasswordConfirm;
	}

	public String getCurrentPassword(){
		return currentPassword;
	}

	public String getNewPassword(){
		return newPassword;
	}

	public String getNewPasswordConfirm(){
		return newPasswordConfirm;
	}
}
