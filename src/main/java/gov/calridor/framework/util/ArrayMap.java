/*
 * A Map whose keys come from a FieldsdefMap that gives each field name an index; the values sit in
 * an ArrayList at those indexes. put adds an unknown name to that FieldsdefMap, so every ArrayMap
 * sharing it gains the key. get and containsKey resolve names through the index lookup, and keys
 * must be Strings because of the casts. The entry, key and value views are inner classes that read
 * the list by position, so iteration follows index order and covers only positions the list
 * already holds.
 */
package gov.calridor.framework.util;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * 仿照HashMap实现的ArrayMap
 * 只支持有限的功能
 */

public class ArrayMap implements java.util.Map, java.io.Serializable {
    private static final long serialVersionUID = -1436417161451125125L;
    //用来存放值
    private List table;
    //值所对应的映射
    private FieldsdefMap fields;

    private transient Set entrySet = null;

    /**
     * Created lazily and cached, like entrySet.
     */
    transient volatile Collection values = null;

    public ArrayMap(FieldsdefMap fieldsMap) {
    	fields=fieldsMap;
    	table=new ArrayList();
    }

    /**
     * Copies only names the field definition already holds, in index order. Names absent from
     * valesMap are stored as null, and extra names in valesMap are ignored.
     */
    public ArrayMap(FieldsdefMap fieldsMap,Map valesMap) {
        fields=fieldsMap;
        table=new ArrayList();
        if (valesMap!=null){
        	for (int i=0;i<fields.size();i++){
        		String key=fields.getFieldNameByIndex(i);
        		put(key,valesMap.get(key));
        	}
        }
    }

    /**
     * Pads with nulls up to the index first. For example, with a list of size 2, index 4 adds
     * nulls at positions 2, 3 and 4 and then sets position 4.
     */
    public void setValue(int index,Object value){
        if (index+1 > table.size()){
            for (int i=table.size();i<index+1;i++){
                table.add(null);
            }
        }
        table.set(index, value);
    }

    public void clear() {
        table.clear();
    }

    public boolean containsKey(Object key) {

    	// True whenever the field is defined, even if this map never stored a value for it.
    	int idx=fields.getIndex((String)key);
        if (idx==-1)
            return false;
        else
            return true;
    }

    public boolean containsValue(Object value) {
    	// Uses equals. Padding nulls can make containsValue(null) return true.
    	return table.contains(value);
    }

    public Set entrySet() {
        Set es = entrySet;
        return es != null ? es : (entrySet = new EntrySet());
    }

    public Object get(Object key) {
    	// A defined index beyond the list's size, or a non-String key, throws inside the try and
    	// yields null.
    	try {
	        int idx=fields.getIndex((String)key);
	        if (idx==-1)
	            return null;
	        return table.get(idx);
    	} catch (Exception e) {
    		//出现异常表示没有指定key的column
    		return null;
    	}
    }

    public boolean isEmpty() {
    	// Judged by stored values, not by fields, so a map can be empty while size() is above
    	// zero.
    	if (table==null || table.size()==0)
    		return true;
    	else
    		return false;
    }

    public Set keySet() {
    	return fields.keySet();
    }

    public Object put(Object key, Object value) {
    	int idx=fields.getIndex((String)key);
    	// An unknown key is appended to the shared field definition, and its index is then read
    	// back.
    	if (idx==-1){
    		fields.addField((String)key);
    		idx=fields.getIndex((String)key);
    	}
    	setValue(idx, value);
        // Returns the value just stored.
        return value;
    }

    public void putAll(Map t) {
        // Accepts only another ArrayMap. Every key in its field definition is copied, and keys it
        // holds no value for arrive as null.
        if (!(t instanceof ArrayMap))
            throw new RuntimeException("只支持对ArrayMap的参数！");

        Iterator iterator= t.keySet().iterator();
            while (iterator.hasNext()) {
                    Object key = iterator.next();
                    put(key, t.get(key));
            }
    }

    public Object remove(Object key) {
    	return null;
    }

    public int size() {        
        // Counts defined fields, not stored values, so it can differ from entrySet().size(), which
        // counts list positions.
        return fields.size();
    }

    public Collection values() {
        Collection vs = values;
        return (vs != null ? vs : (values = new Values()));
    }

    private class Values extends AbstractCollection {
		public Iterator iterator() {
		    return newValueIterator();
		}
		public int size() {
		    return ArrayMap.this.size();
		}
		public boolean contains(Object o) {
		    return containsValue(o);
		}
		public void clear() {
		    ArrayMap.this.clear();
		}
	}

    private Map.Entry getEntry(Object key) {
        int idx=fields.getIndex((String)key);
        // Null when the name is undefined or has no list slot yet.
        if (idx==-1 || idx>=table.size())
            return null;
        return new Entry(idx);
    }

    /**
     * A live view of one list position: getValue reads the list at call time, and setValue writes
     * through to the map.
     */
    private  class Entry implements Map.Entry {
        int index;
        public Entry(int index){
            this.index=index;
        }
	public Object getKey() {
	    return fields.getFieldNameByIndex(index);
	}

	public Object getValue() {
	    return table.get(index);
	}

	public Object setValue(Object value) {
            ArrayMap.this.setValue(index, value);
	    return value;
	}

	public boolean equals(Object o) {
	    if (!(o instanceof Map.Entry))
		return false;
	    Map.Entry e = (Map.Entry)o;
	    Object k1 = getKey();
	    Object k2 = e.getKey();
	    // Keys and then values are compared in a null-safe way.
	    if (k1 == k2 || (k1 != null && k1.equals(k2))) {
		Object v1 = getValue();
		Object v2 = e.getValue();
		if (v1 == v2 || (v1 != null && v1.equals(v2)))
		    return true;
	    }
	    return false;
	}
    }

    Iterator newKeyIterator()   {
	return new KeyIterator();
    }
    Iterator newValueIterator()   {
	return new ValueIterator();
    }
    Iterator newEntryIterator()   {
	return new EntryIterator();
    }

    private class ValueIterator extends HashIterator {
		public Object next() {
		    return nextEntry().getValue();
		}
	}

    private class KeyIterator extends HashIterator {
		public Object next() {
		    return nextEntry().getKey();
		}
	}

    private class EntryIterator extends HashIterator  {
		public Object next() {
		    return nextEntry();
		}

	}

    /**
     * Walks list positions from 0 upward. The size is re-read on every hasNext, so values appended
     * during iteration are visited, and remove does nothing.
     */
    private abstract class HashIterator implements Iterator {
	int index=0;
        HashIterator(){
        }
	public boolean hasNext() {
	    if (table.size()>index)
		return true;
	    else
		return false;
	}

	Entry nextEntry() {
            if (index >= table.size())
                throw new NoSuchElementException();
            // The index is advanced first, so the returned entry points at index-1.
            index++;
            return new Entry(index-1);
	}

	public void remove() {	    
	}
    }

    private class EntrySet extends AbstractSet {
	public Iterator iterator() {
	    return newEntryIterator();
	}
	public boolean contains(Object o) {
	    if (!(o instanceof Map.Entry))
		return false;
	    Map.Entry e = (Map.Entry) o;
            // Finds this map's entry by key, then compares both key and value.
            Map.Entry candidate = getEntry(e.getKey());
            return candidate != null && candidate.equals(e);
	}
	public boolean remove(Object o) {
	    return false;
	}
	public int size() {
	    return table.size();
	}
	public void clear() {
	    ArrayMap.this.clear();
	}        
        
    }


    public static void main(String[] args) {
    }



}
