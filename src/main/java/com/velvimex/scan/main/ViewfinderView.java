package com.velvimex.scan.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.velvimex.R;
import com.velvimex.scan.camera.CameraManager;
import com.velvimex.util.CLog;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder corners and partial
 * transparency outside it, as well as the scanning line animation.
 * 
 */
public final class ViewfinderView extends View {
    private static final String TAG = "ViewfinderView";
    private static final int OPAQUE = 0xFF;
    /**
     * Delay between redraws of the scanning line, in milliseconds.
     */
    private static final int ANIMATION_DELAY = 10;
    private CameraManager cameraManager;
    private final Paint paint;
    private int redlinethick;
    private int moveoffset;
    private Rect rec;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private int scannerAlpha;
    private Bitmap redlinebmp;
    /**
     * All possible result points found by ZXing in the current image.
     */
    private Collection<ResultPoint> possibleResultPoints;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        frameColor = resources.getColor(R.color.white);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        scannerAlpha = 0;
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        rec = new Rect();
        redlinethick = resources.getDimensionPixelSize(R.dimen.redlinethick);
        redlinebmp = BitmapFactory.decodeResource(resources, R.drawable.scanredline);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        CLog.d(TAG, "onDraw");
        synchronized (possibleResultPoints) {
            possibleResultPoints.clear();
        }
        if (cameraManager == null) {
            CLog.e(TAG, "onDraw cameraManager == null");
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            CLog.e(TAG, "onDraw frame == null");
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        moveoffset = frame.height() / 10;
        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        paint.setAlpha(154);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {     
            // Draw the corner markers around the scanning rectangle
            paint.setColor(frameColor);
            int linewidth = frame.left;
            int lineoffset = frame.left / 10;
            //绘制左上角
            canvas
                    .drawRect(frame.left - lineoffset, frame.top - lineoffset, frame.left + linewidth
                            - lineoffset, frame.top, paint);
            canvas
                    .drawRect(frame.left - lineoffset, frame.top - lineoffset, frame.left, frame.top
                            + linewidth + lineoffset, paint);
            //绘制右上角
            canvas.drawRect(frame.right - linewidth + lineoffset, frame.top - lineoffset,
                    frame.right + lineoffset, frame.top, paint);
            canvas.drawRect(frame.right, frame.top - lineoffset, frame.right + lineoffset, frame.top
                    + linewidth - lineoffset, paint);
            //绘制左下角角
            canvas.drawRect(frame.left - lineoffset, frame.bottom - linewidth + lineoffset,
                    frame.left, frame.bottom + lineoffset, paint);
            canvas.drawRect(frame.left - lineoffset, frame.bottom, frame.left + linewidth
                    - lineoffset, frame.bottom + lineoffset, paint);
            //绘制右下角
            canvas.drawRect(frame.right, frame.bottom - linewidth + lineoffset, frame.right
                    + lineoffset, frame.bottom + lineoffset, paint);
            canvas.drawRect(frame.right - linewidth + lineoffset, frame.bottom, frame.right
                    + lineoffset, frame.bottom + lineoffset, paint);

            paint.setColor(laserColor);
            CLog.d(TAG, "onDraw moveoffset:" + moveoffset);
            int movelen = frame.height() / moveoffset * scannerAlpha;

            rec.set(frame.left, frame.top + movelen, frame.right, frame.top + movelen + redlinethick);
            canvas.drawBitmap(redlinebmp, null, rec, null);

            scannerAlpha++;
            if (movelen > frame.height() - 10) {
                scannerAlpha = 0;
            }

            // Request another update at the animation interval, but only repaint the framing rect,
            // not the entire viewfinder mask.
            CLog.d(TAG, "onDraw frame.top：" + frame.top);
            CLog.d(TAG, "onDraw frame.bottom：" + frame.bottom);
            CLog.d(TAG, "onDraw frame.right：" + frame.right);
            CLog.d(TAG, "onDraw frame.left：" + frame.left);
            CLog.d(TAG, "onDraw frame.height：" + frame.height());
            CLog.d(TAG, "onDraw frame.width：" + frame.width());
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }

    }

    public void drawViewfinder() {
        Bitmap resultBitmap = this.resultBitmap;
        this.resultBitmap = null;
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        invalidate();
    }

    /**
     * Draw a bitmap over the scanning rectangle instead of the live scanning display.
     * 
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
    }

}
