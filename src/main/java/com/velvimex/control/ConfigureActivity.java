/*
 * Shows a menu screen whose rows open other activities, and runs the logout sequence. onCreate
 * calls init before setUpView, because the account row is hidden from supportChangePassword, which
 * init sets. Logout starts from a confirm dialog. It shows a waiting dialog, binds
 * NotificationService through a new ServiceConnection, and then calls MoreControl.logout(false).
 * Once the service connects, an XMPP listener is registered on it. When XMPP disconnects, that
 * listener passes MSG_TYPE_LOGOUT to MsgHandler, which unbinds and stops the service and opens
 * LoginActivity. The handler reads isActivityFinish, which onDestroy sets, to skip navigation once
 * the screen is gone.
 */
package com.velvimex.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.androidpn.NotificationService;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.UserInformation;
import com.velvimex.flow.FlowActivity;
import com.velvimex.imageManager.ImagesManagerActivity;
import com.velvimex.more.account.AccountActivity;
import com.velvimex.more.control.MoreControl;
import com.velvimex.more.control.interf.IXmppListener;
import com.velvimex.more.setting.SettingActivity;
import com.velvimex.scan.main.CaptureActivity;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;

import java.lang.ref.WeakReference;

public class ConfigureActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ConfigureActivity";

	/**
	 * Set by init from MoreControl before setUpView runs; false hides the account row.
	 */
	public boolean supportChangePassword;
	private NotificationService notificationService;
	private RelativeLayout mImageManagerLayout;
	private RelativeLayout mTrafficLayout;
	private RelativeLayout mScanLayout;
	private RelativeLayout mAccountManagerLayout;
	private RelativeLayout mSettingLayout;
	private RelativeLayout mAboutRelateLayout;
	private RelativeLayout mHelpRelativeLayout;
	private Button mLogOutBtn;

	/**
	 * Created only when logout is confirmed, so while it is null the handler skips unbinding and
	 * stopping the service.
	 */
	private ServiceConnection conn;

	/**
	 * Created in init only when the application object is non-null.
	 */
	private MsgHandler msgHandler;

	private UserInformation mUserInformation;
	
	/**
	 * False from init and true after onDestroy. MsgHandler checks it so it does not start
	 * LoginActivity or touch the dialog for a destroyed screen.
	 */
	private boolean isActivityFinish;

	/**
	 * Static, and holding the activity through a WeakReference, so the handler does not keep the
	 * activity alive. It also owns the waiting dialog, which is reused across shows.
	 */
	static class MsgHandler extends Handler {
		WeakReference<ConfigureActivity> mActivity;
		Dialog waittingDialog;

		MsgHandler(ConfigureActivity activity) {
			if (activity != null) {
				mActivity = new WeakReference<ConfigureActivity>(activity);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages arrive through direct handleMessage calls from the service callbacks rather
			// than through the message queue, so this code runs on whichever thread makes the
			// callback.
			if (mActivity != null) {
				ConfigureActivity configureAc = mActivity.get();
				switch (msg.what) {
				/** 断开服务，注销完成 */
				case MoreControl.MSG_TYPE_LOGOUT:
					// The service is unbound through the application context because that is the
					// context that bound it in popLogOutDialog. The service is then stopped
					// explicitly.
					if (configureAc.conn != null) {
						configureAc.getApplicationContext().unbindService(
								configureAc.conn);
						Intent intent = new Intent(configureAc,
								NotificationService.class);
						configureAc.getApplicationContext().stopService(intent);
					}
					//如果activity已经finish了，那么就不执行跳转
					if(configureAc.isActivityFinish){
						configureAc.finish();
						return;
					}
					if (waittingDialog != null) {
						waittingDialog.dismiss();
					}
					// LoginActivity gets mCancelIsClick=true, and NEW_TASK|CLEAR_TOP clears the
					// activities above it.
					Intent intent = new Intent(configureAc, LoginActivity.class);

					Bundle tempBundle = new Bundle();
					tempBundle.putBoolean("mCancelIsClick", true);
					intent.putExtras(tempBundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					configureAc.startActivity(intent);
					configureAc.overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
					configureAc.finish();
					break;
				/** 服务连接断开，关闭等待框 */
				case 555:
					if (waittingDialog != null &&!configureAc.isActivityFinish) {
						waittingDialog.dismiss();
					}
					break;
				}
			}

		}

		/**
		 * Builds the dialog once, with the config_exiting text. It is not cancelable, so it stays
		 * up until a logout or 555 message dismisses it; later calls show the same instance again.
		 */
		private void showLoadingDialog(Context context) {
			if(context!= null){
				if (waittingDialog == null) {
					waittingDialog = new Dialog(context,
							android.R.style.Theme_Translucent_NoTitleBar);
					waittingDialog.setContentView(R.layout.dialog_loading);
					TextView text = (TextView)waittingDialog.findViewById(R.id.textTip);
					text.setText(context.getString(R.string.config_exiting));
					waittingDialog.setCancelable(false);
				}
				waittingDialog.show();
			}
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.configure);
		init();
		setUpView();
	}

	/**
	 * Reads the shared user information and asks MoreControl whether password change is supported.
	 */
	private void init() {
		isActivityFinish = false;
		GlobalApplication globalApplication = (GlobalApplication) getApplication();
		if (globalApplication == null) {
			CLog.e(TAG, "init,globalApplication is null.");
		} else {
			mUserInformation = globalApplication.getUserInformation();
			MoreControl moreControl = new MoreControl(this, globalApplication);
			supportChangePassword = moreControl.supportChangePassword();
			msgHandler = new MsgHandler(ConfigureActivity.this);
		}
	}

	private void setUpView() {
		mImageManagerLayout = (RelativeLayout) findViewById(R.id.Config_ImageManager_layout);
		mTrafficLayout = (RelativeLayout) findViewById(R.id.TrafficStatisticsLayout);
		mScanLayout = (RelativeLayout) findViewById(R.id.scan_layout);
		mAccountManagerLayout = (RelativeLayout) findViewById(R.id.account_layout);
		mSettingLayout = (RelativeLayout) findViewById(R.id.set_layout);
		mAboutRelateLayout = (RelativeLayout) findViewById(R.id.aboutRelativeLayout);
		mHelpRelativeLayout = (RelativeLayout) findViewById(R.id.helpRelativeLayout);
		mLogOutBtn = (Button) findViewById(R.id.logOut);

		mImageManagerLayout.setOnClickListener(this);
		mTrafficLayout.setOnClickListener(this);
		mScanLayout.setOnClickListener(this);
		mAccountManagerLayout.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		mAboutRelateLayout.setOnClickListener(this);
		mHelpRelativeLayout.setOnClickListener(this);
		mLogOutBtn.setOnClickListener(this);

		if (supportChangePassword == false) {
			mAccountManagerLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Config_ImageManager_layout:
			goToImageManager();
			break;
		case R.id.TrafficStatisticsLayout:
			goToTraffic();
			break;
		case R.id.scan_layout:
			goToCaptureActivity();
			break;
		case R.id.account_layout:
			goToAccountActivity();
			break;
		case R.id.set_layout:
			goToSettingActivity();
			break;
		case R.id.aboutRelativeLayout:
			enterAboutActivity();
			break;
		case R.id.helpRelativeLayout:
			enterGuideActivity();
			break;
		case R.id.logOut:
			logOut();
			break;

		default:
			break;
		}
	}

	private void goToCaptureActivity() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivity(intent);
	}

	private void goToSettingActivity() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * SettingActivity is started with request code 2. A result code of 1 closes this screen as
	 * well; the request code is only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(1 == resultCode){
			CLog.d(TAG, "onActivityResult,requestCode:" + requestCode);
			finish();
		}
	}

	private void goToAccountActivity() {
		Intent intent = new Intent(this, AccountActivity.class);
		startActivity(intent);
	}

	private void goToTraffic() {
		Intent intent = new Intent(this, FlowActivity.class);
		startActivity(intent);
	}

	private void goToImageManager() {
		Intent intent = new Intent(this, ImagesManagerActivity.class);
		startActivity(intent);
	}

	/**
	 * Back clears the live state, resets the camera info and closes GPS before finishing, and
	 * consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mUserInformation != null) {
				mUserInformation.setLiveState(false);
			}
			TabHostActivity.setCameraInfo(null);
			SystemUtils.closeGps(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void enterAboutActivity() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	private void enterGuideActivity() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
	}

	private void logOut() {
		popLogOutDialog();
	}

	/**
	 * The positive button builds the connection and binds before starting logout, so the XMPP
	 * listener can be registered once the service connects. Cancel only closes the dialog.
	 */
	public void popLogOutDialog() {
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
		exitDialog.setTitle(R.string.config_cancel_login);
		exitDialog.setMessage(R.string.config_cancel_dialog_message);
		exitDialog.setPositiveButton(R.string.config_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						msgHandler
								.showLoadingDialog(ConfigureActivity.this);
						conn = new ServiceConnection() {

							@Override
							public void onServiceDisconnected(
									ComponentName name) {
								Message msg = Message.obtain();
								msg.what = 555;
								msgHandler.handleMessage(msg);
							}

							@Override
							public void onServiceConnected(ComponentName name,
									IBinder binder) {
								// Assumes the bound binder is a NotificationService.MsgBinder.
								notificationService = ((NotificationService.MsgBinder) binder)
										.getService();
								notificationService
										.setXmppLinster(new IXmppListener() {

											@Override
											public void onXmppDisConnected() {
												Message msg = Message
														.obtain();
												msg.what = MoreControl.MSG_TYPE_LOGOUT;
												msgHandler
														.handleMessage(msg);
											}

										});
							}
						};
						Intent intent = new Intent(ConfigureActivity.this,
								NotificationService.class);
						getApplicationContext().bindService(intent, conn,
								Context.BIND_AUTO_CREATE);
						new MoreControl(ConfigureActivity.this,
								(GlobalApplication) getApplication())
								.logout(false);
					}
				});

		exitDialog.setNegativeButton(R.string.config_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		exitDialog.show();
	}
	
	/**
	 * Marks the activity as gone so that late logout messages only unbind and stop the service,
	 * then call finish.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivityFinish = true;
	}
}
