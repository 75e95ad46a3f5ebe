/*
 * Service layer for accounting terms. The find, create, update and delete calls each write a
 * LogHelper entry and then pass the list to the injected FmTermBO, returning its result unchanged.
 * getTerm hands the term number to the same BO.
 */
package gov.calridor.fasp.fm.acctterm.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class FmTermBPO implements IFmTermService{

	/**
	 * Set through setTheTermBO and null until then, so every service method needs it injected
	 * first or it throws NullPointerException.
	 */
	private FmTermBO theTermBO;

	public List findAllFmTerm() throws AppException {
		LogHelper.log("账务会计期间", "查询所有的会计期间");
		return theTermBO.findAllAccountTerm();
	}

	public List createFmTerm(List lstFmTerm) throws AppException {
		LogHelper.log("账务会计期间", "新增会计期间");
		return theTermBO.createAccountTerm(lstFmTerm);
	}

	public void updateFmTerm(List lstFmTerm) throws AppException {
		LogHelper.log("账务会计期间", "修改会计期间");
		theTermBO.updateAccountTerm(lstFmTerm);
	}

	public void deleteFmTerm(List lstFmTerm) throws AppException {
		LogHelper.log("账务会计期间", "删除会计期间");
		theTermBO.deleteAccountTerm(lstFmTerm);
	}


	/**
	 * @return Returns the theTermBO.
	 */
	public FmTermBO getTheTermBO() {
		return theTermBO;
	}
	/**
	 * @param theTermBO The theTermBO to set.
	 */
	public void setTheTermBO(FmTermBO theTermBO) {
		this.theTermBO = theTermBO;
	}
	
	/**
	 * Unlike the list operations, this lookup writes no log entry.
	 */
	public FmTermDTO getTerm(int termno) throws AppException{
		return theTermBO.getTerm(termno);
	}
}
