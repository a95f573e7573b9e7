/*
 * Asks the monitoring server for the address, port and check code needed to play one camera, using
 * a plain HTTP POST that carries every parameter in the query string. The reply is split into
 * key=value pairs joined by "&", and the three recognized keys are copied into a PlayInfo.
 * Exceptions are printed and swallowed, so callers always get a PlayInfo, with some or all fields
 * possibly unset.
 */
package com.weldaren.videomonitor.service;

import com.weldaren.videomonitor.bean.PlayInfo;

import java.net.URLEncoder;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 *@ClassName: MonitorGetIpService 
 *@Description: (处理获取监控服务器ip和验证码请求) 
 */
public class MonitorGetIpService {

	// 获得监控IP地址; the system property videomonitor.ipservice names another host for the service
	private static final String PREFIX = "http://" + System.getProperty("videomonitor.ipservice", "203.0.113.10")
			+ ":9023/goform/RevDataIpad?";
	private static final String SUFFIX = "commandid=20130111100351744&type=View-CS&commandname=2003&username=";

	/**
	 * @param cameraid 监控节点编号
	 * @param userName 用户名
	 * @param password 密码
	 * @return 播放过程需要用到的数据,包括Server的IP地址, Server的端口, 播放命令的验证码
	 */
	public static PlayInfo getMonitorIp(String cameraid, String userName, String password) {
		PlayInfo playInfo=new PlayInfo();
		try {
			// User name and password are URL-encoded as UTF-8; a null for either throws here, and
			// the caller gets an empty PlayInfo.
			String path = PREFIX + SUFFIX + URLEncoder.encode(userName, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8") + "&devtype=3&cameraid=" + cameraid;
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost request = new HttpPost(path);
			HttpResponse response = httpClient.execute(request);
			String result = EntityUtils.toString(response.getEntity());
			httpClient.getConnectionManager().shutdown();
			StringTokenizer st = new StringTokenizer(result, "&");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				StringTokenizer header = new StringTokenizer(token, "=");
				String head = header.nextToken();
				// The key is compared with its leading "?" included: a token "?checkvalue=abc"
				// sets the code to "abc", while "checkvalue=abc" would be ignored.
				if (head.equals("?checkvalue")) {
					playInfo.setStrCode(header.nextToken());
				} else if (head.equals("serverip")) {
					playInfo.setStrIP(header.nextToken());
				} else if (head.equals("serverport")) {
					playInfo.setStrPort(header.nextToken());
				}
			}
			return playInfo;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return playInfo;
	}
}
