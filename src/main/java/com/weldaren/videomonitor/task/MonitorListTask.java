/*
 * Loads the camera list on a worker thread. startTask shows the progress dialog and starts the
 * thread, and getMonitor calls MonitorListService, dismisses the dialog and posts the
 * MonitorListBean to the handler as a MONITORLIST message.
 */
package com.weldaren.videomonitor.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldaren.videomonitor.app.MyConstant;
import com.weldaren.videomonitor.bean.GroupBean;
import com.weldaren.videomonitor.bean.MonitorListBean;
import com.weldaren.videomonitor.dialog.ShowProgressDialog;
import com.weldaren.videomonitor.service.MonitorListService;

import org.json.JSONException;

/**
 * @ClassName: MonitorListTask 
 * @Description: (处理获取监控列表请求) 
 */
public class MonitorListTask implements Runnable {

	private MonitorListBean monitorListBean;
	private Context context;
	private Handler handler;
	private GroupBean groupBean;
	
	public MonitorListTask(Context context,Handler handler,GroupBean groupBean){
		this.context=context;
		this.handler=handler;
		this.groupBean = groupBean;
	}
	
	public void startTask(){
		ShowProgressDialog.show(context);
		new Thread(this).start();
	}
	
	@Override
	public void run() {
		Looper.prepare();
		getMonitor();
	}

	private void getMonitor() {
		try {
			monitorListBean = MonitorListService.queryCamerMessage(groupBean);
		} catch (JSONException e) {
			monitorListBean = new MonitorListBean();
			monitorListBean.setResult("jsonError");
		} catch (Exception e) {
			monitorListBean = new MonitorListBean();
		}
		ShowProgressDialog.dialog.dismiss();
		Message msg = new Message();
		msg.what=MyConstant.MONITORLIST;
		msg.obj=monitorListBean;
		handler.sendMessage(msg);	
	}

}
