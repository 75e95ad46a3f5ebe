/*
 * Declares the lookup of one bill's row from its id text and voucher type.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;

import java.util.Map;

/**
 * 单据代理:路由找单据时按单据ID与凭证类型取单据信息(bean "gl.VchQuery")
 */
public interface IVchQuery {

	public Map getVchInfo(String objectids, int vchtypeid) throws AppException;
}
