/*
 * Serves as the voucher-management service layer: each service method hands its arguments,
 * unaltered, to one of five injected business objects and returns whatever that object gives back,
 * so no voucher rules live here. Many methods first write a LogHelper entry with the module label
 * and an operation label. Others forward without logging, such as the batch audit and posting
 * calls, the print call and the element lookups. The collaborators sit in fields filled by
 * setters, so the setters must run before any service call; a method whose collaborator was never
 * set fails with a NullPointerException. Voucher confirmation and its undo are the only operations
 * that reach no collaborator.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmFundAcctManageBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherAssistantBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherGeneralBusiness;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherPrintBO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its only state is the five collaborator references below; each method reads one of them and
 * nothing is kept between calls.
 */
public class FmVoucherManageBPO implements IFmVoucherManageService {

    /**
     * Main collaborator for creation, update, deletion, audit, posting, delivery, merging,
     * numbering and balance checks; it is the only reference that also has a getter.
     */
    private FmVoucherManageBO theFmVoucherManageBO;

    /**
     * Used only by the three non-tax methods that check input data and generate or undo
     * general-ledger vouchers from group ids.
     */
    private FmFundAcctManageBO theFmFundAcctManaBO;

    /**
     * Used only by findFmVoucherPrintDate to build report field data for printing.
     */
    private FmVoucherPrintBO theFmVoucherPrintBO;

    /**
     * Serves the paged lookups that return vouchers with their entries and records, including the
     * merge-screen variants and the second queryVoucherList overload.
     */
    private FmVoucherGeneralBusiness theFmVoucherGeneralBusi;

    /**
     * Answers the accounting-element lookups by element code, account id or account-system type.
     */
    private FmVoucherAssistantBO theFmVoucherAssistantBO;

    /**
     * The setters are the only way these references get filled; no constructor takes them.
     */
    public void setTheFmFundAcctManaBO(FmFundAcctManageBO theFmFundAcctManaBO) {
        this.theFmFundAcctManaBO = theFmFundAcctManaBO;
    }

    public void setTheFmVoucherPrintBO(FmVoucherPrintBO theFmVoucherPrintBO) {
        this.theFmVoucherPrintBO = theFmVoucherPrintBO;
    }

    public void setTheFmVoucherGeneralBusi(FmVoucherGeneralBusiness theFmVoucherGeneralBusi) {
        this.theFmVoucherGeneralBusi = theFmVoucherGeneralBusi;
    }

    public void setTheFmVoucherAssistantBO(FmVoucherAssistantBO theFmVoucherAssistantBO) {
        this.theFmVoucherAssistantBO = theFmVoucherAssistantBO;
    }

    /**
     * Returns the manage BO's HashMap form of one voucher; findFmVoucherByID below logs the same
     * label but returns the typed GLVoucherDTO.
     */
    public HashMap findFmVoucher(int acctsystppeid, int vchid) throws AppException {
        LogHelper.log("账务凭证管理","查询凭证");
        return theFmVoucherManageBO.findFmVoucher(acctsystppeid, vchid);
    }

    public GLVoucherDTO findFmVoucherByID(int acctsystppeid, int vchid) throws AppException {
        LogHelper.log("账务凭证管理","查询凭证");
        return theFmVoucherManageBO.findFmVoucherByID(acctsystppeid, vchid);
    }

    /**
     * Takes its paged result from the general-business object rather than the manage BO, unlike
     * the single-voucher lookups above.
     */
    public Map findAllFmVoucher(int acctsystypeid, List conditions, PaginationDTO pagin) throws AppException {
        LogHelper.log("账务凭证管理","查询凭证");
        return theFmVoucherGeneralBusi.findGLVoucherMemrely4FM(acctsystypeid, conditions,pagin);
    }
    
    /**
     * Forwards without a log entry; pagin is handed through unchanged so the delegate can page the
     * entries of vchId.
     */
    public Map findVoucherSub4FM(int acctSysTypeId, int vchId, PaginationDTO pagin) throws AppException{
    	return theFmVoucherGeneralBusi.findVoucherSub4FM(acctSysTypeId, vchId,pagin);
    }

    /**
     * The header, its entries and its records travel in one call, so the manage BO receives the
     * whole voucher at once; the returned map comes straight from it.
     */
    public HashMap createFmVoucher(GLVoucherDTO glVoucher,List glVoucherSubs, List glRecords) throws AppException {
        LogHelper.log("账务凭证管理","新增凭证");
        return theFmVoucherManageBO.createFmVoucher(glVoucher,glVoucherSubs,glRecords);
    }

    public HashMap updateFmVoucher(GLVoucherDTO glVoucher,List glVoucherSubs, List glRecords) throws AppException {
        LogHelper.log("账务凭证管理","修改凭证");
        return theFmVoucherManageBO.updateFmVoucher(glVoucher,glVoucherSubs,glRecords);
    }

    public void deleteFmVoucher(GLVoucherDTO glVoucher) throws AppException {
        LogHelper.log("账务凭证管理","删除凭证");
        theFmVoucherManageBO.deleteFmVoucher(glVoucher);
    }

    public GLVoucherDTO auditFmVoucher(GLVoucherDTO glVoucher) throws AppException {
        LogHelper.log("账务凭证管理","审核凭证");
        return theFmVoucherManageBO.auditFmVoucher(glVoucher);
    }

    public GLVoucherDTO undoAuditFmVoucher(GLVoucherDTO glVoucher) throws AppException {
        LogHelper.log("账务凭证管理","取消审核");
        return theFmVoucherManageBO.undoAuditFmVoucher(glVoucher);
    }

    public GLVoucherDTO keepAccount(GLVoucherDTO glVoucher) throws AppException {
        LogHelper.log("账务凭证管理","凭证记账");
        return theFmVoucherManageBO.keepAccount(glVoucher);
    }

    public GLVoucherDTO undoKeepAccount(GLVoucherDTO glVoucher) throws AppException {
        LogHelper.log("账务凭证管理","取消记账");
        return theFmVoucherManageBO.undoKeepAccount(glVoucher);
    }

    /**
     * Callers see success with no state change, since unlike the audit and posting methods it
     * neither logs nor calls any collaborator; unConfirmFmVoucher below behaves the same way.
     */
    public void confirmFmVoucher(GLVoucherDTO glVoucher) throws AppException {
        // 不做任何处理
    }

    public void unConfirmFmVoucher(GLVoucherDTO glVoucher) throws AppException {
        // 不做任何处理
    }

    /**
     * Calls the no-argument reSetVoucher, whereas regulateFmVoucherNum further down passes an
     * account-system type and term to the two-argument overload and skips logging.
     */
    public boolean regulateAllFmVoucherNum() throws AppException {
        LogHelper.log("账务凭证管理","凭证号整理");
        return theFmVoucherManageBO.reSetVoucher();
    }

    public List checkBalance() throws AppException {
        LogHelper.log("账务凭证管理","试算平衡");
        return theFmVoucherManageBO.checkBalance();
    }

    /**
     * Calls the no-argument findVoucherNoSeries; getNoSeriesVchNum uses the overload limited to
     * one account-system type and term.
     */
    public List findAllFmAcctSysTypeNoSeriesVchNum() throws AppException {
        LogHelper.log("账务凭证管理","凭证号查询");
        return theFmVoucherManageBO.findVoucherNoSeries();
    }

    public FmVoucherManageBO getTheFmVoucherManageBO() {
        return theFmVoucherManageBO;
    }

    public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
        this.theFmVoucherManageBO = theFmVoucherManageBO;
    }

    /**
     * Checking is a separate call from uniteVoucher, so a caller can inspect the returned map
     * before merging.
     */
    public Map uniteVoucherCheck(List glrecordlist) throws AppException {
        LogHelper.log("账务凭证管理","凭证合并检查");
        return theFmVoucherManageBO.uniteVoucherCheck(glrecordlist);
    }

    public GLVoucherDTO uniteVoucher(GLVoucherDTO glVoucher,List glVoucherSubs, List glrecordlist) throws AppException  {
        LogHelper.log("账务凭证管理","凭证合并");
        return theFmVoucherManageBO.uniteVoucher(glVoucher,glVoucherSubs,glrecordlist);
    }

    public Map queryVoucherList(int acctsystppeid, List conditions) throws AppException {
        LogHelper.log("账务凭证管理","凭证查询");
        return theFmVoucherManageBO.queryVoucherList(acctsystppeid, conditions);
    }

    /**
     * Same name as the overload above but routed to the general-business object, with newVchId
     * moved to the last argument of findVoucherAndVchSub.
     */
    public Map queryVoucherList(int acctSysTypeId, int newVchId,List conditions) throws AppException {
        LogHelper.log("账务凭证管理","凭证查询");
        return theFmVoucherGeneralBusi.findVoucherAndVchSub(acctSysTypeId, conditions, newVchId);
    }

    public GLVoucherDTO unUniteVoucher(GLVoucherDTO glVoucher) throws AppException {
        LogHelper.log("账务凭证管理","凭证合并");
        return theFmVoucherManageBO.unUniteVoucher(glVoucher);
    }

    /**
     * The three ints reach the manage BO in the order they arrive: system type, term, then voucher
     * class.
     */
    public int findFmVoucherMaxVchno(int acctsystypeid, int termno, int vchclsid) throws AppException {
        LogHelper.log("账务凭证管理","查询最大凭证号");
        return theFmVoucherManageBO.findFmVoucherMaxVchno(acctsystypeid,termno, vchclsid);
    }

    /**
     * Declares no checked exception, so callers need no AppException handling for this parameter
     * lookup.
     */
    public SystemSetDTO getSystemSetByParamcode() {
        LogHelper.log("账务凭证管理","查询系统参数");
        return theFmVoucherManageBO.getSystemSetByParamcode();
    }
 
    public Map findGlVoucher(int acctsystppeid, List conditions) throws AppException {
        LogHelper.log("账务凭证管理","查询凭证");
        return theFmVoucherManageBO.findGlVoucher(acctsystppeid, conditions);
    }

    public GLVoucherDTO deliverFmVoucher(GLVoucherDTO glvouc) throws AppException {
        LogHelper.log("账务凭证管理","凭证送审");
        return theFmVoucherManageBO.deliverFmVoucher(glvouc);
    }
    
    public GLVoucherDTO undoDeliverFmVoucher(GLVoucherDTO glvouc) throws AppException {
        LogHelper.log("账务凭证管理","取消凭证送审");
		return theFmVoucherManageBO.undoDeliverFmVoucher(glvouc);
    }

    /**
     * Takes a list of vouchers and returns the manage BO's list; the per-voucher work happens
     * there.
     */
    public List deliverFmVoucherList(List glvouchers) throws AppException {
        LogHelper.log("账务凭证管理","批处理凭证送审");
        return theFmVoucherManageBO.deliverFmVoucherList(glvouchers);
    }

    public List undoDeliverFmVoucherList(List glvouchers) throws AppException {
        LogHelper.log("账务凭证管理","批处理取消凭证送审");
        return theFmVoucherManageBO.undoDeliverFmVoucherList(glvouchers);
    }

    public List checkFundAcctInputData(int acctsystypeid, int type) throws AppException {
        LogHelper.log("账务凭证管理","查询非税业务接入数据！");
        return theFmFundAcctManaBO.checkFundAcctInputData(acctsystypeid, type);
    }

    /**
     * groupids is passed whole to the fund-account object; undoMakeGLVoucher below takes the same
     * kind of list for the reverse step.
     */
    public void makeVoucher(List groupids) throws AppException {
        LogHelper.log("账务凭证管理","生成非税总账数据！");
        theFmFundAcctManaBO.makeVoucher(groupids);
    }

    public void undoMakeGLVoucher(List groupids) throws AppException {
        LogHelper.log("账务凭证管理","取消生成非税总账数据！");
        theFmFundAcctManaBO.undoMakeGLVoucher(groupids);
    }

    /**
     * The four batch audit and posting methods from here on forward without logging, unlike their
     * single-voucher counterparts.
     */
    public List auditFmVoucherlist(List glVouchers) throws AppException
    {
        return theFmVoucherManageBO.auditFmVoucherlist(glVouchers);
    }

    public List undoAuditFmVoucherlist(List glVouchers) throws AppException
    {
        return theFmVoucherManageBO.undoAuditFmVoucherlist(glVouchers);
    }

    public List keepAccountlist(List glVouchers) throws AppException
    {
        return theFmVoucherManageBO.keepAccountlist(glVouchers);
    }

    public List undoKeepAccountlist(List glVouchers) throws AppException
    {
        return theFmVoucherManageBO.undoKeepAccountlist(glVouchers);
    }

    /**
     * rptId, the chosen vouchers and the sqls list go together to the print object, the only call
     * that uses it.
     */
    public ReportSpecFieldDTO findFmVoucherPrintDate(int rptId, List glVouchers, List sqls) throws AppException
    {
        return theFmVoucherPrintBO.findFmVoucherPrintDate(rptId,glVouchers,sqls);
    }

    public List getNoSeriesVchNum(int acctSysTypeId, int termno) throws AppException
    {
        return  theFmVoucherManageBO.findVoucherNoSeries(acctSysTypeId,termno);
    }

    public boolean regulateFmVoucherNum(int acctSysTypeId, int termno) throws AppException
    {
        return theFmVoucherManageBO.reSetVoucher(acctSysTypeId,termno);
    }

    /**
     * Declares no checked exception, so callers need no AppException handling for this paged
     * filter query.
     */
    public Map findFmVoucherByFilter(int acctSysTypeId, List sqlDTOs, PaginationDTO paginationDTO)
    {
        return theFmVoucherManageBO.findFmVoucherByFilter(acctSysTypeId,sqlDTOs,paginationDTO);
    }

    public Map findFmVoucherDataForUI(int acctsystppeid, int vchid) throws AppException
    {
        return theFmVoucherManageBO.findFmVoucherDataForUI(acctsystppeid,vchid);
    }

    public Map findGLRecordByVoucherAndSub(int acctSysTypeId, int vchId, int acctId, int dcFlag, PaginationDTO paginationDTO){
        return theFmVoucherGeneralBusi.findGLRecordByVoucherAndVchSub(acctSysTypeId,vchId,acctId,dcFlag,paginationDTO);
    }

    public Map findGLVoucherAndSub(int acctSysTypeId, List sqlDTOs, PaginationDTO pagin)throws AppException
    {
        return  theFmVoucherGeneralBusi.findGLVoucherAndVchSub(acctSysTypeId,sqlDTOs,pagin);
    }
    /**
     * Each 4Unite lookup maps to the general-business method whose name ends in 2, keeping the
     * argument order unchanged.
     */
    public Map findGLVoucherAndVchSub4Unite(int acctSysTypeId, int newVchId,List sqlDTOs, PaginationDTO pagin)throws AppException{
        return theFmVoucherGeneralBusi.findGLVoucherAndVchSub2(acctSysTypeId, newVchId, sqlDTOs, pagin);
    }

    public Map findGLRecordByVoucherAndVchSub4Unite(int acctSysTypeId, int vchId, int acctId, int acctseq, PaginationDTO pagin){
        return theFmVoucherGeneralBusi.findGLRecordByVoucherAndVchSub2(acctSysTypeId, vchId, acctId, acctseq, pagin);
    }

    public List findElementInfoByElementCode(String elementCode, int acctSysTypeId) throws AppException {
        return this.theFmVoucherAssistantBO.findElementInfoByElementCode(elementCode, acctSysTypeId);
    }

     public List findCurrAcctSysTypeScopeElement(int acctSysTypeId)throws AppException {
        return this.theFmVoucherAssistantBO.findCurrAcctSysTypeScopeElement(acctSysTypeId);
    }

    /**
     * The two arguments swap places here: this method takes acctId first, but the assistant object
     * receives elementCode first.
     */
    public List findElementInfoByEleCodeAcctId(int acctId, String elementCode) throws AppException {
        return this.theFmVoucherAssistantBO.findElementInfoByEleCodeAcctId(elementCode,acctId);
    }
    
}
