package gov.calridor.fasp.ifmis.datacommon.json.factories;

import gov.calridor.fasp.ifmis.datacommon.json.JSONException;
import gov.calridor.fasp.ifmis.datacommon.json.ObjectBinder;
import gov.calridor.fasp.ifmis.datacommon.json.ObjectFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * ObjectFactory which instantiates a plain object.  Assumes the class has a
 * no-arg constructor, whether it be public, protected, or private scoped.
 *
 * If it does not, a JSONException will be thrown during attempts to instantiate.
 * Bean object JSON deserialization relies on reflection to find the no-arg
 * constructor and to invoke it.
 *
 *
 */
public class BeanObjectFactory implements ObjectFactory {
	public Object instantiate(ObjectBinder context, Object value, Class targetClass) {
		try {
			if (targetClass == Object.class) {
				return value;
			} else {
				Object target = instantiate(targetClass);
				return context.bindIntoObject((Map) value, target);
			}
		} catch (java.lang.InstantiationException e) {
			throw new JSONException(context.getCurrentPath() + ":There was an exception trying to instantiate an instance of " + targetClass.getName(), e);
		} catch (IllegalAccessException e) {
			throw new JSONException(context.getCurrentPath() + ":There was an exception trying to instantiate an instance of " + targetClass.getName(), e);
		} catch (InvocationTargetException e) {
			throw new JSONException(context.getCurrentPath() + ":There was an exception trying to instantiate an instance of " + targetClass.getName(), e);
		} catch (NoSuchMethodException e) {
			throw new JSONException(context.getCurrentPath() + ": " + targetClass.getName() + " lacks a no argument constructor.  Flexjson will instantiate any protected, private, or public no-arg constructor.", e);
		}
	}

	protected Object instantiate(Class clazz) throws IllegalAccessException, InvocationTargetException, java.lang.InstantiationException, NoSuchMethodException {
		java.lang.reflect.Constructor constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}
}
