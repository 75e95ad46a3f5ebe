/*
 * Manages voucher summary rules and the rule-combination items tied to them through each rule's
 * ruleid. Reads go through IFmVchUniteRuleDAO, and the items come from IComRuleCfgService per
 * rule. Create and update first write a combination through that service, then store its id on the
 * rule and write the rule. Both end with checkVchUniteRuleUsed. Bulk methods return a map holding
 * two lists, keyed by the class names of FmVchUniteRuleDTO and RuleComCfgDTO. All collaborators
 * arrive through setters and must be set before any method runs.
 */
package gov.calridor.fasp.fm.vchuniterule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.vchuniterule.dao.IFmVchUniteRuleDAO;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import gov.calridor.fasp.fm.voucherbase.bpo.IFmVoucherBaseService;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Function: 凭证汇总规则BO
 */
public class FmVchUniteRuleBO {
	/**
	 * Collaborators are only assigned by the setters at the end of the class; nothing here creates
	 * them.
	 */
	private IFmVchUniteRuleDAO theIFmVchUniteRuleDAO;
	private IComRuleCfgService theIRuleComCfgService;
	private IRuFieldService theIRuFieldService;
	private IDictionaryService theIDictionaryService;
	private IFmVoucherBaseService theFmVchBaseService;
	private IFmAccountSystemTypeService theFmAcctSysTypeService;

	/**
	 * 获取用于表T_FMVCHUNITERULE中UNITERULEFIELDS字段的维度字段
	 * 
	 * @return 所有用于表T_FMVCHUNITERULE中UNITERULEFIELDS字段的维度字段集合
	 * @throws AppException
	 */
	public Set findRuleField() throws AppException {
		// 获取总帐分录表的数据登记字段
		Collection col = theIRuFieldService.findDataRegistryFields("T_GLRECORD");

		// Unlike findRuleStep, this returns null rather than an empty set when the field service
		// returns null.
		Set setReturn = null;
		if (col != null) {
			setReturn = new HashSet(col);
			col = null;
		}
		return setReturn;
	}

	/**
	 * 获取总帐分录表中固定项目字段
	 * 
	 * @return 总帐分录表中固定项目字段
	 * @throws AppException
	 */
	private List getGlRecordColumn() throws AppException {
		// Keeps only dictionary columns of T_GLRECORD whose used flag is exactly 1 and that have a
		// source element; others are dropped.
		List arr = new ArrayList();
		List cols = theIDictionaryService.findColumnByTableCode("T_GLRECORD");
		Iterator iter = cols.iterator();
		while (iter.hasNext()) {
			ColumnDTO element = (ColumnDTO) iter.next();
			if (element.getUsed() == 1 && element.getSourceelement() != null) {
				arr.add(element);
			}
		}
		return arr;
	}

	/**
	 * 获取用于表T_FMVCHUNITERULE中ISSTATISTICAL字段的维度字段
	 * 
	 * @return 所有用于表T_FMVCHUNITERULE中ISSTATISTICAL字段的维度字段集合
	 * @throws AppException 
	 */
	public Set findRuleStep() throws AppException {
		Collection col=theIRuFieldService.findRuMatchType(0);
		
		// Always returns a set, empty when the service returns null, so callers need no null check
		// here.
		Set setReturn=new HashSet();
		if (col!=null)
		{
			setReturn.addAll(col);
		}
		col= null;
		return setReturn;
	}

	/**
	 * 获取所有的汇总规则
	 * 
	 * @return 以DTO类名为键的凭证汇总规则列表及规则项目列表
	 * @throws AppException 
	 */
	public Map findAllVchUniteRule() throws AppException {
		// Each rule with a positive ruleid contributes the items of every combination found for
		// that id. All items go into one flat list, so an item does not record which rule pulled
		// it in.
		List arrFmUniteComRule = theIFmVchUniteRuleDAO.findAllVchUniteRule();
		List arrComRule=new ArrayList();
		
		
		for (Iterator iter = arrFmUniteComRule.iterator(); iter.hasNext();) {
			FmVchUniteRuleDTO element = (FmVchUniteRuleDTO) iter.next();
			Integer ruleid=element.getRuleid();
			if (ruleid!=null&&ruleid.intValue()>0){
				Collection col=theIRuleComCfgService.findRuComMain(ruleid);
				if (col!=null&&col.size()>0){
					for (Iterator it = col.iterator(); it.hasNext();) {
						RuComMainDTO commain = (RuComMainDTO) it.next();
						Set items=commain.getRucomlist();
						if (items!=null&&!items.isEmpty()){
							arrComRule.addAll(items);
						}
					}
				}
			}
			
		}
		
		// Both lists go under class-name keys, which is the same shape that create, update and the
		// account-system lookup return.
		Map hmFmUniteComRule=new HashMap();
		hmFmUniteComRule.put(FmVchUniteRuleDTO.class.getName(),arrFmUniteComRule);
		hmFmUniteComRule.put(RuleComCfgDTO.class.getName(),arrComRule);
		
		return hmFmUniteComRule;
	}

	/**
	 * 获取指定凭证的汇总规则
	 * 
	 * @param voucherclsid
	 *            凭证分类ID
	 * @return 凭证汇总规则
	 * @throws AppException 
	 */
	public FmVchUniteRuleDTO findCurrentVchUniteRule(int voucherclsid) throws AppException {
		FmVchUniteRuleDTO vchUnite = this.theIFmVchUniteRuleDAO.findCurrentVchUniteRule(voucherclsid);
		// A missing rule for the voucher class becomes AppException 60504 rather than a null
		// return.
		if (vchUnite != null)
		{
			return findAllVchUniteRule(vchUnite);
		}		
		else
			throw new AppException("60504");
	}
	
	/**
	 * 根据ID获取指定凭证汇总规则
	 * @param vchuniteruleid 汇总规则ID
	 * @return 凭证汇总规则DTO对象
	 * @throws AppException 
	 */
	public FmVchUniteRuleDTO findAllVchUniteRuleByID(int vchuniteruleid) throws AppException{
		// The DAO result is passed straight on, so a missing id yields whatever the DAO returns.
		FmVchUniteRuleDTO vchUnite = theIFmVchUniteRuleDAO.findVchUniteRuleByID(vchuniteruleid);
		return findAllVchUniteRule(vchUnite);
	}
	
	/**
	 * 返回指定的凭证汇总规则
	 * 
	 * @param vchuniterule
	 *            汇总规则
	 * @return 汇总规则
	 * @throws AppException 
	 */
	
	public FmVchUniteRuleDTO findAllVchUniteRule(FmVchUniteRuleDTO vchuniterule) throws AppException {
		// Returns the argument unchanged.
		return vchuniterule;
	}

	
	
	
	/**
	 * 更新凭证汇总规则
	 * 
	 * @param arrFmUniteRule
	 *            汇总规则列表
	 * @param comitems
	 *            规则项目列表
	 * @return 以DTO类名为键的汇总规则列表及规则项目列表
	 * @throws AppException 
	 */
	public Map updateVchUniteRule(List arrFmUniteRule,List comitems) throws AppException{
		RuComMainDTO ruCom=null; 
		Set items=new HashSet();
		// Items are moved into a set, so entries equal by equals collapse, and the caller's list
		// is emptied as a side effect. Each rule in the loop below takes the items whose
		// comruleid matches its ruleid, and the items without one.
		if (comitems!=null&&!comitems.isEmpty()){
			items.addAll(comitems);
			comitems.clear();  //清空原来的单元集合，将此集合设置为公共意义上的实体集合
		}
		List arrComRule=new ArrayList();
		
		// The items set is not changed inside this loop, so every rule takes the same branch: all
		// are matched against items, or all lose their combination.
		for (Iterator iter = arrFmUniteRule.iterator(); iter.hasNext();) {
        	FmVchUniteRuleDTO element = (FmVchUniteRuleDTO) iter.next();
        	Integer ruleid=element.getRuleid();
        	if (items.size()>0)
        	{
        		ruCom = new RuComMainDTO();
				Set ruleItems=new HashSet();
				for (Iterator it = items.iterator(); it.hasNext();) {
					RuleComCfgDTO comcfg = (RuleComCfgDTO) it.next();
					Integer cid=comcfg.getComruleid();
					// An item with comruleid 7 goes only to the rule whose ruleid is 7, and one
					// with null, 0 or a negative id goes to each rule. The matched objects are
					// shared and get stamped below, so once one rule stamps an item, later rules
					// in the list match it only by that id.
					if (cid==null||cid.intValue()<=0||cid.equals(ruleid)){
						ruleItems.add(comcfg);
					}
				}
				ruCom.setRucomlist(ruleItems);
				ruCom.setComrulename(element.getUniterulename());
				// A rule that already has a positive ruleid keeps it: its combination is updated
				// in place and its items are stamped with that id for the returned list.
				if (ruleid!=null&&ruleid.intValue()>0){
					ruCom.setComruleid(ruleid);
					this.theIRuleComCfgService.update(ruCom);
					Set rucomset=ruCom.getRucomlist();
					if (rucomset!=null&&!rucomset.isEmpty()){
						for (Iterator ite = rucomset.iterator(); ite.hasNext();) {
								RuleComCfgDTO comcfg = (RuleComCfgDTO) ite.next();
								comcfg.setComruleid(ruleid);
								
						}
						arrComRule.addAll(rucomset);
					}
				}
				else if (ruleid==null||ruleid.intValue()==0){
					Set rucomset=ruCom.getRucomlist();
					if (rucomset!=null&&!rucomset.isEmpty()){
						for (Iterator it = rucomset.iterator(); it.hasNext();) {
							RuleComCfgDTO comcfg = (RuleComCfgDTO) it.next();
							comcfg.setComruleid(null);
						}
					}
					long lid=this.theIRuleComCfgService.create(ruCom);
					// The long id from create is turned into an Integer through its decimal
					// string, for example 12 becomes "12" and then 12. An id outside int range
					// would make decode throw.
					element.setRuleid(Integer.decode(Long.toString(lid)));
					// Written right away so the new ruleid is stored on this rule; the batch
					// update after the loop writes all rules again.
					this.theIFmVchUniteRuleDAO.updateVchUniteRule(element);
					if (!items.isEmpty()){
						for (Iterator ite = rucomset.iterator(); ite.hasNext();) {
							RuleComCfgDTO comcfg = (RuleComCfgDTO) ite.next();
							comcfg.setComruleid(new Integer(ruCom.getComruleid()));
							
						}
						arrComRule.addAll(rucomset);
					}	
				}
			ruCom=null;	
        	}
        	else{
        		// With no items at all, each linked combination is deleted and the rule's ruleid
        		// is nulled. The batch update below then saves that null.
        		if (ruleid!=null&&ruleid.intValue()>0){
   				 this.theIRuleComCfgService.delete(ruleid);
   				element.setRuleid(null);
        	}
        		
        }
		}
		// The list the DAO returns replaces the caller's list in the result map.
		arrFmUniteRule = this.theIFmVchUniteRuleDAO.updateVchUniteRule(arrFmUniteRule);
		
		//判断是否存在已经用过的汇总规则
		if (!this.theIFmVchUniteRuleDAO.checkVchUniteRuleUsed()) {
        	throw new AppException("60501");
       
        }
		
		Map hmFmUniteRule=new HashMap();
		hmFmUniteRule.put(FmVchUniteRuleDTO.class.getName(),arrFmUniteRule);
		hmFmUniteRule.put(RuleComCfgDTO.class.getName(),arrComRule);
		return hmFmUniteRule;
	}

	/**
	 * 新建凭证汇总规则
	 * 
	 * @param fmuniterules
	 *            汇总规则列表
	 * @param comitems
	 *            规则项目列表
	 * @return 以DTO类名为键的汇总规则列表及规则项目列表，无汇总规则时为null
	 * @throws AppException 
	 */
	public Map createVchUniteRule(List fmuniterules,List comitems) throws AppException{
		// A null or empty rule list skips every write and the used-rule check, and returns null.
		if (fmuniterules != null && !fmuniterules.isEmpty()) {
			RuComMainDTO ruCom=null; 
			Set arrTmpItem=new HashSet();
			if (comitems!=null&&!comitems.isEmpty())
			{
				// As in update, the caller's item list is emptied after its items are collected.
				arrTmpItem.addAll(comitems);
				comitems.clear();  //清空原来的单元集合，将此集合设置为公共意义上的实体集合
			}
			List arrComRule=new ArrayList();
			
			for (Iterator iter = fmuniterules.iterator(); iter.hasNext();) {
				FmVchUniteRuleDTO element = (FmVchUniteRuleDTO) iter.next();
				if (arrTmpItem.size()>0)
				{
					ruCom=new RuComMainDTO();
					// 每条汇总规则保存各自的规则项目副本
					Set ruleItems=new HashSet();
					for (Iterator ite = arrTmpItem.iterator(); ite.hasNext();) {
						ruleItems.add(DTOUtil.changeObjectToObject(ite.next(), RuleComCfgDTO.class));
					}
					ruCom.setRucomlist(ruleItems);
					ruCom.setComrulename(element.getUniterulename());
					// The combination is created first so its id can be set as the rule's ruleid
					// before the rule itself is inserted.
					int lid=this.theIRuleComCfgService.create(ruCom);
					element.setRuleid(Integer.decode(Long.toString(lid)));
					Set rucomset=ruCom.getRucomlist();
					if (rucomset!=null&&!rucomset.isEmpty()){
						for (Iterator ite = rucomset.iterator(); ite.hasNext();) {
								RuleComCfgDTO comcfg = (RuleComCfgDTO) ite.next();
								// Each rule has its own copies of the items, so each item
								// carries the id of its own rule.
								comcfg.setComruleid(new Integer(lid));
								
						}
						arrComRule.addAll(rucomset);
					}
					ruCom=null;
				}				
				// Rules are inserted even when there are no items; such rules keep whatever ruleid
				// they came with.
				this.theIFmVchUniteRuleDAO.createFmVchUnitRule(element);		
			}
			
			if (!this.theIFmVchUniteRuleDAO.checkVchUniteRuleUsed()) {
				throw new AppException("60501");
			}
			
			Map rMap=new HashMap();
			rMap.put(FmVchUniteRuleDTO.class.getName(),fmuniterules);
			rMap.put(RuleComCfgDTO.class.getName(),arrComRule);
			return rMap;
		}
		return null;
	}

	/**
	 * 删除凭证汇总规则
	 * 
	 * @param list
	 *            要删除的汇总规则列表
	 */
	public void deleteVchUniteRule(List list) throws AppException {
		for (Iterator iter = list.iterator(); iter.hasNext();) {
            FmVchUniteRuleDTO element = (FmVchUniteRuleDTO) iter.next();
            // Each rule is reloaded by uniteruleid, so the ruleid used for the combination delete
            // comes from the stored row and not from the caller's DTO.
            element=this.theIFmVchUniteRuleDAO.findVchUniteRuleByID(element.getUniteruleid());
            this.theIFmVchUniteRuleDAO.deleteVchUniteRule(element);
            Integer ruleid=element.getRuleid();
            // The rule row is deleted before its combination; rules without a positive ruleid
            // leave the combination service untouched.
            if (ruleid!=null&&ruleid.intValue()>0){
            	this.theIRuleComCfgService.delete(ruleid);
            }
        }
	}
	
	public Map findFmUniteRuleByAcctSysTypeId(int acctsystypeid) throws AppException{
		StringBuffer sql = new StringBuffer(200);
		// The voucher class column is aliased vouchercls, which is the key HashMap2Object receives
		// for each row.
		sql.append("SELECT a.uniteruleid,a.uniterulename,a.isused,a.vchclsid vouchercls,a.ruleid");
		sql.append(" FROM T_FMVCHUNITERULE A, T_FMVOUCHERCLS B");
		sql.append(" WHERE a.vchclsid=b.vchclsid");
		
		// The account-system type id is an int appended as text; the query takes no parameters,
		// hence the null second argument.
		sql.append(new StringBuffer(" AND b.acctsystypeid=").append(acctsystypeid).toString());
		List fmUniteRules = theIFmVchUniteRuleDAO.executeQuery(sql.toString(), null);
		
		if (fmUniteRules!=null && !fmUniteRules.isEmpty()){
			List arrFmUniteRule = new ArrayList();
			List arrComRule = new ArrayList();
			Iterator ite = fmUniteRules.iterator();
			FmVchUniteRuleDTO fmUniteRule;
			HashMap hmFmUniteRule;
			while (ite.hasNext()) {
				hmFmUniteRule = (HashMap) ite.next();
				fmUniteRule = (FmVchUniteRuleDTO)DTOUtil.HashMap2Object(hmFmUniteRule, FmVchUniteRuleDTO.class);
				Integer ruleid=fmUniteRule.getRuleid();
				// Any nonzero ruleid, negative included, triggers the item lookup here, whereas
				// findAllVchUniteRule needs a positive one.
				if (ruleid!=null&&ruleid.intValue()!=0){
					Collection col=theIRuleComCfgService.findRuComMain(ruleid);
					if (col!=null&&col.size()>0){
						for (Iterator iterator = col.iterator(); iterator.hasNext();) {
							RuComMainDTO commain = (RuComMainDTO) iterator.next();
							Set items=commain.getRucomlist();
							if (items!=null&&!items.isEmpty()){
								arrComRule.addAll(items);
							}
						}
					}
				}
				arrFmUniteRule.add(fmUniteRule);
			}
			Map hmFmUniteComRule=new HashMap();
			hmFmUniteComRule.put(FmVchUniteRuleDTO.class.getName(),arrFmUniteRule);
			hmFmUniteComRule.put(RuleComCfgDTO.class.getName(),arrComRule);
			fmUniteRules = null;
			fmUniteRule = null;
			return hmFmUniteComRule;
		}
		// No matching rules gives null, not a map with empty lists.
		return null;
	}
	
	public void setTheFmAcctSysTypeService(
			IFmAccountSystemTypeService theFmAcctSysTypeService) {
		this.theFmAcctSysTypeService = theFmAcctSysTypeService;
	}

	public void setTheFmVchBaseService(IFmVoucherBaseService theFmVchBaseService) {
		this.theFmVchBaseService = theFmVchBaseService;
	}

	public void setTheIDictionaryService(IDictionaryService theIDictionaryService) {
		this.theIDictionaryService = theIDictionaryService;
	}

	public void setTheIFmVchUniteRuleDAO(IFmVchUniteRuleDAO theIFmVchUniteRuleDAO) {
		this.theIFmVchUniteRuleDAO = theIFmVchUniteRuleDAO;
	}

	public void setTheIRuFieldService(IRuFieldService theIRuFieldService) {
		this.theIRuFieldService = theIRuFieldService;
	}

	public void setTheIRuleComCfgService(IComRuleCfgService theIRuleComCfgService) {
		this.theIRuleComCfgService = theIRuleComCfgService;
	}
}
