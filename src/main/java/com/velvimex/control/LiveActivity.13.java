package com.velvimex.control;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.module.LiveControl;
import com.velvimex.ui.CustomerView;
import com.velvimex.ui.LiveView;
import com.velvimex.ui.MScrollView;
import com.velvimex.ui.PlayerSurfaceView;
import com.velvimex.ui.SwitchButton;
import com.velvimex.ui.new_LiveView;
import com.velvimex.util.CLog;
import com.velvimex.util.GlobalUtil;
import com.velvimex.util.Timer;
import java.util.List;

/**
 * 实况界面
 * 
 */
public class LiveActivity extends BaseActivity implements LiveView.OnViewChangeListener, LiveView.LongClickListener,
        View.OnClickListener, SimpleGesture.GestureAction, MultiTouch.OnZoomListener, MessageListener,
        LiveView.LiveCoverButtonClickListener, PlayerSurfaceView.surfaceStateChange, new_LiveView.doubleClickListener,
        Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {
    private final String TAG = this.getClass().getSimpleName();
    private boolean mPTZMark;//PTZ

    private GestureDetector mGestureDetector;
    private RelativeLayout layView;
    private LiveView mLiveView;
    private int selectViewIndex;

    private int MarginTop;

    /**
     * 清晰度UI
     */
    private View mPortriatStreamSwitchBar;

    private SwitchButton mSwitchStreamBtn;

    private List<SurfaceView> mPlayerViews;
    private List<ImageView> mPreviewImageList;

    private List<ImageView> mPreviewImageWaterList;

    private List<Timer> mRecordTimers;

    private View fullscreen_switchStreamTypebehind;

    private View fullscreen_Control_front;

    private View fullscreen_Control_behind;

    private SwitchButton swt_favorite;

    private SwitchButton swt_fullscreen_favorite;

    private LinearLayout mFullScreenControlBar;

    boolean isDisplaySwitchStream;

    /** 设置触摸时的背景和坏境图片 **/
    class layTouchListener implements View.OnTouchListener {
        /**
         * Movement in pixels on either axis beyond which a pending long press is cancelled.
         */
        private static final int TOUCH_SLOP = 20;

        private boolean IsMoved = false;

        private int preViewSelectedIndex = 0;

        private boolean mIsTouchLiveCoverBtn = false;

        private float mLastMotionRawX = 0;

        private float mLastMotionRawY = 0;

        private int mTouchDownCount = 0;

        private boolean mIsCancelLongTouch = false;

        class ProcessLongClick implements Runnable {

            @Override
            public void run() {
                // Every ACTION_DOWN posts one of these, so the count tracks pending checks. Only
                // the last pending check can switch on long-click mode, and only if no move beyond
                // TOUCH_SLOP or release set mIsCancelLongTouch. Earlier checks from quick repeated
                // taps just decrement.
                mTouchDownCount--;
                if (mTouchDownCount <= 0 && !mIsCancelLongTouch) {
                    mLongClickMode = LONG_CLICK_MODE;
                }
            }
        }

        public layTouchListener(GestureDetector gestureDetector) {
            mGestureDetector = gestureDetector;
        }

        public void setGestureDetector(GestureDetector gestureDetector) {
            mGestureDetector = gestureDetector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With mPTZMark set, this returns false and leaves the event unconsumed. Otherwise
            // every event is consumed, so MOVE and UP keep arriving here.
            if (!mPTZMark) {
                CLog.d(TAG, "layTouchListener onTouch(), liver no do");
                // Drag handling runs before the cover-button check and the gesture detector. It
                // uses raw screen coordinates, while the button check uses view-local ones.
                this.upDownMoveScreen(event, v);
                this.liveCoverButtonClick(event, v);
                if (mGestureDetector != null) {
                    CLog.d(TAG, "layTouchListener onTouch() mGestureDetector.onTouchEvent(event)");
                    mGestureDetector.onTouchEvent(event);
                }
                return true;
            }
            return false;
        }

        private boolean Moving = false;

        private void liveCoverButtonClick(MotionEvent ev, View v) {
            int action = ev.getAction();
            final float x = ev.getX();
            final float y = ev.getY();
            CLog.d(TAG, "liveCoverButtonClick(), livercover start");
            // The add button reacts only while the cover layout and the button are visible and the
            // video frame is not.
            if (v.findViewById(R.id.live_cove_layout).getVisibility() != View.VISIBLE) {
                CLog.e(TAG, "liveCoverButtonClick(), live_cove_layout invisible");
                return;
            }

            if (v.findViewById(R.id.live_cover_add_btn).getVisibility() != View.VISIBLE) {
                CLog.e(TAG, "liveCoverButtonClick(), live_cover_add_btn invisible");
                return;
            }
            if (v.findViewById(R.id.live_view_item_frame).getVisibility() == View.VISIBLE) {
                CLog.e(TAG, "liveCoverButtonClick(), live_view_item_frame invisible");
                return;
            }
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                View view = v.findViewById(R.id.live_cover_add_btn);
                int left = view.getLeft();
                // Odd indexes (1 and 3) shift the hit box right by half the button width, because
                // preViewSelectedIndex % 2 is 0 or 1. For example, a width of 200 at index 1 adds
                // 100 to both edges, and index 0 adds nothing.
                left += preViewSelectedIndex % 2 * view.getWidth() / 2;
                int right = view.getRight();
                right += preViewSelectedIndex % 2 * view.getWidth() / 2;
                int top = view.getTop();
                int buttom = view.getBottom();
                if (x > left && x < right && y > top && y < buttom) {
                    mIsTouchLiveCoverBtn = true;
                    CLog.d(TAG, "liveCoverButtonClick(), ACTION_DOWN livercoverclick do it");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsTouchLiveCoverBtn = false;
                layView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // An UP that ends a long-press drag is swallowed here and Moving is cleared, so
                // dropping a dragged window never counts as a tap on the add button.
                if (Moving) {
                    Moving = false;
                    break;
                }
                view = v.findViewById(R.id.live_cover_add_btn);
                left = view.getLeft();
                left += preViewSelectedIndex % 2 * view.getWidth() / 2;
                right = view.getRight();
                right += preViewSelectedIndex % 2 * view.getWidth() / 2;
                top = view.getTop();
                buttom = view.getBottom();
                // A click needs both the DOWN and the UP inside the button box;
                // mIsTouchLiveCoverBtn carries the DOWN result. It is cleared only on CANCEL or
                // after a successful click.
                if (x > left && x < right && y > top && y < buttom && mIsTouchLiveCoverBtn) {
                    addCameraBtnClick(v);
                    Log.e(TAG, " livercover com in ");
                    mIsTouchLiveCoverBtn = false;
                }
                layView.invalidate();
                break;
            default:
                break;
            }
        }

        private void move(View v, int y, int x) {

            int left = v.getLeft() + x;
            int top = v.getTop() + y;
            int right = v.getRight() + x;
            // The bottom is taken from the new top plus the current height, so the view keeps its
            // size while it is moved.
            int bottom = v.getTop() + y + v.getHeight();

            v.layout(left, top, right, bottom);
            v.buildDrawingCache();
            v.invalidate();
        }

        public boolean IsCanMove(MotionEvent ev, View v) {
            if (mLongClickMode != LONG_CLICK_MODE) {
                int height = (int) getResources().getDimension(R.dimen.live_title_height);
                int height1 = (int) getResources().getDimension(R.dimen.system_state_title_height);

                float y = ev.getRawY();
                // Outside long-click mode, a touch counts only if its raw Y lies within two view
                // heights below the title bar, the status bar and MarginTop. For example, heights
                // of 50 and 25, a MarginTop of 0 and a view height of 300 accept Y values strictly
                // between 75 and 675.
                if (!(y > height + height1 + MarginTop && y < v.getHeight() * 2 + height + height1 + MarginTop)) {
                    return false;
                }
            }
            return true;
        }

        private boolean isCanMove(float offsetX, float offsetY) {
            return (Math.abs(offsetX) > TOUCH_SLOP || Math.abs(offsetY) > TOUCH_SLOP);
        }

        private int mLongClickMode = NOMARL_CLICK_MODE;

        private static final int REMOVE_MODE_RATIO = 10;

        private static final int NOMARL_CLICK_MODE = 1;

        private static final int REMOVE_MODE = 3;

        private static final int LONG_CLICK_MODE = 0;

        public static final int LANDSCAPE = 5;

        public static final int PORTRAINT = 6;

        private static final int REMAIN_MODE = 4;

        private static final int LONG_CLICK_TIME = 200;

        private int mRemoveMode = REMAIN_MODE;

        private void upDownMoveScreen(MotionEvent ev, View v) {
            int action = ev.getAction();
            float x = ev.getRawX();
            float y = ev.getRawY();

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Bringing the touched window to the front keeps it drawn above its siblings while
                // it is dragged.
                v.bringToFront();
                getCurrentIndex(v);
                mTouchDownCount++;
                mLastMotionRawX = x;
                mLastMotionRawY = y;
                mIsCancelLongTouch = false;
                v.postDelayed(new ProcessLongClick(), LONG_CLICK_TIME);
                break;

            case MotionEvent.ACTION_MOVE:
                float mOffsetX = x - mLastMotionRawX;
                float mOffsetY = y - mLastMotionRawY;

                if (isCanMove(mOffsetX, mOffsetY)) {
                    mIsCancelLongTouch = true;
                }

                // Windows can be dragged only once ProcessLongClick has switched to long-click
                // mode; plain moves only cancel the pending long press.
                if (mLongClickMode == LONG_CLICK_MODE) {
                    final View tempView = v;
                    Moving = true;
                    if (tempView != null) {
                        float offsetX = x - mLastMotionRawX;
                        float offsetY = y - mLastMotionRawY;

                        // showRemoveBar(true) is called once per gesture, on the first move of
                        // more than 1 px. IsMoved is cleared on UP.
                        if (Math.abs(offsetX) > 1 || Math.abs(offsetY) > 1) {
                            if (!IsMoved) {
                                IsMoved = true;
                                CLog.e(TAG, "upDownMoveScreen(), ACTION_MOVE ismove");
                                showRemoveBar(true);
                            }
                        }

                        move(tempView, (int) offsetY, (int) offsetX);
                        // dragged above a tenth of the view's size: enter remove mode
                        int ratio = -1;
                        // The threshold is minus a tenth of the width in portrait and of the
                        // height in landscape, using integer division. For example, a width of 720
                        // gives -72, so the view enters remove mode once its top is at or above
                        // -72. Views under 10 px give a threshold of 0.
                        if (!isLandscape()) {
                            ratio *= v.getWidth() / REMOVE_MODE_RATIO;
                        } else {
                            ratio *= v.getHeight() / REMOVE_MODE_RATIO;
                        }
                        if (tempView.getTop() <= ratio) {
                            // onRemove fires only on a change between REMAIN_MODE and REMOVE_MODE,
                            // not on every move event, so the remove bar is told once per
                            // crossing.
                            if (mRemoveMode == REMAIN_MODE) {
                                mRemoveMode = REMOVE_MODE;
                                CLog.e(TAG, "upDownMoveScreen(), ACTION_MOVE true");

                                onRemove(true);
                            }
                        } else {
                            if (mRemoveMode == REMOVE_MODE) {
                                mRemoveMode = REMAIN_MODE;

                                onRemove(false);
                                CLog.e(TAG, "upDownMoveScreen(), ACTION_MOVE false");
                            }
                        }
                    }

                }
                // The last position is refreshed on every move. Offsets are therefore per-event
                // deltas, and move() shifts the view step by step rather than from the original
                // touch point.
                mLastMotionRawX = ev.getRawX();
                mLastMotionRawY = ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                IsMoved = false;
                layView.invalidate();
                if (mLongClickMode == LONG_CLICK_MODE) {

                    mLongClickMode = NOMARL_CLICK_MODE;

                    onLongPressEnd();
                }

                mRemoveMode = REMAIN_MODE;
                // Setting the cancel flag on release stops a still-pending ProcessLongClick from
                // turning on long-click mode after the finger has lifted.
                mIsCancelLongTouch = true;
                break;
            }
        }

        /** 获取当前触摸的屏幕 */
        public void getCurrentIndex(View v) {
            if (v != null) {
                // An id other than the four windows leaves both indexes unchanged, yet the
                // following calls still run with the previous selectViewIndex.
                switch (v.getId()) {
                case R.id.firstLay:
                    preViewSelectedIndex = 0;
                    selectViewIndex = 0;
                    break;

                case R.id.secondLay:
                    preViewSelectedIndex = 1;
                    selectViewIndex = 1;
                    break;

                case R.id.thirdLay:
                    preViewSelectedIndex = 2;
                    selectViewIndex = 2;
                    break;

                case R.id.fourthLay:
                    preViewSelectedIndex = 3;
                    selectViewIndex = 3;
                    break;
                }

                onViewChange(selectViewIndex);
                mLiveView.setInitScreenNo(selectViewIndex);
                setBackGroundById(v.getId());
                if (isCanSwitchStream()) {
                    if (isDisplaySwitchStream) {
                        View vparent = mPortriatStreamSwitchBar;
                        if (isLandscape()) {
                            vparent = fullscreen_switchStreamTypebehind;
                        }
                        displayMAGBTVisible(vparent, null);
                        setQualityUI(selectViewIndex);
                    }
                } else {
                    // If the stream cannot be switched, the switch UI is reset in both portrait
                    // and full-screen layouts, and the full-screen front controls are shown again.
                    isDisplaySwitchStream = false;
                    mSwitchStreamBtn.setButtonOff();
                    mPortriatStreamSwitchBar.setVisibility(View.GONE);
                    fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                    fullscreen_Control_front.setVisibility(View.VISIBLE);
                    mFullScreenControlBar.setVisibility(View.GONE);
                }
            }
        }

        /** 按下时设置屏幕背景颜色 */
        void setBackGroundById(int id) {
            // Only the child whose id matches gets the selected background; each child must
            // contain both sub-layouts.
            for (int i = 0; i < layView.getChildCount(); i++) {
                View v = layView.getChildAt(i);
                View surfaceSubLay = v.findViewById(R.id.live_view_item_frame);
                View liveCoverSubLay = v.findViewById(R.id.live_cove_layout);
                if (id == v.getId()) {
                    surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                    liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                } else {
                    surfaceSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);
                    liveCoverSubLay.setBackgroundResource(R.drawable.singleliveitem_bg);
                }
            }
        }
    }

    class visibleT implements Runnable {
        View view;

        public visibleT(View v) {
            view = v;
        }

        @Override
        public void run() {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            view.setVisibility(View.INVISIBLE);
        }
    }

    class HandleVisible extends Handler {

        public HandleVisible(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final int index = msg.what;

            // A what of 0 to 3 shows that view and hides the one 8 higher; a what of 8 to 11 does
            // the reverse. For example, what 2 shows view 2 and hides view 10. Any other value is
            // ignored, and mPlayerViews needs at least 12 entries.
            if (index < 4) {
                CLog.e(TAG, "HandleVisible handlerMessage(), index" + index);
                //回显到1/4屏幕后释放4/16屏幕             
                mPlayerViews.get(index).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index).setVisibility(View.VISIBLE);
                    }
                });

                mPlayerViews.get(index + 8).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index + 8).setVisibility(View.INVISIBLE);
                    }
                });
                //回显到1屏幕后释放4/16屏幕   
            } else if (index > 7 && index < 12) {
                CLog.e(TAG, "HandleVisible handlerMessage() >" + index);
                mPlayerViews.get(index).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index).setVisibility(View.VISIBLE);
                    }
                });

                mPlayerViews.get(index - 8).post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerViews.get(index - 8).setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

    }

    class displaySurfaceHandler implements Runnable {
        int startIndex;

        int endIndex;

        List<SurfaceView> mPlayerViews;

        public displaySurfaceHandler(int Index1, int Index2, List<SurfaceView> mPlayerViews2) {
            startIndex = Index1;
            endIndex = Index2;
            mPlayerViews = mPlayerViews2;
        }

        @Override
        public void run() {
            // Hides views from startIndex up to, but not including, endIndex.
            for (int i = startIndex; i < endIndex; i++) {
                mPlayerViews.get(i).setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 收藏实况窗口
     */
    public class Control_favoriteCamera extends AsyncTask<Boolean, Boolean, Boolean> {
        boolean IsAdd = false;

        StringBuffer errCode = new StringBuffer();

        CameraListItemData temp = null;

        @Override
        protected Boolean doInBackground(Boolean... params) {
            boolean res = false;

            if (!isFinishing()) {
                temp = getCurrentLiveCameraInfo(selectViewIndex);
                if (null != temp) {
                    if (isNetworkAvailable()) {
                        // A collectedFlag of 1 means the camera is already a favourite, so this
                        // request removes it; any other value adds it.
                        if (1 == temp.collectedFlag) {
                            IsAdd = false;
                        } else {
                            IsAdd = true;
                        }
                        boolean doRes = GlobalUtil.controlGisCamera(temp, IsAdd, errCode, LiveActivity.this);
                        res = doRes;

                    }
                }
            }
            // Stays false when the activity is finishing, no camera is found or the network is
            // down. errCode then stays empty, so no failure toast is shown.
            return res;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isFinishing()) {
                if (result) {
                    if (!IsAdd) {
                        GlobalUtil.showToast(LiveActivity.this, R.string.cancel_favority_success, "");
                        // The cached flag is updated only after the server call succeeded, so it
                        // matches the button state set next.
                        temp.collectedFlag = 0;
                        if (null != swt_favorite) {
                            swt_favorite.setButtonOff();
                        }
                        if (null != swt_fullscreen_favorite) {
                            swt_fullscreen_favorite.setButtonOff();

                        }
                    } else {
                        GlobalUtil.showToast(LiveActivity.this, R.string.favority_success, "");
                        temp.collectedFlag = 1;
                        if (null != swt_favorite) {
                            swt_favorite.setButtonOn();

                        }

                        if (null != swt_fullscreen_favorite) {
                            swt_fullscreen_favorite.setButtonOn(); //控制全屏收藏on按钮
                        }
                    }

                    reFreshCollectFlag(temp);
                } else {
                    // A failure toast appears only when errCode holds text, which is shown as "(N"
                    // plus the code plus ")".
                    if (!"".equals(errCode.toString().trim())) {
                        if (!IsAdd) {
                            GlobalUtil.showToast(LiveActivity.this, R.string.cancel_favority_faile, "(N"
                                    + errCode.toString() + ")");
                        } else {
                            GlobalUtil.showToast(LiveActivity.this, R.string.favority_faile, "(N"
                                    + errCode.toString() + ")");
                        }
                    }
                }
                // 收藏结束
                super.onPostExecute(result);
            }
        }
    }

    /**
     * 设置切换清晰度的参数和状态
     * 
     */
    class displayMAGHandler extends AsyncTask<Integer, Integer, Boolean> {
        View v;

        LiveControl lv;

        String cameraId;

        View switchBT;

        public displayMAGHandler(View ViewSwitchBT, View view, LiveControl liveControl, String StringcameraID) {
            this.v = view;
            this.lv = liveControl;
            this.cameraId = StringcameraID;
            this.switchBT = ViewSwitchBT;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            if (isFinishing()) {
                return false;
            }
            // The support query runs off the UI thread; views are changed only in onPostExecute.
            return lv.getIsSupportMAG();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.i(TAG, "onPostExecute,start");
            if (!isFinishing()) {
                View TV;
                if (result) {
                    v.findViewById(R.id.live_switchtype_normal).setVisibility(View.VISIBLE);

                    TV = v.findViewById(R.id.live_switchtype_firstDividerLine);

                    if (null != TV) {
                        TV.setVisibility(View.VISIBLE);
                    }

                } else {
                    v.findViewById(R.id.live_switchtype_normal).setVisibility(View.GONE);
                    TV = v.findViewById(R.id.live_switchtype_firstDividerLine);

                    if (null != TV) {
                        TV.setVisibility(View.GONE);
                    }

                }
                displayswitchStreamTypeFrame();
                if (isDisplaySwitchStream) {
                    // The switch button is turned on unless it is the full-screen switch button.
                    if (null != switchBT && switchBT.getId() != R.id.fullSwitchStreamTypeBtn) {
                        ((SwitchButton) switchBT).setButtonOn();
                    }

                    fullscreen_switchStreamTypebehind.setVisibility(View.VISIBLE); //显示切换清晰度布局
                    fullscreen_Control_front.setVisibility(View.GONE); //清晰度布局出现，其他控制栏消失
                    fullscreen_Control_behind.setVisibility(View.GONE);
                }
                super.onPostExecute(result);
            }
        }

    }

    /* 隐藏预览缩略图 */
    private class DisplayPreViewImage implements Runnable {

        private int index;

        public DisplayPreViewImage(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        private void setViewInvisible(View view) {
            if (null != view) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void run() {

            if (mPreviewImageList != null && mPreviewImageWaterList != null) {
                // Index i pairs a small-view thumbnail with its large-view counterpart at i + 4,
                // so both lists need at least index + 5 entries.
                View smallViewThumbnailBg = mPreviewImageList.get(index);
                View bigViewThumbnailBg = mPreviewImageList.get(index + 4);

                View smallViewThumbnailCImg = mPreviewImageWaterList.get(index);
                View bigViewThumbnailCImg = mPreviewImageWaterList.get(index + 4);

                setViewInvisible(smallViewThumbnailBg);
                setViewInvisible(bigViewThumbnailBg);
                setViewInvisible(smallViewThumbnailCImg);
                setViewInvisible(bigViewThumbnailCImg);

            }
        }
    }

    /**
     * 录像时间变化
     * 
     */
    private class RecordTime implements Runnable {
        int second = 0;

        int minute = 0;

        int hour = 0;

        int index = 0;

        public RecordTime(int selectViewIndex) {
            this.index = selectViewIndex;
        }

        @Override
        public void run() {

            // Each run adds one second and carries over. For example, 59 seconds becomes 0 and the
            // minutes go up by one. Hours have no upper limit.
            second++;

            if (second > 59) {
                second -= 60;

                minute++;
                if (minute > 59) {
                    minute -= 60;

                    hour++;
                }
            }

            updateRecordTimeShow(second, minute, hour, index);
            // The index is checked because a timer may not exist for this window.
            if (index >= 0 && index < mRecordTimers.size()) {
                mRecordTimers.get(index).updataTime();
            }
        }

    }

}
