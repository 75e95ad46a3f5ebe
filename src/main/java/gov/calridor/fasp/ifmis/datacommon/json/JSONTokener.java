/*
 * Parses JSON text with the org.json tokener and converts the result into plain Java collections,
 * recursing through nested objects and arrays. Each nextValue call reads the next value from the
 * same input. org.json parse errors surface as this package's unchecked JSONException.
 */
package gov.calridor.fasp.ifmis.datacommon.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将JSON文本解析为Map、List、String、Number、Boolean与null
 */
public class JSONTokener {
    private org.json.JSONTokener tokener;

    public JSONTokener(String input) {
        this.tokener = new org.json.JSONTokener(input);
    }

    public Object nextValue() {
        try {
            return convert(tokener.nextValue());
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    private static Object convert(Object value) throws org.json.JSONException {
        // JSONObject.NULL becomes a real null, so callers never see the org.json sentinel.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            // The LinkedHashMap keeps the keys in the order that JSONObject.keys() returned them.
            Map map = new LinkedHashMap();
            for (Iterator iter = obj.keys(); iter.hasNext();) {
                String key = (String) iter.next();
                map.put(key, convert(obj.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            List list = new ArrayList(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                list.add(convert(arr.get(i)));
            }
            return list;
        }
        // Strings, numbers and booleans are returned as org.json produced them.
        return value;
    }
}
