/*
 * Sends form-encoded HTTP POST requests to the GIS platform's REST services and turns the JSON
 * replies into result objects. Each public method builds its own name/value list and appends the
 * token last. It then opens a fresh client with a 5-second connect timeout and a 10-second read
 * timeout, and shuts that client down in a finally block, so calls share no state. A reply is
 * mapped only when the status is 200, a body exists and its boolean success field is true; Gson
 * then deserializes the results object. Every other outcome, including any caught exception,
 * yields null.
 */
package com.velvimex.map.module;

import android.net.Uri;

import com.google.gson.Gson;
import com.velvimex.util.CLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.osmdroid.tileprovider.util.StreamUtils;

public class QueryTask {

	private static final String TAG = "QueryTask";

	/**
	 * Queries features of the named map service. When they are null, spatialRel defaults to
	 * intersect and outFields to *. returnGeometry and isPage are unboxed before the try block, so
	 * a null for either throws instead of returning null.
	 */
	public QueryResult getCurrentScreenCameraFromGis(String serviceUrl,
			String serviceName, String layers, Geometry geometry, String where,
			String outFields, int radius, Boolean returnGeometry,
			String spatialRel, Boolean isPage, int startPage, int pageSize,
			String token) {

		// For serviceName "roads" this appends "/gisplatform/services/rest/mapservice/roads/query"
		// to serviceUrl.
		String url = serviceUrl
				+ "/gisplatform/services/rest/mapservice/" 
				+ serviceName + "/query";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("layers", layers));

		if (!returnGeometry) {
			params.add(new BasicNameValuePair("returnGeometry", "false"));
		} else {
			params.add(new BasicNameValuePair("returnGeometry", "true"));
		}

		// The filter is sent only when it is non-empty. It is first passed through Uri.encode, and
		// the form entity below then applies its own encoding on top.
		if (where != null && !"".equals(where)) {
			params.add(new BasicNameValuePair("where", Uri.encode(where)));
		}

		if (geometry != null) {
			// The geometry is sent in whatever form its toString produces.
			params.add(new BasicNameValuePair("geometry", geometry.toString()));
		}

		if (spatialRel != null) {
			params.add(new BasicNameValuePair("spatialRel", spatialRel));
		} else {
			params.add(new BasicNameValuePair("spatialRel", "intersect"));
		}

		if (outFields != null) {
			params.add(new BasicNameValuePair("outFields", outFields));
		} else {
			params.add(new BasicNameValuePair("outFields", "*"));
		}

		// Paging fields are sent only when isPage is true, and the numbers pass through unchanged:
		// startPage 1 and pageSize 20 become "1" and "20".
		if (isPage) {
			params.add(new BasicNameValuePair("isPage", "true"));
			params.add(new BasicNameValuePair("startPage", startPage + ""));
			params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		}

		// A radius of 0 or less leaves the parameter out entirely.
		if (radius > 0) {
			params.add(new BasicNameValuePair("radius", radius + ""));
		}

		HttpParams httpParameters = new BasicHttpParams();
		// Both timeouts are in milliseconds.
		int timeoutConnection = 5000;
		int timeoutSocket = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(url);

		// A null token still adds a "token" entry.
		params.add(new BasicNameValuePair("token", token));

		try {

			// All pairs go into the UTF-8 request body, so the logged URI shows only the endpoint
			// and none of the parameters.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			CLog.e(TAG, "post url is " + post.getURI().toString());
			HttpResponse response = client.execute(post);

			// 获取数据
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					InputStream in = entity.getContent();
					ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
					BufferedOutputStream out = new BufferedOutputStream(
							dataStream, StreamUtils.IO_BUFFER_SIZE);
					// The whole body is buffered in memory before parsing, and toString decodes it
					// with the platform default charset.
					StreamUtils.copy(in, out);
					out.flush();
					// 解析json格式的数据
					Gson gson = new Gson();
					JSONObject result = new JSONObject(dataStream.toString());
					CLog.e(TAG,
							"dataStream.toString()C_INDEX_CODE is "
									+ dataStream.toString());
					// If "success" or "results" is missing, a JSONException is thrown; the catch
					// below logs it and the method returns null.
					if (result.getBoolean("success")) {

						return gson.fromJson(
								result.getJSONObject("results").toString(),
								QueryResult.class);

					} else {

						return null;
					}

				} else {
					CLog.e(TAG, "entity is null");
				}

			} else {
				// On a non-200 status the body is read but discarded; only a failure message is
				// logged.
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream in = entity.getContent();
					ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
					BufferedOutputStream out = new BufferedOutputStream(
							dataStream, StreamUtils.IO_BUFFER_SIZE);
					StreamUtils.copy(in, out);
					out.flush();
					CLog.e(TAG, "Request fail");

				} else {

					CLog.e(TAG, "entity is null");

				}

			}

		} catch (Exception e) {
			CLog.e(TAG, "Exception e is " + e);
		} finally {

			// Runs on every path, including the early returns, so each call releases its own
			// connections.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Fetches real-time GPS data inside the given extent. A null extent sends an empty geometry
	 * string rather than omitting the field.
	 */
	public QueryResult getcurrentScreenGpsFromGis(String ip, Extent extent,
			String token) {

		String url = ip + "/gisplatform/services/rest/locateservice/getgpsrealtimedata";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String tempGeometry = "";
		if(extent != null)
		{
			tempGeometry = extent.toString();
		}
		params.add(new BasicNameValuePair("geometry", tempGeometry));
		
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 5000;
		int timeoutSocket = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(url);

		params.add(new BasicNameValuePair("token", token));

		try {

			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);

			// 获取数据
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					InputStream in = entity.getContent();
					ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
					BufferedOutputStream out = new BufferedOutputStream(
							dataStream, StreamUtils.IO_BUFFER_SIZE);
					StreamUtils.copy(in, out);
					out.flush();
					// 解析json格式的数据
					Gson gson = new Gson();
					JSONObject result = new JSONObject(dataStream.toString());
					if (result.getBoolean("success")) {

						return gson.fromJson(
								result.getJSONObject("results").toString(),
								QueryResult.class);

					} else {

						return null;
					}

				} else {
					CLog.e(TAG, "entity is null");
				}

			} else {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream in = entity.getContent();
					ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
					BufferedOutputStream out = new BufferedOutputStream(
							dataStream, StreamUtils.IO_BUFFER_SIZE);
					StreamUtils.copy(in, out);
					out.flush();
					CLog.e(TAG, "Request fail");

				} else {

					CLog.e(TAG, "entity is null");

				}

			}

		} catch (Exception e) {
			CLog.e(TAG, "Exception e is " + e);
		} finally {

			client.getConnectionManager().shutdown();
		}
		return null;

	}

	/**
	 * Fetches the recorded path of a device between two time strings. The server's results object
	 * is mapped into a QueryTrackResult.
	 */
	public QueryTrackResult getGpsHistoryPath(String ip, String id,
			String startTime, String endTime, String token) {
		String url = ip + "/gisplatform/services/rest/locateservice/getgpshistroypath";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 设备id
		params.add(new BasicNameValuePair("ids", id));
		// 开始时间
		params.add(new BasicNameValuePair("starttime", startTime));
		// 结束时间
		params.add(new BasicNameValuePair("endtime", endTime));

		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 5000;
		int timeoutSocket = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(url);
		params.add(new BasicNameValuePair("token", token));

		try {

			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);

			// 获取数据
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					InputStream in = entity.getContent();
					ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
					BufferedOutputStream out = new BufferedOutputStream(
							dataStream, StreamUtils.IO_BUFFER_SIZE);
					StreamUtils.copy(in, out);
					out.flush();
					// Closing a ByteArrayOutputStream has no effect on its contents, so the later
					// toString still returns the buffered bytes.
					in.close();
					out.close();
					dataStream.close();
					in.close();
					dataStream.close();

					// 解析json格式的数据
					Gson gson = new Gson();
					// The text is cleaned here before parsing because a leading byte order mark
					// would make the JSONObject constructor fail.
					String tempString = JSONTokener(dataStream.toString());
					JSONObject result = new JSONObject(tempString);
					if (result.getBoolean("success")) {

						return gson.fromJson(result.getJSONObject("results")
								.toString(), QueryTrackResult.class);

					} else {

						return null;
					}

				} else {
					CLog.e(TAG, "entity is null");
				}

			} else {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream in = entity.getContent();
					ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
					BufferedOutputStream out = new BufferedOutputStream(
							dataStream, StreamUtils.IO_BUFFER_SIZE);
					StreamUtils.copy(in, out);
					out.flush();
					CLog.e(TAG, "Request fail");

				} else {

					CLog.e(TAG, "entity is null");

				}

			}

		} catch (Exception e) {
			CLog.e(TAG, "Exception e is " + e);
		} finally {

			client.getConnectionManager().shutdown();
		}
		return null;
	}

	// Strips a leading UTF-8 byte order mark so the JSON parser accepts the text
	private String JSONTokener(String in) {
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		return in;
	}

}
