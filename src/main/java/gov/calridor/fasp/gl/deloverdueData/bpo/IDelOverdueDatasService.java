/*
 * Declares one operation that clears overdue data and reports failure as AppException.
 */
package gov.calridor.fasp.gl.deloverdueData.bpo;

import gov.calridor.fasp.AppException;

/**
 * 过期数据清理服务
 */
public interface IDelOverdueDatasService {

	public void delOverdueDatas() throws AppException;
}
