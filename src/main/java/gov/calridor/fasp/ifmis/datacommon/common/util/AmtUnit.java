/*
 * Maps an amount string to the unit name of its highest digit place by counting the digits before
 * any decimal point; null, empty, signed or non-matching input gives "无".
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * FileName:AmtUnit.java
 * </p>
 * <p>
 * Description: 根据金额获取金额单位，例如20元返回'拾元'，100返回'佰元'，1234567返回'佰万元'
 * </p>
 */

public class AmtUnit {

	private  static String[] unitNames ={"元","拾元","佰元","仟元","万元","拾万元","佰万元","仟万元","亿元"};

	/**
	 * 根据金额获取金额单位
	 * @param amount String 例如20元返回'拾元'，100返回'佰元'，1234567返回'佰万元'
	 * @return String
	 */
	public static String getUnitName(String amount){

		String amt="无";

		if(null == amount || "".equals(amount)) return amt;

		Pattern pattern=Pattern.compile("^\\d{1,9}(\\.\\d+?)??$");
		Matcher matcher=pattern.matcher(amount);
		if(matcher.matches()){
			amt=StringUtils.substringBefore(amount,".");
			// The regex allows 1 to 9 integer digits, one per unit name; e.g. "1234567.5" keeps
			// "1234567", length 7, index 6.
			return unitNames[amt.length()-1];
		}

		return amt;

	}

}
