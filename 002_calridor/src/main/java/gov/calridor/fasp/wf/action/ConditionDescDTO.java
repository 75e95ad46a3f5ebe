/*
 * Describes one condition attached to an action or a step. It can point to a scope rule by ruleid
 * and keep the matching RuScopeMainDTO in scoperule. The string constants name built-in condition
 * kinds.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class ConditionDescDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = 9222584819068693429L;

	private int id;

	private byte logic;

	private Integer ruleid;

	public final static String ONLYOWNER = "onlyowner";

	public final static String NOTOWNER = "notowner";

	public final static String ONLYPREUSER = "onlypreuser";

	public final static String NOTPREUSER = "notpreuser";

	public final static String INSTATUS = "instatus";

	private String name;

	private String param;

	private Integer stepdescid;

	private Integer actiondescid;

	/**
	 * ConditionRuleCfgBO sets this together with ruleid when it creates, updates or removes a
	 * scope rule.
	 */
	private RuScopeMainDTO scoperule;

	public Integer getActiondescid() {
		return actiondescid;
	}

	public void setActiondescid(Integer actiondescid) {
		this.actiondescid = actiondescid;
	}

	public Integer getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(Integer stepdescid) {
		this.stepdescid = stepdescid;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte getLogic() {
		return this.logic;
	}

	public void setLogic(byte logic) {
		this.logic = logic;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getRuleid() {
		return this.ruleid;
	}

	/**
	 * The int overload boxes the value. A null argument can only bind to the Integer overload
	 * below, which is how ruleid gets cleared.
	 */
	public void setRuleid(int ruleid) {
		this.ruleid = new Integer(ruleid);
	}

	public void setRuleid(Integer ruleid) {
		this.ruleid = ruleid;
	}

	public String getParam() {
		return this.param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public RuScopeMainDTO getScoperule() {
		return scoperule;
	}

	public void setScoperule(RuScopeMainDTO scoperule) {
		this.scoperule = scoperule;
	}

}
