/*
 * Static helpers for strings, clicks, files and dates. The only shared state is lastClickTime,
 * which isFastDoubleClick reads and writes under the class lock. The three date-string helpers
 * parse through parseDate with the pattern "yyyy-MM-dd HH:mm:ss"; on a parse failure they return
 * the input unchanged, or 0 in the case of getTimeByDateString.
 */
package com.branefen.didicarbaby.common;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.content.Context;

/**
 * 工具类
 */
public class Tools {

	/** 昵称最大长度(汉字算两个字符) */
	private static final int NICK_NAME_MAX_LENGTH = 16;
	/** 两次点击的最小间隔 */
	private static final long DOUBLE_CLICK_TIME = 800;
	/**
	 * Time of the previous isFastDoubleClick call, starting at 0, so the first call returns false.
	 */
	private static long lastClickTime;

	/**
	 * 字符串是否为空(null或只有空白)
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean checkNetworkEnable(Context context) {
		return Utils.isNetworkConnected(context);
	}

	/**
	 * 从url中取文件名
	 */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return "";
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 是否快速重复点击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Every call records its time, even one judged too fast, so taps 500 ms apart keep
		// returning true: each is measured from the previous tap, not the previous accepted one.
		boolean fast = time - lastClickTime < DOUBLE_CLICK_TIME;
		lastClickTime = time;
		return fast;
	}

	/**
	 * 删除目录及其下的所有文件
	 */
	public static void deleteDirFile(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Subdirectories are emptied first because File.delete only removes an empty
					// directory; the results of delete are ignored.
					deleteDirFile(file);
				}
				file.delete();
			}
		}
		dir.delete();
	}

	/**
	 * 某时间所在天的零点
	 */
	public static long getDayMilByTime(long time) {
		// Calendar.getInstance uses the default time zone, so "midnight" is local midnight of that
		// zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转毫秒, 解析失败返回0
	 */
	public static long getTimeByDateString(String gpsTime) {
		Date date = parseDate(gpsTime);
		return date == null ? 0 : date.getTime();
	}

	/**
	 * 昵称长度是否符合要求
	 */
	public static boolean checkNickNameLength(String nickName) {
		int length = 0;
		for (int i = 0; i < nickName.length(); i++) {
			// Any char above 0x7f counts 2 and ASCII counts 1: "ab" plus two Chinese characters
			// gives 1+1+2+2 = 6. The empty string fails length > 0; 8 Chinese characters (16)
			// pass, 9 (18) fail.
			length += nickName.charAt(i) > 0x7f ? 2 : 1;
		}
		return length > 0 && length <= NICK_NAME_MAX_LENGTH;
	}

	/**
	 * 按格式显示毫秒时间
	 */
	public static String getDateByTime(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 的日期部分 "yyyy-MM-dd"
	 */
	public static String getDateInTime(String time) {
		Date date = parseDate(time);
		return date == null ? time : getDateByTime("yyyy-MM-dd", date.getTime());
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 的时间部分 "HH:mm"
	 */
	public static String getHourInTime(String time) {
		Date date = parseDate(time);
		return date == null ? time : getDateByTime("HH:mm", date.getTime());
	}

	private static Date parseDate(String time) {
		try {
			// A format built for each call; DateFormat.parse(String) ignores text after a full
			// match, while a date with no time part throws ParseException and yields null.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
