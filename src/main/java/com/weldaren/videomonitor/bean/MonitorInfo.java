/*
 * Plain data holder for one camera entry: node ID, a user name and password, and the group and
 * child labels that place it in the two-level monitor list. Setters do no checks, and any field
 * may be null.
 */
package com.weldaren.videomonitor.bean;

public class MonitorInfo {
	private String cameraNodeId;
	private String username;
	private String password;
	private String group;
	private String child;

	public void setGroup(String group){
		this.group=group;
	}
	
	public String getGroup(){
		return group;
	}
	
	public void setChild(String child){
		this.child=child;
	}
	
	public String getChild(){
		return child;
	}
	
	public void setCameraNodeId(String cameraNodeId) {
		this.cameraNodeId = cameraNodeId;
	}

	public String getCameraNodeId() {
		return cameraNodeId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}
