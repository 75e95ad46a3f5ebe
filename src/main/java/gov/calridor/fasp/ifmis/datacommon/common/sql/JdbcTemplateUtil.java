/*
 * Wraps a JdbcTemplate supplied at construction. It batch-inserts rows given either as positional
 * lists or as column-keyed maps laid out by a FormInfoDTO's leaf columns, and updates one row by
 * key. It also runs list queries that can convert Clob and Date values to strings. Insert and
 * update SQL text comes from FormInfoDTO, so the bind order built here must match the placeholders
 * it generates.
 */
package gov.calridor.fasp.ifmis.datacommon.common.sql;

import gov.calridor.fasp.ifmis.datacommon.common.DataCommon;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * JdbcTemplate的批量写入与查询封装
 */
public class JdbcTemplateUtil {

	private JdbcTemplate jdbcTemplate;

	public JdbcTemplateUtil(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * 以同一SQL批量写入，每行是按占位符顺序排列的参数列表
	 */
	public int[] batchInsertDatas(String sql, final List dataList) {
		// A null or empty list returns an empty result without touching the database.
		if (dataList == null || dataList.isEmpty()) {
			return new int[0];
		}
		return jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				List row = (List) dataList.get(i);
				// Elements are bound by position starting at 1, so each row list must match the
				// placeholder count of sql.
				for (int j = 0; j < row.size(); j++) {
					ps.setObject(j + 1, row.get(j));
				}
			}

			public int getBatchSize() {
				return dataList.size();
			}
		});
	}

	/**
	 * 按采集表定义批量插入数据
	 * 
	 * @param nextVal 主键是否取序列值
	 */
	public int[] batchInsertDatas(FormInfoDTO formInfo, List datas, boolean nextVal) {
		return batchInsertDatas(formInfo, datas, nextVal, new String[0]);
	}

	/**
	 * 按采集表定义批量插入数据
	 * 
	 * @param nextVal 主键是否取序列值
	 * @param removeColumns 不取系统默认值(DataCommon.otherColumn)而取数据中值的列
	 */
	public int[] batchInsertDatas(FormInfoDTO formInfo, final List datas, boolean nextVal, String[] removeColumns) {
		if (datas == null || datas.isEmpty()) {
			return new int[0];
		}
		// Used as a set, so membership checks are simple lookups.
		Map removeColumn = new HashMap();
		for (int i = 0; removeColumns != null && i < removeColumns.length; i++) {
			removeColumn.put(removeColumns[i], removeColumns[i]);
		}
		String sql = formInfo.getInsertSql(nextVal, removeColumn);
		// 与getInsertSql的占位符一一对应的列
		final List bindColumns = new ArrayList();
		for (Iterator iter = formInfo.getColumnsLeaf().iterator(); iter.hasNext();) {
			String columnCode = ((FormColumnDTO) iter.next()).getColumncode();
			// The key is skipped when nextVal is true, because that variant of the insert SQL
			// takes the key from a sequence.
			if (columnCode.equals(formInfo.getKeyColName()) && nextVal) {
				continue;
			}
			// Columns in DataCommon.otherColumn get no placeholder unless they are named in
			// removeColumns; in that case their value is read from the row.
			if (DataCommon.otherColumn.get(columnCode) != null && removeColumn.get(columnCode) == null) {
				continue;
			}
			bindColumns.add(columnCode);
		}
		return jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				Map row = (Map) datas.get(i);
				for (int j = 0; j < bindColumns.size(); j++) {
					// Values go through getValue, so key case is tolerated and empty strings are
					// stored as null.
					ps.setObject(j + 1, getValue(row, (String) bindColumns.get(j)));
				}
			}

			public int getBatchSize() {
				return datas.size();
			}
		});
	}

	/**
	 * 按采集表定义以主键更新一行数据
	 */
	public int updateData(FormInfoDTO formInfo, Map formData) {
		String keyColName = formInfo.getKeyColName();
		List args = new ArrayList();
		// Every non-key leaf column is bound in order, with the key bound last. For example, leaf
		// columns ID, A and B with key ID bind A, B, ID, so getUpdateSql must list SET columns in
		// that same order.
		for (Iterator iter = formInfo.getColumnsLeaf().iterator(); iter.hasNext();) {
			String columnCode = ((FormColumnDTO) iter.next()).getColumncode();
			if (keyColName.equalsIgnoreCase(columnCode)) {
				continue;
			}
			args.add(getValue(formData, columnCode));
		}
		args.add(getValue(formData, keyColName));
		return jdbcTemplate.update(formInfo.getUpdateSql(), args.toArray());
	}

	/**
	 * 查询
	 * 
	 * @param convert 是否将大字段、日期转换为字符串
	 */
	public List queryForList(String sql, Object[] args, boolean convert) {
		List list = jdbcTemplate.queryForList(sql, args);
		if (!convert) {
			return list;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Map row = (Map) iter.next();
			// Values are replaced while iterating over a copy of the key set.
			for (Iterator it = new ArrayList(row.keySet()).iterator(); it.hasNext();) {
				Object key = it.next();
				Object value = row.get(key);
				if (value instanceof Clob) {
					row.put(key, readClob((Clob) value));
				} else if (value instanceof java.util.Date) {
					row.put(key, format.format((java.util.Date) value));
				}
			}
		}
		return list;
	}

	/**
	 * Reads the whole CLOB in chunks of 1024 characters. SQL and I/O errors are rethrown as
	 * IllegalStateException carrying only the message.
	 */
	private static String readClob(Clob clob) {
		try {
			Reader reader = clob.getCharacterStream();
			StringBuffer sb = new StringBuffer();
			char[] buf = new char[1024];
			int len;
			while ((len = reader.read(buf)) != -1) {
				sb.append(buf, 0, len);
			}
			reader.close();
			return sb.toString();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage());
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * 取行中列的值(列名大小写不敏感)，空串作null
	 */
	private static Object getValue(Map row, String columnCode) {
		// The key is tried as given, then upper-case, then lower-case. For example, "BdgAgency"
		// finds BDGAGENCY or bdgagency but no other mixed spelling.
		Object value = row.get(columnCode);
		if (value == null) {
			value = row.get(columnCode.toUpperCase());
		}
		if (value == null) {
			value = row.get(columnCode.toLowerCase());
		}
		// Empty strings become null, so blank form fields are written to the database as NULL.
		if ("".equals(value)) {
			return null;
		}
		return value;
	}
}
