package com.velvimex.control.single;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.MultiTouch;
import com.velvimex.control.SimpleGesture;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.PTZFunction;
import com.velvimex.data.UserInformation;
import com.velvimex.data.WindowInfo;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;
import java.util.ArrayList;
import java.util.List;

public class SingleLiveActivity extends BaseActivity implements SingleLiveView.OnViewChangeListener,
		SingleLiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener,
		MessageListener, SingleLiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener {

	private AlertDialog alertDg;
	
	private boolean mIsShowQuitLiveDialog = false;		//是否显示退出视频对话框
	private SingleLiveView mLiveView; 					//主视频播放控件
	private LinearLayout mFullScreenControlBar; 		//全屏控制条
	private View mStramSwitchControlBar;				// 码流切换控件	
	private View mPortraitLayout;						// 仅显示云台时的上半部透明显示区域
	private ViewGroup mSmallLiveViewParentLayout;		//缩放预览窗口Layout

	private View fullscreen_Control_front;
	private View fullscreen_Control_behind;

	private SwitchButton mPTZBtn;						//云台控制按钮
	private SwitchButton swtAuto;
	private SwitchButton swtFocuse;
	private SwitchButton swtFocalLength;
	private SwitchButton swtCapture;
	private SwitchButton swtPresePoint;

	private SwitchButton fullscreen_swtAuto;
	private SwitchButton fullscreen_swtFocuse;
	private SwitchButton fullscreen_swtFocalLength;
	private SwitchButton fullscreen_swtCapture;
	private SwitchButton fullscreen_swtPresePoint;
	
	
	private SwitchButton swt3DZoom; // 3D缩放按钮
	private SwitchButton fullscreen_swt3DZoom; // 3D缩放按钮
	
	private View   fullscreen_switchStreamTypebehind;
	private SwitchButton mFullScreenPTZBtn;				//全屏时控制条的云台控制按钮
	private SwitchButton mSwitchFrameBtn; 				//码流切换控制条按钮
	private int mSurfaceIndex;							//当前点击的窗口索引	
	private boolean mPTZMark = false;					//云台状态标识
	private boolean m3DZoom = false;                    // 3D缩放打开关闭标识
	private boolean mAutoMarks = false;					//自动状态标识	
	private boolean mFocuseMarks = false;				//聚焦状态标识
	private boolean mFocalMarks = false;				//焦距状态标识
	private boolean mCaptureMarks = false;				//光圈状态标示
	private boolean mPresetPointMarks = false;			//预制点状态标示
	private List<SingleLiveControl> mRealPlayList; //视频池列表
	private SparseBooleanArray mIsAutoMarkList; 		//单个窗口的自动状态列表
	private List<CustomerView> customerViewList;         //正常浏览和3D缩放控件LIST
	private List<Boolean> mFullscreenControlBarMarks; 	//单个窗口的控制条显示状态
	/**
	 * -1 when no window has audio on.
	 */
	private int mScreenIndexOnAudio;							//音频打开的窗口
	private boolean isStreamSwitchBarDisplay=false; //是否需要显示码流选项
	private ImageView liveView3DImgTip;
	private int UNStopIndex;
	
	private GlobalApplication mApplicationData;  			//内存数据
		private UserInformation mUserInformation; 					//用户信息类

	private ProgressDialog progressdialog;

	
	/**
	 * Acts only on the current window's view, so mSurfaceIndex must be within customerViewList
	 * whenever the list is non-empty.
	 */
	void set3DLayVisible(boolean IsShow){
		if (customerViewList!=null) {
			if (customerViewList.size()>0) {
				CustomerView  customerViewTp=customerViewList.get(mSurfaceIndex);			
				if (customerViewTp!=null) {
					if (IsShow) {
						customerViewTp.setVisibility(View.VISIBLE);
					}
					else
					{
						customerViewTp.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * Portrait only. Showing the bar hides the transparent PTZ area if PTZ is on; hiding it keeps
	 * the small preview layout visible only while PTZ is on.
	 */
	private void displayswitchStreamTypeFrame() {
		setQualityUI(mSurfaceIndex);
		if (!isLandscape())
		{
			    if (isStreamSwitchBarDisplay) {
			    mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
			    mStramSwitchControlBar.setVisibility(View.VISIBLE);
			    if (mPTZMark) {
			    	
			    	mPortraitLayout.setVisibility(View.GONE);
				}
				
			}
			else
			{	 
				mStramSwitchControlBar.setVisibility(View.GONE);
				mSwitchFrameBtn.setButtonOff();
				if (mPTZMark) {
					mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
					mPortraitLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					mSmallLiveViewParentLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Returns 2 (high) when there is no window info or mSurfaceIndex is outside mRealPlayList,
	 * even if index itself is valid. getCurrentStreamTypeName reads 1 as normal, 2 as high and 3
	 * as super high.
	 */
	int getCurrentStreamType(int index){
		WindowInfo windowInfo = getWindowInfo(index);
		int streamType = 2;

		if (null != windowInfo&&mSurfaceIndex>=0&&mSurfaceIndex<mRealPlayList.size()) 
		{
			streamType = windowInfo.getStreamType();
		}

		return streamType;
	}

	String getCurrentStreamTypeName(int index){
		String streamName = getResources().getString(R.string.string_high);

		// Any stream type other than 1, 2 or 3 falls back to the high label.
		switch (getCurrentStreamType(index)) {
		case 1:
			streamName = getResources().getString(R.string.string_normal);
			break;
		case 2:
			streamName = getResources().getString(R.string.string_high);
			break;
		case 3:
			streamName = getResources().getString(R.string.string_superhigh);
			break;
		default:
			break;
		}

		return streamName;
			}

	/**
	 * The selected stream type is drawn yellow and the other two white; an unknown type leaves all
	 * three colors as they were. Landscape paints the full-screen bar, portrait the small switch
	 * bar.
	 */
	public void setQualityUI(int index) {		
		View vparent=mStramSwitchControlBar;
		int color = Color.YELLOW;
		if (isLandscape()) {
			vparent = fullscreen_switchStreamTypebehind;
		}
				
		TextView VNormal =(TextView)vparent.findViewById(R.id.live_switchtype_normal);
		TextView VHigh =(TextView)vparent.findViewById(R.id.live_switchtype_high);
		TextView VSuperHigh =(TextView)vparent.findViewById(R.id.live_switchtype_superhigh);
				
		switch (getCurrentStreamType(index)) {
		case 1:
			VNormal.setTextColor(color);
			VHigh.setTextColor(Color.WHITE);
			VSuperHigh.setTextColor(Color.WHITE);
			break;
		case 2:
			VNormal.setTextColor(Color.WHITE);
			VHigh.setTextColor(color);
			VSuperHigh.setTextColor(Color.WHITE);
			break;
		case 3:		
			VNormal.setTextColor(Color.WHITE);
			VHigh.setTextColor(Color.WHITE);
			VSuperHigh.setTextColor(color);
			break;
		default:
			break;
		}

	}

	/**
	 * PTZ needs a network, camera info on the current window, a played window and a player whose
	 * getPlayerState() is true; any failed step returns false.
	 */
	public boolean isCanControlPTZ(){
		if (!SystemUtils.isNetworkAvailable(this)) {
			CLog.e("SingleLiveActivity","IsCanControlPTZ  Network can not Available");
			return false;
		}
		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null == windowInfo || windowInfo.getCameraInfo()==null) {
			CLog.e("SingleLiveActivity","IsCanControlPTZ  null == windowInfo || CameraInfo == null");
			return false;
		}

		if (windowInfo.isPlayed()) {
			if (mSurfaceIndex >= 0 && mSurfaceIndex < mRealPlayList.size()) {

				SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);

				if (null == tempRealPlay) 
				{
					CLog.e("SingleLiveActivity","IsCanControlPTZ null == tempRealPlay");
					return false;
				} 
				else 
				{

					if (!tempRealPlay.getPlayerState()) 
					{
						CLog.e("SingleLiveActivity","IsCanControlPTZ not play state");
						return false;
					}
				}
			} 
			else 
			{
				CLog.e("SingleLiveActivity","IsCanControlPTZ mSelectViewIndex is incorrent");
				return false;
			}
		}
		else
		{
			return false;
		}


		return true;

	}

	/**
	 * Stream switching is refused while the window is still starting, but unlike PTZ it does not
	 * require the player to be playing.
	 */
	public boolean isCanSwitchStream(){

		if (!SystemUtils.isNetworkAvailable(this)) {
			CLog.e("SingleLiveActivity","IsCanSwitchStream network can not available");
			return false;
		}

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null == windowInfo || windowInfo.getCameraInfo() == null) {
			CLog.e("SingleLiveActivity","IsCanSwitchStream null == windowInfo || cameraInfo() == null");
			return false;
		}

		if (windowInfo.isStarting())
		{
			return false;
		}

		if (mSurfaceIndex >= 0 && mSurfaceIndex < mRealPlayList.size()) {
			SingleLiveControl tempRealPlay = mRealPlayList.get(mSurfaceIndex);

			if (null == tempRealPlay) 
			{
				CLog.e("SingleLiveActivity","IsCanSwitchStream null == tempRealPlay");
				return false;
			}

		} else {
			CLog.e("SingleLiveActivity","IsCanSwitchStream mSelectViewIndex is incorrent");
			return false;
		}

		return true;


	}

	/**
	 * SparseBooleanArray.get returns false for a window never stored, so a new window starts with
	 * auto off. Turning auto on calls NewPTZControl_Function_Auto(false) and turning it off calls
	 * it with true; the new state is then saved for this window only.
	 */
	private void PTZ_Auto() {

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {
			if (!mIsAutoMarkList.get(mSurfaceIndex)) {
				swtAuto.setButtonOn();
				fullscreen_swtAuto.setButtonOn();
				mAutoMarks =true;
				NewPTZControl_Function_Auto(false);
			} 
			else
			{
				swtAuto.setButtonOff();
				fullscreen_swtAuto.setButtonOff();
				mAutoMarks = false;
				NewPTZControl_Function_Auto(true);
			}
			mIsAutoMarkList.put(mSurfaceIndex, mAutoMarks);
		}
	}

	/**
	 * Turning focus on opens the focus dialog; turning it off only resets both buttons, and no
	 * window state is checked first.
	 */
	private void PTZ_Focus(View v) {

		if (!mFocuseMarks) {
			swtFocuse.setButtonOn();
			fullscreen_swtFocuse.setButtonOn();
			mFocuseMarks = true; 
			AlertPTZDialog(PTZFunction.Focuse, (SwitchButton) v);
		} else {
			swtFocuse.setButtonOff();
			fullscreen_swtFocuse.setButtonOff();
			mFocuseMarks = false; 
		}
	}

	private void PTZ_Focal(View v) {

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {
			if (!mFocalMarks) {
				swtFocalLength.setButtonOn();
				fullscreen_swtFocalLength.setButtonOn();
				mFocalMarks = true; 
				AlertPTZDialog(PTZFunction.ChangeTargetDistance, (SwitchButton) v);
			} 
			else
			{
				swtFocalLength.setButtonOff();
				fullscreen_swtFocalLength.setButtonOff();
				mFocalMarks = false;
				dismissPTZDialog();
			}
		}
	}

	private void PTZ_Capture(SwitchButton v) {

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {
			if (!mCaptureMarks) {
				swtCapture.setButtonOn();
				fullscreen_swtCapture.setButtonOn();
				mCaptureMarks = true;
				AlertPTZDialog(PTZFunction.Capture, v);
			} 
			else
			{
				swtCapture.setButtonOff();
				fullscreen_swtCapture.setButtonOff();
				mCaptureMarks = false;
				dismissPTZDialog();
			}
		}		
	}

	private void PTZ_PresetPoint() {

		WindowInfo windowInfo = getWindowInfo(mSurfaceIndex);

		if (null != windowInfo && !windowInfo.getWindowState()) {
			if (!mPresetPointMarks) {
				swtPresePoint.setButtonOn();
				fullscreen_swtPresePoint.setButtonOn();
				mPresetPointMarks = true; 
				AlertPresetPointDialog();
			} 
			else
			{
				swtPresePoint.setButtonOff();
				fullscreen_swtPresePoint.setButtonOff();
				mPresetPointMarks = false;
				dismissPresetPointPTZDialog();
			}
		}
	}

	/**
	 * Resets 3D zoom, the PTZ buttons and the auto mark of the current window, and stops PTZ on
	 * it. mFullscreenControlBarMarks must hold an entry for mSurfaceIndex.
	 */
	private void PTZ_Close() {
		liveView3DImgTip.setVisibility(View.INVISIBLE);
		set3DLayVisible(false);
		swt3DZoom.setButtonOff();
		fullscreen_swt3DZoom.setButtonOff();
		m3DZoom = false;
		mLiveView.setPTZState(false);
		mPTZBtn.setButtonOff();
		mFullScreenPTZBtn.setButtonOff();				
		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);
		swtAuto.setButtonOff();
		fullscreen_swtAuto.setButtonOff();
		mIsAutoMarkList.put(mSurfaceIndex, false);
		stopPtz(mSurfaceIndex);
		mPTZMark = false;
		setGestureImagesVisiblity();
		if (mFullscreenControlBarMarks.get(mSurfaceIndex)) {
			mFullScreenControlBar.setVisibility(View.VISIBLE);	
		}
		fullscreen_Control_front.setVisibility(View.VISIBLE);
		fullscreen_Control_behind.setVisibility(View.GONE);

	}


	/**
	 * Stops every player, resets the big-resolution count to 0 and marks every window not played,
	 * not starting, with stream type -1, so the caller gets result 26 with LiveState false.
	 */
	private void finishActivity() {

		for (SingleLiveControl singleLiveControl : mRealPlayList) { // 停止视频播放

			if (singleLiveControl != null) {
				singleLiveControl.stopInputData();
				SingleLiveControl.setmBigResolutionNum(0);
			}
		}

		// 设置窗口播放状态和清空窗口数据
		ArrayList<WindowInfo> windowInfos = getWindowInfos();

		if (null != windowInfos) {
			for (WindowInfo winInfo : windowInfos) {
				if (null != winInfo) {
					winInfo.setPlayed(false);
					winInfo.setStarting(false);
					winInfo.setStreamType(-1);
				}
			}
		}

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("LiveState", false);
		intent.putExtras(bundle);
		setResult(26, intent);
		if (null != mUserInformation) {
			mUserInformation.setLiveState(false);
		}
		finish();

		// 执行过渡动画效果
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	}
	
	/**
	 * Unlike finishActivity(), this leaves the window infos untouched and reports isLiveOn() as
	 * the live state, so the calling screen can keep the windows.
	 */
	private void finishActivity(Bundle data) {
		if (mRealPlayList!=null) {
			  for (int i = 0; i < mRealPlayList.size(); i++) {				
				   SingleLiveControl SingleLiveControl1 = mRealPlayList.get(i);
				  if (null != SingleLiveControl1) {
					SingleLiveControl1.getPlayerState();
					SingleLiveControl1.stopInputData();				
				}
			  }
		}

		if (null != mUserInformation) {
			mUserInformation.setLiveState(isLiveOn());
		}
		Intent intent = new Intent();
		intent.putExtras(data);
		setResult(26, intent);
		finish();
	}
	
	/**
	 * Picks the first window with audio on; if none has audio, audioIndex keeps its previous
	 * value.
	 */
	private void setCurrentAudioIndex() {		
		List<WindowInfo> windows = getWindowInfos();
		for (int i = 0; i < windows.size(); i++) {
			if (isWindowAudioOn(i)) {
				mApplicationData.audioIndex = i;
				break;
			}
		}
	}
	
	private void ShowAlertDialg(final int ShowType) {
		AlertDialog.Builder bd = new AlertDialog.Builder(SingleLiveActivity.this);
		bd.setTitle(R.string.live_alertTitle);
		bd.setMessage(R.string.live_quit_alertTip);

		bd.setPositiveButton(R.string.live_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// ShowType 1 reuses one progress dialog across calls; ShowType 3 shows dialog 1
				// only while the activity is not finishing, then closes like ShowType 2. Other
				// values do nothing.
				if (ShowType == 1) {
					if(progressdialog==null){				
						progressdialog = new ProgressDialog(SingleLiveActivity.this);						
						progressdialog.setMessage(getResources().getString(R.string.live_loding));
					}
					progressdialog.show();
					// 切换码流并返回系列界面
					 setCurrentIndex(mSurfaceIndex);
					 setCurrentAudioIndex();
					 ArrayList<WindowInfo> windowInfos = getWindowInfos();
					 windowInfos.get(mSurfaceIndex).setStreamType(2);					
					 Bundle dataBundle = new Bundle();
					dataBundle.putBoolean("LiveState",isLiveOn());
					
					 finishActivity(dataBundle);

				} else if (ShowType == 2) {					 				
					 cleanCameraInfos();
					 finishActivity();
				} 

				 else if (ShowType == 3) {

					if (!isFinishing()) {// 界面未结束时才显示对话框
						showDialog(1);	
						mIsShowQuitLiveDialog=true;
					}

					// 关闭预览并返回系列界面
					
					 cleanCameraInfos();
					 finishActivity();

				 } 

				else if (ShowType == 4) {
					NativateToImagesManagerActivity();
				}
			}
		});
		bd.setNegativeButton(R.string.live_no, null);

		alertDg = bd.create();
		alertDg.show();

	}

	/**
	 * A window counts as live when it is non-null and getWindowState() is false; null entries are
	 * skipped.
	 */
	private boolean isLiveOn() {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		for (WindowInfo windowInfo : windowInfos) {
			if (null != windowInfo && !windowInfo.getWindowState()) {
				return true;
			}
		}
		return false;
	}

	private void setAutoButtonState() {
		if (mIsAutoMarkList.get(mSurfaceIndex)) {
			swtAuto.setButtonOn();
			fullscreen_swtAuto.setButtonOn();
		} else {
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
		}
	}

	private boolean isWindowAudioOn(int viewIndex) {

		CLog.d("SingleLiveActivity", "isWindowAudioOn");

		ArrayList<WindowInfo> windowInfos = getWindowInfos();

		if (null == windowInfos) {
			CLog.e("SingleLiveActivity", "isWindowAudioOn null == windowInfos");
			return false;
		} else {

			if (viewIndex < 0|| viewIndex>=windowInfos.size()) {
				CLog.e("SingleLiveActivity", "isWindowAudioOn viewIndex < 0");
				return false;
			}

			WindowInfo windowInfo = windowInfos.get(viewIndex);
			if (null == windowInfo) {
				CLog.e("SingleLiveActivity", "isWindowAudioOn null == windowInfo");
				return false;
			} else {
				if (windowInfo.getAudioState()) {
					CLog.d("SingleLiveActivity", "isWindowAudioOn success");
					return true;
				} else {
					return false;
				}
			}

		}

	}

	/**
	 * viewIndex is not range-checked here, so it must be a valid index into getWindowInfos().
	 */
	private void setWindowAudioState(int viewIndex, boolean audioState) {
		
		
		
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		
		if (null == windowInfos) {
			CLog.e("SingleLiveActivity", "setWindowAudioState null == windowInfos");
			
		} else {
			
			WindowInfo windowInfo = windowInfos.get(viewIndex);
			if (null == windowInfo) {
				CLog.e("SingleLiveActivity", "setWindowAudioState null == windowInfo");
				
			} else {
				windowInfo.setAudioState(audioState);
			}

		}
		
	}	

	/**
	 * mScreenIndexOnAudio and the window audio state change only when the player actually started
	 * audio.
	 */
	private boolean startAudio(int playerIndex) {

		// 视频池打是否有效
		if (null == mRealPlayList || mRealPlayList.size() == 0
				|| playerIndex >= mRealPlayList.size() || playerIndex < 0) {
			return false;
		}

		// 播放这个窗口的视频
		SingleLiveControl tempRealPlay = mRealPlayList.get(playerIndex);
		if (null == tempRealPlay) {
			return false;
		}

		boolean ret = tempRealPlay.startAudio();

		if (ret) {

			setWindowAudioState(playerIndex, true);
			mScreenIndexOnAudio=playerIndex;
			
			return true;
		}
		return false;
		
	}

	private boolean stopAudio(int playerIndex) {
		CLog.d("SingleLiveActivity","stopAudio start");
		// -1 means no window has audio, so there is nothing to stop.
		if (playerIndex == -1) {
			return true;
		}
		
		CLog.d("SingleLiveActivity","stopAudio go ");

		// 视频池打是否有效
		if (null == mRealPlayList || mRealPlayList.size() == 0
				|| playerIndex >= mRealPlayList.size() || playerIndex < 0) {
			return false;
		}

		// 停止语音流
		SingleLiveControl tempRealPlay = mRealPlayList.get(playerIndex);
		if (null == tempRealPlay) {
			return false;
		}
		
		boolean ret = tempRealPlay.stopAudio();	
		if(!ret){
			  return false;
		}
		
		
		// 设置窗口状态为声音关闭
		setWindowAudioState(playerIndex, false);
		
	    // Clears the audio window only if it is the one just stopped, so stopping another window
	    // keeps the record.
	    if (mScreenIndexOnAudio==playerIndex) {
	    	mScreenIndexOnAudio=-1;
		  }
		return true;
	}
		
	/**
	 * Stops the player's audio but keeps the window's audio state and mScreenIndexOnAudio, and
	 * records the index in UNStopIndex instead.
	 */
	private boolean stopAudio2(int playerIndex) {
		CLog.d("SingleLiveActivity","stopAudio start");
		if (playerIndex == -1) {
			return true;
		}
		
		CLog.d("SingleLiveActivity","stopAudio go ");

		// 视频池打是否有效
		if (null == mRealPlayList || mRealPlayList.size() == 0
				|| playerIndex >= mRealPlayList.size() || playerIndex < 0) {
			return false;
		}

		// 停止语音流
		SingleLiveControl tempRealPlay = mRealPlayList.get(playerIndex);
		if (null == tempRealPlay) {
			return false;
		}
		
		boolean ret = tempRealPlay.stopAudio();	
		if(!ret){
			  return false;
		}else{
			UNStopIndex=playerIndex;
		}
		
		return true;
	}


}
