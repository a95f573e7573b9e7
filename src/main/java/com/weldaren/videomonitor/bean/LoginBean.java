package com.weldaren.videomonitor.bean;

/** The login request; gson sends its field names. */
public class LoginBean {
	private String userName;
	private String password;
	private String loginIp;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}
}
