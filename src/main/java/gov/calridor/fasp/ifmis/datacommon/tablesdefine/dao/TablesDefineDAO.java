/*
 * Reads and writes the Oracle tables that hold product-scoped table definitions, their mapped
 * tables, column codes, condition expressions and per-element public expressions. Every method
 * runs through the JdbcTemplate inherited from BaseDAO and binds its values as positional
 * parameters. Long text fields are written as CLOBs through an OracleLobHandler built on each
 * call. isModPubSet tells whether insertPubSet or updatePubSet fits a given element and product.
 */
package gov.calridor.fasp.ifmis.datacommon.tablesdefine.dao;

import gov.calridor.fasp.ifmis.datacommon.tablesdefine.dto.TablesDefineDTO;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;
import org.springframework.jdbc.support.lob.OracleLobHandler;

/**
 * <p>Title:定义目标表模型的DAO </p>
 */
public class TablesDefineDAO extends BaseDAO {
	/**
	 * 提取TablesDefine基本信息
	 * 
	 * @param product
	 * @return
	 */
	public List loadTablesDefineData(String product) {
		// With a null or empty product this unfiltered query is used, so the definitions of every
		// product are returned.
		String sqlString = "select * from t_dctablesdefine";
		if (null != product && !"".equals(product)) {
			sqlString = "select * from t_dctablesdefine where product = ? ";
			return getJdbcTemplate().queryForList(sqlString, new Object[] { product });
		}
		return getJdbcTemplate().queryForList(sqlString);
	}

	/**
	 * 提取对应于TablesDefine的Table信息（映射关系）
	 * 
	 * @param product
	 * @return
	 */
	public List loadTablesData(String product) {
		// to_number makes ordernum sort numerically, so "10" follows "9" instead of "1".
		String sqlString = "select * from t_dctable where product = ? order by to_number(ordernum)";
		List tableList = getJdbcTemplate().queryForList(sqlString, new Object[] { product });
		// This guard means callers always receive a list, never null.
		if (tableList == null) {
			tableList = new ArrayList();
		}
		return tableList;
	}

	/**
	 * 保存TablesDefine信息
	 * 
	 * @param tableDTO
	 * @throws Exception
	 */
	public void saveTablesDefineData(final TablesDefineDTO tableDTO) throws Exception {
		// ITEMID comes from sys_guid() in the database, so the DTO's itemid is not bound and the
		// 13 placeholders are numbered 1 to 13 in setValues.
		String sql = "insert into t_dctablesdefine (ITEMID, NAME, SOURCETABLE, TAGTABLE, ISCHANGE, ISENABLE, DEFINECODE, REMARK, PRODUCT, CONDITION, LEVELNO,ISSET, SOURCESQL, SOURCETYPE) values (sys_guid(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
		// The extractor unwraps the DBCP-pooled connection so the Oracle handler can create LOBs
		// on the underlying Oracle connection.
		OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		// The callback calls setValues, executes the statement, and then closes the LobCreator.
		getJdbcTemplate().execute(sql, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
			protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
				ps.setString(1, tableDTO.getName());
				ps.setString(2, tableDTO.getSourcetable());
				ps.setString(3, tableDTO.getTagtable());
				ps.setInt(4, tableDTO.getIschange());
				ps.setInt(5, tableDTO.getIsenable());
				ps.setString(6, tableDTO.getDefinecode());
				ps.setString(7, tableDTO.getRemark());
				ps.setString(8, tableDTO.getProduct());
				// condition, and sourcesql at index 12, go through lobCreator as CLOBs, while the
				// other columns are bound directly.
				lobCreator.setClobAsString(ps, 9, tableDTO.getCondition());
				ps.setInt(10, tableDTO.getLevelno());
				ps.setInt(11, tableDTO.getIsset());
				lobCreator.setClobAsString(ps, 12, tableDTO.getSourcesql());
				ps.setInt(13, tableDTO.getSourcetype());
			}
		});
	}

	/**
	 * 更新TablesDefine信息
	 * 
	 * @param tableDTO
	 * @throws Exception
	 */
	public void updateTablesDefineData(TablesDefineDTO tableDTO) throws Exception {
		// Only seven columns change; definecode, product, condition, levelno, isset and sourcetype
		// keep their stored values, and sourcesql is bound here as a plain value without the LOB
		// handler.
		String sql = "update t_dctablesdefine set " + "name = ?," + "sourcetable = ?," + "tagtable=?," + "ischange=?,"
				+ "isenable=?," + "remark=?," + "sourcesql=? " + "where itemid=?";
		// The int flags are boxed as Integer because the parameter array holds only objects.
		getJdbcTemplate().update(
				sql,
				new Object[] { tableDTO.getName(), tableDTO.getSourcetable(), tableDTO.getTagtable(),
						new Integer(tableDTO.getIschange()), new Integer(tableDTO.getIsenable()), tableDTO.getRemark(),
						tableDTO.getSourcesql(), tableDTO.getItemid() });
	}

	/**
	 * 判断是否含有名称相同的对象
	 * 
	 * @param name
	 * @param itemid
	 * @return
	 */
	public boolean isContainsName(String name, String itemid, String product) {
		String sqlString = "";
		Object[] params = new Object[] {};
		// A non-empty itemid means an existing record is being checked, so its own row is
		// excluded: renaming record X to "A" ignores X itself. With null or empty itemid, any row
		// with that name in the product counts.
		if (itemid != null && !itemid.equals("")) {
			sqlString = "select count(*) from t_dctablesdefine where name = ? and itemid!=? and product = ?";
			params = new Object[] { name, itemid, product };
		} else {
			sqlString = "select count(*) from t_dctablesdefine where name = ? and product = ?";
			params = new Object[] { name, product };
		}
		// A count above zero means the name is already taken within the product.
		return getJdbcTemplate().queryForInt(sqlString, params) > 0;
	}

	/**
	 * 判断是否含有目标表名称相同的对象
	 * 
	 * @param tagTable
	 * @param itemid
	 * @return
	 */
	public boolean isContainsTagTable(String tagTable, String itemid, String product) {
		String sqlString = "";
		Object[] params = new Object[] {};
		// Same rule as isContainsName, applied to the target table name instead of the display
		// name.
		if (itemid != null && !itemid.equals("")) {
			sqlString = "select count(*) from t_dctablesdefine where tagtable = ? and itemid!=? and product = ?";
			params = new Object[] { tagTable, itemid, product };
		} else {
			sqlString = "select count(*) from t_dctablesdefine where tagtable = ? and product = ?";
			params = new Object[] { tagTable, product };
		}
		return getJdbcTemplate().queryForInt(sqlString, params) > 0;
	}

	/**
	 * 删除TablesDefine信息
	 * 
	 * @param id
	 * @throws Exception
	 */
	public void delTablesDefine(String id) throws Exception {
		Object[] params = { id };
		// Correspondence rows that point to the definition by defineid are deleted before the
		// definition row itself, and both statements reuse the same single id parameter.
		String delColumnSqlString = "delete from t_dctablescorrespond a where a.defineid = ?";
		String delTablesDefineSql = "delete from t_dctablesdefine b where b.itemid = ?";
		// 删除列对应关系
		getJdbcTemplate().update(delColumnSqlString, params);
		// 删除实体
		getJdbcTemplate().update(delTablesDefineSql, params);
	}

	/**
	 * 根据表名和列名获取列编号
	 * 
	 * @param colname
	 * @param tableCode
	 * @return
	 */
	public String getColCodeByName(String colname, String tableCode) {
		String sqlString = "select columncode from t_dccolumn where name = ? and tablecode = ?";
		List tableList = getJdbcTemplate().queryForList(sqlString, new Object[] { colname, tableCode });
		if (null != tableList && tableList.size() > 0) {
			// If several columns match, only the first row's columncode is returned; with no match
			// the result is an empty string.
			return (String) ((Map) tableList.get(0)).get("columncode");
		}
		return "";
	}

	/**
	 * 检测SQL语句是否合法
	 * 
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public boolean isValidSql(String sql) throws Exception {
		// The SQL counts as valid unless the wrapped count query throws.
		boolean isValid = true;
		try {
			// 语句包在查询里执行：查询照常检查，数据修改或DDL语句不合法，也不会被执行
			getJdbcTemplate().queryForInt("select count(*) from (" + sql + ")");
		} catch (Exception e) {
			// Any exception, from the database or elsewhere, is printed and turned into false
			// instead of being rethrown.
			e.printStackTrace();
			isValid = false;
		}
		return isValid;
	}

	/**
	 * 存储表达式
	 * 
	 * @param expression
	 * @param conExp
	 * @param itemid
	 */
	public void saveCondition(final String expression, final String conExp, final String itemid) throws Exception {
		// isset is always written as 1, marking the condition as set. Both the expression and the
		// condition SQL are stored as CLOBs.
		String updateSql = "update t_dctablesdefine a set a.condition = ?,a.conditionsql = ?,a.isset = ? where a.itemid = ?";
		OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		try {
			getJdbcTemplate().execute(updateSql, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
				protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
					lobCreator.setClobAsString(ps, 1, expression);
					lobCreator.setClobAsString(ps, 2, conExp);
					ps.setInt(3, 1);
					ps.setString(4, itemid);
				}
			});
		} catch (Exception e) {
			// The error is printed and then rethrown, so the caller still sees the failure.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 获取合法的公共公式
	 * 
	 * @return
	 */
	public List getPubExp(String product, int levelno) throws Exception {
		// Joins the product configuration with the element dictionary and returns elementcode and
		// name for each element configured under the products column for this product.
		String sqlString = "select b.elementcode,b.name from t_dcproductstoconfig a,t_dicelement b where a.elementcode = b.elementcode and a.products = ?";
		return getJdbcTemplate().queryForList(sqlString, new Object[] { product });
	}

	/**
	 * 判断该元素是否已经被设置
	 * 
	 * @param product
	 * @param elementcode
	 * @return
	 */
	public boolean isModPubSet(String product, String elementcode) {
		String sqlString = "select a.elementcode from t_dcpubexp a where a.elementcode = ? and a.product = ?";
		List dataList = getJdbcTemplate().queryForList(sqlString, new Object[] { elementcode, product });
		// Any matching row, even one with a null expression, counts as already set.
		if (null != dataList && dataList.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 插入新的公共元素公式
	 * 
	 * @param expression
	 * @param elementcode
	 * @param product
	 * @throws Exception
	 */
	public void insertPubSet(final String expression, final String elementcode, final String product) throws Exception {
		// bdgagency is bound as an empty string, which Oracle stores as NULL, and levelno is fixed
		// at 0.
		String updateSql = "insert into t_dcpubexp (ITEMID, ELEMENTCODE, PUBEXPRESS, PRODUCT, BDGAGENCY, LEVELNO)"
				+ "values (sys_guid(),?,?,?,?,?)";
		OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		try {
			getJdbcTemplate().execute(updateSql, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
				protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
					ps.setString(1, elementcode);
					lobCreator.setClobAsString(ps, 2, expression);
					ps.setString(3, product);
					ps.setString(4, "");
					ps.setInt(5, 0);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 更新已经存在的公共元素公式
	 * 
	 * @param expression
	 * @param elementcode
	 * @param product
	 * @throws Exception
	 */
	public void updatePubSet(final String expression, final String elementcode, final String product) throws Exception {
		// Only pubexpress changes, and every row matching both elementcode and product is updated.
		String updateSql = "update t_dcpubexp a set a.pubexpress = ? where a.elementcode = ? and product = ?";
		OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		try {
			getJdbcTemplate().execute(updateSql, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
				protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
					lobCreator.setClobAsString(ps, 1, expression);
					ps.setString(2, elementcode);
					ps.setString(3, product);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 根据公式关键时的ID获取公共公式
	 * 
	 * @param newelementcode
	 * @return
	 */
	public String getExpByElementcode(String newelementcode, String product) {
		String sqlString = "select pubexpress from t_dcpubexp where elementcode = ? and product = ?";
		List data = getJdbcTemplate().queryForList(sqlString, new Object[] { newelementcode, product });
		// Both the no-row case and a null pubexpress return an empty string, so callers never
		// receive null.
		if (null == data || data.size() == 0) {
			return "";
		} else {
			String pubexpString = (String) ((Map) data.get(0)).get("pubexpress");
			if (null == pubexpString) {
				return "";
			} else {
				return pubexpString;
			}
		}
	}

	/**
	 * 根据审核ID获取审核对应表单信息
	 * 
	 * @param auditId
	 * @return
	 */
	public List loadFormByAuditId(String auditId) {
		// The exists subquery lists each table once, even when it is both lform and rform or
		// appears in several audit rows with this billid.
		String sqlString = "select a.name,a.tablecode,a.formtype from t_dctable a where exists "
				+ "(select 1 from t_dcauditdef b where (b.lform = a.tablecode or b.rform = a.tablecode) and b.billid = ?)";
		return getJdbcTemplate().queryForList(sqlString, new Object[] { auditId });
	}

	/**
	 * The statement text is run as given through JdbcTemplate.execute, with no bound parameters
	 * and no result returned.
	 */
	public void exeSql(String sql) throws Exception {
		getJdbcTemplate().execute(sql);
	}
}
