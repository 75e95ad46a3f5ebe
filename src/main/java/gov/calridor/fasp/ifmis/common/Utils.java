/*
 * Null-safe emptiness test for lists.
 */
package gov.calridor.fasp.ifmis.common;

import java.util.List;

/**
 * 公共判断
 */
public class Utils {

	/**
	 * 列表是否为 null 或空
	 */
	public static boolean checkIsNullOrEmpty(List list) {
		return list == null || list.isEmpty();
	}
}
