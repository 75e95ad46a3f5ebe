/*
 * Helpers that join SQL condition strings and take the difference of string arrays.
 */
package gov.calridor.fasp.ifmis.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串与条件的公共处理
 */
public class StringUtil {

	/**
	 * 用 and 合并两个条件，空条件略去
	 */
	public static String MergeWhere(String where1, String where2) {
		// Null and blank conditions both become empty. For example, (" a=1 ", null) gives "a=1",
		// and ("a=1", "b=2") gives "a=1 and b=2" with no parentheses added.
		where1 = where1 == null ? "" : where1.trim();
		where2 = where2 == null ? "" : where2.trim();
		if (!where1.equals("") && !where2.equals("")) {
			return where1 + " and " + where2;
		}
		return where1 + where2;
	}

	/**
	 * 差集：source 中不在 remove 中的元素（不分大小写），保持原顺序
	 */
	public static String[] subtract(String[] source, String[] remove) {
		if (source == null) {
			return new String[0];
		}
		List removeList = new ArrayList();
		for (int i = 0; remove != null && i < remove.length; i++) {
			removeList.add(remove[i].toLowerCase());
		}
		List result = new ArrayList(Arrays.asList(source));
		// Walking backwards lets remove(i) shift the later elements without skipping any. A null
		// entry in either array throws at toLowerCase.
		for (int i = result.size() - 1; i >= 0; i--) {
			if (removeList.contains(((String) result.get(i)).toLowerCase())) {
				result.remove(i);
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}
}
