/*
 * Plays a live network stream on a SurfaceView by joining a NetSDK engine to a Player decoder.
 * start() switches to the start state and asks the engine to begin live streaming. The engine then
 * hands back blocks through onDataCallback: a type-1 header block opens a decoder port, and every
 * other block is fed into that port. The first frame the decoder displays sets the playing flag,
 * which capture, recording, audio and OSD time all require. stop() tears this down in a fixed
 * order and drops the engine, so the next start() builds a fresh one.
 */
package com.mobile.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;
import com.velvimex.util.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * Registers itself both as the engine's data and message listener and as the player's display
 * callback, so all three kinds of event land on this object.
 */
class Live extends MediaPlayer implements DataAndMessageCallback,
		PlayerCallBack.PlayerDisplayCB {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Marks "no open port"; mPlayerPort holds it whenever no stream is open, and checkPlayerHandle
	 * rejects it with code 4.
	 */
	protected final int ERROR_HANDLE = -1;
	/**
	 * Maximum inputData attempts per block in processStreamData; with a 10 ms wait after each
	 * failure, a block is dropped after 15 failures and 150 ms of sleeping.
	 */
	private final int INPUT_STREAM_TIME = 15;
	private final String THUMBNAILDIR = "thumbnails";
	private final String NOT_SUPPORTED_OPERATION = "Not supported operation!";
	/**
	 * Target thumbnail size; used both for the final scaled bitmap and for the sample size
	 * estimate in getThumbailBitmap.
	 */
	private final int THUMBNAIL_PICTURE_WIDTH = 88; // Thumbnail
	private final int THUMBNAIL_PICTURE_HEIGHT = 72;
	/**
	 * Value held by mMediaPlayerState while started; checkIsStartState compares against it.
	 */
	protected final int MEDIAPLAYER_STATE_STATE = 0;
	protected final int MEDIAPLAYER_STOP_STATE = 1;
	/**
	 * Decoder stream buffer passed to openStream: 2 * 1024 * 1024 = 2,097,152 bytes.
	 */
	private final int MEDIAPLAYER_BUFFER_CAPACITY = 2 * 1024 * 1024;
	private final int PICTURE_QUALITY = 100;
	protected final int WAITTING_TIME = 10;

	protected int mPlayerPort = ERROR_HANDLE;
	/**
	 * Attempts left for the block now being fed; reset to INPUT_STREAM_TIME after every block,
	 * whether it was accepted or dropped.
	 */
	private int mStreamInputTimes = INPUT_STREAM_TIME;
	private Uri mUri = null;
	protected Player mPlayerHandle = null;
	private SurfaceView mPlayerView = null;
	/**
	 * Starts in the stop state so the first start() passes its state check.
	 */
	protected int mMediaPlayerState = MEDIAPLAYER_STOP_STATE;
	/**
	 * Set only by onDisplay on the first shown frame and cleared by stop(), so "started" and
	 * "playing" can differ while waiting for video.
	 */
	protected boolean mIsOnPlay = false;
	/**
	 * Set by destroyViewSurface and cleared by createViewSurface; while set, processStreamData
	 * drops incoming blocks.
	 */
	private boolean mPlayerSurfaceDestroyMark = false;
	/**
	 * Last width * height * 3 computed by getPictureSize, reused by getThumbailBitmap to choose a
	 * sample size.
	 */
	private int mPictureSize = 0;
	/**
	 * Running byte total of every callback block, headers included, since the last stop().
	 */
	private long mStreamDataBlock = 0;
	private File mPicThumbnailFile = null;
	private File mPictureFile = null;
	protected NetSDKEngine mNetSDKEngine = null;
	protected MediaPlayerMessageCallback mMessageCallback = null;
	/**
	 * Reset on each successful header, so the next displayed frame sends message 1 again.
	 */
	protected boolean mIsFirstFrameDraw = false;
	/**
	 * Raised first in stop() so a feeding loop in processStreamData leaves before the player is
	 * closed.
	 */
	protected boolean mIsProcessStop = false;

	protected Live(Uri uri) throws MediaPlayerException {
		initialize(uri);
	}

	/**
	 * Rejects a null uri (code 6) and a null Player instance (code 3), then creates the engine
	 * that the first start() will use; checkNetSDKHandle throws code 5 if the factory returned
	 * null.
	 */
	private void initialize(Uri uri) throws MediaPlayerException {
		if (null == uri) {
			CLog.d(TAG, "initialize() null == uri");
			throw new MediaPlayerException("initialize() Uri is null!", 6);
		}
		mUri = uri;
		mPlayerHandle = Player.getInstance();
		if (mPlayerHandle == null) {
			throw new MediaPlayerException("initialize() Player handle is null!", 3);
		}
		mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(uri);
		checkNetSDKHandle();
		mNetSDKEngine.setDataAndMessageListener(this);
		CLog.d(TAG, "initialize() success");
	}

	/**
	 * Silently ignored unless stopped. The start state is set before validation, so every failure
	 * path restores the stop state and a later start() can run again.
	 */
	@Override
	public synchronized void start(SurfaceView surfaceView)
			throws DNetSDKException, MediaPlayerException, PNetSDKException {
		if (!checkIsStopState()) {
			// not stop state
			CLog.e(TAG, "start(), not stop state");
			return;
		}
		// Cleared so processStreamData accepts blocks again after an earlier stop().
		mIsProcessStop = false;
		setStartState();
		if (surfaceView == null) {
			setStopState();
			// surface view must not be null
			CLog.e(TAG, "start(), live start failed");
			throw new MediaPlayerException("start() live start failed!", 1);
		}
		mPlayerView = surfaceView;
		try {
			startNetSDK();
		} catch (DNetSDKException e) {
			setStopState();
			throw e;
		} catch (PNetSDKException e) {
			setStopState();
			throw e;
		} catch (MediaPlayerException e) {
			setStopState();
			throw e;
		}
	}

	/**
	 * Stores the uri before the state check, so even a call ignored while running still changes
	 * the uri used by the next startNetSDK.
	 */
	@Override
	public void start(SurfaceView surfaceView, Uri uri)
			throws MediaPlayerException, PlayerException, PNetSDKException,
			DNetSDKException {
		mUri = uri;
		// 是否为停止状态
		if (!checkIsStopState()) {
			return;
		}
		mIsProcessStop = false;
		// 设置为启动状态
		setStartState();
		if (surfaceView == null) {
			// surface view must not be null
			setStopState();
			throw new MediaPlayerException("start() live start failed!", 1);
		}
		mPlayerView = surfaceView;
		try {
			startNetSDK();
		} catch (DNetSDKException e) {
			setStopState();
			throw e;
		} catch (PNetSDKException e) {
			setStopState();
			throw e;
		} catch (MediaPlayerException e) {
			setStopState();
			throw e;
		}
	}

	/**
	 * Rebuilds the engine if stop() dropped it. liveStart only begins the session; the stream's
	 * blocks then arrive through onDataCallback.
	 */
	protected void startNetSDK() throws DNetSDKException, PNetSDKException,
			MediaPlayerException {
		if (null == mNetSDKEngine) {
			mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(mUri);
			if (null != mNetSDKEngine) {
				mNetSDKEngine.setDataAndMessageListener(this);
			}
		}
		checkNetSDKHandle();
		mNetSDKEngine.liveStart(mUri);
	}

	/**
	 * Order matters: the stop flag goes first to end the feeding loop, and stopRecord runs before
	 * stopNetSDK because it needs both the engine and mIsOnPlay. When already stopped, only the
	 * flag changes.
	 */
	@Override
	public synchronized void stop() {
		mIsProcessStop = true;
		if (checkIsStopState()) {
			return;
		}
		stopRecord();
		stopNetSDK();
		cleanStreamRate();
		closePlayer();
		mIsOnPlay = false;
		setStopState();
	}

	/**
	 * With no engine the exception is printed and nothing else happens; otherwise the engine is
	 * stopped and released.
	 */
	protected void stopNetSDK() {
		try {
			checkNetSDKHandle();
			mNetSDKEngine.liveStop();
			// Dropped after stop; startNetSDK creates a new engine on the next start().
			mNetSDKEngine = null;
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always throws code 2; pause, fast, slow, setPlayPosition and getPlayPosition behave the same
	 * way.
	 */
	@Override
	public void resume() throws MediaPlayerException, DNetSDKException,
			PNetSDKException, PlayerException {
		throw new MediaPlayerException("Not supported operation!", 2);
	}

	@Override
	public void pause() throws MediaPlayerException, PlayerException,
			DNetSDKException, PNetSDKException {
		throw new MediaPlayerException("Not supported operation!", 2);
	}

	/**
	 * Binds a new surface to the open port. It needs a port already opened by a header, otherwise
	 * it throws code 3 or 4, and it throws PlayerException with the player's last error if the
	 * display region is refused.
	 */
	@Override
	public void createViewSurface(SurfaceHolder surfaceHolder)
			throws PlayerException, MediaPlayerException {
		mPlayerSurfaceDestroyMark = false;
		checkPlayerHandle();
		mPlayerHandle.setVideoWindow(mPlayerPort, 0, surfaceHolder);
		boolean ret = mPlayerHandle.setDisplayRegion(mPlayerPort, 0, null,
				surfaceHolder, 1);
		if (!ret) {
			throw new PlayerException(
					"player setDisplayRegion failed and ErrorCode: ",
					mPlayerHandle.getLastError(mPlayerPort));
		}
	}

	@Override
	public void destroyViewSurface() {
		// The mark is set before unbinding so processStreamData stops feeding even if no port is
		// open and the unbinding is skipped.
		mPlayerSurfaceDestroyMark = true;
		try {
			checkPlayerHandle();
			mPlayerHandle.setVideoWindow(mPlayerPort, 0, null);
			mPlayerHandle.setDisplayRegion(mPlayerPort, 0, null, null, 1);
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fast() throws MediaPlayerException, DNetSDKException,
			PNetSDKException {
		throw new MediaPlayerException("Not supported operation!", 2);
	}

	@Override
	public void slow() throws MediaPlayerException, DNetSDKException,
			PNetSDKException {
		throw new MediaPlayerException("Not supported operation!", 2);
	}

	@Override
	public void setPlayPosition(float pos) throws MediaPlayerException {
		throw new MediaPlayerException("Not supported operation!", 2);
	}

	@Override
	protected float getPlayPosition() throws MediaPlayerException,
			DNetSDKException {
		throw new MediaPlayerException("Not supported operation!", 2);
	}

	/**
	 * Needs playback to have begun. It reads the decoder's timestamp into a Calendar that starts
	 * from the current time, and every field from year to millisecond is overwritten.
	 */
	@Override
	public Calendar getOSDTime() throws MediaPlayerException, PlayerException {
		checkIsOnPlay();
		checkPlayerHandle();
		Player.MPSystemTime time = new Player.MPSystemTime();
		boolean ret = mPlayerHandle.getSystemTime(mPlayerPort, time);
		if (!ret) {
			throw new PlayerException("getSystemTime() failed!",
					mPlayerHandle.getLastError(mPlayerPort));
		}
		Calendar systemTime = Calendar.getInstance();
		systemTime.set(Calendar.YEAR, time.year);
		// The player's month is 1-based and Calendar's is 0-based, so a month of 3 becomes 2,
		// Calendar.MARCH.
		systemTime.set(Calendar.MONTH, time.month - 1);
		systemTime.set(Calendar.DAY_OF_MONTH, time.day);
		systemTime.set(Calendar.HOUR_OF_DAY, time.hour);
		systemTime.set(Calendar.MINUTE, time.min);
		systemTime.set(Calendar.SECOND, time.sec);
		systemTime.set(Calendar.MILLISECOND, time.ms);
		return systemTime;
	}

	/**
	 * Grabs the current frame as JPEG and writes it under fileDir/capturePicture. Errors: no
	 * picture data is code 13, file creation is code 9, and writing is code 10; a failed write
	 * removes the file. An existing file of that name is reused and overwritten.
	 */
	@Override
	public synchronized void capture(String fileDir, String capturePicture)
			throws PlayerException, MediaPlayerException {
		checkIsOnPlay();
		byte[] pictureBuffer = getPictureOnJPEG();
		if (null == pictureBuffer || pictureBuffer.length == 0) {
			throw new MediaPlayerException("MediaPlayer get picture data error!", 13);
		}
		// create picture file
		boolean ret = createPictureFile(fileDir, capturePicture);
		if (!ret) {
			pictureBuffer = null;
			throw new MediaPlayerException("MediaPlayer capture failed!", 9);
		}
		// write buffer data to file
		if (!writePictureToFile(pictureBuffer, pictureBuffer.length)) {
			pictureBuffer = null;
			removePictureFile();
			throw new MediaPlayerException("MediaPlayer capture failed!", 10);
		}
	}

	/**
	 * Same flow as capture, but the JPEG is decoded, scaled to 88x72 and re-encoded. It returns
	 * the written file; errors are codes 13, 11 and 12.
	 */
	@Override
	public synchronized File captureThumbnailPicture(String picPath,
			String picName) throws PlayerException, MediaPlayerException {
		checkIsOnPlay();
		byte[] pictureBuffer = getPictureOnJPEG();
		if (null == pictureBuffer || pictureBuffer.length == 0) {
			pictureBuffer = null;
			throw new MediaPlayerException("MediaPlayer get picture data error!", 13);
		}
		// create picture file
		boolean ret = createThumbnailFile(picPath, picName);
		if (!ret) {
			pictureBuffer = null;
			throw new MediaPlayerException(
					"MediaPlayer capture thumbail pic failed!", 11);
		}
		// save picture
		if (!writeThumbnailPictureToFile(pictureBuffer, pictureBuffer.length)) {
			pictureBuffer = null;
			removeThumbnailFile();// remove PicThumbnailFile
			throw new MediaPlayerException(
					"MediaPlayer capture thumbail pic write failed!", 12);
		}
		return mPicThumbnailFile;
	}

	/**
	 * Sizes the buffer as a raw 24-bit frame (width * height * 3) and passes that as getJPEG's
	 * capacity; getJPEG reports the real JPEG length, and only those bytes are copied out. A zero
	 * size, a failed allocation or a zero JPEG length all yield an empty array, which callers turn
	 * into code 13.
	 */
	private byte[] getPictureOnJPEG() throws PlayerException,
			MediaPlayerException {
		checkPlayerHandle();
		// get picture size
		int picSize = getPictureSize();
		if (picSize <= 0) {
			return new byte[0];
		}
		// apply for buffer
		byte[] pictureBuffer;
		try {
			pictureBuffer = new byte[picSize];
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			pictureBuffer = null;
			return new byte[0];
		}
		Player.MPInteger jpgSize = new Player.MPInteger();
		boolean ret = mPlayerHandle.getJPEG(mPlayerPort, pictureBuffer,
				picSize, jpgSize);
		if (!ret) {
			throw new PlayerException("getPictureOnJPEG() Player getJPEG failed!",
					mPlayerHandle.getLastError(mPlayerPort));
		}
		int jpegSize = jpgSize.value;
		if (jpegSize <= 0) {
			pictureBuffer = null;
			return new byte[0];
		}
		return Arrays.copyOf(pictureBuffer, jpegSize);
	}

	/**
	 * For a 704x576 picture: 704 * 576 * 3 = 1,216,512, which is returned and also kept in
	 * mPictureSize.
	 */
	private int getPictureSize() throws PlayerException, MediaPlayerException {
		checkPlayerHandle();
		Player.MPInteger width = new Player.MPInteger();
		Player.MPInteger height = new Player.MPInteger();
		boolean ret = mPlayerHandle
				.getPictureSize(mPlayerPort, width, height);
		if (!ret) {
			throw new PlayerException("Player getPictureSize failed!",
					mPlayerHandle.getLastError(mPlayerPort));
		}
		mPictureSize = width.value * height.value * 3;
		return mPictureSize;
	}

	/**
	 * Returns the absolute path, or "" for a null or empty path or on an exception. mkdir creates
	 * only the last path level.
	 */
	private String createFileDir(String path) {
		String dirPath = "";
		if (null == path || path.equals("")) {
			return dirPath;
		}
		try {
			File tempFile = new File(path);
			if ((null != tempFile) && (!tempFile.exists())) {
				tempFile.mkdir();
			}
			Log.e(TAG, "Picture path: " + path);
			dirPath = tempFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dirPath;
	}

	/**
	 * Builds a 17-digit timestamp (4-digit year, then 2 digits each for month, day, hour, minute
	 * and second, then 3 for milliseconds), followed by "_" and picName. One is added to the month
	 * because Calendar months are 0-based.
	 */
	private String getFileName(String picName) {
		Calendar calendar = Calendar.getInstance();
		if (null == calendar) {
			return "";
		} else {
			StringBuilder strTemp = new StringBuilder();
			String tempResult = String.format("%04d%02d%02d%02d%02d%02d%03d",
					calendar.get(Calendar.YEAR),
					(calendar.get(Calendar.MONTH) + 1),
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
					calendar.get(Calendar.MILLISECOND));
			strTemp.append(tempResult).append("_").append(picName);
			return strTemp.toString();
		}
	}

	/**
	 * Rejects null or empty arguments and a failed directory step; on success mPictureFile points
	 * at dirPath/picName, and an existing file is kept as is.
	 */
	private boolean createPictureFile(String path, String picName) {
		boolean result = false;
		if (null == path || null == picName || path.equals("")
				|| picName.equals("")) {
			return result;
		}
		String dirPath = createFileDir(path);
		if (null == dirPath || dirPath.equals("")) {
			return result;
		}
		try {
			mPictureFile = new File(dirPath + File.separator + picName);
			if ((null != mPictureFile) && (!mPictureFile.exists())) {
				mPictureFile.createNewFile();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			mPictureFile = null;
			result = false;
		}
		return result;
	}

	/**
	 * Deletes and forgets the last capture file; does nothing if none is recorded.
	 */
	private void removePictureFile() {
		try {
			if (null != mPictureFile) {
				mPictureFile.delete();
				mPictureFile = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like createPictureFile but calls mkdirs, so missing parent directories are created too, and
	 * it records the result in mPicThumbnailFile.
	 */
	private boolean createThumbnailFile(String path, String picName) {
		boolean result = false;
		if (null == path || null == picName || path.equals("")
				|| picName.equals("")) {
			return result;
		}
		String dirPath = createFileDir(path);
		if (null == dirPath || dirPath.equals("")) {
			return result;
		}
		try {
			File tempFile = new File(dirPath);
			if ((null != tempFile) && (!tempFile.exists())) {
				tempFile.mkdirs();
			}

			mPicThumbnailFile = new File(new StringBuilder(String.valueOf(tempFile
					.getAbsolutePath())).append(File.separator).append(picName)
					.toString());
			if ((null != mPicThumbnailFile) && (!mPicThumbnailFile.exists())) {
				mPicThumbnailFile.createNewFile();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			mPicThumbnailFile = null;
			result = false;
		}
		return result;
	}

	private void removeThumbnailFile() {
		try {
			if (null != mPicThumbnailFile) {
				mPicThumbnailFile.delete();
				mPicThumbnailFile = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the first length bytes to mPictureFile. On an exception the file is deleted and the
	 * field cleared. The close in finally runs again after a successful close, which
	 * FileOutputStream tolerates.
	 */
	private boolean writePictureToFile(byte[] picData, int length) {
		boolean result = false;
		if ((null == picData) || (length <= 0) || (null == mPictureFile)) {
			return result;
		}
		FileOutputStream fOut = null;
		try {
			if (!mPictureFile.exists()) {
				mPictureFile.createNewFile();
			}
			Log.e(TAG, "mPicPath: " + mPictureFile.getAbsolutePath());
			fOut = new FileOutputStream(mPictureFile);
			// write picture data to file
			fOut.write(picData, 0, length);
			fOut.flush();
			fOut.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			mPictureFile.delete();
			mPictureFile = null;
			result = false;
		} finally {
			if (null != fOut) {
				try {
					fOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Returns false without writing if decoding fails; the caller then removes the empty file. The
	 * JPEG is re-encoded at quality 100.
	 */
	private boolean writeThumbnailPictureToFile(byte[] thumbnailPic, int length) {
		boolean result = false;
		if (thumbnailPic == null || length <= 0 || mPicThumbnailFile == null) {
			return result;
		}
		Bitmap bitmap = getThumbailBitmap(thumbnailPic, length);
		if (bitmap == null) {
			return result;
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(mPicThumbnailFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			removeThumbnailFile();
			result = false;
		} finally {
			if (null != fOut) {
				try {
					fOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * The sample size is sqrt(frameBytes / thumbnailBytes) - 0.5, truncated. Example: 1,216,512 /
	 * 19,008 = 64, sqrt gives 8, 7.5 truncates to 7, and the decoder rounds that down to a power
	 * of two, 4. A ratio of 0 or 1 gives 0, meaning no subsampling. The result is then stretched
	 * to exactly 88x72, ignoring aspect ratio.
	 */
	private Bitmap getThumbailBitmap(byte[] bitmapByteArray, int bitmapDataLength) {
		Bitmap bmp = null;
		if (null == bitmapByteArray || bitmapByteArray.length <= 0) {
			return bmp;
		}
		BitmapFactory.Options tempOptions = new BitmapFactory.Options();
		tempOptions.inSampleSize = (int) Math.abs(Math.sqrt(mPictureSize
				/ (THUMBNAIL_PICTURE_WIDTH * THUMBNAIL_PICTURE_HEIGHT * 3))
				- 0.5);
		Bitmap tempBitmap = BitmapFactory.decodeByteArray(bitmapByteArray, 0,
				bitmapDataLength, tempOptions);

		bmp = Bitmap.createScaledBitmap(tempBitmap, THUMBNAIL_PICTURE_WIDTH,
				THUMBNAIL_PICTURE_HEIGHT, true);
		if (bmp == null) {
			return null;
		}
		return bmp;
	}

	/**
	 * Recording runs in the engine, not the player; it needs playback to have begun and an engine,
	 * and a refusal is code 8.
	 */
	@Override
	public void startRecord(String recordPath, String recordFileName)
			throws MediaPlayerException {
		checkIsOnPlay();
		checkNetSDKHandle();
		boolean ret = mNetSDKEngine.startRecord(recordPath, recordFileName);
		if (!ret) {
			throw new MediaPlayerException("startRecord() NetSDKEngine start record failed!, ", 8);
		}
	}

	/**
	 * Quietly does nothing, apart from a printed trace, when not playing or when no engine exists.
	 */
	@Override
	public void stopRecord() {
		try {
			checkIsOnPlay();
			checkNetSDKHandle();
			mNetSDKEngine.stopRecord();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns on sound for the current port; failure carries the player's last error.
	 */
	@Override
	public void startAudio() throws PlayerException, MediaPlayerException {
		checkIsOnPlay();
		checkPlayerHandle();
		boolean ret = mPlayerHandle.playSound(mPlayerPort);
		if (!ret) {
			throw new PlayerException("startAudio(): Player playSound failed!",
					mPlayerHandle.getLastError(mPlayerPort));
		}
	}

	@Override
	public void stopAudio() {
		try {
			checkIsOnPlay();
			checkPlayerHandle();
			// stopSound takes no port argument, unlike playSound.
			boolean ret = mPlayerHandle.stopSound();
			if (!ret) {
				CLog.e(TAG, "stopAudio() Player stop Audio failed!");
			}
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cumulative byte count since the last stop(), not a per-second figure; a rate
	 * needs two samples and their time difference.
	 */
	@Override
	public long getStreamRate() {
		return mStreamDataBlock;
	}

	@Override
	public int getState() {
		// 1 only after the first frame has been displayed, so a started but not yet drawing stream
		// reports 0.
		return mIsOnPlay ? 1 : 0;

	}

	protected boolean checkIsStartState() {
		return mMediaPlayerState == MEDIAPLAYER_STATE_STATE;
	}

	protected void setStartState() {
		mMediaPlayerState = MEDIAPLAYER_STATE_STATE;
	}

	protected boolean checkIsStopState() {
		return mMediaPlayerState == MEDIAPLAYER_STOP_STATE;
	}

	protected void setStopState() {
		mMediaPlayerState = MEDIAPLAYER_STOP_STATE;
	}

	/**
	 * Code 19 gates every feature that needs a displayed picture.
	 */
	protected void checkIsOnPlay() throws MediaPlayerException {
		if (!mIsOnPlay) {
			throw new MediaPlayerException("MediaPlayer is not Open.", 19);
		}
	}

	protected boolean checkIsSurfaceDestroy() {
		return mPlayerSurfaceDestroyMark;
	}

	/**
	 * Code 3 for a missing Player, code 4 for no open port, checked in that order.
	 */
	protected void checkPlayerHandle() throws MediaPlayerException {
		if (mPlayerHandle == null) {
			throw new MediaPlayerException("Player Handle is null!", 3);
		}
		if (ERROR_HANDLE == mPlayerPort) {
			throw new MediaPlayerException("Player Port error!", 4);
		}
	}

	protected void checkNetSDKHandle() throws MediaPlayerException {
		if (null == mNetSDKEngine) {
			throw new MediaPlayerException("NetSDKEngine is null!", 5);
		}
	}

	@Override
	public void setMessageCallback(MediaPlayerMessageCallback callback)
			throws MediaPlayerException {
		// A null callback is accepted and only logged; it clears any earlier callback, and later
		// messages are then dropped.
		if (null == callback) {
			CLog.e(TAG, "setMessageCallback() messageCallback is null!");
		}
		mMessageCallback = callback;
	}

	/***********************************************************************************************************************************
	 * ************************************* Message and data callbacks
	 * **********************************
	 ***********************************************************************************************************************************/

	/** The data callback **/
	@Override
	public void onDataCallback(int type, byte[] data, int length) {
		processData(type, data, length);
	}

	/**
	 * Bytes are counted before dispatch, so header blocks add to the stream total. Type 1 reopens
	 * the decoder, and a failure is reported as message 2; every other type is stream data.
	 */
	protected void processData(int type, byte[] data, int length) {
		mStreamDataBlock += length;
		switch (type) {
		case 1:
			boolean ret = processStreamHeader(data, length);
			if (!ret) {
				if (null != mMessageCallback) {
					mMessageCallback.onMessageCallback(2, 0, 0);
				}
				CLog.e(TAG, "MediaPlayer Header failed!");
			} else {
				CLog.e(TAG, "MediaPlayer Header success!");
			}
			break;
		default:
			processStreamData(data, length);
			break;
		}
	}

	/**
	 * Any open port is closed first, so each header starts a fresh decoder session; success
	 * re-arms the first-frame notification.
	 */
	protected boolean processStreamHeader(byte[] data, int length) {
		// Close Player
		if (ERROR_HANDLE != mPlayerPort) {
			closePlayer();
		}
		// Open Player
		boolean ret = openPlayer(data, length, 0);
		if (!ret) {
			return false;
		}
		mIsFirstFrameDraw = false;
		return true;
	}

	/**
	 * Opens the decoder in this order: get a port, set the open mode (0 from processStreamHeader),
	 * open the stream with the header and a 2 MiB buffer, attach this object as display callback,
	 * then play on the view's holder. It needs start() to have set mPlayerView.
	 */
	protected boolean openPlayer(byte[] data, int length, int mode
			) {
		if (null == data || 0 == length) {
			CLog.e(TAG, "openPlayer() Stream data error");
			return false;
		}
		if (null == mPlayerHandle) {
			CLog.e(TAG, "openPlayer(): Player handle is null!");
			return false;
		}
		mPlayerPort = mPlayerHandle.getPort();
		if (ERROR_HANDLE == mPlayerPort) {
			CLog.e(TAG, "openPlayer(): Player port error!");
			return false;
		}
		boolean ret;
		ret = mPlayerHandle.setStreamOpenMode(mPlayerPort, mode);
		if (!ret) {
			// The error code is read before freePort, and the port is reset so checkPlayerHandle
			// later reports that no port is open.
			int tempErrorCode = mPlayerHandle.getLastError(mPlayerPort);
			mPlayerHandle.freePort(mPlayerPort);
			mPlayerPort = ERROR_HANDLE;
			CLog.e(TAG,
					new StringBuilder(
							"openPlayer(): Player setStreamOpenMode failed!")
							.append(tempErrorCode).toString());
			return false;
		}
		ret = mPlayerHandle.openStream(mPlayerPort, data, length,
				MEDIAPLAYER_BUFFER_CAPACITY);
		if (!ret) {
			CLog.e(TAG,
					"openPlayer() mPlayerHandle.openStream failed!Port: "
							+ mPlayerPort + "ErrorCode: "
							+ mPlayerHandle.getLastError(mPlayerPort));
			return false;
		}
		ret = mPlayerHandle.setDisplayCB(mPlayerPort, this);
		if (!ret) {
			CLog.e(TAG, "openPlayer() mPlayerHandle.setDisplayCB() failed!");
			return false;
		}
		SurfaceHolder mainSurfaceHolder = mPlayerView.getHolder();
		if (null == mainSurfaceHolder) {
			CLog.e(TAG, "openPlayer() mPlayer mainSurface is null!");
			return false;
		}
		ret = mPlayerHandle.play(mPlayerPort, mainSurfaceHolder);
		if (!ret) {
			CLog.e(TAG, "openPlayer() mPlayerHandle.play failed!Port: "
					+ mPlayerPort + "PlayView Surface: " + mainSurfaceHolder);
			return false;
		}

		return true;
	}

	/**
	 * Stop, closeStream, freePort always run in that order on an open port; each failure is only
	 * logged, and the port is marked closed regardless. With no open port, the check throws and
	 * only a trace is printed.
	 */
	protected void closePlayer() {
		try {
			checkPlayerHandle();
			boolean ret = false;
			ret = mPlayerHandle.stop(mPlayerPort);
			if (!ret) {
				CLog.e(TAG, "closePlayer(): Player stop  failed!");
			}
			ret = mPlayerHandle.closeStream(mPlayerPort);
			if (!ret) {
				CLog.e(TAG, "closePlayer(): Player closeStream  failed!");
			}
			ret = mPlayerHandle.freePort(mPlayerPort);
			if (!ret) {
				CLog.e(TAG, "closePlayer(): Player freePort  failed!");
			}
			mPlayerPort = ERROR_HANDLE;
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retries the same block until the decoder accepts it or attempts run out, checking before
	 * each try for a stop or a destroyed surface.
	 */
	protected void processStreamData(byte[] data, int length) {
		if (null == data || 0 == length) {
			CLog.e(TAG, "processStreamData() Stream data error");
			return;
		}
		while (true) {
			if (mIsProcessStop) {
				return;
			}
			if (checkIsSurfaceDestroy()) {
				return;
			}
			try {
				checkPlayerHandle();
				boolean ret = mPlayerHandle.inputData(mPlayerPort, data, length);
				if (!ret) {
					mStreamInputTimes--;
					// wait
					sleep(WAITTING_TIME);
					// Counter trace: 15 becomes 14, then so on down to 1; the fifteenth failure
					// takes it to 0, the loop falls through, the block is dropped and the counter
					// is reset.
					if (mStreamInputTimes > 0) {
						continue;
					}
				}
				mStreamInputTimes = INPUT_STREAM_TIME;
				return;
			} catch (MediaPlayerException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * An interrupt only prints a trace, and the caller goes on with its next attempt.
	 */
	protected void sleep(int mills) {
		try {
			Thread.sleep(mills);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** The message callback **/
	@Override
	public void onMessageCallback(int messageType, int receiver, byte[] messageData) {
		// Only the message type is forwarded; receiver and messageData are dropped and zeros are
		// passed instead.
		if (mMessageCallback != null) {
			mMessageCallback.onMessageCallback(messageType, 0, 0);
		}
	}

	private void cleanStreamRate() {
		mStreamDataBlock = 0;
	}

	/** Display callback; the first displayed frame marks the player as playing */
	@Override
	public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth,
			int nHeight, int nStamp, int nType, int nReservedPict) {
		// Runs once per opened stream because processStreamHeader resets the flag; the frame
		// buffer itself is not used.
		if (!mIsFirstFrameDraw) {
			mIsFirstFrameDraw = true;
			mIsOnPlay = true;
			// send message
			if (null != mMessageCallback) {
				mMessageCallback.onMessageCallback(1, 0, 0);
			}
		}
	}

}
