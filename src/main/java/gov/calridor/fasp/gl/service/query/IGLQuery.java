/*
 * Declares the route-graph lookup for one control record, plus a variant also taking menu and user
 * ids.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;

import java.util.Map;

/**
 * 总账图形路由查询服务
 */
public interface IGLQuery {

	public Map findCtrlGraph(int ctrlId) throws AppException;

	public Map findCtrlGraphByUserRight(int menuid, int userid, int ctrlId) throws AppException;
}
