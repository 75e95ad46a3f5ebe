package gov.calridor.fasp.ifmis.pay.common;

import java.util.Base64;

/**
 * Base64 编码
 */
public class Base64Util {

	/**
	 * 字节编码为 Base64 字符
	 */
	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}
}
