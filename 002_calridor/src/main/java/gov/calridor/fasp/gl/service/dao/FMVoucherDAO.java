/*
 * Reads and moves general-ledger vouchers (t_glvoucher) and their entry records (t_glrecord) for
 * the FM side, covering both the current tables and the per-account-system history tables that
 * FmAccountSystemTypeDTO names. Most queries are plain SQL strings. The column lists in them come
 * from the Oracle dictionary and are cached per upper-case table name, and caller filters are
 * concatenated in as text. Paged reads either wrap a query with the inherited findPageBySql or
 * call pkg_chkvchno procedures with row bounds computed from PaginationDTO. Records are attached
 * to a voucher when their vchid or vchidsrc equals its vchid. Transfer and backup methods copy
 * rows with INSERT ... SELECT before deleting the source rows.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 提供对于FM系统中GLVoucher的操作。
 * <pre>
 * 目前提供的操作有：
 * 1.查询GLVoucher（用于FM系统日志中获取GL系统的凭证）
 * 2.检查账套连续性
 * 3.检查平衡。
 * </pre>
 */
public class FMVoucherDAO extends GLVoucherDAO implements IFMVoucherDAO{

	/**
	 * Class-wide logger; it is assigned in the static block below, so it is never null once the
	 * class is initialized.
	 */
	static Logger log = null;

	/**
	 * Holds the Class object loaded in the static block; its name is what the logger is created
	 * under.
	 */
	static Class fmVoucherGeneralBusinessClass;

	static 
	{
		// Registers a BigDecimal converter with a null default, process-wide, so a beanutils
		// conversion to BigDecimal that fails yields null instead of throwing.
		ConvertUtils.register(new BigDecimalConverter(null), java.math.BigDecimal.class);
		// The static field is still null when this block first runs, so the class is always looked
		// up by name here.
		Class servClass = fmVoucherGeneralBusinessClass;
		if (servClass == null)
		{
			try
			{
				// If this class is not on the classpath, initialization fails with
				// NoClassDefFoundError and no method of this DAO can be used.
				servClass = Class.forName("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherGeneralBusiness");
			}
			catch (ClassNotFoundException ex)
			{
				//Should never got this exception
				throw new NoClassDefFoundError(ex.getMessage());
			}
			fmVoucherGeneralBusinessClass = servClass;
		}
		// Log output from this DAO is written under the FmVoucherGeneralBusiness logger name, not
		// under this class's own name.
		log = Logger.getLogger(servClass.getName());
	}

	/**
	 * 根据表名生成SQL语句，使其中可以包含表中的所有字段名
	 * @param tableName 表名
	 * @return 包含字段名的SQL语句
	 */
	public String makeSQLByTableName(String tableName) {
		// The column list is cached by findPhysicsColumnName, so repeated calls for the same table
		// cost one dictionary query in total. For example, columns VCHID, TERM, VCHNO give
		// "VCHID,TERM,VCHNO".
		List columnNames = findPhysicsColumnName(tableName);
		return makeSQLByColumnNames(columnNames);
	}

	/**
	 * 获得表中所有字段名，所有字段名以大写字母的形式返回
	 * @param tableName 表名
	 * @return 表中所有字段名所组成的一个String型的List
	 */
	private List findPhysicsColumnName(String tableName){
		// Oracle stores unquoted table names in upper case, so upper-casing makes the dictionary
		// lookup match and gives "t_glvoucher" and "T_GLVOUCHER" the same cache key.
		final String tableCode = tableName.toUpperCase();
		//从缓存中查询字段的物理名称(tableCode为对应的表的名字)
		List currPhysicsColumnNames = (List) getCache().get(tableCode);
		// An empty cached list counts as a miss, so a table with no dictionary columns (for
		// example a misspelled name) is queried again on every call.
		if (currPhysicsColumnNames != null && !currPhysicsColumnNames.isEmpty()){
			return currPhysicsColumnNames;
		}

		//设置同步是为了防止连续性第二次进入
		List arrTempPhysicsColumnName = null;
		// The cache is read before taking the lock, so a thread that missed still runs the query
		// after waiting; the lock only serializes the dictionary query and the cache put.
		synchronized (this) {
			arrTempPhysicsColumnName = (List) execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
						// User_Tab_Cols lists columns of the connected schema only; there is no
						// ORDER BY, so the list keeps whatever order the rows come back in.
						String sql = "SELECT COLUMN_NAME FROM User_Tab_Cols "
						+ " WHERE table_name =?";
						// Runs on the Hibernate session's own connection, so the query sees the
						// same transaction as the surrounding DAO work.
						Connection conn = session.connection();
						PreparedStatement pstmt = conn.prepareStatement(sql);
						pstmt.setString(1, tableCode);
						ResultSet rs = pstmt.executeQuery();
						List arrTmp = new ArrayList();
						while (rs.next()) {
							arrTmp.add(rs.getString(1));
						}
						rs.close();
						pstmt.close();
						return arrTmp;
					}
				}
			);
			//把刚才在数据库中查询到的字段信息保存到缓存中(key:tableCode,value:字段名的List)
			getCache().put(tableCode, arrTempPhysicsColumnName);
		}
		// The freshly queried list is returned, and the same instance is what later calls get from
		// the cache.
		return arrTempPhysicsColumnName;
	}

	/**
	   * 获得表中的所有字段名。
	   * @param columnNames表的字段名组成的List
	   * @return 该表字段名组成的逗号分隔的字符串
	   *例如(根据表中所有字段名称所对应的List而返回SQL语句):
	   *如果columnNames里有3个字段，分别是a,b,c,则返回的结果为：
	   *a,b,c
	   */
	  private String makeSQLByColumnNames(List columnNames) {
		// Null or empty input gives "", which callers paste straight after "SELECT ".
		List arr = columnNames;
		if (arr == null || arr.isEmpty()) {
		  return "";
		}

		StringBuffer sql = new StringBuffer(1000);
		// The comma is appended only after non-last names, and the loop returns at the last index,
		// so the trailing return is reached only for input the guard already handled.
		for (int i = 0; i < arr.size(); i++) {
		  String columnName = (String) arr.get(i);
		  sql.append(columnName);
		  if (i == arr.size() - 1) {
			return sql.toString();
		  }
		  sql.append(",");
		}
		return "";
	  }


	  /**
	   * Copies the row the cursor is on into a new DTO through the inherited getObjByReS; the
	   * caller owns rs.next() and closing.
	   */
	  private VoucherAndVchSubDTO getVchByRS(ResultSet rs) {
		VoucherAndVchSubDTO dto = new VoucherAndVchSubDTO();
		// Whatever mapping getObjByReS applies decides which columns land in the DTO, so the
		// aliases in the queries below (debitamt, creditamt, dcflag, vchnoname) must fit it.
		super.getObjByReS(rs, dto);
		return dto;
	  }

	  /**
	   * 得到GLRecordDTO对象
	   * @param rs 查询表的结果集
	   * @return 查询表的结果中某条记录封装后的GLRecordDTO
	   */
	  private GLRecordDTO getRecordByRS(ResultSet rs) {
		// Same as getVchByRS but for one entry record row.
		GLRecordDTO dto = new GLRecordDTO();
		super.getObjByReS(rs, dto);
		return dto;
	  }

	  /**
	   * Sums record amounts of one account system's vouchers for its current term, split by
	   * direction. Rows (500, 1) and (300, -1) give debitamt 500 and creditamt 300.
	   */
	  public Map checkBalance(FmAccountSystemTypeDTO acctsystype){
		Map hmReturn = new HashMap();
		String[] objParam = {"acctsystype","term"};
		// Both parameters are bound as Integer objects because findByNamedParam takes an Object
		// array matched to objParam by position.
		Object[] objValue = {new Integer(acctsystype.getAcctsystypeid()),new Integer(acctsystype.getCurrenttermno())};

		StringBuffer buffer = new StringBuffer();
		// HQL over the mapped DTOs; the term filter is on the record (r.term), not on the voucher.
		buffer.append(" SELECT sum(r.amt), r.dc FROM GLVoucherDTO v,GLRecordDTO r");
		buffer.append(" WHERE v.acctsystype = "+":acctsystype");
		buffer.append(" AND v.vchid=r.voucher ");
		buffer.append(" AND r.term = "+":term");
		buffer.append(" GROUP BY r.dc");
		List list = this.getHibernateTemplate().findByNamedParam(buffer.toString(),objParam,objValue);
		for (int i = 0; i < list.size(); i++) {
			Object[] objs = (Object[])list.get(i);
			// The casts assume the mapping types sum(r.amt) as BigDecimal and r.dc as Integer; any
			// other type raises ClassCastException.
			BigDecimal amt = (BigDecimal)objs[0];
			int dc = ((Integer)objs[1]).intValue();
			// Only dc 1 counts as debit; every other value is put under creditamt, and a later
			// group with another non-1 value overwrites an earlier one.
			if(dc == 1){//借
				hmReturn.put("debitamt",amt);
			}
			else{
				hmReturn.put("creditamt",amt);
			}
		}
		// A direction with no rows is filled in as zero, so callers always find both keys with
		// non-null values.
		if(hmReturn.get("debitamt") == null){
			hmReturn.put("debitamt",new BigDecimal(0.0));
		}
		if(hmReturn.get("creditamt") == null){
			hmReturn.put("creditamt",new BigDecimal(0.0));
		}
		return hmReturn;
	}

	/**
	 * 遍历传入的账套类型List ，返回这些账套中使用的最大的期数。其中会去当前表和历史表中进行查询。
	 * @param arrAcctSysType 账套类型
	 * @return
	 */
	public int findMaxTermUsedbyGL(List arrAcctSysType) {
		// Starts at 0, so if every table is empty the result is 0. Current max 5 and history
		// maxima 3 and 7 give 7.
		int iMaxTerm = 0;
		// This HQL has no account-system filter, so the current-table maximum covers all account
		// systems.
		String sql = " SELECT max(t.term) FROM GLVoucherDTO t";
		//在当前表中查找最大的期数 DTO
		List arr = this.getHibernateTemplate().find(sql);
		// An aggregate without GROUP BY always returns one row; its value is null when the table
		// is empty, hence the null check.
		Object obj = arr.get(0);
		if (obj != null) {
			iMaxTerm = ((Integer) obj).intValue();
		}

		//在历史表中查找最大的期数 DTO
		Iterator it = arrAcctSysType.iterator();
		while (it.hasNext()) {
			final FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO)
				it.next();

			// One native query per account system, because each names its own history table, which
			// HQL cannot address.
			Integer objTerm = (Integer) execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
					Connection con = session.connection();
					String sql = new StringBuffer(" SELECT max(term) maxterm FROM ").
						append(acctSysType.getHistoryvchtable()).
						toString();
					// Writes the SQL to standard output on every call, not to the logger.
					System.out.println(sql.toString());
					PreparedStatement ps = con.prepareStatement(sql);
					ResultSet rs = ps.executeQuery();
					Integer result = null;
					if (rs.next()) {
						// getInt returns 0 for SQL NULL, so the column is checked with getObject
						// first to tell "empty table" from a real term 0.
						if (rs.getObject("maxterm") != null)
							result = new Integer(rs.getInt("maxterm"));
					}
					rs.close();
					ps.close();
					return result;
				}
			});

			// A history table with no rows contributes nothing, so the running maximum is
			// unchanged.
			if (objTerm != null) {
				int iTerm = ((Integer) objTerm).intValue();
				if (iTerm > iMaxTerm) {
					iMaxTerm = iTerm;
				}
			}
		}
		return iMaxTerm;
	}

	/**
	 * 校验指定账套的凭证信息中，是否存在大于该账套指定时间段的凭证。
	 * @param term	需要校验的账套的
	 * @return boolean 没有(true)，有(false)
	 */
	public boolean validateAcctTermDate(FmTermDTO term){
		// Counts vouchers whose accounting date disagrees with the given term: dated outside its
		// range while in the term, or dated inside its range while in another term.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT count(t.vchno) FROM GLVoucherDTO t");
		buffer.append(" WHERE t.term=:term");
		buffer.append(" AND t.acctdate not between :date1 AND :date2");
		// AND binds tighter than OR in HQL, so this reads as (term = :term AND date outside) OR
		// (term <> :term AND date inside).
		buffer.append(" or t.term<>:term");
		buffer.append(" AND t.acctdate between :date1 AND :date2");
		String[] paraNames = {"term","date1","date2"};
		// All three values are bound as strings: the term number in decimal form and the dates in
		// the term's own formatted form, so the date comparison depends on that format matching
		// acctdate.
		String[] paraValues = {new StringBuffer().append(term.getTermno()).toString(),new StringBuffer().append(term.getFormatStartDate()).toString(),new StringBuffer().append(term.getFormatEndDate()).toString() };
		// There is no account-system condition, so vouchers of every account system are counted.
		List vouchers = this.getHibernateTemplate().findByNamedParam(buffer.toString(),paraNames,paraValues);
		Object obj = vouchers.get(0);
		// A null count is treated like zero, meaning no conflicting voucher.
		if(obj != null){
			int count = ((Integer)obj).intValue();
			if(count == 0){
				return true;
			}
			else{
				return false;
			}
		}
		return true;
	}

	/**
	 * 校验指定账套是否存在凭证信息
	 * @param acctsystype	账套
	 * @return boolean		存在为false，否则为true
	 */
	public boolean checkAcctSysType(FmAccountSystemTypeDTO acctsystype){
		// Returns true when the account system has no voucher in the current table and false when
		// it has one or more; history tables are not checked.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT count(t.acctsystype) FROM GLVoucherDTO t");
		// The id is concatenated into the HQL text rather than bound as a parameter.
		buffer.append(new StringBuffer(" WHERE t.acctsystype=").append(acctsystype.getAcctsystypeid()).toString());
		List vouchers = this.getHibernateTemplate().find(buffer.toString());
		Object obj = vouchers.get(0);
		if(obj != null){
			int count = ((Integer)obj).intValue();
			if(count == 0){
				return true;
			}
			else{
				return false;
			}
		}
		return true;
	}

	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType,String filter){
		// Passing an empty record filter makes buildSQL skip the EXISTS clause on records, so only
		// voucher conditions apply.
		return findGLVoucher4FM(acctSysType,filter,"");
	}

	/**
	 * 生成查询凭证信息和分录信息的语句并执行查询。
	 * @param acctSysType 账套类型DTO
	 * @param vchFilter　已经转换后的查询凭证ｓｑｌｄｔｏ
	 * @param recFilter　已经转换后的查询凭证分录的ｓｑｌｄｔｏ
	 * @return　包含分录的凭证List
	 */
	private List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType,String vchFilter,String recFilter){
		// buildSQL returns the voucher union under "vch" and the record union under "rec".
		Map hmSql = this.buildSQL(acctSysType, vchFilter, recFilter);
		String strVchSql = (String)hmSql.get("vch");
		log.info(new StringBuffer("vchSql=").append(strVchSql).toString());
		String strRecSql = (String)hmSql.get("rec");
		//排序
		strRecSql = new StringBuffer(String.valueOf(strRecSql)).append(" ORDER BY acctseq").toString();
		log.info(new StringBuffer("recSql=").append(strRecSql).toString());

		return findGLVoucherByQuery(strVchSql,strRecSql);
	}

	/**
	 * 根据获得的含有分录的凭证信息的List查询SQL语句和凭证分录的List查询SQL，
	 * 执行两条SQL查询语句，并建立映射包含两条SQL查询语句的结果的List
	 * @param vchSql 含有分录的凭证信息的List查询SQL
	 * @param recSql　含有凭证的List查询SQ
	 * @return　映射包含两条SQL查询语句的结果的List
	 */
	private List findGLVoucherByQuery(final String vchSql,final String recSql){
		// Runs the voucher query, then the record query, on one connection, and nests each record
		// under every voucher it belongs to; the voucher list is returned in the voucher query's
		// order.
		return (List)execute(new HibernateCallback() {
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				List glVoucherDTOs = new ArrayList();
				List glRecordDTOs = new ArrayList();
				Connection conn = session.connection();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				// An empty or null voucher query yields an empty voucher list, so nothing is
				// returned even if records were found.
				if (vchSql != null && !vchSql.equals("")) {
					pstmt = conn.prepareStatement(vchSql);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						GLVoucherDTO glVch = newGLVoucher(rs);
						glVoucherDTOs.add(glVch);
					}
					rs.close();
					pstmt.close();
				}

				// With a null record query (as passed by findGLVoucherMemrely4FM) the record list
				// stays empty, so every voucher gets an empty record list.
				if (recSql != null && !recSql.equals("")) {
					pstmt = conn.prepareStatement(recSql);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						GLRecordDTO glRec = newGLRecord(rs);
						glRecordDTOs.add(glRec);
					}
				}
				/* 将分录归入所属凭证，算法复杂度O(n2) */
				for (Iterator it = glVoucherDTOs.iterator(); it.hasNext(); ) {
					GLVoucherDTO glVch = (GLVoucherDTO) it.next();
					List tempGLRecordDTOs = new ArrayList();
					for (Iterator ite = glRecordDTOs.iterator(); ite.hasNext(); ) {
						GLRecordDTO glRec = (GLRecordDTO) ite.next();
						// A record whose vchidsrc points at another voucher is attached to both
						// its own voucher and that one, so a record can appear under two vouchers.
						if (glVch.getVchid() == glRec.getVchid() ||
							glVch.getVchid() == glRec.getVchidsrc()) {
							tempGLRecordDTOs.add(glRec);
						}
					}
					// addRecords is called even with an empty list, so every voucher gets its
					// records set here.
					glVch.addRecords(tempGLRecordDTOs);
				}
				rs.close();
				pstmt.close();
				// Both statements were opened on the session connection; the connection itself is
				// left to the Hibernate callback.
				return glVoucherDTOs;
			}
		});
	}

	/**
	 * 查询凭证，pagin为null时不分页
	 * @param acctSysType	账套类型
	 * @param sqls		Sql数据传输对象InputSetting
	 * @param pagin 分页所需信息
	 * @return List   匹配的所有GLVoucher对象
	 */
	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, List sqls, PaginationDTO pagin)
	{
		// Splits the SQLDTO conditions into voucher-column and record-column filters; "recsql" is
		// the SQL form of the record conditions, which buildSQL needs.
		Map hm = makeFilterByTable(sqls);
		String glFilter = (String) hm.get("vch");
		String recFilter = (String) hm.get("recsql");

		// Without paging, the plain query path is used and record order comes from ORDER BY
		// acctseq.
		if (pagin == null)
		{
			return findGLVoucher4FM(acctSysType, glFilter, recFilter);
		}

		Map hmQuery = buildSQL(acctSysType, glFilter, recFilter);
		String vchSQL = (String) hmQuery.get("vch");
		String recSQL = (String) hmQuery.get("rec");
		// The voucher union is wrapped in parentheses so findPageBySql can treat it as one
		// subquery.
		vchSQL = new StringBuffer("(").append(vchSQL).append(")").toString();
		// findPageBySql fills in the page query, read back below through getQuerySQL.
		pagin = super.findPageBySql(null, null,pagin, vchSQL, null, null);

		StringBuffer vchQuery = new StringBuffer(1000);
		vchQuery.append(pagin.getQuerySQL());

		StringBuffer recQuery = new StringBuffer(1000);
		recQuery.append("SELECT * FROM(");
		recQuery.append(recSQL);
		recQuery.append(") r WHERE EXISTS(");
		recQuery.append(vchQuery.toString());
		// The EXISTS subquery is the page query with one more condition added, so a record row r
		// is kept only when a voucher on the current page has vchid equal to r.vchid or
		// r.vchidsrc.
		recQuery.append(" AND (R.VCHID = VCHID OR vchid =r.vchidsrc)");
		// Records of the page are ordered by acctseq across both tables; vouchers keep the page
		// query's order.
		recQuery.append(") ORDER BY acctseq");

		log.info(new StringBuffer("vchQuery=").append(vchQuery).toString());
		log.info(new StringBuffer("recQuery=").append(recQuery).toString());

		return findGLVoucherByQuery(vchQuery.toString(), recQuery.toString());
	}

	/**
	 * 凭证信息查询分页语句时用
	 * @param acctSysType 账套类型DTO
	 * @param vchFilter　已经转换后的查询凭证SQLDTO
	 * @param recFilter　已经转换后的查询凭证分录SQLDTO
	 * @return
	 * 搜索历史表时，情况复杂
	 */
	private Map buildSQL(FmAccountSystemTypeDTO acctSysType, String vchFilter,String recFilter)
	{
		// A non-empty voucher filter gets a leading " AND " so it can follow the fixed status or
		// 1=1 condition.
		String strVchFilter = "";
		if (!"".equals(vchFilter))
		{
			strVchFilter = new StringBuffer(" AND ").append(vchFilter).toString();
		}

		if (!"".equals(recFilter))
		{
			// A non-empty record filter gets a trailing " AND" so the join condition can follow
			// it. "account=5" becomes " account=5 AND", giving "WHERE account=5 AND
			// t.vchid=g.vchid".
			recFilter = new StringBuffer(" ").append(recFilter).append(" AND").toString();
		}

		// Both the current and the history SELECTs use the current table's column lists, so the
		// history tables must have those same columns for the UNION ALL to work.
		String glVchColumnName = makeSQLByTableName("t_glvoucher");
		String glRecColumnName = makeSQLByTableName("t_glrecord");

		StringBuffer currVchSql = new StringBuffer(1000);
		currVchSql.append(new StringBuffer("SELECT ").append(glVchColumnName).toString());
		currVchSql.append(" FROM t_glvoucher t WHERE ");
		// Only current-table vouchers with status 0 to 2 are returned; the history part below has
		// no status condition.
		currVchSql.append(" status BETWEEN 0 AND 2");
		currVchSql.append(strVchFilter);

		//如果有关凭证分录的查询条件， 那么需要拼写EXISTS子句，这里的
		//AND"被放到前面了，
		if (!"".equals(recFilter))
		{
			// Keeps a voucher only if at least one of its own records (matched on vchid alone)
			// passes the record filter.
			currVchSql.append(" AND EXISTS(");
			currVchSql.append(" SELECT g.vchid FROM t_glrecord g WHERE");
			currVchSql.append(recFilter);
			currVchSql.append(" t.vchid=g.vchid)");
		}

		StringBuffer currRecSql = new StringBuffer(1000);
		currRecSql.append(new StringBuffer("SELECT ").append(glRecColumnName).toString());
		// Records are chosen through the filtered voucher query, so records always follow the same
		// voucher conditions as the voucher list.
		currRecSql.append(" FROM t_glrecord r WHERE EXISTS (");
		currRecSql.append(new StringBuffer(" ").append(currVchSql.toString()).toString());
		// The unqualified vchid here resolves to the inner voucher table t, and records linked
		// through vchidsrc are included too.
		currRecSql.append(" AND (vchid =r.vchid or vchid =r.vchidsrc))");

		//==========================关于历史表的语句============================
		StringBuffer hisVchSql = new StringBuffer(1000);
		hisVchSql.append(new StringBuffer("SELECT ").append(glVchColumnName).toString());
		hisVchSql.append(" FROM ");
		hisVchSql.append(acctSysType.getHistoryvchtable());
		// "WHERE 1=1" gives the voucher filter, which always starts with AND, a condition to
		// follow.
		hisVchSql.append(" t WHERE 1=1");
		hisVchSql.append(strVchFilter);
		//拼写关于分录的EXISTS子句
		if (!"".equals(recFilter))
		{
			hisVchSql.append(" AND EXISTS(");
			hisVchSql.append(" SELECT g.vchid FROM ");
			hisVchSql.append(acctSysType.getHistoryrectable());
			hisVchSql.append(" g");

			hisVchSql.append(" WHERE ");
			hisVchSql.append(recFilter);
			hisVchSql.append(" t.vchid=g.vchid)");
		}

		StringBuffer hisRecSql = new StringBuffer(1000);
		hisRecSql.append(new StringBuffer("SELECT  ").append(glRecColumnName).toString());
		hisRecSql.append(" FROM ");
		hisRecSql.append(acctSysType.getHistoryrectable());
		hisRecSql.append(" r WHERE EXISTS (");
		hisRecSql.append(hisVchSql);
		hisRecSql.append(" AND (vchid =r.vchid or vchid =r.vchidsrc))");

		//=============合并凭证信息查询语句=================
		StringBuffer vchSql = new StringBuffer(2000);
		vchSql.append(currVchSql);
		// UNION ALL keeps duplicates, so a voucher present in both current and history tables
		// comes back twice.
		vchSql.append(" UNION ALL ");
		vchSql.append(hisVchSql);
		// This ORDER BY sorts the combined voucher rows; the record union is left unordered for
		// callers to sort.
		vchSql.append(" ORDER BY TERM, VCHCLSID, VCHNO");

		//=============合并凭证分录查询语句=================
		StringBuffer recSql = new StringBuffer(2000);
		recSql.append(currRecSql);
		recSql.append(" UNION ALL ");
		recSql.append(hisRecSql);

		Map hmSql = new HashMap();
		// Callers depend on these two keys exactly.
		hmSql.put("vch",vchSql.toString());//凭证主表主要信息查询SQL
		hmSql.put("rec",recSql.toString());//凭证分录查询SQL
		return hmSql;
	}

	/**
	 * 根据查询条件，获得当期表和历史表中的凭证信息的 List
	 * @param acctSysType 账套类型DTO
	 * @param sfilter 数据传输对象的查询过滤条件
	 * @param pagin
	 * @return　List 包含凭证信息的List
	 */
	public List findGLVoucherMemrely4FM(FmAccountSystemTypeDTO acctSysType, 	String sfilter,PaginationDTO pagin) {
		// Returns vouchers only, from the current table (status 0 to 2) and the account system's
		// history table, with no records attached.
		String strColumnName = makeSQLByTableName("t_glvoucher");
		StringBuffer sql = new StringBuffer(2000);
		sql.append(new StringBuffer("SELECT ").append(strColumnName).append(" FROM t_glvoucher").toString());
		sql.append(" WHERE");
		// The current-table part ends with "AND ", so the filter text is placed directly after it,
		// while the history part adds its own " AND ".
		sql.append(" status BETWEEN 0 AND 2 AND ");

		if (sfilter != null && !sfilter.equals(""))
		{
			sql.append(new StringBuffer(" ").append(sfilter).toString());
		}
		else
		{
			sql.append("");
		}
		sql.append(" UNION ALL");
		sql.append(new StringBuffer(" SELECT ").append(strColumnName).append(" FROM ").toString());
		sql.append(acctSysType.getHistoryvchtable());
		sql.append(" WHERE 1=1");

		if (sfilter != null && !sfilter.equals(""))
		{
			sql.append(new StringBuffer(" AND ").append(sfilter).toString());
		}
		else
		{
			sql.append("");
		}

		// Sorts the whole union by term, voucher class and voucher number.
		sql.append(" ORDER BY TERM, VCHCLSID, VCHNO");
		log.info(new StringBuffer("凭证查询语句:").append(sql.toString()).toString());
		if (pagin == null)
		{
			// A null record query makes findGLVoucherByQuery attach empty record lists.
			return findGLVoucherByQuery(sql.toString(), null);
		}

		// The return value is not kept; the page query is read from the same pagin object passed
		// in.
		super.findPageBySql(null, null, pagin, new StringBuffer("(").append(sql.toString()).append(")").toString(), null, null);
		String paginationSQL = pagin.getQuerySQL();
		log.info(new StringBuffer("凭证查询分页语句:").append(paginationSQL).toString());
		return findGLVoucherByQuery(paginationSQL, null);
	}

	/**
	 * 查找凭证分录的汇总
	 * @param acctSysType 账套类型DTO
	 * @param sfilter 数据传输对象的查询过滤条件
	 * @param pagin 分页所需信息
	 * @return List	包含分录汇总的List
	 */
	public List findVoucherSub4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin)
	{
		// First builds the distinct (vchid, acctseq) keys of matching records in both tables,
		// pages over those keys, then sums debit and credit per key. The inner current-table
		// EXISTS keeps status 0 to 2.
		StringBuffer sql = new StringBuffer(1000);
		sql.append("SELECT distinct * FROM (");
		sql.append(" SELECT vchid,acctseq FROM");
		sql.append(" t_glrecord a WHERE EXISTS ");
		sql.append(" (SELECT vchid FROM t_glvoucher WHERE 1=1");
		if (!"".equals(sfilter))
		{
			sql.append(new StringBuffer(" AND ").append(sfilter).toString());
		}

		sql.append(" AND status BETWEEN 0 AND 2 AND a.vchid =vchid)");
		sql.append(" UNION ALL");
		sql.append(" SELECT vchid,acctseq FROM ");
		sql.append(acctSysType.getHistoryrectable());
		sql.append(" a WHERE EXISTS");
		sql.append(" (SELECT vchid FROM ");
		sql.append(acctSysType.getHistoryvchtable());
		sql.append(" WHERE 1=1");
		if (!"".equals(sfilter))
		{
			sql.append(new StringBuffer(" AND ").append(sfilter).toString());
		}

		sql.append(" AND a.vchid =vchid))");

		log.info(new StringBuffer("凭证分录查询:").append(sql.toString()).toString());
		// pagin is dereferenced right after this call, so this method needs a non-null pagin; it
		// has no unpaged branch.
		super.findPageBySql(null, null, pagin,new StringBuffer("(").append(sql.toString()).append(")").toString(), null, null);
		String paginSQL = pagin.getQuerySQL();
		log.info(new StringBuffer("凭证分录分页查询:").append(sql.toString()).toString());

		sql = new StringBuffer(2000);
		sql.append("SELECT vchid,acctseq,dc,");
		// decode picks amt when dc is 1 (debit) or -1 (credit) and 0 otherwise, so each row adds
		// to one side only. Rows 100 and 50 with dc 1 and one with -30 under one key give debitamt
		// 150 and creditamt 30 only if they share the GROUP BY columns; rows differing in dc form
		// separate groups.
		sql.append(" SUM(decode(dc,1,amt,0)) debitamt,");
		sql.append(" SUM(decode(dc,-1,amt,0)) creditamt,");
		// ACCOUNT is aliased acctid because newVoucherSub reads the column by that name.
		sql.append(" ACCOUNT acctid,remark ");
		sql.append(" FROM (");
		sql.append(" SELECT g.vchid,g.acctseq,dc, amt,ACCOUNT,g.remark");
		sql.append(" FROM t_glrecord g,t_glvoucher glv,(");
		sql.append(paginSQL);
		sql.append(" ) v WHERE g.vchid=v.vchid");
		sql.append(" AND g.acctseq=v.acctseq(+)");
		// Current-table records are kept only when their voucher has status 0 to 2; history
		// records have no status condition.
		sql.append(" AND glv.vchid=g.vchid AND glv.status BETWEEN 0 AND 2");
		sql.append(" UNION ALL ");
		sql.append(" SELECT g.vchid,g.acctseq,dc, amt,ACCOUNT,g.remark");
		sql.append(new StringBuffer(" FROM ").append(acctSysType.getHistoryrectable()).toString());
		sql.append(" g,(");
		sql.append(paginSQL);
		sql.append(" ) v WHERE g.vchid=v.vchid");
		sql.append(" AND g.acctseq=v.acctseq(+))");
		// Grouping also covers dc, account and remark, so one (vchid, acctseq) key can yield
		// several rows when those differ.
		sql.append(" GROUP BY");
		sql.append(" vchid,acctseq,dc,ACCOUNT,remark");

		final String query = sql.toString();
		log.info(new StringBuffer("凭证分录分页汇总查询:").append(query).toString());
		return (List) execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
				throws HibernateException, SQLException {
					Connection conn = session.connection();
					PreparedStatement pstmt = conn.prepareStatement(query);

					ResultSet rs = pstmt.executeQuery();

					List arrVoucherSub = new ArrayList();
					while (rs.next())
					{
						// Each row is mapped by column name in newVoucherSub, so the select
						// aliases above must not change.
						VoucherSubDTO voucherSub = newVoucherSub(rs);
						arrVoucherSub.add(voucherSub);
					}
					rs.close();
					pstmt.close();
					return arrVoucherSub;
				}
			});
	}

	/**
	 * 查询凭证明细
	 * @param fmAccountSysType		账套类型
	 * @param vchId
	 * @param acctId
	 * @param dcFlag
	 * @param pagin 分页所需信息
	 * @return          匹配的所有GLRecordDTO对象
	 */
	public List findGLRecordByVoucherAndSub(FmAccountSystemTypeDTO fmAccountSysType, int	vchId,int acctId, int dcFlag, PaginationDTO pagin)
	{
		//由下语句返回当前表中的分页查询语句SQL
		final String currGLRecordSQL = buildGLRecQuery(vchId, acctId, dcFlag,"t_glrecord", true);

		// Current-table records of the voucher, restricted to active vouchers, that match the
		// account (with sub-accounts) and direction.
		StringBuffer sql = new StringBuffer(2000);
		//对当期表查询的语句进行合并
		sql.append(currGLRecordSQL);
		sql.append(" UNION ALL ");
		//在SQL后拼写历史表查询的语句，并排除当前表中已有的记录
		sql.append(buildGLRecQuery(vchId, acctId, dcFlag,fmAccountSysType.getHistoryrectable(), false));
		// The NOT EXISTS subquery is not correlated to the history row, so history records are
		// returned only when the current-table query finds no row at all.
		sql.append(" AND NOT EXISTS (");
		sql.append(currGLRecordSQL);
		sql.append(")");

		String paginationSQL = "";
		if (pagin == null)
		{
			paginationSQL = sql.toString();
		}
		else
		{
			// The union is wrapped in parentheses before paging; without pagin the union is run as
			// is.
			paginationSQL = new StringBuffer("(").append(sql.toString()).append(")").toString();
			pagin = super.findPageBySql(null, null, pagin, paginationSQL, null, null);
			paginationSQL = pagin.getQuerySQL();
		}
		final String query = paginationSQL;

		log.info(new StringBuffer("查询凭证明细:").append(query).toString());
		return (List) execute(new HibernateCallback() {
		  public Object doInHibernate(Session session)
			throws HibernateException, SQLException {
			Connection conn = session.connection();
			PreparedStatement pstmt = conn.prepareStatement(query);
			ResultSet rs = pstmt.executeQuery();
			List arrGLRecord = new ArrayList();
			while (rs.next()) {
				GLRecordDTO glRecord = newGLRecord(rs);
				arrGLRecord.add(glRecord);
			}
			rs.close();
			pstmt.close();
			return arrGLRecord;
		  }
		});
	  }

	/**
	 * 通过存储过程分页查询凭证及其分录
	 * @param acctSysTypeId 账套类型ID
	 * @param sqls Sql数据传输对象SQLDTO的List
	 * @param pagin 分页所需信息
	 * @return List 包含分录的凭证List
	 */
	public List findGLVoucherByProcedure(int acctSysTypeId, List sqls, PaginationDTO pagin)
	{
		// Counts matches, adjusts pagin, fetches one page of vouchers, then fetches their records,
		// all through pkg_chkvchno. Uses "vch" and the "item,value;" form under "rec", which the
		// procedures take.
		Map hm = makeFilterByTable(sqls);
		String tmpGLVchFilter = (String) hm.get("vch");
		String tmpGLRecFilter = (String) hm.get("rec");
		// The same type value is passed to the count and the fetch procedure so both use the same
		// selection.
		int type = 2;
		int rows = findPageCountByFilter(acctSysTypeId, tmpGLVchFilter, tmpGLRecFilter, type);
		log.info(new StringBuffer("总共有凭证记录个数:").append(rows).toString());
		// Clamps the current page to the total page count before bounds are computed.
		setPaginByTotalCount(pagin, rows);
		int pageRows = pagin.getRows();
		int currPage = pagin.getCurrpage();
		// Bounds are row offsets: 20 rows per page on page 3 give minRows 40 and maxRows 60. A
		// non-zero allflag leaves maxRows at 0.
		int minRows = (currPage - 1) * pageRows;
		int maxRows = 0;
		if (pagin.getAllflag() == 0)
		{
			maxRows = currPage * pageRows;
		}
		HashMap values = findGLVoucherDTOsByProce(acctSysTypeId, tmpGLVchFilter, tmpGLRecFilter, minRows, maxRows, type);
		// The voucher map carries the page SQL that findGLRecByProcedure needs to fetch records of
		// exactly those vouchers.
		List arrGLVch = findGLRecordAndAddGLRecordSet(acctSysTypeId, tmpGLVchFilter, values);
		return arrGLVch;
	}

	/**
	 * 调用存储过程分页查询凭证
	 * @return HashMap，vch为凭证List，vchsql为存储过程返回的凭证分页SQL
	 */
	private HashMap findGLVoucherDTOsByProce(final int acctSysTypeId, final String tmpGLVchFilter, final String tmpGLRecFilter,
			final int minRows, final int maxRows, final int type)
	{
		// Result map: "vch" holds the GLVoucherDTO list read from the cursor, and "vchsql" holds
		// the paging SQL the procedure returns through parameter 8.
		return (HashMap) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sql = "{?=call pkg_chkvchno.findglvoucherbypagin(?,?,?,?,?,?,?)}";
				Connection conn = session.connection();
				CallableStatement cstmt = conn.prepareCall(sql);
				//-10为Oracle游标类型
				cstmt.registerOutParameter(1, -10);
				cstmt.setInt(2, acctSysTypeId);
				cstmt.setString(3, tmpGLVchFilter);
				cstmt.setString(4, tmpGLRecFilter);
				cstmt.setInt(5, minRows);
				cstmt.setInt(6, maxRows);
				cstmt.setInt(7, type);
				//12为VARCHAR类型
				cstmt.registerOutParameter(8, 12);
				cstmt.execute();
				// The cursor must be read before the statement is closed, because closing the
				// statement also closes the cursor.
				ResultSet rs = (ResultSet) cstmt.getObject(1);
				List list = new ArrayList();
				while (rs.next()) {
					GLVoucherDTO glVch = newGLVoucher(rs);
					list.add(glVch);
				}
				String glPaginSQL = (String) cstmt.getObject(8);
				HashMap hm = new HashMap();
				hm.put("vch", list);
				hm.put("vchsql", glPaginSQL);
				rs.close();
				cstmt.close();
				return hm;
			}
		});
	}

	/**
	 * 调用存储过程查询满足条件的凭证个数
	 * @param acctSysTypeId 账套类型ID
	 * @param glVchFilter 凭证过滤条件
	 * @param glRecFilter 分录过滤条件
	 * @param type 查询类型
	 * @return 凭证个数
	 */
	public int findPageCountByFilter(int acctSysTypeId, String glVchFilter, String glRecFilter, int type)
	{
		// Copies parameters into final locals so the anonymous callback can read them.
		final int iAcctSysTypeId = acctSysTypeId;
		final String sGLVchFilter = glVchFilter;
		final String sGLRecordFilter = glRecFilter;
		final int iType = type;
		Integer rows = (Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String sql = "{?=call pkg_chkvchno.findglvoucherpagecount(?,?,?,?)}";
				Connection conn = session.connection();
				CallableStatement cstmt = conn.prepareCall(sql);
				//2为NUMERIC类型
				cstmt.registerOutParameter(1, 2);
				cstmt.setInt(2, iAcctSysTypeId);
				cstmt.setString(3, sGLVchFilter);
				cstmt.setString(4, sGLRecordFilter);
				cstmt.setInt(5, iType);
				cstmt.execute();
				// The NUMERIC result comes back as BigDecimal; intValue drops any fraction, and a
				// null count becomes 0 below.
				BigDecimal count = (BigDecimal) cstmt.getObject(1);
				cstmt.close();
				if (count == null) {
					return null;
				}
				return new Integer(count.intValue());
			}
		});
		if (rows == null)
		{
			return 0;
		}
		return rows.intValue();
	}

	/**
	 * 调用存储过程查询凭证分页SQL对应的分录
	 * @param acctSysTypeId 账套类型ID
	 * @param glVchFilter 凭证过滤条件
	 * @param glVchSQL 凭证分页SQL
	 * @return 分录List
	 */
	public List findGLRecByProcedure(final int acctSysTypeId, final String glVchFilter, final String glVchSQL)
	{
		// Hands the voucher page SQL to the procedure so it can restrict records to that page's
		// vouchers; records are not ordered here.
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				CallableStatement cstmt = conn.prepareCall("{?=call pkg_chkvchno.findglrecord(?,?,?)}");
				//-10为Oracle游标类型
				cstmt.registerOutParameter(1, -10);
				cstmt.setString(2, glVchSQL);
				cstmt.setInt(3, acctSysTypeId);
				cstmt.setString(4, glVchFilter);
				cstmt.execute();
				ResultSet rs = (ResultSet) cstmt.getObject(1);
				List arrGLRecord = new ArrayList();
				while (rs.next()) {
					GLRecordDTO glRec = newGLRecord(rs);
					arrGLRecord.add(glRec);
				}
				rs.close();
				cstmt.close();
				return arrGLRecord;
			}
		});
	}

	/**
	 * 查询凭证的分录并加入到对应的凭证中
	 * @param acctSysTypeId 账套类型ID
	 * @param vchFilter 凭证过滤条件
	 * @param hm findGLVoucherDTOsByProce的返回结果
	 * @return 包含分录的凭证List
	 */
	private List findGLRecordAndAddGLRecordSet(int acctSysTypeId, String vchFilter, Map hm)
	{
		// Links the two procedure steps: records for the page SQL are fetched, then attached to
		// the page's vouchers in place.
		List arrGLVch = (List) hm.get("vch");
		String glVchSQL = (String) hm.get("vchsql");
		log.info(new StringBuffer("glVchSQL=").append(glVchSQL).toString());
		List arrGLRec = findGLRecByProcedure(acctSysTypeId, vchFilter, glVchSQL);
		// addGLRecordSet changes the GLVoucherDTO objects in arrGLVch, so the returned list is the
		// same list taken from the map.
		addGLRecordSet(arrGLVch, arrGLRec);
		return arrGLVch;
	}

	/**
	 * 调用存储过程分页查询满足条件的分录
	 * @param acctSysTypeId 账套类型ID
	 * @param glRecFilter 分录过滤条件
	 * @param pagin 分页所需信息
	 * @return 分录List
	 */
	private List findGLRecordByProcedure(int acctSysTypeId, String glRecFilter, PaginationDTO pagin)
	{
		// Counts matching records first; with none, an empty list is returned before pagin is
		// changed, so its totals keep their earlier values.
		final int iAcctSysTypeId = acctSysTypeId;
		final String filter = glRecFilter;
		Integer totalCnt = (Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				CallableStatement cstmt = conn.prepareCall("{?=call pkg_chkvchno.findglrecordcountbyfilter(?,?)}");
				//4为INTEGER类型
				cstmt.registerOutParameter(1, 4);
				cstmt.setInt(2, iAcctSysTypeId);
				cstmt.setString(3, filter);
				cstmt.execute();
				// A null count from the procedure is treated as 0.
				Integer cnt = (Integer) cstmt.getObject(1);
				cstmt.close();
				if (cnt == null) {
					return new Integer(0);
				}
				return new Integer(cnt.intValue());
			}
		});
		int totalRows = totalCnt.intValue();
		if (totalRows == 0)
		{
			return new ArrayList();
		}
		setPaginByTotalCount(pagin, totalRows);
		int pageRows = pagin.getRows();
		int currPage = pagin.getCurrpage();
		// Same bound arithmetic as findGLVoucherByProcedure: page 2 of 10 rows gives offsets 10 to
		// 20.
		int minRows = (currPage - 1) * pageRows;
		int maxRows = 0;
		if (pagin.getAllflag() == 0)
		{
			maxRows = currPage * pageRows;
		}
		final int tmpMinRows = minRows;
		final int tmpMaxRows = maxRows;
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				CallableStatement cstmt = conn.prepareCall("{?=call pkg_chkvchno.findglrecordbypagin(?,?,?,?)}");
				//-10为Oracle游标类型
				cstmt.registerOutParameter(1, -10);
				cstmt.setInt(2, iAcctSysTypeId);
				cstmt.setInt(3, tmpMinRows);
				cstmt.setInt(4, tmpMaxRows);
				// The filter is the last argument here, unlike the count procedure, where it
				// follows the account system id.
				cstmt.setString(5, filter);
				cstmt.execute();
				ResultSet rs = (ResultSet) cstmt.getObject(1);
				List glRecDTOs = new ArrayList();
				while (rs.next()) {
					GLRecordDTO glRec = newGLRecord(rs);
					glRecDTOs.add(glRec);
				}
				rs.close();
				cstmt.close();
				return glRecDTOs;
			}
		});
	}

	/**
	 * 根据凭证、科目、借贷方向和分录表名生成一条SQL语句来查询满足条件的分录
	 * @param acctLedgerId 凭证ID
	 * @param acctId 科目ID
	 * @param dcFlag 借贷方向
	 * @param sTable 分录表名
	 * @param isGL 是否为当前表，为true时需要与凭证表关联
	 * @return String 查询的语句(部分)
	 */
	private String buildGLRecQuery(int acctLedgerId, int acctId,int dcFlag, String sTable, boolean isGL) {
		// Builds a record query on the given table, joined to t_fmaccount so accounts can be
		// matched by code prefix. The result ends inside its WHERE clause, so callers may add more
		// AND conditions.
		StringBuffer sql = new StringBuffer(500);
		sql.append(new StringBuffer("SELECT b.* FROM t_fmaccount a,").
				   append(sTable).
				   append(" b").
				   toString());
		//如果是当前表，需要与凭证表关联
		if(isGL)
		{
			sql.append(",t_glvoucher C");
		}
		sql.append(" WHERE A.ACCTID = B.ACCOUNT");
		//如果是当前表，需要与凭证表关联并过滤凭证状态
		if(isGL)
		{
			sql.append(" AND B.VCHID = C.VCHID");
			sql.append("  AND C.STATUS BETWEEN 0 AND 2");
		}
		// acctLedgerId is compared with the record's vchid.
		sql.append(new StringBuffer(" AND b.vchid=").append(acctLedgerId).toString());

		//按科目编码前缀过滤，包含下级科目
		sql.append(" AND a.acctcode LIKE (");
		sql.append("SELECT acctcode FROM t_fmaccount");
		sql.append(new StringBuffer(" WHERE acctid=").append(acctId).toString());
		sql.append(" ) || '%'");

		// dcFlag and the ids are concatenated as numbers, so only int values reach the SQL text.
		sql.append(new StringBuffer(" AND b.dc=").append(dcFlag).toString());
		return sql.toString();
	}

	/**
	 * 根据凭证ID和分录序号查询相应的GLRecord信息
	 * @param acctSysType
	 * @param vchId
	 * @param acctSeq
	 * @param pagin
	 * @return List
	 */
	public List findGLRecordByVoucherAndVchSub4Unite(FmAccountSystemTypeDTO acctSysType, int vchId, int acctSeq, PaginationDTO pagin)
	{
		// Builds a filter such as " a.vchid=10 AND acctseq=2" for one entry of one voucher and
		// pages over it with the record procedure.
		StringBuffer sql = new StringBuffer(100);
		sql.append(new StringBuffer(" a.vchid=").append(vchId).toString());
		sql.append(new StringBuffer(" AND acctseq=").append(acctSeq).toString());
		return findGLRecordByProcedure(acctSysType.getAcctsystypeid(), sql.toString(), pagin);
	}

	/**
	 * 根据查询条件得到凭证主表和子表的Map （附加汇总的信息，目前在结果List结构包含分录信息的List）
	 * @param acctSysType 账套类型DTO
	 * @param sFilter　查询条件
	 * @return
	 */
	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter, QueryType queryType) {
		// Both result lists are put in the map first because the query helpers fill them in place;
		// a queryType matching no branch returns two empty lists.
		final Map hmResult = new HashMap();
		List vchAndSublist = new ArrayList();
		List recordlist = new ArrayList();
		hmResult.put("vchlist",vchAndSublist);
		hmResult.put("recordlist",recordlist);

		String tableVch = "t_glvoucher";
		// Oracle treats unquoted table names case-insensitively, so "t_Glrecord" refers to
		// t_glrecord.
		String tableRec = "t_Glrecord";
		if(QueryType.CURRENT.equals(queryType)){//当前表时	
			// CURRENT queries only the current tables and HISTORY only the account system's
			// history tables, each through the single-table helper.
			findVchAndSub(sFilter,tableVch,tableRec,hmResult);
		}
		if(QueryType.HISTORY.equals(queryType)){//历史表		
			tableVch = acctSysType.getHistoryvchtable();
			tableRec = acctSysType.getHistoryrectable();
			findVchAndSub(sFilter,tableVch,tableRec,hmResult);
		}
		if(QueryType.ALL.equals(queryType)){//所有

			String hisTableVch = acctSysType.getHistoryvchtable();
			String hisTableRec = acctSysType.getHistoryrectable();
			// ALL runs one combined query for both table pairs without paging.
			findVchAndSub(sFilter,tableVch,tableRec,hisTableVch,hisTableRec,hmResult,null);
		}

		return hmResult;
	}

	/**
	 * 单表查询时用
	 * @param sFilter
	 * @param tableVch
	 * @param tableRec
	 * @param hmResult
	 */
	private void findVchAndSub(String sFilter,String tableVch,String tableRec,Map hmResult){
		// Builds two queries for one voucher/record table pair: per-entry totals joined to voucher
		// data, and the raw records of the same vouchers. Both results go into hmResult.
		StringBuffer query = new StringBuffer();
		// The select list is shared with GROUP BY below, so every non-aggregated column appears
		// once in each.
		String sVoucher = " a.vchid, vchtypeid, billid, accountnode, groupno, logid, acctsystype, vchclsid, acctyear, term, acctdate, vchno, appenum, creater, createtime, auditor, audittime, poster, posttime, status, vchattr, newvchid, chargeoff, timestamp, remark";

		query.append("SELECT ");
		query.append(sVoucher);
		// Debit and credit totals per voucher, entry, direction and account; since dc is also
		// grouped, each row has at most one non-zero side.
		query.append(" ,sum(decode(b.dc,1,b.amt,0)) debitamt");
		query.append(" ,sum(decode(b.dc,-1,b.amt,0)) creditamt");
		query.append(" ,b.acctseq,b.dc dcflag,b.account");
		// vchnoname joins the voucher class name and number with a dash, for example class
		// "Receipt" and number 15 give "Receipt-15".
		query.append(" ,(SELECT vchclsname||'-'||a.vchno FROM t_fmvouchercls");
		query.append("   WHERE vchclsid=a.vchclsid) as vchnoname");
		query.append(" ,(SELECT acctname FROM t_fmaccount WHERE acctid=b.account) as accountname");
		query.append(" ,(SELECT termspec FROM t_fmterm WHERE termno=b.term) as termname");
		query.append(" FROM (SELECT vchid,");
		query.append("accountnode,groupno,logid,vchclsid,vchno,appenum");
		query.append(" ,creater,createtime,auditor,audittime,poster,posttime,status");
		query.append(" ,vchattr,newvchid,chargeoff,timestamp");
		query.append(new StringBuffer(" FROM (SELECT * FROM ").append(tableVch).append(" t WHERE EXISTS").toString());
		// The inner EXISTS joins vouchers a with records b, so sFilter may name columns of either
		// alias; a voucher qualifies when any of its records (by vchid or vchidsrc) passes.
		query.append(new StringBuffer(" (SELECT a. * FROM ").append(tableVch).append(" a, ").append(tableRec).append( " b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ").toString());
		if (sFilter!=null&&!"".equals(sFilter)){
			// The filter is bracketed so an OR inside it cannot escape the AND.
			query.append(new StringBuffer("" + " AND (").append(sFilter).append(") ").toString());			      
		}
		// The status 0 to 2 condition is added only when the voucher table is t_glvoucher,
		// compared case-insensitively; history tables are not status-filtered.
		query.append(new StringBuffer(" AND t.vchid=a.vchid)").append("t_glvoucher".equalsIgnoreCase(tableVch) ? " AND t.status BETWEEN 0 AND 2" : "").append("))a, ").append(tableRec).append(" b").toString());
		query.append(new StringBuffer("" + " where a.vchid = b.vchid or a.vchid = b.vchidsrc GROUP BY " + sVoucher +
				" ,b.acctseq,b.dc,b.account").toString());

		// Orders summary rows by term, class, number and entry, so rows of one voucher are
		// adjacent.
		query.append("  order by term, vchclsid, vchno,b.acctseq");

		// Record query with the same voucher selection, returning every record linked to a chosen
		// voucher by vchid or vchidsrc.
		StringBuffer query1 = new StringBuffer();
		query1.append("SELECT b.* ");
		query1.append(" FROM (SELECT vchid,");
		query1.append("accountnode,groupno,logid,vchclsid,vchno,appenum,creater,createtime,auditor,audittime,poster,posttime,status,vchattr,newvchid,chargeoff,timestamp");
		query1.append(new StringBuffer(" FROM (SELECT * FROM ").append(tableVch).append(" t WHERE EXISTS").toString());	
		query1.append(new StringBuffer(" (SELECT a. * FROM ").append(tableVch).append(" a, ").append(tableRec).append(" b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ").toString());
		if (sFilter!=null&&!"".equals(sFilter)){
			query1.append(new StringBuffer(" AND (").append(sFilter).append(") ").toString());			      
		}
		query1.append(new StringBuffer(""+"  AND t.vchid=a.vchid)").append("t_glvoucher".equalsIgnoreCase(tableVch) ? " AND t.status BETWEEN 0 AND 2" : "").append("))a, ").append(tableRec).append(" b").toString());
		query1.append(""+" where a.vchid = b.vchid or a.vchid = b.vchidsrc ");
		// Both queries run in one callback, which appends to the lists already held in hmResult.
		executeFindVchAndSub(query.toString(),query1.toString(),hmResult);
	}

	/**
	 * 两表进行联合查询时的方法
	 * @param sFilter
	 * @param tableVch
	 * @param tableRec
	 * @param hisTableVch
	 * @param hisTableRec
	 * @param hmResult
	 */
	private void findVchAndSub(String sFilter,String tableVch,String tableRec,
			                   String hisTableVch,String hisTableRec, Map hmResult,PaginationDTO paginationDTO){
		// setSqlFilter returns the summary union in slot 0 and the record union in slot 1.
		String [] sqls = setSqlFilter(sFilter,tableVch,tableRec,hisTableVch,hisTableRec);
		if(paginationDTO!=null){//若需要分页
		    // Oracle assigns rownum before filtering, so rows are numbered in an inner select and
		    // the range is filtered outside it.
		    String sql = "Select * from (select rownum as x_rownum,x.* from (";
		    StringBuffer glVchSQL = new StringBuffer (5000);
		    glVchSQL.append(sql);
		    glVchSQL.append(new StringBuffer(" ").append(sqls[0]).toString());
		    glVchSQL.append(" ) x) where x_rownum >");
		    // The lower bound is an offset: page 3 with 20 rows keeps rows numbered above 40.
		    glVchSQL.append((paginationDTO.getCurrpage()-1)*paginationDTO.getRows());
		    if (paginationDTO.getAllflag()==0){
			 glVchSQL.append(" and x_rownum <=");
			 glVchSQL.append(((paginationDTO.getCurrpage()-1)*paginationDTO.getRows()));
		    }
		    sqls[0]=glVchSQL.toString();
		    
		    StringBuffer glRecSQL = new StringBuffer (5000);
		    glRecSQL.append(sql);
		    glRecSQL.append(new StringBuffer(" ").append(sqls[0]).toString());
		    glRecSQL.append(" ) x) where x_rownum >");
		    glRecSQL.append((paginationDTO.getCurrpage()-1)*paginationDTO.getRows());
		    if (paginationDTO.getAllflag()==0){
			 glRecSQL.append(" and x_rownum <=");
			 glRecSQL.append(((paginationDTO.getCurrpage())*paginationDTO.getRows()));
		    }
		    sqls[1]=glRecSQL.toString();
	      }
		// Without paging, both unions are run as setSqlFilter built them.
		executeFindVchAndSub(sqls[0],sqls[1],hmResult);
	}

	/**
	 * 用于查询VoucherAndSub时的分页查询
	 * @param acctSysType
	 * @param sFilter
	 * @param queryType 查询类型（当前表还是历史表）
	 * @param paginationDTO 分页信息
	 * @return　查询记录的信息
	 */
	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter,PaginationDTO paginationDTO,QueryType queryType) {
		// Result lists are created up front and filled in place, as in the other overload.
		final Map hmResult = new HashMap();
		List vchAndSublist = new ArrayList();
		List recordlist = new ArrayList();
		hmResult.put("vchlist",vchAndSublist);
		hmResult.put("recordlist",recordlist);

		String tableVch = "t_glvoucher";
		String tableRec = "t_Glrecord";
		//仅查询所有表时执行查询，当前表和历史表单独查询时不做处理
		if(QueryType.CURRENT.equals(queryType)){//当前表时		
		}		
		if(QueryType.HISTORY.equals(queryType)){//历史表		
		}
		// Only ALL reaches the database; for other types the empty lists are returned.
		if(QueryType.ALL.equals(queryType)){//所有	
			String hisTableVch = acctSysType.getHistoryvchtable();
			String hisTableRec = acctSysType.getHistoryrectable();
			findVchAndSub(sFilter,tableVch,tableRec,hisTableVch,hisTableRec,hmResult,null);
		}

		return hmResult;
	}

	/**
	 * 获得一般查询GLVoucher和GLRecord的SQL语句（两个数组的第一个为查询GLVoucher的SQL，第二个则为查询GLRecord的SQL）
	 * @param sFilter
	 * @param tableVch
	 * @param tableRec
	 * @param hisTableVch
	 * @param hisTableRec
	 * @return 查询GLVoucher和GLRecord的SQL语句
	 */
	private String [] setSqlFilter(String sFilter,String tableVch,String tableRec,
			String hisTableVch,String hisTableRec){

		// Produces the summary union (current then history) and the record union (current then
		// history) with the same voucher selection as the single-table helper.
		StringBuffer sql1 = new StringBuffer();
		String sVoucher = " a.vchid, vchtypeid, billid, accountnode, groupno, logid, acctsystype, vchclsid, acctyear, term, acctdate, vchno, appenum, creater, createtime, auditor, audittime, poster, posttime, status, vchattr, newvchid, chargeoff, timestamp, remark";
		//当前表GLVoucher
		sql1.append("SELECT ");
		sql1.append(sVoucher);
		sql1.append(" ,sum(decode(b.dc,1,b.amt,0)) debitamt");
		sql1.append(" ,sum(decode(b.dc,-1,b.amt,0)) creditamt");
		sql1.append(" ,b.acctseq,b.dc dcflag,b.account");
		sql1.append(" ,(SELECT vchclsname||'-'||a.vchno FROM t_fmvouchercls");
		sql1.append("   WHERE vchclsid=a.vchclsid) as vchnoname");
		sql1.append(" ,(SELECT acctname FROM t_fmaccount WHERE acctid=b.account) as accountname");
		sql1.append(" ,(SELECT termspec FROM t_fmterm WHERE termno=b.term) as termname");
		sql1.append(" FROM (SELECT vchid,");
		sql1.append("accountnode,groupno,logid,vchclsid,vchno,appenum");
		sql1.append(" ,creater,createtime,auditor,audittime,poster,posttime,status");
		sql1.append(" ,vchattr,newvchid,chargeoff,timestamp");
		sql1.append(new StringBuffer(" FROM (SELECT * FROM ").append(tableVch).append(" t WHERE EXISTS").toString());
		sql1.append(new StringBuffer(" (SELECT a. * FROM ").append(tableVch).append(" a, ").append(tableRec).append( " b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ").toString());
		if (sFilter!=null&&!"".equals(sFilter)){
			sql1.append(new StringBuffer(" AND (").append(sFilter).append(") ").toString());			      
		}
		// Current-table vouchers are restricted to status 0 to 2; the history parts below omit
		// this condition.
		sql1.append(new StringBuffer(" AND t.vchid=a.vchid) AND t.status BETWEEN 0 AND 2))a, ").append(tableRec).append(" b").toString());
		sql1.append(new StringBuffer(" where a.vchid = b.vchid or a.vchid = b.vchidsrc GROUP BY ").append(sVoucher).
				append( " ,b.acctseq,b.dc,b.account").toString());

		// The current-table record query returns b.*, matching the history record query's n.* so
		// both halves of the union have the same column shape.
		StringBuffer sql2 = new StringBuffer();
		sql2.append("SELECT b.* ");
		sql2.append(" FROM (SELECT vchid,");
		sql2.append("accountnode,groupno,logid,vchclsid,vchno,appenum,creater,createtime,auditor,audittime,poster,posttime,status,vchattr,newvchid,chargeoff,timestamp");
		sql2.append(new StringBuffer(" FROM (SELECT * FROM ").append(tableVch).append(" t WHERE EXISTS").toString());	
		sql2.append(new StringBuffer(" (SELECT a. * FROM ").append(tableVch).append(" a, ").append(tableRec).append(" b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ").toString());
		if (sFilter!=null&&!"".equals(sFilter)){
			sql2.append(new StringBuffer(" AND (").append(sFilter).append(") ").toString());			      
		}
		sql2.append(new StringBuffer(""+"  AND t.vchid=a.vchid) AND t.status BETWEEN 0 AND 2))a, ").append(tableRec).append(" b").toString());
		sql2.append(""+" where a.vchid = b.vchid or a.vchid = b.vchidsrc ");
		//历史表
		StringBuffer sql3 = new StringBuffer();
		sql3.append("SELECT ");
		sql3.append(sVoucher);		
		sql3.append(" ,sum(decode(b.dc,1,b.amt,0)) debitamt");
		sql3.append(" ,sum(decode(b.dc,-1,b.amt,0)) creditamt");
		sql3.append(" ,b.acctseq,b.dc dcflag,b.account");
		sql3.append(" ,(SELECT vchclsname||'-'||a.vchno FROM t_fmvouchercls");
		sql3.append("   WHERE vchclsid=a.vchclsid) as vchnoname");
		sql3.append(" ,(SELECT acctname FROM t_fmaccount WHERE acctid=b.account) as accountname");
		sql3.append(" ,(SELECT termspec FROM t_fmterm WHERE termno=b.term) as termname");
		sql3.append(" FROM (SELECT vchid,");
		sql3.append("accountnode,groupno,logid,vchclsid,vchno,appenum");
		sql3.append(" ,creater,createtime,auditor,audittime,poster,posttime,status");
		sql3.append(" ,vchattr,newvchid,chargeoff,timestamp");
		sql3.append(new StringBuffer(" FROM (SELECT * FROM ").append(hisTableVch).append(" t WHERE EXISTS").toString());
		sql3.append(new StringBuffer(" (SELECT a. * FROM ").append(hisTableVch).append(" a, ").append(hisTableRec).append( " b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ").toString());
		if (sFilter!=null&&!"".equals(sFilter)){
			sql3.append(new StringBuffer(" AND (").append(sFilter).append(") ").toString());			      
		}
		sql3.append(new StringBuffer(" AND t.vchid=a.vchid))) a, ").append(hisTableRec).append(" b").toString());
		sql3.append(new StringBuffer(" where a.vchid = b.vchid or a.vchid = b.vchidsrc GROUP BY " + sVoucher +
				" ,b.acctseq,b.dc,b.account").toString());
		// A trailing ORDER BY in a compound query sorts the whole union, which is why the
		// current-table summary has none.
		sql3.append("  order by term, vchclsid, vchno,acctseq");

		//历史表分录
		StringBuffer sql4 = new StringBuffer();
		sql4.append("SELECT n.* ");
		sql4.append(" FROM (SELECT vchid,");
		sql4.append("accountnode,groupno,logid,vchclsid,vchno,appenum,creater,createtime,auditor,audittime,poster,posttime,status,vchattr,newvchid,chargeoff,timestamp");
		// The history record query uses aliases m and n, but the voucher selection is the same as
		// above.
		sql4.append(new StringBuffer(" FROM (SELECT * FROM ").append(hisTableVch).append(" t WHERE EXISTS").toString());
		sql4.append(new StringBuffer(" (SELECT a." + "* FROM ").append(hisTableVch).append(" a, ").append(hisTableRec).append(" b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ").toString());
		if (sFilter!=null&&!"".equals(sFilter)){
			sql4.append(new StringBuffer(" AND (").append(sFilter).append(") ").toString());			      
		}
		sql4.append(new StringBuffer(""+"  AND t.vchid=a.vchid))) m, ").append(hisTableRec).append(" n").toString());
		sql4.append(""+" where m.vchid = n.vchid or m.vchid = n.vchidsrc ");
		StringBuffer query = new StringBuffer(5000);
		query.append(sql1.toString());
		// UNION ALL keeps both copies of a voucher that sits in both the current and the history
		// table.
		query.append(" UNION ALL ");
		query.append(sql3.toString());
		StringBuffer query1 = new StringBuffer(5000);
		query1.append(sql2.toString());
		query1.append(" UNION ALL ");
		query1.append(sql4.toString());
		
		return new String[]{query.toString(),query1.toString()};
	}

	/**
	 * 执行查询根据查询语句得到凭证主表和子表
	 * @param query
	 * @param query1
	 * @param hmResult
	 */
	private void executeFindVchAndSub(final String query,final String query1,final Map hmResult) {
		// Runs the summary query, then the record query, on the session connection, appending rows
		// to the lists held in hmResult; the callback's own return value is null.
		executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException,SQLException {
				List vchlist = (List)hmResult.get("vchlist");
				List recordlist = (List)hmResult.get("recordlist");
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;

				// SQL text is written to standard output before each query.
				System.out.println(new StringBuffer("query:").append(query.toString()).toString());
				ps = con.prepareStatement(query.toString());
				rs = ps.executeQuery();
				while (rs.next()) {
					// Each summary row becomes a VoucherAndVchSubDTO carrying voucher fields plus
					// the aggregated entry fields.
					vchlist.add(getVchByRS(rs));
				}
				rs.close();
				ps.close();
				System.out.println(new StringBuffer("query1:").append(query1.toString()).toString());
				ps = con.prepareStatement(query1.toString());
				rs = ps.executeQuery();
				while (rs.next()) {
					recordlist.add(getRecordByRS(rs));
				}
				rs.close();
				ps.close();

				return null;
			}
		});
	}

	/**
	 * 按账套ID，VCHTYPEID，VCHCLSID分组查询未合并的凭证
	 * @return 每组未合并凭证（含分录）的List所组成的集合
	 */
	public List findNoUniteVouchers(){
		// Finds vouchers with vchattr 0 and newvchid 0, grouped by account system, voucher type
		// and voucher class, and returns one list of full vouchers, with records loaded, per group
		// that has any.
		List retList = new ArrayList();
		// One grouping query, then one HQL query per group and one record query per voucher.
		List groupVch = getGroupVoucher();
		for (Iterator iter = groupVch.iterator();iter.hasNext();) {
			// The grouping rows carry only acctsystype, vchtypeid and vchclsid; other fields stay
			// at their defaults.
			GLVoucherDTO voucher = (GLVoucherDTO) iter.next();
			List noUniteVouchers = new ArrayList();
			StringBuffer buffer = new StringBuffer();
			buffer.append(" FROM GLVoucherDTO");
			buffer.append(" WHERE vchattr = 0 AND newvchid = "+"0 ");
			// Group keys are concatenated into the HQL as numbers.
			buffer.append(new StringBuffer(" AND acctsystype=").append(voucher.getAcctsystype()).toString());
			buffer.append(new StringBuffer(" AND vchtypeid=").append(voucher.getVchtypeid()).toString());
			buffer.append(new StringBuffer(" AND vchclsid=").append(voucher.getVchclsid()).toString());
			List arr = this.getHibernateTemplate().find(buffer.toString());

			// An empty group adds no inner list, so the outer list has one entry per non-empty
			// group.
			if (arr != null && !arr.isEmpty()) {
				for (int i = 0; i < arr.size(); i++) {
					GLVoucherDTO glVoucherDTO = (GLVoucherDTO) arr.get(i);
					findGLRecords(glVoucherDTO);//为每一个GLVoucherDTO补充分录
					noUniteVouchers.add(glVoucherDTO);
				}
				retList.add(noUniteVouchers);
			}
		}
		return retList;
	}

	/**
	 * 按账套类型、凭证类型、凭证字分组查询未合并的凭证，只获得这三个字段
	 * @return List
	 */
	private List getGroupVoucher(){
		// Grouping is over the whole current table with no status condition.
		return executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException,SQLException {
				List vchlist = new ArrayList();
				Connection con = session.connection();
				PreparedStatement ps = null;
				StringBuffer sb = new StringBuffer();
				sb.append(" SELECT a.acctsystype,a.vchtypeid,a.vchclsid");
				sb.append(" FROM t_glvoucher a");
				sb.append(" WHERE vchattr = 0 AND newvchid = 0");
				sb.append(" GROUP BY a.acctsystype,a.vchtypeid,a.vchclsid");
				ResultSet rs = null;
				ps = con.prepareStatement(sb.toString());
				rs = ps.executeQuery();
				while (rs.next()) {
					vchlist.add(getVchByRS(rs));
				}
				rs.close();
				ps.close();
				return vchlist;
			}
		});
	}

	/**
	 * 根据SQL修改GLVoucher
	 * @param strSql 传入进来的SQL
	 */
	public void updateGLVoucherByJDBC(String strSql) {
		// The SQL text is run exactly as given, with no parameters.
		super.executeUpdate(strSql, null);
	}


	//======================================凭证转移================================================
	/**
	 * 转移凭证到历史表中
	 * @param acctSysType 账套类型
	 * @param glVoucher 需要转移的凭证
	 */
	public void transferVoucher(FmAccountSystemTypeDTO acctSysType,
								GLVoucherDTO glVoucher){
		//先将会话中的修改写入数据库
		this.flush();
		String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
		String glRecordColumnName = makeSQLByTableName("t_glrecord");
		//将GLVoucherDTO复制到历史表中
		String pattern = "INSERT INTO {0}({1}) SELECT {1} FROM t_glvoucher WHERE vchid={2}";
		String sql = StringUtils.format(pattern,
			acctSysType.getHistoryvchtable(),glVoucherColumnName,
			String.valueOf(glVoucher.getVchid()));
		executeUpdate(sql, null);
		//将该glVoucher中的GLRecordDTO复制到历史表中
		pattern="INSERT INTO {0}({1}) SELECT {1} FROM t_glrecord WHERE vchid={2}";
		sql = StringUtils.format(pattern,
			acctSysType.getHistoryrectable(),
			glRecordColumnName,String.valueOf(glVoucher.getVchid()));
		executeUpdate(sql, null);
		//仅当凭证期间早于当前期间且大于0时，删除当前表中的凭证
		if (glVoucher.getTerm() < acctSysType.getCurrenttermno() && glVoucher.getTerm() > 0) {
			super.delete(glVoucher);
		}
	}

	/**
	 * 将一张GLVoucherDTO由历史表中转到当前表
	 * <p>对于通用凭证账户统计的回滚时，将历史表的中的GLVoucherDTO转到当前表中
	 * @param acctSysType 账套类型
	 * @param glVoucher 需要转回的凭证
	 */
	public void undoTransferVoucher(FmAccountSystemTypeDTO acctSysType,
									GLVoucherDTO glVoucher){
		// Copies a voucher and its records back from history only when the current table lacks it,
		// then always deletes them from history.
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT * FROM t_glvoucher");
		buffer.append(new StringBuffer(" WHERE vchid=").
					  append(glVoucher.getVchid()).
					  toString());
		List arrGlVoucher = executeQuery(buffer.toString(), null);
		// If the voucher is already in the current table, nothing is copied, but the history rows
		// are still deleted below.
		if(arrGlVoucher == null || arrGlVoucher.isEmpty()){
			String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
			String glRecordColumnName = makeSQLByTableName("t_glrecord");
			//将历史表中的GLVoucherDTO复制到当前表中
			String pattern =
				"INSERT INTO t_glvoucher({0}) SELECT {0} FROM {1} WHERE vchid={2}";
			String sql = StringUtils.format(pattern,
				glVoucherColumnName,acctSysType.getHistoryvchtable(),
				String.valueOf(glVoucher.getVchid()));
			executeUpdate(sql, null);
			//将历史表中该glVoucher的GLRecordDTO复制到当前表中
			pattern = "INSERT INTO t_glrecord({0}) SELECT {0} FROM {1} a ";
			pattern = new StringBuffer(pattern).
					append(" WHERE EXISTS(SELECT {0} FROM {2} ").toString();
			pattern = new StringBuffer(pattern).
					append(" WHERE a.vchid=vchid AND vchid={3})").toString();
			sql = StringUtils.format(pattern,
				glRecordColumnName,
				acctSysType.getHistoryrectable(),acctSysType.getHistoryvchtable(),
				String.valueOf(glVoucher.getVchid()));
			executeUpdate(sql, null);
		}
		// Records are deleted before the voucher row, after both copies have run.
		buffer = new StringBuffer();
		buffer.append(" DELETE FROM ");
		buffer.append(new StringBuffer(String.valueOf(acctSysType.getHistoryrectable())).
					  append(" a").
					  toString());
		buffer.append(new StringBuffer(" WHERE vchId=").
					  append(glVoucher.getVchid()).
					  toString());
		executeUpdate(buffer.toString(), null);

		buffer = new StringBuffer();
		buffer.append(" DELETE FROM ");
		buffer.append(new StringBuffer(String.valueOf(acctSysType.getHistoryvchtable())).
					  append(" a").
					  toString());
		buffer.append(new StringBuffer(" WHERE vchId=").append(glVoucher.getVchid()).
					  toString());
		executeUpdate(buffer.toString(), null);
	}

	/**
	 * 根据vchID查询GLRecord，并设置到凭证中
	 * @param glVoucher GLVoucherDTO
	 */
	public void findGLRecords(GLVoucherDTO glVoucher){
		List arr = null;
		// HQL navigates from record to voucher, so only records mapped to the voucher through that
		// association are found.
		String sQuery = "FROM GLRecordDTO t WHERE t.voucher.vchid =:vchid";
		arr = this.getHibernateTemplate().findByNamedParam(sQuery, "vchid", new
			StringBuffer().append(glVoucher.getVchid()).toString());
		// Replaces the voucher's record list with the query result.
		glVoucher.setRecords(arr);
	}

	/**
	 * 把通用凭证统计汇总的记录备份到备份表中
	 * @param newVchId 通用凭证的ID
	 */
	public void backupVoucher(int newVchId){
		// Flushes first so pending changes to the grouped vouchers are copied, then moves every
		// current voucher whose newVchId matches into t_glvoucherunitebak.
		super.flush();
//		备份
		String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
		// Only voucher rows are backed up; their records are not touched.
		String pattern = "INSERT INTO t_glvoucherunitebak({0}) SELECT {0} FROM t_glvoucher WHERE newVchId={1}";
		String sql = 	StringUtils.format(pattern,glVoucherColumnName,String.valueOf(newVchId));
		executeUpdate(sql, null);
//		删除
		StringBuffer buffer = new StringBuffer();
		// Rows are deleted only after the copy has run, so each moved voucher exists in exactly
		// one table once both statements succeed.
		buffer.append(" DELETE FROM t_glvoucher a");
		buffer.append(new StringBuffer(" WHERE a.newVchId=").append(newVchId).toString());
		this.executeUpdate(buffer.toString(), null);
	}

	/**
	 * 回滚通用凭证统计汇总的记录从备份表中备份到正常表中去
	 * @param newVchId
	 */
	public void undoBackupVoucher(int newVchId){

		// Reverses backupVoucher for one newVchId: copy back, then delete from the backup table.
		// Unlike backupVoucher, no flush runs first.
		String pattern = "INSERT INTO t_glvoucher({0}) SELECT {0} FROM t_glvoucherunitebak WHERE newVchId={1}";
		String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
		String sql = StringUtils.format(pattern,
			glVoucherColumnName,String.valueOf(newVchId));
		executeUpdate(sql, null);

		StringBuffer buffer = new StringBuffer();
		buffer.append(" DELETE FROM t_glvoucherunitebak a");
		buffer.append(new StringBuffer(" WHERE a.newVchId=").
					  append(newVchId).
					  toString());
		executeUpdate(buffer.toString(), null);
	}

	/**
	 * 回滚通用凭证统计汇总的记录从备份表中备份到正常表中去
	 * <p>对整个凭证ID集合只执行两次SQL语句（插入，删除）
	 * @param vchIdList
	 */
	public void undoBackupVoucher(Set vchIdList){
		// A null or empty set does nothing; otherwise two statements restore every listed voucher
		// id, matched on vchId rather than newVchId.
		if(vchIdList != null && !vchIdList.isEmpty()){
			//实现sql中的in
			StringBuffer buffer = new StringBuffer();
			for (Iterator iter = vchIdList.iterator();iter.hasNext();) {
				// Every id gets a leading comma, and the first one is cut off below: {3, 7} gives
				// ",3,7", then "3,7", then "in(3,7)".
				buffer.append(new StringBuffer(",").append(iter.next()).toString());
			}
			String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
			String temp = buffer.toString();
			temp = temp.substring(1,temp.length());
			String inserSql = new StringBuffer("INSERT INTO t_glvoucher(").
				    append(glVoucherColumnName).
					append(") SELECT ").
					append(glVoucherColumnName).
					append(" FROM t_glvoucherunitebak a WHERE a.vchId in(").
					toString();
			inserSql = new StringBuffer(inserSql).
					append(temp).
					append(")").
					toString();
			executeUpdate(inserSql, null);

			String deleteSql = "DELETE FROM t_glvoucherunitebak a WHERE a.vchId in(";
			deleteSql = new StringBuffer(deleteSql).
				   append(temp).
				   append(")").
				   toString();
			executeUpdate(deleteSql, null);
		}
	}

	public List excuteQuery(String sql)throws AppException{
		// Runs the SQL with no parameters through the inherited executeQuery.
		return super.executeQuery(sql,null);
	}

	/**
	 * 某科目在凭证中的使用情况
	 * @param acctSysType
	 * @param acct
	 * @return
	 */
	public List findGlRecContainAccout(FmAccountSystemTypeDTO acctSysType,FmAccountDTO acct)
	throws AppException{
		// Looks for records using the account in the account system's current vouchers (status 0
		// to 2), and in history only when none are found, so it returns hits from one place only.
		StringBuffer query = new StringBuffer(1000);
		query.append("select b.* from t_glvoucher a,t_glrecord b ");
		query.append(new StringBuffer(" where a.acctsystype=").
					 append(acctSysType.getAcctsystypeid()).
					 toString());
		query.append(new StringBuffer(" and a.vchid=b.vchid and b.account=").
					 append(acct.getAcctid()).
					 toString());
		query.append(" and a.status between 0 and 2");
		List glRecs = excuteQuery(query.toString());
		if (glRecs == null || glRecs.isEmpty()) {
			query = new StringBuffer();
			query.append(new StringBuffer("select b.* from ").
						 append(acctSysType.getHistoryvchtable()).
						 append(" a,").
						 toString());
			query.append(new StringBuffer(String.valueOf(acctSysType.getHistoryrectable())).
						 append(" b ").
						 toString());
			// The history query has no status condition.
			query.append(new StringBuffer(" where a.acctsystype=").
						 append(acctSysType.getAcctsystypeid()).
						 toString());
			query.append(new StringBuffer(" and a.vchid=b.vchid and b.account=").
						 append(acct.getAcctid()).
						 toString());
			glRecs = excuteQuery(query.toString());
		}
		return glRecs;
	}

	/**
	 * 在保存的时候检属同一账套期间同一凭证字号是否重复
	 * @param glVoucher
	 * @return boolean
	 */
	public boolean checkDuplicateVchNo(GLVoucherDTO glVoucher,FmAccountSystemTypeDTO acctSysType){
		//check the current table
		StringBuffer buffer = new StringBuffer();
		// Looks for another voucher with the same account system, year, term, class and number,
		// with newvchid 0. The voucher's own vchid is excluded, so saving an unchanged voucher is
		// not a duplicate.
		buffer.append(" SELECT t.vchno FROM GLVoucherDTO t");
		buffer.append(new StringBuffer(" WHERE t.acctsystype=").append(glVoucher.getAcctsystype()).toString());
		buffer.append(new StringBuffer(" AND t.acctyear =").append(glVoucher.getAcctyear()).toString());
		buffer.append(new StringBuffer(" AND t.term=").append(glVoucher.getTerm()).toString());
		buffer.append(new StringBuffer(" AND t.vchclsid=").append(glVoucher.getVchclsid()).toString());
		buffer.append(" AND t.newvchid="+"0 ");
		buffer.append(" AND t.vchid <>");
		buffer.append(glVoucher.getVchid());
		buffer.append(" AND t.vchno=");
		buffer.append(glVoucher.getVchno());
		List vchnoes = this.getHibernateTemplate().find(buffer.toString());
		// A match in the current table ends the check with true without looking at history.
		if (vchnoes!=null&&!vchnoes.isEmpty()){
			return true;
		}
		//check the history table
		final StringBuffer buffer2 = new StringBuffer();
		buffer2.append(" SELECT t.vchno FROM ");
		buffer2.append(new StringBuffer(String.valueOf(acctSysType.getHistoryvchtable())).
					   append(" t ").
					   toString());
		buffer2.append(new StringBuffer(" WHERE t.acctsystype=").
					   append(glVoucher.getAcctsystype()).
					   toString());
		buffer2.append(new StringBuffer(" AND t.acctyear =").
					   append(glVoucher.getAcctyear()).
					   toString());
		buffer2.append(new StringBuffer(" AND t.term=").
					   append(glVoucher.getTerm()).
					   toString());
		buffer2.append(new StringBuffer(" AND t.vchclsid=").
					   append(glVoucher.getVchclsid()).
					   toString());
		buffer2.append(" AND t.newvchid="+"0 ");
		buffer2.append(" AND t.vchid <>");
		buffer2.append(glVoucher.getVchid());
		buffer2.append(" AND t.vchno=");
		buffer2.append(glVoucher.getVchno());

		// The callback returns a marker when the history table has at least one matching row and
		// null otherwise.
		Integer vchNo = (Integer)execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException,SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				ps = con.prepareStatement(buffer2.toString());
				rs = ps.executeQuery();
				if (rs.next()) {
					rs.close();
					ps.close();
					return   new Integer(1);
				}
				rs.close();
				ps.close();
				return null;
			}
		});

		if (vchNo!=null)
			return true;
		else
			return false;
	}

	/**
	 * 根据凭证的id，查询凭证当前表中是否存在指定的凭证，如果存在返回该凭证，否则，为null
	 * @param vchid
	 * @return GLVoucherDTO
	 */
	public GLVoucherDTO findCurrTableGLVoucher(int vchid) throws AppException{
		// Returns the first match or null; vchid is concatenated into the HQL.
		List arr = this.find(new StringBuffer("FROM GLVoucherDTO WHERE vchid=").
							 append(vchid).toString());
		if(arr == null || arr.isEmpty()){
			return null;
		}
		else{
			return (GLVoucherDTO)arr.get(0);
		}
	}

	/**
	 * 根据Sql数据传送对象SQLDTO来生成SQL语句，其实现是通过调用SQLUtil的方法
	 * @param conditions Sql数据传送对象SQLDTO
	 * @return String 转化为String类型的SQL语句
	 */
     private String translateSQL(List conditions){
    	// Turns the voucher conditions into SQL text through SQLUtil; the result is used as a bare
    	// condition without a leading AND.
    	return SQLUtil.Collction2SQL(conditions);
     }

     /** 把传入的分录条件List转为“字段,值;”形式的过滤条件
      * @param glRecSQLDTOs
      * @return 过滤条件
      */
     private String translateGLRecSQL(List glRecSQLDTOs){
    	// Empty or null input gives "", which the procedures receive as no record filter.
    	if(glRecSQLDTOs == null || glRecSQLDTOs.isEmpty()){
    		return "";
    	}
   		StringBuffer sql = new StringBuffer(1000);
   		// Each condition becomes "item,minvalue;": account 5 and dc 1 give "account,5;dc,1;". Only
   		// the min value is used, so range conditions lose their upper bound in this form.
   		for(Iterator it = glRecSQLDTOs.iterator();it.hasNext();){
    		SQLDTO sqlDTO = (SQLDTO)it.next();
    		sql.append(sqlDTO.getItem());
    		sql.append(",");
    		sql.append(sqlDTO.getMinvalue());
    		sql.append(";");
    	}
       	return sql.toString();
     }

     /** 根据记录数设置分页信息
      * @param pagin 分页信息
      * @param cnt 满足条件的记录个数
      */
	private void setPaginByTotalCount(PaginationDTO pagin, int cnt) {
		// Stores the total, then computes pages by rounding up: 45 rows at 20 per page give 3
		// pages, 40 rows give 2.
		pagin.setTotalrows(cnt);
       	int pageRows = pagin.getRows();
        // pagin.getRows() must be non-zero, or the modulo throws ArithmeticException.
        int totalPage = (cnt % pageRows == 0 ? cnt / pageRows :cnt / pageRows + 1);
        pagin.setTotalpages(totalPage);
        // A page past the end is moved to the last page; with zero rows the page count is 0, so
        // the current page becomes 0.
        if (pagin.getCurrpage() > totalPage) {
        	pagin.setCurrpage(totalPage);
        }
    }

	/**
	 * 获得SQL语句，并按表分组
	 * <p>vch为当前表的SQL语句，而rec为当前分录表的SQL语句
	 * @param sqls
	 * @return Map
	 */
	private Map makeFilterByTable(List sqls){
		// All three keys start as "", so callers get non-null strings even with no conditions.
		Map hm = new HashMap();
		hm.put("vch","");
		hm.put("rec","");
		hm.put("recsql","");
		if(sqls == null || sqls.isEmpty()){
			return hm;
		}

		// The voucher table's cached column list decides where each condition goes.
		List glColumnNames = findPhysicsColumnName("t_glvoucher");

		List glVchSQLDTOs =  new ArrayList();
		List glRecSQLDTOs = new ArrayList();
		for(Iterator it = sqls.iterator();it.hasNext();){
			SQLDTO sql = (SQLDTO)it.next();
			String item = sql.getItem();//获得字段名
			//如果是凭证表字段
			if(glColumnNames.contains(item.toUpperCase())){
				glVchSQLDTOs.add(sql);
			}
			else{
				glRecSQLDTOs.add(sql);
			}
		}
		// "vch" and "recsql" are SQL text for the string-built queries, while "rec" is the
		// "item,value;" form for the stored procedures.
		hm.put("vch",translateSQL(glVchSQLDTOs));
		hm.put("rec",translateGLRecSQL(glRecSQLDTOs));
		hm.put("recsql",translateSQL(glRecSQLDTOs));
		return hm;
	}

	/**
	 * Attaches records to vouchers with the same vchid/vchidsrc rule as findGLVoucherByQuery. With
	 * no vouchers or no records it returns early, leaving each voucher's records as they were.
	 */
	private void addGLRecordSet(List arrGLVch,List arrGLRec){
		if(arrGLVch == null || arrGLVch.isEmpty()){
			return;
		}
		if(arrGLRec == null || arrGLRec.isEmpty()){
			return;
		}
		for(Iterator it = arrGLVch.iterator();it.hasNext();){
			GLVoucherDTO glVch = (GLVoucherDTO)it.next();
			List glRecordSet = new ArrayList();
			for(Iterator iter = arrGLRec.iterator();iter.hasNext();){
				GLRecordDTO glRec = (GLRecordDTO)iter.next();
				if(glVch.getVchid() == glRec.getVchid() || glVch.getVchid() == glRec.getVchidsrc()){
					glRecordSet.add(glRec);
				}
			}
			glVch.addRecords(glRecordSet);
		}
	}

	 /** 创建一个凭证的汇总
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	private VoucherSubDTO newVoucherSub(ResultSet rs) throws SQLException {
		// Reads columns by the names the summary query in findVoucherSub4FM gives them (vchid,
		// acctseq, dc, debitamt, creditamt, acctid, remark); renaming an alias there breaks this
		// mapping.
		VoucherSubDTO voucherSub = new VoucherSubDTO();
		voucherSub.setVchid(rs.getInt("vchid"));
		voucherSub.setAcctseq(rs.getInt("acctseq"));
		voucherSub.setDcflag(rs.getInt("dc"));
		voucherSub.setDebitamt(rs.getBigDecimal("debitamt"));
		voucherSub.setCreditamt(rs.getBigDecimal("creditamt"));
		voucherSub.setAcctid(rs.getInt("acctid"));
		voucherSub.setRemark(rs.getString("remark"));
		return voucherSub;
	}
}
