package com.velvimex.imageManager.module;

import android.content.Context;
import android.widget.ImageView;

/**
 * A picture of the viewer's gallery: it takes the size given (the screen less the status bar)
 * and shows the whole picture centred in it.
 */
public class MyImageView extends ImageView {

	private int mWidth = 0;
	private int mHeight = 0;

	public MyImageView(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mWidth > 0 && mHeight > 0) {
			setMeasuredDimension(mWidth, mHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
