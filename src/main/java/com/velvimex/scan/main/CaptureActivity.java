/*
 * Scans a QR code with the camera and hands the decoded text to the result screen. The camera
 * opens only once a preview surface exists and camera permission is held; whichever of the two
 * comes last triggers it. A main-thread handler then runs the scan loop. It starts the preview and
 * asks the camera for a frame, which goes to a handler on a separate decode thread. That handler
 * replies with success or failure, a failure asks for the next frame, and a success ends the loop.
 * onPause stops the loop and closes the camera, and onResume builds a new camera manager.
 */
package com.velvimex.scan.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.scan.camera.CameraManager;
import com.velvimex.scan.main.result.ScanResultActivity;
import com.velvimex.util.CLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描：相机预览显示在取景框下，预览帧在解码线程里用zxing解码，
 * 解出的文字交给ScanResultActivity(extra "scan_result")显示。
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
	private static final String TAG = "CaptureActivity";
	/**
	 * Only a result carrying this code is handled in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CAMERA_PERMISSION = 1;

	private CameraManager cameraManager;
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True from surfaceCreated until surfaceDestroyed, and kept across pause, so onResume can open
	 * the camera at once instead of waiting for a callback.
	 */
	private boolean hasSurface;
	private Dialog waitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_scan);
		hasSurface = false;
		findViewById(R.id.scan_back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The request is asynchronous: if the surface already exists, the permission result opens
		// the camera; otherwise the later surfaceCreated does.
		if (!hasCameraPermission()) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new manager each time, because onPause closed the previous one's driver.
		cameraManager = new CameraManager(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);
		// Cleared so that initCamera builds a fresh handler, whose constructor starts the preview
		// and the first frame request.
		handler = null;

		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// The scan loop is stopped before the driver closes, so no frame is requested from a
		// closed camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		cameraManager.closeDriver();
		// If no surface came yet, the callback added in onResume is removed, so a later
		// surfaceCreated cannot open the camera while paused.
		if (!hasSurface) {
			((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		}
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CAMERA_PERMISSION) {
			return;
		}
		// An empty result array counts as a denial, so the error is shown and the activity
		// finishes.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (hasSurface) {
				initCamera(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
			}
		} else {
			showCameraError();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice for one surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With this false, the next onResume registers the callback and waits for a new surface.
		hasSurface = false;
	}

	private boolean hasCameraPermission() {
		// Below API 23 the permission is granted at install, so no runtime check is needed.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// Both surfaceCreated and the permission result call this method; a call with the camera
		// already open, or without permission, does nothing.
		if (cameraManager.isOpen() || !hasCameraPermission()) {
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// The handler is built only after openDriver returns without throwing, since it starts
			// the preview right away.
			if (handler == null) {
				handler = new CaptureActivityHandler(this, cameraManager);
			}
		} catch (Exception e) {
			CLog.e(TAG, "initCamera,open camera fail:" + e);
			// Any exception while opening ends the scan screen with a toast.
			showCameraError();
		}
	}

	private void showCameraError() {
		// The application context is used, so the toast is not tied to the activity that finishes
		// next.
		Toast toast = Toast.makeText(getApplicationContext(), R.string.scan_camera_error, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		finish();
	}

	/**
	 * 解码成功：打开结果界面，扫描界面关闭
	 */
	private void handleDecode(Result rawResult) {
		String scanResult = rawResult.getText();
		CLog.d(TAG, "handleDecode,scanResult:" + scanResult);
		// The dialog is built once and reused on later successes.
		if (waitDialog == null) {
			waitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			waitDialog.setContentView(R.layout.wait_dialog_for_scan);
			waitDialog.setCancelable(false);
		}
		waitDialog.show();

		Intent intent = new Intent(this, ScanResultActivity.class);
		intent.putExtra("scan_result", scanResult);
		startActivity(intent);
		// Finishing means Back from the result screen does not return to the scanner.
		finish();
	}

	/**
	 * 主线程上的扫描流程：开始预览，把预览帧交给解码线程，解码失败再取下一帧，成功交给界面
	 */
	static final class CaptureActivityHandler extends Handler {
		private final CaptureActivity activity;
		private final CameraManager cameraManager;
		private final HandlerThread decodeThread;
		private final DecodeHandler decodeHandler;
		/**
		 * While false, requestFrame asks for no more frames, so the loop stops after a success or
		 * a quit.
		 */
		private boolean scanning;

		CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
			this.activity = activity;
			this.cameraManager = cameraManager;
			// Decoding runs on its own looper thread, so the main thread is not blocked while a
			// frame is read.
			decodeThread = new HandlerThread("scan-decode");
			decodeThread.start();
			decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, cameraManager,
					new ViewfinderResultPointCallback(activity.viewfinderView));
			// Set before requestFrame, which checks it, so the first frame is actually requested.
			scanning = true;
			cameraManager.startPreview();
			activity.viewfinderView.drawViewfinder();
			requestFrame();
		}

		private void requestFrame() {
			if (scanning) {
				cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
			}
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case R.id.decode_succeeded:
				// Cleared before handing off, so a failure reply arriving later cannot restart the
				// loop.
				scanning = false;
				activity.handleDecode((Result) message.obj);
				break;
			case R.id.decode_failed:
				requestFrame();
				break;
			default:
				break;
			}
		}

		void quitSynchronously() {
			scanning = false;
			cameraManager.stopPreview();
			// The quit message is queued after any pending decode message, so the thread ends the
			// current frame before its looper quits.
			Message.obtain(decodeHandler, R.id.quit).sendToTarget();
			try {
				// Waits at most 500 ms; if decoding is still running, teardown goes on anyway.
				decodeThread.join(500L);
			} catch (InterruptedException e) {
				CLog.e(TAG, "quitSynchronously,interrupted");
			}
			// Drops replies the decode thread already posted, so none reaches handleMessage after
			// pause, for example a success that would open the result screen.
			removeMessages(R.id.decode_succeeded);
			removeMessages(R.id.decode_failed);
		}
	}

	/**
	 * 解码线程：把一帧预览的亮度数据用zxing的二维码读取器解码
	 */
	static final class DecodeHandler extends Handler {
		private final Handler resultHandler;
		private final CameraManager cameraManager;
		private final QRCodeReader reader = new QRCodeReader();
		/**
		 * The reader and the hints are reused for every frame; the reader is reset after each
		 * attempt in the finally block.
		 */
		private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

		DecodeHandler(Looper looper, Handler resultHandler, CameraManager cameraManager,
				ResultPointCallback resultPointCallback) {
			super(looper);
			this.resultHandler = resultHandler;
			this.cameraManager = cameraManager;
			// With this hint, the reader reports points it finds to the viewfinder callback while
			// decoding.
			hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case R.id.decode:
				// The frame bytes come in obj, the width in arg1 and the height in arg2.
				decode((byte[]) message.obj, message.arg1, message.arg2);
				break;
			case R.id.quit:
				// Quitting the looper ends the thread, which lets the join in quitSynchronously
				// return.
				getLooper().quit();
				break;
			default:
				break;
			}
		}

		private void decode(byte[] data, int width, int height) {
			Result rawResult = null;
			PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
			try {
				rawResult = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			} catch (ReaderException e) {
				// 这一帧里没有可识别的二维码
			} finally {
				reader.reset();
			}
			// Exactly one reply is sent per frame, so at most one frame request is outstanding at
			// a time.
			if (rawResult != null) {
				Message.obtain(resultHandler, R.id.decode_succeeded, rawResult).sendToTarget();
			} else {
				Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
			}
		}
	}
}
