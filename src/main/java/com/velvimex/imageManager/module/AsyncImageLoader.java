/*
 * Loads local image files into bitmaps off the main thread and keeps them in a synchronized map of
 * soft references keyed by the full-size image path, so the VM can reclaim them under memory
 * pressure. Callers run init, then the screen and status bar setters, then loadDrawable for each
 * view. A live cached bitmap whose file still exists is shown at once; anything else starts a
 * MyAnsyTry task. The task decodes and scales through loadImageFromSDCard and stores the result.
 * Back on the main thread it swaps the result into the view, recycling the old bitmap unless
 * isSharedBitmap finds it still in use. cleanAllBitmap stops further loads and recycles the cache,
 * and init makes the loader usable again.
 */
package com.velvimex.imageManager.module;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.velvimex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 根据本地文件路径异步加载图片, 并使用SoftReference缓存, 以保证low memory情况下被VM回收.
 * Feature: 根据文件路径获得Bitmap对象以及对目标ImageView进行填充图片<br>
 */
public class AsyncImageLoader
{
    /** 调试模式标识 */
    private static final boolean DEBUG = false;

    /** 程序标记 */
    private static final String TAG = "AsyncImageLoader";
    
    /** SoftReference实例存放图像的Map对象. */
    private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    
    /** 全局上下文. */
    private Context mContext = null;
    
    /** 程序是否退出线程加载标识. */
    private boolean mIsExitLoader = false;
    
    /** 屏幕高度. */
    private int mScreenHeight = 0;
    
    /** 屏幕宽度. */
    private int mScreenWidth = 0;
    
    /** 状态栏高度. */
    private int mStatusBarHeight = 0;
    
    /** 图片加载结束后回调接口. */
    private loadMessageCallback callBackListener = null;
    
    /**
     * Initialization of the operation
     * 
     * @param context 上下文
     */
    public void init(Context context)
    {
        // Clears the exit flag set by cleanAllBitmap and rebuilds the map it nulled, so the same
        // loader can be reused after a cleanup; the context is later needed for resources and the
        // placeholder.
        mContext = context;
        mIsExitLoader = false;
        if (imageCache == null)
        {
            imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
        }
    }

    /**
     * Set screen width and height.
     * 
     * @param screenWidth 屏幕宽度
     * @param screenHeight 屏幕高度
     */
    public void setScreenWidthHeight(int screenWidth, int screenHeight)
    {
        // Both values default to 0 and feed loadImageFromSDCard: the shorter side sets the
        // thumbnail width, and for type 3 they bound the fit-to-screen scale, so they must be set
        // before loading.
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }
    
    /**
     * Set status bar height.
     * 
     * @param statusBarHeight 状态栏高度
     */
    public void setStatusBarHeight(int statusBarHeight)
    {
        // Subtracted from the screen height when fitting type 3 images, so the scaled image fits
        // the area below the status bar.
        mStatusBarHeight = statusBarHeight;
    }
    
    /**
     * Set callback listener.
     * 
     * @param callback 回调接口实例对象
     */
    public void setCallbackListener(loadMessageCallback callback)
    {
        // Invoked from onPostExecute on the main thread after each load that has a target view,
        // whether it succeeded or not.
        callBackListener = callback;
    }
    
    /**
     * 根据本地文件路径,加载为Bitmap作异步方法调用.
     * 
     * @param image 原始图片对象Image
     * @param imageView 需要装载Bitmap的ImageView
     * 
     * @see MyAnsyTry
     * @see Image
     */
    public void loadDrawable(Image image, ImageView imageView)
    {
        // The exit check must come first: after cleanAllBitmap the map is null and the containsKey
        // call below would fail.
        if (mIsExitLoader || image == null)
        {
            return;
        }
        
        Bitmap bitmap = null;
        if (imageCache.containsKey(image.getBigImagePath()))
        {
            // 已缓存但没有目标ImageView时不做处理
            if (imageView == null)
            {
                return;
            }
            
            // The cache key is always the full-size path, but for type 3 the file checked is the
            // thumbnail, which is the file the background task decodes for that type.
            File file = new File(image.getType() == 3 ? image.getThumbnailsPath() : image.getBigImagePath());
            if (file.exists())
            { //判断文件是否存在
                SoftReference<Bitmap> bitmapRef = imageCache.get(image.getBigImagePath());
                bitmap = bitmapRef.get();
            }
            else
            {    
                //文件不存在则交由后台任务重新加载
                bitmap = null;
            }
        }
        
        // Null covers three cases: not cached, a cleared soft reference, or a missing file. Each
        // of them starts a new background task.
        if (bitmap == null)
        {
            // The task writes its result back under the same full-size path; with a null view the
            // task still runs and only fills the cache.
            new MyAnsyTry(image, imageView).execute();
        }
        else
        {
            if (imageView != null)
            {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Clean all cache's bitmap.
     */
    public void cleanAllBitmap()
    {
        // Setting the flag before nulling the map makes later loadDrawable calls and tasks that
        // have not started yet bail out instead of touching a null map.
        mIsExitLoader = true;
        if (imageCache != null)
        {
            // Iterating a synchronized map requires holding its lock, otherwise a task putting a
            // bitmap at the same time could break the iterator.
            synchronized (imageCache)
            {
            Set<Entry<String, SoftReference<Bitmap>>> e = imageCache.entrySet();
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
            imageCache.clear();
            }
            // Stays null until init runs again; tasks that finish later see the null map and skip
            // caching.
            imageCache = null;
        }
    }

    /**
     * 异步图片回调.
     * 
     */
    public interface loadMessageCallback
    {
        void loadFinish();
    }

    /**
     * 从本地文件中获取bitmap对象(使用android.graphics.BitmapFactory).
     * 
     * @param res 资源对象
     * @param path 文件路径
     * @return bitmap BITMAP对象
     */
    private Bitmap getBitmapFromFile(Resources res, String path)
    {
        // Decodes the file with a sample size chosen from the byte count that available() reports;
        // returns null when opening or decoding throws or memory runs out, and closes the stream
        // in every case.
        Bitmap bitmap = null;
        FileInputStream file = null;
        try
        {
            File urlFile = new File(path);
            if ( urlFile == null ) {
                return bitmap;
            }
            file = new FileInputStream(urlFile);
            //把文件数据交给位图处理
            Options option = new Options();
            option.inInputShareable = true;
            option.inJustDecodeBounds = false;
            option.inSampleSize = 1;
            Log.e("request", "size:" + file.available());
            //如果文件太大的情况下，使用比例进行压缩
            if(file.available() > 1024 * 80 && file.available() <= 1024 * 200) {
                option.inSampleSize = 2;
            } else if (file.available() > 1024 * 200) {
                option.inSampleSize = 3;
            }
     
           bitmap = BitmapFactory.decodeStream(file, null, option);
           
           Log.e("request", "compress size:" + (bitmap.getRowBytes() * bitmap.getHeight()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError oom)
        {
            oom.printStackTrace();
        }
        finally
        {
            if (file != null)
            {
                try
                {
                    file.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * loadImageFromSDCard:(根据文件路径从sdcard加载图片).
     *
     * @param imagePath 文件路径 
     * @param imageType 图片类型
     * @return the bitmap
     */
    private Bitmap loadImageFromSDCard(String imagePath, int imageType)
    {
        // A null path returns null at once and skips the placeholder fallback in finally; every
        // other failure is caught and, when a context is set, replaced by the placeholder
        // drawable.
        if (imagePath == null)
        {
            return null;
        }
        
        Bitmap backBitmap = null;
        FileInputStream fis = null;
        try
        {
            File file = new File(imagePath);
            fis = new FileInputStream(file);
            // 缩略图: 按屏幕较短边绘制一次缩放图, 最终返回原始解码的缩略图
            if (imagePath.contains("thumbnails"))
            {
                int width = Math.min(mScreenWidth, mScreenHeight);
                Bitmap sourceBMP = BitmapFactory.decodeFile(imagePath);
                
                // Example: on a 1080x1920 screen the width is 1080 and the height is 1080 * 3 / 4
                // = 810, using integer division.
                Bitmap scaleSourceBMP = Bitmap.createScaledBitmap(sourceBMP, width, width * 3 / 4, true); 
                
                backBitmap = Bitmap.createBitmap(width, width * 3 / 4,  Config.ALPHA_8);
                Canvas cv = new Canvas( backBitmap );

                cv.drawBitmap( backBitmap, 0, 0, null );
                cv.drawBitmap( scaleSourceBMP, 0, 0, null );

                cv.save( Canvas.ALL_SAVE_FLAG );
                cv.restore();
                
                if(scaleSourceBMP!=null&&!scaleSourceBMP.isRecycled()){
                    scaleSourceBMP.recycle();        
                }
                if(backBitmap!=null&&!backBitmap.isRecycled()){
                    backBitmap.recycle();        
                }
                backBitmap = sourceBMP;
            }
            else
            {
                backBitmap = getBitmapFromFile(mContext.getResources(), imagePath);
            }

            // Type 3 images are fitted to the screen area below the status bar, and taking the
            // smaller of the two factors keeps the aspect ratio.
            if (backBitmap != null && imageType == 3)
            {
                int width = backBitmap.getWidth();
                int height = backBitmap.getHeight();
                
                // 计算缩放比例
                float scaleWidth = ( (float) mScreenWidth) / width;
                float scaleHeigth = ( (float) (mScreenHeight - mStatusBarHeight)) / height;
                // Example: a 1080x1920 screen with a 60-pixel status bar and a 540x960 bitmap
                // gives factors 2.0 and 1860 / 960 = 1.9375, so the result is about 1046x1860.
                float scale = Math.min(scaleWidth, scaleHeigth);
                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.postScale(scale,scale);
             
                // 得到新的图片
                Bitmap newb = Bitmap.createBitmap(backBitmap, 0, 0, width, height,matrix, true);
                
                if (backBitmap != null && !backBitmap.isRecycled())
                {
                    backBitmap.recycle();
                }
                backBitmap = newb;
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
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                    fis = null;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            // Also runs after any caught exception or OutOfMemoryError, so callers get the
            // placeholder instead of null whenever a context is set.
            if (backBitmap == null && mContext != null)
            {
                backBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.images_nophoto_bg);
            }
        }
        return backBitmap;
    }

    /**
     * 判断bitmap是否仍被缓存或占位图资源共享.
     *
     * @param bitmap 待判断的bitmap
     * @return true 表示被共享
     */
    private boolean isSharedBitmap(Bitmap bitmap)
    {
        // The field is copied into a local so that cleanAllBitmap nulling it from another thread
        // cannot break the check halfway; the scan compares bitmaps by identity under the map's
        // lock.
        Map<String, SoftReference<Bitmap>> cache = imageCache;
        if (cache != null)
        {
            synchronized (cache)
            {
                for (SoftReference<Bitmap> ref : cache.values())
                {
                    if (ref.get() == bitmap)
                    {
                        return true;
                    }
                }
            }
        }
        // Without a context the placeholder cannot be checked, so the bitmap is treated as shared
        // and is never recycled.
        if (mContext == null)
        {
            return true;
        }
        // Compares by identity with the bitmap behind the placeholder drawable; a match means the
        // view shows that bitmap and it must not be recycled.
        Drawable placeholder = mContext.getResources().getDrawable(R.drawable.images_nophoto_bg);
        return placeholder instanceof BitmapDrawable && ((BitmapDrawable) placeholder).getBitmap() == bitmap;
    }

    /**
     * 加载本地图片(异步).
     * 
     */
    class MyAnsyTry extends AsyncTask<Image, ImageView, Bitmap>
    {
        /** 目标ImageView. */
        private final ImageView mImageView;
        
        /** 待加载的图片对象. */
        private final Image mf;

        /**
         * Instantiates a new my ansy try.
         * 
         * @param sourceMF the source mf
         * @param mImageView the m image view
         */
        public MyAnsyTry(Image sourceMF, ImageView mImageView)
        {
            // The image and view are captured here, so the arguments given to execute are not used
            // by doInBackground.
            this.mImageView = mImageView;
            this.mf = sourceMF;
        }

        @Override
        protected Bitmap doInBackground(Image... params)
        {
            Bitmap bmp = null;
            // Checked again because cleanAllBitmap may have run between execute and the start of
            // this background work.
            if (mIsExitLoader || this.mf == null)
            {
                return bmp;
            }          
            
            String path = this.mf.getBigImagePath();
            int imageType = this.mf.getType();
            String imagePath = path;
            
            // Type 3 decodes its thumbnail, type 2 is given an empty path, and any other type
            // decodes the full-size file; the type itself is still passed on for scaling.
            if (this.mf.getType() == 3)
            {
                imagePath = this.mf.getThumbnailsPath();
            }
            else if ( this.mf.getType() == 2 )
            {
                imagePath = "";
            }
            
            bmp = loadImageFromSDCard(imagePath, imageType);
                
            // Read once into a local, because cleanAllBitmap on another thread may null the field
            // at any moment.
            Map<String, SoftReference<Bitmap>> cache = imageCache;
            if (cache == null)
            {
                return bmp;
            }
            
            if (bmp == null)
            {
                // Keeps null out of the cache: a failed load is stored as the placeholder under
                // the image's path, so later cache hits show it without retrying until the soft
                // reference is cleared.
                bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.images_nophoto_bg);
            }
            
            //If the cache exists, and add to the cache
            //原图路径为key值
            cache.put(path, new SoftReference<Bitmap>(bmp));
            
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            // A null result comes only from an early bail-out or from a load that produced nothing
            // while the cache was gone; that branch shows the placeholder resource instead.
            if (result != null)
            {
                if (mImageView != null)
                {
                    // The bitmap currently shown is recycled before the new one is set, unless the
                    // cache or the placeholder still shares it. The
                    // callback fires only when there is a target view.
                    BitmapDrawable Bmdw = (BitmapDrawable) mImageView.getDrawable();
                    // Recycling a bitmap that the cache can still return would make a later cache
                    // hit draw a recycled bitmap, which is why isSharedBitmap is consulted before
                    // recycle.
                    if (Bmdw != null && Bmdw.getBitmap() != null && !Bmdw.getBitmap().isRecycled() && !isSharedBitmap(Bmdw.getBitmap()))
                    {
                        Bmdw.getBitmap().recycle();
                    }
                    
                    mImageView.setImageBitmap(result);
                    if (callBackListener != null)
                    {
                        callBackListener.loadFinish();
                    }
                }
            }
            else
            {
                if (mImageView != null)
                {
                    BitmapDrawable Bmdw = (BitmapDrawable) mImageView.getDrawable();
                    if (Bmdw != null && Bmdw.getBitmap() != null && !Bmdw.getBitmap().isRecycled() && !isSharedBitmap(Bmdw.getBitmap()))
                    {
                        Bmdw.getBitmap().recycle();
                    }
                    
                    mImageView.setImageResource(R.drawable.images_nophoto_bg);
                    if (callBackListener != null)
                    {
                        callBackListener.loadFinish();
                    }
                }
            }
        }
    }
}
