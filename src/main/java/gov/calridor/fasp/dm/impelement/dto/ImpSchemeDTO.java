/*
 * Describes one import scheme: the target table, an element code used for element imports, and the
 * list of column mappings.
 */
package gov.calridor.fasp.dm.impelement.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 导入方案（T_DMIMPSCHEME）：导入的数据表、数据项编码和各列的对应（subs）
 */
public class ImpSchemeDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until the scheme has an id.
	 */
	private Integer schemeid;

	private String schemename;

	/** 导入的数据表，如 T_CAUSER、T_CADATARIGHT 或要素表 */
	private String tablecode;

	/** 要素编码（导入要素值时） */
	private String elementcode;

	/** 列对应，ImpSchemeSubDTO */
	private List subs = new ArrayList();

	public Integer getSchemeid() {
		return schemeid;
	}

	public void setSchemeid(Integer schemeid) {
		this.schemeid = schemeid;
	}

	public String getSchemename() {
		return schemename;
	}

	public void setSchemename(String schemename) {
		this.schemename = schemename;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	/**
	 * Starts as an empty list, so a new scheme yields an empty list rather than null; this is the
	 * live list, so adding to it changes the scheme.
	 */
	public List getSubs() {
		return subs;
	}

	/**
	 * Stores the given reference without copying; passing null makes getSubs return null.
	 */
	public void setSubs(List subs) {
		this.subs = subs;
	}
}
