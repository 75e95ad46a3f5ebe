/*
 * Signs GBK-encoded content with HMAC-SM3 under a GBK-encoded key and returns the tag as uppercase
 * hex.
 */
package gov.calridor.fasp.ifmis.bcommon.system.ms3;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM3 签名：报文内容以密钥做 HMAC-SM3，结果为大写十六进制串
 */
public class SM3Process {

	/**
	 * 计算签名
	 * 
	 * @param content 报文内容（GBK）
	 * @param key 密钥
	 */
	public static String calculateSign(String content, String key) throws Exception {
		HMac hmac = new HMac(new SM3Digest());
		hmac.init(new KeyParameter(key.getBytes("GBK")));
		byte[] data = content.getBytes("GBK");
		hmac.update(data, 0, data.length);
		byte[] result = new byte[hmac.getMacSize()];
		hmac.doFinal(result, 0);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < result.length; i++) {
			// & 0xff turns a negative byte into 0 to 255 before conversion. Without it, -1 would
			// yield ffffffff.
			String h = Integer.toHexString(result[i] & 0xff).toUpperCase();
			// Pads single digits so every byte takes two characters. For example, 0x0A becomes "A"
			// and then "0A", and a 32-byte SM3 tag gives 64 characters.
			if (h.length() == 1) {
				sb.append('0');
			}
			sb.append(h);
		}
		return sb.toString();
	}
}
