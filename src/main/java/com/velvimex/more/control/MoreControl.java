/*
 * Backs the settings screens with account actions against the VMSNetSDK singleton: it reads the
 * user, server address and session from the GlobalApplication once at construction, then changes
 * the password, reads and writes the stream type, and logs out. Password changes and the
 * server-side logout run on new background threads. The password result reaches the caller only
 * through the MoreCtrolCallback given to setMoreCtrolCallback, and it is dropped if no callback is
 * set by the time the change finishes. Logout also resets shared state held by the application,
 * the bulletin managers and TabHostActivity.
 */
package com.velvimex.more.control;

import android.content.Context;
import android.os.Message;

import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.bulletin.BulletinDetailManager;
import com.velvimex.bulletin.BulletinManager;
import com.velvimex.control.TabHostActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.LocalInformation;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.UserInformation;
import com.velvimex.data.WindowInfo;
import com.velvimex.loaderimage.ImageFileCache;
import com.velvimex.more.control.interf.MoreCtrolCallback;
import com.velvimex.util.CLog;

import java.util.ArrayList;

public class MoreControl {

	private String TAG = "MoreControl";
	public static final int MSG_TYPE_LOGOUT = 444;
	public static final int MSG_TYPE_LOGOUT_FAIL = 555;

	private GlobalApplication mGlobalApplication;
	private UserInformation mUserInformation;
	private VMSNetSDK vmsNetSDK;
	private String sessionId;
	private String mspAddress;
	private ServInfo servInfo;
	private MoreCtrolCallback moreCtrolCallback;

	public MoreControl(Context context, GlobalApplication globalApplication) {
		init(context, globalApplication);
	}

	/**
	 * Copies the address and session ID into fields only here, so later changes to the
	 * application's user or service info are not seen by this instance. A null anywhere in the
	 * chain leaves the fields that depend on it null, and the other methods then skip their work
	 * or report a parameter error.
	 */
	private void init(Context context, GlobalApplication globalApplication) {

		vmsNetSDK = VMSNetSDK.getInstance();
		mGlobalApplication = globalApplication;

		if (mGlobalApplication != null) {

			mUserInformation = mGlobalApplication.getUserInformation();

			if (mUserInformation != null) {
				mspAddress = mUserInformation.getServerAddress();
			}
			ServiceInfo serviceInfo = mGlobalApplication.getServiceInfo();

			if (serviceInfo != null) {
				servInfo = serviceInfo.getServiceInfo();
				if (servInfo != null) {
					sessionId = servInfo.getSessionID();
				}
			}
		}
	}

	/**
	 * Returns the SDK's isPlatformNew answer, and false when no SDK instance was obtained.
	 */
	public boolean supportChangePassword() {
		boolean isPlatformNew = false;
		if (vmsNetSDK == null) {
			CLog.e(TAG, "supportChangePassword,param error");
			return isPlatformNew;
		}
		isPlatformNew = vmsNetSDK.isPlatformNew();
		return isPlatformNew;
	}

	public void setMoreCtrolCallback(MoreCtrolCallback moreCtrolCallback) {
		this.moreCtrolCallback = moreCtrolCallback;
	}

	public String getUserName() {
		String username = null;
		if (mUserInformation == null) {
			return null;
		}
		username = mUserInformation.getUserName();
		CLog.i(TAG, "getUserName,username:" + username);
		return username;
	}

	/**
	 * The work runs on a fresh thread, so the callback is invoked off the calling thread. A
	 * missing SDK, session or user info, or an empty new password, fails with code 100. Success
	 * stores the new password in the user info and reports code 200. An SDK failure passes on the
	 * SDK's last error code. The old password is forwarded without any check.
	 */
	public void changePassword(final String oldPassword, final String newPassword) {
		new Thread() {

			@Override
			public void run() {

				int errorCode = 0;
				boolean ret = false;
				if ((vmsNetSDK == null) || (newPassword == null) || (newPassword.length() <= 0) || (sessionId == null)
						|| (mUserInformation == null)) {
					CLog.e(TAG, "changePassword,param error.");
					sendChangePasswordMessage(false, 100);
					return;
				}

				ret = vmsNetSDK.updatePassword(mspAddress, sessionId, oldPassword, newPassword);
				if (ret) {
					mUserInformation.setPassword(newPassword);
					sendChangePasswordMessage(true, 200);
				}
				else {
					errorCode = vmsNetSDK.getLastErrorCode();
					sendChangePasswordMessage(false, errorCode);
				}
			}
		}.start();
	}

	/**
	 * Encodes the outcome as what 1 for success or 2 for failure, with the code in arg1.
	 */
	private void sendChangePasswordMessage(boolean isSuccess, int errorCode) {
		if (moreCtrolCallback != null) {
			Message msg = Message.obtain();
			if (isSuccess) {
				msg.what = 1;
			}
			else {
				msg.what = 2;
			}
			msg.arg1 = errorCode;
			moreCtrolCallback.onControlCallback(msg);

		}
	}

	/**
	 * Falls back to 2 when there is no user info, the same default that BitstreamSelectActivity
	 * highlights.
	 */
	public int getBitStreamType() {
		int bitStreamType;
		if (mUserInformation == null) {
			bitStreamType = 2;
		}
		else {
			bitStreamType = mUserInformation.getStreamType();
		}
		return bitStreamType;
	}

	public void setBitStreamtype(int bitStreamType) {
		if (mUserInformation != null) {
			mUserInformation.setStreamType(bitStreamType);
		}
	}

	/**
	 * Only the server logout and the image cache clearing run asynchronously. The local reset
	 * below runs at once on the calling thread and does not wait for the server call. The remember
	 * flags end with auto login off, the user name kept, and the password kept only when
	 * isRememberPassword is true.
	 */
	public void logout(final boolean isRememberPassword) {

		if (vmsNetSDK != null) {

			new Thread() {

				@Override
				public void run() {

					if (mUserInformation != null) {
						vmsNetSDK.logout(mspAddress, sessionId, mUserInformation.getDeviceId());
						ImageFileCache.getInstance().clearImage();
					}
				}

			}.start();
		}

		if (mUserInformation != null) {
			mUserInformation.setRememberAutoLogin(false);
			mUserInformation.setRememberUserName(true);
			mUserInformation.setRememberPassword(isRememberPassword);
			mUserInformation.setLiveState(false);
			mUserInformation.setLogined(false);
		}

		// clear last flow record
		if (mGlobalApplication != null) {
			LocalInformation localInformation = mGlobalApplication.getLocalInformation();
			if (localInformation != null) {
				localInformation.setThisTimeFlow(0);
			}
		}

		// clear all bulletin record
		BulletinManager.getInstance().clearBulletinList();
		BulletinDetailManager.getInstance().clearBulletinDetailList();

		cleanCameraInfos();
		TabHostActivity.setCameraInfo(null);
		TabHostActivity.setUnMessageCount(0);
	}

	/**
	 * The window index is reset to 0 even when there is no window list, but audioIndex is set to
	 * -1 only after every non-null window has lost its camera and audio state.
	 */
	private void cleanCameraInfos() {
		if (mGlobalApplication == null) {
			return;
		}
		setCurrentIndex(0);
		ArrayList<WindowInfo> windowInfos = mGlobalApplication.getWindowInfos();
		
		if (windowInfos == null) {
			return;
		}

		for (WindowInfo windowInfo : windowInfos) {
			if (windowInfo == null) {
				continue;
			}
			windowInfo.setAudioState(false);
			windowInfo.setCameraInfo(null);
		}
		mGlobalApplication.audioIndex = -1;
	}

	private void setCurrentIndex(int curIndex) {
		if (mGlobalApplication != null) {
			mGlobalApplication.setCurrentWindowIndex(curIndex);
		}
	}
}
