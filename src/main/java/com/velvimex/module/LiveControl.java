/*
 * Plays one camera's live stream into up to three surfaces. A background thread gets a play token,
 * the device login and an RTSP URL from the VMS SDK, or builds the URL itself on the newer
 * platform, and then starts a player port and an RTSP engine. Stream blocks arrive through
 * onDataCallBack: header blocks (type 1) open the player stream and are kept for recordings, and
 * data blocks (type 2) are fed to the player and, while recording, appended to an .mp4 file. Start
 * and stop run on separate threads that coordinate through the volatile mPlayerStatus and the
 * mIsProcessStop flag. PTZ commands, snapshots and recording need live playback, and results reach
 * the UI as MessageListener messages rather than return values.
 */
package com.velvimex.module;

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
import java.util.Locale;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * Serves as the RTSP client callback, which delivers stream blocks and engine messages, and as the
 * player's decode and display callback. Decode results are posted to MyHandler before any player
 * call is made on them.
 */
public class LiveControl implements RtspClientCallback, PlayerCallBack.PlayerDecodeCB, PlayerCallBack.PlayerDisplayCB {

	/** log标识 */
	private final String TAG = "LiveControl";

	/** 视频码流类型 */
	private int mStreamType = 2;

	/** RTSP流地址 */
	private String mRTSPUrl = "";

	/** 播放器句柄 */
	private Player mPlayerHandle = null;

	/** 播放器端口号 */
	private int mPlayerPort = -1;

	/** VMS_SDK句柄 */
	private VMSNetSDK mVMSNetSDK = null;

	/** RTSP SDK句柄 */
	private RtspClient mRtspHandle = null;

	/** RTSP模块索引 */
	private int mRtspEngineIndex = -1;

	/** 主播放窗口句柄 */
	private SurfaceHolder mMainSurfaceHolder = null;

	/** 辅显播放窗口句柄 */
	private SurfaceHolder mSubSurfaceHolder = null;

	/** 第三显播放窗口句柄 */
	private SurfaceHolder mThirdSurfaceHolder = null;

	/** 播放器状态,注意：只有在确定线程同步处理方式的情况下才修改播放器状态，否则容易造成错误 */
	private volatile int mPlayerStatus = -1;

	/** 视频拉流线程 */
	private Thread mLiveStartThread = null;

	/** 视频关流线程 */
	private Thread mLiveStopThread = null;

	/** 送流重复次数值 */
	private static final int INPUT_STREAM_TIME = 10;

	/** 送流重复次数 */
	private int mStreamInputTimes = INPUT_STREAM_TIME;

	/** 保存抓拍文件对象 */
	private File mPicFile = null;

	/** 抓拍缩略图文件对象 */
	private File mPicThumbnailFile = null;

	/** 保存录像对象 */
	private File mRecordFile = null;

	/** 录像缩略图 */
	private File mRecordThumbnailFile = null;

	/** 云台服务器地址 */
	private String mPTZServerAddress = "";

	/** 云台服务器端口 */
	private int mPTZPort = 0;

	/** 登录SessionID */
	private String mSessionID = "";

	/** 当前播放摄像头ID */
	private String mCameraID = "";

	/** 当前播放摄像头名称 */
	private String mCameraName = "";

	/** 录像标志 */
	private boolean mRecordMark = false;

	/** 抓拍标志 */
	private boolean mCaptureMark = false;

	/** 流头数据 */
	private ByteBuffer mStreamHeadDataBuffer = null;

	/** 流数据写文件对象 */
	private FileOutputStream mRecordFileOutputStream = null;

	/** 消息监听对象 */
	private MessageListener mMessageObserver = null;

	/** 窗口索引 */
	private int mPlayViewIndex = -1;

	/** yuv数据缓存 */
	private byte[] mPicBuffer = null;

	/** 标记流是否在播放 */
	private boolean mIsOnPlay = false;

	/** 媒体播放器app context */
	private Context mContext = null;

	/** 接收的流数据总量 */
	private long mStreamDataBlock = 0;

	/**
	 * Reported by isPlayerPause and cleared by resumePlayer, but only after both the player and
	 * the RTSP engine have resumed.
	 */
	private boolean mPausePlayer = false;

	/** 摄像机设备id，获取设备登陆用户名，密码使用 */
	private String mCameraDeviceID = "";

	/** 设备用户名密码信息 */
	protected DeviceInfo mDeviceInfo = null;

	/** 视频流处理线程是否终止 */
	private boolean mIsProcessStop = false;

	/** 错误代码和错误描述 */
	private String mErrorCodeDes = "";

	/** 大分辨率画面不支持解码处理 */
	private static final int LARGE_RESOLUTION = 100;

	/** 非大分辨率画面不支持解码处理 */
	private static final int UN_SUPPORT = 101;

	/** handler */
	private Handler mMessageHandler = null;

	/** 大分辨率个数 */
	private int mBigResolutionNum = 0;

	/** 是否正在判断码流分辨率 */
	private boolean mIsDecodeCallBack = false;

	/** 截图录像消息使用的窗口索引 */
	private int operateFrameIndex = 0;

	/**
	 * Name of the subfolder, inside each date folder, that holds the scaled thumbnails written for
	 * both snapshots and recordings.
	 */
	private static final String THUMBNAILDIR = "thumbnails";

	/**
	 * Handler code posted by onDecode for frames of 921,600 pixels or fewer. It removes the decode
	 * callback and rebinds the secondary windows.
	 */
	private static final int CANCEL_DECODE = 102;

	/**
	 * Reset by startLive, so PLAYER_DRAW_FIRST_FRAME is sent once for each start, on the first
	 * onDisplay callback.
	 */
	private boolean isFirstDisplay = false;
	/**
	 * Public flag that startLive clears at the start of every call.
	 */
	public boolean isPause = false;

	/** 视频流数据总长度 */
	private long mFlowDataLength = 0L;

	/**
	 * Reused across starts. url1 and url2 are filled either by the SDK or by generateLiveUrl, and
	 * getIsSupportMAG reads url2.
	 */
	private RealPlayURL mRealPlayUrl = null;

	/**
	 * Fetched only when the server reports token verification. generateLiveUrl puts it into
	 * LiveInfo, so on the newer platform it must be set before that call runs.
	 */
	private String mToken = null;

	/**
	 * Camera whose stream is requested. generateLiveUrl reads its ID, network ID and cascade flag.
	 */
	private CameraInfo mCameraInfo = null;

	/**
	 * Application object taken from the Activity in the constructor. It supplies the server info
	 * and the user's stream type.
	 */
	private GlobalApplication mGlobalApplication;

	/**
	 * Server info, which decides between token verification, the old and new platforms, and the
	 * internet or LAN URL generation.
	 */
	private ServInfo mServInfo;

	/**
	 * 实况播放初始化函数
	 */
	public LiveControl(Activity context) {
		// Kept for resources, strings and the capture sound. The Activity's application must be a
		// GlobalApplication, or the cast throws.
		mContext = context;
		mGlobalApplication = (GlobalApplication) context.getApplication();
		if (mGlobalApplication != null) {
			mServInfo =  mGlobalApplication.getServiceInfo().getServiceInfo();
			UserInformation user = mGlobalApplication.getUserInformation();
			if (user != null) {
				// Overrides the default stream type of 2 with the user's saved choice.
				// getStreamType(int) later maps it to the value sent with the request.
				mStreamType = user.getStreamType();
			}
		}
		// The no-argument Handler binds to the looper of the thread that builds this object, so
		// decode messages are handled there.
		mMessageHandler = new MyHandler();
	}

	/**
	 * 播放初始化函数
	 * 
	 * @param mainView
	 *            main surface
	 * @param subView
	 *            sub surface
	 * @param viewIndex
	 *            window index, value from 0 to 7
	 * @return 初始化是否成功
	 */
	public boolean initialize(SurfaceView mainView, SurfaceView subView,
			int viewIndex) {
		// Only indexes 0 to 7 pass; for example, 8 or -1 returns false before any SDK handle is
		// fetched.
		if ((viewIndex < 0) || (viewIndex >= 8)) {
			CLog.e(TAG, "initialize:RealPlay viewIndex error: " + viewIndex);
			return false;
		}

		// Stored window index, which sendMessage(int) and onMessageCallBack attach to every
		// message so the listener knows which window it concerns.
		mPlayViewIndex = viewIndex;

		// 播放器初始化
		mPlayerHandle = Player.getInstance();
		if (null == mPlayerHandle) {
			CLog.e(TAG, "initialize:RealPlay mPlayerHandle is null!");
			return false;
		}

		// 获取NetSDK句柄
		mVMSNetSDK = VMSNetSDK.getInstance();
		if (null == mVMSNetSDK) {
			CLog.e(TAG, "initialize:RealPlay mNetSDKHandle is null!");
			return false;
		}

		// 初始化RTSP引擎
		mRtspHandle = RtspClient.getInstance();
		if (null == mRtspHandle) {
			CLog.e(TAG, "initialize:RealPlay mRtspHandle is null!");
			return false;
		}

		// 标识播放器状态
		mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;

		return true;
	}

	/**
	 * 释放函数
	 */
	public void release() {
		// Status PLAYER_INITIALIZE_FINISH, -1 or PLAYER_STOP_FINISH means nothing is running, so there is nothing to stop.
		if (mPlayerStatus == Constant.PLAYER_INITIALIZE_FINISH || mPlayerStatus == -1 || mPlayerStatus == Constant.PLAYER_STOP_FINISH) {
			// The preceding states have no player or engine to tear down, so stopLive is not
			// called.
			return;
		}
		// stopLive does its teardown on a new thread. Joining that thread makes release block
		// until the RTSP engine and the player port are freed.
		stopLive();
		if (null != mLiveStopThread) {
			try {
				mLiveStopThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 拉流函数
	 * 
	 * @param cameraInfo
	 *            an object which includes camera url and camera name
	 * @return 是否操作成功
	 */
	public boolean startLive(final String serverAddress,
			final String serverSessionId, final CameraInfo cameraInfo,
			final long currentMemory) {
		isPause = false;
		if (mPlayerHandle == null) {
			// 播放器初始化
			mPlayerHandle = Player.getInstance();
		}
		// currentMemory is a figure supplied by the caller, not one measured here.
		CLog.e(TAG, "startLive mCurrentMemory is " + currentMemory);
		// Below 50 MiB (52,428,800 bytes) of the caller-reported memory, only message NO_ENOUGH_MEMORY is sent
		// and false is returned, with no thread started.
		if (currentMemory < 50 * 1024 * 1024) {
			sendMessage(Constant.NO_ENOUGH_MEMORY);
		} else {
			// 检测sdk
			if ((null == cameraInfo) || (null == mVMSNetSDK)) {
				CLog.e(TAG,
						"startLive() RealPlay cameraInfo or mNetSDKHandle is null!");
				return false;
			}

			// These camera fields are copied before the thread starts. checkPTZParams and the PTZ
			// calls later depend on mSessionID and mCameraID being non-empty.
			mSessionID = serverSessionId;

			mCameraID = cameraInfo.getmCameraId();
			mCameraName = cameraInfo.getmCameraName();
			mCameraDeviceID = cameraInfo.getDeviceId();
			mPTZServerAddress = cameraInfo.getPTZServer();
			mPTZPort = cameraInfo.getPTZPort();
			mCameraInfo = cameraInfo;

			// Restores the input retry budget, and clears the stop flag so processRecordData
			// accepts data again for the new stream.
			mStreamInputTimes = INPUT_STREAM_TIME;
			mIsProcessStop = false;

			isFirstDisplay = false;
			// 启动线程执行拉流操作
			mLiveStartThread = new Thread(null, new Runnable() {
				@Override
				public void run() {
					// The whole request sequence (token, device info, URL, player and engine) runs
					// off the caller's thread, because each SDK call may block. Failures are
					// reported only through messages.
					if (mRealPlayUrl == null) {
						mRealPlayUrl = new RealPlayURL();
					}

					CLog.d(TAG, "startLive(), mStreamType:" + mStreamType);

					// With the default type 2 the request uses 1, type 3 requests 0, and any other
					// value also requests 1.
					int requestStreamType = getStreamType(mStreamType);

					if (mServInfo != null && mServInfo.isTokenVerify()) {
						mToken = mVMSNetSDK.getPlayToken(mSessionID);
						// An empty or null token stops the start. Error 0xA2 and error 0xAA each
						// map to their own message, and any other code is kept as "N" plus the
						// code for getErrorCode.
						if (mToken == null || mToken.equalsIgnoreCase("")) {
							CLog.e(TAG,
									"startLive() getPlayToken failed! and ErrorCode: "
											+ mVMSNetSDK.getLastErrorCode());
							mIsOnPlay = false;
							mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;
							if (mVMSNetSDK.getLastErrorCode() == 0xA2) {
								sendMessage(Constant.SESSION_ID_ERROR);
							} else if (mVMSNetSDK.getLastErrorCode() == 0xAA) {
								sendMessage(Constant.UnAbleStreamDevice);
							} else {
								createErrorCodeDes("N"
										+ mVMSNetSDK.getLastErrorCode());
								sendMessage(Constant.PLAYER_START_FAILED);
							}
							return;
						}
					}

					// GetDeviceInfo
					mDeviceInfo = new DeviceInfo();
					// A camera without a device ID gets fixed login values. Otherwise the SDK
					// fills mDeviceInfo, and startRtspEngine later uses its name and password.
					if ((null == mCameraDeviceID)
							|| (mCameraDeviceID.equals(""))) {
						mDeviceInfo.setLoginName("admin");
						mDeviceInfo.setLoginPsw("12345");
					} else {
						boolean ret = mVMSNetSDK.getDeviceInfo(serverAddress,
								mSessionID, mCameraDeviceID, mDeviceInfo);
						if (ret == false) {
							CLog.e(TAG,
									"startLive() getDeviceInfo failed! and ErrorCode: "
											+ mVMSNetSDK.getLastErrorCode());
							mIsOnPlay = false;
							mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;
							if (mVMSNetSDK.getLastErrorCode() == 0xA2) {
								sendMessage(Constant.SESSION_ID_ERROR);
							} else {
								createErrorCodeDes("N"
										+ mVMSNetSDK.getLastErrorCode());
								sendMessage(Constant.PLAYER_START_FAILED);
							}
							return;
						}
					}

					// On the old platform the SDK returns the URLs. On the newer platform, or when
					// mServInfo is null, generateLiveUrl builds them locally.
					if (mServInfo != null && !mServInfo.isNewPlatform()) {
						// NetSDK 调用接口获取流url
						String sessionID = mSessionID;

						boolean ret = mVMSNetSDK.getRealPlayURL(serverAddress,
								sessionID, mCameraID, requestStreamType,
								mRealPlayUrl);
						if (ret == false) {
							CLog.e(TAG,
									"startLive() getRealPlayURL failed! and ErrorCode: "
											+ mVMSNetSDK.getLastErrorCode());
							mIsOnPlay = false;
							mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;
							if (mVMSNetSDK.getLastErrorCode() == 0xA2) {
								sendMessage(Constant.SESSION_ID_ERROR);
							} else if (mVMSNetSDK.getLastErrorCode() == 0xAA) {
								sendMessage(Constant.UnAbleStreamDevice);
							} else {
								createErrorCodeDes("N"
										+ mVMSNetSDK.getLastErrorCode());
								sendMessage(Constant.PLAYER_START_FAILED);
							}
							return;
						}
					} else {
						boolean bRet = generateLiveUrl(mRealPlayUrl,
								requestStreamType);
						if (!bRet) {
							mIsOnPlay = false;
							mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;
							sendMessage(Constant.PLAYER_START_FAILED);
							return;
						}
					}

					CLog.d(TAG, "url1:" + mRealPlayUrl.getUrl1());
					CLog.d(TAG, "url2:" + mRealPlayUrl.getUrl2());
					mRTSPUrl = mRealPlayUrl.getUrl1();
					// Stream type 1 switches to url2 when it is non-empty. url2 is filled with the
					// transcoded URL only in internet mode, so on a LAN type 1 falls back to url1.
					if (mStreamType == 1) {
						if (mRealPlayUrl.getUrl2() != null
								&& mRealPlayUrl.getUrl2().length() > 0) {
							mRTSPUrl = mRealPlayUrl.getUrl2();
						}
					}
					CLog.e(TAG, "mRTSPUrl" + mRTSPUrl);

					// Sent through the int overload, which passes mPlayViewIndex as the window
					// argument with empty content.
					sendMessage(Constant.UPDATE_STREAM_TYPE, mPlayViewIndex);
					// Start-thread state loop. While status is PLAYER_STOP_BEGINING it polls every 50 ms until
					// mIsProcessStop is set, then marks PLAYER_STOP_FINISH and gives up. Status PLAYER_STOP_FINISH becomes PLAYER_START_BEGINING before
					// the start proceeds. Status PLAYER_START_FINISH means a start already finished, so nothing is
					// started again. A successful pass sets status PLAYER_START_FINISH and mIsOnPlay.
					while (true) {
						if (mPlayerStatus == Constant.PLAYER_STOP_BEGINING) {
							try {
								if (mIsProcessStop) {
									mPlayerStatus = Constant.PLAYER_STOP_FINISH;
									break;
								} else {
									CLog.e(TAG,
											"startLive() PLAYER_STOP_BEGINING ");
									Thread.sleep(50);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						} else if (mPlayerStatus == Constant.PLAYER_STOP_FINISH) {
							mPlayerStatus = Constant.PLAYER_START_BEGINING;
						} else if (mPlayerStatus == Constant.PLAYER_START_FINISH) {
							break;
						}

						// 播放器初始化
						boolean ret = startPlayer();
						if (!ret) {
							mIsOnPlay = false;
							mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;
							// If startPlayer failed it has already freed the port, and this call
							// returns at checkPlayerHandle. After an RTSP failure it detaches the
							// windows and frees the port.
							stopPlayer();
							break;
						}

						// 创建RTSP并启动
						ret = startRtspEngine();
						if (!ret) {
							mIsOnPlay = false;
							mPlayerStatus = Constant.PLAYER_INITIALIZE_FINISH;
							stopPlayer();
							break;
						}
						mIsOnPlay = true;
						mPlayerStatus = Constant.PLAYER_START_FINISH;

						sendMessage(Constant.PLAYER_START_FINISH);
						CLog.e(TAG, "startLive() finish! ");
						break;
					}
				}

			}, "RealPlayStartThread");
			if (null != mLiveStartThread) {
				mLiveStartThread.start();
			}
			return true;
		}
		return false;
	}

	/**
	 * 调用rtspapi生成播放url
	 */
	private boolean generateLiveUrl(RealPlayURL realPlayUrl, int streamType) {
		// Needs the server info and camera set by startLive. It returns true even if the RTSP
		// client produces an empty URL.
		if (mServInfo == null || mCameraInfo == null || realPlayUrl == null) {
			return false;
		}

		CLog.d(TAG,
				"generateLiveUrl MagStreamSerAddr:"
						+ mServInfo.getMagServer().getMagStreamSerAddr());
		CLog.d(TAG,
				"generateLiveUrl MagStreamSerPort:"
						+ mServInfo.getMagServer().getMagStreamSerPort());
		CLog.d(TAG, "generateLiveUrl cameraId:" + mCameraInfo.getmCameraId());
		CLog.d(TAG, "generateLiveUrl streamType:" + streamType);
		CLog.d(TAG, "generateLiveUrl appNetId:" + mServInfo.getAppNetId());
		CLog.d(TAG,
				"generateLiveUrl deviceNetID:" + mCameraInfo.getDeviceNetID());
		CLog.d(TAG,
				"generateLiveUrl userAuthority:" + mServInfo.getUserAuthority());
		CLog.d(TAG,
				"generateLiveUrl cascadeFlag:" + mCameraInfo.getCascadeFlag());
		CLog.d(TAG, "generateLiveUrl internet:" + mServInfo.isInternet());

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

		// 级联相机，设置默认用户名密码
		if (mDeviceInfo != null && mCameraInfo.getCascadeFlag() == 1) {
			mDeviceInfo.setLoginName("admin");
			mDeviceInfo.setLoginPsw("12345");
		}

		// In internet mode two URLs are built from the same LiveInfo, differing only in the
		// transcode flag: url1 untranscoded and url2 transcoded. On a LAN url2 is set to empty,
		// which getIsSupportMAG reports as false.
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
		return true;
	}

	private boolean startPlayer() {
		// mPlayerPort -1 means no port is held. Any other value means a previous start set the
		// port up, so it is not configured again.
		if (null == mPlayerHandle) {
			return false;
		}
		if (-1 != mPlayerPort) {
			return true;
		}

		mPlayerPort = mPlayerHandle.getPort();
		if (-1 == mPlayerPort) {
			// 标记流播放失败
			sendMessage(Constant.PLAYER_START_FAILED);
			return false;
		}

		// Each later failure frees the port and resets it to -1, so no half-configured port is
		// left behind and the next start allocates a fresh one.
		boolean ret = mPlayerHandle.setStreamOpenMode(mPlayerPort, Constant.PLAYER_STREAM_REALTIME);
		if (!ret) {
			createErrorCodeDes("P" + mPlayerHandle.getLastError(mPlayerPort));

			// 标记流播放失败
			sendMessage(Constant.PLAYER_START_FAILED);

			CLog.e(TAG,
					" startPlayer setStreamOpenMode(), Error is "
							+ mPlayerHandle.getLastError(mPlayerPort));
			mPlayerHandle.freePort(mPlayerPort);
			mPlayerPort = -1;
			return false;
		}

		// Registering this object as the decode and display callback is what makes onDecode and
		// onDisplay fire for this port.
		ret = mPlayerHandle.setDecodeCB(mPlayerPort, this);
		if (!ret) {
			CLog.e(TAG, "startPlayer setDecodeCB fail");
			// 标记流播放失败
			sendMessage(Constant.PLAYER_START_FAILED);
			mPlayerHandle.freePort(mPlayerPort);
			mPlayerPort = -1;
			return false;
		}

		ret = mPlayerHandle.setDisplayCB(mPlayerPort, this);
		if (!ret) {
			CLog.e(TAG, "startPlayer setDisplayCB fail");
			// 标记流播放失败
			sendMessage(Constant.PLAYER_START_FAILED);
			mPlayerHandle.freePort(mPlayerPort);
			mPlayerPort = -1;
			return false;
		}

		return true;
	}

	/**
	 * 创建RTSP并启动
	 * 
	 * @return true/false
	 */
	private boolean startRtspEngine() {
		if (null == mRtspHandle) {
			return false;
		}

		// An engine index other than -1 means an engine already exists, so no second one is
		// created.
		if (-1 != mRtspEngineIndex) {
			return true;
		}

		Log.e("RtspEngine", "before create:" + mRtspEngineIndex);
		// Passing this registers onDataCallBack and onMessageCallBack for the engine. The 3 is
		// handed to the RTSP client as given.
		mRtspEngineIndex = mRtspHandle.createRtspClientEngine(this, 3);
		Log.e("RtspEngine", "create:" + mRtspEngineIndex);
		if (-1 == mRtspEngineIndex) {
			createErrorCodeDes("R" + mRtspHandle.getLastError());

			// 标记流播放失败
			sendMessage(Constant.PLAYER_START_FAILED);
			return false;
		}

		CLog.d(TAG, "startRtspEngine url:" + mRTSPUrl);
		CLog.d(TAG, "startRtspEngine login name:" + mDeviceInfo.getLoginName());
		CLog.d(TAG,
				"startRtspEngine device name:" + mDeviceInfo.getDeviceName());

		// Uses the URL chosen by the start thread and the login put into mDeviceInfo earlier on
		// the same thread. On failure the engine is released so the index returns to -1.
		boolean ret = mRtspHandle.startRtspProc(mRtspEngineIndex, mRTSPUrl,
				mDeviceInfo.getLoginName(), mDeviceInfo.getLoginPsw());

		CLog.e(TAG, "startRtspEngine start:" + mRtspEngineIndex + " login name:"
				+ mDeviceInfo.getLoginName());
		if (!ret) {
			createErrorCodeDes("R" + mRtspHandle.getLastError());

			// 标记流播放失败
			sendMessage(Constant.PLAYER_START_FAILED);

			mRtspHandle.releaseRtspClientEngineer(mRtspEngineIndex);
			mRtspEngineIndex = -1;
			return false;
		}

		return true;
	}

	/**
	 * 停止输入数据流
	 */
	public void stopInputData() {
		// Only raises the stop flag. processRecordData then ignores blocks, and the start thread's
		// polling loop can finish, without anything being torn down.
		mIsProcessStop = true;
	}

	/**
	 * 停止并关闭RTSP 模块和播放器
	 */
	public boolean stopLive() {
		// Returns false without starting a thread unless both a player port and an RTSP engine
		// exist. This happens, for example, when the start failed before startRtspEngine
		// succeeded.
		boolean ret = checkPlayerHandle();
		if (!ret) {
			return false;
		}

		if (!checkRtspHandle()) {
			return false;
		}

		// Raised on the caller's thread before the stop thread runs, so record writes stop at once
		// and a start thread polling in PLAYER_STOP_BEGINING can exit.
		mIsProcessStop = true;
		mLiveStopThread = new Thread(null, new Runnable() {
			@Override
			public void run() {
				// 等待播放器离开启动中状态
				while (true) {
					// Waits in 50 ms steps while a start is in progress, so the teardown never
					// frees a port or engine that startPlayer or startRtspEngine is still setting
					// up.
					if (mPlayerStatus == Constant.PLAYER_START_BEGINING) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}

				if (mPlayerStatus == Constant.PLAYER_START_FINISH) {
					mPlayerStatus = Constant.PLAYER_STOP_BEGINING;
				}
				// 停止并关闭RTSP引擎
				stopRtspEngine();
				CLog.d(TAG, "stopLive stopRtspEngine ");

				// 停止播放
				stopPlayer();
				CLog.d(TAG, "stopLive stopPlayer");

				// Status PLAYER_STOP_FINISH lets release() return early next time. It is also the value the start
				// loop converts to PLAYER_START_BEGINING when a new start begins.
				mPlayerStatus = Constant.PLAYER_STOP_FINISH;
				mIsOnPlay = false;
				cleanStreamDataBlockNum();
			}
		}, "RealPlayStopThread");
		if (null != mLiveStopThread) {
			mLiveStopThread.start();
		}

		// Cleared so the next stream's first decode callback is handled again by MyHandler.
		mIsDecodeCallBack = false;
		return true;
	}

	/**
	 * 停止并关闭播放器
	 */
	private boolean stopPlayer() {
		boolean ret = checkPlayerHandle();
		if (!ret) {
			return false;
		}

		// An active recording is closed first, so its thumbnail message is sent while mIsOnPlay is
		// still true.
		stopRecord();

		// Only windows that have a holder registered are detached, using window numbers 0, 1 and 2
		// for the main, secondary and third surfaces.
		if (mMainSurfaceHolder != null) {
			CLog.d(TAG, "stopPlayer() setVideoWindow 0");
			mPlayerHandle.setVideoWindow(mPlayerPort, 0, null);
		}
		if (mSubSurfaceHolder != null) {
			CLog.d(TAG, "stopPlayer() setVideoWindow 1");
			mPlayerHandle.setVideoWindow(mPlayerPort, 1, null);
		}
		if (mThirdSurfaceHolder != null) {
			CLog.d(TAG, "stopPlayer() setVideoWindow 2");
			mPlayerHandle.setVideoWindow(mPlayerPort, 2, null);
		}

		// stop, closeStream and freePort failures are only logged. The port is reset to -1 in
		// every case, which blocks further player calls through checkPlayerHandle.
		ret = mPlayerHandle.stop(mPlayerPort);
		if (!ret) {
			CLog.e(TAG,
					"stop port ErrorCode is "
							+ mPlayerHandle.getLastError(mPlayerPort));
		}

		ret = mPlayerHandle.closeStream(mPlayerPort);
		if (!ret) {
			CLog.e(TAG,
					"closeStream ErrorCode is "
							+ mPlayerHandle.getLastError(mPlayerPort));
		}

		CLog.e(TAG, "mPlaerPort is " + mPlayerPort);
		ret = mPlayerHandle.freePort(mPlayerPort);
		if (!ret) {
			CLog.e(TAG,
					"ErrorCode is " + mPlayerHandle.getLastError(mPlayerPort));
		}

		mPlayerPort = -1;

		return true;
	}

	/**
	 * 停止并关闭RTSP 模块
	 */
	private boolean stopRtspEngine() {
		boolean ret = checkRtspHandle();
		if (!ret) {
			return false;
		}

		Log.e("RtspEngine", "stop:" + mRtspEngineIndex);
		// The engine is stopped before it is released, and the index is reset so checkRtspHandle
		// and startRtspEngine treat the engine as gone.
		mRtspHandle.stopRtspProc(mRtspEngineIndex);
		Log.e("RtspEngine", "realseas:" + mRtspEngineIndex);
		mRtspHandle.releaseRtspClientEngineer(mRtspEngineIndex);
		mRtspEngineIndex = -1;

		return true;
	}

	/**
	 * 继续播放
	 */
	public void resumePlayer() {
		boolean ret = checkPlayerHandle();
		if (!ret) {
			CLog.e(TAG,
					"checkPlayerHandle() RealPlay mPlayerHandle is null or RealPlay mPlayerHandle error: -1");
			return;
		}

		// Calls pause with 0 on the port first, then resumes the RTSP engine. A failure at either
		// step returns early and leaves mPausePlayer unchanged.
		if (!mPlayerHandle.pause(mPlayerPort, 0)) {
			CLog.e(TAG, "resumePlayer failed!");
			return;
		}

		if (!checkRtspHandle()) {
			CLog.e(TAG, "checkRtspHandle() failed!");
			return;
		}

		boolean res = mRtspHandle.resume(mRtspEngineIndex);
		if (!res) {
			CLog.e(TAG, "resumePlayer Rtsp failed!");
			return;
		}

		mPausePlayer = false;
	}

	/**
	 * 检查播放器句柄
	 * 
	 * @return boolean
	 */
	private boolean checkPlayerHandle() {
		if ((null == mPlayerHandle) || (-1 == mPlayerPort)) {
			return false;
		}
		return true;
	}

	/**
	 * 检查RTSP句柄
	 * 
	 * @return boolean
	 */
	private boolean checkRtspHandle() {
		if (mRtspHandle == null || mRtspEngineIndex == -1) {
			CLog.e(TAG,
					"checkRtspHandle() mRtspHandle  is null or mRtspEngineIndex == -1");
			return false;
		}
		return true;
	}

	/**
	 * 检查流播放是否在线
	 * 
	 * @return boolean
	 */
	private boolean checkIsOnPlay() {
		return mIsOnPlay;
	}

	/**
	 * 开启音频数据流
	 * 
	 * @return boolean
	 */
	public boolean startAudio() {
		// Sound is opened only during live playback on a valid port with a finished start. A
		// player failure is reported as PLAYER_AUDIO_OPEN_ERROR.
		boolean ret = checkIsOnPlay();
		if (!ret) {
			return false;
		}

		if (!checkPlayerHandle()) {
			return false;
		}

		// 播放器状态不对，改为直接返回
		if (mPlayerStatus != Constant.PLAYER_START_FINISH) {
			CLog.e(TAG, "startAudio() RealPlay mPlayerStatus error.");
			return false;
		}

		if (!mPlayerHandle.playSound(mPlayerPort)) {
			sendMessage(Constant.PLAYER_AUDIO_OPEN_ERROR);
			CLog.e(TAG,
					"startAudio() mPlayerHandle.playSoundShare failed. And player port: "
							+ mPlayerPort + "Error code: "
							+ mPlayerHandle.getLastError(mPlayerPort));
			return false;
		}

		return true;
	}

	/**
	 * 关闭音频数据流
	 */
	public boolean stopAudio() {
		// When nothing is playing there is no sound to stop, so this counts as success.
		boolean ret = checkIsOnPlay();
		if (!ret) {
			return true;
		}

		if (!checkPlayerHandle()) {
			return false;
		}

		mPlayerHandle.stopSound();
		return true;
	}

	private String getSessionId(String oriSession) {
		// Returns null without the SDK. On the new platform it returns the RTSP engine's own
		// session for this stream, otherwise the login session passed in.
		String ret = oriSession;
		if (mVMSNetSDK == null) {
			ret = null;
		} else if (mVMSNetSDK.isPlatformNew()) {
			ret = mRtspHandle.getRtspSession(mRtspEngineIndex);
		}
		return ret;
	}

	/**
	 * 控制云台
	 * 
	 * @param ptzCommand
	 *            云台控制命令
	 * @param speed
	 *            速度大小，最大为7
	 */
	public boolean ptzControl(Gesture ptzCommand, int speed) {
		// Each gesture sends its own command number with the clamped speed and 600 as the last
		// argument. GESTURE_STOP sends a stop command instead. Gestures not listed send nothing,
		// yet true is still returned.
		boolean ret = checkPTZParams();
		if (!ret) {
			return false;
		}
		int tempSpeed = correctPTZSpeed(speed);

		switch (ptzCommand) {
		case GESTURE_UP: {
			mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID, 1,
					tempSpeed, 600);
			CLog.e(TAG, "GESTURE_UP!PTZServer: " + mPTZServerAddress + "port: "
					+ mPTZPort);
			break;
		}
		case GESTURE_DOWN: {
			mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID, 2,
					tempSpeed, 600);
			break;
		}
		case GESTURE_LEFT: {
			mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID, 3,
					tempSpeed, 600);
			break;
		}
		case GESTURE_RIGHT: {
			mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID,
					4, tempSpeed, 600);
			break;
		}
		case GESTURE_UPLEFT: {
			mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID,
					11, tempSpeed, 600);
			break;
		}
		case GESTURE_DOWNLEFT: {
			mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID,
					13, tempSpeed, 600);
			break;
		}
		case GESTURE_UPRIGHT: {
			mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID,
					12, tempSpeed, 600);
			break;
		}
		case GESTURE_DOWNRIGHT: {
			mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID,
					14, tempSpeed, 600);
			break;
		}
		case GESTURE_ZOOMIN: {
			mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID, 7,
					tempSpeed, 600);
			break;
		}
		case GESTURE_ZOOMOUT: {
			mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID, 8,
					tempSpeed, 600);
			break;
		}
		case GESTURE_STOP: {
			mVMSNetSDK.sendStopPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID);
			break;
		}
		}
		return true;
	}

	/**
	 * 罗盘控制云台
	 */
	public boolean ptzControl(String functionName, boolean IsAdd) {
		// Focus, target distance and capture each pick one of two command numbers by IsAdd, and
		// Stop sends a stop command. The speed is fixed at 1 and the last argument at 0. A name
		// that matches none is sent with command -1.
		boolean ret = checkPTZParams();
		if (!ret) {
			return false;
		}
		int tempSpeed = correctPTZSpeed(1);
		int param2 = 0;
		int PTZCmd = -1;
		if (functionName.equals(PTZFunction.Focuse.toString())) {
			if (IsAdd) {
				PTZCmd = 10;
			} else {
				PTZCmd = 9;
			}
		} else if (functionName.equals(PTZFunction.ChangeTargetDistance
				.toString())) {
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
		} else if (functionName.equals(PTZFunction.Stop.toString())) {
			PTZCmd = 15;
		}
		if (!functionName.equals(PTZFunction.Stop.toString())) {
			mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID, PTZCmd, tempSpeed,
					param2);
		} else {
			mVMSNetSDK.sendStopPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID);
		}
		CLog.e(TAG, functionName + "------" + "----PTZServer: "
				+ mPTZServerAddress + "---port: " + mPTZPort + "---sessionID:"
				+ mSessionID + "---PTZCmd:" + PTZCmd + "--param1:" + tempSpeed
				+ "---param2:" + param2);
		return true;
	}

	/**
	 * 罗盘控制云台（自动）
	 */
	public boolean ptzControl_Auto(boolean IsStop) {
		// IsStop sends a stop command. Otherwise command 16 is sent with speed 1 and 600 as the
		// last argument.
		boolean ret = checkPTZParams();
		if (!ret) {
			return false;
		}
		int tempSpeed = correctPTZSpeed(1);
		int param2 = 600;
		if (IsStop) {
			mVMSNetSDK.sendStopPTZCmd(mPTZServerAddress, mPTZPort,
					getSessionId(mSessionID), mCameraID);
		} else {
			mVMSNetSDK
					.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
							getSessionId(mSessionID), mCameraID,
							16, tempSpeed, param2);
		}
		return true;

	}

	/**
	 * 控制云台
	 * 
	 * @param pointIndex
	 *            预置点索引
	 * @param IsCall
	 *            true 调用预置点 false 设置预置点
	 */
	public boolean ptzControl_PresetPoint(String pointIndex, boolean IsCall) {
		boolean ret = checkPTZParams();
		if (!ret) {
			return false;
		}
		// A non-numeric index throws NumberFormatException. The preset number goes in the slot the
		// other commands use for speed, and command 18 calls a preset while 17 sets one.
		int pointNum = Integer.parseInt(pointIndex);
		int param2 = 0;
		int PTZCmd = 18;
		if (IsCall == false) {
			// set
			PTZCmd = 17;
		}

		// call or set preset
		ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
				getSessionId(mSessionID), mCameraID, PTZCmd, pointNum, param2);
		return true;
	}

	/**
	 * 控制3D定位
	 * 
	 * @param userID
	 *            进行云台控制的账号
	 * @param downX
	 *            按下点的X轴坐标
	 * @param downY
	 *            按下点的Y轴坐标
	 * @param upX
	 *            抬起点的X轴坐标
	 * @param upY
	 *            抬起点的Y轴坐标
	 */
	public boolean ptzControl_Zoom3D(String userID, int downX, int downY,
			int upX, int upY) {
		boolean ret = checkPTZParams();
		if (!ret) {
			return false;
		}

		int param1 = downX;
		int param2 = downY;
		int param3 = upX;
		int param4 = upY;
		int PTZCmd = 99;

		// 发送3D定位命令
		ret = mVMSNetSDK.sendStartPTZCmd(mPTZServerAddress, mPTZPort,
				getSessionId(mSessionID), userID, mCameraID, PTZCmd, param1,
				param2, param3, param4);
		Log.e("send3D", "result:" + ret + "-----downX:" + param1 + "----downY:"
				+ param2 + "---- upx:" + param3 + "----  upY" + param4
				+ "---- CameraID:" + mCameraID + "----userid:" + userID);
		return true;
	}

	/**
	 * 检查云台控制参数是否正确
	 */
	private boolean checkPTZParams() {
		// 判断sdk是否被初始化
		if (mVMSNetSDK == null) {
			Log.i(TAG, "checkPTZParams() mNetSDKHandle is null.");
			return false;
		}

		// 判断用户id和摄像头id
		if (mSessionID.equals("") || mCameraID.equals("")) {
			Log.i(TAG, "checkPTZParams() RealPlay mSessionID or mCameraID error.");
			return false;
		}

		// 播放器状态不对，改为直接返回
		if (mPlayerStatus != Constant.PLAYER_START_FINISH) {
			Log.i(TAG, "checkPTZParams() mPlayerStatus error.");
			return false;
		}

		return true;
	}

	/**
	 * 纠正云台速度
	 * 
	 * @param speed
	 *            需要纠正的云台速度
	 */
	private int correctPTZSpeed(int speed) {
		// 速度纠正
		int tempSpeed = speed;
		// Worked values: -2 becomes 1, 9 becomes 7, and 0 and 1 to 7 pass through unchanged.
		if (tempSpeed < 0) {
			tempSpeed = 1;
		}
		if (tempSpeed > 7) {
			tempSpeed = 7;
		}

		return tempSpeed;
	}

	/**
	 * 解析云台url
	 * 
	 * @param ptzUrl
	 *            RealPlayURL url
	 */
	@SuppressWarnings("unused")
	private void parsePTZUrl(String ptzUrl) {
		try {
			if (ptzUrl == null || ptzUrl.equals("")) {
				return;
			}

			// The upper-cased copy is used to find the keys, and parseString cuts the value from
			// the original string, so the value keeps its case.
			String tempPTZString = ptzUrl.toUpperCase(Locale.ENGLISH);

			String splitFlag = "ACSIP";
			int ipIndex = tempPTZString.indexOf(splitFlag);
			mPTZServerAddress = parseString(ptzUrl, tempPTZString, ipIndex);

			splitFlag = "ACSPORT";
			int portIndex = tempPTZString.indexOf(splitFlag);
			String port = parseString(ptzUrl, tempPTZString, portIndex);

			// A missing key makes parseString return "", which gives port 0. A non-numeric value
			// throws, and the catch below swallows it, leaving mPTZPort unchanged.
			port = port.trim();
			if (null != port && !port.equals("")) {
				mPTZPort = Integer.parseInt(port);
			} else {
				mPTZPort = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans from the key's position: the first '=' marks the start of the value and the first '&'
	 * marks its end. For "ACSPORT=99&X=1" it returns "99". If no '&' follows, or the key is absent
	 * (index below zero), it returns "".
	 */
	private String parseString(String srcUrl, String url, int splitStartIndex) {
		boolean beginFlag = false;
		boolean endFlag = false;
		int beginIndex = 0;
		int endIndex = 0;
		String getString = "";

		if (splitStartIndex < 0 || srcUrl == null || url == null) {
			return "";
		}

		for (int i = splitStartIndex; i < url.length(); i++) {
			if (url.charAt(i) == '=' && beginFlag == false) {
				beginFlag = true;
				beginIndex = i + 1;
			}
			if (url.charAt(i) == '&' && endFlag == false) {
				endFlag = true;
				endIndex = i - 1;
			}
			if (beginIndex != 0 && beginIndex <= endIndex) {
				getString = srcUrl.substring(beginIndex, endIndex + 1);
				break;
			}
		}

		return getString;
	}

	/**
	 * 拍照
	 * 
	 * @return boolean
	 */
	public boolean capture() {
		// Guards against overlapping captures: a second call while one is running returns true at
		// once without taking a picture. Every exit path below clears the mark.
		if (mCaptureMark) {
			return true;
		}

		mCaptureMark = true;
		boolean ret = checkIsOnPlay();
		if (!ret) {
			mCaptureMark = false;
			return false;
		}

		ret = checkSDCardUsable();
		if (!ret) {
			mCaptureMark = false;
			return false;
		}

		try {
			// 取jpeg格式数据
			int picSize = getPicSizeOnJPEG();
			if (-1 == picSize) {
				createErrorCodeDes("P" + mPlayerHandle.getLastError(mPlayerPort));
				sendMessage(Constant.PLAYER_CAPTURE_ERROR);
				mCaptureMark = false;
				return false;
			}

			// get图片保存目录
			File file = FilePathUtil.getPictureDirPath();
			if (file == null) {
				mCaptureMark = false;
				return false;
			}

			// 创建jpeg文件
			ret = createPicFile(file.getAbsolutePath());
			if (!ret) {
				removePicFiles();

				sendMessage(Constant.PLAYER_CAPTURE_ERROR);
				mCaptureMark = false;
				return false;
			}

			// 把数据写入JPEG文件
			ret = writePicToFile(mPicBuffer, picSize);
			if (!ret) {
				removePicFiles();

				sendMessage(Constant.PLAYER_CAPTURE_ERROR);
				mCaptureMark = false;
				return false;
			}

			// 用文件目录变量传递截图完成信息
			sendMessage(Constant.CREATE_THUMBILPIC_SUCCESS_CAPTURE, mPicThumbnailFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(Constant.PLAYER_CAPTURE_ERROR);
			// Dropping the shared buffer after an exception or OutOfMemoryError frees it.
			// getPicSizeOnJPEG allocates a new one next time.
			mPicBuffer = null;
			mCaptureMark = false;
			return false;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			sendMessage(Constant.PLAYER_CAPTURE_ERROR);
			mPicBuffer = null;
			mCaptureMark = false;
			return false;
		}

		// The shutter sound plays only after both files have been written.
		AudioPlayUtil.playAudioFile(mContext, R.raw.paizhao);
		mCaptureMark = false;
		return true;
	}

	/**
	 * 检测SD卡是否可用
	 * 
	 * @return boolean
	 */
	private boolean checkSDCardUsable() {
		boolean ret = SDCardUtil.isSDCardUsable();
		if (!ret) {
			sendMessage(Constant.PLAYER_SDCARD_UNUSABLE);
			return false;
		}

		// Requires at least 256 MiB (268,435,456 bytes) free. Sends PLAYER_SDCARD_UNUSABLE when the card is unusable
		// and PLAYER_SDCARD_NO_ENOUGH_CAPACITY when space is short.
		if (SDCardUtil.getSDCardRemainSize() < Constant.SDCARD_SMALLEST_CAPACITY) {
			sendMessage(Constant.PLAYER_SDCARD_NO_ENOUGH_CAPACITY);
			return false;
		}

		return true;
	}

	/**
	 * 获取jpeg文件数据
	 * 
	 * @return jpeg数据长度，失败返回-1
	 */
	private int getPicSizeOnJPEG() {
		boolean ret = checkPlayerHandle();
		if (!ret) {
			return -1;
		}

		Player.MPInteger width = new Player.MPInteger();
		Player.MPInteger height = new Player.MPInteger();
		mPlayerHandle.getPictureSize(mPlayerPort, width, height);
		// The buffer size assumes 3 bytes per pixel: 1280x720 gives 2,764,800 bytes. The buffer is
		// reused when it is already large enough, and a size of 0 means there is no picture, which
		// returns -1.
		int picSize = width.value * height.value * 3;
		if (picSize > 0) {
			if ((null == mPicBuffer) || ((mPicBuffer.length) < picSize)) {
				mPicBuffer = null;
				mPicBuffer = new byte[picSize];
			}

			Player.MPInteger jpgSize = new Player.MPInteger();
			// 通过播放库来获取JPEG数据
			mPlayerHandle.getJPEG(mPlayerPort, mPicBuffer, picSize, jpgSize);
			if (jpgSize.value <= 0) {
				mPicBuffer = null;
				return -1;
			}

			return jpgSize.value;
		}

		return -1;
	}

	/**
	 * 创建图片文件
	 * 
	 * @param path
	 *            图片文件保存路径
	 * @return boolean
	 */
	private boolean createPicFile(String path) {
		if ((path == null) || (path.equals(""))) {
			return false;
		}

		// 获取年月日
		Calendar calendar = Calendar.getInstance();
		if (null == calendar) {
			return false;
		}

		// 构造文件夹名称
		path = createFileDir(path, calendar);
		if ((path == null) || (path.equals(""))) {
			return false;
		}

		// 构造文件名字符串
		String fileNameString = getFileName(calendar);
		if ((fileNameString == null) || (fileNameString.equals(""))) {
			return false;
		}

		// 创建文件
		try {
			// The thumbnail goes under the date folder's thumbnails subfolder, with the same base
			// name and .jpg extension as the full picture.
			File tempFile = new File(path + File.separator + THUMBNAILDIR);
			if (tempFile != null) {
				if (!tempFile.exists()) {
					boolean s = tempFile.mkdirs();
					if (!s) {

						return false;
					}
				}
			}

			mPicThumbnailFile = new File(tempFile.getAbsolutePath()
					+ File.separator + fileNameString + ".jpg");
			if (mPicThumbnailFile != null) {
				if (!mPicThumbnailFile.exists()) {
					boolean s = mPicThumbnailFile.createNewFile();
					if (!s) {
						return false;
					}
				}
			}
			Log.e("onDraw", "picfile:" + path + File.separator + fileNameString
					+ ".jpg");
			mPicFile = new File(path + File.separator + fileNameString + ".jpg");
			// If the full-size file already exists, the method skips createNewFile and returns
			// true, and the write later overwrites that file.
			if (mPicFile != null && !mPicFile.exists()) {
				return mPicFile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mPicThumbnailFile = null;
			mPicFile = null;

			return false;
		}

		return true;
	}

	/**
	 * 通过年月日生成文件名称
	 * 
	 * @param calendar
	 *            保存当前年月日的对象
	 * @return String 文件名称
	 */
	private String getFileName(Calendar calendar) {
		// Builds a 17-digit timestamp (year, month, day, hour, minute, second, each zero-padded,
		// then 3-digit milliseconds) plus "_" and the camera name. Calendar.MONTH counts from 0,
		// hence the +1.
		String fileName = String.format("%04d%02d%02d%02d%02d%02d%03d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
				calendar.get(Calendar.MILLISECOND));
		fileName += "_" + mCameraName;
		return fileName;
	}

	/**
	 * 通过年月日生成文件夹路径
	 * 
	 * @param path
	 *            前缀路径
	 * @param Time
	 *            Calendar
	 * @return String 文件夹路径
	 */
	private String createFileDir(String path, Calendar Time) {
		if ((path == null) || (path.equals(""))) {
			return "";
		}

		int year = Time.get(Calendar.YEAR);
		int month = Time.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0. Month and day are padded to two digits, so the folder name
		// is an 8-digit year-month-day string.
		month++;
		int day = Time.get(Calendar.DATE);

		StringBuffer folderName = new StringBuffer();
		folderName.append(year).append(month > 9 ? month : "0" + month)
				.append((day > 9) ? day : "0" + day);
		Log.e("onDraw", "folderpath:" + path + File.separator + folderName);

		File tempFile;
		try {
			tempFile = new File(path + File.separator + folderName);
			if (null != tempFile) {
				if (!tempFile.exists()) {
					// mkdir creates only the last level, so the base directory from FilePathUtil
					// must already exist. Failure returns null and an exception returns "", and
					// callers reject both.
					boolean s = tempFile.mkdir();
					if (!s) {
						return null;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}

		return tempFile.getAbsolutePath();
	}

	/**
	 * 写入JPEG图片文件
	 * 
	 * @param picData
	 *            需要写入文件的数据
	 * @param length
	 *            数据的长度
	 * @return boolean
	 */
	private boolean writePicToFile(byte[] picData, int length) {
		if ((picData == null) || (length <= 0) || (mPicFile == null)
				|| (mPicThumbnailFile == null)) {
			return false;
		}

		// 写入jpg数据
		boolean ret = writeDataToFile(mPicFile, picData, length);
		if (!ret) {
			if (mPicFile.delete()) {
				mPicFile = null;
			}

			if (mPicThumbnailFile.delete()) {
				mPicThumbnailFile = null;
			}

			return false;
		}

		// 写入缩略图
		Bitmap bitmap = getPicWatermorkBitmap(picData, length, picData.length);
		if (bitmap == null) {
			return false;
		}

		try {
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(mPicThumbnailFile);
				// The thumbnail is written at JPEG quality 100. The bitmap is recycled in the
				// finally block whether the write succeeds or not.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();

				// 写入失败，删除截图的大图和小图
				if (mPicFile.delete()) {
					mPicFile = null;
				}
				if (mPicThumbnailFile.delete()) {
					mPicThumbnailFile = null;
				}
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				closeStream(fOut);

				// 写入失败，删除截图的大图和小图
				if (mPicFile.delete()) {
					mPicFile = null;
				}
				if (mPicThumbnailFile.delete()) {
					mPicThumbnailFile = null;
				}
				return false;
			}
		} finally {
			if ((bitmap != null) && (!bitmap.isRecycled())) {
				bitmap.recycle();
			}
		}

		return true;
	}

	/**
	 * 写数据到指定文件中，文件不存在时先创建
	 * 
	 * @param dstfile
	 *            文件
	 * @param picData
	 *            图片数据
	 * @param length
	 *            数据长度
	 * @return boolean
	 */
	private boolean writeDataToFile(File dstfile, byte[] picData, int length) {
		if ((picData == null) || (length <= 0) || (dstfile == null)) {
			return false;
		}

		// 保存文件对象
		FileOutputStream fOut = null;
		try {
			if (!dstfile.exists()) {
				if (!dstfile.createNewFile()) {
					return false;
				}
			}

			fOut = new FileOutputStream(dstfile);
			// Only the first length bytes are written, because the shared buffer may be larger
			// than the JPEG it holds. A 50 ms pause follows every successful write.
			fOut.write(picData, 0, length);
			fOut.flush();
			fOut.close();

			Thread.sleep(50);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			closeStream(fOut);
			return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 更新图片，并添加水印
	 * 
	 * @param bitmapByteArray
	 *            数据对象
	 * @param bitmapDataLength
	 *            数据大小
	 * @return Bitmap 图片对象
	 */
	private Bitmap getPicWatermorkBitmap(byte[] bitmapByteArray,
			int bitmapDataLength, int bitmapSize) {
		if ((bitmapByteArray == null) || (bitmapByteArray.length <= 0)) {
			return null;
		}

		int wbHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.live_watermark_height);
		int wbWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.live_watermark_width);

		BitmapFactory.Options tempOptions = new BitmapFactory.Options();
		// The decode is subsampled to roughly thumbnail scale: for a 6,220,800-byte buffer and a
		// 192x108 thumbnail, the ratio is 100, its square root 10, and 10 minus 0.5 truncates to
		// 9.
		tempOptions.inSampleSize = (int) Math.abs(Math.sqrt(bitmapSize
				/ (wbHeight * wbWidth * 3.0)) - 0.5);
		Bitmap bmp = BitmapFactory.decodeByteArray(bitmapByteArray, 0,
				bitmapDataLength, tempOptions);
		// The image is scaled to exactly the watermark dimensions, and the decoded full image is
		// recycled right away to release its memory.
		Bitmap scaleBmp = Bitmap.createScaledBitmap(bmp, wbWidth, wbHeight,
				true);
		if ((bmp != null) && (!bmp.isRecycled())) {
			bmp.recycle();
		}

		if (scaleBmp == null) {
			return null;
		}

		int width = wbWidth + 0;
		int height = wbHeight + 0;

		// The scaled image is drawn onto a white canvas of the same size in ARGB_4444, and that
		// copy is what the caller compresses.
		Bitmap newbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		if (newbmp == null) {
			if ((scaleBmp != null) && (!scaleBmp.isRecycled())) {
				scaleBmp.recycle();
			}

			return null;
		}

		Canvas cv = new Canvas(newbmp);
		cv.drawColor(0xffffffff);

		cv.drawBitmap(scaleBmp, 0, 0, null);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();

		return newbmp;
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 */
	private void removeFile(File file) {
		if ((file != null) && (file.exists())) {
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void closeStream(FileOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean getPlayerState() {
		return mIsOnPlay;
	}

	public boolean isPlayerPause() {
		return mPausePlayer;
	};

	/**
	 * Window types 0, 1 and 2 are the main, secondary and third surfaces. The player is updated
	 * only when a holder is attached where there was none, or removed where there was one.
	 * Swapping one holder for another only logs, yet the new holder is always stored.
	 */
	public void reSetPlayerView(SurfaceHolder surfaceHolder, int type) {
		CLog.d(TAG, "reSetPlayerView()");
		if (type < 0) {
			CLog.d(TAG, "reSetPlayerView() type < 0");
			return;
		}

		if (type == 0) {
			if (surfaceHolder == null && mMainSurfaceHolder != null) {
				// Calls are skipped when no port is held. The holder is still stored, and
				// processRealPlayData binds it when the next header arrives.
				if ((null != mPlayerHandle) && (-1 != mPlayerPort)) {
					mPlayerHandle.setVideoWindow(mPlayerPort, type,
							surfaceHolder);
					mPlayerHandle.setDisplayRegion(mPlayerPort, type, null,
							surfaceHolder, 1);
				}
			} else if (surfaceHolder != null && mMainSurfaceHolder == null) {
				if ((null != mPlayerHandle) && (-1 != mPlayerPort)) {
					mPlayerHandle.setVideoWindow(mPlayerPort, type,
							surfaceHolder);
					mPlayerHandle.setDisplayRegion(mPlayerPort, type, null,
							surfaceHolder, 1);
				}
			} else {
				CLog.d(TAG, "reSetPlayerView() type:" + type);
				CLog.d(TAG, "reSetPlayerView() mMainSurfaceHolder:"
						+ mMainSurfaceHolder);
				CLog.d(TAG, "reSetPlayerView() surfaceHolder:" + surfaceHolder);
			}
			mMainSurfaceHolder = surfaceHolder;
		} else if (type == 1) {
			if (surfaceHolder == null && mSubSurfaceHolder != null) {
				if ((null != mPlayerHandle) && (-1 != mPlayerPort)) {
					mPlayerHandle.setVideoWindow(mPlayerPort, type,
							surfaceHolder);
					mPlayerHandle.setDisplayRegion(mPlayerPort, type, null,
							surfaceHolder, 1);
				}
			} else if (surfaceHolder != null && mSubSurfaceHolder == null) {
				if ((null != mPlayerHandle) && (-1 != mPlayerPort)) {
					mPlayerHandle.setVideoWindow(mPlayerPort, type,
							surfaceHolder);
					mPlayerHandle.setDisplayRegion(mPlayerPort, type, null,
							surfaceHolder, 1);
				}
			} else {
				CLog.d(TAG, "reSetPlayerView() type:" + type);
				CLog.d(TAG, "reSetPlayerView() mSubSurfaceHolder:"
						+ mSubSurfaceHolder);
				CLog.d(TAG, "reSetPlayerView() surfaceHolder:" + surfaceHolder);
			}
			mSubSurfaceHolder = surfaceHolder;
		} else if (type == 2) {
			if (surfaceHolder == null && mThirdSurfaceHolder != null) {
				if ((null != mPlayerHandle) && (-1 != mPlayerPort)) {
					mPlayerHandle.setVideoWindow(mPlayerPort, type,
							surfaceHolder);
					mPlayerHandle.setDisplayRegion(mPlayerPort, type, null,
							surfaceHolder, 1);
				}
			} else if (surfaceHolder != null && mThirdSurfaceHolder == null) {
				if ((null != mPlayerHandle) && (-1 != mPlayerPort)) {
					mPlayerHandle.setVideoWindow(mPlayerPort, type,
							surfaceHolder);
					mPlayerHandle.setDisplayRegion(mPlayerPort, type, null,
							surfaceHolder, 1);
				}
			} else {
				CLog.d(TAG, "reSetPlayerView() type:" + type);
				CLog.d(TAG, "reSetPlayerView() mThirdSurfaceHolder:"
						+ mThirdSurfaceHolder);
				CLog.d(TAG, "reSetPlayerView() surfaceHolder:" + surfaceHolder);
			}
			mThirdSurfaceHolder = surfaceHolder;
		}
		CLog.d(TAG, "reSetPlayerView() success");
	}

	/**
	 * 设置窗口绑定的消息监听者类
	 * 
	 * @param messageObserver
	 *            消息监听者对象
	 */
	public void setMessageListener(MessageListener messageObserver) {
		mMessageObserver = messageObserver;
	}

	/**
	 * 获取MCRNetSDK监听消息
	 */
	@Override
	public void onMessageCallBack(int message, int errorNo, int sessionIndex,
			int param1, int param2) {
		// The RTSP session index and both parameters are dropped. The listener receives the
		// message and error number tagged with this control's window index.
		if (null != mMessageObserver) {
			mMessageObserver.onReceiveMessage(message, errorNo, mPlayViewIndex);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 *            消息结构体对象
	 */
	private void sendMessage(int message) {
		// Carries error number 0 and tags the message with the window index given to initialize.
		if (null != mMessageObserver) {
			mMessageObserver.onReceiveMessage(message, 0, mPlayViewIndex);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 *            消息结构体对象
	 */
	private void sendMessage(int message, String msgContent) {
		// Tags the message with operateFrameIndex, set by setCaptureOrVideoIndex, instead of the
		// playback window. Snapshot and recording completions use it.
		if (null != mMessageObserver) {
			mMessageObserver.onReceiveMessage(message, 0, operateFrameIndex,
					msgContent);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 *            消息结构体对象
	 */
	private void sendMessage(int message, int msgContent) {
		// The int argument is passed as the window slot of the listener call, with empty content.
		if (null != mMessageObserver) {
			mMessageObserver.onReceiveMessage(message, 0, msgContent, "");
		}
	}

	/**
	 * 开启录像
	 * 
	 * @return boolean
	 */
	public boolean startRecord() {
		boolean ret = checkIsOnPlay();
		if (!ret) {
			return false;
		}

		if (!checkSDCardUsable()) {
			return false;
		}

		File file = FilePathUtil.getVideoDirPath();
		if (file == null) {
			sendMessage(Constant.PLAYER_RECORD_ERROR);
			return false;
		}

		// Creates the .mp4 file and its thumbnail file in the same dated folder layout that
		// snapshots use.
		boolean recordFileFlag = createRecordFile(file.getAbsolutePath());
		if (!recordFileFlag) {
			sendMessage(Constant.PLAYER_RECORD_ERROR);
			return false;
		}

		try {
			// The thumbnail comes from the current frame and uses the same mPicBuffer as capture,
			// so an OutOfMemoryError drops that buffer.
			ret = writeRecordPicToFile();
			if (!ret) {
				sendMessage(Constant.PLAYER_RECORD_ERROR);
				removeRecordFiles();
				return false;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			mPicBuffer = null;

			sendMessage(Constant.PLAYER_RECORD_ERROR);
			removeRecordFiles();
			return false;
		}

		// A recording can start only after a header block has arrived and been saved, because the
		// header is written into the file before any data.
		ret = writeStreamHead(mRecordFile);
		if (!ret) {
			sendMessage(Constant.PLAYER_RECORD_ERROR);
			removeRecordFiles();
			return false;
		}

		// Set last, so data blocks begin appending only after the header is in the file.
		mRecordMark = true;

		return true;
	}

	/**
	 * 创建保存录像文件
	 * 
	 * @param path
	 *            保存录像路径
	 * @return boolean
	 */
	private boolean createRecordFile(String path) {
		if ((path == null) || (path.equals(""))) {
			return false;
		}

		// 目前只是获取了年月日，作为录像开始时间的命名
		Calendar calendar = Calendar.getInstance();
		if (null == calendar) {
			return false;
		}

		// 构造文件夹名称
		path = createFileDir(path, calendar);
		if ((path == null) || (path.equals(""))) {
			return false;
		}

		// 构造文件名字符串
		String fileNameString = getFileName(calendar);
		if ((fileNameString == null) || (fileNameString.equals(""))) {
			return false;
		}

		// 创建文件
		try {
			String s = path + File.separator + fileNameString + ".mp4";
			mRecordFile = new File(s);
			if (null != mRecordFile) {
				if (!mRecordFile.exists()) {
					boolean b = mRecordFile.createNewFile();
					if (!b) {
						CLog.e(TAG,
								"createRecordFile,mRecordFile.createNewFile failed");
						return false;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		File tempFile = new File(path + File.separator + THUMBNAILDIR);
		try {

			if (!tempFile.exists()) {
				boolean a = tempFile.mkdirs();
				if (!a) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		try {
			String s = tempFile.getAbsolutePath() + File.separator
					+ fileNameString + ".jpeg";
			mRecordThumbnailFile = new File(s);
			if (mRecordThumbnailFile != null) {
				if (!mRecordThumbnailFile.exists()) {
					boolean b = mRecordThumbnailFile.createNewFile();
					if (!b) {
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 写录像缩略图到文件
	 * 
	 * @return boolean
	 */
	private boolean writeRecordPicToFile() {
		boolean ret = checkPlayerHandle();
		if (!ret || mRecordThumbnailFile == null
				|| !mRecordThumbnailFile.exists()) {
			return false;
		}

		// 写入缩略图
		Player.MPInteger width = new Player.MPInteger();
		Player.MPInteger height = new Player.MPInteger();
		mPlayerHandle.getPictureSize(mPlayerPort, width, height);
		// Same sizing as capture: width times height times 3 bytes, with the shared buffer grown
		// only when it is too small.
		int picSize = width.value * height.value * 3;
		if (picSize <= 0) {
			return false;
		}

		if ((null == mPicBuffer) || ((mPicBuffer.length) < picSize)) {
			mPicBuffer = null;
			mPicBuffer = new byte[picSize];
		}

		Player.MPInteger jpegSize = new Player.MPInteger();
		// 通过播放库来获取JPEG数据
		mPlayerHandle.getJPEG(mPlayerPort, mPicBuffer, picSize, jpegSize);
		if (jpegSize.value <= 0) {
			return false;
		}

		Bitmap bitmap = getRecordWatermarkBitmap(mPicBuffer, jpegSize.value,
				picSize);
		if (bitmap == null) {
			return false;
		}

		try {
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(mRecordThumbnailFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				closeStream(fOut);
				return false;
			}
		} finally {
			if ((bitmap != null) && (!bitmap.isRecycled())) {
				bitmap.recycle();
			}
		}

		return true;
	}

	/**
	 * 更新图片，并添加水印
	 * 
	 * @param bitmapByteArray
	 *            数据对象
	 * @param bitmapDataLength
	 *            数据大小
	 * @return Bitmap 图片对象
	 */
	private Bitmap getRecordWatermarkBitmap(byte[] bitmapByteArray,
			int bitmapDataLength, int bitmapSize) {
		if ((bitmapByteArray == null) || (bitmapByteArray.length <= 0)) {
			return null;
		}

		int wbHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.live_watermark_height);
		int wbWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.live_watermark_width);

		BitmapFactory.Options tempOptions = new BitmapFactory.Options();
		// Same sampling rule as the snapshot thumbnail. Here a failed decode returns null before
		// scaling.
		tempOptions.inSampleSize = (int) Math.abs(Math.sqrt(bitmapSize
				/ (wbHeight * wbWidth * 3.0)) - 0.5);
		Bitmap bmp = BitmapFactory.decodeByteArray(bitmapByteArray, 0,
				bitmapDataLength, tempOptions);
		if (bmp == null) {
			return null;
		}

		Bitmap scaleBmp = Bitmap.createScaledBitmap(bmp, wbWidth, wbHeight,
				true);
		if ((bmp != null) && (!bmp.isRecycled())) {
			bmp.recycle();
		}

		if (scaleBmp == null) {
			return null;
		}

		Bitmap newbmp = null;
		try {
			int width = wbWidth + 0;
			int height = wbHeight + 0;

			// Unlike the snapshot path, ARGB_8888 is used, and the scaled image is always recycled
			// in the finally block.
			newbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if (newbmp == null) {
				if ((scaleBmp != null) && (!scaleBmp.isRecycled())) {
					scaleBmp.recycle();
				}

				return null;
			}

			Canvas cv = new Canvas(newbmp);
			cv.drawColor(0xffffffff);

			cv.drawBitmap(scaleBmp, 0, 0, null);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
		} finally {
			if ((scaleBmp != null) && (!scaleBmp.isRecycled())) {
				scaleBmp.recycle();
			}
		}

		return newbmp;
	}

	/**
	 * 将头部解码信息写入文件
	 * 
	 * @param file
	 *            保存数据是录像文件
	 * @return 是否写成功
	 */
	private boolean writeStreamHead(File file) {
		boolean ret = false;
		if ((file != null) && (null != mStreamHeadDataBuffer)) {
			// array() returns the whole backing array. processRecordData allocates it at exactly
			// the header length, so the entire header is written.
			byte[] tempByte = mStreamHeadDataBuffer.array();
			if (tempByte != null) {
				try {
					// Opens the stream only if none is open. Later data writes reuse the same
					// stream, so the header comes first in the file.
					if (null == mRecordFileOutputStream) {
						mRecordFileOutputStream = new FileOutputStream(file);
					}
					mRecordFileOutputStream.write(tempByte, 0, tempByte.length);

					ret = true;
				} catch (Exception e) {
					e.printStackTrace();
					if (mRecordFileOutputStream != null) {
						try {
							mRecordFileOutputStream.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}

					mRecordFileOutputStream = null;
				}
			}
		}

		return ret;
	}

	/**
	 * 删除图片
	 */
	private void removePicFiles() {
		removeFile(mPicThumbnailFile);
		removeFile(mPicFile);
	}

	/**
	 * 删除录频文件 即 mp4 和 截图
	 */
	private void removeRecordFiles() {
		removeFile(mRecordThumbnailFile);
		removeFile(mRecordFile);
	}

	/**
	 * 关闭录像
	 */
	public boolean stopRecord() {
		if (!mRecordMark) {
			return true;
		}
		// Cleared before anything else, so a second call, or a call while not playing, returns
		// true without sending message CREATE_THUMBILPIC_SUCCESS_RECORD.
		mRecordMark = false;

		boolean ret = checkIsOnPlay();
		if (!ret) {
			return true;
		}

		// 结束录像，停止流数据的写入
		stopWriteStreamData();

		// The listener receives the recording thumbnail's path, with operateFrameIndex as the
		// window.
		sendMessage(Constant.CREATE_THUMBILPIC_SUCCESS_RECORD, mRecordThumbnailFile.getAbsolutePath());
		return true;
	}

	/**
	 * 结束录像，停止流数据的写入
	 */
	private synchronized void stopWriteStreamData() {
		// Runs under the same lock as the data-block writes, so the stream is never closed halfway
		// through a write. mRecordFile is nulled so writeStreamData rejects late blocks.
		if (null != mRecordFileOutputStream) {
			try {
				mRecordFileOutputStream.flush();
				mRecordFileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				mRecordFileOutputStream = null;
				mRecordFile = null;
			}
		}
	}

	/**
	 * 对于流数据的处理
	 * 
	 * @param dataType
	 *            数据的类型
	 * @param dataBuffer
	 *            数据的块
	 * @param dataLength
	 *            数据块的长度
	 */
	private void processRecordData(int dataType, byte[] dataBuffer,
			int dataLength) {
		// Once stop is requested, blocks are ignored, including a new header, so the saved header
		// stays the one for the stream that was playing.
		if (mIsProcessStop) {
			return;
		}

		switch (dataType) {
		case 1: {
			// Copies each header into a new buffer of exactly its length, replacing the previous
			// one, so writeStreamHead always uses the latest header.
			mStreamHeadDataBuffer = ByteBuffer.allocate(dataLength);
			for (int i = 0; i < mStreamHeadDataBuffer.capacity(); i++) {
				mStreamHeadDataBuffer.put(dataBuffer[i]);
			}
			break;
		}
		case 2: {
			// Data blocks reach the file only while mRecordMark is true. stopRecord clears it
			// first and closes the stream under the same lock, so no write overlaps the close.
			synchronized (this) {
				if (mRecordMark) {
					writeStreamData(dataBuffer, dataLength);
				}
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 将数据流写入到文件
	 * 
	 * @param recordData
	 *            数据缓存
	 * @param length
	 *            数据长度
	 */
	private boolean writeStreamData(byte[] recordData, int length) {
		boolean ret = false;
		// Without a record file, for example after stopWriteStreamData cleared it, nothing is
		// written. The stream opens lazily on the first block.
		if ((null == recordData) || (length <= 0) || (null == mRecordFile)) {
			return ret;
		}

		// 写入文件
		try {
			if (null == mRecordFileOutputStream) {
				mRecordFileOutputStream = new FileOutputStream(mRecordFile);
			}
			mRecordFileOutputStream.write(recordData, 0, length);

			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (mRecordFileOutputStream != null) {
				try {
					mRecordFileOutputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return ret;
	}

	public long getFlowLength() {
		return mFlowDataLength;
	}

	public void clearFlow() {
		mFlowDataLength = 0;
	}

	/**
	 * 视频流数据监听回调函数
	 */
	@Override
	public void onDataCallBack(int cameraId, int dataType, byte[] dataBuffer,
			int dataLength, int errorNo, int timeTamp, int sessionId) {
		// Two counters grow together: mStreamDataBlock is cleared by the stop thread, and
		// mFlowDataLength only by clearFlow.
		mStreamDataBlock += dataLength;

		mFlowDataLength += dataLength;

		// 录像处理
		processRecordData(dataType, dataBuffer, dataLength);

		// 实况播放处理
		processRealPlayData(dataType, dataBuffer, dataLength);
	}

	/**
	 * 实况播放视频流处理流程
	 * 
	 * @param dataType
	 *            流的类型
	 * @param dataBuffer
	 *            流数据缓存
	 * @param dataLength
	 *            流数据缓存长度
	 */
	private void processRealPlayData(int dataType, byte[] dataBuffer,
			int dataLength) {
		boolean ret = false;
		switch (dataType) {
		case 1: {
			// 打开播放器数据流
			ret = mPlayerHandle.openStream(mPlayerPort, dataBuffer, dataLength,
					2 * 1024 * 1024);
			if (!ret) {
				createErrorCodeDes("P"
						+ mPlayerHandle.getLastError(mPlayerPort));

				// 标记流播放失败
				sendMessage(Constant.PLAYER_START_FAILED);
				return;
			}

			// 设置哪个窗口的数据进行播放
			ret = mPlayerHandle.play(mPlayerPort, mMainSurfaceHolder);
			if (!ret) {
				createErrorCodeDes("P"
						+ mPlayerHandle.getLastError(mPlayerPort));

				// 标记流播放失败
				sendMessage(Constant.PLAYER_START_FAILED);
				return;
			}

			// Secondary and third windows are bound as extra display regions of the same port, so
			// all three show one decoded stream.
			if (mSubSurfaceHolder != null) {
				CLog.e(TAG,
						"processRealPlayData setDisplayRegion(mPlayerPort, 1, null, mSubSurfaceHolder, 1)");
				mPlayerHandle.setDisplayRegion(mPlayerPort, 1, null,
						mSubSurfaceHolder, 1);
			}
			if (mThirdSurfaceHolder != null) {
				CLog.e(TAG,
						"processRealPlayData setDisplayRegion(mPlayerPort, 2, null, mSubSurfaceHolder, 1)");
				mPlayerHandle.setDisplayRegion(mPlayerPort, 2, null,
						mThirdSurfaceHolder, 1);
			}

			mIsOnPlay = true;
			CLog.e(TAG, "Play success!");
			break;
		}
		case 2: {
			try {

				do {
					// A pending refresh is applied here, on the stream callback thread, before the
					// block is fed to the player.
					if (IsReset) {
						refreshHolder();
						IsReset = false;
					}

					if (dataLength < 0 || mPlayerPort == -1) {
						return;
					}
					// A block the player refuses is retried every 50 ms, up to INPUT_STREAM_TIME
					// (10) times, about 500 ms in total, before it is dropped.
					ret = mPlayerHandle.inputData(mPlayerPort, dataBuffer,
							dataLength);
					if (ret) {
						break;
					}

					mStreamInputTimes--;
					sleep(50);
				} while (mStreamInputTimes > 0);
			} catch (Exception ex) {
				Log.e("listenermemory", "proreplay error:" + ex.getMessage());
			}

			// Resets the retry budget so every block gets the full 10 attempts.
			mStreamInputTimes = INPUT_STREAM_TIME;
			break;
		}
		default:
			break;
		}
	}

	public void refresh() {
		// Only raises a flag. The rebinding itself happens on the stream thread when the next data
		// block arrives.
		IsReset = true;
	}

	/**
	 * Set by refresh and cleared by processRealPlayData after refreshHolder has run.
	 */
	boolean IsReset = false;

	/**
	 * Clearing and then restoring a holder takes reSetPlayerView's detach and attach branches in
	 * turn. This forces the player to bind the secondary and third windows again with the same
	 * holders.
	 */
	void refreshHolder() {
		if (mSubSurfaceHolder != null) {
			SurfaceHolder holder = mSubSurfaceHolder;
			reSetPlayerView(null, 1);
			reSetPlayerView(holder, 1);
		}
		if (mThirdSurfaceHolder != null) {
			SurfaceHolder holder = mThirdSurfaceHolder;
			reSetPlayerView(null, 2);
			reSetPlayerView(holder, 2);
		}
	}

	private void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取错误码和错误描述字符串
	 */
	public String getErrorCode() {
		// Returns the last description and clears it, so each error is read once. The code prefix
		// tells the source: N for the VMS SDK, P for the player, R for RTSP.
		String tempErrorString = mErrorCodeDes;
		mErrorCodeDes = "";

		return tempErrorString;
	}

	/**
	 * 生成错误码和错误描述字符串
	 * 
	 * @param errorCode
	 */
	private void createErrorCodeDes(String errorCode) {
		// Produces a leading comma, then the localized description, then the code in brackets. For
		// example, a player error gives ", <description>(P<code>)".
		mErrorCodeDes = String.format(",%s(%s)",
				mContext.getString(R.string.live_tip_error_description),
				errorCode);
	}

	/**
	 * 获取接收数据的总量
	 */
	public long getStreamDataBlockNum() {
		return mStreamDataBlock;
	}

	/**
	 * 清除数据统计
	 */
	public void cleanStreamDataBlockNum() {
		mStreamDataBlock = 0;
	}

	/**
	 * 发送消息
	 */
	private void sendDecodeMessage(int decodeMessage) {
		if (mMessageHandler != null) {
			// Posts the decode result to MyHandler, so the player calls it triggers run on the
			// handler's looper and not on the decode callback's thread.
			Message msg = Message.obtain();
			msg.what = decodeMessage;

			mMessageHandler.sendMessage(msg);
		}
	}

	/**
	 * 用于监听大分辨率画面不支持解码处理
	 */
	class MyHandler extends Handler {
		/**
		 * Each branch removes the decode callback from the port, so resolution checking ends once
		 * a decode result has been handled.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 大分辨率支持，暂时不支持高分辨率，先显示主窗口
			case LARGE_RESOLUTION: {
				Log.e("RtspEngine", "LARGE_RESOLUTION:");

				// Handled once per stream until stopLive clears mIsDecodeCallBack. If more than
				// one large-resolution stream is counted, this window is finished with
				// OUT_OF_MERRORY and the count is reduced again.
				if (!mIsDecodeCallBack) {
					mBigResolutionNum++;
					mPlayerHandle.setDisplayBuf(mPlayerPort, 1);
					mPlayerHandle.setDecodeCB(mPlayerPort, null);

					if (mSubSurfaceHolder != null) {
						mPlayerHandle.setDisplayRegion(mPlayerPort, 1, null,
								mSubSurfaceHolder, 1);
					}

					if (mThirdSurfaceHolder != null) {
						mPlayerHandle.setDisplayRegion(mPlayerPort, 2, null,
								mThirdSurfaceHolder, 1);
					}

					if (mBigResolutionNum > 1) {
						finishCurrentWindow();
						mBigResolutionNum--;
					}

					mIsDecodeCallBack = true;
				}

				break;
			}
			// 码流不支持解码处理
			case UN_SUPPORT: {
				CLog.e(TAG, "UN_SUPPORT:");
				mPlayerHandle.setDecodeCB(mPlayerPort, null);
				mIsDecodeCallBack = true;

				finishCurrentWindow();
				break;
			}
			case CANCEL_DECODE: {
				mPlayerHandle.setDecodeCB(mPlayerPort, null);

				if (mSubSurfaceHolder != null) {
					mPlayerHandle.setDisplayRegion(mPlayerPort, 1, null,
							mSubSurfaceHolder, 1);
				}

				if (mThirdSurfaceHolder != null) {
					mPlayerHandle.setDisplayRegion(mPlayerPort, 2, null,
							mThirdSurfaceHolder, 1);
				}

				mIsDecodeCallBack = true;

				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 设置截图录像的索引
	 * 
	 * @param index
	 */
	public void setCaptureOrVideoIndex(int index) {
		operateFrameIndex = index;
	}

	/**
	 * 完成当前窗口处理
	 */
	public void finishCurrentWindow() {
		// Only sends OUT_OF_MERRORY for this window. Closing the window is left to the listener.
		sendMessage(Constant.OUT_OF_MERRORY);
	}

	@Override
	public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth,
			int nHeight, int nStamp, int nType, int nReserved) {
		// Sends PLAYER_DRAW_FIRST_FRAME on the first displayed frame only. Later frames do
		// nothing.
		if (!isFirstDisplay) {
			sendMessage(Constant.PLAYER_DRAW_FIRST_FRAME);
			isFirstDisplay = true;
		}
	}

	@Override
	public void onDecode(int nPort, byte[] pVideoBuf, int nSize, int nWidth,
			int nHeight, int nStamp, int nType, int nReserved) {
		CLog.d(TAG, "onDecode port:" + nPort);

		// The multiplication is done in long. A 1920x1080 frame (2,073,600 pixels) posts
		// LARGE_RESOLUTION, while 1280x720 (exactly 921,600) is not above the limit and posts
		// CANCEL_DECODE.
		long tempInt = (long) nWidth * nHeight;
		if (tempInt >= 6000000L
				&& tempInt <= 921600L) {
			sendDecodeMessage(UN_SUPPORT);
		} else if (tempInt > 921600L) {
			sendDecodeMessage(LARGE_RESOLUTION);
		} else {
			sendDecodeMessage(CANCEL_DECODE);
		}
	}

	/**
	 * 删除错误分辨率小窗口的个数
	 */
	public void setmBigResolutionNum(int bigResolutionNum) {
		// Lets the caller reset the large-stream count that MyHandler compares against 1 before
		// finishing a window.
		mBigResolutionNum = bigResolutionNum;
	}

	/**
	 * 设置码流类型
	 * 
	 * @param streamtype
	 */
	public void setStreamType(int streamtype) {
		mStreamType = streamtype;
	}

	/**
	 * 获取当前码流类型
	 */
	public int getStreamType() {
		return mStreamType;
	}

	/**
	 * 获取是否支持mag的判断
	 */
	public boolean getIsSupportMAG() {
		// True only when url2 is non-blank, which generateLiveUrl produces only in internet mode.
		if (mRealPlayUrl == null || mRealPlayUrl.getUrl2() == null
				|| mRealPlayUrl.getUrl2().trim().equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * 转换为请求使用的码流类型
	 * 
	 * @param type
	 */
	private int getStreamType(int type) {
		int requestStreamType = 1;
		// Worked values: 3 gives 0, 2 gives 1, and 1 or any other value also gives 1.
		if (type == 3) {
			requestStreamType = 0;
		} else if (type == 2) {
			requestStreamType = 1;
		}
		return requestStreamType;
	}

	public boolean isShowTalkBackBtn() {
		// Reports only the SDK's new-platform flag, and false when no SDK handle has been fetched.
		if (mVMSNetSDK==null) {
			return false;
		}
		return mVMSNetSDK.isPlatformNew();
	}

}
