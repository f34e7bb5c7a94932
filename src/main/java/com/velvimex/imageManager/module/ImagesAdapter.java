/*
 * Feeds a list of Image entries to a grid with one ImageView per cell, and reuses cell views
 * through GViewHolder. getView shows the bitmap that the AsyncImageLoader1's loadImages returns,
 * or a placeholder when it returns null. It also passes a callback that later posts a loaded
 * bitmap to the view. mImages is the caller's own list, so addItem and clear change it directly,
 * and updateDisplay must follow to redraw.
 */
package com.velvimex.imageManager.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvimex.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;

public class ImagesAdapter extends BaseAdapter {
	
	private static final boolean DEBUG=false;
	private static final String TAG = "ImagesAdapter";
	private String mImagesDate = "";
	private Context mContext = null;
	private ArrayList<Image> mImages = null;
	private AsyncImageLoader1 mAsyncImageLoader = null;
	/**
	 * The Handler is created on the constructing thread, normally the UI thread, so posted
	 * runnables run there and may touch views.
	 */
	private final Handler mHandler = new Handler();

	public static class GViewHolder {
		ImageView giv;
	}	

	public ImagesAdapter(Context context, float screenWidth, ArrayList<Image> image, String date,ImagesManageGridView ggv) {
		mAsyncImageLoader = new AsyncImageLoader1(context);
		mContext = context;
		mImages = image;
		mImagesDate = date;
	}
	public ImagesAdapter(Map<String, SoftReference<Bitmap>> imgCache,Context context) {
		mContext = context;
		
	}

	public String getImagesDate() {
		return mImagesDate;
	}
	
	public ArrayList<Image> getImages()
	{
		return mImages;
	}
	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Image getItem(int position) {
		// An empty list yields null, which getView turns into a null cell view.
		return mImages.size() > 0 ? mImages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(Image item) {
		mImages.add(item);
	}
	public void updateDisplay() {
		notifyDataSetChanged();
	}
	public void clear() {
		if (mImages!=null) {
			mImages.clear();
		}
	}
	
	public void releaseCache() {
		if (mAsyncImageLoader != null) {
			mAsyncImageLoader.releaseCache();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GViewHolder holder;
		if (convertView==null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.images_manager_griditem, null);
			holder.giv = (ImageView) convertView.findViewById(R.id.image);
			holder.giv.setDrawingCacheEnabled(false);
			convertView.setTag(holder);
		}else {
			holder = (GViewHolder) convertView.getTag();
		}
		
		final Image image = getItem(position);
		if(image == null){
			convertView = null;
		}else{
			AsyncImageLoader1.ImgCallback imgCallback = new AsyncImageLoader1.ImgCallback() {
				@Override
				public void refresh(final Bitmap bmp, final ImageView imageView) {
					// Posting to mHandler makes setImageBitmap run on the handler's thread,
					// whichever thread calls refresh.
					mHandler.post(new Runnable() {
						// the handle of thread,in order to refresh the ui
						@Override
						public void run() {
							if (imageView != null) {
								imageView.setImageBitmap(bmp);
							}
						}
					});
				}
			};
			Bitmap tempCache = mAsyncImageLoader.loadImages(image,holder.giv, imgCallback);
			if(tempCache == null){ 
				// The placeholder stays until the callback delivers the bitmap.
				holder.giv.setImageResource(R.drawable.images_cache_bg);
			}else{
				holder.giv.setImageBitmap(tempCache);
			}
		}
		return convertView;
	}
	
}
