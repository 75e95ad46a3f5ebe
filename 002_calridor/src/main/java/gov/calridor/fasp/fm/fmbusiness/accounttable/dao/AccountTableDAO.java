/*
 * Runs four account-book reports by calling stored procedures in pkg_accounttable through the
 * Hibernate session's JDBC connection. Each method takes the same path: turn the condition list
 * into a map with SQLUtil, parse term, year, book type and account from its min/max keys, bind
 * them to the call, and read the cursor returned in the last out parameter. Each cursor row
 * becomes a DTO through getObjByReS, and rows are numbered from 1 in frowid. Cursor and statement
 * are closed in finally before the list goes back to executeFind.
 */
package gov.calridor.fasp.fm.fmbusiness.accounttable.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmbusiness.accounttable.dto.AccountBalanceDTO;
import gov.calridor.fasp.fm.fmbusiness.accounttable.dto.AccountDetailDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.SQLUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * AccountTableDAO 数据访问对象层接口实现
 */
            
public class AccountTableDAO extends CommonHibernateDAOSupport implements IAccountTableDAO {
	
	/**
	 * General-ledger query; conditions is final so the anonymous callback can read it when
	 * executeFind invokes it.
	 */
	public List queryAccountGL(final List conditions) throws AppException {

		return super.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sbSQL = new StringBuffer();

				Collection col = conditions; 

				ArrayList retlist = new ArrayList();
				HashMap hmcondi = SQLUtil.Collction2HashMap(col);
				// Each key must be present and hold a decimal integer string; Integer.parseInt
				// throws NumberFormatException on null or non-numeric text, which ends the query
				// before any statement is prepared.
				int istartterm = Integer.parseInt((String) hmcondi
						.get("minacctterm"));
				int iendterm = Integer.parseInt((String) hmcondi
						.get("maxacctterm"));
				int iacctyear = Integer.parseInt((String) hmcondi
						.get("minacctyear"));
				int ibalancebookno = Integer.parseInt((String) hmcondi
						.get("minacctsystypeid"));
				int iacctno = Integer.parseInt((String) hmcondi
						.get("minacctid"));
				AccountBalanceDTO objacctbalance = null;

				if (col.size() != 0) {
					sbSQL.append(" and ");
					sbSQL.append(SQLUtil.Collction2SQL(new ArrayList(col)));
				}
				ResultSet rs = null;
				String query = "{ call pkg_accounttable.P_AccountGL(?,?,?,?,?,?) }";
				long i = 0;

				CallableStatement cs = session.connection().prepareCall(query);
				try {
				cs.setInt(1, istartterm);
				cs.setInt(2, iendterm);
				cs.setInt(3, iacctyear);
				cs.setInt(4, ibalancebookno);
				cs.setInt(5, iacctno);
				// -10: Oracle cursor type
				cs.registerOutParameter(6, -10);
				cs.execute();

				// The sixth parameter returns a cursor, which the driver exposes as a ResultSet.
				rs = (ResultSet) cs.getObject(6);
				while (rs.next()) {
					objacctbalance = new AccountBalanceDTO();
					retlist.add(getObjByReS(rs, objacctbalance));
					// frowid is set after the DTO is added, which still takes effect because the
					// list holds the same reference; rows get 1, 2, 3 in cursor order.
					objacctbalance.setFrowid(++i);
				}
				} finally {
				if (rs != null)
					rs.close();
				if (cs != null)
					cs.close();
				}
				return retlist;

			}
		});
	}
	/**
	 * 查询明细账
	 */
	public List queryAccountDetail(final List conditions,final String elementcodes) throws AppException {
		// Detail query binds the filter text and element codes where the ledger query bound the
		// account id, with the cursor in position 7.
		return super.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws  HibernateException, SQLException {
				StringBuffer sbSQL = new StringBuffer();
				Collection col = conditions;
				ArrayList retlist = new ArrayList();
				HashMap hmcondi = SQLUtil.Collction2HashMap(col);
				int istartterm = Integer.parseInt((String) hmcondi
						.get("minacctterm"));
				int iendterm = Integer.parseInt((String) hmcondi
						.get("maxacctterm"));
				int iacctyear = Integer.parseInt((String) hmcondi
						.get("minacctyear"));
				int ibalancebookno = Integer.parseInt((String) hmcondi
						.get("minacctsystypeid"));
				// The account id is parsed but not bound to the call; the parse still throws if
				// minacctid is missing or non-numeric.
				@SuppressWarnings("unused")
				int iacctid = Integer.parseInt((String) hmcondi.get("minacctid"));
				
				AccountDetailDTO objacctdetail = null;
				// Non-empty conditions become a fragment of the form " and <clause>" that is sent
				// as text in parameter 5, not spliced into the call string; with no conditions an
				// empty string is sent.
				if (col.size() != 0) {
					sbSQL.append(" and ");
					sbSQL.append(SQLUtil.Collction2SQL(new ArrayList(col)));
				}
				ResultSet rs = null;
				String query = "{ call pkg_accounttable.P_Accountdetail(?,?,?,?,?,?,?) }";
				long i = 0;

				CallableStatement cs = session.connection().prepareCall(query);
				try {
				cs.setInt(1, istartterm);
				cs.setInt(2, iendterm);
				cs.setInt(3, iacctyear);
				cs.setInt(4, ibalancebookno);
				cs.setString(5, sbSQL.toString());
				cs.setString(6,elementcodes);
				// -10: Oracle cursor type
				cs.registerOutParameter(7, -10);
				cs.execute();

				rs = (ResultSet) cs.getObject(7);
				while (rs.next()) {
					objacctdetail = new AccountDetailDTO();
					retlist.add(getObjByReS(rs, objacctdetail));
					objacctdetail.setFrowid(++i);
				}
				} finally {
				if (rs != null)
					rs.close();
				if (cs != null)
					cs.close();
				}
				return retlist;
			
			}
		});
	}
	/**
	 * 小计，累计，合计
	 */
	public List queryAccountMutilColumn(final List conditions,final String elementcode) throws AppException {
		return super.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sbSQL = new StringBuffer();
				Collection col = conditions;
				ArrayList retlist = new ArrayList();
				HashMap hmcondi = SQLUtil.Collction2HashMap(col);
				
				int istartterm =  Integer.parseInt((String) hmcondi.get("minacctterm"));
				int iendterm = Integer.parseInt((String) hmcondi.get("maxacctterm"));
				int iacctyear =Integer.parseInt((String) hmcondi.get("minacctyear"));
				int ibalancebookno = Integer.parseInt((String) hmcondi.get("minacctsystypeid"));
				int iacctno = Integer.parseInt((String) hmcondi.get("minacctid"));
				// The element's lower bound comes from a key built from its code, so elementcode
				// "XY" reads "minxy"; a null elementcode throws NullPointerException here.
				long elementno = Long.parseLong((String) hmcondi.get("min"+elementcode.toLowerCase()));
				
				AccountDetailDTO objacctdetail = null;
				
				if (col.size() != 0) {
					sbSQL.append(" and ");
					sbSQL.append(SQLUtil.Collction2SQL(new ArrayList(col)));
				}
				ResultSet rs = null;
				// Nine parameters: four ints, the filter text, the element code, the account and
				// element numbers as longs, and the cursor out parameter in position 9.
				String query = "{ call pkg_accounttable.P_MutilColumn(?,?,?,?,?,?,?,?,?) }";
				long i = 0;
				CallableStatement cs = session.connection().prepareCall(query);
				try {
				cs.setInt(1, istartterm);
				cs.setInt(2, iendterm);
				cs.setInt(3, iacctyear);
				cs.setInt(4, ibalancebookno);
				
				cs.setString(5, sbSQL.toString());
				cs.setString(6,elementcode);
				// The int account id widens to long for this slot.
				cs.setLong(7, iacctno);
				cs.setLong(8, elementno);
				// -10: Oracle cursor type
				cs.registerOutParameter(9, -10);
				cs.execute();

				rs = (ResultSet) cs.getObject(9);
				while (rs.next()) {
					objacctdetail = new AccountDetailDTO();
					retlist.add(getObjByReS(rs, objacctdetail));
					objacctdetail.setFrowid(++i);
				}
				} finally {
				if (rs != null)
					rs.close();
				if (cs != null)
					cs.close();
				}
				return retlist;
			}
		});
	}
	/**
	 * 要素表分类汇总
	 * */
	public List queryAcctElement(final List conditions,final String elementcodes,final String levels) throws AppException {
		return super.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				StringBuffer sbSQL = new StringBuffer();
				Collection col = conditions;
				ArrayList retlist = new ArrayList();
				HashMap hmcondi = SQLUtil.Collction2HashMap(col);
				// Element summary reads only one term, minacctterm, and has no end term.
				int iterm =  Integer.parseInt((String) hmcondi.get("minacctterm"));
				int iacctyear = Integer.parseInt((String) hmcondi.get("minacctyear"));
				int ibalancebookno = Integer.parseInt((String) hmcondi.get("minacctsystypeid"));
				@SuppressWarnings("unused")
				int iacctno = Integer.parseInt((String) hmcondi.get("minacctid"));
				
				

				AccountDetailDTO objacctdetail = null;
				
				if (col.size() != 0) {
					sbSQL.append(" and ");
					sbSQL.append(SQLUtil.Collction2SQL(new ArrayList(col)));
				}
				ResultSet rs = null;
				String query = "{ call pkg_accounttable.P_AcctElementGather(?,?,?,?,?,?,?) }";
				long i = 0;
				CallableStatement cs = session.connection().prepareCall(query);
				try {
				cs.setInt(1, iterm);
				cs.setInt(2, iacctyear);
				cs.setInt(3, ibalancebookno);
				
				// Here the filter text goes in position 4, element codes in 5 and levels in 6, so
				// the cursor moves to position 7.
				cs.setString(4, sbSQL.toString());
				cs.setString(5,elementcodes);
				cs.setString(6,levels);
				// -10: Oracle cursor type
				cs.registerOutParameter(7, -10);
				cs.execute();

				rs = (ResultSet) cs.getObject(7);
				while (rs.next()) {
					objacctdetail = new AccountDetailDTO();
					retlist.add(getObjByReS(rs, objacctdetail));
					objacctdetail.setFrowid(++i);
				}
				} finally {
				if (rs != null)
					rs.close();
				if (cs != null)
					cs.close();
				}
				return retlist;

			}
		});
	}

}
