/*
 * Keeps, for each bean class, a map from upper-cased property name to PropertyDescriptor, built
 * once by JavaBeans introspection. Sql2DTOUtil reads this map to match result-set column names to
 * bean setters. removePropMap drops one class's map, and clearCache drops all of them, so the next
 * lookup rebuilds the map.
 */
package gov.calridor.fasp.ifmis.datacommon.common.sql;

import gov.calridor.fasp.ifmis.datacommon.common.CacheMap;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropDTOCache
{

	public PropDTOCache()
	{
	}
	@SuppressWarnings("unchecked")
	public static Map getPropMap(Class dtoClass) throws IntrospectionException
	{
		// The map is built on the first lookup for a class, and later lookups return the stored
		// instance.
		if(dtoCache.get(dtoClass) == null)
		{
			Map propMap = new LinkedHashMap();
			BeanInfo beanInfo = Introspector.getBeanInfo(dtoClass);
			PropertyDescriptor propDescriptors[] = beanInfo.getPropertyDescriptors();
			for(int i = 0; i < propDescriptors.length; i++)
			{
				PropertyDescriptor propDescriptor = propDescriptors[i];
				// Only read/write properties are kept, so read-only ones such as getClass's
				// "class" never receive column values.
				if(propDescriptor.getReadMethod() == null || propDescriptor.getWriteMethod() == null)
					continue;
				// Upper-casing lets a column name in any case find its property; two properties
				// that differ only by case share one key, and the later descriptor wins.
				propMap.put(propDescriptor.getName().toUpperCase(), propDescriptor);
			}

			dtoCache.put(dtoClass, propMap);
		}
		return (Map)dtoCache.get(dtoClass);
	}

	public static void removePropMap(Class dtoClass)
	{
		if(dtoCache != null && dtoCache.get(dtoClass) != null)
			dtoCache.remove(dtoClass);
	}

	public static void clearCache()
	{
		if(dtoCache != null)
			dtoCache.clear();
	}

	private static Map dtoCache = new CacheMap();

}
