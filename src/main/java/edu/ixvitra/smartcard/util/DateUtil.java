/*
 * Parses, compares and formats calendar dates held as strings, and formatWeekday builds on
 * parseDate. A date that cannot be parsed comes back as an empty string, null or false rather than
 * as a thrown exception.
 */
package edu.ixvitra.smartcard.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 日期+星期
	 *
	 * @param dateStr
	 * @param strFmt
	 */
	public static String formatWeekday(String dateStr, String strFmt) {
		Date date = parseDate(dateStr, strFmt);
		// No locale is given, so the weekday name follows the device's default locale.
		SimpleDateFormat newFmt = new SimpleDateFormat("yyyy-MM-dd EEEE");
		return date == null ? "" : newFmt.format(date);
	}

	/**按指定格式解析Date，解析失败时返回null
	 * @param dateStr
	 * @param strFmt
	 *
	 */
	public static Date parseDate(String dateStr, String strFmt){
		Date date = null;
		if(dateStr != null){
			try {
				// A malformed strFmt pattern throws IllegalArgumentException here, and that
				// exception is not caught.
				SimpleDateFormat sdf = new SimpleDateFormat(strFmt,
						Locale.getDefault());
				date = sdf.parse(dateStr);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * 返回今天加上plusDay天后的日期，格式为yyyy-M-d
	 */
	public static String getDateAfterDays(int plusDay) {
		Calendar cal = Calendar.getInstance();

		if(plusDay != 0) {
			cal.add(Calendar.DATE, plusDay);
		}

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// Calendar months are zero-based, hence the +1. No field is zero-padded, so day 9 of the
		// first month prints as year-1-9.
		return year + "-" + (month + 1) + "-" + day;
	}

	/**
	 * 返回yyyy-mm-dd格式的日期是否小于等于某日期
	 *
	 * @param dateAfter
	 *              待比较的newDate
	 * @param dateBefore
	 *              待比较的oldDate
	 * @return true为dateAfter<=dateBefore，反之为false
	 */
	public static boolean isOnOrBefore(String dateAfter, String dateBefore) {
		try {
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d1 = sdf.parse(dateAfter);
			Date d2 = sdf.parse(dateBefore);

			// Equal dates give 0 and count as on or before. A null or unparsable argument ends up
			// in the catch and returns false.
			int result = d1.compareTo(d2);
			if (result <= 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;// 解析失败时返回false
		}
	}
}
