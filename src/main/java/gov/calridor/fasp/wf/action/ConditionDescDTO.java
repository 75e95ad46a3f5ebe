/*
 * Holds one condition attached to a workflow action or step, mapped from a database row by
 * getListByRs and getDtoByRs. Nullable foreign keys and the rule id stay null when their columns
 * are SQL NULL, while id and logic read as 0 on NULL. The scoperule object is not loaded from the
 * row. ConditionRuleCfgBO sets it alongside ruleid after it creates or updates a scope rule.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConditionDescDTO  extends CommonDTO implements Serializable {

	private static final long serialVersionUID = 9222584819068693429L;

	public ConditionDescDTO() {
	}

	/**
	 * Reads every remaining row into a new instance; when no rows are left it returns an empty
	 * list.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while(rs.next()){
			ConditionDescDTO conditionDescDTO = new ConditionDescDTO();
			getDtoByRs(conditionDescDTO, rs);
			list.add(conditionDescDTO);
		}
		return list;
	}

	public void getDtoByRs(ConditionDescDTO conditionDescDTO, ResultSet rs) throws java.sql.SQLException {
		conditionDescDTO.setId(rs.getInt("id"));
		conditionDescDTO.setLogic(rs.getByte("logic"));
		conditionDescDTO.setName(rs.getString("name"));
		// The getObject null check keeps a missing step, action or rule reference as null rather
		// than 0.
		conditionDescDTO.setStepdescid(rs.getObject("stepdescid") == null? null : Integer.valueOf(rs.getInt("stepdescid") + ""));
		conditionDescDTO.setActiondescid(rs.getObject("actiondescid") == null? null : Integer.valueOf(rs.getInt("actiondescid") + ""));
		conditionDescDTO.setRuleid(rs.getObject("ruleid") == null? null : Integer.valueOf(rs.getInt("ruleid") + ""));
		conditionDescDTO.setParam(rs.getString("param"));
		conditionDescDTO.setCustomcondition(rs.getString("customcondition"));
	}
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

	public static final String ONLYOWNER = "onlyowner";
	public static final String NOTOWNER = "notowner";
	public static final String ONLYPREUSER = "onlypreuser";
	public static final String NOTPREUSER = "notpreuser";
	public static final String INSTATUS = "instatus";

	/**
	 * 表主键对应的属性:
	 */
	private int id;

	/**
	 * 表非主键对应的属性:
	 */
	private byte logic;
	private String name;
	/**
	 * ConditionRuleCfgBO treats null, 0 and -1 alike as having no scope rule. It checks a positive
	 * value against the stored rules.
	 */
	private Integer ruleid;
	private String param;
	/**
	 * Not loaded by getDtoByRs; only ruleid comes from the row.
	 */
	private RuScopeMainDTO scoperule;
	private String customcondition;

	/**
	 * 表外键对应的属性:
	 */
	private Integer stepdescid;
	private Integer actiondescid;

	/**
	 * 获取对应该表主键字段的属性值
	 *
	 * @return int:
	 */
	public int getId() {
		return id;
	}

	/**
	 * 设置对应该表主键字段的属性值
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 获取对应该表非主键字段的属性值
	 *
	 * @return byte:
	 */
	public byte getLogic() {
		return logic;
	}

	/**
	 * 设置对应该表非主键字段的属性值
	 */
	public void setLogic(byte logic) {
		this.logic = logic;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取对应该表非主键字段的属性值
	 *
	 * @return Integer:
	 */
	public Integer getRuleid() {
		return ruleid;
	}
	/**
	 * 设置对应该表非主键字段的属性值
	 */
	public void setRuleid(int ruleid) {
		// Boxes the primitive, so this overload can never clear the rule. A call with a null
		// literal resolves to the Integer overload below instead.
		this.ruleid = new Integer(ruleid);
	}
	/**
	 * 设置对应该表非主键字段的属性值
	 */
	public void setRuleid(Integer ruleid) {
		// Accepts null, which is how ConditionRuleCfgBO clears the rule reference.
		this.ruleid = ruleid;
	}
	/**
	 * @return the param
	 */
	public String getParam() {
		return param;
	}
	/**
	 * @param param the param to set
	 */
	public void setParam(String param) {
		this.param = param;
	}
	/**
	 * @return the scoperule
	 */
	public RuScopeMainDTO getScoperule() {
		return this.scoperule;
	}
	/**
	 * @param scoperule the scoperule to set
	 */
	public void setScoperule(RuScopeMainDTO scoperule) {
		this.scoperule = scoperule;
	}

	public String getCustomcondition() {
		return customcondition;
	}
	public void setCustomcondition(String customcondition) {
		this.customcondition = customcondition;
	}

}
