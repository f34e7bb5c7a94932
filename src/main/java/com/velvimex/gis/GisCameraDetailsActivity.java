/*
 * Shows the details of one map camera point and offers actions on it: live view, playback, a track
 * screen, toggling the favourite flag, and correcting the camera's GIS position from the phone's
 * last known location. onCreate reads the intent extras, binds the views, loads the server address
 * and session ID from the application object, then fetches camera and device info on a background
 * thread. Each worker thread reports back by posting a Message to MyHandler, which updates the
 * views, dialogs and mIsFavority. Coordinate conversion writes its result into the static
 * mLat/mLon fields, which getLocation reads right after the call.
 */
package com.velvimex.gis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.control.LiveActivity;
import com.velvimex.control.PlaybackActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Constant;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.UserInformation;
import com.velvimex.map.module.MapConstant;
import com.velvimex.map.ui.MapActivityManager;
import com.velvimex.ui.TextViewUtil;
import com.velvimex.util.SystemUtils;
import com.velvimex.util.GlobalUtil;
import com.velvimex.util.CLog;

public class GisCameraDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Used only by transform, in the steps that scale dLat and dLon.
	 */
	private static final double GPS_CORRECT_PARAMS_TWO = 0.006693421622965943;
	private static final double GPS_CORRECT_PARAMS_ONE = 6378245.0;
	/**
	 * Factor getLocation applies to degrees on the old-platform and converted paths; for example,
	 * a latitude of 30.5 becomes 10980000.0.
	 */
	private static final int DOUBLE360000 = 360000;
	/**
	 * Static output slots of transform, read by getLocation right after each call; they start at
	 * 1.0, the same value CameraLocation uses to mean no location.
	 */
	private static Double mLat = 1.0;
	private static Double mLon = 1.0;
	protected static final String TAG = "GisCameraDetailsActivity";
	/**
	 * Bundle keys read in getIntents and written again in goToLiveBtnOnClick; CAMERA_ID is read
	 * only when SOURCE equals GIS_MAP, ignoring case.
	 */
	private static final String CAMERA_ID = "CAMERA_ID";
	private static final String SOURCE = "SOURCE";
	private ImageButton mBackImageBtn = null;
	private Button mGoToLiveBtn = null;
	private Button mGoToPlayBackBtn = null;
	private VMSNetSDK mVMSNetSDK = null;
	private Dialog mLoadingDialog = null;
	/**
	 * Passed as the out-argument of getCameraInfoEx; handleSuccess and the button handlers read it
	 * afterwards.
	 */
	private CameraInfoEx mCameraInfoEx = null;
	private String mAddress = "";
	private String mSessionID = "";
	private GlobalApplication mApplication = null;
	private UserInformation mUserInformation = null;
	private ServiceInfo mServiceInfo = null;
	private String mDeviceID = "";
	private DeviceInfo mDeviceInfo = null;
	/**
	 * Created with the activity, so its messages are handled on the activity's thread even when
	 * sent from worker threads.
	 */
	private Handler mMessageHandler = new MyHandler();
	private String mCameraID = "";
	private TextView mCameraNameText = null;
	private TextView mCameraTypeText = null;
	private TextView mCameraIsOnLineText = null;
	private TextView mCameraIsPTZText = null;
	private TextView mCameraSupplierText = null;
	private TextView mCameraDeviceTypeText = null;
	private ImageView mCameraIcon = null;
	private int mCameraType = -1;
	private String mCameraName = "";
	private boolean mCameraIsOnLine = false;
	private boolean mCameraIsPTZ = false;
	private String mCameraSupplier = "";
	private String mCameraDeviceType = "";
	private String mDeviceIndex = "";
	private Toast mToast = null;
	private Button mTrackBtn = null;
	private Button mCorrectBtn = null;
	private ImageButton mFavorityBtn = null;
	private TableRow mCarRow = null;
	private TextView mCarNumTip = null;
	/**
	 * Map point type from the gis_point_type extra, 0 when absent; types 5 and 6 show the car
	 * number row and track button.
	 */
	private int mType = 0;
	/**
	 * Set from a collected flag of 1 in setCameraInfo; afterwards only MyHandler changes it, after
	 * a favourite call returns.
	 */
	private boolean mIsFavority = false;
	private Dialog mDialog = null;
	private Location mLocation = null;
	private RelativeLayout mTrackLayout = null;
	private RelativeLayout mCorrectLayout = null;
	private ScrollView mScrollViewLayout = null;

	/**
	 * Order matters: getIntents sets mCameraID, setUpView creates mLoadingDialog, init shows that
	 * dialog and sets the SDK, address and session, and getCameraInfo needs all of these.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gis_camera_details_layout);
		getIntents();
		setUpView();
		init();
		getCameraInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * With no extras, or with a SOURCE other than GIS_MAP, mCameraID stays the empty string;
	 * getInt returns 0 when gis_point_type is missing.
	 */
	private void getIntents() {
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		if (intent != null) {
			bundle = intent.getExtras();
			if (bundle != null) {
				String source = bundle.getString(SOURCE);
				if (source != null && source.equalsIgnoreCase("GIS_MAP")) {
					mCameraID = bundle.getString(CAMERA_ID);
				}
				mType = bundle.getInt("gis_point_type");
			}
		}
	}

	/**
	 * arg1 carries the SDK error code for favourite failures and -1 or 0 otherwise; with no
	 * handler the message is dropped.
	 */
	private void sendMessageCase(int MessageWaht, int arg1) {
		if (mMessageHandler != null) {
			Message msg = Message.obtain();
			msg.what = MessageWaht;
			msg.arg1 = arg1;
			mMessageHandler.sendMessage(msg);
		}
	}

	public void dialogDismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Chains two SDK calls off the UI thread: camera info first, because its device ID keys the
	 * device info call. Either call failing posts GET_INFO_FAIL, and only both succeeding posts
	 * GET_INFO_SUCCESS. With no SDK it only dismisses the loading dialog and posts nothing.
	 * onActivityResult also runs it again after live view returns.
	 */
	private void getCameraInfo() {
		if (mVMSNetSDK == null) {
			mLoadingDialog.dismiss();
			return;
		}

		new Thread() {
			public void run() {
				boolean rej = mVMSNetSDK.getCameraInfoEx(mAddress, mSessionID,
						mCameraID, mCameraInfoEx);
				if (!rej || mCameraInfoEx == null) {
					sendMessageCase(MapConstant.GET_INFO_FAIL, 0);
					return;
				}

				// Stored in a field so it can be passed to getDeviceInfo next.
				mDeviceID = mCameraInfoEx.getDeviceId();

				boolean deviceRej = mVMSNetSDK.getDeviceInfo(mAddress,
						mSessionID, mDeviceID, mDeviceInfo);
				if (deviceRej && mDeviceInfo != null) {
					sendMessageCase(MapConstant.GET_INFO_SUCCESS, 0);
				} else {
					sendMessageCase(MapConstant.GET_INFO_FAIL, 0);
				}
			}
		}.start();
	}

	/**
	 * Runs through MyHandler. Supplier, device type and index code are copied first because
	 * setCameraInfo displays them.
	 */
	public void handleSuccess() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		if (mDeviceInfo == null) {
			return;
		}

		mCameraSupplier = mDeviceInfo.getSupplier();
		mCameraDeviceType = mDeviceInfo.getDeviceType();
		mDeviceIndex = mDeviceInfo.getIndexCode();

		// Capability 3 sets the correction row here; the mType branch below keeps that choice
		// except for types 5 and 6, which always hide it.
		if (mCameraInfoEx != null && mCameraInfoEx.getUserCapability() != null) {
			boolean ret = mCameraInfoEx.getUserCapability().contains(3);
			if (ret) {
				mCorrectLayout.setVisibility(View.VISIBLE);

			} else {
				mCorrectLayout.setVisibility(View.GONE);
			}
		}

		// Example: mType 5 whose capabilities include 3 still hides the correction row. For other
		// types the car row becomes INVISIBLE, keeping its space, while the track layout becomes
		// GONE.
		if (mType == 5 || mType == 6) {
			mCarRow.setVisibility(View.VISIBLE);
			mTrackLayout.setVisibility(View.VISIBLE);
			mCorrectLayout.setVisibility(View.GONE);
		} else {

			mCarRow.setVisibility(View.INVISIBLE);
			mTrackLayout.setVisibility(View.GONE);
			mCorrectLayout.setVisibility(mCameraInfoEx != null
					&& mCameraInfoEx.getUserCapability() != null
					&& mCameraInfoEx.getUserCapability().contains(3) ? View.VISIBLE
					: View.GONE);
		}

		// The details and favourite button appear only here; GET_INFO_FAIL hides them instead.
		setCameraInfo();
		mScrollViewLayout.setVisibility(View.VISIBLE);
		mFavorityBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills every detail field from mCameraInfoEx; the supplier, device type and index code must
	 * already be set by handleSuccess.
	 */
	private void setCameraInfo() {
		if (mCameraInfoEx != null) {
			mCameraType = mCameraInfoEx.getType();
			int tempInt = mCameraInfoEx.getCollectedFlag();
			if (tempInt == 1) {
				mIsFavority = true;
			} else {
				mIsFavority = false;
			}
			if (mIsFavority) {
				mFavorityBtn
						.setImageResource(R.drawable.video_details_favorite_btn_sel);
			} else {
				mFavorityBtn
						.setImageResource(R.drawable.video_details_favorite_btn);
			}

			// Types 0, 3 and -1 get the box icon and text, and any other type gets the ball icon;
			// for example, type 1 shows as ball.
			if (mCameraType == 0
					|| mCameraType == 3
					|| mCameraType == -1) {
				mCameraIcon.setImageResource(R.drawable.camera_detail_box_icon);
				mCameraTypeText.setText(R.string.camera_detail_type_box);
			} else {
				mCameraIcon
						.setImageResource(R.drawable.camera_detail_ball_icon);
				mCameraTypeText.setText(R.string.camera_detail_type_ball);
			}
			mCameraName = mCameraInfoEx.getName();
			if (mCameraName != null) {
				mCameraNameText.setText(mCameraName);
			}
			mCameraIsOnLine = mCameraInfoEx.isOnline();
			if (mCameraIsOnLine) {
				mCameraIsOnLineText.setText(R.string.camera_detail_online_state);
			} else {
				mCameraIsOnLineText
						.setText(R.string.camera_detail_not_online_state);
			}
			mCameraIsPTZ = mCameraInfoEx.isPTZControl();
			if (mCameraIsPTZ) {
				mCameraIsPTZText
						.setText(R.string.camera_detail_ptz_state_support);
			} else {
				mCameraIsPTZText
						.setText(R.string.camera_detail_ptz_state_unsupport);
			}
			mCameraSupplierText.setText(mCameraSupplier);
			mCameraDeviceTypeText.setText(mCameraDeviceType);

			// The device index code is shown in the car number field through TextViewUtil.
			TextViewUtil tempUtil = new TextViewUtil();
			tempUtil.handleTextView(mCarNumTip, mDeviceIndex);
		}
	}

	/**
	 * Each click listener registered here routes through onClick. mLoadingDialog is created here
	 * because init shows it next.
	 */
	private void setUpView() {
		mScrollViewLayout = (ScrollView) findViewById(R.id.scrollViewLayout);
		mTrackBtn = (Button) findViewById(R.id.gis_play_track_btn);
		mTrackBtn.setOnClickListener(this);
		mFavorityBtn = (ImageButton) findViewById(R.id.Gis_Detail_Favority_Btn);
		mFavorityBtn.setOnClickListener(this);
		mCorrectBtn = (Button) findViewById(R.id.correctBtn);
		mCorrectBtn.setOnClickListener(this);
		mTrackLayout = (RelativeLayout) findViewById(R.id.trackLayout);
		mCorrectLayout = (RelativeLayout) findViewById(R.id.correctLayout);
		mCarRow = (TableRow) findViewById(R.id.gis_detail_car_num_row);
		mCarNumTip = (TextView) findViewById(R.id.gis_car_num);
		mCameraIcon = (ImageView) findViewById(R.id.detail_camera_icon);
		mCameraNameText = (TextView) findViewById(R.id.detail_camera_name);
		mCameraTypeText = (TextView) findViewById(R.id.camera_type);
		mCameraIsOnLineText = (TextView) findViewById(R.id.camera_is_online);
		mCameraIsPTZText = (TextView) findViewById(R.id.camera_is_ptz);
		mCameraSupplierText = (TextView) findViewById(R.id.camera_supplier);
		mCameraDeviceTypeText = (TextView) findViewById(R.id.camera_device_type);
		mBackImageBtn = (ImageButton) findViewById(R.id.cameraDetailbackBtn);
		mBackImageBtn.setOnClickListener(this);
		mGoToLiveBtn = (Button) findViewById(R.id.gis_live_btn);
		mGoToLiveBtn.setOnClickListener(this);
		mGoToPlayBackBtn = (Button) findViewById(R.id.gis_playback_btn);
		mGoToPlayBackBtn.setOnClickListener(this);
		mLoadingDialog = createDialog(R.layout.dialog_loading);
	}

	/**
	 * Builds a translucent, untitled dialog from the given layout; the caller decides when to show
	 * it.
	 */
	private Dialog createDialog(int layoutId) {
		Dialog testDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		testDialog.setContentView(layoutId);
		return testDialog;
	}

	/**
	 * Shows the loading dialog first, and getCameraInfo or MyHandler dismisses it later. When
	 * getInstance returns null, the address and session stay empty and getCameraInfo returns at
	 * once.
	 */
	private void init() {
		mLoadingDialog.show();
		mCameraInfoEx = new CameraInfoEx();
		mDeviceInfo = new DeviceInfo();

		mVMSNetSDK = VMSNetSDK.getInstance();
		if (mVMSNetSDK == null) {
			mLoadingDialog.dismiss();
		} else {

			mVMSNetSDK.openLog(true);
			mApplication = (GlobalApplication) getApplication();
			if (mApplication != null) {
				mUserInformation = mApplication.getUserInformation();
				mServiceInfo = mApplication.getServiceInfo();
			}

			if (mUserInformation != null) {
				mAddress = mUserInformation.getServerAddress();
			}

			if (mServiceInfo != null) {
				mSessionID = mServiceInfo.getSessionID();
			}
			// Runs even when no user information was found, in which case it receives the empty
			// string.
			mAddress = GlobalUtil.addHttpToAddress(mAddress);
		}

	}

	/**
	 * Dispatches by view ID; IDs not listed fall through and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cameraDetailbackBtn:
			backIamgeBtnOnClick();
			break;
		case R.id.gis_live_btn:
			goToLiveBtnOnClick();
			break;
		case R.id.gis_playback_btn:
			goToPlayBackBtnOnClick();
			break;
		case R.id.gis_play_track_btn:
			goToTrackActivity();
			break;
		case R.id.correctBtn:
			correctBtnOnClick();
			break;
		case R.id.Gis_Detail_Favority_Btn: {
			favorityBtnOnClick();
			break;
		}

		}
	}

	/**
	 * With GPS on, reads a location and sends it with modifyGISInfo on a worker thread, passing
	 * longitude before latitude. A null location, or one still at the 1.0/1.0 default, posts
	 * GET_LOCATION_FAIL. With GPS off, it shows a toast and opens location settings; request code
	 * 0 matches no case in onActivityResult.
	 */
	private void correctBtnOnClick() {

		if (isGPSEnabled()) {
			Thread thraed = new Thread() {
				@Override
				public void run() {
					if (mVMSNetSDK != null) {

						boolean ret;
						CameraLocation location = new CameraLocation();
						location = getLocation();
						if (location == null
								|| (location.lat == 1.0 && location.lon == 1.0)) {
							sendMessageCase(MapConstant.GET_LOCATION_FAIL, -1);
							return;
						}
						Double tempLat = getLocation().lat;
						Double tempLon = getLocation().lon;
						CLog.e("GisCameraDetailsActivity", "tempLon is "
								+ tempLon);
						CLog.e("GisCameraDetailsActivity", "tempLat is "
								+ tempLat);
						ret = mVMSNetSDK.modifyGISInfo(mAddress, mSessionID,
								mCameraID, tempLon, tempLat);

						if (ret) {
							sendMessageCase(MapConstant.CORRECT_SUCCESS, -1);
						} else {
							sendMessageCase(MapConstant.CORRECT_FAIL, -1);
						}
					}

					super.run();
				}
			};
			thraed.start();

		} else {
			Toast.makeText(this, getResources().getString(R.string.open_gps),
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 0);

		}

	}

	/**
	 * Checks only the GPS provider, so a device with only network location turned on counts as
	 * disabled.
	 */
	private boolean isGPSEnabled() {
		LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
		// 获取GPS信息
		return locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	/**
	 * Returns null when there is no last known location. In map mode 3, a new platform gets raw
	 * degrees and an old one gets degrees times 360000; every other mode first goes through
	 * transform and then scales. The converted values come back through mLat/mLon, because Java
	 * passes the loc.lat and loc.lon arguments by value.
	 */
	private CameraLocation getLocation() {
		String serviceName = Context.LOCATION_SERVICE;
		LocationManager locationManager = (LocationManager) getSystemService(serviceName);
		mLocation = SystemUtils.getLastKnownLocation(locationManager);
		CameraLocation loc = new CameraLocation();
		if (mLocation != null) {
			int mapMode = MapActivityManager.getmMapType();
			if (mapMode == 3) {
				if (mVMSNetSDK != null && mVMSNetSDK.isPlatformNew()) {
					loc.lat = mLocation.getLatitude();
					loc.lon = mLocation.getLongitude();
				} else {
					loc.lat = mLocation.getLatitude()
							* ((double) DOUBLE360000);
					loc.lon = mLocation.getLongitude()
							* ((double) DOUBLE360000);
				}

			} else {
				transform(mLocation.getLatitude(), mLocation.getLongitude(), loc.lat, loc.lon);
				loc.lat = mLat * (double) DOUBLE360000;
				loc.lon = mLon * (double) DOUBLE360000;
			}
		} else {
			loc = null;
		}
		return loc;
	}

	// Shifts WGS-84 coordinates into the offset grid used inside China; the
	// result is stored in mLat/mLon.
	public static void transform(double wgLat, double wgLon, double mgLat,
						  double mgLon) {
		// Points outside the rectangle tested by outOfChina pass through unchanged.
		if (outOfChina(wgLat, wgLon)) {
			mLat = wgLat;
			mLon = wgLon;
		} else {
			// Offsets are computed on coordinates relative to 105 and 35; for example, lon 116.4
			// and lat 39.9 give x = 11.4 and y = 4.9.
			double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
			double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
			double radLat = wgLat / 180.0 * Math.PI;
			double magic = Math.sin(radLat);
			// magic is 1 at latitude 0 and shrinks as latitude grows, since it subtracts a
			// multiple of the squared sine; both divisions below depend on it.
			magic = 1 - GPS_CORRECT_PARAMS_TWO * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			dLat = (dLat * 180.0)
					/ ((GPS_CORRECT_PARAMS_ONE * (1 - GPS_CORRECT_PARAMS_TWO)) / (magic * sqrtMagic) * Math.PI);
			// The longitude offset also divides by cos of the latitude, so it grows for a given
			// raw offset at higher latitudes.
			dLon = (dLon * 180.0)
					/ (GPS_CORRECT_PARAMS_ONE / sqrtMagic * Math.cos(radLat) * Math.PI);
			mLat = wgLat + dLat;
			mLon = wgLon + dLon;
		}
	}

	/**
	 * A rectangle test only: a longitude outside 72.004 to 137.8347 or a latitude outside 0.8293
	 * to 55.8271 returns true, and the bounds themselves count as inside. For example, lat 51.5
	 * and lon -0.1 return true.
	 */
	static boolean outOfChina(double lat, double lon) {
		if (lon < 72.004 || lon > 137.8347)
			return true;
		if (lat < 0.8293 || lat > 55.8271)
			return true;
		return false;
	}

	/**
	 * A polynomial plus sine terms in the offsets x and y; abs keeps the square root defined for
	 * negative x. At x = 0, y = 0 every sine is 0, so the result is -100.0.
	 */
	static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
				+ 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
				.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0
				* Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y
				* Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * Same structure as transformLat but driven mostly by x; at x = 0, y = 0 it returns 300.0.
	 */
	static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
				* Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
				.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0
				* Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math
				.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * Both fields start at 1.0, which correctBtnOnClick treats as the marker for no usable
	 * location.
	 */
	public class CameraLocation {
		Double lat = 1.0;
		Double lon = 1.0;
	}

	/**
	 * Passes the device index code as gis_car_num; onActivityResult forwards the RESPONSE_TRACK
	 * result to this activity's caller.
	 */
	private void goToTrackActivity() {
		Intent intent = new Intent(GisCameraDetailsActivity.this,
				GisTrackActivity.class);
		intent.putExtra("gis_car_num", mDeviceIndex);
		startActivityForResult(intent, Constant.RESPONSE_TRACK);
	}

	/**
	 * Shows the dialog matching the current favourite state, then runs the SDK call on a worker
	 * thread; MyHandler closes mDialog through dialogDismiss when the result arrives.
	 */
	private void favorityBtnOnClick() {

		if (mVMSNetSDK == null || mCameraInfoEx == null) {
			return;
		}

		if (mIsFavority) {
			mDialog = createDialog(R.layout.dialog_cancel_favority);
		} else {
			mDialog = createDialog(R.layout.dialog_favority);
		}

		if (mDialog != null) {
			mDialog.show();
		}

		new Thread() {
			public void run() {
				handleFavority();
				super.run();
			};
		}.start();

	}

	/**
	 * Runs on the worker thread. mIsFavority decides between collecting and discollecting under
	 * the camera's group ID, and failures forward getLastErrorCode in arg1.
	 */
	protected void handleFavority() {
		if (!mIsFavority) {
			if (mVMSNetSDK.collectCamera(mAddress, mSessionID, mCameraID,
					mCameraInfoEx.getGroupId())) {
				sendMessageCase(Constant.FAVORITY_SUCCESS, -1);
			} else {
				sendMessageCase(Constant.FAVORITY_FAIL, mVMSNetSDK.getLastErrorCode());
			}
		} else {
			if (mVMSNetSDK.discollectCamera(mAddress, mSessionID, mCameraID,
					mCameraInfoEx.getGroupId())) {
				sendMessageCase(Constant.CANCEL_FAVORITY_SUCCESS, -1);
			} else {
				sendMessageCase(Constant.CANCEL_FAVORITY_FAIL, mVMSNetSDK.getLastErrorCode());
			}
		}

	}

	private void backIamgeBtnOnClick() {
		finish();
	}

	/**
	 * Requires capability 1, and a null capability list is refused the same way. Passes
	 * is_gis_detail as true, which onActivityResult checks on return.
	 */
	private void goToLiveBtnOnClick() {
		if (mCameraInfoEx != null) {
			if (mCameraInfoEx.getUserCapability() == null) {
				myToast(R.string.camera_list_no_live_permission, "");
			} else if (!mCameraInfoEx.getUserCapability().contains(1)) {
				myToast(R.string.camera_list_no_live_permission, "");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString(SOURCE, "gis_detail");
				bundle.putBoolean("is_gis_detail", true);
				bundle.putString(CAMERA_ID, mCameraID);
				Intent intent = new Intent(GisCameraDetailsActivity.this,
						LiveActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, MapConstant.LIVE_VIEW);
			}
		}
	}

	/**
	 * Acts only when the result carries extras, and a missing is_gis_detail reads as false.
	 * LIVE_VIEW finishes this screen when the flag is true and otherwise fetches again.
	 * RESPONSE_TRACK hands the data to this activity's caller and finishes, then falls into
	 * default, which only breaks.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getExtras() != null) {
			final Bundle bundle = data.getExtras();
			boolean rej = bundle.getBoolean("is_gis_detail");
			switch (requestCode) {
			case MapConstant.LIVE_VIEW:
				if (rej) {
					finish();
				} else {
					getCameraInfo();
				}
				break;
			case Constant.RESPONSE_TRACK:
				this.setResult(Constant.RESPONSE_TRACK, data);
				this.finish();
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);

		}

	}

	/**
	 * Returns false when there is no connectivity service or no active network.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connMan = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMan != null) {
			NetworkInfo info = connMan.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Copies the camera fields into a CameraListItemData and passes it under camera_data_info;
	 * capability 2 is required. It starts with startActivity, so no result comes back here.
	 */
	private void goToPlayBackBtnOnClick() {
		if (mCameraInfoEx != null) {
			Bundle bundle = new Bundle();
			CameraListItemData data = new CameraListItemData();
			data.acsIP = mCameraInfoEx.getAcsIP();
			data.cameraType = mCameraInfoEx.getType();
			data.acsPort = mCameraInfoEx.getAcsPort();
			data.cascadeFlag = mCameraInfoEx.getCascadeFlag();
			data.channelNo = mCameraInfoEx.getChannelNo();
			data.deviceID = mCameraInfoEx.getDeviceId();
			data.groupID = mCameraInfoEx.getGroupId();
			data.id = mCameraInfoEx.getId();
			data.isOnLine = mCameraInfoEx.isOnline();
			data.isPTZControl = mCameraInfoEx.isPTZControl();
			data.name = mCameraInfoEx.getName();
			data.recordPos = mCameraInfoEx.getRecordPos();
			data.userCapability = mCameraInfoEx.getUserCapability();
			data.collectedFlag = mCameraInfoEx.getCollectedFlag();
			if (data.userCapability == null || !data.userCapability.contains(2)) {
				myToast(R.string.camera_list_no_playback_permission, "");
			} else {
				bundle.putSerializable("camera_data_info", data);
				Intent intent = new Intent(GisCameraDetailsActivity.this,
						PlaybackActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

	}

	/**
	 * A null suffix shows nothing. Keeps one Toast and updates its text instead of creating a new
	 * one each time; the message is the resource text plus the suffix, e.g. a favourite failure
	 * with code 12 appends (N12).
	 */
	public void myToast(int resid, String string) {
		if (string != null) {
			if (mToast == null) {
				mToast = Toast.makeText(this, this.getString(resid) + string,
						Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(this.getString(resid) + string);
			}
			mToast.show();
		}

	}

	/**
	 * Every result from the worker threads is handled here. The favourite cases change mIsFavority
	 * and the icon only on success, and failures restore the state from before the attempt.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Dismisses the loading dialog and hides the details and favourite button that
			// handleSuccess would have shown.
			case MapConstant.GET_INFO_FAIL:
				myToast(R.string.camera_get_data_fail, "");
				mLoadingDialog.dismiss();
				mScrollViewLayout.setVisibility(View.GONE);
				mFavorityBtn.setVisibility(View.GONE);
				break;
			case MapConstant.GET_INFO_SUCCESS:
				handleSuccess();
				break;
			case MapConstant.CORRECT_SUCCESS:
				myToast(R.string.map_correct_success, "");
				break;
			case MapConstant.CORRECT_FAIL:
				myToast(R.string.map_correct_fail, "");
				break;
			case MapConstant.GET_LOCATION_FAIL:
				myToast(R.string.map_detail_getlocation_fail, "");
				break;
			case Constant.CANCEL_FAVORITY_SUCCESS: {
				dialogDismiss();
				myToast(R.string.cancel_favority_success, "");
				mIsFavority = false;
				mFavorityBtn
						.setImageResource(R.drawable.video_details_favorite_btn);
				break;
			}

			case Constant.CANCEL_FAVORITY_FAIL: {
				dialogDismiss();
				myToast(R.string.cancel_favority_faile, "(N" + msg.arg1 + ")");
				mIsFavority = true;
				mFavorityBtn
						.setImageResource(R.drawable.video_details_favorite_btn_sel);
				break;
			}

			case Constant.FAVORITY_SUCCESS: {
				dialogDismiss();
				myToast(R.string.favority_success, "");
				mIsFavority = true;
				mFavorityBtn
						.setImageResource(R.drawable.video_details_favorite_btn_sel);
				break;
			}

			case Constant.FAVORITY_FAIL: {
				dialogDismiss();
				myToast(R.string.favority_faile, "(N" + msg.arg1 + ")");
				mIsFavority = false;
				mFavorityBtn
						.setImageResource(R.drawable.video_details_favorite_btn);
				break;
			}

			default:
				break;
			}
		}

	}

}
