/*
 * Shows a popup with a title and two press-and-hold buttons that drive one PTZ function (focus,
 * focal length or capture), and reports presses to a Handler. The function picks a localized title
 * string, and InitResources matches that string to choose the drawables of both buttons. Pressing
 * the left button sends the current function with IsAdd false, and pressing the right one sends it
 * with IsAdd true; lifting or cancelling either button sends Stop. On dismiss the owner's source
 * button is switched off and a closing message is sent, whose what identifies the function.
 * initString has to run before the title is chosen, because getStringByFunction returns the
 * strings it loads.
 */
package com.velvimex.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.data.PTZFunction;
import com.velvimex.ui.SwitchButton;

public class PTZDialog extends PopupWindow implements View.OnTouchListener{

	/**
	 * Localized labels loaded by initString; they are both the titles shown and the keys
	 * InitResources compares against.
	 */
	String focalString;
	String focuseString;
	String captureString;
	/**
	 * Stays empty until a function or name is given, so the one-argument constructor shows no
	 * title and matches no button style.
	 */
	String frameName = "";
	
	public Activity currentAct;
	LayoutInflater layInflater;
	View layView;
	SwitchButton leftBt, rightBt;
	SwitchButton sourceView;
	TextView txtTitle;
	Handler mHandler;
	/**
	 * Sent when a button is pressed and used by dismiss to choose what; stays null with the
	 * one-argument constructor.
	 */
	PTZFunction currentFunction;
	
	public PTZDialog(Activity context) {
		super(context);
		
		this.currentAct = context;
		initString();
		layInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layView = layInflater.inflate(R.layout.view_ptzdialog, null);
		this.setContentView(layView);
		findAllView();
		
		
		this.setFocusable(true);
		this.setOutsideTouchable(true);
	}
	
	public PTZDialog(Activity context, PTZFunction functionType) {
		super(context);
		
		this.currentAct = context;
		this.currentFunction = functionType;
		// Must come before findAllView(functionType), which resolves the title through the strings
		// loaded here.
		initString();
		layInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layView = layInflater.inflate(R.layout.view_ptzdialog, null);
		this.setContentView(layView);
		findAllView(functionType);
		
		
		this.setFocusable(true);
		this.setOutsideTouchable(true);
	}
	
	/**
	 * Builds no views and loads no strings; currentAct stays null.
	 */
	public PTZDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initString(){
		
		if(this.currentAct != null){
			focalString = currentAct.getResources().getString(R.string.string_focal);
			focuseString = currentAct.getResources().getString(R.string.string_focuse);
			captureString = currentAct.getResources().getString(R.string.string_capture);
		}
	}
	
	
	void findAllView(){
		if(layView != null){
			
			leftBt = (SwitchButton)layView.findViewById(R.id.ptzdialog_left);
			leftBt.setOnTouchListener(this);
			rightBt = (SwitchButton)layView.findViewById(R.id.ptzdialog_right);
			rightBt.setOnTouchListener(this);
			txtTitle = (TextView)layView.findViewById(R.id.ptzdialog_Title);
			InitResources(frameName);
		}
	}
	
	void findAllView(PTZFunction fun){
		frameName = getStringByFunction(fun);
		if(layView != null){
			
			leftBt = (SwitchButton)layView.findViewById(R.id.ptzdialog_left);
			leftBt.setOnTouchListener(this);
			rightBt = (SwitchButton)layView.findViewById(R.id.ptzdialog_right);
			rightBt.setOnTouchListener(this);
			txtTitle = (TextView)layView.findViewById(R.id.ptzdialog_Title);
			InitResources(frameName);
		}
	}
	
	/**
	 * Needs findAllView to have run, so that txtTitle and both buttons exist. The match is on the
	 * trimmed title, so the focus label with a trailing space still picks the focus drawables. A
	 * title equal to none of the three labels changes only the text.
	 */
	void InitResources(String str){
		txtTitle.setText(str);
		if(str.trim().equals(focuseString)){
			
			leftBt.setButtonOffBg(R.drawable.ptz_focus_behind);
			leftBt.setButtonOnBg(R.drawable.ptz_focus_behind_sel);
			leftBt.setButtonOff();
			rightBt.setButtonOffBg(R.drawable.ptz_focus_front);
			rightBt.setButtonOnBg(R.drawable.ptz_focus_front_sel);
			rightBt.setButtonOff();
		}else if(str.trim().equals(focalString)){
			
			leftBt.setButtonOffBg(R.drawable.ptz_amplification);
			leftBt.setButtonOnBg(R.drawable.ptz_amplification_sel);
			leftBt.setButtonOff();
			rightBt.setButtonOffBg(R.drawable.ptz_narrow);
			rightBt.setButtonOnBg(R.drawable.ptz_narrow_sel);
			rightBt.setButtonOff();
		}else if(str.trim().equals(captureString)){
			
			leftBt.setButtonOffBg(R.drawable.ptz_aperture_small);
			leftBt.setButtonOnBg(R.drawable.ptz_aperture_small_sel);
			leftBt.setButtonOff();
			rightBt.setButtonOffBg(R.drawable.ptz_aperture_big);
			rightBt.setButtonOnBg(R.drawable.ptz_aperture_big_sel);
			rightBt.setButtonOff();
		}
	}
	
	/**
	 * An unknown function yields the empty string, which matches no style in InitResources.
	 */
	public String getStringByFunction(PTZFunction funtion){
		
		String strRes = "";
		if(funtion == PTZFunction.Capture){
			strRes = captureString;
		}else if(funtion == PTZFunction.ChangeTargetDistance){
			strRes = focalString;
		}else if(funtion == PTZFunction.Focuse){
			strRes = focuseString;
		}
		
		return strRes;
	}
	
	public void setTargetView(SwitchButton sourceControl){
		this.sourceView = sourceControl;
	}
	
	
	/**
	 * 通过名称设置标题的资源
	 * @param str
	 */
	public void setFrameName(String str){
		// Only the title and drawables change; touches keep sending currentFunction.
		this.frameName = str;
		InitResources(str);
	}
	
	
	/**
	 * 通过触发类型设置标题的资源
	 * @param str
	 */
	public void setFrameFunction(PTZFunction str){
		currentFunction = str;
		frameName = getStringByFunction(str);
		InitResources(frameName);
	}
	
	public void setHandler(Handler frameHandler){
		mHandler = frameHandler;
	}
	
	
	public void responseOnTouch(View v, MotionEvent event){
		switch(v.getId()){
			
			case R.id.ptzdialog_left:
				leftBtClick(v, event);
				break;
				
			case R.id.ptzdialog_right:
				rightClick(v, event);
				break;
				
		}
	}
	
	void leftBtClick(View v, MotionEvent event){
		// Only down, up and cancel are handled. Moves send nothing, so one hold gives one start
		// message and one Stop.
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				
				((SwitchButton)v).setButtonOn();
				sendMessageToParentFrame(currentFunction, false);
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				
				((SwitchButton)v).setButtonOff();
				// Stop always carries IsAdd false, whichever button is released.
				sendMessageToParentFrame(PTZFunction.Stop, false);
				break;
		}
	}
	
	void rightClick(View v, MotionEvent event){
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				
				((SwitchButton)v).setButtonOn();
				sendMessageToParentFrame(currentFunction, true);
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				
				((SwitchButton)v).setButtonOff();
				sendMessageToParentFrame(PTZFunction.Stop, false);
				break;
		}
	}
	
	
	void sendMessageToParentFrame(PTZFunction functionType, boolean IsAdd){
		
		if(mHandler != null && functionType != null){
			
			// what stays 0, which sets these messages apart from the dismiss messages with what 1
			// to 3. A null functionType sends nothing.
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putString("functionType", functionType.toString());
			bd.putBoolean("IsAdd", IsAdd);
			msg.setData(bd);
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void dismiss() {
		if(sourceView != null){
			sourceView.setButtonOff();
		}
		
		Message msg = new Message();
		// Any other function, null included, leaves what at 0, the same value the touch messages
		// carry.
		if(currentFunction == PTZFunction.Focuse){
			
			msg.what = 1;
		}else if(currentFunction == PTZFunction.ChangeTargetDistance){
			
			msg.what = 2;
		}else if(currentFunction == PTZFunction.Capture){
			
			msg.what = 3;
		}
		
		if(mHandler != null){
			
			msg.obj = "-1";
			mHandler.sendMessage(msg);
		}
		
		super.dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		responseOnTouch(v, event);
		// Returning true consumes the down event, so the later up or cancel events reach this
		// listener too.
		return true;
	}
	
	
}
