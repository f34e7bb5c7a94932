package com.velvimex.control;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.LocalInformation;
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
import com.velvimex.util.SystemUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener,
		LiveView.LongClickListener, View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener,
		MessageListener, LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange,
		new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback
{
	private final String TAG = this.getClass().getSimpleName();

	// Live UI
	private LiveView mLiveView;
	private List<RelativeLayout> mGestureLayList;

	private List<ProgressBar> mProcessbars;

	private LinearLayout mSmallLiveView;

	private List<View> mSmallPlayerViewCovers;
	private List<SurfaceView> mPlayerViews;

	private List<LiveControl> mRealPlayList;

	private VMSNetSDK mVMSNetSDK;
	private int selectViewIndex;

	private Handler mMessageHandler;

	private boolean mAutoMarks;

	private Toast mMessagePrompt;

	private SparseBooleanArray mIsAutoMarkList;

	private SparseBooleanArray mIsRemoveViewMark;

	private boolean mIsQuitLive;

	private boolean mPTZMark;

	private boolean m3DZoom;

	private List<CustomerView> customerViewList;

	private SwitchButton swtAuto;
	private SwitchButton fullscreen_swtAuto;
	private SwitchButton swt3DZoom;
	private SwitchButton fullscreen_swt3DZoom;
	private View fullscreen_Control_behind;
	private View fullscreen_Control_front;

	private Animation mAlphaInAnimation;

	private Animation mAlphaInAnimation2;

	private View mPtzPortraitLayout;

	private SwitchButton mAudioBtn;

	private SwitchButton mPTZBtn;

	private SwitchButton mFullScreenPTZBtn;

	private SwitchButton mFullScreenAudioBtn;

	boolean isSmall;
	boolean isDisplaySwitchStream;

	private long mFlow;

	private LocalInformation mLocalInformation;

	/**
	 * Id 0 is the start-preview dialog, id 1 the quit dialog; neither can be cancelled by the
	 * user. Any other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		ProgressDialog dialog;
		switch (id)
		{

			case 0:
				dialog = new ProgressDialog(this);
				dialog.setTitle(getString(R.string.live_init_preview));
				dialog.setMessage(getString(R.string.live_progress_dialog_title));
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				break;
			case 1:
				dialog = new ProgressDialog(this);
				dialog.setTitle(getString(R.string.live_quit_preview));
				dialog.setMessage(getString(R.string.live_progress_dialog_title));
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				break;
			default:
				dialog = null;
		}
		return dialog;
	}

	/**
	 * Puts window index back into its stopped look in three layouts: the large grid
	 * (mPlayerViews[index]), the small strip (index + 4) and full screen (index + 8). Progress
	 * bars use the same offsets. IsFullStop true shows the add button and fades the cover in.
	 * False keeps the camera name and refresh button. Gesture, PTZ, 3D zoom and auto state are
	 * reset on selectViewIndex, not on index.
	 */
	private void liveStopViewUpdate(int index, boolean IsFullStop)
	{

		// A window with no camera is left unchanged.
		if (getWindowInfo(index).getCameraInfo() == null)
		{
			return;
		}

		mPTZMark = false;
		isDisplaySwitchStream = false;
		mLiveView.setPTZState(false);

		m3DZoom = false;
		fullscreen_swt3DZoom.setButtonOff();
		swt3DZoom.setButtonOff();

		customerViewList.get(selectViewIndex).setVisibility(View.GONE);
		mGestureLayList.get(selectViewIndex).setVisibility(View.GONE);

		// Dismiss PTZ and preset point Dialog immediately
		dismissPresetPointPTZDialog();
		dismissPTZDialog();

		mPtzPortraitLayout.setVisibility(View.GONE);

		// Auto marks are cleared only in landscape.
		if (isLandscape())
		{
			fullscreen_Control_behind.setVisibility(View.GONE);
			fullscreen_Control_front.setVisibility(View.VISIBLE);

			mIsAutoMarkList.put(selectViewIndex, false);
			swtAuto.setButtonOff();
			fullscreen_swtAuto.setButtonOff();
			mAutoMarks = false;
		}

		mPTZBtn.setButtonOff();
		mFullScreenPTZBtn.setButtonOff();

		// Layout update && animation of large view
		RelativeLayout v = (RelativeLayout) mLiveView.getChildAt(index);

		// The item must contain children with ids live_view_item_frame and live_cove_layout,
		// otherwise liveViewFrame or liveCoverView stays null and the calls after the loop throw.
		ViewGroup liveViewFrame = null;
		ViewGroup liveCoverView = null;

		for (int i = 0; i < v.getChildCount(); i++)
		{
			if (v.getChildAt(i).getId() == R.id.live_view_item_frame)
			{
				liveViewFrame = (ViewGroup) v.getChildAt(i);
			}

			if (v.getChildAt(i).getId() == R.id.live_cove_layout)
			{
				liveCoverView = (ViewGroup) v.getChildAt(i);
				for (int j = 0; j < liveCoverView.getChildCount(); j++)
				{
					liveCoverView.getChildAt(j).setVisibility(View.VISIBLE);
				}

				View btAddView = liveCoverView.findViewById(R.id.live_cover_add_btn);
				View btRefresh = liveCoverView.findViewById(R.id.liveview_refresh_imageview);
				View CameraLay = liveCoverView.findViewById(R.id.cameraNameLayout);
				if (IsFullStop)
				{
					Log.e("onDraw", "liveview livestop true");
					btRefresh.setVisibility(View.INVISIBLE);
					CameraLay.setVisibility(View.INVISIBLE);
					liveCoverView.invalidate();
					btAddView.setVisibility(View.VISIBLE);
				}
				else
				{
					Log.e("onDraw", "liveview livestop false");
					btRefresh.setVisibility(View.VISIBLE);
					CameraLay.setVisibility(View.VISIBLE);
					if (!isSmall)
					{
						btRefresh.requestFocus();
					}
					btAddView.setVisibility(View.INVISIBLE);
				}

			}
		}
		liveCoverView.setVisibility(View.VISIBLE);
		liveCoverView.invalidate();

		liveViewFrame.setVisibility(View.INVISIBLE);

		mPlayerViews.get(index).setVisibility(View.INVISIBLE);

		// Layout update of small view
		if (isSmall)
		{
			mSmallLiveView.setVisibility(View.GONE);
			mSmallPlayerViewCovers.get(index).setVisibility(View.VISIBLE);
		}
		else if (!isDisplaySwitchStream)
		{
			setSmallViewVisible();
			mSmallLiveView.setVisibility(View.VISIBLE);

			// Indexes 4 to 7 are the small-strip surfaces.
			for (int i = 4; i < 8; i++)
			{
				mPlayerViews.get(i).setVisibility(View.VISIBLE);
			}
			mSmallPlayerViewCovers.get(index).setVisibility(View.VISIBLE);
		}
		else
		{
			mSmallLiveView.setVisibility(View.GONE);
			mSmallPlayerViewCovers.get(index).setVisibility(View.GONE);
		}

		mPlayerViews.get(index + 4).setVisibility(View.INVISIBLE);
		mPlayerViews.get(index).setVisibility(View.INVISIBLE);

		// The animation is built once, with the views of the first call, and reused afterwards.
		if (mAlphaInAnimation == null)
		{
			mAlphaInAnimation = getLiveViewCoverInAnimation(liveCoverView, liveViewFrame);
		}

		if (IsFullStop)
		{
			liveCoverView.startAnimation(mAlphaInAnimation);
		}
		liveCoverView.invalidate();

		// Only indexes 0 to 3 have both a large and a small bar.
		if (mProcessbars != null && index >= 0 && index < 4)
		{
			mProcessbars.get(index).setVisibility(View.VISIBLE);
			mProcessbars.get(index + 4).setVisibility(View.VISIBLE);
		}

		// Layout update of full screen
		RelativeLayout v2 = getLayViewwbyIndex(index);
		v2.setBackgroundDrawable(null);
		v2.setBackgroundColor(Color.TRANSPARENT);

		ViewGroup liveViewFrame2 = null;
		ViewGroup liveCoverView2 = null;
		for (int i = 0; i < v2.getChildCount(); i++)
		{
			if (v2.getChildAt(i).getId() == R.id.live_view_item_frame)
			{
				liveViewFrame2 = (ViewGroup) v2.getChildAt(i);
			}

			if (v2.getChildAt(i).getId() == R.id.live_cove_layout)
			{
				liveCoverView2 = (ViewGroup) v2.getChildAt(i);
				View btAddView2 = liveCoverView2.findViewById(R.id.live_cover_add_btn);
				View btRefresh2 = liveCoverView2.findViewById(R.id.liveview_refresh_imageview);
				View CameraLay2 = liveCoverView2.findViewById(R.id.cameraNameLayout);
				if (IsFullStop)
				{
					Log.e("onDraw", "layview livestop true");
					btRefresh2.setVisibility(View.INVISIBLE);
					CameraLay2.setVisibility(View.INVISIBLE);
					btAddView2.setVisibility(View.VISIBLE);
				}
				else
				{
					Log.e("onDraw", "layview livestop false");
					btRefresh2.setVisibility(View.VISIBLE);
					CameraLay2.setVisibility(View.VISIBLE);
					// Focus goes to the refresh button here only in the small layout, the reverse
					// of the large-view check above.
					if (isSmall)
					{
						btRefresh2.requestFocus();
					}
					btAddView2.setVisibility(View.INVISIBLE);
				}

			}
		}
		liveCoverView2.setVisibility(View.VISIBLE);
		liveCoverView2.invalidate();

		liveViewFrame2.setVisibility(View.INVISIBLE);

		mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);

		for (int i = 0; i < liveCoverView2.getChildCount(); i++)
		{
			liveCoverView2.getChildAt(i).setVisibility(View.VISIBLE);
		}

		if (mAlphaInAnimation2 == null)
		{
			mAlphaInAnimation2 = getLiveViewCoverInAnimation(liveCoverView2, liveViewFrame2);
		}

		if (IsFullStop)
		{
			liveCoverView2.startAnimation(mAlphaInAnimation2);
		}
		liveCoverView2.invalidate();

		mProcessbars.get(index + 8).setVisibility(View.VISIBLE);

		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo != null)
		{
			windowInfo.setWindowClose(true);
		}

		mPTZBtn.setEnabled(true);
		mFullScreenPTZBtn.setEnabled(true);

		// A full stop clears the pause flag; a partial stop, as reStart does, marks the player
		// paused.
		if (IsFullStop)
		{
			mRealPlayList.get(index).isPause = false;
		}
		else
		{
			mRealPlayList.get(index).isPause = true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key returns false, so none is reported as handled here.
		switch (keyCode)
		{
			// Back key leaves the live view
			case KeyEvent.KEYCODE_BACK:
				cleanCameraInfos();
				finishActivity();
				break;
			default:
				break;
		}
		return false;
	}

	public void setCurrentFlow()
	{
		// Flow is counted only when getNetWorkType returns 0.
		if (SystemUtils.getNetWorkType(LiveActivity.this) == 0)
		{
			if (mRealPlayList != null)
			{
				int size = mRealPlayList.size();
				for (int i = 0; i < size; i++)
				{
					mFlow += mRealPlayList.get(i).getFlowLength();
					// Each player's counter is cleared once read, so the same bytes are not added
					// twice.
					mRealPlayList.get(i).clearFlow();
				}

				if (mLocalInformation != null)
				{
					String date = mLocalInformation.getDate();
					Calendar cal = Calendar.getInstance();
					// Calendar.MONTH is zero-based, so January is written as "00". setDate below
					// stores today in this same format, so the day and month checks compare like
					// with like.
					String today = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
							.get(Calendar.DAY_OF_MONTH));

					long thisTimeFlow = mLocalInformation.getThisTimeFlow();
					mLocalInformation.setThisTimeFlow(mFlow + thisTimeFlow);

					// With no stored date only the session total changes; day, month, history and
					// the date itself stay untouched.
					if (date != null && !date.equals(""))
					{
						if (date.equalsIgnoreCase(today))
						{
							long todayFlow = mLocalInformation.getDayFlow();
							mLocalInformation.setDayFlow(mFlow + todayFlow);
						}
						else
						{
							mLocalInformation.setDayFlow(mFlow);
						}

						// The stored date must have at least six characters, otherwise substring
						// throws.
						String lMonth = date.substring(0, 6);
						String cMonth = today.substring(0, 6);

						if (lMonth.equalsIgnoreCase(cMonth))
						{
							long monthFlow = mLocalInformation.getMonthFlow();
							mLocalInformation.setMonthFlow(mFlow + monthFlow);
						}
						else
						{
							mLocalInformation.setMonthFlow(mFlow);
						}

						long tempHistoryFlow = mLocalInformation.getHistoryFlow();
						mLocalInformation.setHistoryFlow(mFlow + tempHistoryFlow);
						mLocalInformation.setDate(today);
					}
				}

			}
			else
			{
				CLog.e(TAG, "setCurrentFlow():: mRealPlayList is null ");
			}
		}

	}

	/**
	 * Releases every player on a background thread, then posts 20, which handleMessage routes to
	 * handleLiveQuit on the handler's thread. A call made while a release is running does nothing,
	 * because mIsQuitLive is still set.
	 */
	private void quitLive()
	{
		new Thread(null, new Runnable()
		{
			public void run()
			{
				if (!mIsQuitLive)
				{
					mIsQuitLive = true;

					for (LiveControl player : mRealPlayList)
					{
						player.release();
					}

					sendMessage(20);

					mIsQuitLive = false;

				}
			}
		}, "").start();
	}

	/**
	 * status is forwarded as the player index; userId is not used.
	 */
	@Override
	public void onReceiveMessage(int messageCode, int userId, int status)
	{
		sendMessage(messageCode, status);
	}

	/**
	 * Sets no bundle, so handleMessage reads PlayerIndex as 0.
	 */
	private void sendMessage(int message)
	{
		Message msg = new Message();
		msg.what = message;

		if (mMessageHandler != null)
		{
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * The index goes into obj only; the thumbnail handlers parse it back from obj and read the
	 * path under "filePath".
	 */
	private void sendMessage(int message, int data, String msgContent)
	{

		Message msg = new Message();
		msg.what = message;
		msg.obj = data;
		Bundle bd = new Bundle();
		bd.putString("filePath", msgContent);
		msg.setData(bd);
		if (mMessageHandler != null)
		{
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * errorCode travels in arg1, where handleMessage passes it to handleGetCameraInfoFailed.
	 */
	private void sendMessage(int messageCode, int indexCode, int errorCode)
	{
		Message msg = new Message();
		msg.what = messageCode;
		msg.obj = indexCode;
		msg.arg1 = errorCode;
		Bundle db = new Bundle();
		db.putInt("PlayerIndex", indexCode);
		msg.setData(db);
		if (mMessageHandler != null)
		{
			mMessageHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int message, int data)
	{
		Message msg = new Message();
		msg.what = message;

		msg.obj = data;
		Bundle db = new Bundle();
		db.putInt("PlayerIndex", data);
		msg.setData(db);
		if (mMessageHandler != null)
		{
			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * Handler.removeMessages(what, object) matches obj by reference. The int is autoboxed, and
	 * Integer.valueOf caches -128..127, so a small window index gives the same instance that
	 * sendMessage(int, int) stored in obj.
	 */
	private void removeMessage(int message, int data)
	{
		if (mMessageHandler != null)
		{
			mMessageHandler.removeMessages(message, data);
		}
	}

	/**
	 * Stops window index, then plays its camera again. An index outside getWindowInfos() is
	 * ignored; mRealPlayList must hold at least as many entries.
	 */
	public void reStart(int index)
	{
		ArrayList<WindowInfo> windowInfos = getWindowInfos();
		if (index < 0 || index >= windowInfos.size())
		{
			return;
		}

		WindowInfo windowInfo = windowInfos.get(index);

		if (windowInfo != null)
		{
			windowInfo.setVideoOnBeforeStreamChanged(false);

			CameraListItemData cameraInfo = windowInfo.getCameraInfo();

			if (cameraInfo != null)
			{
				LiveControl tempRealPlay = mRealPlayList.get(index);
				if (tempRealPlay != null)
				{
					liveStopViewUpdate(index, false);
					liveStopUI(index);

					// 0X19 is 25, which handleMessage routes to liveStop(index).
					sendMessage(0X19, index);
					mIsRemoveViewMark.put(index, false);
					removeCameraInfo2(index);
					mLiveView.refresh();

					CameraListItemData cameraInfoTemp = null;
					if (cameraInfo.id != null && !cameraInfo.id.trim().equalsIgnoreCase(""))
					{
						// Camera details are fetched only when the name is blank. On failure -888
						// is posted with the SDK's last error code and the window stays stopped.
						if (cameraInfo.name == null || cameraInfo.name.trim().equals(""))
						{

							cameraInfoTemp = getCameraDetailInfo(cameraInfo, cameraInfo.id, index);
							if (cameraInfoTemp == null)
							{
								CLog.e(TAG, "reStart,getCameraDetailInfo failed.cameraInfo is null");
								int errorCode = mVMSNetSDK.getLastErrorCode();
								sendMessage(-888, index, errorCode);
								return;
							}
							else
							{
								cameraInfo = cameraInfoTemp;
							}
						}

						livePlayViewUpdate(cameraInfo.name, index);
						if (isSmall)
						{
							mPlayerViews.get(index).setVisibility(View.INVISIBLE);
						}
						else
						{
							mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);
						}
						// After one second the surface of the current layout is hidden again, 500
						// ms later in full screen and 10 ms later in the small layout. isSmall is
						// read when the thread runs, not when it starts.
						new Thread()
						{
							public void run()
							{
								try
								{
									Thread.sleep(1000);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
								if (!isSmall)
								{
									mPlayerViews.get(index + 8).postDelayed(new Runnable()
									{

										public void run()
										{
											mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);
										}
									}, 500);
								}
								else
								{
									mPlayerViews.get(index).postDelayed(new Runnable()
									{

										public void run()
										{
											mPlayerViews.get(index).setVisibility(View.INVISIBLE);
										}
									}, 10);

								}
							}
						}.start();

						onViewChange(index);
					}
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// getInt returns 0 when the bundle has no PlayerIndex, as for messages from
		// sendMessage(int) and the thumbnail overload.
		int index = msg.getData().getInt("PlayerIndex");

		CLog.e(TAG, "handleMessage index:" + String.valueOf(index));

		switch (msg.what)
		{
			case -888:
				handleGetCameraInfoFailed(index, msg.arg1);
				break;
			case 5:
				handlePlayerStartFinish(index);
				break;
			case 7:
				handleStartPlayFail(index);
				break;
			case 12:
				handlePlayerCaptureError(index);
				break;
			case 13:
				hanldeSDCardUnusable(index);
				break;
			case 14:
				handleSDCardNoEnoughCapacity(index);
				break;
			case 15:
				handlePlayerRecordError(index);
				break;
			case 16:
				handlePlayerAudioOpenError(index);
				break;
			case 17:
				handlePlayerPTZControlError(index);
				break;
			case 18:
				handleNoPlay(index);
				break;
			case 19:
				handleNoStream(index);
				break;
			case 20:
				handleLiveQuit();
				break;
			case 21:
				handlePlayerDrawFirstFrame(index);
				break;
			case 23:
				handlePlayerNotSupportPTZ(index);
				break;
			case 24:
				playCamera(index);
				break;
			case 25:
				liveStop(index);
				break;
			case 27:
				handlePhoneNoEnoughMemory(index);
				break;
			case 28:
				handleNoEnoughMemory(index);
				break;
			case 29:
				handleSessionIdError(index);
				break;
			case 34:
				hanldeCreatePicThumbSuccess(msg);
				break;
			case 35:
				hanldeCreateVideoThumbSuccess(msg);
				break;
			case 150:
				updateStreamType(index);
				break;
			case 170:
				hanldeNotFindVtdu(index);
				break;
			case 1000:
				handleNoLiveCapability(index);
				break;
			// Talk results carry their value in arg1 rather than in the bundle index.
			case 1001:
				handleStartTalkSuccess(msg.arg1);
				break;
			case 1002:
				handleStartTalkFail(msg.arg1);
				break;
			case 1003:
				handleStopTalkSuccess(msg.arg1);
				break;
			case 1004:
				handleStopTalkFail(msg.arg1);
				break;
			case 1005:
				handleNoNetWork(index);
				break;
			default:
				break;
		}
		return false;
	}

	private void updateStreamType(int index)
	{
		WindowInfo windowInfo = getWindowInfo(index);
		if (windowInfo == null)
		{
			CLog.e(TAG, "updateStreamType(), windowInfo == null");
			return;
		}

		boolean isSupportFlunt = false;

		LiveControl tempRealPlay = mRealPlayList.get(index);
		if (tempRealPlay != null)
		{
			isSupportFlunt = tempRealPlay.getIsSupportMAG();

		}

		// Stream type 1 falls back to 2 when the player reports no MAG support; the name suffix
		// then shows the resulting type.
		if (windowInfo.getStreamType() == 1 && isSupportFlunt == false)
		{
			windowInfo.setStreamType(2);
		}

		CameraListItemData cameraInfo = windowInfo.getCameraInfo();

		if (cameraInfo != null)
		{
			String sType = "(" + getCurrentStreamTypeName(index) + ")";
			viewCameraNameUpdate(cameraInfo.name, index, sType);
		}

	}

	private void handleNoLiveCapability(int index)
	{
		liveStopViewUpdate(index, false);
		sendMessage(0X19, index);
		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);

		if (mMessagePrompt != null)
		{
			mMessagePrompt.setText(getString(R.string.camera_list_no_live_permission));
			mMessagePrompt.show();
		}

	}

	private void handleNoNetWork(int index)
	{
		liveStopViewUpdate(index, false);
		sendMessage(0X19, index);

		// Audio is stopped on the selected window, which may differ from index.
		if (isWindowAudioOn(selectViewIndex))
		{
			stopAudio(selectViewIndex);
			mAudioBtn.setButtonOff();
			mFullScreenAudioBtn.setButtonOff();
		}

		mIsRemoveViewMark.put(index, false);
		removeCameraInfo2(index);

		if (mMessagePrompt != null)
		{
			mMessagePrompt.setText(getString(R.string.network_is_unavailable));
			mMessagePrompt.show();
		}

	}

	/**
	 * msg.obj must print as an integer and the bundle must hold "filePath", otherwise parseInt or
	 * toString throws.
	 */
	private void hanldeCreateVideoThumbSuccess(Message msg)
	{
		Bundle tempBd = msg.getData();
		if (msg.obj != null)
		{
			int index = Integer.parseInt(msg.obj.toString());
			handleDisplayRecordPreviewImage(index, tempBd.get("filePath").toString());
		}
	}

	private void hanldeCreatePicThumbSuccess(Message msg)
	{
		Bundle bd = msg.getData();
		if (msg.obj != null)
		{
			int index = Integer.parseInt(msg.obj.toString());
			handleDisplayCapturePreviewImage(index, bd.get("filePath").toString());
		}
	}
}
