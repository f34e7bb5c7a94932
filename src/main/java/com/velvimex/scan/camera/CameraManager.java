/*
 * Wraps one back camera for the scanner. Calls go openDriver, startPreview, then
 * requestPreviewFrame once per frame wanted, and stopPreview and closeDriver at the end; each
 * state-changing method is synchronized on the manager, so camera and previewing stay consistent
 * across threads. Frames arrive at the given handler and are decoded from buildLuminanceSource.
 */
package com.velvimex.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.velvimex.util.CLog;

import java.io.IOException;
import java.util.List;

/**
 * 扫描用相机：打开后置摄像头，把预览显示在界面的SurfaceView上，按需取一帧预览数据交给解码线程。
 */
public final class CameraManager {
	private static final String TAG = "CameraManager";

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private Point previewSize;
	private boolean previewing;

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开相机并把预览输出到holder，界面为竖屏，预览画面旋转90度显示
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		Camera theCamera = camera;
		// An open camera is reused; a new one opens only after closeDriver released the old one.
		if (theCamera == null) {
			theCamera = Camera.open();
			// Camera.open returns null when the device has no back-facing camera.
			if (theCamera == null) {
				throw new IOException("no back-facing camera");
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);
		// Only the on-screen preview is turned; the frame data keeps the sensor's orientation.
		theCamera.setDisplayOrientation(90);

		Camera.Parameters parameters = theCamera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		// Continuous focus is set only when supported; otherwise the camera's defaults stay.
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			theCamera.setParameters(parameters);
		}
		// Read after setParameters so the size matches the frames the camera will deliver.
		Camera.Size size = theCamera.getParameters().getPreviewSize();
		previewSize = new Point(size.width, size.height);
		CLog.d(TAG, "openDriver,preview size:" + size.width + "x" + size.height);
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			framingRect = null;
		}
	}

	public synchronized void startPreview() {
		Camera theCamera = camera;
		if (theCamera != null && !previewing) {
			theCamera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			// Drops a pending one-shot callback so no frame is sent after the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 取下一帧预览：数据作为message的obj、预览宽高作为arg1/arg2发给handler
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int message) {
		Camera theCamera = camera;
		if (theCamera != null && previewing) {
			final Point size = previewSize;
			// One-shot: each request yields at most one frame. A 1280x720 preview sends arg1 1280
			// and arg2 720.
			theCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {

				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (handler != null && data != null) {
						handler.obtainMessage(message, size.x, size.y, data).sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * 屏幕中央的取景框：边长为屏幕短边的3/5
	 */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// On a 1080x1920 screen: side 648, left 216, top 636.
			int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 5;
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * 预览数据(YUV)的亮度部分，整帧交给解码：二维码在画面中的位置和方向不限
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Offsets 0 with the full width and height take the whole frame, unmirrored.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
