/*
 * Turns a bank return code "01" to "07" into its Chinese reason text. Null, empty or any other
 * code gives an empty string.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.framework.dto.CommonDTO;

public class FmBankReturnReasonDTO extends CommonDTO {
	private static final long serialVersionUID = 8892195338165518211L;

	public static String getReturnReason(String str) {
		String ret = "";
		// Only exact matches count, so " 01" or "1" also fall through to the empty result.
		if (str == null || str.equals("")) {
			return ret;
		}
		if (str.equals("01")) {
			ret = "无此账户、账号！";
		}
		if (str.equals("02")) {
			ret = "该账户已撤消！";
		}
		if (str.equals("03")) {
			ret = "凭证要素填写错误！";
		}
		if (str.equals("04")) {
			ret = "户名账号不符！";
		}
		if (str.equals("05")) {
			ret = "预算单位主动退回！";
		}
		if (str.equals("06")) {
			ret = "预算单位超拨款退回！";
		}
		if (str.equals("07")) {
			ret = "其他！";
		}
		return ret;
	}
}
