/*
 * Shows an on or off image and, while a touch is held down, a matching pressed image, switching
 * back when the finger lifts or the gesture is cancelled. Touch never flips the state itself: only
 * setButtonOn, setButtonOff and the four drawable setters change mButtonState, and each also shows
 * an image at once. When disabled the view shows the disabled drawable, if one is set, and
 * swallows touches.
 */
package com.velvimex.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvimex.R;

public class SwitchButton extends ImageView implements View.OnTouchListener {
	private Drawable mOnBgDrawable = null;
	private Drawable mOnStayBgDrawable = null;
	private Drawable mOffBgDrawable = null;
	private Drawable mOffStayBgDrawable = null;
	private boolean mButtonState = false;
	private boolean mIsEnable = true;
	private Drawable mDisableBgDrawable = null;
	
	public SwitchButton(Context context) {
		super(context);
	}
	
	public SwitchButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		try {
			// Indices are positions within R.styleable.SwitchButton; the initial image follows the
			// on/off attribute read at index 4.
			TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
			if(typeArray != null) {
				mOnBgDrawable = typeArray.getDrawable(0);
				mOnStayBgDrawable = typeArray.getDrawable(1);
				mOffBgDrawable = typeArray.getDrawable(2);
				mOffStayBgDrawable = typeArray.getDrawable(3);
				mButtonState = typeArray.getBoolean(4, false);
				mDisableBgDrawable = typeArray.getDrawable(5);
				
				if(mButtonState) {
					setImageDrawable(mOnBgDrawable);
					mOnBgDrawable.setColorFilter(new ColorFilter());
				} else {
					setImageDrawable(mOffBgDrawable);
				}
				
				typeArray.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The touch listener is installed only here, so a SwitchButton built with either other
		// constructor never shows the pressed images.
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void init() {
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// False when enabled lets the event continue to the view's other touch handling; true when
		// disabled consumes it so nothing else reacts.
		boolean result = false;
		
		if (mIsEnable) {
			handleTouch(v, event);
		} else {
			result = true;
		}
		
		return result;
	}
	
	private void handleTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch(action) {
			case MotionEvent.ACTION_DOWN: {
				if (mButtonState) {
					setImageDrawable(mOnStayBgDrawable);
				} else {
					setImageDrawable(mOffStayBgDrawable);
				}
			}
			break;
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (mButtonState) {
					setImageDrawable(mOnBgDrawable);
				} else {
					setImageDrawable(mOffBgDrawable);
				}
			}
			break;
			
			default:
			break;
		}
	}
	
	public void setButtonOn() {
		setImageDrawable(mOnBgDrawable);
		mButtonState = true;
	}
	
	public void setButtonOnBg(int resourceID) {
		mOnBgDrawable = getContext().getResources().getDrawable(resourceID);
		setImageDrawable(mOnBgDrawable);
		mButtonState = true;
	}
	
	/**
	 * Besides storing the pressed image, this shows it and marks the button on, just as
	 * setButtonOnBg does; the Off variants mark it off.
	 */
	public void setButtonOnStayBg(int resourceID) {
		mOnStayBgDrawable = getContext().getResources().getDrawable(resourceID);
		setImageDrawable(mOnStayBgDrawable);
		mButtonState = true;
	}
	
	public void setButtonOffBg(int resourceID) {
		mOffBgDrawable = getContext().getResources().getDrawable(resourceID);
		setImageDrawable(mOffBgDrawable);
		mButtonState = false;
	}
	
	public void setButtonOffStayBg(int resourceID) {
		mOffStayBgDrawable = getContext().getResources().getDrawable(resourceID);
		setImageDrawable(mOffStayBgDrawable);
		mButtonState = false;
	}
	
	public void setButtonOff() {
		setImageDrawable(mOffBgDrawable);
		mButtonState = false;
	}
	
	@Override
	public void setEnabled(boolean isEnable) {
		mIsEnable = isEnable;
		if (!mIsEnable && (mDisableBgDrawable != null)) {
			setImageDrawable(mDisableBgDrawable);
		} else if (mIsEnable) {
			if (mButtonState) {
				setImageDrawable(mOnBgDrawable);
			} else {
				setImageDrawable(mOffBgDrawable);
			}
		}		
	}
}
