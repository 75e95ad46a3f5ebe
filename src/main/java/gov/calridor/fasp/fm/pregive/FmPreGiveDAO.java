/*
 * Persists and queries FmPreGiveDefineDTO rows through the inherited Hibernate helpers. Create,
 * update and delete take whole lists and return the same list. Lookups use HQL with named
 * parameters, filtering by account system type alone or by account system type together with
 * business type.
 */
package gov.calridor.fasp.fm.pregive;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class FmPreGiveDAO extends CommonHibernateDAOSupport implements IFmPreGiveDAO {

	public List createFmPreGiveDefine(List defines) {
		this.saveAll(defines);
		return defines;
	}

	public List updateFmPreGiveDefine(List defines) {
		saveOrUpdateAll(defines);
		return defines;
	}

	public void deleteFmPreGiveDefine(List defines) {
		this.deleteAll(defines);

	}

	public List findFmPreGiveDefines(int acctSysTypeId) {
		final String key1 = "acctsystypeid";
		// Builds "from FmPreGiveDefineDTO where acctsystypeid=:acctsystypeid". Because the value
		// is bound by name, it is never spliced into the query text.
		final String jpql = "from FmPreGiveDefineDTO where " + key1 + "=:" + key1;
		return findByNamedParam(jpql, key1, new Integer(acctSysTypeId));
	}

	public List findFmPreGiveDefines(int acctSysTypeId, int bsTypeId) {
		final String key1 = "acctsystypeid";
		final String key2 = "bstypeid";
		StringBuffer buf = new StringBuffer(200);
		buf.append("from FmPreGiveDefineDTO where ");
		// Produces "from FmPreGiveDefineDTO where  acctsystypeid=:acctsystypeid and
		// bstypeid=:bstypeid". The params and values arrays must stay in matching order.
		buf.append(" ").append(key1).append("=:").append(key1).append(" ").append("and ").append(key2).append("=:")
				.append(key2);
		String hql = buf.toString();
		String[] params = { key1, key2 };
		Object[] values = { new Integer(acctSysTypeId), new Integer(bsTypeId) };
		return findByNamedParam(hql, params, values);
	}

	public FmPreGiveDefineDTO findFmPreGiveDefine(int acctSysTypeId, int bsTypeId) {
		List list = this.findFmPreGiveDefines(acctSysTypeId, bsTypeId);
		// Returns only the first match. If no row matches, list.get(0) throws
		// IndexOutOfBoundsException instead of returning null.
		return (FmPreGiveDefineDTO) list.get(0);
	}
}
