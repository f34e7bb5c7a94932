/*
 * Lets the user enter a keyword and pick search categories (camera, phone, car), then runs a GIS
 * camera search on a background thread and returns the query to the calling activity when results
 * exist. searchBtnOnClick checks the network, the input and the categories, shows a searching
 * dialog and starts the thread. The thread chooses a query by map type and reports found or not
 * found to MyHandler as message 0 or 1. On 0 the handler calls goToGisActivity, which sets name
 * and type as the activity result and finishes. mName and mType are shared by the click path, the
 * thread and the handler.
 */
package com.velvimex.gis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.Constant;
import com.velvimex.gis.control.GisAdvaceListAdapter;
import com.velvimex.gis.control.GisController;
import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.map.control.HikMapControl;
import com.velvimex.map.module.HikMapView;
import com.velvimex.map.ui.MapActivityManager;
import com.velvimex.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class GisAdvanceSearchActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Public and static, so it is shared beyond one instance. The map-type-3 search passes it to
     * HikMapControl, and onDestroy clears it and resets it to null.
     */
    public static HikMapView mMapView = null;
    private Button mSearchBtn = null;
    private ListView mListView = null;
    private EditText mSearchEdit = null;
    private ImageButton mBackBtn = null;
    private GisAdvaceListAdapter mGisAdvaceListAdapter = null;
    private List<String> mListName = null;
    private List<Boolean> mListType = null;
    /**
     * Created while the activity is constructed, so this no-argument Handler binds to the main
     * thread's looper. handleMessage therefore runs on the UI thread, where the dialog and toasts
     * can be touched.
     */
    private Handler mMessageHandler = new MyHandler();
    private Dialog mSerachDialog = null;
    private String mName = "";
    private String mType = "";
    private HikMapControl mHikMapControl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        setContentView(R.layout.gis_advance);
        // setUpView must come before init, because init attaches the adapter to mListView.
        setUpView();
        init();

    }

    private void setUpView() {
        mBackBtn = (ImageButton) findViewById(R.id.gisSearchBackBtn);
        mBackBtn.setOnClickListener(this);
        mSearchBtn = (Button) findViewById(R.id.Gis_Search_Edit_Btn);
        mSearchBtn.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.Gis_Advance_Type_listView);
        mListView.setOnItemClickListener(this);
        mSearchEdit = (EditText) findViewById(R.id.Gis_Advance_Search_Edit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSerachDialog != null) {
            mSerachDialog.dismiss();
            mSerachDialog = null;
        }
        // Drops pending messages so that a search finishing after destroy does not dismiss the
        // dialog or set a result on a finished activity.
        mMessageHandler.removeCallbacksAndMessages(null);
        if (mMapView != null) {
            mMapView.clear();
            mMapView = null;
        }
    }

    private void init() {
        mHikMapControl = new HikMapControl(this);
        mHikMapControl.init();
        mListName = new ArrayList<String>();
        mListType = new ArrayList<Boolean>();
        // mListType and mListName are index-aligned, and each of the three categories starts as
        // true. The adapter receives both lists.
        mListType.add(true);
        mListType.add(true);
        mListType.add(true);

        mListName
                .add(getResources().getString(R.string.gis_search_type_camera));
        mListName.add(getResources().getString(R.string.gis_search_type_phone));
        mListName.add(getResources().getString(R.string.gis_search_type_car));
        mGisAdvaceListAdapter = new GisAdvaceListAdapter(this, mListName,
                mListType);
        mListView.setAdapter(mGisAdvaceListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gisSearchBackBtn:
                backBtnOnClick();
                break;
            case R.id.Gis_Search_Edit_Btn:
                searchBtnOnClick();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Passes the tapped row index to the adapter, which holds the category state.
        if (mGisAdvaceListAdapter != null)
            mGisAdvaceListAdapter.onItemClick(position);
    }

    private void backBtnOnClick() {
        finish();
    }

    private Dialog createDialog() {

        Dialog testDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        testDialog.setContentView(R.layout.dialog_searching);
        return testDialog;

    }

    /**
     * Returns true only when a connectivity service exists, an active network is reported and that
     * network is available. A null at either step gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connMan = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMan != null) {
            NetworkInfo info = connMan.getActiveNetworkInfo();
            if (info != null)
                return info.isAvailable();
        }
        return false;
    }

    private void searchBtnOnClick() {
        if (!isNetworkAvailable()) {
            GlobalUtil.showToast(this, R.string.network_is_unavailable, "");
            return;
        }
        if (mSearchEdit == null || mGisAdvaceListAdapter == null)
            return;

        mName = mSearchEdit.getText().toString().trim();
        // An empty string here means no category is selected, and the search stops with a tip.
        mType = mGisAdvaceListAdapter.getTypeList();

        if (mType.equals("")) {
            GlobalUtil.showToast(this, R.string.gis_search_type_tip, "");
            return;
        }

        mSerachDialog = createDialog();
        if (mSerachDialog != null)
            mSerachDialog.show();

        // The query runs off the main thread. The outcome comes back only through sendMessage, so
        // the dialog is dismissed on the UI thread.
        new Thread() {
            public void run() {
                StringBuffer errorCode = new StringBuffer();
                List<MGisCameraInfo> tempList = null;

                // Type 2 queries through GisController with GisActivity's map view, and type 3
                // through HikMapControl with this class's map view. Any other type leaves tempList
                // null, which is reported as no data.
                int tempS = MapActivityManager.getmMapType();
                if (tempS == 2) {
                    tempList = GisController.getGisCamerasByRegionAndKey(mName,
                            mType, GisActivity.mMapView, errorCode,
                            GisAdvanceSearchActivity.this);
                } else if (tempS == 3) {
                    tempList = mHikMapControl.getGisCamerasByRegionAndKeyArcgis(mName,
                            mType, GisAdvanceSearchActivity.mMapView, errorCode);
                }
                // Only whether the list is empty matters here. The cameras and errorCode are not
                // passed on, so the caller gets only the name and type.
                if ((tempList == null) || (tempList.size() == 0))
                     sendMessage(1,0);
                else
                    sendMessage(0, 0);
                super.run();
            }

        }.start();
    }

    /**
     * what is 0 for found and 1 for none. arg1 is 0 in every call shown.
     */
    private void sendMessage(int what, int arg) {
        if (mMessageHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg;
            mMessageHandler.sendMessage(msg);
        }
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mSerachDialog != null)
                        mSerachDialog.dismiss();
                    goToGisActivity(mName, mType);
                    break;
                case 1:
                    if (mSerachDialog != null)
                        mSerachDialog.dismiss();
                    GlobalUtil.showToast(GisAdvanceSearchActivity.this,
                            R.string.gis_search_no_data, "");
                    break;
                default:
                    break;
            }

        }
    }

    private void goToGisActivity(String name, String type) {
        Bundle tempBundle = new Bundle();
        Intent intent = new Intent();

        // The receiver must read these exact keys, including the spelling of the type key as
        // written.
        tempBundle.putString("gis_advance_search_name", name);
        tempBundle.putString("gis_advance_serach_type", type);
        intent.putExtras(tempBundle);

        // The result code is Constant.GIS_ADVANCE_SERACH_RESULT rather than RESULT_OK, so the
        // caller has to test for this value.
        setResult(Constant.GIS_ADVANCE_SERACH_RESULT, intent);
        finish();
    }
}
