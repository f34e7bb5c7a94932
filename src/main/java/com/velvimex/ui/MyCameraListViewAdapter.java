/*
 * Feeds a ListView with one row per CameraListItemData and picks each row's icon and background
 * from the item's type and its position. Only camera rows (dataType 3) show a switch, which
 * unfolds a hidden layout holding preview, playback and detail buttons. getView records each row's
 * switch, hidden layout and cancel button in maps keyed by position. handleUnFold and clearTag use
 * those maps and mPrevItemId to fold the earlier row before another unfolds, and
 * mUnfoldItemPosition names the camera that the three navigation methods send. All clicks end in
 * the callback given to setCallback, which must be set before item or long clicks arrive, since
 * those paths call it without a null check.
 */
package com.velvimex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.Constant;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyCameraListViewAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener{
	
	protected static final String TAG = "MyCameraListViewAdapter";
	
	/**
	 * Codes passed as the "what" argument of adapterMessageCallback so the receiver can tell which
	 * button was pressed; item clicks and long clicks use Constant values instead.
	 */
	private final static int GO_TO_CAMERA_DETAIL = 1000;
	private final static int GO_TO_LIVE = 1001;
	private final static int GO_TO_PLAYBACK = 1002;
	
	/**
	 * Held by reference from the constructor, not copied, so changes to the caller's list appear
	 * after notifyDataSetChanged.
	 */
	private List<CameraListItemData> mItemDataList = null;
	
	private LayoutInflater mListContainer = null;
	
	/**
	 * Overwritten on every getView call, so it only ever describes the row bound most recently.
	 */
	private ViewHolder viewHolder = null;
	
	/**
	 * Hold the buttons of the row bound most recently; onClick tells buttons apart by view id, not
	 * by these fields.
	 */
	private ImageButton mPreviewButton = null;
	private ImageButton mPlaybackButton = null;
	private ImageButton mCameraDetailButton = null;
	
	/**
	 * Shared by getView and handleUnFold; each call overwrites it with the item it is working on.
	 */
	private CameraListItemData data = null;
	
	/**
	 * getView puts each row's views here under the position it was just bound to; entries are
	 * replaced, never removed, so one recycled view can be reached under more than one position
	 * key.
	 */
	private Map<Integer,View> mSwitchButtonMap = new TreeMap<Integer,View>();
	private Map<Integer,View> mLayoutMap = new TreeMap<Integer,View>();
	/**
	 * Unfolded flag per position; getView writes false on every bind, so a rebound row always
	 * starts folded.
	 */
	private Map<Integer,Boolean> mIsUnfoldMap = new TreeMap<Integer, Boolean>();
	
	/**
	 * Cancel-favourite button per position, read by visibleView, clearVisible and inVisibleView.
	 */
	private Map<Integer,View> mCancelMap = new TreeMap<Integer,View>();
	
	/**
	 * -1 means none; folding a row with its own switch resets mUnfoldItemPosition but leaves this
	 * value set.
	 */
	private int mPrevItemId = -1;//上一个展开的item的元素ID，因为正常情况下应该只有一个展开的item才对
	private int mUnfoldItemPosition = -1;//当前已经展开的item的position
	
	/**
	 * -1 means no cancel button is currently shown.
	 */
	private int mVisiblePosition=-1;//当前显示隐藏取消收藏按钮的position
	
	float downX = 0.0F;
	float downY = 0.0F;
	float upX = 0.0F;
	float upY = 0.0F;
	
	/**
	 * Decides whether each row's unfold switch is enabled; fixed once by the constructor.
	 */
	private boolean mIsUnfoldOnClick = true;
	
	private MyCameraListViewAdapterCallback mMyCameraListViewAdapterCallback = null;
	/**定义viewHolder，提高效率*/
	public final class ViewHolder{
		public ImageView icon = null;
		public TextView name = null;
		public SwitchButton unfoldBtn = null;
		public ImageView nextTip = null;
		public LinearLayout hideLayout = null;
		public Button mCancelFavorityBtn = null;
		public RelativeLayout mItemLayout = null;
	}
	
	
	public MyCameraListViewAdapter(Context context,List<CameraListItemData> itemList){
		mItemDataList = itemList;
		// SDK level 10 gives false and 11 gives true, so on the older levels the switch shows but
		// cannot be tapped.
		if(SystemUtils.getAndroidSDKVersion() <= 10){
			mIsUnfoldOnClick = false;
		}else{
			mIsUnfoldOnClick = true;//SDK版本高于10时才允许点击展开按钮
		}
		mListContainer = LayoutInflater.from(context);
	}
	/**获取列表项数量*/
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView stays empty instead of failing.
		return (mItemDataList != null ? mItemDataList.size() : 0);
	}
	/**
	 * 折叠已展开的item并清除取消收藏按钮的可见性，然后刷新列表<p>
	 */
	public void clearTag(){
		if(mSwitchButtonMap == null || mLayoutMap == null || mIsUnfoldMap == null || mCancelMap == null){
			return ;
		}
		
		// Folds the earlier row only when all three maps still hold its key; mPrevItemId and
		// mUnfoldItemPosition are left unchanged.
		if(mPrevItemId != -1 && mSwitchButtonMap.containsKey((Integer)mPrevItemId) &&
				mLayoutMap.containsKey((Integer)mPrevItemId) && mIsUnfoldMap.containsKey((Integer)mPrevItemId)){

			((SwitchButton) mSwitchButtonMap.get(mPrevItemId)).setButtonOff();
			mLayoutMap.get(mPrevItemId).setVisibility(View.GONE);
			mIsUnfoldMap.remove(mPrevItemId);
			mIsUnfoldMap.put(mPrevItemId, false);
		}
		// The rebind that notifyDataSetChanged triggers runs getView again, which resets every
		// bound row's flag to false.
		this.clearVisible();
		this.notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		
		// Returns the boxed position, not the CameraListItemData; callers that need the item must
		// index mItemDataList themselves.
		return position;
	}
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position must be a valid index; unlike getCount there is no null check on the list here.
		data = mItemDataList.get(position);
		
		// A new holder is built on every call, and both branches below look up every child view
		// again.
		viewHolder = new ViewHolder();
		
		if(convertView == null){
			convertView = mListContainer.inflate(R.layout.camera_list_item, null);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.camera_icon_view);
			viewHolder.name = (TextView)convertView.findViewById(R.id.camera_name_text);
			viewHolder.unfoldBtn = (SwitchButton)convertView.findViewById(R.id.camera_unfold_btn);
			viewHolder.nextTip = (ImageView) convertView.findViewById(R.id.camera_list_next_tip_view);
			viewHolder.hideLayout = (LinearLayout) convertView.findViewById(R.id.camera_hideLayout);
			viewHolder.mCancelFavorityBtn = (Button) convertView.findViewById(R.id.cancel_favority_btn);
			viewHolder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.listview_item_layout);
			
			// Background by position: with three items, row 0 gets the first selector, row 2 the
			// last and row 1 the middle one; a one-item list uses the single selector.
			if(mItemDataList.size() == 1){
				viewHolder.mItemLayout.setBackgroundResource(R.drawable.camera_list_single_item_selector);
			}else if(position == 0 && mItemDataList.size() != 1){
				viewHolder.mItemLayout.setBackgroundResource(R.drawable.camera_list_first_item_selector);
			}else if(position == (mItemDataList.size() - 1) && mItemDataList.size() != 1){
				viewHolder.mItemLayout.setBackgroundResource(R.drawable.camera_list_last_item_selector);
			}else{
				viewHolder.mItemLayout.setBackgroundResource(R.drawable.camera_list_item_selector);
			}
			
			viewHolder.mCancelFavorityBtn.setOnClickListener(this);
			
			viewHolder.nextTip.setVisibility(View.GONE);
			// The last row's hidden layout is INVISIBLE, still taking space, and the others are
			// GONE; handleUnFold folds rows back to these same states.
			if(position == (mItemDataList.size() - 1)){
				viewHolder.hideLayout.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.hideLayout.setVisibility(View.GONE);
			}
			//取景、回放、摄像机详情布局
			mPreviewButton = (ImageButton)convertView.findViewById(R.id.preview_btn);
			// Every button of every row shares this adapter as listener, so onClick dispatches on
			// view id.
			mPreviewButton.setOnClickListener(this);
			mPlaybackButton = (ImageButton)convertView.findViewById(R.id.playback_btn);
			mPlaybackButton.setOnClickListener(this);
			mCameraDetailButton = (ImageButton)convertView.findViewById(R.id.camera_details_btn);
			mCameraDetailButton.setOnClickListener(this);

			viewHolder.unfoldBtn.setOnClickListener(this);
			if(mIsUnfoldOnClick){
				viewHolder.unfoldBtn.setEnabled(true);
			}else{
				viewHolder.unfoldBtn.setEnabled(false);
			}
			
			// Registers this row's views under its position and marks it folded.
			if(mSwitchButtonMap != null && mLayoutMap != null && mIsUnfoldMap != null && mCancelMap != null){
				mSwitchButtonMap.put(position, viewHolder.unfoldBtn);
				mLayoutMap.put(position, viewHolder.hideLayout);
				mCancelMap.put(position, viewHolder.mCancelFavorityBtn);
				mIsUnfoldMap.put(position, false);
			}
			// These tags carry the position that onClick hands to handleUnFold and
			// itemLayoutOnClick.
			viewHolder.unfoldBtn.setTag(position);
			viewHolder.hideLayout.setTag(position);
			viewHolder.mItemLayout.setTag(position);
			
			convertView.setTag(viewHolder);
			
		}else{
			// Recycled view: the same lookups and wiring as for a new view, plus the switch is
			// forced off below to match the reset flag.
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.camera_icon_view);
			viewHolder.name = (TextView)convertView.findViewById(R.id.camera_name_text);
			viewHolder.unfoldBtn = (SwitchButton)convertView.findViewById(R.id.camera_unfold_btn);
			viewHolder.nextTip = (ImageView) convertView.findViewById(R.id.camera_list_next_tip_view);
			viewHolder.hideLayout = (LinearLayout) convertView.findViewById(R.id.camera_hideLayout);
			viewHolder.mCancelFavorityBtn = (Button) convertView.findViewById(R.id.cancel_favority_btn);
			viewHolder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.listview_item_layout);
			
			if(mItemDataList.size() == 1){
				viewHolder.mItemLayout.setBackgroundResource(R.drawable.camera_list_single_item_selector);
			}else if(position == 0 && mItemDataList.size() != 1){
				viewHolder.mItemLayout.setBackgroundResource(R.drawable.camera_list_first_item_selector);
			}else if(position == (mItemDataList.size() - 1) && mItemDataList.size() != 1){
				viewHolder.mItemLayout.setBackgroundResource(R.drawable.camera_list_last_item_selector);
			}else{
				viewHolder.mItemLayout.setBackgroundResource(R.drawable.camera_list_item_selector);
			}

			viewHolder.mCancelFavorityBtn.setOnClickListener(this);
			
			viewHolder.nextTip.setVisibility(View.GONE);
			if(position == (mItemDataList.size() - 1)){
				viewHolder.hideLayout.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.hideLayout.setVisibility(View.GONE);
			}
			
			//取景、回放、摄像机详情控件及其布局
			mPreviewButton = (ImageButton)convertView.findViewById(R.id.preview_btn);
			mPreviewButton.setOnClickListener(this);
			mPlaybackButton = (ImageButton)convertView.findViewById(R.id.playback_btn);
			mPlaybackButton.setOnClickListener(this);
			mCameraDetailButton = (ImageButton)convertView.findViewById(R.id.camera_details_btn);
			mCameraDetailButton.setOnClickListener(this);
			
			viewHolder.unfoldBtn.setOnClickListener(this);
			if(mIsUnfoldOnClick){
				viewHolder.unfoldBtn.setEnabled(true);
			}else{
				viewHolder.unfoldBtn.setEnabled(false);
			}
			
			if(mSwitchButtonMap != null && mLayoutMap != null && mIsUnfoldMap != null && mCancelMap != null){
				mSwitchButtonMap.put(position, viewHolder.unfoldBtn);
				mLayoutMap.put(position, viewHolder.hideLayout);
				mCancelMap.put(position, viewHolder.mCancelFavorityBtn);
				mIsUnfoldMap.put(position, false);
			}
			// Without this a recycled row could show its switch on while its flag says folded.
			viewHolder.unfoldBtn.setButtonOff();
			viewHolder.unfoldBtn.setTag(position);
			viewHolder.hideLayout.setTag(position);
			viewHolder.mItemLayout.setTag(position);
			// The holder stored at inflation was built from this same convertView, so it refers to
			// the same child views found above.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With a null item the recycled row keeps whatever icon and name it showed before.
		if(null != data){
			// Types 1 and 2 show the next tip and hide the switch, type 3 shows the switch, and
			// any other value leaves the settings from above.
			switch(data.dataType){
			//控制单元
			case 1:
				viewHolder.icon.setImageResource(R.drawable.camera_list_cotrol_unit);
				viewHolder.nextTip.setVisibility(View.VISIBLE);
				viewHolder.unfoldBtn.setVisibility(View.GONE);
				break;
			//监控区域
			case 2:
				viewHolder.icon.setImageResource(R.drawable.camera_list_region);
				viewHolder.nextTip.setVisibility(View.VISIBLE);
				viewHolder.unfoldBtn.setVisibility(View.GONE);
				break;
			//摄像机
			case 3:
				viewHolder.nextTip.setVisibility(View.GONE);
				viewHolder.unfoldBtn.setVisibility(View.VISIBLE);
				// cameraType 1 and 2 use the ball icons; -1, 0, 3 and any other value use the box
				// icons, each in an offline variant when isOnLine is false.
				switch(data.cameraType){
				case -1:
					if(data.isOnLine){
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
					}else{
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
					}
					break;
				case 0:
					if(data.isOnLine){
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
					}else{
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
					}
					break;
				case 1:
					if(data.isOnLine){
						viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera);
					}else{
						viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera_not_online);
					}
					break;
				case 2:
					if(data.isOnLine){
						viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera);
					}else{
						viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera_not_online);
					}
					break;
				case 3:
					if(data.isOnLine){
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
					}else{
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
					}
					break;
				default:
					if(data.isOnLine){
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
					}else{
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
					}
					break;
				}
				break;
			default:
				break;
			}
			//名称
			viewHolder.name.setText(data.name);
		}
		
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.listview_item_layout:
			// The tag is unboxed, so a view with no tag would throw here.
			itemLayoutOnClick((Integer)v.getTag());
			
			break;
		case R.id.camera_unfold_btn:
			CLog.d(TAG, "handleCameraOnClick() R.id.camera_unfold_btn");
			handleUnFold((Integer)v.getTag());
			break;
		case R.id.cancel_favority_btn:
			cancelFavority();
			break;
		case R.id.preview_btn:
			// The target is the row at mUnfoldItemPosition rather than the clicked view; the
			// buttons sit in the hidden layout, which only the unfolded row shows.
			goToLive();
			break;
		case R.id.playback_btn:
			goToPlayback();
			break;
		case R.id.camera_details_btn:
			goToCameraDetail();
			break;
		default:
			break;
		}
		
	}
	/**长按某一个Item事件*/
	@Override
	public boolean onLongClick(View v) {
		// Sends the tagged position under "item_long_id"; returning false leaves the long press
		// unconsumed.
		Bundle tempBundle = new Bundle();
		tempBundle.putInt("item_long_id", (Integer)v.getTag());
		mMyCameraListViewAdapterCallback.adapterMessageCallback(Constant.ITME_ON_LONG_CLAIK, tempBundle, null, false);
		return false;
	}
	/**设置列表项Item点击事件*/
	private void itemLayoutOnClick(int position){
		// Sends the position under "item_id", with no capability list and false for online.
		Bundle tempBundle = new Bundle();
		tempBundle.putInt("item_id", position);
		mMyCameraListViewAdapterCallback.adapterMessageCallback(Constant.ITME_ON_CLAIK, tempBundle, null, false);
	}
	/**设置特定的item下的隐藏布局中的按钮可见性*/
	public void visibleView(int position){
		// The earlier cancel button is hidden first, so this method leaves at most one shown; a
		// position missing from the map shows nothing and mVisiblePosition keeps its old value.
		if(mCancelMap == null){
			return ;
		}
		this.clearVisible();
		if(mCancelMap.containsKey(position)){
			mCancelMap.get(position).setVisibility(View.VISIBLE);
			mVisiblePosition = position;
		}
	}
	/**隐藏当前显示的取消收藏按钮*/
	public void clearVisible(){
		// With mVisiblePosition at -1 no key normally matches, so nothing changes.
		if(mCancelMap.containsKey(mVisiblePosition)){
			mCancelMap.get(mVisiblePosition).setVisibility(View.INVISIBLE);
		}
	}
	/**设置特定的item下的隐藏布局中的按钮不可见*/
	public void inVisibleView(int position){
		// Hides the button but leaves mVisiblePosition as it was.
		if(mCancelMap == null){
			return;
		}
		if(mCancelMap.containsKey(position)){
			mCancelMap.get(position).setVisibility(View.INVISIBLE);
		}
	}
	/**取消收藏事件*/
	private void cancelFavority(){
		
	}
	
	/**处理摄像机点击事件*/
	public void handleUnFold(int position){
		CLog.d(TAG, "handleUnFold() position:" + position);
		View v = null;
		// The switch is looked up by position, not taken from the clicked view.
		if(mSwitchButtonMap != null && mSwitchButtonMap.containsKey((Integer)position)){
			v = mSwitchButtonMap.get((Integer)position);
		}
		
		if(v == null){
			CLog.e(TAG, "handleUnFold() v == null");
			return ;
		}
		if(mSwitchButtonMap == null || mLayoutMap == null || mIsUnfoldMap == null){
			CLog.e(TAG, "handleUnFold() mSwitchButtonMap == null");
			return;
		}
		// From here on the key is the switch's tag, the position getView last bound it to; this
		// equals position unless that view has since been rebound to another row.
		if(!(mSwitchButtonMap.containsKey(v.getTag()) && (mLayoutMap.containsKey(v.getTag())) && 
				(mIsUnfoldMap.containsKey(v.getTag())))){
			CLog.e(TAG, "handleUnFold() map对象中不包含点击按钮标签");
			return ;
		}
		// Only camera items may unfold; other types return without any change.
		data = mItemDataList.get(position);
		if(null == data){
			CLog.d(TAG, "handleUnFold() null == data");
			return ;
		}
		CLog.e(TAG, "handleUnFold() data.dataType:" + data.dataType);
		if(data.dataType != 3){
			CLog.e(TAG, "handleUnFold() data.dataType != DATA_TYPE_CAMERA , data.dataType:" + data.dataType);
			return ; 
		}
		if(!mIsUnfoldMap.containsKey(v.getTag())){
			CLog.e(TAG, "handleUnFold() !mIsUnfoldMap.containsKey(v.getTag())");
			return ;
		}
		// Unfold path. Example: row 2 is unfolded and row 5 is tapped, so row 2 goes off and GONE
		// with flag false, row 5 goes on and VISIBLE with flag true, and both mPrevItemId and
		// mUnfoldItemPosition become 5.
		if(!mIsUnfoldMap.get((Integer)v.getTag())){
			//如果有展开的Item，则将其折叠起来
			if(mPrevItemId != -1 && mSwitchButtonMap.containsKey((Integer)mPrevItemId) && 
					mLayoutMap.containsKey((Integer)mPrevItemId) && mIsUnfoldMap.containsKey((Integer)mPrevItemId)){
				
				((SwitchButton) mSwitchButtonMap.get(mPrevItemId)).setButtonOff();
				mLayoutMap.get(mPrevItemId).setVisibility(View.GONE);
				mIsUnfoldMap.remove(mPrevItemId);
				mIsUnfoldMap.put(mPrevItemId, false);
				mUnfoldItemPosition = -1;
				CLog.d(TAG, "handleUnFold() debug1");
			}
			
			((SwitchButton) mSwitchButtonMap.get(v.getTag())).setButtonOn();
			mLayoutMap.get(v.getTag()).setVisibility(View.VISIBLE);
			mIsUnfoldMap.remove(v.getTag());
			mIsUnfoldMap.put((Integer)v.getTag(),true);
			mPrevItemId = (Integer)v.getTag();//记录被展开的item的元素ID
			mUnfoldItemPosition = position;
			CLog.d(TAG, "handleUnFold() debug2");
		}else{
			((SwitchButton) mSwitchButtonMap.get(v.getTag())).setButtonOff();
			if(mItemDataList != null){
				CLog.d(TAG, "handleUnFold() mItemDataList.size():" + mItemDataList.size());
				if((mItemDataList.size() - 1) == (Integer)v.getTag()){
					mLayoutMap.get(v.getTag()).setVisibility(View.INVISIBLE);
					CLog.d(TAG, "handleUnFold() debug3");
				}else{
					mLayoutMap.get(v.getTag()).setVisibility(View.GONE);
					CLog.d(TAG, "handleUnFold() debug4");
				}
			}
			
			mIsUnfoldMap.remove(v.getTag());
			mIsUnfoldMap.put((Integer)v.getTag(),false);
			mUnfoldItemPosition = -1;
			CLog.d(TAG, "handleUnFold() debug5");
		}
	}
	/**跳转到摄像机直播页面*/
	private void goToLive(){

		// Sends the unfolded row's item under "camera_data_info" with its capability list and
		// online flag; nothing is sent when the item or the callback is null.
		if(mItemDataList != null && mItemDataList.size() >= mUnfoldItemPosition){
			
			Bundle tempBundle = new Bundle(); 
			tempBundle.putSerializable("camera_data_info", mItemDataList.get(mUnfoldItemPosition));//传参到摄像机直播页面
			if(mItemDataList.get(mUnfoldItemPosition) != null){
				if(mMyCameraListViewAdapterCallback != null){
					List<Integer> tempUserCapability = mItemDataList.get(mUnfoldItemPosition).userCapability;
					boolean tempIsOnLine = mItemDataList.get(mUnfoldItemPosition).isOnLine;
					mMyCameraListViewAdapterCallback.adapterMessageCallback(GO_TO_LIVE, tempBundle, tempUserCapability, tempIsOnLine);
				}
			}
		}
	}
	/**跳转到摄像机回放页面*/
	private void goToPlayback(){
		// Same as goToLive but with GO_TO_PLAYBACK.
		if(mItemDataList != null && mItemDataList.size() >= mUnfoldItemPosition){
			
			Bundle tempBundle = new Bundle(); 
			tempBundle.putSerializable("camera_data_info", mItemDataList.get(mUnfoldItemPosition));//传参到摄像机回放页面
			if(mItemDataList.get(mUnfoldItemPosition) != null){
				if(mMyCameraListViewAdapterCallback != null){
					List<Integer> tempUserCapability = mItemDataList.get(mUnfoldItemPosition).userCapability;
					boolean tempIsOnLine = mItemDataList.get(mUnfoldItemPosition).isOnLine;
					mMyCameraListViewAdapterCallback.adapterMessageCallback(GO_TO_PLAYBACK, tempBundle, tempUserCapability, tempIsOnLine);
				}
			}
		}
	}
	/**跳转到摄像机详情页面*/
	private void goToCameraDetail(){
		// Unlike the two methods above, the callback is checked in the guard, a failed guard is
		// logged, and the item is not checked for null.
		if(mItemDataList != null && mItemDataList.size() >= mUnfoldItemPosition && mMyCameraListViewAdapterCallback != null){
			Bundle tempBundle = new Bundle(); 
			tempBundle.putSerializable("camera_data_info", mItemDataList.get(mUnfoldItemPosition));//传参到摄像机详情页面
			List<Integer> tempUserCapability = mItemDataList.get(mUnfoldItemPosition).userCapability;
			boolean tempIsOnLine = mItemDataList.get(mUnfoldItemPosition).isOnLine;
			mMyCameraListViewAdapterCallback.adapterMessageCallback(GO_TO_CAMERA_DETAIL, tempBundle, tempUserCapability, tempIsOnLine);
		}else{
			CLog.e(TAG, "goToCameraDetail,param error.");
		}
	}
	/**
	 * "what" is one of the GO_TO codes or a Constant item code; item and long clicks pass null and
	 * false for the last two arguments.
	 */
	public interface MyCameraListViewAdapterCallback{
		public void adapterMessageCallback(int what, Bundle bundle, List<Integer> userCapability, boolean isOnLine);
	}
	public void setCallback(MyCameraListViewAdapterCallback callback){
		mMyCameraListViewAdapterCallback = callback;
	}
	@Override
	public boolean isEmpty(){
		// BaseAdapter treats the adapter as empty when getCount is 0.
		return super.isEmpty();
	}
}
