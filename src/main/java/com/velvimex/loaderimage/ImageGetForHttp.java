package com.velvimex.loaderimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.velvimex.util.CLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a bitmap over http. Runs on the caller's (worker) thread.
 */
public class ImageGetForHttp {
	private static final String TAG = "ImageGetForHttp";
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Returns the decoded image at url, or null when the request fails or the data is no image.
	 * The view and the flag are not needed to fetch it (the only caller passes false).
	 */
	public static Bitmap downloadBitmap(ImageView imgView, String url, boolean flag) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				CLog.e(TAG, "downloadBitmap,http code:" + connection.getResponseCode() + " url:" + url);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			CLog.e(TAG, "downloadBitmap,url:" + url + " " + e);
			return null;
		} catch (OutOfMemoryError e) {
			CLog.e(TAG, "downloadBitmap,out of memory");
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
