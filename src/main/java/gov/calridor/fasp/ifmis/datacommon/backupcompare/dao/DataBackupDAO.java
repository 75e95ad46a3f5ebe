/*
 * Reads and writes backup records in t_dctablebackup, backup log rows in t_dcformbacklog, and the
 * backup tables themselves, all through the JdbcTemplate obtained from BaseDAO. Most queries are
 * built in a StringBuffer alongside a parallel argument list. appendIn adds an "in" clause and its
 * bound values together, appendOrder appends key ordering, and columnList turns column-info maps
 * (columnname, isdef, isnull, namecode) into a select list. Table names are concatenated into the
 * SQL text, while agency, backup and user values are bound. Tables whose code ends with _BAK hold
 * several backups at once, so reads and restores against them also filter by backupid.
 */
package gov.calridor.fasp.ifmis.datacommon.backupcompare.dao;

import gov.calridor.fasp.ifmis.datacommon.backupcompare.dto.DataBackupDTO;
import gov.calridor.fasp.ifmis.datacommon.backupcompare.dto.FormbackLog;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * 数据备份DAO：备份信息(T_DCTABLEBACKUP)、备份日志(T_DCFORMBACKLOG)与备份表的读写
 */
public class DataBackupDAO extends BaseDAO {

	/**
	 * Shared by the select in listBackupByBackupID and the insert in saveBackupDTOs. The insert's
	 * eleven placeholders and the setter indexes 1 to 11 follow this order, so adding a column
	 * means changing all three places.
	 */
	private static final String BACKUP_COLUMNS = "backupid,batchno,bdgagency,formmodel,backuptable,usercode,backuptime,backupdate,remark,backuptype,cycleset";

	/**
	 * 取所有采集表：code 表名、name 名称
	 */
	public List getAllFormmodel(String productType) {
		// A null or empty product returns every collect table rather than matching product against
		// an empty value.
		if (productType != null && !"".equals(productType)) {
			return getJdbcTemplate().queryForList(
					"select tablecode as code, name from t_dctable where product=? order by tablecode",
					new Object[] { productType });
		}
		return getJdbcTemplate().queryForList("select tablecode as code, name from t_dctable order by tablecode");
	}

	/**
	 * 查询备份列表，单位、表为空时不限制
	 */
	public List listBackup(List agency, List table, String userCode, String backupType) {
		// The user code is always the first bound argument. Each optional condition appends its
		// SQL and its argument together, so placeholders and values stay aligned.
		StringBuffer sql = new StringBuffer("select a.*, b.name as formname from t_dctablebackup a left join t_dctable b on a.formmodel=b.tablecode where a.usercode=?");
		List args = new ArrayList();
		args.add(userCode);
		if (backupType != null && !"".equals(backupType)) {
			sql.append(" and a.backuptype=?");
			// backupType is bound as an Integer; non-numeric text throws NumberFormatException
			// before any query runs.
			args.add(new Integer(backupType));
		}
		// A null or empty list adds no clause, so the listing is then not limited by agency or
		// table. For example, agency [101, 102] appends " and a.bdgagency in (?,?)" and binds 101
		// and 102.
		appendIn(sql, args, "a.bdgagency", agency);
		appendIn(sql, args, "a.formmodel", table);
		// Newest backups come first, and backupid orders rows that share a backup time.
		sql.append(" order by a.backuptime desc, a.backupid");
		return getJdbcTemplate().queryForList(sql.toString(), args.toArray());
	}

	/**
	 * 按备份标识号查询备份信息
	 */
	public List listBackupByBackupID(String backupID) {
		String sql = new StringBuffer("select ").append(BACKUP_COLUMNS).append(" from t_dctablebackup where backupid=? order by bdgagency").toString();
		// Each row becomes a DataBackupDTO; bdgagency and backuptype are read with getInt, so an
		// SQL NULL becomes 0.
		return getJdbcTemplate().query(sql, new Object[] { backupID }, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				DataBackupDTO dto = new DataBackupDTO();
				dto.setBackupid(rs.getString("backupid"));
				dto.setBatchno(rs.getString("batchno"));
				dto.setBdgagency(rs.getInt("bdgagency"));
				dto.setFormmodel(rs.getString("formmodel"));
				dto.setBackuptable(rs.getString("backuptable"));
				dto.setUsercode(rs.getString("usercode"));
				dto.setBackuptime(rs.getString("backuptime"));
				dto.setBackupdate(rs.getString("backupdate"));
				dto.setRemark(rs.getString("remark"));
				dto.setBackuptype(rs.getInt("backuptype"));
				dto.setCycleset(rs.getString("cycleset"));
				return dto;
			}
		});
	}

	/**
	 * 取单位的状态：bdgagency、type、name
	 */
	public List findStatusByBdgagency(String[] bdgagencys) {
		// "where 1=1" lets appendIn start with " and". An empty array adds no filter, so the
		// states of every agency are returned.
		StringBuffer sql = new StringBuffer("select bdgagency, type, name from t_dcreceiverstate where 1=1");
		List args = new ArrayList();
		appendIn(sql, args, "bdgagency", java.util.Arrays.asList(bdgagencys));
		return getJdbcTemplate().queryForList(sql.toString(), args.toArray());
	}

	/**
	 * 按单位写时点备份日志
	 */
	public void saveBackupLogByTask(final FormbackLog fb, final List agencys) {
		// One log row is written per agency, each with an itemid from the sequence. All other
		// values come from fb, so every row shares date, time, status, option and user.
		String sql = "insert into t_dcformbacklog(itemid,backupdate,backuptime,backupstatus,backupoption,bdgagency,usercode) values (s_dcformbacklog.nextval,?,?,?,?,?,?)";
		getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				ps.setString(1, fb.getBackupdate());
				ps.setString(2, fb.getBackuptime());
				ps.setString(3, fb.getBackupstatus());
				ps.setString(4, fb.getBackupoption());
				// Each agency entry goes through toString and parseInt; a non-numeric entry throws
				// NumberFormatException while the batch is being filled.
				ps.setInt(5, Integer.parseInt(agencys.get(i).toString()));
				ps.setString(6, fb.getUsercode());
			}

			public int getBatchSize() {
				return agencys.size();
			}
		});
	}

	/**
	 * 管理用户备份表的序号
	 */
	public String getNextSeq() {
		// Returns the number getDtoManager gives for sequence S_DCFORMBAK, converted to text.
		return String.valueOf(getDtoManager().getSequenceByName("S_DCFORMBAK"));
	}

	/**
	 * A single DTO is wrapped in a list so that single and batch saves share one insert path.
	 */
	public void saveBackupDTO(DataBackupDTO dto) {
		List dtos = new ArrayList();
		dtos.add(dto);
		saveBackupDTOs(dtos);
	}

	public void saveBackupDTOs(final List dtos) {
		// An empty list returns before any statement is prepared.
		if (dtos.isEmpty()) {
			return;
		}
		String sql = new StringBuffer("insert into t_dctablebackup(").append(BACKUP_COLUMNS).append(") values (?,?,?,?,?,?,?,?,?,?,?)").toString();
		getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				DataBackupDTO dto = (DataBackupDTO) dtos.get(i);
				ps.setString(1, dto.getBackupid());
				ps.setString(2, dto.getBatchno());
				ps.setInt(3, dto.getBdgagency());
				ps.setString(4, dto.getFormmodel());
				ps.setString(5, dto.getBackuptable());
				ps.setString(6, dto.getUsercode());
				ps.setString(7, dto.getBackuptime());
				ps.setString(8, dto.getBackupdate());
				ps.setString(9, dto.getRemark());
				ps.setInt(10, dto.getBackuptype());
				ps.setString(11, dto.getCycleset());
			}

			public int getBatchSize() {
				return dtos.size();
			}
		});
	}

	/**
	 * 备份表补加字段(列信息：columnname、datatype)
	 */
	public void addColumns2BAKTable(String bakTableCode, List addList) {
		// Runs one ALTER TABLE per entry, in list order. For example, {columnname AMT, datatype
		// NUMBER(18,2)} yields "alter table X add AMT NUMBER(18,2)". If one statement fails, the
		// columns added before it are not undone by this method.
		for (Iterator iter = addList.iterator(); iter.hasNext();) {
			Map column = (Map) iter.next();
			executeSQL(new StringBuffer("alter table ").append(bakTableCode).append(" add ").append(column.get("columnname"))
					.append(" ").append(column.get("datatype")).toString());
		}
	}

	/**
	 * 以原表的全部数据建备份表
	 */
	public void createTable(String tableCode, String bakTableCode) {
		// CREATE TABLE ... AS SELECT copies both the column structure and all current rows of
		// tableCode. It fails if bakTableCode already exists.
		executeSQL(new StringBuffer("create table ").append(bakTableCode).append(" as select * from ").append(tableCode).toString());
	}

	/**
	 * 删除备份表中这些单位的数据
	 */
	public void deleteData2BAKTable(String bakTableCode, List agency) {
		// Uses the same agency-filtered delete as for source tables, so an empty agency list
		// deletes nothing.
		deleteDataFromTable(bakTableCode, agency);
	}

	/**
	 * 查询要备份或对比的数据：列信息中的列，按单位与条件(以 and 开头)过滤，有主键时按主键排序
	 */
	public List queryData(String tableCode, List columns, String[] keyColumns, List agency, String filter) {
		// 名称列(isdef 2)只在备份表中有，由BO按关联的基础数据补上
		List tableColumns = new ArrayList();
		// Only columns whose isdef is not "2" are queried from the source table.
		for (Iterator iter = columns.iterator(); iter.hasNext();) {
			Map column = (Map) iter.next();
			if (!"2".equals(column.get("isdef"))) {
				tableColumns.add(column);
			}
		}
		// withName is false, so namecode columns are not selected, and columnList also drops
		// columns marked isnull.
		StringBuffer sql = new StringBuffer("select ").append(columnList(tableColumns, false)).append(" from ").append(tableCode)
				.append(" where 1=1");
		List args = new ArrayList();
		appendIn(sql, args, "bdgagency", agency);
		// The filter text is appended as it stands, so it must begin with " and ".
		if (filter != null) {
			sql.append(filter);
		}
		// Without key columns, no order by is added and rows come back in whatever order the
		// database returns them.
		appendOrder(sql, keyColumns);
		return getJdbcTemplate().queryForList(sql.toString(), args.toArray());
	}

	/**
	 * 批量写入备份表：type为1时第一个参数是备份号，其余按列信息的顺序取行中的值
	 */
	public void batchSingnalUpdate2(final String backupID, String sql, final List datas, final List columns, final int type) {
		// Null or empty data returns without touching the database.
		if (datas == null || datas.isEmpty()) {
			return;
		}
		getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				Map row = (Map) datas.get(i);
				// Placeholders are counted from 1. With type 1, backupID takes placeholder 1 and
				// the columns shift up by one. For example, three columns bind to placeholders 2
				// to 4. The caller's sql must have exactly that many placeholders.
				int index = 1;
				if (type == 1) {
					ps.setString(index++, backupID);
				}
				for (int j = 0; j < columns.size(); j++) {
					// Values are looked up by the exact columnname key; a missing key passes null
					// to setObject.
					ps.setObject(index++, row.get(((Map) columns.get(j)).get("columnname")));
				}
			}

			public int getBatchSize() {
				return datas.size();
			}
		});
	}

	/**
	 * Runs arbitrary statement text through JdbcTemplate.execute; the DDL methods here all go
	 * through it.
	 */
	public void executeSQL(String sql) {
		getJdbcTemplate().execute(sql);
	}

	/**
	 * 采集表配置的全部字段
	 */
	public List getAllColumnCodesInConfigTable(String tableCode) {
		// Returns the column codes as plain strings, with no explicit ordering.
		return getJdbcTemplate().query("select columncode from t_dccolumn where tablecode=?", new Object[] { tableCode },
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						return rs.getString(1);
					}
				});
	}

	/**
	 * 引用了数据项的字段：字段 -> {defid 数据项, deftype 要素类型}
	 */
	public Map getAllColumnsREFInfo(String tableCode) {
		// The RowMapper is used only for its side effect of filling result; it returns null and
		// the list from query is ignored. If a column code appears twice, the later row wins.
		final Map result = new HashMap();
		getJdbcTemplate().query(
				"select columncode, sourceelement, elementtype from t_dccolumn where tablecode=? and sourceelement is not null",
				new Object[] { tableCode }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						Map ref = new HashMap();
						ref.put("defid", rs.getString("sourceelement"));
						ref.put("deftype", rs.getString("elementtype"));
						result.put(rs.getString("columncode"), ref);
						return null;
					}
				});
		return result;
	}

	/**
	 * 删除备份表中该备份号的数据
	 */
	public void deleteBAKDataFromTable(String tableCode, String backupID) {
		// Removes only one backup's rows, which matters for shared _BAK tables that hold several
		// backups.
		getJdbcTemplate().update(new StringBuffer("delete from ").append(tableCode).append(" where backupid=?").toString(),
				new Object[] { backupID });
	}

	public void dropBAKTable(String tableCode) {
		executeSQL(new StringBuffer("drop table ").append(tableCode).toString());
	}

	/**
	 * Deletes only the info rows; backup data is removed separately with deleteBAKDataFromTable or
	 * dropBAKTable.
	 */
	public void deleteBackupInfo(String backupID) {
		getJdbcTemplate().update("delete from t_dctablebackup where backupid=?", new Object[] { backupID });
	}

	/**
	 * 按备份信息查询备份表的数据(连同名称列)；公用的 _BAK 表按备份号过滤
	 */
	public List queryBackupData(String tableCode, List columns, String[] keyColumns, List backups, List agencyList) {
		// withName is true, so each column's namecode is selected right after the column.
		StringBuffer sql = new StringBuffer("select ").append(columnList(columns, true)).append(" from ").append(tableCode)
				.append(" where 1=1");
		List args = new ArrayList();
		// Only table codes ending in _BAK (case-sensitive) get the backupid filter; for other
		// tables the backups list is not read.
		if (tableCode.endsWith("_BAK")) {
			List backupIds = new ArrayList();
			for (Iterator iter = backups.iterator(); iter.hasNext();) {
				String backupId = ((DataBackupDTO) iter.next()).getBackupid();
				// There may be one DTO per agency, so their ids can repeat. Two DTOs with backupid
				// 57 yield a single "backupid in (?)" bound to 57. An empty backups list adds no
				// backupid filter.
				if (!backupIds.contains(backupId)) {
					backupIds.add(backupId);
				}
			}
			appendIn(sql, args, "backupid", backupIds);
		}
		appendIn(sql, args, "bdgagency", agencyList);
		appendOrder(sql, keyColumns);
		return getJdbcTemplate().queryForList(sql.toString(), args.toArray());
	}

	/**
	 * 删除原表中这些单位的数据
	 */
	public void deleteDataFromTable(String tableCode, List agency) {
		// A null or empty list returns without deleting, so this method never clears a whole
		// table.
		if (agency == null || agency.isEmpty()) {
			return;
		}
		StringBuffer sql = new StringBuffer("delete from ").append(tableCode).append(" where 1=1");
		List args = new ArrayList();
		appendIn(sql, args, "bdgagency", agency);
		getJdbcTemplate().update(sql.toString(), args.toArray());
	}

	/**
	 * 从备份表把这些单位的数据拷回原表
	 */
	public void copyData(String tableCode, String bakTableCode, List columns, List agency, String backupID) {
		// The same column list is used for both the insert target and the select, so values line
		// up by position; columns marked isnull are left out of both.
		String cols = columnList(columns, false);
		StringBuffer sql = new StringBuffer("insert into ").append(tableCode).append("(").append(cols).append(") select ")
				.append(cols).append(" from ").append(bakTableCode).append(" where 1=1");
		List args = new ArrayList();
		// For a shared _BAK table, only the given backup's rows are copied.
		if (bakTableCode.endsWith("_BAK")) {
			sql.append(" and backupid=?");
			args.add(backupID);
		}
		// An empty agency list copies every agency's rows, within the chosen backup for a _BAK
		// table.
		appendIn(sql, args, "bdgagency", agency);
		getJdbcTemplate().update(sql.toString(), args.toArray());
	}

	/**
	 * 表头配置：字段 -> {code, name, datatype}
	 */
	public Map getTableHeadConfig(String tableCode) {
		// Entries are keyed by columncode, and a later duplicate overwrites an earlier one.
		final Map result = new HashMap();
		getJdbcTemplate().query("select columncode, name, datatype from t_dccolumn where tablecode=?",
				new Object[] { tableCode }, new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						Map head = new HashMap();
						head.put("code", rs.getString("columncode"));
						head.put("name", rs.getString("name"));
						head.put("datatype", rs.getString("datatype"));
						result.put(rs.getString("columncode"), head);
						return null;
					}
				});
		return result;
	}

	/**
	 * 由结果集元数据取库表的字段：columnname、datatype(带长度)；表不存在时抛出异常
	 */
	public List getAllColumnsByRSMetaData(String tableCode) {
		// "where 1=2" returns no rows, only metadata. A missing table makes the query fail with a
		// DataAccessException.
		String sql = new StringBuffer("select * from ").append(tableCode).append(" where 1=2").toString();
		return (List) getJdbcTemplate().query(sql, new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				ResultSetMetaData meta = rs.getMetaData();
				List columns = new ArrayList();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					// CaseInsensitiveMap lets callers read "columnname" or "COLUMNNAME" alike.
					Map column = new CaseInsensitiveMap();
					column.put("columnname", meta.getColumnName(i).toUpperCase());
					String type = meta.getColumnTypeName(i).toUpperCase();
					int precision = meta.getPrecision(i);
					// Length is appended only for character, numeric or decimal types with
					// positive precision, and the scale only when it is positive. For example,
					// NUMBER with precision 18 and scale 2 becomes NUMBER(18,2), VARCHAR2 with
					// precision 50 becomes VARCHAR2(50), and DATE stays DATE.
					if (precision > 0 && (type.indexOf("CHAR") != -1 || type.indexOf("NUM") != -1 || type.indexOf("DECIMAL") != -1)) {
						StringBuffer sb = new StringBuffer(type).append("(").append(precision);
						if (meta.getScale(i) > 0) {
							sb.append(",").append(meta.getScale(i));
						}
						type = sb.append(")").toString();
					}
					column.put("datatype", type);
					columns.add(column);
				}
				return columns;
			}
		});
	}

	/**
	 * 列信息拼为字段列表；withName时带上名称列(namecode)；对比时补齐的空列(isnull)表中没有，不查
	 */
	private static String columnList(List columns, boolean withName) {
		StringBuffer sb = new StringBuffer();
		for (Iterator iter = columns.iterator(); iter.hasNext();) {
			Map column = (Map) iter.next();
			// Columns marked isnull are skipped, so they never reach the SQL.
			if ("1".equals(column.get("isnull"))) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(column.get("columnname"));
			// For example, column AGENCY with namecode AGENCYNAME contributes "AGENCY,AGENCYNAME".
			if (withName && column.get("namecode") != null) {
				sb.append(",").append(column.get("namecode"));
			}
		}
		return sb.toString();
	}

	/**
	 * 加 in 条件，值列表为空时不加
	 */
	private static void appendIn(StringBuffer sql, List args, String column, List values) {
		if (values == null || values.isEmpty()) {
			return;
		}
		// Each value gets its own placeholder and is added to args in the same order, so bound
		// values follow the SQL text.
		sql.append(" and ").append(column).append(" in (");
		for (int i = 0; i < values.size(); i++) {
			sql.append(i == 0 ? "?" : ",?");
			args.add(values.get(i));
		}
		sql.append(")");
	}

	/**
	 * Null or empty keys add nothing. Otherwise the keys are joined with commas, so {A, B} appends
	 * " order by A,B".
	 */
	private static void appendOrder(StringBuffer sql, String[] keyColumns) {
		if (keyColumns == null || keyColumns.length == 0) {
			return;
		}
		sql.append(" order by ");
		for (int i = 0; i < keyColumns.length; i++) {
			sql.append(i == 0 ? "" : ",").append(keyColumns[i]);
		}
	}
}
