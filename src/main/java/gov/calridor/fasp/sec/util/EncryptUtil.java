/*
 * Turns a password into its MD5 digest, written as 32 lowercase hex characters, while a null
 * password passes through as null. If MD5 or UTF-8 is missing, the error surfaces as a
 * RuntimeException.
 */
package gov.calridor.fasp.sec.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>Description: 口令摘要（MD5，32 位十六进制）</p>
 */
public class EncryptUtil {

	private EncryptUtil() {
	}

	/**
	 * 取口令的 MD5 摘要
	 * @param password 口令，为空时返回空
	 * @return 32 位十六进制字符串
	 */
	public static String hash(String password) {
		if (password == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(password.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff makes the byte unsigned, and a one-digit result is padded with
				// '0'. So 0x0A becomes "0a" and -1 becomes "ff", which keeps the output at exactly
				// two characters per byte.
				String hex = Integer.toHexString(digest[i] & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
}
