/*
 * Keeps a voucher template relation in step with the scope rule that limits it. The relation's
 * dataid holds the id of a scope rule stored by the rule configuration service. Create builds the
 * rule first and stores its id on the relation before saving it; update creates, updates or
 * deletes the rule and adjusts dataid the same way; delete removes the relation and then its rule.
 * doValidateByScopeRule tests a candidate rule against the rules of related relations through the
 * conflict test service and reports a clash by relation name. All three collaborators come in
 * through setters.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmVchTmpScopeRuleBO
{
	
    private IScopeRuleCfgService theScopeRuleService;
	
	private IFmVoucherTemplateDAO theIFmVoucherTemplateDAO;
	
	private IScopeRuleConflictTest theScopeRuleTestService;
	
   
	public FmVchTmpScopeRuleBO()
	{

	}

	public FmVchTemplateRelationDTO createVchTemplateScopeRule(FmVchTemplateRelationDTO vchrelation, Set scopesubruleset) throws AppException
	{
		// The rule must be created first because its generated id is what the relation stores.
		// With no sub-rules, dataid becomes null and the relation is saved without a scope rule.
		Integer dataid = saveScopeRule(scopesubruleset,vchrelation);
		vchrelation.setDataid(dataid);
		this.saveFmVchTempRelation(vchrelation);
		return vchrelation;
	}

	public void updateVchTemplateScopeRule(FmVchTemplateRelationDTO vchrelation, Set scopesubruleset) throws AppException
	{
		updateScopeRule(scopesubruleset ,vchrelation);
		this.saveFmVchTempRelation(vchrelation);
	}

	public void deleteVchTemplateScopeRule(FmVchTemplateRelationDTO vchrelation) throws AppException
	{
		// A referenced relation is refused with an AppException before anything is deleted.
		boolean isRef = theIFmVoucherTemplateDAO.checkIsRef(vchrelation.getRelationid());
		if(isRef){
			throw new AppException("0","数据"+vchrelation.getName()+"已经被引用，不允许删除！","");
		}
		theIFmVoucherTemplateDAO.deleteFmVchTempRelation(vchrelation);		
		// The relation is removed before its rule; a dataid that is null or not positive means
		// there is no rule to delete.
		Integer dataid = vchrelation.getDataid();
		if(dataid!=null&&dataid.intValue()>0){
			this.deleteScopeRule(dataid.intValue());
		}
	}
	
	private void deleteScopeRule(int scoperuleid) throws AppException
	{
		this.theScopeRuleService.deleteScopeRule(scoperuleid);
	}
	
	private Integer saveScopeRule(Set scopesubruleset,FmVchTemplateRelationDTO vchrelation) throws AppException
	{
		// A null or empty set creates no rule and yields null, which the caller stores as the
		// relation's dataid.
		if(scopesubruleset==null||scopesubruleset.size()==0)
			return null;
		RuScopeMainDTO scoperule = new RuScopeMainDTO();
		// Template scope rules are built with rule type 4, table t_glrecord and this remark, both
		// here and in updateScopeRule.
		scoperule.setRuletypeid(4);
		scoperule.setTablecode("t_glrecord");
		scoperule.setScopesubruleset(scopesubruleset);
		scoperule.setRemark("凭证模版范围规则");
		int scoperuleid = this.theScopeRuleService.createScopeRule(scoperule);
		return new Integer(scoperuleid);
	}
	
	private void updateScopeRule(Set scopesubruleset,FmVchTemplateRelationDTO vchrelation) throws AppException
	{
		Integer dataid = vchrelation.getDataid();
		// Emptying the sub-rules of a relation whose dataid is positive deletes the stored rule
		// and clears dataid, so the relation saved afterwards no longer points at it.
		if((scopesubruleset==null||scopesubruleset.size()==0)&&dataid!=null&&dataid.intValue()>0){
			this.theScopeRuleService.deleteScopeRule(dataid);
			vchrelation.setDataid(null);
			return;
		}
		RuScopeMainDTO scoperule = new RuScopeMainDTO();
		scoperule.setRuletypeid(4);
		scoperule.setTablecode("t_glrecord");
		scoperule.setScopesubruleset(scopesubruleset);
		scoperule.setRemark("凭证模版范围规则");		
		// Any non-zero dataid is treated as an existing rule and updated in place. Otherwise a new
		// rule is created, and its id is written back to the relation for the caller to save.
		if(dataid!=null&&dataid.intValue()!=0){
			scoperule.setScoperuleid(dataid.intValue());
			this.theScopeRuleService.updateScopeRule(scoperule);
		}else{
			scoperule.setScoperuleid(0);
			int scoperuleid = this.theScopeRuleService.createScopeRule(scoperule);
			vchrelation.setDataid(new Integer(scoperuleid));
		}
	}
	
	public void doValidateByScopeRule(FmVchTemplateRelationDTO vchrelation,RuScopeMainDTO scopemain) throws AppException
	{		
		Map subrelations = new HashMap();
		int i = 0;
		// The relations of the same account-system type, app type, data type and account, as
		// FmVoucherTemplateBO.doValidateByScopeRule reads them.
		List subdatas = theIFmVoucherTemplateDAO.findVchTemplationRelations(vchrelation.getAcctsystypeid(),
				vchrelation.getApptype(), vchrelation.getDatatype(), vchrelation.getAcctid());
		// Relations with a null dataid are skipped without advancing i, so when any are skipped
		// the trailing slots of dataids stay 0.
		int[] dataids = new int[subdatas.size()];
        for (Iterator iter = subdatas.iterator(); iter.hasNext(); ) {
        	FmVchTemplateRelationDTO subvchrelation = (FmVchTemplateRelationDTO) iter.next();
        	Integer dataid = subvchrelation.getDataid();
        	if(dataid==null)
        		continue;
        	dataids[i++] = dataid.intValue();
        	subrelations.put(dataid,subvchrelation.getName());
        }
		// A positive return value is read as the dataid of the conflicting rule. It is mapped back
		// to that relation's name, which fills the <name> parameter of error code 61015.
		int invalid = theScopeRuleTestService.doValidationForUIAndBusiness(scopemain,dataids);
		if(invalid>0){
			String invalidname = (String)subrelations.get(new Integer(invalid));
			subrelations.clear();
			subrelations = null;
			HashMap params = new HashMap();
	        params.put("<name>",invalidname);
	        throw new AppException("61015", params,"");
		}
	}

	private void saveFmVchTempRelation(FmVchTemplateRelationDTO dto)
	{
		 this.theIFmVoucherTemplateDAO.saveOrUpdateFmVchTempRelation(dto);
	}
	

	/**
	 * @param theIFmVoucherTemplateDAO
	 *            The theIFmVoucherTemplateDAO to set.
	 */
	public void setTheIFmVoucherTemplateDAO(
			IFmVoucherTemplateDAO theIFmVoucherTemplateDAO)
	{
		this.theIFmVoucherTemplateDAO = theIFmVoucherTemplateDAO;
	}

	public void setTheScopeRuleService(IScopeRuleCfgService theScopeRuleService)
	{
		this.theScopeRuleService = theScopeRuleService;
	}

	public void setTheScopeRuleTestService(IScopeRuleConflictTest theScopeRuleTestService)
	{
		this.theScopeRuleTestService = theScopeRuleTestService;
	}

}
