/*
 * Maintains account system types and the records that depend on them: queries filtered by the
 * user's data rights, creation, editing, advancing the current accounting date, cascading
 * deletion, and scope data rules. Creation validates each incoming type and fills in derived
 * fields, saves the whole batch, then builds default account classes, a default voucher class, a
 * sync version and a data-right rule from the saved ids. Updates and deletes load the stored type
 * first and run reference and managed-element checks before writing. Every read and write goes
 * through collaborators injected by setters, so all of them must be set before a business method
 * runs.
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
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.apache.commons.beanutils.BeanUtils;

/**
 * <p>Title: FmAccountSystemTypeBO.java</p>
 *
 * <p>Description: 账套类型业务处理类</p>
 */
public class FmAccountSystemTypeBO {
    private IFmAccountSystemTypeDAO theAccountSystemTypeDAO;//账套类型DAO
    private IDictionaryService theIDictionaryService;//数据字典服务接口
    private IFM_GLService theFmGLService;
    /**
     * Element code under which types are versioned, checked for custom references and granted or
     * revoked data rights; it equals the literal "ACCTSYSTYPE" passed to the data-right and
     * scope-rule services.
     */
    private String myElementCode = "ACCTSYSTYPE";//自定义要素编码
    /**
     * Table code used for sync versions and for looking up rows that reference a type by id.
     */
    private final String ACCTSYSTYPE_TABLECODE = "T_FMACCOUNTSYSTEMTYPE";//账套类型实体表编码
    private FmAccountBO theFmAccountBO;
    /**
     * Conflict tester used only by isConfict to compare a new or edited scope rule with the
     * existing data rules.
     */
    private IScopeRuleConflictTest scopeTestBPO = null;//冲突检测规则BPO
    /**
     * Supplies the SQL filter for reads and adds or removes data-right rules on create and delete.
     */
    private IDataRightBPO dataBPO = null;
    /**
     * Creates, updates and deletes the scope rules that back the account-system-type data rules.
     */
    private IScopeRuleCfgService scopeBPO = null;
    /**
     * Looks up accounting periods by number; a null result is turned into an AppException by
     * getFmTerm and getTermStartDate.
     */
    private IFmTermService termBPO = null;
    /**
     * Read during creation for the "acctyear" parameter, which becomes each new type's current
     * accounting year.
     */
    private ISystemSetService sysBPO = null;


	/**
	 * @param scopeTestBPO The scopeTestBPO to set.
	 */
	public void setScopeTestBPO(IScopeRuleConflictTest scopeTestBPO) {
		this.scopeTestBPO = scopeTestBPO;
	}

    /**
     * 查询账套类型
     * @param id
     * @return
     */
	public FmAccountSystemTypeDTO find(int id){
		return theAccountSystemTypeDAO.find(id);
	}


    /**
     * @param dataBPO The dataBPO to set.
     */
    public void setDataBPO(IDataRightBPO dataBPO) {
        this.dataBPO = dataBPO;
    }

    
    /**
     * @param scopeBPO The scopeBPO to set.
     */
    public void setScopeBPO(IScopeRuleCfgService scopeBPO) {
        this.scopeBPO = scopeBPO;
    }

    Logger log = Logger.getLogger(this.getClass().getName());

    /**
     * Shared date helper used by udpateFmAcctType to parse the current date and step it forward by
     * a day or a month.
     */
    DateUtil dateUtil = DateUtil.getInstance();

    /**
     * 查询所有的账套类型
     * @return
     */
    public List findAllAccountSystemType() throws AppException {
        return theAccountSystemTypeDAO.findAllAcctSysType();
    }

	/**
	 * Returns the types this user may see: the data-right service gives a SQL predicate for menu 0
	 * and element ACCTSYSTYPE, and that predicate becomes the WHERE clause of a query ordered by
	 * type code. The DAO returns each row as a HashMap, and hashMapToDTO copies the row into a
	 * FmAccountSystemTypeDTO. A null or empty predicate means no restriction, so every type is
	 * returned.
	 */
	@SuppressWarnings("unchecked")
      public List findAccSysTypeByDataPurview(int userid) throws AppException{
		// The filter is appended verbatim after WHERE, so it must be a complete predicate over
		// t_fmaccountsystemtype columns.
		String filter = dataBPO.findVaildDataRightByMenu(0, userid, "ACCTSYSTYPE");
        List arrAcctSysType = new ArrayList();
		if(filter==null || filter.length()<1)
            return this.findAllAccountSystemType();
		 StringBuffer sql = new StringBuffer();
	       sql.append("SELECT * ");
	       sql.append("FROM t_fmaccountsystemtype ");
	       sql.append(" WHERE ");
	       sql.append(filter);
	       sql.append(" ORDER BY accsystypecode");

		List hmAcctSysTypes = null;
        // Any DAO failure is printed and replaced by AppException 61011, so callers never see the
        // underlying exception.
        try {
        	hmAcctSysTypes = theAccountSystemTypeDAO.findAccSysTypeByDataPurview(sql.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("61011");
		}

        // With no matching rows the result is an empty list, not null.
        if(hmAcctSysTypes ==null || hmAcctSysTypes.isEmpty() ) return arrAcctSysType;
    	Iterator ite=hmAcctSysTypes.iterator();

    	while(ite.hasNext()){
    		// Each row must be a HashMap whose keys match DTO property names; if the DTO cannot be
    		// instantiated, hashMapToDTO returns null and that null is added to the list.
    		HashMap hmFmAcctSysType=(HashMap)ite.next();
        	FmAccountSystemTypeDTO fmAcctSysType =
    			(FmAccountSystemTypeDTO) hashMapToDTO(hmFmAcctSysType, FmAccountSystemTypeDTO.class);
        	arrAcctSysType.add(fmAcctSysType);
    	}
    	return arrAcctSysType;
    }


    /**
     * 查询某个账套类型
     * @param acctSysType
     * @return
     * @throws AppException
     */
    public FmAccountSystemTypeDTO findAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException{
    	return theAccountSystemTypeDAO.findAcctSysType(acctSysType);
    }
    /**
     * 创建账套类型
     * @param acctsystypelist 账套类型
     * @param elementlist 管理要素
     * @return
     */
    public List createAccountSystemType(List acctsystypelist,
                                        List elementlist) throws AppException {
        // Each incoming type is checked and completed before the batch is saved; the dependent
        // records are built only after saveOrUpdateAll, because they read getAcctsystypeid() from
        // the saved DTOs.
        List newAcctSysTypes = new ArrayList();
        for (Iterator it = acctsystypelist.iterator(); it.hasNext(); ) {
            FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO) it.next();

            // At most one budget type may exist: a stored budget type with a different id rejects
            // the batch with 60601. Budget types get no history table names and are not added to
            // newAcctSysTypes.
            if (element.getIsbudget() == 1) { //预算账套
                FmAccountSystemTypeDTO dbobj = this.findBudgetAcctSystemType();
                if (dbobj != null
                    && dbobj.getAcctsystypeid() != element.getAcctsystypeid()) {
                    throw new AppException("60601");
                }
            }
            else{
            	// History table suffixes are picked against stored types plus the non-budget types
            	// already handled in this batch, so two new types in one call do not receive the
            	// same suffix.
            	makeFmAcctSysTypeHisTable(element, newAcctSysTypes);
            	// Added only after naming, so the element is not counted against itself.
            	newAcctSysTypes.add(element);
            }
            //关联到账套类型
            if (elementlist != null && !elementlist.isEmpty()) {
                // The same managed-element list is attached to every type in the batch; each type
                // gets its own HashSet holding the same element objects.
                this.setElement2AcctSysType(element, elementlist);
            }
            // Without the "acctyear" system parameter no type can be created, and the call fails
            // with 61012 before anything is saved.
            SystemSetDTO sysDTO = sysBPO.findSystemSetByCode("acctyear");
            if (sysDTO == null) {
                throw new AppException("61012");
            }
            // Integer.decode throws NumberFormatException for a non-numeric parameter, and that
            // exception is not wrapped in an AppException.
            Integer curryear = Integer.decode(sysDTO.getParamdata());
            element.setCurracctyear(curryear);//当前会计年度
            int starttermno = element.getStarttermno();
            // The current accounting date starts at the first day of the chosen start period, as
            // an eight-digit yyyyMMdd string; getTermStartDate throws 61017 if that period does
            // not exist.
            String currdate = getTermStartDate(starttermno);//当前账务日
            element.setCurracctdate(currdate);
            element.setGuid(GUIDGenerator.generateGUID());
        }
        // Saves the budget and non-budget types together; the steps below see the DTOs as they
        // stand after the save.
        theAccountSystemTypeDAO.saveOrUpdateAll(acctsystypelist);//保存
        // Builds account classes from the dictionary enumeration; budget types are skipped inside
        // saveAccountCls.
        this.saveAccountCls(acctsystypelist);
        // Every saved type, budget types included, gets the default voucher class.
        saveFmVoucherCls(acctsystypelist);
        theIDictionaryService.createSyncVersion(ACCTSYSTYPE_TABLECODE, acctsystypelist);

        //为创建成功的账套类型添加默认的数据权限
        List acctSysTypeIds = new ArrayList();
        for (Iterator iterator = acctsystypelist.iterator(); iterator.hasNext();)
        {
			FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO) iterator.next();
			acctSysTypeIds.add(new Integer(element.getAcctsystypeid()));
		}
        this.addFmAcctSysTypeDataRight(acctSysTypeIds);
        return acctsystypelist;
    }

	/**
	 * @param element
	 * @throws AppException
	 */
	private void makeFmAcctSysTypeHisTable(FmAccountSystemTypeDTO element, List newAcctSysTypes) throws AppException {

		// Works out the history voucher and record table names for a new non-budget type as the
		// prefix plus a two-digit number, e.g. number 3 gives "T_GLVOUCHER_03" and
		// "T_GLRECORD_03". When no type exists yet, both names end in "01".
		String historyVchTable = "T_GLVOUCHER_";//历史检查传表名
		String historyRecTable = "T_GLRECORD_";//历史检查传表名
		// Stored types; new types from the same batch are merged in below.
		List oldAcctSysTypes = this.findAllAccountSystemType();//所有的账套类型
		if (!newAcctSysTypes.isEmpty()) {
			// Copies the DAO result before adding the batch entries, so the list returned by
			// findAllAccountSystemType is never modified.
			oldAcctSysTypes = oldAcctSysTypes == null ? new ArrayList() : new ArrayList(oldAcctSysTypes);
			oldAcctSysTypes.addAll(newAcctSysTypes);
		}
		if(oldAcctSysTypes==null || oldAcctSysTypes.isEmpty())//不存在账套类型
		{
			element.setHistoryvchtable(new StringBuffer(historyVchTable).append("01").toString());
			element.setHistoryrectable(new StringBuffer(historyRecTable).append("01").toString());
		}
		else{//存在账套类型 判断其历史检查表名是否使用完全
			int hisCnt = 0;
			// Counts the physical T_GLVOUCHER_ tables in the Oracle dictionary view
			// user_all_tables; ESCAPE '/' makes the underscore literal, so only names with an
			// underscore right after T_GLVOUCHER match. This count limits how many numbers can be
			// handed out.
			String sql = "select * from user_all_tables a where a.table_name like 'T_GLVOUCHER/_%' ESCAPE '/'";//查询T_GLVOUCHER打头的表
			List counts = theAccountSystemTypeDAO.executeQuery(sql, null);
			// No matching physical tables means no number can be assigned, so creation stops with
			// 61007.
			if(counts==null || counts.isEmpty())//没有取出表总数则抛异常
				throw new AppException("61007");
			hisCnt = counts.size();
			int hisVchMaxVal = 1;//历史记账凭证表中的最大值
			int hisRecMaxVal = 1;//历史检查表中的最大值
			//T_FMACCOUNTSYSTEMTYPE这个表存放账套类型信息，通过这个表可以统计出所有的历史检查表名
			int[] maxVal = getHistoryMaxVal(oldAcctSysTypes, historyVchTable, historyRecTable, hisCnt);
			// getHistoryMaxVal returns the smallest free number for each kind; a zero entry keeps
			// the default of 1.
			if(maxVal!=null && maxVal.length>0){
				if(maxVal[0]!=0) hisVchMaxVal=maxVal[0];
				if(maxVal[1]!=0) hisRecMaxVal=maxVal[1];
			}
			//保证历史记账凭证表得法定是几位
			if(hisVchMaxVal<10){
				historyVchTable=new StringBuffer(historyVchTable).append("0").append(hisVchMaxVal).toString();
			}
			else{
				historyVchTable=new StringBuffer(historyVchTable).append(hisVchMaxVal).toString();
			}
			//保证历史检查表得法定是几位
			if(hisRecMaxVal<10){
				historyRecTable=new StringBuffer(historyRecTable).append("0").append(hisRecMaxVal).toString();
			}
			else{
				historyRecTable=new StringBuffer(historyRecTable).append(hisRecMaxVal).toString();
			}

			element.setHistoryvchtable(historyVchTable);
			element.setHistoryrectable(historyRecTable);
		}
	}


    /**
     * 修改账套类型
     * @param acctSysType 账套类型
     */
    public FmAccountSystemTypeDTO udpateFmAcctType(FmAccountSystemTypeDTO acctSysType) throws AppException{
    	// Moves the type's current accounting date forward by one step. If the current date is the
    	// last day of the current period, the date jumps to the next month and the period number
    	// goes up by one; otherwise it moves to the next day. The whole DTO is then written with
    	// update.
    	String newDate = null;
		String currDate = acctSysType.getCurracctdate();
		// DateUtil's next-day and next-month helpers take the separator form of the stored
		// yyyyMMdd date.
		String tmpDate = dateUtil.parseDate2Separator(currDate);
		int currTermno = acctSysType.getCurrenttermno();
		//判断是否是期间末日，是期间末日取下一期间，不是期间末日取下一天
		boolean isLastDay = this.checkDate(dateUtil.parseString2Date(currDate), currTermno);
		if (isLastDay) {
			newDate = dateUtil.getNextMonth(tmpDate);
			// The next period must exist. If it does not, getFmTerm throws 61033 or 61034 before
			// the DTO's period number or date is changed.
			FmTermDTO term = this.getFmTerm(currTermno + 1);
			acctSysType.setCurrenttermno(term.getTermno());
		}
		else {
			newDate = dateUtil.getNextDay(tmpDate);
		}
		acctSysType.setCurracctdate(newDate);
		theAccountSystemTypeDAO.update(acctSysType);
		return acctSysType;
    }


    /**
     * 判断操作时间是否为期间末日
     * @param newData Date
     * @param termno int
     * @throws AppException
     * @return boolean
     */
    private boolean checkDate(Date newData, int termno) throws AppException {
        // Loading the period throws if it is missing, so the result is only false for a period
        // that exists.
        FmTermDTO term = getFmTerm(termno);
        Date endDate = term.getEnddate();
        // Date.equals compares exact milliseconds, so the parsed date must match the stored end
        // date to the millisecond to count as the last day of the period.
        if (newData.equals(endDate))
            return true;
        else
            return false;
    }

    /**
     * 取fmterm
     * @param termno int
     * @throws AppException
     * @return FmTermDTO
     */
    private FmTermDTO getFmTerm(int termno) throws AppException {
        // Returns the period for termno or throws; it never returns null.
        FmTermDTO term = termBPO.getTerm(termno);

        if (term == null) {
			/*
			 * 期间不存在，取终止传过来的期数是第几期.用这个期数找最后一期，没有找到传过来的这期才抛异常
			 */
            List arrFmTerm = termBPO.findAllFmTerm();
            FmTermDTO maxTerm = (FmTermDTO)arrFmTerm.get(arrFmTerm.size()-1);
            int maxTermNo = maxTerm.getTermno();
            HashMap errMap = new HashMap();
            // With a highest period of 12, asking for 13 throws 61034 with <termno>=12, while a
            // missing period 5 throws 61033 with <termno>=5.
            if(termno>maxTermNo)
            {
            	//传过来的期数>最大期数
            	errMap.put("<termno>",new Integer(maxTermNo));
            	throw new AppException("61034",errMap,"");
            }
            errMap.put("<termno>",new Integer(termno));
            throw new AppException("61033",errMap,"");//不存在该期间业务数据
        }
        else
            return term;
    }

    /**
     * 修改账套类型及修改他的管理要素
     * @param acctsystypelist 账套类型
     * @param elementlist 管理要素
     */
    public List updateAccountSystemType(List acctsystypelist,
                                        List elementlist) throws
        AppException {
        // A null or empty list returns null. Each incoming type is applied to its stored copy,
        // which is what gets saved and returned, so the caller's DTOs only supply values.
        if (acctsystypelist != null && acctsystypelist.size() > 0) {
        	List arrFmAcctSysType=new ArrayList();
            for (Iterator it = acctsystypelist.iterator(); it.hasNext(); ) {
                FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO) it.
                    next();
                FmAccountSystemTypeDTO dbelement = (FmAccountSystemTypeDTO)
                    theAccountSystemTypeDAO.find(element.getAcctsystypeid());
                // The type was deleted since the caller loaded it, so a readable message with the
                // type name is thrown instead of an error code.
                if (dbelement == null) {
                    throw new AppException("0",
                                           "账套:" + element.getAccsystypespec() +
                                           "已不存在，请刷新缓存或与管理员联系！",
                                           "");
                }
                // Checks managed-element removal against existing accounts before any change is
                // made.
                isUpdateManaElement(elementlist, element, dbelement);
                // Mode 1 is the modify check. When the GL service reports accounting data, only a
                // change of code format referenced by accounts is refused (61009). Otherwise the
                // modify check always throws.
                this.checkFmAcctSysTypeIsRef(element, dbelement, 1);
                 //如果修改前，和修改后的都为预算账套,抛出信息，同时只能有一个预算账套
                if (element.getIsbudget() == 1) {
                    FmAccountSystemTypeDTO budgetelement = this.findBudgetAcctSystemType();
                    if (budgetelement != null
                        && budgetelement.getAcctsystypeid() != element.getAcctsystypeid()) {
                        throw new AppException("60601");
                    }
                }
				/*
				 * 历史检查表不允许修改，保存时仍使用dbelement中的历史表名
				 */
                element.setHistoryvchtable(dbelement.getHistoryvchtable());
                element.setHistoryrectable(dbelement.getHistoryrectable());

                // The stored managed-element rows are deleted and the set cleared, so the elements
                // attached below replace the old rows instead of adding to them.
                theAccountSystemTypeDAO.deleteAll(dbelement.getElementset());
                dbelement.getElementset().clear();
                int starttermno=element.getStarttermno();
                // A changed start period resets the current accounting date to the start of the
                // new period, in yyyyMMdd form.
                if(starttermno!=dbelement.getStarttermno())
                {
                	//如果起始期间修改了，设置当前
                	String currdate = getTermStartDate(starttermno);
                	dbelement.setCurracctdate(currdate);
                }
                element.copyTo(dbelement);
                if (elementlist != null && !elementlist.isEmpty()) {
                    this.setElement2AcctSysType(dbelement, elementlist);
                }
                arrFmAcctSysType.add(dbelement);
            }
            // An element-code version is recorded before the save and a sync version after it,
            // both from the stored DTOs.
            theIDictionaryService.createElementCodeVersion(this.myElementCode,arrFmAcctSysType);
            theAccountSystemTypeDAO.saveOrUpdateAll(arrFmAcctSysType);
            theIDictionaryService.createSyncVersion(ACCTSYSTYPE_TABLECODE, arrFmAcctSysType);
            return arrFmAcctSysType;
        }
        return null;
    }

    /**
     * 修改账套的时候应该考虑已经创建了账套，账套关联到管理要素上
     * @param elementlist List 管理要素
     * @param element FmAccountSystemTypeDTO 账套出来的账套
     * @param dbelement FmAccountSystemTypeDTO 数据库库中原有的账套
     * @throws AppException
     */
    private void isUpdateManaElement(List elementlist,
                                     FmAccountSystemTypeDTO element,
                                     FmAccountSystemTypeDTO dbelement) throws
        AppException {
        // Stored types with no managed elements need no check (the branch is an empty statement).
        if (dbelement.getElementset() == null ||
            dbelement.getElementset().isEmpty())
            ;
        else {
            // For a non-empty new list, each incoming element's acctsyselementid is reset to 0,
            // which changes the caller's objects. Any stored element code missing from the new
            // list must not be used by accounts of this type. For example, stored {A,B} and new
            // {A} checks only B.
            if (elementlist != null && !elementlist.isEmpty()) {
                Map elementsMap = new HashMap();
                for (int i = 0; i < elementlist.size(); i++) {
                    FmManageElementDTO manaElement = (FmManageElementDTO)
                        elementlist.get(i);
                    if (manaElement.getAcctsyselementid() != 0)
                        manaElement.setAcctsyselementid(0);
                    // Only the map values (element codes) are used, through containsValue; the
                    // generated keys just keep the entries distinct.
                    elementsMap.put(new StringBuffer("manaElement").append(i).
                                    toString(),
                                    manaElement.getElementcode());
                }
                for (Iterator ite = dbelement.getElementset().iterator();
                     ite.hasNext(); ) {
                    FmManageElementDTO theManaElement = (FmManageElementDTO) ite.
                        next();
                    if (!elementsMap.containsValue(theManaElement.getElementcode())) {
                        this.isFmAcctElementRef(theManaElement.getElementcode(),
                            element.getAcctsystypeid());
                    }
                }
            }
            else {
                 /*
                  * 应该考虑到 由于已经有会计科目及 会计科目要素表数据
                  * ,那么再把 所有的会计科目查出来 去跟会计科目要素表中的数据做对比
                  * ,如果已经存在就报出异常 "61003"，没有数据方可以修改 管理要素列表数据
                  */
                 List theElements = theFmAccountBO.findAllFmAccount();
                 for(int i = 0;i<theElements.size();i++){
                     FmAccountDTO acct = (FmAccountDTO)theElements.get(i);
					 // Each account must have a non-null account system type, or this comparison
					 // throws NullPointerException.
					 if (acct.getFmacctsystype().getAcctsystypeid() == dbelement.
							 getAcctsystypeid()) {
						 Set acctElements = acct.getElementset();
						 if (acctElements != null && !acctElements.isEmpty()) {
							throw new AppException("61003");
						 }
					}else{
                         continue;
                     }
                 }
            }
        }
    }

    /**
     * 删除账套类型
     * @param list 账套类型删除多个
     */
    public void deleteAccountSystemType(List list) throws AppException {
    	// checkIsRef runs outside the try, so its AppExceptions reach the caller unchanged.
    	// Everything inside the try, including the 60802 from checkFmAcctSysTypeIsRef, comes out
    	// as 61014.
    	checkIsRef(list);
    	List acctSysTypes = new ArrayList();//要删除的账套类型
    	List acctSysTypeIds = new ArrayList();
    	try {
	        //账套类型跟账户表和凭证分类是一对多。删除账套类型必须级联删除其对应的账户，凭证分类
	        deleteFmAccoutAndFmVoucherCls(list);
	        //删除会计科目分类
	        this.deleteAccountCls(list);
	        // Accounts, voucher classes and account classes are deleted before the per-type check
	        // below. A failure there is reported as 61014, but the work already done is undone
	        // only if the surrounding transaction covers this call.
	        FmAccountSystemTypeDTO tmp, dbAcctSysType;
	        for (Iterator iter = list.iterator(); iter.hasNext();) {
	        	tmp = (FmAccountSystemTypeDTO) iter.next();
	        	dbAcctSysType = theAccountSystemTypeDAO.find(tmp.getAcctsystypeid());
	        	// Types no longer stored are skipped quietly rather than failing the batch.
	        	if(dbAcctSysType == null) continue;
	            //账堂录入且修改代码长度的账套类型，不能被删除
	            this.checkFmAcctSysTypeIsRef(tmp,dbAcctSysType,2);
	            acctSysTypes.add(dbAcctSysType);
	            acctSysTypeIds.add(new Integer(tmp.getAcctsystypeid()));
	        }
	        // Nothing left to delete: the method returns early without a sync version.
	        if(acctSysTypes.isEmpty())//没有要删除的账套类型
	        	return;
			//删除账套类型的数据权限
			this.delFmAcctSysTypeDataRight(acctSysTypeIds);
	        theAccountSystemTypeDAO.deleteAcctSysTypes(acctSysTypes);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("61014");
		}
		// Sync version is recorded only after a successful delete, using the stored DTOs.
		theIDictionaryService.createSyncVersion(this.ACCTSYSTYPE_TABLECODE, acctSysTypes);
    }



    /**
     * 判断账套是否被引用，以及被哪个实体表引用，被引用则抛出异常
     * @param list 账套类型
     * @throws AppException
     */
    private void checkIsRef(List list) throws AppException {
    	// Refuses deletion when anything references the types. First, a dictionary
    	// custom-reference check over the whole list: any reference with a non-empty table code
    	// fails. Then, for each type, a budget type fails with 60205, rows referencing the id fail
    	// with 61006, and any managed element in use by an account of this type fails with 61003.
    	HashMap errMap = new HashMap();
        List exitRefs = theIDictionaryService.checkCustomDataRef(list, this.myElementCode);
        if(exitRefs!=null && !exitRefs.isEmpty()){
        	for (Iterator ite = exitRefs.iterator(); ite.hasNext();) {
        		RefMessageDTO ref=(RefMessageDTO)ite.next();
            	String refTableCode=ref.getRefTableCode();
            	//为凭证所引。
				if (refTableCode != null && !"".equals(refTableCode)) {
					throw new AppException("0", "该账套已经被引用，不允许删除！", "");
				}
			}
        }
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            FmAccountSystemTypeDTO tmp = (FmAccountSystemTypeDTO) iter.next();
            if (tmp.getIsbudget() == 1) {
                throw new AppException("60205");
            }
            List refs = theIDictionaryService.existRefData(ACCTSYSTYPE_TABLECODE, tmp.getAcctsystypeid());
            if (refs != null && !refs.isEmpty()) {
                // Only the last reference's table code survives the loop, e.g. references from two
                // tables report the second table in <type>.
                String sb = "";
                for (Iterator it = refs.iterator(); it.hasNext(); ) {
                    RefMessageDTO ref = (RefMessageDTO) it.next();
                    sb=ref.getRefTableCode();
                    
                }
                errMap.put("<type>", sb);
                throw new AppException("61006", errMap,
                                       "");
            }
		 /*
		  * 如果管理要素列表中的编码在会计科目中已经在使用，则不能删除账套
		  * 只能删除 账套中的 管理要素
		  */
			if (tmp.getElementset() == null || tmp.getElementset().isEmpty())
				;
			else {
				// Uses the managed elements carried by the caller's DTO, not those stored in the
				// database.
				for (Iterator iterator = tmp.getElementset().iterator(); iterator
						.hasNext();) {
					FmManageElementDTO manageElement = (FmManageElementDTO) iterator.
							next();
					this.isFmAcctElementRef(manageElement.getElementcode(),tmp.getAcctsystypeid() );	
				}
			}

        }
    }

    /**
     * 关联管理要素到账套上
     * @param acctsystype 账套类型
     * @param elementlist 管理要素
     */
    private void setElement2AcctSysType(FmAccountSystemTypeDTO acctsystype,
                                        List elementlist) {
        // A null type or an empty element list leaves the type's current element set untouched.
        // Otherwise the list is copied into a new HashSet, so entries that are equal under equals
        // collapse into one.
        if (acctsystype == null)
            return;
        if (elementlist != null && !elementlist.isEmpty()) {
            Set manaElements = new HashSet();
            manaElements.addAll(elementlist);
            acctsystype.setElementset(manaElements);

        }
    }


    /**
     * 为会计科目分类建立初始化值
     * @param list
     */
    private void saveAccountCls(List list) throws AppException {
        // Reads the ACCOUNTCLSENUM dictionary entries as HashMaps with "name", "code" and
        // "codealias". Each type gets one account class per entry; codealias "1" means debit (dc
        // 1) and any other value credit (dc -1). A null codealias throws NullPointerException.
        List accoutclss = theIDictionaryService.findElementCodeByElement(
            "ACCOUNTCLSENUM", "");
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO) iter.
                next();
            List listCls = new ArrayList();
            for (Iterator iterator = accoutclss.iterator(); iterator.hasNext(); ) {
                FmAccountClsDTO objcls = new FmAccountClsDTO();
                HashMap hm = (HashMap) iterator.next();
                objcls.setAcctclsname( (String) hm.get("name"));
                objcls.setAcctclscode( (String) hm.get("code"));
                if ( ( (String) hm.get("codealias")).equals("1")) {
                    objcls.setDc(1); //借方
                }
                else {
                    objcls.setDc(-1); //贷方
                }
                objcls.setAcctsystypeid(element.getAcctsystypeid());
                listCls.add(objcls);
            }
            // Classes are built for budget types too, but saved only for non-budget types.
            if (element.getIsbudget() != 1) {
                theFmAccountBO.createAccountCls(listCls);
            }
        }
    }

    /**
     * 随着账套类型，删除会计科目分类
     * @param list
     */
    private void deleteAccountCls(List list) throws AppException {
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO) iter.
                next();
            // Budget types are skipped, matching saveAccountCls, which never created classes for
            // them.
            if (element.getIsbudget() != 1) {
                List listCls = theFmAccountBO.findFmAccountCls(element.
                    getAcctsystypeid());
                theFmAccountBO.deleteAccountCls(listCls);
            }
        }
    }

    /**
     * 修改账套类型代码
     * @param list
     *
     */
    public void updateAccountSystemType2(List list) throws AppException {
        // Renames type codes through the dictionary service; a null or empty list does nothing.
        if (list != null && !list.isEmpty()) {
            theIDictionaryService.updateElementCode(this.myElementCode, list);
        }

    }


    /**
     * 检查账套类型是否被引用
     * @param element FmAccountSystemTypeDTO 提交修改的账套类型
     * @param dbelement FmAccountSystemTypeDTO 数据库中账套类型
     * @param type int 1为修改2为删除
     * @throws AppException
     */
    private void checkFmAcctSysTypeIsRef(FmAccountSystemTypeDTO element,
            FmAccountSystemTypeDTO dbelement, int type) throws AppException {
        // The <acctsystype> placeholder carries the incoming type's name for the error messages
        // below.
        HashMap errhm = new HashMap();
        errhm.put("<acctsystype>", element.getAccsystypespec());
        // When the GL service reports accounting information for the type, deletion passes and
        // modification is refused only if the code format changes (compared ignoring case) while
        // accounts reference the type.
        if (theFmGLService.checkAcctSysType(element)) { //已录入会计信息
            if (type == 1) { //修改
                if (!element.getCodeformat().equalsIgnoreCase(dbelement.getCodeformat())) { //代码长度被修改了
                    boolean isRef = theAccountSystemTypeDAO.checkFmAccountRefFmAcctSysType(element.getAcctsystypeid()); //会计科目有没有账套类型引用相关，有引用则不能修改代码长度
                    if (isRef){
                        throw new AppException("61009");
                    }
                }
            }
        }
        else { //未录入会计信息
            if (type == 1) { //修改
                this.checkFmAcctSysTypeIsModify(element, dbelement, errhm);
            }
            else if (type == 2) {
                throw new AppException("60802", errhm, "");
            }
        }
    }

    /**
     * 如果账套被引用，抛相应的异常
     * 1、已启用又取消启用的，抛60013
     * 2、其它情况，抛60801
     * @param element FmAccountSystemTypeDTO
     * @param dbelement FmAccountSystemTypeDTO
     * @param errhm HashMap
     * @throws AppException
     */
    private void checkFmAcctSysTypeIsModify(FmAccountSystemTypeDTO element,
            FmAccountSystemTypeDTO dbelement,
            HashMap errhm) throws AppException {
        // A stored type that is started and switched back to unstarted gets 60013; every other
        // case gets 60801.
        if (dbelement.getStartflag() == 1) { //账套已启用
            if (element.getStartflag() == 0) { //又取消启用
                throw new AppException("60013", errhm, "");
            }
            else{
            	throw new AppException("60801", errhm, "");
            }
        }
        else{
            throw new AppException("60801", errhm, "");
        }
    }

    public List findAllAcctSysTypeRU(){
    	return theAccountSystemTypeDAO.findAllAcctSysTypeRU();
    }


    /**
     * 创建账套类型数据规则
     * @param acctSysTypeRuDTO AcctSysTypeRuDTO 账套类型数据规则DTO
     * @param scopesubrules Set 包含此条数据规则的子规则Set
     * @return AcctSysTypeRuDTO
     */
    public FmAcctSysTypeDataRuleDTO createAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO,Set scopesubrules,int datasourcetypeid)throws AppException
    {
    	// Without sub-rules nothing is created and null is returned. Otherwise a type-4 scope rule
    	// on t_glrecord is built, checked for conflicts, and created. The returned rule id is
    	// stored on the DTO before the DTO itself is saved. The DTO must carry its account system
    	// type.
    	if(scopesubrules==null || scopesubrules.isEmpty()) return null;
    	RuScopeMainDTO scopeMain=new RuScopeMainDTO();
    	scopeMain.setRuletypeid(4);//范围规则类型
    	scopeMain.setTablecode("t_glrecord");
    	scopeMain.setScopesubruleset(scopesubrules);
    	scopeMain.setRemark("账套数据范围规则");
		//对规则进行冲突检测
    	this.isConfict(scopeMain, acctSysTypeRuDTO);
		int _ruleid=scopeBPO.createScopeRule("ACCTSYSTYPE",acctSysTypeRuDTO.getAcctsystype().getAcctsystypeid(), scopeMain);
		acctSysTypeRuDTO.setRuleid(_ruleid);
		theAccountSystemTypeDAO.create(acctSysTypeRuDTO);
    	return acctSysTypeRuDTO;
    }

    /**
     * 修改账套类型数据规则
     * @param acctSysTypeRuDTO AcctSysTypeRuDTO 账套类型数据规则DTO
     * @param scopesubrules Set 包含此条数据规则的子规则Set
     * @return AcctSysTypeRuDTO
     */
    public FmAcctSysTypeDataRuleDTO updateAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO,Set scopesubrules,int datasourcetypeid)throws AppException
    {
    	// Without sub-rules the DTO comes back unchanged and nothing is updated. Only the scope
    	// rule is rewritten here; the data-rule row keeps its existing rule id and is not saved
    	// again.
    	if(scopesubrules!=null && scopesubrules.size()>0){
        	RuScopeMainDTO scopeMain=new RuScopeMainDTO();
        	int ruleid=acctSysTypeRuDTO.getRuleid();
        	scopeMain.setScoperuleid(ruleid);
        	scopeMain.setTablecode("t_glrecord");
        	scopeMain.setRuletypeid(4);//范围规则类型
        	scopeMain.setScopesubruleset(scopesubrules);
					//对规则进行冲突检测
        	this.isConfict(scopeMain, acctSysTypeRuDTO);
    		this.scopeBPO.updateScopeRule("ACCTSYSTYPE",acctSysTypeRuDTO.getAcctsystype().getAcctsystypeid(), scopeMain);
    	}
    	return acctSysTypeRuDTO;
    }

    /**
     * 删除账套类型数据规则
     * @param acctSysTypeRuDTO AcctSysTypeRuDTO
     */
    public void deleteAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO)throws AppException
    {
    	// The scope rule goes first, then the row that links it to the type, so no data rule is
    	// left pointing at a deleted scope rule.
    	this.scopeBPO.deleteScopeRule(acctSysTypeRuDTO.getRuleid());
    	theAccountSystemTypeDAO.delete(acctSysTypeRuDTO);
    }

    /**
     * 查询账套类型
     * @param isbudget int 1为 预算账套，0为非预算账套
     * @return List
     */
    public List findAccountSystemType(int isbudget) {
        return theAccountSystemTypeDAO.findAcctSysTypeByIsBudget(isbudget);
    }




    /**
     * 根据isbudget为1，查询预算账套
     *
     * @return FmAccountSystemTypeDTO
     */
    public FmAccountSystemTypeDTO findBudgetAcctSystemType() {
        // Returns the first budget type or null; the create and update checks keep at most one in
        // existence.
        List arr = theAccountSystemTypeDAO.findAcctSysTypeByIsBudget(1);
        if (arr != null && arr.size() > 0) {
            return (FmAccountSystemTypeDTO) arr.get(0);
        }
        return null;
    }

    /**
     * 根据isbudget为0，查询非预算账套
     *
     * @return List
     */
    public List findFundAcctSystemType() {
        return theAccountSystemTypeDAO.findAcctSysTypeByIsBudget(0);
    }

    /**
     * 查询账套类型的最大当前期间号
     *
     * @return int
     */
    public int findAcctSysTypeMaxTermNo() throws AppException {
        int x = 0;
        // HQL max over current period numbers; with no rows the aggregate is null and the result
        // is 0.
        List list = theAccountSystemTypeDAO.find(
            "select max(t.currenttermno) from FmAccountSystemTypeDTO t");
        if (list != null) {
            Integer nTerm = (Integer) list.get(0);
            if (nTerm != null)
                x = nTerm.intValue();
        }
        return x;
    }

    /**
     * 得到管理要素
     *
     * @return HashMap
     */
    public HashMap findElementAndManageElement() throws AppException {
        // Returns null when the GL service has no columns. Otherwise it returns a map keyed by
        // class-name strings: the GL columns other than ACCTSYSTYPE, ACCOUNT and CURRENCY
        // (compared ignoring case), and all stored managed elements.
        List arrReturn = new ArrayList();
        List arrGlColumn = this.theFmGLService.getGLColumns();
        if(arrGlColumn==null || arrGlColumn.isEmpty())
        	return null;
        for(int i=0;i<arrGlColumn.size();i++){
        	GLColumnDTO glColumn = (GLColumnDTO) arrGlColumn.get(i);
        	String columncode=glColumn.getColumncode();
        	if (columncode.equalsIgnoreCase("ACCTSYSTYPE"))
				continue;
			if (columncode.equalsIgnoreCase("ACCOUNT"))
				continue;
			if (columncode.equalsIgnoreCase("CURRENCY"))
				continue;
        	arrReturn.add(glColumn);
        }
        HashMap hm = new HashMap();
        // Callers look entries up by these exact fully qualified class-name strings.
        hm.put("gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO",
        		arrReturn);
        hm.put("gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO",
               theAccountSystemTypeDAO.findAllManageElement());
        return hm;
    }

    /**
     * 根据系统编码查找所有账套信息
     * @param systemCode
     * @return
     * @throws AppException
     */
    public List findAccountSystemTypeBySystemCode(String systemCode ) throws AppException{
         return theAccountSystemTypeDAO.findAccountSystemTypeBySystemCode(systemCode);
    }
    /**
     * 修改财务信息
     * @param fmAcctType FmAccountSystemTypeDTO 需要修改的账套类型
     * @throws AppException
     */
    public FmAccountSystemTypeDTO udpateAcctSysType(FmAccountSystemTypeDTO fmAcctType) throws AppException{
    	// Writes the DTO as given, with no budget, reference or managed-element checks.
    	theAccountSystemTypeDAO.update(fmAcctType);
    	return fmAcctType;
    }

    /**
     * 判断规则范围子规则是否与原账套冲突
     * @param scopeMain RuScopeMainDTO 范围规则
     * @param acctSysTypeRuDTO FmAcctSysTypeDataRuleDTO 账套类型数据规则
     * @throws AppException
     */
    private void isConfict(RuScopeMainDTO scopeMain,FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO)throws AppException{
    	// Compares the new scope rule with every stored data rule that has the same inandexp
    	// value. Their rule ids go into an array for the conflict tester, and each id is mapped to
    	// its type name. A positive return is the conflicting rule id, e.g. 7 reports the name of
    	// the type whose rule is 7 in error 61015.
    	int conflictRuleid = 0;
    	Map messages = new HashMap();
    	// The inandexp value is concatenated into the HQL text.
    	List<FmAcctSysTypeDataRuleDTO> oldruldids=theAccountSystemTypeDAO.find("from FmAcctSysTypeDataRuleDTO fm where fm.inandexp="+acctSysTypeRuDTO.getInandexp());//查询已经存在的进行取反
		// A null result skips the check, and the rule is accepted.
		if (oldruldids != null) {
			int[] oldruleidset = new int[oldruldids.size()];
			for (int i = 0; i < oldruldids.size(); i++) {
				FmAcctSysTypeDataRuleDTO acctRu = (FmAcctSysTypeDataRuleDTO) oldruldids
						.get(i);
				int ruleid = acctRu.getRuleid();
				oldruleidset[i] = ruleid;
				messages.put(new Integer(oldruleidset[i]),acctRu.getAcctsystype().getAccsystypespec());
			}
			// 冲突检测
			conflictRuleid = scopeTestBPO.doValidationForUIAndBusiness(scopeMain,
					oldruleidset);
			 if(conflictRuleid>0){
	      		 String name = (String)messages.get(new Integer(conflictRuleid)); //获取冲突规则的描述
		  			messages.clear();
		  			messages = null;
		  			HashMap hmErr = new HashMap();
		  			hmErr.put("<name>",name);
		  			throw new AppException("61015",hmErr,"");
	         }
		}
    }
    /**
     * For every non-budget type, reads the numeric suffix of both history table names and returns
     * the smallest free number for vouchers in slot 0 and for records in slot 1. Both lists are
     * limited by the same physical-table count.
     */
    private int[] getHistoryMaxVal(List acctSysTypes,String inteVchStr,String inteRecStr,int hisCnt)throws AppException{
    	int[] maxVal=new int[2];
    	List vchMaxVals=new ArrayList();
    	List recMaxVals=new ArrayList();
    	for (Iterator ite=acctSysTypes.iterator();ite.hasNext();) {
			FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) ite.next();
			if(acctSysType.getIsbudget()!=1){
				//history用法定的方式存的几位 只能通过stringtokenizer去取出自己生成的序号部分
				StringTokenizer vchVal=new StringTokenizer(acctSysType.getHistoryvchtable(),inteVchStr);
				StringTokenizer recVal=new StringTokenizer(acctSysType.getHistoryrectable(),inteRecStr);
				String vchMaxVal="";
				for(int i=0;i<vchVal.countTokens();i++){
					vchMaxVal =(String)vchVal.nextElement();
				}
				// An empty or non-numeric suffix makes new Integer throw NumberFormatException.
				vchMaxVals.add(new Integer(vchMaxVal));
				String recMaxVal="";
				for(int j=0;j<recVal.countTokens();j++){
					recMaxVal =(String)recVal.nextElement();
				}
				recMaxVals.add(new Integer(recMaxVal));
			}
		}
    	//在已存在的list中取出自己的最大值
    	maxVal[0]=getMaxValByList(vchMaxVals,hisCnt);
    	maxVal[1]=getMaxValByList(recMaxVals,hisCnt);
		return maxVal;
    }
	/**
	 * @param vals
	 * @return
	 * @throws AppException 
	 */
	private int getMaxValByList(List vals,int hisCnt) throws AppException {
		// Despite its name, returns the smallest positive number not yet used. With as many used
		// numbers as physical tables, or more, it throws 61008. Used {1,3} gives 2, used {1,2}
		// gives 3, and an empty list gives 1.
		int s1=vals.size();
		if(s1>=hisCnt)
		{
			throw new AppException("61008");
		}
		if(s1==0)
		{
			return 1;
		}
		else{
			Integer t1=null;
			for(int i=1;i<=s1;i++){
				t1=new Integer(i);
				if(!vals.contains(t1))//最小值应该是去free 的原则去补 ,而不是取list最后一位补1
					return t1.intValue();
			}
			// Reached only when 1..size are all taken; t1 is non-null here because size is at
			// least 1.
			return t1.intValue()+1;
		}
	}
	/**
	 * Throws 61003 if any account of this account system type has an account element whose code
	 * equals elementCode ignoring case. With no accounts at all, nothing is checked.
	 */
	private void isFmAcctElementRef(String elementCode,int acctSysTypeID) throws AppException{
		List elements = new ArrayList();
		List theElements = theFmAccountBO.findAllFmAccount();
		if(theElements !=null && !theElements.isEmpty()){
			for(int i = 0;i<theElements.size();i++){
				FmAccountDTO acct = (FmAccountDTO)theElements.get(i);
				if(acct.getFmacctsystype().getAcctsystypeid() == acctSysTypeID){
					 Set acctElements = acct.getElementset();
					 if(acctElements != null && !acctElements.isEmpty()){
						 for (Iterator ite = acctElements.iterator(); ite.hasNext();) {
							FmAcctElementDTO acctElement = (FmAcctElementDTO) ite.next();
							if(acctElement.getElementcode().equalsIgnoreCase(elementCode)){
								 elements.add(acct);
							} 
						 }
					 }
				}	
			}
			if(elements != null && !elements.isEmpty()){
				throw new AppException("61003");
			}
		}
	}

    public List findCoaManageElement() throws AppException {
    	return theAccountSystemTypeDAO.findAllCoaManageElement();
    }
    /**
     * Creates the bean through its no-arg constructor and lets BeanUtils.populate copy matching
     * map entries into properties with type conversion. Reflection failures are only printed: a
     * failed instantiation returns null, and a failed populate returns a partly filled bean.
     */
    private Object hashMapToDTO(HashMap map,Class cls)
    {
    	Object oBean=null;
    	try{
    		oBean=cls.newInstance();
    		BeanUtils.populate(oBean,map);
    	}
    	catch(InstantiationException e)
    	{
            e.printStackTrace();
    	}
        catch(IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch(InvocationTargetException e)
        {
            e.printStackTrace();
        }
    	return oBean;
    }
	/**
	 * @param termno
	 * @return
	 * @throws AppException
	 */
	private String getTermStartDate(int termno) throws AppException {

		// Returns the period's start date as an eight-digit yyyyMMdd string; a missing period
		// throws 61017 with the number as <termno>.
		FmTermDTO term = termBPO.getTerm(termno);
		if(term==null)
		{
			HashMap hmErr=new HashMap();
			hmErr.put("<termno>",new StringBuffer().append(termno).toString());
			throw new AppException("61017", hmErr, "");
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String currdate = format.format(term.getStartdate());
		return currdate;
	}

    /**
     * Class object for FmVoucherClsDTO, loaded on first use in deleteFmAccoutAndFmVoucherCls and
     * shared by all instances; concurrent first calls simply load and store the same Class.
     */
    private static Class fmVoucherClsDTOClass;
	/**
	 * 
	 * 为账套分配默认的记账凭证类型 .
	 * @param acctSysTypes
	 * @throws AppException
	 */
	private void saveFmVoucherCls(List acctSysTypes)
			throws AppException {
		// Every type passed in gets one voucher class, code "01", with isbudget 0, including
		// budget types. All of them are created in a single dictionary call under VOUCHERCLS.
		List arrFmVoucherCls =new ArrayList();
		FmVoucherClsDTO fmVoucherCls;
        for (Iterator it = acctSysTypes.iterator(); it.hasNext(); ) {
        	FmAccountSystemTypeDTO acctSysTypeDTO = (FmAccountSystemTypeDTO) it.next();
        	fmVoucherCls=new FmVoucherClsDTO();
        	fmVoucherCls.setVchclscode("01");//默认分类代码
        	fmVoucherCls.setVchclsname("记账凭证");//默认分类名称
        	fmVoucherCls.setVchclschar("记");
        	fmVoucherCls.setIsbudget(new Integer(0));
        	fmVoucherCls.setAcctsystypeid(new Integer(acctSysTypeDTO.getAcctsystypeid()));
        	fmVoucherCls.setGuid(GUIDGenerator.generateGUID());
    		arrFmVoucherCls.add(fmVoucherCls);
		}
		this.theIDictionaryService.createElementCode("VOUCHERCLS", arrFmVoucherCls);
	
	}
	/**
	 * 
	 * 功能：为新建成功的账套类型添加默认的数据权限<br>
	 *
	 * @param acctSysTypeIds
	 * @throws AppException
	 */
	private void addFmAcctSysTypeDataRight(List acctSysTypeIds) throws AppException{
		// Rules go to the user returned by SecureUtil.getCurrentUser; without a current user,
		// getUserid throws NullPointerException.
		UserDTO user = SecureUtil.getCurrentUser();
		this.dataBPO.addDataRightRule(user.getUserid(), 0, this.myElementCode, acctSysTypeIds);
	}

	/**
	 * 
	 * 功能：删除账套类型的数据权限<br>
	 *
	 * @param acctSysTypeIds
	 * @throws AppException
	 */
	private void delFmAcctSysTypeDataRight(List acctSysTypeIds) throws AppException{
		// Removes the ACCTSYSTYPE data-right rules for the given ids.
		this.dataBPO.delDataRightRule(this.myElementCode, acctSysTypeIds);
	}

    /**
     * For each type, deletes all of its accounts through the account BO, then the VOUCHERCLS
     * entries whose filter acctsystypeid matches its id.
     */
    private void deleteFmAccoutAndFmVoucherCls(List acctSysTypes) throws AppException {
        for (Iterator it = acctSysTypes.iterator(); it.hasNext(); ) {
            FmAccountSystemTypeDTO fmAcctSysTypeDTO = (FmAccountSystemTypeDTO) it.next();
            int acctSysTypeId = fmAcctSysTypeDTO.getAcctsystypeid();

            List fmAccounts = theFmAccountBO.findFmAccountsByAcctSysID(acctSysTypeId);
            theFmAccountBO.deleteFmAccount(fmAccounts);
            // Loaded by name on first use and cached in the static field; a missing class becomes
            // NoClassDefFoundError.
            Class c=fmVoucherClsDTOClass;
            if(c==null)
            {
              try{
                c=Class.forName("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO");
              }
                catch(ClassNotFoundException e)
              {
              throw new NoClassDefFoundError(e.getMessage());
              }
              fmVoucherClsDTOClass=c;
            }
            List fmVoucherCls = theIDictionaryService.findElementCodeByElement("VOUCHERCLS",c,
                                                            "acctsystypeid=" + acctSysTypeId);
            this.theIDictionaryService.deleteElementCode("VOUCHERCLS",
                                         fmVoucherCls);
        }

    }
    /**
     * @return Returns the theAccountSystemTypeDAO.
     */
    public IFmAccountSystemTypeDAO getTheAccountSystemTypeDAO() {
        return theAccountSystemTypeDAO;
    }
    /**
     * @param theAccountSystemTypeDAO The theAccountSystemTypeDAO to set.
     */
    public void setTheAccountSystemTypeDAO(IFmAccountSystemTypeDAO theAccountSystemTypeDAO) {
        this.theAccountSystemTypeDAO = theAccountSystemTypeDAO;
    }
    /**
     * @return Returns the theIDictionaryService.
     */
    public IDictionaryService getTheIDictionaryService() {
        return theIDictionaryService;
    }
    /**
     * @param theIDictionaryService The theIDictionaryService to set.
     */
    public void setTheIDictionaryService(IDictionaryService theIDictionaryService) {
        this.theIDictionaryService = theIDictionaryService;
    }
    /**
     * @return Returns the theFmGLService.
     */
    public IFM_GLService getTheFmGLService() {
        return theFmGLService;
    }
    /**
     * @param theFmGLService The theFmGLService to set.
     */
    public void setTheFmGLService(IFM_GLService theFmGLService) {
        this.theFmGLService = theFmGLService;
    }
    /**
     * @return Returns the theFmAccountBO.
     */
    public FmAccountBO getTheFmAccountBO() {
        return theFmAccountBO;
    }
    /**
     * @param theFmAccountBO The theFmAccountBO to set.
     */
    public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
        this.theFmAccountBO = theFmAccountBO;
    }

	/**
	 * @param termBPO The termBPO to set.
	 */
	public void setTermBPO(IFmTermService termBPO) {
		this.termBPO = termBPO;
	}

	/**
	 * @param sysBPO The sysBPO to set.
	 */
	public void setSysBPO(ISystemSetService sysBPO) {
		this.sysBPO = sysBPO;
	}

}
