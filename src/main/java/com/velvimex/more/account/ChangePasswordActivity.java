/*
 * A form with old, new and confirm password fields. Every text change and focus change calls
 * checkInputPassword, which shows or hides each clear button and dims or enables OK. When all
 * three fields are non-empty, it also copies their text into oldPassword, newPassword and
 * confirmPassword. OK runs handleChangePassword: it checks that new equals confirm, shows a
 * waiting dialog, checks the network and passes the stored strings to MoreControl.changePassword.
 * Messages given to onControlCallback are queued to MsgHandler. On success it finishes the
 * activity; on failure it clears every field and shows an error toast.
 */
package com.velvimex.more.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.ConstantLogin;
import com.velvimex.data.GlobalApplication;
import com.velvimex.more.control.MoreControl;
import com.velvimex.more.control.interf.MoreCtrolCallback;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;

import java.lang.ref.WeakReference;

public class ChangePasswordActivity extends BaseActivity implements MoreCtrolCallback ,View.OnClickListener
{
	private static final String TAG = "ChangePasswordActivity";
	
	/**
	 * msg.what values handled by MsgHandler; on failure, arg1 carries the error code.
	 */
	public static final int MSG_TYPE_CHANGE_PASSWORD_SUCCESS = 1;
	
	public static final int MSG_TYPE_CHANGE_PASSWORD_FAIL = 2;
	
	private MoreControl moreControl;
	
	private MsgHandler msgHandler;
	
	private ImageButton changePasswordCancelBtn;
	
	private ImageButton changePasswordOkBtn;
	
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText configPasswordEdit;
	private ImageButton oldPasswordClearBtn;
	private ImageButton newPasswordClearBtn;
	private ImageButton confirmPasswordClearBtn;
	private ImageButton oldPasswordAlarmImage;
	private ImageButton newPasswordAlarmImage;
	private ImageButton confirmPasswordAlarmImage;
	
	/**
	 * Filled only by checkInputPassword when all three fields are non-empty, so they keep the last
	 * complete input even after a field is cleared.
	 */
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;
	
	/**
	 * Selectors for clearPassword(int), which MsgHandler uses to reach the fields through its
	 * activity reference.
	 */
	private static final int PASSWORD_TYPE_OLD = 1;
	private static final int PASSWORD_TYPE_NEW = 2;
	private static final int PASSWORD_TYPE_CONFIRM = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_change_password);
		
		init();
		
		setUpView();
		
	}
	
	@Override
	protected void onDestroy()
	{
		// Dismisses the waiting dialog if the activity is destroyed mid-request, so it does not
		// outlive its window.
		if(msgHandler != null && msgHandler.waittingDialog != null)
		{
			msgHandler.waittingDialog.dismiss();
		}
		
		super.onDestroy();
	}
	
	private void init()
	{
		GlobalApplication globalApplication = (GlobalApplication)getApplication();
		moreControl = new MoreControl(this,globalApplication);
		// Registers this activity so that MoreControl results reach onControlCallback.
		moreControl.setMoreCtrolCallback(this);
		
		// Built in onCreate on the main thread, so its messages are handled on the main thread
		// whichever thread calls onControlCallback.
		msgHandler = new MsgHandler(this);
	}
	
	private void setUpView()
	{

		changePasswordCancelBtn = (ImageButton)findViewById(R.id.change_password_cancel_btn);
		changePasswordOkBtn = (ImageButton)findViewById(R.id.change_password_ok_btn);
		
		oldPasswordEdit = (EditText)findViewById(R.id.old_password_edit);
		newPasswordEdit = (EditText)findViewById(R.id.new_password_edit);
		configPasswordEdit = (EditText)findViewById(R.id.confirm_password_edit);
		oldPasswordClearBtn = (ImageButton)findViewById(R.id.oldpassword_clear_btn);
		oldPasswordAlarmImage = (ImageButton)findViewById(R.id.old_password_alarm_image);
		newPasswordClearBtn = (ImageButton)findViewById(R.id.newpassword_clear_btn);
		newPasswordAlarmImage = (ImageButton)findViewById(R.id.new_password_alarm_image);
		confirmPasswordClearBtn = (ImageButton)findViewById(R.id.confirm_password_clear_btn);
		confirmPasswordAlarmImage = (ImageButton)findViewById(R.id.confirm_password_alarm_image);
		
		// Only the two buttons are required; every helper below null-checks the other views
		// itself.
		if(changePasswordCancelBtn == null || changePasswordOkBtn == null)
		{
			CLog.e(TAG,"setUpView,param error,some view not exist.");
			return;
		}
		else
		{
			changePasswordCancelBtn.setOnClickListener(this);
			changePasswordOkBtn.setOnClickListener(this);
			// OK starts dimmed (alpha 125 of 255) and unclickable until checkInputPassword sees
			// all three fields filled.
			changePasswordOkBtn.setClickable(false);
			changePasswordOkBtn.setAlpha(125);
			
			setTextWatcher(oldPasswordEdit);
			setTextWatcher(newPasswordEdit);
			setTextWatcher(configPasswordEdit);
			
			setPasswordEditClickListener(oldPasswordEdit);
			setPasswordEditClickListener(newPasswordEdit);
			setPasswordEditClickListener(configPasswordEdit);
			
			// Clear buttons and alarm icons start hidden; checkInputPassword and the error paths
			// show them later.
			setBtnGone(oldPasswordClearBtn);
			setBtnGone(oldPasswordAlarmImage);
			setBtnGone(newPasswordClearBtn);
			setBtnGone(newPasswordAlarmImage);
			setBtnGone(confirmPasswordClearBtn);
			setBtnGone(confirmPasswordAlarmImage);
			setClearBtnOnClickListener(oldPasswordClearBtn);
			setClearBtnOnClickListener(newPasswordClearBtn);
			setClearBtnOnClickListener(confirmPasswordClearBtn);
		}
		
	}
	
	private void setBtnGone(ImageButton imageButton)
	{
		if(imageButton != null)
		{
			imageButton.setVisibility(View.GONE);
		}
	}
	
	private void setBtnVisiable(ImageButton imageButton)
	{
		if(imageButton != null)
		{
			imageButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void setClearBtnOnClickListener(ImageButton imageButton)
	{
		if(imageButton != null)
		{
			imageButton.setOnClickListener(this);
		}
	}
	
	private void setPasswordEditClickListener(EditText passwordEdit)
	{
		if(passwordEdit != null)
		{
			passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() 
			{

				@Override
				public void onFocusChange(View view, boolean hasFocus) 
				{
					// Runs on both gaining and losing focus, because a clear button is shown only
					// while its field has focus.
					checkInputPassword();
				}
			});
		}
	}

	@Override
	public void onControlCallback(Message msg) 
	{

		if(msg == null || msgHandler == null)
		{
			CLog.e(TAG,"onControlCallback,msg or handler is null");
			return;
		}
		
		// sendMessage hands the message to the main-thread handler, so this callback may arrive on
		// any thread.
		msgHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{
		case R.id.change_password_cancel_btn:
			
			finish();
			
			// Same top-in, down-out transition as the success path in MsgHandler.
			overridePendingTransition(R.anim.activity_top_in, R.anim.activity_down_out);
			
			break;
		
		case R.id.change_password_ok_btn:
			
			handleChangePassword();
		
			break;
			
		case R.id.oldpassword_clear_btn:
			
			// The setText in clearPassword fires the TextWatcher, which hides this clear button
			// and disables OK again.
			clearPassword(oldPasswordEdit,oldPassword);
			
			break;
		
		case R.id.newpassword_clear_btn:
			
			clearPassword(newPasswordEdit,newPassword);
		
			break;
			
		case R.id.confirm_password_clear_btn:
			
			clearPassword(configPasswordEdit,confirmPassword);
		
			break;
			
			default:
				break;
		}
	}
	
	/**
	 * Unknown types do nothing.
	 */
	private void clearPassword(int passwordType)
	{
		switch(passwordType)
		{
		case PASSWORD_TYPE_OLD:
			
			clearPassword(oldPasswordEdit,oldPassword);
			break;
			
		case PASSWORD_TYPE_NEW:
			
			clearPassword(newPasswordEdit,newPassword);
			break;
			
		case PASSWORD_TYPE_CONFIRM:
			
			clearPassword(configPasswordEdit,confirmPassword);
			break;
			
		default:
			break;
		}
	}
	
	private void clearPassword(EditText passwordEdit,String password)
	{
		if(passwordEdit == null)
		{
			CLog.e(TAG,"clearPassword,param error");
			return;
		}
		
		// Clearing fires onTextChanged, so button state is recomputed after each clear.
		passwordEdit.setText("");
	}
	
	private void setTextWatcher(EditText editText)
	{
		if(editText != null)
		{
			editText.addTextChangedListener(new TextWatcher() 
			{
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					
					// Called on every edit, so OK's state follows each keystroke.
					checkInputPassword();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) 
				{
					
				}
				
				@Override
				public void afterTextChanged(Editable s)
				{
					
				}
			});
		}
	}
	
	/**
	 * 确定更改密码
	 */
	private void handleChangePassword()
	{
		// Re-checks the fields directly rather than trusting OK's clickable state; it returns
		// silently if any field is empty.
		if(moreControl == null || msgHandler == null || !isAllPasswordEntered())
		{
			return;
		}
		else
		{
			// On a mismatch such as "abc" and "abd", both fields are cleared and their alarm icons
			// shown. The icons stay visible while the fields are empty, because
			// setPasswordEditSubViewVisibility hides an alarm only once text is present.
			if(!isTwicePasswordMatch())
			{
				msgHandler.showToast(ChangePasswordActivity.this, R.string.config_msg_twice_password_unequal);
				
				clearPassword(newPasswordEdit,newPassword);
				
				clearPassword(configPasswordEdit,confirmPassword);
				
				setBtnVisiable(newPasswordAlarmImage);
				
				setBtnVisiable(confirmPasswordAlarmImage);
				
				newPasswordEdit.requestFocus();
				
				return;
			}
			else
			{
				// The dialog goes up before the network check; on the no-network path, showToast
				// dismisses it again.
				msgHandler.showLoadingDialog(ChangePasswordActivity.this);
				
				if(!SystemUtils.isNetworkAvailable(ChangePasswordActivity.this))
				{
					msgHandler.showToast(ChangePasswordActivity.this, R.string.config_msg_network_unavailable);
				}
				else
				{
					// Sends the strings stored by checkInputPassword, not fresh reads of the
					// fields.
					moreControl.changePassword(oldPassword,newPassword);
				}
			}
		}
	}
	
	private void checkInputPassword()
	{
		if(oldPasswordEdit == null || newPasswordEdit == null || 
				configPasswordEdit == null || changePasswordOkBtn == null)
		{
			CLog.e(TAG,"checkInputPassword,param error");
			return;
		}
		else
		{
			boolean isOldPasswordEntered = isPasswordEntered(oldPasswordEdit);
			setPasswordEditSubViewVisibility(isOldPasswordEntered,oldPasswordEdit,oldPasswordClearBtn,oldPasswordAlarmImage);
			
			boolean isNewPasswordEntered = isPasswordEntered(newPasswordEdit);
			setPasswordEditSubViewVisibility(isNewPasswordEntered,newPasswordEdit,newPasswordClearBtn,newPasswordAlarmImage);
			
			boolean isConfirmPasswordEntered = isPasswordEntered(configPasswordEdit);
			setPasswordEditSubViewVisibility(isConfirmPasswordEntered,configPasswordEdit,confirmPasswordClearBtn,confirmPasswordAlarmImage);
			
			// The strings are stored only here, so a partly filled form never overwrites the last
			// complete values.
			if(isAllPasswordEntered(isOldPasswordEntered,isNewPasswordEntered,isConfirmPasswordEntered))
			{
				oldPassword = oldPasswordEdit.getText().toString();
				newPassword = newPasswordEdit.getText().toString();
				confirmPassword = configPasswordEdit.getText().toString();
				
				// 255 is full opacity, undoing the 125 dimming.
				changePasswordOkBtn.setAlpha(255);
				
				changePasswordOkBtn.setClickable(true);
				
			}
			else
			{
				changePasswordOkBtn.setClickable(false);
				
				changePasswordOkBtn.setAlpha(125);
			}
		}
	}
	
	private boolean isAllPasswordEntered(boolean isOldPasswordEntered,boolean isNewPasswordEntered,boolean isConfirmPasswordEntered)
	{
		return isOldPasswordEntered && isNewPasswordEntered && isConfirmPasswordEntered;
	}
	
	private boolean isAllPasswordEntered()
	{
		boolean isOldPasswordEntered = isPasswordEntered(oldPasswordEdit);
		boolean isNewPasswordEntered = isPasswordEntered(newPasswordEdit);
		boolean isConfirmPasswordEntered = isPasswordEntered(configPasswordEdit);
		
		return isAllPasswordEntered(isOldPasswordEntered,isNewPasswordEntered,isConfirmPasswordEntered);
	}
	
	/**
	 * A clear button is visible only when its field has text and focus. An alarm icon is hidden
	 * once its field has text, and an empty field leaves its alarm as it was.
	 */
	private void setPasswordEditSubViewVisibility(boolean isPasswordEntered,EditText passwordEditText,ImageButton clearBtn,ImageButton alarmImage)
	{
		if(passwordEditText == null)
		{
			return;
		}
		
		if(!isPasswordEntered)//密码为空，清除按键需要隐藏
		{
			setBtnGone(clearBtn);
		}
		else
		{
			if(passwordEditText.hasFocus())//密码不为空，如果有焦点，清除按键需要显示
			{
				setBtnVisiable(clearBtn);
			}
			else//密码不为空，如果没有有焦点，清除按键不显示
			{
				setBtnGone(clearBtn);
			}
			
			setBtnGone(alarmImage);//提示按键不显示
		}
	}
	
	private boolean isPasswordEntered(EditText passwordEdit)
	{
		if(passwordEdit == null)
		{
			CLog.e(TAG,"isPasswordEntered,param error");
			return false;
		}
		else
		{
			// Any character counts, so a field holding a single space is treated as entered.
			if(passwordEdit.getText() != null && passwordEdit.getText().toString() != null && passwordEdit.getText().toString().length() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	private boolean isTwicePasswordMatch()
	{
		boolean isMatch = false;
		
		// Null or empty values count as a mismatch; otherwise the comparison is exact and
		// case-sensitive, so "Abc" and "abc" differ.
		if(newPassword == null || confirmPassword == null || confirmPassword.length() <= 0 || newPassword.length() <= 0)
		{
			isMatch = false;
		}
		else
		{
			if(newPassword.equals(confirmPassword))
			{
				isMatch = true;
			}
			else
			{
				isMatch = false;
			}
		}
		
		return isMatch;
	}
	
	/**
	 * Declared static and holding the activity through a WeakReference, so queued messages do not
	 * keep a finished activity in memory.
	 */
	static class MsgHandler extends Handler
	{

		/**
		 * Created on first use by showLoadingDialog and reused; every showToast dismisses it.
		 */
		Dialog waittingDialog;
		
		WeakReference<ChangePasswordActivity> mActivity;
		
		MsgHandler(ChangePasswordActivity activity)
		{
			if(activity != null)
			{
				mActivity = new WeakReference<ChangePasswordActivity>(activity);
			}
		}
		
		@Override
		public void handleMessage(Message msg) 
		{

			// If the handler was built with a null activity, mActivity is null and every message
			// is ignored, including the dialog dismissal.
			if(mActivity != null)
			{
				ChangePasswordActivity changePasswordActivity = mActivity.get();
				
				if(msg == null)
				{
					if(waittingDialog != null)
					{
						waittingDialog.dismiss();
					}
					return;
				}
				else
				{
					switch(msg.what)
					{
					case MSG_TYPE_CHANGE_PASSWORD_SUCCESS:
						
						// Called before the null check, so the dialog is dismissed even when the
						// activity is gone; the toast then does nothing because the context is
						// null.
						showToast(changePasswordActivity,R.string.config_password_changed);
						if(changePasswordActivity == null)
						{
							break;
						}
						changePasswordActivity.finish();
						
						changePasswordActivity.overridePendingTransition(R.anim.activity_top_in, R.anim.activity_down_out);
						break;
						
					case MSG_TYPE_CHANGE_PASSWORD_FAIL:
						
						// arg1 is the error code that selects the toast text.
						handleChangePasswordFail(changePasswordActivity,msg.arg1);
						
						break;
						
						default:
							// Unrecognised message types only end the wait.
							if(waittingDialog != null)
							{
								waittingDialog.dismiss();
							}
							break;
					}
				}
			}
		}
		
		private void showLoadingDialog(Context context)
		{
			if(context != null)
			{
				if(waittingDialog == null)
				{
					// A translucent, title-less theme lets the dialog_waitting layout overlay the
					// form.
					waittingDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
					waittingDialog.setContentView(com.velvimex.R.layout.dialog_waitting);
				}
				waittingDialog.show();
			}
		}
		
		private void showToast(Context context,int strId)
		{
			// Showing any result also ends the wait, so callers need no separate dismiss.
			if(waittingDialog != null)
			{
				waittingDialog.dismiss();
			}
			
			if(context != null )
			{
				String msg = context.getResources().getString(strId);
				
				if(msg != null && msg.length() >0)
				{
					CLog.i(TAG,"showToast,msg:" + msg);
					// Uses the application context, so the toast does not hold the activity.
					Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
		
		private void showToast(Context context,String str)
		{
			if(waittingDialog != null)
			{
				waittingDialog.dismiss();
			}
			
			if(context != null && str != null && str.length() >0)
			{
				CLog.i(TAG,"showToast,msg:" + str);
				Toast toast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		
		private void handleChangePasswordFail(final ChangePasswordActivity changePasswordActivity,int errorCode)
		{
			if(changePasswordActivity == null)
			{
				return;
			}
			else
			{
				// Every failure clears all three fields first; the clears fire the TextWatcher,
				// which disables OK until the user types again.
				changePasswordActivity.clearPassword(PASSWORD_TYPE_OLD);
				changePasswordActivity.clearPassword(PASSWORD_TYPE_NEW);
				changePasswordActivity.clearPassword(PASSWORD_TYPE_CONFIRM);
				
				switch(errorCode)
				{
				
				case ConstantLogin.INPUT_PARAM_ERROR:
				// Handled the same as INPUT_PARAM_ERROR.
				case 161:
			
					showToast(changePasswordActivity,R.string.config_password_change_param_error);
					
					break;
					
				case ConstantLogin.PASSWORD_ERROR:
					showToast(changePasswordActivity,R.string.config_msg_ori_password_error);
					
					// The alarm stays visible until the old-password field has text again.
					changePasswordActivity.setBtnVisiable(changePasswordActivity.oldPasswordAlarmImage);
					
					if(changePasswordActivity.oldPasswordEdit != null)
					{
						changePasswordActivity.oldPasswordEdit.requestFocus();
					}
					
					break;
					
				default:
					
					String temp = changePasswordActivity.getString(R.string.endstr_errorCode);
					
					// For errorCode 5 the toast reads the change-failed text, then the
					// endstr_errorCode text, then "(N5)".
					temp += "(" + "N" + errorCode + ")";
					
					String msg = changePasswordActivity.getResources().getString(R.string.config_password_change_fail);
					
					msg += temp;
					
					showToast(changePasswordActivity,msg);

					break;
				}
			}
		}
	
	}
}
