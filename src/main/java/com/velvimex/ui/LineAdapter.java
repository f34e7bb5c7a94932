/*
 * List adapter for LineInfo entries that shows each line's name and an icon marking the entry
 * whose lineID equals the selected id. getView chooses a background by position, single, first,
 * last or middle, and tags the icon with its row position. A click on the icon goes through
 * onClick to the LineAdapterCallBack with that position, and setLineSelect changes the selected id
 * and redraws. getItem always returns null and getItemId always returns 0.
 */
package com.velvimex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.LineInfo;
import com.velvimex.R;

import java.util.List;

public class LineAdapter extends BaseAdapter implements View.OnClickListener{

	private List<LineInfo> mLineList = null;
	private LayoutInflater mListContainer = null;
	/**
	 * Starts at -1, so no row is marked unless the constructor or setLineSelect gives an id that
	 * some line has.
	 */
	private int mLineId = -1;
	private LineAdapterCallBack mLineAdapterCallBack = null;
	public LineAdapter(Context context, List<LineInfo> cameraList, int lineId) {

		this.mLineList = cameraList;
		this.mListContainer = LayoutInflater.from(context);
		this.mLineId = lineId;
	}

	@Override
	public int getCount() {

		return mLineList != null ? mLineList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on each call but is replaced by the tagged one when a view is
		// reused.
		ViewHolder viewHolder = new ViewHolder();
		if (mLineList != null) {
			LineInfo data = mLineList.get(position);
			if (convertView == null) {
				convertView = mListContainer.inflate(R.layout.line_list_item,
						null);
				// 列表项点击效果
				if (mLineList.size() == 1) {
					// With three lines, position 0 gets the first-item selector, 1 the middle one
					// and 2 the last; a single line gets the single-item selector.
					convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector); 
				} else if (position == 0 && mLineList.size() != 1) {
					convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector); //首条
				} else if (position == mLineList.size() - 1
						&& mLineList.size() != 1) {
					convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);//最后一条
				} else {
					convertView.setBackgroundResource(R.drawable.camera_list_item_selector);//中间项
				}
				viewHolder.lineName = (TextView) convertView
						.findViewById(R.id.line_name_txt);
				viewHolder.selectIcon = (ImageView)convertView.findViewById(R.id.select_icon);
				//注册点击用的监听器
				viewHolder.selectIcon.setOnClickListener(this);
				// The row position travels in the icon's tag so onClick can report which row was
				// tapped.
				viewHolder.selectIcon.setTag(position);
				convertView.setTag(viewHolder);
			} else {
				// 列表项点击效果
				if (mLineList.size() == 1) {
					// The background is set again on reuse because a recycled view may have held a
					// row at another position.
					convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector); 
				} else if (position == 0 && mLineList.size() != 1) {
					convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector); //首条
				} else if (position == mLineList.size() - 1
						&& mLineList.size() != 1) {
					convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);//最后一条
				} else {
					convertView.setBackgroundResource(R.drawable.camera_list_item_selector);//中间项
				}
				viewHolder = (ViewHolder) convertView.getTag();
				// The tag is refreshed for the same reason, or clicks would report the row the
				// view first showed.
				viewHolder.selectIcon.setTag(position);
			}
			// A null entry leaves the recycled view's previous name and icon in place.
			if (data != null) {
				viewHolder.lineName.setText(data.lineName);
				if(data.lineID == mLineId){
					viewHolder.selectIcon.setImageResource(R.drawable.playback_search_box_sel);
				}else{
					viewHolder.selectIcon.setImageResource(R.drawable.playback_search_box);
				}
				
			}

		}
		return convertView;
	}

	/**
	 * Holds the two child views looked up once per inflated row and kept in the row's tag.
	 */
	public final class ViewHolder {

		TextView lineName;
		ImageView selectIcon;
	}
	/**
	 * Changing the selected id and notifying makes every visible row re-evaluate its icon.
	 */
	public void setLineSelect(int lineID){
		mLineId = lineID;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		
		// Unboxes the position stored in the icon's tag; a callback must be set before the first
		// click.
		mLineAdapterCallBack.messageCallback((Integer) v.getTag());
		
	}

	public void setLineAdapterCallBack(LineAdapterCallBack callBack){
		this.mLineAdapterCallBack = callBack;
	}
	
	public interface LineAdapterCallBack {
		public void messageCallback(int postion);
	}
}
