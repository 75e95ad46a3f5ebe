/*
 * Data-access base for finance vouchers, built on the voucher framework DAO and reusing its
 * executeQuery, executeUpdate, map-based insertData, updateData and deleteData. Raw JDBC work goes
 * through a JdbcTemplate created on first use over the Hibernate session factory's data source,
 * with statements run inside ConnectionCallback. Voucher backups live in a table named after the
 * voucher table with a log suffix, keyed by billid and logno. VouBO writes these backups per
 * workflow step and reads them back by the previous step.
 */
package gov.calridor.fasp.ifmis.common.dao;

import gov.calridor.app.vouframe.dao.VouFrameDAO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate.SessionFactoryUtils;

/**
 * 财政业务单据DAO的基类：在单据框架DAO（按表结构生成增删改语句）之上，
 * 提供 JdbcTemplate、按列分页查询、单据备份表、批量插入和序列。
 */
public class VouDAO extends VouFrameDAO {

	/** 按会话工厂的数据源建立，参与当前事务 */
	private JdbcTemplate jdbcTemplate;

	public DataSource getDataSource() {
		return SessionFactoryUtils.getDataSource(getSessionFactory());
	}

	public JdbcTemplate getJdbcTemplate() {
		// Created on first use and then reused for every later call.
		if (jdbcTemplate == null) {
			jdbcTemplate = new JdbcTemplate(getDataSource());
		}
		return jdbcTemplate;
	}

	/**
	 * 在 JDBC 连接上执行回调，返回回调的结果列表
	 */
	public List executeFind(ConnectionCallback action) {
		// The callback must return a List, or the cast fails.
		return (List) getJdbcTemplate().execute(action);
	}

	/**
	 * 分页查询：select 列 from 表 where 条件 order by 排序
	 * 
	 * @param columns 查询的列，为空时为 *
	 * @param params 条件中 ? 对应的参数，可为空
	 * @param where 条件，可为空
	 * @param page 分页信息
	 * @param table 表名（别名为 t）或 "(子查询) 别名"
	 * @param order 排序，可为空
	 * @param dtoClass 结果类型，为空时为 HashMap
	 */
	public PaginationDTO findPageBySql(String columns, List params, String where, PaginationDTO page, String table,
			String order, Class dtoClass) {
		StringBuffer sql = new StringBuffer("select ");
		sql.append(columns == null || columns.trim().length() == 0 ? "*" : columns);
		sql.append(" from ").append(table);
		// 表名不带别名时以 t 为别名（条件中按 t.列 引用）
		if (table.trim().indexOf(' ') < 0 && table.indexOf('(') < 0) {
			sql.append(" t");
		}
		if (where != null && where.trim().length() > 0) {
			String cond = where.trim();
			String lower = cond.toLowerCase();
			// A leading "where" or "and" in any case is dropped, so callers can pass either form.
			// For example, "and t.a=1" gives " where  t.a=1".
			if (lower.startsWith("where ")) {
				cond = cond.substring(5);
			} else if (lower.startsWith("and ")) {
				cond = cond.substring(3);
			}
			sql.append(" where ").append(cond);
		}
		// Parameters, ordering and paging are applied to the built statement by the framework's
		// findPageBySql.
		return super.findPageBySql(params, sql.toString(), page, null, order, dtoClass);
	}

	/**
	 * 查询，每行生成一个 clazz 的实例
	 */
	public List findClassDatas(String sql, Class clazz) {
		// No parameters are bound, so the SQL must be complete.
		return executeQuery(sql, (List) null, clazz);
	}

	/**
	 * 按 Map 为语句赋值
	 */
	protected void putValue(PreparedStatement ps, Map hmVoucher, String[] column, int seqNo) throws SQLException {
		if (column == null || column.length == 0) {
			return;
		}
		// JDBC indexes start at 1 and are shifted by seqNo, so these columns can be bound after
		// seqNo earlier placeholders. Values are taken from the map by column name.
		for (int i = 1; i <= column.length; i++) {
			ps.setObject(i + seqNo, hmVoucher.get(column[i - 1]));
		}
	}

	/**
	 * 按列名修改表中满足条件的记录
	 * 
	 * @param columns 修改的列
	 * @param values 列值（键为列名）
	 * @param where 条件
	 * @param tableName 表名
	 */
	public void updateData(final String[] columns, final HashMap values, String where, String tableName)
			throws AppException {
		StringBuffer sql = new StringBuffer("update ").append(tableName).append(" set ");
		// Each column becomes "col=?" in order, and values are bound in the same order. An empty
		// where updates every row of the table.
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sql.append(",");
			}
			sql.append(columns[i]).append("=?");
		}
		if (where != null && where.trim().length() > 0) {
			sql.append(" where ").append(where);
		}
		final String strSql = sql.toString();
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
				PreparedStatement ps = conn.prepareStatement(strSql);
				// The statement is closed in finally, even when binding or execution fails.
				// JdbcTemplate translates any SQLException into a Spring DataAccessException.
				try {
					putValue(ps, (Map) values, columns, 0);
					ps.executeUpdate();
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}

	/**
	 * 批量插入：各 HashMap 的键为列名，列取表的全部列
	 */
	public void batchInsertData(final List vouchers, String tableName) throws AppException {
		if (vouchers == null || vouchers.isEmpty()) {
			return;
		}
		// All vouchers share one statement built from the table's insert columns, and the whole
		// list is sent as a single batch.
		final String[] column = getInsertColumn(tableName);
		final String sql = getInsertSql(column, tableName);
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
					for (int i = 0; i < vouchers.size(); i++) {
						putValue(ps, (Map) vouchers.get(i), column, 0);
						ps.addBatch();
					}
					ps.executeBatch();
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}

	/**
	 * 逐条插入：columns 为空时取表的全部列；pkColumn 与 seqName 都给出时主键取序列的下一个值
	 */
	public void insertData(List vouchers, String tableName, String[] columns, String pkColumn, String seqName)
			throws AppException {
		if (vouchers == null || vouchers.isEmpty()) {
			return;
		}
		// Columns given by the caller take precedence. The SQL is built once and then executed
		// once for each map.
		final String[] column = columns == null ? getInsertColumn(tableName) : columns;
		StringBuffer sql = new StringBuffer("insert into ").append(tableName).append(" (");
		StringBuffer marks = new StringBuffer();
		for (int i = 0; i < column.length; i++) {
			if (i > 0) {
				sql.append(",");
				marks.append(",");
			}
			sql.append(column[i]);
			marks.append("?");
		}
		sql.append(") values (").append(marks).append(")");
		for (Iterator it = vouchers.iterator(); it.hasNext();) {
			Map hmVoucher = (Map) it.next();
			if (pkColumn != null && seqName != null) {
				// The new key is written back into the caller's map as a string before binding, so
				// the caller can read the generated id afterwards.
				hmVoucher.put(pkColumn, Integer.toString(getSequenceByName(seqName)));
			}
			List params = new ArrayList();
			for (int i = 0; i < column.length; i++) {
				params.add(hmVoucher.get(column[i]));
			}
			executeUpdate(sql.toString(), params);
		}
	}

	/**
	 * 取序列的下一个值（序列名）
	 */
	public int getSequenceByName(String seqName) {
		// Reads nextval from dual through the "sequence" column alias. The value must fit in an
		// int or the parse throws.
		List list = executeQuery(" select " + seqName + ".nextval sequence from dual", null);
		HashMap hm = (HashMap) list.get(0);
		return Integer.parseInt(hm.get("sequence").toString());
	}

	/**
	 * 说明：将本单保存到备份表（表名+log）中
	 */
	public void createVouLogBySql(int logNo, HashMap hmVou, String tableName) throws AppException {
		// The framework's insertData reads the target table from the map under the inherited key
		// held in table, and the columns from the other entries. logno is stored as a string.
		hmVou.put(table, new StringBuffer().append(tableName).append("Log").toString());
		hmVou.put("logno", new StringBuffer().append(logNo).toString());
		insertData(hmVou);
	}

	/**
	 * 说明：更新本单备份
	 */
	public void updateVouLogBySql(int logNo, HashMap hmVou, String tableName) throws AppException {
		// Backups are matched on billid together with logno, so each step's copy of a voucher is
		// updated separately.
		String[] pkcolumn = { "billid", "logno" };
		hmVou.put(table, new StringBuffer().append(tableName).append("Log").toString());
		hmVou.put("logno", new StringBuffer().append(logNo).toString());
		updateData(hmVou, pkcolumn);
	}

	/**
	 * 说明：删除本单备份
	 */
	public void deleteVouLogBySql(int logNo, HashMap hmVou, String tableName) throws AppException {
		// Deletes only the copy for this step, matched on billid and logno.
		String[] pkcolumn = { "billid", "logno" };
		hmVou.put(table, new StringBuffer().append(tableName).append("Log").toString());
		hmVou.put("logno", new StringBuffer().append(logNo).toString());
		deleteData(hmVou, pkcolumn);
	}

	/**
	 * 说明：查询出某笔的备份（表名+log）；找不到时抛出异常
	 */
	public Object findVouLog(int logNo, int billId, String tableName, Class vouCls) throws AppException {
		List paramsList = new ArrayList();
		paramsList.add(new Integer(logNo));
		paramsList.add(new Integer(billId));
		List vouList = executeQuery(new StringBuffer(" select t.* from ").append(tableName).append(
				"log t where t.logno=? and t.billid=? ").toString(), paramsList, vouCls);
		// A missing backup for this step and bill is reported as an AppException, never as null.
		if (vouList == null || vouList.isEmpty()) {
			throw new AppException("100801", "对象转换错误！");
		}
		return vouList.get(0);
	}

	/**
	 * 逐条插入：各 HashMap 的 tableName 为表名，其余键为列名
	 */
	public void insertData(List vouchers) throws AppException {
		for (int i = 0; vouchers != null && i < vouchers.size(); i++) {
			// Each element must be a HashMap that carries its own table key.
			insertData((HashMap) vouchers.get(i));
		}
	}

	/**
	 * 说明：查询出实体单据id为BillId的主表记录对应的DTO对象（与传入单据同类）
	 */
	public VouDTO findOriDTO(VouDTO vouDTO, String tableName) throws AppException {
		List paramsList = new ArrayList();
		paramsList.add(new Integer(vouDTO.getBillid()));
		List vouList = executeQuery(new StringBuffer(" select t.* from ").append(tableName).append(
				" t where t.billid=? ").toString(), paramsList, vouDTO.getClass());
		// A bill that is not in the table raises the same AppException as a missing backup.
		if (vouList == null || vouList.isEmpty()) {
			throw new AppException("100801", "对象转换错误！");
		}
		return (VouDTO) vouList.get(0);
	}

	/**
	 * 查询来源/目标单据：select * from 表 where 1=1 条件（条件以 and 开头）
	 */
	public List findsrcandtag(String tableName, String where) {
		// where is appended exactly as given after "1=1", so it must start with "and" or be null.
		StringBuffer sql = new StringBuffer("select * from ").append(tableName).append(" where 1=1 ");
		if (where != null) {
			sql.append(where);
		}
		return executeQuery(sql.toString(), null);
	}

	/**
	 * 单据类型与单据表的对应：键为单据类型id（字符串），值为表名
	 */
	public Map getVoucherTableName() {
		// Every call reads the voucher type table again; the mapping is not cached here.
		List list = executeQuery("select vchtypeid, tablecode from t_pavouchertype", null);
		Map result = new HashMap();
		for (int i = 0; i < list.size(); i++) {
			HashMap hm = (HashMap) list.get(i);
			result.put(hm.get("vchtypeid"), hm.get("tablecode"));
		}
		return result;
	}

	/**
	 * 删除预算单位的收款人（支付模板）
	 */
	public void deletePayee(String agencyid, String bankname, String acctname, String acctcode) {
		// Removes every template row of the agency whose three payee fields all match exactly. The
		// values are bound as parameters.
		getJdbcTemplate().update(
				"delete from T_PAYTEMPLATE where bdgagency=? and GATHERINGBANKNAME=? and GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE=?",
				new Object[] { agencyid, bankname, acctname, acctcode });
	}
}
