/*
 * Acts as the map screen's host: it reads the logged-in user's map settings, chooses a map type
 * and embeds the matching map activity inside its own container view. init runs before setUpView
 * because setUpView switches on the map type that init stores. The range and centre values go into
 * static fields, so other classes can read them through the static getters, and they keep their
 * values across instances of this class. The back key clears live state, clears the camera info,
 * closes GPS and finishes the screen. onActivityResult passes results down to the embedded map
 * activity.
 */
package com.velvimex.map.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.velvimex.R;
import com.velvimex.control.TabHostActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.SQLiteHelper;
import com.velvimex.data.UserInformation;
import com.velvimex.gis.GisActivity;
import com.velvimex.util.CLog;
import com.velvimex.util.GlobalUtil;
import com.velvimex.util.SystemUtils;

public class MapActivityManager extends ActivityGroup {

	private static final String TAG = "MapActivityManager";
	private LocalActivityManager mLocalActivityManager = null;
	private ViewGroup mViewGroupContainer = null;
	private SDKGISInitInfo mSDKGISInitInfo = null;
	private GlobalApplication mGlobalApplication = null;
	private UserInformation mUserInformation = null;

	public static String imageUrl = "";
	public static String vectorUrl = "";
	public static String reverseUrl = "";
	public static String nameAttr = "";
	public static String geometryServiceUrl = "";
	public static String routeUrl = "";

	private static double xmin = 0;
	private static double ymin = 0;
	private static double xmax = 0;
	private static double ymax = 0;
	/**
	 * Starts at 2, which selects GisActivity in setUpView; because it is static, an instance whose
	 * user data has no map info keeps whatever value an earlier instance set.
	 */
	private static int mMapType = 2;
	private static double mInitLat = 0;
	private static double mInitLng = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_manager);

		init();
		setUpView();
	}

	private void init() {
		mSDKGISInitInfo = new SDKGISInitInfo();
		mGlobalApplication = (GlobalApplication) getApplication();
		if (null != mGlobalApplication) {
			SQLiteHelper sqLiteHelper = mGlobalApplication.getDBHelper();
			if (sqLiteHelper != null) {
				// Opens the database if it was never opened or has since been closed, so later
				// reads in the app find it usable.
				if (sqLiteHelper.db == null) {
					sqLiteHelper.openDB();
				} else if (!sqLiteHelper.db.isOpen()) {
					sqLiteHelper.openDB();
				}
			}

		}
		if (null != mGlobalApplication) {
			mUserInformation = mGlobalApplication.getUserInformation();
			/* 获取地图信息，centerLat, centerLng, mapType */
			if (mUserInformation != null) {
				mSDKGISInitInfo = mUserInformation.getGISInitInfo();
				/* 区分平台，1.0平台和2.0平台获取地图参数分别解析 */
				if ((mGlobalApplication.getServiceInfo() != null)
						&& mGlobalApplication.getServiceInfo().getServiceInfo() != null) {
					// The new platform gives a bounding range and the centre is computed from it;
					// the older platform gives the centre and map type directly.
					if (mGlobalApplication.getServiceInfo().getServiceInfo().isNewPlatform()) {
						if (mSDKGISInitInfo != null && mSDKGISInitInfo.getGovMap() != null
								&& mSDKGISInitInfo.getGovMap().getInitRange() != null) {
							mMapType = mSDKGISInitInfo.getMapType();
							xmin = mSDKGISInitInfo.getGovMap().getInitRange().getxMin();
							ymin = mSDKGISInitInfo.getGovMap().getInitRange().getyMin();
							xmax = mSDKGISInitInfo.getGovMap().getInitRange().getxMax();
							ymax = mSDKGISInitInfo.getGovMap().getInitRange().getyMax();
							// 取初始范围的中心点，再按比例换算
							mInitLat = (ymin+ymax)/2;
							mInitLng = (xmin+xmax)/2;
							mInitLat = mInitLat*360000;
							mInitLng = mInitLng*360000;
						}
					} else {
						// Only the map type and centre are updated here; xmin, ymin, xmax and ymax
						// keep their previous static values.
						if (mSDKGISInitInfo != null && mSDKGISInitInfo.sdkGIS != null) {
							mMapType = mSDKGISInitInfo.sdkGIS.getMapType();
							mInitLat = mSDKGISInitInfo.sdkGIS.getInitLat();
							mInitLng = mSDKGISInitInfo.sdkGIS.getInitLng();
						}
					}
				}
			}
		}
	}

	private void setUpView() {
		mViewGroupContainer = (ViewGroup) findViewById(R.id.ContainerLayout);
		// Type 3 embeds HikMapActivity, type 4 embeds WebMapActivity, and any other value,
		// including the default 2, embeds GisActivity.
		switch (mMapType) {
		case 3:
			setContainerView("HIKMapActivity", HikMapActivity.class);
			break;
		case 4:
			setContainerView("WebMapActivity", WebMapActivity.class);
			break;
		default:
			setContainerView("GisActivity", GisActivity.class);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (SystemUtils.isTopApp("com.velvimex", getApplicationContext())) {
			/* app 主动恢复，先清空所有相关Notification */
			CLog.d(TAG, "app 从后台唤醒，进入前台");
			SystemUtils.clearAllNotification(getApplicationContext());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private Intent initIntent(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * Reuses the child activity already registered under id, or starts it if none exists, then
	 * shows its decor view filling the container; removeAllViews first ensures only one map view
	 * is attached.
	 */
	protected void setContainerView(String id, Class<?> clsType) {
		if (null == mLocalActivityManager) {
			mLocalActivityManager = getLocalActivityManager();
		}
		mViewGroupContainer.removeAllViews();
		Activity curAvtivity = mLocalActivityManager.getActivity(id);
		if (curAvtivity == null) {
			mLocalActivityManager.startActivity(id, initIntent(clsType));
		}
		mViewGroupContainer.addView(mLocalActivityManager.getActivity(id).getWindow().getDecorView(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole group: it ends the live state and clears camera info before closing
		// GPS and finishing.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			/* 记录实况，回放结束状态 */
			if (null != mUserInformation) {
				mUserInformation.setLiveState(false);
			}
			TabHostActivity.setCameraInfo(null);
			/* 关闭GPS */
			SystemUtils.closeGps(MapActivityManager.this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void popExitDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(MapActivityManager.this);
		dialog.setTitle(R.string.login_exit);
		dialog.setMessage(R.string.login_exit_dialog_message);
		dialog.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Logout runs off the UI thread, and finish is called from that same thread after
				// logout returns.
				new Thread() {
					public void run() {
						GlobalUtil.loginOut(MapActivityManager.this);

						finish();

						super.run();
					}
				}.start();
			}

		});
		dialog.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The current child is cast by map type: type 3 is treated as HikMapActivity, and every
		// other type as GisActivity.
		if (mMapType == 3) {
			HikMapActivity mapActivity = (HikMapActivity) getLocalActivityManager().getCurrentActivity();
			if (mapActivity != null) {
				mapActivity.handleActivityResult(requestCode, resultCode, data);
			}
		} else {
			GisActivity mapActivity = (GisActivity) getLocalActivityManager().getCurrentActivity();
			if (mapActivity != null) {
				mapActivity.handleActivityResult(requestCode, resultCode, data);
			}
		}

	}

	/**
	 * These static getters return the values stored by the most recent init and are 0 until a
	 * new-platform range has been read.
	 */
	public static double getXmin() {
		return xmin;
	}

	public static double getYmin() {
		return ymin;
	}

	public static double getXmax() {
		return xmax;
	}

	public static double getYmax() {
		return ymax;
	}

	/**
	 * 获取中心点纬度
	 */
	public static double getmInitLat()
	{
		return mInitLat;
	}

	/**
	 * 获取中心点经度
	 */
	public static double getmInitLng()
	{
		return mInitLng;
	}
	
	/**
	 * 获取地图类型
	 */
	public static int getmMapType()
	{
		return mMapType;
	}
}
