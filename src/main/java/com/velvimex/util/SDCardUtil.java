package com.velvimex.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * State and free space of the external storage the pictures and videos are saved on.
 */
public class SDCardUtil {

	public static boolean isSDCardUsable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Bytes free for the app on the external storage, 0 when it is not usable. */
	public static long getSDCardRemainSize() {
		if (!isSDCardUsable()) {
			return 0;
		}
		try {
			StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}
