/*
 * Popup callout for one map record, drawn as three bitmaps captured from an inflated gis_popview
 * layout: live button, text block and details button. The constructor and setPopText fill it
 * either with the camera name or, for the big pin, with a tip string and swapped button images.
 * show anchors the bitmaps at the record's position, and clear recycles them; after clear, show
 * does nothing until setPopText builds new bitmaps.
 */
package com.velvimex.gis.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velvimex.R;
import com.velvimex.util.GlobalUtil;

public class GisPop extends PopupOverlay {

	/**
	 * Captured bitmaps; null before the first build and after clear, which show treats as nothing
	 * to display.
	 */
	private Bitmap[] mBitMapArr = null;
	
	private Context mContext = null;
	
	private MGisCameraInfo mMGisCameraInfo = null;
	
	private LayoutInflater mLayoutInflater = null;
	
	private int LAYID = R.layout.gis_popview;
	
	private boolean isBigPin = false;
	/**
	 * isBigPin selects which builder fills the bitmaps, and show later reuses it to pick the
	 * vertical offset.
	 */
	public GisPop(MapView mapView, Context ctx,boolean isBigPin,MGisCameraInfo gisInfo,
			PopupClickListener listener) {
		super(mapView, listener);
		mContext = ctx;
		mMGisCameraInfo = gisInfo;
		this.isBigPin = isBigPin;
		
		if(isBigPin)
		{
			initView2();
		}else
		{
			initView();
		}
	}
	
	private void initView()
	{
		// A null record builds nothing, and show then skips because the record is null.
		if (mMGisCameraInfo != null) {
			String addr = mMGisCameraInfo.addressInfo;
			String name = mMGisCameraInfo.cameraName;
			if(mLayoutInflater==null)
			{
				mLayoutInflater = (LayoutInflater) mContext
						.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			}
			
			// Inflated without a parent and never attached; it serves only as a source for
			// bitmaps.
			View layout = mLayoutInflater.inflate(LAYID, null);
			ImageView liveImageView = (ImageView)layout.findViewById(R.id.gis_callOut_live_btn);
			ImageView detailImageView = (ImageView)layout.findViewById(R.id.gis_callOut_details_btn);
			LinearLayout linearLayout = (LinearLayout)layout.findViewById(R.id.View_Layout);
			TextView tex = (TextView) layout.findViewById(R.id.gis_camera_name_txt);
			TextView lat = (TextView) layout.findViewById(R.id.gis_camera_ip_txt);
			// A missing address or name shows as blank text.
			if (addr == null) {
				addr = "";
			}
			if (name == null) {
				name = "";
			}
			
			tex.setText(name);
			lat.setText(addr);
			
			if(mBitMapArr==null)
			{
				mBitMapArr = new Bitmap[3];
			}
			
			Bitmap b1 = GlobalUtil.getBitmapFromView(liveImageView);
			Bitmap b2 = GlobalUtil.getBitmapFromView(linearLayout);
			Bitmap b3 = GlobalUtil.getBitmapFromView(detailImageView);
			
			// Order matters: show passes the array to showPopup unchanged, with the live button
			// first and the details button last.
			mBitMapArr[0] = b1;
			mBitMapArr[1] = b2;
			mBitMapArr[2] = b3;
				
		}
	}
	
	public void clear()
	{
		if(mBitMapArr!=null)
		{
			// Recycled bitmaps cannot be drawn again, so the array is dropped, and show's null
			// check keeps them from reaching showPopup.
			mBitMapArr[0].recycle();
			mBitMapArr[1].recycle();
			mBitMapArr[2].recycle();
			
			mBitMapArr[0] = null;
			mBitMapArr[1] = null;
			mBitMapArr[2] = null;
			mBitMapArr = null;
		}
	}
	
	private void initView2()
	{
		if (mMGisCameraInfo != null) {
			String addr = mMGisCameraInfo.addressInfo;
			// The big pin shows a fixed tip from resources instead of the record's name, while the
			// address still comes from the record.
			String name = mContext.getResources().getString(R.string.gis_pin_tip);
			if(mLayoutInflater==null)
			{
				mLayoutInflater = (LayoutInflater) mContext
						.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			}
			
			View layout = mLayoutInflater.inflate(LAYID, null);
			ImageView liveImageView = (ImageView)layout.findViewById(R.id.gis_callOut_live_btn);
			ImageView detailImageView = (ImageView)layout.findViewById(R.id.gis_callOut_details_btn);
			// Swaps both button images before capture, so the big pin's side buttons differ from a
			// camera's.
			liveImageView.setImageResource(R.drawable.gis_callout_advanced_btn);
			detailImageView.setImageResource(R.drawable.gis_callout_search_btn);
			LinearLayout linearLayout = (LinearLayout)layout.findViewById(R.id.View_Layout);
			TextView tex = (TextView) layout.findViewById(R.id.gis_camera_name_txt);
			TextView lat = (TextView) layout.findViewById(R.id.gis_camera_ip_txt);
			if (addr == null) {
				addr = "";
			}
			if (name == null) {
				name = "";
			}
			
			tex.setText(name);
			lat.setText(addr);
			
			if(mBitMapArr==null)
			{
				mBitMapArr = new Bitmap[3];
			}
			
			Bitmap b1 = GlobalUtil.getBitmapFromView(liveImageView);
			Bitmap b2 = GlobalUtil.getBitmapFromView(linearLayout);
			Bitmap b3 = GlobalUtil.getBitmapFromView(detailImageView);
			
			mBitMapArr[0] = b1;
			mBitMapArr[1] = b2;
			mBitMapArr[2] = b3;
				
		}
	}
	
	/**
	 * Rebuilds the bitmaps for a new record, reusing this popup and its array.
	 */
	public void setPopText(MGisCameraInfo gisInfo,boolean isBigPin)
	{
		mMGisCameraInfo = gisInfo;
		this.isBigPin = isBigPin;
		
		if(isBigPin)
		{
			initView2();
		}else
		{
			initView();
		}
	}
	
	public MGisCameraInfo getCameraInfo()
	{
		return mMGisCameraInfo;
	}
	
	public void show()
	{
		if(mMGisCameraInfo!=null&&mContext!=null&&mBitMapArr!=null&&mBitMapArr.length!=0)
		{
			// Uses the same unscaled int cast as the overlay markers, so the popup lands on the
			// marker's point.
			GeoPoint gp = new GeoPoint((int)mMGisCameraInfo.latitude, (int)mMGisCameraInfo.lontitude);
			
			// Vertical offset above the point; the big pin uses its own dimension.
			int popOverlayHigh = (int)mContext.getResources().getDimension(R.dimen.pop_overlay_above_height); 
			if(isBigPin)
			{
				popOverlayHigh = (int)mContext.getResources().getDimension(R.dimen.pin_pop_overlay_above_height); 
			}
			
			showPopup(mBitMapArr, gp, popOverlayHigh);
		}
	}

}
