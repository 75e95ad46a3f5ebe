/*
 * Declares the accounting-term service: List-based create, update and delete, a query for all
 * terms, and a single-term lookup; only creation returns a List.
 */
package gov.calridor.fasp.fm.acctterm.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import java.util.List;

/**
 * 由 FmTermBPO 实现
 */
public interface IFmTermService {

	/**
	 * 查询所有会计期间
	 */
	public List findAllFmTerm() throws AppException;

	/**
	 * 创建会计期间
	 */
	public List createFmTerm(List theList) throws AppException;

	/**
	 * 修改会计期间
	 */
	public void updateFmTerm(List theList) throws AppException;

	/**
	 * 删除会计期间
	 */
	public void deleteFmTerm(List theList) throws AppException;

	/**
	 * Unlike the List-based methods above, this fetches one FmTermDTO by its int term number.
	 */
	public FmTermDTO getTerm(int termno) throws AppException;
}
