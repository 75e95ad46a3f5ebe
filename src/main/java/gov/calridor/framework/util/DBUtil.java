/*
 * Holds the Spring ApplicationContext in a static field once the container calls
 * setApplicationContext, and offers static bean lookups from it. It also converts SQL and
 * Hibernate exceptions into Spring's DataAccessException, and that into AppException. The lookups
 * need the container to have created this bean first; until then the field is null.
 */
package gov.calridor.framework.util;

import gov.calridor.fasp.AppException;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Map;

import net.sf.hibernate.HibernateException;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.support.SQLStateSQLExceptionTranslator;
import org.springframework.orm.hibernate.SessionFactoryUtils;

/**
 * 取 Spring 容器中的 bean 及转换数据库异常。
 * 作为 bean 声明在根容器中，容器启动时得到 ApplicationContext。
 */
public class DBUtil implements ApplicationContextAware {

	/**
	 * Shared by all instances; each call to setApplicationContext replaces it.
	 */
	private static ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static Object getBeanByName(String name) {
		return applicationContext.getBean(name);
	}

	/** 取指定类型的第一个 bean，没有时返回 null */
	public static Object getBeanByClass(Class clazz) {
		Map beans = applicationContext.getBeansOfType(clazz);
		// When there are several beans of the type, the one returned is the first in the map's
		// iteration order.
		return beans.isEmpty() ? null : beans.values().iterator().next();
	}

	/** 按名称取类的公共方法，没有时返回 null */
	public static Method getMethod(Class clazz, String name) {
		// getMethods includes inherited public methods; among overloads, the first in array order
		// is returned.
		Method[] methods = clazz.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name))
				return methods[i];
		}
		return null;
	}

	/** 数据库异常转换为 Spring 的 DataAccessException（运行期异常） */
	public static DataAccessException convertException(SQLException e) {
		return new SQLStateSQLExceptionTranslator().translate("JDBC", null, e);
	}

	/** Hibernate 异常转换为 Spring 的 DataAccessException（运行期异常） */
	public static DataAccessException convertException(HibernateException e) {
		return SessionFactoryUtils.convertHibernateAccessException(e);
	}

	/** DataAccessException 转换为业务异常，错误编号取 SQL 错误码 */
	public static AppException convertException(DataAccessException e) {
		Throwable cause = e.getMostSpecificCause();
		// Example: a cause with vendor error code 1234 gives code "1234"; a cause that is not an
		// SQLException gives "0".
		String code = cause instanceof SQLException ? String.valueOf(((SQLException) cause).getErrorCode()) : "0";
		return new AppException(code, cause.getMessage(), e.toString());
	}
}
