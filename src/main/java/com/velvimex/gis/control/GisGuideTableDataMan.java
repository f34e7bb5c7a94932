/*
 * Keeps a stack of GisGuideTableData levels, with mCurPos as the index of the current level and -1
 * meaning empty. inputData pushes a level or, on refresh, replaces the top one; getPreviewData
 * steps back one level, dropping the top when it is current; getRootData cuts the stack down to
 * its first level. updateCurPosData swaps the current level in place, while reset and
 * tableDataManRelease empty the stack.
 */
package com.velvimex.gis.control;

import java.util.ArrayList;
import java.util.List;

public class GisGuideTableDataMan {

    private static final String         TAG = "TableDataMan";
    //表格数据
    private List<GisGuideTableData>     mTableDataList = new ArrayList<GisGuideTableData>();
    //表格数据当前条目
    public int                          mCurPos = -1;
    //表格数据成员
    private GisGuideTableData         mTableData = new GisGuideTableData();
    
    /**
     * For a stack of 4 levels the loop removes indexes 3, 2 and 1 from the end, leaving only index
     * 0 and setting mCurPos to 0; an empty stack returns null and leaves mCurPos unchanged.
     */
    public GisGuideTableData getRootData() {
        
        GisGuideTableData retData = null;
        if (mTableDataList != null && mTableDataList.size() > 0) {
            mCurPos = 0;
            for (int i = mTableDataList.size() - 1; i > 0; i--) {
                mTableDataList.remove(i);
            }
            retData = mTableDataList.get(0);
        }
        return retData;
    }
    
    /**
     * 获取上一个
     */
    public GisGuideTableData getPreviewData() {
        // With 3 levels and mCurPos 2, the top is removed, mCurPos becomes 1 and level 1 is
        // returned; with one level at mCurPos 0 the stack empties, mCurPos becomes -1 and null
        // comes back. The top is removed only when mCurPos points at it.
        GisGuideTableData retData = null;
        if (mTableDataList != null && mCurPos >= 0 && mCurPos <= mTableDataList.size()) {
            if (mTableDataList.size() == mCurPos + 1){
                mTableDataList.remove(mCurPos);
            }
            mCurPos--;
            if (mCurPos >= 0 && mCurPos < mTableDataList.size()) {
                retData = mTableDataList.get(mCurPos);
            }
        }
        return retData;
    }
    
    /**
     * 获取当前
     */
    public GisGuideTableData getCurrentData() {
        GisGuideTableData retData = null;
        if (mTableDataList != null && mCurPos >= 0 && mCurPos <= mTableDataList.size()) {
            retData = mTableDataList.get(mCurPos);
        }
        return retData;
    }
    
    /**
     * 输入数据
     */
    public boolean inputData(GisGuideTableData item, boolean isRefresh) {
        // On refresh the last level is replaced: with 2 levels and mCurPos 1, the last is removed
        // and mCurPos drops to 0, then item is added and mCurPos goes back to 1. Otherwise item is
        // appended and mCurPos rises by one. Returns false only for a null item or a released
        // stack.
        boolean ret = false;
        if (item == null || null == mTableDataList) {
            return ret;
        }
        if (isRefresh) {//刷新数据
            if (mTableDataList.size() > 0) {
                mTableDataList.remove(mTableDataList.size() - 1);
                mCurPos--;
            }
            mTableDataList.add(item);
            mCurPos++;
            ret = true;
        } else {
            mTableDataList.add(item);
            mCurPos++;
            ret = true;
        }
        return ret;
    }
    
    /*
     * 更新当前表格数据
     */
    public boolean updateCurPosData(GisGuideTableData item) {
        // Removing and re-adding at the same index keeps the stack's size and order; returns false
        // when mCurPos is outside 0..size-1.
        boolean ret = false;
        if (mTableDataList != null && mCurPos >= 0 && mCurPos < mTableDataList.size()) {
            mTableDataList.remove(mCurPos);
            mTableDataList.add(mCurPos, item);
            ret = true;
        }
        return ret;
    }
    /*
     * 是否有数据
     */
    public boolean hasDataInList() {
        boolean ret = false;
        if (null != mTableDataList) {
            int size = mTableDataList.size();
            if (size > 0) {//有数据
                ret = true;
            }
        }
        return ret;
    }
    
    public void reset() {
        if (mTableDataList != null) {//表格数据集合
            mTableDataList.clear();
        }
        //重置当前表格数据位置
        mCurPos = -1;
    }
    /*
     * 释放数据资源
     */
    public void tableDataManRelease() {
        // Afterward the stack list is null, so every method here that checks it for null returns
        // false or null; mTableData's own lists are dropped as well.
        if (mTableDataList != null) {//表格数据集合
            mTableDataList.clear();
            mTableDataList = null;
        }
        if (mTableData != null) {//表格成员数据资源释放
            mTableData.tableDataRelease();
        }
        mCurPos = -1;
    }
}
