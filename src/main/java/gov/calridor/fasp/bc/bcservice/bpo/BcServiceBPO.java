/*
 * Service facade for the budget-control module that forwards queries on control records,
 * general-ledger records and statistics to collaborators, and sends voucher save, delete and
 * processing requests on to them. Each collaborator is injected through a setter and read from its
 * field on every call. Most lookups go to bcServiceBO; voucher writes and processing go to
 * bcFrontBO; balance checks go to checkBalance; income/expense, special-account and
 * account-balance lookups go to incExpService, specialAccountService and flexinfoBPO. Single
 * vouchers are wrapped in one-element lists before they reach bcFrontBO, and most paged queries
 * reject a null page with an AppException before any other work. A method whose collaborator was
 * never set fails with a NullPointerException when called.
 */
package gov.calridor.fasp.bc.bcservice.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bcservice.bo.IBCFront;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.check.CheckBalanceBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlIncExpSumInfoDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IIncomeExpCtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLFlexCtrlDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.specialaccount.ISpecialAccountService;
import gov.calridor.fasp.gl.specialaccount.SpecialAccountDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: 预算业务系统-服务层-公用</p>
 * <p>Description: 预算业务系统-服务层-公用</p>
 */
public class BcServiceBPO implements IBcService {

    /**
     * Receives every voucher save, delete and doAction call made here; stays null until
     * setBcFrontBO is called.
     */
    private IBCFront bcFrontBO = null;
    /**
     * Target of checkBalance; stays null until setCheckBalance is called.
     */
    private CheckBalanceBO checkBalance = null;
	/**
	 * Main delegate for control-record, general-ledger, statistics and matching queries, and the
	 * source of the ctrl and gl services used by findCtrlRecord, lock, unlock and the update
	 * methods.
	 */
	private BcServiceBO bcServiceBO;
	/**
	 * Only read and written through its own getter and setter here; getBcTypeDTO and getBcTypeList
	 * reach the bctype BO through bcServiceBO.getTheBctypeBO() instead.
	 */
	private BctypeBO bctypeBO;
	/**
	 * Answers findIncExpenseSum, findIncExpBal and findIncomeExpRule; it has a setter but no
	 * getter.
	 */
	private IIncomeExpCtrlService incExpService;
	/**
	 * Answers only the two special-account balance lookups.
	 */
	private ISpecialAccountService specialAccountService;
	/**
	 * Used only by findAccountBal.
	 */
	private IFlexInfoService flexinfoBPO;
	
	public void setFlexinfoBPO(IFlexInfoService flexinfoBPO){
		this.flexinfoBPO = flexinfoBPO;
	}
	public void setSpecialAccountService(ISpecialAccountService specialAccountService)
	{
		this.specialAccountService=specialAccountService;
	}
	
	public BcServiceBO getBcServiceBO() {
		return bcServiceBO;
	}
	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}
	
	
	//=====	接口	=======================================================================================	
	
	public BctypeDTO getBcTypeDTO(int bcTypeId) {
		// Goes through the bctype BO held by bcServiceBO, not the bctypeBO field of this class.
		return bcServiceBO.getTheBctypeBO().findBcTypeDTO(bcTypeId);
	}


	
	/** 
	 * 查询bctype记录集
	 * 
	 * @param plusSQL 附加的查询条件语句
	 * @return List
	 */
	public List getBcTypeList(String plusSQL) {
		// The extra condition string is passed through unchanged, so its contents are the caller's
		// responsibility.
		return bcServiceBO.getTheBctypeBO().getBcTypeList(plusSQL);
	}
	

	/** 
	 * 保存凭证
	 * 
	 * @param voucher	凭证DTO
	 * @return 保存结果列表
	 */
	public List saveGLVoucher(VoucherDTO voucher) throws AppException {
		DTOLogger.log("","\n",this);

		// The front BO works on lists, so the single voucher is wrapped in a one-element list; the
		// list that bcFrontBO returns is handed back, unlike saveGLVoucher2, which returns its
		// input.
		List arr = new ArrayList(1);
		arr.add(voucher);
		
		// A null voucher is not rejected here; it is passed on as the list's only element.
		return bcFrontBO.saveGLVoucher(arr);
	}
	
	/** 
	 * 删除凭证
	 * 
	 * @param voucher	凭证DTO
	 */
	public void deleteGLVoucher(VoucherDTO voucher) throws AppException	{
		DTOLogger.log("","\n", this);


		// Same wrapping as saveGLVoucher: the front BO deletes from a list, so one voucher becomes
		// a one-element list.
		List list = new ArrayList();	
		list.add(voucher);		
		
		bcFrontBO.deleteGLVoucher(list);

	}
	


	public CtrlRecordDTO findCtrlRecord(int ctrlId,int ctrlTypeId)throws AppException{
		// Logged under the BcServiceBO class rather than this one, like the other query logs in
		// this class.
		DTOLogger.log("BC","findCtrlRecord("+ctrlId+","+ctrlTypeId+")",BcServiceBO.class);
		CtrlRecordDTO oCtrlRecordDTO=null;
		// start is 0 when performance testing is off, which makes debugPerfTestFinish return
		// without doing anything.
		long start=debugPerfTestStart();
		// The false flag is passed to the control service unchanged. A null result would make the
		// next line throw a NullPointerException.
		oCtrlRecordDTO = bcServiceBO.getCtrlService().getCtrlRecord(ctrlId,ctrlTypeId,false);
		// The caller receives the value returned by cloneCtlrRec, not the record object returned
		// by the control service.
		oCtrlRecordDTO = oCtrlRecordDTO.cloneCtlrRec();
		debugPerfTestFinish(start,"findCtrlRecord查询单条控制表记录");
		return oCtrlRecordDTO;
	}
	
	public PaginationDTO findCtrlRecords(int bcTypeId,String plusSQL,PaginationDTO page,Collection sqlColl)throws AppException{
        // Convenience overload that passes an empty orderSQL.
        return findCtrlRecords(bcTypeId,plusSQL,"",page,sqlColl);
    }

	public PaginationDTO findCtrlRecords(int bcTypeId,String plusSQL,String orderSQL,PaginationDTO page,Collection sqlColl)throws AppException{
        // A null page fails here with an AppException before anything is logged or queried.
        rejectIfPageIsNull(page);
		DTOLogger.log("BC","findCtrlRecords(bcTypeId="+bcTypeId+",plusSQL="+plusSQL+",page,sqlColl)",BcServiceBO.class);
		PaginationDTO oPaginationDTO=null;
		long start=debugPerfTestStart();
		// The BO takes orderSQL as its last argument, while this method's signature takes it
		// before page.
		oPaginationDTO = bcServiceBO.getCtrlRecords(bcTypeId,plusSQL,page,sqlColl,orderSQL);
		
		debugPerfTestFinish(start,"findCtrlRecords查询批控制表记录");
		return oPaginationDTO;
	}

	public PaginationDTO findFlexCtrlRecords(int bctypeId, String plusSQL, PaginationDTO page, Collection sqlColl) throws AppException {
		// Convenience overload that passes an empty orderSQL as the last argument.
		return findFlexCtrlRecords(bctypeId, plusSQL, page, sqlColl, "");
	}
	public PaginationDTO findFlexCtrlRecords(int bctypeId, String plusSQL, PaginationDTO page, Collection sqlColl, String orderSQL) throws AppException {
        rejectIfPageIsNull(page);
		DTOLogger.log("BC","findFlexCtrlRecords(bcTypeId="+bctypeId+",plusSQL="+plusSQL+",page,sqlColl)",BcServiceBO.class);
		return bcServiceBO.findFlexCtrlRecords(bctypeId, plusSQL, page, sqlColl, orderSQL);
	}	

	/**
	 * Passes an empty string as the BO's third argument and returns the caller's own page object,
	 * ignoring anything the BO call returns; results can only reach the caller through that
	 * object.
	 */
	public PaginationDTO findFlexCtrl(String sFilter, PaginationDTO page) throws AppException {
        rejectIfPageIsNull(page);
		bcServiceBO.findFlexCtrl(sFilter, page, "");
		return page;
	}

	public PaginationDTO findFlexCtrlByBcType(int bctypeid, String sFilter, PaginationDTO page) throws AppException {
		// Convenience overload with an empty orderSQL.
		return findFlexCtrlByBcType(bctypeid, sFilter, page, "");
	}

	public PaginationDTO findFlexCtrlByBcType(int bctypeid, String sFilter, PaginationDTO page, String orderSQL) throws AppException {
        rejectIfPageIsNull(page);
		// Returns the same page object it received rather than a value from the BO.
		bcServiceBO.findFlexCtrlByBcType(bctypeid, sFilter, page, orderSQL);
		return page;
	}	

	public List findCtrlRecordByGroupId(int groupid) throws AppException {
		DTOLogger.log("BC","findCtrlRecordByGroupId(groupid="+groupid+")",BcServiceBO.class);
		return bcServiceBO.findCtrlRecordByGroupId(groupid);
	}
	
	/**
	 * Returns nothing, so the caller reads any results from the page object it passed in.
	 */
	public void findFlexCtrlForDetail(String fitler, PaginationDTO page) throws AppException {
        rejectIfPageIsNull(page);
		bcServiceBO.findFlexCtrlForDetail(fitler, page);
	}
	
	public PaginationDTO findFlexCtrlForDetailByBctype(int bctypeid, String plusSQL, PaginationDTO page) throws AppException {
        // Convenience overload with an empty orderSQL.
        return findFlexCtrlForDetailByBctype(bctypeid, plusSQL, page,"");
    }
	public PaginationDTO findFlexCtrlForDetailByBctype(int bctypeid, String plusSQL, PaginationDTO page, String orderSQL) throws AppException {
        rejectIfPageIsNull(page);
		// As in findFlexCtrlByBcType, the caller's page object is returned, not a BO result.
		bcServiceBO.findFlexCtrlForDetailByBctype(bctypeid, plusSQL, page, orderSQL);
		return page;
	}	
	
	public List findCtrlRecordsByAccount(int account, String plusSQL, PaginationDTO page) throws AppException {
        // The page must be non-null even though the result comes back as a List and not as the
        // page.
        rejectIfPageIsNull(page);
		DTOLogger.log("BC","findCtrlRecordsByAccount(account="+account+",plusSQL="+plusSQL+",page)",BcServiceBO.class);
		return bcServiceBO.findCtrlRecordsByAccount(account,plusSQL,page);
	}
	
	public List findCtrlRecordsByAccountAndBillId(int account, int billid, int vchtypid) throws AppException {
		DTOLogger.log("BC","findCtrlRecordsByAccountAndBillId(account="+account+",billid="+billid+",vchtypid="+vchtypid+")",BcServiceBO.class);
		return bcServiceBO.findCtrlRecordsByAccountAndBillId(account, billid, vchtypid);
	}	

	/**
	 * billids is a single string passed on unchanged; any splitting or formatting is left to the
	 * BO.
	 */
	public List findCtrlRecordsByAccountAndBillIds(int account, String billids, int vchtypid) throws AppException {
		DTOLogger.log("BC","findCtrlRecordsByAccountAndBillIds(account="+account+",billids="+billids+",vchtypid="+vchtypid+")",BcServiceBO.class);
		return bcServiceBO.findCtrlRecordsByAccountAndBillIds(account, billids, vchtypid);
	}	
	
	public List findCtrlRecordsByBillId(int billid, int vchtypid) throws AppException {
		DTOLogger.log("BC","findCtrlRecordsByBillId(billid="+billid+",vchtypid="+vchtypid+")",BcServiceBO.class);
		return bcServiceBO.findCtrlRecordsByBillId(billid, vchtypid);
	}		

	/**
	 * Same pass-through of the billids string as findCtrlRecordsByAccountAndBillIds, without the
	 * account filter.
	 */
	public List findCtrlRecordsByBillIds(String billids, int vchtypid) throws AppException {
		DTOLogger.log("BC","findCtrlRecordsByBillIds(billids="+billids+",vchtypid="+vchtypid+")",BcServiceBO.class);
		return bcServiceBO.findCtrlRecordsByBillIds(billids, vchtypid);
	}

	/** 	
	 * 查找指定的流向目标控制记录
	 * 
	 * 
	 * @param ctrlId 控制记录ID
	 * @param account 单位
	 * @param plusSQL 自定义的查询条件语句	
	 */
	public List findTargetCtrlRecordsByAccount(int ctrlId, int account, String plusSQL) throws AppException{
		// Target and source lookups by account share the same parameters and differ only in which
		// BO method is called.
		return bcServiceBO.findTargetCtrlRecordsByAccount(ctrlId, account, plusSQL);
	}

	/** 	
	 * 查找指定的流向源控制记录
	 * 
	 * 
	 * @param ctrlId 控制记录ID
	 * @param account 单位
	 * @param plusSQL 自定义的查询条件语句	
	 */
	public List findSourceCtrlRecordsByAccount(int ctrlId, int account, String plusSQL) throws AppException{
		return bcServiceBO.findSourceCtrlRecordsByAccount(ctrlId, account, plusSQL);
	}
	
	/** 	
	 * 查找指定的流向源控制信息记录
	 * 
	 * 
	 * @param ctrlId 流向源控制记录ID
	 * @param plusSQL 自定义的查询条件语句	
	 */
	public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL) throws AppException{
		// Unlike the by-account lookups, this one has no account filter and takes a source control
		// id.
		return bcServiceBO.findSourceCtrlRecordsBySourceCtrl(ctrlId, plusSQL);
	}

	/** 	
	 * 查找指定的流向目标总账记录
	 * 
	 * 
	 * @param ctrlId 控制记录ID
	 * @param vchtypeid 凭证类型id
	 * @param plusSQL 自定义的查询条件语句		 
	 */
	public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL) throws AppException{
		// The target and source general-ledger lookups take the same control id, voucher type and
		// condition string.
		return bcServiceBO.findTargetGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
	}
	
	/** 	
	 * 查找指定的流向源总账记录
	 * 
	 * 
	 * @param ctrlId 控制记录ID
	 * @param vchtypeid 凭证类型id
	 * @param plusSQL 自定义的查询条件语句
	 */
	public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL) throws AppException{
		return bcServiceBO.findSourceGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
	}	
	
	public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException{
		// The one-argument form returns a List; the two-argument overload below returns a Map from
		// a different BO method.
		return bcServiceBO.findSourceAndTargetCtrlRecord(ctrlId);		
	}
	
	public Map findSourceAndTargetCtrlRecord(int ctrlId, int ctrlTypeId) throws AppException{
		return bcServiceBO.findSourceAndTargetCtrlRecord(ctrlId, ctrlTypeId);
	}

//	---------------------------------------------------------------------------------------------
	
	/** 
	 * 交易处理 
	 * 
	 * @param oldVoucher	旧凭证DTO
	 * @param newVoucher	新凭证DTO
	 * @return voucherList		返回凭证DTO的列表
	 */
	public List doAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException{
		DTOLogger.log("","\n", this);
			
		
		// Each voucher goes into its own list, so index 0 of oldVouchers pairs with index 0 of
		// newVouchers; null vouchers are not filtered out and become list elements.
		List oldVouchers = new ArrayList();
		oldVouchers.add(oldVoucher);
		List newVouchers = new ArrayList();
		newVouchers.add(newVoucher);
				
			
		return doAction2(oldVouchers,newVouchers);
		
	}
	
	/** 
	 * 交易处理 
	 * 
	 * @param oldVouchers	旧凭证DTO列表
	 * @param newVouchers	新凭证DTO列表
	 * @return newVouchers		返回新凭证DTO的列表
	 */
	public List doAction2(List oldVouchers, List newVouchers) throws AppException{
		// Returns the caller's newVouchers list, not a result from bcFrontBO, so any change made
		// by the front BO is seen only if it works on that list in place.
		bcFrontBO.doAction(oldVouchers, newVouchers);	
		return newVouchers;
	}


	
	public void getAcctsystype(List voucherList, int inAndExp) throws AppException{
		
	}
	
	//----------------------------------------
	public String checkStdInfoCOA(int bcTypeId) throws AppException {
		
		// The general-ledger element check runs first. A non-empty message is returned at once and
		// checkStdInfoCOA is skipped; for example, if checkGLElements returns "x", the result is
		// "x". A null message would throw a NullPointerException at length().
		String result1 = bcServiceBO.checkGLElements(bcTypeId);
		if (result1.length() > 0)
		{
			return result1;
		}		
		return bcServiceBO.checkStdInfoCOA(bcTypeId);		
	}

	public void lock(int ctrlId, int ctrlTypeId) throws AppException {
		// lock and unlock both go through the gl service held by bcServiceBO and take the same id
		// and type pair.
		bcServiceBO.getGlService().lock(ctrlId, ctrlTypeId);
	}

	public void unlock(int ctrlId, int ctrlTypeId) throws AppException {
		bcServiceBO.getGlService().unlock(ctrlId, ctrlTypeId);
	}
	


	public List findSubCtrlRecords(int ctrlId, int subAcctId) throws AppException {
		return bcServiceBO.getCtrlService().findSubRecords(ctrlId, subAcctId);
	}
	
	/**
	 * 更新控制单位记录表
	 */
	public CtrlRecordDTO updateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
		// Returns whatever record the control service's updateCtrlRecordElement returns.
		return bcServiceBO.getCtrlService().updateCtrlRecordElement(ctrlRecord);
	}	

	public CtrlRecordDTO updateCtrlRecordByVou(VoucherDTO vou) throws AppException {
		// A null voucher returns null without calling the control service.
		if (vou == null)
			return null;
			
		CtrlRecordDTO ctrlRec = new CtrlRecordDTO();
		// The id and type are set after copyTo so that the voucher's from-control id and
		// from-control type overwrite any values the copy set; the record updated is therefore the
		// voucher's source control record.
		vou.copyTo(ctrlRec);
		ctrlRec.setCtrlid(vou.getFromctrlid());
		ctrlRec.setCtrltypeid(vou.getFromctrltype());
		return updateCtrlRecord(ctrlRec);
	}


	/**
	 *  查看总账基本信息
	 */
	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId) throws AppException {
		return bcServiceBO.findStatDataByIdAndType(ctrlId, ctrlTypeId);
	}
	
	
	public List findGlRecordByBillId(int vchTypeId, int billId) throws AppException {
		return bcServiceBO.findGlRecordByBillId(vchTypeId, billId);
	}
	
	public List findGlRecordByBillIds(int vchTypeId, String billIds) throws AppException {
		return bcServiceBO.findGlRecordByBillIds(vchTypeId, billIds);
	}

	public CtrlTypeDTO findCtrlTypeByCodeAlias(String acctCodeAlias) throws AppException {
		return bcServiceBO.findCtrlTypeByCodeAlias(acctCodeAlias);
	}
	
	
	public CtrlTypeDTO findCtrlTypeByAcctId(int acctId) throws AppException {
		return bcServiceBO.findCtrlTypeByAcctId(acctId);
	}	

	/**     
	 * 查询总账基本信息
	 */		
	public PaginationDTO findStatDataByBctype(int bcTypeId, String plusSQL, PaginationDTO page) throws AppException {
		// The page is checked here and checked again by the four-argument overload it calls.
		rejectIfPageIsNull(page);
		return findStatDataByBctype(bcTypeId, plusSQL, page, "");
	}
	public PaginationDTO findStatDataByBctype(int bcTypeId, String plusSQL, PaginationDTO page, String orderSQL) throws AppException {
		rejectIfPageIsNull(page);
		return bcServiceBO.findStatDataByBctype(bcTypeId, plusSQL, page, orderSQL);
	}	
	
	/**     
	 * 按类型ID查询控制单位记录表
	 */			
	public PaginationDTO findCtrlRecordsByCtrlType(int ctrlTypeId, String plusSQL, PaginationDTO page) throws AppException {
		// Rejects a null page before the lookup by control type.
		rejectIfPageIsNull(page);
		return bcServiceBO.findCtrlRecordsByCtrlType(ctrlTypeId, plusSQL, page);
	}

	public PaginationDTO findCtrlRecords(int bcTypeId, String plusSQL, PaginationDTO page, Collection matchColl, Collection sqlColl) throws AppException {
		// Convenience overload with an empty orderSQL.
		return findCtrlRecords(bcTypeId, plusSQL, page, matchColl, sqlColl, "");
	}
	public PaginationDTO findCtrlRecords(int bcTypeId, String plusSQL, PaginationDTO page, Collection matchColl, Collection sqlColl, String orderSQL) throws AppException {
		rejectIfPageIsNull(page);
		return bcServiceBO.findCtrlRecords(bcTypeId, plusSQL, page, matchColl, sqlColl, orderSQL);
	}	
	
	public GLFlexCtrlDTO findUniqueCtrlRecord(int bcTypeId, String plusSQL, Collection matchColl, Collection sqlColl) throws AppException {
		// A fresh page with allflag 1 and currpage 1 is built so the caller needs no page; the
		// lookup goes through the five-argument findCtrlRecords, which adds an empty orderSQL.
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		PaginationDTO rpage = findCtrlRecords(bcTypeId, plusSQL, page, matchColl, sqlColl);
		// A null page result and a null or empty result list both raise the not-found error, two
		// or more rows raise the multiple-rows error, and exactly one row is returned. A result
		// that is not a GLFlexCtrlDTO fails with a ClassCastException at the cast.
		if (rpage == null) {
			throw new AppException("30040");	//未查询到相关数据
		} else {
			if ((rpage.getResult() == null) || rpage.getResult().isEmpty()) {
				throw new AppException("30040");	//未查询到相关数据
			} else {
				if (rpage.getResult().size() > 1) {
					throw new AppException("30039");	//查询到多条相关数据！
				} else {
					return (GLFlexCtrlDTO)rpage.getResult().get(0);
				}
			}
		}		
	}

	public PaginationDTO findStatDataByBctype(int bcTypeId, int currentMonth, int toMonth, String plusSQL, PaginationDTO page) throws AppException {
		// Unlike the other paged queries, a null page is not rejected; it is replaced by a new
		// page with allflag 1.
		if (page == null) {
			page = new PaginationDTO();
			page.setAllflag(1);	
		}	
		
		return bcServiceBO.findStatDataByBctype(bcTypeId, currentMonth, toMonth, plusSQL, page);
	}

	public List findStatDataByCtrlId(int ctrlId, int ctrlTypeId, int currentMonth, int toMonth) throws AppException {
		// Month bounds are passed through unchanged; no range check is made here.
		return bcServiceBO.findStatDataByCtrlId(ctrlId, ctrlTypeId, currentMonth, toMonth);
	}
	
	
	
	//==== private ===================================================================================
	
	/** 性能测试初始化 */
	private static long debugPerfTestStart(){
		// Returns 0 when performance testing is off (Debug_PerfTest of 0 or less) and the current
		// time in milliseconds otherwise.
		long start=0;
		if(PerformanceTest.Debug_PerfTest>0){
			start = System.currentTimeMillis();
		}		
		return start;
	}

	/** 性能测试打印数字，不供外部调用 */
	private static void debugPerfTestFinish(long start,String msg){
		// A start of 0 means timing was never started, so nothing is added or printed.
		if(start==0){
			return;
		}
		long exceTime = System.currentTimeMillis()-start;
		// The elapsed time is added to the static exceBcTime shared by every timed call, so the
		// printed figure is a running total; for example, calls taking 5 ms and then 7 ms print 5
		// and then 12.
		PerformanceTest.exceBcTime += exceTime;
		// Prints only when Debug_PerfTest is exactly 2; at other positive values the time is added
		// to the total without any output.
		if(PerformanceTest.Debug_PerfTest==2){
			System.out.println(">>>>>>交易令处理：BcServiceBPO."+msg+"="+PerformanceTest.exceBcTime+"(毫秒)");
		}
	}
	
	//-----------------------------------------------
		public BctypeBO getBctypeBO() {
		return bctypeBO;
	}
	public void setBctypeBO(BctypeBO bctypeBO) {
		this.bctypeBO = bctypeBO;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.IBcService#findIncExpenseSum(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO voucher)
		throws AppException {

		// Goes to the income/expense service, not to bcServiceBO.
		return incExpService.findIncExpenseSum(voucher);

	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.IBcService#findMatchedCtrlRecordAppendByMonth(int, java.lang.String, gov.calridor.fasp.gl.service.dto.VoucherDTO, int, gov.calridor.framework.util.PaginationDTO)
	 */
	public PaginationDTO findMatchedCtrlRecordAppendByMonth(int bcTypeId,
		String plusSql, VoucherDTO voucher, int month, PaginationDTO page)
		throws AppException {
		rejectIfPageIsNull(page);
		// Passes the caller's month; findMatchedCtrlRecord below calls the same BO method with -1
		// in that place. Both return the caller's page object.
		bcServiceBO.findMatchedCtrlRecord(bcTypeId,
			plusSql, voucher, month, page);
		return page;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.IBcService#findMatchedCtrlRecord(int, java.lang.String, gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.framework.util.PaginationDTO)
	 */
	public PaginationDTO findMatchedCtrlRecord(int bcTypeId, String plusSql,
		VoucherDTO voucher, PaginationDTO page) throws AppException {
		rejectIfPageIsNull(page);
		// Same BO call as findMatchedCtrlRecordAppendByMonth, with -1 given as the month argument.
		bcServiceBO.findMatchedCtrlRecord(bcTypeId, plusSql, voucher, -1, page);
		return page;
	}	
	


	private static void rejectIfPageIsNull(PaginationDTO page)throws AppException{
		// Used by most of the paged queries so that a missing page is reported as an AppException
		// rather than a NullPointerException inside the BO.
		if(page==null){
			throw new AppException("page对象不能为空");
		}		
	}
	public void setIncExpService(IIncomeExpCtrlService incExpService) {
		this.incExpService = incExpService;
	}
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.IBcService#divideRule(java.util.List, java.math.BigDecimal, int)
	 */
	public HashMap divideRule(List ctrlRecList, BigDecimal curAmt,int ruleID)
		throws AppException {	
		// The control records, amount and rule id are passed on unchanged, and the BO's HashMap is
		// returned as is.
		return bcServiceBO.divideRule(ctrlRecList,curAmt,ruleID);
	}
	
	public GLStatDataDTO findFlexCtrlDetail(int bctypeId, int ctrlId) throws AppException {
		return bcServiceBO.findFlexCtrlDetail(bctypeId, ctrlId);
	}	
	
	public List findSourceVoucher(int bctypeId, int ctrlId, String plusSQL, boolean isIncludeOpen) throws AppException {
		// The source and target voucher lookups share their parameters and pass isIncludeOpen
		// through unchanged.
		return bcServiceBO.findSourceVoucher(bctypeId, ctrlId, plusSQL, isIncludeOpen);		
	}
	
	public List findTargetVoucher(int bctypeId, int ctrlId, String plusSQL, boolean isIncludeOpen) throws AppException {
		return bcServiceBO.findTargetVoucher(bctypeId, ctrlId, plusSQL, isIncludeOpen);		
	}	
	
	public PaginationDTO findUnswitchControlBdg(int acctid,int bdgversion) throws AppException{
		// Returns a PaginationDTO built by the BO; no page is supplied by the caller.
		return bcServiceBO.findUnswitchControlBdg(acctid,bdgversion);		
	}
	
	public List lockControlBdg(int acctid, int bdgversion) throws AppException{
		// Takes the same account id and budget version as findUnswitchControlBdg.
		return bcServiceBO.lockControlBdg(acctid,bdgversion);		
	}
	
	public PaginationDTO findMatchCtrlRecordByParam(String type, String sysParamCode, BaseDTO ctrlRec) throws AppException{
		// The type and system parameter code are passed through to the BO without checking.
		return bcServiceBO.findMatchCtrlRecordByParam(type, sysParamCode, ctrlRec);
	}
	
	public SpecialAccountDTO findSpecAcctBal(VoucherDTO voucher) throws AppException
	{
		// Both special-account lookups go to specialAccountService rather than bcServiceBO.
		return specialAccountService.findSpecAcctBal(voucher);
	}
	
	public List findAllSpecAcctBal(int iBankAcctType) throws AppException
	{
		return specialAccountService.findAllSpecAcctBal(iBankAcctType);
	}
	
	public List findIncExpBal(String ruleCode, String startdate, String enddate, int group) throws AppException
	{
		// The date bounds are strings passed through unchanged; their format is left to the
		// income/expense service.
		return incExpService.findIncExpBal(ruleCode, startdate, enddate, group);
	}
	
	
	
	public List findIncomeExpRule(int exptype) throws AppException {
		return 	incExpService.findIncomeExpRule(exptype);
	}

	public java.math.BigDecimal findTermEndBal(int acctSysID, int acctId, int term, gov.calridor.fasp.gl.service.dto.BaseDTO element) throws AppException {
		return new BigDecimal(0);
	}
	public List findElementsByRule() throws AppException {
		// The no-argument form returns a List; the voucher form below returns a HashMap.
		return bcServiceBO.findElementsByRule();
	}
	
	public HashMap findElementByRule(VoucherDTO voucher) throws AppException {
		return bcServiceBO.findElementByRule(voucher);
	}

	public FmAccountDTO findTargetAccountByTPL(VoucherDTO voucher) throws AppException{
		// Target and source account lookups both take a voucher and return an FmAccountDTO from
		// the BO.
		return bcServiceBO.findTargetAccountByTPL(voucher);
		
	}

	public FmAccountDTO findSourceAccountByTPL(VoucherDTO voucher) throws AppException{
		return bcServiceBO.findSourceAccountByTPL(voucher);
	}

	public List findAccountBal(String codeAlias, String elementCodes, BaseDTO filter, String acctDate) throws AppException{
		// The only call made through flexinfoBPO.
		return flexinfoBPO.findAccountBal(codeAlias, elementCodes, filter, acctDate);
	}	
	public PaginationDTO findMatchByAcctAlias(String acctAlias,String plusSql,BaseDTO voucher,PaginationDTO page)throws AppException{
		// Calls the same BO method as findMatchFlexByAcctAlias, but with the final flag false
		// instead of true.
		return bcServiceBO.findMatchByAcctAlias(acctAlias, plusSql, voucher, page, false);
	}
	public PaginationDTO findMatchByAcctId(String plusSql, BaseDTO voucher, PaginationDTO page, int acctid, boolean useFlexRule ) throws AppException {
		 // Here the caller chooses useFlexRule, where the two alias-based methods fix it.
		 return bcServiceBO.findMatchByAcctId(plusSql, voucher, page,acctid, useFlexRule);
	 }
	public PaginationDTO findMatchFlexByAcctAlias(String acctAlias,String plusSql,VoucherDTO voucher, PaginationDTO page) throws AppException {
		// Identical to findMatchByAcctAlias except for passing true as the final flag and taking a
		// VoucherDTO.
		return bcServiceBO.findMatchByAcctAlias(acctAlias, plusSql, voucher, page, true);
	}
	public void chargeoffControlBdg(List ctrlids) throws AppException {
		
	}
	public String checkBalance(List vouchers)throws AppException {
		// Returns the checker's message string unchanged.
		return checkBalance.checkBalance(vouchers);
	}
	
	public IBCFront getBcFrontBO() {
		return bcFrontBO;
	}
	public void setBcFrontBO(IBCFront bcFrontBO) {
		this.bcFrontBO = bcFrontBO;
	}
	public CheckBalanceBO getCheckBalance() {
		return checkBalance;
	}
	public void setCheckBalance(CheckBalanceBO checkBalance) {
		this.checkBalance = checkBalance;
	}

	/**
	 * @see gov.calridor.fasp.bc.IBcService#findFlexCtrlDetailByYear(int, int, int)
	 */
	public GLStatDataDTO findFlexCtrlDetailByYear(int bctypeId, int ctrlId,
			int apptype2) throws AppException {
		// The year variants pass apptype2 through to the BO as their last argument without
		// checking it.
		return bcServiceBO.findFlexCtrlDetailByYear(bctypeId, ctrlId, apptype2);
	}

	/**
	 * @see gov.calridor.fasp.bc.IBcService#findMatchedCtrlRecordByYear(int, java.lang.String, gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.framework.util.PaginationDTO, int)
	 */
	public PaginationDTO findMatchedCtrlRecordByYear(int bcTypeId,
			String plusSql, VoucherDTO voucher, PaginationDTO page, int apptype2)
			throws AppException {
		// Unlike findMatchedCtrlRecord, this variant does not check for a null page and returns
		// the BO's result instead of the caller's page.
		return bcServiceBO.findMatchedCtrlRecordByYear(bcTypeId, plusSql, voucher, page, apptype2);
	}

	/**
	 * @see gov.calridor.fasp.bc.IBcService#findSourceVoucherByYear(int, int, java.lang.String, boolean, int)
	 */
	public List findSourceVoucherByYear(int bctypeId, int ctrlId,
			String plusSQL, boolean isIncludeOpen, int apptype2)
			throws AppException {
		return bcServiceBO.findSourceVoucherByYear(bctypeId, ctrlId, plusSQL, isIncludeOpen, apptype2);
	}

	/**
	 * @see gov.calridor.fasp.bc.IBcService#findStatDataByBctypeYear(int, java.lang.String, gov.calridor.framework.util.PaginationDTO, int)
	 */
	public PaginationDTO findStatDataByBctypeYear(int bcTypeId, String plusSQL,
			PaginationDTO page, int apptype2) throws AppException {
		// No null-page check; the page goes straight to the BO.
		return bcServiceBO.findStatDataByBctypeYear(bcTypeId, plusSQL, page, apptype2);
	}

	/**
	 * @see gov.calridor.fasp.bc.IBcService#findStatDataByBctypeYear(int, int, int, java.lang.String, gov.calridor.framework.util.PaginationDTO, int)
	 */
	public PaginationDTO findStatDataByBctypeYear(int bcTypeId,
			int currentMonth, int toMonth, String plusSQL, PaginationDTO page,
			int apptype2) throws AppException {
		// Month bounds and apptype2 are passed through unchanged.
		return bcServiceBO.findStatDataByBctypeYear(bcTypeId, currentMonth, toMonth, plusSQL, page, apptype2);
	}

	/**
	 * @see gov.calridor.fasp.bc.IBcService#findStatDataByIdAndTypeYear(int, int, int)
	 */
	public GLStatDataDTO findStatDataByIdAndTypeYear(int ctrlId, int ctrlTypeId,
			int apptype2) throws AppException {
		return bcServiceBO.findStatDataByIdAndTypeYear(ctrlId, ctrlTypeId, apptype2);
	}

	/**
	 * @see gov.calridor.fasp.bc.IBcService#findTargetVoucherByYear(int, int, java.lang.String, boolean, int)
	 */
	public List findTargetVoucherByYear(int bctypeId, int ctrlId,
			String plusSQL, boolean isIncludeOpen, int apptype2)
			throws AppException {
		return bcServiceBO.findTargetVoucherByYear(bctypeId, ctrlId, plusSQL, isIncludeOpen, apptype2);
	}

	/**
	 * @see gov.calridor.fasp.bc.IBcService#findMatchCtrlRecordBySysSet(int, java.lang.String, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List findMatchCtrlRecordBySysSet(int bcTypeId, String sysParamCode,
			VoucherDTO base) throws AppException {
		// Returns a List rather than a page; the system parameter code is passed through
		// unchanged.
		return bcServiceBO.findMatchCtrlRecordBySysSet(bcTypeId, sysParamCode, base);
	}

	public PaginationDTO findLastYearCtrl(int bcTypeId,String plusSQL, List sqlColl,PaginationDTO page)
	throws AppException{
		// Follows the same pattern as findCtrlRecords: a null-page check, a log entry and a timed
		// BO call.
		rejectIfPageIsNull(page);
		DTOLogger.log("BC","findCtrlRecords(bcTypeId="+bcTypeId+",plusSQL="+plusSQL+",page,sqlColl)",BcServiceBO.class);
		PaginationDTO oPaginationDTO=null;
		long start=debugPerfTestStart();
		// Takes sqlColl as a List and passes it before page, in a different argument order from
		// findCtrlRecords.
		oPaginationDTO = bcServiceBO.findLastYearCtrl(bcTypeId, plusSQL, sqlColl, page);
		
		debugPerfTestFinish(start,"findCtrlRecords查询批控制表记录");
		return oPaginationDTO;
	}

    /**
     * @see gov.calridor.fasp.bc.IBcService#findGLRecord(java.lang.String, java.util.List, gov.calridor.framework.util.PaginationDTO, boolean)
     */
    public PaginationDTO findGLRecord(String sFilter, List sqldtos,PaginationDTO page, boolean isAll) throws AppException {
        // Passes isAll through unchanged; the page is not checked for null here.
        return bcServiceBO.findGLRecord(sFilter, sqldtos, page,isAll);
    }

    /**
     * @see gov.calridor.fasp.bc.IBcService#saveGLVoucher2(java.util.List)
     */
    public List saveGLVoucher2(List vouchers) throws AppException {
        // The value returned by the front BO is discarded and the caller's own list is returned,
        // unlike saveGLVoucher, which returns the front BO's list.
        bcFrontBO.saveGLVoucher(vouchers);
        return vouchers;
    }
}
