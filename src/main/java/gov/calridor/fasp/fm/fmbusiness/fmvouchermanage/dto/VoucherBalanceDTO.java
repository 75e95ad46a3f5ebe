/*
 * Serializable CommonDTO subclass holding an int strStatus, two BigDecimal totals and a nested
 * FmAccountSystemTypeDTO, each behind a getter and setter that store the value unchecked.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class VoucherBalanceDTO extends CommonDTO implements Serializable {

	/**
	 * Held as an int despite the str prefix, and defaults to 0.
	 */
	private int strStatus;
	/**
	 * Both totals start as null, not zero, so callers summing them must handle an unset value.
	 */
	private BigDecimal earningTotal;
	private BigDecimal defrayTotal;
	private FmAccountSystemTypeDTO accountsystemtype;

	public int getStrStatus() {
		return strStatus;
	}

	public void setStrStatus(int strStatus) {
		this.strStatus = strStatus;
	}

	public BigDecimal getEarningTotal() {
		return earningTotal;
	}

	public void setEarningTotal(BigDecimal earningTotal) {
		this.earningTotal = earningTotal;
	}

	public BigDecimal getDefrayTotal() {
		return defrayTotal;
	}

	public void setDefrayTotal(BigDecimal defrayTotal) {
		this.defrayTotal = defrayTotal;
	}

	public FmAccountSystemTypeDTO getAccountsystemtype() {
		return accountsystemtype;
	}

	/**
	 * Keeps the reference passed in, so the nested DTO is shared with the caller.
	 */
	public void setAccountsystemtype(FmAccountSystemTypeDTO accountsystemtype) {
		this.accountsystemtype = accountsystemtype;
	}
}
