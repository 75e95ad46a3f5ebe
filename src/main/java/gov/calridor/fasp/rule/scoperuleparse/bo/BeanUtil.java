/*
 * Static helpers for the scope-rule parser. They cover deep copy by serialization, same-name
 * property copying and single-property access through Commons PropertyUtils. They also build the
 * Java expression and statement text that generated rule code uses to read and write a property on
 * fact.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 对象复制、属性读写，以及规则代码中读写业务数据属性的 Java 语句（fact 为 HashMapDataContext）。
 */
public class BeanUtil {

	/**
	 * 深复制（对象及其引用的对象须可序列化）
	 */
	public static Object copy(Object obj) throws IOException, ClassNotFoundException {
		if (obj == null)
			return null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bout);
		// Writes the object graph to an in-memory buffer and reads it back, so the result shares
		// no references with the input. A non-serializable member fails here with an IOException.
		out.writeObject(obj);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bout.toByteArray()));
		return in.readObject();
	}

	/**
	 * 把 source 中与 target 同名的属性值复制到 target
	 */
	public static void copyObject(Object source, Object target) {
		try {
			// PropertyUtils takes the destination first, hence target before source. Any failure
			// is rethrown as AppRuntimeException naming the source class.
			PropertyUtils.copyProperties(target, source);
		} catch (Exception e) {
			throw new AppRuntimeException("属性复制失败：" + source.getClass().getName(), e);
		}
	}

	public static Object getSimpleProperty(Object bean, String name) throws Exception {
		return PropertyUtils.getSimpleProperty(bean, name);
	}

	public static void setSimpleProperty(Object bean, String name, Object value) throws Exception {
		PropertyUtils.setSimpleProperty(bean, name, value);
	}

	/**
	 * 规则代码中取业务数据属性值（整数）的表达式（规则集引入了 BeanUtil）；
	 * 去掉末尾的 .intValue() 即为 BigDecimal 值，可与基准值 compareTo
	 */
	public static String getDynaPropertySyntax(String elementCode) {
		// For code AMT the result is (BeanUtil.toDecimal(fact.getDynaProperty("AMT"))).intValue();
		// intValue drops any fractional part.
		return new StringBuffer("(BeanUtil.toDecimal(fact.getDynaProperty(\"")
				.append(elementCode).append("\"))).intValue()").toString();
	}

	/**
	 * 业务数据属性值转为 BigDecimal，未取值（null）为 0
	 */
	public static BigDecimal toDecimal(Object value) {
		if (value == null)
			return new BigDecimal(0);
		if (value instanceof BigDecimal)
			return (BigDecimal) value;
		// Other types go through toString, e.g. Integer 7 gives 7; non-numeric text throws
		// NumberFormatException.
		return new BigDecimal(value.toString());
	}

	/**
	 * 规则代码中设置业务数据属性值的语句
	 */
	public static String setDynaPropertySyntax(String elementCode, int value) {
		// For AMT and 100 the result is fact.setDynaProperty("AMT",100);
		return new StringBuffer("fact.setDynaProperty(\"").append(elementCode).append("\",").append(value)
				.append(");").toString();
	}
}
