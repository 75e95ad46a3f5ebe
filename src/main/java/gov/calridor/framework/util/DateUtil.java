package gov.calridor.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>Description: 日期的格式化和解析（配置 XML 导入导出用）</p>
 */
public class DateUtil {

	private DateUtil() {
	}

	/**
	 * 按格式把日期转成字符串
	 * @param date 日期，为空时返回空串
	 * @param pattern 格式，如 yyyy-MM-dd HH:mm:ss
	 * @return 字符串
	 */
	public static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按格式把字符串解析成日期
	 * @param pattern 格式，如 yyyy-MM-dd HH:mm:ss
	 * @param value 字符串，为空时返回 null
	 * @return 日期
	 * @throws IllegalArgumentException 字符串不符合格式
	 */
	public static Date parseDate(String pattern, String value) {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(value.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期[" + value + "]不符合格式" + pattern);
		}
	}

	/**
	 * 日期加减天数
	 * @param date 日期
	 * @param days 天数，负数为往前
	 * @return 新的日期
	 */
	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	/**
	 * 当前日期时间
	 * @return 当前时间
	 */
	public static Date getCurrentDate() {
		return new Date();
	}

	/**
	 * 按格式取当前日期时间的字符串
	 * @param pattern 格式，如 yyyyMMdd
	 * @return 字符串
	 */
	public static String getCurrentDateStr(String pattern) {
		return format(new Date(), pattern);
	}
}
