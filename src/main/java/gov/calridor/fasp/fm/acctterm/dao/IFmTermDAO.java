/*
 * Refreshes a term cache and reads the maximum term number and all terms.
 */
package gov.calridor.fasp.fm.acctterm.dao;

import java.util.List;

/**
 * 由 FmTermDAO 实现
 */
public interface IFmTermDAO {

	public void updateCacheFmTerm();

	public List findMaxTermNo();

	public List findAllFmTerm();
}
