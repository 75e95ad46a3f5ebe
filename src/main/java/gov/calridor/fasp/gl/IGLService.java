/*
 * Declares the general-ledger voucher service. It covers saving, deleting, auditing, locking and
 * state changes of vouchers, and GL record queries by SQL, bill id, control record or source
 * account. It also covers splitting an amount across records, raw SQL update and count helpers,
 * and replacing voucher elements from control records. Many methods take SQL text built by the
 * caller, and every method declares AppException.
 */
package gov.calridor.fasp.gl;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.framework.util.PaginationDTO;

public interface IGLService {
    /**
     * 保存凭证数据 
     * @param glVouchers
     * @return
     * @throws AppException
     */
    public GLVoucherDTO saveGLVoucher(List glVouchers) throws AppException;
   
    /** 
     * 删除一张凭证
     * @param voucher
     * @param reEntry
     * @throws AppException
     */
    public void deleteGLVoucher(VoucherDTO voucher,boolean reEntry) throws AppException;
    /**
     * 对某张凭证进行审核处理
     * @param voucher
     * @throws AppException
     */
    public void auditVoucher(List vouchers) throws AppException;
    /**
     * 审核取消
     * @param voucher
     */
    public void undoAuditVoucher(VoucherDTO voucher) throws AppException;
    
    /**
     * 锁定凭证
     * @param vchTypeId 凭证类别编号
     * @param acctSysTypeId 账套编号
     * @throws AppException
     */
    public void lock(int vchTypeId,int acctSysTypeId)throws AppException;
    /**
     * 解锁凭证
     * @param vchTypeId 凭证类别编号
     * @param year 年度
     * @throws AppException
     */
    public void unlock(int vchTypeId,int year)throws AppException;
    
    /**
     * 查询凭证分录
     * @throws AppException
     */
    public List findGlRecordsByQuery(String sql,FmAccountSystemTypeDTO acctSysType,QueryType queryType)throws AppException;
    /**
     *  根据凭证流水编号查找凭证分录
     * @param bill_id
     * @param acctSysTypeId
     * @return
     * @throws AppException
     */
    public List findGlRecordByBillId(int bill_id,int acctSysTypeId)throws AppException;
    
    /**
     * Takes bill keys as one SQL string rather than as a list of ids.
     */
    public List findGlRecordByBillIds(int acctSysTypeId, String pksql)throws AppException;
    
    /**
     * Takes the records, an amount and an int scale, and returns a HashMap.
     */
    public HashMap divideRule(List insertRecord, BigDecimal betweenAmount,
            int scales)throws AppException;
	
    /**
     * 找源头往来分录
     * 
     * @param ctrl_Id
     * @param lock
     * @return
     * @throws AppException
     */
    public List findSourceGlRecordByCtrlId(int ctrl_Id,boolean lock) throws AppException;
    /**
     * 找目标凭证分录
     * @param ctrl_Id
     * @param lock
     * @return
     * @throws AppException
     */
    public List findTargetGlRecordByCtrlId(int ctrl_Id,boolean lock) throws AppException;


	/**
	 * Takes no filter and returns a List.
	 */
	public List findAll() throws AppException;

	public List findBySrcAcct(int srcAcctID) throws AppException;

	public GLSourceAccountDTO findSourceAccountByType(String type) throws AppException;

	/**
	 * Returns one BigDecimal total for a filter string.
	 */
	public BigDecimal findGlRecordAmount(String filter) throws AppException;

	/**
	 * executeUpdate comes as an overload pair: SQL text alone, or SQL with a parameter list.
	 */
	public void executeUpdate(String sql) throws AppException;

	public void executeUpdate(String sql, List params) throws AppException;

	/**
	 * Returns an int count for caller-supplied SQL.
	 */
	public int executeQueryCount(String sql) throws AppException;

	/**
	 * Of the three element-replacement methods, only this overload takes an extra list of sub
	 * control records.
	 */
	public void replaceElement(VoucherDTO voucher, CtrlRecordDTO ctrlRec,List subCtrlList ,String sysCode) throws AppException;

	public void replaceElement(VoucherDTO voucher, CtrlRecordDTO ctrlRec,String sysCode) throws AppException;

	public void replaceSingleElement(VoucherDTO voucher, CtrlRecordDTO ctrlRec,String sysCode) throws AppException;

	/**
	 * Both arguments are ints: an account id and a budget version.
	 */
	public void lockControlBdg(int acctid, int bdgversion) throws AppException;

	/**
	 * Applies one int state to every bill id in the list within a voucher type.
	 */
	public void updateFmState(int vchTypeId, List billids, int state) throws AppException;

	/**
	 * Returns records found by one control id.
	 */
	public List findOnWayRecords(int ctrlId) throws AppException;

	/**
	 * The isAll flag is passed along with the filter, SQL parameter list and page.
	 */
	public PaginationDTO findGLRecord(String sFilter, List sqldtos, PaginationDTO page, boolean isAll) throws AppException;

	/**
	 * Takes one voucher and returns a VoucherDTO, while auditVoucher takes a list and returns
	 * nothing.
	 */
	public VoucherDTO batchAudit(VoucherDTO oVoucherDTO) throws AppException;
}
