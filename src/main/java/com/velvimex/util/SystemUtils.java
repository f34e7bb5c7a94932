package com.velvimex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Answers about the phone: network, foreground state, location, version and ids.
 */
public class SystemUtils {
	private static final String TAG = "SystemUtils";

	/** True when the process of the package runs in the foreground. */
	public static boolean isTopApp(String packageName, Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (packageName.equals(process.processName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static void clearAllNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}

	/** Switches the GPS provider off where the app may change the setting; elsewhere it stays as the user set it. */
	@SuppressWarnings("deprecation")
	public static void closeGps(Context context) {
		try {
			Settings.Secure.setLocationProviderEnabled(context.getContentResolver(),
					LocationManager.GPS_PROVIDER, false);
		} catch (SecurityException e) {
			Log.i(TAG, "closeGps: not allowed to change the GPS setting");
		}
	}

	public static boolean detectorNetwork(Context context) {
		return isNetworkAvailable(context);
	}

	/** True when there is an active network that is connected. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		return networkInfo != null && networkInfo.isConnected();
	}

	/** Type of the connected network (ConnectivityManager.TYPE_MOBILE = 0, TYPE_WIFI = 1, ...), -1 when none. */
	public static int getNetWorkType(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		if (networkInfo == null || !networkInfo.isConnected()) {
			return -1;
		}
		return networkInfo.getType();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return null;
		}
		return connectivityManager.getActiveNetworkInfo();
	}

	/** The address at the position; the coordinates themselves when none is known. */
	public static String geocodeFromLocation(Context context, double latitude, double longitude) {
		try {
			if (Geocoder.isPresent()) {
				List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					StringBuilder text = new StringBuilder();
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						if (address.getAddressLine(i) != null) {
							text.append(address.getAddressLine(i));
						}
					}
					if (text.length() > 0) {
						return text.toString();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "geocodeFromLocation: " + e);
		}
		return String.format(Locale.ENGLISH, "%.6f, %.6f", latitude, longitude);
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getAppVersionName(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The newest last known position of the GPS and network providers, or null. */
	public static Location getLastKnownLocation(LocationManager locationManager) {
		if (locationManager == null) {
			return null;
		}
		Location best = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				Log.e(TAG, "getLastKnownLocation: no permission for " + provider);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "getLastKnownLocation: no provider " + provider);
			}
		}
		return best;
	}

	/** The Wi-Fi MAC address, "" when it cannot be read. */
	public static String getPhoneMac(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return "";
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getMacAddress() == null) {
			return "";
		}
		return info.getMacAddress();
	}

	public static String getUUID(Context context) {
		return UUID.randomUUID().toString();
	}

	/**
	 * Lets the tabs of the tab screen that holds the activity be switched (true) or holds them
	 * (false), e.g. while a track plays on the map.
	 */
	@SuppressWarnings("deprecation")
	public static void setTabsEnabled(boolean enable, Activity activity) {
		Activity root = activity;
		while (root.getParent() != null) {
			root = root.getParent();
		}
		if (root instanceof TabActivity) {
			((TabActivity) root).getTabHost().getTabWidget().setEnabled(enable);
		}
	}
}
