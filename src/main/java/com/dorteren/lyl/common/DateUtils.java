/*
 * Small date helpers that create a new SimpleDateFormat on each call. They format the current
 * date, shift a date by whole days, and turn a timestamp string into a short relative label.
 */
package com.dorteren.lyl.common;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

	public static String currentDate(String fmt) {
		return format(new Date(), fmt);
	}

	public static String format(Date date, String fmt) {
		return new SimpleDateFormat(fmt).format(date);
	}

	public static Date addDay(Date date, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 显示为 今天 HH:mm、昨天 HH:mm 或 M月d日；无法解析时原样返回
	 */
	public static String strToChiDate(String str) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
			String day = format(date, "yyyy-MM-dd");
			if (day.equals(currentDate("yyyy-MM-dd")))
				return "今天 " + format(date, "HH:mm");
			// Yesterday is today minus one calendar day. For example, on the 5th a timestamp from
			// the 4th at 08:30 gives "昨天 08:30".
			if (day.equals(format(addDay(new Date(), -1), "yyyy-MM-dd")))
				return "昨天 " + format(date, "HH:mm");
			return format(date, "M月d日");
		} catch (Exception e) {
			return str;
		}
	}
}
