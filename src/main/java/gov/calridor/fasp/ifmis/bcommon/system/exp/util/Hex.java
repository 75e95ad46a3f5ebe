/*
 * Turns bytes into lowercase hexadecimal text, producing two ASCII digit bytes per input byte.
 */
package gov.calridor.fasp.ifmis.bcommon.system.exp.util;

/**
 * 十六进制编码
 */
public class Hex {

	private static final byte[] DIGITS = "0123456789abcdef".getBytes();

	/**
	 * 字节编码为十六进制字符（每字节两个，小写）
	 */
	public static byte[] encode(byte[] data) {
		byte[] out = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The & 0x0f is needed because >> sign-extends negative bytes. For 0xAB, -85 >> 4
			// gives -6, and masking gives 10, the digit a.
			out[2 * i] = DIGITS[(data[i] >> 4) & 0x0f];
			out[2 * i + 1] = DIGITS[data[i] & 0x0f];
		}
		return out;
	}
}
