/*
 * Binds a list of CameraListItemData rows to list item views: each row gets a background chosen by
 * where it sits in the list, an icon chosen by its data type (and, for cameras, by camera type and
 * online state), and its name text. getView fills the row in place, reusing a recycled view when
 * the list passes one in. The item list is held by reference, so a caller that changes it calls
 * clearTag, which only calls notifyDataSetChanged, to redraw.
 */
package com.velvimex.gis.control;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.data.CameraListItemData;

import java.util.List;

public class GisGuideListAdapter extends BaseAdapter {
    
    protected static final String TAG = "MyCameraListViewAdapter";

    //列表数据源
    private List<CameraListItemData> mItemDataList = null;
    /**
     * Built once from the constructor's context and used to inflate every new row.
     */
    private LayoutInflater mListContainer = null;
    /**
     * Holder and item for the row being bound; getView overwrites both on every call, so between
     * calls they hold only the most recently bound row.
     */
    private ViewHolder viewHolder = null;
    private CameraListItemData data = null;
    private Context mContext = null;
    
    /**
     * Receiver registered through setCallback; null until it is set.
     */
    private MyCameraListViewAdapterCallback mMyCameraListViewAdapterCallback = null;
    
    public boolean mIsFavority = false;
    
    /**
     * 功能描述：摄像机列表适配器的回调函数接口
     */
    public interface MyCameraListViewAdapterCallback {
        public void adapterMessageCallback(int type, Bundle bundle, List<Integer> paramList, boolean addmore); 
    }
    /**
     * 
     * 功能描述：摄像机列表适配器构造函数
     * @param   context 上下文
     * @param   itemDataList 列表数据源
     */
    public GisGuideListAdapter(Context context, List<CameraListItemData> itemDataList) {
        mItemDataList = itemDataList;
        mContext = context;
        mListContainer = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        // A null source list shows as an empty list instead of failing.
        return mItemDataList != null ? mItemDataList.size() : 0;
    }
    
    public void clearTag() {
        // Only asks the list view to rebind the visible rows from the current contents of the
        // shared item list.
        notifyDataSetChanged();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the CameraListItemData at that
        // position.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Position must lie in 0..size-1, or get throws.
        data = mItemDataList.get(position);
        viewHolder = new ViewHolder();
        
        if (convertView == null) {

            // Inflating with a null parent means the row layout's root params are not resolved
            // against the list view.
            convertView = mListContainer.inflate(R.layout.gis_guide_camera_list_item, null);
            
            // One item gets the single style; otherwise index 0 gets the first style, the last
            // index the last style and every other index the middle style, so for 3 items
            // positions 0, 1, 2 map to first, middle, last.
            if (mItemDataList.size() == 1) {//唯一的
                convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
            } else if (position == 0 && mItemDataList.size() != 1) {//第一个
                convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
            } else if (position == (mItemDataList.size() - 1) && mItemDataList.size() != 1) {//最后一个
                convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.camera_list_item_selector);
            }
            
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.camera_icon_view);
            viewHolder.name = (TextView)convertView.findViewById(R.id.camera_name_text);
            viewHolder.nextTip = (ImageView)convertView.findViewById(R.id.camera_list_next_tip_view);
            // The arrow starts hidden; only control unit and region rows show it below.
            viewHolder.nextTip.setVisibility(View.GONE);
            // Storing the holder on the view lets a later bind of this recycled view reach the
            // same child views.
            convertView.setTag(viewHolder);

        }else {

            // Same background rule as for a fresh view, repeated because a recycled view keeps the
            // background of the position it last showed.
            if (mItemDataList.size() == 1) {//唯一的
                convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
            } else if (position == 0 && mItemDataList.size() != 1) {//第一个
                convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
            } else if (position == (mItemDataList.size() - 1) && mItemDataList.size() != 1) {//最后一个
                convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.camera_list_item_selector);
            }
            
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.camera_icon_view);
            viewHolder.name = (TextView)convertView.findViewById(R.id.camera_name_text);
            viewHolder.nextTip = (ImageView)convertView.findViewById(R.id.camera_list_next_tip_view);
            viewHolder.nextTip.setVisibility(View.GONE);
            // The tagged holder refers to the same child views of this row, so the lookups above
            // serve to hide the arrow before the type switch runs.
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        if (data != null) {
            
            // Types 1 and 2 get their own icon and a visible arrow; type 3 is a camera row; any
            // other type leaves the icon as the recycled view had it and the arrow hidden.
            switch (data.dataType) {
            case 1://控制单元
                viewHolder.icon.setImageResource(R.drawable.camera_list_cotrol_unit);
                viewHolder.nextTip.setVisibility(View.VISIBLE);
                break;
            case 2://区域
                viewHolder.icon.setImageResource(R.drawable.camera_list_region);
                viewHolder.nextTip.setVisibility(View.VISIBLE);
                break;
            case 3://摄像机
                viewHolder.nextTip.setVisibility(View.GONE);
                // Camera types 1 and 2 use the ball camera icon; -1, 0, 3 and every other value
                // use the box camera icon, each with an online or offline variant chosen by
                // isOnLine.
                switch (data.cameraType) {
                case -1:
                    if (data.isOnLine) {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
                    }
                    break;
                case 0:
                    if (data.isOnLine) {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
                    }
                    break;
                case 1:
                    if (data.isOnLine) {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera_not_online);
                    }
                    break;
                case 2:
                    if (data.isOnLine) {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera_not_online);
                    }
                    break;
                case 3:
                    if (data.isOnLine) {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
                    }
                    break;
                default:
                    if (data.isOnLine) {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
                    }
                    break;
                }
                break;
            default:
                break;
            }
            // The name is set for every non-null item whatever its type; a null item leaves the
            // recycled row's text and icon untouched.
            viewHolder.name.setText(data.name);
        }
        
        return convertView;
    }
    
    /**
     * Caches the three child views of one row so they are looked up once per inflate.
     */
    public final class ViewHolder {
        
        public ImageView icon = null;
        public TextView name = null;
        public ImageView nextTip = null;
    }
    
    public void setCallback(MyCameraListViewAdapterCallback cb) {
        
        mMyCameraListViewAdapterCallback = cb;
    }
}
