/*
 * Shows the user's cameras as an expandable group/child tree and opens MonitorActivity for a
 * chosen one. onCreate sets up either the logged-in header (title, info link, search bar) or a
 * guest UserInfo in VideoMonitorApp. initView then binds the controls, and initData asks
 * MonitorListTask for the first page. The task's MONITORLIST message in handler replaces
 * monitorListBean and rebuilds the TreeListAdapter. A child click or a search hit copies
 * monitorListBean into VideoMonitorApp.monitorListBean, which MonitorActivity's flings read, and
 * passes the camera's fields and positions in a Bundle.
 */
package com.weldaren.videomonitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldaren.videomonitor.adapter.TreeListAdapter;
import com.weldaren.videomonitor.app.MyConstant;
import com.weldaren.videomonitor.app.VideoMonitorApp;
import com.weldaren.videomonitor.bean.GroupBean;
import com.weldaren.videomonitor.bean.MonitorInfo;
import com.weldaren.videomonitor.bean.MonitorListBean;
import com.weldaren.videomonitor.bean.UserInfo;
import com.weldaren.videomonitor.task.MonitorListTask;
import com.weldaren.videomonitor.widget.TreeListView;

import java.util.List;
import java.util.Map;

public class MonitorListActivity extends Activity {
	
	private TreeListView treeListView;
	private TreeListAdapter treeListAdapter;
	/**
	 * Starts empty so search and clicks have an object before the first result arrives; a
	 * successful result replaces it.
	 */
	private MonitorListBean monitorListBean=new MonitorListBean();	
	private EditText search;
	private ImageButton searchBt;
	/**
	 * Request built in initData and reused by the refresh button.
	 */
	private GroupBean groupBean;
	
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// MONITORLIST carries a MonitorListBean from MonitorListTask. A null result or
			// "jsonError" leaves the previous list and adapter in place.
			if(msg.what==MyConstant.MONITORLIST){
				MonitorListBean result=(MonitorListBean)msg.obj;
				if(result.getResult()==null){
					//xcamera不通
					Toast.makeText(MonitorListActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				}else{
					if(result.getResult().equals("jsonError")){
						//xcamera通但json解析错误
						Toast.makeText(MonitorListActivity.this, "Json数据解析错误", Toast.LENGTH_SHORT).show();
					}else{
						//正常流程
						monitorListBean=result;
						// Group maps are bound by key "group" to groupName, and child maps by key
						// "child" to monitorName.
						treeListAdapter=new TreeListAdapter(
								MonitorListActivity.this,
								treeListView,
								monitorListBean.getGroups(),
								R.layout.group_item,
								new String[] { "group" }, 
								new int[] { R.id.groupName },
								monitorListBean.getChilds(),
								R.layout.child_item,
								new String[] { "child" },
								new int[] { R.id.monitorName });
						treeListView.setAdapter(treeListAdapter);
						// The pinned header view is added only when there is at least one group.
						if(monitorListBean.getGroups().size()!=0)
							treeListView.setHeaderView(getLayoutInflater().
								inflate(R.layout.group_item,treeListView,false));
						treeListAdapter.notifyDataSetChanged();
					}
				}
				
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor_list);
		// Logged-in users get the title, info link and search bar; otherwise a fixed guest account
		// is stored so initData has a userId to send.
		if(VideoMonitorApp.isLogin){
			TextView listTitle=(TextView)findViewById(R.id.listTitle);
			listTitle.setText("示例监控公司");
			ImageView toInfo=(ImageView)findViewById(R.id.toInfo);
			toInfo.setVisibility(View.VISIBLE);
			RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.searchBg);
			relativeLayout.setVisibility(View.VISIBLE);
			
			toInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(MonitorListActivity.this, UserInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					MonitorListActivity.this.startActivity(intent);
					// The list closes after opening the info screen.
					MonitorListActivity.this.finish();
				}
			});
		}else{
			UserInfo userInfo=new UserInfo();
			userInfo.setUserName("guest123");
			userInfo.setPassword("GUEST_PASSWORD");
			userInfo.setUserId("120");
			VideoMonitorApp.userInfo=userInfo;
		}
		// initView must come first: initData sets a listener on searchBt, which initView looks up.
		initView();
		initData();
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	private void initView() {	
		ImageView backView=(ImageView)findViewById(R.id.backBg);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MonitorListActivity.this.onBackPressed();
			}
		});
		ImageView refresh=(ImageView)findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refresh resends the same groupBean, so it reloads the first page.
				MonitorListTask task=new MonitorListTask(MonitorListActivity.this,handler,groupBean);
				task.startTask();
			}
		});
		search=(EditText)findViewById(R.id.search);
		searchBt=(ImageButton)findViewById(R.id.searchBt);	
		treeListView=(TreeListView)findViewById(R.id.treeListView);
		treeListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView elv, View view, int groupPosition,
					int childPosition, long id) {
				Intent intent=new Intent();
				intent.setClass(MonitorListActivity.this, MonitorActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// Published before launch because MonitorActivity's fling navigation indexes this
				// shared list.
				VideoMonitorApp.monitorListBean=monitorListBean;		
				MonitorInfo monitorInfo=monitorListBean.getMonitorData().
					get(groupPosition).
					get(childPosition);
				Bundle bundle=new Bundle();
				bundle.putString("groupName", monitorInfo.getGroup());
				bundle.putString("childName", monitorInfo.getChild());
				bundle.putString("cameraNodeId", monitorInfo.getCameraNodeId());
				bundle.putString("userName", monitorInfo.getUsername());
				bundle.putString("password", monitorInfo.getPassword());
				// These positions are where MonitorActivity's swipes start from.
				bundle.putInt("groupPosition", groupPosition);
				bundle.putInt("childPosition", childPosition);
				intent.putExtras(bundle);
				MonitorListActivity.this.startActivity(intent);
				
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
		
	}
	
	private void initData() {
		
		searchBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Matching is a plain substring test on each child's "child" value; an empty query
				// matches the first child of the first non-empty group.
				String str=search.getText().toString().trim();

				if(monitorListBean.getGroups()==null){
					//为空
				}else{
					// Child list i is read for group i, and getMonitorData is indexed with the
					// same i and j.
					for(int i=0;i<monitorListBean.getGroups().size();i++){
						List<Map<String, String>> list=monitorListBean.getChilds().get(i);
						for(int j=0;j<list.size();j++){
							if(list.get(j).get("child").contains(str)){
								Intent intent=new Intent();
								intent.setClass(MonitorListActivity.this, MonitorActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
								VideoMonitorApp.monitorListBean=monitorListBean;
								MonitorInfo monitorInfo=monitorListBean.getMonitorData().
									get(i).
									get(j);
								Bundle bundle=new Bundle();
								bundle.putString("groupName", monitorInfo.getGroup());
								bundle.putString("childName", monitorInfo.getChild());
								bundle.putString("cameraNodeId", monitorInfo.getCameraNodeId());
								bundle.putString("userName", monitorInfo.getUsername());
								bundle.putString("password", monitorInfo.getPassword());
								bundle.putInt("groupPosition", i);
								bundle.putInt("childPosition", j);
								intent.putExtras(bundle);
								MonitorListActivity.this.startActivity(intent);
								// After a hit, str is replaced and break ends this group's scan;
								// later groups are still compared against the new str.
								str="%&*";
								break;
							}
						}
					}
				}
			}
		});
		// Page "1" of size "10", for the current user's id.
		groupBean=new GroupBean();
		groupBean.setPage("1");
		groupBean.setPageSize("10");
		groupBean.setUserId(VideoMonitorApp.userInfo.getUserId());
		MonitorListTask task=new MonitorListTask(this,handler,groupBean);
		task.startTask();
	}
	
}
