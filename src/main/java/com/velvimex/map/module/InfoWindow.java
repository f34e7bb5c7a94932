/*
 * A popup view pinned to a geographic point on an osmdroid map. The first draw() adds the view to
 * the map; later draws, setText and show call dispatchChange, which projects the point to pixels
 * and lays the view out centred above it, shifted by the offset. close() hides the view and stops
 * repositioning until show() runs. Only the two-argument constructor hides the window and wires
 * its two buttons to the click listener.
 */
package com.velvimex.map.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.IInfoWindow;
import org.osmdroid.views.IInfoWindowOnClickListsener;
import org.osmdroid.views.MapView;

public class InfoWindow implements IInfoWindow {

	private View windowView;
	private MapView map;
	private IInfoWindowOnClickListsener clickListsener;
	private IGeoPoint postion;
	private Point offset;
	private boolean isClosed;
	private Context context;

	public InfoWindow(View view,Context context) {
		this(new GeoPoint(29.55496647729726, 106.5455925244915), "测试我的Window",
				new Point(0, 0), view,context);
		// The buttons forward taps to clickListsener, which stays null until setOnClickListsener
		// or the three-argument show supplies one.
		init();
	}

	public InfoWindow(IGeoPoint Postion, String otext, Point offset,
			View window,Context context) {
		this.windowView = window;
		this.context=context;
		postion = Postion;
		this.offset = offset;
		// 将DIP单位转换为像素单位
		this.offset.x = dip2px(offset.x);
		// The caller's Point is changed in place; at density 2, (10, -20) becomes (20, -39),
		// because the int cast truncates -39.5 toward zero.
		this.offset.y = dip2px(offset.y);
	}

	private void init(){
		//完成对按钮的初始化
		close();
		RelativeLayout layout=(RelativeLayout) windowView; 
	    layout.findViewById(R.id.map_item_live).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				clickListsener.infoWindowonClick(v);
			}        	
         });
        layout.findViewById(R.id.map_item_details).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				clickListsener.infoWindowonClick(v);
			}
		});
	}
	@Override
	public void draw(Canvas c, MapView map) {
		if (this.map == null) {
			this.map = map;
			map.addView(windowView);
		} else {
			dispatchChange();
		}
	}

	@Override
	public void setText(String text) {
		TextView tv=(TextView) windowView.findViewById(R.id.map_item_text);
		int txMinlength=context.getResources().getDimensionPixelSize(R.dimen.arcgis_window_txt_length);
		// Width is 158.5dp plus a dimension resource and height is 100dp, both converted to
		// pixels; the params also carry the anchor point and the offset.
		MapView.LayoutParams lp = new MapView.LayoutParams(
				dip2px(158.5f)+txMinlength, dip2px(100f), postion, 8, offset.x,
				offset.y);
		windowView.setLayoutParams(lp);
		// A null text keeps the current label.
		if(text != null){
			tv.setText(text);
		}
		dispatchChange();
	}

	@Override
	public void setPostion(IGeoPoint Postion) {
		postion = Postion;
		// setText with no text keeps the text and rebuilds the layout params at the new point.
		setText(null);
	}

	@Override
	public void setOffset(Point offset) {
		this.offset = offset;
		this.offset.x = dip2px(offset.x);
		this.offset.y = dip2px(offset.y);
		// As in setPostion, the layout params are rebuilt so the map's layout keeps the new offset.
		setText(null);
	}

	private void dispatchChange() {
		// Past this guard map must already be set, which happens in the first draw().
		if (isClosed)
			return;
		View child = windowView;
		Point mPoint = new Point();
		int childHeight = child.getMeasuredHeight();
		int childWidth = child.getMeasuredWidth();

		map.getProjection().toMapPixels(postion, mPoint);

		// The projected point is shifted by half the map size. With an 800x600 map, a projected
		// (0,0) and a 300x200 view, x=400 and y=300, so left=250 and top=100 before padding and
		// offset, which puts the view's bottom centre on the point.
		int y = mPoint.y + map.getHeight() / 2;

		int x = mPoint.x + map.getWidth() / 2;

		int childLeft = map.getPaddingLeft() + x - childWidth / 2;
		int childTop = map.getPaddingTop() + y - childHeight;
		childLeft = childLeft + offset.x;
		childTop = childTop + offset.y;
		child.layout(childLeft, childTop, childLeft + childWidth, childTop
				+ childHeight);
	}

	@Override
	public boolean setOnClickListsener(IInfoWindowOnClickListsener clickListsener) {
		this.clickListsener = clickListsener;
		return true;
	}

	@Override
	public void show() {
		isClosed = false;
		windowView.setVisibility(View.VISIBLE);
		dispatchChange();
	}

	@Override
	public void show(IGeoPoint Postion, String text,
			IInfoWindowOnClickListsener clickListsener) {
		// The flag is cleared before setText so that the dispatchChange inside it is not skipped.
		isClosed = false;
		postion = Postion;
		setText(text);
		windowView.setVisibility(View.VISIBLE);
		this.clickListsener = clickListsener;
		dispatchChange();
	}

	@Override
	public void close() {
		windowView.setVisibility(View.GONE);
		isClosed = true;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	 public int px2dip(float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density; 
	    return (int) (pxValue / scale + 0.5f); 
	  }
	
}
