/*
 * Start screen with four entries: the monitor list (opened as not logged in), the login dialog, a
 * help page and a contact page. Each entry can be picked by touching its button or by dragging a
 * vertical seek bar. The progress band decides which button is styled as selected while dragging
 * and which action runs on release. setViewColor resets all four styles before one is highlighted,
 * and onResume opens the login dialog when the screen is started with extras.
 */
package com.weldaren.videomonitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.weldaren.videomonitor.app.VideoMonitorApp;
import com.weldaren.videomonitor.basedata.MyDateTime;
import com.weldaren.videomonitor.basedata.MySharePreference;
import com.weldaren.videomonitor.dialog.LoginDialog;
import com.weldaren.videomonitor.widget.VerticalSeekBar;

import java.util.Calendar;

public class LoginActivity extends Activity implements View.OnTouchListener{
	private VerticalSeekBar seekBar;
	private Button userLogin,test,useHelp,contactUs;
	private int seekBgB;
	private int testL=0,userLoginL=0,useHelpL=0,contactUsL=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initData();
		// Stores the first-run time once; later launches find it already set and leave it alone.
		if (MySharePreference.getInstance(this).getCreateTime() == null) {
			Calendar calendar = Calendar.getInstance();
			MySharePreference.getInstance(this).storeCreateTime(
					MyDateTime.getDate(calendar));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// Any extras trigger the dialog, not only the password flag sent after a password
			// change.
			if (bundle != null) {
				LoginDialog loginDialog = new LoginDialog();
				loginDialog.showDialog(this);
				// shown once: a later return to this screen doesn't open it again
				intent.replaceExtras((Bundle) null);
			}
		}
	}

	private void initView() {
		seekBar=(VerticalSeekBar)findViewById(R.id.seek);
		test=(Button)findViewById(R.id.test);
		userLogin=(Button)findViewById(R.id.userLogin);
		useHelp=(Button)findViewById(R.id.useHelp);
		contactUs=(Button)findViewById(R.id.contactUs);
		test.setOnTouchListener(this);
		userLogin.setOnTouchListener(this);
		useHelp.setOnTouchListener(this);
		contactUs.setOnTouchListener(this);
	}
	private void initData() {
		seekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
			// Holds the latest progress so onStopTrackingTouch acts on where the drag ended; it
			// starts at 0, which selects nothing.
			int seekBgT;
			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
				seekBgT=progress;
				
				// Bands are 66–82 for the monitor list, 50–65 for login, 35–49 for help and 19–33
				// for contact; 34, 18 and below, and 83 and above select nothing, so for example
				// 70 highlights the monitor-list button.
				if (83 > seekBgT && seekBgT > 65) {
					setViewColor();
					test.setTextSize(20);
					test.setTextColor(-12434878);
				}
				if (65 >= seekBgT && seekBgT > 49) {
					setViewColor();
					userLogin.setTextSize(20);
					userLogin.setTextColor(-12434878);
					userLoginL=userLogin.getLeft();
				}
				if (49 >= seekBgT && seekBgT > 34) {
					setViewColor();
					useHelp.setTextSize(20);
					useHelp.setTextColor(-12434878);
				}
				if (34 > seekBgT && seekBgT >18) {
					setViewColor();
					contactUs.setTextSize(20);
					contactUs.setTextColor(-12434878);
					contactUsL=contactUs.getLeft();
				}
				
				
				
			}
			
			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
				// Uses the same bands as while dragging, but releasing also runs the chosen
				// entry's action.
				if (83 > seekBgT && seekBgT > 65) {
					setViewColor();
					test.setTextSize(20);
					test.setTextColor(-12434878);
					seekBar.setProgress(seekBgT);
					toMonitorList();
				}
				if (65 >= seekBgT && seekBgT > 49) {
					setViewColor();
					userLogin.setTextSize(20);
					userLogin.setTextColor(-12434878);
					userLoginL=userLogin.getLeft();
					seekBar.setProgress(seekBgT);
					LoginDialog loginDialog = new LoginDialog();
					// The login entry opens a dialog over this screen rather than another
					// activity.
					loginDialog.showDialog(LoginActivity.this);
				}
				if (49 >= seekBgT && seekBgT > 34) {
					setViewColor();
					useHelp.setTextSize(20);
					useHelp.setTextColor(-12434878);
					seekBar.setProgress(seekBgT);
					toUserHelp();
				}
				if (34 > seekBgT && seekBgT >18) {
					setViewColor();
					contactUs.setTextSize(20);
					contactUs.setTextColor(-12434878);
					contactUsL=contactUs.getLeft();
					seekBar.setProgress(seekBgT);
					toContactUs();
				}
			}
		});
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touch down only highlights the button and moves the bar; the entry's action runs on
		// touch up.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.test:
				setViewColor();
				test.setTextSize(20);
				test.setTextColor(-12434878);
				break;
			case R.id.userLogin:
				setViewColor();
				userLogin.setTextSize(20);
				userLogin.setTextColor(-12434878);
				userLoginL=userLogin.getLeft();
				break;
			case R.id.useHelp:
				setViewColor();
				useHelp.setTextSize(20);
				useHelp.setTextColor(-12434878);
				break;
			case R.id.contactUs:
				setViewColor();
				contactUs.setTextSize(20);
				contactUs.setTextColor(-12434878);
				contactUsL=contactUs.getLeft();
				break;

			default:
				break;
			}
			// Maps the button's top edge to progress counted from the bottom: a top of 300 in a
			// bar ending at 1000 gives 100 - 30 = 70, inside the monitor-list band.
			seekBar.setProgress(100-v.getTop()*100/seekBar.getBottom());
			break;
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.test:
				toMonitorList();
				break;
			case R.id.userLogin:
				LoginDialog loginDialog = new LoginDialog();
				loginDialog.showDialog(LoginActivity.this);
				break;
			case R.id.useHelp:
				toUserHelp();
				break;
			case R.id.contactUs:
				toContactUs();
				break;

			default:
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}
 
	
	private void toMonitorList(){
		// Marks the app as not logged in before opening the monitor list.
		VideoMonitorApp.isLogin = false;
		Intent i = new Intent();
		i.setClass(LoginActivity.this, MonitorListActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}
	private void toUserHelp(){
		Intent intent = new Intent();
		// Help and contact both use WebViewActivity and differ only in the url extra it is given.
		intent.setClass(LoginActivity.this, WebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		Bundle bundle = new Bundle();
		bundle.putString("url", "http://www.videomonitor.example/spjk/help.html");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	private void toContactUs(){
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, WebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		Bundle bundle = new Bundle();
		bundle.putString("url", "http://www.videomonitor.example/spjk/contact.html");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * Resets all four buttons to the unselected size 15 and colour; callers then enlarge the
	 * chosen one to 20, so only one stays highlighted.
	 */
	private void setViewColor(){
		test.setTextColor(-9474193);
		test.setTextSize(15);
		userLogin.setTextColor(-9474193);
		userLogin.setTextSize(15);
		useHelp.setTextColor(-9474193);
		useHelp.setTextSize(15);
		contactUs.setTextColor(-9474193);
		contactUs.setTextSize(15);
	}
	
	
}
