package com.velvimex.control;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.UserInformation;
import com.velvimex.data.WindowInfo;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.talk.TalkCallInfo;
import com.velvimex.talk.TalkControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.LiveView;
import com.velvimex.ui.MScrollView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener, LiveView.LongClickListener,
        View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
        LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener,
        Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback
{
    private final String TAG = getClass().getSimpleName();
    private int selectViewIndex;
    private boolean mPTZMark;
    private boolean mIsShowQuitLiveDialog;
    private boolean mIsToastExit;
    private boolean IsPause;
    private int unStopIndex;
    private List<Boolean> mRecordMarks;
    private LiveView mLiveView;

    private SwitchButton mPTZBtn;
    private SwitchButton mFullScreenPTZBtn;
    private List<SurfaceView> mPlayerViews;
    private SparseBooleanArray mIsRemoveViewMark;
    boolean isSmall;
    private SwitchButton mTalkBtn;
    private SwitchButton mFullscreenTalkBtn;
    boolean isDisplaySwitchStream;

    private boolean m3DZoom;
    private boolean isCanChange;
    private boolean mIsFromGisDetail;
    private GlobalApplication mApplicationData;
    private ServiceInfo mServiceInfo;
    private UserInformation mUserInformation;
    private TalkControl mTalkControl;
    private int mScreenIndexOnTalk;

    private VMSNetSDK mVMSNetSDK;
    private List<ImageView> m3DImageViewTipList;

    private RelativeLayout layView;
    private View totalView;
    private SwitchButton swt3DZoom;
    private SwitchButton fullscreen_swt3DZoom;

    private View fullscreen_Control_front,fullscreen_Control_behind;
    private View fullscreen_switchStreamTypebehind;


    private void initWindowInfos()
    {

        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        // Returns early without touching any view if there is no window list, the current index is
        // out of range, or the current window is null.
        if (windowInfos == null)
        {
            return;
        }

        int index = getCurrentIndex();
        if (index < 0 || index >= windowInfos.size())
        {
            return;
        }

        WindowInfo windowInfo = windowInfos.get(index);
        if (windowInfo == null)
        {
            return;
        }

        // Only the current window gets its camera from the intent; the others keep the camera info
        // they already hold.
        CameraListItemData cameraInfo = getCameraInfo(index);
        windowInfo.setCameraInfo(cameraInfo);
        if(mUserInformation!=null)
        {
            windowInfo.setStreamType(mUserInformation.getStreamType());
        }
        onViewChange(index);
        snapLayIndex(index);
        if (null != mLiveView)
        {
            mLiveView.snapToScreen(index);
        }

        // The PTZ buttons are only ever disabled here, never re-enabled.
        if (!windowInfo.getPTZUseable())
        {
            mPTZBtn.setEnabled(false);
            mFullScreenPTZBtn.setEnabled(false);
        }

        for (int i = 0; i < windowInfos.size(); i++)
        {
            WindowInfo tempwInfo = windowInfos.get(i);
            if (tempwInfo == null)
            {
                CLog.e(TAG, "initWindowInfos windowInfo == null!");
                // Empty slots bring their layView child to the front, so layView needs at least as
                // many children as there are windows.
                layView.getChildAt(i).bringToFront();
                continue;
            }

            cameraInfo = tempwInfo.getCameraInfo();
            if (cameraInfo == null)
            {
                CLog.e(TAG, "initWindowInfos cameraInfo == null!");
                continue;
            }
            String cameraName = cameraInfo.name;
            boolean isPTZControl = cameraInfo.isPTZControl;
            savePTZState(isPTZControl, i);
            livePlayViewUpdate(cameraName,i);
            // Only windows that have camera info are marked true here.
            mIsRemoveViewMark.put(i,true);
        }
        // The redraw is delayed 500 ms, after the per-window updates above have been posted.
        totalView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                totalView.invalidate();

            }
        }, 500);
    }

    private WindowInfo getWindowInfo(int index)
    {
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if (windowInfos == null || index < 0 || index >= windowInfos.size())
        {
            return null;
        }
        return windowInfos.get(index);
    }

    private CameraListItemData getCameraInfo(int index)
    {
        CameraListItemData data = null;
        Intent intent = getIntent();
        if (intent != null)
        {
            Serializable serializable = intent.getSerializableExtra("camera_data_info");
            // Lookup order: the serialized "camera_data_info" extra wins. Without it, a GIS bundle
            // with a non-blank CAMERA_ID is used. Anything else yields null.
            if (serializable == null)
            {
                Bundle bundleFromGis = intent.getExtras();
                if (bundleFromGis == null)
                {
                    return data;
                }
                else {
                    String source = bundleFromGis.getString("SOURCE");
                    // "GIS_MAP" is matched case-sensitively, while "gis_detail" below ignores
                    // case.
                    if (source != null && source.equals("GIS_MAP")) {
                        String cameraID = bundleFromGis.getString("CAMERA_ID");
                        if (cameraID != null && !cameraID.trim().equals("")) {
                            CameraListItemData defaultItemData = new CameraListItemData();
                            defaultItemData.id = cameraID;
                            data = getCameraDetailInfo(defaultItemData, cameraID, index);
                            return data;
                        }
                    }

                    Log.e(TAG, "SOURCE IS " + source);
                    if (source != null && source.equalsIgnoreCase("gis_detail")) {
                        String cameraID = bundleFromGis.getString("CAMERA_ID");
                        // Only the gis_detail path sets mIsFromGisDetail, and it defaults to false
                        // when the extra is absent.
                        mIsFromGisDetail = bundleFromGis.getBoolean("is_gis_detail", false);
                        Log.e(TAG, "mIsFromGisDetail is " + mIsFromGisDetail);
                        if (cameraID != null && !cameraID.trim().equals("")) {
                            CameraListItemData defaultItemData = new CameraListItemData();
                            defaultItemData.id = cameraID;
                            data = getCameraDetailInfo(defaultItemData, cameraID, index);
                            return data;
                        }
                    }
                }
            }
            // This is reached with a null serializable when no GIS source matched; the cast then
            // yields null and data stays null.
            CameraListItemData cameraListItemData = (CameraListItemData) serializable;
            if (cameraListItemData != null)
            {
                data = getCameraDetailInfo(cameraListItemData,cameraListItemData.id,index);
            }
        }
        return data;
    }

    private String addHttpToAddress(String address)
    {
        String tempString = address;
        boolean hasHttpString = false;
        if (tempString.length() >= 7 && tempString.subSequence(0, 7).equals("http://"))
        {
            hasHttpString = true;

        }
        if (!hasHttpString)
        {
            tempString = "http://" + tempString.trim();
            tempString = tempString.trim();
        }

        return tempString;
    }

    public CameraListItemData getCameraDetailInfo(CameraListItemData defaultItemData,String CameraID,final int index)
    {
        CLog.d(TAG, "getCameraDetailInfo");
        CameraListItemData res;
        CameraInfoEx outRes = new CameraInfoEx();
        outRes.setId(CameraID);
        String mServerAddress = mUserInformation.getServerAddress();
        mServerAddress = addHttpToAddress(mServerAddress);
        String mSessionID = "";
        if(mServiceInfo!=null)
        {
            mSessionID = mServiceInfo.getSessionID();
        }
        // A null or empty session ID from the service info falls back to the one in the user
        // information. mUserInformation must be non-null here, because the server address is
        // always read from it.
        if(mSessionID==null||mSessionID.equalsIgnoreCase(""))
        {
            mSessionID = mUserInformation.getSessionId();
        }
        if(mVMSNetSDK==null)
        {
            mVMSNetSDK = VMSNetSDK.getInstance();
        }
        boolean temp = mVMSNetSDK.getCameraInfoEx(mServerAddress, mSessionID, CameraID, outRes);
        // On failure the caller gets defaultItemData back unchanged. On the GIS paths that item
        // holds only its id.
        if(!temp)
        {
            int errorCode = mVMSNetSDK.getLastErrorCode();
            // Error 160 is the only failure that yields null.
            res = defaultItemData;
            // error 160 is reported to the UI and yields no camera data
            if(errorCode == 160)
            {
                sendMessage(-888,index,errorCode);
                res = null;
            }
        }
        else
        {
            res = Convert2CameraListItemData(outRes);
        }
        return res;
    }

    private CameraListItemData Convert2CameraListItemData(CameraInfoEx cameraInfo)
    {
        CLog.d(TAG, "Convert2CameraListItemData");
        CameraListItemData res;
        // A null input gives a null result.
        if (cameraInfo == null)
        {
            res = null;
        }
        else
        {
            CLog.d(TAG, "Id:" + cameraInfo.getId());
            CLog.d(TAG, "DeviceId:" + cameraInfo.getDeviceId());
            CLog.d(TAG, "Name:" + cameraInfo.getName());
            CLog.d(TAG, "Type:" + cameraInfo.getType());
            CLog.d(TAG, "PTZControl:" + cameraInfo.isPTZControl());
            CLog.d(TAG, "isOnline:" + cameraInfo.isOnline());
            CLog.d(TAG, "RecordPos:" + cameraInfo.getRecordPos());
            CLog.d(TAG, "UserCapability:" + cameraInfo.getUserCapability());
            CLog.d(TAG, "AcsIP:" + cameraInfo.getAcsIP());
            CLog.d(TAG, "AcsPort:" + cameraInfo.getAcsPort());
            CLog.d(TAG, "ChannelNo:" + cameraInfo.getChannelNo());
            CLog.d(TAG, "CollectedFlag:" + cameraInfo.getGroupId());
            CLog.d(TAG, ":" + cameraInfo.getCollectedFlag());
            CLog.d(TAG, "DeviceNetId:" + cameraInfo.getDeviceNetId());
            CLog.d(TAG, "Latitude:" + cameraInfo.getLongitude());
            CLog.d(TAG, "Latitude:" + cameraInfo.getLatitude());
            CLog.d(TAG, "CascadeFlag:" + cameraInfo.getCascadeFlag());
            res = new CameraListItemData();
            // Every item built from a server lookup gets dataType 3.
            res.dataType = 3;
            CLog.d(TAG, "Convert2CameraListItemData() data.dataType:" + res.dataType);
            res.cameraType = cameraInfo.getType();
            // The empty-string prefix turns the id into a String whatever type getId returns.
            res.id = "" + cameraInfo.getId();
            res.deviceID = cameraInfo.getDeviceId();
            res.name = cameraInfo.getName();
            res.isPTZControl = cameraInfo.isPTZControl();
            res.isOnLine = cameraInfo.isOnline();
            res.recordPos = cameraInfo.getRecordPos();
            res.userCapability = cameraInfo.getUserCapability();
            res.acsIP = cameraInfo.getAcsIP();
            res.acsPort = cameraInfo.getAcsPort();
            res.channelNo = cameraInfo.getChannelNo();

            res.groupID = cameraInfo.getGroupId();
            res.collectedFlag = cameraInfo.getCollectedFlag();
            res.deviceNetId = cameraInfo.getDeviceNetId();
            res.longitude = cameraInfo.getLongitude();
            res.latitude = cameraInfo.getLatitude();
            res.cascadeFlag = cameraInfo.getCascadeFlag();
        }
        return res;
    }

    private int getCurrentIndex()
    {
        // The index is 0 when there is no application data.
        return mApplicationData == null ? 0 : mApplicationData.getCurrentWindowIndex();
    }

    private void setCurrentIndex(int currentIndex)
    {
        if (mApplicationData != null)
        {
            mApplicationData.setCurrentWindowIndex(currentIndex);
        }
    }

    private void setLiveState(boolean Islive)
    {
        if (mApplicationData != null)
        {
            mApplicationData.setLiveActivityLiveState(Islive);
        }
    }


    @Override
    public void onResume()
    {
        isCanChange = false;
        // The 100 ms pause runs with isCanChange false, so view changes are refused until the
        // pause ends.
        SystemClock.sleep(100);
        isCanChange = true;
        IsPause = false;

        CLog.e(TAG, "onResume unStopIndex:" + unStopIndex);
        // unStopIndex names the window whose audio onStop left running; it is restarted here and
        // set back to -1 once resume finishes.
        startAudio(unStopIndex);
        audioOnViewChange(unStopIndex);
        audioOnViewChange(selectViewIndex);
        if(isLandscape())
        {
            if(!isSmall)
            {
                // Views 4, 5 and 6 are hidden in landscape unless the layout is small, so
                // mPlayerViews needs at least seven entries.
                for(int i=4;i<7;i++)
                {
                    mPlayerViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }

        super.onResume();
        mIsToastExit = false;
        unStopIndex = -1;
    }

    @Override
    public void onPause()
    {
        CLog.e(TAG, "onPause");
        super.onPause();
        setCurrentFlow();
        mIsToastExit = true;
        dissMessagePrompt();
        quitPTZControl();

        // Only the first window with audio on is stopped. IsPause then tells onStop to stop audio
        // on every window, not just those other than unStopIndex.
        for (int i= 0;i < mRecordMarks.size();i++)
        {

            if(isWindowAudioOn(i))
            {
                stopAudio2(i);
                IsPause = true;
                break;
            }
        }

    }

    @Override
    public void onStop()
    {
        CLog.d(TAG, "onStop()");
        super.onStop();
        // Talk is stopped on every onStop, whatever window holds it.
        if (mTalkControl != null)
        {
            mTalkControl.stopTalk();
        }

        if(mApplicationData != null)
        {
            // The small-layout mode is saved so it can be restored on the next launch.
            mApplicationData.setLiveMode(isSmall);
        }

        if (mRecordMarks != null)
        {
            for (int i = 0; i < mRecordMarks.size(); i++)
            {
                boolean recordMark = mRecordMarks.get(i);
                if (recordMark)
                {
                    stopRecord(i);
                }
                // unless audio was paused in onPause, the window at unStopIndex keeps its audio
                if(!IsPause)
                {
                    if(i != unStopIndex)
                    {
                        stopAudio(i);
                    }
                }
                else
                {
                    stopAudio(i);
                }

            }
        }

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.firstPlayerView:
                screenSnapBtnClick(0);
                break;
            case R.id.surfaceView:
                screenSnapBtnClick(view);
                break;
            case R.id.secondPlayerView:
                screenSnapBtnClick(1);
                break;
            case R.id.thirdPlayerView:
                screenSnapBtnClick(2);
                break;
            case R.id.fourthPlayerView:
                screenSnapBtnClick(3);
                break;
            case R.id.closeBtn:
                // The plain close button closes only when no stop guide is shown; the fullscreen
                // close button below skips that check.
                if(!showStopSmartGuide())
                {
                    handleClickCloseEvent();
                }
                break;
            case R.id.ExitBtn:
                handleClickExitEvent();
                break;
            case R.id.menuBtn:
                menuBtnClick(view);
                break;
            case R.id.takePictureBtn:
            case R.id.fullscreenTakePictureBtn:
                captureBtnClick(view);
                break;
            case R.id.fullscreenAudioBtn:
            case R.id.audioBtn:
                audioBtnClick(view);
                break;
            case R.id.recordBtn:
            case R.id.fullscreenRecordBtn:
                recordBtnClick();
                break;
            case R.id.ptzBtn:
                if(isCanControlPTZ())
                {
                    ChangeToSinglePTZ(view);
                }
                break;
            case R.id.fullscreenPTZBtn:
                if(isCanControlPTZ())
                {
                    Landscape_PTZBtnClick(view);
                }
                break;
            case R.id.switchTypeBtn:
                switchTypeBtnOnClick(view);
                break;
            case R.id.fullSwitchStreamTypeBtn:
                fullSwitchStreamTypeBtnOnClick(view);
                break;
            case R.id.fullscreencloseBtn:
                handleClickCloseEvent();
                break;
            case R.id.fullscreenFavoriteBtn:
            case R.id.favoriteBtn:
                new Control_favoriteCamera().execute();
                break;

            case R.id.full_control_auto:
            case R.id.live_control_portrait_auto:
                PTZ_Auto();
                break;

            case R.id.full_control_focus:
            case R.id.live_control_portrait_focus:
                PTZ_Focus((SwitchButton) view);
                break;
            case R.id.full_control_focal:
            case R.id.live_control_portrait_focal:
                PTZ_Focal((SwitchButton) view);
                break;
            case R.id.full_control_capture:
            case R.id.live_control_portrait_aperture:
                PTZ_Capture((SwitchButton) view);
                break;
            case R.id.full_control_preset_point:
            case R.id.live_control_portrait_preset_point:
                PTZ_PresetPoint();
                break;
            case R.id.full_control_zoom3D:
            case R.id.live_control_portrait_zoom3D:
                handleClick3DEvent();
                break;
            case R.id.full_control_close:
                PTZ_Close();
                break;

            case R.id.live_switchtype_normal:
                // The stream types passed on are 1 for normal, 2 for high and 3 for super-high.
                switchStreamTypeForFrame(1);
                break;
            case R.id.live_switchtype_high:
                switchStreamTypeForFrame(2);
                break;
            case R.id.live_switchtype_superhigh:
                switchStreamTypeForFrame(3);
                break;
            case R.id.fullscreen_switchstream_close:
                isDisplaySwitchStream = false;
                fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                // Closing the stream panel brings back the PTZ controls in PTZ mode, otherwise the
                // normal controls.
                if(mPTZMark)
                {
                    fullscreen_Control_front.setVisibility(View.GONE);
                    fullscreen_Control_behind.setVisibility(View.VISIBLE);
                }
                else
                {
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    fullscreen_Control_behind.setVisibility(View.GONE);
                }
                break;
            case R.id.view_live_preview_img_ryt:
                // While recording, dialog 4 is shown instead of opening the image manager.
                if (IsRecord()) {
                    ShowAlertDialg(4);
                } else {
                    NativateToImagesManagerActivity();
                }
                break;
            case R.id.live_cover_add_btn:
            {
                addCameraBtnClick(view);
                break;
            }
            case R.id.liveview_refresh_imageview:
            {
                handleClickRefreshEvent(view);
                break;
            }
            case R.id.talk_Btn:
            case R.id.fullscreen_talk_Btn:
            {
                talkBtnOnClick();
                break;
            }

        }
    }

    private void talkBtnOnClick()
    {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null)
        {
            // Talk is ignored for windows whose state flag is set or that have not started
            // playing, and it is only offered on windows 0 to 3.
            if(windowInfo.getWindowState())
            {
                return;
            }
            if (!windowInfo.isPlayed())
            {
                return;
            }
            if (selectViewIndex >= 0 && selectViewIndex < 4)
            {
                if (windowInfo.getTalkState())
                {
                    stopTalk(selectViewIndex);
                }
                else
                {
                    startTalk(selectViewIndex);
                }
            }
        }
    }

    private void stopTalk(int index)
    {
        // Indices outside 0 to 3 are only logged.
        if (index >= 0 && index < 4)
        {
            boolean bRet = mTalkControl.stopTalk();
            if (!bRet)
            {
                CLog.d(TAG, "stopTalk() stopTalk fial");
            }
            else
            {
                // mScreenIndexOnTalk is cleared to -1 only if the stop succeeded and the index
                // matches the window being talked on.
                if (mScreenIndexOnTalk == index)
                {
                    mScreenIndexOnTalk = -1;
                }
            }
        }
        else
        {
            CLog.d(TAG, "stopTalk() index < 0 || index >= 4");
        }
    }

    private void startTalk(int index)
    {
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo != null)
        {
            if(windowInfo.getWindowState())
            {
                return;
            }
            // Any current talk is stopped before the talk is restarted on this window.
            stopTalk(index);
            CameraListItemData cameraInfo = windowInfo.getCameraInfo();
            TalkCallInfo talkInfo = getTalkInfo(cameraInfo);
            boolean bRet = mTalkControl.reStartTalk(talkInfo, index);
            if (!bRet)
            {
                CLog.d(TAG, "startTalk fail");
            }
            mScreenIndexOnTalk = index;
        }
    }

    private TalkCallInfo getTalkInfo(CameraListItemData cameraInfo)
    {
        TalkCallInfo talkInfo = null;
        // Returns null unless the service info, its nested service info and the mag server are all
        // present.
        if (mServiceInfo != null && mServiceInfo.getServiceInfo() != null && mServiceInfo.getServiceInfo().getMagServer() != null)
        {
            talkInfo = new TalkCallInfo();
            talkInfo.servIP = mServiceInfo.getServiceInfo().getMagServer().getMagTalkAddr();
            talkInfo.servPort = mServiceInfo.getServiceInfo().getMagServer().getMagTalkPort();
            talkInfo.userID = mServiceInfo.getSessionID();
            talkInfo.toUserID = cameraInfo.deviceID;
        }
        return talkInfo;
    }

    private void handleStartTalkSuccess(int index)
    {
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo != null)
        {
            // The talking flag is updated for any window, but the buttons change only for the
            // selected window while the activity is not finishing.
            windowInfo.setTalking(true);
        }
        if (!isFinishing())
        {
            if (index == selectViewIndex)
            {
                mTalkBtn.setButtonOn();
                mFullscreenTalkBtn.setButtonOn();
            }
        }
    }

    private void handleStartTalkFail(int index)
    {
        if (!isFinishing())
        {
            if (index == selectViewIndex)
            {
                showMessagePrompt(getString(R.string.start_talk_fail));
            }
        }
    }

    private void handleStopTalkSuccess(int index)
    {
        WindowInfo windowInfo = getWindowInfo(index);
        if (windowInfo != null)
        {
            windowInfo.setTalking(false);
        }
        if (!isFinishing())
        {
            if (index == selectViewIndex)
            {
                mTalkBtn.setButtonOff();
                mFullscreenTalkBtn.setButtonOff();
            }
        }
    }

    private void handleStopTalkFail(int index)
    {
        if (!isFinishing())
        {
            if (index == selectViewIndex)
            {
                showMessagePrompt(getString(R.string.stop_talk_fail));
            }
        }
    }

    private void handleClick3DEvent()
    {
        // 3D zoom can only be toggled while PTZ control is open.
        if (!mPTZMark)
        {
            CLog.e(TAG, "handleClick3DEvent ptz not open");
            return ;
        }
        if(m3DZoom)
        {
            // The tip image is shown or hidden only when the list covers the selected index.
            if(m3DImageViewTipList != null && m3DImageViewTipList.size() > selectViewIndex)
            {
                m3DImageViewTipList.get(selectViewIndex).setVisibility(View.INVISIBLE);
            }
            swt3DZoom.setButtonOff();
            fullscreen_swt3DZoom.setButtonOff();
        }
        else
        {
            if(m3DImageViewTipList != null && m3DImageViewTipList.size() > selectViewIndex)
            {
                m3DImageViewTipList.get(selectViewIndex).setVisibility(View.VISIBLE);
            }
            swt3DZoom.setButtonOn();
            fullscreen_swt3DZoom.setButtonOn();
        }
        // The flag flips after the buttons are set, so set3DLayVisible receives the new state.
        m3DZoom = !m3DZoom;

        // open3DZoomMode is called on both switching on and switching off.
        mLiveView.open3DZoomMode();
        set3DLayVisible(m3DZoom);

        setGestureImagesVisiblity();


    }

    private void handleClickExitEvent()
    {
        // The quit dialog is shown only while the activity is not finishing, but cleanup and
        // finish always run.
        if (!isFinishing())
        {
            showDialog(1);
            mIsShowQuitLiveDialog = true;
        }
        cleanCameraInfos();
        finishActivity();
    }

}
