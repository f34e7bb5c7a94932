/*
 * Full screen picture gallery where a fling always moves exactly one item, by replaying it as a
 * left or right D-pad key press, and a tap on an item is passed with its position to the listener
 * given to setOnClickListener, if any.
 */
package com.velvimex.imageManager.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * Full screen gallery of the picture viewer: a fling moves one item, and a tap on the shown item
 * is reported with its position.
 */
public class MyGallery extends Gallery {

	private OnClickListener mOnClickListener = null;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calling setOnItemClickListener later replaces this forwarder, and taps then no longer
		// reach mOnClickListener.
		super.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mOnClickListener != null) {
					mOnClickListener.onClick(view, position);
				}
			}
		});
	}

	/**
	 * A finger moving right (e2 to the right of e1) brings in the item on the left.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// The fling's velocity is ignored, so one key press moves exactly one item.
		onKeyDown(keyCode, null);
		return true;
	}

	public void setOnClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}

	public interface OnClickListener {
		void onClick(View v, int position);
	}
}
