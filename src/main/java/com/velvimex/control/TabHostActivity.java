/*
 * Hosts the five tab screens and keeps the bottom bar's markers and unread badge in step with
 * them. Static fields carry state between this screen and others: the bulletin screens set the
 * unread count, the map reads the camera handed over and registers its callback, and sInstance
 * lets static calls reach the live screen. A broadcast can raise the count and switch to the map
 * tab, and the map can lock the bar through gisCallBack, which makes onClick ignore taps.
 */
package com.velvimex.control;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.bulletin.BulletinMgtActivity;
import com.velvimex.gis.GisActivity;
import com.velvimex.gis.entity.MGisCameraInfo;
import com.velvimex.map.ui.MapActivityManager;
import com.velvimex.util.GlobalUtil;

/**
 * The main screen after login: five tabs (video, map, messages, applications, more) switched from
 * the bottom bar, with the unread-message badge on the messages tab.
 */
public class TabHostActivity extends TabActivity implements OnClickListener {

    public static final String ACTION_NOTIFICATION_SHOW = "com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW";

    private static final String TAB_VIDEO = "video";
    private static final String TAB_MAP = "map";
    private static final String TAB_MESSAGE = "message";
    private static final String TAB_APP = "app";
    private static final String TAB_MORE = "more";

    /** Unread bulletins shown on the messages tab. */
    private static int sUnMessageCount = 0;
    /** The camera an alarm hands over to the map tab. */
    private static MGisCameraInfo sCameraInfo = null;
    private static TabCallback sTabCallback = null;
    /**
     * Set in onCreate and cleared in onDestroy only while it is still this instance, so a screen
     * destroyed after a newer one was created does not drop the newer one.
     */
    private static TabHostActivity sInstance = null;

    private TabHost mTabHost = null;
    private TextView mMessageNumTv = null;
    private View[] mSelectViews = null;

    /** Called on the map tab when a camera has been handed over with setCameraInfo. */
    public interface TabCallback {
        void callBack();
    }

    public static void setUnMessageCount(int count) {
        // Negative counts clamp to zero, so setUnMessageCount(-3) stores 0 and hides the badge.
        sUnMessageCount = count < 0 ? 0 : count;
        // Read once into a local so the runnable keeps the screen seen here even if sInstance is
        // cleared meanwhile; with no live screen only the count is stored, and onCreate shows it
        // later.
        final TabHostActivity instance = sInstance;
        if (instance != null) {
            // the bulletin screens call this from their background tasks
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    instance.showUnMessageCount();
                }
            });
        }
    }

    public static void setCameraInfo(MGisCameraInfo cameraInfo) {
        sCameraInfo = cameraInfo;
    }

    public static MGisCameraInfo getCameraInfo() {
        return sCameraInfo;
    }

    public static void setTabCallback(TabCallback callback) {
        sTabCallback = callback;
    }

    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ACTION_NOTIFICATION_SHOW.equals(intent.getAction())) {
                return;
            }
            // A missing extra reads as 0 and changes nothing; with 2 unread and an extra of 3 the
            // count becomes 5.
            int newNum = intent.getIntExtra("notification_new_bltn_num", 0);
            if (newNum != 0) {
                setUnMessageCount(sUnMessageCount + newNum);
            }
            if (intent.getBooleanExtra("notification_location_gis", false)) {
                // Switches to the map first, then notifies the registered callback; with none
                // registered only the tab changes.
                selectTab(TAB_MAP);
                if (sTabCallback != null) {
                    sTabCallback.callBack();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhost);
        // Set before the tabs and the receiver so any static count update from here on reaches
        // this screen.
        sInstance = this;
        GlobalUtil.setTabActivity(mGisActivityCallBack);
        mTabHost = getTabHost();
        // Tabs get indices 0 to 4 in this order, which must match the order of mSelectViews, since
        // selectTab compares the current index with each marker's position.
        addTab(TAB_VIDEO, CameraActivity.class);
        addTab(TAB_MAP, MapActivityManager.class);
        addTab(TAB_MESSAGE, BulletinMgtActivity.class);
        addTab(TAB_APP, MyAppActivity.class);
        addTab(TAB_MORE, ConfigureActivity.class);

        mMessageNumTv = (TextView) findViewById(R.id.message_num_tv);
        mSelectViews = new View[] { findViewById(R.id.video_select), findViewById(R.id.map_select),
                findViewById(R.id.message_select), findViewById(R.id.app_select),
                findViewById(R.id.more_select) };
        findViewById(R.id.videoLayout).setOnClickListener(this);
        findViewById(R.id.mapLayout).setOnClickListener(this);
        findViewById(R.id.messageLayout).setOnClickListener(this);
        findViewById(R.id.appLayout).setOnClickListener(this);
        findViewById(R.id.moreLayout).setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        boolean webAppFirst = extras != null && extras.getBoolean("isWebAppDefaultSel", false);
        // Without extras or without the flag the video tab opens first.
        selectTab(webAppFirst ? TAB_APP : TAB_VIDEO);
        showUnMessageCount();

        // Not exported: only broadcasts sent from within the app, or by the system, reach this
        // receiver.
        registerReceiver(mNotificationReceiver, new IntentFilter(ACTION_NOTIFICATION_SHOW),
                Context.RECEIVER_NOT_EXPORTED);
    }

    private void addTab(String tag, Class<?> cls) {
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag)
                .setContent(new Intent(this, cls)));
    }

    @Override
    public void onClick(View v) {
        // While the map holds the bar disabled through gisCallBack(false), taps on the bar do
        // nothing.
        if (!getTabWidget().isEnabled()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.videoLayout) {
            selectTab(TAB_VIDEO);
        } else if (id == R.id.mapLayout) {
            selectTab(TAB_MAP);
        } else if (id == R.id.messageLayout) {
            selectTab(TAB_MESSAGE);
        } else if (id == R.id.appLayout) {
            selectTab(TAB_APP);
        } else if (id == R.id.moreLayout) {
            selectTab(TAB_MORE);
        }
    }

    private void selectTab(String tag) {
        mTabHost.setCurrentTabByTag(tag);
        // The marker shown is the one at the index the tab host reports after switching, not one
        // looked up from the tag.
        int current = mTabHost.getCurrentTab();
        for (int i = 0; i < mSelectViews.length; i++) {
            mSelectViews[i].setVisibility(i == current ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void showUnMessageCount() {
        if (mMessageNumTv == null) {
            return;
        }
        // The text is set even when the badge is hidden, so it is current whenever it shows.
        mMessageNumTv.setText(String.valueOf(sUnMessageCount));
        mMessageNumTv.setVisibility(sUnMessageCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The map enables the tabs (true) or locks them while it plays a track (false), as
     * SystemUtils.setTabsEnabled does for the tile map: both go through the tab widget's state.
     */
    public void gisCallBack(boolean enable) {
        getTabWidget().setEnabled(enable);
    }

    /**
     * This screen as the map's callback. It cannot implement the interface itself: GisActivity
     * implements TabCallback, and two classes may not each name the other's member type among
     * their supertypes.
     */
    private final GisActivity.GisActivityCallBack mGisActivityCallBack = new GisActivity.GisActivityCallBack() {
        @Override
        public void gisCallBack(boolean enable) {
            TabHostActivity.this.gisCallBack(enable);
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver must not outlive this screen.
        unregisterReceiver(mNotificationReceiver);
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
