/*
 * Sends the password-change bean as JSON under the "updatePassword" query through WebGetResult and
 * returns the reply's "result" string, or null when no reply object comes back.
 */
package com.weldaren.videomonitor.service;

import com.common.http.WebGetResult;
import com.common.util.JsonUtil;
import com.weldaren.videomonitor.bean.ChangePasswordBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ChangePasswordService 
 * @Description: (处理修改密码请求) 
 */
public class ChangePasswordService {

	private static String query = "updatePassword";

	/**
	 * @param changePasswordBean
	 * @return 返回修改密码结果
	 */
	public static String queryChangePassword(ChangePasswordBean changePasswordBean) throws JSONException {
		JSONObject obj = WebGetResult.getResult(JsonUtil.getGsonBuilder().toJson(changePasswordBean), query);
		String result = null;
		if (obj != null) {
			// A reply without a "result" key throws JSONException, which reaches the caller
			// instead of giving null.
			result = obj.getString("result");
		}
		return result;
	}
}
