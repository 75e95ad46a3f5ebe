/*
 * Reads, writes and checks named properties on a Map, a DynaBean or a JavaBean, choosing the
 * access path by the object's runtime type. Every method lowercases the property name first, so
 * Map keys and DynaBean property names must be stored in lowercase to be found. Bean reads go
 * through a getter name built from that lowercased name, and bean writes and checks go through
 * BeanUtils.
 */
package gov.calridor.fasp.dic.util;

import gov.calridor.fasp.AppException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.DynaBean;

/**
 * 属性存取工具。
 * 如果对象是Map、DynaBean类型，则从Map、DynaBean中获取该属性；
 * 否则，认为该对象是符合JavaBean规范的对象，使用Bean的Get、Set方法存取属性值
 */
public class PropertyAccessUtil {

	/**
	 * 返回对象中该属性的值
	 * @param object 要提取的对象
	 * @param propName 属性名
	 * @return
	 */
	public static Object getPropValue(Object object,String propName) throws AppException{
		String lowerName = propName.toLowerCase();
		if(object instanceof Map){
			return ((Map)object).get(lowerName);
		}else if(object instanceof DynaBean){
			DynaBean dbean = (DynaBean)object;
			return dbean.get(lowerName);
		}
		// Lowercasing happens before the getter name is built, so "userName" is looked up as
		// getUsername, not getUserName.
		return getDTOPropValue(object,lowerName);
	}

	private static Object getDTOPropValue(Object obj,String propName) throws AppException{
		// A null object that is not a Map or DynaBean yields null instead of failing.
		if(obj==null)return null;
		String mName = new StringBuffer().append("get")
						.append(propName.substring(0,1).toUpperCase())
						.append(propName.substring(1)).toString();
		Class clazz = obj.getClass();
		try{
			Method m = clazz.getMethod(mName,null);
			if(m==null){
				throw new AppException("0","找不到属性："+propName,"");
			}
			return m.invoke(obj,null);
		}catch(Exception e){
		    throw new AppException("0","提取属性值出错!","");
		}
	}

	/**
	 * 设置对象中该属性的值
	 * @param object
	 * @param propName
	 * @param propValue
	 */
	public static void setPropValue(Object object,String propName,Object propValue) throws AppException{
		try {
			String lowerName = propName.toLowerCase();
			if(object instanceof Map){
				((Map)object).put(lowerName,propValue);
			}else if(object instanceof DynaBean){
				DynaBean dbean = (DynaBean)object;
				dbean.set(lowerName,propValue);
			}else{
				// BeanUtils.setProperty performs type conversion on propValue; other exceptions it
				// throws are not caught here and pass to the caller unchanged.
				BeanUtils.setProperty(object,lowerName,propValue);
			}
		} catch (IllegalAccessException e) {
            throw new AppException("0","设置属性值错误!","");
		} catch (InvocationTargetException e) {
            throw new AppException("0","设置属性值错误!","");
		}
	}

	/**
	 * 判断对象中是否有该属性
	 * @param object
	 * @param propName
	 * @return
	 */
	public static boolean existProp(Object object,String propName){
		String lowerName = propName.toLowerCase();
		if(object instanceof Map){
			 Map map = (Map)object;
			return map.containsKey(lowerName);
		}else if(object instanceof DynaBean){
			DynaBean dbean = (DynaBean)object;
			// For a DynaBean, a property counts as present only when its value is non-null.
			return dbean.get(lowerName)!=null?true:false;
		}
		try {
            // getProperty throws when there is no readable property, and the catch below turns
            // that into false; describe then confirms that the name appears among the bean's
            // properties.
            BeanUtils.getProperty(object,lowerName);
            Map map = BeanUtils.describe(object);
			return map.containsKey(lowerName);
		} catch (Exception e) {
			return false;
		}
	}
}
