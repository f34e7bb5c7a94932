package com.velvimex.loaderimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.velvimex.util.CLog;
import com.velvimex.util.MD5Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Singleton file cache under external storage plus CACHDIR, with one file per url named by
 * getFileNameFormUrl.
 */
public class ImageFileCache {
	private static final String TAG = "ImageFileCache";
	private static final String CACHDIR = "iVMS-5060/imagecache";
	private static final int MB = 1024 * 1024;
	private static final int CACHE_SIZE = 10;// 10M
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;// MB

	private static ImageFileCache mImageFileCache = null;

	public static ImageFileCache getInstance() {
		if (mImageFileCache == null)
			mImageFileCache = new ImageFileCache();

		return mImageFileCache;
	}

	private ImageFileCache() {
		// The size trim runs once, when the instance is first created; its result is ignored.
		removeCache(getDirectory());
	}

	public Bitmap getImage(final String url) {
		final String path = getDirectory() + "/" + getFileNameFormUrl(url);
		File file = new File(path);
		boolean exists = file.exists();
		try {
			if (exists) {
				Bitmap bmp = BitmapFactory.decodeFile(path);
				// an undecodable file is deleted
				if (bmp == null && file.delete()) {
					CLog.i(TAG, "getImage,file deleted");
				} else {
					// Refreshing the modified time on every hit makes removeCache's oldest-first
					// trim keep recently read files. If the delete above fails, this still runs
					// and null is returned.
					updateFileTime(path);
					return bmp;
				}
			}
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
		return null;
	}

	private String getDirectory() {
		return getSDPath();
	}

	/**
	 * Saves the bitmap as JPEG under the cache directory, named after the url.
	 */
	private void getSdCardPath(String url, Bitmap bitmap) {
		OutputStream outputStream = null;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				String filePath = getSDPath();
				File dir = new File(filePath);
				boolean issucess = false;
				if (!dir.exists())
					issucess = dir.mkdirs();
				if (issucess)
					CLog.i(TAG, "getSdCardPath,dir mked");

				String fileName = getFileNameFormUrl(url);
				fileName = filePath + "/" + fileName;
				File file = new File(fileName);
				// An existing file is never overwritten, so the first saved copy for a url stays.
				if (!file.exists()) {
					try {
						if (file.createNewFile()) {
							outputStream = new FileOutputStream(file);
							// Always written as JPEG at quality 100, whatever the source format.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									outputStream);
							outputStream.flush();
							outputStream.close();
							outputStream = null;
						}else {
							return;
						}
					} catch (FileNotFoundException filenotfoundexception) {
						filenotfoundexception.printStackTrace();
						return;
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
						return;
					} catch (OutOfMemoryError outofmemoryerror) {
						outofmemoryerror.printStackTrace();
						return;
					} finally {
						if (outputStream != null)
							outputStream.close();
					}
				}//end if (!file.exists())
			}//end if (Environment.MEDIA_MOUNTED.equals
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSDPath() {
		File sdDir = Environment.getExternalStorageDirectory();
		if (null == sdDir)
			return null;
		String path = sdDir.getParent() + "/" + sdDir.getName();
		path = path + "/" + CACHDIR;
		return path;
	}

	public void updateFileTime(String path) {
		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		if (!file.setLastModified(newModifiedTime)) {
			CLog.e(TAG, "updateFileTime,setLastModified failed");
		}
	}

	/**
	 * Deletes the oldest cache files when the cache is too large or the
	 * SD card is low on space; returns whether there is room to cache.
	 */
	private boolean removeCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		
		// A missing or unreadable directory gives null here, so the method returns true without
		// removing anything.
		if (files == null) {
			return true;
		}
		
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}//end if 

		boolean exec = true;
		int dirSize = 0;
		// Only regular files count toward the size; sizes are summed in bytes.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				dirSize += files[i].length();
			}
		}
		boolean clear = false;
		// Trims when the counted size exceeds 10485760 bytes (10 MB) or free space drops below 10
		// MB.
		if (dirSize > CACHE_SIZE * MB
				|| FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			clear = true;
		}

		if (clear) {
			// Removes about 40% of all files plus one, oldest first. For example, 20 files give
			// (int)(8 + 1) = 9. Entries that are not regular files among those 9 are counted but kept.
			int removeFactor = (int) (0.4 * files.length + 1);
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < removeFactor; i++) {
				if (files[i].isFile()) {
					if (files[i].delete()) {
						CLog.i(TAG, "removeCache, cache file deleted");
					}//end if file deleted
				}
			}
		}//end if 

		// Reports no room when free space is 10 MB or less after trimming.
		if (freeSpaceOnSd() <= CACHE_SIZE) {
			exec = false;
		}

		return exec;
	}
	
	// oldest first
	private static class FileLastModifSort implements Comparator<File>{
		/**
		 * Ascending modified time, so the oldest files sort first.
		 */
		public int compare(File arg0, File arg1) {
			if(arg0.lastModified() > arg1.lastModified()) {
				return 1;
			}else if(arg0.lastModified() == arg1.lastModified()) {
				return 0;
			}else {
				return -1;
			}
		}
	}//end class FileLastModifSort

	public void saveBmpToSd(Bitmap bm, String url) {
		if (bm == null)
			return;
		// Nothing is saved when under 10 MB is free.
		if (CACHE_SIZE > freeSpaceOnSd()) {
			return;
		}
		getSdCardPath(url, bm);
		return;
	}

	/**
	 * Free space on the SD card in MB.
	 */
	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Multiplying in double avoids int overflow. For example, 100000 blocks × 4096 bytes /
		// 1048576 ≈ 390 MB, truncated to int.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	public boolean deleteImage(String url) {
		String path = getDirectory() + "/" + getFileNameFormUrl(url);
		File file = new File(path);
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}
	
	/**
	 * Deletes the cache directory and its files.
	 */
	public boolean clearImage() {
		// Always returns false, whatever was deleted.
		String path = getDirectory();
		File file = new File(path);
		if (file.exists()) {
			if(file.isDirectory()){
				File[] files = file.listFiles();
				for(int i=0;i<files.length;i++){
					if(files[i].delete())
						CLog.i(TAG, "clearImage,file in dir deleted");
				}
			}//end if
			
			if(file.delete())
				CLog.i(TAG, "clearImage,file deleted");
		}
		return false;
	}

	public String getImagePath(String url) {
		if (url != null) {
			String newPath = getDirectory() + "/" + getFileNameFormUrl(url);
			File file = new File(newPath);
			if (file.exists()) {
				return newPath;
			}
		}
		return null;
	}

	/**
	 * A null or non-http(s) url gives "". Otherwise the name is the MD5 of the whole url, so no two
	 * urls share a file, then "_" and a part of the url: for jpg, jpeg, png or no extension, the
	 * text between the last "/" and the last ".", so ".../cam1.jpg" ends in "_cam1". If the
	 * extension part holds "?", that part is its text from the last "=", so "a.php?id=7" ends in
	 * "_=7".
	 */
	private String getFileNameFormUrl(String url) {
		String filename = "";
		if (url == null) {
			filename = "";
		} else if ((url != null)
				&& (url.startsWith("http://") || url.startsWith("https://"))) {
			int lastSlashIndex = url.lastIndexOf("/");
			int lastDotIndex = url.lastIndexOf(".");
			String endString = url.substring(lastDotIndex + 1);
			if (lastDotIndex <= lastSlashIndex && !endString.contains("?"))
				lastDotIndex = url.length();
			if ((endString == null) || endString.equals(""))
				filename = url.substring(lastSlashIndex + 1, lastDotIndex);
			else if (endString.equalsIgnoreCase("jpg")
					|| endString.equalsIgnoreCase("jpeg")
					|| endString.equalsIgnoreCase("png"))
				filename = url.substring(lastSlashIndex + 1, lastDotIndex);
			else if (endString.contains("?")) {
				int equalsIndex = endString.lastIndexOf("=");
				filename = equalsIndex >= 0 ? endString.substring(equalsIndex) : endString;
			} else {

				filename = url.substring(lastSlashIndex + 1, lastDotIndex);
			}
			filename = MD5Util.MD5(url) + "_" + filename;
		}
		return filename;
	}

}
