/*
 * Formats times as text, each call building a new SimpleDateFormat in the JVM's default time zone.
 * getCurrentTime passes the current moment to getCurrentDetailDate.
 */
package gov.calridor.fasp.ifmis.bcommon.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期的格式化
 */
public class DataHelp {

	/**
	 * 当前日期，yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 当前时间，yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		return getCurrentDetailDate(new Date());
	}

	/**
	 * 所给时间，yyyy-MM-dd HH:mm:ss；为空时返回空串
	 */
	public static String getCurrentDetailDate(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
