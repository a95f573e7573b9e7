package com.weldaren.videomonitor.bean;

/** The password change request; gson sends its field names. */
public class ChangePasswordBean {
	private String userName;
	private String oldPassword;
	private String newPassword;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
