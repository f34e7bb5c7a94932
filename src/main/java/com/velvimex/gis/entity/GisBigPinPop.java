/*
 * Builds a Baidu map popup for one camera. It inflates a layout, fills in a fixed tip label and
 * the camera's address, and renders three parts of the layout into bitmaps. show places those
 * bitmaps at the camera's coordinates, raised above the point by a dimension resource. setPopText
 * swaps the camera and re-renders, and clear recycles the bitmaps.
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

public class GisBigPinPop
  extends PopupOverlay
{
  /**
   * Three bitmaps in the order passed to showPopup: live button, text block, details button.
   */
  private Bitmap[] mBitMapArr = null;
  private Context mContext = null;
  private MGisCameraInfo mMGisCameraInfo = null;
  private LayoutInflater mLayoutInflater = null;
  private int LAYID = R.layout.gis_popview;
  
  public GisBigPinPop(MapView mapView, Context context, MGisCameraInfo info, PopupClickListener popListener)
  {
    super(mapView, popListener);
    this.mContext = context;
    this.mMGisCameraInfo = info;
    initView();
  }
  
  // Renders the popup parts into bitmaps for the overlay.
  private void initView()
  {
    // With no camera nothing is rendered, and any bitmaps from an earlier camera stay in place.
    if (this.mMGisCameraInfo != null)
    {
      String addr = this.mMGisCameraInfo.addressInfo;
      String name = this.mContext.getResources().getString(R.string.gis_pin_tip);
      if (this.mLayoutInflater == null) {
        this.mLayoutInflater = ((LayoutInflater)this.mContext.getSystemService("layout_inflater"));
      }
      View layout = this.mLayoutInflater.inflate(this.LAYID, null);
      
      ImageView liveImageView = (ImageView)layout.findViewById(R.id.gis_callOut_live_btn);
      ImageView detailImageView = (ImageView)layout.findViewById(R.id.gis_callOut_details_btn);
      liveImageView.setImageResource(R.drawable.gis_callout_advanced_btn);
      detailImageView.setImageResource(R.drawable.gis_callout_search_btn);
      LinearLayout linearLayout = (LinearLayout)layout.findViewById(R.id.View_Layout);
      
      TextView nameTextView = (TextView)layout.findViewById(R.id.gis_camera_name_txt);
      TextView addTextView = (TextView)layout.findViewById(R.id.gis_camera_ip_txt);
      // Null texts are replaced by empty strings so the views render blank.
      if (addr == null) {
        addr = "";
      }
      if (name == null) {
        name = "";
      }
      nameTextView.setText(name);
      addTextView.setText(addr);
      // The array is allocated once and reused by later calls.
      if (this.mBitMapArr == null) {
        this.mBitMapArr = new Bitmap[3];
      }
      // The views are rendered straight from the inflated layout, which is not attached to any
      // window.
      Bitmap b1 = GlobalUtil.getBitmapFromView(liveImageView);
      Bitmap b2 = GlobalUtil.getBitmapFromView(linearLayout);
      Bitmap b3 = GlobalUtil.getBitmapFromView(detailImageView);
      this.mBitMapArr[0] = b1;
      this.mBitMapArr[1] = b2;
      this.mBitMapArr[2] = b3;
    }
  }
  
  public void clear()
  {
    if (this.mBitMapArr != null)
    {
      // Recycles each bitmap and drops its reference.
      this.mBitMapArr[0].recycle();
      this.mBitMapArr[1].recycle();
      this.mBitMapArr[2].recycle();
      
      this.mBitMapArr[0] = null;
      this.mBitMapArr[1] = null;
      this.mBitMapArr[2] = null;
    }
  }
  
  public void setPopText(MGisCameraInfo camera)
  {
    this.mMGisCameraInfo = camera;
    initView();
  }
  
  public MGisCameraInfo getCameraInfo()
  {
    return this.mMGisCameraInfo;
  }
  
  public void show()
  {
    // Shows nothing until a camera and rendered bitmaps exist.
    if ((this.mMGisCameraInfo != null) && (this.mContext != null) && (this.mBitMapArr != null) && (this.mBitMapArr.length != 0))
    {
      // Latitude and longitude are cast to int because GeoPoint takes integer coordinates, so any
      // fraction is dropped.
      GeoPoint gp = new GeoPoint((int)this.mMGisCameraInfo.latitude, (int)this.mMGisCameraInfo.lontitude);
      // The offset above the point, in pixels, read from the dimension resource.
      int height = (int)this.mContext.getResources().getDimension(R.dimen.pin_pop_overlay_above_height);
      showPopup(this.mBitMapArr, gp, height);
    }
  }
}
