/*
 * Reads general-ledger vouchers and their entry lines from the current tables t_glvoucher and
 * t_glrecord and from the per-account-system history tables named by FmAccountSystemTypeDTO, and
 * moves vouchers between the current, history and unite-backup tables. Most reads are built as SQL
 * strings and run inside HibernateCallback blocks on the session's JDBC connection, after
 * SQLParser.appendUserPrefix, with inherited helpers mapping rows to DTOs. Vouchers get their
 * entries by matching each entry's vchid or vchidsrc against the voucher's vchid. Paged reads take
 * one of two routes: they wrap the query for the inherited findPageBySql and then run
 * pagin.getQuerySQL(), or they call pkg_chkvchno procedures with row bounds taken from a
 * PaginationDTO updated by setPaginByTotalCount. Exceptions raised inside callbacks are passed on
 * unchanged through rethrow.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherGeneralBusiness;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLParser;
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

import oracle.jdbc.OracleTypes;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.springframework.orm.hibernate.HibernateCallback;

/**
 * FM 高级应用公共DAO实现类
 */

public class FMVoucherDAO extends GLVoucherDAO implements IFMVoucherDAO {

	/**
	 * Logger shared by the whole class; it is registered under FmVoucherGeneralBusiness's class
	 * name, so this DAO's messages appear under that logger category and not under FMVoucherDAO.
	 */
	static Logger log = null;

	static {
		// Registers with the static commons-beanutils ConvertUtils, once when the class loads, a
		// BigDecimal converter whose default is null, so a value that cannot be converted becomes
		// null instead of raising an error; the registration is global to every beanutils
		// conversion in the JVM.
		ConvertUtils.register(new BigDecimalConverter(null), BigDecimal.class);
		log = Logger.getLogger(FmVoucherGeneralBusiness.class.getName());
	}

    /**
     * Builds one VoucherAndVchSubDTO from the row the caller has already advanced to; the
     * inherited getObjByReS copies the columns, so only columns present in the query get filled
     * (getGroupVoucher, for instance, supplies just acctsystype, vchtypeid and vchclsid).
     */
    private VoucherAndVchSubDTO getVchByRS(ResultSet rs) {
		VoucherAndVchSubDTO dto = new VoucherAndVchSubDTO();
		super.getObjByReS(rs, dto);
		return dto;
	}
    
	/**
	 * Row-to-DTO counterpart of getVchByRS for entry rows; executeFindVchAndSub uses it for the
	 * raw entry query.
	 */
	private GLRecordDTO getRecordByRS(ResultSet rs) {
		GLRecordDTO dto = new GLRecordDTO();
		super.getObjByReS(rs, dto);
		return dto;
	}
	
    /**
	 * 说明：检查借贷平衡
	 * 
	 * @param acctsystype
	 * @return hmReturn 借贷金额MAP
	 */
	public Map checkBalance(final FmAccountSystemTypeDTO acctsystype) {
		try {
			// The result holds exactly two keys, debitamt and creditamt, and both are guaranteed
			// present by the zero defaults below.
			final Map hmReturn = new HashMap();
			StringBuffer sql = new StringBuffer();
				// Totals entry amounts per dc value for the account system's vouchers in its
				// current term; the id and term are appended as literal numbers, and the join
				// keeps only entries whose voucher is in t_GLVoucher.
				sql.append(" SELECT sum(r.amt) as amt, r.dc as dc FROM T_GLVoucher v, T_GLRecord r");
				sql.append(" where v.acctsystype=").append(acctsystype.getAcctsystypeid());
				sql.append(" and v.vchid = r.vchid");
				sql.append(" and r.term = ").append(acctsystype.getCurrenttermno());			
				sql.append(" group by r.dc");			
			final String query = sql.toString();
			// The callback only collects raw (sum, dc) pairs; mapping them to keys happens
			// afterwards, outside the session.
			List list = executeFind(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Connection con = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;
					ps = con.prepareStatement(SQLParser.appendUserPrefix(query));
					rs = ps.executeQuery();
					List result = new ArrayList();
					// Each grouped row becomes Object[]{sum, dc}; the dc is boxed as Integer so
					// the loop below can unbox it.
					while (rs.next()) {
						BigDecimal totalAmt = rs.getBigDecimal("amt");
						int dc = rs.getInt("dc");
						Object[] objs = new Object[2];
						objs[0] = totalAmt;
						objs[1] = new Integer(dc);
						result.add(objs);
					}
					rs.close();
					ps.close();
					return result;
				}
			});

			// dc equal to 1 is stored as the debit total and any other dc as the credit total; if
			// more than one non-1 dc value existed, the last row read would overwrite the earlier
			// one. Example: rows (500, 1) and (480, -1) give debitamt 500 and creditamt 480.
			for (int i = 0; i < list.size(); i++) {
				Object[] objs = (Object[]) list.get(i);
				BigDecimal amt = (BigDecimal) objs[0];
				int dc = ((Integer) objs[1]).intValue();
				if (dc == 1) {
					hmReturn.put("debitamt", amt);
				} else {
					hmReturn.put("creditamt", amt);
				}
			}
			// A side with no rows for the term, or a null sum, is reported as 0, so callers can
			// compare the two amounts without null checks; an empty term yields 0 and 0.
			if (null == hmReturn.get("debitamt")) {
				hmReturn.put("debitamt", new BigDecimal(0));
			}
			if (null == hmReturn.get("creditamt")) {
				hmReturn.put("creditamt", new BigDecimal(0));
			}
			return hmReturn;
		} catch (Throwable e) {
			// rethrow passes the original exception out unchanged; the throw keyword here only
			// tells the compiler the method ends.
			throw rethrow(e);
		}
	}

	/**
	 * 说明：查找凭证使用的最大期间
	 * 
	 * @param arrAcctSysType
	 * @return iMaxTerm 最大期间
	 */
	public int findMaxTermUsedbyGL(List arrAcctSysType) {
		try {
			int iMaxTerm = 0;
			// HQL over the mapped GLVoucherDTO, so this first maximum covers only the current
			// voucher table.
			String sql = " SELECT max(t.term) FROM GLVoucherDTO t";
			List arr = this.getHibernateTemplate().find(sql);
			// An aggregate query returns one row even with no vouchers; its value is then null and
			// the running maximum stays 0. The Integer cast depends on the type Hibernate reports
			// for max(term).
			Object obj = arr.get(0);
			if (null != obj) {
				iMaxTerm = ((Integer) obj).intValue();
			}
			// Raises the maximum with each account system's history voucher table. Example:
			// current maximum 5, history maxima 7 and null give 7. An empty list leaves the
			// current-table maximum.
			Iterator it = arrAcctSysType.iterator();
			while (it.hasNext()) {
				final FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) it.next();
				Integer objTerm = (Integer) this.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Connection con = session.connection();
						// The history table name is concatenated into the SQL as text, because
						// table names cannot be bound as parameters.
						String sql = new StringBuffer().append(" SELECT max(term) maxterm FROM ").append(acctSysType.getHistoryvchtable()).toString();
						PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
						ResultSet rs = ps.executeQuery();
						Integer result = null;
						// max() over an empty table returns one row holding NULL, so both the row
						// and its value are checked before a term is reported.
						if (rs.next() && null != rs.getObject("maxterm")) {
							result = new Integer(rs.getInt("maxterm"));
						}
						rs.close();
						ps.close();
						return result;
					}

				});
				if (null != objTerm) {
					int iTerm = objTerm.intValue();
					if (iTerm > iMaxTerm) {
						iMaxTerm = iTerm;
					}
				}
			}
			return iMaxTerm;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 说明：判定凭证是否在期间日期内
	 * 
	 * @param term
	 * @return true or false
	 */
	public boolean validateAcctTermDate(FmTermDTO term) {
		StringBuffer buffer = new StringBuffer();
		// Counts mismatches in both directions: vouchers in this term dated outside its range, or
		// vouchers in another term dated inside it. Since AND binds tighter than OR, the WHERE
		// reads as (term = t AND date outside) OR (term <> t AND date inside).
		buffer.append(" SELECT count(t.vchno) FROM GLVoucherDTO t");
		buffer.append(" WHERE t.term=:term");
		buffer.append(" AND t.acctdate not between :date1 AND :date2");
		buffer.append(" or t.term<>:term");
		buffer.append(" AND t.acctdate between :date1 AND :date2");
		String[] paraNames = { "term", "date1", "date2" };
		// The term number and both formatted dates are bound as strings, leaving the database to
		// convert them for comparison.
		String[] paraValues = { term.getTermno() + "", term.getFormatStartDate() + "", term.getFormatEndDate() + "" };
		List vouchers = this.getHibernateTemplate().findByNamedParam(buffer.toString(), paraNames, paraValues);
		// Returns true only when the count is 0 or the aggregate value is null; any mismatching
		// voucher makes the result false.
		Object obj = vouchers.get(0);
		if (null != obj) {
			int count = ((Integer) vouchers.get(0)).intValue();
			return count == 0;
		}
		return true;
	}

	/**
	 * 说明：判定凭证的隶属系统是否存在
	 * 
	 * @param acctsystype
	 * @return true or false
	 */
	public boolean checkAcctSysType(FmAccountSystemTypeDTO acctsystype) {
		StringBuffer buffer = new StringBuffer();
		// Counts current-table vouchers that belong to the given account system; the method
		// returns true when there are none and false as soon as one exists.
		buffer.append(" SELECT count(t.acctsystype) FROM GLVoucherDTO t");
		buffer.append(new StringBuffer().append(" WHERE t.acctsystype=").append(acctsystype.getAcctsystypeid()).toString());
		List vouchers = this.getHibernateTemplate().find(buffer.toString());
		Object obj = vouchers.get(0);
		if (null != obj) {
			int count = ((Integer) vouchers.get(0)).intValue();
			return count == 0;
		}
		return true;
	}

	/**
	 * 说明：1.根据系统标识提供的凭证过滤条件从大视图中查询GLVoucherDTO类型集合。 2.根据系统标识提供的凭证分录过滤条件
	 * 从大视图中查询GLVoucherDTO类型集合。 3.根据系统标识提供的凭证过滤条件和凭证分录过滤条件从大视图中查询GLVoucherDTO类型集合。
	 * 
	 * @param acctSysType
	 * @param filter
	 * @return voucherList 凭证DTO集合
	 */
	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, String filter) {
		// Public form with a voucher filter only; passing a null entry filter makes buildSQL skip
		// the EXISTS clauses on entries.
		return this.findGLVoucher4FM(acctSysType, filter, null);
	}

	private List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, String vchFilter, String recFilter) {
		// buildSQL returns the voucher union under "vch" and the entry union under "rec"; only the
		// entry SQL is sorted here, because buildSQL already ends the voucher SQL with its own
		// ORDER BY.
		Map hmSql = this.buildSQL(acctSysType, vchFilter, recFilter);
		String vchSql = (String) hmSql.get("vch");
		log.info("vchSql=" + vchSql);
		String recSql = (String) hmSql.get("rec");
		recSql = recSql + " ORDER BY acctseq";
		log.info("recSql=" + recSql);
		return this.findGLVoucherByQuery(vchSql, recSql);
	}

	private List findGLVoucherByQuery(final String vchSql, final String recSql) {
		try {
			// Runs the voucher query, then the entry query, on the same session connection, and
			// attaches entries to vouchers in memory; a null or empty query string skips that
			// step.
			return (List) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					List glVoucherDTOs = new ArrayList();
					List glRecordDTOs = new ArrayList();
					Connection conn = session.connection();
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					if (vchSql != null && !vchSql.equals("")) {
						pstmt = conn.prepareStatement(SQLParser.appendUserPrefix(vchSql));
						rs = pstmt.executeQuery();
						while (rs.next()) {
							GLVoucherDTO glVch = newGLVoucher(rs);
							glVoucherDTOs.add(glVch);
						}
						rs.close();
						pstmt.close();
					}
					if (recSql != null && !recSql.equals("")) {
						pstmt = conn.prepareStatement(SQLParser.appendUserPrefix(recSql));
						rs = pstmt.executeQuery();
						while (rs.next()) {
							GLRecordDTO glRec = newGLRecord(rs);
							glRecordDTOs.add(glRec);
						}
					}
					// Nested loop over vouchers and entries, so the cost is vouchers × entries. An
					// entry joins a voucher when either its vchid or its vchidsrc equals the
					// voucher's id, so one entry may be attached to two vouchers. The ids are
					// primitive ints compared with ==.
					Iterator it = glVoucherDTOs.iterator();
					while (it.hasNext()) {
						GLVoucherDTO glVch = (GLVoucherDTO) it.next();
						List tempGLRecordDTOs = new ArrayList();
						Iterator ite = glRecordDTOs.iterator();
						while (ite.hasNext()) {
							GLRecordDTO glRec = (GLRecordDTO) ite.next();
							if (glVch.getVchid() == glRec.getVchid() || glVch.getVchid() == glRec.getVchidsrc()) {
								tempGLRecordDTOs.add(glRec);
							}
						}
						glVch.addRecords(tempGLRecordDTOs);
					}
					rs.close();
					pstmt.close();
					return glVoucherDTOs;
				}
			});
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 说明： 根据系统标识提供的凭证过滤条件和凭证分录过滤条件从大视图中查询GLVoucherDTO
	 * 类型集合。 除此之外数据按照分页信息PaginationDTO进行分页
	 * 
	 * @param acctSysType
	 * @param sqls
	 *            SQLDTO类型集合
	 * @param pagin
	 *            分页信息
	 * @return: List GLVoucherDTO集合
	 */
	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, List sqls, PaginationDTO pagin) {
		// makeFilterByTable splits the conditions into voucher columns and entry columns; this
		// path uses the SQL form "recsql", not the semicolon-coded "rec" meant for the procedures.
		Map hm = makeFilterByTable(sqls);
		String glFilter = (String) hm.get("vch");
		String recFilter = (String) hm.get("recsql");
		// With no paging the full unpaged voucher and entry unions are returned.
		if(pagin == null) {
			return this.findGLVoucher4FM(acctSysType, glFilter, recFilter);
		}
		Map hmQuery = this.buildSQL(acctSysType, glFilter, recFilter);
		String vchSQL = (String) hmQuery.get("vch");
		String recSQL = (String) hmQuery.get("rec");
		// The voucher union is wrapped in parentheses so findPageBySql can use it as a subquery;
		// the returned pagin then carries the page SQL in getQuerySQL().
		vchSQL = new StringBuffer().append("(").append(vchSQL).append(")").toString();
		pagin = super.findPageBySql(null, null, pagin, vchSQL, null, null);
		StringBuffer vchQuery = new StringBuffer(1000);
		vchQuery.append(pagin.getQuerySQL());
		StringBuffer recQuery = new StringBuffer(1000);
		// Limits entries to those belonging to a voucher on the current page by appending a
		// correlated " AND (...)" right after the page SQL inside EXISTS, so that page SQL must
		// end where another AND condition can follow.
		recQuery.append("SELECT * FROM(");
		recQuery.append(recSQL);
		recQuery.append(") r WHERE EXISTS(");
		recQuery.append(vchQuery.toString());
		recQuery.append(" AND (R.VCHID = VCHID OR vchid =r.vchidsrc)) ORDER BY acctseq");
		log.info("vchQuery=" + vchQuery);
		log.info("recQuery=" + recQuery);
		return findGLVoucherByQuery(vchQuery.toString(), recQuery.toString());
	}

	private Map buildSQL(FmAccountSystemTypeDTO acctSysType, String vchFilter, String recFilter) {
		String strVchFilter = "";
		// A non-empty voucher filter is prefixed with " AND " so it can follow the fixed status or
		// 1=1 condition.
		if (vchFilter != null && !vchFilter.equals("")) {
			strVchFilter = new StringBuffer().append(" AND ").append(vchFilter).toString();
		}
		// The entry filter is turned into " <filter> AND" so the join predicate can follow it; for
		// example "account=12" produces "WHERE account=12 AND t.vchid=g.vchid".
		if(recFilter!=null && !"".equals(recFilter)) {
			recFilter = new StringBuffer().append(" ").append(recFilter).append(" AND").toString();
		}

		// Column lists come from the inherited makeSQLByTableName for the current tables and are
		// reused for the history tables, so the history tables must have the same column names.
		String glVchColumnName = makeSQLByTableName("t_glvoucher");
		String glRecColumnName = makeSQLByTableName("t_glrecord");

		StringBuffer currVchSql = new StringBuffer(1000);
		currVchSql.append(new StringBuffer().append("SELECT ").append(glVchColumnName).toString());
		currVchSql.append(" FROM t_glvoucher t WHERE ");
		// Current-table vouchers are limited to status below 3; the history part below has no
		// status condition.
		currVchSql.append(" status  < 3");
		currVchSql.append(strVchFilter);
		if(recFilter!=null && (!"".equals(recFilter))) {
			currVchSql.append(" AND EXISTS(");
			currVchSql.append(" SELECT g.vchid FROM t_glrecord g WHERE");
			currVchSql.append(recFilter);
			currVchSql.append(" t.vchid=g.vchid)");
		}

		StringBuffer currRecSql = new StringBuffer(1000);
		currRecSql.append(new StringBuffer().append("SELECT ").append(glRecColumnName).toString());
		// Picks entries whose voucher appears in the voucher query, matching on vchid or on
		// vchidsrc; inside the EXISTS the unqualified vchid resolves to the voucher alias t.
		currRecSql.append(" FROM t_glrecord r WHERE EXISTS (");
		currRecSql.append(new StringBuffer().append(" ").append(currVchSql.toString()).toString());
		currRecSql.append(" AND (vchid =r.vchid or vchid =r.vchidsrc))");
		
		
		StringBuffer hisVchSql = new StringBuffer(1000);
		hisVchSql.append(new StringBuffer().append("SELECT ").append(glVchColumnName).toString());
		hisVchSql.append(" FROM ");
		hisVchSql.append(acctSysType.getHistoryvchtable());
		// 1=1 gives the history voucher query a WHERE clause that the optional " AND filter" can
		// extend, mirroring the status condition on the current side.
		hisVchSql.append(" t WHERE 1=1");
		hisVchSql.append(strVchFilter);
		if(recFilter!=null && (! "".equals(recFilter))) {
			hisVchSql.append(" AND EXISTS(");
			hisVchSql.append(" SELECT g.vchid FROM ");
			hisVchSql.append(acctSysType.getHistoryrectable());
			hisVchSql.append(" g");
			hisVchSql.append(" WHERE ");
			hisVchSql.append(recFilter);
			hisVchSql.append(" t.vchid=g.vchid)");
		}

		StringBuffer hisRecSql = new StringBuffer(1000);
		hisRecSql.append(new StringBuffer().append("SELECT  ").append(glRecColumnName).toString());
		hisRecSql.append(" FROM ");
		hisRecSql.append(acctSysType.getHistoryrectable());
		hisRecSql.append(" r WHERE EXISTS (");
		hisRecSql.append(hisVchSql);
		hisRecSql.append(" AND (vchid =r.vchid or vchid =r.vchidsrc))");

		StringBuffer vchSql = new StringBuffer(2000);
		vchSql.append(currVchSql);
		vchSql.append(" UNION ALL ");
		vchSql.append(hisVchSql);
		// This ORDER BY follows the UNION ALL, so it sorts the combined current and history
		// vouchers by term, class and number.
		vchSql.append(" ORDER BY TERM, VCHCLSID, VCHNO");

		StringBuffer recSql = new StringBuffer(2000);
		recSql.append(currRecSql);
		recSql.append(" UNION ALL ");
		recSql.append(hisRecSql);
		
		Map hmSql = new HashMap();
		hmSql.put("vch", vchSql.toString());
		hmSql.put("rec", recSql.toString());
		return hmSql;
	}

	/**
	 * 说明： 从当前表或历史表中查询GLVoucherDTO类型集合。
	 * 
	 * @param acctSysType
	 * @param sfilter
	 *            凭证过滤条件,SQL语句中的条件
	 * @param pagin
	 *            分页信息
	 * @return: List GLVoucherDTO集合
	 */
	public List findGLVoucherMemrely4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin) {
		// Reads vouchers only: the entry query passed on is null, so findGLVoucherByQuery attaches
		// an empty entry list to each voucher.
		String strColumnName = makeSQLByTableName("t_glvoucher");
		StringBuffer sql = new StringBuffer(2000);
		sql.append(new StringBuffer().append("SELECT ").append(strColumnName).append(" FROM t_glvoucher").toString());
		sql.append(" WHERE");
		sql.append(" status  < 3");
		// The same filter text goes to both halves of the UNION ALL, so it may only use column
		// names that exist in both t_glvoucher and the history voucher table.
		if (sfilter != null && !sfilter.equals("")) {
			sql.append(new StringBuffer().append(" AND ").append(sfilter).toString());
		} else {
			sql.append("");
		}
		sql.append(" UNION ALL");
		sql.append(new StringBuffer().append(" SELECT ").append(strColumnName).append(" FROM ").toString());
		sql.append(acctSysType.getHistoryvchtable());
		sql.append(" WHERE 1=1");
		if (sfilter != null && !sfilter.equals("")) {
			sql.append(new StringBuffer().append(" AND ").append(sfilter).toString());
		} else {
			sql.append("");
		}
		sql.append(" ORDER BY TERM, VCHCLSID, VCHNO");
		log.info("凭证查询语句:" + sql.toString());

		// Without pagination the whole sorted union is returned.
		if (pagin == null) {
			return this.findGLVoucherByQuery(sql.toString(), null);
		} else {
			// The return value of findPageBySql is not kept, so the page SQL is read from the
			// pagin object that was passed in.
			super.findPageBySql(null, null, pagin, new StringBuffer().append("(").append(sql.toString()).append(")").toString(), null, null);
			String paginationSQL = pagin.getQuerySQL();
			log.info("凭证查询分页语句:" + paginationSQL);
			return findGLVoucherByQuery(paginationSQL, null);
		}
	}

	/**
	 * 说明：根据凭证缺省过滤条件和凭证分录查询条件从
	 * 大视图中查询凭证分录DTO集合，数据带分页信息
	 * 
	 * @param sfilter
	 *            凭证分录过滤条件,SQL语句中的条件
	 * @param pagin
	 *            分页信息
	 * @return: List VoucherSubDTO集合
	 */
	//@param sfilter 常规过过滤条件+凭证分录过滤条件
	public List findVoucherSub4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin) {
		// Works in two stages: first it pages the distinct (vchid, acctseq) pairs of entries whose
		// vouchers match sfilter, in both current and history tables, and then it sums amounts
		// only for rows joined to that page.
		try {
			StringBuffer sql = new StringBuffer(1000);
			sql.append(new StringBuffer().append("SELECT distinct * FROM (").toString());
			
			sql.append(new StringBuffer().append(" SELECT vchid,acctseq FROM").toString());
			sql.append(" t_glrecord a WHERE EXISTS ");
			sql.append(" (SELECT vchid FROM t_glvoucher WHERE 1=1");
			// An empty sfilter adds no condition; anything else is appended after " AND " in both
			// the current and the history subqueries.
			if(!"".equals(sfilter)) {
				sql.append(new StringBuffer().append(" AND ").append(sfilter).toString());
			}
			// In the correlated subquery the unqualified vchid resolves to t_glvoucher, so only
			// entries whose voucher passes both sfilter and the status condition are kept.
			sql.append(" AND status < 3 AND a.vchid =vchid)");
			
			sql.append(" UNION ALL");
			sql.append(new StringBuffer().append(" SELECT vchid,acctseq FROM ").toString());
			sql.append(acctSysType.getHistoryrectable());
			sql.append(" a WHERE EXISTS");
			sql.append(" (SELECT vchid FROM ");
			sql.append(acctSysType.getHistoryvchtable());
			sql.append(" WHERE 1=1");
			if(!"".equals(sfilter)) {
				sql.append(new StringBuffer().append(" AND ").append(sfilter).toString());
			}
			sql.append(" AND a.vchid =vchid))");
			
			log.info(new StringBuffer().append("凭证分录查询:").append(sql.toString()).toString());
			// pagin must not be null here, because its page SQL is read right after the call.
			super.findPageBySql(null, null, pagin, new StringBuffer().append("(").append(sql.toString()).append(")").toString(), null, null);
			String paginSQL = pagin.getQuerySQL();
			log.info(new StringBuffer().append("凭证分录分页查询:").append(sql.toString()).toString());

			sql = new StringBuffer(2000);
			sql.append("SELECT vchid,acctseq,dc,");
			// decode moves each amount into the debit column when dc is 1 and into the credit
			// column when dc is -1; since dc is also a GROUP BY key, each output row has only one
			// non-zero side. Example: two dc=1 lines of 100 and 50 under the same key give
			// debitamt 150, creditamt 0.
			sql.append(" SUM(decode(dc,1,amt,0)) debitamt,");
			sql.append(" SUM(decode(dc,-1,amt,0)) creditamt,");
			sql.append(" ACCOUNT acctid,remark ");
			sql.append(" FROM (");
			
			sql.append(" SELECT g.vchid,g.acctseq,dc, amt,ACCOUNT,g.remark");
			sql.append(" FROM t_glrecord g,t_glvoucher glv,(");
			sql.append(paginSQL);
			sql.append(" ) v WHERE g.vchid=v.vchid");
			// (+) is Oracle's outer-join marker on the page alias v for the acctseq comparison.
			sql.append(" AND g.acctseq=v.acctseq(+)");
			// The current-table part also joins t_glvoucher to keep status below 3; the history
			// part that follows has no status check.
			sql.append(" AND glv.vchid=g.vchid AND glv.status < 3");
			
			sql.append(" UNION ALL ");
			sql.append(" SELECT g.vchid,g.acctseq,dc, amt,ACCOUNT,g.remark");
			sql.append(new StringBuffer().append(" FROM ").append(acctSysType.getHistoryrectable()).toString());
			sql.append(" g,(");
			sql.append(paginSQL);
			sql.append(" ) v WHERE g.vchid=v.vchid");
			sql.append(" AND g.acctseq=v.acctseq(+))");

			sql.append(" GROUP BY");
			sql.append(" vchid,acctseq,dc,ACCOUNT,remark");
			
			final String query = sql.toString();
			log.info(new StringBuffer().append("凭证分录分页汇总查询:").append(query).toString());
			return (List) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Connection conn = session.connection();
					PreparedStatement pstmt = conn.prepareStatement(SQLParser.appendUserPrefix(query));
					ResultSet rs = pstmt.executeQuery();
					List arrVoucherSub = new ArrayList();
					while (rs.next()) {
						// newVoucherSub reads the aliases dc, debitamt, creditamt, acctid and
						// remark produced by the summary query above.
						VoucherSubDTO voucherSub = newVoucherSub(rs);
						arrVoucherSub.add(voucherSub);
					}
					rs.close();
					pstmt.close();
					return arrVoucherSub;
				}
			});
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 说明：提供系统标识，凭证内部标识、与查询分录的父级及明细标识，查询满足条件的分录明细
	 * 
	 * @param fmAccountSysType
	 * @param vchId
	 * @param acctId
	 *            科目标识
	 * @param dcFlag
	 *            借贷
	 * @param pagin
	 *            分页信息
	 * @return List GLRecordDTO集合
	 */
	public List findGLRecordByVoucherAndSub(final FmAccountSystemTypeDTO fmAccountSysType, final int vchId, final int acctId, final int dcFlag, PaginationDTO pagin) {
		try {
			// The current-table query is built once and used twice: as the first branch of the
			// union, and inside NOT EXISTS.
			String currGLRecordSQL = buildGLRecQuery(vchId, acctId, dcFlag, "t_glrecord", true);
			StringBuffer sql = new StringBuffer(2000);
			sql.append(currGLRecordSQL);
			sql.append(" UNION ALL ");
			sql.append(buildGLRecQuery(vchId, acctId, dcFlag, fmAccountSysType.getHistoryrectable(), false));
			// The NOT EXISTS subquery has no reference to the outer row, so history entries are
			// returned only when the current-table query finds no rows at all, and the result
			// never mixes both sources.
			sql.append(" AND NOT EXISTS (");
			sql.append(currGLRecordSQL);
			sql.append(")");

			String paginationSQL = "";
			// Without pagination the union is run as it is; otherwise it is wrapped and replaced
			// by the page SQL that findPageBySql puts in pagin.
			if(pagin == null) {
				paginationSQL = sql.toString();
			}else {
				paginationSQL = new StringBuffer().append("(").append(sql.toString()).append(")").toString();
				pagin = super.findPageBySql(null,null,pagin,paginationSQL,null,null);
				paginationSQL = pagin.getQuerySQL();
			}
			final String query = paginationSQL;
			log.info(new StringBuffer().append("查询凭证明细:").append(query).toString());
			return (List) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Connection conn = session.connection();
					PreparedStatement pstmt = conn.prepareStatement(SQLParser.appendUserPrefix(query));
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
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 说明：根据查询条件从当前凭证表或历史凭证表中查询出需要显示的凭证数据
	 * 
	 * @param acctSysTypeId
	 *            账套标识
	 * @param sqls
	 *            筛选条件
	 * @param pagin
	 *            分页信息
	 * @return List GLVoucherDTO集合
	 */
	public List findGLVoucherByProcedure(int acctSysTypeId, List sqls, PaginationDTO pagin) {
		// The stored procedures receive the voucher filter in SQL form ("vch") and the entry
		// filter in the semicolon-coded form ("rec") from translateGLRecSQL.
		Map hm = this.makeFilterByTable(sqls);
		String tmpGLVchFilter = (String) hm.get("vch");
		String tmpGLRecFilter = (String) hm.get("rec");
		// 过程类型
		int type = 2;
		// step1.求出总共有多少条凭证记录
		int rows = findPageCountByFilter(acctSysTypeId, tmpGLVchFilter, tmpGLRecFilter, type);
		log.info(new StringBuffer().append("总共有凭证记录个数:").append(rows).toString());
		// 根据数据库里记录数更新分页信息值
		setPaginByTotalCount(pagin, rows);
		// step2.查出查询过程的最大及最小记录
		int pageRows = pagin.getRows();
		int currPage = pagin.getCurrpage();
		// Row window for the procedure; for example rows 20 and currpage 3 give minRows 40 and
		// maxRows 60, while allflag not 0 sets maxRows to the total row count.
		int minRows = (currPage - 1) * pageRows;
		int maxRows = 0;
		if (pagin.getAllflag() == 0) {
			maxRows = currPage * pageRows;
		} else {
			maxRows = pagin.getTotalrows();
		}
		// The returned map holds the page's vouchers under "vch" and the procedure-built page SQL
		// under "vchsql", which the entry lookup needs next.
		HashMap values = findGLVoucherDTOsByProce(acctSysTypeId, tmpGLVchFilter, tmpGLRecFilter, minRows, maxRows, type);
		List arrGLVch = this.findGLRecordAndAddGLRecordSet(acctSysTypeId, tmpGLVchFilter, values);
		return arrGLVch;
	}

	/**
	 * 说明：根据查询条件从当前凭证表或历史凭证表中查询出需要显示的凭证数据 
	 * @param acctSysTypeId 账套类型标识
	 * @param tmpGLVchFilter 凭证过滤条件 
	 * @param tmpGLRecFilter 凭证分录过滤条件 
	 * @param minRows 取值最小记录
	 * @param maxRows 取值最大记录
	 * @param type 过程类型类型
	 * @return HashMap 凭证集合(vch)及凭证分页SQL(vchsql)
	 */
	private HashMap findGLVoucherDTOsByProce(final int acctSysTypeId, final String tmpGLVchFilter, final String tmpGLRecFilter, final int minRows, final int maxRows, final int type) {
		try {
			return (HashMap) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					// Function call: parameter 1 is the returned cursor, 2–7 are inputs, and 8 is
					// an OUT VARCHAR that returns the SQL the procedure used for the page.
					String sql = "{?=call pkg_chkvchno.findglvoucherbypagin(?,?,?,?,?,?,?)}";
					Connection conn = session.connection();
					CallableStatement cstmt = conn.prepareCall(sql);
					// -10: Oracle 游标类型
					cstmt.registerOutParameter(1, OracleTypes.CURSOR);
					// Argument order must match the procedure's signature: account system, voucher
					// filter, entry filter, minimum row, maximum row, type.
					cstmt.setInt(2, acctSysTypeId);
					cstmt.setString(3, tmpGLVchFilter);
					cstmt.setString(4, tmpGLRecFilter);
					cstmt.setInt(5, minRows);
					cstmt.setInt(6, maxRows);
					cstmt.setInt(7, type);
					cstmt.registerOutParameter(8, java.sql.Types.VARCHAR);
					cstmt.execute();
					// The cursor comes back through getObject as a ResultSet and is read before
					// the statement is closed.
					ResultSet rs = (ResultSet) cstmt.getObject(1);
					List list = new ArrayList();
					while (rs.next()) {
						GLVoucherDTO glVch = newGLVoucher(rs);
						list.add(glVch);
					}
					// The page SQL is read after the cursor has been drained; it goes under
					// "vchsql" so findGLRecByProcedure can restrict entries to exactly these
					// vouchers.
					String glPaginSQL = (String) cstmt.getObject(8);
					HashMap hm = new HashMap();
					hm.put("vch", list);
					hm.put("vchsql", glPaginSQL);

					rs.close();
					cstmt.close();
					return hm;
				}
			});
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 说明：根据查询条件从当前凭证表或历史凭证表中查询出符合条件的凭证记录个数
	 * 
	 * @param acctSysTypeId
	 *            账套类型标识
	 * @param glVchFilter
	 *            凭证过滤条件
	 * @param glRecFilter
	 *            凭证分录过滤条件
	 * @param type
	 *            过程类型
	 * @return 记录个数
	 */
	public int findPageCountByFilter(final int acctSysTypeId, final String glVchFilter, final String glRecFilter, final int type) {
		try {
			final int iAcctSysTypeId = acctSysTypeId;
			final String sGLVchFilter = glVchFilter;
			final String sGLRecordFilter = glRecFilter;
			final int iType = type;
			Integer rows = (Integer) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					String sql = "{?=call pkg_chkvchno.findglvoucherpagecount(?,?,?,?)}";
					Connection conn = session.connection();
					CallableStatement cstmt = conn.prepareCall(sql);
					// The function returns a NUMERIC, which the code reads as BigDecimal and
					// narrows to int; a null result becomes 0 in the caller.
					cstmt.registerOutParameter(1, java.sql.Types.NUMERIC);
					cstmt.setInt(2, iAcctSysTypeId);
					cstmt.setString(3, sGLVchFilter);
					cstmt.setString(4, sGLRecordFilter);
					cstmt.setInt(5, iType);
					cstmt.execute();
					BigDecimal rows = (BigDecimal) cstmt.getObject(1);
					cstmt.close();
					if (rows == null) {
						return null;
					} else {
						return new Integer(rows.intValue());
					}
				}
			});
			if (rows == null) {
				return 0;
			} else {
				return rows.intValue();
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 说明：根据凭证分录过滤语句从当前视图中查找出符合条件的凭证分录集合
	 * 
	 * @param acctSysTypeId
	 *            账套标识
	 * @param glVchFilter
	 *            凭证过滤条件
	 * @param glVchSQL
	 *            符合条件的凭证集合的SQL语句
	 * @return List集合（其中存放的是GLRecordDTO类型对象）
	 */
	public List findGLRecByProcedure(final int acctSysTypeId, final String glVchFilter, final String glVchSQL) {
		try {

			return (List) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Connection conn = session.connection();
					// Passes the page SQL from findGLVoucherDTOsByProce as the first argument, so
					// the procedure selects only entries of the vouchers on the current page.
					CallableStatement cstmt = conn.prepareCall("{?=call pkg_chkvchno.findglrecord(?,?,?)}");
					// -10: Oracle 游标类型
					cstmt.registerOutParameter(1, OracleTypes.CURSOR);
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
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 说明：给凭证集合填充对应的分录
	 * 
	 * @param acctSysTypeId
	 *            账套标识
	 * @param vchFilter
	 *            凭证过滤条件
	 * @param hm
	 *            存放凭证DTO集合及对应的凭证过滤条件
	 * @return List集合（返回的是GLVoucherDTO类型集合，对象已接收相应的分录）
	 */
	private List findGLRecordAndAddGLRecordSet(int acctSysTypeId, String vchFilter, Map hm) {
		// Chains the two procedure results: vouchers and their page SQL from the map, then entries
		// for that SQL, merged in place by addGLRecordSet.
		List arrGLVch = (List) hm.get("vch");
		String glVchSQL = (String) hm.get("vchsql");
		log.info("glVchSQL=" + glVchSQL);
		List arrGLRec = this.findGLRecByProcedure(acctSysTypeId, vchFilter, glVchSQL);
		this.addGLRecordSet(arrGLVch, arrGLRec);
		return arrGLVch;
	}

	/**
	 * 说明：根据查询条件、分页信息取出符合条件的凭证分录记录。
	 * 其中包括当前表和历史表
	 * 
	 * @param acctSysTypeId
	 *            账套类型标识
	 * @param glRecFilter
	 *            分录过滤条件
	 * @param pagin
	 *            分页信息
	 * @return List
	 */
	private List findGLRecordByProcedure(final int acctSysTypeId, final String glRecFilter, PaginationDTO pagin) {
		try {
			final int iAcctSysTypeId = acctSysTypeId;
			final String filter = glRecFilter;
			// First asks the procedure for the matching entry count; the INTEGER OUT value is cast
			// to Integer, and null becomes 0.
			Integer totalCnt = (Integer) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Connection conn = session.connection();
					CallableStatement cstmt = conn.prepareCall("{?=call pkg_chkvchno.findglrecordcountbyfilter(?,?)}");
					cstmt.registerOutParameter(1, java.sql.Types.INTEGER);
					cstmt.setInt(2, iAcctSysTypeId);
					cstmt.setString(3, filter);
					cstmt.execute();
					Integer totalCnt = (Integer) cstmt.getObject(1);
					cstmt.close();
					if (totalCnt == null) {
						return new Integer(0);
					} else {
						return new Integer(totalCnt.intValue());
					}
				}
			});
			int totalRows = totalCnt.intValue();
			// With no matching entries an empty list is returned and pagin is left untouched.
			if (totalRows == 0) {
				return new ArrayList();
			} else {
				setPaginByTotalCount(pagin, totalRows);
			}

			// Bounds follow the same rule as findGLVoucherByProcedure, except that when allflag is
			// not 0 maxRows stays 0 here instead of taking the total count.
			int pageRows = pagin.getRows();
			int currPage = pagin.getCurrpage();
			int minRows = (currPage - 1) * pageRows;
			int maxRows = 0;
			if (pagin.getAllflag() == 0) {
				maxRows = (currPage) * pageRows;
			}
			final int tmpMinRows = minRows;
			final int tmpMaxRows = maxRows;

			return (List) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Connection conn = session.connection();
					CallableStatement cstmt = conn.prepareCall("{?=call pkg_chkvchno.findglrecordbypagin(?,?,?,?)}");
					// -10: Oracle 游标类型
					cstmt.registerOutParameter(1, OracleTypes.CURSOR);
					cstmt.setInt(2, iAcctSysTypeId);
					cstmt.setInt(3, tmpMinRows);
					cstmt.setInt(4, tmpMaxRows);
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
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Builds one branch of findGLRecordByVoucherAndSub: entries of one voucher with the given dc,
	 * posted to the account acctId or any account whose code starts with its code.
	 */
	private String buildGLRecQuery(int vchId, int acctId, int dcFlag, String recTable, boolean isCurrTable) {
		StringBuffer sql = new StringBuffer(500);
		sql.append(new StringBuffer().append("SELECT b.* FROM t_fmaccount a,").append(recTable).append(" b").toString());
		if (isCurrTable) {
			// Only the current-table branch joins t_glvoucher, to drop vouchers with status 3 or
			// above; history rows are not filtered by status.
			sql.append(",t_glvoucher C");
		}
		sql.append(" WHERE A.ACCTID = B.ACCOUNT");
		if (isCurrTable) {
			sql.append(" AND B.VCHID = C.VCHID");
			sql.append("  AND C.STATUS < 3");
		}
		sql.append(new StringBuffer().append(" AND b.vchid=").append(vchId).toString());
		// Prefix match on account codes: if acctId's code is 1001, both 1001 and 100101 match. The
		// scalar subquery must return exactly one row, so acctId must exist in t_fmaccount.
		sql.append(" AND a.acctcode LIKE (");
		sql.append("SELECT acctcode FROM t_fmaccount");
		sql.append(new StringBuffer().append(" WHERE acctid=").append(acctId).toString());
		sql.append(" ) || '%'");
		sql.append(new StringBuffer().append(" AND b.dc=").append(dcFlag).toString());
		return sql.toString();
	}

	public List findGLRecordByVoucherAndVchSub4Unite(FmAccountSystemTypeDTO acctSysType, int vchId, int acctSeq, PaginationDTO pagin) {
		StringBuffer sql = new StringBuffer(100);
		// The filter is passed as raw text into the procedure and names the alias a, so the
		// procedure's entry query must use that alias.
		sql.append(new StringBuffer().append(" a.vchid=").append(vchId).toString());
		sql.append(new StringBuffer().append(" AND acctseq=").append(acctSeq).toString());

		return this.findGLRecordByProcedure(acctSysType.getAcctsystypeid(), sql.toString(), pagin);
	}

	/**
	 * 说明：按查询类型（当前表、历史表或全部）查询凭证及其分录
	 * 
	 * @param sFilter
	 * @return
	 */
	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter, QueryType queryType) {
		
		// Both lists are placed in the map first and then filled in place by the helpers, so the
		// caller always gets both keys, even for a query type that matches no branch.
		Map hmResult = new HashMap();
		List vchAndSublist = new ArrayList();
		List recordlist = new ArrayList();

		hmResult.put("vchlist", vchAndSublist);
		hmResult.put("recordlist", recordlist);
		
		String tableVch = "t_glvoucher"; // 表名字
		String tableRec = "t_Glrecord"; // 表名字
		// CURRENT reads t_glvoucher/t_Glrecord and HISTORY reads the account system's history
		// tables, both limited to the account system; ALL reads both sets of tables through
		// setSqlFilter, with no account-system condition.
		if (QueryType.CURRENT.equals(queryType)) {
			findVchAndSub(acctSysType, sFilter, tableVch, tableRec, hmResult);
		}

		if (QueryType.HISTORY.equals(queryType)) {
			tableVch = acctSysType.getHistoryvchtable();
			tableRec = acctSysType.getHistoryrectable();
			findVchAndSub(acctSysType, sFilter, tableVch, tableRec, hmResult);
		}

		if (QueryType.ALL.equals(queryType)) {
			String hisTableVch = acctSysType.getHistoryvchtable(); // 表名字
			String hisTableRec = acctSysType.getHistoryrectable(); // 表名字
			findVchAndSub(sFilter, tableVch, tableRec, hisTableVch, hisTableRec, hmResult, null);
		}
		return hmResult;
	}

	private void findVchAndSub(FmAccountSystemTypeDTO acctSysType, String sFilter, String tableVch, String tableRec, Map hmResult) {
		// 当前凭证表存放各账套的凭证：给定账套时只查该账套的（账套以参数传入；不给账套时不限）
		Integer acctsystype = acctSysType == null ? null : new Integer(acctSysType.getAcctsystypeid());
		String setFilter = acctsystype == null ? " " : " AND a.acctsystype=? ";
		StringBuffer query = new StringBuffer();
		
		// The same column list is used in SELECT and in GROUP BY, so the two stay consistent when
		// a column is added or removed.
		String sVoucher = " a.vchid, vchtypeid, billid, accountnode, groupno, logid, acctsystype, vchclsid, " + "acctyear, term, acctdate, vchno, appenum, creater, createtime, " + "auditor, audittime, poster, posttime, status, vchattr, newvchid, "
				+ "chargeoff, timestamp, remark";

		query.append("SELECT ");
		query.append(sVoucher);
		// One summary row per voucher and per entry key (acctseq, dc, account), with debit and
		// credit split by dc as in findVoucherSub4FM.
		query.append(" ,sum(decode(b.dc,1,b.amt,0)) debitamt");
		query.append(" ,sum(decode(b.dc,-1,b.amt,0)) creditamt");
		query.append(" ,b.acctseq,b.dc dcflag,b.account");
		// Display names come from correlated scalar subqueries; vchnoname joins the voucher class
		// name, a hyphen and the voucher number.
		query.append(" ,(SELECT vchclsname||'-'||a.vchno FROM t_fmvouchercls");
		query.append("   WHERE vchclsid=a.vchclsid) as vchnoname");
		query.append(" ,(SELECT acctname FROM t_fmaccount WHERE acctid=b.account) as accountname");
		query.append(" ,(SELECT termspec FROM t_fmterm WHERE termno=b.term) as termname");
		
		// Inner derived table a holds vouchers that have at least one entry (by vchid or vchidsrc)
		// matching the account system and sFilter; sFilter is wrapped in parentheses so an OR
		// inside it cannot spread to the conditions around it.
		query.append(" FROM (SELECT vchid,accountnode,groupno,logid,vchclsid,vchno,appenum");
		query.append(" ,creater,createtime,auditor,audittime,poster,posttime,status");
		query.append(" ,vchattr,newvchid,chargeoff,timestamp");
		query.append(new StringBuffer().append(" FROM (SELECT * FROM ").append(tableVch).append(" t WHERE EXISTS").toString());
		query.append(new StringBuffer().append(" (SELECT a. * FROM ").append(tableVch).append(" a, ").append(tableRec).append(" b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc)").append(setFilter).toString());
		if (null != sFilter && !"".equals(sFilter)) {
			query.append(new StringBuffer().append(" AND (").append(sFilter).append(") ").toString());
		}
		query.append(new StringBuffer().append(" AND t.vchid=a.vchid)))a, ").append(tableRec).append(" b").toString());
		query.append(new StringBuffer().append(" where a.vchid = b.vchid or a.vchid = b.vchidsrc GROUP BY ").append(sVoucher).append(" ,b.acctseq,b.dc,b.account").toString());
		
		query.append("  order by term, vchclsid, vchno,b.acctseq");

		// Second query returns the raw entry rows of the same vouchers, using the same derived
		// table and the same placeholder, so both queries bind one parameter.
		StringBuffer query1 = new StringBuffer();
		query1.append("SELECT b.* ");
		query1.append(" FROM (SELECT vchid,accountnode,groupno,logid,vchclsid,vchno,appenum,creater,createtime,auditor,audittime,poster,posttime,status,vchattr,newvchid,chargeoff,timestamp");
		query1.append(new StringBuffer().append(" FROM (SELECT * FROM ").append(tableVch).append(" t WHERE EXISTS").toString());
		query1.append(new StringBuffer().append(" (SELECT a. * FROM ").append(tableVch).append(" a, ").append(tableRec).append(" b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc)").append(setFilter).toString());
		if (null != sFilter && !"".equals(sFilter)) {
			query1.append(new StringBuffer().append(" AND (").append(sFilter).append(") ").toString());
		}
		query1.append(new StringBuffer().append("  AND t.vchid=a.vchid)))a, ").append(tableRec).append(" b").toString()); 
		query1.append(" where a.vchid = b.vchid or a.vchid = b.vchidsrc ");
		executeFindVchAndSub(query.toString(), query1.toString(), acctsystype, hmResult);
	}

	/**
	 * 说明：从当前表及历史表中查询凭证及其分录，可按分页信息截取
	 * 
	 * @param sFilter
	 * @param tableVch
	 * @param tableRec
	 * @param hisTableVch
	 * @param hisTableRec
	 * @param hmResult
	 * @param paginationDTO
	 */
	private void findVchAndSub(String sFilter, String tableVch, String tableRec, String hisTableVch, String hisTableRec, Map hmResult, PaginationDTO paginationDTO) {
		// setSqlFilter returns the voucher-summary union at index 0 and the entry union at index
		// 1.
		String[] sqls = setSqlFilter(sFilter, tableVch, tableRec, hisTableVch, hisTableRec);
		if (paginationDTO != null) {
			String sql = "Select * from (select rownum as x_rownum,x.* from (";
			StringBuffer glVchSQL = new StringBuffer(5000);
			glVchSQL.append(sql);
			glVchSQL.append(new StringBuffer().append(" ").append(sqls[0]).toString());
			glVchSQL.append(" ) x) where x_rownum >");
			glVchSQL.append((paginationDTO.getCurrpage() - 1) * paginationDTO.getRows());
			if (paginationDTO.getAllflag() == 0) {
				glVchSQL.append(" and x_rownum <=");
				glVchSQL.append((paginationDTO.getCurrpage() - 1) * paginationDTO.getRows());
			}
			sqls[0] = glVchSQL.toString();

			StringBuffer glRecSQL = new StringBuffer(5000);
			glRecSQL.append(sql);
			glRecSQL.append(new StringBuffer().append(" ").append(sqls[0]).toString());
			glRecSQL.append(" ) x) where x_rownum >");
			glRecSQL.append((paginationDTO.getCurrpage() - 1) * paginationDTO.getRows());
			if (paginationDTO.getAllflag() == 0) {
				glRecSQL.append(" and x_rownum <=");
				glRecSQL.append((paginationDTO.getCurrpage()) * paginationDTO.getRows());
			}
			sqls[1] = glRecSQL.toString();
		}

		// No account system is bound on this path, so neither generated query contains a ?
		// placeholder.
		executeFindVchAndSub(sqls[0], sqls[1], null, hmResult);
	}

	/**
	 * 说明：查询凭证及其所属的分录
	 * 
	 * @param acctSysType
	 * @param sFilter
	 * @param paginationDTO
	 * @param queryType
	 * @return
	 */
	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter, PaginationDTO paginationDTO, QueryType queryType) {
		Map hmResult = new HashMap();
		List vchAndSublist = new ArrayList();
		List recordlist = new ArrayList();

		hmResult.put("vchlist", vchAndSublist);
		hmResult.put("recordlist", recordlist);
		
		String tableVch = "t_glvoucher"; // 表名字
		String tableRec = "t_Glrecord"; // 表名字

		if (QueryType.CURRENT.equals(queryType)) {
		}

		if (QueryType.HISTORY.equals(queryType)) {
		}

		// ALL reads the current and history tables together through the same seven-argument
		// helper, with no account-system condition.
		if (QueryType.ALL.equals(queryType)) {
			String hisTableVch = acctSysType.getHistoryvchtable(); // 表名字
			String hisTableRec = acctSysType.getHistoryrectable(); // 表名字
			findVchAndSub(sFilter, tableVch, tableRec, hisTableVch, hisTableRec, hmResult, null);
		}
		return hmResult;
	}

	private String[] setSqlFilter(String sFilter, String tableVch, String tableRec, String hisTableVch, String hisTableRec) {
		StringBuffer sql1 = new StringBuffer();
		// Column list shared by the SELECT and GROUP BY of both summary branches, as in the
		// single-table builder.
		String sVoucher = " a.vchid, vchtypeid, billid, accountnode, groupno, logid, acctsystype, vchclsid, " + "acctyear, term, acctdate, vchno, appenum, creater, createtime, " 
		+ "auditor, audittime, poster, posttime, status, vchattr, newvchid, " + "chargeoff, timestamp, remark";

		sql1.append("SELECT ");
		sql1.append(sVoucher);
		sql1.append(" ,sum(decode(b.dc,1,b.amt,0)) debitamt");
		sql1.append(" ,sum(decode(b.dc,-1,b.amt,0)) creditamt");
		sql1.append(" ,b.acctseq,b.dc dcflag,b.account");
		sql1.append(" ,(SELECT vchclsname||'-'||a.vchno FROM t_fmvouchercls");
		sql1.append("   WHERE vchclsid=a.vchclsid) as vchnoname");
		sql1.append(" ,(SELECT acctname FROM t_fmaccount WHERE acctid=b.account) as accountname");
		sql1.append(" ,(SELECT termspec FROM t_fmterm WHERE termno=b.term) as termname");
	
		sql1.append(" FROM (SELECT vchid,accountnode,groupno,logid,vchclsid,vchno,appenum");
		sql1.append(" ,creater,createtime,auditor,audittime,poster,posttime,status");
		sql1.append(" ,vchattr,newvchid,chargeoff,timestamp");
		sql1.append(new StringBuffer().append(" FROM (SELECT * FROM ").append(tableVch).append(" t WHERE EXISTS").toString());
		sql1.append(new StringBuffer().append(" (SELECT a. * FROM ").append(tableVch).append(" a, ").append(tableRec).append(" b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ").toString());
		if (null != sFilter && !"".equals(sFilter)) {
			sql1.append(new StringBuffer().append(" AND (").append(sFilter).append(") ").toString());
		}
		// Current-table branches keep only vouchers with status below 3; the history branches
		// built below do not apply that condition.
		sql1.append(new StringBuffer().append(" AND t.vchid=a.vchid) AND t.status  < 3))a, ").append(tableRec).append(" b").toString());
		sql1.append(new StringBuffer().append(" where a.vchid = b.vchid or a.vchid = b.vchidsrc GROUP BY ").append(sVoucher).append(" ,b.acctseq,b.dc,b.account").toString());

		StringBuffer sql2 = new StringBuffer();
		sql2.append("SELECT b.* ");
		sql2.append(" FROM (SELECT vchid,accountnode,groupno,logid,vchclsid,vchno,appenum,creater,createtime,auditor,audittime,poster,posttime,status,vchattr,newvchid,chargeoff,timestamp");
		sql2.append(new StringBuffer().append(" FROM (SELECT * FROM ").append(tableVch).append(" t WHERE EXISTS").toString());
		sql2.append(new StringBuffer().append(" (SELECT a. * FROM ").append(tableVch).append(" a, ").append(tableRec).append(" b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ").toString());
		if (null != sFilter && !"".equals(sFilter)) {
			sql2.append(new StringBuffer().append(" AND (").append(sFilter).append(") ").toString());
		}
		sql2.append(new StringBuffer().append("  AND t.vchid=a.vchid) AND t.status < 3))a, ").append(tableRec).append(" b").toString());
		sql2.append(" where a.vchid = b.vchid or a.vchid = b.vchidsrc ");

		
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

		sql3.append(" FROM (SELECT vchid,accountnode,groupno,logid,vchclsid,vchno,appenum");
		sql3.append(" ,creater,createtime,auditor,audittime,poster,posttime,status");
		sql3.append(" ,vchattr,newvchid,chargeoff,timestamp");
		sql3.append(new StringBuffer().append(" FROM (SELECT * FROM ").append(hisTableVch).append(" t WHERE EXISTS").toString());
		sql3.append(new StringBuffer().append(" (SELECT a. * FROM ").append(hisTableVch).append(" a, ").append(hisTableRec).append(" b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ").toString());
		if (null != sFilter && !"".equals(sFilter)) {
			sql3.append(new StringBuffer().append(" AND (").append(sFilter).append(") ").toString());
		}
		sql3.append(new StringBuffer().append(" AND t.vchid=a.vchid))) a, ").append(hisTableRec).append(" b").toString());
		sql3.append(new StringBuffer().append(" where a.vchid = b.vchid or a.vchid = b.vchidsrc GROUP BY ").append(sVoucher).append(" ,b.acctseq,b.dc,b.account").toString());
		// An ORDER BY placed after the last branch of a UNION ALL sorts the whole combined result,
		// so current and history rows are interleaved by term, class, number and line.
		sql3.append("  order by term, vchclsid, vchno,acctseq");

		StringBuffer sql4 = new StringBuffer();
		// Uses the aliases m and n instead of a and b but has the same shape as sql2, returning
		// raw history entry rows.
		sql4.append("SELECT n.* ");
		sql4.append(" FROM (SELECT vchid,accountnode,groupno,logid,vchclsid,vchno,appenum,creater,createtime,auditor,audittime,poster,posttime,status,vchattr,newvchid,chargeoff,timestamp");
		sql4.append(new StringBuffer().append(" FROM (SELECT * FROM ").append(hisTableVch).append(" t WHERE EXISTS").toString());
		sql4.append(new StringBuffer().append(" (SELECT a.* FROM ").append(hisTableVch).append(" a, ").append(hisTableRec).append(" b WHERE (a.vchid = b.vchid or a.vchid = b.vchidsrc) ").toString());
		if (null != sFilter && !"".equals(sFilter)) {
			sql4.append(new StringBuffer().append(" AND (").append(sFilter).append(") ").toString());
		}
		sql4.append(new StringBuffer().append("  AND t.vchid=a.vchid))) m, ").append(hisTableRec).append(" n").toString());
		sql4.append(" where m.vchid = n.vchid or m.vchid = n.vchidsrc ");

		// Current and history summaries are joined with UNION ALL, so a voucher present in both
		// tables appears twice.
		StringBuffer query = new StringBuffer(5000);
		query.append(sql1.toString());
		query.append(" UNION ALL ");
		query.append(sql3.toString());

		StringBuffer query1 = new StringBuffer(5000);
		query1.append(sql2.toString());
		query1.append(" UNION ALL ");
		query1.append(sql4.toString());

		return new String[] { query.toString(), query1.toString() };
	}

	/**
	 * Runs the summary query and then the entry query on one connection, adding rows to the lists
	 * already in hmResult instead of returning new ones.
	 */
	private void executeFindVchAndSub(final String query, final String query1, final Integer acctsystype, final Map hmResult) {
		try {
			this.executeFind(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					List vchlist = (List) hmResult.get("vchlist");
					List recordlist = (List) hmResult.get("recordlist");
					Connection con = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;
					ps = con.prepareStatement(SQLParser.appendUserPrefix(query.toString()));
					// A non-null account system is bound as parameter 1 of each query, so each
					// query must contain exactly one ? in that case and none otherwise.
					if (acctsystype != null) ps.setObject(1, acctsystype);
					rs = ps.executeQuery();
					while (rs.next()) {
						vchlist.add(getVchByRS(rs));
					}
					rs.close();
					ps.close();
					ps = con.prepareStatement(SQLParser.appendUserPrefix(query1.toString()));
					if (acctsystype != null) ps.setObject(1, acctsystype);
					rs = ps.executeQuery();
					while (rs.next()) {
						recordlist.add(getRecordByRS(rs));
					}
					rs.close();
					ps.close();
					return null;
				}
			});
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 说明：查询所有的不可合并凭证
	 * 
	 * @return List
	 */
	public List findNoUniteVouchers() {
		// Returns a list of lists: one inner list per (account system, voucher type, class) group
		// that has matching vouchers, each voucher loaded with its entries.
		List retList = new ArrayList();
		// 涉及到的账套、凭证类型及其凭证字
		List groupVch = this.getGroupVoucher();

		Iterator iter = groupVch.iterator();
		// 根据账套、凭证类型及其凭证字查询
		while (iter.hasNext()) {
			GLVoucherDTO voucher = (GLVoucherDTO) iter.next();
			List noUniteVouchers = new ArrayList();
			StringBuffer buffer = new StringBuffer();
			buffer.append(" FROM GLVoucherDTO");
			// Uses the same vchattr and newvchid conditions as getGroupVoucher, so each group
			// found there should return its vouchers here.
			buffer.append(" WHERE vchattr = 0 AND newvchid = 0 ");
			buffer.append(new StringBuffer().append(" AND acctsystype=").append(voucher.getAcctsystype()).toString());
			buffer.append(new StringBuffer().append(" AND vchtypeid=").append(voucher.getVchtypeid()).toString());
			buffer.append(new StringBuffer().append(" AND vchclsid=").append(voucher.getVchclsid()).toString());
			List arr = this.getHibernateTemplate().find(buffer.toString());
			if (null != arr && !arr.isEmpty()) {
				for (int i = 0; i < arr.size(); i++) {
					GLVoucherDTO glVoucherDTO = (GLVoucherDTO) arr.get(i);
					// Loads entries with one extra query per voucher, so the number of queries
					// grows with the number of vouchers returned.
					this.findGLRecords(glVoucherDTO);
					noUniteVouchers.add(glVoucherDTO);
				}
				retList.add(noUniteVouchers);
			}
		}
		return retList;
	}

	// 查询所有的不可合并凭证的分组信息（账套、凭证类型、凭证字）
	private List getGroupVoucher() {
		try {
			return this.executeFind(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					List vchlist = new ArrayList();
					Connection con = session.connection();
					PreparedStatement ps = null;
					StringBuffer sb = new StringBuffer();
					// Returns one row per distinct combination; the mapped DTOs carry only these
					// three fields, which are used as keys for the per-group HQL above.
					sb.append(" SELECT a.acctsystype,a.vchtypeid,a.vchclsid");
					sb.append(" FROM t_glvoucher a");
					sb.append(" WHERE vchattr = 0 AND newvchid = 0");
					sb.append(" GROUP BY a.acctsystype,a.vchtypeid,a.vchclsid");
					ResultSet rs = null;
					ps = con.prepareStatement(SQLParser.appendUserPrefix(sb.toString()));
					rs = ps.executeQuery();
					while (rs.next()) {
						vchlist.add(getVchByRS(rs));
					}
					rs.close();
					ps.close();
					return vchlist;
				}
			});
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * 说明：根据SQL更新当前表
	 * 
	 * @param sqlString
	 */
	public void updateGLVoucherByJDBC(String sqlString) {
		// Runs the caller's SQL as is, with no bound parameters.
		super.executeUpdate(sqlString, null);
	}

	/**
	 * 说明：上移凭证及其下属的分录至历史表
	 * 
	 * @param acctSysType
	 * @param glVoucher
	 */
	public void transferVoucher(FmAccountSystemTypeDTO acctSysType, GLVoucherDTO glVoucher) {
		// Flushes pending Hibernate changes so that the INSERT ... SELECT statements below copy
		// the voucher's current state from the database.
		this.flush();

		String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
		String glRecordColumnName = makeSQLByTableName("t_glrecord");

		// 往历史凭证表插入数据
		String pattern = "INSERT INTO {0}({1}) SELECT {1} FROM t_glvoucher WHERE vchid=?";
		String sql = StringUtils.format(pattern, acctSysType.getHistoryvchtable(), glVoucherColumnName);
		List parameters = new ArrayList();
		// The single-element parameter list is reused for both inserts, binding the voucher id to
		// each "vchid=?".
		parameters.add(new Integer(glVoucher.getVchid()));
		this.executeUpdate(sql, parameters);

		// 往历史凭证分录表插入数据
		pattern = "INSERT INTO {0}({1}) SELECT {1} FROM t_glrecord WHERE vchid=?";
		sql = StringUtils.format(pattern, acctSysType.getHistoryrectable(), glRecordColumnName);
		this.executeUpdate(sql, parameters);

		// 从当前凭证表删除相应数据
		if (glVoucher.getTerm() < acctSysType.getCurrenttermno() && glVoucher.getTerm() > 0 
				&& acctSysType.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_NO) { //预算不允许上移
			super.delete(glVoucher);
		}
	}


	/**
	 * 说明：从历史表中恢复在当前表被删除的凭证
	 * 
	 * @param acctSysType
	 * @param glVoucher
	 */
	public void undoTransferVoucher(FmAccountSystemTypeDTO acctSysType, GLVoucherDTO glVoucher) {
		// Copies the voucher and its entries back only when the voucher id is not already in
		// t_glvoucher, then deletes the history rows in either case.
		List parameters = new ArrayList();
		parameters.add(new Integer(glVoucher.getVchid()));

		// 查询此凭证是否在GL中已存在
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT 1 as cc FROM t_glvoucher WHERE vchid=?");
		List arrGlVoucher = this.executeQuery(buffer.toString(), parameters);
		if (CollectionUtils.isEmpty(arrGlVoucher)) {
			long time = System.currentTimeMillis();

			String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
			String glRecordColumnName = makeSQLByTableName("t_glrecord");

			// 往当前凭证表插入数据
			String pattern = "INSERT INTO t_glvoucher({0}) SELECT {0} FROM {1} WHERE vchid=?";
			String sql = StringUtils.format(pattern, glVoucherColumnName, acctSysType.getHistoryvchtable());
			this.executeUpdate(sql, parameters);

			// 往当前凭证分录表插入数据
			pattern = "INSERT INTO t_glrecord ({0}) SELECT {0} FROM {1} WHERE vchid=?";
			sql = StringUtils.format(pattern, glRecordColumnName, acctSysType.getHistoryrectable());
			this.executeUpdate(sql, parameters);

			time = System.currentTimeMillis() - time;

		}

		// 从历史表中删除记录
		buffer = new StringBuffer();
		// History entry rows are deleted before the history voucher row, the reverse of insertion
		// order, so that entries are never left without their voucher.
		buffer.append(" DELETE FROM ");
		buffer.append(new StringBuffer().append(acctSysType.getHistoryrectable()).append(" a").toString());
		buffer.append(" WHERE vchId=?");
		this.executeUpdate(buffer.toString(), parameters);

		buffer = new StringBuffer();
		buffer.append(" DELETE FROM ");
		buffer.append(new StringBuffer().append(acctSysType.getHistoryvchtable()).append(" a").toString());
		buffer.append(" WHERE vchId=?");
		this.executeUpdate(buffer.toString(), parameters);
	}

	/**
	 * 说明：查询凭证的分录明细
	 * 
	 * @param glVoucher
	 */
	public void findGLRecords(GLVoucherDTO glVoucher) {
		List arr = null;

		// HQL that follows the entry's voucher association; the id is bound as a string, and the
		// result replaces the voucher's records through setRecords.
		String sQuery = "FROM GLRecordDTO t WHERE t.voucher.vchid =:vchid";
		arr = this.getHibernateTemplate().findByNamedParam(sQuery, "vchid", new StringBuffer().append("").append(glVoucher.getVchid()).toString());
		glVoucher.setRecords(arr);
	}

	/**
	 * 说明：将凭证备份至凭证备份表
	 * 
	 * @param newVchId
	 */
	public void backupVoucher(int newVchId) {
		// Flushes first so that vouchers just updated in the session with this newVchId are in the
		// table before being copied to t_glvoucherunitebak and deleted; only voucher rows move,
		// not entries.
		super.flush();
		// Voucher备份
		String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
		String pattern = "INSERT INTO t_glvoucherunitebak({0}) SELECT {0} FROM t_glvoucher WHERE newVchId={1}";
		String sql = StringUtils.format(pattern, glVoucherColumnName, String.valueOf(newVchId));
		this.executeUpdate(sql, null);

		StringBuffer buffer = new StringBuffer();
		buffer.append(" DELETE FROM t_glvoucher a");
		buffer.append(new StringBuffer().append(" WHERE a.newVchId=").append(newVchId).toString());
		this.executeUpdate(buffer.toString(), null);
	}

	/**
	 * 说明：从凭证备份表中恢复备份的凭证
	 * 
	 * @param newVchId
	 */
	public void undoBackupVoucher(int newVchId) {
		// voucher 恢复
		String pattern = "INSERT INTO t_glvoucher({0}) SELECT {0} FROM t_glvoucherunitebak WHERE newVchId={1}";
		// Reverse of backupVoucher: copies the rows with this newVchId back into t_glvoucher, then
		// clears them from the backup table.
		String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
		String sql = StringUtils.format(pattern, glVoucherColumnName, String.valueOf(newVchId));
		this.executeUpdate(sql, null);

		// 备份表数据清除
		StringBuffer buffer = new StringBuffer();
		buffer.append(" DELETE FROM t_glvoucherunitebak a");
		buffer.append(new StringBuffer().append(" WHERE a.newVchId=").append(newVchId).toString());
		this.executeUpdate(buffer.toString(), null);
	}

	/**
	 * 说明：从凭证备份表中恢复备份的凭证,根据凭证的vchid
	 * 
	 * @param vchIdList
	 */
	public void undoBackupVoucher(Set vchIdList) {
		// A null or empty set does nothing, which also guards the substring below from running on
		// an empty buffer.
		if (vchIdList == null || vchIdList.isEmpty()) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		Iterator it = vchIdList.iterator();

		// Builds a comma-led list from each element's toString, for example {12, 15} gives
		// ",12,15", and the substring drops the first comma to give "12,15" for the IN clause.
		while (it.hasNext()) {
			buffer.append(new StringBuffer().append(",").append(it.next()).toString());
		}

		// voucher 恢复
		String glVoucherColumnName = makeSQLByTableName("t_glvoucher");
		String vchIds = buffer.toString();
		vchIds = vchIds.substring(1, vchIds.length()); // 去掉开头的逗号
		String inserSql = new StringBuffer().append("INSERT INTO t_glvoucher(").append(glVoucherColumnName).append(") SELECT ").append(glVoucherColumnName).append(" FROM t_glvoucherunitebak a WHERE a.vchId in(").toString();
		inserSql = new StringBuffer().append(inserSql).append(vchIds).append(")").toString();
		this.executeUpdate(inserSql, null);

		String deleteSql = "DELETE FROM t_glvoucherunitebak a WHERE a.vchId in(";
		deleteSql = new StringBuffer().append(deleteSql).append(vchIds).append(")").toString();
		this.executeUpdate(deleteSql, null);
	}

	/**
	 * 执行查询语句
	 * 
	 * @param sql
	 *            SQL语句
	 * @return 结果集
	 */
	public List excuteQuery(String sql) throws AppException {
		// Runs the given SQL with no bound parameters through the inherited executeQuery.
		return super.executeQuery(sql, null);
	}

	/**
	 * 获取分录中含有特定科目的分录
	 * @param acctSysType
	 * @param acct
	 * @return
	 * @throws AppException
	 */
	public List findGlRecContainAccout(FmAccountSystemTypeDTO acctSysType, FmAccountDTO acct) throws AppException {
		// Looks for entries on this account in current vouchers with status below 3; history
		// tables are searched only when none are found, so results never mix both sources.
		StringBuffer query = new StringBuffer(1000);
		query.append("select b.* from t_glvoucher a,t_glrecord b ");
		query.append(new StringBuffer().append(" where a.acctsystype=").append(acctSysType.getAcctsystypeid()).toString());
		query.append(new StringBuffer().append(" and a.vchid=b.vchid and b.account=").append(acct.getAcctid()).toString());
		query.append(" and a.status < 3");

		List glRecs = excuteQuery(query.toString());
		if (glRecs == null || glRecs.isEmpty()) {
			query = new StringBuffer();
			// The history query has no status condition, unlike the current-table query above.
			query.append(new StringBuffer().append("select b.* from ").append(acctSysType.getHistoryvchtable()).append(" a,").toString());
			query.append(new StringBuffer().append(acctSysType.getHistoryrectable()).append(" b ").toString());
			query.append(new StringBuffer().append(" where a.acctsystype=").append(acctSysType.getAcctsystypeid()).toString());
			query.append(new StringBuffer().append(" and a.vchid=b.vchid and b.account=").append(acct.getAcctid()).toString());
			glRecs = excuteQuery(query.toString());
		}

		return glRecs;
	}

	/**
	 * 重复凭证号检查
	 * 
	 * @param glVoucher
	 *            凭证
	 * @return 是否存在的标记
	 */
	public boolean checkDuplicateVchNo(GLVoucherDTO glVoucher, final FmAccountSystemTypeDTO acctSysType) {
		try {
			StringBuffer buffer = new StringBuffer();
			// HQL over the mapped current table; a voucher counts as a duplicate when it has the
			// same account system, year, term, class and number, newvchid 0, and a different
			// vchid, so the voucher being checked never matches itself.
			buffer.append(" SELECT t.vchno FROM GLVoucherDTO t");
			buffer.append(new StringBuffer().append(" WHERE t.acctsystype=").append(glVoucher.getAcctsystype()).toString());
			buffer.append(new StringBuffer().append(" AND t.acctyear =").append(glVoucher.getAcctyear()).toString());
			buffer.append(new StringBuffer().append(" AND t.term=").append(glVoucher.getTerm()).toString());
			buffer.append(new StringBuffer().append(" AND t.vchclsid=").append(glVoucher.getVchclsid()).toString());
			buffer.append(" AND t.newvchid=0 ");
			buffer.append(" AND t.vchid <>");
			buffer.append(glVoucher.getVchid());
			buffer.append(" AND t.vchno=");
			buffer.append(glVoucher.getVchno());

			List vchnoes = this.getHibernateTemplate().find(buffer.toString());
			if (vchnoes != null && !vchnoes.isEmpty()) {
				return true;
			}

			// Same conditions run as plain SQL on the history voucher table, which is not mapped
			// for HQL.
			final StringBuffer buffer2 = new StringBuffer();
			buffer2.append(" SELECT t.vchno FROM ");
			buffer2.append(new StringBuffer().append(acctSysType.getHistoryvchtable()).append(" t ").toString());
			buffer2.append(new StringBuffer().append(" WHERE t.acctsystype=").append(glVoucher.getAcctsystype()).toString());
			buffer2.append(new StringBuffer().append(" AND t.acctyear =").append(glVoucher.getAcctyear()).toString());
			buffer2.append(new StringBuffer().append(" AND t.term=").append(glVoucher.getTerm()).toString());
			buffer2.append(new StringBuffer().append(" AND t.vchclsid=").append(glVoucher.getVchclsid()).toString());
			buffer2.append(" AND t.newvchid=0 ");
			buffer2.append(" AND t.vchid <>");
			buffer2.append(glVoucher.getVchid());
			buffer2.append(" AND t.vchno=");
			buffer2.append(glVoucher.getVchno());
			Integer vchNo = (Integer) this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Connection con = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;
					ps = con.prepareStatement(SQLParser.appendUserPrefix(buffer2.toString()));
					rs = ps.executeQuery();
					// Only the existence of a row matters; the first hit returns a marker and the
					// method then reports a duplicate.
					if (rs.next()) {
						rs.close();
						ps.close();
						return new Integer(1);
					}
					rs.close();
					ps.close();
					return null;
				}
			});
			if (vchNo != null) {
				return true;
			}
			return false;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/*
	 * @see
	 * gov.calridor.fasp.gl.service.dao.IFMVoucherDAO#findCurrTableGLVoucher(int)
	 */
	public GLVoucherDTO findCurrTableGLVoucher(int vchid) throws AppException {
		// Searches the mapped current table only; returns the first match, or null when there is
		// none.
		List arr = find(new StringBuffer().append("FROM GLVoucherDTO WHERE vchid=").append(vchid).toString());
		if (arr != null && !arr.isEmpty()) {
			return (GLVoucherDTO) arr.get(0);
		}
		return null;
	}

	/**
	 * 说明：将COLLCTION类型的Entity转换成SQL表达式
	 * 
	 * @param conditions
	 * @return
	 */
	private String translateSQL(List conditions) {
		// Converts the SQLDTO list to a SQL condition string through SQLUtil.Collction2SQL.
		return SQLUtil.Collction2SQL(conditions);
	}

	/**
	 * Encodes entry conditions as "item,operator,value;" triples for the pkg_chkvchno procedures;
	 * a null or empty list gives "".
	 */
	private String translateGLRecSQL(List glRecSQLDTOs) {
		if (glRecSQLDTOs == null || glRecSQLDTOs.isEmpty()) {
			return "";
		}
		StringBuffer filter = new StringBuffer(1000);
		Iterator it = glRecSQLDTOs.iterator();
		while (it.hasNext()) {
			SQLDTO sql = (SQLDTO) it.next();
			String minvalue = sql.getMinvalue();
			// A between condition becomes two triples, each written only if its bound is
			// non-empty; for example item amt with min 100 and max 500 gives
			// "amt,<=,500;amt,>=,100;".
			if (sql.getOperator().equalsIgnoreCase("between")) {
				String maxvalue = sql.getMaxvalue();
				if (maxvalue != null && !maxvalue.equals("")) {
					filter.append(sql.getItem());
					filter.append(",");
					filter.append("<=");
					filter.append(",");
					filter.append(maxvalue);
					filter.append(";");
				}
				if (minvalue != null && !minvalue.equals("")) {
					filter.append(sql.getItem());
					filter.append(",");
					filter.append(">=");
					filter.append(",");
					filter.append(minvalue);
					filter.append(";");
				}
			} else {
				// Any other operator is written with the minimum value, for example
				// "account,=,12;".
				filter.append(sql.getItem());
				filter.append(",");
				filter.append(sql.getOperator());
				filter.append(",");
				filter.append(minvalue);
				filter.append(";");
			}
		}
		return filter.toString();
	}

	/**
	 * 根据总记录数更新分页信息
	 * 
	 * @param pagin
	 * @param cnt
	 */
	private void setPaginByTotalCount(PaginationDTO pagin, int cnt) {
		// Records the total, then derives the page size and page count; for example cnt 45 and
		// rows 20 give 3 pages, and a current page of 5 is lowered to 3.
		pagin.setTotalrows(cnt);
		int pageRows = 0;
		int totalPage = 0;
		// With allflag 1 a single page holds every row: rows becomes cnt and the current page
		// resets to 1.
		if (pagin.getAllflag() == 1) {
			pageRows = cnt;
			totalPage = 1;
			pagin.setCurrpage(1);
		} else {
			pageRows = pagin.getRows();
			totalPage = (cnt % pageRows == 0) ? cnt / pageRows : cnt / pageRows + 1;
		}
		pagin.setRows(pageRows);
		pagin.setTotalpages(totalPage);
		if (pagin.getCurrpage() > totalPage) {
			pagin.setCurrpage(totalPage);
		}
	}

	/**
	 * Always returns the three keys "vch", "rec" and "recsql", set to "" when there are no
	 * conditions, so callers can read them without null checks.
	 */
	private Map makeFilterByTable(List sqls) {
		Map hm = new HashMap();
		hm.put("vch", "");
		hm.put("rec", "");
		hm.put("recsql", "");
		// 若无查询条件,直接取出所需记录
		if (sqls == null || sqls.isEmpty()) {
			return hm;
		}
		// A condition goes to the voucher filter when its upper-cased item matches one of
		// t_glvoucher's physical column names; any other item is treated as an entry column. Each
		// SQLDTO must have a non-null item.
		List glColumnNames = super.findPhysicsColumnName("t_glvoucher");
		List glVchSQLDTOs = new ArrayList();
		List glRecSQLDTOs = new ArrayList();

		Iterator it = sqls.iterator();
		while (it.hasNext()) {
			SQLDTO sql = (SQLDTO) it.next();
			String item = sql.getItem();
			// 判定该过滤条件是属于凭证的列或是凭证分录的列
			if (glColumnNames.contains(item.toUpperCase())) {
				glVchSQLDTOs.add(sql);
			} else {
				glRecSQLDTOs.add(sql);
			}
		}
		hm.put("vch", this.translateSQL(glVchSQLDTOs));
		hm.put("rec", this.translateGLRecSQL(glRecSQLDTOs));
		// Entry conditions are encoded twice: as SQL for the direct queries ("recsql") and in the
		// semicolon format for the procedures ("rec").
		hm.put("recsql", this.translateSQL(glRecSQLDTOs));
		return hm;
	}

	/**
	 * Uses the same vchid-or-vchidsrc matching as findGLVoucherByQuery; if either list is empty it
	 * returns at once and addRecords is not called.
	 */
	private void addGLRecordSet(List arrGLVch, List arrGLRec) {
		if (arrGLVch == null || arrGLVch.isEmpty()) {
			return;
		}
		if (arrGLRec == null || arrGLRec.isEmpty()) {
			return;
		}
		Iterator it = arrGLVch.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVch = (GLVoucherDTO) it.next();
			List glRecordSet = new ArrayList();
			Iterator iter = arrGLRec.iterator();
			while (iter.hasNext()) {
				GLRecordDTO glRec = (GLRecordDTO) iter.next();
				if (glVch.getVchid() == glRec.getVchid() || glVch.getVchid() == glRec.getVchidsrc()) {
					glRecordSet.add(glRec);
				}
			}
			glVch.addRecords(glRecordSet);
		}
	}

	/**
	 * 说明：根据SQL结果集且依次取值封装对象
	 * 
	 * @param rs
	 * @return VoucherSubDTO
	 */
	private VoucherSubDTO newVoucherSub(ResultSet rs) throws SQLException {
		// Maps one row of the summary query in findVoucherSub4FM, using its aliases: dc for dcflag
		// and acctid for the account.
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

	// 不经声明地重新抛出任意异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable, checked ones such as
		// SQLException included, is thrown unwrapped; at call sites T is inferred as an unchecked
		// type, so callers need no throws clause.
		throw (T) thrown;
	}
}
