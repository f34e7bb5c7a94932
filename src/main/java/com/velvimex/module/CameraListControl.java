/*
 * Keeps one shared instance that browses a VMS server's tree of control units, regions and
 * cameras, 20 items per SDK call, and turns each page into CameraListItemData rows for a list
 * view. mCurTableData holds the level being shown: its parent ID, its type (1 control unit, 2
 * region), the three fetched lists and a page/isEnd status for each kind. A click handler starts a
 * level and fetches control units, then regions, then cameras, moving to the next kind only once
 * the previous one has ended; handelLoadMore continues the same cascade one kind per call. Each
 * result is stored as a TableData snapshot in mTableDataMan, which getRootData, getPrevData and
 * getCurrentData read back into mCurTableData. init must supply the server address and session ID
 * before any fetch, and problems are reported through the optional callback.
 */
package com.velvimex.module;

import android.content.Context;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.TableData;
import com.velvimex.data.TableDataMan;
import com.velvimex.util.CLog;

import java.util.ArrayList;
import java.util.List;

public class CameraListControl {
	
	private static final String TAG = "CameraListControl";
	/**
	 * Created lazily by getInstace and shared by every caller.
	 */
	private static CameraListControl mCameraListControl = null;
	
	/**
	 * Reassigned from VMSNetSDK.getInstance() on every getInstace call, so a handle is set
	 * whenever the instance is obtained that way.
	 */
	private VMSNetSDK mVMSNetSDK;
	/**
	 * Page size for every paged request; a page that comes back with exactly this many items is
	 * taken to mean more may follow.
	 */
	private final int DATA_NUM_PER_ONCE = 20;
	/**
	 * Holds the TableData snapshots that the navigation getters and refresh/load-more updates work
	 * on.
	 */
	public TableDataMan mTableDataMan = new TableDataMan();
	/**
	 * Set by init and passed with the session ID in every SDK request.
	 */
	private String mServerAddress = null;
	private String mSessionID = null;
	
	/**
	 * Working state mutated by the fetchers; the handlers copy it into mTableDataMan after each
	 * fetch.
	 */
	private TableData mCurTableData = new TableData();
	
	/**
	 * Stays null until set, in which case getControlCallback reports nothing.
	 */
	private CameraListControlCallback mCameraListControlCallback = null;
	
	public interface CameraListControlCallback {
		/**
		 * msg is 1, 109 or 119 as chosen by getControlCallback; errorCode is the SDK or local code
		 * behind it.
		 */
		public void cameraListControlCallbackMessage(int msg, int errorCode);
	}
	
	public void setCameraListControlCallback(CameraListControlCallback cameraListControlCallback) {
		mCameraListControlCallback = cameraListControlCallback;
	}
	
	private CameraListControl() {}
	
	public static CameraListControl getInstace(Context context) {
		if (null == mCameraListControl) {
			mCameraListControl = new CameraListControl(); 
		}
		mCameraListControl.mVMSNetSDK = VMSNetSDK.getInstance();
		
		return mCameraListControl;
	}
	
	/**
	 * 初始化CameraListControl单例对象
	 * 
	 * @param servAddr 服务器地址
	 * @param sessionID sessionID
	 */
	public void init(String servAddr, String sessionID) {
		// A null address or session leaves the previous values and cached data untouched.
		if (null != servAddr && null != sessionID) {
			// Cached data is dropped when either value differs ignoring case; on the first call
			// mServerAddress is null, so equalsIgnoreCase returns false and the reset runs.
			if ((false == servAddr.equalsIgnoreCase(mServerAddress) || false == sessionID.equalsIgnoreCase(mSessionID))
								&& null != mCurTableData && null != mTableDataMan) {
				mCurTableData.clearListData();
				mTableDataMan.reset();
			}
			
			mServerAddress = servAddr;
			mSessionID = sessionID;
		}
	}
	
	/**
	 * 从控制器ID为ctrlUnitID的控制器获取摄像机列表
	 * 
	 * @param ctrlUnitID
	 * @param itemDataList ListView中的ItemList数据
	 * 	
	 * @return
	 */
	private int getCameraDataFromCtrlUnit(int ctrlUnitID, List<CameraListItemData> itemDataList) {
		// 100 is the code returned when a precondition below fails before any SDK call.
		int errorCode = 100;
		List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
		
		// Empty strings are rejected here as well as nulls, unlike in the other fetchers.
		if (null == mVMSNetSDK || null == mServerAddress || null == mSessionID 
				|| true == mServerAddress.equalsIgnoreCase("") || true == mSessionID.equalsIgnoreCase("")
				|| null == mCurTableData || null == mCurTableData.mCameraStatus) {
			return errorCode;
		}

		
		boolean ret = false;
		// Asks for page curPage of up to 20 cameras under the control unit, filled into
		// cameraList.
		ret = mVMSNetSDK.getCameraListFromCtrlUnit(mServerAddress, mSessionID, ctrlUnitID, 
				DATA_NUM_PER_ONCE, mCurTableData.mCameraStatus.curPage, cameraList);
		
		// ------------------------------------获取错误码-------------------------------//
		errorCode = mVMSNetSDK.getLastErrorCode();
		
		if (ret) {
			// -----------------------------更新UI---------------------------------//
			int recvSize = 0;
			if (null != cameraList) {
				recvSize = cameraList.size();
			}
			if (recvSize > 0) {
				// 添加数据到UI中，更新列表
				addDataToItemList(cameraList, itemDataList);

				// -----------------------------更新数据---------------------------------//				
				// 添加数据到列表mCameraList中
				mCurTableData.mCameraList.addAll(cameraList);	
				
				// Example: 20 cameras returned moves curPage from 1 to 2 with isEnd false; 7
				// returned sets isEnd. A total that is an exact multiple of 20 needs one more call
				// that comes back empty.
				if (recvSize == DATA_NUM_PER_ONCE) {
					// 返回数据已满一页，则将对应的控制器的摄像机页码加1，后续可获取下一页
					mCurTableData.mCameraStatus.curPage++;
					mCurTableData.mCameraStatus.isEnd = false;
				} else {
					// 已获取到最后一页
					mCurTableData.mCameraStatus.isEnd = true;
				}
				
				errorCode = 0;
			} else {
				// 没有数据
				mCurTableData.mCameraStatus.isEnd = true;
				// An empty page is reported as 160, which getControlCallback does not treat as an
				// error.
				errorCode = 160;
			}
		} else {
			// Only 160 or 161 end the list on failure; any other code leaves isEnd and curPage
			// alone, so the next load asks for the same page again.
			if (160 == errorCode
				|| 161 == errorCode) {
				mCurTableData.mCameraStatus.isEnd = true; 
				CLog.d(TAG,"getCameraDataFromCtrlUnit 11111 ：：mVMSNetSDK.getLastErrorCode() is "+errorCode);
			}
		}
		
		return errorCode;
	}
	
	/**
	 * Fetches one page of regions under a control unit into both itemDataList and
	 * mCurTableData.mRegionList; unlike the camera fetch, an empty page returns 0.
	 */
	private int getRegionDataFromCtrlUnit(int ctrlUnitID, List<CameraListItemData> itemDataList) {
		int errorCode = 100;
		boolean ret = false;
		List<RegionInfo> regionList = new ArrayList<RegionInfo>();
		
		if (null == mVMSNetSDK || null == mServerAddress || null == mSessionID 
				|| null == mCurTableData || null == mCurTableData.mRegionStatus) {
			return errorCode;
		}
			
		ret = mVMSNetSDK.getRegionListFromCtrlUnit(mServerAddress, mSessionID, ctrlUnitID, 
				DATA_NUM_PER_ONCE, mCurTableData.mRegionStatus.curPage, regionList);
		
		//---------------------------------获取错误码----------------//
		errorCode = mVMSNetSDK.getLastErrorCode();
		//---------------------------------获取错误码----------------//
		
		if (ret && regionList != null) {
			int recvSize = regionList.size();
			
			if (recvSize > 0) {
				// 添加数据到UI中，更新列表
				addDataToItemList(regionList, itemDataList);
				
				//-----------------------------更新数据---------------------------------//
				if (mCurTableData.mRegionList == null) {
					return 100;
				}
				mCurTableData.mRegionList.addAll(regionList);	
				
				if (mCurTableData.mRegionStatus == null) {
					return 100;
				}
				
				if (recvSize == DATA_NUM_PER_ONCE) {
					// 返回数据已满一页，则将对应的控制器的区域页码加1，后续可获取下一页
					mCurTableData.mRegionStatus.curPage++;
					mCurTableData.mRegionStatus.isEnd = false;
				} else {
					// 已获取到最后一页
					mCurTableData.mRegionStatus.isEnd = true;
				}
			} else {
				// 没有数据
				mCurTableData.mRegionStatus.isEnd = true;
			}
			
			// Reached for full, partial and empty pages alike.
			errorCode = 0;
		} else {
			if (160 == errorCode
					|| 161 == errorCode){
				mCurTableData.mRegionStatus.isEnd = true; 
				CLog.d(TAG,"getRegionListFromCtrlUnit 11111 ：：mVMSNetSDK.getLastErrorCode() is "+errorCode);
			}
		}
		
		return errorCode;
	}

	/**
	 * Fetches one page of child control units; on an older platform an ID of 0 is first replaced
	 * by the ID of the first unit the server lists.
	 */
	private int getCtrlUnitDataFromCtrlUnit(int ctrlUnitID, List<CameraListItemData> itemDataList) {
		int errorCode = 100;
		boolean ret = false;
			
		if (null == mVMSNetSDK) {
			return errorCode;
		}
		
		if (mVMSNetSDK.isPlatformNew() == false) {
			if (0 == ctrlUnitID) {
				// 旧平台下ID为0时，先取得第一个控制器的ID
				List<ControlUnitInfo> controlUnitList = new ArrayList<ControlUnitInfo>();
				// Parent 0, page size 1, page 1: asks for just the first top-level unit.
				ret = mVMSNetSDK.getControlUnitList(mServerAddress, mSessionID, 0, 1, 1, controlUnitList);
				if(ret && null != controlUnitList && controlUnitList.size() == 1) {
					ControlUnitInfo controlUnitInfo = controlUnitList.get(0);
					ctrlUnitID = controlUnitInfo.getControlUnitID();
					// Stored so the region and camera fetches in handleCtrlUnitItemClick, which
					// read mParentID, query the resolved unit instead of 0.
					mCurTableData.mParentID = ctrlUnitID;
				} else {
					CLog.e(TAG, "getCtrlUnitDataFromCtrlUnit 11111 "+"：：mVMSNetSDK.getLastErrorCode() is "+mVMSNetSDK.getLastErrorCode());
					errorCode = mVMSNetSDK.getLastErrorCode();
					// The handler's later check of mCtrlUnitStatus.isEnd decides whether regions
					// are still fetched after this early return.
					return errorCode;
				}
			}
		}
		
		List<ControlUnitInfo> controlUnitList = new ArrayList<ControlUnitInfo>();
		
		controlUnitList.clear();
		// Unlike the region and camera fetchers, there is no check here that the address or
		// session is set.
		ret = mVMSNetSDK.getControlUnitList(mServerAddress, mSessionID, ctrlUnitID, DATA_NUM_PER_ONCE, 
				mCurTableData.mCtrlUnitStatus.curPage, controlUnitList);
		
		//---------------------------------获取错误码----------------//
		errorCode = mVMSNetSDK.getLastErrorCode();
		//---------------------------------获取错误码----------------//
		if (ret && null != controlUnitList) {
			// An empty page is still a success here: it adds nothing, sets isEnd and returns 0.
			int recvSize = controlUnitList.size();
			
			// 添加数据到UI中，更新列表	
			addDataToItemList(controlUnitList, itemDataList);
			
			//-----------------------------更新数据---------------------------------//
			if (mCurTableData == null || mCurTableData.mCtrlUnitList == null) {
				return 100;
			}
			
			mCurTableData.mCtrlUnitList.addAll(controlUnitList);
			
			// Same paging rule as the other fetchers: exactly 20 items means another page may
			// exist.
			if (recvSize == DATA_NUM_PER_ONCE) {
				// 当前页码一共20条数据，则后续可获取下一页
				if (mCurTableData.mCtrlUnitStatus == null) {
					return 100;
				}
				mCurTableData.mCtrlUnitStatus.curPage++;
				mCurTableData.mCtrlUnitStatus.isEnd = false;
			} else {
				// 已获取到最后一页
				mCurTableData.mCtrlUnitStatus.isEnd = true;
			}
			
			errorCode = 0;
		} else {
			if (160 == errorCode
					|| 161 == errorCode) {
				// Lets the click handler move on to regions even though this fetch failed.
				mCurTableData.mCtrlUnitStatus.isEnd = true; 
				CLog.d(TAG, "getCtrlUnitDataFromCtrlUnit mVMSNetSDK.getLastErrorCode() is "+errorCode);
			}
		}
		
		return errorCode;
	}
	
	/**
	 * Stores a new TableData built from mCurTableData, with isRefresh passed on to
	 * TableDataMan.inputData; the result is false when no manager exists.
	 */
	private boolean saveCurPageData(boolean isRefresh) {
		boolean isInPutDataSuccess = false;
		if (mTableDataMan != null) {
			TableData data = new TableData(mCurTableData);
			isInPutDataSuccess = mTableDataMan.inputData(data, isRefresh);
		}
		if (!isInPutDataSuccess) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Converts SDK objects to list rows: dataType 1 for a control unit, 2 for a region, 3 for a
	 * camera, with the numeric ID turned into a string by appending "". A null input or output
	 * list adds nothing.
	 */
	private void addDataToItemList(List<?> dataList, List<CameraListItemData> itemList) {
		for (int i = 0; null != dataList && i < dataList.size() && null != itemList; ++i) {
			CameraListItemData data = new CameraListItemData();
			Object oj = dataList.get(i);
			if (oj instanceof ControlUnitInfo) {
				ControlUnitInfo ctrlUnitInfo = (ControlUnitInfo)oj;
				data.dataType = 1;
				data.id = ctrlUnitInfo.getControlUnitID() + "";
				CLog.d(TAG, "addDataToItemList() CONTROL_UNIT " + "i:" + i + " data.dataType:" + data.dataType);
				data.name = ctrlUnitInfo.getName();
			} else if (oj instanceof RegionInfo) {
				RegionInfo regionInfo = (RegionInfo)oj;
				data.dataType = 2;
				CLog.d(TAG, "addDataToItemList() REGION " + "i:" + i + " data.dataType:" + data.dataType);
				data.id = regionInfo.getRegionID() + "";
				data.name = regionInfo.getName();
			} else if (oj instanceof CameraInfo) {
				CameraInfo cameraInfo = (CameraInfo)oj;
				data.dataType = 3;
				CLog.d(TAG, "addDataToItemList() CAMERA " + "i:" + i + " data.dataType:" + data.dataType);
				data.id = cameraInfo.getId() + "";
				data.name = cameraInfo.getName();
				data.cameraType = cameraInfo.getType();
				data.isPTZControl = cameraInfo.isPTZControl();
				data.isOnLine = cameraInfo.isOnline();
				data.deviceID = cameraInfo.getDeviceID();
				data.recordPos = cameraInfo.getRecordPos();
				data.userCapability = cameraInfo.getUserCapability();
				data.acsIP = cameraInfo.getAcsIP();
				data.acsPort = cameraInfo.getAcsPort();
				data.cascadeFlag = cameraInfo.getCascadeFlag();
				data.collectedFlag = cameraInfo.getCollectedFlag();
				data.groupID = cameraInfo.getGroupID();
			} else {
				// An element of any other type stops the whole conversion; rows added before it
				// stay in itemList.
				return;
			}
			itemList.add(data);
		}
	}
	
	/**
	 * Fetches one page of cameras under a region with the same paging rule, but returns no code,
	 * so its errors never reach the callback.
	 */
	private void getCameraDataFromRegion(int regionID, List<CameraListItemData> itemDataList) {
		boolean ret = false;
		List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
		
		if (null == mVMSNetSDK || null == mServerAddress || null == mSessionID 
				|| null == mCurTableData || null == mCurTableData.mCameraStatus) {
			return;
		}
		
		ret = mVMSNetSDK.getCameraListFromRegion(mServerAddress, mSessionID, regionID, 
					DATA_NUM_PER_ONCE, mCurTableData.mCameraStatus.curPage, cameraList);
		if (ret && null != cameraList) {
			int recvSize = cameraList.size();
			
			if (recvSize > 0) {
				// 添加数据到UI中，更新列表
				addDataToItemList(cameraList, itemDataList);
				if (mCurTableData.mCameraList == null) {
					return;
				}
				mCurTableData.mCameraList.addAll(cameraList);
				
				if (recvSize == DATA_NUM_PER_ONCE) {
					// 返回数据已满一页，则将对应的区域的摄像机页码加1，后续可获取下一页
					mCurTableData.mCameraStatus.curPage++;
					mCurTableData.mCameraStatus.isEnd = false;
				} else {
					// 已获取到最后一页
					mCurTableData.mCameraStatus.isEnd = true;
				}
			} else {
				// 没有数据
				mCurTableData.mCameraStatus.isEnd = true;
			}
		} else {
			// Reads the SDK's last error code directly each time instead of keeping it in a
			// variable.
			if (160 == mVMSNetSDK.getLastErrorCode()
					|| 161 == mVMSNetSDK.getLastErrorCode()) {
				mCurTableData.mCameraStatus.isEnd = true; 
				CLog.d(TAG, "getCameraDataFromRegion 11111 ：：mVMSNetSDK.getLastErrorCode() is "+mVMSNetSDK.getLastErrorCode());
			}
		}
	}
	
	/**
	 * Fetches one page of sub-regions of a region; an empty page reports 160, as the camera fetch
	 * from a control unit does.
	 */
	private int getRegionDataFromRegion(int regionID, List<CameraListItemData> itemDataList) {
		boolean ret = false;
		List<RegionInfo> regionList = new ArrayList<RegionInfo>();
		// The 0 is replaced by the SDK code once the preconditions pass.
		int errorCode = 0;
		
		if (null == mServerAddress || null == mSessionID 
				|| null == mCurTableData || null == mCurTableData.mRegionStatus || mVMSNetSDK == null) {
			return 100;
		}
		
		ret = mVMSNetSDK.getRegionListFromRegion(mServerAddress, mSessionID, regionID, 
				DATA_NUM_PER_ONCE, mCurTableData.mRegionStatus.curPage, regionList);
		
		//---------------------------------获取错误码----------------//
		errorCode = mVMSNetSDK.getLastErrorCode();
		//---------------------------------获取错误码----------------//
		
		if (ret) {
			int recvSize = 0;
			if (null != regionList) {
				recvSize = regionList.size();
			}
			if (recvSize > 0) {
				// 添加数据到UI中，更新列表
				addDataToItemList(regionList, itemDataList);
				if (mCurTableData.mRegionList == null) {
					return 0;
				}
				mCurTableData.mRegionList.addAll(regionList);
				
				if (recvSize == DATA_NUM_PER_ONCE) {
					// 返回数据已满一页，则将对应的区域的区域页码加1，后续可获取下一页
					mCurTableData.mRegionStatus.curPage++;
					mCurTableData.mRegionStatus.isEnd = false;
				} else {
					// 已获取到最后一页
					mCurTableData.mRegionStatus.isEnd = true;
				}
				errorCode = 0;
			} else {
				// 没有数据
				mCurTableData.mRegionStatus.isEnd = true;
				errorCode = 160;
			}
		} else {
			if (160 == mVMSNetSDK.getLastErrorCode()
					|| 161 == mVMSNetSDK.getLastErrorCode()) {
				mCurTableData.mRegionStatus.isEnd = true; 
				CLog.d(TAG, "getRegionDataFromRegion 11111 ：：mVMSNetSDK.getLastErrorCode() is "+mVMSNetSDK.getLastErrorCode());
			}
		}
		return errorCode;
	}
	
	/**
	 * 点击某一个地址后，获取该地址下的摄像机列表和区域列表
	 *  
	 * @param ctrlUnitID 控制器ID
	 * @return 摄像机列表和区域列表
	 */
	public List<CameraListItemData> handleCtrlUnitItemClick(int ctrlUnitID, boolean isReflash) {
		// Locks the instance; handleRefresh calls this method while already holding the same lock,
		// which Java monitors allow.
		synchronized (this) {
			int errCode = 0;
			boolean ret = true;

			// A negative ID sends errCode 0 to the callback: 119 on refresh, nothing otherwise.
			if (ctrlUnitID < 0) {
				getControlCallback(errCode, isReflash);
				return null;
			}
			
			// Type 1 tells handleRefresh and handelLoadMore to use the control-unit fetchers.
			mCurTableData.mType = 1;
			mCurTableData.mParentID = ctrlUnitID;
			mCurTableData.clearListData();
			// Lists and paging are reset so the first page of every kind is requested.
			mCurTableData.resetStatus();
			
			List<CameraListItemData> itemDataList = new ArrayList<CameraListItemData>();	
			
			// 先从对应id的控制器获取下一级控制器列表
			errCode = getCtrlUnitDataFromCtrlUnit(ctrlUnitID, itemDataList);			
			
			CLog.d(TAG,"ctrlUnitID is "+ctrlUnitID+"itemDataList is " + itemDataList.size());
			
			// 如果控制器列表获取完，再获取区域列表
			if (mCurTableData.mCtrlUnitStatus.isEnd) {
				// 然后从对应id的控制获区域列表
				errCode = getRegionDataFromCtrlUnit(mCurTableData.mParentID, itemDataList);							
				CLog.d(TAG,"!!!!!!ctrlUnitID IS "+ctrlUnitID+"itemDataList IS "+ itemDataList.size());
				
				// 如果区域列表获取完，再获取摄像机列表
				if (mCurTableData.mRegionStatus.isEnd) {
					// 从对应id的控制器获取摄像机列表
					errCode = getCameraDataFromCtrlUnit(mCurTableData.mParentID, itemDataList);
					
					// 如果摄像机列表获取完，则表示当前控制器下所有数据获取完
					if (mCurTableData.mCameraStatus.isEnd) {
						mCurTableData.mIsAllDataLoadFinish = true;
					}
				}
			}
			
			// 保存当前页的数据
			ret = saveCurPageData(isReflash);
			// A failed save returns null without notifying the callback.
			if (false == ret) {
				// 保存当前页数据失败
				return null;
			}
			
			// 没有获取到数据的情况
			if (null == itemDataList || itemDataList.size() <= 0) {
				getControlCallback(errCode, isReflash);
			}
			
			return itemDataList;
		}
	}
	
	/**
	 * 点击某一个区域后，获取该区域下的摄像机列表和区域列表
	 * 
	 * @param regionID 
	 * @return 摄像机列表和区域列表
	 */
	public List<CameraListItemData> handleRegionItemClick(int regionID, boolean isReflash) {
		synchronized (this) {
			// A negative ID returns null with no callback, unlike the control-unit handler.
			if (regionID < 0) {
				return null;
			}
			
			mCurTableData.mType = 2;
			mCurTableData.mParentID = regionID;
			mCurTableData.clearListData();
			mCurTableData.resetStatus();
			// Control units never sit under a region, so their status is marked ended and
			// handelLoadMore goes straight to regions.
			mCurTableData.mCtrlUnitStatus.curPage = 1;
			mCurTableData.mCtrlUnitStatus.isEnd = true;
			
			List<CameraListItemData> itemDataList = new ArrayList<CameraListItemData>();	
			
			// 先从对应ID的区域中获取区域列表
			int errorCode = getRegionDataFromRegion(regionID, itemDataList);
			
			// 如果区域列表获取完，再获取摄像机列表
			if (mCurTableData.mRegionStatus.isEnd) {
				getCameraDataFromRegion(regionID, itemDataList);
				
				// 如果区域列表和摄像机列表都获取完，则表示当前区域下所有数据获取完
				if (mCurTableData.mCameraStatus.isEnd) {
					mCurTableData.mIsAllDataLoadFinish = true;
				}
			}
			
			// 保存当前页的数据
			boolean ret = saveCurPageData(isReflash);
			if (false == ret) {
				// 保存当前页数据失败
				return null;
			}
			
			// 没有获取到数据的情况
			if (null == itemDataList || itemDataList.size() <= 0) {
				getControlCallback(errorCode, isReflash);
			}

			return itemDataList;
		}
	}
	
	/**
	 * Reloads the current level from page 1 by calling the matching click handler with the stored
	 * parent, then replaces the snapshot at the current position. A type other than 1 or 2 returns
	 * null.
	 */
	public List<CameraListItemData> handleRefresh(boolean isReflash) {
		synchronized (this) {
			// The called handler clears and resets again, so this mainly matters when no handler
			// runs.
			mCurTableData.clearListData();
			mCurTableData.resetStatus();
			
			List<CameraListItemData> itemDataList = null;
			if (mCurTableData.mType == 1) {
				itemDataList = handleCtrlUnitItemClick(mCurTableData.mParentID, isReflash);
			} else if (mCurTableData.mType == 2) {
				itemDataList = handleRegionItemClick(mCurTableData.mParentID, isReflash);
			}
			if (null != itemDataList && itemDataList.size() > 0) {
				TableData data = new TableData(mCurTableData);
				mTableDataMan.updateCurPosData(data);
			}
			return itemDataList;
		}
	}
	
	/**
	 * 获取收藏夹摄像机列表
	 * 
	 * @return 收藏夹摄像机列表
	 */
	public List<CameraListItemData> getFavorityCameraList() {
		List<CameraListItemData> listItem;
		if (null != this.mVMSNetSDK) {
			int curPage = 1;
			boolean rej = false;
			List<CameraInfo> tempCameraList = new ArrayList<CameraInfo>();
			List<CameraInfo> list = new ArrayList<CameraInfo>();
			listItem = new ArrayList<CameraListItemData>();
			
			// Example: 45 favourites give pages of 20, 20 and 5, so three calls, and the 5-item
			// page ends the loop.
			while (true) {
				tempCameraList.clear();
				rej = this.mVMSNetSDK
						.getCollectedCameraList(this.mServerAddress,
								this.mSessionID, 20, curPage, tempCameraList);
				// 只有第一页请求失败时才返回null
				if (!rej && 1 == curPage) {
					return null;
				}
				++curPage;
				list.addAll(tempCameraList);
				// Fewer than 20 items ends the loop.
				if (tempCameraList.size() <= 19) {
					break;
				}
			}
			// Uses neither mCurTableData nor mTableDataMan, so favourites do not change the
			// browsing state.
			for (int i = 0; i < list.size(); ++i) {
				CameraListItemData temp = new CameraListItemData();
				temp.acsIP = list.get(i).getAcsIP();
				temp.acsPort = list.get(i).getAcsPort();
				temp.cameraType = list.get(i).getType();
				temp.channelNo = list.get(i).getChannelNo();
				temp.dataType = 3;
				CLog.d(TAG, "getFavorityCameraList() " + "data.dataType:" + temp.dataType);
				temp.deviceID = list.get(i).getDeviceID();
				temp.isOnLine = list.get(i).isOnline();
				temp.isPTZControl = list.get(i).isPTZControl();
				temp.name = list.get(i).getName();
				temp.groupID = list.get(i).getGroupID();
				temp.cascadeFlag = list.get(i).getCascadeFlag();
				temp.collectedFlag = list.get(i).getCollectedFlag();
				temp.recordPos = list.get(i).getRecordPos();
				temp.userCapability = list.get(i).getUserCapability();
				// Unlike addDataToItemList, the ID is assigned from getId() directly, and
				// channelNo is filled in here.
				temp.id = list.get(i).getId();
				listItem.add(temp);
			}
			return listItem;

		} else {
			return null;
		}
	}
	
	/**
	 * 点击加载更多时，获取摄像机列表或者区域列表
	 */
	public List<CameraListItemData> handelLoadMore() {
		// Continues the same order as the click handlers but fetches at most one kind per call.
		synchronized (this) {
			List<CameraListItemData> itemDataList = new ArrayList<CameraListItemData>();
			
			// At region level this status was set ended by handleRegionItemClick, so that branch
			// is skipped there.
			if (!mCurTableData.mCtrlUnitStatus.isEnd) {
				if (mCurTableData.mType == 1) {
					getCtrlUnitDataFromCtrlUnit(mCurTableData.mParentID, itemDataList);
				}
			} else if (!mCurTableData.mRegionStatus.isEnd) {
				// A type other than 1 or 2 fetches nothing, and the method returns null.
				if (mCurTableData.mType == 1) {
					getRegionDataFromCtrlUnit(mCurTableData.mParentID, itemDataList);	
				} else if (mCurTableData.mType == 2) {
					getRegionDataFromRegion(mCurTableData.mParentID, itemDataList);
				}
			} else if(!mCurTableData.mCameraStatus.isEnd) {
				if (mCurTableData.mType == 1) {
					getCameraDataFromCtrlUnit(mCurTableData.mParentID, itemDataList);	
				} else if (mCurTableData.mType == 2) {
					getCameraDataFromRegion(mCurTableData.mParentID, itemDataList);
				}
			} else {
				// 所有数据加载完毕
				mCurTableData.mIsAllDataLoadFinish = true;
			}
			
			// An empty fetch returns null and leaves the stored snapshot unchanged.
			if (itemDataList.size() > 0) {
				TableData data = new TableData(mCurTableData);
				mTableDataMan.updateCurPosData(data);
			} else {
				itemDataList = null;
			}
			
			return itemDataList;
		}
	}
	
	/**
	 * 获取根目录数据
	 * 
	 * @return 根目录数据
	 */
	public List<CameraListItemData> getRootData() {
		List<CameraListItemData> itemList = null;
		// Returns null when no manager exists or when it has no root snapshot.
		if (null == mTableDataMan) {
			return null;
		}
		itemList = new ArrayList<CameraListItemData>();
		
		TableData data = mTableDataMan.getRootData();
		if (null == data) {
			return null;
		}
		addDataToItemList(data.mCtrlUnitList, itemList);
		addDataToItemList(data.mRegionList, itemList);
		addDataToItemList(data.mCameraList, itemList);
		
		// Makes the root snapshot current so later load-more or refresh calls continue from it.
		mCurTableData.setData(data);
		
		return itemList;
	}
	
	/**
	 * 获取当前数据
	 * 
	 * @return 当前数据
	 */
	public List<CameraListItemData> getCurData() {
		// Rebuilds the rows from the working state without reading mTableDataMan.
		List<CameraListItemData> list = null;
		if (null != mCurTableData) {
			list = new ArrayList<CameraListItemData>();
			addDataToItemList(mCurTableData.mCtrlUnitList, list);
			addDataToItemList(mCurTableData.mRegionList, list);
			addDataToItemList(mCurTableData.mCameraList, list);
		}
		return list;
	}
	
	/**
	 * 获取前一页数据
	 * 
	 * @return 前一页数据
	 */
	public List<CameraListItemData> getPrevData() {
		List<CameraListItemData> itemList = null;
		if (null == mTableDataMan) {
			return null;
		}
		itemList = new ArrayList<CameraListItemData>();
		
		// Takes the snapshot returned by getPreviewData and makes it the working state, as
		// getRootData does.
		TableData data = mTableDataMan.getPreviewData();
		if (null == data) {
			return null;
		}
		addDataToItemList(data.mCtrlUnitList, itemList);
		addDataToItemList(data.mRegionList, itemList);
		addDataToItemList(data.mCameraList, itemList);
		
		mCurTableData.setData(data);
		
		return itemList;
	}
	
	/**
	 * 获取当前页数据
	 * 
	 * @return 当前页数据
	 */
	public List<CameraListItemData> getCurrentData() {
		List<CameraListItemData> itemList = null;
		if (null == mTableDataMan) {
			return null;
		}
		itemList = new ArrayList<CameraListItemData>();
		
		// Like getPrevData but takes the snapshot that getCurrentData returns.
		TableData data = mTableDataMan.getCurrentData();
		if (null == data) {
			return null;
		}
		addDataToItemList(data.mCtrlUnitList, itemList);
		addDataToItemList(data.mRegionList, itemList);
		addDataToItemList(data.mCameraList, itemList);
		
		mCurTableData.setData(data);
		
		return itemList;
	}
	
	/**
	 * Refresh always sends a message: 109 when errCode is neither 0 nor 160, 119 otherwise. A
	 * normal load sends 1 only in that error case. Example: a refresh that ends on an empty page
	 * (160) sends 119 with 160.
	 */
	private void getControlCallback(int errCode, boolean isReflash) {
		if (mCameraListControlCallback == null) {
			return;
		}
		if (isReflash) {
			if (errCode != 0 && errCode != 160) {
				mCameraListControlCallback.cameraListControlCallbackMessage(109, errCode);
			} else {
				mCameraListControlCallback.cameraListControlCallbackMessage(119, errCode);	
			}
		} else {
			if (errCode != 0 && errCode != 160) {
				mCameraListControlCallback.cameraListControlCallbackMessage(1, errCode);
			}
		}
	}
	
	/**
	 * 是否有当前数据
	 * 
	 * @return true：有当前数据，false：无当前数据
	 */
	public boolean hasCurData() {
		if (null == mCurTableData) {
			return false;
		} else {
			// The lists are read without null checks, so they must exist when mCurTableData does.
			int size = mCurTableData.mCtrlUnitList.size();
			if (size <= 0) {
				// True when any of the three lists has at least one item.
				if (mCurTableData.mRegionList.size() <= 0 && mCurTableData.mCameraList.size() <= 0) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	public boolean hasData() {
		if (null == mTableDataMan) {
			return false;
		}
		return mTableDataMan.hasDataInList();	
	}
	
	/**
	 * 当前数据是否已全部加载完毕
	 * 
	 * @return true：所有数据加载完毕
	 */
	public boolean isAllDataLoadFinish() {
		// Set only by the click handlers and handelLoadMore once all three kinds have ended.
		return mCurTableData.mIsAllDataLoadFinish;
	}
	
	/**
	 * 释放数据
	 */
	public void releaseData(){
		// Clears the stored snapshots through TableDataMan; mCurTableData is not touched here.
		if(mTableDataMan != null){
			mTableDataMan.tableDataManRelease();
		}
	}
}
