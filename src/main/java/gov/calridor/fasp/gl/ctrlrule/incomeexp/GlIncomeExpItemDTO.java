/*
 * Describes one item of an income-expense relation: which side it sits on, and which basic-data
 * element code and item id it refers to. The item is keyed by its own item id.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 收支对应关系分项:收支标志(1 收入,-1 支出)下的基础资料项
 */
public class GlIncomeExpItemDTO extends CommonDTO {

	private static final long serialVersionUID = 7460316208437990375L;

	/** 分项主键 */
	private int incomeexpitemid;

	/** 收支标志 */
	private int incexpflag;

	/** 基础资料元素编码 */
	private String elementcode;

	/** 基础资料项ID */
	private int itemid;

	public int getIncomeexpitemid() {
		return incomeexpitemid;
	}

	public void setIncomeexpitemid(int incomeexpitemid) {
		this.incomeexpitemid = incomeexpitemid;
	}

	public int getIncexpflag() {
		return incexpflag;
	}

	/**
	 * Any int is accepted; the class comment gives meaning only to 1 and -1.
	 */
	public void setIncexpflag(int incexpflag) {
		this.incexpflag = incexpflag;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
}
