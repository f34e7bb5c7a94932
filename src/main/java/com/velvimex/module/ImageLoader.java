/*
 * Loads bitmaps from file paths and keeps each decoded bitmap behind a SoftReference, so the
 * garbage collector can reclaim it under memory pressure. loadImages first asks getImageFromCache,
 * which decodes on the calling thread when the path is not yet cached. Only when that returns null
 * does it queue a decode on a five-thread pool and deliver the result through the handler to an
 * ImgCallback. releaseCache nulls the map and pool, so no load may follow it.
 */
package com.velvimex.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	//用于存放图片
	private Map<String, SoftReference<Bitmap>> imgCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the ImageLoader,
	 * and every callback.refresh runs on that thread.
	 */
	private Handler handler = new Handler();
	//创建一个线程池
	private ExecutorService threadPool = Executors.newFixedThreadPool(5);;
	//回调接口
	public interface ImgCallback {
		public void refresh(Bitmap mBitmap, ImageView mImageView);
	}
	
	/**
	 * 将path路径的图片加载到imageview容器中
	 * 
	 * @param path
	 * @param imageView
	 * @param callback
	 * @return null 代表该图片没有在缓存中
	 */
	public Bitmap loadImages(final String path, final ImageView imageView,
			final ImgCallback callback) {

		Bitmap cacheBitmap = null;
		try {
			// A non-null result is returned at once and the callback is not invoked; a null return
			// means the callback will deliver the bitmap later.
			if (getImageFromCache(path) != null) {
				cacheBitmap = getImageFromCache(path);
			} else {
				threadPool.submit(new Runnable() {
					
					@Override
					public void run() {
						// A decode failure is printed and result stays null, so the callback can
						// receive a null bitmap.
						Bitmap bitMap = null;
						try {
							bitMap = getBitMapFromSDCard(path);

						} catch (Exception e) {
							e.printStackTrace();
						}
						final Bitmap result = bitMap;
						handler.post(new Runnable() {
									
									@Override
									public void run() {
										callback.refresh(result, imageView);
									}
								});
							}
						
				});		
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheBitmap;
	}
	
	//清除缓存内容
	public void releaseCache(){
		imgCache.clear();
		imgCache = null;
		if(!threadPool.isShutdown()){
			threadPool.shutdown();
			threadPool = null;
		}
	}
	
	
	/**
	 * 从缓存中读取图片，缓存中没有则从SD卡中读取
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public Bitmap getImageFromCache(String path) throws Exception{
		Bitmap bitMap = null;
		
		// A key whose soft reference was cleared yields null here without a re-decode; loadImages
		// then decodes in the pool and passes that bitmap only to the callback, without storing
		// it.
		if(imgCache.containsKey(path)){
			synchronized (imgCache) {
				SoftReference<Bitmap> sBitMap = imgCache.get(path);
				if(sBitMap!=null){
					bitMap = sBitMap.get();
				}
			}
		}else{
			bitMap = getBitMapFromSDCard(path);
			// A null decode is not cached, so the next call for that path tries the file again.
			if(bitMap!=null){
				imgCache.put(path, new SoftReference<Bitmap>(bitMap));
			}
		}
		return bitMap;
		
	}
	
	public Bitmap getBitMapFromSDCard(String path) throws Exception{		
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution; decodeFile returns null for a file it
        // cannot decode.
        options.inSampleSize=1;
        return BitmapFactory.decodeFile(path, options);
	}

}
