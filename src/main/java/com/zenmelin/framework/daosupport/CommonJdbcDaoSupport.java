/*
 * Thin wrapper over Spring's JdbcTemplate. instanceDao builds a DAO bound to the dataSource bean
 * obtained through DBUtil, and every other method delegates straight to getJdbcTemplate().
 */
package com.zenmelin.framework.daosupport;

import gov.calridor.framework.util.DBUtil;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * JDBC 访问支持，使用平台 Spring 容器中的数据源 dataSource。
 */
public class CommonJdbcDaoSupport extends JdbcDaoSupport {

	/**
	 * 在平台数据源上建一个DAO
	 * @return CommonJdbcDaoSupport
	 */
	public static CommonJdbcDaoSupport instanceDao() {
		CommonJdbcDaoSupport dao = new CommonJdbcDaoSupport();
		// JdbcDaoSupport creates its template when the data source is set, so a DAO made with the
		// plain constructor has no template until setDataSource runs.
		dao.setDataSource((DataSource) DBUtil.getBeanByName("dataSource"));
		return dao;
	}

	public void execute(String sql) {
		getJdbcTemplate().execute(sql);
	}

	public Object execute(String sql, PreparedStatementCallback action) {
		return getJdbcTemplate().execute(sql, action);
	}

	public List query(String sql, RowMapper rowMapper) {
		return getJdbcTemplate().query(sql, rowMapper);
	}

	public List query(String sql, Object[] args, RowMapper rowMapper) {
		return getJdbcTemplate().query(sql, args, rowMapper);
	}

	/**
	 * Spring expects exactly one row with one column here and throws otherwise.
	 */
	public long queryForLong(String sql) {
		return getJdbcTemplate().queryForLong(sql);
	}

	public List queryForList(String sql) {
		return getJdbcTemplate().queryForList(sql);
	}
}
