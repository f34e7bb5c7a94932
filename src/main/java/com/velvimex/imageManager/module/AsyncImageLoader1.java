/*
 * Loads thumbnail bitmaps on a fixed pool of five threads and caches them as soft references keyed
 * by thumbnail path. loadImages returns a cached bitmap at once or queues a decode. The decoded
 * result reaches the caller only through ImgCallback, and only while the view's tag still names
 * that path. Type 3 thumbnails get a label drawn over their lower-left corner. releaseCache
 * recycles every cached bitmap and shuts the pool down; the next loadImages call creates a new
 * pool and reuses the same map.
 */
package com.velvimex.imageManager.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.velvimex.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Feature: 使用线程池异步加载本地图片<br>
 */
public class AsyncImageLoader1
{
    /** The Constant DEBUG. */
    private static final boolean DEBUG = false;

    /** The Constant TAG. */
    private static final String TAG = "AsyncImageLoader";
    
    /** The img cache. */
    private Map<String, SoftReference<Bitmap>> imgCache = null;
    
    /** The thread pool. */
    private ExecutorService threadPool = null;
    
    /** 全局上下文. */
    private final Context mContext;
    
    /**
     * Instantiates a new async image loader1.
     * 
     * @param _context the context
     */
    public AsyncImageLoader1(Context _context)
    {
        // The plain HashMap is guarded by synchronizing on it in every method here that reads or
        // writes it.
        mContext = _context;
        imgCache = new HashMap<String, SoftReference<Bitmap>>();
        threadPool = Executors.newFixedThreadPool(5);
    }
    
    /**
     * The Interface ImgCallback.
     */
    public interface ImgCallback
    {
        /**
         * Refresh.
         *
         * @param bitmap the bitmap
         * @param imageView the image view
         */
        void refresh(Bitmap bitmap, ImageView imageView);
    }

    /**
     * 异步加载缩略图.
     *
     * @param image the image
     * @param imageView the image view
     * @param callback the callback
     * @return the cached bitmap, or null if not cached
     */
    public Bitmap loadImages(final Image image, final ImageView imageView, final ImgCallback callback)
    {
        // A null return means the caller should show a placeholder and wait for the callback; any
        // exception from the cache lookup or from submit is printed and also yields null.
        Bitmap cachedbitmap = null;
        try
        {
            cachedbitmap = getImageFromCache(image.getThumbnailsPath());
            
            if (cachedbitmap == null)
            {
                // Recreates the pool after releaseCache has nulled it, so the loader keeps working
                // after a release.
                if (threadPool == null)
                {
                    threadPool = Executors.newFixedThreadPool(5);
                }
                threadPool.submit(new Runnable()
                {
                    public void run()
                    {
                        String path = image.getThumbnailsPath();
                        String imagePath = (String) imageView.getTag();
                        // The caller must set the view's tag to the thumbnail path before calling;
                        // if the view has since been given another path, the decode is skipped.
                        // The comparison ignores case.
                        if (imagePath != null && imagePath.equalsIgnoreCase(path))
                        {
                            Bitmap bitmap = getBitMapFromSDCard(path, image.getType());
                            // Checked again after the decode, which can take long; if the view was
                            // rebound meanwhile, the fresh bitmap is recycled instead of cached.
                            String imagePath2 = (String) imageView.getTag();
                            
                            if (bitmap != null && imagePath2 != null && imagePath2.equalsIgnoreCase(path))
                            {
                                // put into cache
                                synchronized (imgCache)
                                {
                                    imgCache.put(path, new SoftReference<Bitmap>(bitmap));
                                }
                                if (callback != null)
                                {
                                    // Called on the pool thread, so the callback must switch to
                                    // the main thread before it touches imageView.
                                    callback.refresh(bitmap, imageView);
                                }
                            }
                            else
                            {
                                if (bitmap != null)
                                {
                                    bitmap.recycle();
                                }
                            }
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return cachedbitmap;
    }
    
    /**
     * Clear cache.
     */
    public void releaseCache()
    {
        if (imgCache != null)
        {
            synchronized (imgCache)
            {
            // Every cached bitmap that is still reachable is recycled under the lock, so any view
            // still showing one must be given a new bitmap before it draws again.
            Set<Entry<String, SoftReference<Bitmap>>> e = imgCache.entrySet();
            Iterator<Entry<String, SoftReference<Bitmap>>> iter = e.iterator();
            if (iter != null)
            {
               while (iter.hasNext())
               {
                   Entry<String, SoftReference<Bitmap>> entry = iter.next();
                   SoftReference<Bitmap> bmpRef = entry.getValue();
                   Bitmap bmp = bmpRef.get();
                   if (bmp != null && !bmp.isRecycled())
                   {
                       bmp.recycle();
                   }
               }
            }
            imgCache.clear();
            }
        }
        
        if (threadPool != null)
        {
            if (!threadPool.isShutdown())
            {
                // shutdown lets decodes already queued finish; those still call back and write
                // into the cleared map.
                threadPool.shutdown();
            }
            threadPool = null;
        }
    }
    
    /**
     * get Image from memory cache.
     *
     * @param path the path
     * @return the image from cache
     * @throws Exception the exception
     */
    public Bitmap getImageFromCache(String path) throws Exception
    {
        // Returns null both for an unknown path and for an entry whose soft reference was cleared;
        // the stale entry stays in the map until the same path is cached again.
        Bitmap bitmap = null;
        
        synchronized (imgCache)
        {
            if (imgCache.containsKey(path))
            {
                SoftReference<Bitmap> bitmapReference = imgCache.get(path);
                if (bitmapReference != null)
                {
                    bitmap = bitmapReference.get();
                }
            }
        }
        return bitmap;
    }
    
    /**
     * get Image from SDCard .
     *
     * @param path the path
     * @param imageType the image type
     * @return the bitmap
     */
    public Bitmap getBitMapFromSDCard(String path, int imageType)
    {
        Bitmap bitmap = null;
        try
        {
            // Decodes at full size; returns null when decoding fails, throws or runs out of
            // memory, with no placeholder fallback.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null && imageType == 3)
            {
                // Type 3 bitmaps are copied into a new ARGB_8888 bitmap of the same size so the
                // label can be drawn on a mutable canvas.
                Bitmap newb = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
                
                Canvas canvas = new Canvas(newb);
                if (canvas != null)
                {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    Bitmap playBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_video_lable, options);
                    if (playBmp != null)
                    {
                        // The label sits at the left edge with its bottom on the image's bottom: a
                        // 200-pixel-high image and a 40-pixel label give y = 160.
                        canvas.drawBitmap(playBmp, 0, bitmap.getHeight()-playBmp.getHeight(), null);
                        playBmp.recycle();
                    }
                    canvas.save( Canvas.ALL_SAVE_FLAG );
                    canvas.restore();
                }
                
                // The decoded source is recycled once it has been copied, so only the labelled
                // copy is returned and cached.
                bitmap.recycle();
                bitmap = newb;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError oom)
        {
            oom.printStackTrace();
        }
        return bitmap;
    }
}
