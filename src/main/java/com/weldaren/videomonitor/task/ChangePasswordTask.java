/*
 * Runs a password change off the calling thread. startTask shows the progress dialog and starts a
 * thread that calls the service, dismisses the dialog and posts the result string to the handler
 * as a CHANGEPASSWORD message. Every exception becomes a null result, so the handler must treat
 * null as failure.
 */
package com.weldaren.videomonitor.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldaren.videomonitor.app.MyConstant;
import com.weldaren.videomonitor.bean.ChangePasswordBean;
import com.weldaren.videomonitor.dialog.ShowProgressDialog;
import com.weldaren.videomonitor.service.ChangePasswordService;

import org.json.JSONException;

/**
 * @ClassName: ChangePasswordTask 
 * @Description: (处理修改密码请求) 
 */
public class ChangePasswordTask implements Runnable{
	
	private ChangePasswordBean changePasswordBean;//修改密码的参数
	private String result;// 返回修改密码的结果
	private Handler handler;
	private Context context;

	public ChangePasswordTask(Context context, Handler handler,  ChangePasswordBean changePasswordBean) {
		this.handler = handler;
		this.changePasswordBean = changePasswordBean;
		this.context = context;
	}
	public void startTask() {
		ShowProgressDialog.show(context);
		new Thread(this).start();
	}

	@Override
	public void run() {
		Looper.prepare();
		changePassword();
	}

	private void changePassword() {
		try {
			result = ChangePasswordService.queryChangePassword(changePasswordBean);
		} catch (JSONException e) {
			result = null;
		} catch (Exception e) {
			result = null;
		}
		ShowProgressDialog.dialog.dismiss();
		Message msg = new Message();
		msg.what = MyConstant.CHANGEPASSWORD;
		msg.obj = result;
		// The message is handled on the handler's own thread, where the UI can read msg.obj.
		handler.sendMessage(msg);
	}
}
