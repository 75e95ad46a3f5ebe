/*
 * Converts date strings in compact yyyyMMdd or separated yyyy-MM-dd form into dates, calendar
 * fields, shifted dates and comparisons. Most methods first pass the string through generatorDate,
 * which validates it and turns a compact string into separated form before parsing. Each thread
 * gets its own SimpleDateFormat per pattern through ThreadLocal holders, and getInstance lazily
 * creates a shared instance.
 */
package gov.calridor.fasp.pa.paservice.util;

import gov.calridor.fasp.AppException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil
{
		private static DateUtil dateUtil = null ;
		
	  /**
	   * SimpleDateFormat keeps mutable parsing state, so each thread is given its own copy,
	   * created on first use and then reused.
	   */
	  private static ThreadLocal formatHolder = new ThreadLocal();
	  private static ThreadLocal formatSepHolder = new ThreadLocal();
	  private SimpleDateFormat getFormat()
	  {
	    SimpleDateFormat format = (SimpleDateFormat) formatHolder.get();
	    if (null == format) {
	      format = new SimpleDateFormat("yyyyMMdd");
	      formatHolder.set(format);
	    }
	    return format;
	  }
	  private SimpleDateFormat getFormatSep()
	  {
	    SimpleDateFormat formatSep = (SimpleDateFormat) formatSepHolder.get();
	    if (null == formatSep) {
	      formatSep = new SimpleDateFormat("yyyy-MM-dd");
	      formatSepHolder.set(formatSep);
	    }
	    return formatSep;
	  }
	  
   public static DateUtil getInstance () {
     
     if (dateUtil==null) {
       dateUtil = new DateUtil();
     }
     return dateUtil;

   }
   
   
    private java.util.Date generatorDate(String date) throws AppException
    {

     // "".equals(null) is false, so a null string still reaches the second test and gets error
     // 80024 rather than a NullPointerException.
     if ( "".equals(date) || date == null) {
       throw new AppException("80024");
     }

    
    // An 8-character string is taken as compact yyyyMMdd and rewritten with dashes; a compact
    // string that does not parse fails in parseString2Date with that method's own error.
    if(date.length() == 8) {
    	date = parseDate2Separator(date);
    }
   
     java.sql.Date d = null;
     try {
       // valueOf accepts only the yyyy-[m]m-[d]d layout; anything else becomes error 80023.
       d =  java.sql.Date.valueOf(date);
     }catch(IllegalArgumentException e) {
       throw new AppException("80023");
     }

     return d;
   }
    
  public int getYear(String date) throws AppException
  {
    java.util.Date d = generatorDate(date);
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);

    return cal.get(Calendar.YEAR);
  }

  public int getMonth(String date) throws AppException
  {

    java.util.Date d = generatorDate(date);
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);

    // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
    return cal.get(Calendar.MONTH) + 1;
  }

  public int getDay(String date) throws AppException
  {
    java.util.Date d = generatorDate(date);
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);

    return cal.get(Calendar.DATE);
  }

  public String getNextMonth(String date) throws AppException
  {
    java.util.Date d = generatorDate(date);
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    // The day is set to 1 before the month moves so that day 31 cannot spill into the month after;
    // month 11 plus 1 rolls into January of the next year, giving the first day of the next month
    // as yyyyMMdd.
    cal.set(Calendar.DATE, 1);
    cal.set(Calendar.MONTH, cal.get(Calendar.MONTH)+1);
    
    return getFormat().format(cal.getTime());

  }
  
  public String getNextDay(String date) throws AppException
  {
    java.util.Date d = generatorDate(date);
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    // add carries into the month and year, so the last day of a month gives day 1 of the next.
    cal.add(Calendar.DATE, 1);
    return getFormat().format(cal.getTime());
  }
  
  public String getDateNextDay(String date) throws AppException
  {
    java.util.Date d = generatorDate(date);
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    cal.add(Calendar.DATE, 1);
    return getFormatSep().format(cal.getTime());
  }
  public String getDateNextMonth(String date) throws AppException
  {
    java.util.Date d = generatorDate(date);
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    // Adding a month keeps the day where possible and otherwise clamps it to the target month's
    // last day, so day 31 becomes 30 in a 30-day month.
    cal.add(Calendar.MONTH, 1);
    return getFormatSep().format(cal.getTime());
  }
  public String getDateNextYear(String date) throws AppException
  {
    java.util.Date d = generatorDate(date);
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    cal.add(Calendar.YEAR, 1);
    return getFormatSep().format(cal.getTime());
  }


  
  public Date parseString2Date(String date) throws AppException {
    Date d =null;
    try {
    	// A null or unparsable string is caught here and reported as an AppException with the bad
    	// value.
    	d =getFormat().parse(date);
    }catch(Exception e) {
      e.printStackTrace();
      throw new AppException("0","单号计算，日期格式错误："+date);
    }
    return d;
  }

  public String parseDate2Separator(String date) throws AppException {
	    Date d = parseString2Date(date);
	    return getFormatSep().format(d);
	  } 
  
  public String parseDate(String date) throws AppException {
    Date d = generatorDate(date);
    return getFormat().format(d);
  }
  
  /**
   * Either form is accepted because both arguments go through generatorDate; the result is
   * negative, zero or positive.
   */
  public int compareSepDate(String d1,String d2)throws AppException {
    Date date1 = generatorDate(d1);
    Date date2 = generatorDate(d2);
    return date1.compareTo(date2);
  }
  
  /**
   * Unlike compareSepDate, only compact yyyyMMdd strings are accepted here.
   */
  public int compare(String date1,String date2)throws AppException {
    Date d1 = parseString2Date(date1);
    Date d2 = parseString2Date(date2);
    return d1.compareTo(d2);
  }
  
  public String parseDate2SepString(java.util.Date date) {
    return getFormatSep().format(date);
  } 
  public String parseDate2String(java.util.Date date) {
    return getFormat().format(date);
  }
  /**
   * Times one million getFormat calls on one thread and prints the elapsed milliseconds.
   */
  public static void main(String ar[]){
		long t1 = System.currentTimeMillis();
		DateUtil obj = new DateUtil();
		for(int i = 0 ; i < 1000000; i++){
			obj.getFormat();
		}
	  	long t2 = System.currentTimeMillis() - t1 ;
	  	System.out.println("time = "+ t2);		
	}
  
	  
}
