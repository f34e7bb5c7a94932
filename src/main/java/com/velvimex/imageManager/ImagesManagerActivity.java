/*
 * Lists the pictures and videos kept under the folder path from LocalInformation, grouped by date
 * subfolder, and lets the user select and delete them. Setup runs from onCreate: it reads the
 * shared application data, builds the views, registers for storage-mount broadcasts and starts a
 * background loading thread. That thread turns the date subfolder names into Item groups, then
 * fills each group from its "thumbnails" folder. It posts each filled group to the UI thread
 * through mHandler, which adds it to the adapter. The volatile mAbort flag and abortWorker stop
 * and join that thread before any reload, and broken files and empty folders are deleted along the
 * way.
 */
package com.velvimex.imageManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.LocalInformation;
import com.velvimex.data.SystemInformation;
import com.velvimex.imageManager.module.Image;
import com.velvimex.imageManager.module.ListViewAdapter;
import com.velvimex.imageManager.module.ListViewAdapter.imageItemClickListener;
import com.velvimex.imageManager.module.SortImags;
import com.velvimex.util.CLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Shows the date-grouped list and also receives the adapter's callbacks for opening an image and
 * for selection-count changes.
 */
public class ImagesManagerActivity extends BaseActivity
		implements OnClickListener, imageItemClickListener {
	
	private final String TAG = "ImagesManagerActivity";
	private final boolean DEBUG = false;

	private RelativeLayout mNoImagesTipLayout = null; // | ImageManager no
	private ImageView mNoImageView = null; // | images prompt on the interface.
	private RelativeLayout mScrollViewLayout = null; // ScrollView
	private ListView mListView = null; // ListView.
	private ListViewAdapter mAdapter = null;

	private ImageButton mBackBtn = null;

	/**
	 * One date group for the list: the folder name, later replaced by the display date once an
	 * image is added, plus the images found for it.
	 */
	public static class Item {
		public ArrayList<Image> mImageList;
		public String mName;

		public Item(String name, ArrayList<Image> imageList) {
			mName = name;
			mImageList = imageList;
		}

		/**
		 * Empties and drops the list and name so the group holds no references after it is
		 * discarded.
		 */
		public void clear() {
			// Clear all the items collections.
			if (null != mImageList) {
				mImageList.clear();
				mImageList = null;
			}
			mName = null;
		}
	}

	/**
	 * Written on the UI thread and read by the loading thread between loop steps, so it is
	 * volatile; setting it makes every scan loop return early.
	 */
	volatile boolean mAbort;
	private Thread mLoadingDataThread = null;
	private BroadcastReceiver mReceiver;

	/**
	 * -1 means no position to restore; set when scrolling stops, and used once by updateListItem
	 * after a reload.
	 */
	private int mFirstVisiblePosition = -1;

	private ProgressBar mWaittingPb = null;

	private final Handler mHandler = new Handler();

	private Button mConfirmBtn = null;

	private boolean mUnmounted;
	// Bottom switchDelete layout.
	private RelativeLayout mUploadLay = null;
	private RelativeLayout mDeleteLay = null;
	private RelativeLayout mSwitchDeleteLay = null;
	private LinearLayout mMenuLay = null;

	/**
	 * 0 is normal browsing and 2 is delete-selection mode; it decides which label the confirm
	 * button shows and whether confirm or cancel does anything.
	 */
	private int mMode = 0;

	private boolean isRefresh = true;
	/**
	 * Debounce flag for opening the detail page; a helper thread clears the block 800 ms after a
	 * tap.
	 */
	private boolean isCanGo = true;
	// Picture path, display language and application data.
	private String mSDcardPicturePath = "";
	private String mLanguage = "";
	private GlobalApplication mApplicationData = null;
	private SystemInformation mSystemInformation = null;
	private LocalInformation mLocalInformation = null;

	// Init app data.
	private void init() {
		mApplicationData = (GlobalApplication) getApplication();
		if (mApplicationData != null) {
			mSystemInformation = mApplicationData.getSystemInformation();
			mLocalInformation = mApplicationData.getLocalInformation();
		}
	}

	// Get the display language.
	private void getSystemInfo() {
		Locale loc = getResources().getConfiguration().locale;
		mLanguage = loc.getDisplayLanguage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_manager_page);
		// Init common data struct.
		init();
		// Init view
		initView();
		// Init other
		initOther();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// abortWorker joins the loading thread, so it has stopped and no scan is running before
		// the receiver goes away.
		abortWorker();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Get system info.
		super.onResume();
		getSystemInfo();
		// Picks the no-images picture by the display language name; any name other than "中文" gets
		// the e_image_nothing_bg variant.
		if (!mLanguage.equalsIgnoreCase("中文"))
			mNoImageView.setImageResource(R.drawable.e_image_nothing_bg);
		else
			mNoImageView.setImageResource(R.drawable.images_nophoto_bg);
		// initOther sets this shared flag, so the first resume after creation aborts and restarts
		// the load begun in initOther. The flag is cleared afterwards whether or not a reload ran.
		if (mLocalInformation.getIsRefreshImageManager()) {
			abortWorker();
			if (!mUnmounted && isRefresh) {
				if ((mMode == 0) || (mMode == 2)) {
					startWorker(true, false);
				} else {
					startWorker(false, false);
				}
			}
			mLocalInformation.setIsRefreshImageManager(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		// Back finishes the activity; false is returned for every key, handled or not.
		return false;
	}

	// Overide on click event.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagesmgr_back_btn:
			finish();
			break;

		case R.id.ImageManager_switchdelete_btn:
			handelSwtichDeleteBtnOnClick();
			break;

		case R.id.ImageManager_confirm_btn:
			Log.e("test", "confrim:" + mMode);
			handleConfirmOrCancel(true);
			break;
		case R.id.ImageManager_cancel_btn:
			Log.e("test", "cancel:" + mMode);
			handleConfirmOrCancel(false);
			break;
		}
	}

	// A sub function for onclik event , that's handle delete event while the
	// delete pic button is clicked.
	private void handelSwtichDeleteBtnOnClick() {
		// Delete mode is entered only when the list has at least one group; with an empty list the
		// tap does nothing.
		if (mAdapter != null && mAdapter.getCount() > 0) {
			mMode = 2;
			mUploadLay.setVisibility(View.VISIBLE);
			mSwitchDeleteLay.setVisibility(View.GONE);
			mDeleteLay.setVisibility(View.VISIBLE);
			// The confirm button starts at zero selected; updateSelectCount keeps the count
			// current afterwards.
			mConfirmBtn.setText(getResources().getString(
					R.string.images_manager_delete)
					+ "(0" + ")");
			mAdapter.setCurrentMode(mMode);
		}
	}

	// Confirm to delete pics or give up to delete pics.
	private void handleConfirmOrCancel(boolean bConfirm) {
		// Confirm and cancel act only in delete mode (2); in mode 0 both are ignored.
		if (mMode == 2) {
			handleDelete(bConfirm);
		}
	}

	private void handleDelete(boolean bConfirm) {
		if (mAdapter != null) {
			// Cancel drops the selection and restores the normal layout and upload label without
			// touching any files.
			if (!bConfirm) {
				isRefresh = true;
				mAdapter.cancelSelectViews();
				mMode = 0;
				mUploadLay.setVisibility(View.GONE);
				mSwitchDeleteLay.setVisibility(View.VISIBLE);
				mDeleteLay.setVisibility(View.GONE);
				mConfirmBtn.setText(getResources().getString(
						R.string.images_manager_upload)
						+ "(0" + ")");
				mAdapter.setCurrentMode(mMode);
				return;

			} else {
				Log.e("test", "delete size:" + mAdapter.getSelectSize()
						+ "---mUnMounted:" + mUnmounted);
				// Confirming with nothing selected only shows a toast and stays in delete mode.
				if (mAdapter.getSelectSize() > 0) {
					Log.e("test", "delete size:" + mAdapter.getSelectSize()
							+ "---mUnMounted:" + mUnmounted);
					mAdapter.deleteSelectList();
					mMode = 0;
					// Reloads after deletion: abortWorker empties the adapter, then a fresh scan
					// rebuilds it, unless storage is unmounted.
					abortWorker();
					if (!mUnmounted) {
						startWorker(true, false);
					}
						
					mUploadLay.setVisibility(View.GONE);
					mSwitchDeleteLay.setVisibility(View.VISIBLE);
					mDeleteLay.setVisibility(View.GONE);
					mConfirmBtn.setText(getResources().getString(
							R.string.images_manager_upload)
							+ "(0" + ")");
					mAdapter.setCurrentMode(mMode);
				} else {
					Toast.makeText(this, getResources().getString(
							R.string.image_upload_lessNum_string),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Initiate programm view.
	private void initView() {
		mMenuLay = (LinearLayout) this.findViewById(R.id.DeleteLayout);
		mBackBtn = (ImageButton) this.findViewById(R.id.imagesmgr_back_btn);
		mBackBtn.setOnClickListener(this);
		mSwitchDeleteLay = (RelativeLayout) this
				.findViewById(R.id.ImageManager_switchdelete_view);
		mDeleteLay = (RelativeLayout) this
				.findViewById(R.id.ImageManager_delete_view);
		mUploadLay = (RelativeLayout) this
				.findViewById(R.id.ImageManager_Upload_view);

		mConfirmBtn = (Button) this.findViewById(R.id.ImageManager_confirm_btn);
		mListView = (ListView) this.findViewById(R.id.listView);
		// Records where the list stood when scrolling stops so updateListItem can scroll back
		// there after the list is rebuilt.
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					mFirstVisiblePosition = view.getFirstVisiblePosition();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					break;
				case OnScrollListener.SCROLL_STATE_FLING:

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// do nothing
			}
		});
		// The adapter calls back into this activity for item taps and selection counts.
		mAdapter = new ListViewAdapter(this, mSystemInformation);
		mAdapter.setCallback(this);
		mListView.setAdapter(mAdapter);

		mNoImagesTipLayout = (RelativeLayout) this
				.findViewById(R.id.no_Images_tip_Layout);
		mScrollViewLayout = (RelativeLayout) this
				.findViewById(R.id.scrollViewLayout);
		mWaittingPb = (ProgressBar) this.findViewById(R.id.waitting_pb);
		mNoImageView = (ImageView) this.findViewById(R.id.no_Images_imageView);
	}

	// Register the media broadcasts and start loading the pictures.
	private void initOther() {
		if (mLocalInformation != null) {
			mLocalInformation.setIsRefreshImageManager(true);
			mSDcardPicturePath = mLocalInformation.getFilePath();
		}

		// Media Storage Broadcast Receiver.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onReceiveMediaBroadcast(intent);
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file: URI as data, and a filter without a data scheme would not
		// match them.
		intentFilter.addDataScheme("file");

		registerReceiver(mReceiver, intentFilter);

		// Starting mount state; rebake compares later broadcasts against it.
		mUnmounted = !Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (mUnmounted) {
			showToast(R.string.images_playback_sdcard_unusable);
			showNoImagesView();

		} else {
			if ((mMode == 0) || (mMode == 2)) {
				startWorker(true, false);
			} else {
				startWorker(false, false);
			}
		}
	}

	// Media Event listener.
	private void onReceiveMediaBroadcast(Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			rebake(false);

		} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
				|| action.equals(Intent.ACTION_MEDIA_REMOVED)
				|| action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
				|| action.equals(Intent.ACTION_MEDIA_EJECT)) {
			rebake(true);
		}
	}

	/**
	 * Acts only when the mount state actually changes, so a run like EJECT then UNMOUNTED does
	 * work once and the second broadcast is a no-op.
	 */
	private void rebake(boolean unmount) {
		if (unmount != mUnmounted) {
			abortWorker();
			mUnmounted = unmount;
			if (mUnmounted) {
				showToast(R.string.images_playback_sdcard_unusable);
				showNoImagesView();
			} else {
				hideNoImagesView();
				if ((mMode == 0) || (mMode == 2)) {
					startWorker(true, false);
				} else {
					startWorker(false, false);
				}
			}
		}
	}

	// Show the no-images prompt.
	private void showNoImagesView() {
		if (mMenuLay != null) {
			mMenuLay.setVisibility(View.INVISIBLE);
		}
		if (mNoImagesTipLayout != null) {
			mNoImagesTipLayout.setVisibility(View.VISIBLE);
		}
		if (mScrollViewLayout != null) {
			mScrollViewLayout.setVisibility(View.INVISIBLE);
		}

		if (null != mWaittingPb) {
			mWaittingPb.setVisibility(View.GONE);
		}
	}

	// Hide the no-images prompt.
	private void hideNoImagesView() {
		if (mNoImagesTipLayout != null) {
			mNoImagesTipLayout.setVisibility(View.INVISIBLE);
		}
		if (mScrollViewLayout != null) {
			mScrollViewLayout.setVisibility(View.VISIBLE);
		}

		if (null != mWaittingPb) {
			mWaittingPb.setVisibility(View.GONE);
		}
	}

	// Thread to load images.
	private void startWorker(boolean refresh, boolean toTop) {
		// Clears the stop flag before the new thread starts so a previous abort does not end it
		// immediately; abortWorker later joins the thread stored here.
		mAbort = false;
		if (mWaittingPb != null) {
			mWaittingPb.setVisibility(View.VISIBLE);
		}
		mLoadingDataThread = new Thread() {
			@Override
			public void run() {
				workerRun();
			}
		};
		mLoadingDataThread.start();
	}

	// Run to load all the pics.
	private void workerRun() {
		// Load All Date List of SD Card
		final ArrayList<Item> allItems = new ArrayList<Item>();
		loadDateList(mSDcardPicturePath, allItems);
		// Each stage is skipped after an abort so no stale result is posted.
		if (!mAbort) {
			// Load the photos of every date folder
			scanFilesInDateList(allItems);

			if (!mAbort) {
				mHandler.post(new Runnable() {
					public void run() {
						// Posted after all updateListItem posts on the same handler, so it sees
						// the final count; zero groups shows the no-images prompt.
						if (0 == mAdapter.getCount()) {
							showNoImagesView();
						}
					}
				});
			}
		}

	}

	/**
	 * Does nothing if no loader was started. join runs on the UI thread and blocks until the
	 * worker reaches its next mAbort check. The adapter is then cleared and redrawn so old rows
	 * vanish before any reload.
	 */
	private void abortWorker() {
		if (mLoadingDataThread != null) {
			mAbort = true;
			if (mWaittingPb != null) {
				mWaittingPb.setVisibility(View.GONE);
			}
			try {
				mLoadingDataThread.join();
			} catch (InterruptedException e) {
				Log.e(TAG, "join interrupted");
			}
			mLoadingDataThread = null;
			mHandler.removeMessages(0);
			mAdapter.clear();
			mAdapter.updateDisplay();
		}
	}

	// Load the date list of sdcard .
	private void loadDateList(String monitorPath, ArrayList<Item> allItems) {
		// Collects the names of subfolders of the picture folder, sorts them case-insensitively
		// and adds them in reverse. For example, names a, B, c sort to a, B, c and become groups
		// c, B, a.
		ArrayList<String> tempList = new ArrayList<String>();
		File dir = new File(monitorPath);
		if (dir != null) {
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files != null) {
					// Get all the files which is Directionary.
					int length = files.length;
					for (int i = 0; i < length; i++) {
						if (mAbort) {
							return;
						}
						if (files[i] != null) {
							if ((files[i].isDirectory())) {

								// if this directory is empty,deleted it
								File[] subFiles = files[i].listFiles();
								// Keeps folders with entries and folders whose listing fails
								// (null); only a folder listed as empty is deleted.
								if (subFiles == null || subFiles.length > 0) {
									tempList.add(files[i].getName());
								} else {
									if (files[i].delete()) {
										CLog.i(TAG,
												"loadDateList empty Directory deleted");
									}
								}
							}
						}
					}
				}
				// Sort the date list to ensure the date display sequence
				Collections.sort(tempList, String.CASE_INSENSITIVE_ORDER);
			}
		}

		int temp_length = tempList.size();
		if (temp_length > 0) {
			for (int i = temp_length - 1; i >= 0; i--) {
				if (mAbort) {
					return;
				}
				String dateName = tempList.get(i);
				ArrayList<Image> imageList = new ArrayList<Image>();
				Item tempItem = new Item(dateName, imageList);
				allItems.add(tempItem);
			}
		}

	}

	// Update the listview display.
	private void updateListItem(Item addItem) {
		// Runs on the UI thread via mHandler.
		if (null != addItem) {
			mAdapter.addItem(addItem);
		}

		if (null != mWaittingPb) {
			// hideNoImagesView also hides the progress bar, so this switch from prompt to list
			// happens only for the first group added after startWorker.
			if (mWaittingPb.getVisibility() == View.VISIBLE) {
				hideNoImagesView();
			}
		}

		mAdapter.updateDisplay();

		// Restores the saved scroll position once enough rows exist. For example, a saved position
		// of 5 is applied when the count reaches 6, then reset to -1.
		if (mFirstVisiblePosition >= 0) {
			if (mAdapter.getCount() > mFirstVisiblePosition) {
				mListView.setSelection(mFirstVisiblePosition);
				mFirstVisiblePosition = -1;
			}
		}
	}

	// Traversal the date list of SDCARD.
	private void scanFilesInDateList(ArrayList<Item> allItems) {

		// For each date group, finds its "thumbnails" subfolder (any letter case) and fills the
		// group from it. Folders that yield no images are removed. Each filled group is posted to
		// the UI thread at once, so the list grows while scanning continues.
		Item temp_item = null;
		String temp_path = "";
		String displayDate = "";
		int items_size = allItems.size();
		for (int i = 0; i < items_size; i++) {
			if (mAbort) {
				return;
			}
			temp_item = allItems.get(i);

			// Trasnslate the date string
			displayDate = transToShowString(temp_item.mName);

			// For every date item,want to see the specified pictures with it.
			temp_path = this.mSDcardPicturePath + "/" + allItems.get(i).mName;
			final Item finalItem = temp_item;

			File dir = new File(temp_path);
			if (dir == null || !dir.exists()) {
				continue;
			}
			// Traversal this date pictures file
			File[] files = dir.listFiles();
			if (null == files) {
				continue;
			}

			int length = files.length;
			// An empty date folder is deleted and skipped.
			if (length <= 0) {
				dir.delete();
				continue;
			}
			int preDirectoryNumber = 0;
			for (int j = length - 1; j >= 0; j--) {
				if (mAbort) { // exit if stop.
					return;
				}
				if (files[j].isDirectory()
						&& files[j].getName().equalsIgnoreCase("thumbnails")) {
					if (files[j].listFiles().length > 0) {
						String FilesThumbnailPath = files[j].getAbsolutePath();
						File hourDir = new File(FilesThumbnailPath);
						preDirectoryNumber = updateImagesList(finalItem,
								hourDir, displayDate);
					}
				}
			}

			// No images were found, so deletion is attempted; File.delete removes only an empty
			// directory, so a folder still holding files stays.
			if (preDirectoryNumber == 0) {
				dir.delete();
				continue;
			}
			// finalItem is final so the posted runnable can capture this group.
			mHandler.post(new Runnable() {
				public void run() {
					updateListItem(finalItem);
				}
			});
		}
	}

	/**
	 * Splits an 8-character name as 4-2-2 with dashes; for example "abcdefgh" becomes
	 * "abcd-ef-gh", and any other length gives null.
	 */
	private String transToShowString(String temp) {
		char t = '-';
		if (temp.length() != 8) {
			return null;
		}
		return temp.subSequence(0, 4) + String.valueOf(t)
				+ temp.substring(4, 6) + String.valueOf(t)
				+ temp.substring(6, 8);
	}

	// Update images list.
	private int updateImagesList(Item finalItem, File hourDir, String dateName) {
		// Sorts the thumbnails with the SortImags comparator. It keeps only .jpg and .jpeg
		// thumbnails whose full-size file and thumbnail both exist and are non-empty, adds them to
		// the group, and returns how many were added. When either file is missing or empty,
		// whichever of the two exists is deleted.
		int preImageNumber = 0;
		File[] thublist = hourDir.listFiles();
		List<SortImags> imagsList = new ArrayList<SortImags>();
		for (File fileTemp : thublist) {
			SortImags tempImage = new SortImags();
			tempImage.setmFile(fileTemp);
			imagsList.add(tempImage);
		}
		Collections.sort(imagsList, new SortImags());
		int length1 = imagsList.size();
		for (int k = 0; k < length1; k++) {
			if (mAbort) {
				return preImageNumber;
			}
			Image image = null;
			String blackImagesPath = "";
			String imageName = "";
			File imagesFile = null;
			File imagesThumbnailfile = null;
			String tempImagesThumbnailPath = imagsList.get(k).getmFile()
					.getAbsolutePath().trim();
			int tempImagesType = getImagesType(tempImagesThumbnailPath);

			// Only picture (1) and video (3) thumbnails are listed.
			if (tempImagesType != 1
					&& tempImagesType != 3) {
				continue;
			}

			// Get the images,s big image path.
			blackImagesPath = getBigImagesPath(tempImagesType,
					tempImagesThumbnailPath);
			imageName = getImagesName(tempImagesThumbnailPath);
			imagesFile = new File(blackImagesPath);
			imagesThumbnailfile = new File(tempImagesThumbnailPath);

			if (null == imagesFile || !imagesFile.exists()
					|| imagesFile.length() <= 0 || null == imagesThumbnailfile
					|| !imagesThumbnailfile.exists()
					|| imagesThumbnailfile.length() <= 0) {
				if (null != imagesFile && imagesFile.exists()) {
					if (imagesFile.delete())
						CLog.i(TAG, "updateImagesList,tempBigImage deleted");
				}

				if (null != imagesThumbnailfile && imagesThumbnailfile.exists()) {
					if (imagesThumbnailfile.delete())
						CLog.i(TAG,
								"updateImagesList,tempThumbnailImage deleted");
				}
				continue;
			}

			image = new Image();
			image.setBigImagePath(blackImagesPath);
			image.setName(imageName);
			image.setThumbnailsPath(tempImagesThumbnailPath);
			image.setType(tempImagesType);
			image.setDay(dateName);
			preImageNumber++;
			finalItem.mImageList.add(image);
			// Replaces the folder name with the display date, so the group name changes only when
			// at least one image is added.
			finalItem.mName = dateName;
		}
		return preImageNumber;
	}

	// Get the image name from the thumbnail path.
	private String getImagesName(String tempImagesThumbnailPath) {
		// Takes the text between the last slash and the last dot; for example
		// ".../thumbnails/a1.jpg" gives "a1". Callers pass only .jpg or .jpeg paths, so a dot is
		// always present.
		String temp = tempImagesThumbnailPath.substring(
				tempImagesThumbnailPath.lastIndexOf("/") + 1,
				tempImagesThumbnailPath.length());
		return temp.substring(0, temp.lastIndexOf("."))
				.trim();
	}

	// Get images type: 1 for .jpg, 3 for .jpeg (video thumbnail), -1 otherwise.
	private int getImagesType(String tempImagesThumbnailPath) {
		// A path without a dot has no extension and is not a listed type.
		if (tempImagesThumbnailPath.lastIndexOf(".") < 0) {
			return -1;
		}
		String temp1 = tempImagesThumbnailPath.substring(
				tempImagesThumbnailPath.lastIndexOf("."),
				tempImagesThumbnailPath.length()).trim();
		int tempType = -1;
		if (temp1.equalsIgnoreCase(".jpg") || temp1.equalsIgnoreCase(".jpeg")) {
			if (temp1.equals(".jpeg"))
				tempType = 3;
			else
				tempType = 1;
		}

		return tempType;
	}

	// Get images big iamge path.
	private String getBigImagesPath(int tempImagesType,
			String tempImagesThumbnailPath) {
		// Drops every "/thumbnails/" segment in any letter case, and for type 3 swaps every
		// ".jpeg" for ".mp4". For example, "/p/d/Thumbnails/v.jpeg" becomes "/p/d/v.mp4".
		String tempBigImagesPath = tempImagesThumbnailPath.replaceAll(
				"(?i)/thumbnails/", "/");
		if (tempImagesType == 3) {
			tempBigImagesPath = tempBigImagesPath.replace(".jpeg", ".mp4");
		}
		return tempBigImagesPath;
	}

	// Show common toast.
	private void showToast(int resId) {
		Toast toast = Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT);
		// Centres the toast on screen instead of the default bottom position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void goToImageDetail(int index) {
	// Taps within 800 ms of an accepted tap are ignored.
	if(isCanGo)
	{
		isCanGo = false;
		new Thread(){
			public void run() {
				try {
					sleep(800);
				} catch (InterruptedException e) {
				e.printStackTrace();
				}
				isCanGo = true;
				super.run();
			}
		}.start();
		if (mLocalInformation != null) {
			// Sets the shared refresh flag so onResume reloads the list when the user returns from
			// the detail page.
			mLocalInformation.setIsRefreshImageManager(true);
			isRefresh = true;
		}
		Intent intent = new Intent(ImagesManagerActivity.this,
				ImageDetailActivity.class);
		Bundle bd = new Bundle();
		bd.putInt("SELECTINDEX", index);
		intent.putExtras(bd);

		// With a negative request code, startActivityForResult acts like startActivity and no
		// result is delivered.
		startActivityForResult(intent, -1);
	}
		
	}

	@Override
	public void updateSelectCount(int selectCount) {
		// Builds the confirm label from the selected count, for example the delete string followed
		// by "(3)" in mode 2 with three selected; every other mode uses the upload string.
		String str = getResources()
				.getString(R.string.images_manager_upload) + "("
				+ selectCount + ")";
		if (mMode == 2) {
			str = getResources().getString(
					R.string.images_manager_delete)
					+ "(" + selectCount + ")";
		}

		mConfirmBtn.setText(str);
	}

}
