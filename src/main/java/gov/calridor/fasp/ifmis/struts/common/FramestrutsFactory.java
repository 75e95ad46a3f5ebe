/*
 * Static lookup point that resolves framework beans by name through ServiceFactory and casts the
 * two common ones to their types. Each call asks ServiceFactory again, and a bean of the wrong
 * type under either name shows up as a ClassCastException at the cast.
 */
package gov.calridor.fasp.ifmis.struts.common;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.struts.bo.VoucherUtilBO;

/**
 * 业务框架取得服务（Spring bean）的入口
 */
public class FramestrutsFactory {

	/**
	 * 按名称取 bean
	 */
	public static Object getBean(String name) {
		return ServiceFactory.getBean(name);
	}

	/**
	 * 公共的单据 DAO（JdbcTemplate、查询、序列）
	 */
	public static VouDAO getDtoManager() {
		return (VouDAO) getBean("ifmis.common.dao.VouDAO");
	}

	/**
	 * 单据公共服务（系统参数、代码平台、查询条件）
	 */
	public static VoucherUtilBO getVoucherUtilBO() {
		return (VoucherUtilBO) getBean("ifmis.struts.VoucherUtilBO");
	}
}
