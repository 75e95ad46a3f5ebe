/*
 * Sorts action definitions by actioncode without regard to case, treating a null or empty code as
 * "01", so those actions sort with actions coded "01".
 */
package gov.calridor.fasp.wf.action;

import java.util.Comparator;

/**
 * @describe 操作定义排序
 */

public class ActionDescDTOComparator implements Comparator {

	public int compare(Object o1, Object o2) {

		ActionDescDTO action1 = (ActionDescDTO) o1;
		ActionDescDTO action2 = (ActionDescDTO) o2;

		String s1 = action1.getActioncode();
		String s2 = action2.getActioncode();

		if (s1 == null || s1.equals("")) {
			s1 = "01";
		}
		if (s2 == null || s2.equals("")) {
			s2 = "01";
		}

		// 忽略大小写
		return s1.toLowerCase().compareTo(s2.toLowerCase());
	}

}
