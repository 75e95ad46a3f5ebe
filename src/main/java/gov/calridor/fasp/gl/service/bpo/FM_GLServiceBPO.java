/*
 * Implements IFM_GLService for the finance-manager side. It forwards term, account system type and
 * account checks to FM_GLServiceBO, and column and chart requests to ControlColumnBO. Both
 * delegates come in through setters and must be set before the methods that use them run.
 */
package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFM_GLService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlColumnBO;
import gov.calridor.fasp.gl.service.bo.FM_GLServiceBO;
import gov.calridor.framework.bpo.CommonBPO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FM_GLServiceBPO extends CommonBPO implements IFM_GLService {
	private ControlColumnBO ctrlColumnBO;

	private FM_GLServiceBO fmGLServiceBO;

	public int findMaxTermUsedbyGL(List arrAcctSysType) {

		return fmGLServiceBO.findMaxTermUsedbyGL(arrAcctSysType);
	}

	public boolean validateAcctTermDate(FmTermDTO fmterm) {
		return fmGLServiceBO.validateAcctTermDate(fmterm);
	}

	public boolean checkAcctSysType(FmAccountSystemTypeDTO acctsystype)
			throws AppException {
		return fmGLServiceBO.checkAcctSysType(acctsystype);
	}

	/**
	 * @param ctrlColumnBO
	 *            the ctrlColumnBO to set
	 */
	public void setCtrlColumnBO(ControlColumnBO ctrlColumnBO) {
		this.ctrlColumnBO = ctrlColumnBO;
	}

	/**
	 * @param fmGLServiceBO
	 *            the fmGLServiceBO to set
	 */
	public void setFmGLServiceBO(FM_GLServiceBO fmGLServiceBO) {
		this.fmGLServiceBO = fmGLServiceBO;
	}

	/**
	 * Returns the map from findCOA as it is.
	 */
	public Map getGLCoa() throws AppException {
		return ctrlColumnBO.findCOA();
	}

	/**
	 * Builds a new ArrayList from the COA map's values on every call, in the map's iteration
	 * order, so adding to or removing from the list leaves the map unchanged.
	 */
	public List getGLColumns() throws AppException {
		return new ArrayList(ctrlColumnBO.findCOA().values());
	}

	public boolean checkAccout(FmAccountSystemTypeDTO acctSysType,
			FmAccountDTO acct) throws AppException {
		return fmGLServiceBO.checkAccout(acctSysType, acct);
	}
}
