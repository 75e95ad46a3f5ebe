/*
 * HashMap of attribute names to string values or nested ConfigElements, with a helper that
 * projects chosen attributes out of each nested element.
 */
package gov.calridor.fasp.ifmis.system.configspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 界面配置元素：属性名到属性值（字符串）或下级配置元素的映射
 */
public class ConfigElement extends HashMap {

	private static final long serialVersionUID = -2236470735520813413L;

	public ConfigElement() {
		super();
	}

	/**
	 * 下级配置元素的指定属性：每个下级元素一个 Map（属性名 → 属性值）
	 * 
	 * @param attributes 属性名
	 * @return ArrayList
	 */
	public List getAttributeList(String[] attributes) {
		List result = new ArrayList();
		// Only nested ConfigElement values contribute, plain attribute values are skipped, and the
		// list order follows HashMap iteration rather than insertion.
		for (Iterator it = values().iterator(); it.hasNext();) {
			Object child = it.next();
			if (!(child instanceof ConfigElement)) {
				continue;
			}
			ConfigElement element = (ConfigElement) child;
			Map attrs = new HashMap();
			for (int i = 0; i < attributes.length; i++) {
				// Absent attributes are stored as null rather than left out, so {"NAME","CODE"}
				// yields two keys per map even when CODE is missing.
				attrs.put(attributes[i], element.get(attributes[i]));
			}
			result.add(attrs);
		}
		return result;
	}
}
