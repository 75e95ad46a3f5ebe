/*
 * Reads and maintains the rows of T_DCTABLESCORRESPOND that tie a table definition
 * (t_dctablesdefine) to the columns of its target table in t_dccolumn, and runs lookups and
 * generic batch inserts through Spring's JdbcTemplate. Column loading first deletes mapping rows
 * whose target table has no columns left, then either returns default rows or inserts default rows
 * for columns that have no mapping yet. Batch inserts go through batchInsertDatas, which splits
 * the input into chunks of commit_size for insertDatas, which binds each value by its Java type.
 * Rollback across chunks depends on the caller's transaction.
 */
package gov.calridor.fasp.ifmis.datacommon.tablesdefine.dao;

import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.sql.TIMESTAMP;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;

/**
 * 表字段基础信息查询DAO类
 */
public class TablesColumnDAO extends BaseDAO {

	private static final Log logger = LogFactory.getLog(TablesColumnDAO.class);

	/**
	 * Largest number of rows sent in one batchUpdate by batchInsertDatas.
	 */
	public static final int commit_size = 1000;
	
	/**
	 * 查询表字段数据
	 * @param tableCode TableCode
	 * @return List 表字段数据
	 */
	public List loadColumnData(String tableCode){
		
		// Joins each mapping row to its column's datatype through the definition's target table,
		// so only columns that still exist in that table come back.
		String sqlString = "select a.*,b.datatype from T_DCTABLESCORRESPOND a,t_dccolumn b,t_dctablesdefine c " +
						   "where a.columncode = b.columncode and b.tablecode = c.tagtable  " +
						   "and a.defineid = c.itemid and a.defineid = ?";
		
		List coList = this.getJdbcTemplate().queryForList(sqlString,new Object[] {tableCode});
		
		return coList;
				
	}
	
	/**
	 * 检查字段对应数据是否不存在
	 * @param tableCode TableCode
	 * @return boolean 不存在时返回true
	 */
	public boolean isExitColunm(String tableCode){
		
		String sqlString = "select * from T_DCTABLESCORRESPOND i,t_dctablesdefine b " +
						   " where i.defineid = b.itemid and i.defineid = ? and  exists " +
						   " (select 1 from t_dccolumn c where c.tablecode = b.tagtable)";
		
		List coList = this.getJdbcTemplate().queryForList(sqlString,new Object[] {tableCode});
		
		// Returns true when the definition has no mapping rows whose target table still has
		// columns, including when it has no mapping rows at all.
		if (null == coList || coList.size() == 0 ) {
			
			return true;
			
		}
		
		return false;
				
	}
	
	
	/**
	 * 加载表字段对应数据
	 * @exception Exception
	 * @return List
	 */
	public List loadColumnDataByTableCode(String sourceTable,boolean tag,String defineid,String product,int levelno) throws Exception {
		
		String sqlString = "";
		
		// Removes this definition's mapping rows only when its target table has no columns left in
		// t_dccolumn, so stale rows are gone before either branch below reads or inserts.
		String delString = "delete from T_DCTABLESCORRESPOND where itemid in " +
						   "(select i.itemid from T_DCTABLESCORRESPOND i,t_dctablesdefine b  " +
						   " where i.defineid = b.itemid " +
						   "and i.defineid = ? " +
						   "and not exists (select 1 from t_dccolumn c where c.tablecode = b.tagtable))";
		
		this.getJdbcTemplate().update(delString,new Object[] {defineid});
		
		// When tag is true the defaults are only returned and nothing is stored; when false they
		// are inserted and the stored rows are read back.
		if (tag) {
			
			//通过标准表字段查询
			sqlString = "select a.name as colname,a.columncode,0 as exptype," +
											"(case when a.sourceelement is not null then 1 else 0 end) as isvalid," +
											"'' as expcontent,'' as refrelaction," +
											"'' as expcondition,'' as expname,a.datatype from t_dccolumn a ," +
											"t_dctablesdefine b where a.tablecode = b.tagtable and b.itemid = ?";

			// Every target column comes back with expression type 0 and empty expression fields,
			// and isvalid is 1 only when the column has a sourceelement.
			return this.getJdbcTemplate().queryForList(sqlString, new Object[] {defineid});
			
			
		} else {
			//通过标准表字段查询
			sqlString = "select b.name as colname, b.columncode, decode(a.exptype,'',0,a.exptype) as exptype, (case when b.sourceelement is not null then  1  else  0 end) as isvalid, a.expcontent,  a.refrelaction,  a.levelno, a.product,a.expcondition,a.expname,b.datatype " +
					   " from t_dccolumn b  " +
					   " left join t_dctablescorrespond a on b.columncode = a.columncode " +
					   " inner join  t_dctablesdefine c on c.tagtable = b.tablecode and c.itemid  = ? " +
					   " where not exists (select 1 from t_dctablescorrespond i where i.columncode = b.columncode)";
			
			List colList = this.getJdbcTemplate().queryForList(sqlString, new Object[] {defineid});
			
			this.saveColoumList(colList, defineid, product, levelno);
			
			// Reloads through loadColumnData so the result includes the rows just inserted
			// together with any earlier ones.
			return loadColumnData(defineid);
			
		}
						
	}
	
	/**
	 * getList 加载原始表字段数据
	 * @param sourceTable 原始表编码
	 * @param defineid ItemID
	 * @return List 返回列表
	 */

	public List loadSourceColumnData(String sourceTable, String defineid) {
		
		//通过原始表字段查询
		String sqlString = "select a.itemid,a.name,a.columncode,a.datatype,a.sourceelement,a.elementtype from t_dccolumn a where a.tablecode = ?";
				
		return getJdbcTemplate().queryForList(sqlString, new Object[] {sourceTable});
		
	}
	
	/**
	 * getList 加载原始表
	 * @param defineid ItemID
	 * @return List 返回列表
	 */

	public List loadSourceTable(String defineid) {
		
		String sqlString = "select a.tablecode,a.name from t_dctable a where exists (select 1 from t_dctablesdefine b where a.tablecode = b.sourcetable and b.itemid = ?)";
				
		return getJdbcTemplate().queryForList(sqlString, new Object[] {defineid});
		
	}
	
	/**
	 * deleteColunmList 删除字段信息根据唯一条件
	 * @param defineid ItemID
	 */

	public void deleteColumnList(String defineid, int levelno) throws Exception {
		
		String delsString = "delete from t_dctablescorrespond a where a.defineid = ? and a.levelno = ?";
		this.getJdbcTemplate().update(delsString, new Object[] {defineid,new Integer(levelno)});
	}

	/**
	 * saveDatas 保存原始表字段对应列表列表
	 */
	public void saveDatas(final List dataList,final String product,final String defineid, final int level) throws Exception {
		
		//删除字段列表信息
		final String delString = "delete from t_dctablescorrespond where defineid = ? and levelno = ?";
		final String sql = "insert into t_dctablescorrespond (ITEMID, DEFINEID, COLNAME, EXPCONTENT, EXPTYPE, REFRELACTION, ISVALID, LEVELNO, COLUMNCODE, PRODUCT,EXPCONDITION,EXPNAME) values (sys_guid(), ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)";
		
		// Replaces the whole level: every row for this defineid and level is deleted before the
		// list is inserted, so rows missing from dataList are lost.
		this.getJdbcTemplate().update(delString, new Object[] {defineid,new Integer(level)});
		
		this.getJdbcTemplate().batchUpdate(sql,new BatchPreparedStatementSetter() {

			public int getBatchSize() {
				return dataList.size();
			}
			
			public void setValues(PreparedStatement ps, int i) throws SQLException {
					// Each element must be a HashMap whose EXPTYPE and ISVALID values are Integer;
					// another numeric class fails the cast, and a missing value throws a
					// NullPointerException on unboxing.
					Map params = (HashMap)dataList.get(i);
					ps.setString(1,defineid);
					ps.setString(2,(String)params.get("COLNAME"));
					ps.setString(3,(String)params.get("EXPCONTENT"));
					ps.setInt(4,((Integer)params.get("EXPTYPE")).intValue());
					ps.setString(5,(String)params.get("REFRELACTION"));
					ps.setInt(6,((Integer)params.get("ISVALID")).intValue());
					ps.setInt(7,level);
					ps.setString(8,(String)params.get("COLUMNCODE"));
					ps.setString(9,product);
					ps.setString(10,(String)params.get("EXPCONDITION"));
					ps.setString(11,(String)params.get("EXPNAME"));
				}
		});
		
	}
	
	/**
	 * 按最大提交记录数分批插入数据
	 * 
	 * 注意:1.回滚功能需要事务支持，请注意控制方法的事务类型
	 * 
	 * 
	 * @param vchsql
	 * @param sqlBuffer
	 */
	public void batchInsertDatas(String vchsql, List sqlBuffer) {
		
		// A null or empty list only logs its size and inserts nothing.
		if (null == sqlBuffer || sqlBuffer.isEmpty() || sqlBuffer.size() < 1) {
			logger.info("sqlbuffersize" + (null == sqlBuffer ? 0 : sqlBuffer.size()));
			return;
		}

		int sqlbuffersize = sqlBuffer.size();
		// The loop runs loop + 1 times, and the last pass takes the remainder. With 2500 rows,
		// loop is 2 and the slices are 0–1000, 1000–2000 and 2000–2500. With exactly 2000 rows,
		// the last slice is empty and insertDatas returns at once.
		int loop = sqlbuffersize / commit_size;
		List sqllist = null;
		
		for (int i = 0; i <= loop; i++) {
			if(i>=loop){
				// subList is a view of sqlBuffer, so the caller must not change the list while the
				// chunks are being inserted.
				sqllist = sqlBuffer.subList(i * commit_size, sqlbuffersize);//按最大提交记录数分割list
			}else{
				sqllist = sqlBuffer.subList(i * commit_size, commit_size * (i + 1));//按最大提交记录数分割list
			}
			
			insertDatas(vchsql, sqllist);
			
		}
	}
	
	/**
	 * 插入数据至数据库<br>
	 * 注意:1.回滚功能需要事务支持，请注意控制方法的事务类型
	 * 
	 * 
	 * @param vchsql
	 * @param sqlBuffer
	 */
	public void insertDatas(String vchsql, final List sqlBuffer) {
		
		// Same empty-input guard as batchInsertDatas, because this method can also be called
		// directly.
		if (null == sqlBuffer || sqlBuffer.isEmpty() || sqlBuffer.size() < 1) {
			logger.info("sqlbuffersize" + (null == sqlBuffer ? 0 : sqlBuffer.size()));
			return;
		}
		
		try {
			
			this.getJdbcTemplate().batchUpdate(vchsql, new BatchPreparedStatementSetter() {

					public int getBatchSize() {
						return sqlBuffer.size();
					}

					public void setValues(PreparedStatement ps, int i) throws SQLException {
						// Each element is a List of column values whose order must match the
						// placeholders in vchsql; index j binds placeholder j + 1.
						List params = (List) sqlBuffer.get(i);
						for (int j = 0; j < params.size(); j++) {
							Object obj = params.get(j);
							setValues2Type(ps, obj, j);
						}
					}
				});

		} catch (Exception ex) {
			logger.error("error:", ex);
			// Wraps any failure, including a checked one, in a RuntimeException so that callers
			// are not forced to declare it.
			throw new RuntimeException(ex);
		}
		
	}

	
	/**
	 * Chooses the JDBC setter from the runtime class of the value. Integer is tested before
	 * Number, so Long or Double values are bound as a BigDecimal built from their toString. For
	 * example, Long 42 becomes BigDecimal 42. Any class not listed throws, and the message gives
	 * the zero-based parameter index.
	 */
	private void setValues2Type(PreparedStatement ps, Object o, int j)
				throws SQLException {
			if (null == o) {
				// A null value carries no type, so it is bound with the generic Types.NULL.
				ps.setNull(j + 1, Types.NULL);
			} else if (o instanceof String) {
				ps.setString(j + 1, (null == o) ? null : String.valueOf(o));
			} else if (o instanceof Date) {
				ps.setDate(j + 1, (Date) o);
			} else if (o instanceof Integer) {
				ps.setInt(j + 1, ((Integer) o).intValue());
			} else if (o instanceof BigDecimal) {
				ps.setBigDecimal(j + 1, (BigDecimal) o);
			} else if (o instanceof Number) {
				ps.setBigDecimal(j + 1, new BigDecimal(o.toString()));
			} else if (o instanceof Clob) {
				ps.setClob(j + 1, (Clob) o);
			} else if (o instanceof Blob) {
				ps.setBlob(j + 1, (Blob) o);
			} else if (o instanceof Timestamp) {
				ps.setTimestamp(j + 1, (Timestamp) o);
			} else if (o instanceof TIMESTAMP) {
				// Oracle's TIMESTAMP is turned into a java.sql.Timestamp so that the standard
				// setter can bind it.
				ps.setTimestamp(j + 1, ((TIMESTAMP) o).timestampValue());
			} else {
				throw new RuntimeException("参数" + j + "类型未知："
						+ o.getClass());
			}
		}

	/**
	 * 根据表名查询表编号
	 * @param name
	 * @return
	 */
	public String getTableCodeByName(String name) {
		
		String sqlString = "select tablecode from t_dctable where name = ?";
		
		List tableList = this.getJdbcTemplate().queryForList(sqlString,new Object[] {name});
		
		// Takes only the first match when several tables share the name, and returns an empty
		// string when there is none.
		if (null != tableList && tableList.size() > 0) {
			
			String tableCode = (String) ((Map) tableList.get(0)).get("tablecode");
			
			return tableCode;
			
		}
		
		return "";
		
	}
	
	/**
	 * 查询根据字段名查询字段编号
	 * @param colname
	 * @return
	 */
	public String getColCodeByName(String colname,String tableCode){
		//通过原始表字段查询
		String sqlString = "select columncode from t_dccolumn where name = ? and tablecode = ?";
		List tableList = this.getJdbcTemplate().queryForList(sqlString,new Object[] {colname,tableCode});
		
		// Same rule as getTableCodeByName: the first matching column is used, and an empty string
		// means none was found for that name in that table.
		if (null != tableList && tableList.size() > 0) {
			
			String colCode = (String)((Map) tableList.get(0)).get("columncode");
			
			return colCode;
			
		}
		return "";
	}

	/**
	 * 检查SQL是否合法
	 * @param sql
	 * @return Boolean	
	 */
	public boolean isValidSql(String sql) throws Exception {
		
		boolean isValid = true;
		
		try{
		
			// 语句包在查询里执行：查询照常检查，数据修改或DDL语句不合法，也不会被执行
			this.getJdbcTemplate().queryForInt("select count(*) from (" + sql + ")");
			
		} catch(Exception e) {
			
			// Any failure, whatever its cause, counts as invalid SQL; the stack trace is printed
			// and not rethrown.
			e.printStackTrace();
			
			isValid = false;
			
		}
		
		return isValid;
		
	}
	
	/**
	 * 检查标准表字段表是否存在
	 * @exception Exception
	 */
	public boolean checkTable(String defineid) throws Exception {
		
		String sql = "select * from t_dctable i,t_dctablesdefine b where i.tablecode = b.tagtable and b.itemid = ?";
		
		List tableList = this.getJdbcTemplate().queryForList(sql, new Object[] {defineid});
		
		boolean isValid = false;
			
		// A true result means the target table no longer exists in t_dctable; in that case every
		// mapping row of the definition is deleted at all levels.
		if (null == tableList || tableList.size() == 0) {
			
			//原始标表已经删除,需要将字段对应表中的数据删除
			isValid = true;
			
			String delsString = "delete from t_dctablescorrespond a where a.defineid = ? ";
			this.getJdbcTemplate().update(delsString, new Object[] {defineid});
							
		}
		
		return isValid;
		
	}
	

	/**
	 * 保存字段信息列表
	 * @param colList
	 * @param defineid
	 * @throws Exception
	 */
	private void saveColoumList(final List colList,final String defineid, final String product, final int levelno) throws Exception {
		
		String sql = "insert into t_dctablescorrespond (ITEMID, DEFINEID, COLNAME, EXPCONTENT, EXPTYPE, REFRELACTION, ISVALID, LEVELNO, COLUMNCODE, PRODUCT,EXPCONDITION,EXPNAME) values (sys_guid(), ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)";
		
		this.getJdbcTemplate().batchUpdate(sql,new BatchPreparedStatementSetter() {

			public int getBatchSize() {
				return colList.size();
			}
			
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				
				// Rows come from queryForList, so the numeric columns are read as Number rather
				// than Integer, which accepts whatever numeric class the driver returns for the
				// EXPTYPE and ISVALID expressions.
				Map params = (Map)colList.get(i);
				
				ps.setString(1,defineid);
				ps.setString(2,(String)params.get("COLNAME"));
				ps.setString(3,(String)params.get("EXPCONTENT"));
				ps.setInt(4,((Number)params.get("EXPTYPE")).intValue());
				ps.setString(5,(String)params.get("REFRELACTION"));
				ps.setInt(6,((Number)params.get("ISVALID")).intValue());
				ps.setInt(7,levelno);
				ps.setString(8,(String)params.get("COLUMNCODE"));
				ps.setString(9,product);
				ps.setString(10,(String)params.get("EXPCONDITION"));
				ps.setString(11,(String)params.get("EXPNAME"));
			
			}
		});
		
		
	}

}
