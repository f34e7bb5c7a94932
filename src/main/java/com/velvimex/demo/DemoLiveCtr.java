/*
 * Drives one live video stream from an RTSP session into a player drawing on a surface. startLive
 * keeps the surface and starts an RTSP engine that calls back into this object: a stream header
 * (dataType 1) opens a player port bound to the surface, and data packets (dataType 2) are fed
 * into that port. The first displayed frame while Streaming moves the state to Streamed and
 * reports PLAY_DISPLAY_SUCCESS to the context's callback, and RTSP message 258 is reported as
 * CONNECTION_EXCEPTION. stopLive releases the RTSP engine, then the player. mRtspIndex and
 * mPlayerPort are the shared state, with -1 meaning nothing is open.
 */
package com.velvimex.demo;

import android.content.Context;
import android.view.SurfaceHolder;

import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.rtsp.RtspClientCallback;
import com.velvimex.demo.DemoCameraCtrl.DemoCamera;
import com.velvimex.demo.DemoCameraCtrl.LiveInf;
import com.velvimex.util.CLog;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class DemoLiveCtr implements RtspClientCallback, PlayerCallBack.PlayerDisplayCB  {

    private static final String TAG = "DemoLiveCtr";
    /**
     * Event codes passed to onLiveCallback; DemoLiveMsgHandler dispatches on the same values as
     * msg.what.
     */
    public static final int PLAY_DISPLAY_SUCCESS = 13000;
    public static final int CONNECTION_EXCEPTION = 14000;

    private DemoCameraCtrl demoCameraCtrl;
    private DemoLiveCallback liveCallback;
    private SurfaceHolder sfHolder;
    /**
     * Set by openPlayer; reset to -1 by closePlayer and by every failure branch of openPlayer.
     */
    private int mPlayerPort = -1;
    /**
     * Set by startRtsp and reset to -1 by stopRtsp after the engine is released.
     */
    private int mRtspIndex = -1;
    private StreamState mState = StreamState.Stoped;

    /**
     * Both handles are taken once from getInstance at construction; the later null checks cover a
     * null result.
     */
    private Player mPlayerHandle = Player.getInstance();
    private RtspClient rtspHandle = RtspClient.getInstance();
    


    public DemoLiveCtr(Context context) {
        demoCameraCtrl = DemoCameraCtrl.getInstance(context);
        // Precondition: the context must implement DemoLiveCallback, or this cast throws
        // ClassCastException.
        liveCallback = (DemoLiveCallback)context;
        mState = StreamState.Stoped;
    }
    
    public boolean startLive(SurfaceHolder holder, DemoCamera demoCamera) {
        if (null == holder) {
            CLog.e(TAG, "startLive holder == null");
            return false;
        } else {
            // Kept for openPlayer, which runs later from the RTSP data callback when the stream
            // header arrives.
            sfHolder = holder;
        }
        
        if (demoCamera == null) {
            CLog.e(TAG, "startLive demoCamera == null");
            return false;
        }
        
        // Set before the RTSP start so that the first onDisplay call finds Streaming and reports
        // success.
        mState = StreamState.Streaming;
        LiveInf liveInf = getLiveInfo(demoCamera);
        if (!startRtsp(liveInf)) {
            CLog.e(TAG, "startLive startRtsp fail");
            return false;
        }
        
        CLog.d(TAG, "startLive success");
        return true;
    }

    /**
     * Fills a new LiveInf through demoCameraCtrl; a null camera yields null, which startRtsp
     * rejects.
     */
    private LiveInf getLiveInfo(DemoCamera demoCamera) {
        if (null == demoCamera) {
            return null;
        }
        
        LiveInf liveInf = new DemoCameraCtrl.LiveInf();
        demoCameraCtrl.getLiveInfo(demoCamera, liveInf);
        
        CLog.d(TAG, "getLiveInfo liveInf.rtspUrl" + liveInf.getRtspUrl());
        CLog.d(TAG, "getLiveInfo liveInf.deviceName" + liveInf.getDeviceName());
        return liveInf;
    }
    
    /**
     * RTSP is stopped before the player is closed. Both steps do nothing when their index is
     * already -1, so repeated calls are harmless, and the result is always true.
     */
    public boolean stopLive() {
        mState = StreamState.Stoping;
        
        stopRtsp();
        closePlayer();
        
        mState = StreamState.Stoped;
        return true;
    }


    private boolean startRtsp(LiveInf liveInf) {
        if (liveInf == null) {
            CLog.e(TAG, "startRtsp liveInf == null");
            return false;
        }
        
        if (null == rtspHandle) {
            CLog.e(TAG, "startRtsp mRtspEngineHandle is null!");
            return false;
        }
        
        //创建实例
        mRtspIndex = rtspHandle.createRtspClientEngine(this, 3);
        if (-1 == mRtspIndex) {
            CLog.e(TAG, "startRtsp createRtspClientEngine failed!");
            return false;
        }
        
        CLog.d(TAG, "startRtsp liveInf.rtspUrl" + liveInf.getRtspUrl());
        CLog.d(TAG, "startRtsp liveInf.deviceName" + liveInf.getDeviceName());
        //启动RTSP
        boolean ret = rtspHandle.startRtspProc(mRtspIndex, liveInf.getRtspUrl(), liveInf.getDeviceName(), liveInf.getDevicePsw());
        if (!ret) {
            CLog.e(TAG, "startRtsp startRtspProc failed, errorCode:" + rtspHandle.getLastError());
            return false;
        }
        
        CLog.d(TAG, "startRtsp success");
        return true;
    }
 
    private void stopRtsp() {
        // Nothing to release when no engine was created or it was already released.
        if ((null == rtspHandle) ||
                (-1 == mRtspIndex)) {
            return;
        }
        //停止RTSP
        rtspHandle.stopRtspProc(mRtspIndex);
        //释放实例
        rtspHandle.releaseRtspClientEngineer(mRtspIndex);
        // Reset so a second stopRtsp or stopLive returns early.
        mRtspIndex = -1;
    }
    
    public StreamState getState() {
        return mState;
    }
    
    @Override
    public void onMessageCallBack(int handle, int opt, int param1, int param2, int useId) {
        CLog.d(TAG, "onMessageCallBack(): handle:"+handle+" opt:" + opt);
        
        // 消息 258 按连接异常上报
        if (opt == 258) {
            // Other opt values are only logged.
            liveCallback.onLiveCallback(CONNECTION_EXCEPTION, 0);
        }
    }

    @Override
    public void onDataCallBack(int handle, int dataType, byte[] data,
            int len, int timestamp, int packetNo, int useId) {
        // 1: 流头, 2: 流数据
        switch (dataType) {
        case 1:
            processStreamHeader(data, len);
            break;
        case 2:
            processStreamData(data, len);
            break;

        default:
            break;
        }
    }

    /**
     * An open port is closed first, so a repeated header replaces the player instead of leaving
     * the old port allocated. onDataCallBack ignores the returned result.
     */
    private boolean processStreamHeader(byte[] data, int len) {
        if (-1 != mPlayerPort) {
            closePlayer();
        }

        boolean result = openPlayer(data, len);
        if (!result) {
        	return false;
        }
        
        return result;
    }

    private void processStreamData(byte[] data, int len) {
        
        // Empty packets are dropped before they reach the player.
        if ((null == data) || (0 == len)) {
            CLog.d(TAG, "processStreamData() Stream data error");
            return;
        }
        
        if (null == mPlayerHandle) {
            return;
        }
        
        // On failure the thread sleeps 10 ms, and this packet is not submitted again.
        boolean result = mPlayerHandle.inputData(mPlayerPort, data, len);
        if (false == result) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Steps run in order: getPort, setStreamOpenMode, openStream, setDisplayCB, play. Each failure
     * releases what was acquired so far and sets mPlayerPort back to -1, so after a false return
     * no port is left half open.
     */
    private boolean openPlayer(byte[] data, int len) {
        if ((null == data) || (0 == len)) {
            CLog.e(TAG, "openPlayer() Stream data error");
            return false;
        }
        
        if (null == mPlayerHandle) {
            CLog.e(TAG, "openPlayer(): Player handle is null!");
            return false;
        }
        if (sfHolder == null) {
            CLog.e(TAG, "openPlayer(): sfHolder == null");
            return false;
        }
        
        mPlayerPort = mPlayerHandle.getPort();
        if (-1 == mPlayerPort) {
            CLog.e(TAG, "openPlayer(): Player port error!");
            return false;
        }
        
       
        //设置流播放模式
        boolean result = mPlayerHandle.setStreamOpenMode(mPlayerPort, 0);
        if (!result) {
            // The error code is read before freePort, while the port is still valid.
            int errorCode = mPlayerHandle.getLastError(mPlayerPort);
            //释放资源
            mPlayerHandle.freePort(mPlayerPort);
            mPlayerPort =-1;
            
            CLog.d(TAG, "openPlayer(): Player setStreamOpenMode failed, errorCode:" + errorCode);
            return false;
        }

        //打开流接口
        result = mPlayerHandle.openStream(mPlayerPort, data, len, 2 * 1024 * 1024);
        if (!result) {
            int errorCode = mPlayerHandle.getLastError(mPlayerPort);
            //释放资源
            mPlayerHandle.freePort(mPlayerPort);
            mPlayerPort = -1;
            
            CLog.d(TAG, "openPlayer() openStream failed, errorCode:"+errorCode);
            return false;
        }
        
        //设置显示回调
        result = mPlayerHandle.setDisplayCB(mPlayerPort, this);
        if (!result) {
            int errorCode = mPlayerHandle.getLastError(mPlayerPort);
            // 释放资源
            mPlayerHandle.closeStream(mPlayerPort);
            mPlayerHandle.freePort(mPlayerPort);
            mPlayerPort = -1;
            CLog.d(TAG, "openPlayer() setDisplayCB() failed, errorCode:" + errorCode);
            return false;
        }

        // Renders onto the holder stored by startLive.
        result = mPlayerHandle.play(mPlayerPort, sfHolder);
        if (!result) {
            int errorCode = mPlayerHandle.getLastError(mPlayerPort);
            //释放资源
            mPlayerHandle.closeStream(mPlayerPort);
            mPlayerHandle.freePort(mPlayerPort);
            mPlayerPort =-1;
            
            CLog.d(TAG, "openPlayer() play failed, errorCode:"+errorCode);
            return false;
        }
        
        return true;
    }

    /**
     * Undoes openPlayer in reverse order: stop, closeStream, freePort. It does nothing when no
     * port is open.
     */
    private void closePlayer() {
        if ((null == mPlayerHandle) ||
                (-1 == mPlayerPort)) {
            return;
        }
        
        mPlayerHandle.stop(mPlayerPort);
        mPlayerHandle.closeStream(mPlayerPort);
        mPlayerHandle.freePort(mPlayerPort);
        mPlayerPort = -1;
    }
    
    @Override
    public void onDisplay(int port, byte[] frameData, int frameLen, int width, int height,
            int frameTime, int frameType, int reserved) {
        CLog.d(TAG, "onDisplay");
        
        // Only the first frame after a start reports success; later frames find Streamed and are
        // only logged, until a new startLive sets Streaming again.
        if (mState == StreamState.Streaming) {
            mState = StreamState.Streamed;
            if (null != liveCallback) {
            	liveCallback.onLiveCallback(PLAY_DISPLAY_SUCCESS, 0);
            }
        }
    }
    
    /**
     * Implemented by the context given to the constructor; this class always passes 0 as result.
     */
    public static interface DemoLiveCallback {
        public void onLiveCallback(int event, int result);
    }
}
