/*
 * Reads and writes the records behind receipt-file imports: imported-file records, the import log,
 * import column definitions, bank receipt types and ledger budget rows. Most methods run inside a
 * Hibernate callback that takes the session's JDBC connection, builds SQL text, binds values,
 * turns rows into maps and closes the statement and result set before returning. The rest run HQL
 * through the Hibernate template on the ReceiptFileDTO, ReceiptImportLogDTO and ReceiptColumnDTO
 * mappings. Both insert methods draw an id from an Oracle sequence first, then insert, and copy
 * that id onto the DTO once the insert reports a changed row. Table names, column lists and
 * condition fragments from callers go into the SQL text as given, while plain values go in as bind
 * parameters.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.SQLUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * Implements the receipt-import DAO contract on top of the shared Hibernate DAO support class,
 * whose execute, executeFind, find, delete and getSession methods it calls.
 */
public class ReceiptImportDAO extends CommonHibernateDAOSupport implements
		IReceiptImportDAO {

	/**
	 * 创建导入文件资料
	 * @exception AppException
	 */
	@SuppressWarnings("unchecked")
	public ReceiptFileDTO createReceiptFile(final ReceiptFileDTO receiptFile)
			throws AppException {


		// The sequence read and the insert run in one callback on the same connection, so the id
		// that is read is the id that is stored. If the sequence query returns no row, nothing is
		// inserted and the DTO comes back with its id unchanged.
		return (ReceiptFileDTO) execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						String seqSql = "select s_fmreceiptimportfile.nextval from dual";
						ResultSet rs = null;
						Integer pid = null;
						String createSql = "INSERT INTO t_fmreceiptimportfile(datatablecode,periodcode,departcode,recdate,filename,importtime,creator,id) VALUES(?,?,?,?,?,?,?,?)";
						Connection conn = session.connection();
						PreparedStatement pstmt = conn.prepareStatement(seqSql);	
						rs = pstmt.executeQuery();
						if (rs.next()) {
							pid = new Integer(rs.getInt(1));
							// The sequence result set and statement are closed before pstmt is
							// reused for the insert, so the variable holds one open statement at a
							// time.
							rs.close();
							pstmt.close();
					         pstmt = conn.prepareStatement(createSql);
							 pstmt.setString(1, receiptFile.getDatatablecode());
							 pstmt.setString(2, receiptFile.getPeriodcode());
							 pstmt.setString(3, receiptFile.getDepartcode());
							 pstmt.setString(4, receiptFile.getRecdate());
							 pstmt.setString(5, receiptFile.getFilename());
							 // The import time comes from the clock at insert time, not from the
							 // DTO, and is bound as a java.sql.Date.
							 pstmt.setDate(6, new Date(Calendar.getInstance().getTimeInMillis()));
							 // 调度任务导入的文件没有创建人
							 if (receiptFile.getCreator() == null)
								 pstmt.setNull(7, java.sql.Types.INTEGER);
							 else
								 pstmt.setInt(7, receiptFile.getCreator());
							 // The sequence value becomes the primary key in the eighth
							 // placeholder.
							 pstmt.setInt(8, pid.intValue());
							 // execute returns false for an INSERT because it yields no result
							 // set, so success is judged by the update count. With one row
							 // inserted the count is 1, and the id is copied back to the DTO.
							 boolean executestate = pstmt.execute() || pstmt.getUpdateCount() > 0;
							 if (executestate) {
								 receiptFile.setId(pid);
							 }
						}
						// Closes whichever statement pstmt holds at this point: the insert when
						// the sequence gave a row, otherwise the sequence query itself.
						pstmt.close();
						return receiptFile;
					}
				});
	}

	/**
	 * 删除导入文件资料
	 * @exception AppException
	 */
	public void deleteReceiptFile(ReceiptFileDTO recFileDTO) throws AppException {
		// Removes the row mapped by the DTO through Hibernate rather than through plain SQL.
		delete(recFileDTO);
	}

	/**
	 * 执行sql
	 * @return
	 * @exception AppException
	 */
	public boolean executeSql(String sql) throws AppException {
		int rs = 0;
		// The statement text is passed with no parameters. The method reports true whenever
		// executeUpdate returns without throwing, whatever the number of rows changed.
		executeUpdate(sql,null);
		return true;
	}

	/**
	 * 查询全部导入文件资料
	 * @exception AppException
	 */
	public void findAllReceiptFile() throws AppException {
		getHibernateTemplate().find("from ReceiptFileDTO");
	}

	/**
	 * 根据应用单据的DataTableCode，查询对应文件信息在ReceiptFileDTO中
	 * @return List
	 * @exception AppException
	 */
	public List findReceiptFileByCode(String code) throws AppException {
		// The named parameter is matched exactly against the mapped datatablecode property, and
		// every matching file record is returned.
		String sql = "from ReceiptFileDTO where datatablecode = :datatablecode";
		return getHibernateTemplate().findByNamedParam(sql,"datatablecode",code);
	}

	public String findDataTableCodeByFile(String filename) throws AppException {
		
		return null;
	}
	/**
	 * 根据文件名称查询导入的源文件资料
	 * 
	 * @param fileName
	 *            文件名称
	 * @return ReceiptFileDTO
	 * @exception AppException
	 */
	public ReceiptFileDTO findReceiptFileByFileName(String fileName)
			throws AppException {
		// When several files share a name, only the first match in query order is returned; null
		// means no file has that name.
		List list = getHibernateTemplate().findByNamedParam("from ReceiptFileDTO where filename = :filename","filename",fileName);
		ReceiptFileDTO recFileDTO = null;
		if(null !=list && !list.isEmpty()){
			recFileDTO = (ReceiptFileDTO)list.get(0);
		}
		return recFileDTO;
	}


	/**
	 * Reads every row of the given import table whose billids column equals the file name.
	 * Oracle's rownum is added as RecNo, so the first row read carries 1, the next 2, and so on.
	 * The table name is joined into the SQL text while the file name is bound, so tableCode must
	 * name an existing table or view.
	 */
	@SuppressWarnings("unchecked")
	public List findDateByTableCodeAndFile(final String tableCode,
			final String fileName) throws AppException {

		return (List) execute(
				new HibernateCallback() {

					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						List result = new ArrayList();
						StringBuffer HQL = new StringBuffer();
						HQL.append("select rownum RecNo, t.* from ");
						HQL.append(tableCode);
						HQL.append(" t where t.billids = ?");
						PreparedStatement ppst = session.connection()
								.prepareStatement(HQL.toString());
						ppst.setString(1, fileName);
						ResultSet rs = ppst.executeQuery();
						while (rs.next()) {
							result.add(getHashMapByReS(rs));
						}
						rs.close();
						ppst.close();
						return result;
					}
				});

	}

	

	/**
	 * 日志信息
	 * 日志表设计如下
	 * 文件名称 - filename-  char
	 * 导入时间 - importtime -date
	 * 导入操作人 - creator -number(17,0)
	 * 是否成功操作 -issucceed - number(1,0)
	 * 操作反馈信息  -message - varchar(1024)
	 * @param recLogDTO
	 * @exception AppException
	 */
	@SuppressWarnings("unchecked")
	public ReceiptImportLogDTO createReceiptImportLog(
			final ReceiptImportLogDTO recLogDTO) throws AppException {


		// Follows the same sequence-then-insert steps as createReceiptFile, but every stored
		// value, including the import time, comes from the DTO.
		return (ReceiptImportLogDTO) execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						String seqSql = "select s_fmreceiptimportlog.nextval from dual";
						ResultSet rs = null;
						Integer pid = null;
						String createSql = "INSERT INTO t_fmreceiptimportlog(filename,importtime,creator,issucceed,message,id) VALUES(?,?,?,?,?,?)";
						Connection conn = session.connection();
						PreparedStatement pstmt = conn.prepareStatement(seqSql);	
						rs = pstmt.executeQuery();
						if (rs.next()) {
							 
							pid = new Integer(rs.getInt(1));
							rs.close();
							pstmt.close();
					         pstmt = conn.prepareStatement(createSql);
							 pstmt.setString(1, recLogDTO.getFilename());
							 // The import time is the DTO's own value here, whereas the file
							 // insert stamps the current date.
							 pstmt.setDate(2, recLogDTO.getImporttime());
							 pstmt.setInt(3, recLogDTO.getCreator());
							 // issucceed is bound as a short to match the number(1,0) column, and
							 // findReceiptImportLog filters on this value.
							 pstmt.setShort(4, recLogDTO.getIssucceed());
							 pstmt.setString(5, recLogDTO.getMessage());
							 pstmt.setInt(6, pid.intValue());
							 // Success is judged by the update count, since execute returns false
							 // for an INSERT.
							 boolean executestate = pstmt.execute() || pstmt.getUpdateCount() > 0;
							 if (executestate) {
								 recLogDTO.setId(pid);
							 }
						}
						
						pstmt.close();
						return recLogDTO;
					
					}
				});
	}

	/**
	 * 根据日志查询条件查询对应日志表信息
	 * @param filename
	 * @param importtime
	 * @param issucceed
	 * @exception AppException
	 */
	public List findReceiptImportLog(String filename, java.util.Date importtime,
			Integer issucceed) throws AppException {
		// The always-true id >= 0 condition lets every optional filter start with and. Each filter
		// is added only for a non-null, non-empty value, and params grows in the same order as the
		// placeholders. With only issucceed = 1 given, the query ends in and issucceed = ? with a
		// single parameter.
		StringBuffer HQL = new StringBuffer("from ReceiptImportLogDTO where id >= 0 ");
		List params = new ArrayList();
		if (null != filename  && !"".equalsIgnoreCase(filename)) {
			HQL.append("and filename = ?");
			params.add(filename);
		}
		// The import time is compared for equality, so a date that carries a time of day matches
		// only rows stored with that exact value.
		if (null != importtime) {
			HQL.append(" and importtime = ?");
			params.add(importtime);
		}
		if (null != issucceed) {
			HQL.append(" and issucceed = ?");
			params.add(issucceed);
		}
		return getHibernateTemplate().find(HQL.toString(), params.toArray());
	}

	/**
	 * 查询全部日志表信息
	 * @return
	 */
	public List findAllReceiptImportLog() {
		return find("from ReceiptImportLogDTO");
	}

	/**
	 * 根据日志表的文件名称查询日志信息
	 * @param filename
	 * @return
	 */
	public List findReceiptImportLog(String filename) {
		// Returns every log row for the exact file name, with no other filter.
		return findByNamedParam("from ReceiptImportLogDTO where filename =:filename","filename",filename);
	}

	
	/**
	 * Looks up one column's value by another column in any table. For example, tableCode T,
	 * sourceColumn CODE and targetColumn NAME give select NAME from T where CODE = ?. A null value
	 * is bound as an empty string, which Oracle treats as NULL, so that comparison matches no row.
	 * When several rows match, only the first one read is returned; when none match, the result is
	 * null.
	 */
	@SuppressWarnings("unchecked")
	public String findTargetValueBySourceColumn(final String tableCode,
			final String sourceColumn, final String targetColumn,
			final String value) throws AppException {

		return (String) execute(
				new HibernateCallback() {

					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						String targetValue = null;
						StringBuffer HQL = new StringBuffer();
						HQL.append("select ").append(targetColumn).append(
								" from ").append(tableCode).append(" where ")
								.append(sourceColumn).append(" = ?");
						PreparedStatement ppst = session.connection()
								.prepareStatement(HQL.toString());
						ppst.setString(1, null == value ? "" : value);
						ResultSet rs = ppst.executeQuery();
						if (rs.next()) {
							targetValue = rs.getString(1);
						}
						rs.close();
						ppst.close();
						return targetValue;
					}
				});
	 
	}

	/**
	 * 查询导入的文档
	 * 
	 * @param datatablecode
	 *            到帐单据编码
	 * @param filename
	 *            文档资料名称
	 * @param departcode
	 *            导入文档单位编码
	 * @param recdate
	 *            到帐日期
	 * @param importtime
	 *            导入时间
	 * @param periodcode
	 *            期间编码
	 * @return List
	 * @exception AppException
	 */
	public List findReceiptFile(String datatablecode, String filename, String departcode,
			String recdate, String importtime,String periodcode) throws AppException {
		// datatablecode is always part of the query and passes through String.valueOf, so a null
		// code becomes the text null rather than a null parameter.
		StringBuffer con = new StringBuffer("from ReceiptFileDTO");
		List params = new ArrayList();
		con.append(" where datatablecode = ?");
		params.add(String.valueOf(datatablecode));
		if (null != filename && !"".equalsIgnoreCase(filename)) {
			con.append(" and filename like ?");
			// The file name is matched as a substring: abc becomes %abc%.
			params.add("%" + filename + "%");
		}
		if (null != departcode && !"".equalsIgnoreCase(departcode)) {
			con.append(" and departcode = ?");
			params.add(departcode);
		}
		if (null != recdate && !"".equalsIgnoreCase(recdate)) {
			con.append(" and recdate = ?");
			params.add(recdate);
		}
		// importtime is checked only for null and is parsed by to_date with the yyyy-mm-dd
		// pattern, so the text must be year-month-day with dashes.
		if (null != importtime) {
			con.append(" and importtime = to_date(?,'yyyy-mm-dd')");
			params.add(importtime);
		}
		if (null != periodcode && !"".equalsIgnoreCase(periodcode)) {
			con.append(" and periodcode = ?");
			params.add(periodcode);
		}
		
		return getHibernateTemplate().find(con.toString(), params.toArray());
	}

	/**
	 * 根据SQL语句返回List<HashMap>
	 * 
	 * @param sql
	 *            查询语句
	 * @return List
	 * @exception AppException
	 */
	@SuppressWarnings("unchecked")
	public List executeFindSql(final String sql) throws AppException {

		// Runs the caller's query text exactly as given, with no bound parameters, and returns one
		// map per row in result order through executeFind.
		return executeFind(
				new HibernateCallback() {

					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						List result = new ArrayList();
						PreparedStatement ppst = session.connection()
								.prepareStatement(sql);
						ResultSet rs = ppst.executeQuery();
						 while (rs.next()) {
					        	result.add(getHashMapByReS(rs));
					        }
						rs.close();
						ppst.close();
						return result;
					}
				});
	}

	/**
	 * params is a select list placed directly into the query. Only credit rows (dc = -1) of the
	 * ledger budget table for the given payment number and account are read. The result is null
	 * when no row matches, unlike the two methods below, which return an empty map.
	 */
	public Map findGLRecordBDGByParam(final String params,
			final String tableName, final int acctid,
			final String payno) {

		return (Map) execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer HQL = new StringBuffer(100);
				HQL.append("SELECT ");
				HQL.append(params);
				HQL.append(" FROM T_GLRECORDBDG WHERE ");
				HQL.append(" objectids =? ");
				HQL.append(" AND dc = -1"); // 只取贷方记录
				HQL.append(" AND account=?");
				PreparedStatement ppst = session.connection().prepareStatement(
						HQL.toString());

				ppst.setString(1, payno);
				ppst.setInt(2, acctid);
				ResultSet rs = ppst.executeQuery();
				Map result = null;

				// The loop stops after one row, so when several credit rows match, the result
				// depends on the row order the database returns.
				while (rs.next()) {
					result = getMapByRs(rs);
					break;
				}
				rs.close();
				ppst.close();
				return result;
			}
		});
	}

    /**
     * Reads ctrlid and ctrltypeid from the first ledger budget row for the payment number and
     * account, on either the debit or credit side. The map keys are ctrlid and ctrltypeid in lower
     * case, and an empty map means no row matched.
     */
    public Map findGLRecordBdgCtrlid(final String params,final String payno, final int acctid){
        return (Map)execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer HQL = new StringBuffer(100);
				HQL.append("SELECT ctrlid,ctrltypeid");
				HQL.append(" FROM T_GLRECORDBDG WHERE ");
				HQL.append(" objectids =? ");
				HQL.append(" AND account=?");
				PreparedStatement ppst = session.connection().prepareStatement(HQL.toString());
				ppst.setString( 1,payno);
				ppst.setInt( 2,acctid);
				ResultSet rs = ppst.executeQuery();
				Map map = new HashMap();
				while(rs.next()){
					map = getMapByRs(rs);
					break;
				}
				rs.close();
				ppst.close();
				return map;
			}
		});

    }

    /**
     * Returns a map with the key bankreceipttypeid for the first receipt type with this code under
     * the given bank receipt id, or an empty map when none matches.
     */
    public Map findBankReceiptType(final int bkReceiptid, final String code){
        return (Map)execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer HQL = new StringBuffer(500);
				HQL.append("SELECT bankreceipttypeid FROM t_fmbankreceipttype");
				HQL.append(" WHERE bankreceiptid =? ");
				HQL.append(" AND code =?");
				PreparedStatement ppst = session.connection().prepareStatement(HQL.toString());
				ppst.setInt( 1,bkReceiptid);
				ppst.setString(2,code);
				ResultSet rs = ppst.executeQuery();
				Map map = new HashMap();
				while(rs.next()) {
					map = getMapByRs(rs);
					break;
				}
				rs.close();
				ppst.close();
				return map;
			}
		});

    }
	/**
	 * Copies the current row into a map keyed by lower-cased column name, reading every value as a
	 * string. Values are fetched by name, so a name that appears twice yields the value of the
	 * first such column under one key. The converted SQLException is thrown directly, so it must
	 * be an unchecked exception, because this method declares none.
	 */
	private Map getMapByRs(ResultSet rs) {
		try {
			ResultSetMetaData metaData = rs.getMetaData();
			int columnCount = metaData.getColumnCount();
			Map map = new HashMap();
			String columnName = null;
			String value = null;
			// Counting down from the column count ends at index 1, the first column. A result with
			// no columns gives an empty map.
			while (columnCount > 0) {
				columnName = metaData.getColumnName(columnCount)
						.toLowerCase();
				map.put(columnName, rs.getString(columnName));
				columnCount--;
			}
			return map;
		} catch (SQLException e) {
			throw DBUtil.convertException(e);
		}
	}

	/**
	 * Counts feedback rows of the given business type whose bsbillid matches the rid of a row in
	 * the import table that carries this file name. The count leaves the callback as a string: a
	 * null result or 0 gives false, and any other count gives true.
	 */
	public boolean findReceiptDataExist(final String tablecode, final int bsTypeid, final String fileName) {

		String result  = (String)execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer(2000);
				sb.append("select count(*) cnt from t_fmbsbillfeedback a1");
				sb.append(" WHERE bstypeid =? AND EXISTS");
				sb.append(" (SELECT rid  FROM ").append(tablecode);
				sb.append(" a2 WHERE a1.bsbillid =a2.rid and a2.billids=?)");
				PreparedStatement ppst = session.connection().prepareStatement(sb.toString());
				ppst.setInt(1, bsTypeid);
				ppst.setString(2, fileName);
				ResultSet rs = ppst.executeQuery();
				int count = 0;
				while(rs.next()) {
					count = rs.getInt("cnt");
				}
				rs.close();
				ppst.close();
				return String.valueOf(count);
			}
		});
		if(null == result || result.equals("0")) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Reads the whole named table, one map per row, with no filter or ordering.
	 */
	public List findAllDataInnerTable(final String tablecode) {

		return (List)execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer(2000);	
				sb.append("select * from ");
				sb.append(tablecode);
				List list = new ArrayList();

				PreparedStatement ppst = session.connection().prepareStatement(sb.toString());
				ResultSet rs = ppst.executeQuery();
				while(rs.next()) {
					list.add(getHashMapByReS(rs));
				}
				rs.close();
				ppst.close();
				return list;
			}
		});
	}
	
	/**
	 * Returns dictionary rows where either Ischeck or getinfo equals 1.
	 */
	public List findReceiptColumn() {

		return (List)execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer(2000);	
				sb.append("SELECT * FROM t_fmreceiptimportdic");
				sb.append(" WHERE Ischeck =1 or getinfo =1");
				List list = new ArrayList();

				PreparedStatement ppst = session.connection().prepareStatement(sb.toString());
				ResultSet rs = ppst.executeQuery();
				while(rs.next()) {
					list.add(getHashMapByReS(rs));
				}
				rs.close();
				ppst.close();
				return list;
			}
		});
	}
	
	/**
	 * Matches the table code without regard to case by upper-casing both sides. cond is an HQL
	 * fragment appended after and, as findColumnByFieldtype does with fieldtype=N. tableName must
	 * not be null, because it is upper-cased before the query is built.
	 */
	public List findReceiptColumn(String tableName,String cond){
		StringBuffer con = new StringBuffer("from ReceiptColumnDTO where upper(tablecode) = '").append(tableName.toUpperCase()).append("'");
		if(null != cond && !"".equals(cond.trim())) {
			con.append(" and ").append(cond);
		}
		return getHibernateTemplate().find(con.toString());
	}

	/**
	 * 取得回盘业务类型的数据过滤条件
	 * 
	 * @param bsbillcode
	 *            到帐单据编码
	 * @param receipttypecode
	 *            回盘业务类型编码
	 * @return Object
	 */
	public Object findFilter(final String bsbillcode, final String receipttypecode) {

		// Joins the import table to the bank receipt type by id and returns the filter text of the
		// receipt type with the given code under the given data table code. When several rows
		// match, the loop keeps the last one read; when none match, the empty string is returned
		// rather than null.
		return execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer(2000);	
				sb.append("SELECT b.filter FROM t_fmrceiptimporttable a, t_fmbankreceipttype b");
				sb.append(" WHERE a.id = b.bankreceiptid ");
				sb.append(" AND a.datatablecode=?");
				sb.append(" AND b.code=?");
				String filter = "";

				PreparedStatement ppst = session.connection().prepareStatement(sb.toString());
				ppst.setString(1,bsbillcode);
				ppst.setString(2,receipttypecode);
				ResultSet rs = ppst.executeQuery();
				while(rs.next()) {
					filter = rs.getString("filter");
				}
				rs.close();
				ppst.close();
				return filter;
			}
		});
	}
	
	/**
	 * Selects objectids and amt, plus one ledger field per column definition in list order, from
	 * the ledger budget table. When a payment number is given, it selects by objectids alone and
	 * the sqls conditions are dropped. Without one, SQLUtil.Collction2SQL turns the sqls list into
	 * a single condition. The filter fragment is appended in both cases.
	 */
	public List findPayBillDatas(final String payno, final List sqls,
			final List columns,final String filters) {

		return (List) execute(
				new HibernateCallback() {

					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer(2000);
						sb.append("SELECT objectids, amt ");
						for (int i = 0; i < columns.size(); i++) {

							ReceiptColumnDTO keyDTO = (ReceiptColumnDTO) columns.get(i);
							String ColumnName = keyDTO.getGlfieldname();
							sb.append(",").append(ColumnName);
						}
						// The 1=1 condition lets every later condition begin with AND, whichever
						// of them are added.
						sb.append(" FROM t_glrecordbdg WHERE 1=1 ");
						String sql = SQLUtil.Collction2SQL(sqls);
						String filter = filters;
						List list = new ArrayList();
						boolean byPayno = payno != null
								&& !"".equals(payno);
						if (byPayno) {
							sb.append(" AND objectids = ?");
						} else {
							if(!"".equals(sql) && null != sql) {
								sb.append(" AND ").append(sql);
							}
						}
						if(!"".equals(filter) && null != filter) {
							sb.append(" AND ").append(filter);
						}
						PreparedStatement ppst = session.connection().prepareStatement(sb.toString());
						// The value is bound only when the placeholder was added above; otherwise
						// the statement has no parameters.
						if (byPayno) {
							ppst.setString(1, payno);
						}
						ResultSet rs = ppst.executeQuery();
						while(rs.next()) {
							list.add(getHashMapByReS(rs));
						}
						rs.close();
						ppst.close();
						return list;
						
					}
				});
	}

	/**
	 * condition is raw HQL placed after where; when it is null or blank, every file record is
	 * returned.
	 */
	public List findReceiptFile(String condition) {
		StringBuffer con = new StringBuffer("from ReceiptFileDTO");
		if(null != condition && !"".equals(condition.trim())) {
			con.append(" where ").append(condition);
		}
		return getHibernateTemplate().find(con.toString());
	}

	/**
	 * Reads every row of the account check view for the file name. The SQL is built once outside
	 * the callback and held in a final variable so that the inner class can use it.
	 */
	public List checkAccountForReciiptFile(String fileName) throws AppException {
		
		final StringBuffer sb = new StringBuffer();
		sb.append("select * from VW_FMRECEIPT_CHECKACCOUNT where billids").append(" = ?");
		final String billids = fileName;
		
		return executeFind(
				new HibernateCallback() {

					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						List result = new ArrayList();
						PreparedStatement ppst = session.connection()
								.prepareStatement(sb.toString());
						ppst.setString(1, billids);
						ResultSet rs = ppst.executeQuery();
						while (rs.next()) {
							result.add(getHashMapByReS(rs));
						}
						rs.close();
						ppst.close();
						return result;
					}
				});
	}

	/**
	 *      
	 *      校验被回盘的业务单据是否有生成凭证
	 *      
	 *      -1：校验未进行
	 *       0：没有生成
	 *       1：已经生成
	 * @param dataTablecode
	 * @param fileName
	 * @return
	 */
	public int checkIsUserdBusinessDataByVoucher(final String dataTablecode,
			final String fileName) {

		// Two callbacks run in turn. The first finds the import table definition for the data
		// table code, giving its inner table name and id. The second uses these to test whether
		// any feedback row of that business type points at a row loaded from this file.
		Object[] objArray = (Object[]) execute(
				new HibernateCallback() {

                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer sb = new StringBuffer(200);
                        sb.append("SELECT ID,tablecodeinner FROM ");
                        sb.append(" t_fmrceiptimporttable a2");
                        sb.append(" WHERE a2.datatablecode=?");
                        PreparedStatement ppst = session.connection().prepareStatement(sb.toString());

                        ppst.setString(1, dataTablecode);
                        ResultSet rs = ppst.executeQuery();
                        Object[] obj = new Object[2];
                        // Only the first definition is used; when there is none, both array slots
                        // stay null.
                        while (rs.next()) {
                            obj[0] = new String(rs.getString("tablecodeinner"));
                            obj[1] = new Integer(rs.getInt("id"));
                            break;
                        }
                        rs.close();
                        ppst.close();
                        return obj;
                    }
				});

		if(null == objArray || objArray.length == 0) {
				return -1;
		}
		final String tablecodeInner = (String)objArray[0];

		// This check on the inner table name ends the method with -1 before slot 1 is unboxed.
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(tablecodeInner)) {
			return -1;
		}

		final int id = ((Integer)objArray[1]).intValue();
				return (Integer)execute(
				new HibernateCallback() {
			
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer sb = new StringBuffer(200);
                        sb.append("SELECT * FROM t_fmbsbillfeedback a1");
                        sb.append(" WHERE a1.bstypeid=?");
                        sb.append(" AND EXISTS(");
                        sb.append(new StringBuffer(" SELECT * FROM ").append(tablecodeInner).append(
                                " a3").toString());
                        // bsbillid is converted with to_number for comparison with the inner
                        // table's rid, so each feedback bsbillid that is compared must be numeric
                        // text.
                        sb.append(" WHERE to_number(a1.bsbillid) =a3.rId");
                        sb.append(" AND a3.billids=?)");
                        PreparedStatement ppst = session.connection().prepareStatement(sb.toString());

                        ppst.setInt(1, id);
                        ppst.setString(2, fileName);
                        ResultSet rs = ppst.executeQuery();
                        Integer result = new Integer(0);
                        // The first matching row is enough to return 1; no matching row gives 0.
                        while (rs.next()) {
                            result = new Integer(1);
                            break;
                        }
                        rs.close();
                        ppst.close();
                        return result;
                    }
                });
	}


	/**
	 * 调用存储过程查询支付单批次数据
	 * @param dataTableCode
	 * @param columnNames
	 * @param conditions
	 * @exception AppException
	 */
	public List findPayBillBatch(final String dataTableCode,final StringBuffer columnNames,final StringBuffer conditions) throws AppException {
		// Calls the package procedure PKG_FM_ReceiptImport.findPayBillBatch with the table code,
		// column list and conditions as text. The fourth parameter returns a cursor, which is read
		// here as a ResultSet and copied into one map per row.
		List<Object> list = new ArrayList<Object>();
		Session session = getSession();
		CallableStatement pstmt = null;
		ResultSet rs = null;
		String callSql = "{call PKG_FM_ReceiptImport.findPayBillBatch(?,?,?,?)}";
		try {
			pstmt = session.connection().prepareCall(callSql);
			pstmt.setString(1, dataTableCode);
			pstmt.setString(2, columnNames.toString());
			pstmt.setString(3, conditions.toString());
			// 第四个参数的类型 ORACLE中的游标的java.sql.Types编号为－10。(在这里是个输出变量)
			pstmt.registerOutParameter(4, -10);
			// 执行存储过程
			pstmt.execute();
			// The cursor is available as the OUT value only after execute has run.
			rs = (ResultSet) pstmt.getObject(4);

			while (rs.next()) {
				list.add(getHashMapByReS(rs));
			}
		} catch (Exception e) {
			// Any failure, whether from SQL or from the cast, becomes an AppException with code
			// 101006 and the cause's message. The finally block closes the resources in either
			// case.
			throw new AppException("101006",e.getMessage(),"");    
		} finally {
			closeResource(pstmt, rs);
		}
		return list;
	}

	/**
	 * 关闭相关资源
	 * @param pstmt
	 * @param rs
	 * @throws AppException
	 */
	public static void closeResource(CallableStatement pstmt, ResultSet rs)
			throws AppException {
		// Closes the statement and then the result set, each only when non-null. A failing close
		// is reported as an AppException with code 101003.
		if (pstmt != null) {
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new AppException("101003");
			}
		}
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				throw new AppException("101003");
			}
		}
	}

	/**
	 * 根据字段类型查询对应的字段编码（小写），没有则返回空串
	 * @param tablecode
	 * @param fieldtype
	 * @return
	 */
	public String findColumnByFieldtype(String tablecode, int fieldtype) {
		// Asks findReceiptColumn for the table's columns with the given field type; for example,
		// fieldtype 3 becomes the condition fieldtype=3. It returns the first match's column code
		// in lower case, or the empty string when nothing matches.
		List list = findReceiptColumn(tablecode, new StringBuffer("fieldtype=").append(fieldtype).toString());
		if(!ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return ((ReceiptColumnDTO)list.get(0)).getColumncode().toLowerCase();
		}
		return "";
	}
}
