package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import java.sql.SQLException;
/**
 * 账务管理Bpo服务接口
 *
 */
public interface IFmVoucherManageService {
    /**
     * 查询凭证
     * @param acctsysrtypid
     * @param vchid
     * @return
     */
    HashMap findFmVoucher(int acctsysrtypid, int vchid) throws AppException;

    /**
     * Uses the same key as findFmVoucher, acctsysrtypid and vchid, but returns a Map.
     */
    Map findFmVoucherDataForUI(int acctsysrtypid, int vchid) throws AppException;

    GLVoucherDTO findFmVoucherByID(int acctsysrtypid, int vchid) throws AppException;

    Map findAllFmVoucher(int actctsystypeid, List conditions, PaginationDTO pagin) throws AppException;
    
    Map findVoucherSub4FM(int acctSysTypeId, int vchId, PaginationDTO pagin) throws AppException;

    /**
     * Returns the highest voucher number for the given acctsystypeid, termno and vchclsid.
     */
    int findFmVoucherMaxVchno(int acctsystypeid, int termno, int vchclsid) throws AppException;

    Map queryVoucherList(int acctsystypid, List conditions) throws AppException;

    /**
     * Overload that adds newVchId. The two forms differ only by that extra int argument, so check
     * the argument count when calling.
     */
    Map queryVoucherList(int acctSysTypeId, int newVchId, List conditions) throws AppException;

    Map findGLRecordByVoucherAndSub(int acctSysTypeId, int vchId, int acctId, int dcFlag, PaginationDTO paginationDTO) throws AppException;

    Map findGLVoucherAndSub(int acctSysTypeId, List sqlDTOs, PaginationDTO pagin)throws AppException;

    /**
     * Used when merging vouchers. In the record query below, acctseq takes the place of dcFlag.
     */
    Map findGLVoucherAndVchSub4Unite(int acctSysTypeId, int newVchId,List sqlDTOs, PaginationDTO pagin)throws AppException;

    Map findGLRecordByVoucherAndVchSub4Unite(int acctSysTypeId, int vchId, int acctId, int acctseq, PaginationDTO pagin) throws AppException;
    /**
     * 按条件分页查询凭证
     * @param acctsysrtypid
     * @param sqlDTOs
     * @param paginationDTO
     * @return
     */
    Map findFmVoucherByFilter(int acctsysrtypid, List sqlDTOs, PaginationDTO paginationDTO);
    
    /**
     * 新增凭证
     * @param glVoucher 凭证
     * @param glVoucherSubs 凭证分录
     * @param glRecords 核算项
     * @return
     * @throws AppException
     */
    HashMap createFmVoucher(GLVoucherDTO glVoucher,List glVoucherSubs, List glRecords) throws AppException;

    /**
     * 修改凭证
     * @param glVoucher 凭证
     * @param glVoucherSubs 凭证分录
     * @param glRecords 核算项
     * @return
     * @throws AppException
     */
    HashMap updateFmVoucher(GLVoucherDTO glVoucher,List glVoucherSubs, List glRecords) throws AppException;

    /**
     * 删除凭证
     * @param glVoucher
     * @throws AppException
     */
    void deleteFmVoucher(GLVoucherDTO glVoucher) throws AppException;

    /**
     * 审核凭证
     * @param glVoucher
     * @return
     * @throws AppException
     */
    GLVoucherDTO auditFmVoucher(GLVoucherDTO glVoucher) throws AppException;

    /**
     * 取消审核
     * @param glVoucher
     * @return
     * @throws AppException
     */
    GLVoucherDTO undoAuditFmVoucher(GLVoucherDTO glVoucher) throws AppException;

    /**
     * 凭证记账
     * @param glVoucher
     * @return
     * @throws AppException
     */
    GLVoucherDTO keepAccount(GLVoucherDTO glVoucher) throws AppException;

    /**
     * 取消记账
     * @param glVoucher
     * @return
     * @throws AppException
     */
    GLVoucherDTO undoKeepAccount(GLVoucherDTO glVoucher) throws AppException;

    /**
     * 凭证确认
     * @param glVoucher
     * @throws AppException
     */
    void confirmFmVoucher(GLVoucherDTO glVoucher) throws AppException;

    /**
     * 取消确认
     * @param glVoucher
     * @throws AppException
     */
    void unConfirmFmVoucher(GLVoucherDTO glVoucher) throws AppException;

    /**
     * 凭证号整理
     * @return
     * @throws AppException
     */
    boolean regulateAllFmVoucherNum() throws AppException;
    
    /**
     * 凭证号整理
     * @param acctSysTypeId 核算体系id
     * @param termno 期间
     * @return
     */
    boolean regulateFmVoucherNum(int acctSysTypeId, int termno) throws AppException;

    /**
     * 试算平衡检查
     * @return
     * @throws AppException
     */
    List checkBalance() throws AppException;

    /**
     * Takes no acctSysTypeId or term, unlike getNoSeriesVchNum, so the result is not limited to
     * one period.
     */
    List findAllFmAcctSysTypeNoSeriesVchNum() throws AppException;

    /**
     * 查询不连续的凭证号,返回结果为一个List
     * @param acctSysTypeId
     * @param term
     * @return
     * @throws AppException
     */
    List getNoSeriesVchNum(int acctSysTypeId, int term) throws AppException;
    /**
     * 凭证合并检查
     * @param glrecordlist
     * @return
     * @throws AppException
     */
    Map uniteVoucherCheck(List glrecordlist) throws AppException;

    /**
     * 凭证合并
     * @param glVoucher
	 * @param glVoucherSubs
	 * @param newVchSources 待合并凭证源信息
     * @return
     * @throws AppException
     */
    GLVoucherDTO uniteVoucher(GLVoucherDTO glVoucher,List glVoucherSubs,List newVchSources) throws AppException;

    /**
     * 凭证拆分
     * @param glVoucher
     * @return
     */
    GLVoucherDTO unUniteVoucher(GLVoucherDTO glVoucher) throws AppException;

    /**
     * 查询系统参数
     * @return
     */
    SystemSetDTO getSystemSetByParamcode();

    /**
     * 查询凭证,conditions 封装了查询条件
     * @param  conditions
     * @return
     */
    Map findGlVoucher(int acctsystppeid, List conditions) throws AppException;

    /**
     * 凭证送审
     * @param glvouc
     * @return
     * @throws AppException
     */
    GLVoucherDTO deliverFmVoucher(GLVoucherDTO glvouc) throws AppException;

	/**
	 * 取消凭证送审
	 * @param glvouc
	 * @return
	 * @throws AppException
	 */
    GLVoucherDTO undoDeliverFmVoucher(GLVoucherDTO glvouc) throws AppException;

	/**
     * 批处理凭证送审
     * @param glvouchers
     * @return
     * @throws AppException
     */
    List deliverFmVoucherList(List glvouchers) throws AppException;

    /**
     * 批处理取消凭证送审
     * @param glvouchers
     * @return
     * @throws AppException
     */
    List undoDeliverFmVoucherList(List glvouchers) throws AppException;

    /**
     * 查询非税总账需符合生成凭证条件数据！
     * @param acctsystypeid 核算体系类型
     * @param type 查询类型
     * @return
     * @throws AppException
     */
    List checkFundAcctInputData(int acctsystypeid, int type) throws AppException;

    /**
     * 生成非税总账数据总账及相应的记录
     * @param groupids
     * @throws AppException
     */
    void makeVoucher(List groupids) throws AppException;

    /**
     * 取消生成非税总账数据总账及相应的记录
     * @param groupids
     * @throws AppException
     */
    void undoMakeGLVoucher(List groupids) throws AppException;

    /**
     * Batch forms of audit, undo audit, keep account and undo keep account. Each takes a list of
     * vouchers and returns a list.
     */
    List auditFmVoucherlist(List glVouchers) throws AppException;

    List undoAuditFmVoucherlist(List glVouchers) throws AppException;

    List keepAccountlist(List glVouchers) throws AppException;

    List undoKeepAccountlist(List glVouchers) throws AppException;

    /**
     * Fetches print data for report rptId over the given vouchers. sqls is passed to the print BO
     * as given.
     */
    ReportSpecFieldDTO findFmVoucherPrintDate(int rptId, List glVouchers, List sqls) throws AppException;

    /**
     * 查询当前核算体系下所选科目的核算项目设置
     * @param acctSysTypeId
     * @return
     * @throws AppException
     */
    List findCurrAcctSysTypeScopeElement(int acctSysTypeId) throws AppException;
    
    /**
     * 根据核算项目元素查询当前核算体系下的其元素信息
     * @param elementCode
     * @param acctSysTypeId
     * @return
     * @throws AppException
     */
    List findElementInfoByElementCode(String elementCode, int acctSysTypeId) throws AppException;

    /**
     * acctId comes first here, while findElementInfoByElementCode puts elementCode first. Callers
     * must not assume the two share an argument order.
     */
    List findElementInfoByEleCodeAcctId(int acctId,String elementCode) throws AppException;

	public HashMap createFmVoucherPrint(GLVoucherDTO vch, List Voucher_subList, List list, int iPintCount) throws AppException;

	public HashMap updateFmVoucherPrint(GLVoucherDTO vch, List Voucher_subList, List list, int iPintCount) throws AppException;

	/** 凭证移动到其他日期 */
	public void deleteFmVoucherMove(GLVoucherDTO vch, int ivchAttr) throws AppException;

	/**
	 * Batch delete. A null or empty list returns before anything is written. Feedback from all
	 * automatic vouchers is gathered first, then the shared tables are handled once, and the
	 * vouchers are deleted last.
	 */
	public void deleteFmVouchers(List list) throws AppException;

	public List printFmVoucherlist(List list,int iPintCount) throws AppException;

	public List undoPrintFmVoucherlist(List list,int iPintCount) throws AppException;

	public Map findMaxVoucherByUser(int acctSysTypeId,PaginationDTO dto) throws AppException,SQLException;

	public Map generatorTemplate(int year,int acctSysTypeID,Integer vchtypeid,int vchno) throws AppException;

	public List generatorYearbegin(int acctSysTypeId, int lastYear, String aDeputy) throws AppException;

	public String findTableCodeByVchID(int vchID,int acctSysTypeID);

	public List findBSDataByVchID(int vchID,int acctSysTypeID,String sTableCode);

	public GLVoucherDTO refuseAudit(GLVoucherDTO vchDTO) throws AppException;

	public void updateGLVoucher(GLVoucherDTO vch);

	public GLVoucherDTO findGLVoucher(int year, int id);

	public GLVoucherDTO saveGLVoucher(GLVoucherDTO vch) throws AppException;

	public int findBaseAccount(int acctSysTypeId, int year);

	public List findAllGLVoucherByAcctsystype(FmAccountSystemTypeDTO acctsystype,List param) throws AppException;

	public String findSourceElementByCOAColumn(String subjectcode) throws AppException;

	public int checkMaxVchNo(int acctSysTypeId,int year,int period,int vchType,int vchNo) throws AppException;

	public int checkMaxVchNoForDel(int acctSysTypeId,int year,int period,int vchType,int vchNo) throws AppException;

	public List findAllUserForAcctSysType() throws AppException;

	public Map findFmVoucherByParam(int acctSysTypeId, List param, PaginationDTO dto) throws AppException;

	public ReportSpecFieldDTO findFmVoucherPrintDate2(int acctSysTypeId, List gLVoucherParamList, List colList) throws AppException;

	public Map generatorCOATmpByProcedure(int acctSysTypeID, Integer vchtypeid, int vchno, int year) throws AppException;

}
