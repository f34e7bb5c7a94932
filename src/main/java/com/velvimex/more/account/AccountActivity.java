/*
 * Shows the account screen. init builds a MoreControl from the application object, and setUpView
 * then needs it to fill in the user name and to hide the change-password row when that is not
 * supported. Clicks go to onClick, which either closes the screen or opens ChangePasswordActivity.
 */
package com.velvimex.more.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.more.control.MoreControl;
import com.velvimex.util.CLog;

public class AccountActivity extends BaseActivity implements View.OnClickListener
{
	private final String TAG = "AccountActivity";
	private MoreControl moreControl;
	private TextView accountNameTextView;
	private RelativeLayout changePasswordLayout;
	private ImageButton accountBackBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_account);
		
		// Must run before setUpView, which reads moreControl.
		init();
		
		setUpView();
		
	}
	
	private void init()
	{
		GlobalApplication globalApplication = (GlobalApplication)getApplication();
		moreControl = new MoreControl(this,globalApplication);
	}
	
	private void setUpView()
	{
		accountNameTextView = (TextView)findViewById(R.id.account_text);
		changePasswordLayout = (RelativeLayout)findViewById(R.id.password_change_layout);
		accountBackBtn = (ImageButton)findViewById(R.id.account_back_btn);
		
		// If any view is missing, no listeners are attached and the name is not filled in, so the
		// screen stays inert.
		if(accountNameTextView == null || changePasswordLayout == null
				|| accountBackBtn == null)
		{
			CLog.e(TAG,"setUpView,param error,some view not exist.");
			return;
		}
		else
		{
			changePasswordLayout.setOnClickListener(this);
			accountBackBtn.setOnClickListener(this);
		}
		
		
		// Null only if init was skipped; the listeners are already attached at this point.
		if(moreControl == null)
		{
			CLog.e(TAG,"setUpView,param error");
			return;
		}
		else
		{
			
			String accountNameStr = moreControl.getUserName();
			
			// A null name leaves the layout's default text in place.
			if(accountNameStr != null)
			{
				accountNameTextView.setText(accountNameStr);
			}
			
			// Hiding the row with GONE also removes the only way to reach
			// gotoChangePasswordActivity.
			if(!moreControl.supportChangePassword())
			{
				changePasswordLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{
		
		case R.id.account_back_btn:
		
			finish();
			
			break;
		
		case R.id.password_change_layout:
		
			gotoChangePasswordActivity();
			
			break;
			
			default:
				
			break;
		}
	}
	
	private void  gotoChangePasswordActivity()
	{
		// A plain start with no request code, so nothing comes back to this screen.
		Intent intent = new Intent(this,ChangePasswordActivity.class);
		
		startActivity(intent);
		
	}

}
