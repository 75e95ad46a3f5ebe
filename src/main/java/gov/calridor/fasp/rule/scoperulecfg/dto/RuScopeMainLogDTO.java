/*
 * Log bean for a scope rule's main record. It holds the log ids (logsubid, logid, prevlogid),
 * eight rule fields, a setelement string and a scopesubruleset. copyData fills the eight fields
 * from a RuScopeMainDTO, and genRuScopeMainDTO builds a new RuScopeMainDTO from them. The id,
 * name, remark, action, rule type, sort id, table code and salience survive a round trip.
 * setelement, the log ids and the sub-rule set do not.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 范围规则日志（t_ruscopemainlog）
 */
public class RuScopeMainLogDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int logsubid;
	private int logid;
	/**
	 * Plain int, so it reads 0 until set.
	 */
	private int prevlogid;
	private int scoperuleid;
	private String scoperulename;
	private String remark;
	private String action;
	private int ruletypeid;
	/**
	 * Integer, so a rule may have no sort id; a null value passes through both copy methods
	 * unchanged.
	 */
	private Integer rusortid;
	private String tablecode;
	/**
	 * Also an Integer, so a null salience stays null and is not turned into 0.
	 */
	private Integer salience;
	/**
	 * Not part of either copy method, so it must be set directly on this log bean.
	 */
	private String setelement;
	/**
	 * Starts as an empty HashSet. The copy methods do not touch it, so sub-rule log rows are
	 * attached through the live getter set or through setScopesubruleset.
	 */
	private Set scopesubruleset = new HashSet();

	/**
	 * 复制 RuScopeMainDTO 的数据
	 */
	public void copyData(RuScopeMainDTO dto) {
		// The int fields are copied by value, while rusortid and salience copy Integer references,
		// which are immutable. The log ids and setelement keep their earlier values.
		this.scoperuleid = dto.getScoperuleid();
		this.scoperulename = dto.getScoperulename();
		this.remark = dto.getRemark();
		this.action = dto.getAction();
		this.ruletypeid = dto.getRuletypeid();
		this.rusortid = dto.getRusortid();
		this.tablecode = dto.getTablecode();
		this.salience = dto.getSalience();
	}

	/**
	 * 由日志生成 RuScopeMainDTO
	 */
	public RuScopeMainDTO genRuScopeMainDTO() {
		// Each call returns a new DTO, so edits to it leave this log row unchanged. setelement and
		// the sub-rule set are not carried over.
		RuScopeMainDTO dto = new RuScopeMainDTO();
		dto.setScoperuleid(this.scoperuleid);
		dto.setScoperulename(this.scoperulename);
		dto.setRemark(this.remark);
		dto.setAction(this.action);
		dto.setRuletypeid(this.ruletypeid);
		dto.setRusortid(this.rusortid);
		dto.setTablecode(this.tablecode);
		dto.setSalience(this.salience);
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

	public int getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public String getScoperulename() {
		return scoperulename;
	}

	public void setScoperulename(String scoperulename) {
		this.scoperulename = scoperulename;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getRuletypeid() {
		return ruletypeid;
	}

	public void setRuletypeid(int ruletypeid) {
		this.ruletypeid = ruletypeid;
	}

	public Integer getRusortid() {
		return rusortid;
	}

	public void setRusortid(Integer rusortid) {
		this.rusortid = rusortid;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public Integer getSalience() {
		return salience;
	}

	public void setSalience(Integer salience) {
		this.salience = salience;
	}

	public String getSetelement() {
		return setelement;
	}

	public void setSetelement(String setelement) {
		this.setelement = setelement;
	}

	public Set getScopesubruleset() {
		return scopesubruleset;
	}

	public void setScopesubruleset(Set scopesubruleset) {
		this.scopesubruleset = scopesubruleset;
	}
}
