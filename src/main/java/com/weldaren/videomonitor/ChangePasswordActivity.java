/*
 * Changes the current user's password: the form checks the three fields, then ChangePasswordTask
 * sends the user name with the old and new passwords and reports back through the handler. On
 * success the stored password is cleared and the login screen reopens with an extra that makes it
 * show the login dialog.
 */
package com.weldaren.videomonitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.weldaren.videomonitor.app.MyConstant;
import com.weldaren.videomonitor.app.VideoMonitorApp;
import com.weldaren.videomonitor.basedata.MySharePreference;
import com.weldaren.videomonitor.bean.ChangePasswordBean;
import com.weldaren.videomonitor.task.ChangePasswordTask;

public class ChangePasswordActivity extends Activity{
	private ImageView back;
	private ImageButton makeSure;
	private EditText enterPassword,newPassword,oldPassword;
	private ChangePasswordBean changePasswordBean;
	
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and can show toasts
	 * and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MyConstant.CHANGEPASSWORD:
				// Result string: null means the request failed, "0" means the old password was
				// rejected, and any other value counts as success.
				String userChange = (String) msg.obj;
				if(userChange == null) {
					Toast.makeText(ChangePasswordActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					return;
				} else if(userChange.equals("0")) {
					Toast.makeText(ChangePasswordActivity.this, "原密码错误", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					// Clears the saved password, which no longer matches.
					MySharePreference.getInstance(ChangePasswordActivity.this).clearPassword();
					Intent intent = new Intent();
					intent.setClass(ChangePasswordActivity.this, LoginActivity.class);
					// If LoginActivity is already in the task, CLEAR_TOP closes the screens above
					// it; any extra makes its onResume show the login dialog.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					bundle.putBoolean("password", true);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		initView();
		initData();
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.backBg);
		makeSure= (ImageButton) findViewById(R.id.makeSure);
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		enterPassword = (EditText) findViewById(R.id.enterPassword);
	}
	private void initData(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns to the user info screen, reusing it if it is already in the task.
				intent.setClass(ChangePasswordActivity.this, UserInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		makeSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: old, new and confirmation
				// must not be empty, then new must equal confirmation; nothing stops the new
				// password from equalling the old one.
				if(oldPassword.getText().toString().equals("")){
					Toast.makeText(ChangePasswordActivity.this, "原密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(newPassword.getText().toString().equals("")){
					Toast.makeText(ChangePasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(enterPassword.getText().toString().equals("")){
					Toast.makeText(ChangePasswordActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(!newPassword.getText().toString().equals(enterPassword.getText().toString())){
					Toast.makeText(ChangePasswordActivity.this, "确认密码不相同", Toast.LENGTH_SHORT).show();
				}else{
					changePasswordBean = new ChangePasswordBean();
					// Needs VideoMonitorApp.userInfo to be set by an earlier login, otherwise this
					// throws NullPointerException.
					changePasswordBean.setUserName(VideoMonitorApp.userInfo.getUserName());
					changePasswordBean.setOldPassword(oldPassword.getText().toString());
					changePasswordBean.setNewPassword(newPassword.getText().toString());
					new ChangePasswordTask(ChangePasswordActivity.this, handler, changePasswordBean)
							.startTask();
				}
			}
		});
	}
}
