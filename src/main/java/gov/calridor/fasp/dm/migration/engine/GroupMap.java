/*
 * Groups values by key, creating each key's list on first put; two puts under one key give a
 * two-element list in put order.
 */
package gov.calridor.fasp.dm.migration.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按键分组的列表：同一个键下可放多个值
 */
public class GroupMap {
	private Map groups = new HashMap();

	public void putToGroup(Object key, Object value) {
		List list = (List) groups.get(key);
		if (list == null) {
			list = new ArrayList();
			groups.put(key, list);
		}
		list.add(value);
	}

	/**
	 * 键下的全部值，没有时返回 null
	 */
	public List getGroupList(Object key) {
		return (List) groups.get(key);
	}
}
