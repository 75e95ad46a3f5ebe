/*
 * Static helpers for the voucher and ledger code: merging bean or map collections keyed by one
 * property, reflective property access and numeric sorting through commons-beanutils, date stamps,
 * loading properties files, and turning GLRecordDTO lists into numbered entries and per-sequence
 * VoucherSubDTO totals. Among the ledger helpers, groupByAccount buckets records by account (or
 * element20) times dc, and settleAcctSeq numbers those buckets into acctseq and acctseqsub.
 * setVoucherSubDTOs can then roll each acctseq into one VoucherSubDTO, with setVchSubAmt summing
 * the amounts. The class holds only constants, so calls share no state, but the record helpers
 * change the DTOs passed to them in place.
 */
package gov.calridor.fasp.fm.util;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 
 * 业务逻辑处理辅助工具类。
 * 
 */
public class FmUtil {

	public static final String EXPFUNC = "EXPFUNC";

	/**
	 * 对象复制方法。用于实现对象所包含的业务方法。
	 * 
	 * @param aims
	 *            方法的第一个参数，要遍历的集合
	 * @param records
	 *            方法的第二个参数，被遍历的集合
	 * @param keyString
	 *            方法的第三个参数，集合Map中分录存储的key
	 */
	public static void copyBean(Collection aims, Collection records,
			String keyString) {
		// records go in first and aims second, so for any key found in both, the element from aims
		// is the one kept; aims is then refilled with the merged values in HashMap order, not its
		// previous order.
		Collection tempBeans = uniteBeanArray(records, aims, keyString);
		aims.clear();
		aims.addAll(tempBeans);
	}

	/**
	 * 对象遍历方法。用于实现对象所包含的业务方法。
	 * 
	 * @param firstColl
	 *            方法的第一个参数，遍历的第一个集合
	 * @param secColl
	 *            方法的第二个参数，遍历的第二个集合
	 * @param keyString
	 *            方法的第三个参数，集合Map中分录存储的key
	 * @return Collection 返回Collection对象
	 */
	public static Collection uniteBeanArray(Collection firstColl,
			Collection secColl, String keyString) {
		// Both null or empty gives a fresh empty list, while an empty second collection returns
		// firstColl itself rather than a copy. If secColl has elements, firstColl must not be
		// null, because putBean iterates it.
		if (checkArrayIsNullOrEmpty(firstColl)
				&& checkArrayIsNullOrEmpty(secColl)) {
			return new ArrayList();
		} else {
			if (checkArrayIsNullOrEmpty(secColl)) {
				return firstColl;
			} else {
				Map allRecords = new HashMap();
				// Later puts overwrite earlier ones under the same key, so secColl wins over
				// firstColl, and duplicates inside one collection keep their last element. For
				// example, keys a,b from the first and b,c from the second give three values, with
				// b taken from the second.
				putBean(firstColl, keyString, allRecords);
				putBean(secColl, keyString, allRecords);
				return new ArrayList(allRecords.values());
			}
		}
	}

	/**
	 * 对象遍历方法。该方法用于实现对象所包含的业务方法。
	 * 
	 * @param keys
	 *            方法的第一个参数，集合
	 * @param keyString
	 *            方法的第二个参数，集合Map中分录存储的key
	 * @param allRecords
	 *            方法的第三个参数，映射
	 */
	private static void putBean(Collection keys, String keyString,
			Map allRecords) {
		Iterator it = keys.iterator();
		for (; it.hasNext();) {
			Object key = it.next();
			// The key is the property's string value from getPropery; elements whose property is
			// missing or unreadable share the single null key, so only the last of them survives.
			allRecords.put(getPropery(key, keyString), key);
		}
	}

	/**
	 * 检查集合是否为null或为空。
	 * 
	 * @param array
	 *            需要检查的集合
	 * @return 为null或为空时返回true
	 */
	private static boolean checkArrayIsNullOrEmpty(Collection array) {
		// Returns true for null and for an empty collection and false otherwise; the merge methods
		// use it to choose their short-cut branches.
		if (array == null)
			return true;
		if (array.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * 对象路径复制方法。该方法用于实现对象所包含的业务方法。
	 * 
	 * @param aims
	 *            方法的第一个参数，对象第一个集合
	 * @param records
	 *            方法的第二个参数，对象第二个集合
	 * @param keyString
	 *            方法的第三个参数，集合Map中分录存储的key
	 */
	@SuppressWarnings({ "unchecked", "rawtypes", "rawtypes" })
	public static void copyMap(Collection aims, Collection records,
			String keyString) {
		// Same merge order as copyBean, but the elements are maps and the key is looked up with
		// get instead of a bean getter.
		Collection tempBeans = uniteMapArray(records, aims, keyString);
		aims.clear();
		aims.addAll(tempBeans);
	}

	/**
	 * 对象路径复制方法。该方法用于实现对象所包含的业务方法。
	 * 
	 * @param firstColl
	 *            方法的第一个参数，第一个集合
	 * @param secColl
	 *            方法的第二个参数，第二个集合
	 * @param keyString
	 *            方法的第三个参数，集合Map中分录存储的key
	 * @return Collection 返回Collection对象
	 */
	@SuppressWarnings({ "unchecked", "rawtypes", "unchecked" })
	public static Collection uniteMapArray(Collection firstColl,
			Collection secColl, String keyString) {
		// Same branching as uniteBeanArray: a fresh list when both are empty, firstColl itself
		// when only secColl is empty, otherwise a keyed merge where secColl entries override.
		if (checkArrayIsNullOrEmpty(firstColl)
				&& checkArrayIsNullOrEmpty(secColl)) {
			return new ArrayList();
		} else {
			if (checkArrayIsNullOrEmpty(secColl)) {
				return firstColl;
			} else {
				Map allRecords = new HashMap();
				putMap(firstColl, keyString, allRecords);
				putMap(secColl, keyString, allRecords);
				return new ArrayList(allRecords.values());
			}
		}
	}

	/**
	 * 对象路径探测方法。用于实现对象所包含的业务方法。
	 * 
	 * @param keys
	 *            方法的第一个参数，对象所属集合
	 * @param keyString
	 *            方法的第二个参数，集合Map中分录存储的key
	 * @param allRecords
	 *            方法的第三个参数，映射
	 */
	@SuppressWarnings({ "unchecked", "rawtypes", "rawtypes" })
	private static void putMap(Collection keys, String keyString,
			Map allRecords) {
		Iterator it = keys.iterator();
		for (; it.hasNext();) {
			// Each element must be a HashMap whose keyString entry is a String, or null; anything
			// else fails the cast with ClassCastException.
			HashMap key = (HashMap) it.next();
			allRecords.put((String) key.get(keyString), key);
		}
	}

	/**
	 * 对象实例化方法。用于实现对象所包含的业务方法。
	 * 
	 * @param clz
	 *            方法的第一个参数，对象类别
	 * @return Object 返回Object对象
	 */
	public static Object getObject(Class clz) {
		Object bean = null;
		try {
			// On InstantiationException or IllegalAccessException the trace is printed and null is
			// returned, so callers must check the result.
			bean = clz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 对象属性获取方法。用于实现对象属性的获取。
	 * 
	 * @param bean
	 *            方法的第一个参数，对象类别
	 * @param propertyName
	 *            方法的第二个参数，对象属性
	 * @return String 返回String对象
	 */
	public static String getPropery(Object bean, String propertyName) {
		String value = null;
		try {
			// The property name is lower-cased before lookup, so "AcctSeq" reads the acctseq
			// property. Access errors and a missing getter print a trace and yield null instead of
			// throwing.
			value = BeanUtils.getProperty(bean, propertyName.toLowerCase());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 对象属性设置方法。用于实现对象属性的设置。
	 * 
	 * @param obj
	 *            方法的第一个参数，对象所属集合
	 * @param propery
	 *            方法的第二个参数，对象属性
	 * @param value
	 *            方法的第三个参数，属性值
	 */
	public static void setProperty(Object obj, String propery, Object value) throws AppException {
		try {
			// The name is lower-cased here as in getPropery. BeanUtils converts value to the
			// property's type, and reflection failures are rethrown as AppException with code "0".
			BeanUtils.setProperty(obj, propery.toLowerCase(), value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new AppException("0", new Exception(e), "");
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new AppException("0", new Exception(e), "");
		}
	}

	/**
	 * 检查字符串是否以负号开头。
	 * 
	 * @param s
	 *            需要检查的字符串
	 * @return 以'-'开头时返回true
	 */
	public static boolean checkString(String s) {
		// The string must be non-null and non-empty, since charAt(0) throws on an empty string.
		if (s.charAt(0) == '-') {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 去掉尾字符方法。用于截取对象属性的获取。
	 * 
	 * @param s
	 *            方法的参数，尾字符
	 * @return String 返回String对象
	 */
	public static String subEndString(String s) {
		// Null and empty both return an empty string; otherwise exactly one trailing character is
		// dropped, so "1,2,3," becomes "1,2,3".
		if (s == null || s.equals("")) {
			return "";
		} else {
			s = s.substring(0, s.length() - 1);
			return s;
		}
	}

	/**
	 * 获取格式化后的账户日期方法。用于实现日期的获取。
	 * 
	 * @return String 返回String对象
	 * @see FmUtil#getCurrAcctDate2()
	 */
	public static String getCurrAcctDate() {
		// A new SimpleDateFormat is built on each call because that class is not thread-safe and
		// must not be shared between threads; the result is the eight-digit yyyyMMdd form of the
		// current local date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		return sdf.format(date);
	}

	/**
	 * 获取含时间的账户日期方法。用于实现日期的获取。
	 * 
	 * @return String 返回String对象
	 */
	public static String getCurrAcctDate2() {
		// SS is the millisecond field padded to at least two digits, so this stamp carries date,
		// time and milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SS");
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		return sdf.format(date);
	}

	/**
	 * 获取当前日期方法。用于实现日期的获取。
	 * 
	 * @return Date 返回Date对象
	 */
	public static Date getCurrDate() {
		Calendar cal = Calendar.getInstance();
		return cal.getTime();
	}

	/**
	 * 字符串的比较方法。该方法用于实现对象属性的比较。
	 * 
	 * @param item
	 *            方法的第一个参数，目标字符串
	 * @param itemValue
	 *            方法的第二个参数，被比较的字符串
	 * @return boolean返回比较结果
	 */
	public static boolean checkElement(String item, String itemValue) {
		// Case-insensitive match; item must not be null, while a null itemValue simply gives
		// false.
		if (item.equalsIgnoreCase(itemValue)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 字符串的比较方法。该方法用于实现对象属性的比较。
	 * 
	 * @param item
	 *            方法的第一个参数，目标字符串
	 * @param itemValue
	 *            方法的第二个参数，被比较的字符串
	 * @return boolean返回比较结果
	 */
	public static boolean checkElementIsSame(String item, String itemValue) {
		// Case-sensitive counterpart of checkElement; item must not be null.
		if (item.equals(itemValue)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 整型的比较方法。该方法用于实现对象属性的比较。
	 * 
	 * @param item
	 *            方法的第一个参数，目标整型
	 * @param itemValue
	 *            方法的第二个参数，被比较的整型
	 * @return boolean返回比较结果
	 */
	public static boolean checkElement(int item, int itemValue) {
		if (item == itemValue) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 格式化日期的方法。该方法用于实现对象属性的格式化。
	 * 
	 * @param date
	 *            方法的第一个参数，需要格式化的日期
	 * @return String 返回格式化后的日期
	 */
	public static String format(Date date) {
		// The date must not be null; output uses the same yyyyMMdd pattern as getCurrAcctDate.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(date);
	}

	/**
	 * 降序排列实现方法。该方法用于实现排序。
	 * 
	 * @param list
	 *            方法的第一个参数，需要处理的集合对象
	 * @param propertyName
	 *            方法的第二个参数，排序依据的属性名
	 */
	public static void sortDescList(List list, final String propertyName) {
		Collections.sort(list, new Comparator() {
			public int compare(Object arg0, Object arg1) {

				// Values that ValidateFmVoucherUtil.isNullOrEqualsEmpty flags count as 0. Any
				// other value must parse as an int, or compare throws NumberFormatException. For
				// example, the values "3", "" and "7" sort to 7, 3, then the empty one.
				String propery1 = FmUtil.getPropery(arg0, propertyName);
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(propery1)) {
					propery1 = "0";
				}
				String propery2 = FmUtil.getPropery(arg1, propertyName);
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(propery2)) {
					propery2 = "0";
				}
				int value1 = Integer.parseInt(propery1);
				int value2 = Integer.parseInt(propery2);
				if (value1 == value2) {
					return 0;
				} else if (value1 > value2) {
					// Returning -1 when the first value is larger puts larger values first;
					// Collections.sort is stable, so equal values keep their input order.
					return -1;
				} else {
					return 1;
				}
			}
		});
	}

	/**
	 * 升序排列实现方法。该方法用于实现排序。
	 * 
	 * @param list
	 *            方法的第一个参数，需要处理的集合对象
	 * @param propertyName
	 *            方法的第二个参数，排序依据的属性名
	 */
	public static void sortAscList(List list, final String propertyName) {
		Collections.sort(list, new Comparator() {
			public int compare(Object arg0, Object arg1) {

				String propery1 = FmUtil.getPropery(arg0, propertyName);
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(propery1)) {
					propery1 = "0";
				}
				String propery2 = FmUtil.getPropery(arg1, propertyName);
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(propery2)) {
					propery2 = "0";
				}
				int value1 = Integer.parseInt(propery1);
				int value2 = Integer.parseInt(propery2);
				if (value1 == value2) {
					return 0;
				} else if (value1 > value2) {
					// The mirror image of sortDescList: the larger value returns 1 and so moves
					// later, giving ascending order with the same blank-as-0 rule.
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	/**
	 * 升序排列实现方法。该方法用于实现排序的调用。
	 * 
	 * @param list
	 *            方法的参数，需要处理的集合对象
	 */
	public static void sortList(List list) {
		Collections.sort(list, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				// The elements themselves, not a property, are compared: each toString must be
				// integer text, such as Integer or numeric String elements.
				int value1 = Integer.parseInt(arg0.toString());
				int value2 = Integer.parseInt(arg1.toString());
				if (value1 > value2) {
					return 1;
				} else if (value1 < value2) {
					return -1;
				} else {
					return 0;
				}
			}
		});
	}

	/**
	 * 检查整型的有效性。
	 * 
	 * @param m
	 *            方法的参数，需要检查的整型
	 * @return int 返回检查结果
	 */
	public static int checkInteger(Integer m) {
		int a;
		// Null and every value below 1, including 0, give -1; the later branches are reached only
		// for values of at least 1, which are returned unchanged, so 5 gives 5 and 0 gives -1.
		if (m == null || m < 1) {
			a = -1;
		} else if (m == 0) {
			a = m;
		} else {
			a = m;
		}
		return a;
	}

	/**
	 * 整型比较。
	 * 
	 * @param acctSeq
	 *            第一个整型
	 * @param acctSeq2
	 *            第二个整型
	 * @return int 返回比较结果
	 */
	public static int compare(Integer acctSeq, Integer acctSeq2) {
		int result = 0;
		// Values that ValidateFmVoucherUtil.isNullOrZero flags rank below any other, and two
		// flagged values compare equal. For example, (null, 5) gives -1, (3, 0) gives 1 and (4, 7)
		// gives -1.
		if (ValidateFmVoucherUtil.isNullOrZero(acctSeq) && !ValidateFmVoucherUtil.isNullOrZero(acctSeq2)) {
			result = -1;
		}
		if (!ValidateFmVoucherUtil.isNullOrZero(acctSeq) && ValidateFmVoucherUtil.isNullOrZero(acctSeq2)) {
			result = 1;
		}
		if (!ValidateFmVoucherUtil.isNullOrZero(acctSeq) && !ValidateFmVoucherUtil.isNullOrZero(acctSeq2)) {
			int a = acctSeq.intValue();
			int b = acctSeq2.intValue();
			if (a > b) {
				result = 1;
			}
			if (a < b) {
				result = -1;
			}
		}
		return result;
	}

	public static final String FUNCVCHTYPECODE = "9999";
	public static final String ACCOUNTVCHTYPECODE = "9998";
	public static final String PAYFROMINVCHTYPECODE = "9997";

	/**
	 * 拷贝集合方法。该方法用于实现集合的拷贝。
	 * 
	 * @param map
	 *            方法的第一个参数，需要拷贝的集合对象
	 * @return Map 返回拷贝后的集合对象
	 */
	public static Map copy(Map map) {
		// A flagged null or empty map yields null, not an empty map. Otherwise the copy is
		// shallow: the values are shared with the source, and every key must be a String to pass
		// the cast.
		if (ValidateFmVoucherUtil.isNullOrEmpty(map)) {
			return null;
		}
		Map map1 = new HashMap();
		Set set = map.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			map1.put(key, map.get(key));
		}
		return map1;
	}

	/**
	 * 同化账务处理流水的借贷方法。该方法用于实现账务处理时的公共属性的同化。
	 * 
	 * @param vchDTO
	 *            方法的第一个参数，账户凭证值对象
	 * @param records
	 *            方法的第二个参数，账务处理流水对象
	 */
	public static void copySameColumn(GLVoucherDTO vchDTO, List records) {
		// Copies five header fields from the voucher onto every record, so the records match their
		// voucher before posting; each element must be a GLRecordDTO.
		if (ValidateFmVoucherUtil.isNullOrEmpty(records)) {
			return;
		}
		Iterator it = records.iterator();
		while (it.hasNext()) {
			GLRecordDTO recordDTO = (GLRecordDTO) it.next();
			recordDTO.setVchtypeid(vchDTO.getVchtypeid());
			recordDTO.setAcctdate(vchDTO.getAcctdate());
			recordDTO.setAcctsystype(vchDTO.getAcctsystype());
			recordDTO.setTerm(vchDTO.getTerm());
			recordDTO.setAcctyear(vchDTO.getAcctyear());
		}
	}

	/**
	 * 账户子表数据处理。该方法用于实现账户子表的数据设置。
	 * 
	 * @param vchDTO
	 *            方法的第一个参数，账户凭证
	 * @param acctType
	 *            方法的第二个参数，账户类别
	 * @return List 返回账户子表集合对象
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public static List setVoucherSubDTOs(GLVoucherDTO vchDTO, int acctType) throws AppException {
		List allRecords = vchDTO.getRecords();
		List subList = new ArrayList();
		List addList = new ArrayList();
		VoucherSubDTO vchSubDTO = null;
		GLRecordDTO recordDTO = null;
		for (int i = 0; i < allRecords.size(); i++) {
			recordDTO = (GLRecordDTO) allRecords.get(i);
			// addList records the acctseq values already handled, so only the first record of each
			// sequence creates a VoucherSubDTO. The output therefore follows the order in which
			// each sequence first appears.
			if (!addList.contains(new Integer(recordDTO.getAcctseq()))) {
				vchSubDTO = new VoucherSubDTO();
				vchSubDTO.setVchid(vchDTO.getVchid());
				vchSubDTO.setAcctseq(recordDTO.getAcctseq());
				// acctType 1 takes the account id from element20, and any other value takes it
				// from account, the same split that groupByAccount makes.
				if (acctType == 1) {
					vchSubDTO.setAcctid(recordDTO.getElement20());
				} else {
					vchSubDTO.setAcctid(recordDTO.getAccount());
				}
				vchSubDTO.setDcflag(recordDTO.getDc());
				// Mode 0 is passed whatever acctType is, so the amount is the sum over all records
				// sharing this acctseq. For example, records with (seq 1, amt 10), (seq 2, amt 5)
				// and (seq 1, amt 3) give totals of 13 and 5.
				setVchSubAmt(vchSubDTO, allRecords, 0);
				vchSubDTO.setRemark(recordDTO.getRemark());
				subList.add(vchSubDTO);
				addList.add(new Integer(recordDTO.getAcctseq()));

			}
		}
		return subList;
	}

	/**
	 * 数据处理类。该方法用于实现账户子表的数据分类和汇总。
	 * 
	 * @param vchSubDTO
	 *            方法的第一个参数，账户子表值对象
	 * @param allRecords
	 *            方法的第二个参数，账户分录集合
	 * @param acctType
	 *            方法的第三个参数，账户类别
	 */
	public static void setVchSubAmt(VoucherSubDTO vchSubDTO, List allRecords, int acctType) {
		// Starts from zero, so a sub with no matching records ends up with an amount of 0 rather
		// than null.
		BigDecimal bd = new BigDecimal(0);
		GLRecordDTO recordDTO = null;
		for (int i = 0; i < allRecords.size(); i++) {
			recordDTO = (GLRecordDTO) allRecords.get(i);
			// Mode 0 matches on acctseq. Any other mode matches on account times dc and also
			// writes the sub's acctseq back onto each matched record.
			if (acctType == 0) {
				if (recordDTO.getAcctseq() == vchSubDTO.getAcctseq()) {
					bd = bd.add(recordDTO.getAmt());
				}
			} else {
				// The product keeps the same account apart when its dc differs: account 1001 with
				// dc 1 gives 1001, and with dc -1 gives -1001.
				if (recordDTO.getAccount() * recordDTO.getDc() == vchSubDTO.getAcctid()
						* vchSubDTO.getDcflag()) {
					bd = bd.add(recordDTO.getAmt());
					recordDTO.setAcctseq(vchSubDTO.getAcctseq());
				}
			}
		}
		// Only one side is set: dcflag 1 fills the debit amount, and any other flag fills the
		// credit amount, leaving the other field as it was.
		if (vchSubDTO.getDcflag() == 1) {
			vchSubDTO.setDebitamt(bd);
		} else {
			vchSubDTO.setCreditamt(bd);
		}
	}

	/**
	 * 业务类别转化方法。该方法用于实现业务类别的转化。
	 * 
	 * @param BillType
	 *            方法的参数，业务类型
	 * @return String 返回转化后的业务类型
	 */
	public static String tranlateBillType(String BillType) {
		// Blank input and any code not listed below return an empty string. Only "24T" is matched
		// without regard to case; the rest must match exactly.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(BillType)) {
			return "";
		}
		if (BillType.equals("52")) {
			return "362";
		}
		if (BillType.equals("19")) {
			return "372";
		}
		if (BillType.equals("24")) {
			return "372";
		}
		if (BillType.equalsIgnoreCase("24T")) {
			return "372";
		}
		if (BillType.equals("54")) {
			return "372";
		}
		if (BillType.equals("56")) {
			return "372";
		}
		if (BillType.equals("72")) {
			return "372";
		}
		return "";

	}

	/**
	 * 获取properties属性文件并获取其K/V对方法。
	 * 
	 * @param sysPropertiesFile
	 *            方法的第一个参数，系统属性文件名
	 * @param key
	 *            方法的第二个参数，属性键
	 * @return String 返回属性值
	 */
	public static String getProperty(String sysPropertiesFile, String key) {
		Properties pro = new Properties();
		try {
			// The file is resolved against the file-system path of the classpath root and read
			// again on every call. If it is missing or unreadable the trace is printed, the
			// Properties stays empty, and the lookup returns null.
			String path = FmUtil.class.getResource("/").getPath();
			FileInputStream in = new FileInputStream(path + sysPropertiesFile);
			try {
				pro.load(in);
			} finally {
				// Closing in finally releases the file handle even when load throws.
				in.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pro.getProperty(key);
	}

	/**
	 * 获取properties属性文件方法。
	 * 
	 * @param sysPropertiesFile
	 *            方法的参数，系统属性文件名
	 * @return Properties 返回属性文件
	 */
	public static Properties getProperty(String sysPropertiesFile) {
		Properties pro = new Properties();
		try {
			// Same loading as the two-argument overload, but the whole Properties is returned, and
			// it is empty when the file could not be read.
			String path = FmUtil.class.getResource("/").getPath();
			FileInputStream in = new FileInputStream(path + sysPropertiesFile);
			try {
				pro.load(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pro;
	}

	/**
	 * 账户分录，设置分录号方法。
	 * 
	 * @param records
	 *            方法的第一个参数，账户分录
	 * @param acctType
	 *            方法的第二个参数，账户类别
	 * @return List 返回账户分录
	 */
	public static List settleAcctSeq(List records, int acctType) {
		// Any acctType other than 1 is mapped to 2, so groupByAccount falls back to the account
		// field.
		int acctT = 2;
		if (acctType == 1) {
			acctT = acctType;
		}
		Map gRecords = groupByAccount(records, acctT);
		Collection gRecords1 = gRecords.keySet();
		Iterator gRecIt = gRecords1.iterator();
		int acctSeq = 0;
		List allRecords = new ArrayList();
		// Groups are numbered in HashMap key order, not input order. Within a group acctseqsub
		// counts from 1 in input order, so records A and B of account 1001 and C of account 2002,
		// all with dc 1, give A and B the same acctseq with subs 1 and 2, and C the other acctseq.
		while (gRecIt.hasNext()) {
			Integer element = (Integer) gRecIt.next();
			List group = (List) gRecords.get(element);
			acctSeq++;
			GLRecordDTO recordDTO = null;
			int acctSeqSub = 0;
			Iterator grouIt = group.iterator();
			while (grouIt.hasNext()) {
				recordDTO = (GLRecordDTO) grouIt.next();
				recordDTO.setAcctseq(acctSeq);
				acctSeqSub++;
				recordDTO.setAcctseqsub(acctSeqSub);
			}
			// The returned list is new, but it holds the same record objects, whose sequence
			// fields have now been overwritten.
			allRecords.addAll(group);
		}
		return allRecords;
	}

	/**
	 * 账户分录分组方法。
	 * 
	 * @param records
	 *            方法的第一个参数，账户分录
	 * @param acctType
	 *            方法的第二个参数，账户类别
	 * @return Map 返回分组后账户分录结果
	 */
	public static Map groupByAccount(List records, int acctType) {
		Map allGroups = new HashMap();
		// Null or empty input yields an empty map rather than null, so callers can iterate without
		// a check.
		if (ValidateFmVoucherUtil.isNullOrEmpty(records)) {
			return allGroups;
		}
		Iterator recordsIt = records.iterator();
		int acct = 0;
		GLRecordDTO recordDTO;
		while (recordsIt.hasNext()) {
			recordDTO = (GLRecordDTO) recordsIt.next();
			if (acctType == 1) {
				acct = recordDTO.getElement20();
			} else {
				acct = recordDTO.getAccount();
			}
			// The key is the account (or element20) multiplied by dc, so one account splits into
			// separate groups per dc value. A group is created at its first record and appended to
			// afterwards.
			List group = (List) allGroups.get(new Integer(acct * recordDTO.getDc()));
			if (ValidateFmVoucherUtil.isNullOrEmpty(group)) {
				group = new ArrayList();
				group.add(recordDTO);
				allGroups.put(new Integer(acct * recordDTO.getDc()), group);
			} else {
				group.add(recordDTO);
			}
		}
		return allGroups;
	}

	public static long getCurrCPU() {
		Runtime r = Runtime.getRuntime();
		long f = r.freeMemory();
		long t = r.totalMemory();

		// Gives the share of the JVM's currently allocated heap that is in use, truncated to a
		// whole percent: total 200 and free 50 give (150 * 100) / 200 = 75.
		long rate = (t - f) * 100 / t;
		System.out.println("cpu 使用率：" + rate);
		return rate;
	}

	public static String getLocalAdress() {
		InetAddress address;
		try {
			// Host name and address are only printed to standard output, and the method returns
			// null on every path.
			address = InetAddress.getLocalHost();
			System.out.println("the user machine name：" + address.getHostName());
			System.out.println("theuser machine ip： " + address.toString());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static GLVoucherDTO setVchProByRs(ResultSet rs) throws SQLException {
		GLVoucherDTO glVchDto = new GLVoucherDTO();
		// Reads the row the cursor is on, so the caller must already have called rs.next(). Under
		// JDBC, getInt returns 0 for SQL NULL and getString returns null, so missing numbers
		// arrive as 0.
		glVchDto.setVchid(rs.getInt("vchid"));
		glVchDto.setVchtypeid(rs.getInt("VCHTYPEID"));
		glVchDto.setBillid(rs.getInt("BILLID"));
		glVchDto.setAccountnode(rs.getInt("ACCOUNTNODE"));
		glVchDto.setGroupno(rs.getInt("GROUPNO"));
		glVchDto.setLogid(rs.getInt("LOGID"));
		glVchDto.setAcctsystype(rs.getInt("ACCTSYSTYPE"));
		glVchDto.setVchclsid(rs.getInt("VCHCLSID"));
		glVchDto.setAcctyear(rs.getInt("ACCTYEAR"));
		glVchDto.setTerm(rs.getInt("TERM"));
		glVchDto.setAcctdate(rs.getString("ACCTDATE"));
		glVchDto.setVchno(rs.getInt("VCHNO"));
		glVchDto.setAppenum(rs.getInt("APPENUM"));
		glVchDto.setCreater(rs.getInt("CREATER"));
		glVchDto.setCreatetime(rs.getString("CREATETIME"));
		glVchDto.setAuditor(rs.getInt("AUDITOR"));
		glVchDto.setAudittime(rs.getString("AUDITTIME"));
		glVchDto.setPoster(rs.getInt("POSTER"));
		glVchDto.setPosttime(rs.getString("POSTTIME"));
		glVchDto.setStatus(rs.getInt("STATUS"));
		glVchDto.setVchattr(rs.getInt("VCHATTR"));
		glVchDto.setNewvchid(rs.getInt("NEWVCHID"));
		glVchDto.setChargeoff(rs.getInt("CHARGEOFF"));
		glVchDto.setTimestamp(rs.getInt("TIMESTAMP"));
		glVchDto.setRemark(rs.getString("REMARK"));
		glVchDto.setAutovchno(rs.getInt("AUTOVCHNO"));
		glVchDto.setBillids(rs.getString("BILLIDS"));
		glVchDto.setCreatevch(rs.getInt("CREATEVCH"));
		return glVchDto;
	}

	public static void main(String[] args) {
		// Runs the two diagnostics, which print the heap-use percentage and the local host details
		// to standard output.
		getCurrCPU();
		getLocalAdress();
	}
}
