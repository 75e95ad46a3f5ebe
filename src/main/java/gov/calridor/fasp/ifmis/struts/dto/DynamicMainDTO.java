/*
 * Voucher DTO that also records its table, key columns, sequence, master-link column and sort
 * order, plus a string map for columns without bean properties. BaseBusinessDAO fills it from
 * result rows. toHashMap merges the map entries over the inherited fields, and clone gives the
 * copy its own map.
 */
package gov.calridor.fasp.ifmis.struts.dto;

import gov.calridor.fasp.ifmis.common.dto.VouDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态单据：单据实体之外，记录所存的表、主键、序列、主单关联列和排序，
 * 表中没有对应属性的列放在扩展数据项中（put/get）。
 */
public class DynamicMainDTO extends VouDTO {

	private static final long serialVersionUID = 5271436212260391520L;

	/** 表名 */
	private String entityTablename;

	/** 主键列 */
	private String entityPKColumns;

	/** 主键序列 */
	private String entitySequencename;

	/** 明细关联主单的列 */
	private String entityMainColumn;

	/** 排序 */
	private String entityOrderby;

	/** 是否记账 */
	private boolean generalledger;

	/** 扩展数据项 */
	private Map values = new HashMap();

	public Object clone() {
		DynamicMainDTO dto = (DynamicMainDTO) super.clone();
		// The new HashMap gives the copy a map of its own, so a later put on either object does
		// not change the other's extra values.
		dto.values = new HashMap(values);
		return dto;
	}

	public void put(String column, String value) {
		values.put(column, value);
	}

	public String get(String column) {
		// Returns null both for a column never stored and for one stored with a null value, so the
		// two cases cannot be told apart here.
		return (String) values.get(column);
	}

	public void toHashMap(HashMap target) {
		super.toHashMap(target);
		// putAll runs after the inherited fields are written, so an extra value whose key equals
		// an inherited entry's key replaces that entry in target.
		target.putAll(values);
	}

	public String getEntityTablename() {
		return entityTablename;
	}

	public void setEntityTablename(String entityTablename) {
		this.entityTablename = entityTablename;
	}

	public String getEntityPKColumns() {
		return entityPKColumns;
	}

	public void setEntityPKColumns(String entityPKColumns) {
		this.entityPKColumns = entityPKColumns;
	}

	public String getEntitySequencename() {
		return entitySequencename;
	}

	public void setEntitySequencename(String entitySequencename) {
		this.entitySequencename = entitySequencename;
	}

	public String getEntityMainColumn() {
		return entityMainColumn;
	}

	public void setEntityMainColumn(String entityMainColumn) {
		this.entityMainColumn = entityMainColumn;
	}

	public String getEntityOrderby() {
		return entityOrderby;
	}

	public void setEntityOrderby(String entityOrderby) {
		this.entityOrderby = entityOrderby;
	}

	public boolean isGeneralledger() {
		return generalledger;
	}

	public void setGeneralledger(boolean generalledger) {
		this.generalledger = generalledger;
	}
}
