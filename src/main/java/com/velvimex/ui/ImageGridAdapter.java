/*
 * Grid adapter for one day's image thumbnails. getView inflates each cell at a quarter of the
 * screen width minus spacing with a 4:3 aspect, keeps an ImageGridView holder in the view tag, and
 * asks ImageLoader for the thumbnail. A bitmap returned at once is shown directly; otherwise a
 * placeholder stays until the loader's callback sets the bitmap. Only the five-argument
 * constructor sets the list, context, width and loader that getView uses; the map constructor
 * stores only the cache map.
 */
package com.velvimex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvimex.R;
import com.velvimex.data.Image;
import com.velvimex.data.ImageGridView;
import com.velvimex.module.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

/**
 * 
 * 图片管理界面每天的图片列表的gridview适配器
 */

public class ImageGridAdapter extends BaseAdapter{
	
	private static final String TAG = "ImageGridAdapter";
	
	private ImageLoader mAsyncImageLoader = null;
	/**
	 * Shared field overwritten on every getView call; it holds the last bound image view.
	 */
	private ImageView imageView = null;
	private List<Image> mPictures = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private String mImagesDate ="";
	/**
	 * Full screen width in pixels; cell size in getView is derived from it.
	 */
	private float mScreenWidth =1.0f;
	private Map<String, SoftReference<Bitmap>> imgCache;
	
	public ImageGridAdapter(Map<String, SoftReference<Bitmap>> imgCache){
		this.imgCache = imgCache;
	}
	
	public ImageGridAdapter(Context context,  List<Image> image, GridView gridView1, float screenWidth, String date) {
		
		this.mAsyncImageLoader =new ImageLoader();
		this.mPictures = image;	
		this.mScreenWidth = screenWidth;
		this.mImagesDate = date;
		this.mContext = context;
	}

	public String getImagesDate(){
		return this.mImagesDate;
	}
	
	@Override
	public int getCount() {
		
		// A null list reports zero items.
		return  mPictures != null? mPictures.size() : 0;
	}

	@Override
	public Image getItem(int position) {

		// Throws for an out-of-range position or a null list.
		return mPictures.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		
		return position;
		
	}
	
	public void noticeDataSetChange(){
		

		super.notifyDataSetChanged();
		notifyDataSetChanged();
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ImageGridView mImageGridView;
		if(convertView == null){
			mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.images_manager_griditem, null);
			
			// Four cells with four spacings per row, e.g. width 1080 and spacing 10 give (1080 -
			// 40) / 4 = 260.
			int gridViewHight = (int)((mScreenWidth - mContext.getResources().getDimension(R.dimen.images_grid_view_horizontal_space) * 4.0f) / 4.0f);
			// Width is the computed size and height three quarters of it, e.g. 260 by 195 with
			// integer division.
			convertView.setLayoutParams(new AbsListView.LayoutParams( gridViewHight, (gridViewHight * 3) / 4));
			
			mImageGridView = new ImageGridView(convertView);
			convertView.setTag(mImageGridView);
		}else{
			mImageGridView = (ImageGridView) convertView.getTag();
		}
		
		Image  picture;
		String imagePath;
		picture = getItem(position);
		imagePath = picture.getThumbnailsPath();
		imageView =  mImageGridView.getImageView();
		// The image view is tagged with the thumbnail path before the load is requested.
		imageView.setTag(imagePath);
		imageView.setDrawingCacheEnabled(true); 
		imagePath = mPictures.get(position).getThumbnailsPath();
		// Returns a bitmap when one is already available, else null; the callback receives the
		// bitmap and view later.
		Bitmap cachedImage = mAsyncImageLoader.loadImages(imagePath, imageView,
				new ImageLoader.ImgCallback() {
					@Override
					public void refresh(Bitmap bitmap, ImageView imageView) {
						if (imageView == null) {
							return;
						}
						imageView.setImageDrawable(new BitmapDrawable(bitmap));
					}
				});
		// The placeholder shows until the refresh callback replaces it.
		if (cachedImage == null) {
			imageView.setImageResource(R.drawable.images_cache_bg);
		} else {
			imageView.setImageBitmap(cachedImage);
		}
		
		return convertView;
		
	}
   
}
