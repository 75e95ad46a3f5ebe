/*
 * Log bean for a scope-rule item. It holds the log ids (logsubid, logid, prevlogid), the item's
 * own fields, and scopesubid, filter and a basevalueset. copyData reads seven item fields from a
 * RuScopeItemDTO, and genRuScopeItemDTO builds a new RuScopeItemDTO from the same seven. A round
 * trip therefore keeps scopeitemid, elementcode, isinclude, sequenceno, matchtypeid, basevalue and
 * condition. The log ids, scopesubid, filter and basevalueset take part in neither copy.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 范围规则元素日志（t_ruscopeitemlog）
 */
public class RuScopeItemLogDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int logsubid;
	private int logid;
	/**
	 * Plain int, so it reads 0 until set.
	 */
	private int prevlogid;
	private int scopeitemid;
	private String elementcode;
	private int isinclude;
	private int sequenceno;
	private int matchtypeid;
	/**
	 * Held as a String here, unlike the int basevalue in RuBaseValueLogDTO, and copied as a plain
	 * reference in both directions.
	 */
	private String basevalue;
	private int scopesubid;
	private String condition;
	private String filter;
	/**
	 * Starts as an empty HashSet. The getter returns this live set, and neither copy method reads
	 * it or fills it.
	 */
	private Set basevalueset = new HashSet();

	/**
	 * 复制 RuScopeItemDTO 的数据
	 */
	public void copyData(RuScopeItemDTO dto) {
		// Overwrites only the seven item fields, so log ids assigned before or after this call are
		// kept.
		this.scopeitemid = dto.getScopeitemid();
		this.elementcode = dto.getElementcode();
		this.isinclude = dto.getIsinclude();
		this.sequenceno = dto.getSequenceno();
		this.matchtypeid = dto.getMatchtypeid();
		this.basevalue = dto.getBasevalue();
		this.condition = dto.getCondition();
	}

	/**
	 * 由日志生成 RuScopeItemDTO
	 */
	public RuScopeItemDTO genRuScopeItemDTO() {
		// Only the seven copied fields are set on the new DTO; anything else on it keeps
		// RuScopeItemDTO's own defaults.
		RuScopeItemDTO dto = new RuScopeItemDTO();
		dto.setScopeitemid(this.scopeitemid);
		dto.setElementcode(this.elementcode);
		dto.setIsinclude(this.isinclude);
		dto.setSequenceno(this.sequenceno);
		dto.setMatchtypeid(this.matchtypeid);
		dto.setBasevalue(this.basevalue);
		dto.setCondition(this.condition);
		return dto;
	}

	public int getLogsubid() {
		return logsubid;
	}

	public void setLogsubid(int logsubid) {
		this.logsubid = logsubid;
	}

	public int getLogid() {
		return logid;
	}

	public void setLogid(int logid) {
		this.logid = logid;
	}

	public int getPrevlogid() {
		return prevlogid;
	}

	public void setPrevlogid(int prevlogid) {
		this.prevlogid = prevlogid;
	}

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

	public int getIsinclude() {
		return isinclude;
	}

	public void setIsinclude(int isinclude) {
		this.isinclude = isinclude;
	}

	public int getSequenceno() {
		return sequenceno;
	}

	public void setSequenceno(int sequenceno) {
		this.sequenceno = sequenceno;
	}

	public int getMatchtypeid() {
		return matchtypeid;
	}

	public void setMatchtypeid(int matchtypeid) {
		this.matchtypeid = matchtypeid;
	}

	public String getBasevalue() {
		return basevalue;
	}

	public void setBasevalue(String basevalue) {
		this.basevalue = basevalue;
	}

	public int getScopesubid() {
		return scopesubid;
	}

	public void setScopesubid(int scopesubid) {
		this.scopesubid = scopesubid;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public Set getBasevalueset() {
		return basevalueset;
	}

	public void setBasevalueset(Set basevalueset) {
		this.basevalueset = basevalueset;
	}
}
