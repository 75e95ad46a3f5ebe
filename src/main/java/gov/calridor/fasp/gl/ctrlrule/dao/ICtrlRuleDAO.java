/*
 * Declares basic access to T_GLCTRLRULE rows as CtrlRuleDTO: list all, create, update, delete, and
 * reload one row by the key carried in a passed DTO.
 */
package gov.calridor.fasp.gl.ctrlrule.dao;

import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;

import java.util.List;

/**
 * 控制规则表数据访问接口
 */
public interface ICtrlRuleDAO {

	public List findAllCtrlRules();

	public CtrlRuleDTO createCtrlRule(CtrlRuleDTO ctrlRule);

	public CtrlRuleDTO updateCtrlRule(CtrlRuleDTO ctrlRule);

	public void deleteCtrlRule(CtrlRuleDTO ctrlRule);

	public CtrlRuleDTO findCtrlRuleByPK(CtrlRuleDTO ctrlRule);
}
