package com.velvimex.control;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener,
		LiveView.LongClickListener, View.OnClickListener,
		SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
		LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener,
		Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {
	private final String TAG = getClass().getSimpleName();

	// 开关按钮
	private SwitchButton mRecordBtn;//录像
	private SwitchButton mAudioBtn;//声音
	private SwitchButton mPTZBtn;//云台
	// 全屏按钮
	private SwitchButton mFullScreenRecordBtn;
	private SwitchButton mFullScreenPTZBtn;
	private SwitchButton mFullScreenAudioBtn;
	// 切换码流显示的按钮
	private SwitchButton mSwitchStreamBtn;
	// 选中view的index
	private int selectViewIndex;

	// 获得屏幕的高度
	private int mScreenHeight;
	// 获得屏幕的宽度
	private int mScreenWidth;

	// 淡入淡出动画
	private Animation mFadeOutAnimation;
	private Animation mFadeInAnimation;

	// 屏幕的方向，true:表示横屏，false:表示竖屏
	private boolean mScreenOrientation;

	// 云台控制的标志
	private boolean mPTZMark;

	private LiveView mLiveView;
	private boolean mIsMainMenuOn;
	private boolean mIsLandscape;
	/* 每个窗口的录像标记 */
	private List<Boolean> mRecordMarks;
	/* 每个窗口的全屏控制条显示标记 */
	private List<Boolean> mFullscreenControlBarMarks;
	private LinearLayout mSmallLiveView;
	private RelativeLayout mLiveRemoveBar;

	private View mPtzPortraitLayout;
	// 底部开关的View
	private RelativeLayout mControlBar;

	private RelativeLayout mLiveTileBar;
	/* 全屏控制条 */
	private LinearLayout mFullScreenControlBar;
	/* 全屏下的标记区域 */
	private RelativeLayout mFullScreenMarkBar;
	/* 录像状态布局：前四个对应大窗口，后四个对应小窗口 */
	private List<View> mRecorderStateLayList;
	/* 全屏下的摄像机名称list */
	private List<View> mFullScreenCameraNameTxts;

	/* 预览遮盖层：前四个是大窗口，后四个是小窗口 */
	private List<RelativeLayout> mLiveViewCoverLayouts;
	/* 每个窗口的预览控制 */
	private List<LiveControl> mRealPlayList;

	private List<View> mPlayerViewBgs; //mPlayerViews的背景list

	private List<SurfaceView> mPlayerViews; //播放视频的surfaceView List

	private View mPortriatStreamSwitchBar;

	private List<View> mPlayerViewParentBgs;
	private ViewGroup mSmallLiveViewParentLayout;
	private ViewGroup mPtzSmallLiveViewCover;
	private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;

	// 3D缩放的标记
	private boolean m3DZoom;
	// 3D缩放 用来显示区域的list
	private List<CustomerView> customerViewList;

	// 滑动界面用的Layout
	private List<RelativeLayout> mGestureLayList;

	private View fullscreen_Control_front;
	private View fullscreen_Control_behind;
	// 全屏码流切换区域
	private View fullscreen_switchStreamTypebehind;

	// 总的view 用来invalidate
	private View totalView;

	// 是否为小屏状态标志
	boolean isSmall;

	private SwitchButton mTalkBtn;//讲话按钮
	private SwitchButton mFullscreenTalkBtn;//全屏讲话按钮

	boolean isDisplaySwitchStream;

	/*
	 *  小界面录像计时
	 *  */
	private void updateLandscapeRecordTime2(int second, int minute, int hour,
			int index) {
		if ((index >= 0) && (null != mRecorderStateLayList)
				&& (mRecorderStateLayList.size() > 0)
				&& (index < mRecorderStateLayList.size())) {
			// Recorder layouts hold the four big windows at 0..3 and their small-window copies at
			// 4..7, so a big-window index is shifted by 4 here.
			ViewGroup vg = (ViewGroup) mRecorderStateLayList.get(index + 4);

			for (int i = 0; i < vg.getChildCount(); i++) {
				// Each part is padded to two digits: second 5, minute 12, hour 3 show as "03",
				// ":12", ":05".
				if (vg.getChildAt(i).getId() == R.id.recordSecondTxt2) {
					((TextView) vg.getChildAt(i))
							.setText(":" + (second >= 10 ? (second + "") : ("0" + second)));
				}
				if (vg.getChildAt(i).getId() == R.id.recordMinuteTxt2) {
					((TextView) vg.getChildAt(i))
							.setText(":" + (minute >= 10 ? (minute + "") : ("0" + minute)));
				}
				if (vg.getChildAt(i).getId() == R.id.recordHourTxt2) {
					((TextView) vg.getChildAt(i))
							.setText("" + (hour >= 10 ? (hour + "") : ("0" + hour)));
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// isLandscape() is true only for ORIENTATION_LANDSCAPE, so any other orientation takes the
		// portrait branch.
		mScreenOrientation = isLandscape();
		
		
		if (mScreenOrientation) {
			// 横屏的处理方式
			// landscape
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			// Stop and reset any running fade so it does not keep running into the new layout.
			if (mFadeOutAnimation != null) {
				mFadeOutAnimation.cancel();
				mFadeOutAnimation.reset();
			}
			
			if (mFadeInAnimation != null) {
				mFadeInAnimation.cancel();
				mFadeInAnimation.reset();
			}
			
			mIsLandscape = true;
			hidePortraitView();
			showLandscapeView();
			disappearRemoveBar();
			mFullScreenControlBar.setVisibility(View.VISIBLE);
			// In PTZ mode the landscape bar shows its back panel; otherwise it shows the front
			// panel.
			if (mPTZMark) {
				fullscreen_Control_front.setVisibility(View.GONE);
				fullscreen_Control_behind.setVisibility(View.VISIBLE);
			} else {
				fullscreen_Control_front.setVisibility(View.VISIBLE);
				fullscreen_Control_behind.setVisibility(View.GONE);
			}
			
			// 码流显示bar
			CLog.e(TAG, "IsDisplaySwitchStream is " + isDisplaySwitchStream);
			// If the stream switch bar was open in portrait, its fullscreen button handler is run
			// so the bar is reopened in landscape.
			if(isDisplaySwitchStream) {
				//走全屏动画
				View v = findViewById(R.id.fullSwitchStreamTypeBtn);
				fullSwitchStreamTypeBtnOnClick(v);
			}else {
				findViewById(R.id.fullscreen_switchStreamTypebehind).setVisibility(View.GONE);
			}
			
		} else {
			// 竖屏的处理方式
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			mIsLandscape = false;
			hideLandscapeView();
			showPortrainView();
			
			// 码流显示bar
			//动画取消
			if(isDisplaySwitchStream) {
				View v = findViewById(R.id.switchTypeBtn);
				// The flag is cleared before the portrait handler runs, so that handler sees the
				// bar as already closed.
				isDisplaySwitchStream = false;
				switchTypeBtnOnClick(v);
			}
		}

		if (null != mLiveView) {
			mLiveView.setScrollerFinish();
		}
	}

	/**
	 * ORIENTATION_SQUARE and ORIENTATION_UNDEFINED fall to the default case and count as portrait.
	 */
	private boolean isLandscape() {
		boolean isLandscape = false;

		final int orientation = getResources().getConfiguration().orientation;
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			isLandscape = false;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			isLandscape = true;
			break;
		default:
			break;
		}

		return isLandscape;
	}

	private void hidePortraitView() {
		mLiveTileBar.setVisibility(View.GONE);
		mPtzSmallLiveViewCover.setVisibility(View.GONE);

		mSmallLiveViewParentLayout.setVisibility(View.GONE);
		mControlBar.setVisibility(View.GONE);
		mLiveRemoveBar.setVisibility(View.INVISIBLE);
	}

	private void hideLandscapeView() {
		fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
		mFullScreenControlBar.setVisibility(View.INVISIBLE);
		for (int i = 0; i < mFullScreenCameraNameTxts.size(); i++) {
			mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
		}

		mLiveRemoveBar.setVisibility(View.INVISIBLE);
		mFullScreenMarkBar.setVisibility(View.INVISIBLE);
	}

	private void showPortrainView() {
		mLiveTileBar.setVisibility(View.VISIBLE);
		if (!isSmall) {
			mSmallLiveView.setVisibility(View.VISIBLE);
			mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
		} else {
			mSmallLiveView.setVisibility(View.GONE);
			mPtzPortraitLayout.setVisibility(View.GONE);
			mSmallLiveViewParentLayout.setVisibility(View.INVISIBLE);
		}

		mControlBar.setVisibility(View.VISIBLE);
		// The bar is set visible above and then hidden again while the main menu is open.
		if (!mIsMainMenuOn) {
			mControlBar.setVisibility(View.VISIBLE);
		} else {
			mControlBar.setVisibility(View.INVISIBLE);
		}

		updatePortrainViewForRecord();
		updatePortrainViewForAudio();
		// 设置预览的方向类型
		mLiveView.setOrientationType(6);
		adjustPortraitSurfaceView();

		adjustPortraintViewCover();

		disappearRemoveBar();
	}

	/**
	 * Player surfaces are indexed 0..3 for the big windows, 4..7 for the bottom strip and 8 onward
	 * for small mode; each maps to window i % 4, e.g. surface 9 belongs to window 1.
	 */
	private void adjustPortraitSurfaceView() {
		// 所有view普通状态重置、位置 
		int startIndex = 0;
		int endIndex = 4;
		RelativeLayout.LayoutParams rl = null;
		int i = 0;

		// 让surface显示
		if (isSmall) {
			rl = getSurfaceViewLayoutParams2();
			// Small-mode surfaces are shrunk by the margin dimension in both width and height.
			int padding = this.getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
			rl.width = rl.width - padding;
			rl.height = rl.height - padding;
			startIndex = 8;
			endIndex = mPlayerViews.size();
			mSwitchStreamBtn.setButtonOff();
			mPortriatStreamSwitchBar.setVisibility(View.GONE);
			
		} else {
			if (mPTZMark) {
				mSmallLiveView.setVisibility(View.GONE);
				mPtzPortraitLayout.setVisibility(View.VISIBLE);
				mPortriatStreamSwitchBar.setVisibility(View.GONE);
				mSwitchStreamBtn.setButtonOff();
			} else {
				mSmallLiveView.setVisibility(View.VISIBLE);
				mPtzPortraitLayout.setVisibility(View.GONE);
				mPortriatStreamSwitchBar.setVisibility(View.GONE);
				mSwitchStreamBtn.setButtonOff();
				// Setting INVISIBLE first makes the VISIBLE call a real change, so the bottom
				// strip surfaces are shown again even if already marked visible.
				for(i = 4; i < 8; i++){
					Log.e("surface","set small bottom view visible:" + i + "before set visible" + (mPlayerViews.get(i).getVisibility() == View.VISIBLE ? 0 :1));
					
					mPlayerViews.get(i).setVisibility(View.INVISIBLE);
					mPlayerViews.get(i).setVisibility(View.VISIBLE);
					mPlayerViews.get(i).invalidate();//重绘制
				}
			}
			rl = getSurfaceViewLayoutParams();
		}

		for (i = startIndex; i < endIndex; i++) {
			mPlayerViews.get(i).setVisibility(View.VISIBLE);
			mPlayerViews.get(i).invalidate();
			mPlayerViews.get(i).setLayoutParams(rl);
			// 没有摄像机或已暂停的窗口不显示surface
			if ((getWindowInfos().get(i % 4).getCameraInfo() == null)
					|| mRealPlayList.get(i % 4).isPause){
				mPlayerViews.get(i).setVisibility(View.INVISIBLE);
			}
			
			//录像状态显示
			mRecorderStateLayList.get(i % 4).setVisibility(View.VISIBLE);
			mRecorderStateLayList.get(i % 4).invalidate();//重绘制
			if (!mRecordMarks.get(i % 4)) {
				mRecorderStateLayList.get(i % 4).setVisibility(View.INVISIBLE);
			}
			
			//3D缩放区域显示 & 隐藏
			customerViewList.get(i % 4).setVisibility(View.VISIBLE);
			customerViewList.get(i % 4).invalidate();//重绘制
			// The 3D zoom overlay shows only on the selected window and only while m3DZoom is set.
			if (i % 4 != selectViewIndex) {
				customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
			}else {
				if(!m3DZoom){
					customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
				}
			}
			
			mGestureLayList.get(i % 4).setVisibility(View.VISIBLE);
			mGestureLayList.get(i % 4).invalidate();//重绘制
			// The gesture layer shows only on the selected window and only in PTZ mode.
			if (i % 4 != selectViewIndex) {
				mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
			}else {
				if(!mPTZMark){
					mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
				}
			}
		}

		//同步切换间距
		setMarginTop();

		//同步切换宽度
		setSingleLayParamForLayView();
	}

	// 设置竖屏下的实况布局参数
	private void adjustPortraintViewCover() {
		// Big-window covers get back their saved layout params; the small-window covers at 4 and
		// above all get the small-cover params.
		int index;
		RelativeLayout.LayoutParams preLayoutParams = null;
		for (index = 0; index < mLiveViewCoverLayouts.size(); index++) {
			RelativeLayout CoverViewLayout = mLiveViewCoverLayouts.get(index);
			if (CoverViewLayout != null) {
				if (index < 4) {
					preLayoutParams = mLiveViewCoverLayoutParams.get(index);
					CoverViewLayout.setLayoutParams(preLayoutParams);
				} else {
					CoverViewLayout.setLayoutParams(getLiveCoverLayoutParams2());
				}
			}
		}
	}

	private void showLandscapeView() {
		// 判断当前预览状态,
		LiveControl tempRealPlay = mRealPlayList
				.get(selectViewIndex);
		if (tempRealPlay != null) {
			if (tempRealPlay.getPlayerState()) {
				// The fullscreen control bar is shown again only if this window's own mark says it
				// was shown.
				if (mFullscreenControlBarMarks.get(selectViewIndex)) {
					mFullScreenControlBar.setVisibility(View.VISIBLE);
					fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
					fullscreen_Control_front.setVisibility(View.VISIBLE);
					fullscreen_Control_behind.setVisibility(View.GONE);
				}
			} else {
				mLiveView.setPTZState(false);
				mPTZMark = false;
				
				mFullScreenControlBar.setVisibility(View.INVISIBLE);
				fullscreen_Control_front.setVisibility(View.VISIBLE);
				fullscreen_Control_behind.setVisibility(View.GONE);
			}
			// 隐藏掉所有名字
			for (int i = 0; i < this.mFullScreenCameraNameTxts.size(); i++) {
				mFullScreenCameraNameTxts.get(i).setVisibility(View.INVISIBLE);
			}

			if(!isSmall) {
				mFullScreenMarkBar.setVisibility(View.VISIBLE);
			}else {
				mFullScreenMarkBar.setVisibility(View.GONE);
			}
			
			updateLandscapeViewForRecord();
			updateLandscapeViewForAudio();
			// 设置预览的方向类型
			mLiveView.setOrientationType(5);

			adjustLandscapeSurfaceView();

			adjustLandscapeViewCover();
		}
	}

	private void adjustLandscapeSurfaceView(){
		int startIndex = 0;
		int endIndex = 4;
		new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);
		RelativeLayout.LayoutParams rl = null;
		int i = 0;
		
		// The bottom strip surfaces 4..7 are never shown in landscape.
		for(i = 4; i < 8; i++){
			mPlayerViews.get(i).setVisibility(View.INVISIBLE);
		}
		
		for(i = startIndex; i < endIndex; i++) {
			// -1 is MATCH_PARENT, so each big surface fills its parent.
			mPlayerViews.get(i).setLayoutParams(new RelativeLayout.LayoutParams(-1,-1));
			mPlayerViews.get(i).requestLayout();

			//滑动层
			mGestureLayList.get(i % 4).setVisibility(View.VISIBLE);
			mGestureLayList.get(i % 4).invalidate();
			if (i % 4 != selectViewIndex) {
				mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
			}else {
				if(!mPTZMark){
					mGestureLayList.get(i % 4).setVisibility(View.INVISIBLE);
				}
			}
			
			//录像状态显示
			mRecorderStateLayList.get(i % 4).setVisibility(View.VISIBLE);
			mRecorderStateLayList.get(i % 4).invalidate();//重绘制
			if (!mRecordMarks.get(i % 4)) {
				mRecorderStateLayList.get(i % 4).setVisibility(View.INVISIBLE);
			}
			
			//3D缩放区域显示 & 隐藏
			customerViewList.get(i % 4).setVisibility(View.VISIBLE);
			customerViewList.get(i % 4).invalidate();//重绘制
			if (i % 4 != selectViewIndex) {
				customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
			}else {
				if(!m3DZoom){
					customerViewList.get(i % 4).setVisibility(View.INVISIBLE);
				}
			}
			
			// Big surfaces show only outside small mode; small-mode surfaces below show only in
			// small mode.
			if(!isSmall) {
				mPlayerViews.get(i).setVisibility(View.VISIBLE);
			}else {
				mPlayerViews.get(i).setVisibility(View.INVISIBLE);
			}
		}

		//小窗口的显示
		rl = getSurfaceViewLayoutParams2();
		startIndex = 8;
		endIndex = mPlayerViews.size();
		for(i = startIndex; i < endIndex; i++){
			RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams)mPlayerViews.get(i).getLayoutParams();
			int padding = this.getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
			LP.width = rl.width - padding;
			LP.height = rl.height - padding;
			mPlayerViews.get(i).setLayoutParams(rl);
			if(isSmall) {
				mPlayerViews.get(i).setVisibility(View.VISIBLE);
			}else {
				mPlayerViews.get(i).setVisibility(View.INVISIBLE);
			}
		}

		//同步切换间距
		setMarginTop();
		
		//同步切换宽度
		setSingleLayParamForLayView();
	}

	private void adjustLandscapeViewCover() {
		int startIndex = 0;
		int endIndex = 4;
		// One MATCH_PARENT params object is shared by all four big covers; covers are only made
		// visible here, never hidden.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				-1, -1);
		int i = 0;
		for(i = startIndex; i < endIndex; i++) {
			mLiveViewCoverLayouts.get(i).setLayoutParams(rl);
			if(!isSmall) {
				mLiveViewCoverLayouts.get(i).setVisibility(View.VISIBLE);
			}

		}

		rl = getLiveCoverLayoutParams2();
		startIndex = 4;
		endIndex = 8;
		for(i = startIndex; i < endIndex; i++) {
			mLiveViewCoverLayouts.get(i).setLayoutParams(rl);
			if(isSmall) {
				mLiveViewCoverLayouts.get(i).setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateLandscapeViewForRecord() {
		if ((selectViewIndex >= 0) && (null != mRecorderStateLayList)
				&& (mRecorderStateLayList.size() > 0)
				&& (selectViewIndex < mRecorderStateLayList.size())) {
			if (mRecordMarks.get(selectViewIndex)) {
				mRecorderStateLayList.get(selectViewIndex)
				.setVisibility(View.VISIBLE);
				mFullScreenRecordBtn.setButtonOn();
				mRecorderStateLayList.get(selectViewIndex + 4).setVisibility(
						View.VISIBLE);
				mRecordBtn.setButtonOn();
			} else {
				mRecorderStateLayList.get(selectViewIndex)
				.setVisibility(View.INVISIBLE);
				mFullScreenRecordBtn.setButtonOn();
				mRecorderStateLayList.get(selectViewIndex + 4).setVisibility(
						View.INVISIBLE);
				mRecordBtn.setButtonOff();
				mFullScreenRecordBtn.setButtonOff();
			}
		}
	}

	private void updateLandscapeViewForAudio() {
		// Audio state is read only for windows 0..3; out of range leaves the button as it was.
		if ((selectViewIndex >= 0) && (selectViewIndex < 4)) {
			if (isWindowAudioOn(selectViewIndex)) {
				mFullScreenAudioBtn.setButtonOn();
			} else {
				mFullScreenAudioBtn.setButtonOff();
			}
		}
	}

	private void updatePortrainViewForRecord() {
		// The loop stops once i reaches the size of mRecordMarks; with eight layouts and four
		// marks only 0..3 are visited, and each pass updates both i and its copy at i + 4.
		for (int i = 0; i < mRecorderStateLayList.size(); i++) {
			if (i >= mRecordMarks.size()) {
				return;
			}
			if (mRecordMarks.get(i)) {
				mRecorderStateLayList.get(i).setVisibility(View.VISIBLE);
				mRecorderStateLayList.get(i + 4).setVisibility(View.VISIBLE);
			} else {
				mRecorderStateLayList.get(i).setVisibility(View.GONE);
				mRecorderStateLayList.get(i + 4).setVisibility(View.GONE);
			}
		}

		// selectViewIndex is used unchecked here and must be a valid index into mRecordMarks.
		if (mRecordMarks.get(selectViewIndex)) {
			mRecordBtn.setButtonOn();
		} else {
			mRecordBtn.setButtonOff();
		}
	}

	private void updatePortrainViewForAudio() {	
		if ((selectViewIndex >= 0) && (selectViewIndex < 4)) {
			if (isWindowAudioOn(selectViewIndex)) {
				mAudioBtn.setButtonOn();
			} else {
				mAudioBtn.setButtonOff();
			}
		}
	}

	/**
	 * Outside small mode the selected window gets the highlight colour and frame, and all others
	 * are reset to grey with no frame.
	 */
	@Override
	public void onViewChange(int index) {
		if (!isSmall) {
			// 清除掉前一次的选择View的背景
			for (int i = 0; i < mPlayerViewBgs.size(); i++) {
				if(i == index){
					mPlayerViewBgs.get(index).setBackgroundColor(Color.rgb(128, 0xbb, 0xff));
					mPlayerViewParentBgs.get(i).setBackgroundResource(
									R.drawable.liveview_smallview_sel);
				}else{
					mPlayerViewBgs.get(i).setBackgroundColor(Color.rgb(123, 130, 136));
					mPlayerViewParentBgs.get(i).setBackgroundDrawable(null);
				}			
			}
		}

		if (!isSmall) {
			for (int i = 4; i < 8; i++) {
				mPlayerViews.get(i).setVisibility(View.VISIBLE);
			}

			if (mPTZMark) {
				mPtzPortraitLayout.setVisibility(View.VISIBLE);
				mSmallLiveView.setVisibility(View.GONE);
			} else {
				mPtzPortraitLayout.setVisibility(View.GONE);
				mSmallLiveView.setVisibility(View.VISIBLE);
			}

		}

		// 切换窗口时隐藏码流切换
		mSwitchStreamBtn.setButtonOff();
		mPortriatStreamSwitchBar.setVisibility(View.GONE);
		isDisplaySwitchStream = false;

		ChangeCollectButtonBG(index);
		setBackGroundByIndex(index);

		// Set before setQualityUI, which takes the new index; the handlers below take index
		// directly.
		selectViewIndex = index;
		setQualityUI(selectViewIndex);

		// 控制条
		controlBarOnViewChange(index);
		recordOnViewChange(index);
		audioOnViewChange(index);
		talkbackViewChange(index);
		
		screenMarkOnViewChange(index);

		ptzUseableViewChange(index);
		selectViewIndex = index;
		// The whole view is redrawn 500 ms later, after the visibility and layout changes above
		// have been applied.
		totalView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				totalView.invalidate();
			}
		}, 500);
	}
	
	private void talkbackViewChange(int index) {
		// Talk buttons are updated only for windows 0..3; other indices leave them unchanged.
		if ((index >= 0) && (index < 4)) {
			if(isWindowTalkingOn(index)) {
				mTalkBtn.setButtonOn();
				mFullscreenTalkBtn.setButtonOn();
			}else {
				mTalkBtn.setButtonOff();
				mFullscreenTalkBtn.setButtonOff();
			}
		}
	}
	
	/**
	 * Returns false for a null list, an index out of range or a null entry.
	 */
	private boolean isWindowTalkingOn(int viewIndex) {
		boolean result = false;
		ArrayList<WindowInfo> winInfoList = getWindowInfos();
		if ((winInfoList != null) && (viewIndex >= 0)
				&& (viewIndex < winInfoList.size())) {
			WindowInfo winInfo = winInfoList.get(viewIndex);
			if ((winInfo != null) && winInfo.getTalkState()) {
				result = true;
			}
		}
		return result;
	}
	
	private void ptzUseableViewChange(int index) {
		// 设置云台能否使用的标志
		setAutoButtonState();
		// If the window has no info, both PTZ buttons keep their previous enabled state.
		WindowInfo tempInfo = getWindowInfo(index);
		if (null != tempInfo) {
			mPTZBtn.setEnabled(tempInfo.getPTZUseable());
			mFullScreenPTZBtn.setEnabled(tempInfo.getPTZUseable());
		}
	}

}
