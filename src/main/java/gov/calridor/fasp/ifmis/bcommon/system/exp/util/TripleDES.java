/*
 * Encrypts GBK text with 3DES and returns the ciphertext as Base64. The key comes from a hex
 * string, and the iv decides the mode: a null iv selects ECB, and any other value selects CBC.
 */
package gov.calridor.fasp.ifmis.bcommon.system.exp.util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 报文的 3DES 加密
 */
public class TripleDES {

	/**
	 * 3DES 加密，结果为 Base64 串
	 * 
	 * @param content 报文内容（GBK）
	 * @param key 密钥：48 位十六进制串（24 字节）
	 * @param iv 初始向量（8 字节），为空时按 ECB 方式加密，否则按 CBC 方式
	 */
	public static String encrypt(String content, String key, byte[] iv) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
		// DESedeKeySpec needs at least 24 bytes. That requires 48 hex characters, and a shorter
		// key fails with InvalidKeyException.
		SecretKey secretKey = factory.generateSecret(new DESedeKeySpec(decodeHex(key)));
		Cipher cipher;
		if (iv == null) {
			cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		} else {
			cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
		}
		return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes("GBK")));
	}

	private static byte[] decodeHex(String hex) {
		// Odd-length hex drops its last character. For example, "0A1" yields one byte.
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// parseInt gives 0 to 255, and the cast wraps the value into a signed byte. For
			// example, "ff" becomes 255 and then -1.
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}
}
