/*
 * Supplies gallery views for a list of Image items: a full-screen MyImageView for pictures, and an
 * inflated layout with a play button for items whose type is 3. Each getView hands the item and
 * its view to an AsyncImageLoader, and also asks it to fetch the previous and next items with no
 * view attached. When the loader calls loadFinish, the adapter calls notifyDataSetChanged so the
 * gallery redraws. Screen size and status bar height should be set before the first picture view
 * is built, because MyImageView receives them only in its constructor and they are 0 until set.
 */
package com.velvimex.imageManager.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velvimex.R;

import java.util.List;

public class MyGalleryAdapter extends BaseAdapter implements AsyncImageLoader.loadMessageCallback{

	/**
	 * View type values; TYPE_MAX_COUNT is one more than the largest, so getViewTypeCount reports 2
	 * and the framework hands a recycled convertView only to a position of the same type.
	 */
	private final static int TYPE_PICTURE = 0;
	private final static int TYPE_VIDEO = 1;
	private final static int TYPE_MAX_COUNT = TYPE_VIDEO + 1;
	
	private List<Image> mImageList = null;
	private AsyncImageLoader mImageLoader = new AsyncImageLoader();
	private Context mContext = null;
	private View.OnClickListener mPlayClickListener = null;
	
	//屏幕高度宽度
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	private int mStatusBarHeight = 0;
	
	public MyGalleryAdapter(Context context, List<Image> itemList) {
		mImageList = itemList;
		mContext = context;
		mImageLoader.init(context);
		// Registering this adapter lets the loader call loadFinish, which redraws the gallery.
		mImageLoader.setCallbackListener(this);
	}
	
	/**
	 * 功能：设置屏幕宽度和高度
	 */
	public void setScreenWidthHeight(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
		mImageLoader.setScreenWidthHeight(mScreenWidth, mScreenHeight);
	}
	
	/**
	 * 功能：设置状态栏高度
	 */
	public void setStatusBarHeight(int height) {
		mStatusBarHeight = height;
		mImageLoader.setStatusBarHeight(height);
	}
	
	public void setPlayClickListener(View.OnClickListener clickListener) {
		mPlayClickListener = clickListener;
	}
	
	@Override
	public int getCount() {
		return mImageList != null ? mImageList.size() : 0;
	}

	@Override
	public Image getItem(int position) {
		return (mImageList != null && getCount() > position) ? mImageList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		   // A new view gets a holder stored with setTag, so a recycled convertView gives back its
		   // image view and button without another findViewById.
		   if(convertView==null)
		   {
			 holder = new  ViewHolder();
		     if(getItemViewType(position) == TYPE_VIDEO)
		     {
		    	 vi = LayoutInflater.from(mContext).inflate(R.layout.image_detail_video_item , parent , false);
		    	 holder.imageview =(ImageView)vi.findViewById(R.id.imagedetail_video_imageview);
		    	 holder.imagebtn = (ImageButton)vi.findViewById(R.id.imagedetail_playback_play_btn);
		    	 // The play listener is attached only when a video view is created, so
		    	 // setPlayClickListener has to be called before the first video item is shown; a
		    	 // recycled view keeps the listener it was built with.
		    	 holder.imagebtn.setOnClickListener(mPlayClickListener);
		     }
		     else
			 {
		    	 // The height excludes the status bar, e.g. a 1920 screen with a 75 status bar
		    	 // gives 1845.
		    	 holder.imageview=new MyImageView(mContext, mScreenWidth, (mScreenHeight - mStatusBarHeight));
		    	 holder.imageview.setLayoutParams(new Gallery.LayoutParams(
			    	  android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			    	  android.view.ViewGroup.LayoutParams.MATCH_PARENT)); 
		    	 vi = holder.imageview;
			 }
		     
		     
		     vi.setTag(holder);
		   }
		    else 
		    	holder=(ViewHolder)vi.getTag();
		   
		   
		   Image imageInfo = mImageList.get(position);
		   if (null != imageInfo) {
			   mImageLoader.loadDrawable(imageInfo,holder.imageview);
		   }
		   
		   // preload the neighbouring items
		   int itemCount = getCount();
		   // Neighbours are passed with a null view so the loader only fetches them. Position 0
		   // has no previous item, and the last position has no next item: with 5 items at
		   // position 4, 5 > 5 fails.
		   if (position > 0)
			   imageInfo = mImageList.get(position - 1);
		   else
			   imageInfo = null;
		   if (null != imageInfo) {
			   mImageLoader.loadDrawable(imageInfo,null);
		   }
		   if ((itemCount) > (position + 1))
			   imageInfo = mImageList.get(position + 1);
		   else
			   imageInfo = null;
		   if (null != imageInfo) {
			   mImageLoader.loadDrawable(imageInfo,null);
		   }
		return vi;
	}

	static class ViewHolder {
		public ImageButton imagebtn;
		public ImageView  imageview; 
	}
	
	/**
	 * Dropping the list makes getCount return 0; the loader is then asked to release its bitmaps.
	 */
	public void cleanAdapterData() {
		mImageList = null;
		if(mImageLoader!=null){
			mImageLoader.cleanAllBitmap();
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		Image item = getItem(position);
		// Type 3 marks a video; any other type, or a position past the end, gives a picture view.
		return ((item != null) && (item.getType() == 3)) ? TYPE_VIDEO : TYPE_PICTURE;
	}

	// Returns the number of types of Views that will be created by 
	// getView(int, View, ViewGroup).
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public void loadFinish() {
		notifyDataSetChanged();
	}
}
