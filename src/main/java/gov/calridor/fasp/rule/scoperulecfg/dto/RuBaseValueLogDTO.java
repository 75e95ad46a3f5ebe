/*
 * Log bean for a base value. It holds its own logsubid, a log id and a previous log id, plus the
 * base value, the base value's id and a scope item id. copyData and genRuBaseValueDTO move only
 * basevalue and basevalueid between this log row and a RuBaseValueDTO. The log ids and scopeitemid
 * are set separately.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import java.io.Serializable;

/**
 * 范围规则取值日志（t_rubasevaluelog）
 */
public class RuBaseValueLogDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int logsubid;
	private int logid;
	private int prevlogid;
	/**
	 * Held as an int here, while RuScopeItemLogDTO keeps its basevalue as a String.
	 */
	private int basevalue;
	private int basevalueid;
	private int scopeitemid;

	/**
	 * 复制 RuBaseValueDTO 的数据
	 */
	public void copyData(RuBaseValueDTO dto) {
		// Only these two fields change; the log ids and scopeitemid keep whatever they held
		// before.
		this.basevalue = dto.getBasevalue();
		this.basevalueid = dto.getBasevalueid();
	}

	/**
	 * 由日志生成 RuBaseValueDTO
	 */
	public RuBaseValueDTO genRuBaseValueDTO() {
		// Builds a new DTO on each call, so changing it later does not affect this log row.
		RuBaseValueDTO dto = new RuBaseValueDTO();
		dto.setBasevalue(this.basevalue);
		dto.setBasevalueid(this.basevalueid);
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

	public int getBasevalue() {
		return basevalue;
	}

	public void setBasevalue(int basevalue) {
		this.basevalue = basevalue;
	}

	public int getBasevalueid() {
		return basevalueid;
	}

	public void setBasevalueid(int basevalueid) {
		this.basevalueid = basevalueid;
	}

	public int getScopeitemid() {
		return scopeitemid;
	}

	public void setScopeitemid(int scopeitemid) {
		this.scopeitemid = scopeitemid;
	}
}
