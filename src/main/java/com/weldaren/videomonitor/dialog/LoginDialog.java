/*
 * Login popup. It prefills saved credentials, checks that both fields are filled, starts LoginTask
 * with the trimmed name and password, and hides itself while waiting. The task reports back
 * through handler with a LOGIN message carrying a UserInfo. A null result means a network error
 * and "0" means bad credentials; in both cases the dialog is shown again. Any other result records
 * the login times, sets VideoMonitorApp.isLogin and opens the monitor list. showDialog must run
 * before any click or message, because it creates the dialog and the views that onClick and
 * handler use.
 */
package com.weldaren.videomonitor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldaren.videomonitor.MonitorListActivity;
import com.weldaren.videomonitor.R;
import com.weldaren.videomonitor.app.MyConstant;
import com.weldaren.videomonitor.app.VideoMonitorApp;
import com.weldaren.videomonitor.basedata.MyDateTime;
import com.weldaren.videomonitor.basedata.MySharePreference;
import com.weldaren.videomonitor.bean.LoginBean;
import com.weldaren.videomonitor.bean.UserInfo;
import com.weldaren.videomonitor.task.LoginTask;

import java.util.Calendar;

public class LoginDialog implements View.OnClickListener {

	private Dialog dialog;
	private TextView userName;
	private TextView password;
	private ImageView close;
	private ImageView rememberName;
	private ImageButton loginButton;
	private Context context;
	/**
	 * Defaults to true, so credentials are saved unless the checkbox is toggled off.
	 */
	private boolean isRemember = true;
	
	/**
	 * A Handler built with no arguments is bound to the looper of the thread that constructs this
	 * object, so LoginTask's messages are handled on that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==MyConstant.LOGIN){
				UserInfo userInfo = (UserInfo) msg.obj;	
					// The null result is checked first, so the equals call below cannot throw.
					if (userInfo.getResult()==null) {
						Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
						dialog.show();
					}else if(userInfo.getResult().equals("0")){
						Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_SHORT).show();
						dialog.show();
					}else{
						//存储上次登录时间，登录成功后更改isLogin为true,跳转到主页面
						Calendar calendar=Calendar.getInstance();  				  
						String temp = MyDateTime.getDate(calendar)+" "+MyDateTime.getTime(calendar);
						// Order matters here, because the old current time is copied into
						// lastLogin before it is overwritten. Example: logins at 09:00 and then
						// 10:00 leave lastLogin at 09:00 and currentLoginTime at 10:00. On the
						// very first login, getCurrentLoginTime returns null, and storing null
						// removes lastLogin, so it reads back as "无".
						MySharePreference.getInstance(context).storeLastLoginTime(MySharePreference.getInstance(context).getCurrentLoginTime());
						MySharePreference.getInstance(context).storeCurrentLoginTime(temp);
						VideoMonitorApp.isLogin = true;
						Intent intent = new Intent();
						intent.setClass(context, MonitorListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						context.startActivity(intent);
						dialog.dismiss();
					}
			}
		}
			
	};

	/**
	 * Show dialog.
	 * 
	 * @param context
	 *            Context
	 */
	public void showDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.loginDialog);
		dialog.setContentView(R.layout.dialog_login);
		userName = (TextView) dialog.findViewById(R.id.userName);
		password = (TextView) dialog.findViewById(R.id.password);
		close = (ImageView) dialog.findViewById(R.id.closeLogin);
		rememberName = (ImageView) dialog.findViewById(R.id.chatBox);
		loginButton = (ImageButton) dialog.findViewById(R.id.loginButton);
		String name = MySharePreference.getInstance(context).getUserName();
		// The password is prefilled only when a name was saved; elsewhere in this class both are
		// stored and cleared together.
		if(name != null){
			userName.setText(name);
			password.setText(MySharePreference.getInstance(context).getPassword());
		}
		close.setOnClickListener(this);
		rememberName.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		dialog.show();
	}
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.closeLogin:
			dialog.dismiss();
			break;
		case R.id.chatBox:
			// Flips the flag and swaps the checkbox image to match.
			if(isRemember){
				isRemember = false;
				rememberName.setBackgroundResource(R.drawable.chatbox_unsellected);
			}else{
				isRemember = true;
				rememberName.setBackgroundResource(R.drawable.chatbox_sellected);
			}
			break;
		case R.id.loginButton:
			// Input is trimmed before the check, so whitespace-only input counts as empty.
			if(userName.getText().toString().trim().equals("")){
				Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if(password.getText().toString().trim().equals("")){
				Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			LoginBean loginBean = new LoginBean();
			loginBean.setUserName(userName.getText().toString().trim());
			loginBean.setPassword(password.getText().toString().trim());
			loginBean.setLoginIp("");
			// The task's result arrives later through handler; the save-or-clear below runs right
			// away, before the outcome is known.
			new LoginTask(context, handler, loginBean).startTask();
			if(isRemember){
				MySharePreference.getInstance(context).storeUserName(userName.getText().toString().trim());
				MySharePreference.getInstance(context).storePassword(password.getText().toString().trim());
			}else{
				MySharePreference.getInstance(context).clearUserName();
				MySharePreference.getInstance(context).clearPassword();
			}
			// hide keeps the dialog and its views alive so that handler can show them again after
			// a failed attempt.
			dialog.hide();
			break;
		}
	}
}
