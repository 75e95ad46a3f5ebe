/*
 * Coordinates business comparison rules between voucher types with the rule configuration and
 * scope rule services. Each stored VchComRuleDTO row can point to a common rule id and a scope
 * rule id that are created elsewhere. Create and update first write the common rule through
 * ruleComCfg. For each row they then check the scope sub-rules against other rows of the same rule
 * type in isConflict, create, update or delete the scope rule, and finally persist the rows
 * through the DAO. getMatchSqlByComRule works the other way: it asks the scope service which scope
 * rule a voucher matches and returns the matching condition of the linked common rule. All
 * collaborators are injected through setters before use.
 */
package gov.calridor.fasp.pa.vchcomrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomrule.bpo.IVchComRuleBPO;
import gov.calridor.fasp.pa.vchcomrule.dao.IVchComRuleDAO;
import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;
import gov.calridor.fasp.pa.vchcomruletype.bpo.IVchComRuleTypeBPO;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VchComRuleBO
{

    private IVchComRuleDAO comruledao;

    private IRuFieldService ruFieldBPO = null;// 取情景制作发布（表物理名）bpo对象

    private IScopeRuleConflictTest scopeRuleConflictTestBPO = null;// 情景制作冲突检测BPO

    private IComRuleCfgService ruleComCfg = null;// 业务规则制作出来的接口

    private IScopeRuleCfgService scopeRuleCfg = null;// 情景规则制作出来的接口

    private IVoucherTypeBPO vchtypeBPO = null;

    IComRuleService comRuleBPO;

    IScopeRuleService scopeCalcBPO;

    IVchComRuleBPO vchComRuleBPO;

    private IVchComRuleTypeBPO vchComRuleTypeBPO;

    public void setComRuleBPO(IComRuleService comRuleBPO)
    {
	this.comRuleBPO = comRuleBPO;
    }

    public void setVchComRuleTypeBPO(IVchComRuleTypeBPO vchComRuleTypeBPO)
    {
	this.vchComRuleTypeBPO = vchComRuleTypeBPO;
    }

    public void setVchComRuleBPO(IVchComRuleBPO vchComRuleBPO)
    {
	this.vchComRuleBPO = vchComRuleBPO;
    }

    public void setScopeCalcBPO(IScopeRuleService scopeCalcBPO)
    {
	this.scopeCalcBPO = scopeCalcBPO;
    }

    public void setComruledao(IVchComRuleDAO comruledao)
    {
	this.comruledao = comruledao;
    }

    public void setRuFieldBPO(IRuFieldService ruFieldBPO)
    {
	this.ruFieldBPO = ruFieldBPO;
    }

    public Collection findComRuleList()
    {
	return comruledao.findComRuleList();
    }

    public Collection findComRuleByCond(String condition)
    {
	return comruledao.findComRuleByCond(condition);
    }

    /**
     * Passes type 1 to the DAO; the DAO shown here ignores that argument and saves or updates
     * every row.
     */
    public Collection saveAll(Collection rulelist)
    {
	return comruledao.saveAll(rulelist, 1);
    }
    
    //增加情景application
    public Collection createComRules(Collection rulelist, RuComMainDTO ruComMainDTO, Set scopesubruleset, int datasourcetypeid)
    	throws AppException{
        // Holds the last scope rule id created; it stays 0 when no scope sub-rules are given, so
        // the rows keep the scoperuleid they arrived with.
        int _ruleid = 0;
        // A null or empty list returns null before any service is called, so nothing is written.
        if (rulelist == null || rulelist.isEmpty()) {
    	    return null;
    	}
        // The common rule is created once for the whole batch, and the comruleid read from
        // ruComMainDTO afterwards is set on every row below.
        ruleComCfg.create(ruComMainDTO);
        int comruletypeid = 0;
    	Iterator it = rulelist.iterator();
        while (it.hasNext()) {
	    VchComRuleDTO comrule = (VchComRuleDTO) it.next();
	    comruletypeid = comrule.getComruletypeid();
	    // Each row gets its own scope rule built from the same sub-rule set, but only after the
	    // conflict check against other rows of its rule type. A conflict throws AppException, so
	    // later rows are not processed and no rows are persisted.
	    if (scopesubruleset != null && scopesubruleset.size() > 0) {
                RuScopeMainDTO mainRule = new RuScopeMainDTO();
                mainRule.setScopesubruleset(scopesubruleset);
                mainRule.setRuletypeid(7);
                this.isConflict(mainRule, comruletypeid, comrule.getScoperuleid());
                _ruleid = scopeRuleCfg.createScopeRule(mainRule);
            }    	
	    comrule.setComruleid(new Integer(ruComMainDTO.getComruleid()));
	    if (_ruleid != 0) {
                comrule.setScoperuleid(new Integer(_ruleid));
	    }
        }
        // Rows are persisted only after every scope rule has been created, through saveOrUpdateAll
        // in the DAO.
        return comruledao.createComRules(rulelist);
    
    }
    
    /**
     * valide scope rule(cfg information) conflicts
     * @param mainRule
     * @param comRuleTypeId
     * @param currSourceId
     * @throws AppException
     */
    private void isConflict(RuScopeMainDTO mainRule
	    , int comRuleTypeId, Integer currSourceId) 
    throws AppException{
	// Maps each existing scope rule id to its rule name, so that the conflicting rule can be named
	// in the error.
	Map hmMessage = new HashMap();
	int count = 0;
	StringBuffer sql = new StringBuffer(50);
	// Builds an HQL fragment on alias cr. For example, comRuleTypeId 3 and currSourceId 12 give "
	// cr.comruletypeid=3 and scoperuleid !=12", which keeps the row's own scope rule out of the
	// comparison.
	sql.append(" cr.comruletypeid=").append(comRuleTypeId);
	if (null != currSourceId) {
	    sql.append(" and scoperuleid !=").append(currSourceId);
	}
	String condition = sql.toString();
	Collection comrules = findComRuleByCond(condition);
	if (null == comrules || comrules.isEmpty()) { return; }
	// The array is sized for all matching rows; rows without a scope rule are skipped, so their
	// trailing slots keep the default 0.
	int[] oldruleidset = new int[comrules.size()];
        Iterator ite = comrules.iterator();
	while (ite.hasNext()) {
	    VchComRuleDTO comrule = (VchComRuleDTO) ite.next();
	    Integer scoperuleid = comrule.getScoperuleid();
	    if (null == scoperuleid || scoperuleid.intValue() == 0) {
		continue;
	    }
	    oldruleidset[count] = scoperuleid;
	    if (count < oldruleidset.length) {
		count++;
	    }
	    hmMessage.put(new Integer(scoperuleid.intValue()), comrule.getComrulename());
	}
        // The conflict service gets the new scope rule and the old ids; a positive result is the
        // id of a conflicting rule, and anything else means there is no conflict.
        int conflictRuleid = scopeRuleConflictTestBPO.doValidationForUIAndBusiness(mainRule,
        									oldruleidset);
	if (conflictRuleid > 0) {
	    String name = (String) hmMessage.get(new Integer(conflictRuleid));
	    hmMessage.clear();
	    hmMessage = null;
	    HashMap hmError = new HashMap();
	    hmError.put("<name>", name);
	    // Error code 80011 is raised with the conflicting rule's name put in for <name>.
	    throw new AppException("80011", hmError, "");
	}
    }

    //修改情景application
    public Collection updateComRules(Collection rulelist, RuComMainDTO ruComMainDTO, Set scopesubruleset,
	    						int datasourcetypeid) throws AppException{
		// Collects the incoming rows in order; this list, not the stored rows, is what gets
		// returned.
		List comrules = new ArrayList();
        if (rulelist == null || rulelist.isEmpty()) {
    	    return null;
    	}
        ruleComCfg.update(ruComMainDTO);
        Iterator ite = rulelist.iterator();
        while (ite.hasNext()) {
		    VchComRuleDTO newComrule = (VchComRuleDTO) ite.next();
			// Each incoming row is matched to its stored row by comid, and the stored row's
			// scoperuleid decides whether the scope rule is updated, created or removed.
			VchComRuleDTO oldComrule = comruledao.findVchComruleByID(newComrule.getComid());
			Integer scoperuleid = oldComrule.getScoperuleid();
			if (scopesubruleset != null && scopesubruleset.size() > 0) {
			    RuScopeMainDTO mainRule = new RuScopeMainDTO();
			    mainRule.setScopesubruleset(scopesubruleset);
			    mainRule.setRuletypeid(7);
			    // An existing scope rule is updated in place, and the conflict check leaves out
			    // that same id.
			    if (scoperuleid != null && scoperuleid.intValue() != 0) {
				mainRule.setScoperuleid(scoperuleid);
				this.isConflict(mainRule, newComrule.getComruletypeid(), scoperuleid);
				scopeRuleCfg.updateScopeRule(mainRule);
				newComrule.setScoperuleid(scoperuleid);
			    } else {
				// When no scope rule is stored yet, the check leaves out the id carried by the
				// incoming row, and a new scope rule is created and linked.
				this.isConflict(mainRule, newComrule.getComruletypeid(), newComrule.getScoperuleid());
				int ruleid = scopeRuleCfg.createScopeRule(mainRule);
				newComrule.setScoperuleid(new Integer(ruleid));
			    }
			} else if (scoperuleid != null && scoperuleid.intValue() > 0) {
			    newComrule.setScoperuleid(null);
			    newComrule.copyTo(oldComrule);
			    comruledao.update(oldComrule);
			    comrules.add(newComrule);
			    scopeRuleCfg.deleteScopeRule(scoperuleid);
			    continue;
			}
			// copyTo moves the incoming values onto the loaded row, which is then updated.
			newComrule.copyTo(oldComrule);
			comruledao.update(oldComrule);
			comrules.add(newComrule);
		}
		return comrules;
    }
    
    public void updateComRules(int comid, int scoperuleid, int type) {
    	// The DAO sets scoperuleid only when type is 1, then saves the row.
    	comruledao.updateComRules(comid, scoperuleid, type);
    }
    
    //删除情景application
    public void deleteComRules(Collection rulelist) throws AppException {
    	// For each row, the row itself is deleted first, then its common rule and its scope rule
    	// where those ids are non-zero; a null or empty list does nothing.
    	if (rulelist != null && !rulelist.isEmpty()) {
    	    Iterator ite = rulelist.iterator();
    	    while (ite.hasNext()) {
    		VchComRuleDTO comrule = (VchComRuleDTO) ite.next();
    		comruledao.delete(comrule);
    		Integer comruleid = comrule.getComruleid();
    		if (comruleid != null && comruleid.intValue() != 0) {
    	            ruleComCfg.delete(comruleid);
    		}
    		Integer scoperuleid = comrule.getScoperuleid();
    		if (scoperuleid != null && scoperuleid.intValue() != 0) {
    	            scopeRuleCfg.deleteScopeRule(scoperuleid);
    		}
    	    }
    	}
    }    

    /**
     * 获取源凭证字段的值
     * 
     * @return List 字段值list
     * @throws AppException
     *             AppException
     */
    public List findVchData() throws AppException{
	// 当前模板的list
	return new ArrayList();
    }

    /**
     * 获取目标凭证模板数据
     * 
     * @return List 目标凭证模板
     * @throws AppException
     *             AppException
     */
    public List findTargetVchData() throws AppException{
        // Collects the codes of voucher types with status 1. Returns null when there are none or
        // when findVchData yields no rows.
        List list = new ArrayList();
	// 凭证模板信息列表
	List codes = new ArrayList();
	// 得到当前使用的凭证类型
	List arrVchtype = vchtypeBPO.findList(" where status=1");
	if (arrVchtype == null || arrVchtype.isEmpty()) {
	    return null;
	} else {
	    Iterator it = arrVchtype.iterator();
	    while (it.hasNext()) {
		VoucherTypeDTO vch = (VoucherTypeDTO) it.next();
		codes.add(vch.getVchcode());
	    }
	}

	List arrSrcVchType = this.findVchData();
	if (arrSrcVchType == null || arrSrcVchType.isEmpty()) {
	    return null;
	} else {
	    Iterator ite = arrSrcVchType.iterator();
	    while (ite.hasNext()) {
	    }

	}
	return list;

    }

    /**
     * 得到匹配的sql串
     * @param sourceVchType
     * @param targetVchType
     * @return
     * @throws AppException
     */
    public String getMatchSqlByComRule(int sourceVchType, int targetVchType, Object voucherdto) throws AppException {
	// Only the first rule type found for the source and target voucher types is used; null is
	// returned when there is none.
	List list = vchComRuleTypeBPO
		.findVchComRuleType(sourceVchType, targetVchType);
	if (CollectionUtils.isEmpty(list)) {
	    return null;
	}
	VchComRuleTypeDTO vchComRuleType = (VchComRuleTypeDTO) list.get(0);
	// 找到所有的业务规则
	List arrComRules = (List) vchComRuleBPO.findComRuleByCond(new StringBuffer()
		.append("comruletypeid = ").append(
			vchComRuleType.getComruletypeid()).toString());
	// 找到当前的模板
	VoucherTypeDTO vch = vchtypeBPO
		.findVchTypeByID(String.valueOf(sourceVchType));
	// 得到当前凭证模板的物理表
	String sTableCode = vch.getTable().getTablecode();
	// 首先调用情景规则的接口，来得到一个业务规则的id
	Iterator it = arrComRules.iterator();
	// Scope rule ids are collected in rule order, and each one is mapped back to its common rule
	// id for the lookup after matching.
	List arrRuleIds = new ArrayList();
	Map comruleIds = new HashMap();
	while (it.hasNext()) {
	    VchComRuleDTO vchComRule = (VchComRuleDTO) it.next();
	    Integer scoperuleid = vchComRule.getScoperuleid();
	    arrRuleIds.add(scoperuleid);
	    comruleIds.put(scoperuleid, vchComRule.getComruleid());
	}

	// Passes a label built as "vchComRuleType_" plus the rule type id, for example
	// vchComRuleType_5 for type 5, along with the source table code.
	int iScopeRuleId = scopeCalcBPO.matchRuleId(arrRuleIds, voucherdto,
		sTableCode, new StringBuffer().append("vchComRuleType_")
		.append(vchComRuleType.getComruletypeid()).toString());
	// A result of zero or less means no scope rule matched, so null is returned.
	if (iScopeRuleId <= 0) {
	    return null;
	}
	// 得到接口返回的情景规则编号对应的业务规则id
	Integer comRuleId = (Integer) comruleIds.get(new Integer(iScopeRuleId));
	// Returns the condition of the common rule linked to the matched scope rule, evaluated for the
	// voucher against the source voucher type's table.
	return comRuleBPO.getMatchCondiction(comRuleId, voucherdto,
		sTableCode);
    }

    public IScopeRuleCfgService getScopeRuleCfg() {
        return scopeRuleCfg;
    }

    public void setScopeRuleCfg(IScopeRuleCfgService scopeRuleCfg) {
        this.scopeRuleCfg = scopeRuleCfg;
    }

    public void setRuleComCfg(IComRuleCfgService ruleComCfg) {
        this.ruleComCfg = ruleComCfg;
    }

    public void setScopeRuleConflictTestBPO(
    	IScopeRuleConflictTest scopeRuleConflictTestBPO) {
        this.scopeRuleConflictTestBPO = scopeRuleConflictTestBPO;
    }

    public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
        this.vchtypeBPO = vchtypeBPO;
    }

}
