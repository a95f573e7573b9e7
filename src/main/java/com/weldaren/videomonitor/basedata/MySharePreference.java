/*
 * Singleton wrapper over one private SharedPreferences file named after the package. It stores the
 * login name, password, account creation time, and current and previous login times as strings.
 * Each store method writes one key and commits synchronously. Getters return null when a key is
 * absent, except the last login time, which defaults to "无".
 */
package com.weldaren.videomonitor.basedata;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharePreference {
	
	private static final String TAG = "MySharePreference";
	/**
	 * Created by the first getInstance call; contexts passed in later calls are ignored.
	 */
	private static MySharePreference prefer= null;
	private Context context;
	private String packName = "";
	private SharedPreferences settings;
	
	private MySharePreference(Context ctx){
		this.context=ctx;
		packName = ctx.getPackageName();
		settings = context.getSharedPreferences(packName, Context.MODE_PRIVATE);
	}
	
	public static MySharePreference getInstance(Context ctx){
		if (prefer== null) {
			// Keeping the application context rather than the caller's context stops the singleton
			// from holding on to an activity.
			prefer= new MySharePreference(ctx.getApplicationContext());
		}
		return prefer;
	}

	
	public void storeUserName (String userName){
		SharedPreferences.Editor edit = settings.edit();//取得编辑器  
        edit.putString("userName", userName);
        // commit writes synchronously and returns a success flag, which is not used here.
        edit.commit();//提交刷新数据  
	}
	
    public String getUserName(){
    	return settings.getString("userName", null);
    }
    
    public void clearUserName(){
    	SharedPreferences.Editor edit = settings.edit();//取得编辑器  
        // Putting null under a key removes it from SharedPreferences, so getUserName returns null
        // afterwards.
        edit.putString("userName", null);
        edit.commit();//提交刷新数据  
    }
	
	public void storePassword(String passWord){
		SharedPreferences.Editor edit = settings.edit();//取得编辑器  
        edit.putString("password", passWord);
        edit.commit();//提交刷新数据  
	}
	
	public String getPassword(){
		return settings.getString("password", null);
	}
	
	public void clearPassword(){
        SharedPreferences.Editor edit = settings.edit();//取得编辑器  
        edit.putString("password", null);
        edit.commit();//提交刷新数据  
    }
	
	public void storeCreateTime (String createTime){
		SharedPreferences.Editor edit = settings.edit();//取得编辑器  
        edit.putString("createTime", createTime);
        edit.commit();//提交刷新数据  
	}
	
	public String getCreateTime(){
		return settings.getString("createTime", null);
	}
	
	public void storeLastLoginTime (String lastLogin){
		SharedPreferences.Editor edit = settings.edit();//取得编辑器  
        edit.putString("lastLogin", lastLogin);
        edit.commit();//提交刷新数据  
	}
	
	public String getLastLoginTime(){
		return settings.getString("lastLogin","无");
	}
	
	/**
	 * At the next successful login, LoginDialog copies this value into lastLogin before
	 * overwriting it, so lastLogin shows the login before the present one.
	 */
	public void storeCurrentLoginTime (String currentLoginTime){
		SharedPreferences.Editor edit = settings.edit();//取得编辑器  
        edit.putString("currentLoginTime", currentLoginTime);
        edit.commit();//提交刷新数据  
	}
	
	public String getCurrentLoginTime(){
		return settings.getString("currentLoginTime",null);
	}
}
