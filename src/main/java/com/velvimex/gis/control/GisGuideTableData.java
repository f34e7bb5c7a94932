/*
 * Holds one level of a navigable table: lists of control units, regions and cameras, a paging
 * status for each list, the list type, the parent ID of all entries and a flag for whether
 * everything has loaded. The copy constructor and setData copy another instance field by field,
 * building lists that hold the same element objects and copying status values instead of sharing
 * Status objects. clearListData empties the lists, resetStatus rewinds paging to page 1, and
 * tableDataRelease empties and then drops the lists.
 */
package com.velvimex.gis.control;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;

import java.util.ArrayList;
import java.util.List;

public class GisGuideTableData {
    //控制单元
    public List<ControlUnitInfo>    mCtrlUnitList = new ArrayList<ControlUnitInfo>();
    //区域
    public List<RegionInfo>         mRegionList = new ArrayList<RegionInfo>();
    //摄像机
    public List<CameraInfo>         mCameraList = new ArrayList<CameraInfo>();
    
    /**
     * Each list has its own Status, so the three kinds page independently.
     */
    public Status                   mCtrlUnitStatus = new Status();
    public Status                   mRegionStatus = new Status();
    public Status                   mCameraStatus = new Status();
    
    //列表类型
    public int                      mType = 1;
    //列表里面的所有条目的父ID
    public int                      mParentID = 0;
    //数据是否全部加载完
    public boolean                  mIsAllDataLoadFinish = false;
    
    /**
     * Starts with empty lists, each status at page 1 and not ended, type 1 and parent ID 0.
     */
    public GisGuideTableData() {
        ;
    }
    
    /**
     * The new lists are fresh ArrayLists holding the same element objects as item's, so adding to
     * or removing from one list later leaves the other alone, while edits to a shared element show
     * in both. item and its three Status objects must be non-null; null or empty lists in item are
     * skipped.
     */
    public GisGuideTableData(GisGuideTableData item) {//构造函数
        //控制单元数据集合
        if (item.mCtrlUnitList != null && item.mCtrlUnitList.size() > 0) {
            int size = item.mCtrlUnitList.size();
            for (int i = 0; i < size; i++) {
                ControlUnitInfo ctrlUnit = item.mCtrlUnitList.get(i);
                mCtrlUnitList.add(ctrlUnit);
            }
        }
        //区域数据集合
        if (item.mRegionList != null && item.mRegionList.size() > 0) {
            int size = item.mRegionList.size();
            for (int i = 0; i < size; i++) {
                RegionInfo region = item.mRegionList.get(i);
                mRegionList.add(region);
            }
        }
        //摄像机数据集合
        if (item.mCameraList != null && item.mCameraList.size() > 0) {
            int size = item.mCameraList.size();
            for (int i = 0; i < size; i++) {
                CameraInfo camera = item.mCameraList.get(i);
                mCameraList.add(camera);
            }
        }

        //控制单元状态
        mCtrlUnitStatus.curPage = item.mCtrlUnitStatus.curPage;
        mCtrlUnitStatus.isEnd = item.mCtrlUnitStatus.isEnd;
        //区域状态
        mRegionStatus.curPage = item.mRegionStatus.curPage;
        mRegionStatus.isEnd = item.mRegionStatus.isEnd;
        //摄像机状态
        mCameraStatus.curPage = item.mCameraStatus.curPage;
        mCameraStatus.isEnd = item.mCameraStatus.isEnd;

        mType = item.mType;
        mParentID = item.mParentID;
        mIsAllDataLoadFinish = item.mIsAllDataLoadFinish;
    }
    
    /**
     * Overwrites this instance in place, keeping its own list and Status objects so other holders
     * of them see the new data. Each list is cleared first, so a null or empty list in item leaves
     * the matching list empty.
     */
    public void setData(GisGuideTableData item) {
        mCtrlUnitList.clear();
        if (item.mCtrlUnitList != null && item.mCtrlUnitList.size() > 0) {
            final int size = item.mCtrlUnitList.size();
            for (int i = 0; i < size; i++) {
                final ControlUnitInfo ctrlUnit = item.mCtrlUnitList.get(i);
                mCtrlUnitList.add(ctrlUnit);
            }
        }
        //区域数据集合
        mRegionList.clear();
        if (item.mRegionList != null && item.mRegionList.size() > 0) {
            final int size = item.mRegionList.size();
            for (int i = 0; i < size; i++) {
                final RegionInfo region = item.mRegionList.get(i);
                mRegionList.add(region);
            }
        }
        //摄像机数据集合
        mCameraList.clear();
        if (item.mCameraList != null && item.mCameraList.size() > 0) {
            final int size = item.mCameraList.size();
            for (int i = 0; i < size; i++) {
                final CameraInfo camera = item.mCameraList.get(i);
                mCameraList.add(camera);
            }
        }
        //控制单元状态
        mCtrlUnitStatus.curPage = item.mCtrlUnitStatus.curPage;
        mCtrlUnitStatus.isEnd = item.mCtrlUnitStatus.isEnd;
        //区域状态
        mRegionStatus.curPage = item.mRegionStatus.curPage;
        mRegionStatus.isEnd = item.mRegionStatus.isEnd;
        //摄像机状态
        mCameraStatus.curPage = item.mCameraStatus.curPage;
        mCameraStatus.isEnd = item.mCameraStatus.isEnd;

        mType = item.mType;
        mParentID = item.mParentID;
        mIsAllDataLoadFinish = item.mIsAllDataLoadFinish;
    }
    
    /**
     * Only empties the lists; paging status, type, parent ID and the load flag stay as they are,
     * so pair it with resetStatus to start loading over.
     */
    public void clearListData() {
        //清空控制单元数据集合
        if (mCtrlUnitList != null) {
            mCtrlUnitList.clear();
        }
        //清空区域数据集合
        if (mRegionList != null) {
            mRegionList.clear();
        }
        //清空摄像机数据集合
        if (mCameraList != null) {
            mCameraList.clear();
        }
    }
    
    /**
     * Puts every list back to page 1 and not ended and clears the all-loaded flag, leaving list
     * contents alone.
     */
    public void resetStatus() {
        if (mCtrlUnitStatus != null) {//重置控制单元状态
            mCtrlUnitStatus.reset();
        }
        if (mRegionStatus != null) {//重置区域状态
            mRegionStatus.reset();
        }
        if (mCameraStatus != null) {//重置摄像机状态
            mCameraStatus.reset();
        }
        mIsAllDataLoadFinish = false;
    }
    
    /**
     * The lists are emptied before their references are dropped, so any other holder of the same
     * list objects also sees them empty; the fields are null afterward.
     */
    public void tableDataRelease() {

        clearListData();//清空数据
        
        mCtrlUnitList = null;
        mRegionList = null;
        mCameraList = null;
    }
    
    //数据状态
    public class Status {
        
        /**
         * Pages count from 1, and reset puts this back to 1.
         */
        public int		    curPage = 1;//当前页
        public boolean	isEnd   = false;
        
        public void reset() {
            curPage = 1;
            isEnd = false;//重置是否结束
        }
    }
}
