package gov.calridor.fasp.fm.balance.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * Contract for day, month and year balance checks on an account system type. The auto methods mark
 * runs as automatic. dayBalanceByAcctSysType marks them as manual. batDayBalanceByAcctSysType lets
 * the caller choose, and a null isAuto counts as manual. findBalanceRecord and
 * findBalanceRecordPage take the same filters; the page variant also takes a PaginationDTO.
 */
public interface IBalanceService {
	/**
	 * 所有核算模型平衡性检查
	 * 
	 * @throws AppException
	 */
	public void dayBalanceAllAcctInfo() throws AppException;

	/**
	 * 某一核算模型平衡性检查
	 * 
	 * @param acctSysType
	 * @throws AppException
	 */
	public void dayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType)
			throws AppException;

	/**
	 * Manual month check. Unlike autoMonthBalanceByAcctSysType, it carries no auto flag.
	 */
	public void monthBalance(FmAccountSystemTypeDTO acctSysType)
			throws AppException;

	/**
	 * 验证结账时判断终端是否已经进行期结
	 * 
	 * @param iAcctSysTypeID
	 * @throws AppException
	 */
	public void checkTermIsEnd(Integer iAcctSysTypeID) throws AppException;

	/**
	 * 验证年结时判断登账凭证中是否存在未登账凭证
	 * 
	 * @param iAcctSysTypeID
	 * @return List
	 * @throws AppException
	 */
	public List getGLVCHNotKeepAccForYear(Integer iAcctSysTypeID)
			throws AppException;

	/**
	 * 反账检查
	 * 
	 * @param iAcctSysTypeID
	 * @return List
	 * @throws AppException
	 */
	public List checkAccount(Integer iAcctSysTypeID) throws AppException;

	/**
	 * 更新isyearover标识
	 * 
	 * @param iAcctSysTypeID
	 * @throws AppException
	 */
	public void updateFmAcctTypeForIsyearover(Integer iAcctSysTypeID)
			throws AppException;

	/**
	 * 验证结账时判断登账凭证中是否存在未登账凭证
	 * 
	 * @param acctSysType
	 * @return
	 * @throws AppException
	 */
	public List getGLVoucherNotKeepAccount(FmAccountSystemTypeDTO acctSysType)
			throws AppException;

	/**
	 * @return List
	 * @throws AppException
	 */
	public List getNoSeriesVchNo(FmAccountSystemTypeDTO acctSysType)
			throws AppException;

	/**
	 * 对某个账套下的所有核算模型进行一次平衡性检查
	 * 
	 * @param acctSysType
	 *            账套
	 * @throws AppException
	 */
	public void batDayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType,
			Integer isAuto) throws AppException;

	/**
	 * 平衡性检查，返回所有出错的核算模型ID
	 * 
	 * @param acctSysType
	 * @return List
	 * @throws AppException
	 */
	public List checkBalance(FmAccountSystemTypeDTO acctSysType)
			throws AppException;

	/**
	 * 会计凭证平衡性检查
	 * 
	 * @param iAcctSysTypeId
	 * @param iVchId
	 * @param sCurracctdate
	 * @param iRequestType
	 * @throws AppException
	 */
	public void dayBalanceByVoucher(int iAcctSysTypeId, int iVchId,
			String sCurracctdate, int iRequestType) throws AppException;

	/**
	 * 获取所有开始使用的账套
	 * 
	 * @return List
	 * @throws AppException
	 */
	public List findAllStartedAcctsystype() throws AppException;
	
	
	/**
	 * 根据账套进行自动结账检查
	 * @param acctSysType
	 * @throws AppException
	 */
	public void autoDayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType)
			throws AppException;
	
	/**
	 * 根据账套进行自动结账检查
	 * @param acctSysType
	 * @throws AppException
	 */
	public void autoMonthBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException;

	/**
	 * 根据账套进行自动年结检查
	 * @param acctSysType
	 * @throws AppException
	 */
	public void autoYearBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException;
	
	
	/**记录日结月结的记录
	 * @param fmAccountSystemTypeDTO
	 * @throws AppException 
	 */
	public void createBalanceRecord(FmAccountSystemTypeDTO fmAccountSystemTypeDTO,  int balanceModel,int isAuto,int issucceed,String message) throws AppException;

	/**
	 * 查找不平的凭证号
	 *@param flexibilityid
	 *@param page
	 *@return PaginationDTO
	 */
	public PaginationDTO findUnbalancedVoucher(Integer flexibilityid, PaginationDTO page) throws AppException;
   
	/**
	 * 查找结账记录
	 * @param acctSystypeid
	 * @param acctDate
	 * @param term
	 * @param isSuccced
	 * @param balanceType
	 * @return List
	 */
	public List findBalanceRecord(Integer acctSystypeid, String acctDate, Integer term, Integer isSuccced, Integer balanceType) throws AppException;
	
	/**
	 * 查找结账记录带分页
	 * @param acctSystypeid
	 * @param acctDate
	 * @param term
	 * @param isSuccced
	 * @param balanceType
	 * @param page
	 * @return PaginationDTO
	 */
	public PaginationDTO findBalanceRecordPage(Integer acctSystypeid, String acctDate, Integer term, Integer isSuccced, Integer balanceType, PaginationDTO page) throws AppException;
   

	/**
	 * 按帐套取消月结
	 *
	 * @param dto
	 *            FmAccountSystemTypeDTO
	 * @param acctType
	 *            int
	 * @throws AppException
	 */
	public void unMonthBalance(FmAccountSystemTypeDTO dto, int acctType) throws AppException;

	/**
	 * 手工记账前，对凭证调用DHC的记账接口，生成note表中的 数据
	 *
	 * @param acctType
	 *            int
	 * @param voucherID
	 *            int
	 * @param flexID
	 *            int
	 * @throws AppException
	 */
	public void keepAccountVch(int acctType, int voucherID, int flexID) throws AppException;

	/**
	 * 计算当前期间的期初数
	 *
	 * @param acctTerm
	 *            int
	 * @param flexID
	 *            int
	 * @throws AppException
	 */
	public void CacluBalance(int acctTerm, int flexID) throws AppException;

	/**
	 * 按选定的凭证 对流水账进行记账
	 *
	 * @param termNo
	 *            int
	 * @param currentTermNo
	 *            int
	 * @param flexID
	 *            int
	 * @param unitid
	 *            int
	 * @throws AppException
	 */
	public void keepAccountByVch(int termNo, int currentTermNo, int flexID, int unitid) throws AppException;

}
