/*
 * Computes an HMAC-MD5 over GBK-encoded content, using a key that is also GBK-encoded.
 */
package gov.calridor.fasp.ifmis.bcommon.system.exp.util;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文的 MD5 校验
 */
public class MD5 {

	/**
	 * HMAC-MD5
	 * 
	 * @param content 报文内容（GBK）
	 * @param key 密钥（GBK）
	 */
	public static byte[] encryptHMAC(String content, String key) throws IOException {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key.getBytes("GBK"), "HmacMD5"));
			return mac.doFinal(content.getBytes("GBK"));
		} catch (GeneralSecurityException e) {
			// Rewraps the checked security exception as an IOException and copies its message, so
			// callers handle a single exception type.
			throw new IOException("HMAC-MD5 计算失败:" + e.getMessage());
		}
	}
}
