/*
 * A GridView whose height is measured to fit all its rows, with a settable index that starts at
 * -1.
 */
package com.velvimex.imageManager.module;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;

public class ImagesManageGridView extends GridView{
	
	private  static final String TAG = "ImagesManageGridView";
	private int mIndex = -1;
	
	public ImagesManageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // AT_MOST with the largest size the spec can carry (Integer.MAX_VALUE >> 1, since the top
        // bits hold the mode) lets the grid report its full content height instead of the parent's
        // limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
                MeasureSpec.AT_MOST);
        Log.d(TAG, "expandSpec IS "+expandSpec);
        Log.d(TAG, "widthMeasureSpec IS "+widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
