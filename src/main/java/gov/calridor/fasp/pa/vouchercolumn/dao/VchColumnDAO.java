/*
 * Reads dictionary columns together with their voucher-column settings, and replaces the
 * voucher-column settings of a set of columns. Callers pass a condition fragment that is appended
 * after "where 1=1", so it has to start with "and". update deletes the voucher-column row of each
 * given column, saves the new rows, and then re-reads through the private findList, bound to the
 * table of the first column. The remaining finders query ColumnDTO alone through HQL.
 */
package gov.calridor.fasp.pa.vouchercolumn.dao;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.pa.vouchercolumn.dto.VchColumnDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

public class VchColumnDAO extends CommonHibernateDAOSupport implements IVchColumnDAO {

	@Override
	public List findList(String plusSQL) {
		return findList(plusSQL, false, null);
	}

	/**
	 * The {c} and {vc} aliases map each row onto a ColumnDTO and a VchColumnDTO, so every list
	 * element pairs the two entities. The left outer join keeps a column even when it has no
	 * voucher-column row.
	 */
	private List findList(String plusSQL, boolean byTable, String tableCode) {
		Session session = null;
		try {
			session = getSession();

			Query query = session
					.createSQLQuery(
							new StringBuffer()
									.append(
											"select {c.*},{vc.*} ")
									.append(
											"from   t_diccolumn {c} ")
									.append(
											"left outer join t_pavchcolumn {vc} ")
									.append(
											"on c.columnid = vc.columnid ")
									.append(
											"where  1=1 ")
									.append(plusSQL)
									.toString(),
									new String[] { "c", "vc" },
									  new Class[] { ColumnDTO.class,VchColumnDTO.class });
			// Only update sets byTable, and only together with a fragment that contains
			// :tablecode, so the parameter is bound exactly when the SQL names it.
			if (byTable) {
				query.setString("tablecode", tableCode);
			}
			
			return query.list();

		} catch (HibernateException he) {
			// Turns the checked Hibernate error into an unchecked one and keeps the cause.
			throw new RuntimeException(he.getMessage(), he);
		}

	}

	@Override
	public VchColumnDTO findById(String id) {
		return null;
	}

	/**
	 * Worked case: with an empty or null columnList nothing is deleted, plusSQL stays empty and
	 * byTable stays false, so the result lists every column of every table.
	 */
	@Override
	public List update(List columnList, List vchColumnList) {
		StringBuffer plusSQL = new StringBuffer("");
		boolean byTable = false;
		String tableCode = null;
		ColumnDTO column = null;
		if (null != columnList && columnList.size() != 0) {
			for (int i = 0; i < columnList.size(); i++) {
				column = (ColumnDTO) columnList.get(i);
				// 以第一个字段所属的表作为查询条件
				if (i == 0) {
					// Only the first column's table filters the result. If the columns come from
					// tables A and B, the returned list holds only A's columns.
					plusSQL.append(" and c.tablecode=:tablecode  ");
					tableCode = column.getTable().getTablecode();
					byTable = true;
				}
				// The delete goes through a new instance that carries only the column id, so no
				// stored row has to be loaded first.
				VchColumnDTO vchColumn = new VchColumnDTO();
				vchColumn.setColumnid(column.getColumnid());
				getHibernateTemplate().delete(vchColumn);
			}
		}
		// Saving runs after every delete, so the new rows replace the old rows for the same column
		// ids.
		if (null != vchColumnList && vchColumnList.size() > 0) {
			getHibernateTemplate().saveOrUpdateAll(vchColumnList);
		}

		return findList(plusSQL.toString(), byTable, tableCode);
	}

	/**
	 * subHQL is appended after "where 1=1" with c as the ColumnDTO alias, so it must begin with
	 * "and".
	 */
	public List findVchColumnList(String subHQL) {
		return getHibernateTemplate().find(
				new StringBuffer().append("from ColumnDTO c where 1=1 ")
						.append(subHQL).toString());
	}

	public List findColumnListByTableCode(String tableCode) {
		return getHibernateTemplate().findByNamedParam("from ColumnDTO c where c.table.tablecode =:tablecode ", "tablecode",tableCode );
				
	}

	/**
	 * 根据表结构、字段维护编码表查找在字段使用的字段信息及所属表信息
	 */
	public List findRuFieldByTableCode(String tableCode) {
		// A column qualifies only if used=1, its sourceelement matches an element's code, and that
		// element has a non-null tablecode.
		String hql = new StringBuffer()
				.append(
						"select c from ColumnDTO as c, ElementDTO as e where c.sourceelement=e.elementcode and e.tablecode is not null and c.used=1 and c.table.tablecode=:tablecode")
				.toString();
		return getHibernateTemplate().findByNamedParam(hql, "tablecode", tableCode);
	}

}
