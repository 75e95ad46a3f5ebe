/*
 * Declares service operations for bc types, CtrlRecordDTO records, GL vouchers, statistics and
 * balances. Most lookups come in families. Paged finders take a PaginationDTO and return one,
 * overloads add an order SQL string or a match collection, and the Year variants repeat a finder
 * with one extra trailing apptype2 argument. Apart from the two bc type lookups at the top, every
 * method declares AppException.
 */
package gov.calridor.fasp.bc;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlIncExpSumInfoDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLFlexCtrlDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.specialaccount.SpecialAccountDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.PaginationDTO;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易令服务
 */
public interface IBcService {

	/**
	 * This lookup and getBcTypeList below declare no checked exception, unlike every other method
	 * here.
	 */
	public BctypeDTO getBcTypeDTO(int bcTypeId);

	public List getBcTypeList(String plusSQL);

	/**
	 * Saving a single voucher returns a List. saveGLVoucher2 at the end takes a list of vouchers
	 * instead.
	 */
	public List saveGLVoucher(VoucherDTO voucher) throws AppException;

	public void deleteGLVoucher(VoucherDTO voucher) throws AppException;

	/**
	 * A control record is addressed by the pair ctrlId and ctrlTypeId. lock, unlock,
	 * findStatDataByIdAndType and the Map form of findSourceAndTargetCtrlRecord take the same
	 * pair.
	 */
	public CtrlRecordDTO findCtrlRecord(int ctrlId,int ctrlTypeId) throws AppException;

	/**
	 * There are four findCtrlRecords overloads. These two differ by orderSQL, which comes before
	 * page. The two further down add a match collection before sqlColl.
	 */
	public PaginationDTO findCtrlRecords(int bcTypeId,String plusSQL,PaginationDTO page,Collection sqlColl) throws AppException;

	public PaginationDTO findCtrlRecords(int bcTypeId,String plusSQL,String orderSQL,PaginationDTO page,Collection sqlColl) throws AppException;

	public PaginationDTO findFlexCtrlRecords(int bctypeId, String plusSQL, PaginationDTO page, Collection sqlColl) throws AppException;

	/**
	 * Here orderSQL comes last, after sqlColl, not before page as in findCtrlRecords, so the
	 * argument order must be checked for each overload.
	 */
	public PaginationDTO findFlexCtrlRecords(int bctypeId, String plusSQL, PaginationDTO page, Collection sqlColl, String orderSQL) throws AppException;

	public PaginationDTO findFlexCtrl(String sFilter, PaginationDTO page) throws AppException;

	public PaginationDTO findFlexCtrlByBcType(int bctypeid, String sFilter, PaginationDTO page) throws AppException;

	/**
	 * orderSQL again comes last, after page.
	 */
	public PaginationDTO findFlexCtrlByBcType(int bctypeid, String sFilter, PaginationDTO page, String orderSQL) throws AppException;

	public List findCtrlRecordByGroupId(int groupid) throws AppException;

	/**
	 * Unlike the ByBctype forms below, this returns nothing, so the caller gets no PaginationDTO
	 * back.
	 */
	public void findFlexCtrlForDetail(String fitler, PaginationDTO page) throws AppException;

	public PaginationDTO findFlexCtrlForDetailByBctype(int bctypeid, String plusSQL, PaginationDTO page) throws AppException;

	public PaginationDTO findFlexCtrlForDetailByBctype(int bctypeid, String plusSQL, PaginationDTO page, String orderSQL) throws AppException;

	public List findCtrlRecordsByAccount(int account, String plusSQL, PaginationDTO page) throws AppException;

	/**
	 * Each singular and plural pair differs only in taking one int bill id or a String of bill
	 * ids. The same pattern holds for findCtrlRecordsByBillId(s) and findGlRecordByBillId(s).
	 */
	public List findCtrlRecordsByAccountAndBillId(int account, int billid, int vchtypid) throws AppException;

	public List findCtrlRecordsByAccountAndBillIds(int account, String billids, int vchtypid) throws AppException;

	public List findCtrlRecordsByBillId(int billid, int vchtypid) throws AppException;

	public List findCtrlRecordsByBillIds(String billids, int vchtypid) throws AppException;

	public List findTargetCtrlRecordsByAccount(int ctrlId, int account, String plusSQL) throws AppException;

	public List findSourceCtrlRecordsByAccount(int ctrlId, int account, String plusSQL) throws AppException;

	public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL) throws AppException;

	public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL) throws AppException;

	public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL) throws AppException;

	/**
	 * Overloaded by result type: the form with only ctrlId returns a List, and the form that adds
	 * ctrlTypeId returns a Map.
	 */
	public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException;

	public Map findSourceAndTargetCtrlRecord(int ctrlId, int ctrlTypeId) throws AppException;

	/**
	 * doAction pairs one old voucher with one new voucher. doAction2 takes a list of each.
	 */
	public List doAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException;

	public List doAction2(List oldVouchers, List newVouchers) throws AppException;

	public void getAcctsystype(List voucherList, int inAndExp) throws AppException;

	public String checkStdInfoCOA(int bcTypeId) throws AppException;

	public void lock(int ctrlId, int ctrlTypeId) throws AppException;

	public void unlock(int ctrlId, int ctrlTypeId) throws AppException;

	public List findSubCtrlRecords(int ctrlId, int subAcctId) throws AppException;

	public CtrlRecordDTO updateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException;

	public CtrlRecordDTO updateCtrlRecordByVou(VoucherDTO vou) throws AppException;

	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId) throws AppException;

	public List findGlRecordByBillId(int vchTypeId, int billId) throws AppException;

	public List findGlRecordByBillIds(int vchTypeId, String billIds) throws AppException;

	public CtrlTypeDTO findCtrlTypeByCodeAlias(String acctCodeAlias) throws AppException;

	public CtrlTypeDTO findCtrlTypeByAcctId(int acctId) throws AppException;

	public PaginationDTO findStatDataByBctype(int bcTypeId, String plusSQL, PaginationDTO page) throws AppException;

	public PaginationDTO findStatDataByBctype(int bcTypeId, String plusSQL, PaginationDTO page, String orderSQL) throws AppException;

	public PaginationDTO findCtrlRecordsByCtrlType(int ctrlTypeId, String plusSQL, PaginationDTO page) throws AppException;

	public PaginationDTO findCtrlRecords(int bcTypeId, String plusSQL, PaginationDTO page, Collection matchColl, Collection sqlColl) throws AppException;

	public PaginationDTO findCtrlRecords(int bcTypeId, String plusSQL, PaginationDTO page, Collection matchColl, Collection sqlColl, String orderSQL) throws AppException;

	public GLFlexCtrlDTO findUniqueCtrlRecord(int bcTypeId, String plusSQL, Collection matchColl, Collection sqlColl) throws AppException;

	/**
	 * This is the month-range form of findStatDataByBctype, with currentMonth and toMonth placed
	 * before plusSQL.
	 */
	public PaginationDTO findStatDataByBctype(int bcTypeId, int currentMonth, int toMonth, String plusSQL, PaginationDTO page) throws AppException;

	public List findStatDataByCtrlId(int ctrlId, int ctrlTypeId, int currentMonth, int toMonth) throws AppException;

	public GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO voucher) throws AppException;

	/**
	 * Matches findMatchedCtrlRecord below, with a month inserted before the page.
	 */
	public PaginationDTO findMatchedCtrlRecordAppendByMonth(int bcTypeId, String plusSql, VoucherDTO voucher, int month, PaginationDTO page) throws AppException;

	public PaginationDTO findMatchedCtrlRecord(int bcTypeId, String plusSql, VoucherDTO voucher, PaginationDTO page) throws AppException;

	public HashMap divideRule(List ctrlRecList, BigDecimal curAmt,int ruleID) throws AppException;

	public GLStatDataDTO findFlexCtrlDetail(int bctypeId, int ctrlId) throws AppException;

	public List findSourceVoucher(int bctypeId, int ctrlId, String plusSQL, boolean isIncludeOpen) throws AppException;

	public List findTargetVoucher(int bctypeId, int ctrlId, String plusSQL, boolean isIncludeOpen) throws AppException;

	public PaginationDTO findUnswitchControlBdg(int acctid,int bdgversion) throws AppException;

	public List lockControlBdg(int acctid, int bdgversion) throws AppException;

	/**
	 * Takes type and sysParamCode as Strings along with a BaseDTO. findMatchCtrlRecordBySysSet
	 * further down takes a bc type id and a VoucherDTO instead, and returns a List.
	 */
	public PaginationDTO findMatchCtrlRecordByParam(String type, String sysParamCode, BaseDTO ctrlRec) throws AppException;

	public SpecialAccountDTO findSpecAcctBal(VoucherDTO voucher) throws AppException;

	public List findAllSpecAcctBal(int iBankAcctType) throws AppException;

	public List findIncExpBal(String ruleCode, String startdate, String enddate, int group) throws AppException;

	public List findIncomeExpRule(int exptype) throws AppException;

	public java.math.BigDecimal findTermEndBal(int acctSysID, int acctId, int term, gov.calridor.fasp.gl.service.dto.BaseDTO element) throws AppException;

	public List findElementsByRule() throws AppException;

	public HashMap findElementByRule(VoucherDTO voucher) throws AppException;

	public FmAccountDTO findTargetAccountByTPL(VoucherDTO voucher) throws AppException;

	public FmAccountDTO findSourceAccountByTPL(VoucherDTO voucher) throws AppException;

	public List findAccountBal(String codeAlias, String elementCodes, BaseDTO filter, String acctDate) throws AppException;

	public PaginationDTO findMatchByAcctAlias(String acctAlias,String plusSql,BaseDTO voucher,PaginationDTO page) throws AppException;

	/**
	 * This is the only matcher with a useFlexRule flag. It names the account by id, whereas the
	 * two matchers beside it use an alias.
	 */
	public PaginationDTO findMatchByAcctId(String plusSql, BaseDTO voucher, PaginationDTO page, int acctid, boolean useFlexRule) throws AppException;

	public PaginationDTO findMatchFlexByAcctAlias(String acctAlias,String plusSql,VoucherDTO voucher, PaginationDTO page) throws AppException;

	public void chargeoffControlBdg(List ctrlids) throws AppException;

	public String checkBalance(List vouchers) throws AppException;

	/**
	 * From here on, each method with Year in its name repeats an earlier finder with apptype2
	 * added as the last argument. For example, findFlexCtrlDetailByYear(bctypeId, ctrlId,
	 * apptype2) repeats findFlexCtrlDetail(bctypeId, ctrlId).
	 */
	public GLStatDataDTO findFlexCtrlDetailByYear(int bctypeId, int ctrlId, int apptype2) throws AppException;

	public PaginationDTO findMatchedCtrlRecordByYear(int bcTypeId, String plusSql, VoucherDTO voucher, PaginationDTO page, int apptype2) throws AppException;

	public List findSourceVoucherByYear(int bctypeId, int ctrlId, String plusSQL, boolean isIncludeOpen, int apptype2) throws AppException;

	public PaginationDTO findStatDataByBctypeYear(int bcTypeId, String plusSQL, PaginationDTO page, int apptype2) throws AppException;

	public PaginationDTO findStatDataByBctypeYear(int bcTypeId, int currentMonth, int toMonth, String plusSQL, PaginationDTO page, int apptype2) throws AppException;

	public GLStatDataDTO findStatDataByIdAndTypeYear(int ctrlId, int ctrlTypeId, int apptype2) throws AppException;

	public List findTargetVoucherByYear(int bctypeId, int ctrlId, String plusSQL, boolean isIncludeOpen, int apptype2) throws AppException;

	public List findMatchCtrlRecordBySysSet(int bcTypeId, String sysParamCode, VoucherDTO base) throws AppException;

	/**
	 * Takes sqlColl as a List here, whereas the other finders take a Collection.
	 */
	public PaginationDTO findLastYearCtrl(int bcTypeId,String plusSQL, List sqlColl,PaginationDTO page) throws AppException;

	public PaginationDTO findGLRecord(String sFilter, List sqldtos,PaginationDTO page, boolean isAll) throws AppException;

	/**
	 * The batch form of saveGLVoucher, taking a List of vouchers.
	 */
	public List saveGLVoucher2(List vouchers) throws AppException;
}
