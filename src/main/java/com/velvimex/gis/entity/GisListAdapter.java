/*
 * Shows a list of camera entries, each row with the camera name and an icon. The icon depends on
 * the camera type and, for type 1, on the device type. setDataSource swaps the data list and
 * triggers a redraw. Row views are recycled through a holder kept in each view's tag. A callback
 * interface can be registered for adapter messages.
 */
package com.velvimex.gis.entity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.R;

import java.util.List;

public class GisListAdapter
  extends BaseAdapter
{
  protected static final String TAG = "MyCameraListViewAdapter";
  private List<MGisCameraInfo> mItemDataList = null;
  private LayoutInflater mListContainer = null;
  /**
   * Shared across calls and replaced on every getView, so it only holds the holder for the row
   * bound last.
   */
  private ViewHolder viewHolder = null;
  private Context mContext = null;
  private MyCameraListViewAdapterCallback mMyCameraListViewAdapterCallback = null;
  public boolean mIsFavority = false;
  
  public GisListAdapter(Context context, List<MGisCameraInfo> itemList)
  {
    this.mItemDataList = itemList;
    this.mContext = context;
    this.mListContainer = LayoutInflater.from(context);
  }
  
  public void setDataSource(List<MGisCameraInfo> itemList)
  {
    this.mItemDataList = itemList;
    notifyDataSetChanged();
  }
  
  public int getCount()
  {
    return this.mItemDataList != null ? this.mItemDataList.size() : 0;
  }
  
  public void clearTag()
  {
    notifyDataSetChanged();
  }
  
  /**
   * Returns null when no list is set; otherwise returns the entry at that position.
   */
  public Object getItem(int position)
  {
    MGisCameraInfo object = null;
    if (this.mItemDataList != null) {
      object = this.mItemDataList.get(position);
    }
    return object;
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // The list view only asks for positions below getCount, which is 0 without a list.
    MGisCameraInfo data = this.mItemDataList.get(position);
    this.viewHolder = new ViewHolder();
    if (convertView == null)
    {
      convertView = this.mListContainer.inflate(R.layout.gis_hit_camera_list_item, null);
      this.viewHolder.icon = ((ImageView)convertView.findViewById(R.id.camera_icon_view));
      
      this.viewHolder.name = ((TextView)convertView.findViewById(R.id.camera_name_text));
      
      convertView.setTag(this.viewHolder);
    }
    else
    {
      this.viewHolder.icon = ((ImageView)convertView.findViewById(R.id.camera_icon_view));
      this.viewHolder.name = ((TextView)convertView.findViewById(R.id.camera_name_text));
      // For recycled views, the holder stored when the view was inflated replaces the one just
      // filled.
      this.viewHolder = ((ViewHolder)convertView.getTag());
    }
    // A null entry keeps whatever the recycled view last showed.
    if (data != null)
    {
      this.viewHolder.icon.setImageResource(changeIconByGisType(data));
      this.viewHolder.name.setText(data.cameraName);
    }
    return convertView;
  }
  
  // Picks the list icon from the camera type and, for cameras, the device type.
  private int changeIconByGisType(MGisCameraInfo gis)
  {
    // Unmatched types fall back to the box icon, as do type 4 and type 1 with a device type
    // outside 0 to 2. For example, type 1 with device type 2 gives the ball icon, and type 6 gives
    // the car icon.
    int res = R.drawable.gis_list_icon_box;
    int Type = gis.cameraType;
    int deviceType = gis.deviceType;
    if (Type == 1)
    {
      if (deviceType == 0) {
        res = R.drawable.gis_list_icon_box;
      } else if (deviceType == 1) {
        res = R.drawable.gis_list_icon_harfball;
      } else if (deviceType == 2) {
        res = R.drawable.gis_list_icon_ball;
      }
    }
    else if (Type == 2) {
      res = R.drawable.gis_list_icon_alarm_in;
    } else if (Type == 3) {
      res = R.drawable.gis_list_icon_alarm_out;
    } else if (Type != 4) {
      if (Type == 5) {
        res = R.drawable.gis_list_icon_phone;
      } else if (Type == 6) {
        res = R.drawable.gis_list_icon_car;
      } else if ((Type == -1) && (gis.deviceName == null) && (gis.cameraName == null)) {
        res = R.drawable.gis_regional;
      }
    }
    return res;
  }
  
  public void setCallback(MyCameraListViewAdapterCallback callback)
  {
    this.mMyCameraListViewAdapterCallback = callback;
  }
  
  /**
   * Lets the owner receive messages carrying a type, a bundle, an integer list and a flag.
   */
  public static abstract interface MyCameraListViewAdapterCallback
  {
    public abstract void adapterMessageCallback(int msgType, Bundle bundle, List<Integer> list, boolean flag);
  }
  
  /**
   * Caches a row's icon and name views.
   */
  public final class ViewHolder
  {
    public ImageView icon = null;
    public TextView name = null;
    
    public ViewHolder() {}
  }
}
