/*
 * Builds a random UUID, strips its hyphens and uppercases it, giving 32 hex characters.
 */
package gov.calridor.framework.util;

import java.util.UUID;

/**
 * 生成全局唯一标识（32位大写十六进制）。
 */
public class RandomGUID {

	public static String geneGuid() {
		return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
	}
}
