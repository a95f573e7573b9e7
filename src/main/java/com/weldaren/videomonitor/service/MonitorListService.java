/*
 * Fetches the user's camera tree with the "queryMyCamernas" query and splits it into three lists
 * that stay aligned by group index. These are the group-name maps, the per-group child-name maps,
 * and the per-group MonitorInfo lists carrying each camera's node id and login data. Only reply
 * entries of type 0 contribute cameras. With no reply, the bean gets empty lists and no result
 * string, and a malformed reply throws JSONException to the caller.
 */
package com.weldaren.videomonitor.service;

import com.common.http.WebGetResult;
import com.common.util.JsonUtil;
import com.weldaren.videomonitor.bean.GroupBean;
import com.weldaren.videomonitor.bean.MonitorInfo;
import com.weldaren.videomonitor.bean.MonitorListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MonitorListService
 * @Description: (处理获取监控列表请求)
 */
public class MonitorListService {

	private static String query = "queryMyCamernas";

	/**
	 * @param groupBean
	 * @return 监控列表信息
	 */
	public static MonitorListBean queryCamerMessage(GroupBean groupBean) throws JSONException {
		JSONObject obj = WebGetResult.getResult(JsonUtil.getGsonBuilder().toJson(groupBean), query);
		MonitorListBean monitorListBean = new MonitorListBean();
		// group的子集合
		List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();
		// group的集合
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		//child监控的集合
		List<List<MonitorInfo>> monitors = new ArrayList<List<MonitorInfo>>();
		if (obj != null) {
			monitorListBean.setResult("success");
			JSONArray array = obj.getJSONArray("result");
			int len1 = array.length();
			for (int i = 0; i < len1; i++) {
				JSONObject resultObj = array.getJSONObject(i);
				Map<String, String> group = new HashMap<String, String>();
				List<Map<String, String>> child = new ArrayList<Map<String, String>>();
				List<MonitorInfo> monitor = new ArrayList<MonitorInfo>();
				group.put("group", resultObj.getString("cameraName"));
				groups.add(group);
				// Entries of other types still add an empty child list and monitor list below, so
				// index i names the same group in all three lists. For example, a first entry of
				// type 0 with three cameras and a second of type 1 give two groups, with child
				// lists of sizes 3 and 0.
				if (resultObj.getInt("type") == 0) {// 子节点
					JSONArray cameras = resultObj.getJSONArray("cameras");
					int len2 = cameras.length();
					for (int j = 0; j < len2; j++) {
						MonitorInfo monitorInfo = new MonitorInfo();
						JSONObject camera = cameras.getJSONObject(j);
						monitorInfo.setGroup(resultObj.getString("cameraName"));
						monitorInfo.setChild(camera.getString("cameraName"));
						monitorInfo.setCameraNodeId(camera.getString("cameraNodeId"));
						monitorInfo.setUsername(camera.getString("userName"));
						monitorInfo.setPassword(camera.getString("password"));
						monitor.add(monitorInfo);
						Map<String, String> childdata = new HashMap<String, String>();
						childdata.put("child", camera.getString("cameraName"));
						child.add(childdata);
					}
				}
				monitors.add(monitor);
				childs.add(child);
			}
		}
		monitorListBean.setGroups(groups);
		monitorListBean.setChilds(childs);
		monitorListBean.setMonitorData(monitors);
		return monitorListBean;
	}
}
