package gov.calridor.fasp.fm.util;

import gov.calridor.fasp.AppException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class DateUtil {
	
	// 格式化日期串
	private static SimpleDateFormat format = new SimpleDateFormat(
			"yyyyMMdd");
	private static SimpleDateFormat formatSep = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static SimpleDateFormat formatOther = new SimpleDateFormat(
			"yyyy年MM月dd日");

	private DateUtil() {
	}

	/**
	 * 根据yyyy-MM-dd日期格式转换成Date类型（用的是sql包下的date类型）
	 * 
	 * @param strDate
	 * @return
	 * @throws AppException
	 */
	private static Date generatorDate(String strDate) throws AppException {
		if((strDate == null) || (strDate.equals(""))){
			throw new AppException("80024");
		}
			Date date = null;
			try{
			// valueOf accepts only yyyy-[m]m-[d]d; any other form becomes AppException 80023,
			// while null or empty becomes 80024.
			date = java.sql.Date.valueOf(strDate);
			}catch (IllegalArgumentException e){
				throw new AppException("80023");//日期格式转换不正确
			}
			return date;
	}

	/**
	 * 返回日期的年份，格式为2005格式
	 * 
	 * @param strDate
	 * @return
	 * @throws AppException
	 */
	public static int getYear(String strDate) throws AppException {
		int year;
		Date tmpDate = generatorDate(strDate);
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(tmpDate);
		year = calendar.get(Calendar.YEAR);
		return year;
	}

	/**
	 * 返回日期的月份，格式为MM的一位或两位的整数返回类型
	 * 
	 * @param strDate
	 * @return
	 * @throws AppException
	 */
	public static int getMonth(String strDate) throws AppException {
		int month;
		Date tmpDate = generatorDate(strDate);
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(tmpDate);
		// Calendar.MONTH counts from zero, so March reads as 2 and becomes 3.
		month = calendar.get(Calendar.MONTH);
		month++;
		return month;
	}

	/**
	 * 返回日期的天信息 天：格式为dd的一位或者两位的整数返回类型
	 * 
	 * @param strDate
	 * @return
	 * @throws AppException
	 */
	public static int getDay(String strDate) throws AppException {
		int date;
		Date tmpDate = generatorDate(strDate);
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(tmpDate);
		date = calendar.get(Calendar.DAY_OF_MONTH);
		return date;
	}

	/**
	 * 穿件strDate日期的下个月的信息
	 * 
	 * @param strDate
	 * @return yyyyMMdd
	 * @throws AppException
	 */
	public static synchronized String getNextMonth(String strDate) throws AppException {
		int month;
		Date tmpDate = generatorDate(strDate);
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(tmpDate);
		// The day is set to 1 first, so 2018-01-31 gives 20180201 instead of overflowing into
		// March. Setting MONTH to 12 rolls into the next year: 2018-12-15 gives 20190101.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		month = calendar.get(Calendar.MONTH) + 1;
		calendar.set(Calendar.MONTH, month);
		return format.format(calendar.getTime());
	}

	/**
	 * 穿件strDate日期的下一天的信息
	 * 
	 * @param strDate
	 * @return yyyyMMdd
	 * @throws AppException
	 */
	public static synchronized String getNextDay(String strDate) throws AppException {
		Date tmpDate = generatorDate(strDate);
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(tmpDate);
		calendar.add(Calendar.DATE, 1);
		return format.format(calendar.getTime());
	}

	/**
	 * 日期下一天的 yyyy-MM-dd
	 * 
	 * @param strDate
	 * @return
	 * @throws AppException
	 */
	public static synchronized String getDateNextDay(String strDate) throws AppException {
		Date tmpDate = generatorDate(strDate);
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(tmpDate);
		calendar.add(Calendar.DATE, 1);
		return formatSep.format(calendar.getTime());
	}

	/**
	 * 日期对应的下个月，yyyy-MM-dd
	 * 
	 * @param strDate
	 * @return
	 * @throws AppException
	 */
	public static synchronized String getDateNextMonth(String strDate) throws AppException {
		Date tmpDate = generatorDate(strDate);
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(tmpDate);
		// add() clamps to the month's last day, so 2018-01-31 gives 2018-02-28, unlike
		// getNextMonth which always returns the first day.
		calendar.add(Calendar.MONTH, 1);
		return formatSep.format(calendar.getTime());
	}

	/**
	 * 日期对应的下一年，yyyy-MM-dd
	 * 
	 * @param strDate
	 * @return
	 * @throws AppException
	 */
	public static synchronized String getDateNextYear(String strDate) throws AppException {
		Date tmpDate = generatorDate(strDate);
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(tmpDate);
		calendar.add(Calendar.YEAR, 1);
		return formatSep.format(calendar.getTime());
	}
	
	/**
	 * 把sting格式为yyyyMMdd或者yyyy-MM-dd转换成Date格式
	 * 
	 * @param str
	 * @return
	 */
	public static synchronized Date parseString2Date(String str)throws AppException{
		Date date = null;
		try{
			// The two patterns exclude each other by the hyphen, so at most one parse runs. A
			// failed parse or a string matching neither pattern gives AppException 80023.
			if(checkDate2(str))
				date = format.parse(str);
			if(checkDate(str))
				date = formatSep.parse(str);
		}catch (ParseException e) {
			throw new AppException("80023");//日期格式转换不正确
		}
		if(date == null)
			throw new AppException("80023");
		return date;
		
	}

	/**
	 * 日期格式转换value格式为yyyyMMdd转化为格式为yyyy-MM-dd
	 * 
	 * @param strDate yyyyMMdd
	 * @return yyyy-MM-dd
	 * @throws AppException
	 */
	
	public static synchronized String parseDate2Separator(String strDate) throws AppException{
		Date date = parseString2Date(strDate);
		// Input must match one of the two patterns, or parseString2Date throws AppException.
		return formatSep.format(date);
	}
	/**
	 * 日期格式转换将yyyy-MM-dd格式转化为yyyyMMdd
	 * 
	 * @param strDate
	 * @return
	 * @throws AppException
	 */
	public static synchronized String parseDate(String strDate) throws AppException {
		Date tmpDate = generatorDate(strDate);
		return format.format(tmpDate);
	}

	/**
	 * 比较两个日期的大小，比较的两个日期格式为yyyy-MM-dd，返回值为1 第一个时间大
	 * 返回值为-1第二个时间大
	 * 
	 * @param strDate1
	 * @param strDate2
	 * @return
	 * @throws AppException
	 */
	public static int compareSepDate(String strDate1, String strDate2)
			throws AppException {
		Date date1 = generatorDate(strDate1);
		Date date2 = generatorDate(strDate2);
		return date1.compareTo(date2);
	}
	/**
	 * 比较两个日期的大小，格式为两种格式，一种是yyyyMMdd或者一种是yyyy-MM-dd，比较的两个日期格式要一致
	 * 返回值为1 第一个时间大
	 * 返回值为-1第二个时间大
	 * 
	 * @param strDate1
	 * @param strDate2
	 * @return
	 * @throws AppException
	 */
	public static int compare(String strDate1, String strDate2)
			throws AppException {
		Date date1 = parseString2Date(strDate1);
		Date date2 = parseString2Date(strDate2);
		// Date.compareTo returns -1, 0 or 1, with 0 for equal dates.
		return date1.compareTo(date2);
	}
	
	/**
	 * 把Date类型的格式转换成yyyy-MM-dd的字符串形式
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String parseDate2SepString(Date date) {
		return formatSep.format(date);
	}
	/**
	 * 把Date类型的格式转换成yyyyMMdd的字符串形式
	 * 
	 * @param date
	 * @return
	 */
	public static synchronized String parseDate2String(Date date) {
		return format.format(date);
	}

	/**
	 * 返回当前的yyyyMMdd格式的系统时间
	 * 
	 * @return
	 */
	public static synchronized String getCurrDate() {
		Date tmpDate = new Date();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(tmpDate);
		return format.format(calendar.getTime());
	}

	/**
	 * 返回当前的yyyy-MM-dd格式的系统时间
	 * 
	 * @return
	 */
	public static synchronized String getCurrDateSep() {
		Date tmpDate = new Date();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(tmpDate);
		return formatSep.format(calendar.getTime());
	}

	public static long getCurrSeconds() {
		// Integer division drops the milliseconds, e.g. 1543881600999 gives 1543881600.
		return getDate().getTime() / 1000;
	}

	public static boolean checkDate(String strDate) {
		// Month must be two digits, but the day takes any count of digits, so "2018-12-4" matches.
		Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]+");
		return p.matcher(strDate).matches();
	}
	public static boolean checkDate2(String datestr) {
		// Matches any run of seven or more digits.
		Pattern p = Pattern.compile("[0-9]{4}[0-9]{2}[0-9]+");
		return p.matcher(datestr).matches();
	}

	public static Date getDate() {
		return new Date();
	}

	/**
	 * 根据格式为20181204或者2018-12-04获得格式为2018年12月04日
	 */
	public static synchronized String getDateUpperCase(String date) {
		Date tmpDate = null;
		try {
			if(checkDate(date))
				tmpDate = formatSep.parse(date);
			if(checkDate2(date))
				tmpDate = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// tmpDate stays null when neither pattern matches, and formatting it throws.
		return formatOther.format(tmpDate);
	}
}
