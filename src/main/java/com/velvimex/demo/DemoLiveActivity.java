/*
 * Plays the live stream of the DemoCamera passed in its intent on a SurfaceView. Playback waits
 * for the surface: surfaceCreated calls startLive, which runs a DemoLiveTask, and refresh and
 * onDestroy run further DemoLiveTask instances that differ only in the integer they pass. Events
 * reported through onLiveCallback become Messages posted to DemoLiveMsgHandler. The protected
 * handle methods adjust the spinner, refresh button and title text for display success, open
 * failure and connection errors. The surface is sized to the display, 4:3 in portrait and full
 * size in landscape, and onConfigurationChanged re-applies that sizing and toggles full-screen.
 */
package com.velvimex.demo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.demo.DemoCameraCtrl.DemoCamera;
import com.velvimex.demo.DemoLiveCtr.DemoLiveCallback;
import com.velvimex.util.CLog;

/**
 * CMS 直播demo播放界面
 */
public class DemoLiveActivity extends BaseActivity implements DemoLiveCallback {
    
    private SurfaceView videoSv;
    
    private ImageButton backBtn;
    
    private TextView videoNameTv;
    
    private ProgressBar waitPb;
    
    private ImageButton refreshBtn;
    
    /**
     * Null when the intent carries no DEMO_CAMERA extra; handleDisplaySuccess checks for that
     * before reading the name.
     */
    private DemoCamera demoCamera;
    
    private RelativeLayout mTitleRyt;
    
    private DemoLiveCtr demoLiveCtr;
    
    private DemoLiveMsgHandler msgHandler;
    
    private static final String TAG = "DemoLiveActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLog.d(TAG, "onCreate()");
        setContentView(R.layout.activity_live_demo);
        
        init();
        
        findViews();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CLog.d(TAG, "onDestroy()");
        new DemoLiveTask(this).execute(new Integer[] {
            3
        });
    }

    private void init() {
        // onLiveCallback drops events while msgHandler is null, so creating it before DemoLiveCtr
        // receives this callback means no event arrives without a handler.
        msgHandler = new DemoLiveMsgHandler(this);
        demoLiveCtr = new DemoLiveCtr(this);
        demoCamera = getIntentData();
    }
    
    private DemoCamera getIntentData() {
        DemoCamera demo = null;
        
        Intent intent = getIntent();
        
        if (intent == null) {
            CLog.e(TAG, "getIntentData, intent == null");
        } else {
            // Returns null when the extra is absent; the cast holds because DemoCameraActivity
            // stores a DemoCamera under this key.
            demo = (DemoCamera) intent.getSerializableExtra(DemoCamera.DEMO_CAMERA);
        }
        
        return demo;
    }
    
    private void findViews() {
        mTitleRyt = (RelativeLayout) findViewById(R.id.title_lyt);
        
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        
        backBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        videoSv = (SurfaceView) findViewById(R.id.video_sv);
        
        measureSize(videoSv);
        
        videoSv.getHolder().addCallback(new SurfaceHolderCallback());
        
        videoNameTv = (TextView) findViewById(R.id.video_name_tv);
        
        waitPb = (ProgressBar) findViewById(R.id.wait_pb);
        
        refreshBtn = (ImageButton) findViewById(R.id.refresh_ibtn);
        
        refreshBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                refresh();
            }
            
        });
    }
    
    private void startLive() {
        // The starting text stays until a success or failure handler replaces it.
        videoNameTv.setText(R.string.live_starting);
        
        // startLive, refresh and onDestroy each run a new DemoLiveTask on this activity, told
        // apart only by the single Integer argument.
        new DemoLiveTask(this).execute(new Integer[] {
            1
        });
    }
    
    private void refresh() {
        // The spinner shows and the refresh button hides until a later display or failure handler
        // changes them again.
        waitPb.setVisibility(View.VISIBLE);
        refreshBtn.setVisibility(View.GONE);
        videoNameTv.setText(R.string.live_refrsh);
        
        new DemoLiveTask(this).execute(new Integer[] {
            2
        });
    }
    
    /**
     * In landscape the surface takes the full display size. In portrait the surface takes the display
     * width and the height is set to 4:3 with integer division. For example, width 1080 gives 1080*3/4 =
     * 810, and width 1081 also gives 810.
     */
    private void measureSize(SurfaceView sv) {
        if (sv != null) {
            if (isLandscape()) {
                WindowManager wm = getWindowManager();
                
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                
                CLog.d(TAG, "width:" + width);
                CLog.d(TAG, "height:" + height);
                
                // The cast requires the SurfaceView's parent to be a RelativeLayout; any other
                // parent gives a ClassCastException here.
                LayoutParams params = (LayoutParams) sv.getLayoutParams();
                params.width = width;
                params.height = height;
                
                sv.setLayoutParams(params);
            } else {
                WindowManager wm = getWindowManager();
                
                int width = wm.getDefaultDisplay().getWidth();
                int height = width * 3 / 4;
                
                CLog.d(TAG, "width:" + width);
                CLog.d(TAG, "height:" + height);
                
                LayoutParams params = (LayoutParams) sv.getLayoutParams();
                params.width = width;
                params.height = height;
                
                sv.setLayoutParams(params);
            }
        }
    }
    
    @Override
    public void onLiveCallback(int code, int value) {
        if (msgHandler != null) {
            // Message.obtain reuses a pooled Message instead of allocating one per event.
            Message msg = Message.obtain();
            
            msg.what = code;
            msg.arg1 = value;
            
            msgHandler.sendMessage(msg);
        }
    }
    
    /**
     * Returns null if findViews has not yet set videoSv.
     */
    protected SurfaceHolder getHolder() {
        SurfaceHolder sh = null;
        
        if (videoSv != null) {
            sh = videoSv.getHolder();
        }
        
        return sh;
    }
    
    protected void handleConnectionException() {
        // A connection error is handled the same way as a tap on refresh: spinner shown, button
        // hidden and a new task started.
        refresh();
    }
    
    protected void handleDisplaySuccess() {
        if (demoCamera != null) {
            videoNameTv.setText(demoCamera.getName());
        }
        waitPb.setVisibility(View.GONE);
    }
    
    protected void handleOPenPlayFail() {
        waitPb.setVisibility(View.GONE);
        // Shows the refresh button so the user can retry after a failed start.
        refreshBtn.setVisibility(View.VISIBLE);
        videoNameTv.setText(R.string.live_start_fail);
    }
    
    private class SurfaceHolderCallback implements Callback {
        
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            CLog.d(TAG, "surfaceDestroyed");
        }
        
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            CLog.d(TAG, "surfaceCreated");
            // Every surface creation starts a new live task, including when the surface is
            // destroyed and created again.
            startLive();
        }
        
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            CLog.d(TAG, "surfaceChanged");
        }
        
    }
    
    /**
     * Expose the controller and camera to code holding this activity, such as the DemoLiveTask
     * instances started with this.
     */
    public DemoLiveCtr getDemoLiveCtr() {
        return demoLiveCtr;
    }
    
    public DemoCamera getDemoCamera() {
        return demoCamera;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CLog.d(TAG, "onConfigurationChanged()");
        // Android calls this only when the activity handles configuration changes itself; each
        // branch toggles full-screen and re-measures the surface for the new orientation.
        if (isLandscape()) {
            showLandscapeUI();
        } else {
            showPortraitUI();
        }
    }
    
    private void showPortraitUI() {
        // 取消全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        mTitleRyt.setVisibility(View.VISIBLE);
        videoNameTv.setVisibility(View.VISIBLE);
        
        measureSize(videoSv);
    }
    
    private void showLandscapeUI() {
        
        // 设置全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        // In landscape the title bar and camera name are hidden, leaving the full-size surface on
        // its own.
        mTitleRyt.setVisibility(View.GONE);
        videoNameTv.setVisibility(View.GONE);
        measureSize(videoSv);
    }
    
    private boolean isLandscape() {
        boolean isLandscape = false;
        
        // Any orientation other than landscape, including undefined, counts as portrait.
        int orientation = getResources().getConfiguration().orientation;
        
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        
        return isLandscape;
    }
}
