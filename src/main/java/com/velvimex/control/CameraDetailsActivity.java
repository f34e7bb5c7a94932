package com.velvimex.control;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.CameraListItemData;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.ServiceInfo;
import com.velvimex.data.UserInformation;

/**
 * Details of one camera of the camera list or of an alarm: name, type, state, PTZ support and
 * whether it is a favourite. The favourite button adds or removes the camera. The camera comes in
 * the extra "camera_data_info" and is shown at once; its details and favourite state are then read
 * again from the platform, since the list that handed it on may be older than a change made
 * meanwhile. The favourite button shows once the platform has answered.
 */
public class CameraDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Handler codes: 0 and 1 for the load, 100 to 103 for the favourite (as in the map's camera
	 * details).
	 */
	private static final int GET_DETAIL_FAIL = 0;
	private static final int GET_DETAIL_SUCCESS = 1;
	private static final int CANCEL_FAVORITY_SUCCESS = 100;
	private static final int CANCEL_FAVORITY_FAIL = 101;
	private static final int FAVORITY_SUCCESS = 102;
	private static final int FAVORITY_FAIL = 103;

	private CameraListItemData mCameraListItemData = null;
	private VMSNetSDK mVMSNetSDK = null;
	private String mServerAddress = null;
	private String mSessionID = null;
	private CameraInfoEx mCameraInfoEx = null;
	private boolean mIsFavority = false;

	private ImageButton mBackImageBtn = null;
	private ImageButton mFavorityBtn = null;
	private ImageView mCameraIcon = null;
	private TextView mCameraNameText = null;
	private TextView mCameraTypeText = null;
	private TextView mCameraIsOnLineText = null;
	private TextView mCameraIsPTZText = null;
	private Dialog mDialog = null;
	private Toast mToast = null;

	private Handler mMessageHandler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_details_layout);
		getIntents();
		setUpView();
		init();
		setCameraInfo();
		getCameraInfo();
	}

	private void getIntents() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			mCameraListItemData = (CameraListItemData) intent.getExtras().getSerializable("camera_data_info");
		}
	}

	private void setUpView() {
		mBackImageBtn = (ImageButton) findViewById(R.id.cameraDetailbackBtn);
		mBackImageBtn.setOnClickListener(this);
		mFavorityBtn = (ImageButton) findViewById(R.id.Detail_Favority_Btn);
		mFavorityBtn.setOnClickListener(this);
		mCameraIcon = (ImageView) findViewById(R.id.detail_camera_icon);
		mCameraNameText = (TextView) findViewById(R.id.detail_camera_name);
		mCameraTypeText = (TextView) findViewById(R.id.camera_type);
		mCameraIsOnLineText = (TextView) findViewById(R.id.camera_is_online);
		mCameraIsPTZText = (TextView) findViewById(R.id.camera_is_ptz);
	}

	/**
	 * Address and session as the camera list takes them: the session of ServiceInfo, else the
	 * one kept in UserInformation.
	 */
	private void init() {
		mVMSNetSDK = VMSNetSDK.getInstance();
		GlobalApplication application = (GlobalApplication) getApplication();
		UserInformation userInformation = application.getUserInformation();
		ServiceInfo serviceInfo = application.getServiceInfo();
		if (userInformation != null) {
			mServerAddress = userInformation.getServerAddress();
		}
		if (serviceInfo != null) {
			mSessionID = serviceInfo.getSessionID();
		}
		if (((null == mSessionID) || mSessionID.equals("")) && userInformation != null) {
			mSessionID = userInformation.getSessionId();
		}
	}

	/**
	 * Reads the camera again by its ID on a worker; the handler shows the answer.
	 */
	private void getCameraInfo() {
		if (mVMSNetSDK == null || mCameraListItemData == null) {
			sendMessageCase(GET_DETAIL_FAIL, 0);
			return;
		}
		final String cameraID = mCameraListItemData.id;
		new Thread() {
			public void run() {
				CameraInfoEx cameraInfoEx = new CameraInfoEx();
				if (mVMSNetSDK.getCameraInfoEx(mServerAddress, mSessionID, cameraID, cameraInfoEx)) {
					mCameraInfoEx = cameraInfoEx;
					sendMessageCase(GET_DETAIL_SUCCESS, 0);
				} else {
					sendMessageCase(GET_DETAIL_FAIL, mVMSNetSDK.getLastErrorCode());
				}
			}
		}.start();
	}

	private void handleSuccess() {
		mCameraListItemData.name = mCameraInfoEx.getName();
		mCameraListItemData.cameraType = mCameraInfoEx.getType();
		mCameraListItemData.isOnLine = mCameraInfoEx.isOnline();
		mCameraListItemData.isPTZControl = mCameraInfoEx.isPTZControl();
		mCameraListItemData.collectedFlag = mCameraInfoEx.getCollectedFlag();
		mCameraListItemData.groupID = mCameraInfoEx.getGroupId();
		setCameraInfo();
		mFavorityBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * A collected flag of 1 marks a favourite. Types 0, 3 and -1 are box cameras, the others dome
	 * cameras, as on the map's camera details.
	 */
	private void setCameraInfo() {
		if (mCameraListItemData == null) {
			return;
		}
		mIsFavority = (mCameraListItemData.collectedFlag == 1);
		mFavorityBtn.setImageResource(mIsFavority ? R.drawable.video_details_favorite_btn_sel
				: R.drawable.video_details_favorite_btn);

		int type = mCameraListItemData.cameraType;
		if (type == 0 || type == 3 || type == -1) {
			mCameraIcon.setImageResource(R.drawable.camera_detail_box_icon);
			mCameraTypeText.setText(R.string.camera_detail_type_box);
		} else {
			mCameraIcon.setImageResource(R.drawable.camera_detail_ball_icon);
			mCameraTypeText.setText(R.string.camera_detail_type_ball);
		}
		if (mCameraListItemData.name != null) {
			mCameraNameText.setText(mCameraListItemData.name);
		}
		mCameraIsOnLineText.setText(mCameraListItemData.isOnLine ? R.string.camera_detail_online_state
				: R.string.camera_detail_not_online_state);
		mCameraIsPTZText.setText(mCameraListItemData.isPTZControl ? R.string.camera_detail_ptz_state_support
				: R.string.camera_detail_ptz_state_unsupport);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cameraDetailbackBtn:
			finish();
			break;
		case R.id.Detail_Favority_Btn:
			favorityBtnOnClick();
			break;
		default:
			break;
		}
	}

	/**
	 * The waiting dialog stays until the handler gets the result of the SDK call.
	 */
	private void favorityBtnOnClick() {
		if (mVMSNetSDK == null || mCameraListItemData == null) {
			return;
		}
		mDialog = createDialog(mIsFavority ? R.layout.dialog_cancel_favority : R.layout.dialog_favority);
		mDialog.show();

		final boolean isFavority = mIsFavority;
		final CameraListItemData data = mCameraListItemData;
		new Thread() {
			public void run() {
				if (isFavority) {
					if (mVMSNetSDK.discollectCamera(mServerAddress, mSessionID, data.id, data.groupID)) {
						sendMessageCase(CANCEL_FAVORITY_SUCCESS, -1);
					} else {
						sendMessageCase(CANCEL_FAVORITY_FAIL, mVMSNetSDK.getLastErrorCode());
					}
				} else {
					if (mVMSNetSDK.collectCamera(mServerAddress, mSessionID, data.id, data.groupID)) {
						sendMessageCase(FAVORITY_SUCCESS, -1);
					} else {
						sendMessageCase(FAVORITY_FAIL, mVMSNetSDK.getLastErrorCode());
					}
				}
			}
		}.start();
	}

	private Dialog createDialog(int layoutId) {
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(layoutId);
		return dialog;
	}

	private void dialogDismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void sendMessageCase(int what, int arg1) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		mMessageHandler.sendMessage(msg);
	}

	/**
	 * One Toast is reused so a new message replaces the one on screen.
	 */
	private void myToast(int id, String str) {
		if (mToast == null) {
			mToast = Toast.makeText(this, getString(id) + str, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(getString(id) + str);
		}
		mToast.show();
	}

	/**
	 * Favourite failures show the code as the camera list does: ", error code(N<code>)".
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DETAIL_FAIL:
				myToast(R.string.camera_get_detail_fail, "");
				break;
			case GET_DETAIL_SUCCESS:
				handleSuccess();
				break;
			case CANCEL_FAVORITY_SUCCESS:
				dialogDismiss();
				myToast(R.string.cancel_favority_success, "");
				mCameraListItemData.collectedFlag = 0;
				setCameraInfo();
				break;
			case CANCEL_FAVORITY_FAIL:
				dialogDismiss();
				myToast(R.string.cancel_favority_faile, getString(R.string.endstr_errorCode) + "(N" + msg.arg1 + ")");
				break;
			case FAVORITY_SUCCESS:
				dialogDismiss();
				myToast(R.string.favority_success, "");
				mCameraListItemData.collectedFlag = 1;
				setCameraInfo();
				break;
			case FAVORITY_FAIL:
				dialogDismiss();
				myToast(R.string.favority_faile, getString(R.string.endstr_errorCode) + "(N" + msg.arg1 + ")");
				break;
			default:
				break;
			}
		}
	}
}
