package com.velvimex.data;

// 窗口属性
public class WindowInfo {

    // 标记窗口是否关闭 关闭:true, 开启:false
    private boolean mIsWindowClose = true;
    // 标记是否开启音频:true, 关闭音频:false
    private boolean mIsOnAudio = false;
    // 当前摄像机信息
    private CameraListItemData mCameraInfo = null;
    // 当前流类型
    private int streamType = -1;

    private boolean isPlayed = false;

    private boolean isStarting = false;

    private boolean isTalking = false;
    //切换码流前视频是否在播放
    private boolean isVideoOnBeforeStreamChanged;

    /**
     * @param isWindowClose
     *            设置窗口状态 关闭:true, 开启:false
     */
    public void setWindowClose(boolean isWindowClose) {
        this.mIsWindowClose = isWindowClose;
    }

    /**
     * @return boolean true:关闭 false:开启
     */
    public boolean getWindowState() {
        // Returns mIsWindowClose, so true means the window is closed.
        return this.mIsWindowClose;
    }

    /**
     * @param audioState
     *            设置音频状态
     */
    public void setAudioState(boolean audioState) {
        this.mIsOnAudio = audioState;
    }

    /**
     * @return boolean true:开启 false:关闭
     */
    public boolean getAudioState() {
        return this.mIsOnAudio;
    }

    /**
     * @param cameraInfo
     *            设置摄像头信息
     */
    public void setCameraInfo(CameraListItemData cameraInfo) {
        this.mCameraInfo = cameraInfo;
    }

    /**
     * @return CameraListItemData 摄像头信息
     */
    public CameraListItemData getCameraInfo() {
        return this.mCameraInfo;
    }

    public boolean getPTZUseable() {
        // With no camera set this returns true; otherwise it returns the camera's isPTZControl
        // flag.
        return null == mCameraInfo ? true : mCameraInfo.isPTZControl;
    }

    public int getStreamType() {
        return streamType;
    }

    /**
     * @param streamtype
     *            设置流类型
     */
    public void setStreamType(int streamtype) {
        this.streamType = streamtype;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setPlayed(boolean isplayed) {
        this.isPlayed = isplayed;
    }

    public boolean isStarting() {
        return isStarting;
    }

    public void setStarting(boolean isStarting) {
        this.isStarting = isStarting;
    }

    public boolean getTalkState() {
        return this.isTalking;
    }

    public void setTalking(boolean talkState) {
        this.isTalking = talkState;
    }
    /**
     * 
     * @Title: isVideoOnBeforeStreamChanged 
     * @Description: 码流切换前视频是否在播放 
     * @return boolean
     */
    public boolean isVideoOnBeforeStreamChanged() {        return isVideoOnBeforeStreamChanged;    }
	
    /**
     * 
     * @Title: setVideoOnBeforeStreamChanged 
     * @Description: 设置码流切换前视频是否在播放 
     * @param isVideoOnBeforeStreamChanged
     */
    public void setVideoOnBeforeStreamChanged(boolean isVideoOnBeforeStreamChanged) {        this.isVideoOnBeforeStreamChanged = isVideoOnBeforeStreamChanged;    }
}
