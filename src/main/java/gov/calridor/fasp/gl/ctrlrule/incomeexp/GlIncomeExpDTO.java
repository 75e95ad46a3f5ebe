/*
 * Holds an income-expense relation id with its item rows in a raw Set, which starts as an empty
 * HashSet.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.framework.dto.CommonDTO;

import java.util.HashSet;
import java.util.Set;

/**
 * 收支对应关系(主表),分项见 GlIncomeExpItemDTO
 */
public class GlIncomeExpDTO extends CommonDTO {

	private static final long serialVersionUID = -1651236830174461262L;

	/** 收支关系ID */
	private int incomeexpid;

	/** 收支分项 */
	private Set items = new HashSet();

	public int getIncomeexpid() {
		return incomeexpid;
	}

	public void setIncomeexpid(int incomeexpid) {
		this.incomeexpid = incomeexpid;
	}

	public Set getItems() {
		return items;
	}

	/**
	 * Stores the given reference as is, so passing null replaces the default empty set.
	 */
	public void setItems(Set items) {
		this.items = items;
	}
}
