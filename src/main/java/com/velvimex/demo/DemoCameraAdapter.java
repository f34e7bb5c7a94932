/*
 * Adapts a list of DemoCamera entries to ListView rows, each showing an online or offline icon and
 * the camera name. The list is supplied by setCameraList and read in place, and getCount, getItem
 * and updateVIew all treat a null or empty list as nothing to show. Row views are inflated once
 * and reused through a ViewHolder stored as the view tag. Each bind attaches a click handler that
 * forwards the row's camera to the ClickListener taken from the constructor's context.
 */
package com.velvimex.demo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.demo.DemoCameraCtrl.DemoCamera;
import com.velvimex.util.CLog;

import java.util.LinkedList;

public class DemoCameraAdapter extends BaseAdapter {
    
    private static final String TAG = "DemoCameraAdapter";
    
    private LayoutInflater inflater;
    
    private LinkedList<DemoCamera> demoList;
    
    private ClickListener clickListener;
    
    /**
     * Implemented by the hosting activity; the adapter obtains it by casting the Context, so a
     * context that does not implement it fails with a ClassCastException at construction.
     */
    public interface ClickListener {
        void onClickListener(DemoCamera demoCamera, int index);
    }
    
    public DemoCameraAdapter(Context context) {
        if (context != null) {
            clickListener = (ClickListener) context;
            
            inflater = LayoutInflater.from(context);
        }
    }
    
    public void setCameraList(LinkedList<DemoCamera> demoList) {
        // Stores the reference without copying, so later changes to the caller's list show up
        // after the next notifyDataSetChanged.
        this.demoList = demoList;
    }
    
    @Override
    public int getCount() {
        int count = 0;
        
        if (demoList == null) {
            CLog.e(TAG, "getCount demoList == null");
        } else if (!demoList.isEmpty()) {
            count = demoList.size();
        }
        
        return count;
    }
    
    @Override
    public Object getItem(int position) {
        Object obj = null;
        
        if (demoList != null && !demoList.isEmpty() && position >= 0
                && position < demoList.size()) {
            obj = demoList.get(position);
        }
        
        return obj;
    }
    
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids describe positions, not cameras, and change
        // when the list changes.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        
        // On first use the row is inflated and its child views cached in a ViewHolder set as the
        // tag; recycled views skip inflation and findViewById by reading the tag back.
        if (convertView == null) {
            
            viewHolder = new ViewHolder();
            
            if (inflater != null) {
                // Inflated with a null parent, so the layout params of the item's root are not
                // resolved against the ListView.
                convertView = inflater.inflate(R.layout.adapter_demo_camera_item, null);
                
                viewHolder.listviewItemRyt = (RelativeLayout) convertView
                        .findViewById(R.id.listview_item_layout);
                
                viewHolder.cameraIconIv = (ImageView) convertView.findViewById(R.id.camera_icon_view);
                
                viewHolder.cameraNameTv = (TextView) convertView.findViewById(R.id.camera_name_text);
                
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        updateVIew(position, viewHolder);
        
        return convertView;
    }
    
    private void updateVIew(int position, ViewHolder viewHolder) {
        if (demoList != null && !demoList.isEmpty() && viewHolder != null) {
            // position is not range-checked here; ListView asks only for positions below getCount,
            // which equals the list size.
            final DemoCamera demoCamera = demoList.get(position);
            
            if (viewHolder.cameraIconIv != null) {
                if (demoCamera.isOnline()) {
                    viewHolder.cameraIconIv.setImageResource(R.drawable.camera_list_ball_camera);
                } else {
                    viewHolder.cameraIconIv
                            .setImageResource(R.drawable.camera_list_ball_camera_not_online);
                }
            }
            
            if (viewHolder.cameraNameTv != null) {
                viewHolder.cameraNameTv.setText(demoCamera.getName());
            }
            
            if (viewHolder.listviewItemRyt != null) {
                // A new listener is set on every bind, so a recycled row forwards the camera it
                // now shows, not the one it displayed before; the index sent is always 0.
                viewHolder.listviewItemRyt.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClickListener(demoCamera, 0);
                        }
                    }
                });
            }
        }
    }
    
    public static class ViewHolder {
        RelativeLayout listviewItemRyt;
        
        ImageView cameraIconIv;
        
        TextView cameraNameTv;
    }
}
