/*
 * Holds a monitor list result: a result string, camera records grouped into nested lists, and the
 * group and child maps for a two-level list.
 */
package com.weldaren.videomonitor.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MonitorListBean {
	private String result;
	private List<List<MonitorInfo>> monitorData;
	/**
	 * groups and childs start as empty lists, while result and monitorData stay null until they
	 * are set.
	 */
	private List<Map<String, String>> groups = new ArrayList<Map<String, String>>();// 一级列表条目数据
	private List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();// 二级列表条目数据

	public void setGroups(List<Map<String, String>> groups) {
		this.groups = groups;
	}
	
	public List<Map<String, String>> getGroups() {
		return groups;
	}

	/**
	 * Setters keep the caller's list reference rather than copying it, so later changes to that
	 * list show up here.
	 */
	public void setChilds(List<List<Map<String, String>>> childs) {
		this.childs = childs;
	}

	public List<List<Map<String, String>>> getChilds() {
		return childs;
	}

	public void setMonitorData(List<List<MonitorInfo>> monitorData) {
		this.monitorData = monitorData;
	}
	
	public List<List<MonitorInfo>> getMonitorData() {
		return monitorData;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}

	
}
