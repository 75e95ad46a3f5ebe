/*
 * Hibernate implementation of the sort DAO. It does CRUD on RuSortDTO and HQL reads on
 * ZRuScopeMainDTO, with no caching layer.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.type.Type;

/**
 * T_RU_SORT表的DAO实现。 <p><b>描述：</b></span>
 * 
 */
public class ScopeRuleSortDAO extends CommonHibernateDAOSupport implements
		IScopeRuleSortDAO {
	
	public RuSortDTO createScopeRuleSort(RuSortDTO rusort) {
		save(rusort);
		return rusort;
	}

	public void deleteScopeRuleSort(RuSortDTO rusort) {
		delete(rusort);
	}

	/**
	 * flush writes the change, and refresh reloads the row, so the returned object reflects the
	 * stored state.
	 */
	public RuSortDTO updateScopeRuleSort(RuSortDTO rusort) {
		update(rusort);

		flush();

		refresh(rusort);

		return rusort;
	}

	public RuSortDTO findOneScopeRuleSort(int rusortid) {
		return (RuSortDTO) get(RuSortDTO.class, new Integer(rusortid), null);
	}

	public List findAllScopeRuleSort() {
		String queryHQL = "from RuSortDTO";

		return find(queryHQL);
	}
	/**
	 * 查询所有排序类型及已归类的范围规则
	 */
	public List findAllScopeRuleBySort() {
		// Returns a two-element list: index 0 holds all sorts, and index 1 holds all rules whose
		// rusortid is not null. Callers must unpack it by position.
		String queryHQL1 = "from ZRuScopeMainDTO t where t.rusortid is not null";
		String queryHQL2 = "from RuSortDTO t1";
		List sort = find(queryHQL2);
		List rule = find(queryHQL1);
		List all = new ArrayList();
		all.add(sort);
		all.add(rule);
		return all;
	}

	public List findScopeRuleBySort(Integer rusortid) {
		// If rusortid is null, the SQL comparison "= ?" matches no rows, so an empty list is
		// returned.
		String queryHQL = "from ZRuScopeMainDTO t where t.rusortid =?";
		Object[] columnValue = new Object[] { rusortid };
		Type[] columnType = new Type[] { Hibernate.INTEGER };
		return find(queryHQL, columnValue, columnType);
	}
}
