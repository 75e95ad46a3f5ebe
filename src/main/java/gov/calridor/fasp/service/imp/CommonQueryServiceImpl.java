/*
 * Runs SQL given by the caller against one year's data source and returns the rows as a list of
 * maps. getDao builds a new DAO on each call. It takes the year's data source from
 * MultiDataSource, or the bean named dataSource when there is none. The month overload reuses the
 * year query, and getQueryListBySql binds named parameters through Spring's
 * NamedParameterJdbcTemplate on the same data source.
 */
package gov.calridor.fasp.service.imp;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import gov.calridor.fasp.service.CommonQueryService;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * 通用查询服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.CommonQueryServiceImpl）。
 * 在该年度的数据源上执行调用方给出的查询，每行一个Map（列名大写）。
 */
public class CommonQueryServiceImpl implements CommonQueryService {

	public CommonQueryServiceImpl() {
	}

	/**
	 * 该年度数据源上的DAO；没有该年度的数据源时用缺省数据源
	 */
	private CommonJdbcDaoSupport getDao(String year) {
		// A new DAO is built on every call, so no DAO state is shared between requests.
		CommonJdbcDaoSupport dao = new CommonJdbcDaoSupport();
		DataSource ds = MultiDataSource.findDS(year);
		dao.setDataSource(ds != null ? ds : (DataSource) DBUtil.getBeanByName("dataSource"));
		return dao;
	}

	public List query(String userCode, String sql, int year) throws Exception {
		return getDao(String.valueOf(year)).queryForList(sql);
	}

	public List queryByCondition(String userCode, String tableName, String condition, int year) throws Exception {
		String sql = "select * from " + tableName;
		// A null, empty or all-blank condition gives an unfiltered select. Any other condition
		// text is appended verbatim after where.
		if (condition != null && condition.trim().length() > 0) {
			sql += " where " + condition;
		}
		return getDao(String.valueOf(year)).queryForList(sql);
	}

	/**
	 * 平台的数据源按年度划分，月份的数据在该年度的数据源上
	 */
	public List query(String userCode, String sql, int year, int month) throws Exception {
		// month is not used; the query runs on the year's source alone.
		return query(userCode, sql, year);
	}

	/**
	 * sql 中以 :名称 引用 params 中的参数
	 */
	public List getQueryListBySql(String userCode, String sql, Map params, String year) throws Exception {
		// year is already a String here and goes to findDS unchanged.
		NamedParameterJdbcTemplate template = new NamedParameterJdbcTemplate(getDao(year).getDataSource());
		return template.queryForList(sql, params);
	}
}
