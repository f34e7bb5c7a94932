/*
 * Keeps a history of TableData pages in a list, with the cursor mCurPos marking the current entry.
 * inputData pushes a page, or replaces the top one when refreshing. getPreviewData steps back one
 * level, dropping the top entry. getRootData trims the list back to its first entry, and
 * updateCurPosData swaps the entry at the cursor in place. reset and tableDataManRelease empty the
 * list and set the cursor back to -1; the latter also releases the separate mTableData object.
 */
package com.velvimex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: TableDataMan
 */
public class TableDataMan {
    @SuppressWarnings("unused")
    private static final String TAG = "TableDataMan";

    /**
     * Index 0 is the root page and the last index is the newest page pushed by inputData.
     */
    private List<TableData> mTableDataList = new ArrayList<TableData>();
    /**
     * -1 means no current entry; it is public, so callers can read or move it directly.
     */
    public int mCurPos = -1;

    private TableData mTableData = new TableData();

    public TableData getRootData() {
        if (this.mTableDataList == null || this.mTableDataList.size() <= 0) {
            return null;
        }
        // Removing from the end keeps earlier indices stable. With size 4 this removes indices 3,
        // 2 and 1, leaving only the root at index 0.
        mCurPos = 0;
        for (int i = this.mTableDataList.size() - 1; i > 0; i--) {
            this.mTableDataList.remove(i);
        }
        return this.mTableDataList.get(mCurPos);
    }

    public TableData getPreviewData() {
        if (null == this.mTableDataList || mCurPos < 0 || mCurPos > this.mTableDataList.size()) {
            return null;
        }

        // The top entry is dropped only when the cursor sits on it. With size 3 and cursor 2,
        // index 2 is removed, the cursor becomes 1 and entry 1 is returned. With a single entry,
        // the list empties, the cursor becomes -1 and null is returned.
        if (this.mTableDataList.size() == mCurPos + 1) {
            this.mTableDataList.remove(mCurPos);
        }

        --mCurPos;

        if (mCurPos < 0 || mCurPos >= this.mTableDataList.size()) {
            return null;
        }

        return this.mTableDataList.get(mCurPos);
    }

    // 获取当前需要加载的数据
    public TableData getCurrentData() {

        if (null == this.mTableDataList || mCurPos < 0 || mCurPos > this.mTableDataList.size()) {
            return null;
        }
        return this.mTableDataList.get(mCurPos);
    }

    public boolean inputData(TableData tableData, boolean isRefresh) {
        boolean bSuccess = false;
        if (null != tableData && null != mTableDataList) {
            // A refresh removes the last entry and adds the new one. When the list is not empty,
            // the cursor drops and then rises, so it ends where it was. With size 2 and cursor 1,
            // it becomes size 1 and cursor 0, then size 2 and cursor 1.
            if (isRefresh) {
                if (mTableDataList.size() > 0) {
                    mTableDataList.remove(mTableDataList.size() - 1);
                    --mCurPos;
                }

                mTableDataList.add(tableData);
                mCurPos++;
                bSuccess = true;
            } else {
                mTableDataList.add(tableData);
                mCurPos++;
                bSuccess = true;
            }

        }
        return bSuccess;
    }

    public boolean updateCurPosData(TableData tableData) {
        boolean bSuccess = false;
        if (null != mTableDataList && mCurPos >= 0 && mCurPos < mTableDataList.size()) {
            // Removing and then inserting at the same index keeps the list size and the order of
            // the other entries.
            mTableDataList.remove(mCurPos);
            mTableDataList.add(mCurPos, tableData);
            bSuccess = true;
        }
        return bSuccess;
    }

    public boolean hasDataInList() {
        if (null == mTableDataList) {
            return false;
        }

        int size = mTableDataList.size();
        if (size > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void reset() {
        if (null != mTableDataList)
            mTableDataList.clear();
        mCurPos = -1;
    }

    public void tableDataManRelease() {
        if (null != mTableDataList) {
            mTableDataList.clear();
        }
        if (null != mTableData) {
            mTableData.tableDataRelease();
        }
        mCurPos = -1;
    }

}
