/*
 * Wraps the VMSNetSDK singleton to fetch, delete and mark messages, read unread counts and alarm
 * details, and look up camera details, converting the SDK objects into the app's Bulletin,
 * BulletinDetail, AlarmBulletinDetail, BulletinCount and CameraListItemData types. Each SDK
 * request passes the server address and session ID held here, so setServAddr and setSessionID must
 * be called first, since both start empty. A method checks its arguments and calls the SDK; on
 * failure it stores the SDK's error code for getErroeCode, and on success it copies the result
 * into the caller's object or list. The fetch, delete and check methods return a boolean, while
 * getCameraDetailInfo returns null on failure.
 */
package com.velvimex.bulletin;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.SDKAlarmBulletinDetail;
import com.hikvision.vmsnetsdk.SDKBulletin;
import com.hikvision.vmsnetsdk.SDKBulletinDetail;
import com.hikvision.vmsnetsdk.SDKUnBullentinCount;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.bulletin.alarm.AlarmBulletinDetail;
import com.velvimex.data.CameraListItemData;
import com.velvimex.util.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理消息流程控制类
 *
 */
public class BulletinCtrl
{
	/** 日志打印TAG */
	private static final String TAG = "BullentinCtrl";
	
	/** 错误码偏移值 */
	public static final int ERROR_OFFSET = 0;
	
	/** SDK实例对象 */
	private VMSNetSDK vmsNetSDK = null;
	
	/** 错误码 */
	private int lastErrorCode;
	
	/**
	 * Both values are sent unchanged with every request below, so an empty address or session
	 * reaches the SDK as is.
	 */
	private String servAddr;//用户服务器
	private String sessionID;//会话ID

	public String getServAddr()
	{
		return servAddr;
	}

	public void setServAddr(String servAddr)
	{
		this.servAddr = servAddr;
	}

	public String getSessionID()
	{
		return sessionID;
	}

	public void setSessionID(String sessionID)
	{
		this.sessionID = sessionID;
	}

	/**
	 * 构造器
	 */
	public BulletinCtrl()
	{
		// Taken from VMSNetSDK.getInstance, so every controller uses that shared SDK object;
		// lastErrorCode stays 0 until an SDK call fails.
		this.vmsNetSDK = VMSNetSDK.getInstance();
		this.lastErrorCode = 0;
		this.servAddr = "";
		this.sessionID = "";
	}
	
	/**
	 * 获取消息列表
	 * @param bullentinList
	 * @return true:获取成功;false:获取失败
	 */
	public boolean getBulletinList(List<Bulletin> bullentinList)
	{
		// Starts false, so a null list returns false with no SDK call; argument checks like this
		// one never set lastErrorCode, which keeps its previous value.
		boolean bRet = false;
		
		if (null == bullentinList)
		{
			CLog.e(TAG, "getBullentinList bullentinList == null");
		}
		else
		{
			// The SDK fills a fresh temporary list, and the caller's list is appended to only on
			// success. It is never cleared here, so passing the same list twice accumulates
			// messages.
			List<SDKBulletin> sdkBullentList = new ArrayList<SDKBulletin>();
			bRet = this.vmsNetSDK.getMsgList(servAddr, sessionID, 10, sdkBullentList);
			
			if (false == bRet)
			{
				CLog.e(TAG, "getBullentinList MPUNetSDK getBullentinInfo fail");
				this.lastErrorCode = vmsNetSDK.getLastErrorCode();
			}
			else
			{
				convertToBullentinList(sdkBullentList, bullentinList);
			}
		}
		
		return bRet;
	}
	
	/**
	 * 分页获取消息列表
	 * @param begin
	 * @param type
	 * @param bulletinList
	 * @return
	 */
	public boolean getBulletinHistoryList(String begin, String type, List<Bulletin> bulletinList)
	{
		boolean bRet = false;
		
		// begin and type must both be non-empty and the list non-null; otherwise false is returned
		// with no SDK call.
		if ((begin == null || begin.equals("")) || (type == null || type.equals("")) || null == bulletinList)
		{
			CLog.e(TAG, "getBullentinList bullentinList == null");
		}
		else
		{
			List<SDKBulletin> sdkBullentList = new ArrayList<SDKBulletin>();
			// begin and type go to the SDK unchanged, and the results are appended exactly as in
			// getBulletinList.
			bRet = this.vmsNetSDK.getMsgHistoryList(servAddr, sessionID, begin, type, 10, sdkBullentList);
			
			if (false == bRet)
			{
				CLog.e(TAG, "getBullentinList MPUNetSDK getBullentinInfo fail");
				this.lastErrorCode = vmsNetSDK.getLastErrorCode();
			}
			else
			{
				convertToBullentinList(sdkBullentList, bulletinList);
			}
		}
		
		return bRet;
	}
	
	/**
	 * 获取单一类别消息列表
	 * @param type
	 * @param bulletinDetailList
	 * @return
	 */
	public boolean getBulletinDetailList(String type, List<BulletinDetail> bulletinDetailList)
	{
		boolean bRet = false;
		
		// Needs a non-empty type; the results become BulletinDetail objects that carry content as
		// well as the summary fields.
		if ((type == null || type.equals("")) || null == bulletinDetailList)
		{
			CLog.e(TAG, "getBullentinList bullentinList == null");
		}
		else
		{
			List<SDKBulletinDetail> sdkBullentDetailList = new ArrayList<SDKBulletinDetail>();
			bRet = this.vmsNetSDK.getMsgDetailList(servAddr, sessionID, type, 10, sdkBullentDetailList);
			
			if (false == bRet)
			{
				CLog.e(TAG, "getBulletinDetailList MPUNetSDK getMsgDetailList fail");
				this.lastErrorCode = vmsNetSDK.getLastErrorCode();
			}
			else
			{
				convertToBltnDetailList(sdkBullentDetailList, bulletinDetailList);
			}
		}
		
		return bRet;
	}
	
	/**
	 * 分页获取单一消息类别的下的详细信息列表
	 * @param begin
	 * @param type
	 * @param bulletinDetailList
	 * @return
	 */
	public boolean getBulletinDetailHistoryList(String begin, String type, List<BulletinDetail> bulletinDetailList)
	{
		boolean bRet = false;
		
		// Same checks as getBulletinHistoryList, but the SDK returns detail objects, which are
		// converted as in getBulletinDetailList.
		if ((begin == null || begin.equals("")) || (type == null || type.equals(""))  || null == bulletinDetailList)
		{
			CLog.e(TAG, "getBulletinDetailHistoryList bullentinList == null");
		}
		else
		{
			List<SDKBulletinDetail> sdkBulletinDetailList = new ArrayList<SDKBulletinDetail>();
			bRet = this.vmsNetSDK.getMsgDetailHistoryList(servAddr, sessionID, begin, type, 10, sdkBulletinDetailList);
			
			if (false == bRet)
			{
				CLog.e(TAG, "getBulletinDetailHistoryList MPUNetSDK getMsgDetailHistoryList fail");
				this.lastErrorCode = vmsNetSDK.getLastErrorCode();
			}
			else
			{
				convertToBltnDetailList(sdkBulletinDetailList, bulletinDetailList);
			}
		}
		
		return bRet;
	}
	
	 /**
     * 获取消息详细信息
     * @param bulletinID
     * @param bltnDetail
     * @return
     */
    public boolean getBulletinDetail(String bulletinID, BulletinDetail bltnDetail)
    {
    	boolean bRet = false;
    	// Fills the caller's object in place instead of returning one. A fresh SDK object receives
    	// the reply, so on failure bltnDetail keeps whatever it held before.
    	if(null == bulletinID || bulletinID.equals("") || null == bltnDetail)
    	{
    		CLog.e(TAG, "getBulletinDetail bullentinList == null");
    	}
    	else
    	{
    		SDKBulletinDetail sdkBltnDetail = new SDKBulletinDetail();
			bRet = this.vmsNetSDK.getMsgDetail(servAddr, sessionID, bulletinID, sdkBltnDetail);
			
			if (false == bRet)
			{
				CLog.e(TAG, "getBulletinDetail MPUNetSDK getMsgDetail fail");
				this.lastErrorCode = vmsNetSDK.getLastErrorCode();
			}
			else
			{
				bltnDetail.copy(sdkBltnDetail);
			}
    	}
    	
		return bRet;
    }
    
    /**
     * 获取报警消息详细信息
     * @param bulletinID
     * @param alarmBltnDetail
     * @return
     */
    public boolean getAlarmBulletinDetail(String bulletinID, AlarmBulletinDetail alarmBltnDetail)
    {
    	boolean bRet = false;
    	// Same pattern as getBulletinDetail, with debug logging of the request values and of each
    	// field the SDK returned.
    	if(null == bulletinID || bulletinID.equals("") || null == alarmBltnDetail)
    	{
    		CLog.e(TAG, "getAlarmBulletinDetail bullentinList == null");
    	}
    	else
    	{
    		SDKAlarmBulletinDetail sdkAlarmBltnDetail = new SDKAlarmBulletinDetail();
    		CLog.d(TAG, "getAlarmBulletinDetail servAddr:" + servAddr );
    		CLog.d(TAG, "getAlarmBulletinDetail sessionID:" + sessionID);
    		CLog.d(TAG, "getAlarmBulletinDetail bulletinId:" + bulletinID);
    		
    		CLog.d(TAG, "getAlarmBulletinDetail sdkAlarmBltnDetail:" + sdkAlarmBltnDetail);
    		
			bRet = this.vmsNetSDK.getAlarmMsgDetail(servAddr, sessionID, bulletinID, sdkAlarmBltnDetail);
			
			if (false == bRet)
			{
				CLog.e(TAG, "getAlarmBulletinDetail MPUNetSDK getMsgDetail fail");
				this.lastErrorCode = vmsNetSDK.getLastErrorCode();
			}
			else
			{
				CLog.d(TAG, "getAlarmBulletinDetail sdk alarm detail id:" + sdkAlarmBltnDetail.getId());
				CLog.d(TAG, "getAlarmBulletinDetail sdk alarm detail type:" + sdkAlarmBltnDetail.getType());
				CLog.d(TAG, "getAlarmBulletinDetail sdk alarm detail typeDecribe:" + sdkAlarmBltnDetail.getTypeDescribe());
				CLog.d(TAG, "getAlarmBulletinDetail sdk alarm detail title:" + sdkAlarmBltnDetail.getTitle());
				CLog.d(TAG, "getAlarmBulletinDetail sdk alarm detail content:" + sdkAlarmBltnDetail.getContent());
				CLog.d(TAG, "getAlarmBulletinDetail sdk alarm detail isChecked:" + sdkAlarmBltnDetail.isChecked());
				CLog.d(TAG, "getAlarmBulletinDetail sdk alarm detail createTime:" + sdkAlarmBltnDetail.getCreateTime());
				CLog.d(TAG, "getAlarmBulletinDetail sdk alarm detail cameraId:" + sdkAlarmBltnDetail.getCameraID());
				CLog.d(TAG, "getAlarmBulletinDetail sdk alarm detail pictureUrl:" + sdkAlarmBltnDetail.getPictureUrl());
				CLog.d(TAG, "getAlarmBulletinDetail sdk alarm detail latitude:" + sdkAlarmBltnDetail.getLatitude());
				CLog.d(TAG, "getAlarmBulletinDetail sdk alarm detail longitude:" + sdkAlarmBltnDetail.getLongitude());
				
				// The position is assigned after copy, so these lines decide the final latitude
				// and longitude, whatever copy wrote.
				alarmBltnDetail.copy(sdkAlarmBltnDetail);
				// New platforms' coordinates are used as received; only the else branch rescales
				// them.
				if (vmsNetSDK.isPlatformNew())
        		{
        			alarmBltnDetail.latitude = sdkAlarmBltnDetail.getLatitude();
    				alarmBltnDetail.longitude = sdkAlarmBltnDetail.getLongitude();

        		}
        		else
        		{
        			// Older platforms report scaled values: 43200000 / 360000.0 gives 120.0.
        			// Dividing a double keeps the fraction.
        			alarmBltnDetail.latitude = sdkAlarmBltnDetail.getLatitude()/AlarmBulletinDetail.GPS_OFFSET;
    				alarmBltnDetail.longitude = sdkAlarmBltnDetail.getLongitude()/AlarmBulletinDetail.GPS_OFFSET;
        		}
			}
    	}
    	
		return bRet;
    }
    
    /**
	 * 获取未读消息接口
	 * @param bullentinCount   未读消息数
	 * @return true:调用成功;false:调用失败
	 */
	public boolean getUnReadCount(BulletinCount bullentinCount)
	{
		// A null target returns false silently, with no log and no change to lastErrorCode.
		boolean bRet = false;
		
		if (null != bullentinCount)
		{
			SDKUnBullentinCount sdkBullentinCount = new SDKUnBullentinCount();
			bRet = this.vmsNetSDK.getUnreadMsgCount(servAddr, sessionID, sdkBullentinCount);
			
			if (false == bRet)
			{
				CLog.e(TAG, "getUnReadCount mpunetsdk getUnreadMsgCount fail");
				this.lastErrorCode = vmsNetSDK.getLastErrorCode();
			}
			else
			{
				bullentinCount.copy(sdkBullentinCount);
			}
		}
			
		return bRet;
	}
	
	/**
	 * 删除单条消息
	 * @param bulletinId
	 * @return
	 */
	public boolean deleteBullentById(String bulletinId)
	{
		boolean bRet = false;
		// A null or empty ID returns false at once, without logging or setting lastErrorCode,
		// unlike a failed SDK call.
		if (null == bulletinId || bulletinId.equals("") )
		{
			return bRet;
		}
		else
		{
			bRet = this.vmsNetSDK.deleteMsgByID(servAddr, sessionID, bulletinId);
			if (false == bRet)
			{
				CLog.e(TAG, "deleteBullentById mpunetsdk deleteMsgByID fail");
				this.lastErrorCode = vmsNetSDK.getLastErrorCode();	
			}
		}
		
		return bRet;
	}
	
	/**
	 * 删除特定类型消息
	 * @param type
	 * @return
	 */
	public boolean deleteBullentByType(String type)
	{
		boolean bRet = false;
		// Guarded like deleteBullentById; only an SDK failure sets lastErrorCode.
		if (null == type || type.equals("") )
		{
			return bRet;
		}
		else
		{
			bRet = this.vmsNetSDK.deleteMsgByType(servAddr, sessionID, type);
			if (false == bRet)
			{
				CLog.e(TAG,"deleteBullentByType mpunetsdk deleteMsgByType fail");
				this.lastErrorCode = vmsNetSDK.getLastErrorCode();	
			}
		}
		
		return bRet;
	}
	
	/**
	 * 按ID设置消息为已读接口
	 * @param bulletinId
	 * @return
	 */
	public boolean checkBullentById(String bulletinId)
	{
		boolean bRet = false;
		if (null == bulletinId || bulletinId.equals("") )
		{
			return bRet;
		}
		else
		{
			// This changes the read state on the server only; no local Bulletin.isChecked is
			// updated here.
			bRet = this.vmsNetSDK.checkMsgByID(servAddr, sessionID, bulletinId);
			if (false == bRet)
			{
				CLog.e(TAG, "checkBullentById mpunetsdk checkMsgByID fail");
				this.lastErrorCode = vmsNetSDK.getLastErrorCode();	
			}
		}
		
		return bRet;
	}
	
	/**
	 * 按类型设置消息为已读接口
	 * @param type
	 * @return
	 */
	public boolean checkBullentByType(String type)
	{
		boolean bRet = false;
		if (null == type || type.equals("") )
		{
			return bRet;
		}
		else
		{
			// Like checkBullentById, this changes server state only, and Bulletin objects already
			// fetched keep their isChecked value until fetched again.
			bRet = this.vmsNetSDK.checkMsgByType(servAddr, sessionID, type);
			if (false == bRet)
			{
				CLog.e(TAG, "checkBullentById mpunetsdk checkMsgByType fail");
				this.lastErrorCode = vmsNetSDK.getLastErrorCode();	
			}
		}
		
		return bRet;
	}
	
    /**
     *  取摄像机二级详细信息接口
     * @param cameraId
     * @return
     */
    public CameraListItemData getCameraDetailInfo(String cameraId)
    {
    	CameraListItemData cameraItemDetail = null;
    	// Returns null for an empty ID, a missing SDK or a failed SDK call. Only the SDK failure
    	// sets lastErrorCode, and nothing is logged in that case.
    	if (cameraId == null || cameraId.equals("") || vmsNetSDK == null)
    	{
    		CLog.e(TAG, "getCameraDetailInfo,param error.cameraId:" + cameraId);
    	}
    	else
    	{
    		CameraInfoEx cameraInfoEx = new CameraInfoEx();
    		boolean bRet = vmsNetSDK.getCameraInfoEx(servAddr, sessionID, cameraId, cameraInfoEx);
    		if (false == bRet) 
    		{
    			lastErrorCode = vmsNetSDK.getLastErrorCode();
    		}
    		else 
    		{
    			cameraItemDetail = convertCameraDetail(cameraInfoEx);
    		}
    	}
    	return cameraItemDetail;
    }
	
	/**
	 * 获取错误码，并将错误码重置为200
	 * @return
	 */
	public int getErroeCode()
	{
		// ERROR_OFFSET is 0, so the stored code comes back unchanged, and reading it resets the
		// stored value to 200. Before any failure the first read gives 0, and a second read with
		// no failure in between gives 200.
		int errorCode = ERROR_OFFSET + lastErrorCode;
		lastErrorCode = 200;
		return errorCode;
	}
    
    /**
     * 摄像机二级详细信息
     * @param cameraInfoEx
     * @return
     */
    private CameraListItemData convertCameraDetail(CameraInfoEx cameraInfoEx)
    {
    	// Copies field by field into a new CameraListItemData, and a null input yields null. Where
    	// names differ, getType fills cameraType and getGroupId fills groupID.
    	CameraListItemData cameraListItemData = null;
    	if (cameraInfoEx == null) 
    	{
    		CLog.e(TAG, "convertCameraDetail,param error.");
    	}
    	else 
    	{
    		cameraListItemData = new CameraListItemData();		
			cameraListItemData.id = cameraInfoEx.getId();
			cameraListItemData.cameraType = cameraInfoEx.getType();
			cameraListItemData.deviceID = cameraInfoEx.getDeviceId();
			cameraListItemData.name = cameraInfoEx.getName();
			cameraListItemData.isPTZControl = cameraInfoEx.isPTZControl();
			cameraListItemData.isOnLine = cameraInfoEx.isOnline();
			cameraListItemData.recordPos = cameraInfoEx.getRecordPos();
			cameraListItemData.userCapability = cameraInfoEx.getUserCapability();					
			cameraListItemData.acsIP = cameraInfoEx.getAcsIP();
			cameraListItemData.acsPort = cameraInfoEx.getAcsPort();
			cameraListItemData.channelNo = cameraInfoEx.getChannelNo();
			cameraListItemData.collectedFlag = cameraInfoEx.getCollectedFlag();
			cameraListItemData.groupID = cameraInfoEx.getGroupId();
			cameraListItemData.cascadeFlag = cameraInfoEx.getCascadeFlag();
			cameraListItemData.deviceNetId = cameraInfoEx.getDeviceNetId();
			cameraListItemData.latitude = cameraInfoEx.getLatitude();
			cameraListItemData.longitude = cameraInfoEx.getLongitude();
    	}
    	
    	return cameraListItemData;
    	
    	
    }
	
	/**
	 * 转换成消息列表，跳过ID为空的消息
	 * @param sdkBullentList
	 * @param bullentinList
	 */
	private synchronized void convertToBullentinList(List<SDKBulletin> sdkBullentList, 
			List<Bulletin> bullentinList)
	{
		// Runs under this controller's lock, so two conversions on the same instance do not
		// interleave; the SDK requests themselves run outside it. Entries with a null ID are
		// dropped, so the caller's list can grow by fewer items than the SDK returned, while an
		// empty ID still passes.
		for (SDKBulletin sdkBullent : sdkBullentList)
		{
			if (null != sdkBullent.getId())
			{
				// Each entry is built as a BulletinDetail but filled through Bulletin.copy,
				// because the variable is declared as Bulletin, so content stays empty.
				Bulletin bullentin = new BulletinDetail();
				
				bullentin.copy(sdkBullent);
				CLog.d(TAG, "bullentin, Id:" + bullentin.id 
						  + " typeDescribe:" + bullentin.typeDescribe
						  + " title:" + bullentin.title
						  + " isChecked:" + bullentin.isChecked
						  + " createTime:" + bullentin.createTime);
				
				bullentinList.add(bullentin);
			}
		}        
	}
	
	/**
	 * 转换成详细信息列表
	 * @param sdkBullentDetailList
	 * @param bullentinList
	 */
	private synchronized void convertToBltnDetailList(
			List<SDKBulletinDetail> sdkBullentDetailList, List<BulletinDetail> bullentinList)
	{
		// Unlike convertToBullentinList, no entry is skipped, so a detail with a null ID is still
		// added.
		for (SDKBulletinDetail sdkBullentDetail : sdkBullentDetailList)
		{
			CLog.d(TAG, "sdk detail bullentin, Id:" + sdkBullentDetail.getId() 
					  + " typeDescribe:" + sdkBullentDetail.getTypeDescribe()
					  + " title:" + sdkBullentDetail.getTitle()
					  + " isChecked:" + sdkBullentDetail.isChecked()
					  + " createTime:" + sdkBullentDetail.getCreateTime()
					  + " content:" + sdkBullentDetail.getContent());
			
			BulletinDetail bullentinDetail = new BulletinDetail();
			
			bullentinDetail.copy(sdkBullentDetail);
			CLog.d(TAG, "detail bullentin, Id:" + bullentinDetail.id 
					  + " typeDescribe:" + bullentinDetail.typeDescribe
					  + " title:" + bullentinDetail.title
					  + " isChecked:" + bullentinDetail.isChecked
					  + " createTime:" + bullentinDetail.createTime
					  + " content:" + bullentinDetail.content);
			
			bullentinList.add(bullentinDetail);
		}
	}
}
