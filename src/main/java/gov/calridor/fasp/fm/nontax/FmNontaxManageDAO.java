/*
 * Reads and writes non-tax income data and its related records: logs, export configuration,
 * base-info export records, resultant records and share records. It mixes three styles: Hibernate
 * HQL queries, plain SQL strings passed to the inherited executeQuery/executeUpdate helpers, and
 * raw JDBC statements run inside HibernateCallback blocks on the session's own connection. Some
 * statements reach the fi04 table through a database link whose name the caller supplies. Two
 * operations hand the work to stored procedures in pkg_tax. Every JDBC statement opened inside a
 * callback is closed in a finally block.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class FmNontaxManageDAO extends CommonHibernateDAOSupport implements
		IFmNontaxManageDAO {
	/**
	 * 查询非税资料数据
	 * 
	 * @param iStatus
	 *            状态
	 * @return List
	 * @throws AppException
	 */
	public List findNontaxDatas(int iStatus) throws AppException {
		// For iStatus 1 this builds SELECT * FROM v_fmnontaxdata WHERE status=1 order by
		// groupno,rid,datetime, so rows of one group come back together and in rid order.
		StringBuffer sqlBuffer = new StringBuffer(200);
		sqlBuffer.append("SELECT * FROM  v_fmnontaxdata");
		sqlBuffer.append(" WHERE status=");
		sqlBuffer.append(iStatus);
		sqlBuffer.append(" order by groupno,rid,datetime");

		return this.executeQuery(sqlBuffer.toString(), null);
	}

	/**
	 * 
	 * 根据非税收入登记号查询Fi04数据
	 * 
	 * @param dblinkname
	 * @param AFI020
	 *            非税收入登记号
	 * @return List 单元素的list 元素为Map
	 * @throws AppException
	 */
	public List findNontaxDataFI04(String dblinkname, String AFI020)
			throws AppException {
		// The link name goes directly after fi04@ and AFI020 is wrapped in single quotes as a
		// string literal, so the WHERE clause compares afi020 as text.
		StringBuffer sqlBuffer = new StringBuffer(200);

		sqlBuffer.append(" SELECT * FROM ");
		sqlBuffer.append(" fi04@");
		sqlBuffer.append(dblinkname);
		sqlBuffer.append(" WHERE afi020=");
		sqlBuffer.append("'");
		sqlBuffer.append(AFI020);
		sqlBuffer.append("'");
		return this.executeQuery(sqlBuffer.toString(), null);
	}

	/**
	 * 
	 * 根据非税收入登记号更新其他三个字段的值
	 * 
	 * @param sysID
	 *            系统id
	 * @param rowSet
	 * @throws AppException
	 */
	public void updateNontaxDataFI04(String sysID, Map rowSet)
			throws AppException {
		// sysID is used as the database link name here. The three ? markers are bound in the order
		// makeParamValue builds: afi031, afi035, then afi020. afi032 is set to the database's
		// sysdate rather than taken from rowSet.
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append("UPDATE fi04@");
		sqlBuffer.append(sysID);
		sqlBuffer.append(" fi SET fi.afi031=?,fi.afi035=?");
		sqlBuffer.append(" ,afi032=sysdate WHERE afi020=?");

		List paramList = makeParamValue(rowSet);
		this.executeUpdate(sqlBuffer.toString(), paramList);
	}

	/**
	 * The order of the returned list must match the ? markers in updateNontaxDataFI04: the two SET
	 * values first, then the afi020 key for the WHERE clause. A key missing from row contributes a
	 * null entry.
	 */
	private List makeParamValue(Map row) {
		List vl = new ArrayList();
		vl.add(row.get("afi031"));
		vl.add(row.get("afi035"));
		vl.add(row.get("afi020"));
		return vl;
	}

	/**
	 * Caches the ReceiptTableDTO Class. It is filled on the first call of findFmReceiptTable and
	 * reused afterwards.
	 */
	private static Class receiptTableDtoClass;

	/**
	 * 这是一个根据id找领域对象的方法，在这里的Id是int型
	 * 
	 * @param id
	 *            DTO主键
	 */
	public ReceiptTableDTO findFmReceiptTable(int id) throws AppException {
		// The class is resolved by name through loadClass only while the cached field is still
		// null. The int id is boxed as the key for the inherited get, and the third argument is
		// null.
		return (ReceiptTableDTO) this.get(
				receiptTableDtoClass == null ? (receiptTableDtoClass = loadClass(
						"gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO"))
						: receiptTableDtoClass, new Integer(id), null);
	}

	/**
	 * Binds tablecode as a named parameter. findFmInnerReceiptColumns below runs the same query
	 * against tablecodeinner instead.
	 */
	public List findFmReceiptColumns(String tablecode) throws AppException {
		String hql = "from ReceiptColumnDTO where tablecode=:tablecode";
		return this.findByNamedParam(hql, "tablecode", tablecode);
	}

	public List findFmInnerReceiptColumns(String tablecode) throws AppException {
		String hql = "from ReceiptColumnDTO where tablecodeinner=:tablecode";
		return this.findByNamedParam(hql, "tablecode", tablecode);
	}

	/**
	 * 保存非税接口日志表数据
	 * 
	 * @param nontaxLogDTO
	 * @throws AppException
	 */
	public void saveFmNontaxLog(FmNontaxLogDTO nontaxLogDTO)
			throws AppException {
		this.saveOrUpdate(nontaxLogDTO);
	}

	/**
	 * 保存非税总数据
	 * 
	 * @param params
	 *            二维MAPlist集合
	 * @throws AppException
	 */
	public void saveFmNontaxData(final List params) throws AppException {

		// Runs inside a HibernateCallback so the raw JDBC connection of the current session is
		// used. One INSERT is prepared and executed for each map in params, in list order.
		this.execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				StringBuffer sql = new StringBuffer(500);
				sql.append("INSERT INTO t_fmnontaxdata(");

				StringBuffer colSql = new StringBuffer(100);
				StringBuffer valSql = new StringBuffer(100);
				// headLen records the length of the fixed INSERT INTO t_fmnontaxdata( prefix. Each
				// pass truncates sql back to that length and empties both buffers, so the buffers
				// are reused for every row.
				int headLen = sql.length();

				for (Iterator iterParam = params.iterator(); iterParam.hasNext();) {
					Map param = (Map) iterParam.next();
					sql.setLength(headLen);
					colSql.setLength(0);
					valSql.setLength(0);

					// Each key becomes a column name and its value is appended unchanged to the
					// VALUES list. Values must therefore already be SQL literals, such as quoted
					// strings. Columns and values stay aligned because both are taken from the
					// same pass over the keys.
					for (Iterator iter = param.keySet().iterator(); iter
							.hasNext();) {
						String keyCode = (String) iter.next();

						colSql.append(keyCode);
						colSql.append(",");
						valSql.append(param.get(keyCode));
						valSql.append(",");

					}

					// Here both lists still end with a comma; for example, the map {a=1,b='x'}
					// gives colSql a,b, and valSql 1,'x',. Both are passed through
					// FmUtil.subEndString before being placed in the statement.
					sql.append(FmUtil.subEndString(colSql.toString()));
					sql.append(")");
					sql.append(" VALUES(");
					sql.append(FmUtil.subEndString(valSql.toString()));
					sql.append(")");

					PreparedStatement pstam = session.connection()
							.prepareStatement(sql.toString());
					try {
						pstam.executeUpdate();
					} finally {
						pstam.close();
					}
				}
				return null;
			}
		});
	}

	/**
	 * 查询需要转换值的字段
	 * 
	 * @return List MapList
	 * @throws AppException
	 */
	public List findElementScope(int scopeRuleID) throws AppException {
		// Joins the four rule tables on scoperuleid, scopesubid and scopeitemid. It returns
		// element code (aliased element) and basevalue pairs for one rule; scopeRuleID 5 appends
		// a.scoperuleid =5.
		StringBuffer sqlBuffer = new StringBuffer(500);
		sqlBuffer.append("SELECT c.elementcode element,d.basevalue FROM");
		sqlBuffer.append(" t_ruscopemain a,t_ruscopesub b,");
		sqlBuffer.append(" t_ruscopeitem c,t_rubasevalue d");
		sqlBuffer.append(" WHERE a.scoperuleid=b.scoperuleid");
		sqlBuffer.append(" AND b.scopesubid=c.scopesubid");
		sqlBuffer.append(" AND c.scopeitemid =d.scopeitemid");
		sqlBuffer.append(" AND a.scoperuleid =");
		sqlBuffer.append(scopeRuleID);

		return this.executeQuery(sqlBuffer.toString(), null);
	}

	/**
	 * 获取全部非税导出配置数据
	 * 
	 * @return List<FmNontaxExportConfigDTO>
	 * @throws AppException
	 */
	public List findAllNontaxExportConfig() throws AppException {
		String hql = "from FmNontaxExportConfigDTO order by idx ";
		return this.find(hql);
	}

	/**
	 * 查询非税基础数据导出表中指定环节的最大rid
	 * 
	 * @param element
	 * @return int
	 * @throws AppException
	 */
	public int findMaxRidByElement(String element) throws AppException {
		// The subquery finds the largest rid among records for the element. The outer query loads
		// the record holding that rid, and its rid is returned.
		StringBuffer hql = new StringBuffer(200);
		hql.append(" from FmNontaxExportBaseInfoDTO ");
		hql.append(" where rid=(");
		hql.append("select max(rid) rid ");
		hql.append(" from FmNontaxExportBaseInfoDTO ");
		hql.append(" where element =:element)");

		List rs = this.findByNamedParam(hql.toString(), "element", element);
		int maxrid = 0;
		// A null or empty result, meaning no record exists for the element, returns 0.
		if (ValidateFmVoucherUtil.isNullOrEmpty(rs))
			return maxrid;
		FmNontaxExportBaseInfoDTO bi = (FmNontaxExportBaseInfoDTO) rs.get(0);
		maxrid = bi.getRid();
		return maxrid;
	}

	/**
	 * 保存非税基础信息导出数据
	 * 
	 * @param baseinfo
	 * @throws AppException
	 */
	public void saveFmNontaxExportBaseInfo(FmNontaxExportBaseInfoDTO baseinfo)
			throws AppException {
		this.save(baseinfo);
	}

	/**
	 * 批量保存FI01数据
	 * 
	 * @param fi01List
	 * @throws AppException
	 */
	public void saveFI01(List fi01List) throws AppException {
		// fi01List is passed as the parameter list for the 15 ? markers. Its values line up with
		// the columns in the order listed, from AFI010 through AFI018.
		StringBuffer sqlBuffer = new StringBuffer(200);
		sqlBuffer.append("INSERT INTO fi01(AFI010,AFI011,AFI012,AFI013,AAZ032,");
		sqlBuffer.append(" AFI015,AAZ031,AAZ006,AAZ007,AAZ009,");
		sqlBuffer.append(" AFI016,AAA010,GROUP_ID,AFI017,AFI018)");
		sqlBuffer.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		this.executeUpdate(sqlBuffer.toString(), fi01List);
	}

	/**
	 * 删除非税基础信息导出表中的一条数据
	 * 
	 * @param info
	 */
	public void deleteFmNontaxExportBaseInfo(FmNontaxExportBaseInfoDTO info)
			throws AppException {
		this.delete(info);
	}

	/**
	 * 获取全部非税基础信息减久
	 * 
	 * @return List<FmNontaxResultantDTO>
	 */
	public List findAllFmNontaxResultant() {
		String hql = "from FmNontaxResultantDTO ";
		return this.find(hql);
	}

	/**
	 * 保存或更新一组数据
	 * 
	 * @param list
	 */
	public void saveFmNontaxResultant(List list) {

		this.saveOrUpdateAll(list);
	}

	/**
	 * 删除一组数据
	 * 
	 * @param list
	 */
	public void deleteFmNontaxResultant(List list) {
		this.deleteAll(list);
	}

	/**
	 * 调用存储过程导出非税数据
	 * 
	 * @param userid
	 *            传递用户ID
	 */
	public void exportNontaxBaseInfo(final int userid) {

		// Calls pkg_tax.doSynBaseInfo through a JDBC CallableStatement with userid as its only
		// argument. The statement is closed even if execution throws.
		this.execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				CallableStatement cstmt = session.connection().prepareCall(
						"{call pkg_tax.doSynBaseInfo(?)}");
				try {
					cstmt.setInt(1, userid);
					cstmt.execute();
				} finally {
					cstmt.close();
				}
				return null;
			}
		});

	}

	/**
	 * 根据数据类型代码查询回单类型
	 * 
	 * @param dataTableCode
	 * @return ReceiptTableDTO
	 * @throws AppException
	 */
	public ReceiptTableDTO findReceiptTable(String dataTableCode)
			throws AppException {
		// Only the first match is used. A null or empty result becomes an AppException naming the
		// unregistered data table code, so this method never returns null.
		String hql = "from ReceiptTableDTO where datatablecode=:datacode";
		List list = this
				.findByNamedParam(hql, "datacode", dataTableCode);
		if (ValidateFmVoucherUtil.isNullOrEmpty(list))
			
			throw new AppException("0", "回单类型中未注册代码为" + dataTableCode
					+ "的业务类型！", "");
		return (ReceiptTableDTO) list.get(0);
	}

	/**
	 * 执行非税信息转换
	 * 
	 * @param acctsystypeid
	 *            账套类型ID
	 * @param userid
	 *            用户ID
	 * @throws AppException
	 */
	public void translateNontax(final int acctsystypeid, final int userid)
			throws AppException {

		// The setInt calls bind acctsystypeid to the first placeholder and userid to the second,
		// matching the argument order of pkg_tax.doChangerCode.
		this.execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				CallableStatement cstmt = session.connection().prepareCall(
						"{call pkg_tax.doChangerCode(?,?)}");
				try {
					cstmt.setInt(1, acctsystypeid);
					cstmt.setInt(2, userid);
					cstmt.execute();
				} finally {
					cstmt.close();
				}
				return null;
			}
		});

	}

	/**
	 * 查询非税总表数据
	 * 
	 * @param recordStatus
	 *            数据录入状态
	 * @return List
	 * @throws AppException
	 */
	public List findFmNontaxDataInner(int recordStatus) throws AppException {
		// recordStatus 0 yields SELECT * FROM t_fmnontaxdata WHERE status=0.
		StringBuffer sqlBuffer = new StringBuffer(500);
		sqlBuffer.append(" SELECT * FROM t_fmnontaxdata WHERE");
		sqlBuffer.append("  status=");
		sqlBuffer.append(recordStatus);

		return this.executeQuery(sqlBuffer.toString(), null);
	}

	/**
	 * 更新非税录入状态
	 * 
	 * @param rid
	 *            数据主键
	 * @param status
	 *            状态值
	 */
	public void updateFmNontaxDataStatus(int rid, int status) {
		// Changes one row by its primary key. Both ints are appended as literals; rid 12 with
		// status 1 gives SET status=1 WHERE rid=12.
		StringBuffer sqlBuffer = new StringBuffer(500);
		sqlBuffer.append(" UPDATE t_fmnontaxdata SET ");
		sqlBuffer.append("  status=");
		sqlBuffer.append(status);
		sqlBuffer.append(" WHERE rid=");
		sqlBuffer.append(rid);

		this.executeUpdate(sqlBuffer.toString(), null);
	}

	/**
	 * 更新非税状态
	 * 
	 * @param groupno
	 *            组号
	 * @param status
	 *            状态
	 */
	public void updateFmNontaxStatusByGroupno(final String groupno,
			final int status) {

		// Unlike updateFmNontaxDataStatus, this changes every row sharing the group number. Both
		// values are bound as parameters of a prepared statement.
		this.execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sqlBuffer = new StringBuffer(500);
				sqlBuffer.append(" UPDATE t_fmnontaxdata SET ");
				sqlBuffer.append("  status=?");
				sqlBuffer.append(" WHERE groupno=?");
				PreparedStatement pstam = session.connection()
						.prepareStatement(sqlBuffer.toString());
				try {
					pstam.setInt(1, status);
					pstam.setString(2, groupno);
					pstam.executeUpdate();
				} finally {
					pstam.close();
				}
				return null;
			}
		});

	}

	/**
	 * 
	 * 查询非税上划的导税数据
	 * 
	 * @param status
	 *            过滤模式 0：未处理列表 1：导回列表
	 * @param datacode
	 *            回单数据类型代码
	 * @param pageDto
	 *            分页信息
	 * @param condition
	 *            查询的过滤条件
	 * @return List
	 * @throws AppException
	 */
	public List findFmNontaxDataInner(int status, final String datacode,
			PaginationDTO pageDto, String condition) throws AppException {
		// First step: finds the receipt type id for datacode in t_fmrceiptimporttable, reading
		// only the first row. 0 stands for not found.
		Integer bsTypeId = (Integer) this.execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(200);
				sql.append("SELECT id FROM t_fmrceiptimporttable ");
				sql.append(" WHERE datatablecode=?");
				PreparedStatement pstm = session.connection().prepareStatement(
						sql.toString());
				try {
					pstm.setString(1, datacode);
					ResultSet rs = pstm.executeQuery();
					Integer bstypeid = new Integer(0);
					if (rs.next()) {
						int icode = rs.getInt("id");
						bstypeid = new Integer(icode);

					}
					rs.close();
					return bstypeid;
				} finally {
					pstm.close();
				}
			}
		});

		// With no registered type, the method returns an empty list without running the data
		// query.
		if (bsTypeId.intValue() == 0)
			return new ArrayList();

		StringBuffer sqlBuffer = new StringBuffer(500);
		// Second step: selects rows with the given status, plus any condition appended verbatim as
		// a SQL fragment. Status 0 keeps rows whose rid is NOT among the feedback bsbillid values
		// for this type; any other status keeps only rows that are. For example, status 1 and type
		// 7 give ... status = 1 AND rid IN( SELECT bsbillid FROM t_fmbsbillfeedback FB WHERE
		// BSTYPEID =7 )ORDER BY groupno,rowno.
		sqlBuffer.append(" SELECT * FROM t_fmnontaxdata FD WHERE");
		sqlBuffer.append(" status = " + status);
		if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(condition))
			sqlBuffer.append(" and ").append(condition).append(" ");
		sqlBuffer.append(" AND rid");
		if (status == 0)
			sqlBuffer.append(" NOT ");
		sqlBuffer.append(" IN(");
		sqlBuffer.append(" SELECT bsbillid FROM t_fmbsbillfeedback FB ");
		sqlBuffer.append(" WHERE ");
		sqlBuffer.append(" BSTYPEID =").append(bsTypeId.intValue());
		sqlBuffer.append(" )ORDER BY groupno,rowno ");
		String sqlQuery = "";
		// Without pageDto the SQL runs as built. Otherwise it is wrapped in parentheses and given
		// to the inherited findPageBySql, and only the paging SQL that call produces is executed.
		if (pageDto == null)
			sqlQuery = sqlBuffer.toString();
		else {
			sqlQuery = super.findPageBySql(null, null, pageDto, "("
					+ sqlBuffer.toString() + ")",null,null).getQuerySQL();
		}
		return this.executeQuery(sqlQuery, null);
	}

	/**
	 * 根据数据的rid查出对应行的groupno
	 * 
	 * @param rid
	 * @return groupno，未找到时为null
	 * @throws AppException
	 */
	public String findFmNontaxByRid(final int rid) throws AppException {
		// Reads the groupno of the first row matching the bound rid. If no row matches, the
		// initial null is returned.
		return (String) this.execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sqlBuffer = new StringBuffer(500);
				sqlBuffer.append(" SELECT groupno FROM t_fmnontaxdata FD WHERE");
				sqlBuffer.append(" rid=?");

				PreparedStatement pstam = session.connection()
						.prepareStatement(sqlBuffer.toString());
				String groupno = null;
				try {
					pstam.setInt(1, rid);
					ResultSet rows = pstam.executeQuery();
					if (rows.next()) {
						groupno = rows.getString(1);
					}
					rows.close();
				} finally {
					pstam.close();
				}
				return groupno;
			}
		});

	}

	/**
	 * 保存或更新一组非税导出分摊信息
	 * 
	 * @param nontaxList
	 *            集合
	 * @return List 集合
	 * @throws AppException
	 */
	public List saveorupdateNontaxShare(List nontaxList) throws AppException {

		// Null or empty input raises an AppException instead of doing nothing. On success the same
		// list object that was passed in is returned.
		if (ValidateFmVoucherUtil.isNullOrEmpty(nontaxList))
			throw new AppException("", "没有保存的数据");
		this.saveOrUpdateAll(nontaxList);
		return nontaxList;
	}

	/**
	 * 
	 * 删除一组过滤分摊信息
	 * 
	 * @throws AppException
	 */
	public void deleteNontaxShare(List nontaxList) throws AppException {

		if (ValidateFmVoucherUtil.isNullOrEmpty(nontaxList))
			throw new AppException("", "没有删除的数据");
		this.deleteAll(nontaxList);
	}

	/**
	 * 
	 * 根据预算单位按系统编码(或按支出功能分类科目)查找该预算单位要导税接口给那些系统
	 * 
	 * @param itemid
	 *            系统编码(或支出功能分类科目)
	 * @return List<FmnontaxshareDTO> 集合对象
	 * @throws AppException
	 */
	public List findNontaxShareByitemid(String itemid) throws AppException {
		// itemid is matched against the expfunc property through a named parameter.
		String hql = "from FmnontaxshareDTO where expfunc=:itemid";
		return this.findByNamedParam(hql, "itemid", itemid);
	}

	/**
	 * 
	 * 查找所有需要将总表数据导税处置的系统
	 * 
	 * @return List<FmnontaxshareDTO> 集合对象
	 * @throws AppException
	 */
	public List findAllNontaxShare() throws AppException {
		String hql = "from FmnontaxshareDTO";
		return this.find(hql);
	}

	/**
	 * Resolves a class by name for the cached lookup in findFmReceiptTable. A
	 * ClassNotFoundException is rethrown as a NoClassDefFoundError with the original as its cause,
	 * so callers handle no checked exception.
	 */
	static Class loadClass(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
