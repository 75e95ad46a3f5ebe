/*
 * Reads rows of the test flow data table for a caller-supplied where clause and maps each row onto
 * a TestWFDataDTO. It also saves lists of entities through the inherited Hibernate support.
 */
package gov.calridor.fasp.wftest.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wftest.dto.TestWFDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BusinessDAO extends CommonHibernateDAOSupport implements
		IBusinessDAO {

	/**
	 * 按条件查询测试流程数据，按 billid 排序
	 * @param strHqlwhere where 条件
	 * @return List 无记录时返回 null
	 * @throws AppException
	 */
	public List findBdgList(String strHqlwhere) throws AppException {
		if (strHqlwhere == null)
			return null;

		List list;
		// The clause is appended verbatim, so it must be a complete SQL condition, and results are
		// ordered by billid.
		String strHql = new StringBuffer(
				"select * from T_TEST_FLOW_DATA  t where ").append(strHqlwhere).append(" order by billid").toString();
		list = executeQuery(strHql, null);
		if (list == null || list.isEmpty()) {
			return null;
		} else {
			List<TestWFDataDTO> _result = new ArrayList<TestWFDataDTO>();
			Iterator it = list.iterator();
			TestWFDataDTO dto = null;
			while (it.hasNext()) {
				// Each row must be a HashMap, or the cast throws ClassCastException.
				HashMap hm = (HashMap) it.next();
				dto = (TestWFDataDTO) DTOUtil.HashMap2Object(hm,
						TestWFDataDTO.class);
				_result.add(dto);
			}
			return _result;
		}
	}

	public List saveOrUpdateBdgList(List bdgList) throws AppException {
		saveOrUpdateAll(bdgList);
		// Returns the same list that was passed in.
		return bdgList;
	}

}
