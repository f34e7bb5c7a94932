package com.velvimex.map.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * 
 * 功能： 折线覆盖物 <br/>
 * 
 */
public class PolylineOverlay extends Overlay {

    /**
     * Points are stored as Point(latitudeE6, longitudeE6), so x holds latitude and y holds
     * longitude, both in E6 units.
     */
    protected Paint   mPaint = new Paint();
    private final Path      mPath             = new Path();
    private final Rect      mLineBounds       = new Rect();
    private ArrayList<Point> mPoints;
    public PolylineOverlay(int aLineColor, ResourceProxy pResourceProxy) {
        super(pResourceProxy);
        mPaint.setColor(aLineColor);
        mPaint.setStrokeWidth(5.0f);
        mPaint.setStyle(Paint.Style.STROKE);

        // The list must exist before addPoint or draw runs.
        this.clearPath();
    }

    public PolylineOverlay(int aLineColor, Context ctx) {
        this(aLineColor, new ResourceProxyImpl(ctx));
    }

    public void setColor(int color){
    	mPaint.setColor(color);
    }
    
    public void setAlpha(int alpha){
    	mPaint.setAlpha(alpha);
    }
    
    /**
     * You can use this method to get the Paint object at any time and change
     * settings in it (paint style, stroke width, etc)
     */
    public Paint getPaint() {
        return mPaint;
    }

    /**
     * You can use this method to set your own Paint object
     */
    public void setPaint(final Paint pPaint) {
        if (pPaint == null) {
            // Rejected here so that draw never strokes with a null paint.
            throw new IllegalArgumentException("pPaint argument cannot be null");
        }
        mPaint = pPaint;
    }

	public void clearPath() {
        mPoints = new ArrayList<Point>();
    }

	/**
	 * 根据经纬度对象添加坐标点
	 * @param pt
	 */
    public void addPoint(GeoPoint pt){
    	addPoint(pt.getLatitudeE6(), pt.getLongitudeE6());
    }
    
    public void removePoint(GeoPoint pt){
    	removePoint(pt.getLatitudeE6(), pt.getLongitudeE6());
    }
    
    public void removePoint(int latitudeE6,int longitudeE6)
    {
    	Point point = new Point(latitudeE6,longitudeE6);
    	// Point equality compares x and y, so this removes the first point with the same
    	// coordinates, or nothing if there is none.
    	mPoints.remove(point);
    }
    
    public void removeAllPoint(){
    	// Empties the list in place. clearPath instead replaces it with a new list.
    	mPoints.removeAll(mPoints);
    }
	
	/**
	 * 添加坐标点
	 * @param latitudeE6
	 * @param longitudeE6
	 */
    public void addPoint(int latitudeE6, int longitudeE6) {
    	Point point = new Point(latitudeE6, longitudeE6);
    	mPoints.add(point);
    }
    
    public int getNumberOfPoints() {
        return mPoints.size();
    }
    
	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Fewer than two points draws nothing, and the shadow pass is always skipped.
		if (shadow || mPoints.size() < 2) return;

        final org.osmdroid.views.MapView.Projection pj = mapView.getProjection();
        int size = mPoints.size();
        Point screenPoint0 = null; // points on screen
        Point screenPoint1;
        Point projectedPoint0; // points from the points list
        Point projectedPoint1;

        // clipping rectangle in the intermediate projection, to avoid performing projection.
        Rect clipBounds = pj.getScreenRect();

        mPath.rewind();
        GeoPoint geopt1 = null;
        // Walks from the last point added back to the first, converting the stored E6 values back
        // into a GeoPoint.
        geopt1 = new GeoPoint(mPoints.get(size-1).x, mPoints.get(size-1).y);
        projectedPoint0 = pj.toMapPixels(geopt1, null);
        // mLineBounds covers the pixels from the last drawn point to the current one. If that box
        // misses the screen, the segment is skipped and the path restarts with moveTo at the next
        // visible segment.
        mLineBounds.set(projectedPoint0.x, projectedPoint0.y, projectedPoint0.x,
                projectedPoint0.y);

        // Only move to the next point if it is more than 3 pixels away,
        // to avoid adding too many points to the path.
        GeoPoint geopt = null;
        for (int i = size - 2; i >= 0; i--) {
            geopt = new GeoPoint(mPoints.get(i).x, mPoints.get(i).y);
            projectedPoint1 = pj.toMapPixels(geopt, null);

            mLineBounds.union(projectedPoint1.x, projectedPoint1.y);
            if (!Rect.intersects(clipBounds, mLineBounds)) {
                projectedPoint0 = projectedPoint1;
                screenPoint0=null;
                continue; // nothing to draw
            }

            if (screenPoint0 == null) {
                screenPoint0 = projectedPoint0;
                mPath.moveTo(screenPoint0.x, screenPoint0.y);
            }

            screenPoint1 = projectedPoint1;

            // skip this point, too close to previous point
            if (Math.abs(screenPoint1.x - screenPoint0.x) + Math.abs(screenPoint1.y - screenPoint0.y) <= 3 && size != 0) {
            	continue;
            }
            mPath.lineTo(screenPoint1.x, screenPoint1.y);
            projectedPoint0 = projectedPoint1;
            // Coordinates are copied into screenPoint0, which at first is the same object as the
            // starting projection.
            screenPoint0.x = screenPoint1.x;
            screenPoint0.y = screenPoint1.y;
            mLineBounds.set(projectedPoint0.x, projectedPoint0.y, projectedPoint0.x,
                    projectedPoint0.y);

        }
        // The whole path is stroked in one call with the current paint.
        canvas.drawPath(mPath, mPaint);
		
	}

}
