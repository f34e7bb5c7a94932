/*
 * Runs one live video view: it gets a stream URL and a device login through the VMS SDK, opens an
 * RTSP client engine that pushes stream packets into this object's callbacks, and feeds those
 * packets to a PlayM4 player port that draws on a surface. The constructor reads server info and
 * the stream type, initialize must succeed before startLive, and startLive and stopLive each do
 * their work on their own thread. Those threads coordinate through the volatile mPlayerStatus and
 * the mIsProcessStop flag, while mPlayerPort and mRtspEngineIndex hold -1 whenever no port or
 * engine is held. Outcomes reach the UI only as codes sent to the MessageListener. The same packet
 * callback also drives recording and snapshot capture, and PTZ commands are sent only while the
 * status reads 5.
 */
package com.velvimex.control.single;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hik.mcrsdk.rtsp.LiveInfo;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hik.mcrsdk.rtsp.RtspClientCallback;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;
import com.velvimex.R;
import com.velvimex.data.CameraInfo;
import com.velvimex.data.Constant;
import com.velvimex.data.Gesture;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.PTZFunction;
import com.velvimex.data.UserInformation;
import com.velvimex.interfaces.MessageListener;
import com.velvimex.util.AudioPlayUtil;
import com.velvimex.util.CLog;
import com.velvimex.util.FilePathUtil;
import com.velvimex.util.SDCardUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class SingleLiveControl implements RtspClientCallback, PlayerCallBack.PlayerDecodeCB,
		PlayerCallBack.PlayerDisplayCB {
	
	/**
	 * Codes posted to mDecodeHandler by onDecode, so the decode callback can be changed on the
	 * handler's thread rather than on the player's decode thread.
	 */
	private static final int CANCEL_DECODE = 102;
	private static final int LARGE_RESOLUTION = 100;
	private static final int UN_SUPPORT = 101;
	private final String TAG = this.getClass().getSimpleName();
	private ServInfo mServInfo;
	/**
	 * Preference from UserInformation or setStreamType; getStreamType(int) maps 3 to 0 and every
	 * other value to 1 before it is sent to the SDK, and the raw value 1 also makes startLive
	 * prefer URL2.
	 */
	private int mStreamType = 2;
	/**
	 * Number of failed inputData attempts allowed per packet before it is dropped; each failure
	 * sleeps 50 ms, so a packet waits about 500 ms at most.
	 */
	private final int INPUT_STREAM_TIME = 10;
	private String mRTSPUrl = "";
	/**
	 * -1 means no player port is held; checkPlayerHandle and processRealPlayData treat -1 as
	 * "player stopped".
	 */
	private int mPlayerPort = -1;
	/**
	 * -1 means no RTSP engine exists; startRtspEngine creates one only while this is -1, and
	 * stopRtspEngine resets it.
	 */
	private int mRtspEngineIndex = -1;
	/**
	 * Written by the start and stop threads and read by UI calls, hence volatile; code here
	 * compares it to the raw values 4 (starting) and 5 (playing) as well as to Constant names.
	 */
	private volatile int mPlayerStatus = -1;
	/**
	 * Countdown of remaining inputData retries for the current packet, reset to INPUT_STREAM_TIME
	 * after each packet and on every startLive.
	 */
	private int mStreamInputTimes = 10;
	/**
	 * Subfolder, inside each day folder, that holds the scaled thumbnails of captures and
	 * recordings.
	 */
	final private String THUMBNAILDIR = "thumbnails";
	private String mPTZServerAddress = "";
	private int mPTZPort;
	private String mSessionID = "";
	private String mCameraID = "";
	private String mCameraName = "";
	/**
	 * While true, every type-2 packet is appended to mRecordFileOutputStream; it is set only after
	 * the header is written and cleared first in stopRecord.
	 */
	private boolean mRecordMark;
	private boolean mCaptureMark;
	/**
	 * Scratch buffer shared by capture and the recording thumbnail; it only grows, to
	 * width*height*3 bytes, and is dropped when a JPEG grab yields nothing or memory runs out.
	 */
	private byte[] mPicBuffer;
	private boolean mIsOnPlay;
	/**
	 * Bytes received since cleanStreamDataBlockNum, which the stop thread calls; mFlowLength
	 * counts the same bytes but is cleared only by clearFlowLength.
	 */
	private long mStreamDataBlock;
	private boolean mPausePlayer;
	/**
	 * Set by stopLive and stopInputData, cleared by startLive; while true, processRecordData
	 * ignores packets and a start thread waiting on a stop gives up.
	 */
	private boolean mIsProcessStop;
	private int mPlayViewIndex = -1;
	/**
	 * True once the decode callback has been removed for this session; stopLive clears it so the
	 * next session checks resolution again.
	 */
	private boolean mIsDecodeCallBack;
	/**
	 * Index sent with string messages (capture and record thumbnail paths) instead of
	 * mPlayViewIndex; set through setCaptureOrVideoIndex.
	 */
	private int operateFrameIndex;
	public boolean isPause;
	private CameraInfo mCameraInfo;
	private Player mPlayerHandle = null;
	private VMSNetSDK mVMSNetSDK = null;
	private RealPlayURL mRealPlayUrl = null;
	//预览;
	private String mCameraDeviceID = "";
	protected DeviceInfo mDeviceInfo;
	private RtspClient mRtspHandle = null;
	private Thread mLiveStartThread = null;
	private Thread mLiveStopThread = null;
	//预览;
	//录像截屏;
	private File mPicThumbnailFile = null;
	private File mPicFile = null;
	private File mRecordThumbnailFile = null;
	private File mRecordFile = null;
	/**
	 * Copy of the last type-1 (header) packet; writeStreamHead puts it at the start of every
	 * recording, so startRecord fails until one has arrived.
	 */
	private ByteBuffer mStreamHeadDataBuffer = null;
	/**
	 * One stream shared by writeStreamHead and writeStreamData, so data packets follow the header
	 * in the same file; closed by stopWriteStreamData.
	 */
	private FileOutputStream mRecordFileOutputStream = null;
	private Context mContext = null;
	private MessageListener mMessageObserver = null;
	private long mFlowLength;
	private String mToken = "";
	/**
	 * Last error text built by createErrorCodeDes; getErrorCode hands it out once and empties it.
	 */
	private String mErrorCodeDes = "";
	/**
	 * Reset by startLive so onDisplay sends the first-frame message once per start.
	 */
	private boolean isFirstDisplay = false;

	/**
	 * The context must be an Activity whose application is a GlobalApplication, or the casts
	 * throw. With a null context mServInfo stays null, so startLive takes the generateLiveUrl
	 * path, which then fails and sends PLAYER_START_FAILED.
	 */
	public SingleLiveControl(Context context) {
		mContext = context;
		if (null != context) {
			GlobalApplication mApplication = (GlobalApplication) ((Activity) context).getApplication();
			if (null != mApplication) {
				mServInfo = mApplication.getServiceInfo().getServiceInfo();
				UserInformation userInfo = mApplication.getUserInformation();
				if(null != userInfo){
					mStreamType = userInfo.getStreamType();
				}
			}
		}
	}

	/**
	 * 功能描述:单路预览控件初始化
	 * 
	 */
	public boolean initialize(SurfaceView SurfaceView1, SurfaceView SurfaceView2, int viewIndex) {
		// Succeeds only for view indexes 0 to 7 and only when the player, VMS SDK and RTSP client
		// singletons are all non-null; the status becomes PLAYER_INITIALIZE_FINISH only in that
		// case.
		boolean isProcOK = false;
		if (viewIndex < 0 || viewIndex >= 8) {
			isProcOK = false;
			Log.e(TAG, "initialize:RealPlay viewIndex error: " + viewIndex);
		} else {
			mPlayViewIndex = viewIndex;
			mPlayerHandle = Player.getInstance();
			if (null == mPlayerHandle) {
				Log.e(TAG, "initialize:RealPlay mPlayerHandle is null!");
			} else {
				mVMSNetSDK = VMSNetSDK.getInstance();
				if (null == mVMSNetSDK) {
					Log.e(TAG,"initialize:RealPlay mNetSDKHandle is null!");
				} else {
					mRtspHandle = RtspClient.getInstance();
					if (null == mRtspHandle) {
						Log.e(TAG,"initialize:RealPlay mRtspHandle is null!");
					} else {
						isProcOK = true;
						mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;
					}
				}
			}
		}
		return isProcOK;
	}

	/**
	 * 功能描述:释放单路预览控件
	 */
	public void release() {
		CLog.d(TAG, "release");
		// Statuses 2 and -1 mean nothing was started and stop-finished means already torn down; in
		// both cases nothing is done. Otherwise stopLive runs and the stop thread is joined, so
		// the port and engine are freed before release returns.
		if (2 == mPlayerStatus
				|| -1 == mPlayerStatus) {
			CLog.e(TAG,"release mPlayerStatus == Constant.PLAYER_INITIALIZE_FINISH");
		}else if(mPlayerStatus == Constant.PLAYER_STOP_FINISH){
			CLog.e(TAG,"release mPlayerStatus == Constant.PLAYER_STOP_FINISH");
		} else {
			stopLive();
			if (mLiveStopThread != null) {
				try {
					mLiveStopThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			CLog.d(TAG, "release complete");
		}

	}

	/**
	 * On the new platform PTZ commands use the RTSP session of the current engine, so they depend
	 * on mRtspEngineIndex being valid; otherwise the login session given by the caller is passed
	 * through.
	 */
	private String getSessionId(String oriSession){
		if (mVMSNetSDK == null){
			return null;
		}
		
		if (mVMSNetSDK.isPlatformNew()) {
			return mRtspHandle.getRtspSession(mRtspEngineIndex);
		}
		return oriSession;
	}

	/**
	 * 功能描述:开始实况
	 * 
	 * @param serverAddress
	 *            入参参数:服务地址
	 * @param serverSessionId
	 *            入参参数:服务Session
	 * @param cameraInfo
	 *            入参参数:CameraInfo
	 * @param currentMemory
	 *            入参参数:当前可用内存
	 * @return boolean
	 */
	public boolean startLive(final String serverAddress, final String serverSessionId, CameraInfo cameraInfo,
			long currentMemory) {
		// Returns true as soon as the start thread is launched; the real outcome arrives as
		// messages. Message PLAYER_START_FINISH means started. Message PLAYER_START_FAILED means failed, with text from getErrorCode.
		// Messages SESSION_ID_ERROR and UnAbleStreamDevice correspond to SDK error codes 162 and 170. Message NO_ENOUGH_MEMORY means
		// available memory was too low. Message UPDATE_STREAM_TYPE carries the view index once the URL is ready.
		CLog.d(TAG, "startLive");
		isPause = false;
		boolean isProcOK = false;
		if (null == mPlayerHandle) {
			mPlayerHandle = Player.getInstance();
		}
		// 52428800 bytes is 50 MiB; below that no thread is started and the call returns false.
		if (currentMemory < 52428800L) {
			CLog.e(TAG, "startLive currentMemory < 52428800");
			isProcOK = false;
			sendMessage(Constant.NO_ENOUGH_MEMORY);
		} else {
			if (null == cameraInfo || null == mVMSNetSDK) {
				CLog.e(TAG, "startLive() null == cameraInfo || null == mVMSNetSDK");
			} else {
				// Camera fields are stored on this object because the start thread, PTZ calls and
				// file naming all read them later.
				mSessionID = serverSessionId;
				mCameraID = cameraInfo.getmCameraId();
				mCameraName = cameraInfo.getmCameraName();
				mCameraDeviceID = cameraInfo.getDeviceId();
				mPTZServerAddress = cameraInfo.getPTZServer();
				mPTZPort = cameraInfo.getPTZPort();
				mCameraInfo = cameraInfo;
				mStreamInputTimes = INPUT_STREAM_TIME;
				// Cleared before the thread starts, so that a stop requested later can be told
				// apart from an earlier one.
				mIsProcessStop = false;
				isFirstDisplay = false;
				mLiveStartThread = new Thread(null, new Runnable() {

					@Override
					public void run() {
						// The URL object is reused across starts, so isSurrportMAG reflects the
						// most recent start.
						if (null == mRealPlayUrl) {
							mRealPlayUrl = new RealPlayURL();
						}
						int streamType = getStreamType(mStreamType);	
						boolean ret = true;
						//取流的token和取设备信息;
						if(mServInfo != null && mServInfo.isTokenVerify()) {
							mToken = mVMSNetSDK.getPlayToken(mSessionID);
							if(null == mToken || mToken.equalsIgnoreCase("") ){
								CLog.e(TAG, "startLive() getPlayToken failed! and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
								mIsOnPlay = false;
								mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;

								// Codes 162 and 170 get their own messages without error text; any
								// other code becomes text such as "N" plus the code, read through
								// getErrorCode.
								if (mVMSNetSDK.getLastErrorCode() == 162) {
									CLog.e(TAG, "startLive() mVMSNetSDK.getLastErrorCode() == 162");
									sendMessage(Constant.SESSION_ID_ERROR);
									return;
								}

								if (mVMSNetSDK.getLastErrorCode() == 170) {
									CLog.e(TAG, "startLive() mVMSNetSDK.getLastErrorCode() == 170");
									sendMessage(Constant.UnAbleStreamDevice);
									return;
								}

								createErrorCodeDes("N" + mVMSNetSDK.getLastErrorCode());
								sendMessage(Constant.PLAYER_START_FAILED);
								CLog.e(TAG, "startLive() PLAYER_START_FAILED");
								return;
							}
						}
						
						// A fresh DeviceInfo each start; its login name and password are what
						// startRtspEngine uses to open the RTSP session.
						mDeviceInfo = new DeviceInfo();
						if (null != mCameraDeviceID && !mCameraDeviceID.equals("")) {
							ret = mVMSNetSDK.getDeviceInfo(serverAddress, mSessionID, mCameraDeviceID, mDeviceInfo);
							if(!ret){
								CLog.e(TAG, "startLive() getDeviceInfo failed! and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
								mIsOnPlay = false;
								mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;

								if (mVMSNetSDK.getLastErrorCode() == 162) {
									sendMessage(Constant.SESSION_ID_ERROR);
									CLog.e(TAG, "startLive() getDeviceInfo failed! and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
									return;
								}

								createErrorCodeDes("N" + mVMSNetSDK.getLastErrorCode());
								sendMessage(Constant.PLAYER_START_FAILED);
								CLog.e(TAG, "startLive() getDeviceInfo failed! and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
								return;
							}

						} else {
							mDeviceInfo.setLoginName("admin");
							mDeviceInfo.setLoginPsw("12345");
						}

						// With no server info, or on the new platform, the URLs are built locally
						// by the RTSP client; otherwise the older SDK call returns them.
						if (mServInfo == null || mServInfo.isNewPlatform()) {
							ret = generateLiveUrl(mRealPlayUrl, streamType);
							if (!ret) {
								CLog.e(TAG, "startLive generateLiveUrl fail");
								mIsOnPlay = false;
								mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;
								sendMessage(Constant.PLAYER_START_FAILED);
								return;
							}
						} else {
							ret = mVMSNetSDK.getRealPlayURL(serverAddress, mSessionID, mCameraID, streamType, mRealPlayUrl);
							if(!ret){
								mIsOnPlay = false;
								mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;
								if (mVMSNetSDK.getLastErrorCode() == 162 ) {
									sendMessage(Constant.SESSION_ID_ERROR);
									CLog.e(TAG,"startLive() getRealPlayURL failed, and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
									return;
								}

								if (mVMSNetSDK.getLastErrorCode() == 170) {
									sendMessage(Constant.UnAbleStreamDevice);
									CLog.e(TAG,"startLive() getRealPlayURL failed, and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
									return;
								}

								createErrorCodeDes("N" + mVMSNetSDK.getLastErrorCode());
								sendMessage(Constant.PLAYER_START_FAILED);
								CLog.e(TAG, "startLive() getRealPlayURL failed, and ErrorCode: " + mVMSNetSDK.getLastErrorCode());
								return;
							}
						}

						CLog.d(TAG,"startLive RealPlayUrl url1:" + mRealPlayUrl.getUrl1());
						CLog.d(TAG,"startLive RealPlayUrl url2:" + mRealPlayUrl.getUrl2());

						// URL1 is the default; only the raw stream type 1 switches to URL2, and
						// only when URL2 is non-empty. On a LAN, generateLiveUrl sets URL2 to "",
						// so URL1 stays in use.
						mRTSPUrl = mRealPlayUrl.getUrl1();
						if (mStreamType == 1) {

							if (mRealPlayUrl.getUrl2() == null) {
							} else if(mRealPlayUrl.getUrl2().length() > 0){
								mRTSPUrl = mRealPlayUrl.getUrl2();								
							}
						}
						CLog.d(TAG, "startLive mRTSPUrl" + mRTSPUrl);
						// The int overload puts the view index in the third argument of
						// onReceiveMessage.
						sendMessage(Constant.UPDATE_STREAM_TYPE, mPlayViewIndex);
						// 如果没有初始化完成，等待直到初始化完成 
						while (true) {
							if (mPlayerStatus == Constant.PLAYER_STOP_BEGINING) {
								try {
									if (mIsProcessStop) {
										mPlayerStatus = Constant.PLAYER_STOP_FINISH;
										CLog.e(TAG, "startLive() mIsProcessStop:"+ mIsProcessStop);
										break;
									}
									CLog.e(TAG,"startLive() PLAYER_STOP_BEGINING ");
									Thread.sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								continue;
							} else if (mPlayerStatus == Constant.PLAYER_STOP_FINISH) {
								mPlayerStatus = Constant.PLAYER_START_BEGINING;
							} else if (mPlayerStatus == Constant.PLAYER_START_FINISH) {
								CLog.e(TAG,"startLive mPlayerStatus == Constant.PLAYER_START_FINISH");
								break;
							}
							// The player port must exist before the engine, because the engine's
							// first header packet calls openStream on mPlayerPort.
							ret = startPlayer();
							if (!ret) {
								CLog.e(TAG, "startLive startPlayer fail");
								mIsOnPlay = false;
								mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;
								// Frees the player port on either failure, so a later start gets a
								// new one.
								stopPlayer();
								return;
							}
							ret = startRtspEngine();
							if (!ret) {
								mIsOnPlay = false;
								mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;
								CLog.e(TAG, "startLive startRtspEngine fail");
								stopPlayer();
								return;
							}
							mIsOnPlay = true;
							// This status (5) is the one that audio and PTZ calls require.
							mPlayerStatus = Constant.PLAYER_START_FINISH;
							sendMessage(Constant.PLAYER_START_FINISH);
							Log.e(TAG, "startLive() finish! ");
							break;
						}
					}
				}, "RealPlayStartThread");
				if (null != mLiveStartThread) {
					mLiveStartThread.start();
				}
				CLog.e(TAG, "startLive success");
				isProcOK = true;
			}
		}
		return isProcOK;
	}
	
	/**
	 * The do-while(false) lets each missing input break out with result false, and every break
	 * sends PLAYER_START_FAILED to the caller.
	 */
	private boolean generateLiveUrl(RealPlayURL realPlayUrl, int streamType) {
		boolean result = false;
		CLog.d(TAG, "generateLiveUrl");
		do {
			if (mServInfo == null) {
				CLog.e(TAG, "generateLiveUrl mServInfo == null");
				break;
			}
			
			if (mCameraInfo == null) {
				CLog.e(TAG, "generateLiveUrl mCameraInfo == null");
				break;
			}
			
			if (realPlayUrl == null) {
				CLog.e(TAG, "generateLiveUrl realPlayUrl == null");
				break;
			}
			
			LiveInfo liveInfo = new LiveInfo();
			liveInfo.setMagIp(mServInfo.getMagServer().getMagStreamSerAddr());
			liveInfo.setMagPort(mServInfo.getMagServer().getMagStreamSerPort());
			liveInfo.setCameraIndexCode(mCameraInfo.getmCameraId());
			liveInfo.setToken(mToken);
			liveInfo.setStreamType(streamType);
			liveInfo.setMcuNetID(mServInfo.getAppNetId());
			liveInfo.setDeviceNetID(mCameraInfo.getDeviceNetID());
			liveInfo.setiPriority(mServInfo.getUserAuthority());
			liveInfo.setCascadeFlag(mCameraInfo.getCascadeFlag());
			
			if (mDeviceInfo != null && mCameraInfo.getCascadeFlag() == 1) {
				mDeviceInfo.setLoginName("admin");
				mDeviceInfo.setLoginPsw("12345");
			}
			
			// Internet mode builds two URLs from the same LiveInfo, differing only in the
			// transcode flag: URL1 without transcoding and URL2 with it. LAN mode builds URL1 only
			// and leaves URL2 empty.
			if (mServInfo.isInternet()) {
				liveInfo.setIsInternet(1);
				liveInfo.setbTranscode(false);
				realPlayUrl.setUrl1(mRtspHandle.generateLiveUrl(liveInfo));
				
				liveInfo.setbTranscode(true);
				realPlayUrl.setUrl2(mRtspHandle.generateLiveUrl(liveInfo));
			} else {
				liveInfo.setIsInternet(0);
				liveInfo.setbTranscode(false);
				realPlayUrl.setUrl1(mRtspHandle.generateLiveUrl(liveInfo));
				
				realPlayUrl.setUrl2("");
			}
			CLog.e(TAG, "generateLiveUrl success");
			result = true;
		} while (false);
		
		return result;
	}

	/**
	 * 功能描述:开始实况
	 */
	private boolean startPlayer() {
		// An existing port is reused as is. Otherwise the new port is set to real-time stream mode
		// and given this object as its decode and display callback, and any step that fails frees
		// the port and puts back -1.
		CLog.d(TAG, "startPlayer");
		boolean isProcOK = false;

		if (null != mPlayerHandle) {
			if (-1 != mPlayerPort) {
				CLog.d(TAG, "startPlayer mPlayerPort != -1");
				isProcOK = true;
			} else {
				mPlayerPort = mPlayerHandle.getPort();
				if (-1 == mPlayerPort) {
					CLog.e(TAG, "startPlayer getPort fail");
					sendMessage(Constant.PLAYER_START_FAILED);
				} else {
					boolean bRet = mPlayerHandle.setStreamOpenMode(mPlayerPort, Constant.PLAYER_STREAM_REALTIME);
					if (!bRet) {
						CLog.e(TAG, "startPlayer setStreamOpenMode STREAM_REALTIME fail");
						createErrorCodeDes("P"+ mPlayerHandle.getLastError(mPlayerPort));
						sendMessage(Constant.PLAYER_START_FAILED);
						mPlayerHandle.freePort(mPlayerPort);
						mPlayerPort = -1;
					} else {
						if (!mPlayerHandle.setDecodeCB(mPlayerPort, this)) {
							CLog.e(TAG, "startPlayer setDecodeCB fail");
							// Unlike the earlier failures, this one and the display-callback
							// failure send no message; the start thread only sees false.
							mPlayerHandle.freePort(mPlayerPort);
							mPlayerPort = -1;
						} else {
							if(!mPlayerHandle.setDisplayCB(mPlayerPort, this)){
								CLog.e(TAG, "startPlayer setDisplayCB() fail");
								mPlayerHandle.freePort(mPlayerPort);
								mPlayerPort = -1;
							}else{
								isProcOK = true;
								CLog.d(TAG, "startPlayer success");
							}
						}
					}
				}
			}
		}
		return isProcOK;
	}

	/**
	 * 功能描述:开启Rtsp实况
	 */
	private boolean startRtspEngine() {
		// Returns true without doing anything when an engine already exists. A new engine gets
		// this object as its RtspClientCallback, so stream data arrives in onDataCallBack. If
		// startRtspProc fails, the engine is released.
		CLog.d(TAG, "startRtspEngine");
		boolean isProcOK = true;

		if (null == mRtspHandle) {
			isProcOK = false;
		} else {
			if (null == mDeviceInfo) {
				isProcOK = false;
			} else {
				if (-1 != mRtspEngineIndex) {
					CLog.e(TAG, "startRtspEngine mRtspEngineIndex != -1");
				} else {
					mRtspEngineIndex = mRtspHandle.createRtspClientEngine(this, 3);
					if (-1 == mRtspEngineIndex) {
						CLog.e(TAG, "startRtspEngine create rtsp engine fail");
						createErrorCodeDes("R" + mRtspHandle.getLastError());
						sendMessage(Constant.PLAYER_START_FAILED);
						isProcOK = false;
					} else {
						CLog.d(TAG, "startRtspEngine url:" + mRTSPUrl);
						CLog.d(TAG,"startRtspEngine device login name:" + mDeviceInfo.getLoginName());
						boolean bRet = mRtspHandle.startRtspProc(mRtspEngineIndex,mRTSPUrl, mDeviceInfo.getLoginName(),mDeviceInfo.getLoginPsw());
						if (!bRet) {
							CLog.e(TAG, "startRtspEngine startRtspProc fail");
							createErrorCodeDes("R" + mRtspHandle.getLastError());
							sendMessage(Constant.PLAYER_START_FAILED);
							mRtspHandle.releaseRtspClientEngineer(mRtspEngineIndex);
							mRtspEngineIndex = -1;
							isProcOK = false;
						} else {
							CLog.d(TAG, "startRtspEngine success");
						}
					}
				}
			}
		}
		return isProcOK;
	}

	/**
	 * 功能描述:停止接收码流
	 */
	public void stopInputData() {
		// Only raises the flag, which stops record processing and lets a waiting start thread give
		// up; the player and engine stay open.
		mIsProcessStop = true;
	}

	/**
	 * 功能描述:停止实况
	 */
	public boolean stopLive() {
		// Needs both a player port and an engine; if either is missing it returns false and starts
		// no thread, so mLiveStopThread may still point to an earlier thread.
		CLog.d(TAG, "stopLive");
		boolean isProcOK = false;

		boolean ret = checkPlayerHandle();
		if (!ret) {
			CLog.d(TAG, "stopLive checkPlayerHandle fail");
		} else {
			ret = checkRtspHandle();
			if (!ret) {
				CLog.d(TAG, "stopLive checkRtspHandle fail");
			} else {
				// Raised before the stop thread starts, so packets arriving meanwhile are no
				// longer written to a recording.
				mIsProcessStop = true;
				mLiveStopThread = new Thread(null, new Runnable() {
					@Override
					public void run() {
						// 如果正在启动，等待直到启动结束  
						while (4 == mPlayerStatus) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// 如果正在播放,添加标志 
						if (5 == mPlayerStatus) {
							mPlayerStatus = Constant.PLAYER_STOP_BEGINING;
						}

						// The engine is stopped before the player, so no packet reaches a port
						// that is being closed.
						boolean ret = stopRtspEngine();
						if (!ret) {
							CLog.e(TAG, "stopLive stopRtspEngine fail");
						} else {
							CLog.e(TAG, "stopLive stopRtspEngine success");
						}

						ret = stopPlayer();
						if (!ret) {
							CLog.e(TAG, "stopLive stopPlayer fail");
						} else {
							CLog.e(TAG, "stopLive stopPlayer success");
						}

						mPlayerStatus = Constant.PLAYER_STOP_FINISH;
						mIsOnPlay = false;
						cleanStreamDataBlockNum(); 
					}
				}, "RealPlayStopThread");
				if (null != mLiveStopThread) {
					mLiveStopThread.start();
				}
				// Cleared at once, not in the thread, so the next session's first decoded frame is
				// checked again.
				mIsDecodeCallBack = false;
				CLog.d(TAG, "stopLive complete");
				isProcOK = true;
			}
		}

		return isProcOK;
	}

	/**
	 * 功能描述:停止播放
	 */
	private boolean stopPlayer() {
		// Ends any recording first so its file is closed. The main surface is reattached as window
		// 0 before stopping, and stop, closeStream and freePort each log a failure without
		// aborting. The port is always set back to -1.
		CLog.d(TAG, "stopPlayer");
		boolean isProcOK = false;

		boolean ret = checkPlayerHandle();
		if (!ret) {
			CLog.e(TAG, "stopPlayer checkPlayerHandle fail");
		} else {
			// 停止录像 
			stopRecord();
			if(null != mMainSurfaceHolder) {
				mPlayerHandle.setVideoWindow(mPlayerPort, 0, mMainSurfaceHolder);
			}
			
			boolean stopOk = mPlayerHandle.stop(mPlayerPort);
			if (!stopOk) {
				CLog.e(TAG, "stopPlayer stop fail, ErrorCode is "+ mPlayerHandle.getLastError(mPlayerPort));
			}
			boolean closeOk = mPlayerHandle.closeStream(mPlayerPort);
			if (!closeOk) {
				CLog.e(TAG, "stopPlayer closeStream fail, ErrorCode is "+ mPlayerHandle.getLastError(mPlayerPort));
			}
			boolean freeOk = mPlayerHandle.freePort(mPlayerPort);
			if (!freeOk) {
				CLog.e(TAG, "stopPlayer freePort fail, ErrorCode is "+ mPlayerHandle.getLastError(mPlayerPort));
			}
			mPlayerPort = -1;

			CLog.d(TAG, "stopPlayer complete");
			isProcOK = true;
		}
		return isProcOK;
	}

	/**
	 * 功能描述:停止Rtsp连接
	 */
	private boolean stopRtspEngine() {
		CLog.e(TAG, "stopRtspEngine ");
		boolean isProcOK = false;

		boolean ret = checkRtspHandle();
		if (!ret) {
			CLog.e(TAG, "stopRtspEngine checkRtspHandle fail");
		} else {
			// Once the engine is released its index is set to -1, so checkRtspHandle then fails
			// and later stop or resume calls do nothing.
			mRtspHandle.stopRtspProc(mRtspEngineIndex);
			mRtspHandle.releaseRtspClientEngineer(mRtspEngineIndex);

			mRtspEngineIndex = -1;

			Log.e(TAG, "stopRtspEngine complete, rtspEngineIndex:"+ mRtspEngineIndex);
			isProcOK = true;
		}

		return isProcOK;
	}

	/**
	 * 功能描述:恢复播放
	 */
	public void resumePlayer() {
		// pause with 0 unpauses the player; the RTSP engine is then resumed, and mPausePlayer is
		// cleared only when both calls succeed.
		CLog.e(TAG, "resumePlayer");

		boolean ret = checkPlayerHandle();
		if (!ret) {
			CLog.e(TAG, "resumePlayer checkPlayerHandle() fail");
		} else {
			if (!mPlayerHandle.pause(mPlayerPort, 0)) {
				CLog.e(TAG, "resumePlayer pause failed!");
			} else {
				if (!checkRtspHandle()) {
					CLog.e(TAG, "resumePlayer checkRtspHandle() failed!");
				} else {
					if (!mRtspHandle.resume(mRtspEngineIndex)) {
						CLog.e(TAG, "resumePlayer Rtsp resume failed!");
					}else{
						CLog.e(TAG, "resumePlayer complete");
						mPausePlayer = false;
					}
				}
			}
		}
	}
	
	private boolean checkPlayerHandle() {
		boolean isProcOK = true;
		if (null == mPlayerHandle || -1 == mPlayerPort) {
			CLog.e(TAG, "checkPlayerHandle() null == mPlayerHandle");
			isProcOK = false;
		}
		return isProcOK;
	}

	private boolean checkRtspHandle() {
		boolean isProcOK = true;

		if (null == mRtspHandle || -1 == mRtspEngineIndex) {
			CLog.e(TAG,"checkRtspHandle() mRtspHandle  is null or mRtspEngineIndex == -1");
			isProcOK = false;
		}

		return isProcOK;
	}

	/**
	 * mIsOnPlay is set by the start thread and by a successful play() on the header packet, and
	 * cleared by the stop thread and start failures.
	 */
	private boolean checkIsOnPlay() {
		return mIsOnPlay;
	}

	/**
	 * Audio starts only while playing with status 5. Message PLAYER_AUDIO_OPEN_ERROR reports a failure.
	 */
	public boolean startAudio() {
		boolean isProcOK = false;

		boolean ret = checkIsOnPlay();
		if (ret) {
			ret = checkPlayerHandle();
			if (ret) {
				if (5 != mPlayerStatus) {
					CLog.e(TAG, "startAudio() RealPlay mPlayerStatus error.");
				} else {
					boolean bRet = mPlayerHandle.playSound(mPlayerPort);
					if (!bRet) {
						sendMessage(Constant.PLAYER_AUDIO_OPEN_ERROR);
						CLog.e(TAG,"startAudio() playSound failed, Error code: "+ mPlayerHandle.getLastError(mPlayerPort));
					} else {
						isProcOK = true;
					}
				}
			}
		}
		return isProcOK;
	}

	/**
	 * Returns true when not playing, since there is nothing to stop; it returns false only when
	 * playing without a player port.
	 */
	public boolean stopAudio() {
		boolean isProcOK = true;

		boolean ret = checkIsOnPlay();
		if (ret) {
			ret = checkPlayerHandle();
			if (!ret) {
				isProcOK = false;
			} else {
				mPlayerHandle.stopSound();
			}
		}
		return isProcOK;
	}

	/**
	 * The speed is clamped by correctPTZSpeed. Command codes follow the cases: 1 up, 2 down, 3
	 * left, 4 right, 11 up-left, 12 up-right, 13 down-left, 14 down-right, 7 zoom in and 8 zoom
	 * out. GESTURE_STOP sends the stop command, and any other gesture sends nothing. The result is
	 * true whenever checkPTZParams passes, whatever the SDK returns.
	 */
	public boolean ptzControl(Gesture ptzCommand, int speed) {
		boolean isProcOK = false;
		boolean ret = checkPTZParams();

		if (!ret) {
			isProcOK = false;
		} else {
			int tempSpeed = correctPTZSpeed(speed);
			switch (ptzCommand) {
			case GESTURE_UP:
				ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,getSessionId(mSessionID), mCameraID,
						1, tempSpeed,600);
				Log.e(TAG, "GESTURE_UP!PTZServer: "+mPTZServerAddress+"port: "+mPTZPort);
				break;
			case GESTURE_DOWN:
				ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,getSessionId(mSessionID), mCameraID,
						2, tempSpeed,600);
				break;
			case GESTURE_LEFT:
				ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,getSessionId(mSessionID), mCameraID,
						3, tempSpeed,600);
				break;
			case GESTURE_RIGHT:
				ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,getSessionId(mSessionID), mCameraID,
						4, tempSpeed,600);
				break;
			case GESTURE_UPLEFT:
				ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,getSessionId(mSessionID), mCameraID,
						11, tempSpeed,600);
				break;
			case GESTURE_DOWNLEFT:
				ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,getSessionId(mSessionID), mCameraID,
						13, tempSpeed,600);
				break;
			case GESTURE_UPRIGHT:
				ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,getSessionId(mSessionID), mCameraID,
						12, tempSpeed,600);
				break;
			case GESTURE_DOWNRIGHT:
				ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,getSessionId(mSessionID), mCameraID,
						14, tempSpeed,600);
				break;
			case GESTURE_ZOOMIN:
				ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,getSessionId(mSessionID), mCameraID,
						7, tempSpeed,600);
				break;
			case GESTURE_ZOOMOUT:
				ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,getSessionId(mSessionID), mCameraID,
						8, tempSpeed,600);
				break;
			case GESTURE_STOP:
				ret = mVMSNetSDK.sendStopPTZCmd(mPTZServerAddress, mPTZPort,getSessionId(mSessionID), mCameraID);
				break;
			default:
				break;
			}

			isProcOK = true;
		}
		return isProcOK;
	}
	
		/**
		 * 云台控制,执行聚焦、变倍等云镜指令
		 * @param functionName 云台指令
		 * @param IsAdd  是添加命令吗 还是删除命令
		 */
	public boolean ptzControl(String functionName,boolean IsAdd) {
		// Maps names to command codes: Focuse gives 10 when adding and 9 otherwise,
		// ChangeTargetDistance gives 7 or 8, and Capture gives 5 or 6, each sent with parameters 1
		// and 0. Stop sends the stop command, while an unmatched name still sends a start command
		// with code -1. A null name throws.
		boolean isProcOK = false;
		boolean ret = checkPTZParams();
		int param2=0;
		int PTZCmd = -1;
		int param1 = 1;
		if (!ret) {
			isProcOK = false;
		} else {

			if (functionName.equals(PTZFunction.Focuse.toString())) {
				if (IsAdd) {
					PTZCmd = 10;
				} else {
					PTZCmd = 9;
				}

			} else if (functionName.equals(PTZFunction.ChangeTargetDistance.toString())) {
				if (IsAdd) {
					PTZCmd = 7;
				} else {
					PTZCmd = 8;
				}
			} else if (functionName.equals(PTZFunction.Capture.toString())) {
				if (IsAdd) {
					PTZCmd = 5;
				} else {
					PTZCmd = 6;
				}
			}else if(functionName.equals(PTZFunction.Stop.toString())){
				PTZCmd = 15;

			}
			if(!functionName.equals(PTZFunction.Stop.toString())){
			ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID, PTZCmd, param1, param2);
			}else{
				ret = mVMSNetSDK.sendStopPTZCmd(mPTZServerAddress, mPTZPort,
						getSessionId(mSessionID), mCameraID);
			}
			
			Log.e(TAG,functionName+"------"+"----PTZServer: "+mPTZServerAddress+"---port: "+mPTZPort+"---sessionID:"+mSessionID+"---PTZCmd:"+PTZCmd+"--param1:"+param1+"---param2:"+param2);
			isProcOK = true;
		}
		return isProcOK;
	}
	
	
	/**
	 * 云台控制自动任务的开启
	 * @param IsStop 是否停止自动任务
	 */
	public boolean ptzControl_Auto(boolean IsStop) {
		// IsStop sends the plain stop command; otherwise command 16 is sent with parameters 1 and
		// 600. The return value ignores the SDK result.
		boolean isProcOK = false;
		boolean ret = checkPTZParams();
		int param2=600;
		int PTZCmd = 16;
		int param1 = 1;
		if (!ret) {
			isProcOK = false;
		} else {
			if (IsStop) {
				ret = mVMSNetSDK.sendStopPTZCmd(mPTZServerAddress, mPTZPort,
						getSessionId(mSessionID), mCameraID);
			} else {
				ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
						getSessionId(mSessionID), mCameraID, PTZCmd,
						param1, param2);
			}
			isProcOK = true;
		}
		return isProcOK;
	}
	
	
	/**
	 * 预置点调用
	 * @param pointIndex 预置点id
	 * @param IsCall  是调用命令吗  还是停止命令
	 */
	public boolean ptzControl_PresetPoint(String pointIndex,boolean IsCall) {
		// pointIndex must parse as an integer, or Integer.parseInt throws NumberFormatException.
		// Command 18 calls the preset and 17 is sent otherwise, with the point number as the first
		// parameter.
		boolean isProcOK = false;
		boolean ret = checkPTZParams();
		int param2;
		int PTZCmd;
		if (!ret) {
			isProcOK = false;
		} else {
			int pointNum = Integer.parseInt(pointIndex);
			param2 = 0;
			PTZCmd=17;
			if(IsCall){
				PTZCmd=18;
			}
			ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID, PTZCmd, pointNum, param2);
			Log.e("LiveActivity","PTZCMD:"+ret+"-----pointnum:"+pointNum+"\r\nserver:"+mPTZServerAddress+"\r\n port:"+mPTZPort+"\r\n  serssionID"+mSessionID+"\r\n CameraID:"+mCameraID);
			isProcOK = true;
		}
		return isProcOK;
	}
	
	/**
	 * Synchronized so that overlapping drags send their rectangles one at a time. Command 99 goes
	 * through the SDK overload that also takes the user ID and the press and release coordinates.
	 */
	public synchronized boolean ptzControl_Zoom3D(String userID,int downX,int downY,int upX,int upY) {
		boolean isProcOK = false;
		boolean ret = checkPTZParams();
		int param1;
		int param2;
		int param3;
		int param4;
		int PTZCmd=99;
		if (!ret) {
			isProcOK = false;
		} else {
			param1 = downX;
			param2=downY;
			param3=upX;
			param4=upY;
			ret =  mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID),userID, mCameraID, PTZCmd, param1, param2,param3,param4);
			Log.e("send3D","result:"+ret+"-----downX:"+param1+"----downY:"+param2+"---- upx:"+param3+"----  upY"+param4+"---- CameraID:"+mCameraID+"----userid:"+userID);
			isProcOK = true;
		}
		return isProcOK;
	}
	
	/**
	 * Every PTZ call goes through this check: the SDK must exist, the session and camera IDs must
	 * be non-empty, and the player status must be 5 (playing).
	 */
	private boolean checkPTZParams() {
		boolean isProcOK = false;

		if (null == mVMSNetSDK) {
			Log.i(TAG, "checkPTZParams() mNetSDKHandle is null.");
		} else if (mSessionID.equals("") || mCameraID.equals("")) {
			Log.i(TAG, "checkPTZParams() RealPlay mSessionID or mCameraID error.");
		} else if (5 != mPlayerStatus) {
			Log.i(TAG, "checkPTZParams() mPlayerStatus error.");
		} else {
			isProcOK = true;
		}
		return isProcOK;
	}

	/**
	 * Only out-of-range values are clamped: -3 becomes 1 and 9 becomes 7. A speed of 0 passes
	 * through unchanged.
	 */
	private int correctPTZSpeed(int speed) {
		int tempSpeed = speed;
		if (tempSpeed < 0) {
			tempSpeed = 1;
		}
		if (tempSpeed > 7) {
			tempSpeed = 7;
		}
		return tempSpeed;
	}

	public boolean capture() {
		boolean isProcOK = true;

		// mCaptureMark blocks re-entry: a call made while a capture is in progress returns true
		// without capturing. Messages: PLAYER_CAPTURE_ERROR means capture failed, PLAYER_SDCARD_UNUSABLE means no SD card, PLAYER_SDCARD_NO_ENOUGH_CAPACITY means low
		// space. Message CREATE_CAPTURE_THUMBILPIC_SUCCESS (thumbnail path for the media library) is sent once the bytes are
		// written.
		if (!mCaptureMark) {
			mCaptureMark = true;
			boolean ret = checkIsOnPlay();
			if (!ret) {
				mCaptureMark = false;
				isProcOK = false;
			} else {
				if (!checkSDCardUsable()) {
					mCaptureMark = false;
					isProcOK = false;
				} else {
					try {
						// Returns the real JPEG length, or -1 when the frame size or the grab
						// yields nothing.
						int picSize = getPicSizeOnJPEG();
						if (-1 == picSize) {
							createErrorCodeDes("P"+ mPlayerHandle.getLastError(mPlayerPort));
							sendMessage(Constant.PLAYER_CAPTURE_ERROR);
							mCaptureMark = false;
							return false;
						} else {
							if (!createPicFile(FilePathUtil.getPictureDirPath().getAbsolutePath())) {
								removePicFiles();
								sendMessage(Constant.PLAYER_CAPTURE_ERROR);
								mCaptureMark = false;
								return false;
							} else {
								if (!writePicToFile(mPicBuffer, picSize)) {
									removePicFiles();
									sendMessage(Constant.PLAYER_CAPTURE_ERROR);
									mCaptureMark = false;
									return false;
								}
								// 开启相册刷新,通知媒体库更新文件夹信息
								sendMessage(Constant.CREATE_CAPTURE_THUMBILPIC_SUCCESS,mPicThumbnailFile.getAbsolutePath());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendMessage(Constant.PLAYER_CAPTURE_ERROR);
						mPicBuffer = null;
						mCaptureMark = false;
						return false;

					}catch(OutOfMemoryError Error){
						Error.printStackTrace();
						sendMessage(Constant.PLAYER_CAPTURE_ERROR);
						mPicBuffer = null;
						mCaptureMark = false;
						return false;
					}
					// The shutter sound plays only after the full-size and thumbnail files are
					// both written.
					AudioPlayUtil.playAudioFile(mContext, R.raw.paizhao);
					mCaptureMark = false;
					return isProcOK;
				}
			}
		}
		return isProcOK;
	}

	/**
	 * Sends the matching message itself, so callers only return on false.
	 */
	private boolean checkSDCardUsable() {
		boolean isProcOK = false;

		boolean ret = SDCardUtil.isSDCardUsable();
		if (!ret) {
			sendMessage(Constant.PLAYER_SDCARD_UNUSABLE);
		} else {
			if (SDCardUtil.getSDCardRemainSize() < Constant.SDCARD_SMALLEST_CAPACITY) {
				sendMessage(Constant.PLAYER_SDCARD_NO_ENOUGH_CAPACITY);
			} else {
				isProcOK = true;
			}
		}
		return isProcOK;
	}

	/**
	 * The buffer is sized width*height*3, the size of an uncompressed RGB frame, so the JPEG fits.
	 * A 1280x720 frame needs 2,764,800 bytes. The actual JPEG length reported in stSize is
	 * returned.
	 */
	private int getPicSizeOnJPEG() {
		int picSize = -1;

		boolean ret = checkPlayerHandle();
		if (ret) {
			Player.MPInteger stWidth = new Player.MPInteger();
			Player.MPInteger stHeight = new Player.MPInteger();

			mPlayerHandle.getPictureSize(mPlayerPort, stWidth, stHeight);
			picSize = stWidth.value * stHeight.value * 3;
			if (picSize > 0) {
				if (null == mPicBuffer || mPicBuffer.length < picSize) {
					mPicBuffer = null;
					mPicBuffer = new byte[picSize];
				}
				Player.MPInteger stSize = new Player.MPInteger();
				mPlayerHandle.getJPEG(mPlayerPort, mPicBuffer, picSize, stSize);
				if (stSize.value <= 0) {
					mPicBuffer = null;
					picSize = -1;
				} else {
					picSize = stSize.value;
				}
			} else {
				picSize = -1;
			}
		}
		return picSize;
	}

	/**
	 * Creates the day folder, its thumbnails subfolder, and two empty files with the same .jpg
	 * name: the thumbnail and the full picture. On an exception both file fields are cleared.
	 */
	private boolean createPicFile(String path) {
		boolean isProcOK = false;

		if (null == path || path.equals("")) {
			return isProcOK;
		}

		Calendar calendar = null;
		calendar = Calendar.getInstance();
		if (null != calendar) {
			String strFilePath = createFileDir(path, calendar);
			if (null != strFilePath && !strFilePath.equals("")) {
				String strFileName = getFileName(calendar);
				if (null != strFileName && !strFileName.equals("")) {
					File FileDir = null;

					try {
						FileDir = new File(strFilePath + File.separator+ THUMBNAILDIR);
						if ((null != FileDir) && !FileDir.exists()
								&& !FileDir.mkdir()) {
							return isProcOK;
						}
						mPicThumbnailFile = new File(FileDir.getAbsolutePath()
								+ File.separator + strFileName + ".jpg");
						if ((null != mPicThumbnailFile)
								&& !mPicThumbnailFile.exists()
								&& !mPicThumbnailFile.createNewFile()) {
							return isProcOK;
						}
						Log.e("onDraw", "picfile:"+strFilePath + File.separator + strFileName + ".jpg");
						mPicFile = new File(strFilePath + File.separator
								+ strFileName + ".jpg");

						if ((null != mPicFile) && !mPicFile.exists()
								&& !mPicFile.createNewFile()) {
							return isProcOK;
						}
						isProcOK = true;
					} catch (Exception e) {
						e.printStackTrace();
						mPicThumbnailFile = null;
						mPicFile = null;
					}
				}
			}
		}
		return isProcOK;
	}

	/**
	 * Builds the folder name from the year, a two-digit month and a two-digit day: month 3 and day
	 * 7 append 03 and 07 after the year. It returns null when mkdir fails and "" for an empty path
	 * or an exception, and callers treat both as failure.
	 */
	private String createFileDir(String path, Calendar Time) {
		String strFileDir = "";

		if (null != path && !path.equals("")) {
			int year = Time.get(Calendar.YEAR);
			int month = Time.get(Calendar.MONTH) + 1;
			int day = Time.get(Calendar.DATE);

			StringBuffer szDirName = new StringBuffer();
			szDirName
					.append(year)
					.append(month > 9 ? month : ("0" + month))
					.append(day > 9 ? day : ("0" + day));
			Log.e("onDraw", "folderpath:"+path+File.separator+szDirName);
			File newFile = null;
			try {
				newFile = new File(path + File.separator + szDirName);
				if ((null != newFile) && !newFile.exists()
						&& !newFile.mkdir()) {
					return null;
				}
				strFileDir = newFile.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strFileDir;
	}

	/**
	 * Name made of 17 zero-padded digits plus "_" and the camera name; a time of 09:05:03.042
	 * gives 090503042 after the date digits. Names are unique per millisecond per camera.
	 */
	private String getFileName(Calendar calendar) {
		return String.format("%04d%02d%02d%02d%02d%02d%03d",
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND),
				calendar.get(Calendar.MILLISECOND))
				+ "_"
				+ mCameraName;
	}

	/**
	 * Writes the raw JPEG as the full picture, then decodes and shrinks it into the thumbnail. A
	 * failed raw write deletes both files. A null bitmap returns false and leaves the files, which
	 * capture then removes.
	 */
	private boolean writePicToFile(byte[] picData, int picLen) {

		boolean isProcOK = false;
		if (null == picData || picLen <= 0 || null == mPicFile
				|| null == mPicThumbnailFile) {
			return isProcOK;
		}

		boolean ret = writeDataToFile(mPicFile, picData, picLen);
		if (!ret) {
			if (mPicFile.delete()) {
				mPicFile = null;
			}
			if (mPicThumbnailFile.delete()) {
				mPicThumbnailFile = null;
			}
		} else {
			Bitmap bitmap = null;
			// The third argument is the whole buffer length, not the JPEG length, so the sample
			// size is based on the frame area.
			bitmap = getPicWatermorkBitmap(picData, picLen, picData.length);
			if (null != bitmap) {
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(mPicThumbnailFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
					isProcOK = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					if (null != fOut) {
						try {
							fOut.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
					if (mPicFile.delete()) {
						mPicFile = null;
					}
					if (mPicThumbnailFile.delete()) {
						mPicThumbnailFile = null;
					}
				} catch (IOException ex) {
					ex.printStackTrace();
					if (null != fOut) {
						try {
							fOut.close();
						} catch (IOException exc) {
							exc.printStackTrace();
						}
					}
					if (mPicFile.delete()) {
						mPicFile = null;
					}
					if (mPicThumbnailFile.delete()) {
						mPicThumbnailFile = null;
					}
				} finally {
					if (null != bitmap && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}

		return isProcOK;
	}

	/**
	 * Creates the file if needed and writes the first dataLen bytes. The stream is set to null
	 * after closing so the catch blocks do not close it twice; any exception gives false.
	 */
	private boolean writeDataToFile(File dstfile, byte[] data, int dataLen) {
		boolean isProcOK = false;
		if (null == data || dataLen <= 0 || null == dstfile) {
			return isProcOK;
		}

		FileOutputStream fOut = null;
		try {
			if (dstfile.exists() || dstfile.createNewFile()) {
				fOut = new FileOutputStream(dstfile);
				fOut.write(data, 0, dataLen);

				fOut.flush();
				fOut.close();
				fOut = null;

				Thread.sleep(50);
				isProcOK = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (null != fOut) {
				try {
					fOut.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			if (null != fOut) {
				try {
					fOut.close();
				} catch (IOException exc) {
					exc.printStackTrace();
				}
			}
		} catch (InterruptedException i) {
			i.printStackTrace();
			if (null != fOut) {
				try {
					fOut.close();
				} catch (IOException exc) {
					exc.printStackTrace();
				}
			}
		}
		return isProcOK;

	}

	private Bitmap getPicWatermorkBitmap(byte[] bitmapByteArray,
			int bitmapDataLength, int bitmapSize) {
		// Decodes the JPEG, scales it to the watermark dimension resources and draws it onto a new
		// ARGB_4444 bitmap, then recycles the decoded source. The caller owns and recycles the
		// result.
		if (null == bitmapByteArray || bitmapByteArray.length <= 0) {
			return null;
		}

		Bitmap newbmp = null;
		int wbHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.live_watermark_height);
		int wbWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.live_watermark_width);

		BitmapFactory.Options tempOptions = new BitmapFactory.Options();
		// If the dimensions were 160x90, the divisor is 43,200; a 2,764,800-byte buffer gives
		// sqrt(64) - 0.5 = 7.5, truncated to 7. Values below 1 decode at full size.
		tempOptions.inSampleSize = (int) Math.abs(Math.sqrt(bitmapSize
				/ (wbHeight * wbWidth * 3.0)) - 0.5); // 看看图片大小是小图的几倍,不足1按1计算

		Bitmap bmp = BitmapFactory.decodeByteArray(bitmapByteArray, 0,
				bitmapDataLength, tempOptions); // 字节数组转bitmap
		bmp = Bitmap.createScaledBitmap(bmp, wbWidth, wbHeight, true);
		if (null == bmp) {
			return null;
		}

		newbmp = Bitmap.createBitmap(wbWidth, wbHeight, Bitmap.Config.ARGB_4444);
		if (null == newbmp) {
			if (null != bmp && !bmp.isRecycled()) {
				bmp.recycle();
			}
			return null;
		}

		Canvas cv = new Canvas(newbmp);
		cv.drawBitmap(bmp, 0, 0, null);				// 在 0，0坐标开始画入source	
		cv.save(Canvas.ALL_SAVE_FLAG);				// 保存画布的状态
		cv.restore();								// 恢复画布的状态
		if (null != bmp && !bmp.isRecycled()) {
			bmp.recycle();
		}

		return newbmp;
	}

	/**
	 * Deletion errors are only printed; a missing or null file is skipped.
	 */
	private void removeFile(File file) {
		if (null != file && file.exists()) {
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean getPlayerState() {
		return mIsOnPlay;
	}

	public boolean isPlayerPause() {
		return mPausePlayer;
	}
	
	/**
	 * Surface of window 0, kept so that play() on the header packet and stopPlayer have a surface
	 * after reSetPlayerView.
	 */
	private SurfaceHolder mMainSurfaceHolder = null;	// 主流的surface;
	
	/**
	 * Type 0 is also stored as the main surface. The window and display region are applied to the
	 * player only while a port is held, so a surface of another type given before the start is not
	 * applied later.
	 */
	public void reSetPlayerView(SurfaceHolder sH, int type) {
		CLog.d(TAG, "reSetPlayerView type:" + type);
		if(type < 0){
			CLog.e(TAG, "reSetPlayerView type < 0 type:");
		}else{
			if(type == 0){
				mMainSurfaceHolder = sH;
			}
			
			if(null != mPlayerHandle && -1 != mPlayerPort) {
				mPlayerHandle.setVideoWindow(mPlayerPort, type, sH);
				boolean bRet = mPlayerHandle.setDisplayRegion(mPlayerPort, type, null, sH, 1);
				
				if(bRet) {
					CLog.d(TAG, "reSetPlayerView");
				}
			}
			CLog.e(TAG, "reSetPlayerView complete");
		}
	}

	public void setMessageListener(MessageListener observer) {
		mMessageObserver = observer;
	}

	/**
	 * Engine messages are forwarded with this view's index; param1 to param3 are dropped.
	 */
	@Override
	public void onMessageCallBack(int msgID, int msgParam, int param1,	int param2, int param3) {
		if (null != mMessageObserver) {
			mMessageObserver.onReceiveMessage(msgID, msgParam, mPlayViewIndex);
		}
	}
	
	private void sendMessage(int msgID) {
		if (null != mMessageObserver) {
			mMessageObserver.onReceiveMessage(msgID, 0, mPlayViewIndex);
		}
	}

	/**
	 * Carries operateFrameIndex rather than the view index, together with a file path.
	 */
	private void sendMessage(int msgID, String msgContent) {
		if (null != mMessageObserver) {
			mMessageObserver.onReceiveMessage(msgID, 0, operateFrameIndex,msgContent);
		}
	}
	
	/**
	 * The int goes in the slot the other overloads use for the view index, so callers pass an
	 * index here.
	 */
	private void sendMessage(int msgID,int msgContent) {
		if (null != mMessageObserver) {
			mMessageObserver.onReceiveMessage(msgID, 0, msgContent,"");
		}
	}

	/**
	 * Recording needs the stream header already received (mStreamHeadDataBuffer); otherwise
	 * writeStreamHead fails. The order is: create files, write the thumbnail, write the header,
	 * and only then set mRecordMark. Data packets are therefore appended after the header. Message
	 * PLAYER_NOT_ON_PLAY means not playing; message PLAYER_RECORD_ERROR means any file failure.
	 */
	public boolean startRecord() {
		CLog.d(TAG, "startRecord");
		boolean isProcOK = false;
		String path = "";
		boolean ret = checkIsOnPlay();

		if (!ret) {
			CLog.e(TAG, "startRecord checkIsOnPlay fail");
			sendMessage(Constant.PLAYER_NOT_ON_PLAY);
		} else {
			if (!checkSDCardUsable()) {
				CLog.e(TAG, "startRecord checkSDCardUsable fail");
			} else {
				path = FilePathUtil.getVideoDirPath().getAbsolutePath();
				ret = createRecordFile(path);
				if (!ret) {
					CLog.e(TAG, "startRecord createRecordFile fail");
					sendMessage(Constant.PLAYER_RECORD_ERROR);
				} else {
					try {
						ret = writeRecordPicToFile();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						mPicBuffer = null;
						sendMessage(Constant.PLAYER_RECORD_ERROR);
						removeRecordFiles();
						return isProcOK;
					}

					if (!ret) {
						sendMessage(Constant.PLAYER_RECORD_ERROR);
						removeRecordFiles();
						CLog.e(TAG, "startRecord writeRecordPicToFile fail");
					} else {
						ret = writeStreamHead(mRecordFile);
						if (!ret) {
							sendMessage(Constant.PLAYER_RECORD_ERROR);
							removeRecordFiles();
							CLog.e(TAG, "startRecord writeStreamHead fail");
						} else {
							mRecordMark = true;
							isProcOK = true;
							CLog.e(TAG, "startRecord success");
						}
					}
				}
			}
		}
		return isProcOK;
	}

	/**
	 * Creates the day folder, an empty .mp4 recording and a .jpeg thumbnail in the thumbnails
	 * subfolder. A createNewFile that returns false is only logged; exceptions and a failed mkdir
	 * give false.
	 */
	private boolean createRecordFile(String path) {
		boolean isProcOK = false;

		if (null == path || path.equals("")) {
			return isProcOK;
		}

		Calendar calendar = Calendar.getInstance();
		if (null != calendar) {
			String strDirPath = createFileDir(path, calendar);
			if (null != strDirPath && !strDirPath.equals("")) {
				String strFileName = getFileName(calendar);
				if (null != strFileName && !strFileName.equals("")) {
					try {
						String strFile = strDirPath + File.separator+ strFileName + ".mp4";
						mRecordFile = new File(strFile);
						if ((null != mRecordFile) && !mRecordFile.exists()
								&& !mRecordFile.createNewFile()) {
							CLog.e(TAG, "createRecordFile,failed");
						}
					} catch (IOException e) {
						e.printStackTrace();
						return isProcOK;
					}

					File FileDir = null;
					try {
						FileDir = new File(strDirPath + File.separator+ THUMBNAILDIR);
						if ((null != FileDir) && !FileDir.exists()
								&& !FileDir.mkdir()) {
							return isProcOK;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return isProcOK;
					}

					try {
						String strFile = FileDir.getAbsolutePath()+ File.separator+ strFileName + ".jpeg";
						mRecordThumbnailFile = new File(strFile);

						if ((null != mRecordThumbnailFile)
								&& !mRecordThumbnailFile.exists()&& !mRecordThumbnailFile.createNewFile()) {
							CLog.e(TAG,"createRecordFile,mRecordThumbnailFile.createNewFile failed");
						}
					} catch (Exception e) {
						e.printStackTrace();
						return isProcOK;
					}
					isProcOK = true;
				}
			}
		}
		return isProcOK;
	}

	/**
	 * Grabs the current frame as a JPEG into the shared buffer and writes a scaled copy to the
	 * recording thumbnail. It returns false when there is no port, the thumbnail file is missing
	 * or the grab yields nothing.
	 */
	private boolean writeRecordPicToFile() {
		boolean isProcOK = false;

		boolean ret = checkPlayerHandle();
		if (!ret) {
			return isProcOK;
		}

		if (null == mRecordThumbnailFile || !mRecordThumbnailFile.exists()) {
			return isProcOK;
		}

		Player.MPInteger stWidth = new Player.MPInteger();
		Player.MPInteger stHeight = new Player.MPInteger();
		mPlayerHandle.getPictureSize(mPlayerPort, stWidth, stHeight);
		int picSize = stWidth.value * stHeight.value * 3;
		if (picSize > 0) {
			if (null == mPicBuffer || mPicBuffer.length < picSize) {
				mPicBuffer = null;
				mPicBuffer = new byte[picSize];
			}

			Player.MPInteger stSize = new Player.MPInteger();
			mPlayerHandle.getJPEG(mPlayerPort, mPicBuffer, picSize, stSize);

			if (stSize.value <= 0) {
				return isProcOK;
			}

			Bitmap bitmap = getRecordWatermarkBitmap(mPicBuffer, stSize.value,
					picSize);
			if (null != bitmap) {
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(mRecordThumbnailFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
					isProcOK = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					if (null != fOut) {
						try {
							fOut.close();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				} catch (IOException ex) {
					ex.printStackTrace();
					if (null != fOut) {
						try {
							fOut.close();
						} catch (IOException exc) {
							exc.printStackTrace();
						}
					}
				} finally {
					if (null != bitmap && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
		return isProcOK;
	}

	/**
	 * Only scales the decoded frame to the watermark size, recycling the decoded source; the
	 * sample size is computed as in getPicWatermorkBitmap.
	 */
	private Bitmap getRecordWatermarkBitmap(byte[] bitmapByteArray,
			int bitmapDataLength, int bitmapSize) {
		if (null == bitmapByteArray || bitmapByteArray.length <= 0) {
			return null;
		}

		Bitmap scaleBmp = null;
		int wbHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.live_watermark_height);
		int wbWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.live_watermark_width);

		BitmapFactory.Options tempOptions = new BitmapFactory.Options();
		tempOptions.inSampleSize = (int) Math.abs(Math.sqrt(bitmapSize
				/ (wbHeight * wbWidth * 3.0)) - 0.5); // 看看图片大小是小图的几倍,不足1按1计算
		Bitmap bmp = BitmapFactory.decodeByteArray(bitmapByteArray, 0,
				bitmapDataLength, tempOptions); // 字节数组转bitmap
		scaleBmp = Bitmap.createScaledBitmap(bmp, wbWidth, wbHeight, true);
		if (null != bmp && !bmp.isRecycled()) {
			bmp.recycle();
		}

		if (null == scaleBmp) {
			return null;
		}

		return scaleBmp;
	}

	/**
	 * Opens the record stream here if none is open, truncating the file, and writes the whole
	 * header buffer; its capacity equals the header packet length, so no bytes are left over.
	 */
	private boolean writeStreamHead(File file) {
		boolean isProcOK = false;
		if (null == file || null == mStreamHeadDataBuffer) {
			return isProcOK;
		}

		byte[] data = mStreamHeadDataBuffer.array();

		if (null == data) {
			return isProcOK;
		}
		try {
			if (null == mRecordFileOutputStream) {
				mRecordFileOutputStream = new FileOutputStream(file);
			}
			mRecordFileOutputStream.write(data, 0, data.length);
			isProcOK = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (null != mRecordFileOutputStream) {
				try {
					mRecordFileOutputStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			mRecordFileOutputStream = null;
		}
		return isProcOK;
	}

	private void removePicFiles() {
		removeFile(mPicThumbnailFile);
		removeFile(mPicFile);
	}

	private void removeRecordFiles() {
		removeFile(mRecordThumbnailFile);
		removeFile(mRecordFile);
	}

	/**
	 * Always returns true. The mark is cleared before the stream is closed, so the callback stops
	 * appending first. The thumbnail path is announced only while still playing.
	 */
	public boolean stopRecord() {
		CLog.d(TAG, "stopRecord");
		boolean isProcOK = true;

		if (!mRecordMark) {
			CLog.d(TAG, "stopRecord be recorded");
		} else {
			mRecordMark = false;
			stopWriteStreamData();
			boolean ret = checkIsOnPlay();
			if (!ret) {
				CLog.d(TAG, "stopRecord not playing");
			} else {
				// 开启相册刷新,通知媒体库更新文件夹信息
				sendMessage(Constant.CREATE_RECORD_THUMBILPIC_SUCCESS, mRecordThumbnailFile.getAbsolutePath());
				isProcOK = true;
				CLog.d(TAG, "stopRecord success");
			}
		}
		return isProcOK;
	}

	/**
	 * Synchronized on this, the same lock as the type-2 branch of processRecordData, so a packet
	 * write cannot interleave with the close. mRecordFile is cleared, so writeStreamData refuses
	 * further writes.
	 */
	private synchronized void stopWriteStreamData() {
		CLog.d(TAG, "stopWriteStreamData");
		if (null == mRecordFileOutputStream) {
			CLog.e(TAG, "stopWriteStreamData null == mRecordFileOutputStream");
		} else {
			try {
				mRecordFileOutputStream.flush();
				mRecordFileOutputStream.close();
				mRecordFileOutputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != mRecordFileOutputStream) {
					try {
						mRecordFileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				mRecordFileOutputStream = null;
				mRecordFile = null;
			}
			CLog.d(TAG, "stopWriteStreamData complete");
		}
	}

	/**
	 * Type 1 is the stream header, copied byte by byte into a new buffer of exactly dataLength
	 * bytes and kept for later recordings. Type 2 is media data, appended only while recording.
	 * Other types are ignored.
	 */
	private void processRecordData(int dataType, byte[] dataBuffer,int dataLength) {
		if (mIsProcessStop) {
			return;
		}

		switch (dataType) {
		case 1:
			mStreamHeadDataBuffer = ByteBuffer.allocate(dataLength);
			for (int i = 0; i < mStreamHeadDataBuffer.capacity(); i++) {
				mStreamHeadDataBuffer.put(dataBuffer[i]);
			}
			break;
		case 2:
			synchronized (this) {
				if (mRecordMark) {
					writeStreamData(dataBuffer, dataLength);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Needs mRecordFile; after stopWriteStreamData clears it, late packets are refused here.
	 */
	private boolean writeStreamData(byte[] recordData, int recordDataLen) {
		boolean isProcOK = false;
		if (null == recordData || recordDataLen <= 0
				|| null == mRecordFile) {
			return isProcOK;
		}

		try {
			if (null == mRecordFileOutputStream) {
				mRecordFileOutputStream = new FileOutputStream(mRecordFile);
			}
			mRecordFileOutputStream.write(recordData, 0, recordDataLen);
			isProcOK = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (null != mRecordFileOutputStream) {
				try {
					mRecordFileOutputStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			mRecordFileOutputStream = null;
		}
		return isProcOK;
	}

	/**
	 * Called on the RTSP engine's thread for every packet. Bytes are counted first, the recording
	 * sees the packet before the player does, and a header packet is stored for recording before
	 * it opens the player stream.
	 */
	@Override
	public void onDataCallBack(int iRtspHandler, int iDataType, byte[] buffer, int iLen, int iTag, int iFrameRate, int iResolution) {

		mStreamDataBlock = mStreamDataBlock + iLen;
		mFlowLength += iLen;
		processRecordData(iDataType, buffer, iLen);
		processRealPlayData(iDataType, buffer, iLen);
	}

	/**
	 * A header packet opens the player stream with a 2 MiB buffer and starts play() on the main
	 * surface; success marks the view as playing. A data packet is pushed with inputData and
	 * retried with 50 ms sleeps until it is accepted, the retry count runs out or the port becomes
	 * -1.
	 */
	private void processRealPlayData(int dataType, byte[] dataBuffer,
			int dataLength) {
		boolean ret = false;
		switch (dataType) {
		case 1:
			ret = mPlayerHandle.openStream(mPlayerPort, dataBuffer, dataLength,
					2097152); // 2048*1024
			if (!ret) {
				CLog.d(TAG, "processRealPlayData openStream fail");
				createErrorCodeDes("P" + mPlayerHandle.getLastError(mPlayerPort));
				sendMessage(Constant.PLAYER_START_FAILED);
				break;
			}

			ret = mPlayerHandle.play(mPlayerPort, mMainSurfaceHolder);
			if (!ret) {
				CLog.d(TAG, "processRealPlayData play fail");
				createErrorCodeDes("P" + mPlayerHandle.getLastError(mPlayerPort));
				sendMessage(Constant.PLAYER_START_FAILED);
				break;
			}else{
				mIsOnPlay = true;
				CLog.e(TAG, "processRealPlayData Play success!");
			}
			break;
		case 2:
			try {
				while (true) {
					// mPlayerPort becomes -1 in stopPlayer, so a packet that arrives during a stop
					// is dropped here.
					if (dataLength < 0 || mPlayerPort == -1) {
						CLog.e(TAG, "processRealPlayData dataLength < 0 || mPlayerPort == -1");
						return;
					}

					ret = mPlayerHandle.inputData(mPlayerPort, dataBuffer,
							dataLength);
					if (ret == true) {
						break;
					} else {
						mStreamInputTimes--;
						sleep(50);
					}
					if (mStreamInputTimes <= 0) {
						break;
					}
				}
			} catch (Exception ex) {
				CLog.e(TAG, "processRealPlayData proreplay error:"+ ex.getMessage());
			}
			// Each packet gets the full retry budget again, whether it was accepted or dropped.
			mStreamInputTimes = INPUT_STREAM_TIME;
			break;
		default:
			break;
		}
	}

	private void sleep(int mMilliseconds) {
		try {
			Thread.sleep(mMilliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read-once: a second call returns "" until another failure sets new text.
	 */
	public String getErrorCode() {
		String tempErrorString = mErrorCodeDes;
		mErrorCodeDes = "";
		return tempErrorString;
	}

	/**
	 * The prefix tells the source of the code: N for the VMS SDK, P for the player and R for the
	 * RTSP client. SDK code 5 gives text like ",<description>(N5)".
	 */
	private void createErrorCodeDes(String msgCode) {
		mErrorCodeDes = String.format(",%s(%s)",
				mContext.getString(R.string.live_tip_error_description),
				msgCode);
	}

	public long getStreamDataBlockNum() {
		return mStreamDataBlock;
	}

	public long getFlowLength() {
		return mFlowLength;
	}

	public void clearFlowLength() {
		mFlowLength = 0;
	}

	public void cleanStreamDataBlockNum() {
		mStreamDataBlock = 0;
	}
	/**
	 * Created with the object, so it is bound to the Looper of the constructing thread; decode
	 * callbacks from the player thread are posted here and handled on that thread.
	 */
	private MyHandler mDecodeHandler = new MyHandler();

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UN_SUPPORT:
				Log.e("RtspEngine", "UN_SUPPORT:");
				mPlayerHandle.setDecodeCB(mPlayerPort, null);
				mIsDecodeCallBack = true;
				finishCurrentWindow();
				break;
			case LARGE_RESOLUTION:
				Log.e("RtspEngine", "LARGE_RESOLUTION:");
				// Handled once per session: mIsDecodeCallBack is cleared by stopLive. The window
				// is closed (message OUT_OF_MERRORY) only while more than one large-resolution stream is
				// counted. The count is static, so it is shared by every view.
				if(!mIsDecodeCallBack) {
					mBigResolutionNum++;
					mPlayerHandle.setDisplayBuf(mPlayerPort, 1);
					mPlayerHandle.setDecodeCB(mPlayerPort, null);
					if (mBigResolutionNum > 1) {
						finishCurrentWindow();
						mBigResolutionNum--;
					}
					mIsDecodeCallBack = true;
				}
				break;
			// Ordinary resolutions only need one check, so the decode callback is removed after
			// the first decoded frame.
			case CANCEL_DECODE:
				mPlayerHandle.setDecodeCB(mPlayerPort, null);
				mIsDecodeCallBack = true;
				break;
			default:
				break;
			}
		}
	}

	private void sendDecodeMessage(int msgCode) {
		if (mDecodeHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgCode;
			mDecodeHandler.sendMessage(msg);
		}
	}

	public void setCaptureOrVideoIndex(int index) {
		operateFrameIndex = index;
	}

	public void finishCurrentWindow() {
		sendMessage(Constant.OUT_OF_MERRORY);
	}
	
	@Override
	public void onDisplay(int paramInt1, byte[] paramArrayOfByte,
			int paramInt2, int paramInt3, int paramInt4, int paramInt5,
			int paramInt6, int paramInt7) {	
		CLog.d(TAG, "onDisplay port:" + paramInt1);
		// Message PLAYER_DRAW_FIRST_FRAME is sent only for the first displayed frame of each start; startLive resets
		// the flag.
		if(!isFirstDisplay) {
			sendMessage(Constant.PLAYER_DRAW_FIRST_FRAME);
			isFirstDisplay = true;
		}
	}
	
	@Override
	public void onDecode(int paramInt1, byte[] paramArrayOfByte, int paramInt2,
			int width, int height, int paramInt5, int paramInt6, int paramInt7) {
		CLog.d(TAG, "onDecode port:" + paramInt1);
		// Pixel count of the decoded frame, computed as long so it cannot overflow. For example,
		// 1920x1080 gives 2,073,600, which is above 921,600, so LARGE_RESOLUTION is posted;
		// 1280x720 is exactly 921,600, so CANCEL_DECODE is posted.
		long tempInt = (long)width * height;
		if (tempInt >= 6000000 && tempInt <= 921600) {
			// 通过Handler转到创建本对象的线程处理
			sendDecodeMessage(UN_SUPPORT);
		} else if (tempInt > 921600) {
			sendDecodeMessage(LARGE_RESOLUTION);
		}else {
			sendDecodeMessage(CANCEL_DECODE);
		}
	}

	/**
	 * Static, so the count of large-resolution streams is shared by every instance; the public
	 * setter lets callers correct or reset it.
	 */
	private static int mBigResolutionNum = 0;

	public static int getmBigResolutionNum() {
		return mBigResolutionNum;
	}

	public static void setmBigResolutionNum(int mBigResolutionNum) {
		SingleLiveControl.mBigResolutionNum = mBigResolutionNum;
	}

	/**
	 * Takes effect on the next startLive, where it picks the SDK stream type and whether URL2 is
	 * preferred.
	 */
	public void setStreamType(int streamtype){
		mStreamType = streamtype;
	}
	
	
	public int getStreamType(){
		return mStreamType;
	}
	
	/**
	 * True only when the last URL generation produced a non-blank URL2, which with local
	 * generation happens only in internet mode.
	 */
	public boolean isSurrportMAG(){
		if(mRealPlayUrl != null && mRealPlayUrl.getUrl2()!= null && !mRealPlayUrl.getUrl2().trim().equals("")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Example: preference 3 gives 0, and preferences 2, 1 or any other value give 1.
	 */
	private int getStreamType(int type){
		int streamType = 1;
			if (type == 3) {
				streamType = 0;
			} else if (type == 2) {
				streamType = 1;
			}
		return streamType;
	}

	/**
	 * Tied only to the SDK's platform flag; false when initialize has not obtained the SDK.
	 */
	public boolean isShowTalkBackBtn() {
		boolean retValue = false;
		if (null != mVMSNetSDK && mVMSNetSDK.isPlatformNew()) {
			retValue = true;
		} else {
			retValue = false;
		}
		return retValue;
	}
 }
