/*
 * Performs login on a worker thread. startTask shows the progress dialog and starts the thread,
 * and login calls LoginService, dismisses the dialog and posts the UserInfo to the handler as a
 * LOGIN message. Any exception yields an empty UserInfo, so the handler always receives a non-null
 * object and must check its result code.
 */
package com.weldaren.videomonitor.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldaren.videomonitor.app.MyConstant;
import com.weldaren.videomonitor.app.VideoMonitorApp;
import com.weldaren.videomonitor.bean.LoginBean;
import com.weldaren.videomonitor.bean.UserInfo;
import com.weldaren.videomonitor.dialog.ShowProgressDialog;
import com.weldaren.videomonitor.service.LoginService;

import org.json.JSONException;

/**
 * @ClassName: LoginTask
 * @Description: (处理登录请求)
 */
public class LoginTask implements Runnable {

	private UserInfo userInfo;
	private LoginBean loginBean;// 登录时需要的参数
	private Context context;
	private Handler handler;
	private String result;// 返回登录结果

	public LoginTask(Context context, Handler handler, LoginBean loginBean) {// 构造方法提供上下文和用户需要的参数
		this.context = context;
		this.handler = handler;
		this.loginBean = loginBean;
	}

	public void startTask() {// 开启线程调用run方法
		ShowProgressDialog.show(context);// 显示进度条对话框
		new Thread(this).start();
	}

	@Override
	public void run() {
		Looper.prepare();
		login();
	}

	private void login() {
		try {
			userInfo = LoginService.queryLoginMessage(loginBean);
		} catch (JSONException e) {
			userInfo = new UserInfo();
		} catch (Exception e) {
			userInfo = new UserInfo();
		}
		ShowProgressDialog.dialog.dismiss();//关闭进度条对话框
		Message msg = new Message();
		msg.what = MyConstant.LOGIN;
		msg.obj = userInfo;
		// The same UserInfo is stored in VideoMonitorApp.userInfo before the message is sent, so
		// it is already there when the handler runs.
		VideoMonitorApp.userInfo = userInfo;
		handler.sendMessage(msg);
	}
}
