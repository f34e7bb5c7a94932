/*
 * ImageView that switches between two drawables for a selected and an unselected state. Only the
 * two-argument constructor loads them: the selected one from styleable index 0 and the default
 * from a fixed drawable resource. With the other constructors, or when index 0 gives no drawable,
 * setSelectState changes nothing.
 */
package com.velvimex.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvimex.R;

public class LiveMarkImageView extends ImageView {

	private Drawable mSelectStateBg = null;

	private Drawable mDefaultStateBg = null;

	public LiveMarkImageView(Context context) {
		super(context);
	}

	public LiveMarkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		try {

			if (null != context) {

				// 获取自定义属性
				TypedArray t = context.obtainStyledAttributes(attrs,
						R.styleable.liveScreenChangeImage);

				if (null != t) {
					// 选中态背景
					mSelectStateBg = t.getDrawable(0);
					// Recycled right after the single drawable is read.
					t.recycle();
				}
				if (null != context) {
					mDefaultStateBg = context.getResources().getDrawable(
							R.drawable.fullscreen_point);
				}
			}
		} catch (Exception except) {
			// A failure while loading leaves one or both drawables null, which makes
			// setSelectState do nothing.
			except.printStackTrace();
		}

	}

	public LiveMarkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	// 设置选中状态
	public void setSelectState(boolean isSelect) {
		// Both drawables must be present; otherwise the current image is left as it is.
		if ((null != mSelectStateBg) && (null != mDefaultStateBg)) {

			// 选中状态
			if (isSelect) {
				setImageDrawable(mSelectStateBg);
			} else {
				// 非选中状态
				setImageDrawable(mDefaultStateBg);
			}
		}
	}

}
