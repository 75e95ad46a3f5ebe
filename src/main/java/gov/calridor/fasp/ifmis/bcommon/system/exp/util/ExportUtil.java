/*
 * Builds the encrypted bank message from direct-payment head DTOs. Each row's bank string ends
 * with CRLF, and every literal "null" is removed. An HMAC-MD5 digest keyed by the configured user
 * id is hex-encoded and appended between the [[[ and ]]] markers. The whole text is then
 * Triple-DES encrypted with the configured key. It can also delete a written file on rollback.
 */
package gov.calridor.fasp.ifmis.bcommon.system.exp.util;

import gov.calridor.fasp.SysConfig;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.dto.YCdirectheadDTO;

import java.io.File;
import java.io.IOException;

/**
 * 传送文件用到的公共类
 */

public class ExportUtil {
	/**
	 * 定义分隔符
	 */
	public static final String BSplitStr = "[[[";
	/**
	 * These markers wrap the digest at the end of the message.
	 */
	public static final String FSplitStr = "]]]";
	public static final String fieldSplitStr = ",";

	/**
	 * 人行报文的生成
	 * @param directheads
	 * @return
	 */
	public static String export(YCdirectheadDTO[] directheads) {
		String result = "";
		StringBuffer row = new StringBuffer();
		try {
			for (int i = 0; i < directheads.length; i++) {
				row.append(directheads[i].toBankString()).append("\r\n");
			}

			// This removes every "null" substring, even inside real values, and happens before the
			// digest so the digest covers the cleaned text.
			String content = row.toString().replaceAll("null", "");

			/**
			 * 用户ID（SysConfig.properties 的 ycexport.userid）
			 */
			String userId = SysConfig.getString("ycexport.userid");

			/**
			 * md5处理验证信息
			 */
			String digest = new String(Hex.encode(MD5.encryptHMAC(content,
					userId)));

			/**
			 * 报文内容和验证信息
			 */
			content = content + BSplitStr + digest + FSplitStr;
			System.out.println(content);
			// An encryption failure becomes a RuntimeException, while an IOException from the
			// earlier steps leaves the result as an empty string.
			try {
				/**
				 * 24 的ID号（SysConfig.properties 的 ycexport.useridpsk）
				 */
				String userIdPsk = SysConfig.getString("ycexport.useridpsk");
				result = TripleDES.encrypt(content, userIdPsk, null);
				System.out.println(result);
			} catch (Exception e) {
				throw new RuntimeException("人行加密失败,原因" + e);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 滚回时在硬盘上删除相应文件
	 * @param Path
	 * @return
	 */
	public static boolean deleteFile(String Path) {
		boolean flag = false;
		File file = new File(Path);
		// Returns false for a missing path or a directory.
		if (file.isFile() && file.exists()) {
			flag = file.delete();
		}
		return flag;
	}
}
