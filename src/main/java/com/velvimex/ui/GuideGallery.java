/*
 * Gallery for a guide screen that replaces flinging with a one-item step and reports edge gestures
 * to a GuideGalleryCallback. Before the last item, a finger moving right sends message 1 and steps
 * back with DPAD_LEFT, while any other fling steps forward with DPAD_RIGHT. On the last item, a
 * fling whose end X is not greater than its start X sends message 0 and does not step. A callback
 * must be set before a fling that sends a message.
 */
package com.velvimex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 导航界面gallery自定义类
 */
public class GuideGallery extends Gallery {

	private final String TAG = "GuideGallery";
	/**
	 * mGuideGalleryCallback 接口回调 功能1：未到最后一页且左滑时通知实现类（消息1）
	 * 功能2：当前页面是最后一页且右滑时通知实现类（消息0）
	 */
	private GuideGalleryCallback mGuideGalleryCallback = null;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True when the finger ends right of where it started.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	/**
	 * 获取滑动方向左/右滑、当前页面位置index，通知实现类
	 * 判断当前页面是否是最后一页，通知实现类
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The selected id plus one is compared with the item count, e.g. id 4 with 5 items counts
		// as the last item.
		int idpostion = (int) (getSelectedItemId() + 1);
		int count = this.getCount();
		if (count != idpostion) { // 没有到最后一页的时候
			int keyCode;

			if (isScrollingLeft(e1, e2)) { // 左滑
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
				int msgCode = 1;
				mGuideGalleryCallback.onMessage(msgCode, "");
			} else {
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;// 右滑
			}
			// The key event argument is null; the key code alone drives the one-item step.
			onKeyDown(keyCode, null);// 执行滑动

		} else { // 到最后一页

			if (!isScrollingLeft(e1, e2)) {// 右滑
				int msgCode = 0;
				mGuideGalleryCallback.onMessage(msgCode, "");
				Log.i(TAG, "mNewGalleryCallback.onMessage() is run");
			}
		}
		// super.onFling is never called, so a fling moves at most one item and never scrolls
		// freely.
		return true;
	}

	/**
	 * 方法描述：加入接口监听
	 * 
	 * @param callback
	 */
	public void setCallback(GuideGalleryCallback callback) {
		mGuideGalleryCallback = callback;
	}
	public interface GuideGalleryCallback {
		public void onMessage(int msgId, String param);
	}
}
