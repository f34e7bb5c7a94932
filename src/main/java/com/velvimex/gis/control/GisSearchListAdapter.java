/*
 * Feeds a list view of search-type rows. Each row shows a label, an icon chosen by matching the
 * label against localized type strings, and a checkbox image. The caller supplies the labels and a
 * parallel list of checked states, and onItemClick toggles those states in place. Checkbox image
 * views are collected as rows are first inflated, so toggling by position depends on that
 * collection's order matching row positions. getTypeList then turns the checked states into a
 * comma-separated string of numeric type codes.
 */
package com.velvimex.gis.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.util.CLog;

import java.util.ArrayList;
import java.util.List;

public class GisSearchListAdapter
  extends BaseAdapter
{
  private static final String TAG = "GisSearchListAdapter";
  private Context mContext = null;
  private List<String> mList = null;
  /**
   * Replaced by the caller's list in the constructor. Its size and order must match mList, since
   * index i here is the checked state of row i.
   */
  private List<Boolean> mCheckBoxStateList = new ArrayList();
  /**
   * Filled only when a fresh row view is inflated, in the order getView first inflates each
   * position. setTypeState indexes it by row position.
   */
  private List<ImageView> mListImageView = new ArrayList();
  
  public GisSearchListAdapter(Context context, List<String> itemList, List<Boolean> typeList)
  {
    this.mContext = context;
    this.mList = itemList;
    this.mCheckBoxStateList = typeList;
  }
  
  public int getCount()
  {
    return this.mList != null ? this.mList.size() : 0;
  }
  
  public Object getItem(int position)
  {
    // Returns the boxed position rather than the label, so callers that need the text must read
    // their own list.
    return Integer.valueOf(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // A new holder is built on every call. For recycled views it is replaced by the one stored in
    // the view's tag.
    GisSearchListAdapter.ViewHolder viewHolder = new GisSearchListAdapter.ViewHolder();
    if ((this.mList != null) && (this.mList.size() > position))
    {
      String data = this.mList.get(position);
      if (convertView == null)
      {
        convertView = LayoutInflater.from(this.mContext).inflate(R.layout.gis_search_list_item, null);
        // The background selector depends on where the row sits: a lone row gets the single-item
        // shape, otherwise it gets the first, last or middle shape. With 3 rows, position 0 is
        // first, 2 is last and 1 is middle.
        if (this.mList.size() == 1) {
          convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
        } else if ((position == 0) && (this.mList.size() != 1)) {
          convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
        } else if ((position == this.mList.size() - 1) && (this.mList.size() != 1)) {
          convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
        } else {
          convertView.setBackgroundResource(R.drawable.camera_list_item_selector);
        }
        viewHolder.icon = ((ImageView)convertView.findViewById(R.id.gis_search_list_icon));
        viewHolder.name = ((TextView)convertView.findViewById(R.id.gis_search_list_name));
        viewHolder.tip = ((ImageView)convertView.findViewById(R.id.gis_search_list_btn));
        

        // Records the checkbox image so setTypeState can change it later without rebinding the
        // row.
        this.mListImageView.add(viewHolder.tip);
        viewHolder.tip.setTag(Integer.valueOf(position));
        convertView.setTag(viewHolder);
      }
      else
      {
        // Reapplied on recycled views because a reused view may have sat at another position.
        if (this.mList.size() == 1) {
          convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
        } else if ((position == 0) && (this.mList.size() != 1)) {
          convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
        } else if ((position == this.mList.size() - 1) && (this.mList.size() != 1)) {
          convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
        } else {
          convertView.setBackgroundResource(R.drawable.camera_list_item_selector);
        }
        viewHolder.icon = ((ImageView)convertView.findViewById(R.id.gis_search_list_icon));
        viewHolder.name = ((TextView)convertView.findViewById(R.id.gis_search_list_name));
        viewHolder.tip = ((ImageView)convertView.findViewById(R.id.gis_search_list_btn));
        viewHolder.tip.setTag(Integer.valueOf(position));
        viewHolder = (GisSearchListAdapter.ViewHolder)convertView.getTag();
      }
      viewHolder.name.setText((CharSequence)this.mList.get(position));
      if (data != null)
      {
        // Compares the label, ignoring case, to the localized type names. A label that matches
        // none keeps whatever icon the layout or a recycled view already shows.
        if (data.equalsIgnoreCase(this.mContext.getString(R.string.gis_search_type_camera))) {
          viewHolder.icon.setImageResource(R.drawable.gis_list_qiangji);
        } else if (data.equalsIgnoreCase(this.mContext.getString(R.string.gis_search_type_phone))) {
          viewHolder.icon.setImageResource(R.drawable.gis_list_phone);
        } else if (data.equalsIgnoreCase(this.mContext.getString(R.string.gis_search_type_car))) {
          viewHolder.icon.setImageResource(R.drawable.gis_list_car);
        }
      }
    }
    return convertView;
  }
  
  // Joins the type codes of the checked rows with commas.
  public String getTypeList()
  {
    String tempType = "";
    int tempTip = 0;
    // Codes follow list position: rows 0, 1 and 2 map to 1, 5 and 6. For states [true, false,
    // true] the loop builds "1,6,", and the trailing comma is cut below to give "1,6".
    for (int i = 0; i < this.mCheckBoxStateList.size(); i++) {
      if (this.mCheckBoxStateList.get(i).booleanValue())
      {
        if (i == 0) {
          tempTip = 1;
        } else if (i == 1) {
          tempTip = 5;
        } else if (i == 2) {
          tempTip = 6;
        }
        tempType = tempType + tempTip + ",";
      }
    }
    // With nothing checked the result is the empty string.
    if (tempType.length() > 0)
    {
      tempType = tempType.substring(0, tempType.length() - 1);
      CLog.e("GisSearchListAdapter", tempType);
    }
    else
    {
      tempType = "";
    }
    return tempType;
  }
  
  public void onItemClick(int position)
  {
    setTypeState(position);
  }
  
  private void setTypeState(int location)
  {
    // Positions beyond the collected image views are ignored, so a row that has not been inflated
    // yet cannot be toggled.
    if ((this.mListImageView != null) && (location < this.mListImageView.size()))
    {
      // Flips the stored state and the image together, so getTypeList and the screen stay in step.
      if (this.mCheckBoxStateList.get(location).booleanValue())
      {
        this.mListImageView.get(location).setImageResource(R.drawable.gis_list_box_empty);
        this.mCheckBoxStateList.set(location, Boolean.valueOf(false));
      }
      else
      {
        this.mListImageView.get(location).setImageResource(R.drawable.gis_list_box_full);
        this.mCheckBoxStateList.set(location, Boolean.valueOf(true));
      }
    }
  }
  
  /**
   * Caches a row's child views in the row's tag.
   */
  public final class ViewHolder
  {
    public ImageView icon = null;
    public TextView name = null;
    public ImageView tip = null;
    
    public ViewHolder() {}
  }
}
