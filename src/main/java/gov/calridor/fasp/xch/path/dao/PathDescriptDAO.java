/*
 * Persists path descriptions through HibernateTemplate and one direct Session query. Create and
 * update each run a duplicate query on code and name first, and write only when that query finds
 * nothing; update leaves the record's own id out of the check. Deletion by DTO scans every data
 * unit for a reference before deleting, while list deletion calls deleteAll directly.
 */
package gov.calridor.fasp.xch.path.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;
import gov.calridor.fasp.xch.path.dto.PathDescriptDTO;
import gov.calridor.fasp.xch.path.dto.PathDescriptSimpleDTO;

import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.support.HibernateDaoSupport;

public class PathDescriptDAO extends HibernateDaoSupport implements
		IPathDescriptDAO {

	public PathDescriptDTO createPathDescript(PathDescriptDTO pathDescription)
			throws AppException {
		String hql = "from PathDescriptDTO path where lower(path.code)=:code or lower(path.name)=:name";
		String[] params = new String[] { "code", "name" };
		// getCode and getName must be non-null, or trim throws NullPointerException before any
		// query runs.
		Object[] objs = new Object[] {
				pathDescription.getCode().trim().toLowerCase(),
				pathDescription.getName().trim().toLowerCase() };
		List list = this.getHibernateTemplate().findByNamedParam(hql, params,
				objs);
		if (list.size() == 0) {
			// The same instance that was passed to save is returned to the caller.
			this.getHibernateTemplate().save(pathDescription);
		} else {
			throw new AppException(
					"210001",
					"\u8def\u5f84\u63cf\u8ff0\u7f16\u7801\u6216\u540d\u79f0\u91cd\u590d",
					"\u8def\u5f84\u63cf\u8ff0\u7f16\u7801\u6216\u540d\u79f0\u91cd\u590d");
		}
		return pathDescription;
	}

	public PathDescriptDTO findPathDescriptById(int pathDescription)
			throws AppException {
		PathDescriptDTO pathdescriptdto = new PathDescriptDTO();
		// The id is bound as a string, so 5 is passed as "5". The update query binds an Integer
		// instead.
		String sPathDescription = "" + pathDescription;
		List list = this
				.getHibernateTemplate()
				.findByNamedParam(
						"from PathDescriptDTO path where path.pathdescriptid=:pathDescription",
						"pathDescription", sPathDescription);
		if (list.size() != 0) {
			pathdescriptdto = (PathDescriptDTO) list.get(0);
		} else {
			throw new AppException(
					"211004",
					"\u8def\u5f84\u63cf\u8ff0\u6ca1\u6709\u627e\u5230",
					"\u8def\u5f84\u63cf\u8ff0\u6ca1\u6709\u627e\u5230");
		}
		return pathdescriptdto;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gov.calridor.fasp.xch.path.dao.IPathDescriptDAO#updatePathDescript(gov.calridor
	 * .fasp.xch.path.dto.PathDescriptDTO)
	 */

	public PathDescriptDTO updatePathDescript(PathDescriptDTO pathDescription)
			throws AppException {

		// Leaving out the record's own id lets an unchanged code or name pass. For example,
		// updating id 4 with its own code finds nothing, but a code already held by id 9 throws.
		String hql = "from PathDescriptDTO path where path.pathdescriptid <> :id and "
				+ "(lower(path.code)=:code or lower(path.name)=:name)";
		String[] params = new String[] { "id", "code", "name" };
		Object[] objs = new Object[] {
				new Integer(pathDescription.getPathdescriptid()),
				pathDescription.getCode().trim().toLowerCase(),
				pathDescription.getName().trim().toLowerCase() };
		List list = this.getHibernateTemplate().findByNamedParam(hql, params,
				objs);
		if (list.size() > 0) {
			throw new AppException(
					"210001",
					"\u8def\u5f84\u63cf\u8ff0\u7f16\u7801\u6216\u540d\u79f0\u91cd\u590d",
					"\u8def\u5f84\u63cf\u8ff0\u7f16\u7801\u6216\u540d\u79f0\u91cd\u590d");
		}
		// Reached only when no other record shares the code or name. The passed object is returned
		// as it is.
		this.getHibernateTemplate().update(pathDescription);
		return pathDescription;
	}

	public List findAllPathDescript() {
		return this.getHibernateTemplate().loadAll(PathDescriptDTO.class);
	}

	public List findAllSimplePathDescript() {
		// Loads every row as PathDescriptSimpleDTO, the same type that findPathDescriptByIdNotRel
		// returns.
		return this.getHibernateTemplate().loadAll(
				PathDescriptSimpleDTO.class);
	}

	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gov.calridor.fasp.xch.path.dao.IPathDescriptDAO#deletePathDescript(java.util
	 * .List)
	 */

	public void deletePathDescript(List pathDescripts) {

		// Deletes each element of the list without the data-unit reference check that
		// deletePathDescriptByDto performs.
		this.getHibernateTemplate().deleteAll(pathDescripts);
	}

	public PathDescriptSimpleDTO findPathDescriptByIdNotRel(int pathDescriptId) {
		// The session is taken directly rather than through a template callback, so the finally
		// block below must release it.
		Session session = getSession();
		PathDescriptSimpleDTO pathdescript = new PathDescriptSimpleDTO();
		try {
			Query query = session
					.createQuery("from PathDescriptSimpleDTO where PATHDESCRIPTID = :pathid");
			query.setInteger("pathid", pathDescriptId);
			List list = query.list();
			// Each pass overwrites the result, so when several rows match, the last one is kept.
			for (int i = 0; i < list.size(); i++) {
				pathdescript = (PathDescriptSimpleDTO) list.get(i);
			}
		} catch (HibernateException e) {
			// A HibernateException is rethrown as Spring's DataAccessException, so a failed query
			// is not taken for an absent record.
			throw convertHibernateAccessException(e);
		} finally {
			releaseSession(session);
		}
		return pathdescript;
	}

	public void deletePathDescriptByDto(PathDescriptDTO pathDescriptdto)
			throws AppException {
		// Every DataUnitDTO is loaded and checked in memory. A data unit with no path description
		// is skipped.
		List list = this.getHibernateTemplate().loadAll(DataUnitDTO.class);
		Iterator t = list.iterator();
		// 若有数据单元引用此路径描述则不允许删除
		while (t.hasNext()) {
			DataUnitDTO dto = (DataUnitDTO) t.next();
			if (dto.getPathdescriptdto() != null) {
				// Ids are compared as primitives with ==, so 6 matches 6. The first matching data
				// unit throws, and nothing is deleted.
				if (pathDescriptdto.getPathdescriptid() == dto
						.getPathdescriptdto().getPathdescriptid()) {
					throw new AppException(
							"211001",
							"\u6b64\u8def\u5f84\u63cf\u8ff0\u6b63\u5728\u4f7f\u7528\u4e2d\uff0c\u4e0d\u80fd\u5220\u9664",
							"\u6b64\u8def\u5f84\u63cf\u8ff0\u6b63\u5728\u4f7f\u7528\u4e2d\uff0c\u4e0d\u80fd\u5220\u9664");
				}
			}
		}
		// Reached only when no data unit refers to the given id.
		this.getHibernateTemplate().delete(pathDescriptdto);
	}

}
