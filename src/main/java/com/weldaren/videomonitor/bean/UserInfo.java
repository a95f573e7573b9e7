/*
 * Plain holder for a user's record, filled in through setters. Of its nine fields, only result,
 * userId and userName can be read back out.
 */
package com.weldaren.videomonitor.bean;

public class UserInfo {
	/**
	 * Every field stays null until its setter is called, so any getter can return null.
	 */
	private String result;
	private String userId;
	private String userName;
	private String password;
	private String userImage;
	private String nickName;
	private String email;
	private String mobile;
	private String fromWeibo;

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setFromWeibo(String fromWeibo) {
		this.fromWeibo = fromWeibo;
	}
}
