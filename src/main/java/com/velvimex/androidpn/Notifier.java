/*
 * Turns an incoming push message into a bulletin and shows it to the user. notify checks the title
 * and the comma-separated ext string, checks the stored opt-out preference, and then parseExt
 * fills a Bulletin. When SystemUtils.isTopApp reports the app's package on top, the bulletin is
 * added to the shared BulletinManager, the phone vibrates and a show broadcast is sent. Otherwise
 * the same add and broadcast happen, and a status-bar notification is also posted, with sound and
 * vibration chosen by setNotification from the ringer mode. The constructor must run first because
 * it creates the channel that every posted notification uses.
 */
package com.velvimex.androidpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.Log;

import com.velvimex.R;
import com.velvimex.bulletin.Bulletin;
import com.velvimex.bulletin.BulletinManager;
import com.velvimex.control.LoadingActivity;
import com.velvimex.util.CLog;
import com.velvimex.util.SystemUtils;

import java.util.Calendar;

/** This class is to notify the user of messages with NotificationManager, show bulletin,
 *   play sound, and vibrate the device.
 */
public class Notifier {

    private final static String TAG = "Notifier"; //$NON-NLS-1$

    /**
     * Channel id shared by the channel made in the constructor and every notification built in
     * notify; a different id would create a separate channel instead of renaming this one.
     */
    private final static String CHANNEL_ID = "push"; //$NON-NLS-1$

    private Context mContext = null;
    private NotificationManager mNotificationManager = null;
    private BulletinManager mBulletinManager = null;

    public Notifier(Context context) {
    	mContext = context;
    	mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	// NotificationChannel needs API level 26 or later; creating a channel whose id already
    	// exists keeps its user-changed settings, so constructing Notifier more than once does not
    	// reset it.
    	mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
    			context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
    	// Shared BulletinManager that notify uses for the duplicate check, for storing new
    	// bulletins and for the unread count in the notification title.
    	mBulletinManager = BulletinManager.getInstance(); 
    }

    /**
     * 通知推送消息处理
     * 
     * @param id
     * @param apiKey
     * @param message 消息标题
     * @param ext "消息ID,消息类型,消息类型描述,消息创建时间"
     * @return 处理成功返回true
     */
    public boolean notify(String id, String apiKey, String message, String ext) {
    	Bulletin bulletin = null;

    	CLog.d(TAG, "notify() message:" + message + " ext:" + ext); //$NON-NLS-1$ //$NON-NLS-2$
    	
    	// 所有数据都不应为空字符串
    	if (null == message || null == ext || message.equals("") || ext.equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
    		CLog.d(TAG, "notify() message == null || ext == null"); //$NON-NLS-1$
    		return false;
    	}

    	// 判断是否开启通知
    	boolean bRet = this.isNotificationEnabled();
    	// The preference defaults to on, so messages are shown unless false was stored; returning
    	// here also keeps the bulletin out of BulletinManager.
    	if (!bRet) {
    		Log.e(TAG, "notify() Notification disabled"); //$NON-NLS-1$
    		return false;
    	}

    	// 初始化Bulletin对象并赋值
    	bulletin = new Bulletin();
    	// parseExt fills id, type, typeDescribe and createTime; for example ext
    	// "42,news,News,12345" gives id "42", type "news", typeDescribe "News" and createTime
    	// 12345.
    	bRet = parseExt(ext, bulletin);
    	if (!bRet) {
    		CLog.e(TAG, "notify() parseExt fail"); //$NON-NLS-1$
    		return false;
    	}

    	// The new bulletin starts unread, and its title is the message text, which parseExt does
    	// not set.
    	bulletin.isChecked = false;
    	bulletin.title = message;

    	// 判断是否处于前台，显示通告
    	if (SystemUtils.isTopApp("com.velvimex", mContext)) { //$NON-NLS-1$
    		// 显示通告
    		if ((null != mBulletinManager) && (!mBulletinManager.contain(bulletin))) {
        		// Reached only for a bulletin not already held; in the foreground a duplicate
        		// gives no vibration, no broadcast and no notification, yet notify still returns
        		// true.
        		Vibrator myVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);  
        		myVibrator.vibrate(1000);
        		
    			mBulletinManager.addBulletin(bulletin);
    			// Receivers get the bulletin id and a new-bulletin count that is always 1 per
    			// call.
    			Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW"); //$NON-NLS-1$
    			intent.putExtra("bulletinId", bulletin.id); //$NON-NLS-1$
    			intent.putExtra("notification_new_bltn_num", 1); //$NON-NLS-1$
    			mContext.sendBroadcast(intent);
    		}
    	} else {
    		// Unlike the foreground branch, this duplicate check only guards the add and
    		// broadcast; the status-bar notification below is posted even for a bulletin already
    		// held.
    		if ((null != mBulletinManager) && (!mBulletinManager.contain(bulletin))) {
    			mBulletinManager.addBulletin(bulletin);
    			Intent intent = new Intent("com.velvimex.androidpn.ACTION_NOTIFICATION_SHOW"); //$NON-NLS-1$
    			intent.putExtra("bulletinId", bulletin.id); //$NON-NLS-1$
    			intent.putExtra("notification_new_bltn_num", 1); //$NON-NLS-1$
    			mContext.sendBroadcast(intent);
    		}
    		// 显示到通知栏中
    		Notification notification = new Notification();  
    		// The Notification object first collects icon, ticker, time, lights and auto-cancel;
    		// setNotification then ORs in sound or vibration, and recoverBuilder below turns it
    		// into a builder so the channel, title, text and intent can be added.
    		notification.icon = R.drawable.notification_icon;
    		notification.tickerText = message; 
    		notification.when = System.currentTimeMillis();
    		notification.defaults |= Notification.DEFAULT_LIGHTS;
    		notification.flags |= Notification.FLAG_AUTO_CANCEL;
    		// 根据系统设置，设置系统通知响应 
    		if (!setNotification(mContext, notification)) {
    			// setNotification fails only on a null context or notification; nothing is posted
    			// then, although the bulletin has already been added and broadcast.
    			CLog.e(TAG, "notify() setNotificationAlarm fail"); //$NON-NLS-1$
    			return false;
    		}

    		//get the unread bulletin number for the notification title
    		int notifyCount = mBulletinManager.getNotifyCount(bulletin); 
    		// The title is the type description plus the BulletinManager count when that count is
    		// non-zero, e.g. "News" with a count of 3 gives "News(3)"; the message itself becomes
    		// the content text.
    		String tickerText = bulletin.typeDescribe; 
    		if (notifyCount != 0) {
    			tickerText += ("(" + notifyCount + ")"); //$NON-NLS-1$ //$NON-NLS-2$
    		}

    		// A tap starts LoadingActivity as a MAIN/LAUNCHER intent with SINGLE_TOP, so an
    		// instance already on top of its task is reused rather than stacked.
    		Intent backService = new Intent(mContext, LoadingActivity.class);
    		backService.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		backService.setAction(Intent.ACTION_MAIN);//action表示的是打开项目这个动作
    		backService.addCategory(Intent.CATEGORY_LAUNCHER);
    		// Request code 0, so every notification shares one PendingIntent that brings up
    		// LoadingActivity.
    		PendingIntent pintent = PendingIntent.getActivity(mContext, 0, backService, PendingIntent.FLAG_IMMUTABLE); 

    		notification = Notification.Builder.recoverBuilder(mContext, notification).setChannelId(CHANNEL_ID)
    				.setContentTitle(tickerText).setContentText(bulletin.title).setContentIntent(pintent).build();
    		// With a fixed id, each new message replaces the previous status-bar entry instead of
    		// adding another one, and auto-cancel removes it once tapped.
    		mNotificationManager.notify(1000005, notification); 
    	}

		return true;
    }

    /**
     * Vibrate mode adds only vibration, normal mode adds sound plus vibration unless ringer
     * vibration is set off, and silent mode adds nothing, which leaves only the lights default;
     * the result is false only for a null notification or context.
     */
    private boolean setNotification(Context context, Notification nt) {
    	if (null == nt) {
    		CLog.e(TAG, "setNotificationAlarm notification == null"); //$NON-NLS-1$
    		return false;
    	}
    	if (null == context) {
    		CLog.e(TAG, "setNotificationAlarm context == null"); //$NON-NLS-1$
    		return false;
    	}
    	// Get AudioManager
    	AudioManager audioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    	int ringerMode = audioMgr.getRingerMode();
    	switch (ringerMode) {
    	case AudioManager.RINGER_MODE_VIBRATE:
    		nt.defaults |= Notification.DEFAULT_VIBRATE;
    		break;
    	case AudioManager.RINGER_MODE_NORMAL:
    		nt.defaults |= Notification.DEFAULT_SOUND;
    		if (audioMgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) != AudioManager.VIBRATE_SETTING_OFF) {
    			nt.defaults |= Notification.DEFAULT_VIBRATE;    
    		}
    		break;
    	default:
    		break;
    	}
    	return true;
    }

    /**
     * Check if notification is enabled in settings.
     */
    private boolean isNotificationEnabled() {
    	// Reads is_message_push from the app-private preference file; an absent key counts as
    	// enabled.
    	final SharedPreferences prefs = mContext.getSharedPreferences(
    			"sharePreferencesName", //$NON-NLS-1$
    			Context.MODE_PRIVATE);

    	if (prefs != null) {
    		return prefs.getBoolean("is_message_push", true); //$NON-NLS-1$
    	} else {
    		return false;
    	}
    }

    /**
     * 解析通知消息中的ext字符串
     * "消息ID,消息类型,消息类型描述,消息创建时间"
     * @param ext 通知消息中的ext字符串
     * @param bullentin 解析结果
     * @return 解析成功返回true
     */
    private boolean parseExt(String ext, Bulletin bullentin) {

    	if (null == ext || ext.equals("")) { //$NON-NLS-1$
    		CLog.e(TAG, "parseExt ext == null"); //$NON-NLS-1$
    		return false;
    	}
    	if (null == bullentin) {
    		CLog.e(TAG, "parseExt bullentin == null"); //$NON-NLS-1$
    		return false;
    	}

    	// String.split drops trailing empty fields but keeps leading ones, so "," gives an empty
    	// array and ",a" gives an empty first field, and both fail below; a comma inside the
    	// description shifts the later fields, and fields after the fourth are ignored.
    	String[] pushMsgInfo = ext.split(","); //$NON-NLS-1$

    	if ((pushMsgInfo == null) || (pushMsgInfo.length == 0)) {
    		CLog.e(TAG, "parseExt pushMsgInfo == null"); //$NON-NLS-1$
    		return false;
    	}

    	if ((pushMsgInfo[0] == null) || pushMsgInfo[0].equals("")) { //$NON-NLS-1$
    		CLog.e(TAG, "parseExt fields[0](消息ID) == null"); //$NON-NLS-1$
    		return false;
    	}
    	// Fields are written into bullentin as each one passes, so a later failure leaves it
    	// partly filled; notify discards it in that case.
    	bullentin.id = pushMsgInfo[0];

    	if ((pushMsgInfo.length < 2) || (pushMsgInfo[1] == null) || pushMsgInfo[1].equals("")) { //$NON-NLS-1$
    		CLog.e(TAG, "parseExt fields[1](消息类型) == null"); //$NON-NLS-1$
    		return false;
    	}
    	bullentin.type = pushMsgInfo[1];

    	if ((pushMsgInfo.length < 3) || (pushMsgInfo[2] == null) || pushMsgInfo[2].equals("")) { //$NON-NLS-1$
    		CLog.e(TAG, "parseExt fields[2](typeDescribe) == null"); //$NON-NLS-1$
    		return false;
    	}
    	bullentin.typeDescribe = pushMsgInfo[2];

    	// The creation time is optional: when it is absent or empty it is only logged, createTime
    	// keeps whatever the new Bulletin held, and parsing still succeeds.
    	if ((pushMsgInfo.length < 4) || (pushMsgInfo[3] == null) || pushMsgInfo[3].equals("")) { //$NON-NLS-1$
    		CLog.e(TAG, "parseExt fields[3](消息创建时间) == null"); //$NON-NLS-1$
    	} else {
    		try {
    			// A value that is not a decimal long, such as "12a", falls back to the current
    			// time in milliseconds.
    			bullentin.createTime = Long.valueOf(pushMsgInfo[3]);
    		} catch (NumberFormatException e) {
    			bullentin.createTime = Calendar.getInstance().getTimeInMillis();
    		}
    	}

    	return true;
    }
}
