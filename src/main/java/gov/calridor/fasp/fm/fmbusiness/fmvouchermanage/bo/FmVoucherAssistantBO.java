/*
 * Answers data-element lookups for an account set type using dictionary, scope rule, set rule and
 * account set type services injected through setters. findElementInfoByElementCode validates its
 * inputs and resolves the element's key column through the data dictionary. It then collects the
 * scope rule ids bound to the account set type and adds each scope's element rows into one list.
 * findCurrAcctSysTypeScopeElement and findElementInfoByEleCodeAcctId both build a probe voucher of
 * the account voucher type and use it to test set values or filter element values.
 * uniteHashMapArray merges two collections of maps on a key.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FmVoucherAssistantBO {
	/**
	 * All five collaborators start as null and must be injected before the public methods are
	 * used.
	 */
	IFmAccountSystemTypeService theFmAcctSysTypeService = null;

	IScopeRuleService theRuScopeService = null;
	IDictionaryService theDicService = null; 

	IFMVchManaGLDAO theFmVchManaGLDAO = null;
	
	ISetRuleBPO theSetRuleService = null;
	
	/**
	 * 根据数据元编码获取其数据项
	 */
	public List findElementInfoByElementCode(String elementCode, int acctsystypeid) throws AppException {		
		// The checks run first, so a bad element code or account set type id fails before any
		// service is called.
		checkElementCode4UI(elementCode);
		checkAcctSysTypeId4UI(acctsystypeid);
		ArrayList elementInfo = new ArrayList();		
		String keycolumn = findKeyColumnByElementCode(elementCode);
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(keycolumn)){
			throw new AppException("0", "数据元" + elementCode + "对应的表关键字段为空，请刷新缓存或与管理员联系！", "");
		}	
		List scopeIds = findAcctSysTypeScopeId(acctsystypeid);
		// If no scope rule is bound to the account set type, the result is an empty list, not an
		// error.
		if (ValidateFmVoucherUtil.isNullOrEmpty(scopeIds)) {
			return elementInfo;
		}
		for (Iterator it = scopeIds.iterator(); it.hasNext();) {
			String scopeId = (String) it.next();
			int scopid = Integer.parseInt(scopeId);
			List scopeElements = theRuScopeService.getElementDTOResultSet(elementCode, scopid);
			if (scopeElements!=null && !scopeElements.isEmpty()) {
				// Each scope's rows are added to the shared result through FmUtil.copyMap, with
				// the key column lower-cased.
				FmUtil.copyMap(elementInfo, scopeElements, keycolumn.toLowerCase());
			}
		}
		return elementInfo;
	}
	
	/**
	 * 获取账套类型适用的数据元
	 */

	public List findCurrAcctSysTypeScopeElement(int acctsystypeid) throws AppException {		
		checkAcctSysTypeId4UI(acctsystypeid);
		List list=new ArrayList();
		List setvals = new ArrayList();
		// The account voucher type supplies both the set values to examine and the table code used
		// for scope matching.
		VoucherTypeDTO ownerVch = theFmVchManaGLDAO.findAccountVchTypeAcct();
		// Only the voucher type and account set type are set on this probe voucher, so scope rules
		// see just those two fields.
		VoucherDTO glVoucherDTO = new VoucherDTO();
	 	glVoucherDTO.setVchtypeid(ownerVch.getVchtypeid());
		glVoucherDTO.setAcctsystype(acctsystypeid);
	 	// One map per set value without a scope rule or whose scope rule matches the account set
	 	// type is returned, holding only "elementcode", and repeated codes are kept.
	 	List fvs = theSetRuleService.findSetValByVchTypeID(ownerVch.getVchtypeid());	
		if (fvs != null && !fvs.isEmpty()) {
			for(int i=0; i<fvs.size(); i++) {
				SetValDTO fv = (SetValDTO) fvs.get(i);
				// 范围规则与该账套类型不符的定值不适用
				if (fv.getScoperuleid() != null && !theRuScopeService.isMatchingEx(fv.getScoperuleid().intValue(), glVoucherDTO, ownerVch.getTable().getTablecode())) {
					continue;
				}
				Map map= new HashMap();
				map.put("elementcode", fv.getElementcode().toString());
				list.add(map);
			}
		}	
		
		return list;
	}
	/**
	 * 获取账套类型适用范围
	 */
	private List findAcctSysTypeScopeId(int acctsystypeid) throws AppException {
		// Loads every account-set-type rule link and filters them in memory.
		List acctsystyperus = theFmAcctSysTypeService.findAllAcctSysTypeRU();
		return findScopeIdByAcctSysTypeDataId(acctsystyperus, acctsystypeid);
	}
	
	/**
	 * 根据账套类型获取其适用的范围ID集合
	 */
	private List findScopeIdByAcctSysTypeDataId(List acctsystyperus, int acctsystypeid) throws AppException {
		List scopeIds = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(acctsystyperus)) {
			return scopeIds;
		}
		for (Iterator it = acctsystyperus.iterator(); it.hasNext();) {
			FmAcctSysTypeDataRuleDTO acctsystyperu = (FmAcctSysTypeDataRuleDTO) it.next();
			// Each link for the given type adds its rule id as a string. For example, links (3,
			// 11), (5, 12) and (3, 14) give ["11", "14"] for type 3.
			if (acctsystyperu.getAcctsystype().getAcctsystypeid() == acctsystypeid) {
				scopeIds.add(String.valueOf(acctsystyperu.getRuleid()));
			}
		}
		return scopeIds;
	}	
	/**
	 * 校验参数账套类型
	 */
	private void checkAcctSysTypeId4UI(int acctsystypeid) throws AppException {
		// Any exception from the check, whatever its kind, is turned into an AppException saying
		// the account set with this id does not exist.
		try{
			ValidateFmVoucherUtil.isOverZerl(acctsystypeid);
		}catch(Exception e){
			throw new AppException("0", "id为" + acctsystypeid + "账套不存在！", "");
		}
	}	
	
    /**
     * 校验数据元编码
     * @throws AppException
     */
    private void checkElementCode4UI(String elementCode) throws AppException{
    	if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(elementCode)){
    		throw new AppException("0", "数据元编码为空，请刷新缓存或与管理员联系！", "");
    	}
    }
    
    /**
     * 由数据元获取key值
     * @param elementCode
     * @return
     * @throws AppException
     */
    private String findKeyColumnByElementCode(String elementCode) throws AppException{
    	// Two steps: element code to physical table, then table to its key column. Either step
    	// failing throws the same not-registered message.
    	String physicalTable = theDicService.findPhysicalTable(elementCode);
    	if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(physicalTable)){
    		throw new AppException("0", "数据元未在数据字典注册，请于管理员联系！", "");
    	}
    	TableDTO tableDto = theDicService.findTableByCode(physicalTable);
    	if(ValidateFmVoucherUtil.isNull(tableDto)){
    		throw new AppException("0", "数据元未在数据字典注册，请于管理员联系！", "");
    	}
    	return tableDto.getKeycolumn();
    }
    
    /**
     * 合并Map数组（根据相同的关键字合并）
     */	
    public Collection uniteHashMapArray(Collection cul1, Collection cul2, String keyWord){
    	// When cul2 is empty, cul1's maps are first added into it, which changes the caller's
    	// collection.
    	if(!ValidateFmVoucherUtil.isNullOrEmpty(cul1) && ValidateFmVoucherUtil.isNullOrEmpty(cul2))
    		cul2.addAll(cul1);
    	// Maps are keyed by the String value under keyWord, so cul2's maps replace cul1's maps
    	// with the same key. For example, {id=1,a} in cul1 and {id=1,b} in cul2 give only
    	// {id=1,b}. The result order follows the HashMap, not the input.
    	Map map = new HashMap();
    	for(Iterator it = cul1.iterator(); it.hasNext();){
    		HashMap _map = (HashMap) it.next();
    		String str = (String) _map.get(keyWord);
    		map.put(str, _map);
    	}
    	for(Iterator it = cul2.iterator(); it.hasNext();){
    		HashMap _map = (HashMap) it.next();
    		String str = (String) _map.get(keyWord);
    		map.put(str, _map);
    	}
    	return new ArrayList(map.values());
    }   

	public List findElementInfoByEleCodeAcctId(String elementCode,
			int currfiscalyear) throws AppException {
		// Same probe voucher as above, with the second argument stored as its account set type.
		VoucherTypeDTO ownerVch = theFmVchManaGLDAO.findAccountVchTypeAcct();
		VoucherDTO glVoucherDTO = new VoucherDTO();
		glVoucherDTO.setVchtypeid(ownerVch.getVchtypeid());
		glVoucherDTO.setAcctsystype(currfiscalyear);
		
		// The set rules return element codes mapped to allowed value ids. When this map is
		// non-empty, only those ids are turned into dictionary rows, in list order.
		Map ecValMap = theSetRuleService.findFilterElementVal(ownerVch,elementCode, glVoucherDTO);
		if (ecValMap != null && !ecValMap.isEmpty()) {
			List elements = new ArrayList();
			List vals = (List) ecValMap.get(elementCode);
			if (vals != null && !vals.isEmpty()) {
				List list=new ArrayList();
				for (Iterator it = vals.iterator(); it.hasNext();) {
					Integer id = (Integer) it.next();
					list.add(theDicService.findElementInfo(elementCode, id.intValue()).getDataMap());	
				}
				if (list!=null && !list.isEmpty()) {
					elements.addAll(list);
				}
			}
			// A non-empty filter map with no values for this code yields an empty list rather than
			// the full dictionary list.
			return elements;
		} else {
			// With no filter map, the element's values come straight from the dictionary, called
			// with an empty second argument.
			return theDicService.findElementCodeByElement(elementCode, "");
		}
	}

	public void setTheDicService(IDictionaryService theDicService) {
		this.theDicService = theDicService;
	}
	public void setTheFmAcctSysTypeService(
			IFmAccountSystemTypeService theFmAcctSysTypeService) {
		this.theFmAcctSysTypeService = theFmAcctSysTypeService;
	}
	public void setTheRuScopeService(IScopeRuleService theRuScopeService) {
		this.theRuScopeService = theRuScopeService;
	}	
	public void setTheFmVchManaGLDAO(IFMVchManaGLDAO theFmVchManaGLDAO) {
		this.theFmVchManaGLDAO = theFmVchManaGLDAO;
	}
	public void setTheSetRuleService(ISetRuleBPO theSetRuleService) {
		this.theSetRuleService = theSetRuleService;
	}
}
