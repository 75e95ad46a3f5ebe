/*
 * Maintains account system types: creating, updating and deleting them along with the records tied
 * to each one, and listing them with or without the current user's data-right filter. Rows go
 * through the injected DAO. The dictionary service records element-code and sync versions,
 * FmAccountBO handles each type's accounts and account classes, and the data-right and scope-rule
 * services hold per-user rights and data-range rules. Creation gives each non-budget type the
 * lowest free numbered history voucher and record tables, sets the current accounting year and
 * date, saves, and then adds account classes, a default voucher class and a data right for the
 * current user. Update and delete check each type for references and forbidden changes before
 * writing it. All collaborators arrive through setters and must be set before the business methods
 * that use them run.
 */
package gov.calridor.fasp.fm.acctsystype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.RefMessageDTO;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.fm.IFM_GLService;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.dao.IFmAccountSystemTypeDAO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.fasp.fm.acctterm.bpo.IFmTermService;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class FmAccountSystemTypeBO {
    /**
     * None of these collaborators is created here; each business method expects the ones it calls
     * to have been injected first.
     */
    private IFmAccountSystemTypeDAO theAccountSystemTypeDAO;
    private IDictionaryService theIDictionaryService;
    private IFM_GLService theFmGLService;
    /**
     * Element code used for dictionary versions, data-right rules and scope rules of account
     * system types.
     */
    private String myElementCode = "ACCTSYSTYPE";
    /**
     * Table code used for sync versions after creates, updates and deletes, and for existRefData
     * when checking references before a delete.
     */
    private final String ACCTSYSTYPE_TABLECODE = "T_FMACCOUNTSYSTEMTYPE";
    private FmAccountBO theFmAccountBO;    
    private IScopeRuleConflictTest scopeTestBPO = null;
    private IDataRightBPO dataBPO = null; 
    private IScopeRuleCfgService scopeBPO = null;
	private IFmTermService termBPO = null;
	private ISystemSetService sysBPO = null;
    Logger log = Logger.getLogger(this.getClass().getName());
    
    /**
     * Empty constructor; every dependency comes in through a setter.
     */
    public FmAccountSystemTypeBO(){

    }
      
    /**
     * 设置权限验证接口
     * @param scopeTestBPO
     *
     */
    public void setScopeTestBPO(IScopeRuleConflictTest scopeTestBPO){
        // Used only by isConfict to test new or changed data-range rules against existing ones.
        this.scopeTestBPO = scopeTestBPO;        
    }
    /**
     * 设置数据权限接口
     * @param dataBPO
     *
     */
    public void setDataBPO(IDataRightBPO dataBPO){
        // Resolves the login data-right filter and adds or removes data rights for types.
        this.dataBPO = dataBPO;
    }
    /**
     * 设置权限接口
     * @param scopeBPO
     *
     */    
    public void setScopeBPO(IScopeRuleCfgService scopeBPO){
        // Creates, replaces and deletes the scope rules that back account-type data rules.
        this.scopeBPO = scopeBPO;
    }
    
    /**
     * Loads one type by id straight from the DAO, with no data-right filter.
     */
    public FmAccountSystemTypeDTO find(int pId){
        return theAccountSystemTypeDAO.find(pId);
    }
    
    /**
     * 查找所有账套信息
     * @return
     */
    public List findAllAccountSystemType() throws AppException {
        List aList = theAccountSystemTypeDAO.findAllAcctSysType();
        log.info("acctsystype count:"+String.valueOf(aList.size()));
        return aList;
    }
    
    /**
     * 根据数据权限查找账套
     * @param userid        当前用户id
     * @return
     */
    public List findAccSysTypeByDataPurview(int userid) throws AppException {
        // The data-right filter is resolved for this user against the menu id found for FM_Login
        // and the ACCTSYSTYPE element.
        int menuid = theAccountSystemTypeDAO.findMenuid("FM_Login");
        String sql = dataBPO.findVaildDataRightByMenu(menuid, userid,"ACCTSYSTYPE");        
        log.info("data right return sql:"+sql);
        // A null or empty filter, or one that reads (1=1) once spaces are removed, such as "( 1 =
        // 1 )", means no restriction, so all types are returned without running the fragment.
        if(sql == null || sql.length() < 1 || sql.replaceAll(" ", "").equals("(1=1)")){
            return this.findAllAccountSystemType();            
        }else{
            // Otherwise the SQL fragment returned by the data-right service is handed to the DAO
            // to restrict the result.
            List aList = theAccountSystemTypeDAO.findAccSysTypeByDataPurview(sql);
            log.info("data right acctsystype count:"+String.valueOf(aList.size()));
           return aList;
        }
    }
    
    /**
     * 查找账套
     * @param acctSysType
     * @return
     *
     */
    public FmAccountSystemTypeDTO findAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException {
        return theAccountSystemTypeDAO.findAcctSysType(acctSysType);
    }
    
    /**
     * Fills in the derived fields of each new type, saves them, creates their dependent records
     * and returns the same list.
     */
    public List createAccountSystemType(List pList,List pManaEleList) throws AppException{
        FmAccountSystemTypeDTO theAccountSystemType = null;
        List newAcctSysTypes = new ArrayList();
        for (Iterator it=pList.iterator(); it.hasNext();) {
            theAccountSystemType = (FmAccountSystemTypeDTO)it.next();
            // The same manage-element list is attached to every type in the batch.
            theAccountSystemType.addManageElementList(pManaEleList);
            
            // A budget type gets no history tables. It is refused with 60601 only when a stored
            // budget type with a different id already exists.
            if(theAccountSystemType.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_YES){
                FmAccountSystemTypeDTO budgetAcctSysType = findBudgetAcctSystemType();
                if(budgetAcctSysType != null && budgetAcctSysType.getAcctsystypeid() != theAccountSystemType.getAcctsystypeid()){
                   throw new AppException("60601");
                }
            }else{
                // Non-budget types get history table names. Passing the types already named in
                // this call stops two new types in one batch from taking the same free number:
                // with stored types on 01 and 02 and enough T_GLVOUCHER_ tables, the first new
                // type gets 03 and the second 04. Budget types are never added to this list.
                this.makeFmAcctSysTypeHisTable(theAccountSystemType, newAcctSysTypes);
                newAcctSysTypes.add(theAccountSystemType);
            }

			// 从系统设置获取当前会计年度，不存在则报错
			SystemSetDTO sysyear = sysBPO.findSystemSetByCode("acctyear");
			if (sysyear == null) {// 会计年度不存在
				throw new AppException("61012");	      
			}else{
				// Integer.decode reads the acctyear parameter as decimal unless it starts with 0x,
				// # or 0 (hex or octal); non-numeric text throws NumberFormatException.
				theAccountSystemType.setCurracctyear(Integer.decode(sysyear.getParamdata()));
			}

            // The current accounting date starts as the chosen start term's start date in yyyyMMdd
            // form; getTermStartDate throws 61017 if that term does not exist.
            theAccountSystemType.setCurracctdate(this.getTermStartDate(theAccountSystemType.getStarttermno()));
            
            // Every type gets a fresh GUID, whether or not it is a budget type.
            theAccountSystemType.setGuid(GUIDGenerator.generateGUID());
        }
        // The DAO is written only after every DTO has been prepared, so a failure inside the loop
        // leaves nothing saved by this method.
        theAccountSystemTypeDAO.saveFmAcctsystypes(pList);
        theAccountSystemTypeDAO.saveFmAcctsystypesTable();
//      根据账套类型分别保存账套类别与凭证类别相对应
        this.saveAccountCls(pList);
        this.saveFmVoucherCls(pList);
        theIDictionaryService.createSyncVersion(this.ACCTSYSTYPE_TABLECODE,pList);    
        // Ids are collected after the save, and updateFmAcctsystypesTable then runs once for each
        // type.
        List theAcctSysTypeIds = new ArrayList();
        for (Iterator it=pList.iterator(); it.hasNext();) {
        	FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO)it.next();
        	theAcctSysTypeIds.add(new Integer(acctSysType.getAcctsystypeid()));
        	theAccountSystemTypeDAO.updateFmAcctsystypesTable(acctSysType.getAcctsystypeid());
        }
        //根据账套信息向用户增加默认数据权限
        this.addFmAcctSysTypeDataRight(theAcctSysTypeIds);
        return pList;
    }
    /**
     * 得到总账账套反写控制权限标志
     * @param prevControl
     * @param postControl
     * @return
     */
    private int getCtrlRightIsChange(int prevControl,int postControl){
       // Returns 0 when control is switched on (0 to 1) and 1 when it is switched off (1 to 0).
       // Any other pair, including an unchanged value such as 1 and 1, gives 2.
       int flag = 2;
       //由不控制改为控制：flag=0;
       if(prevControl == 0 && postControl == 1) {
         flag = 0;  
       }
       //由控制改为不控制 : flag=1;
       if(prevControl == 1 && postControl == 0) {
         flag = 1;  
       }        
       
       return flag;    	
    }
    
    
    /**
     * 设置账套类的历史凭证表、分录表及余额表表名
     * @param theAccountSystemType
     * @throws AppException
     */
    private void makeFmAcctSysTypeHisTable(FmAccountSystemTypeDTO theAccountSystemType, List newAcctSysTypes) throws AppException{
      // Only the voucher and record history tables are numbered per type. The three balance table
      // names are fixed and shared.
      final String HISTORYVCHTABLE = "T_GLVOUCHER_"; 
      final String HISTORYRECTABLE = "T_GLRECORD_";
      final String DAYBALTABLE = "T_COAACCOUNTENDBAL_DAY";
      final String TENDAYTABLE = "T_COAACCOUNTENDBAL_PERIOD";
      final String MONTHTABLE = "T_COAACCOUNTENDBAL_MONTH";

      List listAcctSysTypes = this.findAllAccountSystemType();
      // Types created earlier in the same call are not stored yet but already hold their names.
      if (!newAcctSysTypes.isEmpty()) {
          // The DAO's list is copied before the batch is appended, so the list returned by
          // findAllAccountSystemType is not changed.
          listAcctSysTypes = listAcctSysTypes == null ? new ArrayList() : new ArrayList(listAcctSysTypes);
          listAcctSysTypes.addAll(newAcctSysTypes);
      }
      // When no types exist at all, the first type gets suffix 01 without querying the database.
      if(listAcctSysTypes == null  || listAcctSysTypes.isEmpty()){
          String theSuffix = "01";
          theAccountSystemType.setHistoryvchtable(HISTORYVCHTABLE+theSuffix);
          theAccountSystemType.setHistoryrectable(HISTORYRECTABLE+theSuffix);
          theAccountSystemType.setDaybaltable(DAYBALTABLE);
          theAccountSystemType.setTendaytable(TENDAYTABLE);
          theAccountSystemType.setMonthtable(MONTHTABLE);
      }else{
          int dynamicTableNumber = 0;
          // Counts the T_GLVOUCHER_ tables in the Oracle user_all_tables view. ESCAPE '/' makes
          // the underscore literal rather than a single-character wildcard.
          List listTableName = theAccountSystemTypeDAO.executeQuery("select table_name from user_all_tables a where a.table_name like 'T_GLVOUCHER/_%' ESCAPE '/'",null);
          // If types exist but no such table is found, creation stops with 61007.
          if (listTableName == null || listTableName.isEmpty()) {
              throw new AppException("61007");
          }
          int tableCounts = listTableName.size();
          int voucherMaxVal=1;
          int recordMaxVal=1;
          //已建历史凭证表的数目即为可用动态表的最大数目
          int[] historyMaxVal = getHistoryMaxVal(listAcctSysTypes,HISTORYVCHTABLE,HISTORYRECTABLE,tableCounts);
          if(historyMaxVal != null && historyMaxVal.length > 0){
              if (historyMaxVal[0] != 0) {
               voucherMaxVal = historyMaxVal[0];
              }
              if (historyMaxVal[1] != 0) {
               recordMaxVal = historyMaxVal[1];
              }
          }
          String theSuffix = "";
          String param = "";
          // Numbers below 10 are zero-padded to two digits: 3 gives T_GLVOUCHER_03 and 12 gives
          // T_GLVOUCHER_12.
          if (voucherMaxVal < 10) {
              param = new StringBuffer().append("0").append(String.valueOf(voucherMaxVal)).toString();
              theSuffix = param;
              param = new StringBuffer().append(HISTORYVCHTABLE).append(param).toString();
          } else {
              theSuffix = String.valueOf(voucherMaxVal);
              param = new StringBuffer().append(HISTORYVCHTABLE).append(String.valueOf(voucherMaxVal)).toString();
          }

          String param1 = "";
          // The record number is chosen separately from the voucher number. When the two sequences
          // have different gaps, a type can get T_GLVOUCHER_03 together with T_GLRECORD_02.
          if (recordMaxVal < 10) {
              param1 = new StringBuffer().append(HISTORYRECTABLE).append("0").append(String.valueOf(recordMaxVal)).toString();
          } else {
              param1 = new StringBuffer().append(HISTORYRECTABLE).append(String.valueOf(recordMaxVal)).toString();
          }

          theAccountSystemType.setHistoryvchtable(param);    //实现取最小流水号的功能
          theAccountSystemType.setHistoryrectable(param1);
//        余额表表名
          theAccountSystemType.setDaybaltable(DAYBALTABLE);
          theAccountSystemType.setTendaytable(TENDAYTABLE);
          theAccountSystemType.setMonthtable(MONTHTABLE);
        }
		
    }
    
    /**
     * 更新账套
     * @param pAccountSystemType
     * @return
     *
     */
    public FmAccountSystemTypeDTO udpateFmAcctType(FmAccountSystemTypeDTO pAccountSystemType) throws AppException{
        //当前期初为系统当前期初，调整到下一个会计期，或下一个会计月

        String strDateOld = pAccountSystemType.getCurracctdate();        
        // Moves the current accounting date forward one step. It moves one day within the term, or
        // to the next month and the next term when the date is the current term's end date.
        String strDateNew = null;
        DateUtil du = DateUtil.getInstance();
        // Only the string later passed to getNextMonth or getNextDay is normalised; checkDate
        // parses the original curracctdate.
        strDateOld = du.parseDate2Separator(strDateOld);        
        int currentTermno = pAccountSystemType.getCurrenttermno();
        // Example: when the current date equals the end date of currenttermno, the date moves a
        // month and currenttermno becomes the term numbered currenttermno+1. getFmTerm must find
        // that term or it throws 61033 or 61034. Otherwise only the day advances.
        if(checkDate(du.parseString2Date(pAccountSystemType.getCurracctdate()),currentTermno)){
        	strDateNew = du.getNextMonth(strDateOld);
            pAccountSystemType.setCurrenttermno(getFmTerm(currentTermno+1).getTermno());
        }else{
            strDateNew = du.getNextDay(strDateOld);
        }
        pAccountSystemType.setCurracctdate(strDateNew);
        // Written through the DAO only; unlike udpateAcctSysType, no dictionary sync version is
        // recorded.
        theAccountSystemTypeDAO.updateFmAcctsystype(pAccountSystemType);
        return pAccountSystemType;
    }
    
    /**
     * 判断是否跟账套设置的当前期初期间相同
     * @param currDate
     * @param currTerm
     * @return
     * @throws AppException
     */
    private boolean checkDate(Date currDate,int currTerm) throws AppException{
        // Date.equals compares exact millisecond values, so a time part on either side makes the
        // dates differ.
        if(currDate.equals(this.getFmTerm(currTerm).getEnddate())){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * 取会计期间，不存在时报错
     * @param termno
     * @return
     * @throws AppException
     */
    private FmTermDTO getFmTerm(int termno) throws AppException{
        FmTermDTO fmterm = termBPO.getTerm(termno);
        // When the term is missing, the last element of findAllFmTerm is taken as the highest term
        // to choose the error. Asking for 13 when that term is 12 gives 61034 with 12; a missing
        // number below it gives 61033 with the requested number. At least one term must exist.
        if(fmterm == null){
        	List termList = termBPO.findAllFmTerm();
        	int maxTerm = ((FmTermDTO)termList.get(termList.size()-1)).getTermno();
        	HashMap param = new HashMap();
        	if(termno > maxTerm)
        	{
        		param.put("<termno>",new Integer(maxTerm));
        		throw new AppException("61034", param, "");      		
        	}
        	else
        	{
        		param.put("<termno>",new Integer(termno));
        		throw new AppException("61033", param, "");
        	}
        }
        return fmterm;
    }
    
    /**
     * 更新账套
     * @param pList
     * @param pManaEleList
     * @return
     */
    public List updateAccountSystemType(List pList,List pManaEleList) throws AppException {  
          // Both strings grow as comma-separated lists in the same order, one entry per type, and
          // are passed together to UpdateRptFuncRight.
          String theAcctSysTypeIds = null;
          String theCtrlRightIsChanges =null;
          
          if(pList != null && pList.size() > 0){
            FmAccountSystemTypeDTO acctSystemDTO = null;
            FmAccountSystemTypeDTO theacctSystemDTO = null;
            List accountSystemList = new ArrayList();
            for (Iterator accountList = pList.iterator(); accountList.hasNext();) {
                 acctSystemDTO = (FmAccountSystemTypeDTO)accountList.next(); 
                 acctSystemDTO.addManageElementList(pManaEleList);
                 // The stored copy is what gets saved; the incoming DTO only supplies values to it
                 // through copyTo.
                 theacctSystemDTO = theAccountSystemTypeDAO.find(acctSystemDTO.getAcctsystypeid());
                 // A type that is no longer stored stops the whole update with an error that names
                 // its spec.
                 if(theacctSystemDTO == null){
          			throw new AppException("0","账套:"+acctSystemDTO.getAccsystypespec()+"已不存在，请刷新缓存或与管理员联系！","");
          		} 
                this.isUpdateManaElement(pManaEleList,acctSystemDTO, theacctSystemDTO);
      		    // Mode 1 selects the update checks in checkFmAcctSysTypeIsRef.
      		    this.checkFmAcctSysTypeIsRef(acctSystemDTO,theacctSystemDTO,1);
      		    //判断预算账套只能有一个
      		    if(acctSystemDTO.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_YES){           
                  FmAccountSystemTypeDTO budgetAcctSysType = findBudgetAcctSystemType();
                  if(budgetAcctSysType != null && budgetAcctSysType.getAcctsystypeid() != acctSystemDTO.getAcctsystypeid()){
                     throw new AppException("60601");
                  }
      		    }
      		    // History table names are taken from the stored copy, so any incoming values for
      		    // them are replaced before copyTo.
      		    acctSystemDTO.setHistoryvchtable(theacctSystemDTO.getHistoryvchtable());
      		    acctSystemDTO.setHistoryrectable(theacctSystemDTO.getHistoryrectable());
    		    // The stored manage-element rows are deleted and the stored set is cleared. The
    		    // elements attached from pManaEleList travel on the incoming DTO.
    		    theAccountSystemTypeDAO.deleteFmAcctsystypeManaEles(theacctSystemDTO.getElementset());
    		    theacctSystemDTO.getElementset().clear();    		    
    		    int theCurrentTermno = acctSystemDTO.getStarttermno();
    		    // The current accounting date is reset to the new start term's start date only
    		    // when the start term has changed.
    		    if(theCurrentTermno != theacctSystemDTO.getStarttermno()) {
    		        theacctSystemDTO.setCurracctdate(this.getTermStartDate(theCurrentTermno)); 
    		    }
    		    //得到更新账套的总账账套反写控制权限标志
    		    int CtrlRightIsChange = this.getCtrlRightIsChange(theacctSystemDTO.getIsctrlright(),acctSystemDTO.getIsctrlright());
    		    if(theCtrlRightIsChanges == null){
    		    	theCtrlRightIsChanges = String.valueOf(CtrlRightIsChange);
    		    	
    		    }else{
    		        // Example: for types 5 and 7, where only type 7 switches control from 0 to 1,
    		        // the ids become "5,7" and the flags "2,0".
    		        theCtrlRightIsChanges += "," + String.valueOf(CtrlRightIsChange);
    		    }
    		    
                if(theAcctSysTypeIds == null){
                	theAcctSysTypeIds = String.valueOf(acctSystemDTO.getAcctsystypeid());
                }else{
                	theAcctSysTypeIds += "," + String.valueOf(acctSystemDTO.getAcctsystypeid());
                }
                acctSystemDTO.copyTo(theacctSystemDTO);
                accountSystemList.add(theacctSystemDTO);
            }
            // The element-code version is taken from the prepared stored copies before they are
            // saved. Report function rights then receive the id and flag lists, and a sync version
            // is recorded last.
            theIDictionaryService.createElementCodeVersion(myElementCode,accountSystemList);
            theAccountSystemTypeDAO.saveFmAcctsystypes(accountSystemList);
            theAccountSystemTypeDAO.UpdateRptFuncRight(theAcctSysTypeIds,theCtrlRightIsChanges);
            theIDictionaryService.createSyncVersion(this.ACCTSYSTYPE_TABLECODE,accountSystemList);
            return accountSystemList;
         }
        // A null or empty pList returns null rather than an empty list.
        return null;
    }    
     
    private void isUpdateManaElement(List pManaEleList,FmAccountSystemTypeDTO pAcctSystemDTO,FmAccountSystemTypeDTO theacctSystemDTO) throws AppException {   
    	// With no stored manage elements there is nothing that accounts could reference, so no
    	// check is made.
    	if(theacctSystemDTO.getElementset()== null|| theacctSystemDTO.getElementset().isEmpty()) return; 
		// Removing all manage elements is refused with 61003 if any account of this type has
		// manage elements. Every account is loaded and then filtered by type id.
		if(pManaEleList == null || pManaEleList.isEmpty()) {
			List listAccount = theFmAccountBO.findAllFmAccount();
			for (int acctIndex = 0; acctIndex < listAccount.size(); acctIndex++) {
				FmAccountDTO theFmAccountDTO = (FmAccountDTO) listAccount.get(acctIndex);
				if (theFmAccountDTO.getFmacctsystype().getAcctsystypeid() == theacctSystemDTO.getAcctsystypeid()) {
					Set fmManaElmAcctSet = theFmAccountDTO.getElementset();
					if (fmManaElmAcctSet != null && !fmManaElmAcctSet.isEmpty()) {
						throw new AppException("61003");
					}
				}
			}
			return;
		}
		//有管理字段 进行验证是否被科目引用
	   	Map theElementCodes = new HashMap();
		for (int i = 0; i < pManaEleList.size(); i++) {
			FmManageElementDTO theManageElementDTO = (FmManageElementDTO) pManaEleList.get(i);
			// Incoming element ids are reset to 0, in line with the deletion of the stored rows
			// that updateAccountSystemType does next.
			if(theManageElementDTO.getAcctsyselementid() != 0) {
				theManageElementDTO.setAcctsyselementid(0);
			}
		   	// Only the map's values are used, as the set of element codes being kept; the keys
		   	// just keep the entries distinct.
		   	theElementCodes.put("manaElement" + i, theManageElementDTO.getElementcode());
		}		
	   	// Each stored element left out of the new list must not be used by an account of this
	   	// type, or isFmAcctElementRef throws 61003. The kept-code test here is case-sensitive,
	   	// while the account test ignores case.
	   	for(Iterator it = theacctSystemDTO.getElementset().iterator();it.hasNext();){
	   		FmManageElementDTO teste = (FmManageElementDTO)it.next();
	   		if(!theElementCodes.containsValue(teste.getElementcode())) {
	   			isFmAcctElementRef(teste.getElementcode(),pAcctSystemDTO.getAcctsystypeid());
		   	}   		
	   	}
    }
    
    /** 
     * 删除账套 
     * @param pList
     *
     */
    public void deleteAccountSystemType(List pList) throws AppException {
		FmAccountSystemTypeDTO theacctSystemDTO = null;
		//检查是否被引用
		this.checkIsRef(pList);		
		List deleVersionList = new ArrayList();
		List acctSysTypeIds = new ArrayList();
		
        for (Iterator it=pList.iterator(); it.hasNext();) {
            FmAccountSystemTypeDTO acctsys = (FmAccountSystemTypeDTO)it.next();
    		theacctSystemDTO = theAccountSystemTypeDAO.find(acctsys.getAcctsystypeid());

            // Types that are no longer stored skip the checks and the data-right, row-delete and
            // sync steps. The account, class and table clean-ups below still run for every entry
            // of pList.
            if(theacctSystemDTO == null){
            	continue;
            }   
            // Mode 2 selects the delete checks in checkFmAcctSysTypeIsRef.
            this.checkFmAcctSysTypeIsRef(acctsys,theacctSystemDTO,2);
            deleVersionList.add(theacctSystemDTO);
            Integer acctSysTypeId = new Integer(acctsys.getAcctsystypeid());
            acctSysTypeIds.add(acctSysTypeId);
        }
        //删除账套下的科目及凭证类别
        this.deleteFmAccoutAndFmVoucherCls(pList);     
        //根据账套类型删除账套类别里面的科目类别信息
        this.deleteAccountCls(pList);
        //删除每个类型账套建的表
        this.deleteAcctSysTable(pList);
        // If none of the types was found, data rights, type rows and sync versions are left as
        // they are.
        if(deleVersionList.isEmpty()){
        	return;
        }
        this.delFmAcctSysTypeDataRight(acctSysTypeIds); 
        theAccountSystemTypeDAO.deleteAcctSysTypes(deleVersionList);
        theIDictionaryService.createSyncVersion(this.ACCTSYSTYPE_TABLECODE,deleVersionList);
    } 
    
    /**
     * 检查是否被引用
     * 
     */
    private void checkIsRef(List pList) throws AppException{
		HashMap params = new HashMap();
		// Any reference reported with a non-empty table code blocks the whole deletion.
		List valueList = theIDictionaryService.checkCustomDataRef(pList, myElementCode);
		if (valueList != null && !valueList.isEmpty()) {
	        for (Iterator iterator = valueList.iterator(); iterator.hasNext();) {
	            RefMessageDTO refMessageDTO = (RefMessageDTO) iterator.next();
	            String refTabName = refMessageDTO.getRefTableCode();
	            if ((null != refTabName) && (!"".equals(refTabName))){
	            	throw new AppException("0", "该账套已经被引用，不允许删除！", ""); 
	            } 
	        }
		}
		for (Iterator it=pList.iterator(); it.hasNext();) {
		   FmAccountSystemTypeDTO acctsys = (FmAccountSystemTypeDTO)it.next();
		   // A budget type can never be deleted; 60205 is raised.
		   if(acctsys.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_YES){
		   	    throw new AppException("60205");
		   }
		   // The message names the table of the last reference returned; with references from two
		   // tables, the second one is reported.
		   List refs = theIDictionaryService.existRefData(ACCTSYSTYPE_TABLECODE, acctsys.getAcctsystypeid());
		   if (refs != null && !refs.isEmpty()) {
		     String refTabName = "";
		     for (Iterator it1 = refs.iterator(); it1.hasNext();) {
		       RefMessageDTO refMessageDTO = (RefMessageDTO) it1.next();
		       refTabName = refMessageDTO.getRefTableCode();
                                
		     }
		     params.put("<type>", refTabName);
		     throw new AppException("61006", params, "");
		   }

		   // 是否被科目引用
		   if(acctsys.getElementset()!= null&& !acctsys.getElementset().isEmpty()) {
			   for(Iterator it1 = acctsys.getElementset().iterator();it1.hasNext();){
				   FmManageElementDTO teste = (FmManageElementDTO)it1.next();
				   this.isFmAcctElementRef(teste.getElementcode(),acctsys.getAcctsystypeid());
           	   }
		   }
         }
    }
    
    /**
     * 根据账套保存账套科目类别
     * @param theAcctSysTypeList
     * @throws AppException
     */
    public void saveAccountCls(List theAcctSysTypeList) throws AppException{
//      根据账套类型，增加账套类别里面的科目类别信息
        List clses=theIDictionaryService.findElementCodeByElement("ACCOUNTCLSENUM","");
//      循环取当前账簇类型
        for (Iterator acctsys1=theAcctSysTypeList.iterator(); acctsys1.hasNext();) {
            // Each type gets one account class for each entry of the ACCOUNTCLSENUM enumeration,
            // read as maps with name, code and codealias keys.
            FmAccountSystemTypeDTO acctsys=(FmAccountSystemTypeDTO)acctsys1.next();
//        循环增加分类信息
          List accountClsList =new ArrayList();
          for (Iterator iterator = clses.iterator(); iterator.hasNext();) {
            FmAccountClsDTO fmAccountClsDTO = new FmAccountClsDTO();
            HashMap elementMap = (HashMap)iterator.next();
            fmAccountClsDTO.setAcctclsname((String)elementMap.get("name"));
            fmAccountClsDTO.setAcctclscode((String)elementMap.get("code"));
            // Direction defaults to -1 and becomes 1 only when codealias is exactly the string
            // "1".
            fmAccountClsDTO.setDc(-1);
            if(elementMap.get("codealias")!=null&&((String)elementMap.get("codealias")).equals("1")){
              fmAccountClsDTO.setDc(1);
            }
            // The type must already have its id, so this runs after the types have been saved.
            fmAccountClsDTO.setAcctsystypeid(acctsys.getAcctsystypeid());
            accountClsList.add(fmAccountClsDTO);
          }
          // Classes are built for budget types too, but they are stored only for non-budget types.
          if(acctsys.getIsbudget()!=FmAccountSystemTypeDTO.ISBUDGET_YES){
            theFmAccountBO.createAccountCls(accountClsList);
          }
          
        }
    }
    /**
     * 根据账套删除账套科目类别里面的科目类别信息
     * @param theAccountList
     * @throws AppException
     */
    private void deleteAccountCls(List theAccountList) throws AppException{
//        循环取当前账簇类型
          for (Iterator acctsys1=theAccountList.iterator(); acctsys1.hasNext();) {
              FmAccountSystemTypeDTO acctsys=(FmAccountSystemTypeDTO)acctsys1.next();
//            根据账簇类型查询科目类别
              if(acctsys.getIsbudget()!=FmAccountSystemTypeDTO.ISBUDGET_YES){List accountClsList = theFmAccountBO.findFmAccountCls(acctsys.getAcctsystypeid());
                if(null!=accountClsList){
//                  删除科目类别
                  theFmAccountBO.deleteAccountCls(accountClsList);
                }
              }
          }
    }
    /**
     * 删除每个类型账套建的表
     * @param theAccountList
     * @throws AppException
     */
    private void deleteAcctSysTable(List theAccountList)throws AppException
    {
        for (Iterator iterator = theAccountList.iterator(); iterator.hasNext();) {
            FmAccountSystemTypeDTO acctsys = (FmAccountSystemTypeDTO) iterator.next();
            // Only non-budget types have their tables dropped; they are also the only types given
            // history table names at creation.
            if (acctsys.getIsbudget() != FmAccountSystemTypeDTO.ISBUDGET_YES) {
                theAccountSystemTypeDAO.deleteAcctSysTable(acctsys.getAcctsystypeid());
            }
        }
    }
    /**
     * 更新账套
     * @param pList
     *
     */
    public void updateAccountSystemType2(List pList) throws AppException{
        // Does nothing for a null or empty list. Otherwise the dictionary is updated first, and
        // then each type's DAO cache entry is refreshed by id.
        if(pList == null || pList.isEmpty()){
            return;
        }
        theIDictionaryService.updateElementCode(myElementCode, pList);
        // 刷新账套缓存
        for (Iterator it = pList.iterator(); it.hasNext();) {
            theAccountSystemTypeDAO.refreshFmAccountsystypeById(((FmAccountSystemTypeDTO) it.next()).getAcctsystypeid(), 0);
        }
    }
    
    /**
     * 判断账套是否被其它数据项引用
     * 
     */
	private void checkFmAcctSysTypeIsRef(FmAccountSystemTypeDTO pAcctSysTypeDTO,
			FmAccountSystemTypeDTO pAcctSysTypeDTOld, int uiSecurityType)
			throws AppException {
		// uiSecurityType is 1 from updateAccountSystemType and 2 from deleteAccountSystemType; no
		// other value raises anything. params carries the type's spec text for the messages.
		HashMap params = new HashMap();
		params.put("<acctsystype>", pAcctSysTypeDTO.getAccsystypespec());
		// When the general-ledger service's checkAcctSysType returns true, only the specific
		// references below limit a change. When it returns false, an update must leave the type
		// unchanged and a delete is refused with 60802.
		if(theFmGLService.checkAcctSysType(pAcctSysTypeDTO)){
			//编码规则改变，检查是否已有科目引用该账套
			if(uiSecurityType == 1 
					&& !pAcctSysTypeDTO.getCodeformat().equalsIgnoreCase(pAcctSysTypeDTOld.getCodeformat()) 
					&& theAccountSystemTypeDAO.checkFmAccountRefFmAcctSysType(pAcctSysTypeDTO.getAcctsystypeid())){
				throw new AppException("61009");
			}
			//检查报表类别是否引用该账套
			if(uiSecurityType == 2 && this.checkFmRptTypeRefAcctsystype(pAcctSysTypeDTO.getAcctsystypeid())){
				throw new AppException("0", "删除账套前请先删除报表类别或与管理员联系！", "");
			}
		}else {
			if (uiSecurityType == 1) {
				this.checkFmAcctSysTypeIsModify(pAcctSysTypeDTO,pAcctSysTypeDTOld,params);
			} else if (uiSecurityType == 2) {
				throw new AppException("60802", params, "");
			}
		}
	}

	private void checkFmAcctSysTypeIsModify(FmAccountSystemTypeDTO pAcctSysTypeDTO,
			FmAccountSystemTypeDTO pAcctSysTypeDTOld, HashMap params) throws AppException {
		// A started type cannot be set back to unstarted: startflag going from 1 to 0 throws
		// 60013.
		if(pAcctSysTypeDTOld.getStartflag() == 1 && pAcctSysTypeDTO.getStartflag() == 0) {
			throw new AppException("60013", params, "");
		}
		// Any other difference, as judged by FmAccountSystemTypeDTO.equals, throws 60801.
		if(!pAcctSysTypeDTO.equals(pAcctSysTypeDTOld)) {
		    throw new AppException("60801", params, "");
		}
	}
	
    public List findAllAcctSysTypeRU() {
        return theAccountSystemTypeDAO.findAllAcctSysTypeRU();
    }
    
    public FmAcctSysTypeDataRuleDTO createAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO pFmAcctSysTypeDataRuleDTO, Set pScopeSubRules,int pUISecurityType) 
    throws AppException{
        // Without sub-rules, no scope rule or data rule is created and null is returned.
        if(pScopeSubRules == null || pScopeSubRules.isEmpty()){
            return null;
        }
        
        RuScopeMainDTO pRuScopeMainDTO = new RuScopeMainDTO();
        // Rule type 4 on table t_glrecord; updateAcctSysTypeDataRule uses the same pair.
        pRuScopeMainDTO.setRuletypeid(4);
        pRuScopeMainDTO.setTablecode("t_glrecord");
        pRuScopeMainDTO.setScopesubruleset(pScopeSubRules);
        pRuScopeMainDTO.setRemark("账套数据范围规则");
        // The conflict check runs first, so a clashing rule throws 61015 before anything is
        // created.
        this.isConfict(pRuScopeMainDTO,pFmAcctSysTypeDataRuleDTO);
        // The scope service returns the new rule id, which is set on the DTO before the data-rule
        // row is saved, so the row refers to its scope rule.
        int theRuleId = scopeBPO.createScopeRule(myElementCode, pFmAcctSysTypeDataRuleDTO.getAcctsystype().getAcctsystypeid(), pRuScopeMainDTO);
        pFmAcctSysTypeDataRuleDTO.setRuleid(theRuleId);
        theAccountSystemTypeDAO.createFmAcctsystypeDataRule(pFmAcctSysTypeDataRuleDTO);
        return pFmAcctSysTypeDataRuleDTO;
    }

    public FmAcctSysTypeDataRuleDTO updateAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO pFmAcctSysTypeDataRuleDTO, Set pScopeSubRules,int pUISecurityType) throws AppException{
        // With null or empty sub-rules nothing changes and the DTO is returned as given. Otherwise
        // the scope rule found by the DTO's rule id is replaced after the conflict check; the
        // data-rule row itself is not rewritten.
        if(pScopeSubRules != null && pScopeSubRules.size() > 0){
            RuScopeMainDTO pRuScopeMainDTO = new RuScopeMainDTO();    
            pRuScopeMainDTO.setScoperuleid(pFmAcctSysTypeDataRuleDTO.getRuleid());
            pRuScopeMainDTO.setTablecode("t_glrecord");
            pRuScopeMainDTO.setRuletypeid(4);
            pRuScopeMainDTO.setScopesubruleset(pScopeSubRules);    
            this.isConfict(pRuScopeMainDTO,pFmAcctSysTypeDataRuleDTO);
            scopeBPO.updateScopeRule(myElementCode, pFmAcctSysTypeDataRuleDTO.getAcctsystype().getAcctsystypeid(), pRuScopeMainDTO);
        }
        return pFmAcctSysTypeDataRuleDTO;

    }

    public void deleteAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO pFmAcctSysTypeDataRuleDTO) throws AppException{
        // The scope rule is removed first, then the data-rule row that holds its id.
        scopeBPO.deleteScopeRule(pFmAcctSysTypeDataRuleDTO.getRuleid());
        theAccountSystemTypeDAO.deleteFmAcctsystypeDataRule(pFmAcctSysTypeDataRuleDTO);       
    }    
    /**
     * 根据是否预算账套过滤符合条件的账套
     * @return
     */
    public List findAccountSystemType(int isBudget){
        return theAccountSystemTypeDAO.findAcctSysTypeByIsBudget(isBudget);
    }
    
    /**
     * 查找预算账套
     * @return
     */
    public FmAccountSystemTypeDTO findBudgetAcctSystemType(){
        // Returns the first type with isbudget 1, or null when there is none. Creation and update
        // use this to refuse a second budget type.
        List list = theAccountSystemTypeDAO.findAcctSysTypeByIsBudget(1);
        if(list != null && list.size() > 0){
            return (FmAccountSystemTypeDTO)list.get(0);
        }
        return null;
    }
    
    /**
     * 查找非预算账套
     * @return
     */
    public List findFundAcctSystemType(){
        return theAccountSystemTypeDAO.findAcctSysTypeByIsBudget(0);
    }  
    
    /**
     * 查找账套最大期初
     * @return
     */
    public int findAcctSysTypeMaxTermNo() throws AppException{
        int maxTermNo = 0;
        // HQL max over currenttermno. A null result, as when no types exist, leaves the answer at
        // 0.
        List list = theAccountSystemTypeDAO.find("select max(t.currenttermno) from FmAccountSystemTypeDTO t");
        if (list != null && list.get(0) != null) {
            maxTermNo = ((Integer) list.get(0)).intValue();
        }
        return maxTermNo;
    }
    
    /**
     * 整理出来自GL_COLUMN中的属于element的自定义字段和所有MaageElement
     * @return
     */
    public HashMap findElementAndManageElement()  throws AppException{
        List glColumnList =new ArrayList();
        List glColumnListOld =this.findGLColumns();
        for (int i = 0; i < glColumnListOld.size(); i++) {
            GLColumnDTO glColumnDTO = (GLColumnDTO) glColumnListOld.get(i);
            String columncode = glColumnDTO.getColumncode();
            // Columns ACCTSYSTYPE, ACCOUNT and CURRENCY (compared ignoring case) are left out;
            // every other ledger column is kept.
            if(!columncode.equalsIgnoreCase("ACCTSYSTYPE") && !columncode.equalsIgnoreCase("ACCOUNT") 
                    &&!columncode.equalsIgnoreCase("CURRENCY")){
                glColumnList.add(glColumnDTO);
            }
        }
        HashMap listsByClassName = new HashMap();
        // The result maps fully qualified class names to lists: the filtered ledger columns and
        // all manage elements.
        listsByClassName.put("gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO", glColumnList);
        listsByClassName.put("gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO", theAccountSystemTypeDAO.findAllManageElement());
        return listsByClassName;
    }
    /**
     * 查找总账模块下的自定义字段
     * @return
     * @throws AppException
     */
    private List findGLColumns() throws AppException{
        List glcolumns=theFmGLService.getGLColumns();
        // A null column list becomes an empty list so callers can loop without a null check.
        if(null==glcolumns)return new ArrayList();
        return glcolumns;
    }
    
    public FmAccountSystemTypeDTO udpateAcctSysType(FmAccountSystemTypeDTO pAccountSystemType) throws AppException{
        
        // Unlike udpateFmAcctType, this writes the DTO as given and records a sync version by
        // element code.
        theAccountSystemTypeDAO.updateFmAcctsystype(pAccountSystemType);
        List acctsystypes = new ArrayList();
        acctsystypes.add(pAccountSystemType);
        theIDictionaryService.createSyncVersionByElement(myElementCode, acctsystypes);
        return pAccountSystemType;
    }  
    private void isConfict(RuScopeMainDTO scopeMain,FmAcctSysTypeDataRuleDTO fmAcctSysType) throws AppException{ 
        Map acctSysTypeName  = new HashMap();

        // Every data rule with the same inandexp value is a candidate for conflict; the value is
        // concatenated into the HQL.
        List fmAcctSysTypeRuleAll = theAccountSystemTypeDAO.find("from FmAcctSysTypeDataRuleDTO fm where fm.inandexp="+fmAcctSysType.getInandexp());
        if(fmAcctSysTypeRuleAll != null) {
        	// Rule ids go into an array for the conflict test. A map from each id back to its
        	// type's spec lets the clash be named.
        	int[] allRuleId = new int[fmAcctSysTypeRuleAll.size()];
        	for(int k = 0;k < fmAcctSysTypeRuleAll.size();k++) {
        		FmAcctSysTypeDataRuleDTO fmAcctSysTypeRule = (FmAcctSysTypeDataRuleDTO)fmAcctSysTypeRuleAll.get(k);
                allRuleId[k] = fmAcctSysTypeRule.getRuleid();
                acctSysTypeName.put(new Integer(allRuleId[k]),fmAcctSysTypeRule.getAcctsystype().getAccsystypespec());
        	}
            // A positive result is the id of a conflicting rule; 0 or below means no clash.
            int conflictId =scopeTestBPO.doValidationForUIAndBusiness(scopeMain,allRuleId);
            if(conflictId>0){
                String name =(String) acctSysTypeName.get(new Integer(conflictId));
                acctSysTypeName.clear();
                acctSysTypeName = null;
                HashMap param = new HashMap();
                param.put("<name>", name);        
                throw new AppException("61015",param,"");
            }
        }
    }
    
    /**
     * 取账套中最小未使用流水号
     * @param listAcctSysTypes
     * @param HISTORYVCHTABLE
     * @param HISTORYRECTABLE
     * @param maxTableCount
     * @return
     * @throws AppException
     */
    private int[] getHistoryMaxVal(List listAcctSysTypes,String HISTORYVCHTABLE, String HISTORYRECTABLE,int maxTableCount) throws AppException {
        FmAccountSystemTypeDTO acctSysTypeDTO; //账套
        // Slot 0 receives the smallest free voucher-table number and slot 1 the smallest free
        // record-table number, each from getMaxValByList.
        int[] voucherValue = new int[2];
        List listVoucher = new ArrayList();
        List listRecord = new ArrayList();
        Integer value;
        String strVoucherTableName;
        String strRecordTableName;

        for (Iterator acctSysTypeIt = listAcctSysTypes.iterator(); acctSysTypeIt.hasNext();) {
            acctSysTypeDTO = (FmAccountSystemTypeDTO) acctSysTypeIt.next();
            // Budget types have no history tables, so they are left out of both lists.
            if(acctSysTypeDTO.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_YES)continue;
            // StringTokenizer treats the prefix as a set of delimiter characters, not as one
            // string. Every letter and underscore of T_GLVOUCHER_ is dropped, so T_GLVOUCHER_03
            // leaves the single token 03.
            StringTokenizer tokenizerV = new StringTokenizer(acctSysTypeDTO.getHistoryvchtable(), HISTORYVCHTABLE);
            StringTokenizer tokenizerR = new StringTokenizer(acctSysTypeDTO.getHistoryrectable(), HISTORYRECTABLE);

            strVoucherTableName = "";
            // The last token read is kept; for names shaped like T_GLVOUCHER_03 there is exactly
            // one token.
            for (int i = 0; i < tokenizerV.countTokens(); i++) {
                strVoucherTableName = (String) tokenizerV.nextElement();
            }

            // new Integer parses 03 as 3. A name that leaves no digits gives an empty string and a
            // NumberFormatException.
            value = new Integer(strVoucherTableName);
            listVoucher.add(value);

            strRecordTableName = "";
            for (int i = 0; i < tokenizerR.countTokens(); i++) {
                strRecordTableName = (String) tokenizerR.nextElement();
            }

            value = new Integer(strRecordTableName);
            listRecord.add(value);
        }

        voucherValue[0] = this.getMaxValByList(listVoucher,maxTableCount);
        voucherValue[1] = this.getMaxValByList(listRecord,maxTableCount);

        return voucherValue;
    }
    
    /**
     * 取列表中最小未使用的流水号，超过表数目时报错
     * @param listRecord
     * @param maxTableCount
     * @return
     */
    private int getMaxValByList(List listRecord,int maxTableCount) throws AppException {
        int theSize = listRecord.size();
        
        // Once the used numbers reach the table count, no table is free and 61008 is thrown. This
        // also keeps the result at or below maxTableCount.
        if (theSize >= maxTableCount) {
            throw new AppException("61008");
        }

        if(listRecord.size() == 0){
            return 1;
        }
        Integer tem = null;
        // Returns the first number in 1..size that is not in use: 1, 2 and 4 in use give 3, and 1,
        // 2 and 3 give 4. Duplicates count toward size, so 1 and 1 in use give 2.
        for (int i = 1; i <= listRecord.size(); i++) {
            tem = new Integer(i);
            if (!listRecord.contains(tem))
                return i;
        }
        // Reached only when every number in 1..size is present, so the result is size+1.
        return tem.intValue() + 1;
    }
    
     /**
     * 判断账套类型的管理辅助核算是否被科目引用
     * @param elementcode
     * @param acctsystypeid
     * @throws AppException
     */
    private void isFmAcctElementRef(String elementcode,int acctsystypeid) throws AppException{
		// Codes are compared ignoring case. Any account of the type that holds the element throws
		// 61003; a type with no accounts passes.
		List listAccount = new ArrayList();
		List accounts = theFmAccountBO.findFmAccountsByAcctSysID(acctsystypeid);
		if(accounts == null || accounts.isEmpty()){
			return;
		} 
		for (int i = 0; i < accounts.size(); i++) {
			FmAccountDTO theFmAccountDTO = (FmAccountDTO) accounts.get(i);
						
			Set ele = theFmAccountDTO.getElementset();

			if (ele != null && !ele.isEmpty()) {
				for (Iterator elementIt = ele.iterator(); elementIt.hasNext();) {
					FmAcctElementDTO elemnetDto = (FmAcctElementDTO) elementIt.next();
                    
                    if(elemnetDto.getElementcode().equalsIgnoreCase(elementcode)){
                        listAccount.add(theFmAccountDTO);
					}
				}
			}
		}
		if(listAccount != null && !listAccount.isEmpty())
            throw new AppException("61003");
    }
    
    /**
     * 根据树上选择的期初获取期初期间，时间到日
     * @param termno
     * @return
     * @throws AppException
     */
    private String getTermStartDate(int termno) throws AppException{
        FmTermDTO fmterm = termBPO.getTerm(termno);
        // A missing term throws 61017 with the number as text. Otherwise the term's start date is
        // formatted as eight digits, year then month then day, with no separators.
        if(fmterm == null){
        	HashMap param = new HashMap();
            param.put("<termno>",new StringBuffer().append("").append(termno).toString());
            throw new AppException("61017", param, "");
        }
        java.text.DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(fmterm.getStartdate());
    }

    /**
     * 保存凭证类别
     * @param theAcctSysTypeList 
     * @throws AppException
     */
    private void saveFmVoucherCls(List theAcctSysTypeList) throws AppException{
        // Every type in the list, budget types included, gets one voucher class with the fixed
        // code 01, name and character, isbudget 0 and a fresh GUID. All of them are created in one
        // dictionary call.
        List fmvouchercls = new ArrayList();
        for (Iterator iterator = theAcctSysTypeList.iterator(); iterator.hasNext();) {
            FmAccountSystemTypeDTO accountSystemTypeDTO = (FmAccountSystemTypeDTO)iterator.next();
            FmVoucherClsDTO fmVoucherClsDTO = new FmVoucherClsDTO();
            fmVoucherClsDTO.setVchclscode("01");
            fmVoucherClsDTO.setVchclsname("记账凭证");
            fmVoucherClsDTO.setVchclschar("记");
            fmVoucherClsDTO.setIsbudget(new Integer(0));
            fmVoucherClsDTO.setAcctsystypeid(new Integer(accountSystemTypeDTO.getAcctsystypeid()));
            fmVoucherClsDTO.setGuid(GUIDGenerator.generateGUID());
            fmvouchercls.add(fmVoucherClsDTO);
        }
        theIDictionaryService.createElementCode("VOUCHERCLS", fmvouchercls);
    }
    
    /**
     * @param theAcctSysTypeIds
     * @throws AppException
     */
    private void addFmAcctSysTypeDataRight(List theAcctSysTypeIds) throws AppException {
        //生成相应的数据权限
        UserDTO currentUser = SecureUtil.getCurrentUser();
        // Rights go to the user returned by SecureUtil.getCurrentUser, so creation depends on a
        // current user being available.
        dataBPO.addDataRightRule(currentUser.getUserid(), 0, myElementCode, theAcctSysTypeIds);
    }

    /**
     * 根据系统类型查询账套信息
     * @param systypecode
     * @return
     * @throws AppException
     */
    public List findAccountSystemTypeBySystemCode(String systypecode) throws AppException{
    	return theAccountSystemTypeDAO.findAccountSystemTypeBySystemCode(systypecode);
    }
    
    private void delFmAcctSysTypeDataRight(List deleteIds) throws AppException{
        // Removes the ACCTSYSTYPE data-right rules for the given ids.
        dataBPO.delDataRightRule(myElementCode, deleteIds);
    }    
    
    /**
     * 根据账套信息删除账套下的科目,并删除为该账套生成的凭证类别
     * @param pList
     * @throws AppException
     */
    private void deleteFmAccoutAndFmVoucherCls(List pList) throws AppException {
        int acctSysTypeId;
        List listAccount;
        String strWhere;
        List listVoucherCls;
        // For each type, its accounts are deleted first, then the voucher classes whose
        // acctsystypeid matches. This runs for every entry, whether or not the type is still
        // stored.
        for(Iterator iterator = pList.iterator();iterator.hasNext();){
           FmAccountSystemTypeDTO fmAccountSystemTypeDTO = (FmAccountSystemTypeDTO)iterator.next();
           acctSysTypeId = fmAccountSystemTypeDTO.getAcctsystypeid();
//         获取当前账套下的科目
           listAccount  = theFmAccountBO.findFmAccountsByAcctSysID(acctSysTypeId); 
//         删除账套下的科目
           theFmAccountBO.deleteFmAccount(listAccount);
//         删除凭证类别（账套参照生成的凭证类别）
          strWhere = "acctsystypeid=" + acctSysTypeId;
          // The FmVoucherClsDTO class is loaded by name on first use and kept in the static field.
          // The filter string is built from the numeric id.
          listVoucherCls = theIDictionaryService.findElementCodeByElement("VOUCHERCLS"
                  , (voucherClsDTOClass == null) ? (voucherClsDTOClass = loadClass("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO")) : voucherClsDTOClass
                  , strWhere);
          theIDictionaryService.deleteElementCode("VOUCHERCLS", listVoucherCls);
        }
    }  
    /**
     * Shared by all instances; stays null until deleteFmAccoutAndFmVoucherCls first needs it.
     */
    private static Class voucherClsDTOClass;
	
//	查找科目自定义核算项目控制关系表
	public List findManaElements(int acctsystypeid)throws AppException{
        // Returns a new empty list when the type has no manage elements, and returns the elements
        // unchanged when the ledger COA map is empty.
        List manageElements = theAccountSystemTypeDAO.getManaElement(acctsystypeid);
        if(ValidateFmVoucherUtil.isNullOrEmpty(manageElements)){
            return new ArrayList();
        }
        Map coas = findCOAElemnet();
        if(ValidateFmVoucherUtil.isNullOrEmpty(coas)){
            return manageElements;
        }
	   Map elecodenames = new HashMap();
	   Map eleSource = new HashMap();
	   // Keyed by column code, the ledger columns' element names and source elements are
	   // collected; the map's keys are cast to String.
	   for(Iterator it = coas.keySet().iterator();it.hasNext();){
	       GLColumnDTO eleC = (GLColumnDTO)coas.get((String)it.next());      
	       String mEleCode = eleC.getColumncode();
		   elecodenames.put(mEleCode,eleC.getElementname());
		   eleSource.put(mEleCode,eleC.getSourceelement());
	   }
	   // Each manage element whose code matches a column code takes that column's name and source
	   // element; unmatched elements keep their own values.
	   for(Iterator it = manageElements.iterator();it.hasNext();) {
	     FmManageElementDTO managerElement = (FmManageElementDTO)it.next();
	     String mEleCode = managerElement.getElementcode();
	     Object obj = elecodenames.get(mEleCode);
	     if(obj != null){
	         managerElement.setElementname(obj.toString());
	     }
	     Object obs = eleSource.get(mEleCode);
	     if(obs != null){
	         managerElement.setSourceelement(obs.toString());
	     }	     
	   }
	   return manageElements;
	}
	
	private Map findCOAElemnet() throws AppException{
        return theFmGLService.getGLCoa();
	}
	
	public List findCOAElementByAcctsystypeid(int acctsystypeid){
        return theAccountSystemTypeDAO.findCOAElementByAcctsystypeid(acctsystypeid);
	}
	/**
	 * 判断账套是否被报表类别引用
	 * 
	 * @param acctsystypeid
	 * @return
	 */
	private boolean checkFmRptTypeRefAcctsystype(int acctsystypeid) {
	    return theAccountSystemTypeDAO.checkFmRptTypeRefFmAcctSysType(acctsystypeid);
	}

    public IFmAccountSystemTypeDAO getTheAccountSystemTypeDAO() {
        return theAccountSystemTypeDAO;
    }

    public void setTheAccountSystemTypeDAO(IFmAccountSystemTypeDAO theAccountSystemTypeDAO) {
        this.theAccountSystemTypeDAO = theAccountSystemTypeDAO;
    }

    public IDictionaryService getTheIDictionaryService() {
        return theIDictionaryService;
    }

    public void setTheIDictionaryService(IDictionaryService theIDictionaryService) {
        this.theIDictionaryService = theIDictionaryService;
    }

    public IFM_GLService getTheFmGLService() {
        return theFmGLService;
    }

    public void setTheFmGLService(IFM_GLService theFmGLService) {
        this.theFmGLService = theFmGLService;
    }

    public FmAccountBO getTheFmAccountBO() {
        return theFmAccountBO;
    }

    public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
        this.theFmAccountBO = theFmAccountBO;
    }
    
    /**
     * Supplies the terms read by getTermStartDate and getFmTerm during create and update.
     */
    public void setTermBPO(IFmTermService termBPO) {
		this.termBPO = termBPO;
	}

	/**
	 * Supplies the acctyear setting that createAccountSystemType reads.
	 */
	public void setSysBPO(ISystemSetService sysBPO) {
		this.sysBPO = sysBPO;
	}
    
    public List findCoaManageElement()throws AppException
    {
    	return theAccountSystemTypeDAO.findAllCoaManageElement();
    }
    
    /**
     * 动态加载类
     * @param className
     * @return
     */
    private Class loadClass(String className) {
      try {
          // ClassNotFoundException is rethrown as NoClassDefFoundError with the original as its
          // cause. Being an Error, it needs no throws clause in callers.
          return Class.forName(className);
      } catch (ClassNotFoundException ex) {
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
      }
    }
}
