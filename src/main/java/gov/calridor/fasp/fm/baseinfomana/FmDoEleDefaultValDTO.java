/*
 * Holds one default value for a column of a base-info row. The back-reference to its parent row is
 * what the DAO's child query filters on.
 */
package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 核算项目基础信息明细表
 */
public class FmDoEleDefaultValDTO extends CommonDTO {

	private static final long serialVersionUID = -7136254574855274704L;
	private int subid;// 主键

	/**
	 * Set by FmDoElementDTO.addSubs when a new parent row is saved.
	 */
	private FmDoElementDTO main;// 核算项目基础信息主表

	private String columncode; // 栏目编码

	private String defaultval; // 默认值

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public String getDefaultval() {
		return defaultval;
	}

	public void setDefaultval(String defaultval) {
		this.defaultval = defaultval;
	}

	public FmDoElementDTO getMain() {
		return main;
	}

	public void setMain(FmDoElementDTO main) {
		this.main = main;
	}

	public int getSubid() {
		return subid;
	}

	public void setSubid(int subid) {
		this.subid = subid;
	}
}
