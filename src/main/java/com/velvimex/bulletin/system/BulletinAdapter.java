/*
 * Binds a list of bulletin details to the rows of a list view. The list is handed in through
 * setBullentinList and kept by reference, and getCount and getItem read it with guards for a null
 * list or a position out of range. getView inflates a row only when no recycled view is passed in,
 * caches the row's child views in a ViewHolder kept as the view's tag, and then setViewHolder
 * fills them from the bulletin at that position. A non-null context is needed at construction,
 * because inflating rows and reading the time header string both use it.
 */
package com.velvimex.bulletin.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.bulletin.BulletinDetail;
import com.velvimex.util.CLog;
import com.velvimex.util.TimerUtil;

import java.util.List;

public class BulletinAdapter extends BaseAdapter {
	
	private static final String TAG = "BullentinAdapter";
	
	private LayoutInflater mListContainer = null;	//视图容器
	private Context mContext = null; 
	/**
	 * Assigned directly by setBullentinList, so later changes the caller makes to that list show
	 * up on the next getCount or getView.
	 */
	private List<BulletinDetail> mItemDataList = null;
	
    public BulletinAdapter(Context context) {
        if(null != context){
        	mListContainer = LayoutInflater.from(context);
        	mContext = context;
        }
    }
    
    public void setBullentinList(List<BulletinDetail> list){
    	mItemDataList = list;
    }


    /**
     * The number of bulletins in the list, or 0 when no list has been set.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
    	// An empty list keeps this initial 0, and so does a null list, which also logs an error.
    	int count = 0;
    	if(null == mItemDataList){
    		count = 0;
    		CLog.e(TAG, "getCount mItemDataList == null");
    	}else if(!mItemDataList.isEmpty()){
    		count = mItemDataList.size();
    	}
        return count;
    }

    /**
     * Returns the bulletin at the given position, or null when the position
     * is out of range or no list has been set.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
    	
    	Object object = null;
    	// Out-of-range positions give null rather than throwing; with three items, position 3 or
    	// -1 returns null.
    	if(null != mItemDataList && !mItemDataList.isEmpty() && (position >=0) && (position < mItemDataList.size())){
    		object = mItemDataList.get(position);
    	}
    	
         return object;
    }

    /**
     * Use the array index as a unique id.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Ids are plain positions, so the id of a given bulletin changes when the list is replaced
        // or grows at the front.
        return position;
    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        
        if (convertView == null) {
        	holder = new ViewHolder();
            // A fresh row is built only when there is no recycled view to reuse.
            convertView = mListContainer.inflate(R.layout.adapter_bulletin_list_item, null);
            
            holder.mItemRyt = (RelativeLayout) convertView.findViewById(R.id.item_bulletin_ryt);
            holder.bulletinIconIv = (ImageView) convertView.findViewById(R.id.bulletin_icon_iv);
            holder.timeTitleTv = (TextView) convertView.findViewById(R.id.time_title_tv);
            holder.newFlagIv = (ImageView) convertView.findViewById(R.id.new_bulletin_iv);
            holder.bulletinTitleTv = (TextView) convertView.findViewById(R.id.bulletin_title_tv);
            holder.bulletinTimeTv = (TextView) convertView.findViewById(R.id.bulletin_time_content_tv);
            holder.bulletinContentTv = (TextView) convertView.findViewById(R.id.bulletin_content_tv);
            
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        }else{
        	holder=(ViewHolder) convertView.getTag();
        }
        
        // Binding runs on both paths, so a recycled row is always refilled for its new position.
        setViewHolder(position,holder);
        
        return convertView;
    }
    
    private void setViewHolder(int position,ViewHolder holder){
    	
    	BulletinDetail cBulletinDetail = (BulletinDetail)getItem(position);
    	// When getItem returns null, the holder's views keep whatever they showed before.
    	if(cBulletinDetail != null){
    		// The type must be non-null here. A type other than PM or SM leaves the icon as it
    		// was.
    		if(cBulletinDetail.type.equalsIgnoreCase("PM")){
    			holder.bulletinIconIv.setImageResource(R.drawable.platform_bullentin_icon);
    		}else if(cBulletinDetail.type.equalsIgnoreCase("SM")){
    			holder.bulletinIconIv.setImageResource(R.drawable.system_bullentin_icon);
    		}
    		
    		// The same createTime is formatted twice: a short form for the title line and a second
    		// form prefixed with the time_header string for the detail line.
    		String time = TimerUtil.getTime_FormatTime_MMDDHHMM(cBulletinDetail.createTime, mContext);
    		holder.timeTitleTv.setText(time);
    		
    		holder.bulletinTitleTv.setText(cBulletinDetail.title);
    		holder.bulletinContentTv.setText(cBulletinDetail.content);
    		time = TimerUtil.getTime_nnnnyydd(cBulletinDetail.createTime);
    		
    		String timeHeader = mContext.getString(R.string.time_header);
    		time = timeHeader + time;
    		holder.bulletinTimeTv.setText(time);
    	}
    	
    }
    
    /**
     * Filled once per inflated row in getView and reused for as long as that row view is recycled.
     */
    public static class ViewHolder{
    	public RelativeLayout mItemRyt;
    	public ImageView bulletinIconIv;
    	public TextView timeTitleTv;
    	public ImageView newFlagIv;
    	public TextView bulletinTitleTv;
    	public TextView bulletinTimeTv;
    	public TextView bulletinContentTv;
    }

}
