/*
 * JDBC access to the IFMIS_T_REPORT table, where each report template row has an ID, a NAME, a NUM
 * and a REPORTFILE blob. An OracleLobHandler reads and writes the blob. getReportById returns the
 * keys rptid, rptname and rptfile, which ReportAction's download reads. saveReport either renames
 * a row or replaces it whole with a new file.
 */
package gov.calridor.fasp.ifmis.system.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;

/**
 * 报表管理DAO
 * 
 */
public class ReportDAO extends JdbcDaoSupport {
	/**
	 * Wraps the current time in milliseconds in a java.sql.Date.
	 */
	public java.sql.Date getNowSqlDate() {
		java.util.Date utilNow = new java.util.Date();
		java.sql.Date sqlNow = new java.sql.Date(utilNow.getTime());
		return sqlNow;
	}
	/**
	 * 根据报表ID 获取报表
	 * 
	 * @param rptid
	 * @return
	 */
	public Map getReportById(final String rptid) {
		// The DBCP native extractor lets the Oracle LOB handler reach the underlying Oracle
		// connection behind the pooled one.
		final OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		String sql = "select * from IFMIS_T_REPORT where ID=?";

		// Each row is mapped to a new map, with the blob read fully into a byte array.
		List l = getJdbcTemplate().query(sql, new Object[] { rptid }, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				String rptid = rs.getString("ID");
				String rptname = rs.getString("NAME");
				byte[] rptfile = lobHandler.getBlobAsBytes(rs, "REPORTFILE");
				Map m = new HashMap();
				m.put("rptid", rptid);
				m.put("rptname", rptname);
				m.put("rptfile", rptfile);
				return m;
			}
		});
		// Returns only the first matching row, or null when no row has that ID.
		return l.isEmpty() ? null : (Map) l.get(0);
	}
	public List getReports() {
		// select * returns every column, so each row map also carries the REPORTFILE value.
		return getJdbcTemplate().queryForList("select * from IFMIS_T_REPORT");
	}
	/**
	 * 
	 * @param report
	 */
	public void saveReport(final Map report) {
		// 没有上传模板文件时只修改名称和序号，已保存的模板文件不动；还没有这个模板时不保存（没有文件的模板无法下载和打印）
		if (report.get("rptfile") == null) {
			// An empty num is written as NULL.
			getJdbcTemplate().update("update IFMIS_T_REPORT set NAME=?, NUM=? where ID=?", new Object[] {
					report.get("rptname"), "".equals(report.get("num")) ? null : report.get("num"), report.get("id") });
			return;
		}
		// The extractor is set on this DAO's shared JdbcTemplate, so it stays in effect for later
		// calls through it.
		getJdbcTemplate().setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		final OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		String delsql = "delete from IFMIS_T_REPORT where ID=?";
		// The old row is deleted before the insert, so the row is replaced whole. Columns other
		// than the four inserted ones lose their earlier values.
		getJdbcTemplate().update(delsql, new Object[] { report.get("id") });
		String sql = "insert into IFMIS_T_REPORT(NAME,REPORTFILE,NUM,ID) values(?,?,?,?)";
		getJdbcTemplate().execute(sql, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
			@Override
			protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
				// rptname must be present, since toString() is called on it.
				ps.setString(1, report.get("rptname").toString());
				// As in the update path, an empty num becomes NULL.
				if (!"".equals(report.get("num"))) {
					ps.setString(3, report.get("num").toString());
				} else {
					ps.setString(3, null);
				}
				// The blob goes into parameter 2 through the LobCreator rather than a plain
				// setBytes.
				lobCreator.setBlobAsBytes(ps, 2, (byte[]) report.get("rptfile"));
				// A missing id is inserted as NULL.
				ps.setString(4, report.get("id") == null ? null : report.get("id").toString());
			}
		});
	}
}
