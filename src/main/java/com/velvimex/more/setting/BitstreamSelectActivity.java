/*
 * Lets the user pick stream type 1, 2 or 3, shown as the fluent, SD and HD radio-style buttons. On
 * creation it builds a MoreControl, reads the stored type and highlights the matching button. Each
 * button and its row share one handler, which stores the new type through MoreControl and redraws
 * the highlights. No result goes back to the caller; SettingActivity rereads the stored type in
 * its onResume.
 */
package com.velvimex.more.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.more.control.MoreControl;
import com.velvimex.util.CLog;

public class BitstreamSelectActivity extends BaseActivity implements View.OnClickListener{
	
	public static final String BITSTREAM_TYPE_KEY = "bitStreamType";
	private static final String TAG = "BitstreamSelectActivity";
	private ImageButton bitStreamFluntBtn;
	private ImageButton bitStreamSdBtn;
	private ImageButton bitStreamHdBtn;
	private ImageButton bitStreamBackBtn;
	
	private RelativeLayout bitStreamFluntLayout;
	private RelativeLayout bitStreamSdLayout;
	private RelativeLayout bitStreamHdLayout;
	
	private MoreControl moreControl;
	/**
	 * Tracks the highlighted type so that taps on the current choice are ignored; it stays 2 when
	 * MoreControl is missing.
	 */
	private int bitStreamSelType = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bit_stream_select);
		init();
		setUpView();
	}

	private void init() {
		GlobalApplication globalApplication = (GlobalApplication) getApplication();
		moreControl = new MoreControl(this, globalApplication);
	}

	private void setUpView() {

		bitStreamFluntBtn = (ImageButton) findViewById(R.id.bit_stream_flunt_btn);
		bitStreamSdBtn = (ImageButton) findViewById(R.id.bit_stream_sd_btn);
		bitStreamHdBtn = (ImageButton) findViewById(R.id.bit_stream_hd_btn);
		bitStreamBackBtn = (ImageButton) findViewById(R.id.bit_stream_select_back_btn);
		
		bitStreamFluntLayout = (RelativeLayout) findViewById(R.id.bit_stream_fluent_layout);
		bitStreamSdLayout = (RelativeLayout) findViewById(R.id.bit_stream_sd_layout);
		bitStreamHdLayout = (RelativeLayout) findViewById(R.id.bit_stream_hd_layout);
		
		setBtnOnClickListener(bitStreamFluntBtn);
		setBtnOnClickListener(bitStreamSdBtn);
		setBtnOnClickListener(bitStreamHdBtn);
		setBtnOnClickListener(bitStreamBackBtn);
		
		setBtnOnClickListener(bitStreamSdLayout);
		setBtnOnClickListener(bitStreamFluntLayout);
		setBtnOnClickListener(bitStreamHdLayout);

		if (moreControl != null) {
			bitStreamSelType = moreControl.getBitStreamType();
			setBitStreamBtnBg(bitStreamSelType);
		}
	}

	/**
	 * Gives exactly one button the selected background and the other two the plain one; a type
	 * outside 1 to 3 leaves all three unchanged.
	 */
	private void setBitStreamBtnBg(int selectedType) {

		if ((bitStreamFluntBtn == null) || (bitStreamSdBtn == null) || (bitStreamHdBtn == null)) {
			return;
		}

		switch (selectedType) {

		case 1:
			bitStreamFluntBtn.setBackgroundResource(R.drawable.rabiobox_btn_sel);
			bitStreamSdBtn.setBackgroundResource(R.drawable.rabiobox_btn);
			bitStreamHdBtn.setBackgroundResource(R.drawable.rabiobox_btn);
			break;
		case 2:
			bitStreamSdBtn.setBackgroundResource(R.drawable.rabiobox_btn_sel);
			bitStreamFluntBtn.setBackgroundResource(R.drawable.rabiobox_btn);
			bitStreamHdBtn.setBackgroundResource(R.drawable.rabiobox_btn);
			break;
		case 3:
			bitStreamHdBtn.setBackgroundResource(R.drawable.rabiobox_btn_sel);
			bitStreamSdBtn.setBackgroundResource(R.drawable.rabiobox_btn);
			bitStreamFluntBtn.setBackgroundResource(R.drawable.rabiobox_btn);
			break;
		}
	}

	/**
	 * Together with the RelativeLayout overload, this lets both rows and buttons route to onClick;
	 * a view absent from the layout is left without a listener.
	 */
	private void setBtnOnClickListener(ImageButton imageButton) {
		if (imageButton != null) {
			imageButton.setOnClickListener(this);
		}

	}
	
	private void setBtnOnClickListener(RelativeLayout layout){
		if(layout != null){
			layout.setOnClickListener(this);
		}
	}
	

	@Override
	public void onClick(View view) {

		// The button ID and row ID of the same option lead to the same handler, so a tap anywhere
		// on a row works like a tap on its button.
		switch (view.getId()) {

		case R.id.bit_stream_select_back_btn:
			this.finish();
			break;
		case R.id.bit_stream_fluent_layout:
			handlebitStreamFluntBtnClick();
			break;
		case R.id.bit_stream_flunt_btn:
			handlebitStreamFluntBtnClick();
			break;
		case R.id.bit_stream_sd_layout:
			handleBitStreamSdBtnClick();
			break;
		case R.id.bit_stream_sd_btn:
			handleBitStreamSdBtnClick();
			break;
		case R.id.bit_stream_hd_layout:
			handleBitStreamHdBtnClick();
			break;
		case R.id.bit_stream_hd_btn:
			handleBitStreamHdBtnClick();
			break;
		default:
			
		}

	}

	/**
	 * Unlike the SD and HD handlers, this one neither acts nor logs when MoreControl is missing.
	 * Example: with type 2 stored, a tap stores 1 and moves the highlight to the fluent button,
	 * and a second tap is ignored.
	 */
	private void handlebitStreamFluntBtnClick() {
		if ((moreControl != null) 
				&&(bitStreamSelType != 1)) {
			bitStreamSelType = 1;
			moreControl.setBitStreamtype(1);
			setBitStreamBtnBg(1);
		}
	}

	private void handleBitStreamSdBtnClick() {
		if (moreControl == null) {
			CLog.e(TAG, "handleBitStreamSdBtnClick,param error.");
			return;
		}
		if (bitStreamSelType != 2) {
			bitStreamSelType = 2;
			moreControl.setBitStreamtype(2);
			setBitStreamBtnBg(2);
		}
	}

	private void handleBitStreamHdBtnClick() {
		if (moreControl == null) {
			CLog.e(TAG, "handleBitStreamHdBtnClick,param error.");
			return;
		}
		if(bitStreamSelType != 3) {
			bitStreamSelType = 3;
			moreControl.setBitStreamtype(3);
			setBitStreamBtnBg(3);
		}
	}

}
