/*
 * Holds one logged snapshot of a scope sub-rule, with the log keys that place it in a log chain.
 * copyData and genRuScopeSubDTO move the same four fields (id, name, sequence number, remark)
 * between a live RuScopeSubDTO and this log, in opposite directions. A sub-rule can be recorded
 * this way and later rebuilt from its log entry.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 范围规则子规则日志（t_ruscopesublog）
 */
public class RuScopeSubLogDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int logsubid;
	private int logid;
	private int prevlogid;
	private int scopesubid;
	private String scopesubname;
	private int sequenceno;
	private String remark;
	private int scoperuleid;
	/**
	 * Raw set that starts empty, so the getter returns null only if a caller sets null. Neither
	 * copy method reads or writes it.
	 */
	private Set scopeitemset = new HashSet();

	/**
	 * 复制 RuScopeSubDTO 的数据
	 */
	public void copyData(RuScopeSubDTO dto) {
		// Only these four fields are taken. logsubid, logid, prevlogid, scoperuleid and
		// scopeitemset keep whatever they held before.
		this.scopesubid = dto.getScopesubid();
		this.scopesubname = dto.getScopesubname();
		this.sequenceno = dto.getSequenceno();
		this.remark = dto.getRemark();
	}

	/**
	 * 由日志生成 RuScopeSubDTO
	 */
	public RuScopeSubDTO genRuScopeSubDTO() {
		// Builds a fresh DTO from the same four fields, so every other field of the result stays
		// at its default.
		RuScopeSubDTO dto = new RuScopeSubDTO();
		dto.setScopesubid(this.scopesubid);
		dto.setScopesubname(this.scopesubname);
		dto.setSequenceno(this.sequenceno);
		dto.setRemark(this.remark);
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

	public int getScopesubid() {
		return scopesubid;
	}

	public void setScopesubid(int scopesubid) {
		this.scopesubid = scopesubid;
	}

	public String getScopesubname() {
		return scopesubname;
	}

	public void setScopesubname(String scopesubname) {
		this.scopesubname = scopesubname;
	}

	public int getSequenceno() {
		return sequenceno;
	}

	public void setSequenceno(int sequenceno) {
		this.sequenceno = sequenceno;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public Set getScopeitemset() {
		return scopeitemset;
	}

	public void setScopeitemset(Set scopeitemset) {
		this.scopeitemset = scopeitemset;
	}
}
