package com.weldaren.videomonitor.bean;

/** The camera list request: one page of a user's groups; gson sends its field names. */
public class GroupBean {
	private String page;
	private String pageSize;
	private String userId;

	public void setPage(String page) {
		this.page = page;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
