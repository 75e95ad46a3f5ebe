/*
 * Business rules for accounts grouped under account system types, plus account classes, currencies
 * and exchange rates. Reads mostly delegate to the DAO. Create, update and delete first validate
 * every DTO in the list: code uniqueness, allowed elements and flexible-accounting references.
 * Only then does the DAO write the batch, after which parent leaf flags are recomputed, the
 * account cache is refreshed and a sync version is recorded through the dictionary service. The
 * UI-oriented methods return a map keyed by the class names of FmAccountDTO and FmAcctElementDTO.
 * Every collaborator is injected through a setter and must be set before the methods that use it
 * run.
 */
package gov.calridor.fasp.fm.account.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.fm.IFM_GLService;
import gov.calridor.fasp.fm.account.dao.IFmAccountDAO;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.account.dto.FmExRateDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 科目商务类
 */
public class FmAccountBO{	
	
	/**
	 * Used for all account and class reads, batch writes, parent leaf updates and cache refreshes.
	 */
	private IFmAccountDAO theAccountDAO;			
	private IDictionaryService theIDictionaryService;  //数据字典服务类	
	
	/**
	 * Injected by setter and read only by the account-class create, update and delete methods; the
	 * table name below is used only in their reference checks.
	 */
	private String strAccountCls; //科目类别参照字典
	private String strAccountClsTable; //科目类别参照字典所对应的实体表
	
	/**
	 * Supplies the list of system types, the budget system type and each type's managed elements
	 * used in validation.
	 */
	private IFmAccountSystemTypeService acctSysTypeBPO;
	
	//通用账务配置服务
	private IGeneralLedgerCfgBPO glBPO;
	
	/**
	 * Used only when updating, to check an account against its system type before the write.
	 */
	private IFM_GLService fmGLBPO;
	//科目多灵活辅助核算服务
	private IFlexInfoService theFlexInfoService;
	
	/**
	 * Passed to createElementCodeVersion, which is called only on update.
	 */
	private String fmAccount_ElementCode="ACCOUNT"; //科目在字典中的位置


	/**
	 * Concatenates the accounts of each system type in the order the types are returned, and
	 * returns an empty list when there are no system types.
	 */
	public List findAllFmAccount() throws AppException {
		
		List acctSysTypeDTOs =acctSysTypeBPO.findAllAccountSystemType();
		if(acctSysTypeDTOs==null||acctSysTypeDTOs.isEmpty()){
			return new ArrayList();
		}else{
			List fmAccountDTOs =new ArrayList();
			for( Iterator it =acctSysTypeDTOs.iterator();it.hasNext();){
				FmAccountSystemTypeDTO acctSysTypeDTO =(FmAccountSystemTypeDTO)it.next();
				List tmpFmAccountDTOs =theAccountDAO.findFmAccountsByAcctSysID(acctSysTypeDTO.getAcctsystypeid());
				fmAccountDTOs.addAll(tmpFmAccountDTOs);
			}
			return fmAccountDTOs;
		}
	}

	public Map findAllFmAccountAndFmAcctElement() throws AppException {
		List fmAccountDTOs =findAllFmAccount();
		return buildHashMap4UI(fmAccountDTOs);
	}	

	/**
	 * Flattens the element sets of all accounts into one list, skipping null or empty sets. For
	 * example, accounts holding 2 and 0 elements give a 2-entry element list. Null or empty input
	 * returns an empty map rather than a map of empty lists.
	 */
	private Map buildHashMap4UI(List fmAccountDTOs){
		List fmAcctElementDTOs =new ArrayList();
		Map hmFmAccountDTOsAndFmAcctElementDTOs =new HashMap();
		if(fmAccountDTOs==null||fmAccountDTOs.isEmpty()){
			return new HashMap();
		}else{
			for( Iterator ite =fmAccountDTOs.iterator();ite.hasNext();){
				FmAccountDTO fmAccountDTO =(FmAccountDTO)ite.next();
				if(fmAccountDTO.getElementset()!=null&&!fmAccountDTO.getElementset().isEmpty()){
					fmAcctElementDTOs.addAll(fmAccountDTO.getElementset());
				}
			}
			hmFmAccountDTOsAndFmAcctElementDTOs.put(FmAccountDTO.class.getName(), fmAccountDTOs);
			hmFmAccountDTOsAndFmAcctElementDTOs.put(FmAcctElementDTO.class.getName(),fmAcctElementDTOs);
			return hmFmAccountDTOsAndFmAcctElementDTOs;
		}
	}

	/**
	 * Returns an empty map when the system type has no accounts, matching the map the UI gets from
	 * buildHashMap4UI.
	 */
	public Map findFmAcctAndAcctEleByFmAcctSysTypeId4UI(
			int fmAcctSysTypeId) {
		List fmAccountDTOs   =findFmAccountsByAcctSysID(fmAcctSysTypeId);
		if(fmAccountDTOs==null||fmAccountDTOs.isEmpty()){
			return new HashMap();
		}else{
			return buildHashMap4UI(fmAccountDTOs);
		}
	}
	
	public FmAccountDTO findAccountByID(int id) {
		return  theAccountDAO.findAccount(id);
	}
	public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId,
			int acctSysTypeId){
		return theAccountDAO.findFmAccountByAcctIdAndAcctSysTypeId(acctId, acctSysTypeId);
	}

	public FmAccountClsDTO findAcctCls(int id) {
		return  theAccountDAO.findAcctCls(id);
	}

	public FmCurrencyDTO findCurrency(int id) {
		return  theAccountDAO.findCurrency(id);
	}

	public List findFmAccountsByAcctSysID(int  acctSysTypeID){
		return theAccountDAO.findFmAccountsByAcctSysID(acctSysTypeID);
		
	}
	
	/**
	 * Restricts the result to the system type that the system-type service reports as the budget
	 * one.
	 */
	public List findFmAccountsOfBudgetAccount() throws AppException { 
		FmAccountSystemTypeDTO bdgFmAccountSysTypeDTO =acctSysTypeBPO.findBudgetAcctSystemType();
		return theAccountDAO.findFmAccountsByAcctSysID(bdgFmAccountSysTypeDTO.getAcctsystypeid());
		
	}
	
	/**
	 * Validation runs for the whole list before the single batch insert, so the first failing
	 * account throws and this method writes nothing. A duplicate code in the same system type
	 * raises 60701 with the code. Each account gets a fresh GUID.
	 */
	public List createFmAccount(List list) throws AppException {
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			FmAccountDTO element = (FmAccountDTO) iter.next();
			if(!checkCode(element, 0)){	
				HashMap errhm =new HashMap();
				errhm.put("<acctcode>", element.getAcctcode());
				throw new AppException("60701",errhm,"");
			}		
			
			FmAccountSystemTypeDTO acctSysType =element.getFmacctsystype();
			// The element check is skipped when the account carries no system type.
			if(acctSysType!=null)   
			checkElementIsDelete(element.getElementset(),acctSysType.getAcctsystypeid());
			
			// The parent id is checked through the DAO before insert, and any AppException it
			// throws aborts the batch.
			theAccountDAO.checkFmAccountIsRef(element.getSuperid());
		
			String guid =GUIDGenerator.generateGUID();
			element.setGuid(guid);
		}
		theAccountDAO.createFmAccountlist(list);
		
		// Must run after the insert so that the child count the DAO returns already includes the
		// new accounts and their parents become non-leaf.
		findSuperFmAccountExistChildAccount(list);		  
		theAccountDAO.refreshAndCommitFmAccountCache(list);
		
		theIDictionaryService.createSyncVersion("t_fmaccount", list);
		return list;
	}
	
	/**
	 * Elements are attached before creation and get their account id filled in afterwards. The
	 * sets built by setAcctElement2FmAccount hold the same element objects as fmAcctElementDTOs,
	 * so the returned element list shows the ids written here.
	 */
	public Map createFmAccount(List fmAccountDTOs,List fmAcctElementDTOs) throws AppException {
		if(fmAccountDTOs==null||fmAccountDTOs.isEmpty()){
			return new HashMap();
		}else{
			setAcctElement2FmAccount(fmAccountDTOs,fmAcctElementDTOs );
			createFmAccount(fmAccountDTOs);
			for( Iterator ite =fmAccountDTOs.iterator();ite.hasNext();){
				FmAccountDTO acct =(FmAccountDTO)ite.next();
				for(Iterator it =acct.getElementset().iterator();it.hasNext();){
					FmAcctElementDTO acctEle =(FmAcctElementDTO)it.next();
					// Only elements with a null or 0 account id take the id the account holds
					// after createFmAccount. Ids that are already set are kept.
					if(acctEle.getAcctid()==null||acctEle.getAcctid().intValue()==0){
						acctEle.setAcctid(new Integer(acct.getAcctid()));
					}
				}
			}
			Map acctMap =new HashMap();
			acctMap.put(FmAccountDTO.class.getName(),fmAccountDTOs);
			acctMap.put(FmAcctElementDTO.class.getName(),fmAcctElementDTOs);
			return acctMap;
		}
		
	}

	/**
	 * Raises 61031 instead of returning null when the DAO finds no default currency for the given
	 * flag.
	 */
	public FmCurrencyDTO findDefaultCurr(int isstandard) throws AppException {
		FmCurrencyDTO fmCurrencyDTO =theAccountDAO.findDefaultCurrency(isstandard);
		if(fmCurrencyDTO==null){
			throw new AppException("61031");
		}
		return fmCurrencyDTO;
	}

	/**
	 * Every account is validated before the batch update. After the write, the element-code
	 * version and the sync version are recorded, and the DAO's account-element data is cleared.
	 */
	public List updateFmAccount(List list) throws AppException {
		Iterator ite = list.iterator();
		
		while (ite.hasNext()) {
			FmAccountDTO element = (FmAccountDTO) ite.next();
			checkFmAccountIsUpdate(element);
		}
		theAccountDAO.updateFmAccountlist(list);
		theIDictionaryService.createElementCodeVersion(fmAccount_ElementCode, list);
		theIDictionaryService.createSyncVersion("t_fmaccount", list); 
		theAccountDAO.clearAcctElement();
		return list;
	}

	/**
	 * Passing flag 1 to checkCode excludes the account's own id. For example, account 12 keeping
	 * code 1001 yields the extra condition "account.acctid != 12", so an unchanged code is not
	 * reported as a duplicate.
	 */
	private void checkFmAccountIsUpdate(FmAccountDTO fmAccountDTO) throws AppException{
	
		if(!checkCode(fmAccountDTO, 1)){
			HashMap errhm =new HashMap();
			errhm.put("<acctcode>", fmAccountDTO.getAcctcode());
			throw new AppException("60701",errhm,"");
		}
		FmAccountSystemTypeDTO  acctSysType=acctSysTypeBPO.findAcctSysType(fmAccountDTO.getFmacctsystype());
		// The ledger check runs only when the system type service returns a type for this account.
		// A failed check raises 61005.
		if (acctSysType!=null && !fmGLBPO.checkAccout(acctSysType, fmAccountDTO))
			throw new AppException("61005");
		
		checkElementIsDelete(fmAccountDTO.getElementset(),fmAccountDTO.getFmacctsystype().getAcctsystypeid());
		
		checkFlexInfoIsRef(fmAccountDTO);
	}
	
	
	/**
	 * Same element attachment as the create variant, but no account ids are back-filled because
	 * existing accounts already have them.
	 */
	public Map updateFmAccount(List fmAccountDTOs,List fmAcctElementDTOs) throws AppException {
		if(fmAccountDTOs==null||fmAccountDTOs.isEmpty()){
			return new HashMap();
		}else{
			setAcctElement2FmAccount(fmAccountDTOs,fmAcctElementDTOs );
			updateFmAccount(fmAccountDTOs);
			Map acctMap =new HashMap();
			acctMap.put(FmAccountDTO.class.getName(),fmAccountDTOs);
			acctMap.put(FmAcctElementDTO.class.getName(),fmAcctElementDTOs);
			return acctMap;
		}
		
	}
	
	/**
	 * The first account still referenced elsewhere, meaning existRefDataTips returned a non-empty
	 * text, raises 61010 with its code before anything is deleted.
	 */
	public void deleteFmAccount(List list) throws AppException {		
		for (int i = 0; i < list.size(); i++) {
			FmAccountDTO obj = (FmAccountDTO) list.get(i);
			
			String errMsg =theIDictionaryService.existRefDataTips("T_FMACCOUNT", obj.getAcctid());//引用表
			if(!("".equals(errMsg))){
	    		HashMap hmErr =new HashMap();
	    		hmErr.put("<name>", obj.getAcctcode());
	    		throw new AppException("61010",hmErr,""); 
		    }
		
			checkFlexInfoIsRef(obj);
		}	
		// The delete leaves the cache untouched so that parent leaf flags can be recomputed
		// against the reduced child counts before a single refresh and commit.
		theAccountDAO.deleteFmAccountlistNotRefreshCache(list);
		findSuperFmAccountExistChildAccount(list);
		theAccountDAO.refreshAndCommitFmAccountCache(list);
		
		theIDictionaryService.createSyncVersion("t_fmaccount", list); 
	}
	
	public List findFmAccountCls() throws AppException {
		List arrFmAcctCls =theAccountDAO.findAllFmAcctCls();
		return arrFmAcctCls;
	}
	
	/**
	 * Returns null when no classes exist at all, but an empty list when classes exist and none
	 * belong to the given system type.
	 */
	public List findFmAccountCls(int acctSysTypeID) throws AppException {
		List arrFmAcctCls =theAccountDAO.findAllFmAcctCls();
		if(arrFmAcctCls==null||arrFmAcctCls.isEmpty()){
			return null;
		}else{
			 List arrRetFmAcctCls =new ArrayList();
			 for( Iterator ite =arrFmAcctCls.iterator();ite.hasNext();){
				 FmAccountClsDTO fmAcctCls =(FmAccountClsDTO)ite.next();
				 if(fmAcctCls.getAcctsystypeid()==acctSysTypeID){
					 arrRetFmAcctCls.add(fmAcctCls);
				 }
			 }
			 return  arrRetFmAcctCls;
		}
	}
	
	/**
	 * Null or empty input returns null. Each class gets a GUID before the dictionary service
	 * creates the codes.
	 */
	public List createAccountCls(List list) throws AppException {
		if (list == null || list.isEmpty())
			return null;
		Iterator ite = list.iterator();
		while (ite.hasNext()) {
			FmAccountClsDTO acctCls = (FmAccountClsDTO) ite.next();
			String guid =GUIDGenerator.generateGUID();
			acctCls.setGuid(guid);
		}
		theIDictionaryService.createElementCode(strAccountCls, list);
		theAccountDAO.updateFmAcctClsCache();
		return list;
	}
	
	/**
	 * Collects the names of every referenced class into one message and raises 60201 listing all
	 * of them before any class is updated.
	 */
	public void updateAccountCls(List list) throws AppException {
		boolean b = false;
		StringBuffer strReturnInfo = new StringBuffer();
		strReturnInfo.append("科目类别名称为 : ");
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			FmAccountClsDTO element = (FmAccountClsDTO) iter.next();
			
			if (theIDictionaryService.existRefData(strAccountClsTable,element.getAcctclsid()).size()>0){
				strReturnInfo.append(new StringBuffer(String.valueOf(element.getAcctclsname())).append(" ").toString());
				b = true;				
			}		
		}
    	strReturnInfo.append("已经被引用，不允许被修改");
		if (b)
			throw new AppException("60201", strReturnInfo.toString(), "");
		try {
			theIDictionaryService.updateElementCode(strAccountCls, list);
		} catch (AppException e) {
			throw new AppException("60204");
		}    	
    	theIDictionaryService.createSyncVersion("t_fmaccountcls", list); 
    	theAccountDAO.updateFmAcctClsCache();
    	
	}
	
	/**
	 * The delete is attempted first. On failure, the message lists the classes that are referenced
	 * and 60202 is raised even if that list ends up empty.
	 */
	public void deleteAccountCls(List list) throws AppException {
		try {
			theIDictionaryService.deleteElementCode(strAccountCls, list);
		} catch (AppException e) {
			StringBuffer strReturnInfo = new StringBuffer();
			strReturnInfo.append("科目类别名称为 : ");
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				FmAccountClsDTO element = (FmAccountClsDTO) iter.next();
				if (theIDictionaryService.existRefData(strAccountClsTable,element.getAcctclsid()).size()>0)
					strReturnInfo.append(new StringBuffer(String.valueOf(element.getAcctclsname())).append(" ").toString());
			}
	    	strReturnInfo.append("已经被引用，不允许被删除");
			throw new AppException("60202", strReturnInfo.toString(), "");
		}
		theIDictionaryService.createSyncVersion("t_fmaccountcls", list); 
		theAccountDAO.updateFmAcctClsCache();
	}
	
	/**
	 * Currencies are read as dictionary element codes of the element Currency, mapped to
	 * FmCurrencyDTO.
	 */
	public List findAllCurrency() throws AppException {
		return theIDictionaryService.findElementCodeByElement("Currency", FmCurrencyDTO.class, "");
	}
	

	public FmExRateDTO findRateByCyid(int cyid,int termno) {
		FmExRateDTO rate =theAccountDAO.findRateByCyid(cyid,termno);
		return rate;
	}
	
	//检查同一体系下的编码是否已经存在
	private boolean checkCode(FmAccountDTO account,int flag) throws AppException {
		StringBuffer buf = new StringBuffer();
		buf.append("select count(*) from FmAccountDTO as account where account.fmacctsystype=? and account.acctcode = ?");
		if(flag==1)
			buf.append(" and account.acctid != ").append(account.getAcctid());
		Object[] values={account.getFmacctsystype(),account.getAcctcode()};
		if (((Integer)theAccountDAO.find(buf.toString(),values).iterator().next()).intValue() == 0)
			return true;
		return false;
	}
		
	//检查所录入科目要素是否符合系统控制要求:
	//须在当前体系管理的科目要素中, 也须在账务配置的科目要素中
	private void checkElementIsDelete(Set fmAcctElementDTOs , int acctSysTypeID) throws AppException{
		
		if(fmAcctElementDTOs!=null&&!fmAcctElementDTOs.isEmpty()){
			
			List fmAcctSysTypeManaEleCodes =new ArrayList();
			HashMap hmErrorElementCode =new HashMap();
			FmAccountSystemTypeDTO acctSysType =acctSysTypeBPO.find(acctSysTypeID);
			
			//取出当前体系下维护次体系基本信息时勾选的科目要素
			Set hsFmAcctSysTypeManaElement =acctSysType.getElementset();
			if(hsFmAcctSysTypeManaElement!=null&&!hsFmAcctSysTypeManaElement.isEmpty()){
				for(Iterator it =acctSysType.getElementset().iterator();it.hasNext();){
					FmManageElementDTO manaElement =(FmManageElementDTO)it.next();
					fmAcctSysTypeManaEleCodes.add(manaElement.getElementcode());
				}
				
				//判断提交的科目要素是否在管理的科目要素中
				for(Iterator ite = fmAcctElementDTOs.iterator();ite.hasNext();){
					FmAcctElementDTO acctElement =(FmAcctElementDTO)ite.next();
					if(!fmAcctSysTypeManaEleCodes.contains(acctElement.getElementcode())){
						hmErrorElementCode.put("<elementcode>", acctElement.getElementcode());
						throw new AppException("61004",hmErrorElementCode,"");
					}
				}
			}
			else{
				// A system type with no managed elements rejects any non-empty submission, using
				// an empty code in the message.
				hmErrorElementCode.put("<elementcode>", "");
				throw new AppException("61004",hmErrorElementCode,"");
			}
				//取出账务配置中作为科目要素的列
				List glElementCodes =new ArrayList();
				List glColumns =glBPO.getAllGLColumns();
				
				//账务列没有维护时不允许
				if(glColumns==null||glColumns.isEmpty()){ 
					hmErrorElementCode.put("<elementcode>", "");
					throw new AppException("61004",hmErrorElementCode,"");
				}else{
					for(Iterator it1 = glColumns.iterator();it1.hasNext();){
						GLColumnDTO glColumn =(GLColumnDTO)it1.next();
						if(glColumn.getIscoa()==1){
							glElementCodes.add(glColumn.getColumncode());
						}
					}
					//判断提交的科目要素是否在账务的科目要素中
					for(Iterator ite1 = fmAcctElementDTOs.iterator();ite1.hasNext();){
						FmAcctElementDTO acctElement1 =(FmAcctElementDTO)ite1.next();
						if(!glElementCodes.contains(acctElement1.getElementcode())){
							hmErrorElementCode.put("<elementcode>", acctElement1.getElementcode());
							throw new AppException("61004",hmErrorElementCode,"");
						}
					}
				}	
			}		
	}
	
	/**
	 * Each rate has setStr2Delphi called on it before the list is returned. The method returns
	 * null, not an empty list, when the DAO returns null.
	 */
	public List findAllRate(){
		List arrFmExRate =theAccountDAO.findAllRate();
		if(arrFmExRate==null){
			return null;
		}else{
			for( Iterator ite =arrFmExRate.iterator();ite.hasNext();){
				FmExRateDTO rate =(FmExRateDTO)ite.next();
				rate.setStr2Delphi();
			}
		}
		return arrFmExRate;
	
	}

	public List getUsedElement4Account(){
		return theAccountDAO.getUsedElement4Account();
	}
	
	public IFmAccountDAO getTheAccountDAO() {
		return theAccountDAO;
	}
	/**
	 * Does nothing when either list is null or empty, so accounts keep their current element sets.
	 * An account with id 0, a new one, receives every submitted element. An existing account
	 * receives only the elements whose account id equals its own. For example, account 5 with
	 * element ids 5, 5 and 7 gets 2 elements.
	 */
	public void setAcctElement2FmAccount(List fmAccountDTOs,List fmAcctElementDTOs){
		if(fmAccountDTOs==null||fmAccountDTOs.isEmpty()){
		}else{
			if(fmAcctElementDTOs==null||fmAcctElementDTOs.isEmpty()){
			}else{
				for(Iterator it=fmAccountDTOs.iterator();it.hasNext();){
					FmAccountDTO fmAccountDTO =(FmAccountDTO)it.next();
					int acctId =fmAccountDTO.getAcctid();
					if(acctId==0){//0是新增的科目
						fmAccountDTO.setElementset(new HashSet(fmAcctElementDTOs));
					}else{
						Set hsFmAcctElement =new HashSet();
						for(Iterator iter=fmAcctElementDTOs.iterator();iter.hasNext();){
							FmAcctElementDTO fmAcctElementDTO =(FmAcctElementDTO)iter.next();
							if(acctId==fmAcctElementDTO.getAcctid().intValue()){
								hsFmAcctElement.add(fmAcctElementDTO);
							}
						}
						fmAccountDTO.setElementset(hsFmAcctElement);
					}
				}
			}
		}
	}
	
	/**
	 * Loads the stored account by id and system type and asks the flexible-accounting service to
	 * compare it with the submitted one. A true answer raises 61040.
	 */
	private void checkFlexInfoIsRef(FmAccountDTO fmAccountDTO) throws AppException{
		//假如当前的科目已经被某个辅助核算引用，不允许清空 
		FmAccountDTO oldAccount = theAccountDAO.findFmAccountByAcctIdAndAcctSysTypeId(fmAccountDTO.getAcctid(), fmAccountDTO.getFmacctsystype().getAcctsystypeid());
		boolean flexIsRef = theFlexInfoService.checkAccountReferedByFlexibility(oldAccount, fmAccountDTO);
		if(flexIsRef){
			throw new AppException("61040");	
		}
		fmAccountDTO =oldAccount;
	}

	/**
	 * For each account with a parent, the DAO counts the parent's children and the parent's leaf
	 * flag is persisted as 1 for zero children and 0 otherwise. For example, deleting the only
	 * child of parent 8 gives a count of 0, so 8 becomes a leaf. Accounts without a parent are
	 * marked as leaves on the DTO only, with no DAO call.
	 */
	private void findSuperFmAccountExistChildAccount(List accts ) {
		for(Iterator it =accts.iterator();it.hasNext();){
			FmAccountDTO fmAccountDTO =(FmAccountDTO)it.next();
			int superid =fmAccountDTO.getSuperid();
			if(superid>0){
				int refCount =theAccountDAO.findFmAccountCountBySuperId(superid);
				FmAccountDTO superAccount =theAccountDAO.findFmAccountByAcctIdAndAcctSysTypeId(superid, fmAccountDTO.getFmacctsystype().getAcctsystypeid());
				if(refCount==0){
					superAccount.setIsleaf(1);
				}else{
					superAccount.setIsleaf(0);
				}
				theAccountDAO.updateFmAccounIsLeaf(superid, superAccount.getIsleaf());
			}else{
				fmAccountDTO.setIsleaf(1);
			}
		}
	}
	
	//查询体系下全部科目(不含科目要素)
	public List findFmAccountDTOs(int acctSysTypeId) throws AppException{
		List fmAccountDTOs =theAccountDAO.findFmAccountsByAcctSysID(acctSysTypeId);
		if(fmAccountDTOs==null||fmAccountDTOs.isEmpty()){
			return null;
		}else{
			List clnFmAccountDTOs =new ArrayList();
			for(Iterator iter =fmAccountDTOs.iterator();iter.hasNext();){
				FmAccountDTO fmAccountDTO =(FmAccountDTO)iter.next();
				FmAccountDTO cloneFmAccountDTO =fmAccountDTO.cloneFmAccount();
				cloneFmAccountDTO.setElementset(null);
				clnFmAccountDTOs.add(cloneFmAccountDTO);
			}
			return clnFmAccountDTOs;
		}
	}
	
	//当前科目的科目要素
	public List findFmAcctElementDTOs(int acctSysTypeId,int acctId) throws AppException{
		FmAccountDTO fmAccountDTO =theAccountDAO.findFmAccountByAcctIdAndAcctSysTypeId(acctId, acctSysTypeId);
		List acctElementDTOs =new ArrayList(fmAccountDTO.getElementset());
		return acctElementDTOs;
	}
	
	//当前科目及其上级科目的科目要素
	public List findCurrAndSuperFmAcctElementDTOs(int acctSysTypeId,int acctId) throws AppException{
		FmAccountDTO fmAccountDTO =theAccountDAO.findFmAccountByAcctIdAndAcctSysTypeId(acctId, acctSysTypeId);
		List acctElementDTOs =new ArrayList(fmAccountDTO.getElementset());
		int superId =fmAccountDTO.getSuperid();
		if(superId>0){
			fmAccountDTO =theAccountDAO.findFmAccountByAcctIdAndAcctSysTypeId(superId, acctSysTypeId);
			acctElementDTOs.addAll(fmAccountDTO.getElementset());
		}
		return acctElementDTOs;
	}

	public void setTheAccountDAO(IFmAccountDAO theAccountDAO) {
		this.theAccountDAO = theAccountDAO;
	}
	
	public IDictionaryService getTheIDictionaryService() {
		return theIDictionaryService;
	}

	public void setTheIDictionaryService(IDictionaryService theIDictionaryService) {
		this.theIDictionaryService = theIDictionaryService;
		
	}
	
	public String getStrAccountCls() {
		return strAccountCls;
	}

	public void setStrAccountCls(String strAccount) {
		this.strAccountCls = strAccount;
		
	}	
	
	public String getStrAccountClsTable() {
		return strAccountClsTable;
	}

	public void setStrAccountClsTable(String strAccount) {
		this.strAccountClsTable = strAccount;
		
	}
	
	public void setAcctSysTypeBPO(
			IFmAccountSystemTypeService acctSysTypeBPO) {
		this.acctSysTypeBPO = acctSysTypeBPO;
	}
	
	public void setGlBPO(IGeneralLedgerCfgBPO glBPO) {
		this.glBPO = glBPO;
	}
	
	public void setFmGLBPO(IFM_GLService fmGLBPO) {
		this.fmGLBPO = fmGLBPO;
	}

	public void setTheFlexInfoService(IFlexInfoService flexInfoService) {
		this.theFlexInfoService = flexInfoService;
	}

}
