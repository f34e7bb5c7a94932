/*
 * Map overlay that turns camera records into tappable markers and reports taps to a Handler.
 * setGisList or addSingleItem build a GisOverlayItem for each record, choose its icon from
 * cameraType and deviceType, and tag the item with the record. mList keeps the records that count
 * as the data source, so later removals can find their markers by cameraID. Taps post Messages
 * carrying either one record, a list of overlapping records when zoomed to MAXZOOM or closer, or a
 * hide-popup signal from the point tap handler. setHandler must be called first, or taps are
 * reported to nobody.
 */
package com.velvimex.gis.entity;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.velvimex.R;
import com.velvimex.data.Constant;

import java.util.ArrayList;
import java.util.List;

public class GisOverLay extends ItemizedOverlay
{
	/**
	 * Zoom level at or above which a marker tap also looks for neighbouring markers drawn on top
	 * of it.
	 */
	private final int MAXZOOM = 18;
	
	private Context ctx;
	
	private Handler mHandle;
	
	/**
	 * Records treated as the data source; only markers tagged with these very objects are removed
	 * when setGisList replaces the list. Big pins and alarm items are drawn but never listed here.
	 */
	private List<MGisCameraInfo> mList = null;
	
	
	private GisOverLay(Drawable marker, MapView mapView)
	{
		super(marker, mapView);
		
	}
	
	public GisOverLay(Context ctxSource,Drawable marker, MapView mapView)
	{
		super(marker, mapView);
		
		ctx = ctxSource;
		
	}
	
	/**
	 * Each non-null entry removes at most one record, the first in mList with the same cameraID,
	 * together with its marker.
	 */
	public void removeItemList(List<MGisCameraInfo> listSource)
	{
		if(listSource==null||listSource.size()<=0)
		{
			return;
		}
		else
		{
			for(int i=0;i<listSource.size();i++)
			{
				MGisCameraInfo gis = listSource.get(i);
				if(gis!=null)
				{
					removeObject(gis,mList);
				}
			}
		}
	}
	
	private void removeObject(MGisCameraInfo whereOne,List<MGisCameraInfo> toCompare)
	{
		if(whereOne==null||toCompare==null||toCompare.size()<=0)
		{
			return;
		}
		else
		{
			for(int i=0;i<toCompare.size();i++)
			{
				MGisCameraInfo gcm = toCompare.get(i);
				if(gcm!=null&&gcm.cameraID.equals(whereOne.cameraID))
				{
					toCompare.remove(i);
					// The marker is found through its tag's cameraID, not by list position, so it
					// still resolves after the record has left mList.
					GisOverlayItem gitem = getItemByGisCameraInfo(gcm);
					if(gitem!=null)
					{
						removeItem(gitem);
					}
					// Stops at the first match, so duplicated cameraIDs need one call each.
					return;
				}
			}
		}
	}
	
	public GisOverlayItem getItemByGisCameraInfo(MGisCameraInfo item)
	{
		GisOverlayItem res = null;
		if(item==null)
		{
			return res;
		}
		// There is no break: when several markers share the cameraID, the last one in overlay
		// order is returned.
		for(int i=0;i<size();i++)
		{
			GisOverlayItem gItem = (GisOverlayItem)getItem(i);
			
			if(gItem!=null)
			{
				MGisCameraInfo gis = gItem.getTag();
			
				// Null or empty IDs on the marker side never match, so markers without an ID
				// cannot be found this way.
				if(gis!=null&&gItem!=null&&gis.cameraID!=null&&!gis.cameraID.equals("")&&gis.cameraID.equals(item.cameraID))
				{
					res = gItem;
				}
			}
			
		}
		
		return res;
	}
	
/**
 * The big pin is the marker whose record has no cameraID or deviceID and cameraType -1; if several
 * exist, the last one wins.
 */
public GisOverlayItem getBigPinItem()
{
	GisOverlayItem res = null;
	for(int i=0;i<size();i++)
	{
		GisOverlayItem gItem = (GisOverlayItem)getItem(i);
		
		if(gItem!=null)
		{
			MGisCameraInfo gis = gItem.getTag();
		
			if(gis!=null&&gis.cameraID==null&&gis.deviceID==null&&gis.cameraType.intValue()==-1)
			{
				res = gItem;
			}
		}
		
	}
	return res;
}
	
	/**
	 * Index form of getBigPinItem, returning -1 when no big pin exists.
	 */
	public int getBigPinItemIndex()
	{
		int res = -1;
		for(int i=0;i<size();i++)
		{
			GisOverlayItem gItem = (GisOverlayItem)getItem(i);
			
			if(gItem!=null)
			{
				MGisCameraInfo gis = gItem.getTag();
			
				if(gis!=null&&gis.cameraID==null&&gis.deviceID==null&&gis.cameraType.intValue()==-1)
				{
					res = i;
				}
			}
			
		}
		return res;
	}
	
	public List<MGisCameraInfo> getDataSourceList()
	{
		return mList;
	}
	
public void setGisList(List<MGisCameraInfo> items) 
{
	if(mList!=null)
	{
		// Walks backwards so that removing an item does not shift indices still to be visited.
		// contains relies on equals, which MGisCameraInfo does not override, so only the same
		// objects from the old list match and unlisted markers stay.
		for(int i=size()-1;i>=0;i--)
		{
			GisOverlayItem gItem = (GisOverlayItem)getItem(i);
			if(gItem!=null&&mList.contains(gItem.getTag()))
			{
				removeItem(gItem);
			}
		}
		// Empties the old list object itself, which the caller handed in earlier, before the new
		// list is adopted.
		mList.clear();
	}
	
	mList = items;
	
	if(mList==null||mList.size()<0)
	{
		return;
	}
	
	for(MGisCameraInfo gisCamera:mList)
	{
		// Coordinates are cast, not scaled, so these records must already hold microdegree values;
		// any fraction is dropped.
		GeoPoint gp = new GeoPoint((int)gisCamera.latitude, (int)gisCamera.lontitude);
		GisOverlayItem itm = new GisOverlayItem(gp,"",
				"");
		
		itm.setMarker(getIconByGisType(gisCamera));
		itm.setItemInfo(gisCamera);
		addItem(itm);
		
		// Diagnostic logging for one specific camera name only.
		if("88888".equals(gisCamera.cameraName))
		{
			Log.e("OVERLAY","lat is "+gisCamera.latitude+"lon is "+gisCamera.lontitude);
		}
	}
	

}

	public void addSingleItem(MGisCameraInfo item)
	{
		if(item!=null)
		{
			GeoPoint gp = new GeoPoint((int)item.latitude, (int)item.lontitude);
			GisOverlayItem itm = new GisOverlayItem(gp,"",
					"");
			itm.setMarker(getIconByGisType(item));
			itm.setItemInfo(item);
			addItem(itm);
			
			
			// The marker is always added, but only records with a real cameraType and both names
			// join mList, so big pins and regional markers never become data-source entries.
			if(item.cameraType.intValue()!=-1&&item.deviceName!=null&&item.cameraName!=null)
			{
				if(mList==null )
				{
					mList = new ArrayList<MGisCameraInfo>();
				}
				mList.add(item);
			}
		}
	}
	
	public void addAlarmItem(MGisCameraInfo itemCar)
	{
		if(itemCar==null)
		{
			return;
		}
		else
		{
			// Alarm records hold degrees: 40.5 becomes 40500000 microdegrees, and the GCJ-02 point
			// is then shifted into Baidu's coordinate system.
			GeoPoint gpl = new GeoPoint((int)(itemCar.latitude*1E6), (int)(itemCar.lontitude*1E6));
	gpl=(GeoPoint) CoordinateConvert.fromGcjToBaidu(gpl);
			GisOverlayItem itm = new GisOverlayItem(gpl,"",
					"");
			
			itm.setMarker(this.ctx.getResources().getDrawable(R.drawable.gis_alarm));
			itm.setItemInfo(itemCar);
			addItem(itm);
		}
	}
	
	private Drawable getIconByGisType(MGisCameraInfo item)
	{
		// Starts from the generic annotation icon, which remains for type 4, unknown types, type 1
		// with a deviceType outside 0 to 2, and type -1 records that carry a name.
		Drawable res = this.ctx.getResources().getDrawable(R.drawable.gis_annotation);
		int type = item.cameraType;
		int deviceType = item.deviceType;
		if(type==1)
		{
			if (deviceType == 0)
			{
				res = ctx.getResources().getDrawable(
						R.drawable.gis_overlay_box);
			} else if (deviceType == 1)
			{
				res = ctx.getResources().getDrawable(
						R.drawable.gis_overlay_harfball);
			} else if (deviceType == 2)
			{
				res = ctx.getResources().getDrawable(
						R.drawable.gis_overlay_ball);
			}
		}
		else if(type==2)
		{
			res = ctx.getResources().getDrawable(
					R.drawable.gis_overlay_alarm_in);
		}
		else if(type==3)
		{
			res = ctx.getResources().getDrawable(
					R.drawable.gis_overlay_alarm_out);
		}else if(type==4)
		{
			// type 4 keeps the default icon
		}else if(type==5)
		{
			res = ctx.getResources().getDrawable(
					R.drawable.gis_overlay_phone);
		}else if(type==6)
		{
			res = ctx.getResources().getDrawable(
					R.drawable.gis_overlay_car);
		}
		else if(type==-1)
		{
			if(item.deviceName==null&&item.cameraName==null)
			{
				res = ctx.getResources().getDrawable(
						R.drawable.gis_regional);
			}
		}
		return res;
	}
	
	public void setHandler(Handler handle)
	{
		this.mHandle = handle;
	}

	@Override
	protected boolean onTap(int i)
	{
		GisOverlayItem item = (GisOverlayItem)getItem(i);
		// The zoom level is truncated, so 17.6 counts as 17 and stays below MAXZOOM.
		int currentZoom = (int)mMapView.getZoomLevel();
		if(currentZoom>=MAXZOOM)
		{
			List<MGisCameraInfo> gisList = getHitTestItems(item,i);
			// The list starts with the tapped record, so more than one entry means at least one
			// neighbour overlaps it; otherwise the tapped record is sent alone.
			if(gisList!=null&&gisList.size()>1)
			{
				sendMessage(Constant.SENDBROADCAST_TO_SHOWGISLIST,gisList);
			}
			else
			{
				sendMessage(Constant.SENDBROADCAST_TO_ADDITEMOVERLAY,item.getTag());
			}
		}
		else
		{
			sendMessage(Constant.SENDBROADCAST_TO_ADDITEMOVERLAY,item.getTag());
		}
		return super.onTap(i);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		sendMessage(Constant.SENDBROADCAST_TO_HIDEPOP,-1);
		Log.e("cameraTest","hide pop");
		return super.onTap(p, mapView);
	}
	
	/**
	 * Returns the tapped record followed by every other real camera whose screen point lies within
	 * hitTest's radius of the tapped marker, or an empty list when the tapped record is a big pin
	 * or lacks a name.
	 */
	private List<MGisCameraInfo> getHitTestItems(GisOverlayItem item,int currentItem)
	{
		List<MGisCameraInfo> res = new ArrayList<MGisCameraInfo>();
		Projection proj = mMapView.getProjection();
		Point p = new Point();
		
			MGisCameraInfo gis = item.getTag();
			if(gis!=null&&gis.cameraType.intValue()!=-1&&gis.deviceName!=null&&gis.cameraName!=null)
			{
				res.add(item.getTag());
				for(int idx=0;idx<size();idx++)
				{
					if(idx!=currentItem)
					{
						// One Point is reused for every projection, since toPixels overwrites it.
						proj.toPixels(getItem(idx).getPoint(), p);
						
						MGisCameraInfo gisCamera = ((GisOverlayItem)getItem(idx)).getTag();
						
						if(gisCamera!=null&&gisCamera.cameraType.intValue()!=-1)
						{
							// Passes the neighbour's pixel position as the tap, so hitTest
							// measures the distance between the two markers.
							boolean isHit = hitTest(item, item.getMarker(), p.x, p.y);
							if(isHit)
							{
								res.add(gisCamera);
							}
						}
					}
				}			
			}
			
		
		
		return res;
	}
	
	private void sendMessage(int what,Object obj)
	{
		// Messages are dropped silently until setHandler has been called.
		if(mHandle!=null)
		{
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			mHandle.sendMessage(msg);
		}
	}
	
	// a tap counts as a hit when it lies within 30 pixels of the item's point
	@Override
	protected boolean hitTest(OverlayItem item, Drawable marker, int tapX, int tapY) {
        boolean res = false;
        Projection proj = mMapView.getProjection();
        Point p = new Point();
        proj.toPixels(item.getPoint(), p);
        
        double limtDis = Math.pow(30, 2);
        double withPowerX= Math.pow((double)(tapX-p.x),2);
        double withPowerY = Math.pow((double)(tapY-p.y),2);
        // Squared distances are compared strictly: an offset of (18, 24) gives 324 + 576 = 900,
        // not below 900, so it misses, while (18, 23) gives 853 and hits. The marker argument
        // plays no part.
        if((withPowerX+withPowerY)<limtDis)
        {
        	res = true;
        }
        return res;
    }
}
