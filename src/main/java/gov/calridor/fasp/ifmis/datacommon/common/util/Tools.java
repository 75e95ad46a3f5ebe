/*
 * Static, stateless helpers: bean-to-map conversion with Commons BeanUtils, regex checks on
 * numeric strings, and joining or splitting lists, sets, arrays and delimited strings. They also
 * format numbers with BigDecimal and DecimalFormat and read a system parameter through the
 * systemset service bean. The methods are independent except that string2List builds on
 * string2Map, set2Array delegates to list2Array, and main exercises getFormateDoubleValue2.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.dto.RefDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 定义公共方法 变换类型等
 * 
 */
public class Tools {

	/**
	 * 将list中的bo对象逐个变换为map对象
	 * 
	 * @param list
	 * @return List对象,其中每个map以bo对象中的属性作为key属性的值作为value对象,
	 * @throws Exception
	 */
	public static List List2List(List list) throws Exception {
		List newList = new ArrayList();
		if (list == null || list.isEmpty()) {
			return newList;
		}
		int n = list.size();
		for (int i = 0; i < n; i++) {
			Object dto = list.get(i);
			// describe maps each readable property name to a string value; "class" is removed
			// because getClass appears as a property. Failures propagate unwrapped, unlike in
			// Dto2Map.
			Map map = BeanUtils.describe(dto);
			map.remove("class");
			newList.add(map);
		}
		return newList;
	}

	/**
	 * 将Dto类型的bo对象变换为map对象
	 * 
	 * @param dto
	 * @return Map对象,bo对象中的属性作为key属性的值作为value对象,
	 * @throws AppException
	 */
	public static Map Dto2Map(Object dto) throws AppException {
		Map map = new HashMap();
		// Any failure from describe is printed and rethrown as an AppException with code "0".
		try {
			// map中将删除class字段
			map = BeanUtils.describe(dto);
			map.remove("class");
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("0", "对象转换为Map失败:" + e.getMessage());
		}
		return map;
	}

	/**
	 * 将map类型的bo对象变换为dto对象
	 * 
	 * @param map
	 * @param clazz
	 * @return dto对象,bo对象中的属性作为key属性的值作为value对象,
	 * @throws AppException
	 */
	public static Object Map2Dto(Map map, Class clazz) throws AppException {
		Object oBean = null;
		try {
			// clazz needs an accessible no-argument constructor; populate then copies matching map
			// entries onto the bean's properties.
			oBean = clazz.newInstance();
			// 设定javabean的属性
			BeanUtils.populate(oBean, map);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("0", "Map转换为对象失败:" + e.getMessage());
		}
		return oBean;
	}

	/**
	 * 判断数值型数据
	 * 
	 * @param s
	 *            需要判断的字符串
	 * @return 是否为数值型数据
	 */
	public static boolean isNumber(String s) {
		if (s == null || "".equals(s.trim()))
			return false;
		// Allows an optional leading minus, digits, at most one dot, then digits: "-12.5" and ".5"
		// match, while "1e3" and " 5" do not.
		Pattern p = Pattern.compile("-?[0-9]*\\.?[0-9]*");
		Matcher m = p.matcher((CharSequence) s);
		return m.matches();
	}

	/**
	 * 判断小数
	 * 
	 * @param s
	 *            需要判断的字符串
	 * @return 是否为数值型数据
	 */
	public static boolean isDouble(String s) throws AppException {
		// matches() must cover the whole string, so this accepts "12" or "12.5" but rejects "-1"
		// and ".5".
		return s.matches("^[0-9]+|[0-9]+(\\.){1}[0-9]+$");
	}

	/**
	 * 判断整数数值型数据
	 * 
	 * @param s
	 *            需要判断的字符串
	 * @return 是否为数值型数据
	 */
	public static boolean isInteger(String s) {
		if (s == null || "".equals(s.trim()))
			return false;
		// Non-negative digits only, so "-3" returns false.
		Pattern p = Pattern.compile("\\d+");
		Matcher m = p.matcher((CharSequence) s);
		return m.matches();
	}

	/**
	 * 获取系统参数设置类对应变量的值
	 * 
	 * @param name
	 *            需要获取的变量名
	 * @return 该变变量对应的值
	 */
	public static String getSystemSetValue(String name) throws AppException {
		String systemSetValue = null;
		try {
			ISystemSetService systemSetService = (ISystemSetService) DBUtil
					.getBeanByName("fasp.systemset.systemSetBPO");
			SystemSetDTO SystemSetDTO = systemSetService
					.findSystemSetByCode(name);
			systemSetValue = SystemSetDTO.getParamdata();
		} catch (Exception e) {
			// Any failure during the lookup, including a null result from findSystemSetByCode, is
			// reported as a missing parameter.
			throw new AppException("0", "系统参数表缺少" + name + "参数的配置!");
		}
		return systemSetValue;
	}

	/**
	 * 将List转换为set
	 * 
	 * @param 需要转换的list
	 * @return 转换后的set
	 */
	public static Set list2set(List list) {
		Set set = new HashSet();
		if (list == null || list.size() == 0)
			return set;
		set.addAll(list);
		return set;
	}

	/**
	 * 将List转换为以逗号分隔的String
	 * 
	 * @param list
	 * @return
	 */
	public static String list2str(List list) {
		StringBuffer sb = new StringBuffer(list == null ? 0 : list.size());
		if (list == null || list.size() == 0)
			return "";
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Object obj = list.get(i);
			// Null elements become empty strings, so [1, null, 3] gives "1,,3".
			sb.append(obj == null ? "" : obj.toString());
			if (i != size - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * 将List转换为String
	 * 
	 * @param list
	 * @param split
	 * @return
	 */
	public static String list2str(List list, String split) {
		StringBuffer sb = new StringBuffer(list == null ? 0 : list.size());
		if (list == null || list.size() == 0)
			return "";
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Object obj = list.get(i);
			sb.append(obj == null ? "" : obj.toString());
			if (i != size - 1) {
				sb.append(split);
			}
		}
		return sb.toString();
	}

	/**
	 * 将字符串数组转换为带单引号的str
	 * 
	 * @param strs
	 * @param split
	 * @return
	 */
	public static String strArray2str(String[] strs, String split) {
		StringBuffer sb = new StringBuffer(strs == null ? 0 : strs.length);
		if (strs == null || strs.length == 0) {
			return "";
		}
		int size = strs.length;
		for (int i = 0; i < size; i++) {
			// Each element is wrapped in single quotes: {"a","b"} with "," gives "'a','b'".
			sb.append("'").append(strs[i]).append("'");
			if (i != size - 1) {
				sb.append(split);
			}
		}
		return sb.toString();
	}

	/**
	 * 对象按指定格式格式化
	 * 
	 * @param value
	 * @param pattern
	 */
	public static String getFormateDoubleValue(java.lang.Object value,
			java.lang.String pattern) {
		// A null value yields "0.00" whatever the pattern.
		if (value == null) {
			return "0.00";
		}
		DecimalFormat df = new DecimalFormat(pattern);
		// Parsing value.toString() as a BigDecimal avoids double rounding error; a non-numeric
		// value throws NumberFormatException.
		BigDecimal bigDecimal = new BigDecimal(value.toString());
		return df.format(bigDecimal);
	}

	/**
	 * 对象格式化成二位小数点
	 * 
	 * @param value
	 * 
	 * 
	 */
	public static String getFormateDoubleValue(java.lang.Object value) {
		if (value == null) {
			return "0.00";
		}
		DecimalFormat df = new DecimalFormat("###,###,##0.00");
		// Rounding HALF_UP to two places first means DecimalFormat's default half-even rounding
		// never applies: 1234.565 gives "1,234.57".
		BigDecimal bigDecimal = new BigDecimal(value.toString()).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		return df.format(bigDecimal);
	}
	  
	/**
	 * 对象按指定小数位格式化，可选千分位
	 * 
	 * @param value
	 */
	public static String getFormateDoubleValue(java.lang.Object value,
			int decimal, boolean thousand) {
		if (value == null) {
			// A null value still gives "0.00", even when decimal is not 2.
			return "0.00";
		}
		String _value = "";
		BigDecimal bigDecimal = new BigDecimal(value.toString()).setScale(
				decimal, BigDecimal.ROUND_HALF_UP);
		if (thousand) {
			// Builds one zero per decimal place: for decimal 3, 1234.5678 becomes "1,234.568", or
			// "1234.568" when thousand is false.
			StringBuffer sb = new StringBuffer("###,###,##0.");
			for (int i = 0; i < decimal; i++) {
				sb.append("0");
			}
			DecimalFormat df = new DecimalFormat(sb.toString());
			_value = df.format(bigDecimal);
		} else {
			_value = bigDecimal.toString();
		}
		return _value;
	}

	/**
	 * 对象格式化成二位小数点
	 * 
	 * @param value
	 * 
	 * 
	 */
	public static Object getFormateDoubleValueNoThousand(java.lang.Object value) {
		if (value == null) {
			// Returns a BigDecimal, not a string, with scale 2 and no grouping.
			return new BigDecimal("0.00");
		}
		BigDecimal bigDecimal = new BigDecimal(value.toString()).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		return bigDecimal;
	}

	/**
	 * 数组转变为map
	 * 
	 * @param arr
	 *            String []类型
	 * @return Map对象，arr中的值作为key值，value全部初始化为你Object的实例
	 */
	public static Map array2Map(String arr[]) {
		Map map = new HashMap();
		if (arr == null || arr.length <= 0)
			return map;
		for (int i = 0; i < arr.length; i++) {
			// Duplicate entries collapse to one key; every value is TRUE.
			map.put(arr[i], new Boolean(true));
		}
		return map;
	}

	/**
	 * 对象截断成二位小数后按pattern格式化,再去掉最后一位小数
	 * 
	 * @param value
	 * 
	 * 
	 */
	private static String getFormateDoubleValue2(java.lang.Object value,
			java.lang.String pattern) {
		if (value == null) {
			return "0.00";
		}
		DecimalFormat df = new DecimalFormat(pattern);
		// Truncates rather than rounds: 1.239 becomes 1.23 before formatting.
		BigDecimal bigDecimal = new BigDecimal(value.toString()).setScale(2,
				BigDecimal.ROUND_DOWN);
		String result = df.format(bigDecimal);
		if(pattern.indexOf(".")!=-1){
			// When the pattern has two or more fraction digits, the last fraction digit of the
			// result is dropped; with exactly one, the whole fraction is dropped.
			if(pattern.split("\\.")[1].length()>1){
				return result.split("\\.")[0]+"."+result.split("\\.")[1].substring(0, result.split("\\.")[1].length()-1);
			}else{
				return result.split("\\.")[0];
			}
		}else{
			return result;
		}
	}

	public static String set2String(Set set, String split) {
		if (set == null || set.size() == 0)
			return "";
		int size = set.size();
		StringBuffer sb = new StringBuffer(1024 * size);
		int index = 0;
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			// Every element must be a String, or the cast fails. Output order follows the set's
			// iterator.
			String str = (String) iterator.next();
			sb.append(str);
			if (index != size - 1) {
				sb.append(split);
			}
			index++;
		}
		return sb.toString();
	}

	/**
	 * 将List转换为int[]
	 * 
	 * @param list
	 * @return int[]
	 */
	public static int[] list2Array(List list) {
		// Returns null for empty input, whereas set2Array returns an empty array.
		if (list == null || list.size() == 0)
			return null;

		int size = list.size();
		int[] array = new int[size];
		for (int i = 0; i < size; i++) {
			Object obj = list.get(i);
			// Elements of any other type leave 0 in their slot.
			if (obj instanceof RefDTO) {
				RefDTO ref = (RefDTO) obj;
				array[i] = Integer.parseInt(ref.getId().toString());
			} else if (obj instanceof String) {
				array[i] = Integer.parseInt(obj.toString());
			} else if (obj instanceof Integer) {
				array[i] = ((Integer) obj).intValue();
			}
		}
		return array;
	}

	/**
	 * 将set转换为int[]
	 * 
	 * @param set
	 * @return int[]
	 */
	public static int[] set2Array(Set set) {
		if (set == null || set.isEmpty()) {
			return new int[0];
		}

		List list = new ArrayList();
		list.addAll(set);
		return list2Array(list);
	}

	/**
	 * 将String按分割符拆分转换为map，key为str中的字串，value为true
	 * 
	 * @param str
	 *            参数
	 * @param split
	 *            分割符
	 * @return
	 */
	public static Map string2Map(String str, String split) {
		Map map = new HashMap();
		if (str == null || "".equals(str))
			return map;
		// Pattern.quote treats the separator literally, so "." splits "a.b" into "a" and "b".
		// String.split drops trailing empty pieces.
		String[] strs = str.split(Pattern.quote(split));
		int n = strs.length;
		for (int i = 0; i < n; i++) {
			map.put(strs[i], new Boolean(true));
		}
		return map;
	}

	/**
	 * 将String分割后去重转化为List
	 * 
	 * @param str
	 *            参数
	 * @param split
	 *            分割符
	 * @return
	 */
	public static List string2List(String str, String split) {
		List list = new ArrayList();
		if (str == null || "".equals(str))
			return list;
		Map map = string2Map(str, split);
		// Duplicates are removed through the map keys, and the order follows the HashMap, not the
		// input.
		list.addAll(map.keySet());
		return list;
	}

	/**
	 * 将strings数组里的数字转为int型数组
	 * 
	 * @param strs
	 * @return
	 */
	public static int[] stringArray2IntArray(String[] strs) {
		if (strs == null || strs.length <= 0)
			return null;
		int[] ints = new int[strs.length];
		int n = ints.length;
		for (int i = 0; i < n; i++) {
			// Throws NumberFormatException for any element that is not an integer.
			ints[i] = Integer.parseInt(strs[i]);
		}
		return ints;
	}

	/**
	 * 将strings数组转为List,跳过空串
	 * 
	 * @param strs
	 * @return
	 */
	public static List stringArray2List(String[] strs) {
		if (strs == null || strs.length <= 0)
			return null;
		List list = new ArrayList();
		int n = strs.length;
		for (int i = 0; i < n; i++) {
			// Only exact empty strings are skipped; whitespace-only strings are kept.
			if(!"".equals(strs[i])){
			 list.add(strs[i]);	
			}
		}
		return list;
	}

	/**
	 * 数组拼接，第一个数组在返回数组前面，第二个数组在后面
	 * 
	 * @param a
	 *            第一个数组
	 * @param b
	 *            第二个数组
	 * @return 新数组
	 */
	public static Object[] concat(Object[] a, Object[] b) {
		// Both arrays must be non-null; a's elements come first, followed by b's.
		Object[] c = new Object[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);

		return c;
	}

	/**
	 * 按格式输出当前日期
	 * 
	 * @param format
	 * @return 日期
	 */
	public static String formatData(String format) {
		// A new SimpleDateFormat is built on every call, and the current time is formatted in the
		// default time zone.
		SimpleDateFormat dateForamt = new SimpleDateFormat(format);
		return dateForamt.format(new java.util.Date());
	}


	public static final void main(String[] args){
		// Traces getFormateDoubleValue2: 63299.50 formats to "63,299.5", and because the pattern
		// has one fraction digit, the fraction is dropped and "63,299" is printed. The next line
		// prints 2.
		System.out.println(getFormateDoubleValue2("63299.50","###,###,##0.#"));
		String pattern = "###,###,##0.#";
		System.out.println(pattern.split("\\.").length);
	}

}
