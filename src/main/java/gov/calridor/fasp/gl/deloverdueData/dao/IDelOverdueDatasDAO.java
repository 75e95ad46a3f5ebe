/*
 * Runs a given SQL string as an update; failure surfaces as AppException.
 */
package gov.calridor.fasp.gl.deloverdueData.dao;

import gov.calridor.fasp.AppException;

/**
 * 过期数据清理数据访问接口
 */
public interface IDelOverdueDatasDAO {

	public void executeUpdate(String sql) throws AppException;
}
