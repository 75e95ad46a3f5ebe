/*
 * Static helpers for the exchange service. copyProperties moves bean values between objects whose
 * property names differ only in letter case, such as entities and their lowercase-named DTOs, and
 * turns any failure into an AppException whose message passes through escapeRegex.
 * getMd5ValueOfbuffer turns a byte array into a hex MD5 string. The two private helpers read bean
 * properties through Introspector and map primitive types to wrappers so that copyProperties can
 * compare types.
 */
package gov.calridor.fasp.xch.server.util;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: 交换服务的工具方法</p>
 */
public class ExchUtils {

	/** 正则表达式中有特殊含义的字符 */
	private static final String REGEX_CHARS = "\\^$.|?*+()[]{}";

	private ExchUtils() {
	}

	/**
	 * 把源对象的属性值复制到目标对象。属性按名称对应，不区分大小写
	 * （实体的 appSystemId 对应传输对象的 appsystemid）；类型不相容的属性不复制。
	 * @param target 目标对象
	 * @param source 源对象
	 * @throws AppException
	 */
	public static void copyProperties(Object target, Object source) throws AppException {
		if (target == null || source == null) {
			return;
		}
		try {
			// Keyed by lower-cased name; if two source properties differ only in case, the one
			// later in the descriptor array replaces the earlier one.
			Map readers = new HashMap();
			PropertyDescriptor[] sourceProps = getPropertyDescriptors(source.getClass());
			for (int i = 0; i < sourceProps.length; i++) {
				// Skips write-only properties and the class property that every object gets from
				// getClass.
				if (sourceProps[i].getReadMethod() != null && !"class".equals(sourceProps[i].getName())) {
					readers.put(sourceProps[i].getName().toLowerCase(), sourceProps[i]);
				}
			}
			PropertyDescriptor[] targetProps = getPropertyDescriptors(target.getClass());
			for (int i = 0; i < targetProps.length; i++) {
				PropertyDescriptor targetProp = targetProps[i];
				if (targetProp.getWriteMethod() == null) {
					continue;
				}
				PropertyDescriptor sourceProp = (PropertyDescriptor) readers.get(targetProp.getName().toLowerCase());
				if (sourceProp == null) {
					continue;
				}
				// Wrapping lets int pair with Integer, e.g. DataType.accountYear (int) to
				// DataTypeDTO.accountyear (int) compares Integer with Integer; there is no
				// widening, so an int source never fills a long target.
				Class targetType = wrap(targetProp.getPropertyType());
				Class sourceType = wrap(sourceProp.getPropertyType());
				if (!targetType.isAssignableFrom(sourceType)) {
					continue;
				}
				Object value = sourceProp.getReadMethod().invoke(source, new Object[0]);
				// A null cannot be passed to a primitive setter, so the target keeps its current
				// value instead.
				if (value == null && targetProp.getPropertyType().isPrimitive()) {
					continue;
				}
				targetProp.getWriteMethod().invoke(target, new Object[] { value });
			}
		} catch (Exception e) {
			String[] messages = { escapeRegex("复制属性出错：" + e.getMessage()) };
			throw new AppException("210001", messages, messages);
		}
	}

	/**
	 * 转义字符串中在正则表达式里有特殊含义的字符
	 * @param str 字符串
	 * @return 转义后的字符串
	 */
	public static String escapeRegex(String str) {
		if (str == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Each of the fourteen characters in REGEX_CHARS, backslash included, gets a backslash
			// in front: "a.b(1)" becomes "a\.b\(1\)".
			if (REGEX_CHARS.indexOf(c) >= 0) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * 取字节数组的 MD5 值（32 位十六进制）
	 * @param buffer 字节数组
	 * @return MD5 值
	 */
	public static String getMd5ValueOfbuffer(byte[] buffer) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null buffer is hashed as an empty array instead of throwing.
			byte[] digest = md.digest(buffer == null ? new byte[0] : buffer);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff turns a negative byte into 0..255, e.g. -1 becomes 255 and
				// gives "ff"; a single-digit result such as 10 ("a") gets a leading 0, so the 16
				// digest bytes always give 32 characters.
				String hex = Integer.toHexString(digest[i] & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new AppRuntimeException("计算MD5值出错", e);
		}
	}

	private static PropertyDescriptor[] getPropertyDescriptors(Class clazz) throws IntrospectionException {
		BeanInfo beanInfo = Introspector.getBeanInfo(clazz);
		return beanInfo.getPropertyDescriptors();
	}

	/**
	 * Any primitive not listed below (only void remains) comes back unchanged.
	 */
	private static Class wrap(Class type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == Integer.TYPE) return Integer.class;
		if (type == Long.TYPE) return Long.class;
		if (type == Short.TYPE) return Short.class;
		if (type == Byte.TYPE) return Byte.class;
		if (type == Double.TYPE) return Double.class;
		if (type == Float.TYPE) return Float.class;
		if (type == Boolean.TYPE) return Boolean.class;
		if (type == Character.TYPE) return Character.class;
		return type;
	}
}
