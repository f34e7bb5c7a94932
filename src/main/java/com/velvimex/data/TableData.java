/*
 * Holds one level of a paged tree of control units, regions and cameras, each with its own paging
 * Status, plus a type, a parent id and an all-loaded flag. The copy constructor and setData fill
 * fresh list contents from another instance but share the same element objects. clearListData and
 * resetStatus clear the lists and the paging state separately, so a full reset needs both.
 */
package com.velvimex.data;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;

import java.util.ArrayList;
import java.util.List;

public class TableData {
	public List<ControlUnitInfo> mCtrlUnitList = new ArrayList<ControlUnitInfo>();
	public List<RegionInfo> mRegionList = new ArrayList<RegionInfo>();
	public List<CameraInfo> mCameraList = new ArrayList<CameraInfo>(); 
	public Status mCtrlUnitStatus = new Status();
	public Status mRegionStatus = new Status();
	public Status mCameraStatus = new Status();
	public int mType = 1;
	public int mParentID = 0;
	
	public boolean mIsAllDataLoadFinish = false;
	
	public TableData()
	{
		;
	}
	
	/**
	 * tableData and its three Status fields must be non-null. The lists are new, but the elements
	 * are the same objects as in the source.
	 */
	public TableData(TableData tableData)
	{
		if (null != tableData.mCtrlUnitList && tableData.mCtrlUnitList.size() > 0)
		{
			int size = tableData.mCtrlUnitList.size();
			for (int i = 0; i < size; i++)
			{
				ControlUnitInfo ctrlUnitInfo = tableData.mCtrlUnitList.get(i);
				mCtrlUnitList.add(ctrlUnitInfo);
			}
		}
		
		if (null != tableData.mRegionList && tableData.mRegionList.size() > 0)
		{
			int size = tableData.mRegionList.size();
			for (int i = 0; i < size; i++)
			{
				RegionInfo regionInfo = tableData.mRegionList.get(i);
				mRegionList.add(regionInfo);
			}
		}
		
		if(null != tableData.mCameraList && tableData.mCameraList.size() > 0)
		{
			int size = tableData.mCameraList.size();
			for (int i = 0; i < size; i++)
			{
				CameraInfo cameraInfo = tableData.mCameraList.get(i);
				mCameraList.add(cameraInfo);
			}
		}
		
		mCtrlUnitStatus.curPage = tableData.mCtrlUnitStatus.curPage;
		mCtrlUnitStatus.isEnd = tableData.mCtrlUnitStatus.isEnd;
		
		mRegionStatus.curPage = tableData.mRegionStatus.curPage;
		mRegionStatus.isEnd = tableData.mRegionStatus.isEnd;
		
		mCameraStatus.curPage = tableData.mCameraStatus.curPage;
		mCameraStatus.isEnd = tableData.mCameraStatus.isEnd;
		
		mType = tableData.mType;
		mParentID = tableData.mParentID;
		mIsAllDataLoadFinish = tableData.mIsAllDataLoadFinish;
	}

	public void setData(TableData tableData)
	{
		// Each list is cleared before copying. Passing this same object therefore leaves all three
		// lists empty, while the scalar fields keep their values.
		mCtrlUnitList.clear();
		if (null != tableData.mCtrlUnitList && tableData.mCtrlUnitList.size() > 0)
		{
			int size = tableData.mCtrlUnitList.size();
			for (int i = 0; i < size; i++)
			{
				ControlUnitInfo ctrlUnitInfo = tableData.mCtrlUnitList.get(i);
				mCtrlUnitList.add(ctrlUnitInfo);
			}
		}
		
		mRegionList.clear();
		if (null != tableData.mRegionList && tableData.mRegionList.size() > 0)
		{
			int size = tableData.mRegionList.size();
			for (int i = 0; i < size; i++)
			{
				RegionInfo regionInfo = tableData.mRegionList.get(i);
				mRegionList.add(regionInfo);
			}
		}
		
		mCameraList.clear();
		if(null != tableData.mCameraList && tableData.mCameraList.size() > 0)
		{
			int size = tableData.mCameraList.size();
			for (int i = 0; i < size; i++)
			{
				CameraInfo cameraInfo = tableData.mCameraList.get(i);
				mCameraList.add(cameraInfo);
			}
		}
		
		// Status objects are not replaced; only their two fields are copied, so existing
		// references to them stay valid.
		mCtrlUnitStatus.curPage = tableData.mCtrlUnitStatus.curPage;
		mCtrlUnitStatus.isEnd = tableData.mCtrlUnitStatus.isEnd;
		
		mRegionStatus.curPage = tableData.mRegionStatus.curPage;
		mRegionStatus.isEnd = tableData.mRegionStatus.isEnd;
		
		mCameraStatus.curPage = tableData.mCameraStatus.curPage;
		mCameraStatus.isEnd = tableData.mCameraStatus.isEnd;
		mType = tableData.mType;
		mParentID = tableData.mParentID;
		mIsAllDataLoadFinish = tableData.mIsAllDataLoadFinish;
	}
	//clear list
    public void clearListData()
    {
        // Only the lists are emptied; paging state and mIsAllDataLoadFinish are left unchanged.
        if (null != mCtrlUnitList )
        {
            mCtrlUnitList.clear();
        }
        
        if (null != mRegionList)
        {
            mRegionList.clear();
        }
        
        if (null != mCameraList)
        {
            mCameraList.clear();
        }
    }
    
    public void resetStatus()
    {
        if (null != mCtrlUnitStatus )
        {
            mCtrlUnitStatus.reset();
        }
        
        if (null != mRegionStatus)
        {
            mRegionStatus.reset();
        }
        
        if (null != mCameraStatus)
        {
            mCameraStatus.reset();
        }
        
        // Setting this to false together with page 1 lets loading start again from the first page.
        mIsAllDataLoadFinish = false;
    }
    
    public void tableDataRelease()
    {
        // Clears the lists only, leaving Status objects and flags as they are.
        clearListData();
    }
	/**
	 * This is an inner, non-static class, so each instance keeps a reference to its TableData.
	 * curPage starts at 1 and is also reset to 1.
	 */
	public class Status{
		// paging state of the loaded data
		public int curPage = 1;
		public boolean isEnd = false;
		
		public void reset()
		{
		    curPage = 1;
		    isEnd = false;
		}
	}
}
