/*
 * Reads and writes rule test rows in T_TEST_RULE_DATA. findBdgList turns a caller's
 * where-condition into a query ordered by billid and maps each row to a TestRuleDataDTO.
 * saveOrUpdateBdgList stores a list through the Hibernate support class.
 */
package gov.calridor.fasp.ruletest.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ruletest.dto.TestRuleDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.SQLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BusinessDAO extends CommonHibernateDAOSupport implements
		IBusinessDAO {
	/**
	 * @param sql
	 * @throws AppException
	 * @return List(gov.calridor.fasp.ruletest.dto.TestRuleDataDTO)
	 */
	public List findBdgList(String sql) throws AppException {
		// A null condition yields null, as does an empty result below, rather than an empty list.
		if (sql == null)
			return null;
		// A condition that SQLUtil.isQueryCondition refuses is rejected with code 0 before any
		// query is built.
		if (!SQLUtil.isQueryCondition(sql))
			throw new AppException("0", "测试数据的查询条件只能是列与常量的比较：" + sql);
		String _query = "select * from T_TEST_RULE_DATA  t where "
				+ sql + " order by billid";
		List list = this.executeQuery(_query, null);
		if (list == null || list.isEmpty())
			return null;
		List result = new ArrayList();
		TestRuleDataDTO dto = null;
		for (Iterator it = list.iterator(); it.hasNext();) {
            HashMap hm=(HashMap)it.next();
			// Each row arrives as a HashMap of column values, which DTOUtil maps onto the DTO's
			// properties.
			dto=(TestRuleDataDTO)DTOUtil.HashMap2Object(hm,TestRuleDataDTO.class);
			result.add(dto);
		}
		return result;
	}

	/**
	 * @param bdgList
	 * @throws AppException
	 * @return List(gov.calridor.fasp.ruletest.dto.TestRuleDataDTO)
	 */
	public List saveOrUpdateBdgList(List bdgList) throws AppException {
		saveOrUpdateAll(bdgList);
		return bdgList;
	}

}
