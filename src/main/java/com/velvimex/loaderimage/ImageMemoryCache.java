/*
 * Maps url strings to soft references to bitmaps, so the garbage collector may reclaim a bitmap
 * under memory pressure. A later lookup then finds an empty reference, removes the entry and
 * reports a miss. Insertions, removals and clearing lock the map; get and containsKey do not.
 */
package com.velvimex.loaderimage;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velvimex.util.CLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageMemoryCache {

	private static final String TAG = "ImageMemoryCache";

	private HashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = null;

	public ImageMemoryCache() {
		mSoftBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	public Bitmap getBitmapFromCache(String url) {
		if ((mSoftBitmapCache == null) || (url == null || TextUtils.isEmpty(url))) {
			return null;
		}

		SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(url);
		if (bitmapReference != null) {
			Bitmap bitmap = bitmapReference.get();
			if (bitmap != null) {
				return bitmap;
			}

			// Dropping the empty entry matters because addBitmapToCache skips any url already
			// present, so without this a reloaded bitmap could never be stored again.
			synchronized (mSoftBitmapCache) {
				mSoftBitmapCache.remove(url);
			}

			CLog.d(TAG, "getBitmapFromCache() mSoftBitmapCache.size:"
					+ mSoftBitmapCache.size());
		} else {
			CLog.d(TAG, "getBitmapFromCache() bitmapReference == null");
		}
		return null;
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if ((mSoftBitmapCache == null) || (bitmap == null) || (url == null || TextUtils.isEmpty(url))) {
			return;
		}

		// An existing entry is kept, so the first bitmap stored for a url wins until it is removed
		// or collected.
		if (mSoftBitmapCache.containsKey(url)) {
			return;
		} else {
			synchronized (mSoftBitmapCache) {
				mSoftBitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
			}

			CLog.d(TAG, "addBitmapToCache() mSoftBitmapCache.size:"
					+ mSoftBitmapCache.size());
		}
	}

	public void deleteBitmapFromCache(String url) {
		if ((mSoftBitmapCache == null) || (url == null || TextUtils.isEmpty(url))) {
			return;
		}

		if (mSoftBitmapCache.containsKey(url)) {
			synchronized (mSoftBitmapCache) {
				mSoftBitmapCache.remove(url);
			}

			CLog.d(TAG, "deleteBitmapFromCache mSoftBitmapCache.size:"
					+ mSoftBitmapCache.size());
		}
	}
	
	public void clearBitmapFromCache(){
		if (mSoftBitmapCache != null) {
			synchronized (mSoftBitmapCache) {
				Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter =
						mSoftBitmapCache.entrySet().iterator();
				if(iter!=null){
					// Bitmaps still reachable are recycled to free their pixel memory at once
					// before every entry is removed.
					while (iter.hasNext()) { // recycle cached bitmaps
						Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
						SoftReference<Bitmap> bmpRef =entry.getValue();
						Bitmap bmp = bmpRef.get();
						if ((bmp != null) && !bmp.isRecycled()) {
							bmp.recycle();
						}
					}//end while
				}//end if
				mSoftBitmapCache.clear();
			}
		}
	}
}
