/*
 * Static JSON helpers: a lazily built shared Gson, a cleanup step for text before parsing, and
 * lookups that fall back to "" or 0 instead of throwing.
 */
package com.common.util;

import com.common.log.Css3gLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import org.json.JSONObject;

public class JsonUtil {
	protected static Css3gLogger logger = Css3gLogger.getLogger();

	public static Gson gson;

	public static Gson getGsonBuilder() {
		// Built on the first call and reused after that; Date fields go through DateDeserializer.
		if (gson == null) {
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.registerTypeAdapter(Date.class, new DateDeserializer());
			gson = gsonb.create();
		}
		return gson;
	}

	/**
	 * 将接收到的数据转成json格式
	 * 
	 * @param jsonData
	 * @return
	 */
	public static String string2json(String jsonData) {
		String data = "";
		if (jsonData != null&&jsonData.contains("{") ) {
			// Drops everything before the first brace and turns bare null values into empty
			// strings, so x{"a":null,"b":[null]} becomes {"a":"","b":[""]}; null input, or input
			// with no brace, gives "".
			data = jsonData.substring(jsonData.indexOf("{"));
			data = data .replaceAll("([:,\\[]\\s*)null(?=\\s*[,}\\]])", "$1\"\"");
		}else{
			return data;
		}
		return data;
	}

	/**
	 * 通过key获取值
	 * 
	 * @param obj
	 * @param key
	 * @return
	 */
	public static String getString(JSONObject obj, String key) {
		String value = "";
		try {
			value = obj.getString(key);
			if (value == null) {
				value = "";
			}
		} catch (Exception e) {
			logger.w(e.getMessage());
		}
		return value;
	}

	/**
	 * 通过key获取值int
	 * 
	 * @param obj
	 * @param key
	 * @return
	 */
	public static int getInt(JSONObject obj, String key) {
		int value = 0;
		try {
			value = obj.getInt(key);
		} catch (Exception e) {
			logger.w(e.getMessage());
		}
		return value;
	}

}
