/*
 * Declares operations on AcctSeqTPLDTO templates keyed by bctype, and exposes the backing
 * AcctSeqTPLBO through a getter and a setter.
 */
package gov.calridor.fasp.bc.acctseqtpl.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import java.util.List;
import java.util.Map;

/**
 * 会计分录模板服务
 */
public interface IAcctSeqTPLBPO {

	public List findAcctSeqTPLs(int bctypeId) throws AppException;

	public void deleteAcctSeqTPLs(List acctRecDTOList) throws AppException;

	/**
	 * Create and update take the same arguments, a header DTO, its detail list and a data source
	 * type id, and both return a Map.
	 */
	public Map createAcctSeqTPLCascade(AcctSeqTPLDTO acctseqDTO, List acctseqTPLDetials, int datasourcetypeid) throws AppException;

	public AcctSeqTPLDTO findAcctSeqTPLDTO(int id) throws AppException;

	public Map updateAcctSeqTPLCascade(AcctSeqTPLDTO acctseqDTO, List acctseqTPLDetials, int datasourcetypeid) throws AppException;

	public AcctSeqTPLBO getTheAcctSeqTPLBO();

	public void setTheAcctSeqTPLBO(AcctSeqTPLBO theAcctSeqTPLBO);

	public Map findAcctSeqTPLsByBcTypeId(int bctypeId) throws AppException;
}
