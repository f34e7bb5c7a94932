/*
 * Backs a list of search type names, each row showing a name, an icon chosen by matching the name
 * against type strings, and a check box drawn from a parallel list of booleans. The boolean list
 * is the caller's own list, held by reference, so onItemClick toggles the caller's entries in
 * place and then redraws the rows. getTypeList later reads the same list and turns the checked
 * positions into a comma separated string of type codes.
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

/**
 * 高级搜索类型listview
 *
 */
public class GisAdvaceListAdapter extends BaseAdapter {

    private final static String         TAG = "GisSearchListAdapter";
    private Context                   mContext = null;
    /**
     * Row labels; getCount and getView treat a null list as empty.
     */
    private List<String> mList = null;
    /** 多选框对应状态列表 */
    private List<Boolean>	            mCheckBoxStateList	          = new ArrayList<Boolean>();

    /**
     * Stores the lists as given; typeList needs at least one entry per label, since getView
     * indexes it by row position.
     */
    public GisAdvaceListAdapter(Context context, List<String> list, List<Boolean> typeList) {
        this.mContext = context;
        this.mList = list;
        this.mCheckBoxStateList = typeList;
    }

    public int getCount() {
        return null != mList ? mList.size() : 0;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        
        // A position past the end of the label list skips all drawing and returns convertView
        // untouched, which may be null.
        if( null != mList && mList.size() > position ){
        	String data = mList.get(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.gis_search_list_item, null);

                // The background depends on where the row sits: with three labels, rows 0, 1 and 2
                // get the first, middle and last selectors, and a lone row gets the single one.
                if(mList.size() == 1)
                {
                    convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
                }
                else
                {
                    if(position == 0 && mList.size() != 1)
                    {
                        convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
                    }
                    else if(position == mList.size() -1 && mList.size() != 1)
                    {
                        convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
                    }
                    else
                    {
                        convertView.setBackgroundResource(R.drawable.camera_list_item_selector);
                    }
                }

                holder.icon = (ImageView) convertView.findViewById(R.id.gis_search_list_icon);
                holder.name = (TextView) convertView.findViewById(R.id.gis_search_list_name);

                holder.tip = (ImageView) convertView.findViewById(R.id.gis_search_list_btn);
                // setTypeState ignores a position beyond the number of icons recorded here. Icons
                // are recorded only on inflation, not on reuse.
                mListImageView.add(holder.tip);
                holder.tip.setTag(position);

                convertView.setTag(holder);
            } else {
                // A reused view may have been drawn at another position, so its background is
                // chosen again here.
                if(mList.size() == 1)
                {
                    convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
                }
                else if(position == 0 && mList.size() != 1)
                {
                    convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
                }
                else if(position == mList.size() -1 && mList.size() != 1)
                {
                    convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
                }
                else
                {
                    convertView.setBackgroundResource(R.drawable.camera_list_item_selector);
                }

                holder.icon = (ImageView) convertView.findViewById(R.id.gis_search_list_icon);
                holder.name = (TextView) convertView.findViewById(R.id.gis_search_list_name);

                holder.tip = (ImageView) convertView.findViewById(R.id.gis_search_list_btn);
                holder.tip.setTag(position);
                // From here on, the holder stored on the view at inflation is used in place of the
                // one filled above.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mList.get(position));
            // The check box image follows the state at the same position, so a toggle shows once
            // getView runs again.
            holder.tip.setImageResource(mCheckBoxStateList.get(position) ? R.drawable.gis_list_box_full
                    : R.drawable.gis_list_box_empty);

            // The icon is picked by a case-insensitive match against the camera, phone and car
            // type strings; a label matching none keeps whatever icon the view already showed.
            if(data != null) {
            	if(data.equalsIgnoreCase(mContext.getString(R.string.gis_search_type_camera)))
            	{
            		holder.icon.setImageResource(R.drawable.gis_list_qiangji);
            	}
            	else if(data.equalsIgnoreCase(mContext.getString(R.string.gis_search_type_phone)))
            	{
            		holder.icon.setImageResource(R.drawable.gis_list_phone);
            	}
            	else if(data.equalsIgnoreCase(mContext.getString(R.string.gis_search_type_car)))
            	{
            		holder.icon.setImageResource(R.drawable.gis_list_car);
            	}
            }
        }

        return convertView;
    }
    
    
    public final class ViewHolder {
        public ImageView icon = null;
        public TextView name = null;
        public ImageView tip;
    }
    
    /**
     * Tip views added as rows are inflated; setTypeState uses only its size, as a bound.
     */
    private List<ImageView> mListImageView = new ArrayList<ImageView>();
    
    /**
     * Appends the code of each checked position followed by a comma, with positions 0, 1 and 2
     * mapping to 1, 5 and 6; for states true, false, true it builds "1,6," and then returns "1,6".
     */
    public String getTypeList()
    {
        String tempType="";
        int    tempTip = 0;
    	
    	for(int i = 0; i < mCheckBoxStateList.size(); i++)
    	{
    		if(mCheckBoxStateList.get(i))
    		{
    		    //将选中项的位置转换为类型编号
    		    if(0 == i)
    		    {
    		        tempTip = 1;
    		    }
    		    else if(1 == i)
    		    {
    		        tempTip = 5;
    		    }
    		    else if(2 == i)
    		    {
    		        tempTip = 6;
    		    }
    			tempType += tempTip+",";
    		}
    	}
    	
    	// Nothing checked gives an empty string; otherwise the trailing comma is cut before
    	// logging.
    	if(tempType.length() <= 0)
    	{
    		tempType = "";
    	}
    	else
    	{
    		tempType = tempType.substring(0, tempType.length()-1);
    		CLog.e(TAG, tempType);
    	}
    	
    	return tempType;
    }
    
    /**
     * Toggles the check box state of the clicked row.
     */
    public void onItemClick( int position )
    {       
        setTypeState(position);
    }
    
    
    private void setTypeState(int location)
    {        
	    if(null != mListImageView && location < mListImageView.size() )
	    {
    	    // Flips the state at this position in the shared list.
    	    if(mCheckBoxStateList.get(location))
    	    {
    	        mCheckBoxStateList.set(location,false);
    	    }
    	    else
    	    {
				mCheckBoxStateList.set(location,true);
    	    }
    	    // getView draws every shown row's box from the state list again.
    	    notifyDataSetChanged();
	    }
    }
}
