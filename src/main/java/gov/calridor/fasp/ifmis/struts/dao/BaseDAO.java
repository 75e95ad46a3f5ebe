/*
 * DAO base that gets its JdbcTemplate from JdbcDaoSupport once a DataSource is injected, and
 * reaches the shared VouDAO through FramestrutsFactory, looked up anew on each call.
 */
package gov.calridor.fasp.ifmis.struts.dao;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 业务框架 DAO 的基类：注入数据源（dataSource）后用 JdbcTemplate 访问数据库
 */
public class BaseDAO extends JdbcDaoSupport {

	/**
	 * 公共的单据 DAO（查询、序列）
	 */
	public VouDAO getDtoManager() {
		return FramestrutsFactory.getDtoManager();
	}
}
