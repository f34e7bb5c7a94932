/*
 * Shows a list of MGisCameraInfo entries in a popup and forwards a tapped entry to a Handler set
 * by the owner. findViews builds the views once. InitData then creates the GisListAdapter on first
 * use, and after that it only hands the adapter the new list. A tap reaches onItemClick, which
 * passes the entry to sendMessageToParentFrame. Nothing is sent until setHandler has been called.
 */
package com.velvimex.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvimex.R;
import com.velvimex.data.Constant;
import com.velvimex.gis.entity.GisListAdapter;
import com.velvimex.gis.entity.MGisCameraInfo;

import java.util.List;

public class GisListDialog extends PopupWindow implements AdapterView.OnItemClickListener{

	public Activity currentAct;
	LayoutInflater layInflater;
	View layView;
	ListView lst;
	GisListAdapter adpter;
	Handler mHandler;
	List<MGisCameraInfo> gisList;
	
	public GisListDialog(Activity context) {
		super(context);
		
		this.currentAct = context;
		// No list is given here, so no adapter exists until setDataSource runs InitData.
		findViews();
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gis_overlay_list_bg));
		
	}
	
	/**
	 * currentAct stays null and findViews is not run, so this constructor creates no list view or
	 * adapter.
	 */
	public GisListDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void findViews(){
		layInflater = (LayoutInflater)currentAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layView = layInflater.inflate(R.layout.view_showpop_gislist, null);
		lst = (ListView)layView.findViewById(R.id.view_showgispop_list);
		lst.setDivider(currentAct.getResources().getDrawable(R.drawable.gis_overlay_list_line));
		lst.setOnItemClickListener(this);
		
		this.setContentView(layView);
	}
	
	private void InitData(){
		
		// The adapter is created only once; later lists go to the same adapter through
		// setDataSource instead of replacing it on the ListView.
		if(adpter == null){
			adpter = new GisListAdapter(currentAct, gisList);
			lst.setAdapter(adpter);
		}else{
			adpter.setDataSource(gisList);
		}
	}
	
	public GisListDialog(Activity context, List<MGisCameraInfo> dataSource) {
		super(context);
		
		this.currentAct = context;
		this.gisList = dataSource;
		findViews();
		InitData();
		this.setFocusable(true);
		// Unlike the one-argument constructor, this one sets no background drawable.
		this.setOutsideTouchable(true);
	}
	

	public int getListSize(){
	
		return gisList == null ? 0 : gisList.size();
	}
	
	public void setDataSource(List<MGisCameraInfo> lst){
		this.gisList = lst;
		InitData();
	}
	
	public void setHandler(Handler frameHandler){
		mHandler = frameHandler;
	}
	
	void sendMessageToParentFrame(MGisCameraInfo camerainfo){
		
		if(mHandler != null){
			
			Message msg = new Message();
			// The receiver tells this message apart by what; obj carries the tapped camera entry.
			msg.what = Constant.SENDBROADCAST_TO_GODETAIL;
			msg.obj = camerainfo;
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void dismiss() {
		
		
		super.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int item,
			long index) {
		
		// The entry is whatever the adapter returns for the tapped position; a null entry sends
		// nothing.
		MGisCameraInfo offset = (MGisCameraInfo)adapterview.getItemAtPosition(item); 
		if(offset != null){
			sendMessageToParentFrame(offset);
		}
	}
	
	
}
