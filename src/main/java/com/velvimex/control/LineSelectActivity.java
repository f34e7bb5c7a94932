/*
 * Shows the line list kept in the shared LineInformation and lets the user switch to a different
 * line, which means logging out first. A row tap, or the adapter's callback, goes through
 * listViewItemOnClick, which ignores the line the session is logged into and asks for
 * confirmation. On confirm the new line id is stored, a waiting dialog appears,
 * NotificationService is bound so its XMPP-disconnect callback can signal that logout finished,
 * and MoreControl starts the logout. MsgHandler then unbinds and stops the service, and either
 * just finishes, if the activity was already destroyed, or opens LoginActivity and finishes.
 */
package com.velvimex.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.LineInfo;
import com.velvimex.R;
import com.velvimex.androidpn.NotificationService;
import com.velvimex.base.BaseActivity;
import com.velvimex.data.GlobalApplication;
import com.velvimex.data.LineInformation;
import com.velvimex.more.control.MoreControl;
import com.velvimex.more.control.interf.IXmppListener;
import com.velvimex.ui.LineAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 线路选择控制
 */
public class LineSelectActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, LineAdapter.LineAdapterCallBack {
    //全局数据
    private GlobalApplication mGlobalApplication = null;
    //全局线路信息
    private LineInformation mLineInformation = null;
    /**
     * Starts empty and is replaced in init by the shared list; adapter positions index straight
     * into it.
     */
    private List<LineInfo> mLineList = new ArrayList<LineInfo>();
    //线路选择
    private ListView mLineSelectListView = null;
    private LineAdapter mLineAdapter = null;
    //当前选中的线路id
    private int mLine = -1;
    //提示
    private Toast mToast = null;
    /**
     * Created in init only when line information exists; it also owns the waiting dialog shown
     * during logout.
     */
    private MsgHandler msgHandler;
    /**
     * Set each time a switch is confirmed; MsgHandler unbinds it after logout only when it is
     * non-null.
     */
    private ServiceConnection conn;
    /**
     * Set true in onDestroy; MsgHandler reads it to finish quietly instead of navigating, and to
     * skip dismissing the dialog.
     */
    private boolean isActivityFinish;
    private NotificationService notificationService;
    private ImageButton mLineSelectBackBtn = null;
    /**
     * Line id at entry, i.e. the line the session is logged into; mLine moves with each selection
     * but this stays fixed, so the current line cannot be chosen again.
     */
    private int mLoginLine = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.line_select);
        // Must come first: init attaches the adapter to the ListView that setUpView looks up.
        setUpView();
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToMoreActivity();
        }
        return false;
    }


    /**
     * 初始化数据
     */
    private void init() {
        isActivityFinish = false;
        mGlobalApplication = (GlobalApplication) getApplication();
        if (mGlobalApplication != null) {
            // The list, adapter and handler are set up only when both the application and its line
            // information exist; otherwise the list stays empty.
            mLineInformation = getLineInformation();
            if (mLineInformation != null) {
                mLineList = mLineInformation.getLineList();
                mLine = mLineInformation.getLineId();
                mLoginLine = mLine;
                // The adapter gets the current line id so it can mark that row as selected.
                mLineAdapter = new LineAdapter(this, mLineList, mLine);
                mLineSelectListView.setAdapter(mLineAdapter);
                mLineAdapter.setLineAdapterCallBack(this);
                msgHandler = new MsgHandler(this);
            }
        }
    }

    /**
     * 获取全局线路信息
     *
     * @return
     */
    private LineInformation getLineInformation() {
        return (mGlobalApplication == null) ? null : mGlobalApplication
                .getLineInformation();
    }

    /**
     * 配置控件
     */
    private void setUpView() {
        mLineSelectListView = (ListView) this
                .findViewById(R.id.line_select_listview);
        mLineSelectListView.setOnItemClickListener(LineSelectActivity.this);
        mLineSelectBackBtn = (ImageButton) findViewById(R.id.lineSelectBackBtn);
        mLineSelectBackBtn.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        //更换线路
        listViewItemOnClick(position);
    }

    /**
     * 列表item处理
     *
     * @param position
     */
    public void listViewItemOnClick(final int position) {
        // Needs line info, an adapter, a list and a non-null entry at the tapped position before
        // doing anything.
        if ((mLineInformation != null) && (mLineAdapter != null)
                && (mLineList != null) && (mLineList.get(position) != null)) {
            //不能重复选择当前线路
            if (mLoginLine != mLineList.get(position).lineID) {
                mLine = mLineList.get(position).lineID;
                popRestartDialog(position);
            }
        }
    }

    /**
     * 提示信息
     *
     * @param id
     * @param message
     */
    public void myToast(int id, String message) {
        // A null message shows nothing; a single Toast is reused, so quick repeat calls replace
        // its text instead of queueing several toasts.
        if (null != message) {
            if (mToast == null) {
                mToast = Toast.makeText(LineSelectActivity.this, getString(id)
                        + message, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                mToast.setText(getString(id) + message);
            }
            mToast.show();
        }
    }


    /**
     * 切换线路弹出对话框
     *
     * @param position
     */
    private void popRestartDialog(final int position) {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog.setTitle(R.string.config_line_select_restart_title);
        exitDialog.setMessage(R.string.config_line_select_restart_message);
        exitDialog.setPositiveButton(R.string.login_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without line info or adapter there is nothing to update, so the
                        // confirmation is dropped.
                        if ((mLineInformation == null) || (mLineAdapter == null)) {
                            return;
                        }
                        // The chosen id goes into the shared LineInformation, the same object
                        // LoadingActivity reads as the line for its old-platform login.
                        mLineInformation.setLineId(mLineList.get(position)
                                .lineID);
                        mLineAdapter.setLineSelect(mLineList.get(position).lineID);
                        //退出登录
                        msgHandler.showLoadingDialog(LineSelectActivity.this);
                        // A new connection is built for each confirmation and kept in conn so
                        // MsgHandler can unbind it.
                        conn = new ServiceConnection() {
                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                                // 关闭等待对话框
                                Message msg = Message.obtain();
                                // 555 is the handler's close-the-waiting-dialog case; the message
                                // is handled at once by calling handleMessage directly, not
                                // queued.
                                msg.what = 555;
                                msgHandler.handleMessage(msg);
                            }

                            @Override
                            public void onServiceConnected(ComponentName name, IBinder binder) {
                                notificationService = ((NotificationService.MsgBinder) binder).getService();
                                // This listener is how the activity learns that logout finished:
                                // the service's XMPP disconnect triggers the logout-complete
                                // handling.
                                notificationService.setXmppLinster(new IXmppListener() {

                                    @Override
                                    public void onXmppDisConnected() {
                                        //发送logout完成的消息
                                        Message msg = Message.obtain();
                                        msg.what = MoreControl.MSG_TYPE_LOGOUT;
                                        msgHandler.handleMessage(msg);
                                    }
                                });
                            }
                        };
                        Intent intent = new Intent(LineSelectActivity.this, NotificationService.class);
                        // Binding through the application context ties it to the app rather than
                        // this activity; BIND_AUTO_CREATE creates the service if needed. Binding
                        // is asynchronous, so the listener is only registered once
                        // onServiceConnected runs.
                        getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
                        MoreControl moreControl = new MoreControl(LineSelectActivity.this, mGlobalApplication);
                        moreControl.logout(true);
                    }
                });
        exitDialog.setNegativeButton(R.string.login_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        exitDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lineSelectBackBtn:
                goToMoreActivity();
                break;
            default:
                break;
        }

    }

    /**
     * 返回更多界面
     */
    private void goToMoreActivity() {
        // overridePendingTransition called right after finish sets the animation for this exit.
        finish();
        overridePendingTransition(R.anim.activity_left_in,
                R.anim.activity_right_out);
    }

    @Override
    public void messageCallback(int position) {
        // The adapter's callback takes the same path as a ListView row tap.
        listViewItemOnClick(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityFinish = true;
    }

    /**
     * Static with a weak reference so a pending handler does not keep the activity alive; it keeps
     * the waiting dialog between calls so a later message can dismiss it.
     */
    static class MsgHandler extends Handler {
        Dialog waittingDialog;
        WeakReference<LineSelectActivity> mActivity;
        MsgHandler(LineSelectActivity activity){
            if (activity != null){
                mActivity = new WeakReference<LineSelectActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity != null){
                LineSelectActivity lineSelectAc = mActivity.get();
                switch (msg.what) {
                    // logout完成
                    case MoreControl.MSG_TYPE_LOGOUT:
                        // Logout is done, so the binding from the confirm step is released and the
                        // push service stopped.
                        if (lineSelectAc.conn != null) {
                            lineSelectAc.getApplicationContext().unbindService(lineSelectAc.conn);
                            Intent intent = new Intent(lineSelectAc, NotificationService.class);
                            lineSelectAc.getApplicationContext().stopService(intent);
                        }
                        // After onDestroy there is nothing to show, so it only finishes and skips
                        // the dialog and the login screen.
                        if (lineSelectAc.isActivityFinish){
                            lineSelectAc.finish();
                            break;
                        }

                        if (waittingDialog != null) {
                            waittingDialog.dismiss();
                        }

                        Intent intent = new Intent(lineSelectAc, LoginActivity.class);
                        Bundle tempBundle = new Bundle();

                        // Extra read by LoginActivity.
                        tempBundle.putBoolean("mCancelIsClick", true);
                        intent.putExtras(tempBundle);
                        // NEW_TASK allows the start from this context; CLEAR_TOP removes
                        // activities above an existing LoginActivity in the task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        lineSelectAc.startActivity(intent);

                        lineSelectAc.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        // Result code 1 tells the caller that this screen ended through a line
                        // switch.
                        lineSelectAc.setResult(1, null);
                        lineSelectAc.finish();
                        break;
                    // 关闭等待对话框
                    case 555:
                        // The dialog is closed only while the activity is still alive.
                        if (waittingDialog != null && !lineSelectAc.isActivityFinish) {
                            waittingDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        private void showLoadingDialog(Context context){
            if (context != null) {
                // Built once and reused on later confirmations; it is not cancelable, so Back
                // cannot close it while logout runs.
                if (waittingDialog == null) {
                    waittingDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                    waittingDialog.setContentView(R.layout.dialog_loading);
                    TextView text = (TextView) waittingDialog.findViewById(R.id.textTip);
                    text.setText(context.getString(R.string.config_exiting));
                    waittingDialog.setCancelable(false);
                }
                waittingDialog.show();
            }
        }
    }
}
