/*
 * Resolves a bill row for the route graph in two queries: first the voucher type's table code,
 * then the first row of that table whose billid equals the given id.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单据代理(bean "gl.VchQuery"):按凭证类型对应的单据表取单据信息,供路由图显示
 */
public class VchQuery extends CommonHibernateDAOSupport implements IVchQuery {

	/**
	 * @param objectids 单据ID
	 * @param vchtypeid 凭证类型ID
	 * @return 单据的一行数据(列名小写),找不到凭证类型、单据表或单据时为 null
	 */
	public Map getVchInfo(String objectids, int vchtypeid) throws AppException {
		// Blank ids return null before any query runs.
		if (StringUtils.isEmpty(objectids)) {
			return null;
		}
		List params = new ArrayList();
		params.add(new Integer(vchtypeid));
		List types = executeQuery("select tablecode from t_pavouchertype where vchtypeid=?", params);
		if (types == null || types.isEmpty()) {
			return null;
		}
		Object tablecode = ((Map) types.get(0)).get("tablecode");
		if (null == tablecode || StringUtils.isEmpty(tablecode.toString())) {
			return null;
		}
		params = new ArrayList();
		// The id text is trimmed and parsed as an integer, so " 42 " gives 42, and non-numeric
		// text throws NumberFormatException.
		params.add(new Integer(objectids.trim()));
		List bills = executeQuery(new StringBuffer("select * from ").append(tablecode.toString())
				.append(" where billid=?").toString(), params);
		return (bills == null || bills.isEmpty()) ? null : (Map) bills.get(0);
	}
}
