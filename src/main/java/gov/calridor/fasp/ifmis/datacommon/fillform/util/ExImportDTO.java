/*
 * Bundles one table's contents for an internal template export or import: code, level number and
 * name, a FormDTO, and seven untyped lists for header, column, rule, data, row permission,
 * correspondence and audit entries. Every list starts as an empty ArrayList, so a getter returns
 * null only after its setter was given null.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.util;

import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * MDB内部模板导入导出临时类
 *
 */
public class ExImportDTO {
	/**
	 * 报表编码
	 */
	private String tableCode;
	/**
	 * 层次号码
	 */
	private String levelno;
	/**
	 * 表名称
	 */
	private String name;
	
	/**
	 * 表信息
	 */
	private FormDTO form;
	
	/**
	 * 表头
	 */
	private List head = new ArrayList();
	
	/**
	 * 列信息
	 */
	private List column = new ArrayList();
	
	/**
	 * 指标关联的规则信息
	 */
	private List rule = new ArrayList();
	/**
	 * 表的数据
	 */
	private List data = new ArrayList();
	/**
	 * 行权限设置
	 */
	private List tablesdfine = new ArrayList();
	/**
	 * 导入导出对应关系
	 */
	private List tablescorrespond = new ArrayList();
	
	/**
	 * 审计跟踪设置
	 */
	
	private List audit = new ArrayList();
	
	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	public String getLevelno() {
		return levelno;
	}

	public void setLevelno(String levelno) {
		this.levelno = levelno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FormDTO getForm() {
		return form;
	}

	public void setForm(FormDTO form) {
		this.form = form;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so callers can fill header entries in place;
	 * every list getter here behaves the same.
	 */
	public List getHead() {
		return head;
	}

	/**
	 * Keeps the passed reference as is, so later changes made through the caller's list show up
	 * here too.
	 */
	public void setHead(List head) {
		this.head = head;
	}

	public List getColumn() {
		return column;
	}

	public void setColumn(List column) {
		this.column = column;
	}

	public List getRule() {
		return rule;
	}

	public void setRule(List rule) {
		this.rule = rule;
	}

	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}
	
	public List getTablesdfine() {
		return tablesdfine;
	}

	public void setTablesdfine(List tablesdfine) {
		this.tablesdfine = tablesdfine;
	}
	
	public List getTablescorrespond() {
		return tablescorrespond;
	}

	public void setTablescorrespond(List tablescorrespond) {
		this.tablescorrespond = tablescorrespond;
	}

	public List getAudit() {
		return audit;
	}

	/**
	 * The list is raw, so any element type is accepted without a check; this holds for all seven
	 * lists.
	 */
	public void setAudit(List audit) {
		this.audit = audit;
	}
}
