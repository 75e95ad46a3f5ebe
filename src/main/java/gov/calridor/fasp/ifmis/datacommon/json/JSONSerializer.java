/*
 * Writes an object graph as compact JSON text by recursive dispatch on each value's runtime type,
 * appending to one shared buffer. Maps become JSON objects, and collections and arrays become JSON
 * arrays. Any other object that is not a simple value is read as a bean through its getters.
 */
package gov.calridor.fasp.ifmis.datacommon.json;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 把对象(Map、集合、数组、JavaBean及简单值)整体序列化为JSON文本；日期写为毫秒数
 */
public class JSONSerializer {

    public String serialize(Object target) {
        StringBuffer sb = new StringBuffer();
        write(target, sb);
        return sb.toString();
    }

    private void write(Object value, StringBuffer sb) {
        // Types are matched from the top down, and only values that no earlier branch claims reach
        // writeBean.
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String || value instanceof Character) {
            sb.append(JSONObject.quote(value.toString()));
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value.toString());
        } else if (value instanceof Date) {
            // Dates are written as bare millisecond numbers, so the epoch start gives 0.
            // ObjectBinder.convert reads such a number back into a Date.
            sb.append(((Date) value).getTime());
        } else if (value instanceof Map) {
            sb.append('{');
            for (Iterator iter = ((Map) value).entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                // Keys go through String.valueOf, so a null key is written as "null" and an
                // Integer key 1 as "1".
                sb.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(':');
                write(entry.getValue(), sb);
                // A comma is written only when another entry follows, so an empty map gives {}.
                if (iter.hasNext()) sb.append(',');
            }
            sb.append('}');
        } else if (value instanceof Collection) {
            sb.append('[');
            for (Iterator iter = ((Collection) value).iterator(); iter.hasNext();) {
                write(iter.next(), sb);
                if (iter.hasNext()) sb.append(',');
            }
            sb.append(']');
        } else if (value.getClass().isArray()) {
            sb.append('[');
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                if (i > 0) sb.append(',');
                write(Array.get(value, i), sb);
            }
            sb.append(']');
        } else {
            writeBean(value, sb);
        }
    }

    private void writeBean(Object bean, StringBuffer sb) {
        try {
            // Stopping introspection at Object leaves out the class property that comes from
            // getClass.
            BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
            PropertyDescriptor[] props = info.getPropertyDescriptors();
            sb.append('{');
            boolean first = true;
            for (int i = 0; i < props.length; i++) {
                Method getter = props[i].getReadMethod();
                // Write-only properties are skipped. The first flag puts commas only between
                // properties that were actually written.
                if (getter == null) continue;
                if (!first) sb.append(',');
                first = false;
                sb.append(JSONObject.quote(props[i].getName())).append(':');
                write(getter.invoke(bean, new Object[0]), sb);
            }
            sb.append('}');
        } catch (Exception e) {
            throw new JSONException("Error serializing " + bean.getClass().getName(), e);
        }
    }
}
