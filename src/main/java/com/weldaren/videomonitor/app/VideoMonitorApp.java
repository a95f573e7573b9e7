/*
 * Application subclass whose static fields hold app-wide session state, namely the login flag, the
 * current user and the monitor list, which activities and dialogs read directly.
 */
package com.weldaren.videomonitor.app;

import android.app.Application;

import com.weldaren.videomonitor.bean.MonitorListBean;
import com.weldaren.videomonitor.bean.UserInfo;

public class VideoMonitorApp extends Application {
	
	public static boolean isLogin = false;
	public static UserInfo userInfo;
	public static MonitorListBean monitorListBean;

}
