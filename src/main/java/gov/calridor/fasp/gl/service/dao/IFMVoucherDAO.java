/*
 * Extends IGLVoucherDAO with voucher queries, checks, transfer and backup operations, most of them
 * scoped by an FmAccountSystemTypeDTO. As an interface it fixes only the signatures. The List and
 * Map results are raw types, so callers must cast their elements to whatever the implementing
 * class puts in them.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 资金会计使用的总账凭证数据访问接口
 */
public interface IFMVoucherDAO extends IGLVoucherDAO {

	public Map checkBalance(FmAccountSystemTypeDTO acctsystype);

	public int findMaxTermUsedbyGL(List arrAcctSysType);

	public boolean validateAcctTermDate(FmTermDTO term);

	public boolean checkAcctSysType(FmAccountSystemTypeDTO acctsystype);

	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, String filter);

	/**
	 * Overload of the filter-string lookup above that takes a list of SQL fragments and a
	 * PaginationDTO for paged results.
	 */
	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, List sqls, PaginationDTO pagin);

	public List findGLVoucherMemrely4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin);

	public List findVoucherSub4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin);

	public List findGLRecordByVoucherAndSub(FmAccountSystemTypeDTO fmAccountSysType, int vchId, int acctId, int dcFlag, PaginationDTO pagin);

	public List findGLVoucherByProcedure(int acctSysTypeId, List sqls, PaginationDTO pagin);

	public int findPageCountByFilter(int acctSysTypeId, String glVchFilter, String glRecFilter, int type);

	public List findGLRecByProcedure(int acctSysTypeId, String glVchFilter, String glVchSQL);

	public List findGLRecordByVoucherAndVchSub4Unite(FmAccountSystemTypeDTO acctSysType, int vchId, int acctSeq, PaginationDTO pagin);

	/**
	 * Has no PaginationDTO; the overload below adds one, and both choose their query through
	 * QueryType.
	 */
	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter, QueryType queryType);

	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter, PaginationDTO paginationDTO, QueryType queryType);

	public List findNoUniteVouchers();

	public void updateGLVoucherByJDBC(String sqlString);

	public void transferVoucher(FmAccountSystemTypeDTO acctSysType, GLVoucherDTO glVoucher);

	/**
	 * Takes the same arguments as transferVoucher, so a caller can reverse a transfer with the
	 * values it passed in.
	 */
	public void undoTransferVoucher(FmAccountSystemTypeDTO acctSysType, GLVoucherDTO glVoucher);

	/**
	 * Returns nothing, so any records found reach the caller only through the passed GLVoucherDTO
	 * or other side effects.
	 */
	public void findGLRecords(GLVoucherDTO glVoucher);

	public void backupVoucher(int newVchId);

	public void undoBackupVoucher(int newVchId);

	/**
	 * Overload of the single-id undo above that takes a Set of voucher ids in one call.
	 */
	public void undoBackupVoucher(Set vchIdList);

	/**
	 * Runs SQL text built by the caller and declares AppException as its checked failure.
	 */
	public List excuteQuery(String sql) throws AppException;

	public List findGlRecContainAccout(FmAccountSystemTypeDTO acctSysType, FmAccountDTO acct) throws AppException;

	public boolean checkDuplicateVchNo(GLVoucherDTO glVoucher, FmAccountSystemTypeDTO acctSysType);

	public GLVoucherDTO findCurrTableGLVoucher(int vchid) throws AppException;

}
