/*
 * Service layer for merge rules. Each method writes a LogHelper entry and then passes the call to
 * RuleComCfgBO, which must be set through setRuleComCfgBO before any call. Two update overloads
 * exist: one takes a rule id with the DTO, the other takes only the DTO.
 */
package gov.calridor.fasp.rule.rucomitem.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.rucomitem.bo.RuleComCfgBO;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并项
 */
public class RuleComCfgBPO implements IComRuleCfgService{
	
	private RuleComCfgBO ruleComCfgBO=null;
	
	public void setRuleComCfgBO(RuleComCfgBO ruleComCfgBO){
		this.ruleComCfgBO=ruleComCfgBO;
	}
	
	public List findRuComMain(int comruleid) throws AppException{
		LogHelper.log("合并规则设置", "查询合并规则");
		//只返回合并规则对象本身
		List re=new ArrayList();
		re.add(ruleComCfgBO.findRuComMainByID(comruleid));
		return re;
	}
	
	public int create(RuComMainDTO ruComMainDTO) throws AppException {
		LogHelper.log("合并规则设置", "新增合并规则");
		return ruleComCfgBO.create(ruComMainDTO);
	}

	public void delete(int comruleid) throws AppException {
		LogHelper.log("合并规则设置", "删除合并规则");
		ruleComCfgBO.delete(comruleid);
	}
		
	public void update(int comruleid, RuComMainDTO ruComMainDTO) throws AppException{
		LogHelper.log("合并规则设置", "修改合并规则");
		ruleComCfgBO.update(comruleid,ruComMainDTO);
	}
	
	public List findRuleComItem(int comruleid) throws AppException {
		LogHelper.log("合并规则设置", "查询合并规则明细");
		return ruleComCfgBO.findRuleComItem(comruleid);
	}

	public void update(RuComMainDTO ruComMainDTO) throws AppException{
		LogHelper.log("合并规则设置", "修改合并规则");
		ruleComCfgBO.update(ruComMainDTO);
	}
	public RuComMainDTO findRuComMainByID(int comruleid) throws AppException{
		LogHelper.log("合并规则设置", "查询合并规则");
		return ruleComCfgBO.findRuComMainByID(comruleid);
	}
	public List findAllRuComItem() throws AppException{
		LogHelper.log("合并规则设置", "查询合并规则");
		return ruleComCfgBO.findAllRuComItem();
	}
}
