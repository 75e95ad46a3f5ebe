/*
 * Holds one control-rule row: its id, the name of the class that implements the rule, and a code
 * used to match rules when configuration is migrated.
 */
package gov.calridor.fasp.gl.ctrlrule.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 控制规则(T_GLCTRLRULE):规则实现类由 ruleclass 给出
 */
public class CtrlRuleDTO extends CommonDTO {

	private static final long serialVersionUID = -6187470405416315214L;

	/** 控制规则ID */
	private int ctrlruleid;

	/** 规则实现类(ICtrlRule) */
	private String ruleclass;

	/** 规则编码（配置数据迁移按编码对应本地规则） */
	private String code;

	public int getCtrlruleid() {
		return ctrlruleid;
	}

	public void setCtrlruleid(int ctrlruleid) {
		this.ctrlruleid = ctrlruleid;
	}

	public String getRuleclass() {
		return ruleclass;
	}

	public void setRuleclass(String ruleclass) {
		this.ruleclass = ruleclass;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 复制除主键外的内容到目标规则
	 */
	public void copyTo(CtrlRuleDTO target) {
		// Only ruleclass is copied; the target keeps its own ctrlruleid and code.
		target.ruleclass = ruleclass;
	}
}
