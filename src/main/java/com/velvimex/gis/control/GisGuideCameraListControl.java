/*
 * Pages a tree of control units, regions and cameras out of the VMSNetSDK for a browsing list,
 * turning each SDK record into a CameraListItemData. One shared GisGuideTableData, mCurTableData,
 * holds the level being browsed: its parent id and type, the children loaded so far, and a
 * page/end status for each kind. Loading goes control units first, then regions, then cameras, and
 * moves to the next kind only once the one before is marked ended. Each finished level is handed
 * to mTableDataMan, and the navigation getters read entries back from it and restore them into
 * mCurTableData. init must set the server address and session before anything loads, and failures
 * reach the registered callback as a command id plus the SDK error code.
 */
package com.velvimex.gis.control;

import android.content.Context;
import android.util.Log;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.data.CameraListItemData;
import com.velvimex.util.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Obtained only through getInstace, which keeps one instance in a static field. The click, refresh
 * and load-more entry points lock on that instance, so they do not interleave on mCurTableData.
 */
public class GisGuideCameraListControl {

	private static final String TAG = "CameraListControl";

	/**
	 * getControlCallback picks cmdID from 119, 109 or 1, and errId carries the SDK error code that
	 * led to the message.
	 */
	public interface GisGuideCameraListControlCallback {
		public void gisGuideCameraListControlCallbackMessage(int cmdID,
				int errId);
	}

	/**
	 * Keeps the saved levels that getRootData, getPrevData and getCurrentData read back. init
	 * clears it when the server or session changes, and resetIndex clears it on demand.
	 */
	public GisGuideTableDataMan mTableDataMan = new GisGuideTableDataMan();

	private VMSNetSDK mVMSNetSDK = null;
	/**
	 * Created on the first getInstace call. The constructor does not keep the Context, so the
	 * Context passed on later calls has no effect.
	 */
	private static GisGuideCameraListControl mCameraListControl = null;
	private String mServerAddress = null;
	private String mSessionID = null;
	/**
	 * Its status objects decide which SDK list is asked for next and at which page, and the fetch
	 * methods append each page to its lists.
	 */
	private GisGuideTableData mCurTableData = new GisGuideTableData();

	/**
	 * Page size for every SDK list call. A page that comes back with exactly this many entries is
	 * taken to mean more may follow.
	 */
	private final int DATA_NUM_PER_ONCE = 20;

	private GisGuideCameraListControlCallback mCameraListControlCallback = null;

	public void setGisGuideCameraListControlCallback(
			GisGuideCameraListControlCallback callback) {
		mCameraListControlCallback = callback;
	}

	public static GisGuideCameraListControl getInstace(Context context) {
		if (mCameraListControl == null) {
			mCameraListControl = new GisGuideCameraListControl(context);
		}
		return mCameraListControl;
	}

	private GisGuideCameraListControl(Context context) {
		mVMSNetSDK = VMSNetSDK.getInstance();
	}

	/**
	 * 初始化
	 * 
	 * @param servAddr
	 *            : 服务器地址，IP或者域名。
	 * @param sessionID
	 *            : 用户身份唯一标识。
	 */
	public void init(String servAddr, String sessionID) {
		// When both arguments are non-null and either differs, ignoring case, from the stored
		// value, the cached level and the manager are cleared so lists from another server or
		// session are not mixed in. On the first call the stored values are null, equalsIgnoreCase
		// returns false, and the clear runs. A null argument leaves everything as it was.
		if (servAddr != null && sessionID != null) {
			if (!servAddr.equalsIgnoreCase(mServerAddress)
					|| !sessionID.equalsIgnoreCase(mSessionID)) {
				if (mCurTableData != null && mTableDataMan != null) {
					mCurTableData.clearListData();
					mTableDataMan.reset();
				}
			}
			mServerAddress = servAddr;
			mSessionID = sessionID;
		}

	}

	/**
	 * Fetches the page of cameras given by mCameraStatus.curPage and returns 0 on success, the
	 * SDK's last error on failure, or 100 when a precondition fails, including an empty address or
	 * session. For example, with curPage 1, receiving 20 cameras moves curPage to 2 and leaves
	 * isEnd false; receiving 7 sets isEnd and leaves curPage at 1.
	 */
	private int getCameraDataFromCtrlUnit(int ctrlUnitID,
			List<CameraListItemData> itemDataList) {
		List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
		int errorCode = 100;
		if (mVMSNetSDK != null && mServerAddress != null && mSessionID != null
				&& !mServerAddress.equals("") && !mSessionID.equals("")
				&& mCurTableData != null && mCurTableData.mCameraStatus != null) {

			boolean ret = mVMSNetSDK.getCameraListFromCtrlUnit(mServerAddress,
					mSessionID, ctrlUnitID, DATA_NUM_PER_ONCE,
					mCurTableData.mCameraStatus.curPage, cameraList);
			// Read straight after the call, before any other SDK call can replace it. A successful
			// call overwrites it with 0 further down.
			errorCode = mVMSNetSDK.getLastErrorCode();
			if (ret && cameraList != null) {
				int receivedSize = cameraList.size();
				if (receivedSize > 0) {
					addDataToItemList(cameraList, itemDataList);

					mCurTableData.mCameraList.addAll(cameraList);

					if (receivedSize == DATA_NUM_PER_ONCE) {
						mCurTableData.mCameraStatus.curPage++;
						mCurTableData.mCameraStatus.isEnd = false;
					} else {
						mCurTableData.mCameraStatus.isEnd = true;
					}
				} else {
					mCurTableData.mCameraStatus.isEnd = true;
				}
				
				errorCode = 0;

			} else {
				// Only error codes 160 and 161 end this list. Any other failure leaves isEnd
				// false, so the next load-more asks for the same page again.
				if (160 == errorCode || 161 == errorCode) {
					mCurTableData.mCameraStatus.isEnd = true;
					Log.e(TAG, "getCameraDataFromCtrlUnit 11111 ：：mVMSNetSDK.getLastErrorCode() is " + errorCode);
				}
			}
		}
		return errorCode;
	}

	/**
	 * Same paging scheme as the camera fetch, but for regions. Unlike the camera fetch, an empty
	 * address or session is not rejected here.
	 */
	private int getRegionDataFromCtrlUnit(int ctrlUnitID,
			List<CameraListItemData> itemDataList) {
		List<RegionInfo> regionList = new ArrayList<RegionInfo>();

		int errorCode = 100;

		if (mVMSNetSDK != null && mServerAddress != null && mSessionID != null
				&& mCurTableData != null && mCurTableData.mRegionStatus != null) {

			boolean ret = mVMSNetSDK.getRegionListFromCtrlUnit(mServerAddress,
					mSessionID, ctrlUnitID, DATA_NUM_PER_ONCE,
					mCurTableData.mRegionStatus.curPage, regionList);
			errorCode = mVMSNetSDK.getLastErrorCode();
			if (ret && regionList != null) {
				int recvSize = regionList.size();
				if (recvSize > 0) {
					addDataToItemList(regionList, itemDataList);
					if (null == mCurTableData.mRegionList) {
						return 100;
					}
					mCurTableData.mRegionList.addAll(regionList);
					if (null == mCurTableData.mRegionStatus) {
						return 100;
					}
					if (recvSize == DATA_NUM_PER_ONCE) {
						mCurTableData.mRegionStatus.curPage++;
						mCurTableData.mRegionStatus.isEnd = false;
					} else {
						mCurTableData.mRegionStatus.isEnd = true;
					}
				} else {
					mCurTableData.mRegionStatus.isEnd = true;
				}
				errorCode = 0;

			} else {
				if (160 == errorCode || 161 == errorCode) {
					mCurTableData.mRegionStatus.isEnd = true;
					Log.e(TAG, "getRegionListFromCtrlUnit 11111 ：：mVMSNetSDK.getLastErrorCode() is " + errorCode);
				}
			}
		}
		return errorCode;
	}

	private int getCtrlUnitDataFromCtrlUnit(int ctrlUnitID,
			List<CameraListItemData> itemDataList) {
		
		int errorCode;
		// 旧平台下需先获取根控制中心ID
		if (!mVMSNetSDK.isPlatformNew() && ctrlUnitID == 0) {
			// On the old platform with id 0, asks for page 1 with a page size of 1 to learn the
			// root control centre's id. Anything other than exactly one result returns the SDK's
			// last error, and nothing is loaded.
			List<ControlUnitInfo> controlUnitList = new ArrayList<ControlUnitInfo>();

			if (null == mVMSNetSDK) {
				return 100;
			}

			boolean ret = mVMSNetSDK.getControlUnitList(mServerAddress,
					mSessionID, 0, 1, 1, controlUnitList);
			if (!ret || controlUnitList == null
					|| controlUnitList.size() != 1) {
				Log.e(TAG, "getCtrlUnitDataFromCtrlUnit 11111 ：：mVMSNetSDK.getLastErrorCode() is " + mVMSNetSDK.getLastErrorCode());
				errorCode = mVMSNetSDK.getLastErrorCode();
				return errorCode;
			}

			ControlUnitInfo ctrlUnitInfo = controlUnitList.get(0);
			ctrlUnitID = ctrlUnitInfo.getControlUnitID();
			// Storing the real root id matters because handleCtrlUnitItemClick and handelLoadMore
			// pass mParentID, not the original 0, to the region and camera fetches.
			mCurTableData.mParentID = ctrlUnitID;
		}

		List<ControlUnitInfo> controlUnitList = new ArrayList<ControlUnitInfo>();

		controlUnitList.clear();
		boolean ret = mVMSNetSDK.getControlUnitList(mServerAddress, mSessionID,
				ctrlUnitID, DATA_NUM_PER_ONCE,
				mCurTableData.mCtrlUnitStatus.curPage, controlUnitList);
		errorCode = mVMSNetSDK.getLastErrorCode();
		// There is no empty-page branch as in the other fetches: zero entries still count as
		// success, and because 0 is not 20 the control-unit list is marked ended.
		if (ret && controlUnitList != null) {
			int recvSize = controlUnitList.size();

			addDataToItemList(controlUnitList, itemDataList);
			if (mCurTableData == null || mCurTableData.mCtrlUnitList == null) {
				return 100;
			}
			mCurTableData.mCtrlUnitList.addAll(controlUnitList);

			if (recvSize == DATA_NUM_PER_ONCE) {
				if(null == mCurTableData.mCtrlUnitStatus) {
					return 100;
				}
				mCurTableData.mCtrlUnitStatus.curPage++;
				mCurTableData.mCtrlUnitStatus.isEnd = false;
			} else {
				mCurTableData.mCtrlUnitStatus.isEnd = true;
			}
			errorCode = 0;

		} else {
			if (160 == errorCode || 161 == errorCode) {
				mCurTableData.mCtrlUnitStatus.isEnd = true;
				CLog.d(TAG, "getCtrlUnitDataFromCtrlUnit mVMSNetSDK.getLastErrorCode() is " + errorCode);
			}
		}

		return errorCode;
	}

	/**
	 * Hands the manager a new GisGuideTableData built from mCurTableData rather than mCurTableData
	 * itself. isRefresh is passed through to inputData, and the result is true only when inputData
	 * reports success.
	 */
	private boolean saveCurPageData(boolean isRefresh) {
		boolean ret = false;
		if (mTableDataMan != null) {
			GisGuideTableData data = new GisGuideTableData(mCurTableData);
			boolean isInPutDataSuccess = mTableDataMan.inputData(data,
					isRefresh);

			if (isInPutDataSuccess == true) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Maps each element by its runtime type: dataType 1 for control units, 2 for regions, 3 for
	 * cameras. Numeric ids become strings by concatenation with "". An element of any other type
	 * ends the method at once, and items added before it stay in itemList.
	 */
	private void addDataToItemList(List<?> cameraList,
			List<CameraListItemData> itemList) {
		if (cameraList != null && cameraList.size() > 0 && itemList != null) {
			for (int i = 0; i < cameraList.size(); i++) {
				CameraListItemData data = new CameraListItemData();

				Object obj = cameraList.get(i);
				if (obj instanceof ControlUnitInfo) {
					ControlUnitInfo ctrlUnitInfo = (ControlUnitInfo) obj;
					data.dataType = 1;
					CLog.d(TAG, "addDataToItemList() CONTROL_UNIT data.dataType:" + data.dataType);
					data.id = "" + ctrlUnitInfo.getControlUnitID();
					data.name = ctrlUnitInfo.getName();
				} else if (obj instanceof RegionInfo) {
					RegionInfo regionInfo = (RegionInfo) obj;
					data.dataType = 2;
					CLog.d(TAG, "addDataToItemList() REGION data.dataType:" + data.dataType);
					data.id = "" + regionInfo.getRegionID();
					data.name = regionInfo.getName();
				} else if (obj instanceof CameraInfo) {
					CameraInfo cameraInfo = (CameraInfo) obj;
					data.dataType = 3;
					CLog.d(TAG, "addDataToItemList() CAMERA data.dataType:" + data.dataType);
					data.id = "" + cameraInfo.getId();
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
					return;
				}

				itemList.add(data);
			}
		}

	}

	/**
	 * Region counterpart of getCameraDataFromCtrlUnit, with the same results and the same rules
	 * for curPage and isEnd. It also returns 100 when mCameraList is null after a page has been
	 * received.
	 */
	private int getCameraDataFromRegion(int regionID,
			List<CameraListItemData> itemDataList) {
		List<CameraInfo> cameraList = new ArrayList<CameraInfo>();

		int errorCode = 100;
		if (mVMSNetSDK != null && mServerAddress != null && mSessionID != null
				&& mCurTableData != null && mCurTableData.mCameraStatus != null) {
			boolean ret = mVMSNetSDK.getCameraListFromRegion(mServerAddress,
					mSessionID, regionID, DATA_NUM_PER_ONCE,
					mCurTableData.mCameraStatus.curPage, cameraList);
			errorCode = mVMSNetSDK.getLastErrorCode();
			if (ret && cameraList != null) {
				int recvSize = cameraList.size();
				if (recvSize > 0) {
					addDataToItemList(cameraList, itemDataList);

					if(null == mCurTableData.mCameraList) {
						return 100;
					}
					mCurTableData.mCameraList.addAll(cameraList);

					if (recvSize == DATA_NUM_PER_ONCE) {
						mCurTableData.mCameraStatus.curPage++;
						mCurTableData.mCameraStatus.isEnd = false;
					} else {
						mCurTableData.mCameraStatus.isEnd = true;
					}

				} else {
					mCurTableData.mCameraStatus.isEnd = true;
				}
				errorCode = 0;
			} else {
				if (160 == errorCode || 161 == errorCode) {
					mCurTableData.mCameraStatus.isEnd = true;
					Log.e(TAG, "getCameraDataFromRegion 11111 ：：mVMSNetSDK.getLastErrorCode() is " + errorCode);
				}
			}
		}
		return errorCode;
	}

	/**
	 * Region-in-region fetch, with the same paging and error rules as getRegionDataFromCtrlUnit.
	 */
	private int getRegionDataFromRegion(int regionID,
			List<CameraListItemData> itemDataList) {

		List<RegionInfo> regionList = new ArrayList<RegionInfo>();

		int errorCode = 100;

		if (mServerAddress != null && mSessionID != null
				&& mCurTableData != null && mCurTableData.mRegionStatus != null && mVMSNetSDK != null) {

			boolean ret = mVMSNetSDK.getRegionListFromRegion(mServerAddress,
					mSessionID, regionID, DATA_NUM_PER_ONCE,
					mCurTableData.mRegionStatus.curPage, regionList);
			errorCode = mVMSNetSDK.getLastErrorCode();
			if (ret && regionList != null) {
				int recvSize = regionList.size();
				if (recvSize > 0) {

					addDataToItemList(regionList, itemDataList);

					if (null == mCurTableData.mRegionList) {
						return 100;
					}
					mCurTableData.mRegionList.addAll(regionList);

					if (recvSize == DATA_NUM_PER_ONCE) {
						mCurTableData.mRegionStatus.curPage++;
						mCurTableData.mRegionStatus.isEnd = false;
					} else {
						mCurTableData.mRegionStatus.isEnd = true;
					}
				} else {
					mCurTableData.mRegionStatus.isEnd = true;
				}
				errorCode = 0;
			} else {
				if (160 == errorCode || 161 == errorCode) {
					mCurTableData.mRegionStatus.isEnd = true;
					Log.e(TAG, "getRegionDataFromRegion 11111 ：：mVMSNetSDK.getLastErrorCode() is " + errorCode);
				}
			}
		}
		return errorCode;
	}

	/**
	 * A negative id reports error 0 through the callback and returns null. Otherwise it resets the
	 * level and fills the kinds in order, asking for regions only once control units have ended,
	 * and for cameras only once regions have. For example, a first page of 20 control units leaves
	 * that list open, so regions and cameras wait for handelLoadMore.
	 */
	public List<CameraListItemData> handleCtrlUnitItemClick(int ctrlUnitID, boolean isRefresh) {
		
		synchronized (this) {
			List<CameraListItemData> itemDataList = null;

			int errorCode = 0;
			
			if (ctrlUnitID < 0) {	
				getControlCallback(errorCode, isRefresh);
				return null;
			}

			mCurTableData.mType = 1;
			mCurTableData.mParentID = ctrlUnitID;
			mCurTableData.clearListData();
			mCurTableData.resetStatus();

			boolean ret = false;
			itemDataList = new ArrayList<CameraListItemData>();
			if (itemDataList != null) {
				errorCode = getCtrlUnitDataFromCtrlUnit(ctrlUnitID, itemDataList);
				if (mCurTableData.mCtrlUnitStatus.isEnd) {
					errorCode = getRegionDataFromCtrlUnit(mCurTableData.mParentID, itemDataList);
					if (mCurTableData.mRegionStatus.isEnd) {
						errorCode = getCameraDataFromCtrlUnit(mCurTableData.mParentID, itemDataList);
						if (mCurTableData.mCameraStatus.isEnd) {
							mCurTableData.mIsAllDataLoadFinish = true;
						}
					}
				}

				// A failed save returns null. A saved but empty result reports the error code of
				// the last fetch that ran through the callback.
				ret = saveCurPageData(isRefresh);

				if (ret == false) {
					itemDataList = null;
				} else {
					if (itemDataList == null || itemDataList.size() <= 0) {
						getControlCallback(errorCode, isRefresh);
					}
				}
			}
			
			return itemDataList;
		}
	}

	/**
	 * Regions have no child control units, so their status is preset to page 1 and ended. This
	 * lets handelLoadMore go straight to the regions branch.
	 */
	public List<CameraListItemData> handleRegionItemClick(int regionID, boolean isRefresh) {
		
		synchronized (this) {
			List<CameraListItemData> itemDataList = null;

			int errorCode = 0;
			if (regionID < 0) {
				getControlCallback(errorCode, isRefresh);
				return null;
			}

			mCurTableData.mType = 2;
			mCurTableData.mParentID = regionID;
			mCurTableData.clearListData();
			mCurTableData.resetStatus();
			mCurTableData.mCtrlUnitStatus.curPage = 1;
			mCurTableData.mCtrlUnitStatus.isEnd = true;

			boolean ret = false;
			itemDataList = new ArrayList<CameraListItemData>();
			if (itemDataList != null) {
				errorCode = getRegionDataFromRegion(regionID, itemDataList);
				if (mCurTableData.mRegionStatus.isEnd) {
					errorCode = getCameraDataFromRegion(regionID, itemDataList);
					if (mCurTableData.mCameraStatus.isEnd) {
						mCurTableData.mIsAllDataLoadFinish = true;
					}
				}

				ret = saveCurPageData(isRefresh);

				if (ret == false) {
					itemDataList = null;
				} else {
					if (itemDataList == null || itemDataList.size() <= 0) {
						getControlCallback(errorCode, isRefresh);
					}
				}
			}

			return itemDataList;
		}
	}

	/**
	 * 刷新当前列表数据
	 */
	public List<CameraListItemData> handleRefresh(boolean isRefresh) {
		
		// Re-runs the click handler for the stored type and parent. The lock is re-entrant, so the
		// nested synchronized call on the same thread proceeds. If mType is neither 1 nor 2,
		// nothing is loaded and null is returned.
		synchronized (this) {
			mCurTableData.clearListData();
			mCurTableData.resetStatus();

			List<CameraListItemData> itemDataList = null;
			if (mCurTableData.mType == 1) {
				itemDataList = handleCtrlUnitItemClick(mCurTableData.mParentID, isRefresh);
			} else if (mCurTableData.mType == 2) {
				itemDataList = handleRegionItemClick(mCurTableData.mParentID, isRefresh);
			}

			// The handler has already called inputData. A non-empty result also replaces the
			// manager's current entry with a fresh copy of mCurTableData.
			if (itemDataList != null && itemDataList.size() > 0) {
				GisGuideTableData data = new GisGuideTableData(mCurTableData);
				mTableDataMan.updateCurPosData(data);
			}

			return itemDataList;
		}
	}

	/**
	 * Collects every favourite camera by requesting pages from 1 upward until one comes back
	 * empty. A failure on page 1 returns null. It neither locks nor touches mCurTableData.
	 */
	public List<CameraListItemData> getFavorityCameraList() {
		if (mVMSNetSDK != null) {
			boolean ret = false;
			List<CameraInfo> tempCameraList = new ArrayList<CameraInfo>();
			List<CameraInfo> list = new ArrayList<CameraInfo>();
			List<CameraListItemData> listItem = new ArrayList<CameraListItemData>();

			int curPage = 1;
			do {
				tempCameraList.clear();
				ret = mVMSNetSDK.getCollectedCameraList(mServerAddress,
						mSessionID, DATA_NUM_PER_ONCE, curPage,
						tempCameraList);
				if (!ret) {
					if (curPage == 1) {
						return null;
					}
				}

				curPage++;
				list.addAll(tempCameraList);
			} while (tempCameraList.size() > 0);

			// Unlike addDataToItemList, this also copies channelNo and assigns the camera id
			// directly rather than through string concatenation.
			for (int i = 0; i < list.size(); i++) {
				CameraListItemData temp = new CameraListItemData();
				temp.acsIP = list.get(i).getAcsIP();
				temp.acsPort = list.get(i).getAcsPort();
				temp.cameraType = list.get(i).getType();
				temp.channelNo = list.get(i).getChannelNo();
				temp.dataType = 3;
				CLog.d(TAG, "getFavorityCameraList() data.dataType:" + temp.dataType);
				temp.deviceID = list.get(i).getDeviceID();
				temp.isOnLine = list.get(i).isOnline();
				temp.isPTZControl = list.get(i).isPTZControl();
				temp.name = list.get(i).getName();
				temp.groupID = list.get(i).getGroupID();
				temp.cascadeFlag = list.get(i).getCascadeFlag();
				temp.collectedFlag = list.get(i).getCollectedFlag();
				temp.recordPos = list.get(i).getRecordPos();
				temp.userCapability = list.get(i).getUserCapability();
				temp.id = list.get(i).getId();
				listItem.add(temp);
			}
			return listItem;
		}
		return null;
	}

	/**
	 * Loads one more page of the first kind whose status is not ended. For example, with control
	 * units and regions ended but cameras open, it fetches one camera page for the current type.
	 * Fetch error codes are dropped here, and no callback fires.
	 */
	public List<CameraListItemData> handelLoadMore() {
		
		synchronized (this) {
			List<CameraListItemData> itemDataList = new ArrayList<CameraListItemData>();

			if (!mCurTableData.mCtrlUnitStatus.isEnd) {
				if (mCurTableData.mType == 1) {
					getCtrlUnitDataFromCtrlUnit(mCurTableData.mParentID, itemDataList);
				}
			} else if (!mCurTableData.mRegionStatus.isEnd) {
				if (mCurTableData.mType == 1) {
					getRegionDataFromCtrlUnit(mCurTableData.mParentID, itemDataList);
				} else if (mCurTableData.mType == 2) {
					getRegionDataFromRegion(mCurTableData.mParentID, itemDataList);
				}
			} else if (!mCurTableData.mCameraStatus.isEnd) {
				if (mCurTableData.mType == 1) {
					getCameraDataFromCtrlUnit(mCurTableData.mParentID, itemDataList);
				} else if (mCurTableData.mType == 2) {
					getCameraDataFromRegion(mCurTableData.mParentID, itemDataList);
				}
			} else {
				// mIsAllDataLoadFinish is set only on a call that finds all three kinds already
				// ended, which is one call after the last page arrives.
				mCurTableData.mIsAllDataLoadFinish = true;
			}

			// An empty page comes back as null, and the manager's current entry is updated only
			// when something new arrived.
			if (itemDataList.size() > 0) {
				GisGuideTableData data = new GisGuideTableData(mCurTableData);
				mTableDataMan.updateCurPosData(data);
			} else {
				itemDataList = null;
			}
			return itemDataList;
		}
	}

	/**
	 * Rebuilds the item list from the manager's root entry, in the order control units, regions,
	 * cameras, and makes that entry current through setData. Returns null when the manager has no
	 * root entry.
	 */
	public List<CameraListItemData> getRootData() {
		if (mTableDataMan == null) {
			return null;
		}

		List<CameraListItemData> itemList = new ArrayList<CameraListItemData>();
		GisGuideTableData data = mTableDataMan.getRootData();
		if (data != null) {
			addDataToItemList(data.mCtrlUnitList, itemList);
			addDataToItemList(data.mRegionList, itemList);
			addDataToItemList(data.mCameraList, itemList);

			mCurTableData.setData(data);
		} else {
			itemList = null;
		}

		return itemList;
	}

	/**
	 * Reads mCurTableData only, without the manager or the SDK. Nothing loaded gives an empty
	 * list, not null.
	 */
	public List<CameraListItemData> getCurData() {
		List<CameraListItemData> list = null;
		if (mCurTableData != null) {
			list = new ArrayList<CameraListItemData>();
			addDataToItemList(mCurTableData.mCtrlUnitList, list);
			addDataToItemList(mCurTableData.mRegionList, list);
			addDataToItemList(mCurTableData.mCameraList, list);
		}
		return list;

	}

	/**
	 * Same rebuild as getRootData, but from the manager's getPreviewData entry, which also becomes
	 * current.
	 */
	public List<CameraListItemData> getPrevData() {
		if (mTableDataMan == null) {
			return null;
		}

		List<CameraListItemData> itemList = new ArrayList<CameraListItemData>();
		GisGuideTableData data = mTableDataMan.getPreviewData();
		if (data != null) {
			addDataToItemList(data.mCtrlUnitList, itemList);
			addDataToItemList(data.mRegionList, itemList);
			addDataToItemList(data.mCameraList, itemList);

			mCurTableData.setData(data);
		} else {
			itemList = null;
		}
		return itemList;

	}

	/**
	 * Same rebuild from the manager's current entry. The navigation state in mTableDataMan stays
	 * as it is.
	 */
	public List<CameraListItemData> getCurrentData() {
		if (mTableDataMan == null) {
			return null;
		}

		List<CameraListItemData> itemList = new ArrayList<CameraListItemData>();
		GisGuideTableData data = mTableDataMan.getCurrentData();
		if (data != null) {
			addDataToItemList(data.mCtrlUnitList, itemList);
			addDataToItemList(data.mRegionList, itemList);
			addDataToItemList(data.mCameraList, itemList);

			mCurTableData.setData(data);
		} else {
			itemList = null;
		}
		return itemList;
	}

	/**
	 * With isReflash, codes 0 and 160 send 119 and any other code sends 109. Without it, 0 and 160
	 * send nothing and any other code sends 1. For example, handleRegionItemClick(5, false) with
	 * an empty result and code 0 sends no message.
	 */
	private void getControlCallback(int errorCode, boolean isReflash) {
		if (mCameraListControlCallback == null) {
			return;
		}
		if (isReflash) {
			if (errorCode == 0
					|| errorCode == 160) {
				mCameraListControlCallback
						.gisGuideCameraListControlCallbackMessage(
								119,
								errorCode);
			} else {
				mCameraListControlCallback
						.gisGuideCameraListControlCallbackMessage(
								109,
								errorCode);
			}
		} else {
			if (errorCode == 0
					|| errorCode == 160) {
				return;
			} else {
				mCameraListControlCallback
						.gisGuideCameraListControlCallbackMessage(
								1,
								errorCode);
			}
		}
	}

	/**
	 * True when any of the three lists of the current level has an entry. It calls size() on each
	 * list without a null check.
	 */
	public boolean hasCurData() {
		boolean returnValue = true;

		if (mCurTableData != null) {
			int size = mCurTableData.mCtrlUnitList.size();
			if (size <= 0) {
				if (mCurTableData.mRegionList.size() <= 0) {
					if (mCurTableData.mCameraList.size() <= 0) {
						returnValue = false;
					}
				}
			}
		} else {
			returnValue = false;
		}

		return returnValue;
	}

	/**
	 * Delegates to the manager; false only when no manager exists or it reports no stored data.
	 */
	public boolean hasData() {
		if (mTableDataMan == null) {
			return false;
		}

		return mTableDataMan.hasDataInList();
	}

	/**
	 * 返回当前目录下的是否全部加载完成
	 * 
	 * @return true 已经加载完成，false 没有加载完成
	 */
	public boolean isAllDataLoadFinish() {
		return mCurTableData.mIsAllDataLoadFinish;
	}

	/**
	 * Releases only the manager's saved data; mCurTableData and the stored server and session stay
	 * as they are.
	 */
	public void releaseData() {
		if (mTableDataMan != null) {
			mTableDataMan.tableDataManRelease();
		}
	}

	/**
	 * Unlike init, this clears only the manager's data and leaves mCurTableData's lists and
	 * statuses as they are.
	 */
	public void resetIndex() {
		mTableDataMan.reset();
	}
}
