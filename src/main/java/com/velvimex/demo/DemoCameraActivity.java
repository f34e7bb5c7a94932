/*
 * Shows a list of cameras fetched in the background and opens a live view for the one tapped.
 * onCreate builds the adapter before findViews attaches it to the ListView, then starts a
 * LoadDataTask that logs in and fills a fresh list off the UI thread. The task hands that list to
 * the adapter when it completes. While loading, a progress bar and text replace the list; on
 * failure a reload text appears, and tapping it runs the same load again. A tapped camera arrives
 * through the adapter's ClickListener callback and is passed to DemoLiveActivity as a serializable
 * extra.
 */
package com.velvimex.demo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.demo.DemoCameraAdapter.ClickListener;
import com.velvimex.demo.DemoCameraCtrl.DemoCamera;
import com.velvimex.util.CLog;

import java.util.LinkedList;

/**
 * 功能：CMS直播Demo
 */

public class DemoCameraActivity extends BaseActivity implements ClickListener {

    public static final String TAG = "VideoDemoActivity";

    private DemoCameraAdapter videoDemoAdapter;
    
    private ListView demoCameraLv;
    
    private ProgressBar loadingPb;

    private TextView loadingTv;

    private TextView reloadTv;

    private ImageButton backBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_demo);
        
        // init must run before findViews, because findViews passes videoDemoAdapter to setAdapter
        // and the field would still be null otherwise.
        init();
        
        findViews();
        
        getData();
    }

    private void getData() {
        new LoadDataTask(this).execute();
    }

    private void init() {
        // The adapter casts its context to ClickListener, so passing this activity is what routes
        // row taps to onClickListener below.
        videoDemoAdapter = new DemoCameraAdapter(this);
    }
    
    private void findViews() {
        demoCameraLv = (ListView) findViewById(R.id.demo_camera_lv);
        
        demoCameraLv.setAdapter(videoDemoAdapter);
        
        loadingPb = (ProgressBar) findViewById(R.id.loading_pb);
        
        loadingTv = (TextView) findViewById(R.id.loading_tv);
        
        reloadTv = (TextView) findViewById(R.id.reload_tv);
        reloadTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts a new LoadDataTask with its own empty list, so a reload replaces
                // the adapter's data instead of appending to it.
                getData();
            }
            
        });
        
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
            
        });
    }
    
    @Override
    public void onClickListener(final DemoCamera demoCamera, int index) {
        if (demoCamera == null) {
            CLog.e(TAG, "onClickListener demoCamera == null");
        } else {
            Intent intent = new Intent(this, DemoLiveActivity.class);
            CLog.d(TAG, "onClickListener demoCamera Id:" + demoCamera.getId());
            CLog.d(TAG, "onClickListener demoCamera name:" + demoCamera.getName());
            CLog.d(TAG, "onClickListener demoCamera deviceId:" + demoCamera.getDeviceId());
            // DemoCamera implements Serializable, so it travels in the intent under DEMO_CAMERA
            // and DemoLiveActivity reads it back with getSerializableExtra.
            intent.putExtra(DemoCamera.DEMO_CAMERA, demoCamera);
            startActivity(intent);

        }
    }

    /**
     * Non-static inner task so it can toggle the activity's views and adapter directly;
     * doInBackground runs off the UI thread while onPreExecute and onPostExecute run on it.
     */
    public class LoadDataTask extends AsyncTask<Void, Integer, Boolean> {

        private LinkedList<DemoCamera> demoList;

        private DemoCameraCtrl videoDemoCtrl;

        public LoadDataTask(Context context) {
            // With a null context both fields stay null, and doInBackground then reports failure
            // instead of calling the controller.
            if (context != null) {
                demoList = new LinkedList<DemoCamera>();
                // getInstance returns one shared controller, so the session it keeps after this
                // login is reused by later calls such as getLiveInfo.
                videoDemoCtrl = DemoCameraCtrl.getInstance(context);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingPb.setVisibility(View.VISIBLE);
            loadingTv.setVisibility(View.VISIBLE);
            reloadTv.setVisibility(View.GONE);
            demoCameraLv.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays true only when login and the camera list fetch both succeed; a failed step
            // sets false and skips the steps after it.
            Boolean result = true;

            if (videoDemoCtrl == null) {
                CLog.e(TAG, "doInBackground, videoDemoCtrl == null");
                result = false;
            } else {
                boolean ret = videoDemoCtrl.loginDemoPlatform();
                if (!ret) {
                    CLog.e(TAG, "doInBackground, loginDemoPlatform fail");
                    result = false;
                } else {
                    // getCameraList appends into demoList, which is the same list the adapter
                    // receives in onPostExecute.
                    ret = videoDemoCtrl.getCameraList(demoList);
                    if (!ret) {
                        CLog.e(TAG, "doInBackground, loginDemoPlatform fail");
                        result = false;
                    }
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                demoCameraLv.setVisibility(View.VISIBLE);
            } else {
                reloadTv.setVisibility(View.VISIBLE);
            }

            loadingPb.setVisibility(View.GONE);
            loadingTv.setVisibility(View.GONE);

            // The adapter gets demoList even on failure; after a failed step it may be empty, and
            // the list view stays hidden behind the reload text.
            videoDemoAdapter.setCameraList(demoList);
            videoDemoAdapter.notifyDataSetChanged();
        }
    }
}
