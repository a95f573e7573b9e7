/*
 * Plays one camera's live stream and lets the user steer it, save a screenshot of it and swipe to
 * neighbouring cameras. onCreate reads the camera's names, credentials and list positions from the
 * intent. initView binds the controls, and initData puts a fresh PlayView on screen and starts
 * MonitorGetIpTask, whose MONITOR message in handler starts playback. Touches on the direction
 * buttons send pan/tilt commands, and flings on the PlayView move groupPosition/childPosition
 * through VideoMonitorApp.monitorListBean and reload the stream. The back image, the back key and
 * onStop all stop the PlayView.
 */
package com.weldaren.videomonitor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DigitalClock;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldaren.videomonitor.app.MyConstant;
import com.weldaren.videomonitor.app.VideoMonitorApp;
import com.weldaren.videomonitor.basedata.ScreenShot;
import com.weldaren.videomonitor.bean.MonitorInfo;
import com.weldaren.videomonitor.bean.PlayInfo;
import com.weldaren.videomonitor.interfaces.MonitorErrorInterface;
import com.weldaren.videomonitor.task.MonitorGetIpTask;
import com.weldaren.videomonitor.widget.PlayView;

import java.util.List;

public class MonitorActivity extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener{

	private PlayView mPlayView;
	/**
	 * Timestamp taken when the capture button is pressed; it names the PNG written when that
	 * button is released.
	 */
	private String strFileName;
	private GestureDetector gestureDetector;
	private String groupName;
	private String childName;
	private String cameraNodeId;
	private String userName;
	private String password;	
	/**
	 * Indices into VideoMonitorApp.monitorListBean's groups and their children; onFling moves them
	 * and reloads the camera they point to.
	 */
	private int groupPosition;
	private int childPosition;
	/**
	 * Layout region handed to ScreenShot.shoot when a capture is saved.
	 */
	private LinearLayout linearLayout;
	private PlayInfo playInfo;
	private TextView monitorTop;
	private DigitalClock monitorBottom;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor);	
		// Without extras the strings stay null and both positions stay 0.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			groupName=bundle.getString("groupName");		
			childName=bundle.getString("childName");
			cameraNodeId=bundle.getString("cameraNodeId");
			userName=bundle.getString("userName");
			password=bundle.getString("password");
			groupPosition=bundle.getInt("groupPosition");
			childPosition=bundle.getInt("childPosition");
		}				
		// initView sets the title from the names just read; initData then loads that camera.
		initView();
		initData();
	}

	private void initView() {	
		// A new detector is made on each initView call. Gestures reach it only through onTouch on
		// the PlayView.
		gestureDetector=new GestureDetector(this);
		ImageView backView=(ImageView)findViewById(R.id.backBg);
		backView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mPlayView!=null) {
					mPlayView.Stop();
				}
				MonitorActivity.this.onBackPressed();
			}
		});
		monitorTop=(TextView)findViewById(R.id.monitorTop);
		monitorTop.setText(groupName+"-"+childName);
		monitorBottom=(DigitalClock)findViewById(R.id.monitorBottom);
		linearLayout=(LinearLayout)findViewById(R.id.monitorView);
		ImageButton top=(ImageButton)findViewById(R.id.panelControl_top);
		ImageButton bottom=(ImageButton)findViewById(R.id.panelControl_bottom);
		ImageButton left=(ImageButton)findViewById(R.id.panelControl_left);
		ImageButton right=(ImageButton)findViewById(R.id.panelControl_right);
		ImageButton refresh=(ImageButton)findViewById(R.id.panelControl_refresh);
		ImageButton printSreen=(ImageButton)findViewById(R.id.printSreen);
		// All six buttons share onTouch, which chooses by view id and by down or up action.
		top.setOnTouchListener(this);
		bottom.setOnTouchListener(this);
		left.setOnTouchListener(this);
		right.setOnTouchListener(this);
		refresh.setOnTouchListener(this);
		printSreen.setOnTouchListener(this);
	}
	
	private void initData() {	
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.layout_monitor);
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width=metric.widthPixels;		
		// The play area keeps a 4:3 shape at full screen width, e.g. 1080 px wide gives 1080*3/4 =
		// 810 px high; the same size goes to SetPlayWH.
		LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(width,width*3/4);		
		// A fling or a return loads another stream: its view takes the place of the stopped one.
		if(mPlayView!=null)
			layout.removeView(mPlayView);
		mPlayView = new PlayView(this,mErrorInterface);
		mPlayView.setOnTouchListener(this);		
		mPlayView.SetPlayWH(width,width*3/4);
		layout.addView(mPlayView,lParams);
		// The task answers through handler; MONITOR carries the resolved PlayInfo.
		MonitorGetIpTask task=new MonitorGetIpTask(this,handler,cameraNodeId,userName,password);
		task.startTask();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPlayView != null)
				mPlayView.Stop();
			finish();
			// Returning true keeps the default back-key handling from running.
			bHandle = true;
		} else {
			bHandle = super.onKeyDown(keyCode, event);
		}
		return bHandle;
	}
	
	// Leaving the screen any other way stops the stream too; coming back loads it again.
	@Override
	protected void onStop() {
		super.onStop();
		if (mPlayView != null)
			mPlayView.Stop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the PlayView and fetches the address again for the current camera fields, which
		// a fling may have changed.
		initData();
	}
	
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored.
			if(msg.what==MyConstant.MONITOR){
				playInfo=(PlayInfo)msg.obj;

				// A null result or a missing IP means no address was resolved, so nothing is
				// played.
				if(playInfo==null||playInfo.getStrIP()==null){
					Toast.makeText(MonitorActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}else{
					// The port arrives as a string and is parsed here; StartPlay gets the IP,
					// port, node id and the code from PlayInfo.
					playInfo.setStrID(cameraNodeId);
					mPlayView.StartPlay(playInfo.getStrIP(),
							Integer.parseInt(playInfo.getStrPort()),
							cameraNodeId ,playInfo.getStrCode());
				}
				
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// pan/tilt command 7: moves while a direction button is held, stops on release
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.panelControl_top:
				// Direction codes 1 to 4 go with the top, bottom, left and right buttons; release
				// sends 0 with speed 0.
				mPlayView.SendPtzCmd(7, 1, 50);
				break;
			case R.id.panelControl_bottom:
				mPlayView.SendPtzCmd(7, 2, 50);
				break;
			case R.id.panelControl_left:
				mPlayView.SendPtzCmd(7, 3, 50);
				break;
			case R.id.panelControl_right:
				mPlayView.SendPtzCmd(7, 4, 50);
				break;
			case R.id.printSreen:
				// Only the name is fixed on press; the image is taken on release, so both events
				// must reach this listener.
				strFileName=String.valueOf(System.currentTimeMillis());
				break;
			default:
				break;
			}
		}
		if (event.getAction()==MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.panelControl_top:
			case R.id.panelControl_bottom:
			case R.id.panelControl_left:
			case R.id.panelControl_right:
				mPlayView.SendPtzCmd(7, 0, 0);
				break;
			case R.id.printSreen:
				// The current PlayView frame is set into the playView ImageView before
				// linearLayout is written under MyConstant.doc as the timestamp plus ".png".
				ImageView playView=(ImageView)findViewById(R.id.playView);
				Bitmap bitmap=mPlayView.getPlayView();
				playView.setImageBitmap(bitmap);
				if(ScreenShot.shoot(linearLayout, MyConstant.doc, strFileName+".png"))
					Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		
		// Only the PlayView feeds the gesture detector; the buttons return false.
		if(v.getId()==mPlayView.getId()){
			return gestureDetector.onTouchEvent(event);
		}
		
		return false;
	}
	
	private MonitorErrorInterface mErrorInterface=new MonitorErrorInterface() {
		
		@Override
		public void showErrorToast(final String toast) {
			// Called on the stream's thread: the toast is shown on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MonitorActivity.this, toast, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down lets the detector keep tracking the gesture so onFling can fire.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling shorter or slower than a swipe keeps the current stream.
		if(Math.abs(e2.getX()-e1.getX())<=100||Math.abs(velocityX)<=100)
			return false;
		// Finger moving right selects the previous camera: from child 0 of group 2 it goes to the
		// last child of group 1; at child 0 of group 0 nothing changes.
		if(e2.getX()-e1.getX()>100&&Math.abs(velocityX)>100){
			if(childPosition>0){
				childPosition--;
			}else{
				if(groupPosition>0){
					groupPosition--;
					childPosition=VideoMonitorApp.monitorListBean.getChilds().
							get(groupPosition).size()-1;
				}
			}
		}
		
		// Finger moving left selects the next camera, going to child 0 of the next group at the
		// end of a group; at the last child of the last group nothing changes.
		if(e1.getX()-e2.getX()>100&&Math.abs(velocityX)>100){
			if(childPosition<VideoMonitorApp.monitorListBean.getChilds().
					get(groupPosition).size()-1){
				childPosition++;
			}else{
				if(groupPosition<VideoMonitorApp.monitorListBean.getGroups().size()-1){
					groupPosition++;
					childPosition=0;
				}
			}
		}		
		
		// Stepping back into an empty group sets childPosition to size-1 = -1; this check catches
		// an empty group before it is indexed, shows a toast and stops the stream.
		if(VideoMonitorApp.monitorListBean.getChilds().get(groupPosition).size()==0){
			Toast.makeText(this, "该组没有视频节点", Toast.LENGTH_SHORT).show();
			if(mPlayView!=null)
				mPlayView.Stop();
		}else{
			MonitorInfo monitorInfo=VideoMonitorApp.monitorListBean.getMonitorData().
				get(groupPosition).
				get(childPosition);
			groupName=monitorInfo.getGroup();
			childName=monitorInfo.getChild();
			cameraNodeId=monitorInfo.getCameraNodeId();
			userName=monitorInfo.getUsername();
			password=monitorInfo.getPassword();
			if(mPlayView!=null)
				mPlayView.Stop();	
			// initView refreshes the title and listeners for the new names, then initData swaps in
			// a new PlayView and resolves the new camera.
			initView();
			initData();
		}
		
		// Returning false leaves the fling unconsumed; the reload has already been started.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
