/*
 * Reflection helpers that move bean data between objects, maps and result-set rows. The map
 * conversions use Commons BeanUtils describe and populate, while the named-method helpers look up
 * public methods by name alone through getMethod and invoke them. Most failures are caught and
 * either return null or are rethrown as AppRuntimeException with a fixed message and no cause
 * attached.
 */
package gov.calridor.framework.util;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.beanutils.BeanUtils;

/**
 * <p>Title: 财政统一支付业务支撑平台</p>
 * <p>Description: DTO对象帮助类</p>
 */
public class DTOUtil{
	/**
	 * DTO转换为HashMap
	 */
	public static HashMap Object2HashMap(Object obj){
		if (obj==null) return null;
		HashMap hm = null;
		try {
			// describe also reports the "class" property from getClass, which is removed below.
			hm = new HashMap(BeanUtils.describe(obj));
		} catch (IllegalAccessException e) {
			// After any reflection failure, hm stays null and null is returned.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (hm!=null){
			hm.remove("class");
		}
		return hm;
	}

	/**
	 * HashMap转换为DTO
	 */
	public static Object HashMap2Object(HashMap hm,Class cls){
		try {
			// Needs an accessible no-argument constructor. Any failure, including a value
			// conversion in populate, returns null.
			Object oBean=cls.newInstance();
			BeanUtils.populate(oBean,hm);
			return oBean;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * DTO互转
	 */
	public static Object changeObjectToObject(Object srcObj,Class cls){
		try {
			// Copies values between properties that share a name, going through a
			// describe/populate round trip. The target is created before the null check on the
			// source.
			Object retObj=cls.newInstance();
			HashMap hm=Object2HashMap(srcObj);
			if (hm==null) return null;
			BeanUtils.populate(retObj,hm);
			return retObj;
		} catch (Exception e) {
			return null;
		}
	}


    /**
     * 获取指定方法名称的方法对象
	 *
     * @param methodName String 方法名
     * @return Method 方法对象
     */
    public static Method getMethod(Class c,String methodName) {
        Method aMethod = null;
        try {
            // Returns the first public method, inherited ones included, whose name matches,
            // regardless of parameters. It returns null when no method matches.
            Method[] m = c.getMethods();
            for (int i = 0; i < m.length; i++) {
                if (m[i].getName().equals(methodName)) {
                    aMethod =m[i];
                    break;
               }
            }
        }
        catch (SecurityException ex) {
            throw new AppRuntimeException("方法获取异常");
        }
        return aMethod;
     }

     /**
      * 判断输入值是否是数字
	  *
      * @param value Object
      * @return boolean
      */
     public static boolean isNumber(Object value) {
        boolean isNumber = true;
        try {
            // String.valueOf turns null into "null", which fails to parse, so null gives false.
            // Any form Double.parseDouble accepts counts, such as "1e3" or "NaN".
            Double.parseDouble(String.valueOf(value));
        }
        catch (NumberFormatException ex) {
            isNumber = false;
        }
        return isNumber;
     }

    /**
     * 设置属性值
	 *
     * @param methodName String
     * @param value Object
     * @param obj Object
     */
    public static void setValue(String methodName, Object value, Object obj) {
        Method aMethod = null;
        try {
			aMethod = getMethod(obj.getClass(),methodName);
            Object[] paras = new Object[] {value};
            // A missing method leaves aMethod null, and the resulting NullPointerException is
            // rethrown as AppRuntimeException.
            aMethod.invoke(obj, paras);
		}
		catch (Exception ex) {
			throw new AppRuntimeException("属性值设置异常");
		}
    }

    /**
     * 获取当前属性值
	 *
     * @param methodName String
     * @param obj Object
     * @return Object 当前属性值
     */
    public static Object getValue(String methodName, Object obj) {
      Method aMethod = null;
      try {
		  aMethod = getMethod(obj.getClass(),methodName);
          return aMethod.invoke(obj, null);
      }
      catch (Exception ex) {
          throw new AppRuntimeException("属性值获取异常");
      }
    }
	
	public static int getInt(Object dto,String fcode) {
		try{
			Object o = getObject(dto,fcode);
			// The property value is parsed with Integer.valueOf. "12" gives 12, while "3.5" or a
			// null value throws and is rethrown as AppRuntimeException.
			return Integer.valueOf(o.toString()).intValue();
		}catch(Exception ex){
			throw new AppRuntimeException("无法将对象转换为数字");
		}
	}
	
	public static String getString(Object dto,String fcode) {
		try{
			return (String)getObject(dto,fcode);
		}catch(Exception ex){
			throw new AppRuntimeException("无法将对象转换为字符串");
		}
	}
	
	public static Object getObject(Object dto,String fcode){
		try{	        			
			return BeanUtils.getProperty(dto, fcode);
		}catch(Exception e){
			throw new AppRuntimeException("通过属性名获取属性值发生错误！");
		}
	}

	/**
	 * 通过反射设置值
	 * @param dto 待赋值的对象
	 * @param fieldName 属性名称
	 * @param value 值 
	 */
	public static void setValue(Object dto,String fieldName,Object value) {		
		// Capitalises the first letter and lower-cases the rest. For example, "userName" becomes
		// "Username", so setUsername is looked up. An empty name throws here, outside the try.
		fieldName = new StringBuffer().append(fieldName.substring(0, 1).toUpperCase())
        .append(fieldName.substring(1).toLowerCase()).toString();
		try{
			Method aMethod = getMethod(dto.getClass(),new StringBuffer().append("set")
									.append(fieldName).toString());
			aMethod.invoke(dto, value);
		}catch(Exception ex){
			throw new AppRuntimeException("通过反射设置属性值异常!");
		}
	}
    /**
     * Copies only when both objects have the same runtime class. Each public setX receives the
     * value of getX from the source. Setters without a matching no-argument getX, such as those
     * paired with isX getters, are skipped silently.
     */
    public static void copyObject(Object src, Object dest) {
        if (src.getClass().equals(dest.getClass())) {
            Method[] methods = src.getClass().getMethods();
            String fieldName = null;
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().startsWith("set")) {
                    try {
                        Object value = src.getClass().getMethod(new StringBuffer().append("get").append(methods[i].getName().substring(3)).toString(),
                                                           null).invoke(src, null);
						methods[i].invoke(dest, value);
                    }
                    catch (Exception e) {
                    }
                }
            }

        }
    }
    public static void main(String[] args) {
        SQLDTO sql1 = new SQLDTO();
        sql1.setDatatype("Number");
        sql1.setItem("money");
        sql1.setMinvalue("100");
        sql1.setOperator(">");
        sql1.setLogical("and");
        SQLDTO sql2 =  new SQLDTO();
        copyObject(sql1, sql2);
    }

	/**
	 * 结果集当前行转换为HashMap：键为小写列名，值为列值
	 */
	public static HashMap resultSet2HashMap(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		HashMap hm = new HashMap();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			// Reads only the row the cursor is on, so the caller positions it first. Column names
			// that match after lower-casing collide, and the later column wins.
			hm.put(meta.getColumnName(i).toLowerCase(), rs.getObject(i));
		}
		return hm;
	}
}
