/*
 * Declares three GL-related import operations; saveHistoryData2GL and keepAccount declare
 * AppException, while findGLVchno declares none.
 */
package gov.calridor.fasp.fm.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

/**
 * 由 FmImportData 实现
 */
public interface IFmImportDataService {

	public void saveHistoryData2GL() throws AppException;

	/**
	 * Both term and year are ints, so a swapped pair still compiles.
	 */
	public GLVchNoDTO findGLVchno(int fmacctsystypeid, int vchclsid, int term, int acctyear);

	public void keepAccount(GLVoucherDTO voucherDTO) throws AppException;
}
