package com.velvimex.util;

import android.os.Environment;

import com.velvimex.data.LocalInformation;

import java.io.File;

/**
 * The folder pictures and videos are saved in: the one the picture manager lists
 * (LocalInformation's default file path). Each holds date folders, each with a "thumbnails" folder.
 */
public class FilePathUtil {

	public static File getPictureDirPath() {
		return getSaveDir();
	}

	public static File getVideoDirPath() {
		return getSaveDir();
	}

	private static File getSaveDir() {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + LocalInformation.PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
