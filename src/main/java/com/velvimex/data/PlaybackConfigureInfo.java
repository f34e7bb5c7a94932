/*
 * Holds playback settings. The chosen date and playback medium are persisted in SharedPreferences
 * and cached in fields, and a five-slot list records which medium types are available. Getters
 * load from the store only when the cache is empty, and setters update the cache and the store.
 * Each PlaybackMedium carries an int code, which is both the value stored and the slot index used
 * in mPlaybackMediums.
 */
package com.velvimex.data;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *
 * @note  画面回放配置信息
 */
public class PlaybackConfigureInfo {

	/**
	 * The date is stored as three separate ints under these keys. The month is the zero-based
	 * Calendar.MONTH value, so March is stored as 2.
	 */
	private final String PLAYBACK_SET_YEAR = "playbackTimeSetYear";//时间设置年
	private final String PLAYBACK_SET_MONTH = "playbackTimeSetMonth";//时间设置月
	private final String PLAYBACK_SET_DAY = "playbackTimeSetDay";//设置时间日
	private final String PLAYBACK_MEDIUM = "playbackMedium";//媒体
	private Calendar mPlaybackTime = null;// 用于临时存储的时间
	private PlaybackMedium mPlaybackMedium = null;// 用于临时存储的回放媒介
	/**
	 * Slots 0 to 4 correspond to IPSCAN through CISCO. A null slot means setPlaybackMediums has
	 * not reported that type.
	 */
	private List<PlaybackMedium> mPlaybackMediums = null;// 用于临时存储的回放媒介类型，目前只获取IP_SCAN,DEVICE,PCNER,ENVR,CISCO等五种类型
	private SharedPreferences mSharePreferences = null;
	private SharedPreferences.Editor preferencesEditor = null;

	/**
	 *
	 * @note  回放媒介类型
	 */
	public static enum PlaybackMedium {
		
		/**
		 * Codes 0 to 4 double as list indices. NONE's -1 is the stored default and never indexes
		 * the list.
		 */
		IPSCAN(0),//网络硬盘录像机回放
		DEVICE(1),//设备回放
		PCNER(2),//客户机录像回放
		ENVR(3),//中心录像回放
		CISCO(4),//CISCO媒介回放
		NONE(-1);//无媒介回放
		private int value = 0;
		private PlaybackMedium(int value) 
		{
			this.value = value;
		}

		/**
		 * @note    方法描述:   获取value
		 * @return    value 
		 */
		public int getValue() {
			return value;
		}


	}

	/**
	 * @note  方法描述: 构造方法
	 * @param preference 配置信息
	 */
	public PlaybackConfigureInfo(SharedPreferences preference) {
		if (null != preference) {
			this.mSharePreferences = preference;
			preferencesEditor = preference.edit();
			mPlaybackMediums = new ArrayList<PlaybackMedium>();
			// Each add index equals the current size, so these calls append five null slots in
			// code order; setPlaybackMediums relies on those slots existing.
			mPlaybackMediums.add(PlaybackMedium.IPSCAN.getValue(), null);
			mPlaybackMediums.add(PlaybackMedium.DEVICE.getValue(), null);
			mPlaybackMediums.add(PlaybackMedium.PCNER.getValue(), null);
			mPlaybackMediums.add(PlaybackMedium.ENVR.getValue(), null);
			mPlaybackMediums.add(PlaybackMedium.CISCO.getValue(), null);
		}
	}

	/**
	 * @note  方法描述: 获取时间
	 * @return Calendar
	 */
	public Calendar getPlaybackTime() {
		// Midnight today, used only as the default when no date is cached or stored.
		Calendar tempTime = Calendar.getInstance();
		tempTime.set(Calendar.HOUR_OF_DAY, 0);
		tempTime.set(Calendar.MINUTE, 0);
		tempTime.set(Calendar.SECOND, 0);
		tempTime.set(Calendar.MILLISECOND, 0);

		// Once loaded, the same cached Calendar instance is returned, so a caller changing it
		// changes the cache. With no cache and no preferences the result is null.
		if ((null == mPlaybackTime) && (null != mSharePreferences)) {
			int playbackTimeYear = mSharePreferences.getInt(PLAYBACK_SET_YEAR,
					tempTime.get(Calendar.YEAR));
			int playbackTimeMonth = mSharePreferences.getInt(
					PLAYBACK_SET_MONTH, tempTime.get(Calendar.MONTH));
			int playbackTimeDay = mSharePreferences.getInt(PLAYBACK_SET_DAY,
					tempTime.get(Calendar.DATE));
			// Example: stored month 2 and day 5 give 00:00:00.000 on March 5 of the stored year;
			// the time of day always stays midnight here.
			tempTime.set(Calendar.YEAR, playbackTimeYear);
			tempTime.set(Calendar.MONTH, playbackTimeMonth);
			tempTime.set(Calendar.DATE, playbackTimeDay);

			mPlaybackTime = tempTime;
		}
		return mPlaybackTime;
	}

	/**
	 * @note  方法描述: 设置Calendar
	 * @param playbackTime Calendar
	 */
	public void setPlaybackTime(Calendar playbackTime) {
		if (null != preferencesEditor) {
			// A null argument clears only the cache. The stored date remains, so the next
			// getPlaybackTime reloads it.
			if (null == playbackTime) {
				mPlaybackTime = null;
			} else {
				// The caller's Calendar is kept by reference with its own time of day, while only
				// year, month and day are written to the store.
				mPlaybackTime = playbackTime;
				preferencesEditor.putInt(PLAYBACK_SET_YEAR,
						playbackTime.get(Calendar.YEAR));
				preferencesEditor.putInt(PLAYBACK_SET_MONTH,
						playbackTime.get(Calendar.MONTH));
				preferencesEditor.putInt(PLAYBACK_SET_DAY,
						playbackTime.get(Calendar.DATE));
				preferencesEditor.commit();
			}
		}
	}

	/**
	 * @note  方法描述: 获取回放媒介
	 * @return PlaybackMedium 
	 */
	public PlaybackMedium getPlaybackMedium() {
		if (null != mPlaybackMedium) {
			// The cached medium wins over the store once set.
			return mPlaybackMedium;
		}

		if (null != mSharePreferences) {
			// Defaults to NONE's -1 when nothing is stored. A stored code matching no constant
			// leaves the cache null, and null is returned.
			int playbackMediumIndex = mSharePreferences.getInt(
					PLAYBACK_MEDIUM, PlaybackMedium.NONE.getValue());
			for (PlaybackMedium pMedium : PlaybackMedium.values()) {
				if (pMedium.getValue() == playbackMediumIndex) {
					mPlaybackMedium = pMedium;
					break;
				}
			}
			return mPlaybackMedium;
		}

		// Reached only when no cache and no preferences exist.
		return PlaybackMedium.NONE;
	}

	/**
	 * @note  方法描述: 设置回放媒介
	 * @param playbackMedium 回放媒介
	 * @return boolean
	 */
	public boolean setPlaybackMedium(PlaybackMedium playbackMedium) {
		boolean ret = false;
		// A null medium or a missing editor leaves everything unchanged and returns false.
		if ((null != preferencesEditor) && (null != playbackMedium)) {
			mPlaybackMedium = playbackMedium;
			preferencesEditor
					.putInt(PLAYBACK_MEDIUM, playbackMedium.getValue());
			preferencesEditor.commit();
			ret = true;
		}

		return ret;
	}
	
	/**
	 * @note    方法描述:  设置回放媒介
	 * @param mediumIndex 回放媒介ID
	 */
	public void setPlaybackMedium(int mediumIndex) 
	{
		// Any code outside 0 to 4 becomes NONE, so this overload only ever stores a known code;
		// for example 7 is stored as -1.
		if (mediumIndex == PlaybackMedium.IPSCAN.getValue()) {
			mPlaybackMedium = PlaybackMedium.IPSCAN;
		} else if (mediumIndex == PlaybackMedium.DEVICE.getValue()) {
			mPlaybackMedium = PlaybackMedium.DEVICE;
		} else if (mediumIndex == PlaybackMedium.PCNER.getValue()) {
			mPlaybackMedium = PlaybackMedium.PCNER;
		} else if (mediumIndex == PlaybackMedium.ENVR.getValue()) {
			mPlaybackMedium = PlaybackMedium.ENVR;
		} else if (mediumIndex == PlaybackMedium.CISCO.getValue()) {
			mPlaybackMedium = PlaybackMedium.CISCO;
		} else {
			mPlaybackMedium = PlaybackMedium.NONE;
		}
		
		// The cache is updated even when there is no editor to persist it.
		if(null != preferencesEditor) 
		{
			preferencesEditor.putInt(PLAYBACK_MEDIUM, mPlaybackMedium.getValue());
			preferencesEditor.commit();
		}
	}

	public void setPlaybackMediums(List<Integer> pMediums) {
		if (null != pMediums) {
			// Each code from 0 to 4 fills its own slot, and other codes are skipped. Slots not
			// named keep their previous value. For example, [1, 3] sets slot 1 to DEVICE and slot
			// 3 to ENVR.
			for (int p : pMediums) {
				if (p == PlaybackMedium.IPSCAN.getValue()) {
					mPlaybackMediums.set(p, PlaybackMedium.IPSCAN);
				} else if (p == PlaybackMedium.DEVICE.getValue()) {
					mPlaybackMediums.set(p, PlaybackMedium.DEVICE);
				} else if (p == PlaybackMedium.PCNER.getValue()) {
					mPlaybackMediums.set(p, PlaybackMedium.PCNER);
				} else if (p == PlaybackMedium.ENVR.getValue()) {
					mPlaybackMediums.set(p, PlaybackMedium.ENVR);
				} else if (p == PlaybackMedium.CISCO.getValue()) {
					mPlaybackMediums.set(p, PlaybackMedium.CISCO);
				}

			}
		}
	}

	public List<PlaybackMedium> getPlaybackMediums() {
		// Returns the live list, not a copy.
		return mPlaybackMediums;
	}
}
