/*
 * View that lets the user drag a red rectangle and reports its two corners, scaled to 0..255, to a
 * Zoom3DListener. Every touch goes to zoom3D. ACTION_DOWN records the start point and sets IsDraw.
 * ACTION_MOVE rebuilds an ordered rectangle from start and current point and invalidates.
 * ACTION_UP clears IsDraw, scales both points and calls onZoom3D with the screen index from
 * setScreenIndex. onDraw draws the rectangle only while IsDraw is true and otherwise zeroes it. A
 * listener must be set before the first ACTION_UP.
 */
package com.velvimex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velvimex.R;
import com.velvimex.util.CLog;

public class CustomerView extends View {

	private int mCurScreen;
	private Zoom3DListener mOnViewChangeListener;
	private Paint pen;
	private float left, top, right, bottom;
	/**
	 * True only between ACTION_DOWN and ACTION_UP; onDraw reads it to decide whether to draw or
	 * reset the rectangle.
	 */
	private boolean IsDraw = false;
	private Bitmap cashBitmap;
	private Canvas cashCanvas;
	private int mCurrX;
	private int mCurrY;
	private float lastX;
	private float lastY;
	View ParentView;
	int CameraNameHeight;
	private static final String TAG = "CustomerView";
	private Context ctx;

	public CustomerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;

	}

	public CustomerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}

	public CustomerView(Context context) {
		super(context);
		ctx = context;
		Init(context);
	}

	/**
	 * Called by the one-argument constructor and on every ACTION_DOWN; the grandparent is only
	 * found once the view is attached.
	 */
	void Init(Context context) {
		CameraNameHeight = (int) context.getResources().getDimension(
				R.dimen.live_view_name_height);
		// 未挂到父视图时没有上级视图
		if (this.getParent() != null) {
			// Takes the parent's parent, not the direct parent.
			ParentView = (View) this.getParent().getParent();
		}
	}

	/**
	 * Creates the 1-pixel red anti-aliased stroke paint once; later calls keep the existing one.
	 */
	public void init() {
		if (pen == null) {
			pen = new Paint();
			pen.setColor(Color.RED);
			pen.setStyle(Paint.Style.STROKE);
			pen.setStrokeWidth(1f);
			pen.setAntiAlias(true);
			pen.setDither(true);
		}
	}

	// 当前的screen
	public void setScreenIndex(int screenIndex) {
		mCurScreen = screenIndex;
	}

	public interface Zoom3DListener {
		public void onZoom3D(int curScreen, int downX, int downY, int upX,
				int upY);
	}

	public void setOnZoom3DListener(Zoom3DListener l) {
		mOnViewChangeListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (IsDraw == false) {
			left = 0f;
			right = 0f;
			top = 0f;
			bottom = 0f;
		} else {

			init();

			int width = getWidth();
			int height = getHeight();
			// Each frame builds a fresh view-sized bitmap, draws the rectangle on it, copies it to
			// the canvas and recycles it.
			cashBitmap = null;

			if (null == cashBitmap) {
				cashBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			}

			cashCanvas = new Canvas(cashBitmap);

			cashCanvas.drawRect(left, top, right, bottom, pen);
			CLog.e(TAG, "left:" + left + "--right:" + right + "---top" + top
					+ "---botom" + bottom);
			// The same stroke paint is reused as the paint for copying the bitmap.
			canvas.drawBitmap(cashBitmap, 0, 0, pen);
			if (cashBitmap != null && !cashBitmap.isRecycled()) {
				cashBitmap.recycle();
			}
			cashBitmap = null;

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		zoom3D(event); //处理三维定位的触屏逻辑
		return true;
	}

	public void zoom3D(MotionEvent ev) {
		mCurrX = (int) ev.getX();
		mCurrY = (int) ev.getY();

		switch (ev.getAction()) {
		// 按下时记录下当前的坐标位置
		case MotionEvent.ACTION_DOWN: {
			Init(ctx);
			lastX = mCurrX;
			lastY = mCurrY;
			IsDraw = true;
			break;
		}
		case MotionEvent.ACTION_UP: {
			IsDraw = false;
			invalidate();
			Log.e("send3D", "downX:" + lastX + "---downY:" + lastY + "---upX:"
					+ mCurrX + "---upY:" + mCurrY);

			// 坐标换算到0~255的范围
			lastX = lastX * 255 / getWidth();
			// Integer scaling to 0..255, e.g. x 200 on a 510-pixel-wide view gives 200*255/510 =
			// 100; lastX is a float and is truncated by the cast below.
			mCurrX = (mCurrX * 255) / getWidth();
			lastY = lastY * 255 / getHeight();
			mCurrY = (mCurrY * 255) / getHeight();
			// Throws if no listener was set; the up point here is not clamped the way ACTION_MOVE
			// clamps Y.
			mOnViewChangeListener.onZoom3D(mCurScreen, (int) lastX,
					(int) lastY, mCurrX, mCurrY);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Only Y is clamped to 0..height before forming the rectangle; X is used as it comes.
			if (mCurrY < 0)
				mCurrY = 0;
			else if (mCurrY > getHeight())
				mCurrY = getHeight();

			// Orders the corners so left <= right whatever the drag direction, e.g. start 300 and
			// current 100 give left 100, right 300.
			if (lastX - mCurrX > 0) {
				left = mCurrX;
				right = lastX;
			} else {
				left = lastX;
				right = mCurrX;
			}

			if (lastY - mCurrY > 0) {
				top = mCurrY;
				bottom = lastY;

			} else {
				top = lastY;
				bottom = mCurrY;
			}
			invalidate();
			break;
		}
		}
	}

}
