/*
 * Displays day groups of images as list rows. Each Item in mList becomes one date row followed by
 * one row per three images, so a group of n images takes ceil(n/3) image rows. getCount,
 * getItemViewType and getView each repeat the same walk over mList to map a row position to a
 * group and a first image index. Thumbnails come from AsyncImageLoader2, whose callback is posted
 * to mHandler. Clicks follow currMode: mode 0 writes every image plus the clicked index to a file
 * and opens ImageDetailActivity, while modes 1 and 2 toggle a check mark tracked in selectFileList
 * and selectMapList.
 */
package com.velvimex.imageManager.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.data.SystemInformation;
import com.velvimex.imageManager.ImageDetailActivity;
import com.velvimex.imageManager.ImagesManagerActivity.Item;
import com.velvimex.util.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ListViewAdapter extends BaseAdapter {
	private static final String TAG = "ListViewAdapter";
	private static final boolean DEBUG = false;
	
	private final Context mContext;
	
	/**
	 * Day groups in display order; each Item's mImageList is drawn three per row under a date row
	 * carrying its mName.
	 */
	private ArrayList<Item> mList = null; 
	private AsyncImageLoader2 mAsyncImageLoader = null;
	private Handler mHandler = null;
	private int mScreenWidth = 0;
    private imageItemClickListener callback = null;
    /**
     * Images selected in modes 1 and 2. It is null after deleteSelectList, and SelectUploadImage
     * recreates it lazily on the next selection.
     */
    private List<Image> selectFileList = null;
    /**
     * 0 opens the detail screen on click; 1 and 2 both toggle selection. The listener reads it at
     * click time, so a change applies without rebinding rows.
     */
    public int currMode = 0;
    /**
     * Pixel width of one grid cell, computed once in the constructor; every cell's height is three
     * quarters of it.
     */
    private int gridViewHight = 0 ;
    /**
     * Maps an image name to the check-mark view now showing that image. getView rebinds entries as
     * rows are recycled, so hiding a mark later reaches the view on screen.
     */
    private ConcurrentHashMap<String,ImageView> selectMapList = null;
    
    /**
     * A date header row and a row of up to three images; getViewTypeCount reports both, so
     * ListView recycles each layout only for its own kind.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_MAX_COUNT = TYPE_IMAGE + 1;
	
	/**
	 * One listener is shared by all three cells of every image row. A currMode outside 0 to 2
	 * makes a click do nothing.
	 */
	private View.OnClickListener mImageViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {	
			Log.e("ImageManagerTest","Imageview onclick");
			if(currMode == 0){
				//normal
				normalImageClick(v);
			}else if(currMode == 1){
				//delete
				SelectUploadImage(v);			
			}else if(currMode == 2){
				//upload
				SelectUploadImage(v);				
			}
		}
	};
	
	private AsyncImageLoader2.ImgCallback mImgCallback = new AsyncImageLoader2.ImgCallback() {
		
		@Override
		public void refresh(final Image mDFile, final Bitmap bitmap, final ImageView imageView) {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
							Image tempFileImage = (Image) imageView.getTag();

							if (tempFileImage.getName().equals(mDFile.getName())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		}
	};
    
	public interface imageItemClickListener {
		public void goToImageDetail(int index);
		
		public void updateSelectCount(int number);
	}  
	
	/**
	 * Replaces both selection containers with new empty ones rather than clearing them. Check
	 * marks referenced by the old map stay visible unless cancelSelectViews ran first.
	 */
	public void setCurrentMode(int mode){
		this.currMode = mode;
		this.selectFileList = new ArrayList<Image>();
		this.selectMapList = new ConcurrentHashMap<String,ImageView>();
	}
	
	public void setCallback(imageItemClickListener imageItemCallback){
		this.callback = imageItemCallback;
	}
	
	/**
	 * The context must be an Activity, because it is cast to reach the window manager. Cell width
	 * is (screen width − 2 × horizontal spacing) / 3; for example, a 1080 px screen with 12 px
	 * spacing gives (1080 − 24) / 3 = 352 px, and getView then makes cells 264 px tall.
	 */
	public ListViewAdapter(Context context, SystemInformation sy) {		
		mContext = context;
		mList = new ArrayList<Item>();
		mAsyncImageLoader = new AsyncImageLoader2(context);
		// Handler() binds to the current thread's looper, so the constructor must run on a looper
		// thread.
		mHandler = new Handler();
		mScreenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();			
		float width = (mScreenWidth - 2* mContext.getResources().getDimension(R.dimen.images_grid_view_horizontal_space))/3;
		this.gridViewHight = (int)width;
		
		if (sy != null) {
			mScreenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();		
		}
		
	}
	
	public ArrayList<Item> getList() {
		return mList;
	}
	
	public void addItem(Item item) {
		mList.add(item);
	}
	
	/**
	 * Empties the selection and releases the loader cache without hiding check marks or notifying
	 * the list.
	 */
	public void clearDeleteOrUploadList(){
		if (mAsyncImageLoader != null) {
			mAsyncImageLoader.releaseCache();
		}
		if(selectFileList!= null){
	    	selectFileList.clear();
	    }
		if (selectMapList!= null) {
			selectMapList.clear();
		}
	}
	
	public int getSelectSize(){
		if(selectFileList != null){
			if(selectFileList.size()>0){
				return selectFileList.size();
			}else{
				return 0;
			}
		}else{
			return 0;
		}
	}
	
	/**
	 * Returns the live list, not a copy, and it can be null.
	 */
	public List<Image> getSelectList(){
		return selectFileList;
	}
	
	/**
	 * For each selected image, deletes the large file and the thumbnail when they exist, then
	 * removes the image from its day group. Afterwards it hides every check mark, nulls the
	 * selection and redraws. Nothing happens when the selection is null or empty.
	 */
	public void deleteSelectList(){
		if(selectFileList!=null){
			if(selectFileList.size()>0){
				for(Image tempFile:selectFileList){
					//delete bigImage
					if(tempFile.getBigImagePath() != null){
						File bigfile = new File(tempFile.getBigImagePath());
						if(bigfile.exists()&&bigfile.delete()){
							Log.e("test",tempFile.getBigImagePath()+"deleted");
						}
					}
					//delete thumbnails
					if(tempFile.getThumbnailsPath() !=null){
						File thumbnailsFile = new File(tempFile.getThumbnailsPath());
						Log.e("test",tempFile.getThumbnailsPath()+"---"+thumbnailsFile.exists());
						if(thumbnailsFile.exists()&&thumbnailsFile.delete()){
							Log.e("test",tempFile.getBigImagePath()+"deleted");
						}					
					}
					//remove from the displayed list
					this.removeHasUpload(tempFile);
				}
				cancelSelectViews();
				selectFileList.clear();
				// From here until the next selection, getSelectSize reports 0 and getSelectList
				// returns null.
				selectFileList = null;
				notifyDataSetChanged();
			}
		}
	}
		
	/**
	 * Calls clear on each group before emptying mList, then drops the cache and the selection.
	 */
	public void clear() {
		if (mAsyncImageLoader != null) {
			mAsyncImageLoader.releaseCache();
		}
		
		if (mList != null) {
			int count = mList.size();
			
			for (int i = 0; i < count; i++) {
				mList.get(i).clear();
			}
			
			mList.clear();
		}
		
		this.clearDeleteOrUploadList();
	}
	
	public void updateDisplay() {		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// One line displays three items
		int count = 0;
		if (mList != null) {
			count = mList.size();
			for (int i = 0; i < mList.size(); ++i) {
				Item item = mList.get(i);
				if(item.mImageList != null){
					int itemSize = item.mImageList.size();
					count += itemSize / 3 + (itemSize % 3 > 0 ? 1 : 0);
				}
			}
		}
		return count;
	}
	 
	@Override
	public Object getItem(int position) {
		// Rows are resolved inside getView, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override  
    public int getItemViewType(int position) {  
        // 判断当前行是普通的数据，还是日期栏  
    	int itemType = TYPE_IMAGE; 
        int count = 0;
		int imageIndex = -1;
		for (int i = 0; i < mList.size(); ++i) {
			Item item = mList.get(i);
			int itemCount = 0;
			
			count++;
			if (count == position + 1) {
				break;
			}
			
			if ( item.mImageList != null) {
				itemCount += item.mImageList.size() / 3
						+ (item.mImageList.size() % 3 > 0 ? 1 : 0);
				if (count + itemCount >= position + 1) {
					// Equals (position − count) × 3, the index of the first of the row's three
					// images.
					imageIndex = (position + 1 - count - 1) * 3;
					break;
				}
				count = count + itemCount;
			}
		}
		
		if(imageIndex <0){
			itemType = TYPE_DATE;
		}
		
        return itemType;
    }
	
	@Override  
    public int getViewTypeCount() {  
        return TYPE_MAX_COUNT;  
    }  
	
	/**
	 * Flattens every group into one list in display order and finds the clicked image by
	 * case-insensitive thumbnail path; with duplicate paths, the last match wins. Nothing happens
	 * when the tag or its thumbnail path is null or no image matches.
	 */
	private void normalImageClick(View v){
		ArrayList<Image> allImages = new ArrayList<Image>();
		ImageView imageview = (ImageView) v;
		Image mf = (Image) imageview.getTag();
		if (mf != null) {
			String imageThumbnailsPath = mf.getThumbnailsPath();
			int selectIndex = -1;

			if (imageThumbnailsPath != null) {
				for (int n = 0; n < mList.size(); n++) {
					ArrayList<Image> imageList = mList.get(n).mImageList;
					for (int i = 0; i < imageList.size(); i++) {
						Image image = imageList.get(i);
						if (imageThumbnailsPath.equalsIgnoreCase(image.getThumbnailsPath())) {
							// Taken before the add, so it equals the image's index in the
							// flattened list.
							selectIndex = allImages.size();
						}
						allImages.add(image);
					}
				}
			}

			if (selectIndex >= 0) {

				final int selectIndexTemp = selectIndex;
				final ArrayList<Image> allImagesTemp = allImages;
				
				// The index is written before the list, so whoever reads the file must unmarshal
				// in the same order.
				final Parcel parcel = Parcel.obtain();
				parcel.writeInt(selectIndexTemp);
				parcel.writeList(allImagesTemp);
				final String bundleFile = mContext.getFilesDir()+"/bundle";
				
				// Writes the file off the calling thread and starts ImageDetailActivity from there
				// with no extras, so the file is the only handoff. Any exception skips the
				// activity start and is only printed.
				new Thread() {
					public void run() {
						byte[] b = parcel.marshall();
						parcel.recycle();
	
						FileOutputStream fos = null;
						try {
							File bundleFile2 = new File(bundleFile);
							if (bundleFile2 != null) {
								if (bundleFile2.exists() && bundleFile2.delete()) {
									CLog.i(TAG, "normalImageClick file deleted");
								}
								
								fos = new FileOutputStream(bundleFile2);
								fos.write(b);
								fos.close();
								// Nulling fos after closing stops the finally block from closing
								// it a second time.
								fos = null;
								
								Intent intent = new Intent(mContext, ImageDetailActivity.class);								
								mContext.startActivity(intent);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						finally {
							try {
								if (fos != null) {
									fos.close();
								}
							}
							catch (IOException e) {
								e.printStackTrace();
							}
						}												
					}
				}.start();
			}
		}
	}
	
	/**
	 * Maps the clicked cell's id to the check-mark sibling in the same RelativeLayout. A hidden
	 * mark means the image is unselected, so the click shows the mark and records the image; a
	 * visible mark is hidden and the image is removed by name. Views with other ids are ignored.
	 */
	private void SelectUploadImage(View v){
		if(v!=null){
			ImageView imageview = (ImageView) v;
			RelativeLayout rlParent = (RelativeLayout)imageview.getParent() ;
			ImageView rlSelect = null;
			switch(v.getId()){
				case R.id.imageview1:
					rlSelect = (ImageView)rlParent.findViewById(R.id.itm_select_image1);
					break;
				case R.id.imageview2:
					rlSelect = (ImageView)rlParent.findViewById(R.id.itm_select_image2);
					break;
				case R.id.imageview3:
					rlSelect = (ImageView)rlParent.findViewById(R.id.itm_select_image3);
					break;
			}
			if(rlSelect != null){
				if(rlSelect.getVisibility() == View.GONE){
					//show
					rlSelect.setVisibility(View.VISIBLE);
					if (selectFileList == null) {
						selectFileList = new ArrayList<Image>();
					}	
					selectFileList.add((Image)imageview.getTag());
					if(selectMapList == null){
						selectMapList = new ConcurrentHashMap<String,ImageView>();
					}
					// Keyed by image name, so two images sharing a name share one map entry.
					selectMapList.put(((Image)imageview.getTag()).getName(), rlSelect);								
				}else{
					//gone
					rlSelect.setVisibility(View.GONE);
					if (selectFileList == null) {
						selectFileList = new ArrayList<Image>();
					}
					int index = -1;
					// The loop does not stop early, so the last image with a matching name is the
					// one removed.
					for(int i=0 ;i <selectFileList.size();i++){
						Image mf = selectFileList.get(i);
						if(mf!=null && mf.getName().equals(((Image)imageview.getTag()).getName()) ){
							index = i;
						}
					}
					if (index >= 0) {
						selectFileList.remove(index);	
						selectMapList.remove(((Image)imageview.getTag()).getName());
					}
				}
				if(callback != null){
					callback.updateSelectCount(selectFileList.size());
				}
			}
		}
	}
	
	/**
	 * Looks only in the first group whose mName equals the image's day and removes entries whose
	 * name matches. An emptied group is dropped from mList.
	 */
	private void removeHasUpload(Image mf){
		if(mList != null && mList.size()>0){
			for(Item itm:mList){
				 if(itm.mName.equals(mf.getDay())){
					if(itm.mImageList != null && itm.mImageList.size()>0){
						// Builds a list of the same size filled with nulls, because
						// Collections.copy needs a destination at least as long as its source.
						List<Image> tempList =  new ArrayList<Image>(Arrays.asList(new Image[itm.mImageList.size()]));					
			            Collections.copy(tempList, itm.mImageList);
			            
			            for(int i = 0;i<tempList.size();i++){
			            	Image temp = tempList.get(i);
			            	if(temp!=null && temp.getName().equals(mf.getName())){
			            		itm.mImageList.remove(i);
			            		if(itm.mImageList.size() == 0){
			            			mList.remove(itm);
			            		}
			            	}
			            }
			            tempList = null;
					}
					// Leaving the outer loop here matters, because the group may just have been
					// removed from the mList this loop iterates.
					break;
				 }
			}
		}	
	}
	
	/**
	 * For each given image, removes the first selected image with the same name and reports the
	 * new count, or 0 when the selection is null. It then hides and unmaps those check marks and
	 * redraws, but only when both the given list and the map are non-empty.
	 */
	public void updateSelectViews(List<Image> tempUploadFileList){
		//update selectFileList
		if(tempUploadFileList!=null && selectFileList!= null){
			for(Image tempMf: tempUploadFileList){
				if(tempMf!=null){
					for(Image listItem:selectFileList){
						if(listItem!=null && listItem.getName().equals(tempMf.getName())){
							selectFileList.remove(listItem);
							break;
						}
					}
				}
			}	
		}
		if(callback != null){
			if(selectFileList!=null){
				callback.updateSelectCount(selectFileList.size());
			}else{
				callback.updateSelectCount(0);
			}
		}
		//update images view
		if(tempUploadFileList != null && tempUploadFileList.size()>0 && selectMapList!=null && selectMapList.size() > 0){
			for(Image mf: tempUploadFileList){
				if(mf!= null){
					if(selectMapList.containsKey(mf.getName())){
						ImageView tmp = selectMapList.get(mf.getName());
						if(tmp != null){
							tmp.setVisibility(View.GONE);
						}	
						selectMapList.remove(mf.getName());
					}
				}
			}
			this.updateDisplay();
		}
	}
	
	/**
	 * Empties the selection and hides every mapped check mark before clearing the map. It neither
	 * calls the callback nor redraws.
	 */
	public void cancelSelectViews(){
		if(selectFileList!=null){
			selectFileList.clear();
		}
		if(selectMapList!=null && selectMapList.size()>0){
			for(ImageView tem:selectMapList.values()){
				if(tem != null){
					tem.setVisibility(View.GONE);
				}else {
					Log.e("ImageTest", "image is null");
				}			
			}
			selectMapList.clear();
		}
	}

	/**
	 * Replaces every '.' with '-'; for example, "a.b.c" becomes "a-b-c".
	 */
	private String transToShowString(String data){
		//format the image day for presenting
		return data.replace(".", "-");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {			
		int count = 0;
		Item item = null;
		int imageIndex = -1;
		
		Log.i("ListViewAdapter","getView postion:" + position + ", mList.size:" + this.mList.size());
		for (int i = 0; i < mList.size(); ++i) {
			item = mList.get(i);
			int itemCount = 0;
			
			count++;
			if (count == position + 1) {
				break;
			}
			
			if ( item.mImageList != null) {
				itemCount += item.mImageList.size() / 3
						+ (item.mImageList.size() % 3 > 0 ? 1 : 0);
				if (count + itemCount >= position + 1) {
					imageIndex = (position + 1 - count - 1) * 3;
					break;
				}
				count = count + itemCount;
			}
		}
		
		ViewHolder holder = null;
		if (convertView == null) {
				
			holder = new ViewHolder();
			// Each cell, its video badge and its check mark are sized gridViewHight wide and three
			// quarters as tall.
			if (imageIndex >= 0) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.images_manager_item, parent, false);
				holder.imageview1 = (ImageView) convertView.findViewById(R.id.imageview1);
				holder.imageview2 = (ImageView) convertView.findViewById(R.id.imageview2);
				holder.imageview3 = (ImageView) convertView.findViewById(R.id.imageview3);
				// Calculate with width, the height width ratio is 3:4
				holder.imageview1.setLayoutParams(new RelativeLayout.LayoutParams(gridViewHight,gridViewHight*3/4));
				holder.imageview2.setLayoutParams(new RelativeLayout.LayoutParams(gridViewHight,gridViewHight*3/4));
				holder.imageview3.setLayoutParams(new RelativeLayout.LayoutParams(gridViewHight,gridViewHight*3/4));
				holder.itm_lay1 = (ImageView) convertView.findViewById(R.id.itm_select_image1);	
				holder.itm_lay2 = (ImageView) convertView.findViewById(R.id.itm_select_image2);	
				holder.itm_lay3 = (ImageView) convertView.findViewById(R.id.itm_select_image3);	
				
				holder.img_video1 = (ImageView) convertView.findViewById(R.id.img_video1);	
				holder.img_video2 = (ImageView) convertView.findViewById(R.id.img_video2);	
				holder.img_video3 = (ImageView) convertView.findViewById(R.id.img_video3);	

				holder.img_video1.setLayoutParams(new RelativeLayout.LayoutParams(gridViewHight,gridViewHight*3/4));
				holder.img_video2.setLayoutParams(new RelativeLayout.LayoutParams(gridViewHight,gridViewHight*3/4));
				holder.img_video3.setLayoutParams(new RelativeLayout.LayoutParams(gridViewHight,gridViewHight*3/4));

				holder.itm_lay1.setLayoutParams(new RelativeLayout.LayoutParams(gridViewHight,gridViewHight*3/4));
				holder.itm_lay2.setLayoutParams(new RelativeLayout.LayoutParams(gridViewHight,gridViewHight*3/4));
				holder.itm_lay3.setLayoutParams(new RelativeLayout.LayoutParams(gridViewHight,gridViewHight*3/4));
				// Listeners are attached only when a view is inflated and stay on it through
				// recycling.
				holder.imageview1.setOnClickListener(mImageViewOnClickListener);
				holder.imageview2.setOnClickListener(mImageViewOnClickListener);
				holder.imageview3.setOnClickListener(mImageViewOnClickListener);
				
				holder.imageview1.setDrawingCacheEnabled(false);
				holder.imageview2.setDrawingCacheEnabled(false);
				holder.imageview3.setDrawingCacheEnabled(false);

				holder.imageview1.setWillNotCacheDrawing(true);
				holder.imageview2.setWillNotCacheDrawing(true);
				holder.imageview3.setWillNotCacheDrawing(true);
			}
			else{		
				convertView = LayoutInflater.from(mContext).inflate(R.layout.images_manager_dateitem, parent, false);
				holder.day = (TextView) convertView.findViewById(R.id.day);
			}
				
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		//get image for show images
		if(item !=null && imageIndex>=0){	
	    	int listSize = item.mImageList.size();			
			Image tempFile = null;
			//image1
			if(listSize>imageIndex){
				tempFile = item.mImageList.get(imageIndex);
	    	}
			if (tempFile != null) {	
				/*whether it is an image or a video*/
				if(tempFile.getType() == 3){
					holder.img_video1.setVisibility(View.VISIBLE);

				}else{
					holder.img_video1.setVisibility(View.GONE);
				}
				/*end*/
				/*whether it is selected*/
				if(selectMapList !=null){
					if(selectMapList.containsKey(tempFile.getName())){
						holder.itm_lay1.setVisibility(View.VISIBLE);
						// Points the map at this holder's mark, so a later hide affects the view
						// now showing this image.
						selectMapList.replace(tempFile.getName(), holder.itm_lay1);
					}else{
						holder.itm_lay1.setVisibility(View.GONE);
					}
				}else{
					holder.itm_lay1.setVisibility(View.GONE);
				}							
				/*whether it is selected end*/
				holder.imageview1.setTag(tempFile);
				Bitmap bitmap = mAsyncImageLoader.loadImages(tempFile, holder.imageview1, mImgCallback);
				// A null bitmap shows the placeholder; the real image arrives later through
				// mImgCallback.
				if(bitmap==null){
					holder.imageview1.setImageResource(R.drawable.images_cache_bg);
				}else{
					holder.imageview1.setImageBitmap(bitmap);
				}
				holder.imageview1.setVisibility(View.VISIBLE);				
			} else {
				holder.img_video1.setVisibility(View.GONE);
				holder.itm_lay1.setVisibility(View.GONE);
				// INVISIBLE keeps the empty cell's space in the layout. Clearing the tag and
				// bitmap stops a recycled view from keeping an old image.
				holder.imageview1.setVisibility(View.INVISIBLE);						
				holder.imageview1.setTag(null);
				holder.imageview1.setImageBitmap(null);
			}
			//image2
			if(listSize>(imageIndex+1)){
				tempFile = item.mImageList.get(imageIndex + 1);
			}else{
				tempFile = null;
			}
			if (tempFile != null) {
				/*whether it is an image or a video*/
				if(tempFile.getType() == 3){
					holder.img_video2.setVisibility(View.VISIBLE);

				}else{
					holder.img_video2.setVisibility(View.GONE);
				}
				/*end*/
				
				/*whether it is selected*/
				if(selectMapList !=null){
					if(selectMapList.containsKey(tempFile.getName())){
						holder.itm_lay2.setVisibility(View.VISIBLE);
						selectMapList.replace(tempFile.getName(), holder.itm_lay2);
					}else{
						holder.itm_lay2.setVisibility(View.GONE);
					}
				}else{
					holder.itm_lay2.setVisibility(View.GONE);
				}							
				/*whether it is selected end*/	
				holder.imageview2.setTag(tempFile);
				Bitmap bitmap = mAsyncImageLoader.loadImages(tempFile, holder.imageview2, mImgCallback);
				if(bitmap==null){
					holder.imageview2.setImageResource(R.drawable.images_cache_bg);
				}else{
					holder.imageview2.setImageBitmap(bitmap);
				}
				holder.imageview2.setVisibility(View.VISIBLE);
			} else {
				holder.img_video2.setVisibility(View.GONE); 
				holder.itm_lay2.setVisibility(View.GONE);
				holder.imageview2.setVisibility(View.INVISIBLE);
				holder.imageview2.setTag(null);
				holder.imageview2.setImageBitmap(null);
			}
			//image3
			if(listSize>(imageIndex+2)){
				tempFile = item.mImageList.get(imageIndex + 2);
			}else{
				tempFile = null;
			}
			if (tempFile != null){
				/*whether it is an image or a video*/
				if(tempFile.getType() == 3){
					holder.img_video3.setVisibility(View.VISIBLE);

				}else{
					holder.img_video3.setVisibility(View.GONE);
				}
				/*end*/
				
				/*whether it is selected*/
				if(selectMapList !=null){
					if(selectMapList.containsKey(tempFile.getName())){
						holder.itm_lay3.setVisibility(View.VISIBLE);
						selectMapList.replace(tempFile.getName(), holder.itm_lay3);
					}else{
						holder.itm_lay3.setVisibility(View.GONE);
					}
				}else{
					holder.itm_lay3.setVisibility(View.GONE);
				}							
				/*whether it is selected end*/	
				holder.imageview3.setTag(tempFile);
				Bitmap bitmap = mAsyncImageLoader.loadImages(tempFile, holder.imageview3, mImgCallback);
				if(bitmap==null){
					holder.imageview3.setImageResource(R.drawable.images_cache_bg);
				}else{
					holder.imageview3.setImageBitmap(bitmap);
				}
				holder.imageview3.setVisibility(View.VISIBLE);
			} else {
				holder.itm_lay3.setVisibility(View.GONE);
				holder.img_video3.setVisibility(View.GONE);
				holder.imageview3.setVisibility(View.INVISIBLE);
				holder.imageview3.setTag(null);	
				holder.imageview3.setImageBitmap(null);
			}
		}else if(item !=null){
			// A date row shows the group's mName with dots turned into dashes.
			String date = transToShowString(item.mName);
			holder.day.setText(date);		
		}
		
		return convertView;
	}
	
	/**
	 * Date rows fill only day, and image rows fill the rest; the itm_lay fields hold the
	 * check-mark views.
	 */
	static class ViewHolder {
		public TextView day;
		public ImageView img_video1;
		public ImageView img_video2;
		public ImageView img_video3;

		public ImageView imageview1;
		public ImageView imageview2;
		public ImageView imageview3;
		public ImageView itm_lay1;
   	    public ImageView itm_lay2;
   	    public ImageView itm_lay3;
    }
}
