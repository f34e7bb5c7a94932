package com.velvimex.base;

import android.app.Activity;
import android.os.Bundle;

import com.velvimex.bulletin.BulletinManager;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;

/**
 * 基类Activity
 */
public class BaseActivity extends Activity
{
	/**
	 * Nothing records that the app went to the background; the onResume branch runs on every
	 * resume where isTopApp reports the package on top.
	 */
	private static final String TAG = "BaseActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// 说明app处于后台
		if (!SystemUtils.isTopApp("com.velvimex", getApplicationContext()))
		{
			CLog.d(TAG, "app 进入后台");	
		}
	}
	
	@Override
	protected void onResume()
	{		
		super.onResume();
		
		// 说明这是从后台恢复过来
		if (SystemUtils.isTopApp("com.velvimex", getApplicationContext()))
		{
			CLog.d(TAG, "app 从后台唤醒，进入前台");
			
			// System notifications are cleared before the unread count is reset.
			SystemUtils.clearAllNotification(getApplicationContext());
			// 进入app，首先清掉所有消息
			BulletinManager.getInstance().clearNotifyCount();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
