/*
 * Lets the user pick a three-digit preset point on three cyclic wheels and sends a set or recall
 * request for it to a Handler. When an earlier wheel changes, changedListener narrows the ranges
 * of the later wheels. It ignores changes while a wheel is still scrolling, and scrolledListener
 * replays it once when the scroll ends. The wheelScrolled and isInit flags are shared by both
 * listeners, initData and dismiss, so a reset asked for during a scroll waits until the scroll
 * finishes. Set and Recall send the digits as a string in a bundle, and dismiss resets the wheels
 * and sends a closing message.
 */
package com.velvimex.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velvimex.R;
import com.velvimex.data.MsgType;
import com.velvimex.ui.NumericWheelAdapter;
import com.velvimex.ui.OnWheelChangedListener;
import com.velvimex.ui.OnWheelScrollListener;
import com.velvimex.ui.WheelView;

public class PresetPointDialog extends PopupWindow implements View.OnClickListener{


	private Button BtSet, BtCall;
	public Activity currentAct;
	private LayoutInflater layInflater;
	private View layView;
	private WheelView whV1, whV2, whV3;
	/**
	 * True between onScrollingStarted and onScrollingFinished; while it is set, onChanged and
	 * initData do nothing.
	 */
	private boolean wheelScrolled = false;
	/**
	 * Set by dismiss to ask for a reset of all wheels; cleared by initData once the reset has run.
	 */
	private boolean isInit = false;
	private Handler mHandler;
	/**
	 * Field initializers run before the constructor body, so both listeners already exist when
	 * initWheel attaches them.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		
		int preOldValue = 0;
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
			preOldValue = 0;
		}
		
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			
			if(isInit){
				
				initData();
			}else{
			
				// Calls the wheel's first changing listener by hand, with initWheel having added
				// changedListener, so the range rules apply to where the scroll stopped. onChanged
				// reads the current indexes, so the 0 values passed do not matter.
				wheel.changingListeners.get(0).onChanged(wheel, preOldValue,  0);				
			}
		}
	};
	// Restricts the other wheels so the preset number stays in range
	private OnWheelChangedListener changedListener =  new OnWheelChangedListener() {
		
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
				
				switch(wheel.getId()){
					case R.id.passw_1:

						// With the bounds passed here, a first wheel at index 2 limits the second
						// wheel to 0..5. A first wheel at index 0 keeps the third wheel starting
						// at 1 while the second is at 0.
						if(wheel.getCurrentIndex() == 2){
							
							whV2.setViewAdapter(new NumericWheelAdapter(currentAct, 0, 5));
							whV2.setCurrentItem(0);
							whV3.setViewAdapter(new NumericWheelAdapter(currentAct, 0, 9));
							whV3.setCurrentItem(0);
						}
						else if(wheel.getCurrentIndex() == 0){
							whV2.setViewAdapter(new NumericWheelAdapter(currentAct, 0, 9));
							whV2.setCurrentItem(0);
							if(whV2.getCurrentIndex() == 0){
								whV3.setViewAdapter(new NumericWheelAdapter(currentAct, 1, 9));
								whV3.setCurrentItem(0);
							}else{
								whV3.setViewAdapter(new NumericWheelAdapter(currentAct, 0, 9));
								whV3.setCurrentItem(0);
							}
							
						}
						else {
							whV2.setViewAdapter(new NumericWheelAdapter(currentAct, 0, 9));
							whV2.setCurrentItem(0);
							whV3.setViewAdapter(new NumericWheelAdapter(currentAct, 0, 9));
							whV3.setCurrentItem(0);
						}
						break;
						
					case R.id.passw_2:

						// With the first wheel at index 2 and this one at 5, the third is limited
						// to 0..6, so by these bounds the highest pick is 2, 5, 6.
						if(wheel.getCurrentIndex() == 5 && whV1.getCurrentIndex() == 2){
							whV3.setViewAdapter(new NumericWheelAdapter(currentAct, 0, 6));
							whV3.setCurrentItem(0);
						}else if(wheel.getCurrentIndex() == 0){
							
							// If the first wheel is not at 0, the third wheel gets the full
							// range.
							if(whV1.getCurrentIndex() == 0){
								whV3.setViewAdapter(new NumericWheelAdapter(currentAct, 1, 9));
								whV3.setCurrentItem(0);
							}else{
								whV3.setViewAdapter(new NumericWheelAdapter(currentAct, 0, 9));
								whV3.setCurrentItem(0);
							}
						}else{
							whV3.setViewAdapter(new NumericWheelAdapter(currentAct, 0, 9));
							whV3.setCurrentItem(0);
						}
						break;
						
				}
				
				
			}
		}
	};
	
	public PresetPointDialog(Activity context) {
		super(context);
		
		this.currentAct = context;
		layInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layView = layInflater.inflate(R.layout.view_presetpoint, null);
		this.setContentView(layView);
		findAllView();
		
		
		this.setFocusable(true);
		this.setOutsideTouchable(true);
	}
	
	public PresetPointDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	
	void findAllView(){
		if(layView != null){
			whV1 = initWheel(R.id.passw_1);
			whV2 = initWheel(R.id.passw_2);
			whV3 = initWheel(R.id.passw_3);
			
			BtSet = (Button)layView.findViewById(R.id.presetpoint_set);
			BtCall = (Button)layView.findViewById(R.id.presetpoint_recall);
			
			BtSet.setOnClickListener(this);
			BtCall.setOnClickListener(this);
		}
	}
	
	private WheelView initWheel(int id) {
		WheelView wheel = getWheel(id);
		
		// Starting bounds are 0..2, 0..9 and 1..9; the third starts at 1 because both earlier
		// wheels start at index 0.
		if(id == R.id.passw_1){
			
			wheel.setViewAdapter(new NumericWheelAdapter(currentAct, 0, 2));
		}else if(id == R.id.passw_2){
			
			wheel.setViewAdapter(new NumericWheelAdapter(currentAct, 0, 9));
		}else if(id == R.id.passw_3){
			
			wheel.setViewAdapter(new NumericWheelAdapter(currentAct, 1, 9));
		}
		
		if(id != R.id.passw_3){
			
			wheel.setCurrentItem(0);
		}
		else{
			wheel.setCurrentItem(1);
		}
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		// Cyclic wheels wrap from the last value back to the first when scrolled.
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		return wheel;
	}
	
	public void initData(){
		
		// During a scroll the reset is skipped and isInit stays true, so onScrollingFinished calls
		// this again.
		if(!wheelScrolled && isInit){
			Log.e("test", "init wheelview");
			whV1.setViewAdapter(new NumericWheelAdapter(currentAct, 0, 2));
			whV1.setCurrentItem(0);
			whV2.setViewAdapter(new NumericWheelAdapter(currentAct, 0, 9));
			whV2.setCurrentItem(0);
			whV3.setViewAdapter(new NumericWheelAdapter(currentAct, 1, 9));
			whV3.setCurrentItem(0);
			
			isInit = false;
		}
	}
	
	private WheelView getWheel(int id) {
		return (WheelView) this.layView.findViewById(id);
	}
	
	/**
	 * Reads the wheels through findViewById rather than the fields; these are the same views, so
	 * the digits match getResetPoint.
	 */
	public String getAllCode(){
		
		return "" + getWheel(R.id.passw_1).getCurrentItem() + getWheel(R.id.passw_2).getCurrentItem() + getWheel(R.id.passw_3).getCurrentItem();
	}
	
	public void setHandler(Handler frameHandler){
		mHandler = frameHandler;
	}
	
	
	/**
	 * Puts the function name and the IsAdd flag in the bundle; what stays 0 and obj is left unset.
	 */
	void sendMessageToParentFrame(String functionType, boolean IsAdd){
		
		if(mHandler != null){
			
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putString("functionType", functionType);
			bd.putBoolean("IsAdd", IsAdd);
			msg.setData(bd);
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void dismiss() {
		
		// Requests the reset before calling initData, so it runs now or after the current scroll
		// ends.
		isInit = true;
		initData();
		Message msg = new Message();
		if(mHandler != null){
			
			msg.obj = "-1";
			// what 4 with obj "-1" is this dialog's closing message.
			msg.what = 4;
			mHandler.sendMessage(msg);
		}
		
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		
		// Without a handler, neither button does anything.
		if(mHandler == null) return;
		
		switch(v.getId()){
			case R.id.presetpoint_recall:
				
				sendMessageToParentFrame(MsgType.Call.toString(), getResetPoint());
				break;
				
			case R.id.presetpoint_set:
				
				sendMessageToParentFrame(MsgType.Set.toString(), getResetPoint());
				break;
		}
		
	}
	
	String getResetPoint(){
		int p1 = whV1.getCurrentItem();
		int p2 = whV2.getCurrentItem();
		int p3 = whV3.getCurrentItem();
		// The digits are joined as text, e.g. items 1, 2 and 5 give "125".
		return "" + p1 + p2 + p3;
	}
	
	
	void sendMessageToParentFrame(String functionType, String point){
		
		if(mHandler != null){
			
			Message msg = new Message();
			// obj -2 is boxed to an Integer and differs from the closing message, whose obj is the
			// string "-1".
			msg.obj = -2;
			Bundle bd = new Bundle();
			bd.putString("functionType", functionType);
			bd.putString("pointIndex", point);
			msg.setData(bd);
			mHandler.sendMessage(msg);
		}
	}
	
}
