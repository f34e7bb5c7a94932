/*
 * A SurfaceView for one playback window whose translucent holder reports its lifecycle back to
 * this view. Each surface callback is forwarded to the surfaceStateChange listener together with
 * the index set by setIndex, so one listener can tell several windows apart. clearCanvas wipes the
 * surface to transparent.
 */
package com.velvimex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 显示播放画面
 * */  
public class PlayerSurfaceView extends SurfaceView implements android.view.SurfaceHolder.Callback  
{  

	private SurfaceHolder mSurfaceHolder = null;
	private surfaceStateChange mSurfaceStateChange = null;
	/**
	 * Defaults to 0 until setIndex is called, so windows left unset report the same index.
	 */
	private int mIndex = 0; 
	
    public PlayerSurfaceView(Context context) 
    {  
        super(context);  
        init(context);
    }  

    public PlayerSurfaceView(Context context, AttributeSet attrs, int defStyle) 
    {  
    	super(context, attrs, defStyle);
    	init(context);
    }  
    
	public PlayerSurfaceView(Context context, AttributeSet attrs) 
    {  
        super(context, attrs);  
        init(context);
    }
    private void init(Context context){
        mSurfaceHolder = getHolder();
        // Translucent format lets transparent pixels show what lies behind the surface;
        // registering this view as callback starts the forwarding below.
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceHolder.addCallback(this);
    }
    
    @Override
    public void draw(Canvas canvas){
    	super.draw(canvas);
    }
    /**设置控件显示层级*/
    public void setOrderTop(boolean IsTop){
    	setZOrderOnTop(IsTop);
    }
    /**设置控件是否显示在媒体层之上*/
    public void setMediaOrderTop(boolean IsTop){
    	setZOrderMediaOverlay(IsTop);
    }
    /**
     * 清除画布内容<p>
     * */
    public void clearCanvas(){
    	// lockCanvas yields null when the surface is not available, such as before creation or
    	// after destruction, and then nothing is cleared.
    	Canvas canvas = mSurfaceHolder.lockCanvas();
		if(canvas != null){
			// CLEAR mode replaces every pixel with transparent rather than blending over it.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
    }
    /**设置播放窗口索引值*/
    public void setIndex(int index){
    	mIndex = index;
    }
    /**获取播放窗口索引值*/
    public int getIndex(){
    	return mIndex;
    }
	/**
	 * 设置回调函数
	 * @param surfaceChange 回调函数
	 */
	public void setSurfaceChangeCallback(surfaceStateChange surfaceChange){
		mSurfaceStateChange = surfaceChange;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// With no listener set, lifecycle events are dropped.
		if (mSurfaceStateChange != null) 
		{
			mSurfaceStateChange.surfaceCreated(holder,getIndex());
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		if (mSurfaceStateChange != null) 
		{
			mSurfaceStateChange.surfaceChanged(holder, format, width, height,getIndex());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		if (mSurfaceStateChange != null) 
		{
			mSurfaceStateChange.surfaceDestroyed(holder,getIndex());
		}
	}

	/**
	 * Each method gets the window index as its last argument.
	 */
	public interface surfaceStateChange	{
		public void surfaceCreated(SurfaceHolder holder,int index);
		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height,int index);
		public void surfaceDestroyed(SurfaceHolder holder,int index);
	}
	
}
