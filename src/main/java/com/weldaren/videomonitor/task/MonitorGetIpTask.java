/*
 * Fetches the playback server data for one camera on a worker thread and posts the PlayInfo to the
 * handler as a MONITOR message. The progress dialog is shown by startTask and dismissed once the
 * request ends.
 */
package com.weldaren.videomonitor.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldaren.videomonitor.app.MyConstant;
import com.weldaren.videomonitor.bean.PlayInfo;
import com.weldaren.videomonitor.dialog.ShowProgressDialog;
import com.weldaren.videomonitor.service.MonitorGetIpService;

/**
 *@ClassName: MonitorGetIpTask 
 *@Description: (处理获取监控服务器ip和验证码请求) 
 */
public class MonitorGetIpTask implements Runnable {

	private Context context;
	private Handler handler;
	private String cameraNodeId;//摄像头节点ID
	private String userName;//用户名
	private String password;//密码
	private PlayInfo playInfo;

	public MonitorGetIpTask(Context context, Handler handler, String cameraNodeId, String userName, String password) {// 构造方法提供上下文和用户需要的参数
		this.handler = handler;
		this.cameraNodeId = cameraNodeId;
		this.userName = userName;
		this.password = password;
		this.context = context;
	}

	public void startTask() {// 开启线程调用run方法
		ShowProgressDialog.show(context);// 显示进度条对话框
		new Thread(this).start();
	}

	@Override
	public void run() {
		Looper.prepare();
		getIp();
	}

	private void getIp() {
		// No try/catch is needed here, because getMonitorIp catches its own exceptions and always
		// returns a PlayInfo, possibly with fields unset.
		playInfo = MonitorGetIpService.getMonitorIp(cameraNodeId, userName, password);
		ShowProgressDialog.dialog.dismiss();
		Message msg = new Message();
		msg.what = MyConstant.MONITOR;
		msg.obj = playInfo;
		handler.sendMessage(msg);
	}
}
