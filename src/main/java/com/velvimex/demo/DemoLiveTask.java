/*
 * Runs a start, restart or stop of the live stream off the UI thread, selected by the first
 * execute parameter, using the controller and camera taken from the activity at construction.
 * doInBackground returns the outcome, and onPostExecute calls handleOPenPlayFail on failure unless
 * the activity is finishing.
 */
package com.velvimex.demo;

import android.content.Context;
import android.os.AsyncTask;

import com.velvimex.demo.DemoCameraCtrl.DemoCamera;
import com.velvimex.util.CLog;

public class DemoLiveTask extends AsyncTask<Integer, Void, Boolean> {

    private static final String TAG = "DemoLiveTask";
    
    public static final int START = 1;
    public static final int RESTART = 2;
    public static final int STOP = 3;

    private DemoLiveActivity demoActivity;
    private DemoLiveCtr demoLiveCtr;
    private DemoCamera demoCamera;
    
    /**
     * Overwritten by params[0]; an unrecognised value is treated as success.
     */
    private int taskType = STOP;
    
    public DemoLiveTask(Context context) {
        if (null != context) {
            demoActivity = (DemoLiveActivity)context;
            demoLiveCtr = demoActivity.getDemoLiveCtr();
            demoCamera = demoActivity.getDemoCamera();
        }
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        boolean result = false;
        
        // At least one parameter is required; an empty array makes params[0] throw
        // ArrayIndexOutOfBoundsException.
        if (null == params) {
            return result;
        }
        
        taskType = params[0];
        
        if (START == taskType) {
            CLog.d(TAG, "doInBackground(), start");
            result = doStartLive();
        } else if (RESTART == taskType) {
            CLog.d(TAG, "doInBackground(), restart");
            result = doRestartLive();
        } else if (STOP == taskType) {
            CLog.d(TAG, "doInBackground(), stop");
            result = doStopLive();
        } else {
            result = true;
        }
        
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        
        CLog.d(TAG, "onPostExecute()");
        if (demoActivity.isFinishing()) {
            CLog.d(TAG, "onPostExecute DemoLiveActivity.this.isFinishing()");
        } else if (!result) {
            CLog.d(TAG, "onPostExecute(),  handleOPenPlayFail");
            demoActivity.handleOPenPlayFail();
        }
    }
    
    /**
     * Skips stopLive while a stop is already in progress, and reports success either way.
     */
    private boolean doStopLive() {
        if (demoLiveCtr.getState() == StreamState.Stoping) {
            CLog.d(TAG, "stop StreamState.Stoping");
        } else {
            //stop 时,不回调，终止状态
            demoLiveCtr.stopLive();
        }
        
        return true;
    }
    
    /**
     * Restart is a stop followed by a start; the result is that of the start.
     */
    private boolean doRestartLive() {
        doStopLive();

        return doStartLive();
    }

    /**
     * While Streaming, no new start is made and true is returned. For example, after stopLive the
     * state is Stoped, so startLive runs and its result is returned.
     */
    private boolean doStartLive() {
        boolean result = true;
        
        if (demoLiveCtr.getState() == StreamState.Streaming) {
            CLog.d(TAG, "doStartLive(), Streaming");
        } else {
            result = demoLiveCtr.startLive(demoActivity.getHolder(), demoCamera);
            if (!result) {
                CLog.d(TAG, "doStartLive(), startLive fail");
            }
        }
        
        return result;
    }
}
