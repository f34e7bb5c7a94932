/*
 * Holds the selected server line (number, name and id) backed by the shared SharedPreferences,
 * plus a line list kept only in memory. Each setter writes through with commit and returns false
 * when no preferences were supplied. Getters take their values from the store.
 */
package com.velvimex.data;

import android.content.SharedPreferences;

import com.hikvision.vmsnetsdk.LineInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @note  登入信息
 */
public class LineInformation 
{

	private SharedPreferences mSharePreferences = null; //系统参数
	private SharedPreferences.Editor preferencesEditor = null;
	/**
	 * Defaults to 1, which is also the default getLineNumber uses when nothing is stored.
	 */
	private int mLineNumber = 1; //服务器线路编号 1,2,3
	private String mLineName = null;//服务器名称
	private int mLineId = -1;//线路Id
	private List<LineInfo> mLineList = new ArrayList<LineInfo>();
	/**
	 * @note  方法描述: 获取SharedPreferences对象
	 * @param sp 配置信息
	 */
	public LineInformation(SharedPreferences sp) 
	{
		// With null preferences both fields stay null, so setters return false and getters return
		// only the in-memory values.
		if(null != sp) 
		{
			this.mSharePreferences = sp;
			this.preferencesEditor = sp.edit();
		}
	}
	/**
	 * 设置线路名
	 * @param linename 线路名
	 */
	public boolean setLineName(String linename)
	{
		boolean ret = false;
		if(null == preferencesEditor) 
		{
			ret = false;
		}
		else 
		{
			this.mLineName = linename;
			preferencesEditor.putString("linename", linename);
			preferencesEditor.commit();
			ret = true;
		}
		return ret;
	}
	
	public boolean setLineId(int lineid)
	{
		boolean ret = false;
		if(null == preferencesEditor) 
		{
			ret = false;
		}
		else 
		{
			this.mLineId = lineid;
			preferencesEditor.putInt("lineId", lineid);
			preferencesEditor.commit();
			ret = true;
		}
		return ret;
	}
	/**
	 * @note  方法描述: 获取服务器名或ip
	 * @return 服务器名
	 */
	public String getLineName() 
	{
		// Reads the store only while no name is cached; after that the cached value is returned,
		// "" if nothing was stored.
		if((null == mLineName) && (null != mSharePreferences)) 
		{
			mLineName = mSharePreferences.getString("linename", "");
		}
		return mLineName;
	}
	
	public int getLineId() 
	{
		// Unlike getLineName, this rereads the store on every call and returns -1 when no id is
		// stored.
		if(null != mSharePreferences) 
		{
			mLineId = mSharePreferences.getInt("lineId", -1);
		}
		return mLineId;
	}
	/**
	 * @return the mLineNumber
	 */
	public int getLineNumber() 
	{
		if(null != mSharePreferences) 
		{
			mLineNumber = mSharePreferences.getInt("lineNumber", 1);
		}
		return mLineNumber;
	}
	/**
	 * @note  方法描述: 设置服务器线路编号
	 * @param num 服务器线路编号
	 */
	public boolean setLineNumber(int num) 
	{
		boolean ret = false;
		if(null == preferencesEditor) 
		{
			ret = false;
		}
		else 
		{
			this.mLineNumber = num;
			preferencesEditor.putInt("lineNumber", num);
			preferencesEditor.commit();
			ret = true;
		}
		return ret;
	}
	
	public void setLineList(List<LineInfo> lineList){
		// Replaces the reference, so the initial empty list is dropped and the field can become
		// null.
		this.mLineList = lineList;
	}
	
	public List<LineInfo> getLineList(){
		return mLineList;
	}
}
