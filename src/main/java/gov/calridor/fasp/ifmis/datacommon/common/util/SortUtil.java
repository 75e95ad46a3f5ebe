/*
 * Sorts a list in place by one bean property, using a BeanComparator built for the given class.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

import java.util.Collections;
import java.util.List;

public class SortUtil {
	
	/**
	 * 排序
	 * @param list
	 * @param clazz
	 * @param sortPropName
	 */
	public static void sortList(List list, Class clazz, String sortPropName) {
		BeanComparator comp = new BeanComparator(clazz, sortPropName, true);
		Collections.sort(list, comp);
	}
}
