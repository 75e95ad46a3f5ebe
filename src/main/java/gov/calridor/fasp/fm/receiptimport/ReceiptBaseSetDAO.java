/*
 * Keeps the settings for receipt import: receipt data tables, their column mappings and code
 * values, stored through Hibernate with some plain SQL queries against the Oracle data dictionary.
 * Table and column lookups read from the inherited cache, which is filled lazily by the
 * synchronized load methods. Each write to a table or column mapping clears the affected cache
 * keys and reloads them at once, so cached lists follow the database after every change made
 * through this DAO. Code values and direct table operations such as counting rows or dropping a
 * table are not cached. Every callback rethrows its exception unchanged.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.SQLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * The cache from getCache() is shared by every method here, and every method that loads or clears
 * it is synchronized on this DAO instance.
 */
public class ReceiptBaseSetDAO extends CommonHibernateDAOSupport implements
		IReceiptBaseSetDAO {
	/**
	 * Cache key for a map from tablecode to ReceiptTableDTO; the load method also checks this key
	 * to decide whether all four table maps are already present.
	 */
	private static final String FMRECEIPTTABLE_TABLECODE = "fm_receipttable_table_";
	/**
	 * Cache key for the map from table id to ReceiptTableDTO.
	 */
	private static final String FMRECEIPTTABLE_ID = "fm_receipttable_id_";
	/**
	 * Cache key for the map from tablecodeinner to ReceiptTableDTO.
	 */
	private static final String FMRECEIPTTABLE_TABLECODE_INNER = "fm_receipttable_inner_";
	/**
	 * Cache key for the map from datatablecode to ReceiptTableDTO.
	 */
	private static final String FMRECEIPTTABLE_DATATABLECODE = "fm_receipttable_datatablecode";
	/**
	 * Cache key for the list of every ReceiptColumnDTO, ordered by tablecode and then columnindex.
	 */
	private static final String FMRECEIPTTABLE_COLUMN_ALL = "fm_receipttable_column_all";
	/**
	 * Prefix for column lists keyed by tablecode: a table coded ABC has its list under this prefix
	 * followed by ABC.
	 */
	private static final String FMRECEIPTTABLE_COLUMN_TABLECODE = "fm_receipttable_column_table_";
	/**
	 * Prefix for column lists keyed by tablecodeinner, built the same way as the tablecode prefix.
	 */
	private static final String FMRECEIPTTABLE_COLUMN_TABLECODE_INNER = "fm_receipttable_column_table_inner_";

	/**
	 * 创建一条缴库字段对应信息
	 */
	public ReceiptColumnDTO createReceiptColumn(ReceiptColumnDTO columndto)
			throws AppException {
		// Codes are uppercased before saving, so the rows, and the cache keys built from them
		// below, hold uppercase codes; a null code throws NullPointerException here, before
		// anything is saved.
		columndto.setTablecode(columndto.getTablecode().toUpperCase());
		columndto.setTablecodeinner(columndto.getTablecodeinner().toUpperCase());
		this.save(columndto);
		// The refresh runs only after save, so the reload reads the new row; the outer-keyed and
		// inner-keyed lists are each cleared and reloaded for this column's table.
		refreshFmReceiptColumn(columndto.getTablecode());
		refreshFmReceiptColumnByInner(columndto.getTablecodeinner());
		return columndto;
	}

	/**
	 * 创建多条缴库字段对应信息
	 * @param columns
	 */
	public void createReceiptColumns(String tablecodeinner,List columns) {
		// These column DTOs are saved as given, without the uppercasing that the single-row create
		// applies.
		this.saveAll(columns);
		// The inner table code is used here as the key for the outer-keyed list, so the entry
		// refreshed is the one stored under the prefix followed by that code.
		refreshFmReceiptColumn(tablecodeinner);
		// The empty code clears the all-columns list and reloads every column, which rebuilds
		// every inner-keyed list and the all-columns list again.
		refreshFmReceiptColumnByInner("");
	}
	
	/**
	 * 删除多条缴款书字段对应关系
	 */
	public void deleteReceiptColumns(String tablecodeinner,List columns){
		// Deleting first and refreshing second means the reload reads the table without the
		// removed rows; the refresh calls match createReceiptColumns.
		this.deleteAll(columns);
		refreshFmReceiptColumn(tablecodeinner);
		refreshFmReceiptColumnByInner("");
	}
	/**
	 * 删除一条缴库字段对应信息
	 */
	public void deleteReceiptColumn(ReceiptColumnDTO columndto)
			throws AppException {
		// Cache keys come from the DTO's own codes, so the DTO must carry the same tablecode and
		// tablecodeinner as the deleted row for the right lists to be reloaded.
		this.getHibernateTemplate().delete(columndto);
		refreshFmReceiptColumn(columndto.getTablecode());
		refreshFmReceiptColumnByInner(columndto.getTablecodeinner());
	}

	/**
	 * 更新一条缴库字段对应信息
	 */
	public void updateReceiptColumn(ReceiptColumnDTO columndto)
			throws AppException {
		// The refresh uses the codes the DTO has after the update; a list still stored under an
		// old code is not touched.
		this.getHibernateTemplate().update(columndto);
		refreshFmReceiptColumn(columndto.getTablecode());
		refreshFmReceiptColumnByInner(columndto.getTablecodeinner());
	}

	/**
	 * Updates each column, then refreshes with empty codes, which rebuilds all outer-keyed and
	 * inner-keyed lists in one full reload each.
	 */
	public void updateReceiptColumns(List list) throws AppException {
		for(Iterator it=list.iterator();it.hasNext();){
			ReceiptColumnDTO columndto = (ReceiptColumnDTO) it.next();
			this.update(columndto);
		}
		// With an empty code the refresh clears only the all-columns list, but the reload that
		// follows overwrites the list of every tablecode that still has columns.
		refreshFmReceiptColumn("");
		refreshFmReceiptColumnByInner("");
	}
	/**
	 * 查询所有码值
	 * 
	 * @return
	 */
	public List findAllCodeInfos() throws AppException {
		// Reads code values straight from the database; code values are never cached.
		return getHibernateTemplate().find("from ReceiptBaseInfoDTO ");
	}

    /**
     * 创建一条数据表 
     */
    public ReceiptTableDTO createReceiptTable(ReceiptTableDTO dto) throws AppException{
    	// Table codes are uppercased before saving, as for columns; the cached table maps are then
    	// keyed by these uppercase values.
    	dto.setTablecode( dto.getTablecode().toUpperCase());
		dto.setTablecodeinner( dto.getTablecodeinner().toUpperCase());
    	this.save(dto);
    	// Clears all four table maps and reloads them, so a new table is found by code, id, inner
    	// code and data table code at once.
    	refreshFmReceiptTable();
		return dto;
    }
    /**
     * 删除一条数据表信息 
     */
	public void deleteReceiptTable(ReceiptTableDTO dto)	throws AppException {
		// Removing the row and then reloading drops the table from all four cached maps.
		this.getHibernateTemplate().delete(dto);
		refreshFmReceiptTable();
	}
	
	/**
	 * 创建码值
	 * 
	 * @param dto
	 * @return
	 * @throws AppException
	 */
	public ReceiptBaseInfoDTO createCodeInfo(ReceiptBaseInfoDTO dto)
			throws AppException {
		// Code values are not cached, so saving needs no refresh.
		this.save(dto);
		return dto;
	}

	/**
	 * 删除码值
	 * 
	 * @param dto
	 * @throws AppException
	 */
	public void deleteCodeInfo(ReceiptBaseInfoDTO dto) throws AppException {
		this.getHibernateTemplate().delete(dto);
	}

	/**
	 * 查找所有不重复的相关码值
	 * 
	 * @see gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetDAO#findAllCodes()
	 */
	public List findAllCodes() throws AppException {
		try {
			// Runs inside a Hibernate callback to use the session's JDBC connection; the statement
			// and result set are closed in the finally block even if reading fails.
			return (List) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					List list = new ArrayList();
					// DISTINCT over the three selected columns merges rows that differ only in
					// code value, so the result holds one DTO for each code with its name and
					// comment.
					String sql = "SELECT DISTINCT T.ELEMENTCODE,T.CODENAME,T.CODETYPECOMMENT FROM T_FMRECEIPTIMPORTCODE T";
					PreparedStatement psmt = session.connection()
							.prepareStatement(sql);
					ResultSet rst = null;
					try {
						rst = psmt.executeQuery();
						while (rst.next()) {
							ReceiptBaseInfoDTO dto = new ReceiptBaseInfoDTO();
							dto.setElementcode(rst.getString(1));
							dto.setCodename(rst.getString(2));
							dto.setCodetypecomment(rst.getString(3));
							list.add(dto);
						}
					} finally {
						// The result set stays null if executeQuery throws, so only the statement
						// is closed in that case.
						if (rst != null)
							rst.close();
						psmt.close();
					}
					return list;
				}
			});
		} catch (Throwable th) {
			// rethrow throws the caught object itself, so a checked exception from the callback
			// reaches the caller unwrapped; the throw keyword only satisfies the compiler, because
			// rethrow never returns.
			throw rethrow(th);
		}
	}

	/**
	 * 查找所有数据表信息
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllReceiptTables() throws AppException {
		// Reads the tablecode map and loads it from the database when it is missing or empty.
		Map map = (Map) this.getCache().get(FMRECEIPTTABLE_TABLECODE);
		if (ValidateFmVoucherUtil.isNullOrEmpty(map)) {
			loadFmReceiptTable();
			map = (Map) this.getCache().get(FMRECEIPTTABLE_TABLECODE);
		}
		// Still empty after a load means the table has no rows, so an empty list is returned, and
		// the next call queries again because nothing was cached.
		if (ValidateFmVoucherUtil.isNullOrEmpty(map)) {
			return new ArrayList();
		}
		// The values are copied into a new list, so changing the result does not change the cached
		// map; the order follows HashMap, not the datatablecode order of the query.
		return new ArrayList(map.values());
	}

	/**
	 * Counts entries in Oracle's TAB view whose name equals the code exactly; the code is not
	 * uppercased, so a lowercase name for an ordinary table gives 0.
	 */
	public int checkTableCode(final String code) throws AppException {
		try {
			return ((Integer) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Integer res = new Integer(0);
					String sql = "SELECT count(1) FROM TAB WHERE TNAME = ?";
					PreparedStatement preparedStatement = session.connection()
							.prepareStatement(sql);
					preparedStatement.setString(1, code);
					ResultSet rst = preparedStatement.executeQuery();
					// A COUNT query returns one row, so the loop runs once and the result is that
					// count, or 0 if no row comes back.
					while (rst.next()) {
						res = new Integer(rst.getInt(1));
					}
					rst.close();
					preparedStatement.close();

					return res;
				}
			})).intValue();
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}
	
	/**
	 * 获得一个数据表中的记录数
	 * @param tablecode
	 * @return
	 * @throws AppException
	 */
	public int getDataTableRecordCount(final String tablecode) throws AppException {
		// The table name is appended to the SQL because JDBC parameters can bind values but not
		// table names.
		try {
			return ((Integer) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Integer res = new Integer(0);
					StringBuffer sb=new StringBuffer();
					sb.append("SELECT count(1) FROM ").append(tablecode);					
					PreparedStatement preparedStatement = session.connection()
							.prepareStatement(sb.toString());
					ResultSet rst = preparedStatement.executeQuery();
					while (rst.next()) {
						res = new Integer(rst.getInt(1));
					}
					rst.close();
					preparedStatement.close();
					return res;
				}
			})).intValue();
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}
	
	/**
	 * 删除数据表
	 * @param tableCode
	 * @throws AppException
	 */
	public void dropDataTable(final String tableCode)throws AppException{
		// Runs DROP TABLE on the named table through the session's connection, then reloads the
		// table maps.
		try {
			execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					StringBuffer sb=new StringBuffer();
					sb.append("DROP TABLE ").append(tableCode);					
					String sql = sb.toString();
					PreparedStatement statemnet = session.connection()
			                .prepareStatement(sql);
					statemnet.execute();
					statemnet.close();
					return null;
				}
			});
			// The reload runs only when the drop succeeded; if it throws, control goes to the
			// catch and the cache is left as it was.
			refreshFmReceiptTable();
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	/**
	 * 更新码值
	 * 
	 * @param dto
	 * @throws AppException
	 */
	public void updateCodeInfo(ReceiptBaseInfoDTO dto) throws AppException {
		// Code values are not cached, so updating needs no refresh.
		this.getHibernateTemplate().update(dto);
	}

	/**
	 * 判断码值是否重复
	 * 
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public List findCodeInfoByCodeOrValue(Integer id, String code, String value)
			throws AppException {
		// Builds the SQL from the given arguments: for id 5, code "A" and an empty value it
		// becomes WHERE t.ID <> ? AND t.elementcode = ? with parameters 5 and "A".
		List list = null;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM t_fmreceiptimportcode t WHERE t.ID <> ?");
		List paramList=new ArrayList();
		// A null id is replaced with 0, so the first parameter is always bound and the ID
		// condition only leaves out a row whose ID is 0.
		if(null==id){
			id = new Integer(0);
		}
		// The row with this ID is left out, so passing a record's own ID keeps it from being
		// counted as a duplicate of itself.
		paramList.add(id);
		if (null != code && !"".equalsIgnoreCase(code)) {
			sb.append(" AND t.elementcode = ?");
			paramList.add(code);
		}
		if (null != value && !"".equalsIgnoreCase(value)) {
			sb.append(" AND t.codevalue = ?");
			paramList.add(value);
		}
		// With both code and value empty, the query returns every row except the one with the
		// given ID.
		list = this.executeQuery(sb.toString(), paramList);
		return list;
	}

	/**
	 * 通过码值取对照表中的对应信息
	 * 
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public List findColumnsBySourceCode(String code) throws AppException {
		// Reads column mappings straight from the database rather than from the cache.
		return getHibernateTemplate().findByNamedParam(
				"from ReceiptColumnDTO"
						+ " where sourceelement = :sourceelement",
				"sourceelement", code);
	}

	/**
	 * 通过码和值在数据库中查找是否存在记录
	 * 
	 * @param columnName
	 * @param tableCode
	 * @param codeValue
	 * @return
	 * @throws AppException
	 */
	public int findDataCountByColumn(String columnName, String tableCode,
			String codeValue) throws AppException {
		// Counts rows whose named column equals the value; the table and column names are appended
		// to the SQL, and only the value is bound as a parameter.
		try {
			return ((Integer) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Integer res = new Integer(0);
					StringBuffer sb = new StringBuffer();
					// For table T_X, column CODE and value "01" this builds select count(1) from
					// T_X where CODE = ? with "01" bound.
					sb.append("select count(1) from ").append(tableCode).append(
							" where ").append(columnName).append(" = ?");
					String sql = sb.toString();
					PreparedStatement preparedStatement = session.connection()
							.prepareStatement(sql);
					preparedStatement.setString(1, codeValue);
					ResultSet rst = preparedStatement.executeQuery();
					while (rst.next()) {
						res = new Integer(rst.getInt(1));
					}
					rst.close();
					preparedStatement.close();
					return res;
				}
			})).intValue();
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	/**
	 * 通过码取码值名称
	 * 
	 * @param code
	 * @return
	 */
	public List findCodeInfosByCode(String code) throws AppException {
		// Returns every code value row for the element code, read from the database.
		return getHibernateTemplate().findByNamedParam(
				"from ReceiptBaseInfoDTO where elementcode = :elementcode",
				"elementcode", code);
	}

	/**
	 * 修改数据表信息
	 * 
	 * @see gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetDAO#updateReceiptTable(gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO)
	 */
	public void updateReceiptTable(ReceiptTableDTO dto) throws AppException {
		// After updating the row, all four table maps are cleared and reloaded, so a changed code
		// is found under its new key and no longer under the old one.
		this.getHibernateTemplate().update(dto);
		refreshFmReceiptTable();
	}

	/**
	 * 通过账户类型，查询数据表
	 * 
	 * @see gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetDAO#findReceiptTablesByAcctID(java.lang.Integer)
	 */
	public List findReceiptTablesByAcctID(Integer acctSysTypeId)
			throws AppException {
		// The HQL path goes through the table's account system type association to its
		// acctsystypeid.
		return getHibernateTemplate().findByNamedParam(
				"from ReceiptTableDTO t where t.fmaccountsystemtype.acctsystypeid = :acctSysTypeId",
				"acctSysTypeId", acctSysTypeId);
	}

	/**
	 * 查找数据表
	 * 
	 * @see gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetDAO#findReceiptTables(java.util.List)
	 */
	public List findReceiptTables(List conditions) throws AppException {
		// With a null or empty condition list every ReceiptTableDTO is returned; otherwise
		// SQLUtil.Collction2SQL turns the list into the WHERE clause.
		String hql = "from ReceiptTableDTO";
		if (null != conditions && !conditions.isEmpty()) {
			StringBuffer sb = new StringBuffer(hql);
			sb.append(" WHERE ").append(SQLUtil.Collction2SQL(conditions));
			hql = sb.toString();
		}
		return this.find(hql);
	}

	/**
	 * 通过数据表索引，查找对应码
	 * 
	 * @see gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetDAO#findColumnsByTableCode(java.lang.String, int)
	 */
	public List findColumnsByTableCode(String tableCode,int typeCode) throws AppException {
		// A null or empty table code fails with an AppException before the cache is read.
		if (null == tableCode || tableCode.equals("")) {
			throw new AppException("0", "表名为空！");
		}
		List list=null;
		// Only TABLETYPE_OUTER reads the tablecode-keyed lists; every other type value reads the
		// lists keyed by inner code.
		if(typeCode==ReceiptTableDTO.TABLETYPE_OUTER){
			// The cache key uses tableCode exactly as passed, so it must match the case used when
			// the list was stored.
			list = (List) this.getCache().get(FMRECEIPTTABLE_COLUMN_TABLECODE + tableCode);
			// A missing list triggers a load for this one table; if the database has no columns
			// for it, nothing is stored and an empty list is returned.
			if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
				loadFmReceiptColumn(tableCode);
				list = (List) this.getCache().get(
						FMRECEIPTTABLE_COLUMN_TABLECODE + tableCode);
			}
			// The cached list itself is returned, not a copy, so callers that change it change
			// what later callers see.
			if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
				return new ArrayList();
			}
		}else{
			// The same steps as the outer branch, but keyed by the inner table code.
			list = (List) this.getCache().get(FMRECEIPTTABLE_COLUMN_TABLECODE_INNER + tableCode);
			if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
				loadFmReceiptColumnByTableInner(tableCode);
				list = (List) this.getCache().get(
						FMRECEIPTTABLE_COLUMN_TABLECODE_INNER+ tableCode);
			}
			if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
				return new ArrayList();
			}			
		}
		return list;
	}

	/**
	 * Loads every column mapping into the cache when the all-columns list is missing, which also
	 * refreshes the outer-keyed list of every table.
	 */
	public List findAllColumns()  throws AppException {
		List list = (List) this.getCache().get(FMRECEIPTTABLE_COLUMN_ALL);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			loadFmReceiptColumn("");
			list = (List) this.getCache().get(FMRECEIPTTABLE_COLUMN_ALL);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return new ArrayList();
		}
		return list;
	}
	/**
	 * 获取指定表的未引用字段或者全部字段
	 * @param isAll 1获取全部，非1获取未引用字段 
	 * @return 
	 * @throws AppException
	 */
	public List findDicColumnsByTableCode(final String tablecodeinner,final int isAll) throws AppException {
		// Builds the SQL first and then binds parameters to match: one with isAll equal to 1, two
		// otherwise.
		try {
			return (List) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					List lsResult = new ArrayList();
					StringBuffer sbSql = new StringBuffer();
				sbSql.append("SELECT a.* FROM t_diccolumn a WHERE a.tablecode = ?");
					Connection con = session.connection();
					// The NOT EXISTS clause leaves out dictionary columns already mapped for this
					// inner table, so with isAll other than 1 only unmapped columns are returned.
					if(isAll != 1)
						sbSql.append(" AND NOT EXISTS(SELECT 1 FROM t_fmreceiptimportdic b WHERE a.columncode = b.columncode AND b.tablecodeinner = ?")
						     .append(")");					
					sbSql.append(" order by a.columncode");	
					PreparedStatement pst1 = con.prepareStatement(sbSql.toString());
					ResultSet rst = null;
					try {
						// The inner table code is uppercased for both parameters, so the caller's
						// case does not matter, but a null code throws NullPointerException.
						pst1.setString(1, tablecodeinner.toUpperCase());
						if(isAll != 1)
							pst1.setString(2, tablecodeinner.toUpperCase());
						rst = pst1.executeQuery();
						while(rst.next()){
							// Each row fills a new ColumnDTO through getObjByReS; the ColumnDTO
							// class is looked up by name once and then kept in the static field.
							lsResult.add(getObjByReS(rst,createInstance(columnDtoClass == null ? (columnDtoClass = classForName("gov.calridor.fasp.dic.column.dto.ColumnDTO")) : columnDtoClass)));
						}
					} finally {
						if (rst != null)
							rst.close();
						pst1.close();
					}
					return lsResult;
				}
			});
		} catch (Throwable th) {
			throw rethrow(th);
		}
		
	}
	/**
	 * 获取指定表的未引用字段或者全部字段	 
	 * @param isAll 1获取全部，非1获取未引用字段 
	 * @return 
	 * @throws AppException
	 */
	public HashMap findDicColumnsMapByTableCode(final String tablecodeinner,final int isAll) throws AppException {
		// Runs the same query as findDicColumnsByTableCode but gathers the rows into a map.
		try {
			return (HashMap) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					HashMap mapResult = new HashMap();
					StringBuffer sbSql = new StringBuffer();
				sbSql.append("SELECT a.* FROM t_diccolumn a WHERE a.tablecode = ?");
					Connection con = session.connection();
					if(isAll != 1)
						sbSql.append(" AND NOT EXISTS(SELECT 1 FROM t_fmreceiptimportdic b WHERE a.columncode = b.columncode AND b.tablecodeinner = ?")
						     .append(")");					
					sbSql.append(" order by a.columncode");	
					PreparedStatement pst1 = con.prepareStatement(sbSql.toString());
					pst1.setString(1, tablecodeinner.toUpperCase());
					if(isAll != 1)
						pst1.setString(2, tablecodeinner.toUpperCase());
					ResultSet rst = pst1.executeQuery();
					while(rst.next()){
						ColumnDTO column = (ColumnDTO)getObjByReS(rst,createInstance(columnDtoClass == null ? (columnDtoClass = classForName("gov.calridor.fasp.dic.column.dto.ColumnDTO")) : columnDtoClass));
						// Columns are keyed by columncode, so if two rows share a code the later
						// one in columncode order replaces the earlier one.
						mapResult.put(column.getColumncode(),column);
					}
					rst.close();
					pst1.close();
					return mapResult;
				}
			});
		} catch (Throwable th) {
			throw rethrow(th);
		}
		
	}

	/**
	 * Counts rows in Oracle's ALL_TAB_COLUMNS where table and column names match after
	 * uppercasing; a non-zero result means a column by that name exists on a table by that name
	 * that the current user can see.
	 */
	public int getColumnCountRefed(final String tableCode, final String columnCode) throws AppException {
		{
			try {
				return ((Integer) this.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						int count = 0;
						StringBuffer sql = new StringBuffer();
						// Two parameters are set by position: the table name first, then the
						// column name.
						sql.append("SELECT count(1) FROM ALL_TAB_COLUMNS a WHERE ");
						sql.append("a.TABLE_NAME = upper(:tablename) ");
						sql.append(" AND a.COLUMN_NAME = upper(:columnname) ");
						PreparedStatement pst = session.connection().prepareStatement(sql.toString());
						pst.setString(1, tableCode);
						pst.setString(2, columnCode);
						ResultSet rst = pst.executeQuery();
						while (rst.next()) {
							count = rst.getInt(1);
						}
						rst.close();
						pst.close();
						return new Integer(count);
					}
				})).intValue();
			} catch (Throwable th) {
				throw rethrow(th);
			}
		}
	}
	/**
	 * Finds another column of the same table that already uses the given index, taken from the
	 * cached tablecode list.
	 */
	public ReceiptColumnDTO getColumnCountByIndex(String tableCode,int id,int index) throws AppException{
		List list = (List) this.getCache().get(FMRECEIPTTABLE_COLUMN_TABLECODE + tableCode);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			loadFmReceiptColumn(tableCode);
			list = (List) this.getCache().get(
					FMRECEIPTTABLE_COLUMN_TABLECODE + tableCode);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return null;
		}
		
		// Returns the first column whose index matches and whose id differs: for columns (id 3,
		// index 2) and (id 7, index 2), a call with id 3 and index 2 returns the column with id 7.
		for(Iterator it = list.iterator();it.hasNext();){
			ReceiptColumnDTO dto = (ReceiptColumnDTO)it.next();
			// The id comparison keeps a column from matching itself when its own index is checked.
			if(dto.getColumnid() != id && dto.getColumnindex() == index){
				return dto;
			}
		}
		return null;
	}
	
	/**
	 * Adds 1000 to every columnindex of the table's column mappings; for example, indexes 1, 2 and
	 * 3 become 1001, 1002 and 1003.
	 */
	public void setIndexNullByTableCode(String tableCode) throws AppException{
		// This SQL update goes straight to the database, and no cached column list is cleared or
		// reloaded.
		String sql = "UPDATE t_fmreceiptimportdic aa SET aa.columnindex = aa.columnindex + 1000 WHERE aa.tablecode = ?";
		List paramList = new ArrayList();
		paramList.add(tableCode.toUpperCase());
		executeUpdate(sql, paramList);
	}
	
	/**
	 * Deletes all column mappings for the uppercased table code with plain SQL; the column caches
	 * are not refreshed here.
	 */
	public void deleteByTableCode(String tableCode) throws AppException{
		String sql = "delete t_fmreceiptimportdic aa  WHERE aa.tablecode = ?";
		List paramList = new ArrayList();
		paramList.add(tableCode.toUpperCase());
			executeUpdate(sql, paramList);
	}
	/**
	 * Looks up a table by inner code in the cached inner-code map, loading the table maps first
	 * when that map is missing or empty.
	 */
	public List findBankreceiptTypeByInnerTable(String tableCodeInner) {
		Map map = (Map) this.getCache().get(FMRECEIPTTABLE_TABLECODE_INNER);
		if (ValidateFmVoucherUtil.isNullOrEmpty(map)) {
			loadFmReceiptTable();
			map = (Map) this.getCache().get(FMRECEIPTTABLE_TABLECODE_INNER);
		}
		// Null is returned only when no tables exist at all.
		if (ValidateFmVoucherUtil.isNullOrEmpty(map)) {
			return null;
		}
		ReceiptTableDTO fmreceipttable=(ReceiptTableDTO) map.get(tableCodeInner);
		List list = new ArrayList();
		// The list always has one element, and that element is null when no table has this inner
		// code.
		list.add(fmreceipttable);
		return list;
	}
	
	/**
	 * Wraps the data table code lookup in a list; like the inner-code lookup, the single element
	 * may be null.
	 */
	public List findReceiptTablesByCode(String datatableCode)
			throws AppException {
		ReceiptTableDTO fmreceipttable=findReceiptTableByCode(datatableCode);
		List list = new ArrayList();
		list.add(fmreceipttable);
		return list;
	}
	
	/**
	 * Looks up a table by data table code through the cached map, loading the maps when that map
	 * is missing or empty.
	 */
	public ReceiptTableDTO findReceiptTableByCode(String datatableCode)   {
		Map map = (Map) this.getCache().get(FMRECEIPTTABLE_DATATABLECODE);
		if (ValidateFmVoucherUtil.isNullOrEmpty(map)) {
			loadFmReceiptTable();
			map = (Map) this.getCache().get(FMRECEIPTTABLE_DATATABLECODE);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(map)) {
			return null;
		}
		return (ReceiptTableDTO) map.get(datatableCode);
	}
	/**
	 * Looks up a table by tablecode through the cached map, which holds the uppercase codes set on
	 * create.
	 */
	public ReceiptTableDTO findBankreceipttypeByTableCode(String tableCode)
	throws AppException {
		Map map = (Map) this.getCache().get(FMRECEIPTTABLE_TABLECODE);
		if (ValidateFmVoucherUtil.isNullOrEmpty(map)) {
			loadFmReceiptTable();
			map = (Map) this.getCache().get(FMRECEIPTTABLE_TABLECODE);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(map)) {
			return null;
		}
		return (ReceiptTableDTO) map.get(tableCode);
	}
	/**
	 * Lists the physical columns of a table in the current user's schema from Oracle's
	 * USER_TAB_COLS, with name, data type and nullability.
	 */
	public List findPhyColumnByTable(final String tableCode) {
		StringBuffer sb = new StringBuffer(1000);
		sb.append("SELECT column_name columncode,");
		sb.append("data_type datatype,nullable");
		// The column aliases let each result row expose columncode, datatype and nullable.
		sb.append("  FROM User_Tab_Cols a WHERE table_name = ?");
		List paramList = new ArrayList();
		paramList.add(tableCode.toUpperCase());
		return executeQuery(sb.toString(), paramList);
	
	}

	/**
	 * Looks up a table by id through the cached id map.
	 */
	public ReceiptTableDTO findReceiptTableById(int receiptTableId)  {
		Map map = (Map) this.getCache().get(FMRECEIPTTABLE_ID);
		if (ValidateFmVoucherUtil.isNullOrEmpty(map)) {
			loadFmReceiptTable();
			map = (Map) this.getCache().get(FMRECEIPTTABLE_ID);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(map)) {
			return null;
		}
		// The int is boxed, because the map's keys are the objects returned by getId.
		return (ReceiptTableDTO) map.get(new Integer(receiptTableId));
	}
	
	/**
	 * Being synchronized, two threads that both find the cache empty run this one at a time; the
	 * second returns at this check once the first has filled the maps.
	 */
	private synchronized void loadFmReceiptTable(){
		// Only the tablecode map is checked, so all four maps are taken as present or missing
		// together.
		if(!ValidateFmVoucherUtil.isNullOrEmpty((Map) this.getCache().get(FMRECEIPTTABLE_TABLECODE)))
		{
			return;
		}
		// If no tables exist, the method returns without storing any map, and every lookup will
		// query again.
		List list = this.find("from ReceiptTableDTO order by datatablecode" );
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return;
		}
		// One pass fills four maps over the same DTOs; a duplicate key in any map keeps the table
		// that comes last in datatablecode order.
		Map map = new HashMap();
		Map mapid = new HashMap();
		Map mapInner = new HashMap();
		Map mapDataCode = new HashMap();
		
		ReceiptTableDTO fmreceipttable;
		
		for(Iterator it = list.iterator();it.hasNext();){
			fmreceipttable = (ReceiptTableDTO) it.next();
			map.put(fmreceipttable.getTablecode(), fmreceipttable);
			mapid.put(fmreceipttable.getId(), fmreceipttable);
			mapInner.put(fmreceipttable.getTablecodeinner(), fmreceipttable);
			mapDataCode.put(fmreceipttable.getDatatablecode(), fmreceipttable);
		}
		// The maps are stored only after they are complete, so a reader never sees one that is
		// partly filled.
		this.getCache().put(FMRECEIPTTABLE_TABLECODE, map);
		this.getCache().put(FMRECEIPTTABLE_ID, mapid);
		this.getCache().put(FMRECEIPTTABLE_TABLECODE_INNER, mapInner);
		this.getCache().put(FMRECEIPTTABLE_DATATABLECODE, mapDataCode);
	}

	/**
	 * Clears all four table keys and reloads at once; the clearing must come first, or the load
	 * would see the old map and return without reading.
	 */
	private synchronized void refreshFmReceiptTable(){
		this.getCache().put(FMRECEIPTTABLE_TABLECODE, null);
		this.getCache().put(FMRECEIPTTABLE_ID, null);
		this.getCache().put(FMRECEIPTTABLE_TABLECODE_INNER, null);
		this.getCache().put(FMRECEIPTTABLE_DATATABLECODE, null);
		loadFmReceiptTable();
	}
	/**
	 * 若tablecode是空，则加载所有的ReceiptColumnDTO,并放入"fm_receipttable_column_all"
	 * 把每个tablecode的ReceiptColumnDTO list放入cache，ReceiptColumnDTO tablecode的key值为"fm_receipttable_column_table_"+tablecode
	 * 如果tablecode不为空则只把该tablecode的ReceiptColumnDTO放入cache，ReceiptColumnDTO list tablecode的key值为
	 * "fm_receipttable_column_table_"+tablecode
	 * @param tablecode
	 */
	private synchronized void loadFmReceiptColumn(String tablecode){
		// An empty or null code loads every column and groups the rows by tablecode; any other
		// code loads just that table.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tablecode)) {

			if (! ValidateFmVoucherUtil.isNullOrEmpty((List)this.getCache().get(
					FMRECEIPTTABLE_COLUMN_ALL))) {
				return;
			} else {
				// The ordering keeps each table's columns in columnindex order, and the grouping
				// below keeps that order.
				List list = this.find("from ReceiptColumnDTO order by tablecode,columnindex");
				if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
					return;
				}
				// Groups the columns by tablecode: rows for tables A, A, B give lists of two and
				// one, stored under the prefix followed by A and by B.
				Map map=new HashMap();
				for(Iterator it=list.iterator();it.hasNext();){
					ReceiptColumnDTO columndto=(ReceiptColumnDTO) it.next();
					String key=columndto.getTablecode();
					List lstvalue=(List)map.get(key);
					if(ValidateFmVoucherUtil.isNullOrEmpty(lstvalue))
					{
						lstvalue=new ArrayList();
						lstvalue.add(columndto);
						map.put(key, lstvalue);
					}else{
						lstvalue.add(columndto);
					}
				}
				// Every per-table list found is overwritten here, even one that is still cached.
				for(Iterator it=map.keySet().iterator();it.hasNext();){
					String key=(String) it.next();
					List lstvalue=(List)map.get(key);
					this.getCache().put(
							FMRECEIPTTABLE_COLUMN_TABLECODE + key, lstvalue);
				}
				// The all-columns list is stored last, and callers use it as the sign that the
				// full load has been done.
				this.getCache().put(FMRECEIPTTABLE_COLUMN_ALL, list);
			}
		} else {
			// A single table is loaded only when its list is missing or empty.
			if (! ValidateFmVoucherUtil.isNullOrEmpty((List)this.getCache().get(
					FMRECEIPTTABLE_COLUMN_TABLECODE + tablecode))) {
				return;
			}else{
				// The query compares in uppercase so any case of the code matches, but the cache
				// key keeps the code as passed.
				List list = this.findByNamedParam(
						"from ReceiptColumnDTO" + " where upper(tablecode)=:tablecode order by tablecode,columnindex ",
						"tablecode", tablecode.toUpperCase());
				// A table with no columns gets no cache entry, so each lookup for it queries the
				// database again.
				if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
					return;
				}
				this.getCache().put(
						FMRECEIPTTABLE_COLUMN_TABLECODE + tablecode, list);
			}
		}
	}
	/**
	 * 根据内部表代码
	 * @param tablecodeinner
	 */
	private synchronized void loadFmReceiptColumnByTableInner(String tablecodeinner){
		// Works like loadFmReceiptColumn, but groups and keys the lists by tablecodeinner.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tablecodeinner)) {

			if (! ValidateFmVoucherUtil.isNullOrEmpty((List)this.getCache().get(
					FMRECEIPTTABLE_COLUMN_ALL))) {
				return;
			} else {
				List list = this.find("from ReceiptColumnDTO order by tablecode,columnindex");
				if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
					return;
				}
				Map map=new HashMap();
				for(Iterator it=list.iterator();it.hasNext();){
					ReceiptColumnDTO columndto=(ReceiptColumnDTO) it.next();
					// Columns are grouped by inner table code; the all-columns list stored
					// afterwards is the same list as the outer load would store.
					String key=columndto.getTablecodeinner();
					List lstvalue=(List)map.get(key);
					if(ValidateFmVoucherUtil.isNullOrEmpty(lstvalue))
					{
						lstvalue=new ArrayList();
						lstvalue.add(columndto);
						map.put(key, lstvalue);
					}else{
						lstvalue.add(columndto);
					}
				}
				for(Iterator it=map.keySet().iterator();it.hasNext();){
					String key=(String) it.next();
					List lstvalue=(List)map.get(key);
					this.getCache().put(FMRECEIPTTABLE_COLUMN_TABLECODE_INNER + key, lstvalue);
				}
				this.getCache().put(FMRECEIPTTABLE_COLUMN_ALL, list);
			}
		} else {
			if (! ValidateFmVoucherUtil.isNullOrEmpty((List)this.getCache().get(
					FMRECEIPTTABLE_COLUMN_TABLECODE_INNER + tablecodeinner))) {
				return;
			}else{
				// Unlike the tablecode query, this one compares the inner code exactly, with no
				// uppercasing.
				List list = this.findByNamedParam(
						"from ReceiptColumnDTO" + " where tablecodeinner=:tablecode order by tablecode,columnindex ",
						"tablecode", tablecodeinner);
				if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
					return;
				}
				this.getCache().put(FMRECEIPTTABLE_COLUMN_TABLECODE_INNER + tablecodeinner, list);
			}
		}
	}

	/**
	 * Clearing the key before loading is needed, because the load returns at once when it finds a
	 * list still cached.
	 */
	private synchronized void refreshFmReceiptColumn(String tablecode) {
		// With an empty code only the all-columns list is cleared, and the full reload then
		// rewrites every per-table list.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tablecode)) {
			this.getCache().put(FMRECEIPTTABLE_COLUMN_ALL, null);
		} else {
			this.getCache().put(FMRECEIPTTABLE_COLUMN_ALL, null);
			this.getCache().put(
					FMRECEIPTTABLE_COLUMN_TABLECODE + tablecode, null);
		}
		// For a given code the all-columns list is cleared but not reloaded here, so it is rebuilt
		// on its next use or by a later full refresh.
		loadFmReceiptColumn(tablecode);
	}
	
	/**
	 * With an empty inner code the all-columns list is cleared and the full inner reload rebuilds
	 * every inner-keyed list and the all-columns list.
	 */
	private synchronized void refreshFmReceiptColumnByInner(String tablecodeinner) {
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tablecodeinner)) {
			this.getCache().put(FMRECEIPTTABLE_COLUMN_ALL, null);
		} else {
			this.getCache().put(
					FMRECEIPTTABLE_COLUMN_TABLECODE_INNER + tablecodeinner, null);
		}
		// For a given inner code only that key is cleared, so only that inner table's list is read
		// again.
		loadFmReceiptColumnByTableInner(tablecodeinner);
	}
	/**
	 * Set on first use by the dictionary column queries; if two threads fill it at the same time,
	 * both store the same Class.
	 */
	private static Class columnDtoClass;

	/**
	 * 按类名加载类，找不到时抛出NoClassDefFoundError
	 */
	static Class classForName(String name) {
		// Class.forName uses the caller's class loader, so ColumnDTO must be visible to this
		// class.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// The ClassNotFoundException is kept as the cause, so its message and stack stay
			// available to the caller.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * 原样重新抛出任意异常，无需声明受检异常
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked, and at a call site T is inferred as RuntimeException, so any
		// Throwable, checked or not, is thrown as is and the method never returns.
		throw (T) thrown;
	}

}
