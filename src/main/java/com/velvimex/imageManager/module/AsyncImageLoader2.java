/*
 * Produces framed grid thumbnails off the UI thread and keeps them in a soft-reference cache keyed
 * by thumbnail path. loadImages first asks getImageFromCache. On a miss it returns null and queues
 * a task that runs getBitMapFromSDCard, stores the result and passes it to the caller's
 * ImgCallback. Every cache access locks imgCache, because pool threads and callers use it at the
 * same time. releaseCache recycles the cached bitmaps and shuts the pool down, and a later
 * loadImages builds a new pool.
 */
package com.velvimex.imageManager.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.velvimex.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader2 {
	
	private static final boolean DEBUG=false;
	private static final String TAG = "AsyncImageLoader";
	/**
	 * Soft references let the garbage collector clear a bitmap under memory pressure; a cleared
	 * entry then reads as a miss and the image is decoded again.
	 */
	private Map<String, SoftReference<Bitmap>> imgCache = null;
	private ExecutorService threadPool = null;
	private final Context mContext;
	private int mScreenWidth = 0;
	private int gridViewHight = 0;

	public AsyncImageLoader2(Context context) {
		mContext = context;
		imgCache = new HashMap<String, SoftReference<Bitmap>>();
		threadPool = Executors.newFixedThreadPool(50);
		// The context must be an Activity, since this cast throws for any other Context.
		mScreenWidth = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
		// The tile width is a third of the screen after two spacings, plus 40. With a 720 px
		// screen and 10 px spacing, (720 - 20) / 3 = 233, so the width is 273 and tiles are 273 x
		// 204 (273*3/4).
		gridViewHight =  (int) ((mScreenWidth - context.getResources().getDimension(R.dimen.images_grid_view_horizontal_space) * 2 ) / 3.0f ) + 40 ;
	}

	/**
	 * Returns the cached bitmap at once, or null after queuing a decode. The callback then runs on
	 * a pool thread, so any view change must be moved to the UI thread. Two calls for the same
	 * uncached path each queue a decode, and the later result replaces the earlier cache entry.
	 */
	public Bitmap loadImages(final Image image, final ImageView imageView, final ImgCallback callback) {
		Bitmap cachedbitmap = null;
			try{
				cachedbitmap =getImageFromCache(image.getThumbnailsPath());
					if(cachedbitmap == null){
						if(threadPool == null){
							threadPool = Executors.newFixedThreadPool(50);
						}
						threadPool.submit(new Runnable() {
							@Override
							public void run() {
								String path = image.getThumbnailsPath();
								Bitmap bitmap = getBitMapFromSDCard(path, image.getType());
								if (bitmap != null) {
									synchronized (imgCache) {
										imgCache.put(image.getThumbnailsPath(), new SoftReference<Bitmap>(bitmap));
									}
									if (callback != null) {
										callback.refresh(image, bitmap, imageView);
								   }
								}
							}
						});
					}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		return cachedbitmap;
	}
	
	

	/**
	 * Recycles every live cached bitmap, then empties the map and shuts the pool down. The
	 * shutdown lets queued tasks finish but accepts no new ones.
	 */
	public void releaseCache() {
			if (imgCache != null) {
				synchronized (imgCache) {
				Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imgCache.entrySet().iterator();
				if(iter!=null){
					while (iter.hasNext()) {
						Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
						SoftReference<Bitmap> bmpRef = entry.getValue();
						Bitmap bmp = bmpRef.get();
						if (bmp != null && !bmp.isRecycled()) {
							bmp.recycle();
						}
					}
				}
				imgCache.clear();   
				}
			}
		if(threadPool!=null){
			if (!threadPool.isShutdown()) {
				threadPool.shutdown();
			}
			threadPool = null;
		}
	}
	public Bitmap getImageFromCache(String path) throws Exception{
			Bitmap bitmap = null;
			synchronized (imgCache) {
				if (imgCache.containsKey(path)) {
					SoftReference<Bitmap> bitmapReference = imgCache.get(path);
					if (bitmapReference != null) {
						bitmap = bitmapReference.get();
					}
				}
			}
		return bitmap;
	}

	
	/**
	 * Gives the size in whole KB, rounded down, from available() on a fresh stream. A null or
	 * empty path, or any I/O error, gives 0.
	 */
	private int getFileSizeByPath(String filePath) {
		int fileSize = 0;
		if (filePath==null || filePath.equals("")) return fileSize;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			fileSize = fis.available();
			// size in KB
			fileSize /= 1024;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis!=null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileSize;
	}

	/**
	 * Decodes the file and draws it inside a frame background of tile size. Returns null when
	 * decoding fails, when the type is neither picture nor video (for example AUDIO_TYPE), or when
	 * any step throws. Each intermediate bitmap is recycled on every path.
	 */
	public Bitmap getBitMapFromSDCard(String imagePath, int imageType) {
		Bitmap backBitmap = null;
	  	Bitmap srcBitmap = null;
	  	Bitmap scaleSrcBitmap = null;
	  	Bitmap bgmap = null;
	  	Bitmap scaleBgmap = null;
	  	
		try {
			int wHeight = mContext.getResources().getDimensionPixelSize(R.dimen.images_bg_height);
			BitmapFactory.Options options = new BitmapFactory.Options();
			int fileSize = getFileSizeByPath(imagePath);
			// Files over 15 KB are decoded at 1/5 scale and smaller ones at 1/2, which bounds
			// memory before the final scale.
			if(fileSize > 15){
				options.inSampleSize = 5; 
			}else{
				options.inSampleSize = 2;
			}
			srcBitmap = BitmapFactory.decodeFile(imagePath, options);
			
			bgmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_photo_bg);
			
			scaleBgmap = Bitmap.createScaledBitmap(bgmap, gridViewHight, gridViewHight*3/4, true);
			bgmap.recycle();
			
			if(srcBitmap == null || (imageType != Image.VIDEO_TYPE && imageType != Image.PICTURE_TYPE)){
				if (scaleBgmap != null && !scaleBgmap.isRecycled()) {
					scaleBgmap.recycle();
					scaleBgmap = null;
				}
				if (srcBitmap != null && !srcBitmap.isRecycled()) {
					srcBitmap.recycle();
				}
				return null;
			}

			backBitmap = Bitmap.createBitmap(gridViewHight, gridViewHight*3/4, Bitmap.Config.ARGB_8888);
			// The picture is shrunk by wHeight on each axis and drawn at wHeight/2, which leaves
			// an equal frame margin on every side. For a 273 x 204 tile and a wHeight of 20, the
			// picture is 253 x 184 placed at (10, 10).
			scaleSrcBitmap = Bitmap.createScaledBitmap(srcBitmap, gridViewHight - wHeight, gridViewHight*3/4 - wHeight, true);
			srcBitmap.recycle();
			srcBitmap = null;

			// draw the scaled image centered on the frame background
			Canvas canvas = new Canvas(backBitmap);
			if (canvas != null) {
				canvas.drawBitmap(scaleBgmap,0f, 0f, null);
	            canvas.drawBitmap(scaleSrcBitmap, (float)(wHeight/2.0), (float)(wHeight/2.0), null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
			}
			scaleBgmap.recycle();
			scaleBgmap = null;
			scaleSrcBitmap.recycle();

		} catch (Exception e) {
			// Everything allocated so far is recycled and backBitmap is set to null, so the method
			// returns null.
			e.printStackTrace();
			if (bgmap != null && !bgmap.isRecycled()) {
				bgmap.recycle();
				bgmap = null;
			}
			if (scaleBgmap != null && !scaleBgmap.isRecycled()) {
				scaleBgmap.recycle();
				scaleBgmap = null;
			}
			if (srcBitmap != null && !srcBitmap.isRecycled()) {
				srcBitmap.recycle();
				srcBitmap = null;
			}
			if (scaleSrcBitmap != null && !scaleSrcBitmap.isRecycled()) {
				scaleSrcBitmap.recycle();
				scaleSrcBitmap = null;
			}
			if (backBitmap != null && !backBitmap.isRecycled()) {
				backBitmap.recycle();
				backBitmap = null;
			}
		}
		return backBitmap;
	}
	
	public interface ImgCallback {
		public void refresh(Image image, Bitmap bmp, ImageView imageView);
	}
}
