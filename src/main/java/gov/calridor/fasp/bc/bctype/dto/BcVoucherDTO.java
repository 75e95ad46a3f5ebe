/*
 * Serializable carrier pairing one general-ledger voucher with an int code for how it was
 * preprocessed. It holds plain bean state, and neither the constructor nor the setter checks the
 * code, so any int is stored.
 */
package gov.calridor.fasp.bc.bctype.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import java.io.Serializable;

/**
 * 预处理后的交易令单据：凭证及其处理状态（1 仅旧单据，2 仅新单据，3 新旧都有）
 */
public class BcVoucherDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private VoucherDTO voucher;
	private int actionType;

	public BcVoucherDTO() {
	}

	public BcVoucherDTO(VoucherDTO voucher, int actionType) {
		this.voucher = voucher;
		this.actionType = actionType;
	}

	public VoucherDTO getVoucher() {
		return voucher;
	}

	public void setVoucher(VoucherDTO voucher) {
		this.voucher = voucher;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
}
