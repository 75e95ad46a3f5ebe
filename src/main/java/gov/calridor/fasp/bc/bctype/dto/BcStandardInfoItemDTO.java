/*
 * A serializable holder that pairs an item id with a column code, an element code and an element
 * name, and refers to the BctypeDTO it belongs to. The getters and setters store and return values
 * as given.
 */
package gov.calridor.fasp.bc.bctype.dto;

import java.io.Serializable;

/**
 * 交易令标准信息项（T_BCSTANDARDINFOITEM）
 */
public class BcStandardInfoItemDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int itemid;
	private String columncode;
	private String elementcode;
	/**
	 * Holds the whole BctypeDTO object rather than its id, so a caller reaches the type's fields
	 * directly through the item.
	 */
	private BctypeDTO bctype;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public BctypeDTO getBctype() {
		return bctype;
	}

	public void setBctype(BctypeDTO bctype) {
		this.bctype = bctype;
	}

	private String elementname;

	public String getElementname() {
		return elementname;
	}

	public void setElementname(String elementname) {
		this.elementname = elementname;
	}

}
