/*
 * Runs on the handler's looper and turns DemoLiveCtr event codes, received as msg.what, into
 * DemoLiveActivity calls: PLAY_DISPLAY_SUCCESS to handleDisplaySuccess and CONNECTION_EXCEPTION to
 * handleConnectionException. Other codes are ignored.
 */
package com.velvimex.demo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velvimex.util.CLog;

public class DemoLiveMsgHandler extends Handler {

    private static final String TAG = "DemoLiveMsgHandler";
    
    private DemoLiveActivity demoActivity;
    
    /**
     * The context must be a DemoLiveActivity; a null context leaves demoActivity null, so every
     * message is logged and dropped.
     */
    public DemoLiveMsgHandler(Context context) {
        if (null != context) {
            demoActivity = (DemoLiveActivity)context;
        }
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (null == demoActivity) {
            CLog.e(TAG, "handleMessage demoActivity == null");
            return;
        }

        switch (msg.what) {
            case DemoLiveCtr.PLAY_DISPLAY_SUCCESS:
                demoActivity.handleDisplaySuccess();
                break;
            case DemoLiveCtr.CONNECTION_EXCEPTION:
                demoActivity.handleConnectionException();
                break;
            default:
                break;
        }
    }
}
