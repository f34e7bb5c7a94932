/*
 * Loads bitmaps for image views by url, checking an in-memory soft-reference cache, then a file
 * cache on external storage, then downloading http urls on a fixed pool of five worker threads.
 * Each view's tag holds the url it currently wants; both the worker and the result posted back
 * compare that tag with their own url and drop the work if the view was rebound. Results reach the
 * caller through ImageCallback on the thread that created this object, since the Handler binds to
 * that thread's Looper. Downloaded bitmaps go into both caches; ftp and other non-http urls give a
 * null bitmap unless already cached.
 */
package com.velvimex.loaderimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velvimex.util.CLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadImage {
	private static final String TAG = "DownloadImage";

	private ImageMemoryCache imageMemoryCache = null;
	private ImageFileCache imageFileCache = null;

	private ExecutorService executorService;
	private int POOL_SIZE = 5;

	private final static int PROTO_HTTP = 1;
	private final static int PROTO_FTP = 2;
	private final static int PROTO_LOCAL = 3;

	private final static int ERROE = 0;

	private Handler mHandler = null;

	public DownloadImage(Context context) {
		mHandler = new Handler();
		imageMemoryCache = new ImageMemoryCache();
		imageFileCache = ImageFileCache.getInstance();
	}

	/**
	 * Loads the image at the given url into imgView and reports it through callback.
	 */
	public void loadImage(String url, ImageView imgView, ImageCallback callback) {
		if ((imgView == null) || (url == null || TextUtils.isEmpty(url))
				|| (callback == null)) {
			return;
		}

		int proto = getProtocal(url);
		// Urls shorter than 6 characters or without "/" get a null bitmap through the callback at
		// once.
		if (proto == ERROE) {
			callback.imageLoaded(imgView, null);
			return;
		}
		
		// 1.dump in cache
		Bitmap bitmap = imageMemoryCache.getBitmapFromCache(url);
		if (bitmap != null) {
			CLog.d(TAG, "loadImage() bitmap from cache");
			// The tag is set even on a cache hit, so a worker still running for an earlier url on
			// this view sees a mismatch and discards its result.
			imgView.setTag(url);
			callback.imageLoaded(imgView, bitmap);

			return;
		}

		imgView.setTag(url);
		DownloadImageMode downloadImageMode = new DownloadImageMode();
		downloadImageMode.setCallback(callback);
		downloadImageMode.setImageUrl(url);
		loadImage(downloadImageMode, imgView);

		return;
	}

	private void loadImage(final DownloadImageMode downloadImageMode,
			final ImageView imgView) {
		// The pool is created lazily, so a load after clearImageCache has shut it down builds a
		// new one.
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(POOL_SIZE);
		}

		executorService.submit(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				// skip if the view has been reused for another url
				String nowUrl = (String) imgView.getTag();
				// Checking the tag before the slow fetch skips downloads for views already rebound
				// to another url.
				if (nowUrl.equalsIgnoreCase(downloadImageMode.getImageUrl())) {
					bitmap = getBitmap(imgView, downloadImageMode.getImageUrl());
				}
				final Bitmap bmp = bitmap;
				mHandler.post(new Runnable() {
					public void run() {
						String nowUrl = (String) imgView.getTag();
						// Checked again on the handler thread, because the view may have been
						// rebound while the download ran.
						if (nowUrl.equalsIgnoreCase(downloadImageMode.getImageUrl())) {
							downloadImageMode.getCallback().imageLoaded(imgView,bmp);
						}
					}
				});
			}
		});
	}

	public Bitmap getBitmap(ImageView imgView, String url) {
		// 1.dump in cache
		Bitmap bitmap = imageMemoryCache.getBitmapFromCache(url);
		if (bitmap == null) {
			// 2.dump in icache
			bitmap = imageFileCache.getImage(url);
			if (bitmap == null) {
				// 3.download
				int proto = getProtocal(url);
				switch (proto) {
				case PROTO_HTTP:
					bitmap = ImageGetForHttp
							.downloadBitmap(imgView, url, false);
					if (bitmap != null) {
						CLog.d(TAG, "getBitmap() form http, url:" + url);
						imageMemoryCache.addBitmapToCache(url, bitmap);
						imageFileCache.saveBmpToSd(bitmap, url);
					}
					break;
				case PROTO_LOCAL:
					break;
				case PROTO_FTP:
					break;
				default:
					break;
				}
			} else {
				CLog.d(TAG, "getBitmap() bitmap form local file, url:" + url);
				// A file cache hit is also placed in memory so the next lookup skips decoding.
				imageMemoryCache.addBitmapToCache(url, bitmap);
			}
		}
		return bitmap;
	}

	private int getProtocal(String strUrl) {
		if (strUrl == null || strUrl.equals("") || strUrl.length() < 6
				|| !strUrl.contains("/"))
			return ERROE;

		String keyString = strUrl.substring(0, 7);
		if (keyString.equalsIgnoreCase("http://"))
			return PROTO_HTTP;

		keyString = strUrl.substring(0, 6);
		if (keyString.equalsIgnoreCase("ftp://"))
			return PROTO_FTP;

		return PROTO_LOCAL;
	}

	/**
	 * Removes the image for the url from the memory and file caches.
	 */
	public void deleteImageCache(String url) {
		imageMemoryCache.deleteBitmapFromCache(url);
		imageFileCache.deleteImage(url);
	}
	
	/**
	 * Empties only the memory cache; shutdown lets tasks already submitted finish, and the file
	 * cache is kept.
	 */
	public void clearImageCache(){
		imageMemoryCache.clearBitmapFromCache();
		if(executorService!=null)
			{
			if(!executorService.isShutdown())
				executorService.shutdown();
			executorService=null;
			}
	}

	public interface ImageCallback {
		public void imageLoaded(ImageView imgView, Bitmap bitmap);
	}

}
