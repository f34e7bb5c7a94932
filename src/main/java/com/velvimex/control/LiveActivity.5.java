package com.velvimex.control;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.PTZFunction;
import com.velvimex.data.UserInformation;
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

public class LiveActivity extends BaseActivity implements
        LiveView.OnViewChangeListener, LiveView.LongClickListener,
        View.OnClickListener, SimpleGesture.GestureAction,
        MultiTouch.OnZoomListener, MessageListener,
        LiveView.LiveCoverButtonClickListener,
        PlayerSurfaceView.surfaceStateChange,
        new_LiveView.doubleClickListener, Handler.Callback, CustomerView.Zoom3DListener, MScrollView.displayCallback {

    private final String TAG = getClass().getSimpleName();
    private int selectViewIndex;
    private boolean mPTZMark;// ptz switch
    private View fullscreen_Control_front;
    private View fullscreen_Control_behind;
    private View mPortriatStreamSwitchBar;
    private View fullscreen_switchStreamTypebehind;
    private SwitchButton fullscreen_swtAuto;
    private SwitchButton fullscreen_swtFocuse;
    private SwitchButton fullscreen_swtFocalLength;
    private SwitchButton fullscreen_swtCapture;
    private SwitchButton fullscreen_swtPresePoint;
    private SwitchButton fullscreen_swt3DZoom;
    private SwitchButton swtAuto;
    private SwitchButton swtFocuse;
    private SwitchButton swtFocalLength;
    private SwitchButton swtCapture;
    private SwitchButton swtPresePoint;
    private SwitchButton swt3DZoom;
    private boolean m3DZoom;// 3D zoom markers
    private boolean mAutoMarks;// Auto markers
    private boolean mFocuseMarks;
    private boolean mFocalMarks;
    private boolean mCaptureMarks;
    private boolean mPresetPointMarks;
    private List<Boolean> mFullscreenControlBarMarks;
    private List<CustomerView> customerViewList;
    private LiveView mLiveView;// camera live interface
    private LinearLayout mSmallLiveView;
    private View mPtzPortraitLayout;
    private SwitchButton swt_favorite;// favorite button
    private SwitchButton swt_fullscreen_favorite;// favorite button of full
    // screen
    private SwitchButton mPTZBtn;// ptz button
    private SwitchButton mSwitchStreamBtn;
    private LinearLayout mFullScreenControlBar;
    private SwitchButton mFullScreenPTZBtn;
    private ViewGroup mSmallLiveViewParentLayout;
    private List<SurfaceView> mPlayerViews;
    private List<LiveControl> mRealPlayList;
    private SparseBooleanArray mIsRemoveViewMark;
    // Auto signs is open
    private SparseBooleanArray mIsAutoMarkList;
    boolean isSmall;
    boolean isDisplaySwitchStream;
    private ProgressDialog progressdialog;
    private boolean IsCanDelete;
    private boolean mIsFromGisDetail;
    private GlobalApplication mApplicationData;
    private UserInformation mUserInformation;
    private List<ImageView> m3DImageViewTipList;

    private void handleClickCloseEvent() {
        if (!IsCanDelete) {
            CLog.e(TAG, "handleClickFullScreenOtherEvent false");
        } else {
            WindowInfo windowInfo = getWindowInfo(selectViewIndex);
            if (windowInfo != null) {
                isDisplaySwitchStream = false;
                mSwitchStreamBtn.setButtonOff();
                mPortriatStreamSwitchBar.setVisibility(View.GONE);
                Log.e("Sleep", "pause");
                // Live playback is stopped while the window still holds its camera info;
                // removeCameraInfo runs only after the view, the UI and the message have been
                // handled.
                liveStopViewUpdate(selectViewIndex, true);
                liveStopUI(selectViewIndex);
                sendMessage(25, selectViewIndex);
                // Marks this window as not removed, so addCameraBtnClick will act on it again.
                mIsRemoveViewMark.put(selectViewIndex, false);
                removeCameraInfo(selectViewIndex);
                swt_favorite.setButtonOff();
                swt_fullscreen_favorite.setButtonOff();
            }
        }
    }

    private void handleClickRefreshEvent(View view) {
        if (!isNetworkAvailable()) {
            sendMessage(1005, selectViewIndex);
        } else {
            // The tag can exceed the four windows of a page, so it is reduced modulo 4 to a window
            // index; a tag of 6 selects window 2. A tag that is not an integer string makes
            // parseInt throw.
            selectViewIndex = Integer.parseInt(view.getTag().toString()) % 4;
            onViewChange(selectViewIndex);
            reStart(selectViewIndex);
            view.requestFocus();
            CLog.d(TAG, "view refresh onclick index:" + selectViewIndex);
        }
    }

    private void switchTypeBtnOnClick(View view){
        if (isCanSwitchStream()) {
            if (!isDisplaySwitchStream) {
                isDisplaySwitchStream = true;
                // Opening the stream bar ends PTZ mode for the selected window first. PTZ, auto
                // and 3D zoom are switched off and PTZ is stopped, so the PTZ panel is never left
                // active behind the bar.
                if (mPTZMark) {
                    mLiveView.setPTZState(false);
                    mPTZBtn.setButtonOff();
                    mFullScreenPTZBtn.setButtonOff();
                    swtAuto.setButtonOff();
                    fullscreen_swtAuto.setButtonOff();
                    mIsAutoMarkList.put(selectViewIndex, false);
                    // The tip list may be shorter than the selected index, so it is size-checked
                    // before use.
                    if (m3DImageViewTipList != null && m3DImageViewTipList.size() > selectViewIndex) {
                        m3DImageViewTipList.get(selectViewIndex).setVisibility(View.INVISIBLE);
                    }
                    set3DLayVisible(false);
                    swt3DZoom.setButtonOff();
                    fullscreen_swt3DZoom.setButtonOff();
                    m3DZoom = false;
                    stopPtz(selectViewIndex);
                    mPTZMark = false;
                }
                displayMAGBTVisible(mPortriatStreamSwitchBar, view);
            } else {
                isDisplaySwitchStream = false;
                ((SwitchButton) view).setButtonOff();

                fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
                fullscreen_Control_front.setVisibility(View.GONE);
                fullscreen_Control_behind.setVisibility(View.GONE);
                displayswitchStreamTypeFrame();
            }
        }
    }

    private void fullSwitchStreamTypeBtnOnClick(View view){
        if (isCanSwitchStream()) {
            // Unlike the portrait button, this only opens the landscape panel. It neither toggles
            // it closed nor resets PTZ.
            isDisplaySwitchStream = true;
            setQualityUI(selectViewIndex);
            displayMAGBTVisible(fullscreen_switchStreamTypebehind, view);
        }
    }

    private void ChangeCollectButtonBG(int index) {
        CameraListItemData temp =getCurrentLiveCameraInfo(index);
        if ( temp == null) {
            swt_favorite.setButtonOff();
            swt_fullscreen_favorite.setButtonOff();
        } else if (temp.collectedFlag == 1) {
            swt_favorite.setButtonOn();
            swt_fullscreen_favorite.setButtonOn();
        } else {
            swt_favorite.setButtonOff();
            swt_fullscreen_favorite.setButtonOff();
        }
    }

    private void reFreshCollectFlag(final CameraListItemData temp) {
        if (temp != null) {
            ArrayList<WindowInfo> windowInfos = getWindowInfos();
            for (WindowInfo windowInfo : windowInfos) {
                if (windowInfo == null){
                    return;
                }
                CameraListItemData cameraInfo =windowInfo.getCameraInfo();
                if(cameraInfo == null){
                    return;
                }
                // Windows showing the same camera id get the new collected flag, so every window
                // for that camera shows the same favorite state.
                if (cameraInfo.id.equals(temp.id)) {
                    cameraInfo.collectedFlag = temp.collectedFlag;
                }
            }
        }
    }

    void set3DLayVisible(boolean isShow) {

        if (customerViewList != null && customerViewList.size() > 0) {

            // Only the selected window's 3D view is changed. The list must have an entry at
            // selectViewIndex.
            CustomerView view = customerViewList.get(selectViewIndex);
            if (view != null) {
                if ((isShow)) {
                    CLog.d(TAG, "set3DLayVisible(), set 3DView visible");
                    view.setVisibility(View.VISIBLE);
                } else {
                    CLog.d(TAG, "set3DLayVisible(), set 3DView invisible");
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    int getCurrentStreamType(int index) {
        // Falls back to 2 (high) when the window has no info, so callers always get a type in 1 to
        // 3 or a stored value.
        int res = 2;

        WindowInfo windowInfo = getWindowInfo(index);
        if(windowInfo != null){
            if ((selectViewIndex >= 0) && (selectViewIndex < mRealPlayList.size())) {
                res = windowInfo.getStreamType();
            }
        }
        return res;
    }

    String getCurrentStreamTypeName(int index) {
        String res = getResources().getString(R.string.string_high);
        // 1 is normal, 2 high and 3 super high. Any other value, such as the -1 stored by
        // finishActivity(), is shown as high.
        switch (getCurrentStreamType(index)) {
            case 1:
                res = getResources().getString(R.string.string_normal);
                break;
            case 2:
                res = getResources().getString(R.string.string_high);
                break;
            case 3:
                res = getResources().getString(R.string.string_superhigh);
                break;
            default:
                break;
        }
        return res;
    }

    public void setQualityUI(int index) {
        View vparent= mPortriatStreamSwitchBar;
        // Portrait and landscape each have their own copy of the three type labels; the one in the
        // visible layout is updated.
        if(isLandscape()){
            vparent = fullscreen_switchStreamTypebehind;
        }
        TextView VNormal = (TextView)vparent.findViewById(R.id.live_switchtype_normal);
        TextView VHigh = (TextView)vparent.findViewById(R.id.live_switchtype_high);
        TextView VSuperHigh = (TextView)vparent.findViewById(R.id.live_switchtype_superhigh);

        // The current type is drawn yellow and the rest white. An unknown type leaves the colours
        // as they were.
        switch (getCurrentStreamType(index)) {
            case 1:
                VNormal.setTextColor(Color.YELLOW);
                VHigh.setTextColor(Color.WHITE);
                VSuperHigh.setTextColor(Color.WHITE);
                break;
            case 2:
                VNormal.setTextColor(Color.WHITE);
                VHigh.setTextColor(Color.YELLOW);
                VSuperHigh.setTextColor(Color.WHITE);
                break;
            case 3:
                VNormal.setTextColor(Color.WHITE);
                VHigh.setTextColor(Color.WHITE);
                VSuperHigh.setTextColor(Color.YELLOW);
                break;
            default:
                break;
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Returns false when there is no connectivity service or no active network.
        if (connMan != null) {
            NetworkInfo info = connMan.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    public boolean isCanControlPTZ() {
        boolean res = false;
        if (isNetworkAvailable()) {
            WindowInfo windowInfo = getWindowInfo(selectViewIndex);
            if (windowInfo != null) {
                if (windowInfo.getCameraInfo() != null) {
                    // PTZ needs a window that has finished playing and a player that reports a
                    // running state. Switching stream only needs a window that is not still
                    // starting.
                    if (windowInfo.isPlayed()) {
                        if ((selectViewIndex >= 0) && (selectViewIndex < mRealPlayList.size())) {
                            LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
                            if (tempRealPlay != null && tempRealPlay.getPlayerState()) {
                                res = true;
                            }
                        }
                    }
                }
            }

        }
        return res;
    }

    public boolean isCanSwitchStream() {
        boolean res = false;
        if (isNetworkAvailable()) {
            WindowInfo windowInfo = getWindowInfo(selectViewIndex);
            if(windowInfo != null) {
                if (windowInfo.getCameraInfo() != null) {
                    if (!windowInfo.isStarting()) {
                        if ((selectViewIndex >= 0)
                                && (selectViewIndex < mRealPlayList.size())) {
                            LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
                            if (tempRealPlay != null) {
                                res = true;
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    void switchStreamTypeForFrame(int type) {
        // The new type is applied before the labels are redrawn so the highlight matches the
        // chosen stream.
        setCurrentIndexOfStreamType(type);
        setQualityUI(selectViewIndex);
        fullscreen_switchStreamTypebehind.setVisibility(View.GONE);
        fullscreen_Control_front.setVisibility(View.VISIBLE);
        fullscreen_Control_behind.setVisibility(View.GONE);
        isDisplaySwitchStream = false;
        mSwitchStreamBtn.setButtonOff();
        displayswitchStreamTypeFrame();
    }

    private void displayMAGBTVisible(View v, View switchBT) {
        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        // getWindowInfos() is indexed directly, so selectViewIndex must be within its size, and
        // within mRealPlayList.
        WindowInfo windowInfo = windowInfos.get(selectViewIndex);
        if (windowInfo != null) {
            CameraListItemData cameraInfo = windowInfo.getCameraInfo();
            if (cameraInfo != null) {
                LiveControl tempRealPlay = mRealPlayList.get(selectViewIndex);
                if (tempRealPlay != null) {
                    new displayMAGHandler(switchBT, v, tempRealPlay, cameraInfo.id).execute(100);
                }
            }
        }
    }

    private void displayswitchStreamTypeFrame() {
        setQualityUI(selectViewIndex);

        // Only portrait is handled here; in landscape the full screen panels are shown and hidden
        // by their callers.
        if (!isLandscape()) {
            mSmallLiveViewParentLayout.setVisibility(View.VISIBLE);
            // In the big-window layout the stream bar takes the place of both the PTZ panel and
            // the small live view. When the bar closes, the PTZ panel comes back only if PTZ is
            // still on; otherwise the small grid comes back.
            if (isDisplaySwitchStream) {
                if (!isSmall) {
                    mPtzPortraitLayout.setVisibility(View.GONE);
                    mSmallLiveView.setVisibility(View.GONE);
                }
                mPortriatStreamSwitchBar.setVisibility(View.VISIBLE);
            } else {
                if (!isSmall) {
                    if (!mPTZMark) {
                        mPtzPortraitLayout.setVisibility(View.GONE);
                        // Small-grid mode shows the player views at positions 4 to 7, so
                        // mPlayerViews must hold at least eight entries here.
                        for (int i = 4; i < 8; i++) {
                            mPlayerViews.get(i).setVisibility(View.VISIBLE);
                        }
                        mSmallLiveView.setVisibility(View.VISIBLE);
                    } else {
                        mPtzPortraitLayout.setVisibility(View.VISIBLE);
                        mSmallLiveView.setVisibility(View.GONE);
                    }
                }
                mPortriatStreamSwitchBar.setVisibility(View.GONE);
                isDisplaySwitchStream = false;
            }
        }
    }

    private void PTZ_Auto() {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null && !windowInfo.getWindowState()) {
            // The auto state is kept per window. An index never stored reads as false, so auto
            // starts off. The call passes false when turning auto on and true when turning it off.
            if (!mIsAutoMarkList.get(selectViewIndex)) {

                swtAuto.setButtonOn();
                fullscreen_swtAuto.setButtonOn();
                mAutoMarks = true;
                NewPTZControl_Function_Auto(false);

            } else {

                swtAuto.setButtonOff();
                fullscreen_swtAuto.setButtonOff();
                mAutoMarks = false;
                NewPTZControl_Function_Auto(true);
            }
            // The new state is stored for this window only, so other windows keep their own auto
            // state.
            mIsAutoMarkList.put(selectViewIndex, mAutoMarks);
        }
    }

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
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null && !windowInfo.getWindowState()) {
            if (!mFocalMarks) {

                swtFocalLength.setButtonOn();
                fullscreen_swtFocalLength.setButtonOn();
                mFocalMarks = true;
                AlertPTZDialog(PTZFunction.ChangeTargetDistance, (SwitchButton) v);
            } else {

                swtFocalLength.setButtonOff();
                fullscreen_swtFocalLength.setButtonOff();
                mFocalMarks = false;
                dismissPTZDialog();
            }
        }
    }

    private void PTZ_Capture(SwitchButton v) {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null && !windowInfo.getWindowState()) {
            if (!mCaptureMarks) {

                swtCapture.setButtonOn();
                fullscreen_swtCapture.setButtonOn();
                mCaptureMarks = true;
                AlertPTZDialog(PTZFunction.Capture, v);
            } else {
                swtCapture.setButtonOff();
                fullscreen_swtCapture.setButtonOff();
                mCaptureMarks = false;
                dismissPTZDialog();
            }
        }
    }

    private void PTZ_PresetPoint() {
        WindowInfo windowInfo = getWindowInfo(selectViewIndex);
        if (windowInfo != null && !windowInfo.getWindowState()) {
            if (!mPresetPointMarks) {

                swtPresePoint.setButtonOn();
                fullscreen_swtPresePoint.setButtonOn();
                mPresetPointMarks = true;
                AlertPresetPointDialog();
            } else {

                swtPresePoint.setButtonOff();
                fullscreen_swtPresePoint.setButtonOff();
                mPresetPointMarks = false;
                dismissPresetPointPTZDialog();
            }
        }

    }

    // reset status
    private void PTZ_Close() {
        set3DLayVisible(false);
        swt3DZoom.setButtonOff();
        if (m3DImageViewTipList != null && m3DImageViewTipList.size() > selectViewIndex) {
            m3DImageViewTipList.get(selectViewIndex).setVisibility(View.INVISIBLE);
        }
        fullscreen_swt3DZoom.setButtonOff();
        m3DZoom = false;
        mLiveView.setPTZState(false);
        mPTZBtn.setButtonOff();
        mFullScreenPTZBtn.setButtonOff();
        fullscreen_Control_front.setVisibility(View.VISIBLE);
        fullscreen_Control_behind.setVisibility(View.GONE);
        swtAuto.setButtonOff();
        fullscreen_swtAuto.setButtonOff();
        mIsAutoMarkList.put(selectViewIndex, false);

        stopPtz(selectViewIndex);
        mPTZMark = false;

        setGestureImagesVisiblity();

        // The full screen bar reappears only if it was shown for this window before PTZ opened.
        if (mFullscreenControlBarMarks.get(selectViewIndex)) {
            mFullScreenControlBar.setVisibility(View.VISIBLE);
        }
        fullscreen_Control_front.setVisibility(View.VISIBLE);
        fullscreen_Control_behind.setVisibility(View.GONE);
    }

    public void finishActivity() {

        // All players stop taking input and their resolution count is reset before the windows are
        // cleared.
        for(LiveControl liveControl:mRealPlayList){
            if(liveControl != null){
                liveControl.stopInputData();
                liveControl.setmBigResolutionNum(0);
            }
        }

        ArrayList<WindowInfo> windowInfos = getWindowInfos();
        if(windowInfos != null){
            for(WindowInfo winInfo:windowInfos){
                if(winInfo != null){
                    winInfo.setPlayed(false);
                    winInfo.setStarting(false);
                    // -1 marks no stream chosen. getCurrentStreamTypeName shows it as high.
                    winInfo.setStreamType(-1);
                }
            }
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("LiveState", false);
        intent.putExtras(bundle);
        // Result code 26 with LiveState false tells the caller live view has ended.
        setResult(26, intent);
        if (mUserInformation != null) {
            mUserInformation.setLiveState(false);
        }
        // Set before finish() so the view is treated as small while the activity closes.
        isSmall = true;
        finish();
    }

    /**
     * Stops input and clears the live state like finishActivity(), but leaves the window infos as
     * they are and does not close the activity.
     */
    public void clearLiveState() {
        if (mRealPlayList != null) {
            for(LiveControl liveControl:mRealPlayList){
                if(liveControl != null){
                    liveControl.stopInputData();
                    liveControl.setmBigResolutionNum(0);
                }
            }
        }

        if (mUserInformation != null) {
            mUserInformation.setLiveState(false);
        }
        isSmall = true;
    }

    private void finishActivity(Bundle data) {
        if (mRealPlayList != null) {
            for (int i = 0; i < mRealPlayList.size(); i++) {
                LiveControl liveControl = mRealPlayList
                        .get(i);
                if (liveControl != null) {
                    liveControl.getPlayerState();
                    liveControl.stopInputData();
                }
            }
        }
        if (mUserInformation != null) {
            // Unlike finishActivity(), the live state is taken from isLiveOn(), so windows still
            // playing keep it on.
            mUserInformation.setLiveState(isLiveOn());
        }
        Intent intent = new Intent();
        // The caller's bundle is passed back unchanged under result code 26.
        intent.putExtras(data);
        setResult(26, intent);
        isSmall = true;
        finish();
    }

    private void screenSnapBtnClick(View view){
        int index = ((PlayerSurfaceView) view).getIndex() % 4;
        // Snapping between screens is ignored while PTZ is on, so the PTZ target window cannot
        // change.
        if (!mPTZMark) {
            mLiveView.snapToScreen(index);
        }
    }

    private void screenSnapBtnClick(int index){
        if (!mPTZMark) {
            mLiveView.snapToScreen(index);
        }
    }

    private void addCameraBtnClick(View view) {
        CLog.e(TAG, "addCameraBtnClick()");

        // Proceeds only when the window is not marked; an index never stored reads as false.
        if (!mIsRemoveViewMark.get(selectViewIndex)) {
            if (IsRecord()) {
                ShowAlertDialg(1);
            } else {
                // The progress dialog is built once and reused on later clicks.
                if (progressdialog == null) {
                    progressdialog = new ProgressDialog(LiveActivity.this);
                    progressdialog.setMessage(getResources().getString(
                            R.string.live_loding));
                }
                progressdialog.show();
                setCurrentIndex(selectViewIndex);
                ArrayList<WindowInfo> windowInfos = getWindowInfos();
                // The new camera for this window starts on stream type 2 (high).
                windowInfos.get(selectViewIndex).setStreamType(2);
                Bundle dataBundle = new Bundle();
                dataBundle.putBoolean("LiveState", true);
                dataBundle.putBoolean("is_gis_detail", mIsFromGisDetail);

                // The audio window is recorded before finishing so the next screen can restore it.
                setCurrentAudioIndex();
                finishActivity(dataBundle);
            }
        }
    }

    // remembers the first window whose audio is on
    private void setCurrentAudioIndex(){
        List<WindowInfo> windows = getWindowInfos();
        // Only the first window with audio on is kept. If none has audio, audioIndex keeps its old
        // value.
        for (int i = 0; i < windows.size(); i++) {
            if (isWindowAudioOn(i)) {
                if (mApplicationData != null) {
                    mApplicationData.audioIndex = i;
                }
                break;
            }
        }
    }

}
