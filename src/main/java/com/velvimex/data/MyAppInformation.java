/*
 * Persists the file-download HTTP address in the shared SharedPreferences and caches it in memory.
 * The getter reads the store only while nothing is cached.
 */
package com.velvimex.data;

import android.content.SharedPreferences;

/**
 *
 * @note  软件信息
 */
public class MyAppInformation {
	private SharedPreferences mSharePreferences = null; // 系统参数
	private SharedPreferences.Editor preferencesEditor = null;
	private String mHttpUrl = null; // 文件下载http地址


	/**
	 * @note 方法描述: 获取SharedPreferences对象
	 * @param sp
	 *            配置信息
	 */
	public MyAppInformation(SharedPreferences sp) {
		if (null != sp) {
			this.mSharePreferences = sp;
			this.preferencesEditor = sp.edit();
		}
	}

	/**
	 * set文件下载http地址
	 */
	public boolean setHttpUrl(String httpUrl) {
		boolean ret = false;
		// Without preferences nothing is stored and false is returned.
		if (null == preferencesEditor) {
			ret = false;
		} else {
			this.mHttpUrl = httpUrl;
			preferencesEditor.putString("http_url", httpUrl);
			preferencesEditor.commit();
			ret = true;
		}
		return ret;
	}

	/**
	 * get文件下载http地址
	 */
	public String getHttpUrl() {
		// Loaded from "http_url" only while the cache is null. Returns "" when nothing is stored,
		// and that "" is then cached.
		if ((null == mHttpUrl) && (null != mSharePreferences)) {
			mHttpUrl = mSharePreferences.getString("http_url", "");
		}
		return mHttpUrl;
	}

}
