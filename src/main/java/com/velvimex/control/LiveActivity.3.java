package com.velvimex.control;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Gesture;
import com.velvimex.data.WindowInfo;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.module.LiveControl;
import com.velvimex.talk.TalkControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.LiveView;
import com.velvimex.ui.MScrollView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.Timer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveActivity extends BaseActivity implements
		LiveView.OnViewChangeListener, LiveView.LongClickListener, View.OnClickListener,
		SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener, LiveView.LiveCoverButtonClickListener,
		PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener, Handler.Callback,
		CustomerView.Zoom3DListener, MScrollView.displayCallback {

    private layTouchListener layListener;
    private RelativeLayout layView;
    private int selectViewIndex;
    private int mScreenHeight;
    private int mScreenWidth;
    private boolean mPTZMark;
    private boolean m3DZoom;
    private List<Integer> mLiveViewTimes;
    private GestureDetector mGestureDetector;
    private MultiTouch mMultiTouch;
    private Handler mMessageHandler;
    private Timer mCheckStreamTimer;
    private List<SurfaceView> mPlayerViews;
    private List<ProgressBar> mProcessbars;
    private List<View> mFullScreenRecordStateBars;
    private List<View> mRecorderStateLayList;
    private List<View> mFullScreenCameraNameTxts;
    private List<LiveControl> mRealPlayList;
    private SparseBooleanArray mIsRemoveViewMark;
    private SparseBooleanArray mIsAutoMarkList;
    private List<Timer> mRecordTimers;
    private List<CameraListItemData> mCameraInfoList;
    private List<RelativeLayout> mGestureLayList;
    private List<RelativeLayout.LayoutParams> mLiveViewCoverLayoutParams;
    private List<Map<Gesture, AnimationDrawable>> mPTZAnimationsList;
    private List<Map<Gesture, ImageView>> mPTZViewsList;
    private List<ImageView> mPreviewImageList;
    private List<ImageView> mPreviewImageWaterList;
    private SwitchButton mTalkBtn;
    private SwitchButton mFullscreenTalkBtn;
    private List<ImageView> m3DImageViewTipList;
    private TalkControl mTalkControl;
	
    //初始化view
    private void getSurfaceView(ViewGroup view,int index) {
    	for (int i = 0; i < view.getChildCount(); i++) {
    		// The index given to each surface is its position in mPlayerViews, so the order in
    		// which layouts are scanned fixes the player indices; the index argument is not used.
    		if(view.getChildAt(i).getId() == R.id.surfaceView){
    			PlayerSurfaceView sv = (PlayerSurfaceView)view.getChildAt(i);
    			sv.setIndex(mPlayerViews.size());
    			mPlayerViews.add(mPlayerViews.size(), sv);
    			RelativeLayout.LayoutParams rl = getSurfaceViewLayoutParams();
    			if(rl != null){
    				sv.setLayoutParams(rl);
    			}
    		}
    		if(view.getChildAt(i).getId() == R.id.gesture_lay){
    			fillGestureImages((ViewGroup)view.getChildAt(i));
    		}
    		
    		if(view.getChildAt(i).getId() == R.id.live_record_state_bar2){
    			mRecorderStateLayList.add(view.getChildAt(i));
    		}
    		
    		if(view.getChildAt(i).getId() == R.id.progressBar){
    			mProcessbars.add(mProcessbars.size(), (ProgressBar)view.getChildAt(i));
    		}
    		
    		if(view.getChildAt(i).getId() == R.id.view_live_preview_img_ryt){
    			mPreviewImageList.add(mPreviewImageList.size(), (ImageView)view.getChildAt(i));
    		}
    		
    		if (view.getChildAt(i).getId() == R.id.live_view_3D_img_tip) {
    			m3DImageViewTipList.add(m3DImageViewTipList.size(),
    					(ImageView)view.getChildAt(i));
			}
    		
    		if(view.getChildAt(i).getId() == R.id.view_live_preview_water_img){
    			mPreviewImageWaterList.add(mPreviewImageWaterList.size(), (ImageView)view.getChildAt(i));
    		}
    		
    		if (view.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
				ViewGroup tempView = (ViewGroup)view.getChildAt(i);
				for (int j = 0; j < tempView.getChildCount(); j++) {
					if (tempView.getChildAt(j).getId() == R.id.fullscreenRcecordState) {
						mFullScreenRecordStateBars.add(mFullScreenRecordStateBars.size(), 
								tempView.getChildAt(j));
					}
					
					if (tempView.getChildAt(j).getId() == R.id.cameraNameTxt) {
						mFullScreenCameraNameTxts.add(mFullScreenCameraNameTxts.size(), 
								tempView.getChildAt(j));
					}
				}
			}
		}
    }
    
    private void getSurfaceView2(ViewGroup view,int index) {
    	for (int i = 0; i < view.getChildCount(); i++) {
    		if(view.getChildAt(i).getId() == R.id.surfaceView){
    			PlayerSurfaceView sv = (PlayerSurfaceView)view.getChildAt(i);
    			sv.setIndex(mPlayerViews.size());
    			mPlayerViews.add(mPlayerViews.size(), sv);
    			int padding=getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
    			RelativeLayout.LayoutParams rl = getSurfaceViewLayoutParams2();
    			// The margin is taken off both sizes so neighbouring cells leave a gap between
    			// them.
    			rl.width-=padding;
    			rl.height-=padding;
    			if(rl != null){
    				sv.setLayoutParams(rl);
    			}
    		}
    		
    		view.getChildAt(i).getId();
    		if(view.getChildAt(i).getId() == R.id.live_record_state_bar2){
    			mRecorderStateLayList.add(view.getChildAt(i));
    		}
    		
    		if(view.getChildAt(i).getId() == R.id.progressBar){
    			mProcessbars.add(mProcessbars.size(), (ProgressBar)view.getChildAt(i));
    		}
    		if(view.getChildAt(i).getId() == R.id.view_live_preview_img_ryt){
    			mPreviewImageList.add(mPreviewImageList.size(), (ImageView)view.getChildAt(i));
    		}
    		
    		if(view.getChildAt(i).getId() == R.id.view_live_preview_water_img){
    			mPreviewImageWaterList.add(mPreviewImageWaterList.size(), (ImageView)view.getChildAt(i));
    		}
    		
    		if (view.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
				ViewGroup tempView = (ViewGroup)view.getChildAt(i);
				for (int j = 0; j < tempView.getChildCount(); j++) {
					if (tempView.getChildAt(j).getId() == R.id.fullscreenRcecordState) {
						mFullScreenRecordStateBars.add(mFullScreenRecordStateBars.size(), 
								tempView.getChildAt(j));
					}
				}
			}
    	}
    }
    
    void setGestureImagesVisiblity() {
    	if (mPTZMark) {
    		if (m3DZoom) {
    			// In 3D zoom the first four gesture layers are hidden, so mGestureLayList must
    			// hold at least four entries and selectViewIndex must be in range.
    			for (int i = 0; i < 4; i++) {
					mGestureLayList.get(i).setVisibility(View.GONE);
				}
    			mGestureLayList.get(selectViewIndex).setVisibility(View.GONE);
    		}else {
    			mGestureLayList.get(selectViewIndex).setVisibility(View.VISIBLE);
    		}
		}else {
			mGestureLayList.get(selectViewIndex).setVisibility(View.GONE);
		}
    }
    
    public void fillGestureImages(ViewGroup vp) {
    	if(mPTZAnimationsList == null){
    		mPTZAnimationsList = new ArrayList<Map<Gesture, AnimationDrawable>>();
    	}
    	
    	if(mPTZViewsList == null){
    		mPTZViewsList = new ArrayList<Map<Gesture,ImageView>>();
    	}
    	
    	vp.setLongClickable(true);
    	vp.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Events are handled only while PTZ mode is on and both detectors exist. Two or
				// more pointers go to pinch zoom, one pointer to the gesture detector.
				if(mPTZMark && mMultiTouch != null && mGestureDetector != null){
					if (event.getPointerCount() > 1)
	                {
						mMultiTouch.handleMotionEvent(event);
	                }
	                else
	                {
	                	mGestureDetector.onTouchEvent(event);
	                	// The mask strips the pointer index from the action, so UP and CANCEL from
	                	// any pointer end PTZ control.
	                	switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							quitPTZControl();
							break;
						default:
							break;
						}
	                }
				}
				// Always consumes the event, even with PTZ off, so touches on this layer never
				// reach the views below it.
				return true;
			    }
		});
    	

    	Map<Gesture, AnimationDrawable> mPTZAnimations = new HashMap<Gesture, AnimationDrawable>();
    	Map<Gesture, ImageView> mPTZViews = new HashMap<Gesture, ImageView>();
    
    	ImageView imgv = new ImageView(this);
    	imgv.setBackgroundDrawable(null);
    	imgv.setBackgroundResource(R.drawable.live_ptz_gesture_up);
    	
    	// Each cast needs the view's background to be an AnimationDrawable and each id to exist in
    	// vp, or this throws.
    	mPTZViews.put(Gesture.GESTURE_UPLEFT, (ImageView) vp.findViewById(R.id.ptzLeftUp2));
		mPTZAnimations.put(Gesture.GESTURE_UPLEFT,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftUp2)).getBackground());
		
		mPTZViews.put(Gesture.GESTURE_UP, (ImageView) vp.findViewById(R.id.ptzUp2));
		mPTZAnimations.put(Gesture.GESTURE_UP,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzUp2)).getBackground());
		
		mPTZViews.put(Gesture.GESTURE_UPRIGHT, (ImageView) vp.findViewById(R.id.ptzRightUp2));
		mPTZAnimations.put(Gesture.GESTURE_UPRIGHT,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightUp2)).getBackground());
		
		mPTZViews.put(Gesture.GESTURE_DOWNLEFT, (ImageView) vp.findViewById(R.id.ptzLeftDown2));
		mPTZAnimations.put(Gesture.GESTURE_DOWNLEFT,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeftDown2)).getBackground());
		
		mPTZViews.put(Gesture.GESTURE_DOWNRIGHT, (ImageView) vp.findViewById(R.id.ptzRightDown2));
		mPTZAnimations.put(Gesture.GESTURE_DOWNRIGHT,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRightDown2)).getBackground());
		
		mPTZViews.put(Gesture.GESTURE_LEFT, (ImageView) vp.findViewById(R.id.ptzLeft2));
		mPTZAnimations.put(Gesture.GESTURE_LEFT,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzLeft2)).getBackground());

		mPTZViews.put(Gesture.GESTURE_RIGHT, (ImageView) vp.findViewById(R.id.ptzRight2));
		mPTZAnimations.put(Gesture.GESTURE_RIGHT,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzRight2)).getBackground());
		
		mPTZViews.put(Gesture.GESTURE_DOWN, (ImageView) vp.findViewById(R.id.ptzDown));
		mPTZAnimations.put(Gesture.GESTURE_DOWN,
				(AnimationDrawable) ((ImageView) vp.findViewById(R.id.ptzDown)).getBackground());
		
		
		// One map pair is appended per gesture layout, so list positions follow the order the
		// layouts are filled in.
		mPTZAnimationsList.add(mPTZAnimations);
    	mPTZViewsList.add(mPTZViews);
    }
   
    //获取矩阵间距
   private int getMarginTop(int height) {
    	int titleHeight = (int)getResources().getDimension(R.dimen.live_title_height);
    	int systemTitleHeight = (int)getResources().getDimension(R.dimen.system_state_title_height);
    	int smallHeight = (int)getResources().getDimension(R.dimen.live_smallView_hight);
    	int recordTimeHeight = (int)getResources().getDimension(R.dimen.live_record_time_height);
    	int liveNameHeight = (int)getResources().getDimension(R.dimen.live_view_name_height);
    	
    	int res = 0;
    	// Height left for the video area after the title bars and the small view strip.
    	res = mScreenHeight - titleHeight - systemTitleHeight - smallHeight;
    	// Centres a block of the given height, then moves it up by the name and record-time rows.
    	// Example: 1280-96-50-200 = 934; with height 600, (934-600)/2 - 40 - 30 = 97. The result
    	// can be negative.
    	return (res - height)/2 - liveNameHeight - recordTimeHeight;
    }
    
    //获取视频预览布局参数
    private RelativeLayout.LayoutParams getNewLiveViewLay() {
    	RelativeLayout.LayoutParams temp = getSurfaceViewLayoutParams();
    	// Returns a new object with the same size, so callers can change it without touching other
    	// views' parameters.
    	RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(temp.width, temp.height);
    	return rl;
    }
    
    //获取全屏后视频布局参数
    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams2(){
    	int liveNameHeight = (int)getResources().getDimension(R.dimen.live_view_name_height);
    	RelativeLayout.LayoutParams rl = null;
		if (!isLandscape()) {
			// Each cell is half the single-view size for a 2x2 grid, less room for the name row.
			// Portrait takes half a row and landscape a full row. Example: 720x540 with a 40 px
			// row gives 360x250 in portrait and 360x230 in landscape.
			rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width/2, 
				 	  getNewLiveViewLay().height/2 - liveNameHeight / 2);
		}else {
			rl = new RelativeLayout.LayoutParams(getNewLiveViewLay().width/2, 
					  getNewLiveViewLay().height/2 - liveNameHeight);
		}
		
		return rl; 
    }
    
    //获取视频布局参数
    private RelativeLayout.LayoutParams getSurfaceViewLayoutParams() {
    	int titleHeight = (int)getResources().getDimension(R.dimen.live_title_height);
    	int smallHeight = (int)getResources().getDimension(R.dimen.live_smallView_hight);
    	int controlBarHeight = getResources().getDrawable(R.drawable.transparent_bg).getIntrinsicHeight();
    	int recordTimeHeight = (int)getResources().getDimension(R.dimen.live_record_time_height);
    	int liveNameHeight = (int)getResources().getDimension(R.dimen.live_view_name_height);
    	int systemTitleHeight = (int)getResources().getDimension(R.dimen.system_state_title_height);

		RelativeLayout.LayoutParams rl = null;
		// Height left after every bar, strip and label row is taken off the screen height.
		int height = mScreenHeight - titleHeight - smallHeight - controlBarHeight -
									recordTimeHeight - liveNameHeight - systemTitleHeight;
		if (!isLandscape()) {
			
			// Portrait height is capped at 4:3 of the screen width. Example: width 720 gives a cap
			// of 540; an available height of 500 is used as is, 700 is cut to 540.
			if(height<mScreenWidth*0.75f){
				rl = new RelativeLayout.LayoutParams(mScreenWidth, 
						height);
			}else{
				rl = new RelativeLayout.LayoutParams(mScreenWidth, 
						(int)(mScreenWidth*0.75f));
			}
		}else {
			rl = new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);
		}
		
		return rl;
    }
    
    private void setLiveViewCoverLayoutParams(View view, int index) {
    	RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
    	RelativeLayout.LayoutParams liveCoverLayoutParams = getLiveCoverLayoutParams();
    	if (lParams != null && liveCoverLayoutParams != null) {
    		// The view's own params object is changed in place and that same object is stored, so
    		// later changes to the stored entry also affect the view.
    		lParams.height = liveCoverLayoutParams .height;
    		lParams.width = liveCoverLayoutParams.width;
    		// Inserts at index, which must be no greater than the current list size.
    		mLiveViewCoverLayoutParams.add(index, lParams);
    		view.setLayoutParams(lParams);
		}
    }
    
    /**
     * 全屏覆盖
     * @param view
     * @param index
     */
    private void setLiveViewCoverLayoutParams2(View view, int index) {
    	RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
    	RelativeLayout.LayoutParams liveCoverLayoutParams = getLiveCoverLayoutParams2();
    	if (lParams != null && liveCoverLayoutParams != null) {
    		int padding=getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
    		lParams.height = liveCoverLayoutParams .height-padding;
    		lParams.width = liveCoverLayoutParams.width-padding;
    		// Appends whatever the index is, so list order follows call order.
    		mLiveViewCoverLayoutParams.add(mLiveViewCoverLayoutParams.size(), lParams);
    		view.setLayoutParams(lParams);
    	}
    }
    
    private RelativeLayout.LayoutParams getLiveCoverLayoutParams() {
    	int liveNameHeight = (int)getResources().getDimension(R.dimen.live_view_name_height);
    	RelativeLayout.LayoutParams surfaceViewLayoutParams = getSurfaceViewLayoutParams();
    	RelativeLayout.LayoutParams params = null;
    	if (surfaceViewLayoutParams == null) {
			params = null;
		}else {
			int width = surfaceViewLayoutParams.width;
			// The cover spans the surface plus the name row beneath it.
			int height = surfaceViewLayoutParams.height + liveNameHeight;
			params = new RelativeLayout.LayoutParams(width, height);
		}
    	
    	return params;
    }
    
    private RelativeLayout.LayoutParams getLiveCoverLayoutParams2() {
    	int liveNameHeight = (int)getResources().getDimension(R.dimen.live_view_name_height);
    	RelativeLayout.LayoutParams surfaceViewLayoutParams = getSurfaceViewLayoutParams2();
    	RelativeLayout.LayoutParams params = null;
    	if (surfaceViewLayoutParams == null) {
			params = null;
		}else {
			int width = surfaceViewLayoutParams.width;
			int height = surfaceViewLayoutParams.height + liveNameHeight;
			params = new RelativeLayout.LayoutParams(width, height);
		}
    	
    	return params;
    }
    
    void setSingleLayParamForLayView() {
    	for (int i = 0; i < layView.getChildCount(); i++) {
    		View v = layView.getChildAt(i);
    		v.setOnTouchListener(layListener);
    		RelativeLayout.LayoutParams singleParam = getLiveCoverLayoutParams2();
    		RelativeLayout.LayoutParams layParam = (RelativeLayout.LayoutParams) v.getLayoutParams();
    		// Needs each child of layView to already hold RelativeLayout params; the cover size is
    		// computed again for every child.
    		layParam.width = singleParam.width;
    		layParam.height = singleParam.height;
    		v.setLayoutParams(layParam);
    		v.invalidate();
    	}
    }
    
    /**
     * PTZ
     */
    private void setupPTZView() {
    	mGestureDetector = new GestureDetector(new SimpleGesture(this));
    	mMultiTouch = MultiTouch.getInstance();
    	mMultiTouch.setOnZoomListener(this);
    }
    
    /**
     * 初始化播放SurfaceView
     */
    private void initLivePlayers() {
    	if (mPlayerViews != null ) {
    		// Slots 0..3 are filled in advance so later code can set or read a slot by window
    		// index without growing the list.
    		mIsAutoMarkList = new SparseBooleanArray();
    		mIsAutoMarkList.put(0, false);
    		mIsAutoMarkList.put(1, false);
    		mIsAutoMarkList.put(2, false);
    		mIsAutoMarkList.put(3, false);
    		
    		mIsRemoveViewMark = new SparseBooleanArray();
    		mIsRemoveViewMark.put(0, false);
    		mIsRemoveViewMark.put(1, false);
    		mIsRemoveViewMark.put(2, false);
    		mIsRemoveViewMark.put(3, false);
    		mCameraInfoList = new ArrayList<CameraListItemData>();
    		mCameraInfoList.add(0, null);
    		mCameraInfoList.add(1, null);
    		mCameraInfoList.add(2, null);
    		mCameraInfoList.add(3, null);
    		
    		mTalkControl  = new TalkControl(mMessageHandler);
    		mRealPlayList = new ArrayList<LiveControl>();
    		// Players are built only for views from position 8 onward, each paired with the view
    		// eight places earlier and window index i-8. With 12 views, i runs 8..11 and pairs
    		// with views 0..3 as windows 0..3. With 8 or fewer views the list stays empty.
    		for(int i = 8;i < mPlayerViews.size();i++) {
    			LiveControl tempRealPlay = new LiveControl(this);
    			tempRealPlay.setMessageListener(this);
    			tempRealPlay.initialize(mPlayerViews.get(i), mPlayerViews.get(i-8),i-8);
    			mRealPlayList.add(mRealPlayList.size(), tempRealPlay);
    		}
    		
    		initLiveRecordTimers();
    		initWindowInfos();
    		
    		initTalkbackBtnState();
    	}
    	
    }
    
    private void initTalkbackBtnState() {
    	// Both talk buttons follow only the first player's setting, so a non-null mRealPlayList
    	// must hold at least one player here.
    	if (mRealPlayList == null) {
    		mTalkBtn.setVisibility(View.GONE);
    		mFullscreenTalkBtn.setVisibility(View.GONE);
    	}else if (mRealPlayList.get(0).isShowTalkBackBtn()) {
    		mTalkBtn.setVisibility(View.VISIBLE);
    		mFullscreenTalkBtn.setVisibility(View.VISIBLE);
    	}else {
    		mTalkBtn.setVisibility(View.GONE);
    		mFullscreenTalkBtn.setVisibility(View.GONE);
    	}
    }
    
    private void initLiveStreamTimer() {
    	mLiveViewTimes = new ArrayList<Integer>();
    	mLiveViewTimes.add(0,0);
    	mLiveViewTimes.add(1,0);
    	mLiveViewTimes.add(2,0);
    	mLiveViewTimes.add(3,0);
    	
    	// The stream check runs with a 10 * 1000 ms (10 s) interval; the four counters start at
    	// zero, one per window.
    	mCheckStreamTimer = new Timer();
    	if (mCheckStreamTimer != null) {
    		mCheckStreamTimer.startTime(new CheckStreamState(), 10 * 1000);
		}
    }
    
    private void initLiveRecordTimers() {
    	mRecordTimers = new ArrayList<Timer>();
    	mRecordTimers.add(0, new Timer());
    	mRecordTimers.add(1, new Timer());
    	mRecordTimers.add(2, new Timer());
    	mRecordTimers.add(3, new Timer());
    }
    
    private CameraListItemData getCurrentLiveCameraInfo(int index) {
    	CameraListItemData res = null;
    	ArrayList<WindowInfo> windowInfos = getWindowInfos();
        // Returns null when there are no window infos, the index is out of range, or the window
        // entry itself is null.
        if (windowInfos == null ||    	
    		(index < 0 || index >= windowInfos.size())) {
    		return res;
		}
        
    	WindowInfo windowInfo = windowInfos.get(index);
    	if (windowInfo != null) {
    		res = windowInfo.getCameraInfo();
		}
    	
    	return res;
    }

}
