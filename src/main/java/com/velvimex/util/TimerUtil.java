package com.velvimex.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times (milliseconds since 1970, or a Calendar) for the bulletin lists and logs.
 */
public class TimerUtil {

	public static String getTime_FormatTime_MMDD(long time, Context context) {
		return format("MM-dd", time, context);
	}

	public static String getTime_FormatTime_MMDDHHMM(long time, Context context) {
		return format("MM-dd HH:mm", time, context);
	}

	public static String getTime_nnnnyydd(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
	}

	public static String getTime_nnnnyydd(Calendar calendar) {
		if (calendar == null) {
			return "";
		}
		return getTime_nnnnyydd(calendar.getTimeInMillis());
	}

	private static String format(String pattern, long time, Context context) {
		Locale locale = Locale.getDefault();
		if (context != null) {
			locale = context.getResources().getConfiguration().locale;
		}
		return new SimpleDateFormat(pattern, locale).format(new Date(time));
	}
}
