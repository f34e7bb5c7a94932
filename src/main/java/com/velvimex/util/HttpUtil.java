/*
 * Sends one HTTP or HTTPS request per call over HttpURLConnection, the URL scheme alone deciding
 * which, and returns the trimmed UTF-8 response text. Every public request method goes through
 * request, which reports a failure by returning "" and recording a code and message. These are
 * fields of the one shared instance, so they describe the latest finished request from any caller,
 * and a success clears them.
 */
package com.velvimex.util;

import android.content.Context;

import com.hikvision.vmsnetsdk.util.intf.IRequestTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP(S) requests to the platform's servers on the LAN (the push gateway's sys.do). HTTPS checks
 * the server's certificate and host name as the phone does, so a platform certificate that the
 * platform made itself must be installed on the phone. A request answers the response text, or ""
 * when it fails; the error is then kept for getLastErrorCode/getLastErrorDesc.
 */
public class HttpUtil implements IRequestTool {

    private static final String TAG = "HttpUtil";

    private static HttpUtil mHttpUtil = null;

    /**
     * Milliseconds, applied to the connect and to each read; setTimeout affects only requests
     * opened afterwards.
     */
    private int mTimeout = 15000;

    private int mLastErrorCode = HttpException.NO_ERROR;

    private String mLastErrorDesc = "";

    private HttpUtil(Context context) {
    }

    public static synchronized HttpUtil getInstace(Context context) {
        if (mHttpUtil == null) {
            mHttpUtil = new HttpUtil(context);
        }
        return mHttpUtil;
    }

    public int getLastErrorCode() {
        return mLastErrorCode;
    }

    public String getLastErrorDesc() {
        return mLastErrorDesc;
    }

    public void setTimeout(int time) {
        mTimeout = time;
    }

    public String httpPostRequest(String requestUrl, String param) {
        return request(requestUrl, "POST", param);
    }

    public String httpsPostRequest(String requestUrl, String requestBody) {
        return request(requestUrl, "POST", requestBody);
    }

    public String httpsGetRequest(String requestUrl) {
        return request(requestUrl, "GET", null);
    }

    private String request(String requestUrl, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setConnectTimeout(mTimeout);
            connection.setReadTimeout(mTimeout);
            connection.setRequestMethod(method);
            // Only a request with a body writes one, and it is sent as given, so it must already
            // be form-encoded; a GET passes null and sends no Content-Type.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Reading the status after the body is written completes the request; any status other
            // than 200 becomes an HttpException carrying that status as its code.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpException("HTTP " + code, code);
            }
            String response = readAll(connection.getInputStream());
            mLastErrorCode = HttpException.NO_ERROR;
            mLastErrorDesc = "";
            return response;
        } catch (HttpException e) {
            mLastErrorCode = e.getErrorCode();
            mLastErrorDesc = e.getMessage();
        } catch (IOException e) {
            // String.valueOf keeps a message-less exception from storing null; the description
            // then becomes the text "null".
            mLastErrorCode = HttpException.HTTP_NETWORD_EXCEPTION;
            mLastErrorDesc = String.valueOf(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only on failure, since a success returns inside the try after finally
        // disconnects.
        CLog.e(TAG, requestUrl + " failed: " + mLastErrorDesc);
        return "";
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1; the finally closes the stream even
            // when a read throws.
            for (int n; (n = in.read(bytes)) != -1;) {
                buffer.write(bytes, 0, n);
            }
            return buffer.toString("UTF-8").trim();
        } finally {
            in.close();
        }
    }
}
