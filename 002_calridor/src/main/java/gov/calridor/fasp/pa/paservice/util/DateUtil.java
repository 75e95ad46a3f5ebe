/*
 * Parses "yyyy-MM-dd" strings, reads their year, month and day, shifts them by a day, month or
 * year, and converts between "yyyyMMdd" and "yyyy-MM-dd" text. getInstance gives each thread its
 * own instance. Every method on that instance reuses the same Calendar and the two
 * SimpleDateFormat objects, none of which are thread-safe. Each method calls setTime before
 * reading or changing the calendar, so no result depends on an earlier call.
 */
package gov.calridor.fasp.pa.paservice.util;

import gov.calridor.fasp.AppException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	private static DateUtil dateUtil = null;

	/**
	 * Holds one instance per thread, created lazily by getInstance.
	 */
	private static final ThreadLocal threadUtil = new ThreadLocal();

	private Calendar cal;

	SimpleDateFormat format = null;

	SimpleDateFormat formatSep = null;

	public static DateUtil getInstance() {

		DateUtil util = (DateUtil) threadUtil.get();
		if (util == null) {
			util = new DateUtil();
			threadUtil.set(util);
		}

		return util;
	}

	public DateUtil() {

		cal = Calendar.getInstance();
		format = new SimpleDateFormat("yyyyMMdd");
		formatSep = new SimpleDateFormat("yyyy-MM-dd");

	}

	// 解析yyyy-MM-dd格式的日期字符串
	private Date generatorDate(String date) throws AppException {

		// Null or "" gives error code "80024"; null fails the equals test and is caught by the
		// second check.
		if ("".equals(date) || date == null) {
			throw new AppException("80024");
		}

		Date d = null;
		try {
			// Accepts only the yyyy-mm-dd shape; any other text raises IllegalArgumentException,
			// which becomes code "80023".
			d = java.sql.Date.valueOf(date);
		} catch (IllegalArgumentException e) {
			throw new AppException("80023");
		}

		return d;
	}

	public int getYear(String date) throws AppException {

		Date d = generatorDate(date);

		cal.setTime(d);

		return cal.get(Calendar.YEAR);
	}

	public int getMonth(String date) throws AppException {

		Date d = generatorDate(date);

		cal.setTime(d);

		// Calendar.MONTH counts from 0, so "2007-10-10" gives 9, and adding 1 returns 10.
		return cal.get(Calendar.MONTH) + 1;
	}

	public int getDay(String date) throws AppException {

		Date d = generatorDate(date);

		cal.setTime(d);

		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public String getNextMonth(String date) throws AppException {

		Date d = generatorDate(date);

		cal.setTime(d);

		// Moving to day 1 first keeps a month-end day from spilling over, so "2007-01-31" gives
		// "20070201". December rolls into the next year: "2007-12-15" gives "20080101".
		cal.set(Calendar.DAY_OF_MONTH, 1);

		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);

		return this.format.format(cal.getTime());
	}

	public String getNextDay(String date) throws AppException {

		Date d = generatorDate(date);

		cal.setTime(d);

		cal.add(Calendar.DAY_OF_MONTH, 1);

		return this.format.format(cal.getTime());
	}

	public String getDateNextDay(String date) throws AppException {

		Date d = generatorDate(date);

		cal.setTime(d);

		cal.add(Calendar.DAY_OF_MONTH, 1);

		return this.formatSep.format(cal.getTime());
	}
	
	public String getDateNextMonth(String date) throws AppException {

		Date d = generatorDate(date);

		cal.setTime(d);

		// add clamps to the last valid day, so "2007-01-31" gives "2007-02-28".
		cal.add(Calendar.MONTH, 1);

		return this.formatSep.format(cal.getTime());
	}	
	
	public String getDateNextYear(String date) throws AppException {

		Date d = generatorDate(date);

		cal.setTime(d);

		cal.add(Calendar.YEAR, 1);

		return this.formatSep.format(cal.getTime());
	}	

  public Date parseString2Date(String date) throws AppException{

    Date d = null;

    try {
      // Expects "yyyyMMdd". On ParseException it prints the trace and returns null, so
      // parseDate2Separator and compare receive null.
      d = format.parse(date);
    }
    catch (ParseException e) {
      e.printStackTrace();
    }
    return d;
  }


	public String parseDate2Separator(String date) throws AppException{
    Date d = this.parseString2Date(date);
    return formatSep.format(d);
	}

	public String parseDate(String date) throws AppException {

		 Date d = generatorDate(date);

		return format.format(d);
	}

	public int compareSepDate(String d1, String d2) throws AppException {

    Date date1 = generatorDate(d1);

    Date date2 = generatorDate(d2);

		// Negative, zero or positive as d1 is before, equal to or after d2.
		return date1.compareTo(date2);
	}

  public int compare(String date1, String date2) throws AppException {

    Date d1 = parseString2Date(date1);

    Date d2 = parseString2Date(date2);

    return d1.compareTo(d2);
  }

	public String parseDate2SepString(Date  date) {
		return formatSep.format(date);
	}


  public String parseDate2String(Date  date){
    return this.format.format(date);
  }


	public static void main(String[] arg) {

		String d = "2007-10-10";
		DateUtil util = DateUtil.getInstance();
		try {
			System.out.println("month="+util.getMonth(d));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
