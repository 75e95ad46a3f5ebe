/*
 * Service layer for accounting periods that writes a log entry under the accounting-period label
 * for each find, create, update and delete, then delegates to the injected FmTermBO, which must be
 * set through setTheTermBO before use.
 */
package gov.calridor.fasp.fm.acctterm.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 会计期间BPO实现类，记录日志后调用会计期间BO
 */
public class FmTermBPO implements IFmTermService {
	private FmTermBO theTermBO;

	/**
	 * 查询所有会计期间
	 */
	public List findAllFmTerm() throws AppException {
		LogHelper.log("账务会计期间", "查询所有的会计期间");
		return theTermBO.findAllAccountTerm();
	}

	
	/**
	 * 创建会计期间
	 */
	public List createFmTerm(List theList) throws AppException {
		LogHelper.log("账务会计期间", "新增会计期间");
		// The BO sorts the given list in place, and the returned list is the one produced by the
		// dictionary service.
		return theTermBO.createAccountTerm(theList);
	}

	/**
	 * 修改会计期间
	 */
	public void updateFmTerm(List theList) throws AppException {
		LogHelper.log("账务会计期间", "修改会计期间");
		theTermBO.updateAccountTerm(theList);
	}
	
	/**
	 * 删除会计期间
	 */
	public void deleteFmTerm(List theList) throws AppException {	
		LogHelper.log("账务会计期间", "删除会计期间");
		theTermBO.deleteAccountTerm(theList);
	}	

	public FmTermBO getTheTermBO() {
		return theTermBO;
	}
	public void setTheTermBO(FmTermBO theTermBO) {
		this.theTermBO = theTermBO;
	}
	
	/**
	 * Delegates directly without writing a log entry; it returns null when no period has that
	 * number.
	 */
	public FmTermDTO getTerm(int termno) throws AppException{
		return this.theTermBO.getTerm(termno);
	}
}
