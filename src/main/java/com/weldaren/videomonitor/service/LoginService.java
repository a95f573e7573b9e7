/*
 * Sends the login bean as JSON under the "login" query and turns the reply into a UserInfo.
 * Whenever a reply arrives, its result code is copied. The profile fields are filled only when
 * that code equals "1". Otherwise the caller gets a UserInfo holding just the code, or with
 * nothing set if no reply came back.
 */
package com.weldaren.videomonitor.service;

import com.common.http.WebGetResult;
import com.common.util.JsonUtil;
import com.weldaren.videomonitor.bean.LoginBean;
import com.weldaren.videomonitor.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LoginService
 * @Description: (处理登录请求)
 */
public class LoginService {

	private static String query = "login";
	
	/**
	 * @param loginBean
	 * @return 用户信息结构
	 */
	public static UserInfo queryLoginMessage(LoginBean loginBean) throws JSONException{
		JSONObject obj=WebGetResult.getResult(JsonUtil.getGsonBuilder().toJson(loginBean), query);
		UserInfo cacheUser = new UserInfo();
		if(obj!=null){
			String result=obj.getString("result");
			cacheUser.setResult(result);
			// getString throws on a missing key rather than returning null, so result is non-null
			// here; any JSONException from this method reaches the caller.
			if(result.equals("1")){
				cacheUser.setUserId((obj.getString("userId") == null ? "" : obj.getString("userId")));
				cacheUser.setUserName((obj.getString("userName") == null ? "" : obj.getString("userName")));
				cacheUser.setPassword((obj.getString("password") == null ? "" : obj.getString("password")));
				cacheUser.setUserImage((obj.getString("userImage") == null ? "" : obj.getString("userImage")));
				cacheUser.setNickName((obj.getString("nickName") == null ? "" : obj.getString("nickName")));
				cacheUser.setEmail((obj.getString("email") == null ? "" : obj.getString("email")));
				cacheUser.setMobile((obj.getString("mobile") == null ? "" : obj.getString("mobile")));
				cacheUser.setFromWeibo((obj.getString("fromWeibo") == null ? "" : obj.getString("fromWeibo")));
			}
		}
		return cacheUser;
	}
}
