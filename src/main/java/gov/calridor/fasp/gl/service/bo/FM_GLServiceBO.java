/*
 * Answers fund-accounting checks on whether general-ledger data already uses a term, an account
 * set or an account. Each method makes a single call to the injected IFMVoucherDAO and passes on
 * its answer.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.gl.service.dao.IFMVoucherDAO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.List;

/**
 * 资金会计使用的总账检查:期间、账套、科目是否已被总账使用
 */
public class FM_GLServiceBO {

	private IFMVoucherDAO fmVoucherDAO;

	/**
	 * Must be set before any check runs, since every method calls the DAO directly.
	 */
	public void setFmVoucherDAO(IFMVoucherDAO fmVoucherDAO) {
		this.fmVoucherDAO = fmVoucherDAO;
	}

	/**
	 * 账套已使用的最大会计期间
	 */
	public int findMaxTermUsedbyGL(List arrAcctSysType) {
		return fmVoucherDAO.findMaxTermUsedbyGL(arrAcctSysType);
	}

	/**
	 * 会计期间的起止日期能否修改
	 */
	public boolean validateAcctTermDate(FmTermDTO fmterm) {
		return fmVoucherDAO.validateAcctTermDate(fmterm);
	}

	/**
	 * 账套是否已被总账凭证使用
	 */
	public boolean checkAcctSysType(FmAccountSystemTypeDTO acctsystype) {
		return fmVoucherDAO.checkAcctSysType(acctsystype);
	}

	/**
	 * 科目能否修改:没有总账分录时为 true
	 */
	public boolean checkAccout(FmAccountSystemTypeDTO acctSysType, FmAccountDTO acct) throws AppException {
		List records = fmVoucherDAO.findGlRecContainAccout(acctSysType, acct);
		// An empty list of matching records gives true; any record that uses the account gives
		// false.
		return CollectionUtils.isEmpty(records);
	}
}
