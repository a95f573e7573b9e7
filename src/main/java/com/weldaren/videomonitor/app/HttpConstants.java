/*
 * Holds the web service address, the action namespace and the method name used for requests, plus
 * one lazily created HTTP client shared by all callers.
 */
package com.weldaren.videomonitor.app;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpConstants {
	public static DefaultHttpClient httpClient;
	public static final String httpUrl = "http://videomonitor.example:8088/AdverMachineWebservice/FunctionMenuPort";
	public static final String action = "http://action.common.com/";
	public static final String method = "adverMachineIterface";
	
	/**
	 * Creates the client on the first call; later calls return that same instance.
	 */
	public static DefaultHttpClient getHttpClient(){
		if(httpClient == null){
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}
}
