/*
 * Loads rows of T_TEST_RIGHT_DATA that match a caller-supplied WHERE condition, converting each
 * row map into a TestRightDataDTO. It also saves DTO lists through the inherited saveOrUpdateAll.
 */
package gov.calridor.fasp.catest.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.catest.dto.TestRightDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 测试用SSO外部模拟业务数据取得实现。
 *
 */
public class BusinessDAO extends CommonHibernateDAOSupport implements
		IBusinessDAO {

	/**
	 * 查询测试用数据列表。
	 * @param sql
	 * @return List (TestRightDataDTO)
	 * @throws AppException
	 */
	public List findBdgList(String sql) throws AppException {
		// A null condition becomes "1=1", which selects every row.
		if(sql == null) {
			sql = "1=1";
		}
		// The condition is inserted verbatim; "billid>10" gives "... t where billid>10 order by
		// billid".
		sql = "select * from T_TEST_RIGHT_DATA  t where " + sql + " order by billid";
		List list = executeQuery(sql, null);
		if(list != null && ! list.isEmpty()){
			List result = new ArrayList();
			TestRightDataDTO dto = null;
			for (Iterator it = list.iterator(); it.hasNext();) {

				HashMap hm = (HashMap) it.next();

				dto = (TestRightDataDTO) DTOUtil.HashMap2Object(hm,
						TestRightDataDTO.class);
				result.add(dto);

			}
			return result;
		}
		// An empty or null query result returns null rather than an empty list.
		return null;

	}

	/**
	 * 更新测试用数据列表。
	 * @param bdgList
	 * @return List <bdgList>
	 * @throws AppException
	 */
	public List saveOrUpdateBdgList(List bdgList) throws AppException {
		saveOrUpdateAll(bdgList);
		// Returns the same list instance it was given.
		return bdgList;
	}
}
