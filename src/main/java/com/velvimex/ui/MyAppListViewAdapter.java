/*
 * Shows a list of platform web apps in a ListView, one row per app with its name. The list is kept
 * as given, not copied, so changes to it appear on the next layout pass.
 */
package com.velvimex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.WebAppInfo;
import com.velvimex.R;

import java.util.List;

/**
 * 应用列表：每行显示平台的一个Web应用名称
 */
public class MyAppListViewAdapter extends BaseAdapter {

	private List<WebAppInfo> mWebAppList = null;
	private LayoutInflater mListContainer = null;

	public MyAppListViewAdapter(Context context, List<WebAppInfo> webAppList) {
		this.mWebAppList = webAppList;
		this.mListContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mWebAppList != null ? mWebAppList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mWebAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only a new row is inflated, without a parent.
		if (convertView == null) {
			convertView = mListContainer.inflate(R.layout.my_app_list_item, null);
		}
		TextView appNameTxt = (TextView) convertView.findViewById(R.id.app_name_text);
		appNameTxt.setText(mWebAppList.get(position).getAppName());
		return convertView;
	}
}
