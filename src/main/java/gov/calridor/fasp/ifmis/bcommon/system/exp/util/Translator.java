package gov.calridor.fasp.ifmis.bcommon.system.exp.util;

/**
 * 传送文件用的加密接口
 *
 */

public interface Translator {
	/**
	 * 获取加密块尺寸
	 * @return
	 */
	public int getEncodedBlockSize();
	
	/**
	 * 加密
	 * @param in
	 * @param inOff
	 * @param length
	 * @param out
	 * @param outOff
	 * @return
	 */
	public int encode(byte[] in, int inOff, int length, byte[] out, int outOff);

	/**
	 * 获取解密块尺寸
	 * @return
	 */
	public int getDecodedBlockSize();

	/**
	 * 解密
	 * @param in
	 * @param inOff
	 * @param length
	 * @param out
	 * @param outOff
	 * @return
	 */
	public int decode(byte[] in, int inOff, int length, byte[] out, int outOff);

}
