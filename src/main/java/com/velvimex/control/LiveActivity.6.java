package com.velvimex.control;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.WindowInfo;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.module.LiveControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.LiveView;
import com.velvimex.ui.MScrollView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
import com.velvimex.util.Timer;
import java.util.ArrayList;
import java.util.List;

/**
 * Live preview screen with several windows. The selected window (selectViewIndex) is the target of
 * capture, record, audio and PTZ actions.
 */
public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener, LiveView.LongClickListener, View.OnClickListener,
		SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener, LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback{
	private final String TAG = getClass().getSimpleName();
	private LiveView mLiveView;
	private LinearLayout mSmallLiveView;
	private View mPortriatStreamSwitchBar,mPtzPortraitLayout;
	private RelativeLayout mControlBar;

	private SwitchButton swt3DZoom,fullscreen_swt3DZoom;
	private boolean m3DZoom;

	private SwitchButton mRecordBtn,mAudioBtn,mPTZBtn,mSwitchStreamBtn,//竖屏
						mFullScreenRecordBtn,mFullScreenPTZBtn,mFullScreenAudioBtn;// 全屏控制按钮
	private List<SurfaceView> mPlayerViews;
	private List<View> mRecordStateBars,mFullScreenRecordStateBars,mRecorderStateLayList;
	private Animation mFadeOutAnimation;
	private List<LiveControl> mRealPlayList;//预览控制器
	/**
	 * Window whose audio is playing, or -1 when none is.
	 */
	private int mScreenIndexOnAudio;
	private boolean mIsMainMenuOn;
	private boolean mIsAnimationEnd;
	boolean isDisplaySwitchStream;
	private boolean mIsShowQuitLiveDialog;
	private int unStopIndex;
	private int selectViewIndex;
	private boolean mPTZMark;
	private SwitchButton swtAuto,fullscreen_swtAuto;
	/**
	 * One flag per window: true while that window is recording.
	 */
	private List<Boolean> mRecordMarks;
	private List<Boolean> mCurrentPTZControlMarks;
	private SparseBooleanArray mIsAutoMarkList;
	private ProgressDialog progressdialog;

	private List<Timer> mRecordTimers;

	private List<ImageView> mPreviewImageWaterList, m3DImageViewTipList;

	private class RecordTime implements Runnable{
		int second = 0;
		int minute = 0;
		int hour = 0;
		int index = 0;
		public RecordTime(int selectViewIndex) {
			index = selectViewIndex;
		}
		@Override
		public void run() {
			second ++;
			// Carries overflow upward so the shown time stays in range: at 0:59:59 the next tick
			// gives second 60, which becomes 0 and pushes minute to 60, which becomes 0 and makes
			// hour 1. Hours are never wrapped.
			if (second > 59) {
				second = second-60;
				minute++;
				if (minute > 59) {
					minute = minute-60;
					hour++;
				}
			}

			updateRecordTimeShow(second, minute, hour, index);
			if (index>=0&&index<mRecordTimers.size()) {
				mRecordTimers.get(index).updataTime();
			}
		}
	}
	private AlertDialog  alertDg;

	private void ShowAlertDialg(final int ShowType){
		AlertDialog.Builder bd = new AlertDialog.Builder(this);
		bd.setTitle(R.string.live_alertTitle);
		bd.setMessage(R.string.live_quit_alertTip);
		bd.setPositiveButton(R.string.live_yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ShowType picks the action on "yes": 1 finishes with the selected
						// window's stream type changed, 2 and 3 clear cameras and finish, 4 opens
						// the image manager. A null negative listener just dismisses the dialog.
						if (ShowType == 1) {
							if (progressdialog == null) {
								progressdialog = new ProgressDialog(LiveActivity.this);
								progressdialog.setMessage(getResources().getString(R.string.live_loding));
							}
							progressdialog.show();

							// The current and audio window indexes are stored before the window
							// list is read and the activity finishes, so the result reflects the
							// current selection.
							setCurrentIndex(selectViewIndex);//设置预览窗口号
							setCurrentAudioIndex();//设置预览音频窗口号
							ArrayList<WindowInfo> windowInfos = getWindowInfos();
							windowInfos.get(selectViewIndex).setStreamType(2);
							Bundle dataBundle = new Bundle();
							dataBundle.putBoolean("LiveState", isLiveOn());
							finishActivity(dataBundle);

						} else if (ShowType == 2) {
							cleanCameraInfos();
							finishActivity();
						} else if (ShowType == 3) {
							if (!isFinishing()) {
								showDialog(1);
								mIsShowQuitLiveDialog = true;
							}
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
	 * Returns true as soon as any non-null window has a false window state. Null entries are
	 * skipped, and an empty list gives false.
	 */
	private boolean isLiveOn() {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		for (WindowInfo windowInfo : windowInfos) {
			if (windowInfo != null) {
				if (!windowInfo.getWindowState()) {
					return true;
				}
			}
		}
		return false;
	}

	private void captureBtnClick(View view){
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null) {
			if (!windowInfo.getWindowState()) {
				if (windowInfo.isPlayed()){
					if (mRealPlayList != null && mRealPlayList.size() >= 1 && selectViewIndex < mRealPlayList.size()) {
						if (mPreviewImageWaterList != null && mPreviewImageWaterList.size() > selectViewIndex) {
							ImageView imageView = mPreviewImageWaterList.get(selectViewIndex);
							imageView.setImageResource(R.drawable.liveview_capture_bg);
						}
						LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
						if (tempRealPlay != null){
							final SwitchButton sButton = (SwitchButton)view;
							// The button is disabled for 500 ms so repeated taps cannot start
							// overlapping captures. The Handler is created on the calling UI
							// thread, so re-enabling runs there.
							sButton.setEnabled(false);
							// The controller must know the window index before capture() is
							// called.
							tempRealPlay.setCaptureOrVideoIndex(selectViewIndex);
							tempRealPlay.capture();
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									sButton.setEnabled(true);
								}
							}, 500);
						}
					}

				}
			}
		}

	}
	private void ptzBtnClick(View view){
		WindowInfo windowInfo  = getWindowInfo(selectViewIndex);
		if (windowInfo != null) {
			if (!windowInfo.getWindowState()) {
				//判断选中的
				if (selectViewIndex >= 0 && selectViewIndex < mRealPlayList.size()) {
					LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
					if( tempRealPlay !=null&&tempRealPlay.getPlayerState()){
						// Without PTZ control for this window, a message is sent instead of
						// toggling PTZ mode.
						if (!mCurrentPTZControlMarks.get(selectViewIndex)) {
							sendMessage(23, selectViewIndex);
						}else {
							if (mPTZMark){
								if (m3DImageViewTipList != null && m3DImageViewTipList.size() > selectViewIndex) {
									m3DImageViewTipList.get(selectViewIndex).setVisibility(View.INVISIBLE);
								}
								set3DLayVisible(false);
								swt3DZoom.setButtonOff();
								fullscreen_swt3DZoom.setButtonOff();
								m3DZoom = false;
								mLiveView.setPTZState(false);
								setSmallViewVisible();
								mPtzPortraitLayout.setVisibility(View.GONE);
								// Leaving PTZ brings back the four small views (4 to 7) that
								// entering it hid.
								for (int i = 4; i < 8; i++) {
									mPlayerViews.get(i).setVisibility(View.VISIBLE);
								}
								mSmallLiveView.setVisibility(View.VISIBLE);
								mPortriatStreamSwitchBar.setVisibility(View.GONE);
								mPTZBtn.setButtonOff();
								mFullScreenPTZBtn.setButtonOff();

								//退出PTZ后，需要释放自动巡航
								swtAuto.setButtonOff();
								fullscreen_swtAuto.setButtonOff();
								// Auto cruise is cleared for the window before stopPtz, so the
								// button state stays in step after leaving PTZ.
								mIsAutoMarkList.put(selectViewIndex, false);
								stopPtz(selectViewIndex);

								mPTZMark = false;
								displayswitchStreamTypeFrame();
							}else {
								mLiveView.setPTZState(true);
								mSmallLiveView.setVisibility(View.GONE);
								mPtzPortraitLayout.setVisibility(View.VISIBLE);
								mPortriatStreamSwitchBar.setVisibility(View.GONE);
								isDisplaySwitchStream = false;
								mSwitchStreamBtn.setButtonOff();
								mPTZBtn.setButtonOn();
								mFullScreenPTZBtn.setButtonOn();
								mPTZMark = true;
							}
							setAutoButtonState();
							setGestureImagesVisiblity();
						}
					}
				}
			}
		}

	}
	private void setAutoButtonState() {
		// SparseBooleanArray.get returns false for a window with no entry, so the auto buttons
		// show off by default.
		if (mIsAutoMarkList.get(selectViewIndex)) {
			swtAuto.setButtonOn();
			fullscreen_swtAuto.setButtonOn();
		} else {
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
		}
	}
	private void stopPtz(int index){
		if (index < mRealPlayList.size() && index >= 0) {
			final LiveControl tempRealPlay = mRealPlayList.get(index);
			// ptzControl_Auto runs on a new thread, keeping the call off the UI thread. An index
			// out of range does nothing.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (tempRealPlay != null) {
						tempRealPlay.ptzControl_Auto(true);
					}
				}
			}).start();
		}
	}
	private void setSmallViewVisible() {
		List<WindowInfo> windows = getWindowInfos();
		if (windows != null) {
			// Stops at the first window that is null, has a true window state, or has no
			// controller, so later windows are left as they are. Views are only ever made visible
			// here, never hidden.
			for (int i = 0; i < windows.size(); i++) {
				WindowInfo windowInfo = getWindowInfo(i);
				if (windowInfo != null) {
					if (!windowInfo.getWindowState()) {
						// Assumes mRealPlayList is at least as long as the window list.
						LiveControl tempRealPlay = mRealPlayList.get(i);
						if (tempRealPlay != null) {
							if (tempRealPlay.getPlayerState()) {
								// The player view at i+4 is the small view for window i, so
								// mPlayerViews needs at least 8 entries.
								mPlayerViews.get(i+4).setVisibility(View.VISIBLE);
							}
						}else {
							return;
						}
					}else {
						return;
					}
				} else {
					return;
				}
			}
		}
	}
	private void audioBtnClick(View view){
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null) {
			if (!windowInfo.getWindowState()) {
				if (windowInfo.isPlayed()){
					if (selectViewIndex >= 0 &&selectViewIndex < 4) {
						if (isWindowAudioOn(selectViewIndex)) {
							boolean ret = stopAudio(selectViewIndex);
							if (ret) {
								mAudioBtn.setButtonOff();
								mFullScreenAudioBtn.setButtonOff();
							}
						} else {
							// Only one window plays audio at a time, so the current one is stopped
							// before starting the new one. A value of -1 (none playing) counts as
							// a successful stop. If stopping fails, the new window is not started.
							boolean ret = stopAudio(mScreenIndexOnAudio);
							if (ret) {
								if (startAudio(selectViewIndex)) {
									mAudioBtn.setButtonOn();
									mFullScreenAudioBtn.setButtonOn();
								}
							}
						}
					}
				}
			}
		}
	}
	private boolean isWindowAudioOn(int viewIndex) {
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null) {
			if (viewIndex >= 0 && viewIndex < windowInfos.size()) {
				WindowInfo windowInfo = windowInfos.get(viewIndex);
				if (windowInfo != null) {
					return windowInfo.getAudioState();
				}
			}
		}
		return false;
	}
	private void setWindowAudioState(int viewIndex,boolean audioState){
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (windowInfos != null) {
			// No range check here, so the caller must pass a valid index.
			WindowInfo windowInfo = windowInfos.get(viewIndex);
			if (windowInfo != null) {
				windowInfo.setAudioState(audioState);
			}
		}
	}
	private boolean startAudio(int index) {
		if (mRealPlayList == null || mRealPlayList.size() == 0) {
			return false;
		}
		boolean ret = false;
		if (index < mRealPlayList.size() && index >= 0) {
			LiveControl tempRealPlay = mRealPlayList.get(index);
			if (tempRealPlay != null) {
				ret = tempRealPlay.startAudio();
				// Audio state and mScreenIndexOnAudio change only when the controller reports
				// success.
				if (ret) {
					setWindowAudioState(index,true);
					mScreenIndexOnAudio = index;
					return true;
				}
			}
		}
		return ret;
	}
	private boolean stopAudio(int index) {
		CLog.e(TAG, "stopAudio index:" + index);
		// -1 means no window has audio, so there is nothing to stop and the call counts as
		// success.
		if (index != -1) {
			if (mRealPlayList == null || mRealPlayList.size() == 0) {
				return false;
			}
			boolean ret = true;
			if (index < mRealPlayList.size() && index >= 0) {
				LiveControl tempRealPlay = mRealPlayList.get(index);
				if (tempRealPlay != null) {
					ret = tempRealPlay.stopAudio();
					if (ret) {
						setWindowAudioState(index, false);
						// The playing-audio index is cleared only if it points at this window.
						if (mScreenIndexOnAudio == index) {
							mScreenIndexOnAudio = -1;
						}
					}
				} else {
					ret = false;
				}
			}else {
				ret = false;
			}
			return ret;
		}
		return true;
	}
	/**
	 * Stops audio like stopAudio but leaves the window's audio flag and mScreenIndexOnAudio
	 * unchanged. It only records the index in unStopIndex.
	 */
	private boolean stopAudio2(int index) {
		CLog.e(TAG, "stopAudio index:" + index);
		if (index != -1) {
			if (mRealPlayList == null || mRealPlayList.size() == 0) {
				return false;
			}
			boolean ret = true;
			if (index < mRealPlayList.size() && index >= 0) {
				LiveControl tempRealPlay = mRealPlayList.get(index);
				if (tempRealPlay != null) {
					ret = tempRealPlay.stopAudio();
					if (ret) {
						unStopIndex = index;
					}
				} else {
					ret = false;
				}
			}else {
				ret = false;
			}
			return ret;
		}
		return true;
	}
	private void menuBtnClick(View view){
		if (!mIsAnimationEnd) {
			// Set before the animation starts, so further taps are ignored until the flag is
			// cleared.
			mIsAnimationEnd = true;
			if (!mIsMainMenuOn) {
				mFadeOutAnimation = getFadeOutAnimation(mControlBar,mControlBar.getHeight());
				mControlBar.startAnimation(mFadeOutAnimation);
			}
		}
	}
	private void recordBtnClick(){
		WindowInfo windowInfo = getWindowInfo(selectViewIndex);
		if (windowInfo != null) {
			if (!windowInfo.getWindowState()) {
				if (windowInfo.isPlayed()){
					if (mRecordMarks != null && selectViewIndex < mRecordMarks.size() && selectViewIndex >= 0) {
						boolean recordMark = mRecordMarks.get(selectViewIndex);
						if (recordMark == false){
							startRecord(selectViewIndex);
						}else{
							stopRecord(selectViewIndex);
						}
					}
				}
			}
		}
	}
	private void startRecord(int index){
		 // All lists must cover the index, or recording is not started.
		 if (mRealPlayList != null && mRecorderStateLayList != null && index >= 0 && index < mRealPlayList.size() && index < mRecorderStateLayList.size() && index < mRecordTimers.size()) {
			 LiveControl tempRealPlay = mRealPlayList.get(index);
			 if (tempRealPlay != null) {
				 tempRealPlay.setCaptureOrVideoIndex(index);

				 boolean ret = tempRealPlay.startRecord();
				 if (ret) {
					 if(mRecorderStateLayList != null && mRecorderStateLayList.size() >0)
					 {
						 // Entries i and i+4 of mRecorderStateLayList are the two record-state
						 // layouts for window i.
						 mRecorderStateLayList.get(selectViewIndex).setVisibility(View.VISIBLE);
						 mRecorderStateLayList.get(selectViewIndex+4).setVisibility(View.VISIBLE);
					 }
					 // A fresh RecordTime starts counting from zero and ticks every 1000 ms.
					 mRecordTimers.get(index).startTime(new RecordTime(index), 1000);
					 mRecordBtn.setButtonOn();
					 mFullScreenRecordBtn.setButtonOn();
					 mRecordMarks.set(index, true);

					 // Only windows 0 to 3 have a tip view. Other indexes skip it.
					 switch (index) {
					 case 0:
						 ((TextView)findViewById(R.id.recordViewTipOne)).setVisibility(View.VISIBLE);
						 break;
					 case 1:
						 ((TextView)findViewById(R.id.recordViewTipTwo)).setVisibility(View.VISIBLE);
						 break;
					 case 2:
						 ((TextView)findViewById(R.id.recordViewTipThree)).setVisibility(View.VISIBLE);
						 break;
					 case 3:
						 ((TextView)findViewById(R.id.recordViewTipFour)).setVisibility(View.VISIBLE);
						 break;

					 default:
						 break;
					 }
				 }
			 }
		 }

	}
	private void stopRecord(int index){
		if(mRealPlayList != null && mRecorderStateLayList != null && index >= 0 && index < mRealPlayList.size() && index < mRecorderStateLayList.size() && index < mRecordTimers.size())
		{
			LiveControl tempRealPlay = mRealPlayList.get(index);
			if (tempRealPlay != null) {
				boolean ret = tempRealPlay.stopRecord();
				if (ret) {
					mRecorderStateLayList.get(selectViewIndex).setVisibility(View.GONE);
					mRecorderStateLayList.get(selectViewIndex+4).setVisibility(View.GONE);
					mRecordTimers.get(index).stopTime();
					mRecordBtn.setButtonOff();
					mFullScreenRecordBtn.setButtonOff();
					mRecordMarks.set(index, false);

					switch (index) {
					case 0:
						((TextView)findViewById(R.id.recordViewTipOne)).setVisibility(View.GONE);
						break;
					case 1:
						((TextView)findViewById(R.id.recordViewTipTwo)).setVisibility(View.GONE);
						break;
					case 2:
						((TextView)findViewById(R.id.recordViewTipThree)).setVisibility(View.GONE);
						break;
					case 3:
						((TextView)findViewById(R.id.recordViewTipFour)).setVisibility(View.GONE);
						break;

					default:
						break;
					}
					// Resets both record-time displays to 00:00:00 after a successful stop.
					updatePortraitRecordTime2(0,0,0,index);
					updateLandscapeRecordTime2(0,0,0,index);
				}
			}
		}

	}
	/**
	 * Pads values below 10 to two digits: hour 1, minute 5, second 7 show as "01", ":05", ":07".
	 * Values of 100 or more are not cut. Children are found by id, so layout order does not
	 * matter.
	 */
	private void updatePortraitRecordTime( int second,int minute,int hour,int index ) {
		if ( index >= 0 && index < mRecordStateBars.size()) {
			ViewGroup vg = (ViewGroup)mRecordStateBars.get(index);
			for (int i = 0; i < vg.getChildCount(); i++) {
				if ( vg.getChildAt(i).getId() == R.id.recordSecondTxt) {
					((TextView) vg.getChildAt(i)).setText(new StringBuilder(":").append((second>=10)?(""+second):("0"+second)).toString());
				}

				if ( vg.getChildAt(i).getId() == R.id.recordMinuteTxt ) {
					((TextView) vg.getChildAt(i)).setText(new StringBuilder(":").append((minute>=10)?(""+minute):("0"+minute)).toString());
				}

				if ( vg.getChildAt(i).getId() == R.id.recordHourTxt) {
					((TextView) vg.getChildAt(i)).setText(new StringBuilder().append((hour>=10)?(""+hour):("0"+hour)).toString());
				}
			}
		}
	}

	/**
	 * Same formatting as above, but writes to mRecorderStateLayList using the *Txt2 ids.
	 */
	private void updatePortraitRecordTime2( int second,int minute,int hour,int index ) {
		if ( index >= 0 && mRecorderStateLayList != null && mRecorderStateLayList.size() >0 && index < mRecorderStateLayList.size()) {
			ViewGroup vg = (ViewGroup)mRecorderStateLayList.get(index);
			for (int i = 0; i < vg.getChildCount(); i++) {
				if ( vg.getChildAt(i).getId() == R.id.recordSecondTxt2) {
					((TextView) vg.getChildAt(i)).setText(new StringBuilder(":").append((second>=10)?(""+second):("0"+second)).toString());
				}

				if ( vg.getChildAt(i).getId() == R.id.recordMinuteTxt2 ) {
					((TextView) vg.getChildAt(i)).setText(new StringBuilder(":").append((minute>=10)?(""+minute):("0"+minute)).toString());
				}

				if ( vg.getChildAt(i).getId() == R.id.recordHourTxt2) {
					((TextView) vg.getChildAt(i)).setText(new StringBuilder().append((hour>=10)?(""+hour):("0"+hour)).toString());
				}
			}
		}
	}
	/**
	 * Same formatting, applied to the full-screen record bars.
	 */
	private void updateLandscapeRecordTime( int second,int minute,int hour,int index ) {
		if ( index >= 0 && index < mFullScreenRecordStateBars.size()) {
			ViewGroup fvg = (ViewGroup)mFullScreenRecordStateBars.get(index);
			for (int i = 0; i < fvg.getChildCount(); i++) {
				if ( fvg.getChildAt(i).getId() == R.id.recordSecondTxt) {
					((TextView) fvg.getChildAt(i)).setText(new StringBuilder(":").append((second>=10)?(""+second):("0"+second)).toString());
				}

				if ( fvg.getChildAt(i).getId() == R.id.recordMinuteTxt ) {
					((TextView) fvg.getChildAt(i)).setText(new StringBuilder(":").append((minute>=10)?(""+minute):("0"+minute)).toString());
				}

				if ( fvg.getChildAt(i).getId() == R.id.recordHourTxt) {
					((TextView) fvg.getChildAt(i)).setText(new StringBuilder().append((hour>=10)?(""+hour):("0"+hour)).toString());
				}
			}
		}
	}
}
