/*
 * Data-access helpers that run hand-built SQL over the JDBC connection of the current Hibernate
 * session, covering wage summaries, general-ledger voucher records, bank report tables and rule
 * lookups. Each public method first builds its SQL string, then passes an anonymous
 * HibernateCallback to execute or executeFind from CommonHibernateDAOSupport. Inside, the callback
 * takes session.connection(), prepares the statement, binds any ? parameters, runs it and, on the
 * normal path, closes the result set and statement before returning. Every callback except the one
 * in queryGlRecordbdgUniqueVoucher passes the SQL through SQLParser.appendUserPrefix first. Query
 * rows come back as HashMaps keyed by lower-case aliases, or as plain Strings, collected in an
 * ArrayList, and no state is kept between calls.
 */
package gov.calridor.fasp.ex.remote;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.SQLParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class ExServiceDAO extends CommonHibernateDAOSupport {

	final static String WAGEDETAIL = "t_exwagedetail";
	final static String WAGECOMFIRM = "t_exwagecomfirm";
	final static String WAGE = "t_exwage";

	/**
	 * Fills the DTO's from-ctrlid and from-ctrltype from a t_glrecord row with the same billids, a
	 * positive ctrlid and an equal amount. The amount is written into the SQL text, while billids
	 * is bound as a parameter.
	 */
	public void setVoucherCtrlID(final VoucherDTO detail) {
		// 为来源单据内码赋值
		String sql = new StringBuffer(
				"select * from t_glrecord where billids=? and ctrlid > 0 and amt=").append(
				detail.getAmt()).toString();

		this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				ps.setString(1, detail.getBillids());
				rs = ps.executeQuery();
				// Only the first matching row is read. With no match, both from-fields keep
				// whatever values the DTO already had.
				if (rs.next()) {
					detail.setFromctrlid(rs.getInt("ctrlid"));
					detail.setFromctrltype(rs.getInt("ctrltypeid"));
				}
				rs.close();
				ps.close();
				// The DTO is changed in place, so the value handed back through executeFind is not
				// used.
				return null;
			}
		});

	}

	/**
	 * Lists every rule in t_glcomrule that joins to an account in t_fmaccount. A rule whose acctid
	 * has no account row is left out by the inner join.
	 */
	public List getFaspComRules() {
		String sql = "select t_glcomrule.glcomruleid,"
				+ "t_fmaccount.acctcode,t_fmaccount.acctname,"
				+ "t_glcomrule.name,t_glcomrule.scoperuleid,"
				+ "t_glcomrule.comruleid from t_glcomrule, "
				+ "t_fmaccount where t_glcomrule.acctid = t_fmaccount.acctid";
		List faspComRules = this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// 获取数据库连接
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				List list = new ArrayList();
				ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				rs = ps.executeQuery();

				// Each map carries six String values: the rule's ids and name, plus the account
				// code and account name.
				while (rs.next()) {
					Map m = new HashMap();

					m.put("glcomruleid", rs.getString("glcomruleid"));
					m.put("acctcode", rs.getString("acctcode"));
					m.put("acctname", rs.getString("acctname"));
					m.put("name", rs.getString("name"));
					m.put("scoperuleid", rs.getString("scoperuleid"));
					m.put("comruleid", rs.getString("comruleid"));

					list.add(m);
				}
				rs.close();
				ps.close();
				return list;
			}
		});
		return faspComRules;
	}

	/**
	 * For one comruleid, returns the element codes of its t_rucomitem rows, each matched to the
	 * t_diccolumn entry of table T_GLRECORD whose sourceelement equals that element.
	 */
	public List getComElementByRuleID(final String comruleid) {
		// 通过具体ruleid 获取单据对应域
		final String sql = "select t_rucomitem.fromelementcode as elementcode,"
						+ "t_diccolumn.columncode,"
						+ "t_diccolumn.name from t_rucomitem ,"
						+ "t_diccolumn where "
						+ "t_rucomitem.fromelementcode=t_diccolumn.sourceelement and"
						+ " t_diccolumn.tablecode='T_GLRECORD' and "
						+ "t_rucomitem.comruleid=?";

		List faspComColumns = this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				List list = new ArrayList();
				ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				ps.setString(1, comruleid);
				rs = ps.executeQuery();
				// A rule item whose element has no T_GLRECORD column yields no map. An element
				// mapped to several columns yields one map per column.
				while (rs.next()) {
					Map m = new HashMap();
					m.put("elementcode", rs.getString("elementcode"));
					m.put("columncode", rs.getString("columncode"));
					m.put("name", rs.getString("name"));

					list.add(m);
				}
				rs.close();
				ps.close();
				return list;
			}
		});

		return faspComColumns;
	}

	/**
	 * Builds system/pay-type combinations for a scope rule. Two queries run separately and their
	 * rows are then crossed in memory.
	 */
	public List getExSystemIDs(final String scoperuleid) {
		// The tuple IN keeps t_pubsystem rows whose itemid, paired with the literal 'SYSTEM',
		// appears as a basevalue and elementcode among the scope items of the rule's scope
		// subsets. paysql below does the same for t_pubpaytype with 'PAYTYPE'.
		final String sysetmsql = new StringBuffer(
				"select 'SYSTEM' as systemelementcode,"
						+ "code as systemcode,"
						+ "itemid as systemitemid,"
						+ "name as systemname"
						+ " from t_pubsystem t"
						+ " where (t.itemid,'SYSTEM') in ("
						+ " select t_rubasevalue.basevalue,t_ruscopeitem.elementcode "
						+ "  from t_rubasevalue, t_ruscopeitem, t_ruscopesub "
						+ " where t_rubasevalue.scopeitemid = t_ruscopeitem.scopeitemid "
						+ "   and t_ruscopeitem.scopesubid = t_ruscopesub.scopesubid "
						+ "   and t_ruscopesub.scoperuleid = ")
				.append("?").append(" ").append(") ").toString();

		final String paysql = new StringBuffer(
				"select 'PAYTYPE' as paytypeelementcode,"
						+ "code as paytypecode,"
						+ "itemid as paytypeitemid,"
						+ "name as paytypename"
						+ " from t_pubpaytype t"
						+ " where (t.itemid,'PAYTYPE') in ("
						+ " select t_rubasevalue.basevalue,t_ruscopeitem.elementcode "
						+ "  from t_rubasevalue, t_ruscopeitem, t_ruscopesub "
						+ " where t_rubasevalue.scopeitemid = t_ruscopeitem.scopeitemid "
						+ "   and t_ruscopeitem.scopesubid = t_ruscopesub.scopesubid "
						+ "   and t_ruscopesub.scoperuleid = ")
				.append("?").append(" ").append(") ").toString();

		// Both lists use prefixed key names ("system..." and "paytype..."), so merging one map of
		// each into a single map loses no entries.
		List systemlist = this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				List list = new ArrayList();
				ps = con.prepareStatement(SQLParser
						.appendUserPrefix(sysetmsql));
				ps.setString(1, scoperuleid);
				rs = ps.executeQuery();
				while (rs.next()) {
					Map m = new HashMap();
					m.put("systemelementcode", rs
							.getString("systemelementcode"));
					m.put("systemcode", rs.getString("systemcode"));
					m.put("systemitemid", rs.getString("systemitemid"));
					m.put("systemname", rs.getString("systemname"));

					list.add(m);
				}
				rs.close();
				ps.close();
				return list;
			}
		});

		List paylist = this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				List list = new ArrayList();
				ps = con.prepareStatement(SQLParser.appendUserPrefix(paysql));
				ps.setString(1, scoperuleid);
				rs = ps.executeQuery();
				while (rs.next()) {
					Map m = new HashMap();
					m.put("paytypeelementcode", rs
							.getString("paytypeelementcode"));
					m.put("paytypecode", rs.getString("paytypecode"));
					m.put("paytypeitemid", rs.getString("paytypeitemid"));
					m.put("paytypename", rs.getString("paytypename"));

					list.add(m);
				}
				rs.close();
				ps.close();
				return list;
			}
		});

		// Example: 2 systems and 3 pay types give 6 merged maps, system-major. 2 systems and no
		// pay types give 2 maps with only system keys. No systems gives an empty list, whatever
		// the pay types.
		List exSystemIDs = new ArrayList();

		for (int i = 0; i < systemlist.size(); i++) {
			if (paylist.size() > 0) {
				for (int j = 0; j < paylist.size(); j++) {
					Map m = new HashMap();
					m.putAll((Map)systemlist.get(i));
					m.putAll((Map)paylist.get(j));
					exSystemIDs.add(m);
				}
			}

			else {
				Map m = new HashMap();
				m.putAll((Map)systemlist.get(i));
				exSystemIDs.add(m);
			}
		}
		return exSystemIDs;
	}

	/**
	 * Returns at most one batch code for an agency code in a month and year. rownum<2 picks one
	 * arbitrary matching t_exwagedetail row, so the list has 0 or 1 map.
	 */
	public List findCodeByAgencyandMonth(final String bdgagency, int month, int year) {

		// Month and year are written as unpadded string literals, so month 3 becomes month='3'.
		String sql = new StringBuffer(
				"select batchcode from t_exwagedetail t,"
						+ "t_pubagency v where t.month='").append(month)
				.append("' and t.year='").append(year).append(
						"' and v.code=? and t.bdgagency=v.itemid and rownum<2")
				.toString();
		List batchcodes = this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// 获取数据库连接
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				List list = new ArrayList();
				ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				ps.setString(1, bdgagency);
				rs = ps.executeQuery();

				while (rs.next()) {
					Map map = new HashMap();

					map.put("batchcode", rs.getString("batchcode"));

					list.add(map);
				}
				rs.close();
				ps.close();
				return list;
			}
		});
		return batchcodes;
	}

	public void insertddd() {

	}

	/**
	 * Summarises one agency's wage detail for a month into new T_EXWAGE rows, one per division,
	 * agency, function, type, month and year.
	 */
	public void insertWageData(int year, int month, final String bdgagency) {

		// The inline view's columns must stay in the order of the insert list after itemid and
		// guid: DEPARTMENTDIVISION goes to bdgmanagedivision, func to expfunc, and sum(amt) to
		// amt. The sequence s_pubprogram and SYS_GUID() supply itemid and guid for each group.
		// Only detail rows whose GZPROGRAM starts with the literal prefix are summed.
		final String sql1 = new StringBuffer(
						"insert into T_EXWAGE (itemid,guid,bdgmanagedivision,bdgagency,expfunc,type,month,year,amt) "
								+ " select s_pubprogram.nextval,SYS_GUID(),v.* from ( select DEPARTMENTDIVISION,bdgagency,func,type,month,year,sum(amt) from T_EXWAGEDETAIL where month='")
						.append(month)
						.append("' and year='").append(year)
						.append(
								"' and bdgagency = (select itemid from t_pubagency where code=? and rownum<2) and GZPROGRAM like '汇总%'")
						.append(
								" group by DEPARTMENTDIVISION,bdgagency,func,type,month,year) v")
						.toString();

		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql1));
				// The agency code is bound here and resolved to an itemid in SQL. If several
				// agencies share the code, rownum<2 takes one of them.
				ps.setString(1, bdgagency);
				ps.execute();
				ps.close();
				return null;

			}

		});

	}

	/**
	 * Guard used before removing an agency's wage data for a month. It throws if any t_exwage row
	 * there has genvoucher '2', and otherwise returns 0.
	 */
	public int validateGenVoucher(int year, int month, final String bdgagency) {
		String sql = new StringBuffer("select  genvoucher as VOUCHERCOUNT"
				+ " from t_exwage t where t.month='").append(month).append(
				"' and t.year='").append(year).append(
				"' and t.bdgagency=(select itemid from t_pubagency where code=? and rownum<2) and t.genvoucher='2' and rownum<2")
				.toString();
		List genvoucher = this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// 获取数据库连接
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				List list = new ArrayList();
				ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				ps.setString(1, bdgagency);
				rs = ps.executeQuery();

				while (rs.next()) {
					Map map = new HashMap();

					map.put("vouchercount", rs.getString("VOUCHERCOUNT"));
					list.add(map);
				}
				rs.close();
				ps.close();
				return list;
			}
		});
		// One row is enough to block, which is why the query stops at rownum<2. The exception
		// message ends with the agency code.
		if (!genvoucher.isEmpty()) {
			throw new RuntimeException(new StringBuffer(
					"凭证已生成，数据无法删除：").append(bdgagency).toString());
		}
		System.out.println("------------------");
		return 0;
	}

	/**
	 * Same guard as above, but across every agency for the month and year, with a message that
	 * names no agency.
	 */
	public int validateGenVoucher(int year, int month) {

		String sql = new StringBuffer("select genvoucher as VOUCHERCOUNT "
				+ "from t_exwage t where t.month='").append(month).append(
				"'" + "and t.year='").append(year).append(
				"' and t.genvoucher='2' " + "and rownum<2").toString();
		List genvoucher = this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// 获取数据库连接
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				List list = new ArrayList();
				String s = SQLParser.appendUserPrefix(sql);
				ps = con.prepareStatement(s);
				System.out.println(s);
				rs = ps.executeQuery();

				while (rs.next()) {
					Map map = new HashMap();

					map.put("vouchercount", rs.getString("VOUCHERCOUNT"));
					list.add(map);
				}
				rs.close();
				ps.close();
				return list;
			}
		});
		if (!genvoucher.isEmpty()) {
			throw new RuntimeException("凭证已生成，数据无法删除。");
		}
		return 0;

	}

	/**
	 * Returns 1 when reportTableName already holds a row with this reportdate, otherwise 0. The
	 * table name is spliced into the SQL, and the date is bound.
	 */
	public int validBankReportData(final String date,
			final String reportTableName) {
		String sql = new StringBuffer("select reportdate from ").append(
				reportTableName).append(" where reportdate=? and rownum<2").toString();
		List reportdates = this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// 获取数据库连接
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				List list = new ArrayList();
				String s = SQLParser.appendUserPrefix(sql);
				ps = con.prepareStatement(s);
				System.out.println(s);
				ps.setString(1, date);
				rs = ps.executeQuery();

				// With rownum<2, the list holds at most one entry, so only its emptiness is used.
				while (rs.next()) {
					Map map = new HashMap();
					map.put("reportdate", rs.getString("reportdate"));			
					list.add(map);
					System.out.println(list);
				}
				rs.close();
				ps.close();
				return list;
			}
		});
		if (!reportdates.isEmpty()) {
			return 1;
		}
		return 0;

	}

	/**
	 * Removes every row of the named table whose REPORTDATE equals the bound date.
	 */
	public void deleteBankReportData(final String date, String tablename) {
		String sql = new StringBuffer("delete from ").append(tablename)
				.append(" where  REPORTDATE=?").toString();
		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				ps.setString(1, date);
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	public void deleteTargetData(final Map columnList, String tablename) {
	}

	/**
	 * Deletes one agency's rows for a month and year from the named table. The agency is given by
	 * code and resolved to a single itemid as in insertWageData.
	 */
	public void deleteData(int month, int year, String tablename, final String bdgagency) {
		String sql = new StringBuffer(
				"delete from ")
				.append(tablename)
				.append(" where month='")
				.append(month)
				.append("' and year='")
				.append(year)
				.append(
						"' and bdgagency=(select itemid from t_pubagency where code=? and rownum<2)")
				.toString();
		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				ps.setString(1, bdgagency);
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * Deletes every row of the named table for the month and year, for all agencies.
	 */
	public void deleteData(final int month, final int year, String tablename) {
		String sql = new StringBuffer("delete from ").append(tablename)
				.append(" where month='").append(month).append("' and year='")
				.append(year).append("'").toString();
		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				ps.execute();
				ps.close();
				return null;
			}
		});
	}
	/**
	 * Runs any single statement without parameters after the prefix step. Nothing is returned, so
	 * it suits DDL and DML, not queries.
	 */
	public void executeSQL(final String sql){
		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * Deletes the month's rows only where RESETVOUCHER is '6' or '7'; rows with other values stay.
	 */
	public void deleteConfirmData(final int month, final int year, String tablename) {
		String sql = new StringBuffer("delete from ").append(tablename)
				.append(" where month='").append(month).append("' and year='")
				.append(year).append("' and RESETVOUCHER in('6', '7')")
				.toString();
		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * Removes all wage detail rows that share the bound batch code.
	 */
	public void deleteWageDetailByBatchCode(final String batchcode) {
		String sql = new StringBuffer("delete from ").append("t_exwagedetail")
				.append(" where batchcode=?")
				.toString();

		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				ps.setString(1, batchcode);
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	
	
		/**
		 * For the given bill ids, copies 25 dimension columns onto the dc = 1 records that share
		 * an element20 with the bills' dc = -1 records, first in t_glrecordbdg and then in
		 * t_glrecord.
		 */
		public void saveGLVoucherForUpdateTagVoucher(String billids) {
			
			// The source is one dc = -1 row with the same element20 whose account has a code
			// starting '02' and acctsystypeid 2, and rownum < 2 picks a single row. Under the
			// usual SQL rules for a correlated SET, a target whose subquery finds no row gets all
			// 25 columns set to null.
			final String sql_bdg = new StringBuffer("update t_glrecordbdg t ")
					.append("   set (bdgagency, bdgdocno, bdgversion, currency, departmentdivision, element04, element06, element07, element18, element19, element20, expeconormic, expfunc, fundsource, fundtype, incomeexpmanage, paytype, program, programtype, text1, text15, text17, text3, text4, text6) = ")
					.append("(      select bdgagency, bdgdocno, bdgversion, currency, departmentdivision, element04, element06, element07, element18, element19, element20, expeconormic, expfunc, fundsource, fundtype, incomeexpmanage, paytype, program, programtype, text1, text15, text17, text3, text4, text6 ")
					.append("     from t_glrecordbdg ")
					.append("     where ")
					.append("      t.element20 = element20 ")
					.append("     and account in (select acctid from t_fmaccount where acctcode like '02%' and acctsystypeid=2) ")
					.append("     and dc = -1 ")
					.append("     and rownum < 2 ")
					.append("     ) ")
					.append(" where t.element20 in (select element20 from t_glrecordbdg where billids in ('")
					.append(billids).append("') and dc=-1) ")
					.append("   and dc = 1 ").toString();
					
				final String sql_gl = new StringBuffer("update t_glrecord t ")
					.append("   set (bdgagency, bdgdocno, bdgversion, currency, departmentdivision, element04, element06, element07, element18, element19, element20, expeconormic, expfunc, fundsource, fundtype, incomeexpmanage, paytype, program, programtype, text1, text15, text17, text3, text4, text6) = ")
					.append("(      select bdgagency, bdgdocno, bdgversion, currency, departmentdivision, element04, element06, element07, element18, element19, element20, expeconormic, expfunc, fundsource, fundtype, incomeexpmanage, paytype, program, programtype, text1, text15, text17, text3, text4, text6 ")
					.append("     from t_glrecord ")
					.append("     where ")
					.append("      t.element20 = element20 ")
					.append("     and account in (select acctid from t_fmaccount where acctcode like '02%' and acctsystypeid=2) ")
					.append("     and dc = -1 ")
					.append("     and rownum < 2 ")
					.append("     ) ")
					.append(" where t.element20 in (select element20 from t_glrecord where billids in ('")
					.append(billids).append("') and dc=-1) ")
					.append("   and dc = 1 ").toString();
			logger.debug(sql_gl);
			// Both updates share one callback and connection, t_glrecordbdg before t_glrecord.
			// Each reads its source rows from its own table, so neither depends on the other's
			// result.
			this.execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Connection con = session.connection();
					PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql_bdg));
					ps.execute();
					ps.close();

					ps = con.prepareStatement(SQLParser.appendUserPrefix(sql_gl));
					ps.execute();
					ps.close();
					return null;
				}
			});
		}
		
	/**
	 * Returns the distinct t_pubhqindexid codes linked through element20 to rows of the named
	 * table that match the caller's condition, a voucher type code and a system code.
	 */
	public List queryGlRecordbdgUniqueVoucher(String tablename,String condition,List values){
		// The condition is appended directly before "and t.vchtypeid", so it must end with a
		// space. It may contain its own ? marks, which come before the two fixed ones.
		String query = new StringBuffer("select distinct hq.code from ")
			.append(tablename).append(" t,")
			.append("t_pubhqindexid hq where hq.itemid = t.element20 and ")
			.append(condition)
			.append("and t.vchtypeid in (select distinct t2.vchtypeid from t_pavouchertype t2 where t2.vchcode in (?)) ")
			.append("and t.element19 in (select t3.itemid from t_pubsystem t3 where t3.code = ?)")
			.toString();
		// Every ? is replaced in order with the next entry of values. Example: condition
		// "t.billids = ? " with values [B1, V01, S1] fills B1, then the vchcode, then the system
		// code. values needs at least as many entries as there are ? marks.
		int index=0;
		while(true){
			if(query.indexOf("?")==-1){
				break;
			}
			query=query.replaceFirst("\\?", values.get(index).toString());
			index++;
		}
		
	
		
		logger.error(new StringBuffer("业务单据唯一验证脚本[").append(query).append("]").toString());
		final String sql =query;
		// The statement goes to the connection as built here, without the appendUserPrefix step
		// used elsewhere.
		return this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// 获取数据库连接
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				List list = new ArrayList();
			
				ps = con.prepareStatement(sql);
				rs = ps.executeQuery();

				while (rs.next()) {
					// The list holds plain code Strings, not maps.
					list.add(rs.getString("CODE"));
				}
				rs.close();
				ps.close();
				return list;

			}
		});
	
	}
	/**
	 * Collects unvouchered (genvoucher '0') wage totals for a year and month, grouped by agency
	 * and function, across eight wage-type/program groups. Each group is tagged with an economic
	 * code, a pay type and a label.
	 */
	public List getWageCollect(String year,String month){
		// The key is built as agencycode,agencyname-funccode. A leading zero is stripped from a
		// two-character month, so "07" becomes "7" to match the unpadded month literals written by
		// the other methods, while "10" stays.
		String wageSql = new StringBuffer("select t1.code || '," +
				"' || t1.name || '-' || t2.code as key, sum(t.amt) as amt from" +
				" t_exwage t,t_pubagency t1,t_pubfunc t2" +
				" where t.bdgagency=t1.itemid and t.expfunc=t2.itemid" +
				" and t.genvoucher = '0' and t.year = '").append(year).append("' and month = '"
				).append(month.startsWith("0") ? month.substring(1, 2) : month).append("' ").toString();
			
		// All eight calls append to this one list in call order. The same agency and function can
		// appear in several entries with different tags, and these entries are not merged.
		List list = new ArrayList();
		// 事业、事业新
		executeFindByWageType("and exists (select 'x' from t_exwagetype ty where ty.itemid = t.wagetype and ty.name in ('事业','事业新')) " +
				"and exists (select 'x' from t_exwageprogram pr where pr.itemid = t.wageprogram and pr.code in ('b001','b005','b006','" +
				"b009','b010','b011','b018'))",
				wageSql,list,"30101","001001002","事业、事业新-基本工资-工行");
		executeFindByWageType("and exists (select 'x' from t_exwagetype ty where ty.itemid = t.wagetype and ty.name in ('事业','事业新')) " +
				"and exists (select 'x' from t_exwageprogram pr where pr.itemid = t.wageprogram and pr.code in " +
				"('b013','b012','b017','b025','b026','b015','b014','b016'))",
				wageSql,list,"30102","001001002","事业、事业新-津贴补贴-工行");
		executeFindByWageType("and exists (select 'x' from t_exwagetype ty where ty.itemid = t.wagetype and ty.name in ('事业','事业新')) " +
				"and exists (select 'x' from t_exwageprogram pr where pr.itemid = t.wageprogram and pr.code = 'b033')",
				wageSql,list,"30107","001001002","事业、事业新-绩效工资-招行");
		executeFindByWageType("and exists (select 'x' from t_exwagetype ty where ty.itemid = t.wagetype and ty.name in ('事业','事业新')) " +
				"and exists (select 'x' from t_exwageprogram pr where pr.itemid = t.wageprogram and pr.code = 'b036')",
				wageSql,list,"30311","001001005","事业、事业新-住房公积金-工行");
		
		// 行政、行政新
		executeFindByWageType("and exists (select 'x' from t_exwagetype ty where ty.itemid = t.wagetype and ty.name in ('行政','行政新')) " +
				"and exists (select 'x' from t_exwageprogram pr where pr.itemid = t.wageprogram and pr.code in ('b001','b002','b003','b004','b008','b010','b011','b018'))",
				wageSql,list,"30101","001001002","行政、行政新-基本工资-工行");
		executeFindByWageType("and exists (select 'x' from t_exwagetype ty where ty.itemid = t.wagetype and ty.name in ('行政','行政新')) " +
				"and exists (select 'x' from t_exwageprogram pr where pr.itemid = t.wageprogram and pr.code in ('b033'))",
				wageSql,list,"30102","001001002","行政、行政新-津贴补贴-招行");
		executeFindByWageType("and exists (select 'x' from t_exwagetype ty where ty.itemid = t.wagetype and ty.name in ('行政','行政新')) " +
				"and exists (select 'x' from t_exwageprogram pr where pr.itemid = t.wageprogram and pr.code in " +
				"('b013','b012','b017','b025','b026','b015','b014','b016'))",
				wageSql,list,"30102","001001002","行政、行政新-津贴补贴-工行");
		executeFindByWageType("and exists (select 'x' from t_exwagetype ty where ty.itemid = t.wagetype and ty.name in ('行政','行政新')) " +
				"and exists (select 'x' from t_exwageprogram pr where pr.itemid = t.wageprogram and pr.code = 'b036')",
				wageSql,list,"30311","001001005","行政、行政新-住房公积金-工行");
		
		return list;
	}
	
	/**
	 * Runs the shared wage query with one extra condition, grouped by agency code, agency name and
	 * function code. It appends one map per kept row to list, tagged with the fixed expeconormic,
	 * paytype and remark values.
	 */
	private void executeFindByWageType(String condition,String wageSql,final List list,
			final String expeconormic,final String paytype,
			final String remark){
		// wageSql ends with a space and each condition starts with "and", so plain concatenation
		// gives valid SQL.
		String sql = new StringBuffer(wageSql).append(condition).append(" group by t1.code, t1.name, t2.code").toString();

		logger.error(sql);
		executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				
				ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				rs = ps.executeQuery();

				while (rs.next()) {
					Map m = new HashMap();
					String key = new StringBuffer(String.valueOf(rs.getString("KEY"))).toString();
					// Example: KEY "101001,Dept-2080501" splits on "-" into "101001,Dept" and
					// "2080501", then on "," into "101001". The map key becomes "101001-2080501".
					String[] keys = key.split("-");
					String[] keys1=keys[0].split(",");
					// Rows whose agency code is three characters or fewer are skipped, so short
					// codes never reach the result.
					if(keys1[0].length()>3){
						m.put("key", new StringBuffer(keys1[0])
						.append("-").append(keys[1]).toString());
						m.put("amt", rs.getString("AMT"));
						m.put("paytype", paytype);
						m.put("expeconormic", expeconormic);
						m.put("remark", remark);
						list.add(m);
					}

					
				}
				rs.close();
				ps.close();
				return null;
			}
		});
	}
	
	// 过滤出已删除的转预算单据
	public List validateIsDel(final List voucherDTOList){
		// The returned list holds the bill ids from the input that still have a dc = -1
		// t_glrecordbdg row with a non-null element20.
		final List result = new ArrayList();
		// An empty input must return here, because with no items the placeholder list would be
		// empty and trimming its last comma would fail.
		if (voucherDTOList.isEmpty()) {
			return result;
		}
		// Builds one "?," per DTO. For 3 DTOs the text "?,?,?," is trimmed to "?,?,?" inside the
		// IN list below.
		StringBuffer params = new StringBuffer();
		for (int i = 0; i < voucherDTOList.size(); i++) {
			params.append("?,");
		}
		// 删除凭证时经 Hibernate 删去、尚未写入数据库的分录先写入，下面按 JDBC 查才看得到
		this.flush();
		final String isDelVoucherSql = new StringBuffer("select distinct t.billids as billids from t_glrecordbdg t where t.dc = -1 and t.element20 is not null and t.billids in (")
			.append(params.substring(0,params.length()-1)).append(") ").toString();
		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;

				ps = con.prepareStatement(SQLParser.appendUserPrefix(isDelVoucherSql));
				// Placeholders are 1-based, so DTO i binds to position i + 1 in list order.
				for (int i = 0; i < voucherDTOList.size(); i++) {
					VoucherDTO voucherDTO = (VoucherDTO)voucherDTOList.get(i);
					ps.setString(i + 1, voucherDTO.getBillids());
				}
				rs = ps.executeQuery();
				
			    while(rs.next()){
			    	String billids = new StringBuffer(String.valueOf(rs.getString("BILLIDS"))).toString();
			    	// Because of distinct, a bill id that appears in several input DTOs is
			    	// returned once. Empty strings are dropped.
			    	if (billids.length() > 0){
			    		result.add(billids);
			    	}
			    }
			    rs.close();
	            ps.close();
	            return null;
			}
	
		});
		return result;
	}

}
