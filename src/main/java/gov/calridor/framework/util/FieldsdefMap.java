/*
 * Keeps an ordered set of field names, each mapped to a zero-based index and back. addField
 * lowercases a name and, if it is new, gives it the next index in both maps, so data and indexKey
 * stay inverses of each other that getIndex and getFieldNameByIndex read.
 */
package gov.calridor.framework.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FieldsdefMap implements Serializable
{
	private static final long serialVersionUID = -2584327117459046719L;
	
	private Map data;

	private Map indexKey;

	public FieldsdefMap(int columncount)
	{
		data = new HashMap(columncount);
		indexKey = new HashMap(columncount);
	}

	public FieldsdefMap()
	{
		data = new HashMap();
		indexKey = new HashMap();
	}
	
	public void addField(Set set)
	{
		if(set==null)
			return;
		Iterator it=set.iterator();
		while(it.hasNext()){
			String fieldname=(String)it.next();
			addField(fieldname);
		}
	}

	public void addField(String fieldname)
	{
		if(null==fieldname)
			return;
		fieldname = fieldname.toLowerCase();
		if (!data.containsKey(fieldname))
		{
			// Both maps grow together, so size() before the put is the next free index: adding
			// "Name", "AGE", "name" yields name=0 and age=1, and the second "name" is ignored.
			data.put(fieldname, new Integer(data.size()));
			indexKey.put(new Integer(indexKey.size()), fieldname);
		}
	}

	public int getIndex(String fieldName)
	{
		Integer result = (Integer) data.get(fieldName);

		if (result == null)
			return -1;
		return result.intValue();
	}

	public String getFieldNameByIndex(int index)
	{
		return (String) indexKey.get(new Integer(index));
	}

	public int size()
	{
		return data.size();
	}
	public Set keySet(){
		return data.keySet();
	}
	
}
