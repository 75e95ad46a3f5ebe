/*
 * Manages voucher merge rules (FmVchUniteRuleDTO) together with the compare rules that the rule
 * service keeps, which each merge rule points to through its ruleid. The read and write methods
 * that return a Map key it by class name. FmVchUniteRuleDTO holds the merge rules, and
 * RuleComCfgDTO holds the compare items of their compare rules, flattened into one list. Create
 * and update first build or refresh a compare rule for each merge rule from one shared item set.
 * They then write the merge rules through the DAO and throw AppException "60501" unless
 * checkVchUniteRuleUsed passes. All three collaborators are set through setters and must be wired
 * before use.
 */
package gov.calridor.fasp.fm.vchuniterule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vchuniterule.dao.IFmVchUniteRuleDAO;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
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

public class FmVchUniteRuleBO {

    private IFmVchUniteRuleDAO theIFmVchUniteRuleDAO;
	private IComRuleCfgService theIRuleComCfgService;
    private IRuFieldService theIRuFieldService;
    
    /**
     * Returns null, not an empty set, when the service returns null, so callers must check for
     * null.
     */
    public Set findRuleField() throws AppException{
    	List list = theIRuFieldService.findDataRegistryFields("T_GLRECORD");
    	HashSet fields = null;
    	if(list != null){
    		fields = new HashSet(list);
    		list = null;
    	}
    	return fields;
    }
    
    public Set findRuleStep() throws AppException{
    	Set set = new HashSet();
    	// Unlike findRuleField, this yields an empty set when the service returns null.
    	List list = theIRuFieldService.findRuMatchType(0);
    	if(list != null)
    		set.addAll(list);
    	list = null;
    	return set;
    }
    
	public Map findAllVchUniteRule() throws AppException {
		// The DAO list must not be null, because it is iterated directly.
		List list = theIFmVchUniteRuleDAO.findAllVchUniteRule();
		List listSyse = new ArrayList();
		Iterator itr = list.iterator();
		while(itr.hasNext()){
			FmVchUniteRuleDTO dto = (FmVchUniteRuleDTO)itr.next();
			Integer ruleId = dto.getRuleid();
			// Only rules with a positive ruleid are looked up. Items are added to a List, so the
			// same item can appear once for each compare rule that holds it.
			if(ruleId != null && ruleId.intValue() > 0){
				Collection searchRuComs = theIRuleComCfgService.findRuComMain(ruleId);
				if(searchRuComs != null && searchRuComs.size() > 0){
					Iterator itrComs = searchRuComs.iterator();
					while (itrComs.hasNext()) {
						RuComMainDTO ruComMain = (RuComMainDTO) itrComs.next();
						Set rucomlist = ruComMain.getRucomlist();
						if(rucomlist != null && !rucomlist.isEmpty()){
							listSyse.addAll(rucomlist);
						}
					}
				}
			}
		}
		Map map = new HashMap();
		map.put(FmVchUniteRuleDTO.class.getName(), list);
		map.put(RuleComCfgDTO.class.getName(), listSyse);
		return map;
	}
	/**
	 * 
	 * @param aid
	 * @return
	 * @throws AppException
	 */
	public FmVchUniteRuleDTO findCurrentVchUniteRule(int aid) throws AppException {
		// When the DAO finds nothing for aid this throws "60504". Otherwise the found DTO passes
		// through findAllVchUniteRule, which returns it unchanged.
		FmVchUniteRuleDTO fmvchuniterule = theIFmVchUniteRuleDAO
				.findCurrentVchUniteRule(aid);
		if (null != fmvchuniterule) {
			return findAllVchUniteRule(fmvchuniterule);
		} else {
			throw new AppException("60504");
		}

	}
	/**
	 * 
	 * @param id
	 * @return
	 * @throws AppException
	 */
	public FmVchUniteRuleDTO findAllVchUniteRuleByID(int id) throws AppException {
		// No null check here: a null from the DAO is returned as null.
		FmVchUniteRuleDTO findVchUniteRuleByID = theIFmVchUniteRuleDAO.findVchUniteRuleByID(id);
		return findAllVchUniteRule(findVchUniteRuleByID);
	}
	/**
	 * 
	 * @param  fmvchuniterule
	 * @return
	 * @throws AppException
	 */
	public FmVchUniteRuleDTO findAllVchUniteRule(FmVchUniteRuleDTO fmvchuniterule)
			throws AppException{
		return fmvchuniterule;
	}
	/**
	 * 
	 * @param listFmvchuniterule
	 * @param ruComMainList
	 * @return
	 * @throws AppException
	 */
	public Map updateVchUniteRule(List listFmvchuniterule,
			List ruComMainList) throws AppException {
		Collection searchRuComs = null;
		Set ruleComsSet = new HashSet();
		if(ruComMainList != null && !ruComMainList.isEmpty()){
			// Equal items collapse into one in the set, and the caller's list is emptied, so the
			// caller cannot reuse it after the call.
			ruleComsSet.addAll(ruComMainList);
			ruComMainList.clear();			
		}
		List listSyse = new ArrayList();
		for (int i = 0; i < listFmvchuniterule.size(); i++) {
			FmVchUniteRuleDTO dto = (FmVchUniteRuleDTO)listFmvchuniterule.get(i);
			Integer ruleId = dto.getRuleid();
			// Each rule takes the compare items whose comruleid is its ruleid, and the items without
			// one. An empty set instead deletes any existing compare rule and clears ruleid.
			if(ruleComsSet.size() > 0){
				// 规则比较子项信息
				// 取得比较规则详细信息
				RuComMainDTO ruComMain = new RuComMainDTO();
				Set ruleItems = new HashSet();
				for (Iterator iter = ruleComsSet.iterator(); iter.hasNext();) {
					RuleComCfgDTO ruleComSubItems = (RuleComCfgDTO) iter.next();
					Integer comRuleId = ruleComSubItems.getComruleid();
					// A null, zero or negative comruleid counts as having none. For example, with
					// ruleId 7, items whose comruleid is null, 0 or 7 are taken, and an item with
					// 9 is skipped.
					if (comRuleId == null || comRuleId.intValue() <= 0 || comRuleId.equals(ruleId)) {
						ruleItems.add(ruleComSubItems);
					}
				}
				ruComMain.setRucomlist(ruleItems);
				ruComMain.setComrulename(dto.getUniterulename());
				
				if(ruleId != null && ruleId.intValue() > 0){
					ruComMain.setComruleid(ruleId);
					// 修改比较子项信息
					theIRuleComCfgService.update(ruComMain);
					// 返回新增对象RuComSubItems信息
					Set rucomlist = ruComMain.getRucomlist();
					if(rucomlist != null && !rucomlist.isEmpty()){
						for (Iterator iter = rucomlist.iterator(); iter.hasNext();) {
							RuleComCfgDTO ruleComSubItems = (RuleComCfgDTO) iter.next();
							// These are the same objects held in ruleComsSet. An item that had no
							// comruleid is stamped with this ruleId, so later rules in the loop no
							// longer match it unless they have the same id.
							ruleComSubItems.setComruleid(ruleId);
						}
						listSyse.addAll(rucomlist);
					}
				}else if(ruleId == null || ruleId.intValue() == 0){ // add
					// 保存比较子项信息
					// 初始化
					Set rucomlist = ruComMain.getRucomlist();
					if(rucomlist != null && !rucomlist.isEmpty()){
						for (Iterator iter = rucomlist.iterator(); iter.hasNext();) {
							RuleComCfgDTO ruleComSubItems = (RuleComCfgDTO) iter.next();
							ruleComSubItems.setComruleid(null);
						}
					}
					long create = theIRuleComCfgService.create(ruComMain);
					// The long id becomes an Integer through its decimal text; for example, 42L
					// gives "42" and then 42. A value outside the int range throws
					// NumberFormatException.
					dto.setRuleid(Integer.decode(Long.toString(create)));
					// 修改主信息
					theIFmVchUniteRuleDAO.updateVchUniteRule(dto);
					// 修改子项信息
					if(!ruleComsSet.isEmpty()){
						for (Iterator iter = rucomlist.iterator(); iter.hasNext();) {
							RuleComCfgDTO ruleComSubItems = (RuleComCfgDTO) iter.next();
							ruleComSubItems.setComruleid(new Integer(ruComMain.getComruleid()));
						}
						listSyse.addAll(rucomlist);
					}
				}
				ruComMain = null;
			}else{
				// 删除规则数据
				if(ruleId != null && ruleId.intValue() > 0){
					theIRuleComCfgService.delete(ruleId);
					dto.setRuleid(null);
				}
			}
		}
		// The map returns the list the DAO hands back here, not the input list.
		List updateVchUniteRule = theIFmVchUniteRuleDAO.updateVchUniteRule(listFmvchuniterule);
		if (!theIFmVchUniteRuleDAO.checkVchUniteRuleUsed()) {
			throw new AppException("60501");
		}
		Map map = new HashMap();
		map.put(FmVchUniteRuleDTO.class.getName(), updateVchUniteRule);
		map.put(RuleComCfgDTO.class.getName(), listSyse);
		return map;
	}
	/**
	 * 
	 * @param listFmvchuniterule
	 * @param ruComMainList
	 * @return
	 * @throws AppException
	 */
	public Map createVchUniteRule(List listFmvchuniterule, List ruComMainList)
			throws AppException {
		if(listFmvchuniterule == null || listFmvchuniterule.isEmpty()){
			// Returns null instead of a map, and the caller's ruComMainList is left unchanged
			// because the clear below is never reached.
			return null;
		}
		
		Set ruleComsSet = new HashSet();
		if(ruComMainList != null && !ruComMainList.isEmpty()){	
			ruleComsSet.addAll(ruComMainList);
			ruComMainList.clear();
		}
		// 新增的返回对象
		List listSyse = new ArrayList();
		
		FmVchUniteRuleDTO dto = null;
		for (int i = 0; i < listFmvchuniterule.size(); i++) {
			dto = (FmVchUniteRuleDTO)listFmvchuniterule.get(i);
			if(ruleComsSet.size() > 0){
				// 规则比较子项信息
				// 取得比较规则详细信息
				RuComMainDTO ruComMain = new RuComMainDTO();
				// 每条合并规则保存各自的比较子项副本
				Set ruleComs = new HashSet();
				for (Iterator iter = ruleComsSet.iterator(); iter.hasNext();) {
					ruleComs.add(DTOUtil.changeObjectToObject(iter.next(), RuleComCfgDTO.class));
				}
				ruComMain.setRucomlist(ruleComs);
				ruComMain.setComrulename(dto.getUniterulename());
				// Every rule in the list gets its own compare rule created from copies of the same items.
				int create = theIRuleComCfgService.create(ruComMain);
				// create already returns an int; the decode round trip yields the same value.
				dto.setRuleid(Integer.decode(Long.toString(create)));
				
				// 保存比较子项信息
				Set rucomlist = ruComMain.getRucomlist();
				if(rucomlist != null && !rucomlist.isEmpty()){
					for (Iterator iter = rucomlist.iterator(); iter.hasNext();) {
						RuleComCfgDTO ruleComSubItems = (RuleComCfgDTO) iter.next();
						// Each copied item is stamped with the new compare rule id, so the items
						// returned point to their own rule.
						ruleComSubItems.setComruleid(new Integer(create));
					}
					listSyse.addAll(rucomlist);
				}
				ruComMain = null;
			}
			
			// When there are no items, the merge rule is stored with whatever ruleid it came in
			// with.
			theIFmVchUniteRuleDAO.createFmVchUnitRule(dto);
		}
		if (!theIFmVchUniteRuleDAO.checkVchUniteRuleUsed()) {
			throw new AppException("60501");
		}
		Map map = new HashMap();
		// The caller's own list is returned, and its DTOs now carry the new ruleids.
		map.put(FmVchUniteRuleDTO.class.getName(), listFmvchuniterule);
		map.put(RuleComCfgDTO.class.getName(), listSyse);
		return map;
	}
	
	public void deleteVchUniteRule(List list) throws AppException {
		for (int i = 0; i < list.size(); i++) {
			FmVchUniteRuleDTO dto = (FmVchUniteRuleDTO)list.get(i);
			// Only uniteruleid is read from each input DTO. The ruleid comes from the stored
			// record, and the merge rule is deleted before its compare rule.
			FmVchUniteRuleDTO fmVchUniteRuleDTO = theIFmVchUniteRuleDAO.findVchUniteRuleByID(dto.getUniteruleid());
			theIFmVchUniteRuleDAO.deleteVchUniteRule(fmVchUniteRuleDTO);
			Integer ruleId = fmVchUniteRuleDTO.getRuleid();
			if(ruleId != null && ruleId.intValue() > 0){
				theIRuleComCfgService.delete(ruleId);
			}
		}

	}
	/**
	 * 根据核算主体ID获得合并规则
	 * @param aaid
	 * @return
	 */
	public Map findFmUniteRuleByAcctSysTypeId(int aaid) throws AppException{
		StringBuffer sql = new StringBuffer(200);
		sql.append("SELECT a.uniteruleid,a.uniterulename,a.isused,a.vchclsid vouchercls,a.ruleid");
		sql.append(" FROM T_FMVCHUNITERULE A, T_FMVOUCHERCLS B");
		sql.append(" WHERE a.vchclsid=b.vchclsid");
		// aaid is an int, so it is concatenated as a plain number. The alias vouchercls renames
		// vchclsid in the result rows.
		sql.append(" AND b.acctsystypeid="+ aaid);
		List list = theIFmVchUniteRuleDAO.executeQuery(sql.toString(),null);
		// Returns null instead of a map when no merge rule belongs to this account system type.
		if(list == null || list.isEmpty())
			return null;
		
		List result = new ArrayList();
		List listSyse = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			HashMap map = (HashMap)list.get(i);
 			// Each result row map is turned into a DTO through DTOUtil.HashMap2Object.
 			FmVchUniteRuleDTO dto = (FmVchUniteRuleDTO)DTOUtil.HashMap2Object(map, FmVchUniteRuleDTO.class);
 			// 获得合并规则
 			Integer ruleId = dto.getRuleid();
 			// This test is != 0 rather than the > 0 used elsewhere, so negative ids are also
 			// looked up here.
 			if(ruleId != null && ruleId.intValue() != 0){
 				Collection searchRuComs = theIRuleComCfgService.findRuComMain(ruleId);
				if(searchRuComs != null && searchRuComs.size() > 0){
					Iterator itrComs = searchRuComs.iterator();
					while (itrComs.hasNext()) {
						RuComMainDTO ruComMain = (RuComMainDTO) itrComs.next();
						Set rucomlist = ruComMain.getRucomlist();
						if(rucomlist != null && !rucomlist.isEmpty()){
							listSyse.addAll(rucomlist);
						}
					}
				}
 			}
			
			result.add(dto);
		}
		
		Map map = new HashMap();
		map.put(FmVchUniteRuleDTO.class.getName(), result);
		map.put(RuleComCfgDTO.class.getName(), listSyse);
 		return map;
	}
    /**
     * This setter and the two below supply the collaborators every method needs. Each one must be
     * called before the BO is used.
     */
    public void setTheIFmVchUniteRuleDAO(IFmVchUniteRuleDAO aIFmVchUniteRuleDAO) {
		this.theIFmVchUniteRuleDAO = aIFmVchUniteRuleDAO;
	}
	public void setTheIRuFieldService(IRuFieldService aIRuFieldService) {
		this.theIRuFieldService = aIRuFieldService;
	}
	public void setTheIRuleComCfgService(IComRuleCfgService aIRuleComCfgService) {
		this.theIRuleComCfgService = aIRuleComCfgService;
	}
}
