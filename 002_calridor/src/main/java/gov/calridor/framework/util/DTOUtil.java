/*
 * Reflection helpers over JavaBeans. They convert beans to and from HashMaps through Commons
 * BeanUtils, find public methods by name, read and write properties through getters and setters,
 * and copy properties between two objects of the same class. The map conversions return null on
 * failure, the accessor helpers rethrow as AppRuntimeException, and copyObject skips the failing
 * property.
 */
package gov.calridor.framework.util;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.apache.commons.beanutils.BeanUtils;

public class DTOUtil
{

	public DTOUtil()
	{
	}

	public static HashMap Object2HashMap(Object obj)
	{
		if (obj == null)
			return null;
		HashMap hm = null;
		try
		{
			// describe maps property names to String values and includes the class property from
			// getClass, which is removed below; on a reflection error hm stays null and null is
			// returned.
			hm = new HashMap(BeanUtils.describe(obj));
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		if (hm != null)
			hm.remove("class");
		return hm;
	}

	public static Object HashMap2Object(HashMap hm, Class cls)
	{
		try
		{
			// cls needs an accessible no-argument constructor; any failure here or in populate
			// returns null instead of throwing.
			Object oBean = cls.newInstance();
			BeanUtils.populate(oBean, hm);
			return oBean;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static Object changeObjectToObject(Object srcObj, Class cls)
	{
		try
		{
			Object retObj = cls.newInstance();
			// Copies by round-tripping through the string map, so BeanUtils converts values to the
			// target's property types; a null srcObj gives null.
			HashMap hm = Object2HashMap(srcObj);
			if (hm == null)
				return null;
			BeanUtils.populate(retObj, hm);
			return retObj;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static Method getMethod(Class c, String methodName)
	{
		Method m[];
		int i;
		Method aMethod = null;
		try
		{
			// Takes the first public method with that name, inherited ones included; with
			// overloads the pick depends on getMethods order, which is unspecified, and null comes
			// back when none matches.
			m = c.getMethods();
			for (i = 0; i < m.length; i++)
				if (m[i].getName().equals(methodName))
				{
					aMethod = m[i];
					break;
				}

		}
		catch (SecurityException ex)
		{
			throw new AppRuntimeException("\u65B9\u6CD5\u83B7\u53D6\u5F02\u5E38");
		}
		return aMethod;
	}

	public static boolean isNumber(Object value)
	{
		try
		{
			// Anything Double.parseDouble accepts counts, so " 12.5 " and "NaN" give true, while a
			// null value becomes "null" and gives false.
			Double.parseDouble(String.valueOf(value));
			return true;
		}
		catch (NumberFormatException ex)
		{
			return false;
		}
	}

	public static void setValue(String methodName, Object value, Object obj)
	{
		try
		{
			// A missing method leaves aMethod null, and the resulting error is reported as
			// AppRuntimeException like any other failure.
			Method aMethod = getMethod(obj.getClass(), methodName);
			Object paras[] = (Object[]) null;
			paras = (new Object[]
			{ value });
			aMethod.invoke(obj, paras);
		}
		catch (Exception ex)
		{
			throw new AppRuntimeException("\u5C5E\u6027\u503C\u8BBE\u7F6E\u5F02\u5E38");
		}
	}

	public static Object getValue(String methodName, Object obj)
	{
		Object obti;
		try
		{
			Method aMethod = getMethod(obj.getClass(), methodName);
			obti = aMethod.invoke(obj, null);
		}
		catch (Exception ex)
		{
			throw new AppRuntimeException("\u5C5E\u6027\u503C\u83B7\u53D6\u5F02\u5E38");
		}
		return obti;
	}

	public static int getInt(Object dto, String fcode)
	{
		int i;
		try
		{
			Object o = getObject(dto, fcode);
			// getObject returns the property as a String, so "12" gives 12, but "12.5" or a null
			// property fails and is rethrown.
			i = Integer.valueOf(o.toString()).intValue();
		}
		catch (Exception ex)
		{
			throw new AppRuntimeException("\u65E0\u6CD5\u5C06\u5BF9\u8C61\u8F6C\u6362\u4E3A\u6570\u5B57");
		}
		return i;
	}

	public static String getString(Object dto, String fcode)
	{
		String s;
		try
		{
			// The cast holds because BeanUtils.getProperty returns a String.
			s = (String) getObject(dto, fcode);
		}
		catch (Exception ex)
		{
			throw new AppRuntimeException("\u65E0\u6CD5\u5C06\u5BF9\u8C61\u8F6C\u6362\u4E3A\u5B57\u7B26\u4E32");
		}
		return s;
	}

	public static Object getObject(Object dto, String fcode)
	{
		Object obj;
		try
		{
			obj = BeanUtils.getProperty(dto, fcode);
		}
		catch (Exception e)
		{
			throw new AppRuntimeException("\u901A\u8FC7\u5C5E\u6027\u540D\u83B7\u53D6\u5C5E\u6027\u503C\u53D1\u751F\u9519\u8BEF\uFF01");
		}
		return obj;
	}

	public static void setValue(Object dto, String fieldName, Object value)
	{
		// Capitalizes the first letter, so "minvalue" becomes setMinvalue; this runs outside the
		// try, so an empty or null fieldName throws its own exception rather than
		// AppRuntimeException.
		fieldName = (new StringBuilder())
				.append(fieldName.substring(0, 1).toUpperCase())
				.append(fieldName.substring(1)).toString();
		try
		{
			getMethod(dto.getClass(),
					(new StringBuilder()).append("set").append(fieldName) + "")
					.invoke(dto, new Object[]
					{ value });
		}
		catch (Exception ex)
		{
			throw new AppRuntimeException("\u901A\u8FC7\u53CD\u5C04\u8BBE\u7F6E\u5C5E\u6027\u503C\u5F02\u5E38!");
		}
	}

	// For every setter, copies the value of the matching getter from src to dest.
	public static void copyObject(Object src, Object dest)
	{
		Method methods[];
		// Objects of different classes are left untouched.
		if (!src.getClass().equals(dest.getClass()))
			return;
		methods = src.getClass().getMethods();
		String fieldName = null;
		for (int i = 0; i < methods.length; i++)
		{
			if (!methods[i].getName().startsWith("set"))
				continue;
			try
			{
				// Each setXxx is paired with the no-argument getXxx; properties without one, such
				// as those read through isXxx, throw and are skipped by the empty catch. Values
				// are copied by reference.
				Object value = src.getClass().getMethod("get" + methods[i].getName().substring(3),
						new Class[0]).invoke(src, new Object[0]);
				methods[i].invoke(dest, new Object[]
				{ value });
			}
			catch (Exception e)
			{
			}
		}

	}

	public static void main(String args[])
	{
		// Small demonstration that fills one SQLDTO and copies it into a new one.
		SQLDTO sql1 = new SQLDTO();
		sql1.setDatatype("Number");
		sql1.setItem("money");
		sql1.setMinvalue("100");
		sql1.setOperator(">");
		sql1.setLogical("and");
		SQLDTO sql2 = new SQLDTO();
		copyObject(sql1, sql2);
	}
}
