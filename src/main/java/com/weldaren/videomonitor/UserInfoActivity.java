/*
 * Screen that shows the signed-in account's ID, name, creation time and previous login time, with
 * buttons that leave it for the monitor list, the password change screen or the login screen. The
 * ID and name come from the static VideoMonitorApp.userInfo, so it must be set before this
 * activity starts. The two times come from MySharePreference. Each navigation starts the target
 * activity and then finishes this one, so this screen does not stay on the back stack.
 */
package com.weldaren.videomonitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldaren.videomonitor.app.VideoMonitorApp;
import com.weldaren.videomonitor.basedata.MySharePreference;

public class UserInfoActivity extends Activity  implements View.OnClickListener{

	private TextView userId;//用户ID
	private TextView createTime;//用户创建时间
	private TextView user_name;
	private TextView lastLoginTime;//上次登录时间
	private ImageButton logout;//注销
	private ImageButton monitorList;//监控列表
	private ImageButton changePasword;//更改密码
	private ImageView back;//返回监控列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		
		initView();
		// initView must run first because initData writes into the TextViews that initView looks
		// up.
		initData();
	}
	
	private void initView(){
		userId = (TextView) findViewById(R.id.userId);
		createTime = (TextView) findViewById(R.id.creatTime);
		user_name = (TextView) findViewById(R.id.user_name);
		lastLoginTime = (TextView) findViewById(R.id.lastLoginTime);
		back = (ImageView) findViewById(R.id.backBg);
		logout = (ImageButton) findViewById(R.id.logout);
		monitorList = (ImageButton) findViewById(R.id.monitorList);
		changePasword = (ImageButton) findViewById(R.id.changePasword);
		
		
		back.setOnClickListener(this);
		logout.setOnClickListener(this);
		monitorList.setOnClickListener(this);
		changePasword.setOnClickListener(this);
	}
	
	private void initData(){
		userId.setText("用户ID："+VideoMonitorApp.userInfo.getUserId());
		// Creation time is read from preferences; if it was never stored, getCreateTime returns
		// null and the label ends in "null".
		createTime.setText("创建时间："+MySharePreference.getInstance(this).getCreateTime());
		user_name.setText("当前登录账号："+VideoMonitorApp.userInfo.getUserName());
		// getLastLoginTime falls back to "无" when no earlier login has been recorded.
		lastLoginTime.setText("上次登录时间："+MySharePreference.getInstance(this).getLastLoginTime());
	}

	public void onClick(View v) {
		switch(v.getId()){
		// The "demo" account only gets a toast, and the screen stays open.
		case R.id.changePasword:
			if(VideoMonitorApp.userInfo.getUserName().equals("demo")){
				Toast.makeText(this, "demo账号不能修改密码", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent3 = new Intent();
			intent3.setClass(this, ChangePasswordActivity.class);
			intent3.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent3);
			finish();
			break;
		// The monitor list button and the back image lead to the same screen in the same way.
		case R.id.monitorList:
			Intent intent2 = new Intent();
			intent2.setClass(this, MonitorListActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent2);
			finish();
			break;
		case R.id.backBg:
			Intent intent = new Intent();
			intent.setClass(this, MonitorListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			finish();
			break;
		case R.id.logout:
			// Clearing the saved name and password means LoginDialog will not prefill them next
			// time.
			MySharePreference.getInstance(this).clearUserName();
			MySharePreference.getInstance(this).clearPassword();
			Intent intent1 = new Intent();
			intent1.setClass(this, LoginActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent1);
			finish();
			break;
		}
	}

}
