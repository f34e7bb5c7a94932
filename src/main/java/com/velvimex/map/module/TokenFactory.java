/*
 * Requests an access token from the GIS platform's token service with a GET request and caches it
 * in a static field shared by all instances. createToken fills the service URL with fixed
 * credentials, an ip value and a lifetime of 36000. It hashes the password with MD5Util.MD5, reads
 * the token field from the JSON reply and stores it. Every call contacts the service; the cache
 * only decides what is returned when a call fails. clearToken empties it.
 */
package com.velvimex.map.module;

import com.velvimex.util.MD5Util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.osmdroid.tileprovider.util.StreamUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenFactory {

	private static final Logger logger = LoggerFactory
			.getLogger(TokenFactory.class);
	private String ip = "192.168.1.112";
	/**
	 * Placeholders in order: base address, username, hashed password, ip and lifetime.
	 */
	private String url = "%s/services/rest/tokenservice?username=%s&password=%s&ip=%s&lifetime=%s";
	/**
	 * Static, so one cached token is shared by all instances until clearToken.
	 */
	private static String token;

	public String createToken() {
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 5000;
		int timeoutSocket = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient client = new DefaultHttpClient(httpParameters);
		String urlStr = "http://10.64.60.3:8712/gisplatform";
		urlStr = String.format(url, urlStr, "admin",
				MD5Util.MD5("PASSWORD_PLACEHOLDER"),ip,36000);
		HttpUriRequest head = new HttpGet(urlStr);
		try {
			HttpResponse response = client.execute(head);
			HttpEntity entity = response.getEntity();
			StatusLine status = response.getStatusLine();
			// On a non-200 status the previously cached token, possibly null, is returned
			// unchanged.
			if(status.getStatusCode() != 200 ) 
				return token;
			if (entity != null) {
				InputStream in = entity.getContent();
				ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				BufferedOutputStream out = new BufferedOutputStream(dataStream,
						StreamUtils.IO_BUFFER_SIZE);
				StreamUtils.copy(in, out);
				out.flush();
				// A missing token field throws; the catch logs it and the old cached value is
				// returned.
				token = new JSONObject(dataStream.toString()).getString("token");
			} else {
				// This path returns null but leaves the cache untouched.
				return null;
			}
		} catch (Exception e) {
			logger.error("获取token出错", e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return token;
	}
	
	/**
	 * After this call, a createToken that fails returns null instead of an earlier token.
	 */
	public static void clearToken() {
		token = null;
	}

}
