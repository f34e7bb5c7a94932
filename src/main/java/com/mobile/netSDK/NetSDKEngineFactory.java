package com.mobile.netSDK;

import android.net.Uri;

public class NetSDKEngineFactory {
	/**
	 * A file:// Uri is a local clip, read from the file; any other stream comes through RTSP.
	 */
	public static NetSDKEngine createNetSDKEngine(Uri uri) {
		if (null != uri && "file".equals(uri.getScheme())) {
			return new LocalFileEngine();
		}
		return new NetSDKEngine();
	}
}
