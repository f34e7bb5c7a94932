/*
 * Pulls the first http or https URL out of scanned text. It ends the URL at the next CRLF, or at
 * the end of the text if there is none, and gives "" when neither scheme appears.
 */
package com.velvimex.scan.main.result;

import com.velvimex.util.CLog;

public class ScanResultCtrl {
	private static final String TAG = "ScanResultCtrl";
	
	public String parseUrl(String scanResult) {
		CLog.d(TAG, "parseUrl scanResult:" + scanResult);
		String resultUrl = parseProtoc("http://", scanResult);
		if (null == resultUrl || resultUrl.isEmpty()) {
			resultUrl = parseProtoc("https://", scanResult);
			if (null == resultUrl || resultUrl.isEmpty()) {
				resultUrl = "";
			} else {
				CLog.e(TAG, "parseUrl https://, result:" + resultUrl);
			}
		} else {
			CLog.e(TAG, "parseUrl http://, result:" + resultUrl);
		}
		
		
		return resultUrl;
	}

	private String parseProtoc(String protoc, String srcStr) {
		if (null == srcStr || srcStr.isEmpty()) {
			CLog.e(TAG, "parseProtoc srcStr isEmpty");
			return "";
		}
		int start = srcStr.indexOf(protoc);
		if (-1 == start) {
			CLog.e(TAG, "parseProtoc srcStr not protocol");
			return "";
		}
		int end = srcStr.indexOf("\r\n", start + protoc.length());
		if (-1 == end) {
			CLog.e(TAG, "parseProtoc srcStr:" + srcStr);
			CLog.e(TAG, "parseProtoc start:" + start);
			CLog.e(TAG, "parseProtoc not \\r\\n");
			CLog.e(TAG, "parseProtoc subString:" + srcStr.substring(1));
			CLog.e(TAG, "parseProtoc subString:" + srcStr.substring(1, Math.min(10, srcStr.length())));
			// With no CRLF, everything after start is returned, including any trailing spaces or
			// lone newline.
			return srcStr.substring(start);
		} else {
			CLog.d(TAG, "parseProtoc start:" + start);
			CLog.d(TAG, "parseProtoc end:" + end);
			return srcStr.substring(start, end);
		}
	}
}
