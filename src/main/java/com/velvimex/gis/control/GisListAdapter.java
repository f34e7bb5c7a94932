/*
 * Binds MGisCameraInfo entries to list rows that show a camera's name, address and status icon,
 * with a live view button and a details button. getView sets the row background from its position,
 * tags both buttons with that position and routes their clicks to this adapter's onClick, which
 * reports them through GisListAdapterCallback with type 0 for live view and type 1 for details.
 * setDataSource swaps in a new list by reference and redraws. setCallback must be called before
 * any button is clicked, since the click handlers call the callback directly.
 */
package com.velvimex.gis.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.gis.entity.MGisCameraInfo;

import java.util.List;

public class GisListAdapter extends BaseAdapter implements OnClickListener {

	//上下文环境
	private Context         mContext = null;
	//列表数据源
	public List<MGisCameraInfo>   mCameraInfoList = null;
	private LayoutInflater  mListContainer = null;
	
	private GisListAdapterCallback mGisListAdapterCallback = null;


	/**
	 * 
	 * 功能描述：摄像机列表适配器的回调函数接口
	 */
	public interface GisListAdapterCallback {
		public void adapterMessageCallback(int type, int position, String cameraIndex);	
	}
	
	/**
	 * 
	 * 功能描述：摄像机列表适配器构造函数
	 * @param   context 上下文
	 * @param   itemList 列表数据源
	 */
	public GisListAdapter(Context context, List<MGisCameraInfo> itemList) {
		mContext = context;
		mCameraInfoList = itemList;
		mListContainer = LayoutInflater.from(context);
	}
	
	/**
	 * Takes the list by reference without copying it, then asks the view to rebind all rows.
	 */
	public void setDataSource(List<MGisCameraInfo> itemList) {
		
		mCameraInfoList = itemList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return mCameraInfoList != null ? mCameraInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the camera entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Position must lie in 0..size-1, or get throws.
		MGisCameraInfo mCameraInfo = mCameraInfoList.get(position);
		ViewHolder viewHolder = new ViewHolder();
	
		if (convertView == null) {
			
			convertView = mListContainer.inflate(R.layout.gis_camera_list_item, null);
			
			// One item gets the single style; otherwise position 0 gets the first style, the last
			// index the last style and the rest the middle style, so with 2 items position 0 is
			// first and 1 is last.
			if (mCameraInfoList.size() == 1) {//唯一的
				
				convertView.setBackgroundResource(R.drawable.gis_camera_list_single_item_selector);
				
			} else if (position == 0 && mCameraInfoList.size() != 1) {//第一个
				
				convertView.setBackgroundResource(R.drawable.gis_camera_list_first_item_selector);
				
			} else if (position == (mCameraInfoList.size() - 1) && mCameraInfoList.size() != 1) {//最后一个
				
				convertView.setBackgroundResource(R.drawable.gis_camera_list_last_item_selector);
				
			} else {
				
				convertView.setBackgroundResource(R.drawable.gis_camera_list_item_selector);
			}
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.gis_list_item_icon);
			viewHolder.name = (TextView)convertView.findViewById(R.id.gis_list_item_name);
			viewHolder.address = (TextView)convertView.findViewById(R.id.gis_list_item_address);
			viewHolder.live = (ImageButton)convertView.findViewById(R.id.gisListLiveBtn);
			viewHolder.details = (ImageButton)convertView.findViewById(R.id.gisListDetailsBtn);
			
			viewHolder.live.setOnClickListener(this);
			// The position tags are set on every bind, because a recycled row's buttons would
			// otherwise report the position they were first bound to.
			viewHolder.live.setTag(position);
			viewHolder.details.setOnClickListener(this);
			viewHolder.details.setTag(position);

			// A null entry leaves both text fields as the layout defines them.
			if (mCameraInfo != null) {
				viewHolder.address.setText(mCameraInfo.addressInfo);
				viewHolder.name.setText(mCameraInfo.cameraName);
			}
			convertView.setTag(viewHolder);

		} else {

			// Same background rule, repeated because a recycled row keeps the background of its
			// earlier position.
			if (mCameraInfoList.size() == 1) {//唯一的

				convertView.setBackgroundResource(R.drawable.gis_camera_list_single_item_selector);

			} else if (position == 0 && mCameraInfoList.size() != 1) {//第一个

				convertView.setBackgroundResource(R.drawable.gis_camera_list_first_item_selector);

			} else if (position == (mCameraInfoList.size() - 1) && mCameraInfoList.size() != 1) {//最后一个

				convertView.setBackgroundResource(R.drawable.gis_camera_list_last_item_selector);

			} else {

				convertView.setBackgroundResource(R.drawable.gis_camera_list_item_selector);
			}

			viewHolder = (ViewHolder)convertView.getTag();
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.gis_list_item_icon);
			viewHolder.name = (TextView)convertView.findViewById(R.id.gis_list_item_name);
			viewHolder.address = (TextView)convertView.findViewById(R.id.gis_list_item_address);
			viewHolder.live = (ImageButton)convertView.findViewById(R.id.gisListLiveBtn);
			viewHolder.details = (ImageButton)convertView.findViewById(R.id.gisListDetailsBtn);
			
			viewHolder.live.setOnClickListener(this);
			viewHolder.live.setTag(position);
			viewHolder.details.setOnClickListener(this);
			viewHolder.details.setTag(position);

			if (mCameraInfo != null) {
				viewHolder.address.setText(mCameraInfo.addressInfo);
				viewHolder.name.setText(mCameraInfo.cameraName);
			}
		}
		
		// deviceType -1, 0 and 3 use the box icon and 1 and 2 the ball icon, each with an online
		// or offline variant; any other value sets no icon, so a recycled row keeps the image of
		// the row it showed before.
		if (mCameraInfo != null) {
			
			switch (mCameraInfo.deviceType) {
			
			case -1:
				if (mCameraInfo.isOnline) {
					viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
				} else {
					viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
				}
				break;
			case 0:
				if (mCameraInfo.isOnline) {
					viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
				} else {
					viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
				}
				break;
			case 1:
				if (mCameraInfo.isOnline) {
					viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera);
				} else {
					viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera_not_online);
				}
				break;
			case 2:
				if (mCameraInfo.isOnline) {
					viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera);
				} else {
					viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera_not_online);
				}
				break;
			case 3:
				if (mCameraInfo.isOnline) {
					viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
				} else {
					viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
				}
				break;
			default:
				break;
			}
		}
		return convertView;
	}
	
	/**
	 * Caches one row's child views so getView can reach them from the view's tag.
	 */
	public final class ViewHolder {
		
		private ImageView icon = null;
		private TextView name = null;
		private TextView address = null;
		private ImageButton live = null;
		private ImageButton details = null;
	}

	@Override
	public void onClick(View v) {
		
		// Both buttons share this listener: the view id tells them apart and the Integer tag set
		// in getView gives the row position.
		switch (v.getId()) {
		case R.id.gisListLiveBtn://实时预览
			gisListLiveBtnOnClick((Integer)v.getTag());
			break;
		case R.id.gisListDetailsBtn://查看详情
			gisListDetailsBtnOnClick((Integer)v.getTag());
			break;
		default:
			break;
		}
	}
	
	private void gisListLiveBtnOnClick(int position) {
		
		// Type 0 marks a live view request; cameraIndex is passed as an empty string, so only the
		// position identifies the row.
		mGisListAdapterCallback.adapterMessageCallback(0, position, "");
	}
	
	private void gisListDetailsBtnOnClick(int position) {
		
		// Type 1 marks a details request, again with the row position and an empty cameraIndex.
		mGisListAdapterCallback.adapterMessageCallback(1, position, "");
	}
	
	public void setCallback(GisListAdapterCallback cb){
		mGisListAdapterCallback = cb;
	}
}
