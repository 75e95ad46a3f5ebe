package gov.calridor.fasp.ifmis.datacommon.json.factories;

import gov.calridor.fasp.ifmis.datacommon.json.ClassLocator;
import gov.calridor.fasp.ifmis.datacommon.json.JSONException;
import gov.calridor.fasp.ifmis.datacommon.json.ObjectBinder;
import gov.calridor.fasp.ifmis.datacommon.json.ObjectFactory;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ObjectFactory which attempts to locate a class using a ClassLocator instance.
 * If the ClassLocator returns null, null is returned from instantiate.  If the
 * ClassLocator cannot find a class for a map of values, it throws a
 * ClassNotFoundException.
 *
 *
 */
public class ClassLocatorObjectFactory implements ObjectFactory {
	private ClassLocator locator;

	public ClassLocatorObjectFactory(ClassLocator locator) {
		this.locator = locator;
	}

	public Object instantiate(ObjectBinder context, Object value, Class targetClass) {
		Class clazz = null;

		try {
			clazz = locator.locate(value instanceof Map ? (Map) value : new LinkedHashMap(), context.getCurrentPath());
			if (clazz == null) {
				return null;
			}
			Object target = clazz.newInstance();
			if (target instanceof Collection) {
				return context.bindIntoCollection((Collection<?>) value, (Collection<?>) target);
			} else if (target instanceof Map) {
				return context.bindIntoMap((Map) value, (Map) target);
			} else {
				return context.bindIntoObject((Map) value, target);
			}
		} catch (ClassNotFoundException ex) {
			throw new JSONException(context.getCurrentPath() + " Could not find class " + ex.getMessage(), ex);
		} catch (Exception e) {
			throw new JSONException("", e);
		}
	}
}
