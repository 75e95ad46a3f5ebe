/*
 * Data access contract: run SQL text into a list, and save or update a list.
 */
package gov.calridor.fasp.catest.dao;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 测试业务数据的访问接口
 */
public interface IBusinessDAO {

	public List findBdgList(String sql) throws AppException;

	public List saveOrUpdateBdgList(List bdgList) throws AppException;

}
