/*
 * Lets the user enter a plate number, choose a start and end time and a playback speed, then
 * searches for that vehicle's track and returns the outcome to the calling screen. Times are held
 * in two forms: millisecond strings (mStartTime, mEndTime) that drive the search, and Calendar
 * objects that seed the time picker. Both default to the last two hours, and
 * GisTrackTimeSelectActivity replaces them through onActivityResult. Pressing playback validates
 * the input, shows a searching dialog and runs the search on a background thread, which posts what
 * 0 or 1 to MyHandler on the main thread. A successful search ends with a RESPONSE_TRACK result
 * and finish().
 */
package com.velvimex.gis;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.Constant;
import com.velvimex.data.ConstantGis;
import com.velvimex.gis.control.GisController;
import com.velvimex.map.control.HikMapControl;
import com.velvimex.map.ui.MapActivityManager;
import com.velvimex.util.GlobalUtil;

import java.util.Calendar;

public class GisTrackActivity extends BaseActivity implements View.OnClickListener
														,RadioGroup.OnCheckedChangeListener{
	protected static final String TAG = "GisTrackActivity";
	//开始时间选择按钮
	private Button mStartTimeBtn = null;
	//结束时间选择按钮
	private Button mEndTimeBtn = null;
	//开始时间提示
	private String mStartTimeTip = "";
	//结束时间提示
	private String mEndTimeTip = "";
	//开始时间提示header
	private String mStart_Tip = "";
	//结束时间提示header
	private String mEnd_Tip = "";
	//开始回放
	private Button mStartPlayBackBtn = null;
	//车牌号搜索栏
	private EditText mSearchEdit = null;
	//上个界面传递过来的车牌号
	private String mEditTextHint = "";
	//返回按钮
	private ImageButton mExitButton = null;
	/*------------------------var-------------------*/
	//开始时间值
	private String mStartTime = "";
	//结束时间值
	private String mEndTime = "";
	//车牌搜索结束后返回的状态值
	private boolean mTrackMark = false;
	//播放速度
	private RadioGroup mSpeedGroup = null;
	//dialog
	private Dialog mTrackDialog = null;
	//播放速度
	private int mSpeed = 1;
	//开始时间calendar对象
	private Calendar mStartCalendar = null;
	//结束时间calendar对象
	private Calendar mEndCalendar = null;
	//消息通知
	private Handler mMessageHandler = new MyHandler();
	
	/**
	 * Stops a second time picker from opening before this screen resumes. It is shared by the
	 * start and end buttons: set when either picker launches and cleared in onResume.
	 */
	boolean mStartRet = false;
	
	/**
	 * Created lazily on the search thread, only when the map type is 3, and reused by later
	 * searches.
	 */
	private HikMapControl mHikMapControl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(R.style.Theme_Translucent);
		setContentView(R.layout.gis_track);
		
		getIntentInfo();
		initCurrentTime();
		setUpView();
		init();
	}
	
	private void getIntentInfo()
	{
		Intent intent = getIntent();
		if(null != intent)
		{
			mEditTextHint = intent.getStringExtra("gis_car_num");
		}
	}
	
	private void initCurrentTime()
	{
		mEndCalendar = Calendar.getInstance();
		// The start time defaults to now minus 7,200,000 ms. For example, if the time is 10:00:00
		// now, the range starts at 08:00:00 on the same clock.
		long mm = mEndCalendar.getTimeInMillis() - (2 * 60 * 60 * 1000);//默认需要前2个小时的轨迹
		mStartTime = mm + "";
		mEndTime = mEndCalendar.getTimeInMillis() + "";
		mStart_Tip = getString(R.string.gis_track_start_time);
		mEnd_Tip = getString(R.string.gis_track_end_time);
		
		mStartCalendar = Calendar.getInstance();
		mStartCalendar.setTimeInMillis(mm);
		// Calendar.MONTH is zero-based, hence the +1. The format gives a zero-padded four-digit
		// year and two-digit fields, with two spaces between the date and the time.
		String startDate = String.format("%04d-%02d-%02d  %02d:%02d:%02d", 
				mStartCalendar.get(Calendar.YEAR),
				mStartCalendar.get(Calendar.MONTH) + 1,
				mStartCalendar.get(Calendar.DAY_OF_MONTH),
				mStartCalendar.get(Calendar.HOUR_OF_DAY),
				mStartCalendar.get(Calendar.MINUTE),
				mStartCalendar.get(Calendar.SECOND));
		
		String endDate = String.format("%04d-%02d-%02d  %02d:%02d:%02d", 
				mEndCalendar.get(Calendar.YEAR),
				mEndCalendar.get(Calendar.MONTH) + 1,
				mEndCalendar.get(Calendar.DAY_OF_MONTH),
				mEndCalendar.get(Calendar.HOUR_OF_DAY),
				mEndCalendar.get(Calendar.MINUTE),
				mEndCalendar.get(Calendar.SECOND));
		// The label is header + five spaces + date; onActivityResult rebuilds labels in the same
		// shape.
		mStartTimeTip =  mStart_Tip + "     " + startDate;
		mEndTimeTip = mEnd_Tip + "     " + endDate;
	}
	
	private void setUpView()
	{
		mStartTimeBtn = (Button)findViewById(R.id.Gis_Track_Start_Time_Btn);//开始时间按钮
		mStartTimeBtn.setOnClickListener(this);
		
		mEndTimeBtn = (Button)findViewById(R.id.Gis_Track_End_Time_Btn);//结束时间按钮
		mEndTimeBtn.setOnClickListener(this);
		
		mStartPlayBackBtn = (Button)findViewById(R.id.Gis_Track_Playback_Btn);//开始回放按钮
		mStartPlayBackBtn.setOnClickListener(this);
		
		mSearchEdit = (EditText)findViewById(R.id.gis_track_edit);//车牌号搜索
		// Prefills the plate only when the caller passed a non-empty "gis_car_num" extra.
		if(null != mEditTextHint && (!mEditTextHint.equals("")))
		{
			mSearchEdit.setText(mEditTextHint);
		}
		mExitButton = (ImageButton)findViewById(R.id.Gis_track_back_btn);//退出
		mExitButton.setOnClickListener(this);
		
		mSpeedGroup = (RadioGroup)findViewById(R.id.SpeedGroup);//播放速度
		mSpeedGroup.setOnCheckedChangeListener(this);
		// The listener is registered first, so this check can run onCheckedChanged; mSpeed already
		// starts at the matching value 1 either way.
		mSpeedGroup.check(R.id.Gis_Track_Speed_Middle);
	}
	
	
	private void init()
	{
		mStartTimeBtn.setText(mStartTimeTip);//开始时间
		mEndTimeBtn.setText(mEndTimeTip);//结束时间
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.Gis_Track_Playback_Btn://播放搜索
				playBackBtnOnClick();
				break;
			case R.id.Gis_Track_Start_Time_Btn://时间选择
				
				startTimeBtnOnClick();
				
				break;
			case R.id.Gis_Track_End_Time_Btn:
				
				endTimeBtnOnClick();
				
				break;
			case R.id.Gis_track_back_btn://退出
				finish();
				break;
		}
	}
	
	/**
	 * Returns true only when a ConnectivityManager exists and its active network reports itself
	 * available; otherwise it returns false.
	 */
	public boolean isNetworkAvailable(){
    	ConnectivityManager connMan = 
    			(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
    	if(connMan != null){
    		NetworkInfo info = connMan.getActiveNetworkInfo();
    		if(info != null){
    			return info.isAvailable();
    		}   		
    	}
    	return false;
    }
	/**
	 * function：开始回放播放
	 */
	private void playBackBtnOnClick()//开始播放，即车牌搜索
	{
		//首先判断车牌号
		if (null != mSearchEdit) {
			
			//检验输入框是否为空，如果为空提取提示
			if (mSearchEdit.getText().toString().trim().length() == 0) {
				GlobalUtil.showToast(this, R.string.gis_track_edit_tip,"");
			}else {
				
				long start ;
				long end ;
				try {
					// Converts the millisecond strings to seconds for the range checks. A value
					// that fails to parse, null included, ends the click silently with no toast.
					start = Long.parseLong(mStartTime)/1000;
					end = Long.parseLong(mEndTime)/1000;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
				
				// Equal start and end times pass this check.
				if(start > end) {
					
					GlobalUtil.showToast(this, R.string.gis_search_endtime_after_starttime, "");
					return;
				}
				
				// The limit is 86,400 seconds, one day: a span of exactly 86,400 passes, and
				// 86,401 is rejected.
				if (end - start > 60*60*24) {
					GlobalUtil.showToast(this, R.string.gis_search_time_less_one_day, "");
					return;
				}
				
				boolean ret = isNetworkAvailable();
	    		 if (!ret) {
					
					GlobalUtil.showToast(this, R.string.network_is_unavailable, "");
					return;
				}
				//显示dialog
				mTrackDialog = createDialog();
				// The dialog stays up until the failure branch in MyHandler, goToMapActivity or
				// the cancel button in popTipDialog dismisses it.
				mTrackDialog.show();
				//开启线程搜索车牌数据
				new Thread(){
					public void run() {
						StringBuffer errorCode = new StringBuffer();
						// Map type 3 searches through HikMapControl and every other type through
						// GisController. Both fill errorCode and return the flag that picks the
						// message.
						if( MapActivityManager.getmMapType() == 3)
						{
							if (mHikMapControl == null)
							{
								mHikMapControl = new HikMapControl(GisTrackActivity.this);
								mHikMapControl.init();
							}
							
							// The original millisecond strings are passed here, not the second
							// values used for validation.
							mTrackMark = mHikMapControl.getTrackListByArcgis(
									mSearchEdit.getText().toString().trim(), 
									mStartTime, 
									mEndTime,
									errorCode);
						}
						else 
						{
							mTrackMark = GisController.getTrackPointByDuringDate(
									mSearchEdit.getText().toString().trim(), 
									mStartTime, 
									mEndTime,
									errorCode, 
									GisTrackActivity.this);
						}
						// mTrackMark is kept in a field because goToMapActivity forwards it to the
						// caller.
						if (mTrackMark) {
							sendMessage(0,errorCode.toString());
						} else {
							sendMessage(1,errorCode.toString());
						}
						super.run();
					}
				}.start();
			}
		}
	}

	/**
	 * The error code travels in msg.obj as a String, and the handlers compare it with equals, so
	 * it must not be null.
	 */
	private void sendMessage(int what,String errorCode)
	{
		if (null != mMessageHandler) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.obj = errorCode;
			mMessageHandler.sendMessage(msg);
		}
	}
	
	/**
	 * function：播放成功
	 * @param msg
	 */
	private void handleTrackSearchSuccess(Message msg)
	{
		// The code "11111" leads to a confirmation dialog instead of going straight back. The
		// searching dialog stays visible until the user picks a button.
		if (msg.obj.equals("11111")) {
			popTipDialog();
		}else {
			goToMapActivity();
		}
	}
	/***
	 * function : 关闭Dailog，跳转地图界面，显示轨迹
	 * */
	private void goToMapActivity()
	{
		//关闭dialog
		if (null != mTrackDialog) {
			mTrackDialog.dismiss();
		}

		//数据传递。前置界面
		Intent intent = new Intent();
		// The calling screen reads the speed (0, 1 or 2), the search flag and the trimmed plate
		// under these keys.
		Bundle tempBundle = new Bundle();
		tempBundle.putInt("gis_track_speed", mSpeed);
		tempBundle.putBoolean("gisList_Marker", mTrackMark);
		tempBundle.putString("gis_track_search_name", mSearchEdit.getText().toString().trim());
		intent.putExtras(tempBundle);
		GlobalUtil.setTrackState(intent);

		setResult(Constant.RESPONSE_TRACK,intent);
		finish();
	}
	/**
	 *车牌数量大于1 ，提醒用户选择
	 */
	private void popTipDialog()
	{
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
		exitDialog.setTitle(R.string.gis_track_dialog_title_tip);
		exitDialog.setMessage(R.string.gis_track_num_tip);
		exitDialog.setPositiveButton(R.string.gis_detail_palyback, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goToMapActivity();
					}

				});
		exitDialog.setNegativeButton(R.string.config_cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only hides the searching dialog, so the user can change the
						// inputs and search again. mTrackDialog is set here because this dialog
						// only appears after a search has started.
						mTrackDialog.dismiss();
					}
				});
		exitDialog.show();
	}
	/***
	 * function : 跳转时间选择界面，并传递参数
	 * */
	private void startTimeBtnOnClick()
	{
		if (!mStartRet) {
			Intent intent = new Intent(this,GisTrackTimeSelectActivity.class);
			// time_type 0 marks the start picker, and 1 marks the end picker. The current Calendar
			// is passed so the picker opens at the value shown now.
			intent.putExtra("time_type", 0);
			intent.putExtra("gis_track_time_calendar", mStartCalendar);
			startActivityForResult(intent, ConstantGis.GIS_GET_START_TIME);
			overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter);
			mStartRet = true;
		}
	}
	
	private void endTimeBtnOnClick()
	{
		if (!mStartRet) {
			Intent intent = new Intent(this,GisTrackTimeSelectActivity.class);
			intent.putExtra("time_type", 1);
			intent.putExtra("gis_track_time_calendar", mEndCalendar);
			startActivityForResult(intent, ConstantGis.GIS_GET_END_TIME);
			overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter);
			mStartRet = true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the picker without a result delivers null data; the earlier times and labels
		// then stay unchanged.
		if (null == data) {
			return;
		}
		String tempStartDateAndTime = "";
		String tempEndDateAndTime = "";
		switch (requestCode) {
		case ConstantGis.GIS_GET_START_TIME://开始时间回传值
			
			tempStartDateAndTime = data.getStringExtra("track_start_time");//回传 时间
			// The returned string replaces mStartTime and is later parsed with Long.parseLong, so
			// the picker must return a millisecond count.
			mStartTime = data.getStringExtra("gis_start_calendar");
			mStartTimeTip = mStart_Tip + "     " + tempStartDateAndTime;
			mStartTimeBtn.setText(mStartTimeTip);//赋值
			
			// The start Calendar is replaced so the next picker launch opens at the newly chosen
			// time.
			mStartCalendar = (Calendar)data.getSerializableExtra("gis_track_start_select_calendar");//回传 时间
			break;
		case ConstantGis.GIS_GET_END_TIME://结束时间回传值
			tempEndDateAndTime = data.getStringExtra("track_end_time");//回传 时间
			// The end time follows the same steps as the start time, using the end-specific
			// extras.
			mEndTime = data.getStringExtra("gis_end_calendar");
			mEndTimeTip = mEnd_Tip + "     " + tempEndDateAndTime;
			mEndTimeBtn.setText(mEndTimeTip);//赋值
			
			mEndCalendar = (Calendar)data.getSerializableExtra("gis_track_end_select_calendar");//回传 时间
			break;
		}
	}
	
	private Dialog createDialog(){
		// Full-screen translucent theme with no title bar, showing only the searching layout.
		Dialog testDialog = new Dialog(GisTrackActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
		testDialog.setContentView(R.layout.dialog_searching);
		return testDialog;
	}
	/**
	 * function：播放速率选择
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the checked id from the group, which here equals checkedId. The speed stored is 0
		// for slow, 1 for middle and 2 for fast.
		int id = group.getCheckedRadioButtonId();
		switch(id)
		{
			case R.id.Gis_Track_Speed_Slow:
				mSpeed =0;
				break;
			case R.id.Gis_Track_Speed_Middle:
				mSpeed = 1;
				break;
			case R.id.Gis_Track_Speed_Fast:
				mSpeed = 2;
				break;
		}
	}
	/**
	 * function：消息处理
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0 :
				//成功返回
				handleTrackSearchSuccess(msg);
				break;
			case 1:
				//失败返回
				//关闭dialog
				if (null != mTrackDialog) {
					mTrackDialog.dismiss();
				}
				// "160" and "" both show the no-data toast, and "165" shows the device message.
				// Any other code is appended to the generic failure text: code 7, for example,
				// shows "(N7)".
				if (msg.obj.equals("160") || msg.obj.equals("")) {
					GlobalUtil.showToast(GisTrackActivity.this, R.string.gis_track_no_data,"");
				}else if(msg.obj.equals("165")){
					GlobalUtil.showToast(GisTrackActivity.this, R.string.gis_device_no_exit,"");
				}else {
					GlobalUtil.showToast(GisTrackActivity.this, R.string.gis_serach_fail,"(N"+msg.obj+")");
				}
				break;
			}
		}
	}
	@Override
	protected void onResume() {
		// Cleared before super.onResume so both time buttons work again after returning from the
		// picker.
		mStartRet = false;
		super.onResume();
	}
}
