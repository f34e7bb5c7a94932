/*
 * Holds unread message counts, overall and per type, copied in one step from the SDK's count
 * object.
 */
package com.velvimex.bulletin;

import android.util.Log;

import com.hikvision.vmsnetsdk.SDKUnBullentinCount;

public class BulletinCount
{
	/** 日志打印TAG */
	private static final String TAG = "BulletinCount";
	
	/**
	 * 未读消息总数
	 */
	public int totalCount;
	
	/**
	 * 未读呼叫消息总数
	 */
	public int pmCount;
	
	/**
	 * 未读系统消息总数
	 */
	public int smCount;
	
	/**
	 * 未读其他消息总数
	 */
	public int tmCount;
	
	/**
	 * 未读报警消息总数
	 */
	public int amCount;
	
	public BulletinCount()
	{
		totalCount = 0;
		pmCount = 0;
		smCount = 0;
		tmCount = 0;
		amCount = 0;
	}
	
	/**
	 * copy 其中一些参数
	 * @param sdkBullentinCount
	 */
	public void copy(SDKUnBullentinCount sdkBullentinCount)
	{
		// A null source is logged and leaves the previous counts untouched rather than resetting
		// them to zero.
		if (sdkBullentinCount == null)
		{
			Log.e(TAG, "copy,param error.");
			
			return;
		}
		
		// totalCount is taken as the SDK reports it, not summed from the four per-type counts.
		this.totalCount = sdkBullentinCount.getTotalCount();
		this.pmCount = sdkBullentinCount.getPmCount();
		this.smCount = sdkBullentinCount.getSmCount();
		this.tmCount = sdkBullentinCount.getTmCount();
		this.amCount = sdkBullentinCount.getAmCount();
	}
}
