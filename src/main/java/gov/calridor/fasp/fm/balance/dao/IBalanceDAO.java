package gov.calridor.fasp.fm.balance.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.dto.BalanceRecordDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexibityBalanceRecDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * Term numbers and ids are plain ints in most methods, so callers must turn null Integers into
 * values first.
 */
public interface IBalanceDAO {
	public FlexibityBalanceRecDTO findFlexibityBalanceRecByFlexID(
			Integer flexid, String createDate) throws AppException;

	/**
	 * unitid comes before acctTerm here but after it in keepAccountVch. Every argument is an int,
	 * so a swap still compiles.
	 */
	public void callProcedure(int unitid, int acctTerm, int voucherid,
			int flexid, int vchType, String vchNo) throws AppException;

	/**
	 * 直接调用存储过程记账
	 * 
	 * @param balanceType
	 *            int
	 * @param currentTermNo
	 *            int
	 * @param acctSysTypeID
	 *            int
	 * @param flexibilityID
	 *            int
	 * @param errMsg
	 *            String
	 */
	public void doBalance(int balanceType, int currentTermNo, int acctSysTypeID,
			int flexibilityID, String errMsg) throws AppException;

	/**
	 * createLog and updateLog declare no AppException, unlike the other write methods.
	 */
	public void createLog(FlexibityBalanceRecDTO balancerec);

	public void updateLog(FlexibityBalanceRecDTO balancerec);

	public void CacluBalance(int acctTerm, int flexID, String accttype)
			throws AppException;

	/**
	 * 批量执行SQL
	 * 
	 * @param sqlStrBatch
	 *            String
	 * @throws AppException
	 */
	public void executeUpdate(String sqlStrBatch) throws AppException;

	public FmAccountSystemTypeDTO findAcctSysTypeById(Integer acctID);

	public int findMaxTermNo() throws AppException;

	/**
	 * 根据科目编码找到通过GL科目生成的COA科目的编码 GL:[200];PO:[201];AR:[202];AP:[203];
	 * OLAI:[205];CINV:204,GRANT:208,LGPS:215,ASSE:214,CNST:213
	 * 
	 * @param acctcode
	 *            String
	 * @return List
	 */
	public List checkAccount(String acctcode) throws AppException;

	public void monthBalance(FmAccountSystemTypeDTO accttype, int acctterm,
			String accttypeVal) throws AppException;

	public void monthBalance(int acctterm, String acctTypeVal)
			throws AppException;

	public void unMonthBalance(FmAccountSystemTypeDTO fmaccttypeDTO,
			int acctTerm, String accttypeVal) throws AppException;

	/**
	 * 查询各帐套的启用情况
	 * 
	 * @return List
	 * @throws AppException
	 */
	public List findAllStartedAcctsystype() throws AppException;

	/**
	 * 创建记账或月、年结的 状态表
	 * 
	 * @param balanceRecordDTO
	 *            BalanceRecordDTO
	 */
	public void createBalanceRecord(BalanceRecordDTO balanceRecordDTO)
			throws AppException;

	/**
	 * 修改记账或月、年结的 状态表
	 * 
	 * @param balanceRecordDTO
	 *            BalanceRecordDTO
	 */
	public void updateBalanceRecord(BalanceRecordDTO balanceRecordDTO)
			throws AppException;

	/**
	 * 取本期内含未记账的凭证的信息
	 * 
	 * @param acctTerm
	 *            int
	 * @return List
	 */
	public List getNoBalancedVouchers(int acctTerm) throws AppException;

	public PaginationDTO findUnbalancedVoucher(
			FlexInfoDTO tmpFlexibilityidDTO, PaginationDTO pdto)
			throws AppException;

	/**
	 * 列出记账、月、年结 操作日志
	 * 
	 * @param flexibilityid
	 *            String
	 * @param createdate
	 *            String
	 * @param pdto
	 *            PaginationDTO
	 * @return PaginationDTO
	 * @throws AppException
	 */
	public PaginationDTO findBalanceRecordPage(String flexibilityid,
			String createdate, PaginationDTO pdto) throws AppException;

	public List findBalanceRecord(String flexibilityid, String createdate)
			throws AppException;

	/**
	 * 手工记账前，对凭证调用DHC的记账接口，生成note表中的 数据
	 * 
	 * @param acctTerm
	 *            int
	 * @param unitid
	 *            int
	 * @param vchType
	 *            int
	 * @param vchno
	 *            String
	 * @throws AppException
	 */
	public void keepAccountVch(int acctTerm, int unitid, int vchType, String vchno)
			throws AppException;

	/**
	 * 按选定的凭证 对流水账进行记账
	 * 
	 * @param termNo
	 *            int
	 * @param currentTermNo
	 *            int
	 * @param unitid
	 *            int
	 * @param type
	 *            int
	 * @param vchId
	 *            String
	 * @throws AppException
	 */
	public void keepAccountByVch(int termNo, int currentTermNo, int unitid,
			int type, String vchId) throws AppException;
}
