/*
 * Static factory for the exchange service, a JDBC DAO bound to a year's data source, and the
 * configured calling user. getExService prefers the in-process Spring bean and otherwise builds a
 * Hessian proxy from configuration. Each getter creates new objects on every call, and the class
 * keeps no state.
 */
package gov.calridor.fasp.service.util;

import com.caucho.hessian.client.HessianProxyFactory;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import gov.calridor.fasp.SysConfig;
import gov.calridor.fasp.ex.remote.IExService;
import gov.calridor.fasp.service.dto.UserDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;

import java.net.MalformedURLException;

import javax.sql.DataSource;

/**
 * 平台服务工厂：取 IExService、按年度的 JDBC DAO 与调用用户。
 * 在平台进程内（Spring 根容器已启动）直接取 bean ex.remote.ExServiceBPOTx；
 * 在平台进程外按 SysConfig 的 fasp.remoting.url（缺省 http://localhost:8080/remoting）
 * 以 Hessian 调用 /EX/ExService。
 */
public class FaspRemotingFactory {

	public static final String EXSERVICE_BEAN = "ex.remote.ExServiceBPOTx";

	public static final String EXSERVICE_URL = "/EX/ExService";

	/**
	 * 取得交换服务
	 * @param year 业务年度
	 * @return IExService
	 */
	public static IExService getExService(int year) {
		// The bean check comes first, so whenever the context holds ex.remote.ExServiceBPOTx the
		// remoting setting is never read.
		if (DBUtil.getApplicationContext() != null && DBUtil.getApplicationContext().containsBean(EXSERVICE_BEAN)) {
			return (IExService) DBUtil.getBeanByName(EXSERVICE_BEAN);
		}
		String url = SysConfig.getString("fasp.remoting.url");
		// A missing or blank setting falls back to the local default; the value is trimmed before
		// /EX/ExService is appended.
		if (url == null || url.trim().equals("")) {
			url = "http://localhost:8080/remoting";
		}
		try {
			return (IExService) new HessianProxyFactory().create(IExService.class, url.trim() + EXSERVICE_URL);
		} catch (MalformedURLException e) {
			// Only the message is carried over; the MalformedURLException is not attached as
			// cause.
			throw new IllegalArgumentException("fasp.remoting.url: " + e.getMessage());
		}
	}

	/**
	 * 取得该年度数据源上的DAO；没有该年度的数据源时用缺省数据源
	 * @param year 业务年度
	 * @return CommonJdbcDaoSupport
	 */
	public static CommonJdbcDaoSupport getFaspDao(int year) {
		CommonJdbcDaoSupport dao = new CommonJdbcDaoSupport();
		// The year is looked up as its decimal string; with no data source registered under it,
		// the bean named dataSource is used.
		DataSource ds = MultiDataSource.findDS(String.valueOf(year));
		dao.setDataSource(ds != null ? ds : (DataSource) DBUtil.getBeanByName("dataSource"));
		return dao;
	}

	/**
	 * 取得调用用户：账号、密码取 SysConfig 的 system.usercode、system.password
	 * @param year 业务年度
	 * @return UserDTO
	 */
	public static UserDTO getUserDTO(String year) {
		String account = SysConfig.getString("system.usercode");
		String password = SysConfig.getString("system.password");
		// Null settings become empty strings, so UserDTO never receives a null account or
		// password.
		return new UserDTO(account == null ? "" : account, password == null ? "" : password, year);
	}
}
