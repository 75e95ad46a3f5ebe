/*
 * Turns the untyped tree of maps, lists and values from JSONTokener into objects of requested
 * types through recursive bind calls. Each nested step pushes a segment onto a shared Path and
 * pops it in a finally block: "values" for map and collection elements, and the property name for
 * bean properties. At each step a factory registered for the current path wins, then one
 * registered for the exact target class, then built-in handling for maps, collections, beans and
 * simple values. Because the path is instance state, one binder must serve one bind at a time.
 */
package gov.calridor.fasp.ifmis.datacommon.json;

import gov.calridor.fasp.ifmis.datacommon.json.factories.BeanObjectFactory;
import gov.calridor.fasp.ifmis.datacommon.json.factories.ListObjectFactory;
import gov.calridor.fasp.ifmis.datacommon.json.factories.MapObjectFactory;
import gov.calridor.fasp.ifmis.datacommon.json.factories.SetObjectFactory;
import gov.calridor.fasp.ifmis.datacommon.json.factories.SortedSetObjectFactory;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * 把JSONTokener解析出的Map/List/值绑定为目标类型的对象。
 * 按当前路径(如 "head.values")或目标类型选ObjectFactory，集合元素的路径以 values 表示
 */
public class ObjectBinder {
    /**
     * Every recursive call shares this path. Balanced push and pop leave it empty again when a
     * top-level bind returns.
     */
    private Path currentPath = new Path();
    private Map factories = new HashMap();
    /**
     * A Path passed to use(Path, ...) must not be changed afterwards, because its hash depends on
     * its segments.
     */
    private Map pathFactories = new HashMap();

    public ObjectBinder() {
        // Matches are by exact class. use(Class, ...) adds or replaces entries, including
        // Object.class, which bind falls back to for bean targets.
        factories.put(Object.class, new BeanObjectFactory());
        factories.put(Collection.class, new ListObjectFactory());
        factories.put(List.class, new ListObjectFactory());
        factories.put(ArrayList.class, new ListObjectFactory());
        factories.put(Set.class, new SetObjectFactory());
        factories.put(SortedSet.class, new SortedSetObjectFactory());
        factories.put(Map.class, new MapObjectFactory());
        factories.put(HashMap.class, new MapObjectFactory());
    }

    public ObjectBinder use(Path path, ObjectFactory factory) {
        pathFactories.put(path, factory);
        return this;
    }

    public ObjectBinder use(Class clazz, ObjectFactory factory) {
        factories.put(clazz, factory);
        return this;
    }

    public Path getCurrentPath() {
        return currentPath;
    }

    public Object bind(Object input) {
        return bind(input, null);
    }

    public Object bind(Object source, Class targetType) {
        // The path factory is looked up first and is used even when targetType is given. A null
        // source yields null without calling it. For example, after entering property head and
        // then a list element, the path is [head, values], which matches
        // Path.parse("head.values").
        ObjectFactory factory = (ObjectFactory) pathFactories.get(currentPath);
        if (factory != null) {
            return source == null ? null : factory.instantiate(this, source, targetType);
        }
        // With no target type, maps are copied into a LinkedHashMap and collections into an
        // ArrayList, binding each element. Any other value is returned unchanged.
        if (targetType == null || targetType == Object.class) {
            if (source instanceof Map) {
                return bindIntoMap((Map) source, new LinkedHashMap());
            } else if (source instanceof Collection) {
                return bindIntoCollection((Collection) source, new ArrayList());
            }
            return source;
        }
        if (source == null) {
            // A null bound to a primitive becomes its zero value: int gives 0, and boolean gives
            // false because Boolean.valueOf("0") is false. char is handled here because convert
            // would turn 0 into '0'.
            if (targetType == Character.TYPE) {
                return new Character((char) 0);
            }
            return targetType.isPrimitive() ? convert(new Integer(0), targetType) : null;
        }
        factory = (ObjectFactory) factories.get(targetType);
        if (factory != null) {
            return factory.instantiate(this, source, targetType);
        }
        // Unregistered Map or Collection classes are created with their no-argument constructor
        // and then filled. For example, a TreeMap target gets a new TreeMap.
        if (Map.class.isAssignableFrom(targetType) || Collection.class.isAssignableFrom(targetType)) {
            try {
                Object target = targetType.newInstance();
                if (target instanceof Map) {
                    return bindIntoMap((Map) source, (Map) target);
                }
                return bindIntoCollection((Collection) source, (Collection) target);
            } catch (InstantiationException e) {
                throw new JSONException(currentPath + ": cannot instantiate " + targetType.getName(), e);
            } catch (IllegalAccessException e) {
                throw new JSONException(currentPath + ": cannot instantiate " + targetType.getName(), e);
            }
        }
        // Other classes with a JSON object as source go to whatever factory is registered for
        // Object.class.
        if (source instanceof Map) {
            return ((ObjectFactory) factories.get(Object.class)).instantiate(this, source, targetType);
        }
        return convert(source, targetType);
    }

    public Object bindIntoMap(Map input, Map result) {
        for (Iterator iter = input.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Map values are bound without a type under a "values" segment, so a factory
            // registered for a path ending in values can type them. Keys are copied unchanged.
            currentPath.enqueue("values");
            try {
                result.put(entry.getKey(), bind(entry.getValue()));
            } finally {
                currentPath.pop();
            }
        }
        return result;
    }

    public Object bindIntoCollection(Collection value, Collection target) {
        for (Iterator iter = value.iterator(); iter.hasNext();) {
            currentPath.enqueue("values");
            try {
                target.add(bind(iter.next()));
            } finally {
                currentPath.pop();
            }
        }
        return target;
    }

    public Object bindIntoObject(Map jsonOwner, Object target) {
        try {
            BeanInfo info = Introspector.getBeanInfo(target.getClass());
            PropertyDescriptor[] props = info.getPropertyDescriptors();
            for (int i = 0; i < props.length; i++) {
                Method setter = props[i].getWriteMethod();
                String name = props[i].getName();
                // Only properties that have a setter and a key in the map are set. Absent keys
                // leave the target's own values in place.
                if (setter == null || !jsonOwner.containsKey(name)) {
                    continue;
                }
                currentPath.enqueue(name);
                try {
                    Object value = bind(jsonOwner.get(name), props[i].getPropertyType());
                    setter.invoke(target, new Object[] { value });
                } finally {
                    currentPath.pop();
                }
            }
            return target;
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException(currentPath + ": error binding into " + target.getClass().getName(), e);
        }
    }

    /**
     * 简单值转换为目标类型
     */
    private Object convert(Object value, Class targetType) {
        // Primitive classes never pass isInstance, so boxed values headed for int or long still go
        // through the branches below.
        if (targetType.isInstance(value)) {
            return value;
        }
        String str = value.toString();
        try {
            if (targetType == String.class) {
                return str;
            } else if (targetType == Integer.class || targetType == Integer.TYPE) {
                // Numbers are narrowed, so Long 4294967297 becomes Integer 1. Strings are trimmed
                // first, so " 42 " gives 42.
                return value instanceof Number ? new Integer(((Number) value).intValue()) : Integer.valueOf(str.trim());
            } else if (targetType == Long.class || targetType == Long.TYPE) {
                return value instanceof Number ? new Long(((Number) value).longValue()) : Long.valueOf(str.trim());
            } else if (targetType == Double.class || targetType == Double.TYPE) {
                return value instanceof Number ? new Double(((Number) value).doubleValue()) : Double.valueOf(str.trim());
            } else if (targetType == Float.class || targetType == Float.TYPE) {
                return value instanceof Number ? new Float(((Number) value).floatValue()) : Float.valueOf(str.trim());
            } else if (targetType == Short.class || targetType == Short.TYPE) {
                return value instanceof Number ? new Short(((Number) value).shortValue()) : Short.valueOf(str.trim());
            } else if (targetType == Byte.class || targetType == Byte.TYPE) {
                return value instanceof Number ? new Byte(((Number) value).byteValue()) : Byte.valueOf(str.trim());
            } else if (targetType == Boolean.class || targetType == Boolean.TYPE) {
                // Boolean.valueOf is true only for "true" in any case, so "1" binds as false.
                return Boolean.valueOf(str);
            } else if (targetType == Character.class || targetType == Character.TYPE) {
                return new Character(str.length() > 0 ? str.charAt(0) : ' ');
            } else if (targetType == BigDecimal.class) {
                return new BigDecimal(str);
            } else if (targetType == BigInteger.class) {
                return new BigInteger(str);
            } else if (Date.class.isAssignableFrom(targetType) && value instanceof Number) {
                return new Date(((Number) value).longValue());
            }
        } catch (NumberFormatException e) {
            throw new JSONException(currentPath + ": cannot convert " + str + " to " + targetType.getName(), e);
        }
        throw new JSONException(currentPath + ": cannot convert " + str + " to " + targetType.getName());
    }
}
