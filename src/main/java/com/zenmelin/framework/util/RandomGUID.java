package com.zenmelin.framework.util;

/**
 * GUID 生成，由平台的 gov.calridor.framework.util.RandomGUID 产生。
 */
public class RandomGUID {

	/**
	 * 生成一个新的GUID
	 * @return String
	 */
	public static String geneGuid() {
		return gov.calridor.framework.util.RandomGUID.geneGuid();
	}
}
