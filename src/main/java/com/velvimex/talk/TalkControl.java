package com.velvimex.talk;

import android.os.Handler;
import android.os.Message;

import com.hik.mcrsdk.talk.TalkClientSDK;

/**
 * Talks (intercom) with the device of one live window at a time, through the talk SDK. The result
 * of every start and stop is posted to the handler given to the constructor, with the window
 * index in arg1: 1001 talk started, 1002 start failed, 1003 talk stopped, 1004 stop failed.
 */
public class TalkControl {

	private static final int START_TALK_SUCCESS = 1001;
	private static final int START_TALK_FAIL = 1002;
	private static final int STOP_TALK_SUCCESS = 1003;
	private static final int STOP_TALK_FAIL = 1004;

	private Handler mMessageHandler = null;

	/** session of the running talk, -1 when none runs */
	private int mTalkSession = -1;

	/** window whose device is talked to */
	private int mTalkWindow = -1;

	public TalkControl(Handler messageHandler) {
		mMessageHandler = messageHandler;
	}

	/**
	 * Starts talking with the device of the window. Fails while another talk runs, or without
	 * call information.
	 */
	public boolean startTalk(TalkCallInfo callInfo, int window) {
		if (callInfo == null || mTalkSession != -1) {
			sendMessage(START_TALK_FAIL, window);
			return false;
		}

		int session = TalkClientSDK.startTalk(callInfo.servIP, callInfo.servPort,
				callInfo.userID, callInfo.toUserID);
		if (session < 0) {
			sendMessage(START_TALK_FAIL, window);
			return false;
		}

		mTalkSession = session;
		mTalkWindow = window;
		sendMessage(START_TALK_SUCCESS, window);
		return true;
	}

	/**
	 * Stops the running talk, if any, and starts talking with the device of the window.
	 */
	public boolean reStartTalk(TalkCallInfo callInfo, int window) {
		if (!stopTalk()) {
			sendMessage(START_TALK_FAIL, window);
			return false;
		}
		return startTalk(callInfo, window);
	}

	/**
	 * Stops the running talk. With no talk running there is nothing to stop and nothing is posted.
	 */
	public boolean stopTalk() {
		if (mTalkSession == -1) {
			return true;
		}

		int window = mTalkWindow;
		if (!TalkClientSDK.stopTalk(mTalkSession)) {
			sendMessage(STOP_TALK_FAIL, window);
			return false;
		}

		mTalkSession = -1;
		mTalkWindow = -1;
		sendMessage(STOP_TALK_SUCCESS, window);
		return true;
	}

	private void sendMessage(int what, int window) {
		if (mMessageHandler != null) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = window;
			mMessageHandler.sendMessage(msg);
		}
	}
}
