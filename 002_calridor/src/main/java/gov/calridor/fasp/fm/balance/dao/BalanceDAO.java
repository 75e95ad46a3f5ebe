/*
 * Provides the data access behind balancing: Hibernate queries load balance logs, balance records
 * and account system types, and plain JDBC on the session's connection runs ad hoc queries and
 * stored procedures. Procedure names come from callers and are inserted into JDBC call syntax,
 * with arguments bound by position. Each JDBC method closes its own statements and result sets but
 * never the connection, which stays with the Hibernate session. The two voucher and record listing
 * methods return a PaginationDTO whose result holds plain DTOs filled column by column from the
 * rows.
 */
package gov.calridor.fasp.fm.balance.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.dto.BalanceRecordDTO;
import gov.calridor.fasp.fm.balance.dto.UnBalanceVoucherDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexibityBalanceRecDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class BalanceDAO extends CommonHibernateDAOSupport implements
		IBalanceDAO {

	/**
	 * Finds the balance log for one flexibility on one accounting date. The Integer ID is compared
	 * with the flexinfodto property. Only the first match is returned, and an empty result gives
	 * null.
	 */
	public FlexibityBalanceRecDTO findFlexibityBalanceRecByFlexID(
			Integer iFlexID, String acctDate) throws AppException {
		List list = new ArrayList();
		String hql = "from FlexibityBalanceRecDTO flexibityBalanceRec where flexibityBalanceRec.flexinfodto=:flexinfodto and flexibityBalanceRec.acctdate=:acctdate";
		String[] params = { "flexinfodto", "acctdate" };
		Object[] objs = { iFlexID, acctDate };
		list = getHibernateTemplate().findByNamedParam(hql, params, objs);
		if (list.isEmpty()) {
			return null;
		} else {
			return (FlexibityBalanceRecDTO) list.get(0);
		}
	}

	/**
	 * Runs the named procedure as "{ call name(?,?,?,?,?) }" inside a HibernateCallback, so it
	 * uses the template's session connection. The five ints are bound in this order: account
	 * system type, flexibility, settle flag, request type, voucher ID.
	 */
	@Override
	public void callProcedure(final int acctSysTypeId, final int flexId,
			final int isSettle, final int iRequestType, final int iVchId,
			final String procedureName) throws AppException {
		this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer("{ call ");
				sql.append(procedureName);
				sql.append("(?,?,?,?,?) }");

				Connection con = session.connection();
				CallableStatement proc = con.prepareCall(sql.toString());
				try {
				//设置参数
				proc.setInt(1, acctSysTypeId);
				proc.setInt(2, flexId);
				//是否结算标志
				if (isSettle == 0) {
					proc.setInt(3, 0);
				} else {
					proc.setInt(3, isSettle);
				}
				//请求类型
				if (iRequestType == 0) {
					proc.setInt(4, 0);
				} else {
					proc.setInt(4, iRequestType);
				}
				//VCHID
				if (iVchId == 0) {
					proc.setInt(5, 0);
				} else {
					proc.setInt(5, iVchId);
				}
				// No row count is used. An SQLException leaves doInHibernate and is handled by the
				// template, and the finally block still closes the statement.
				proc.executeUpdate();
				} finally {
					proc.close();
				}
				return null;
			}
		});
	}

	/**
	 * Works like callProcedure but with four positional parameters and no settle flag: account
	 * system type, flexibility, request type, voucher ID.
	 */
	@Override
	public void doBalance(final int acctSysTypeId, final int flexId,
			final int iRequestType, final int iVchId, final String procedureName)
			throws AppException {
		this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer("{ call ");
				sql.append(procedureName);
				sql.append("(?,?,?,?) }");

				Connection con = session.connection();
				CallableStatement proc = con.prepareCall(sql.toString());
				try {
				//设置参数
				proc.setInt(1, acctSysTypeId);
				proc.setInt(2, flexId);
				//请求类型
				if (iRequestType == 0) {
					proc.setInt(3, 0);
				} else {
					proc.setInt(3, iRequestType);
				}
				//VCHID
				if (iVchId == 0) {
					proc.setInt(4, 0);
				} else {
					proc.setInt(4, iVchId);
				}
				proc.executeUpdate();
				} finally {
					proc.close();
				}
				return null;
			}
		});
	}

	/**
	 * Passes the SQL on to the inherited two-argument executeUpdate, with null as the second
	 * argument.
	 */
	public void executeUpdate(String sql) throws AppException {
		this.executeUpdate(sql, null);
	}

	public void createLog(FlexibityBalanceRecDTO flexibitybalancerecDTO) {
		this.save(flexibitybalancerecDTO);
	}

	public void updateLog(FlexibityBalanceRecDTO flexibitybalancerecDTO) {
		this.update(flexibitybalancerecDTO);
	}

	/**
	 * The ID is turned into a String before binding, so a null ID becomes the text "null". The
	 * first match is returned, and an empty result makes get(0) throw IndexOutOfBoundsException.
	 */
	public FmAccountSystemTypeDTO findAcctSysTypeById(Integer iAcctSysType) {
		return (FmAccountSystemTypeDTO) this
				.getHibernateTemplate()
				.findByNamedParam(
						"from FmAccountSystemTypeDTO acctSysType where acctSysType.acctsystypeid=:acctsystypeid",
						"acctsystypeid", new StringBuffer().append(iAcctSysType).toString()).get(0);
	}

	/**
	 * MAX returns a single row. If T_FMTERM is empty that value is SQL NULL, and getInt maps it to
	 * 0, so the method returns 0. Query failures raise AppException 101002 and close failures
	 * raise 101003.
	 */
	public int findMaxTermNo() throws AppException {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		int iTermNo = 0;
		try {
			con = this.getSession().connection();
			String sql = "SELECT MAX(TERMNO) FROM T_FMTERM";
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				iTermNo = rs.getInt(1);
			}
		} catch (Exception e) {
			throw new AppException("101002");
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
				throw new AppException("101003");
			}
		}
		return iTermNo;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.fm.balance.dao.IBalanceDAO#checkAccount(java.lang.String)
	 */
	public List checkAccount(String sql) throws AppException {
		// Runs the caller's SQL text unchanged and collects column 1 of every row as a String, in
		// result order. No rows gives an empty list. The connection is borrowed from the session
		// and is not closed here.
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		List list = new ArrayList();
		try {
			con = this.getSession().connection();
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				String temp = rs.getString(1);
				list.add(temp);
			}
		} catch (Exception e) {
			throw new AppException("101002");
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
				throw new AppException("101003");
			}
		}
		return list;
	}

	/**
	 * Calls the named procedure with the account system type ID as its only argument. A failure is
	 * wrapped with the driver's message, and a failure to close the statement is reported under a
	 * separate code.
	 */
	public void monthBalance(int acctSysTypeId, String procedureName)
			throws AppException {
		Session session = this.getSession();
		Connection con = null;
		CallableStatement proc = null;
		String sql = "{ call " + procedureName + " (?) }";
		try {
			con = session.connection();
			proc = con.prepareCall(sql);
			proc.setInt(1, acctSysTypeId);
			proc.executeUpdate();
		} catch (Exception e) {
			throw new AppException("101006", e.getMessage(), "存储过程执行失败");
		} finally {
			try {
				if (proc != null) {
					proc.close();
				}
			} catch (SQLException e1) {
				throw new AppException("101003", e1.getMessage(), "数据库关闭操作错误");
			}
		}

	}

	/**
	 * Returns only account system types that are started (startflag 1) and whose year is not
	 * closed (isyearover 0).
	 */
	public List findAllStartedAcctsystype() throws AppException {
		return this
				.getHibernateTemplate()
				.find(
						"from FmAccountSystemTypeDTO acctSysType where acctSysType.startflag = 1 and acctSysType.isyearover = 0");
	}

	/**
	 * Persists a new balance record through the inherited save. The matching update below goes
	 * through the inherited update.
	 */
	public void createBalanceRecord(BalanceRecordDTO balanceRecord)
			throws AppException {
		this.save(balanceRecord);
	}

	public void updateBalanceRecord(BalanceRecordDTO balanceRecord)
			throws AppException {
		this.update(balanceRecord);
	}

	/*
	 * @see
	 * gov.calridor.fasp.fm.balance.dao.IBalanceDAO#getNoBalancedVouchers(int)
	 */
	public List getNoBalancedVouchers(int acctSysTypeId) throws AppException {
		// Reads STRING1 from each pending async message (STATUS 0) that belongs to the given
		// account system type and returns it as an Integer.
		List vchIds = new ArrayList();
		Session session = this.getSession();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// EXISTS keeps a message only if STRING2, parsed as yyyymmdd, falls between the start and
		// end dates of some term whose number is no greater than the type's CURRENTTERMNO.
		StringBuffer sql = new StringBuffer("SELECT B.STRING1");
		sql.append(" FROM T_PUBASYNCHMESSAGE B WHERE EXISTS").append(
		" (SELECT 's' FROM T_FMACCOUNTSYSTEMTYPE A, T_FMTERM C").append(
		" WHERE B.STRING4 = A.ACCTSYSTYPEID AND B.STATUS = 0").append(
		" AND C.STARTDATE <= TO_DATE(B.STRING2, 'yyyymmdd')").append(
		" AND C.ENDDATE >= TO_DATE(B.STRING2, 'yyyymmdd')").append(
		" AND C.TERMNO <= A.CURRENTTERMNO)").append(
				" AND B.STRING4 = :acctSysTypeId");

		try {
			con = session.connection();
			ps = con.prepareStatement(sql.toString());
			ps.setInt(1, acctSysTypeId);
			rs = ps.executeQuery();
			while (rs.next()) {
				vchIds.add(new Integer(rs.getInt(1)));
			}
		} catch (Exception e) {
			throw new AppException("101002");
		} finally {
			try {
				rs.close();
				ps.close();
			} catch (Exception e) {
				throw new AppException("101003");
			}
		}
		return vchIds;
	}

	/**
	 * Lists every unbalanced voucher row for one flexibility. Each row is joined to its rule, rule
	 * element, voucher, record, account, voucher class and term. Oracle (+) outer joins keep rows
	 * that have no rule or no matching term.
	 */
	public PaginationDTO findUnbalancedVoucher(final FlexInfoDTO flexibility,
			final PaginationDTO page) throws AppException {
		return (PaginationDTO) this.execute(new HibernateCallback() {

			/* (non-Javadoc)
			 * @see org.springframework.orm.hibernate.HibernateCallback#doInHibernate(net.sf.hibernate.Session)
			 */
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// The history voucher and record table names come from the account system type, so
				// each type queries its own tables. The type ID and flexibility ID are inserted
				// into the SQL as literals.
				FmAccountSystemTypeDTO acctsystype = flexibility
						.getFmaccountsystemtype();
				StringBuffer sql = new StringBuffer();
				// Rule-specific columns are filled only when flexiruleid is greater than 0.
				// Otherwise they are blank and COANAME is a fixed label. Parent-split source code
				// and name are looked up only for rule elements with COATYPE 1.
				sql
						.append(
								"SELECT T.VCHID, T2.VCHNO, T.FLEXIBILITYID, T.CREATEDATE, T.ACCTTERM, T.ACCTDATE, T.FLEXIRULEID, T.RECID,")
						.append(
								" T.COAVALUE, T.UNBALID, t5.vchclsname, T3.ACCTCODE, T3.ACCTNAME, t7.termspec,").append(
								" (CASE WHEN t.flexiruleid > 0 THEN T6.COACOMPAGESRULE ELSE '' END) COACOMPAGESRULE,").append(
								" (CASE WHEN t.flexiruleid > 0 THEN T6.COACOMPAGESRULESPEC ELSE '' END ) COACOMPAGESRULESPEC, T.COACODE,").append(
										" (CASE WHEN t.flexiruleid > 0  THEN T1.COANAME ELSE '会计科目' END) COANAME,").append(
										" (CASE WHEN t.flexiruleid > 0 AND T1.COATYPE = 1 THEN (SELECT P.Sourceelement FROM T_COAPATERNITYSPILT P").append(
										" WHERE P.Paternitycode = T.COACODE AND P.FLEXIBILITYID = T.FLEXIBILITYID) ELSE '' END) coapatensourcecode,").append(
										" (CASE WHEN t.flexiruleid > 0 AND T1.COATYPE = 1 THEN (SELECT e.name FROM T_DICELEMENT e").append(
										" WHERE EXISTS (SELECT 2 FROM t_Coapaternityspilt P1 WHERE P1.PATERNITYCODE = T.COACODE").append(
										" AND P1.FLEXIBILITYID = T.FLEXIBILITYID AND e.elementcode = p1.sourceelement)) ELSE '' END) coapatensourcename").append(
										" FROM T_COAUNBALANCEVOUCHER T, t_coaflexirule t6, T_COAFLEXIRULEELEMENTITEM T1,").append(
										acctsystype.getHistoryvchtable()).append(
										" T2, ").append(
										acctsystype.getHistoryrectable()).append(
										" t4, T_FMACCOUNT T3, t_fmvouchercls t5, t_fmterm t7").append(
										" WHERE T.FLEXIRULEID = T1.FLEXIRULEID(+) AND t.coacode = t1.coacode(+) AND t.flexiruleid = t6.flexiruleid(+) AND T.VCHID = T2.VCHID AND").append(
										" T2.STATUS = 3 AND t2.vchclsid = t5.vchclsid AND T2.ACCTSYSTYPE = t3.acctsystypeid AND t3.acctsystypeid = ").append(
										acctsystype.getAcctsystypeid()).append(
										" AND t4.account = t3.acctid AND t4.recid = t.recid AND t7.termno(+) = t.acctterm AND T.FLEXIBILITYID = ").append(
								flexibility.getFlexibilityid());

				String querySQL1 = sql.toString();
				// Rows are sorted by compose rule, then term, voucher class, voucher number,
				// account code and COA code.
				String orderColumn = "coacompagesrule,acctterm,vchclsname,vchno,acctcode,coacode";

				Connection conn = null;
				PreparedStatement ps = null;
				ResultSet rs = null;
				conn = session.connection();
				try {
				ps = conn.prepareStatement(new StringBuffer(querySQL1
						.toString()).append(" order by ")
						.append(orderColumn).toString());
				// The same ordered SQL is stored on the page so that callers can run the query
				// again.
				page.setQuerySQL(new StringBuffer(querySQL1.toString()).append(
						" order by ").append(orderColumn).toString());
				rs = ps.executeQuery();

				List result = new ArrayList();
				int rows = 0;
				// Every row is read. The page size is not applied here, so the result holds all
				// matching vouchers.
				while (rs.next()) {
					UnBalanceVoucherDTO unbalanceVch = new UnBalanceVoucherDTO();
					unbalanceVch.setAcctcode(rs.getString("acctcode"));
					unbalanceVch.setAcctdate(rs.getString("acctdate"));
					unbalanceVch.setAcctname(rs.getString("acctname"));
					unbalanceVch.setAcctterm(rs.getString("termspec"));
					unbalanceVch.setCoacode(rs.getString("coacode"));
					unbalanceVch.setCoaname(rs.getString("coaname"));
					unbalanceVch
							.setCoacompagesrule(rs.getString("coacompagesrule"));
					unbalanceVch.setCoacompagesrulespec(rs
							.getString("coacompagesrulespec"));
					unbalanceVch.setCoapatensourcecode(rs
							.getString("coapatensourcecode"));
					unbalanceVch.setCoapatensourcename(rs
							.getString("coapatensourcename"));
					unbalanceVch
							.setCoavalue(new Integer(rs.getInt("coavalue")));
					unbalanceVch.setCreatedate(rs.getString("createdate"));
					unbalanceVch.setFlexibilityid(new Integer(rs
							.getInt("flexibilityid")));
					unbalanceVch.setFlexiruleid(new Integer(rs
							.getInt("flexiruleid")));
					unbalanceVch.setRecid(new Integer(rs.getInt("recid")));
					unbalanceVch.setUnbalid(new Integer(rs.getInt("unbalid")));
					unbalanceVch.setVchclsname(rs.getString("vchclsname"));
					unbalanceVch.setVchid(new Integer(rs.getInt("vchid")));
					unbalanceVch.setVchno(new Integer(rs.getInt("vchno")));
					// The display name is class name, then "-", then number. For example, class
					// "A" with number 12 gives "A-12". A null class name becomes "null".
					unbalanceVch.setVchname(new StringBuffer(String.valueOf(unbalanceVch
							.getVchclsname())).append("-").append(unbalanceVch
							.getVchno()).toString());
					result.add(unbalanceVch);
					rows++;
				}
				// Page counters are set only when allflag is 1, and then they describe a single
				// page of every row. Otherwise only the result and the query SQL change.
				if (page.getAllflag() == 1) {
					page.setCurrpage(1);
					page.setRows(rows);
					page.setTotalpages(1);
					page.setTotalrows(rows);
				}
				page.setResult(result);
				return page;
				} finally {
					if (rs != null) {
						rs.close();
					}
					if (ps != null) {
						ps.close();
					}
				}
			}
		});
	}

	/**
	 * Lists balance records with the raw filter SQL appended. With a PaginationDTO, the inherited
	 * findPageBySql produces the SQL to run. Without one, the unpaged query runs and a new
	 * PaginationDTO is created only to carry the result.
	 */
	@Override
	public PaginationDTO findBalanceRecordPage(final String filter,
			String orderbyStr, PaginationDTO pagin) throws AppException {

		StringBuffer sql = new StringBuffer(1000);
		// "WHERE 1 = 1" lets the optional filter be added with " and " without checking whether a
		// WHERE clause already exists.
		sql.append("SELECT * FROM t_coabalancerecord a WHERE 1 = 1");
		if (filter != null && !"".equalsIgnoreCase(filter)) {
			sql.append(" and ").append(filter);
		}
		String paginationSQL = "";
		if (pagin == null) {
			paginationSQL = sql.toString();
		} else {
			// The base query is wrapped in parentheses so findPageBySql can use it as a subquery.
			paginationSQL = new StringBuffer("(").append(sql.toString())
					.append(")").toString();

			pagin = super.findPageBySql(null, null, pagin,
					paginationSQL, null, null);

			// From here on, the executed SQL is whatever findPageBySql stored in querySQL, not the
			// wrapped text built above.
			paginationSQL = pagin.getQuerySQL();
		}

		final String query = paginationSQL;
		List results = (List) execute(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(query);
				ResultSet rs = null;
				try {
				rs = pstmt.executeQuery();
				List balanceRecords = new ArrayList();
				while (rs.next()) {
					BalanceRecordDTO balanceRecord = new BalanceRecordDTO();
					balanceRecord.setAcctsystypeid(rs.getInt("acctsystypeid"));
					balanceRecord.setBaltype(rs.getInt("baltype"));
					balanceRecord.setCurrdate(rs.getString("currdate"));
					balanceRecord.setCurrtermno(rs.getInt("currtermno"));
					// getDate returns a java.sql.Date, so any time-of-day part of execdate is
					// dropped.
					balanceRecord.setExecdate(rs.getDate("execdate"));
					balanceRecord.setExecmessage(rs.getString("execmessage"));
					balanceRecord.setIsauto(rs.getInt("isauto"));
					balanceRecord.setIssucceed(rs.getInt("issucceed"));
					balanceRecord.setRecid(rs.getInt("recid"));
					balanceRecords.add(balanceRecord);
				}
				return balanceRecords;
				} finally {
					if (rs != null) {
						rs.close();
					}
					pstmt.close();
				}
			}
		});

		if (pagin == null) {
			pagin = new PaginationDTO();
		}
		pagin.setResult(results);
		return pagin;
	}

	/**
	 * Appends the filter straight after "where". The filter must therefore be a non-empty HQL
	 * condition on BalanceRecordDTO, or the query text is incomplete.
	 */
	@Override
	public List findBalanceRecord(String filter, String orderbyStr) throws AppException {
		return this.getHibernateTemplate().find(new StringBuffer(" from BalanceRecordDTO where ").append(filter).toString());
	}
}
