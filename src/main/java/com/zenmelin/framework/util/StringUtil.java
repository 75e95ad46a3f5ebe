/*
 * Hashes text with MD5 into a 32-character lower-case hex string.
 */
package com.zenmelin.framework.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 对文本做MD5摘要，返回32位小写十六进制串；文本为null时返回null
	 * @param text
	 * @return String
	 */
	public static String encryptMD5(String text) {
		if (text == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII text may hash differently
			// on JVMs with different encodings.
			byte[] digest = md.digest(text.getBytes());
			StringBuffer sb = new StringBuffer(32);
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff turns a negative byte such as -1 into 255 ("ff"); a one-digit
				// result like "a" gets a leading zero to give "0a".
				String hex = Integer.toHexString(digest[i] & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
