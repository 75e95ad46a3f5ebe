/*
 * Carries one batch-audit item: the voucher plus the ids of the merge rule and flex rule it
 * matched.
 */
package gov.calridor.fasp.gl.service.batchaudit;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

/**
 * 批量终审的一条单据及其匹配到的合并规则、松紧度规则
 */
public class BatchDTO {

	private VoucherDTO voucher;

	/**
	 * Stays 0 when no rule is set; PKG_GL_BATCH treats a merge-rule id of 0 or less as no rule.
	 */
	private int glComRuleId;

	private int flexRuleId;

	public VoucherDTO getVoucher() {
		return voucher;
	}

	public void setVoucher(VoucherDTO voucher) {
		this.voucher = voucher;
	}

	public int getGlComRuleId() {
		return glComRuleId;
	}

	public void setGlComRuleId(int glComRuleId) {
		this.glComRuleId = glComRuleId;
	}

	public int getFlexRuleId() {
		return flexRuleId;
	}

	public void setFlexRuleId(int flexRuleId) {
		this.flexRuleId = flexRuleId;
	}
}
