/*
 * Declares persistence for pre-give definitions, which are created, updated and deleted as Lists
 * and found by account-system type alone or together with a business type.
 */
package gov.calridor.fasp.fm.pregive;

import java.util.List;

/**
 * 由 FmPreGiveDAO 实现
 */
public interface IFmPreGiveDAO {

	public List createFmPreGiveDefine(List defines);

	public List updateFmPreGiveDefine(List defines);

	public void deleteFmPreGiveDefine(List defines);

	public List findFmPreGiveDefines(int acctSysTypeId);

	public List findFmPreGiveDefines(int acctSysTypeId, int bsTypeId);

	/**
	 * Returns a single definition for the type pair, while the overload above returns a List for
	 * the same two ids.
	 */
	public FmPreGiveDefineDTO findFmPreGiveDefine(int acctSysTypeId, int bsTypeId);
}
