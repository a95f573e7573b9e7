/*
 * Plain holder for four strings: IP, port, ID and code. The port is kept as text, and no setter
 * validates or trims its input.
 */
package com.weldaren.videomonitor.bean;

public class PlayInfo {
	private String strIP;
	private String strPort;
	private String strID;
	private String strCode;

	public void setStrIP(String strIP) {
		this.strIP = strIP;
	}

	public String getStrIP() {
		return strIP;
	}

	public void setStrPort(String strPort) {
		this.strPort = strPort;
	}

	public String getStrPort() {
		return strPort;
	}

	public void setStrID(String strID) {
		this.strID = strID;
	}

	public String getStrID() {
		return strID;
	}

	public void setStrCode(String strCode) {
		this.strCode = strCode;
	}

	public String getStrCode() {
		return strCode;
	}
}
