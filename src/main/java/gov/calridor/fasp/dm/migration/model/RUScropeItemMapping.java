/*
 * Ties one scope rule item id to an element code, that element's table code and a list of base
 * value rows taken from the table.
 */
package gov.calridor.fasp.dm.migration.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 范围规则项引用的基础值：规则项、要素、要素的物理表和导出时该表中的基础值行（Map）
 */
public class RUScropeItemMapping implements Serializable {
	private static final long serialVersionUID = 1L;

	private int scopeitemid;

	private String elementcode;

	private String tableCode;

	private List basevaluelist = new ArrayList();

	public int getScopeitemid() {
		return scopeitemid;
	}

	public void setScopeitemid(int scopeitemid) {
		this.scopeitemid = scopeitemid;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	/**
	 * Starts empty rather than null; the returned list is the live field, so rows added to it
	 * belong to this mapping.
	 */
	public List getBasevaluelist() {
		return basevaluelist;
	}

	public void setBasevaluelist(List basevaluelist) {
		this.basevaluelist = basevaluelist;
	}
}
