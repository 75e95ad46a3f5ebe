/*
 * Runs four reporting stored procedures in the pkg_accounttable package and turns each returned
 * Oracle cursor into a list of DTOs. Every method follows the same path inside a HibernateCallback
 * passed to executeFind. The page conditions list is flattened into a map by
 * SQLUtil.Collction2HashMap, required numeric keys are parsed from it, and a condition string is
 * built. A CallableStatement is then bound and executed. Rows are read from the OUT cursor in the
 * last parameter position, filled through getObjByReS and numbered from 1 with setFrowid. The
 * result set and statement are closed in a finally block, while the connection comes from the
 * Hibernate session and is not closed here.
 */
package gov.calridor.fasp.fm.fmbusiness.accounttable.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmbusiness.accounttable.dto.AccountBalanceDTO;
import gov.calridor.fasp.fm.fmbusiness.accounttable.dto.AccountDetailDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.SQLUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class AccountTableDAO extends CommonHibernateDAOSupport implements IAccountTableDAO {
	 /**
	  * Calls P_AccountGL with start term, end term, year, system type and account id, and builds
	  * each cursor row into an AccountBalanceDTO; the other three methods use AccountDetailDTO.
	  */
	 public List queryAccountGL(final List conditions)throws AppException {
	       return this.executeFind(new HibernateCallback() {
	           public Object doInHibernate(Session session)
	               throws HibernateException, SQLException {
	               StringBuffer sqlConds = new StringBuffer();
	               List paramValues = new ArrayList();
	               HashMap pageCondsUrl= SQLUtil.Collction2HashMap(conditions);
	               // Each key must be present and hold a decimal integer. A missing key hands
	               // parseInt a null and, like a non-numeric value, throws NumberFormatException
	               // before any database work starts.
	               int sacctterm=Integer.parseInt((String) pageCondsUrl.get("minacctterm"));
	               int eacctterm=Integer.parseInt((String) pageCondsUrl.get("maxacctterm"));
	               int acctyear=Integer.parseInt((String) pageCondsUrl.get("minacctyear"));
	               int acctsystype=Integer.parseInt((String) pageCondsUrl.get("minacctsystypeid"));          
	               int acctid=Integer.parseInt((String) pageCondsUrl.get("minacctid")); 
	               ResultSet rs = null;
					String conditionStr = null;
					if(0!=conditions.size()){
						sqlConds.append(" and ");
						sqlConds.append(SQLUtil.Collction2SQL(new ArrayList(conditions)));
					}
					Connection conn = session.connection();
					CallableStatement cst = null;
					String sql="{ call pkg_accounttable.P_AccountGL(?,?,?,?,?,?) }";
					long i=0;
				   // prepareCall runs before the try, so if it throws there is no statement to
				   // close; from here on the finally block releases whatever was opened.
				   cst = conn.prepareCall(sql);
				   try {
				   cst.setInt(1, sacctterm);
				   cst.setInt(2, eacctterm);
				   cst.setInt(3,acctyear);
				   cst.setInt(4,acctsystype);   
				   cst.setInt(5,acctid);   
				   // Parameter 6 is an Oracle REF CURSOR OUT parameter, read back after execute
				   // with getObject and cast to ResultSet.
				   cst.registerOutParameter(6,oracle.jdbc.OracleTypes.CURSOR);
				   cst.execute();
				   rs=(ResultSet) cst.getObject(6);
				   Object account;

				   while(rs.next()){
					   AccountBalanceDTO  accountbalancedto=new AccountBalanceDTO();
				       account=getObjByReS(rs,accountbalancedto);
				       paramValues.add(account);
				   // Row ids are assigned after the row is added, counting 1, 2, 3 in cursor
				   // order; i is local to each call, so numbering restarts with every query.
				   accountbalancedto.setFrowid(++i);
				   }
				   } finally {
				       // The cursor is closed before its statement; either may still be null if
				       // execute or getObject threw.
				       if (rs!=null){
					   rs.close();
				   }
				       if (cst!=null){
					   cst.close();
				   }
				   }
				   return paramValues;
	           }
	       });

		}
	 /**
	  * Calls P_Accountdetail with the term range, year, system type, the condition fragment and
	  * the element codes string. minacctid must still parse even though it is not bound to this
	  * call.
	  */
	 public List queryAccountDetail(final List conditions,final String elementCodes)throws AppException {
	       return this.executeFind(new HibernateCallback() {
	           public Object doInHibernate(Session session)
	               throws HibernateException, SQLException {
	               StringBuffer sqlConds = new StringBuffer();
	               List paramValues = new ArrayList();
	               HashMap pageCondsUrl= SQLUtil.Collction2HashMap(conditions);
	               int sacctterm=Integer.parseInt((String) pageCondsUrl.get("minacctterm"));
	               int eacctterm=Integer.parseInt((String) pageCondsUrl.get("maxacctterm"));
	               int acctyear=Integer.parseInt((String) pageCondsUrl.get("minacctyear"));
	               int acctsystype=Integer.parseInt((String) pageCondsUrl.get("minacctsystypeid"));          
	               int acctid=Integer.parseInt((String) pageCondsUrl.get("minacctid")); 
	               ResultSet rs = null;
					String conditionStr = null;
					// A non-empty conditions list yields " and " followed by the SQL that
					// Collction2SQL builds from a copy of the list; an empty list leaves the
					// fragment as an empty string.
					if(0!=conditions.size()){
						sqlConds.append(" and ");
						sqlConds.append(SQLUtil.Collction2SQL(new ArrayList(conditions)));
					}
					Connection conn = session.connection();
					CallableStatement cst = null;
					String sql="{ call pkg_accounttable.P_Accountdetail(?,?,?,?,?,?,?) }";
					long i=0;
				   cst = conn.prepareCall(sql);
				   try {
				   cst.setInt(1, sacctterm);
				   cst.setInt(2, eacctterm);
				   cst.setInt(3,acctyear);
				   cst.setInt(4,acctsystype);   
				   // The whole condition fragment is passed as text, so an empty conditions list
				   // sends an empty string to the procedure.
				   cst.setString(5,sqlConds.toString());     
				   cst.setString(6,elementCodes);    
				   cst.registerOutParameter(7,oracle.jdbc.OracleTypes.CURSOR);
				   cst.execute();
				   rs=(ResultSet) cst.getObject(7);
				   Object account;

				   while(rs.next()){
					   AccountDetailDTO  accountbalancedto=new AccountDetailDTO();
				       account=getObjByReS(rs,accountbalancedto);
				       paramValues.add(account);
				   accountbalancedto.setFrowid(++i);
				   }
				   } finally {
				       if (rs!=null){
					   rs.close();
				   }
				       if (cst!=null){
					   cst.close();
				   }
				   }
				   return paramValues;
	           }
	       });

		}
	         
	 /**
	  * Works like queryAccountDetail but for one element: it also binds the account id and the
	  * selected element id, and calls P_MutilColumn.
	  */
	 public List queryAccountMutilColumn(final List conditions,final String elementCode)throws AppException {
	       return this.executeFind(new HibernateCallback() {
	           public Object doInHibernate(Session session)
	               throws HibernateException, SQLException {
	               StringBuffer sqlConds = new StringBuffer();
	               List paramValues = new ArrayList();
	               HashMap pageCondsUrl= SQLUtil.Collction2HashMap(conditions);
	               int sacctterm=Integer.parseInt((String) pageCondsUrl.get("minacctterm"));
	               int eacctterm=Integer.parseInt((String) pageCondsUrl.get("maxacctterm"));
	               int acctyear=Integer.parseInt((String) pageCondsUrl.get("minacctyear"));
	               int acctsystype=Integer.parseInt((String) pageCondsUrl.get("minacctsystypeid"));          
	               int acctid=Integer.parseInt((String) pageCondsUrl.get("minacctid"));
	               // The element id key is built from the element code, so elementCode "Fund"
	               // looks up "minfund". A null elementCode throws NullPointerException here, and
	               // a missing key throws NumberFormatException.
	               long elementid=Long.parseLong((String) pageCondsUrl.get("min"+elementCode.toLowerCase()));
	               ResultSet rs = null;
					String conditionStr = null;
					if(0!=conditions.size()){
						sqlConds.append(" and ");
						sqlConds.append(SQLUtil.Collction2SQL(new ArrayList(conditions)));
					}
					Connection conn = session.connection();
					CallableStatement cst = null;
					String sql="{ call pkg_accounttable.P_MutilColumn(?,?,?,?,?,?,?,?,?) }";
					long i=0;
				   cst = conn.prepareCall(sql);
				   try {
				   cst.setInt(1, sacctterm);
				   cst.setInt(2, eacctterm);
				   cst.setInt(3,acctyear);
				   cst.setInt(4,acctsystype);   
				   cst.setString(5,sqlConds.toString());   
				   cst.setString(6,elementCode);    
				   // The account id was parsed as an int and is widened to long for this binding.
				   cst.setLong(7,acctid);    
				   cst.setLong(8, elementid);
				   cst.registerOutParameter(9,oracle.jdbc.OracleTypes.CURSOR);
				   cst.execute();
				   rs=(ResultSet) cst.getObject(9);
				   Object account;

				   while(rs.next()){
					   AccountDetailDTO  accountbalancedto=new AccountDetailDTO();
				       account=getObjByReS(rs,accountbalancedto);
				       paramValues.add(account);
				   accountbalancedto.setFrowid(++i);
				   }
				   } finally {
				       if (rs!=null){
					   rs.close();
				   }
				       if (cst!=null){
					   cst.close();
				   }
				   }
				   return paramValues;
	           }
	       });

		}
	 /**
	  * Calls P_AcctElementGather for a single term (minacctterm) instead of a term range, together
	  * with the element codes and levels strings.
	  */
	 public List queryAcctElement(final List conditions,final String elementCodes,final String levels)throws AppException {
	       return this.executeFind(new HibernateCallback() {
	           public Object doInHibernate(Session session)
	               throws HibernateException, SQLException {
	               StringBuffer sqlConds = new StringBuffer();
	               List paramValues = new ArrayList();
	               HashMap pageCondsUrl= SQLUtil.Collction2HashMap(conditions);
	               int acctyear=Integer.parseInt((String) pageCondsUrl.get("minacctyear"));
	               int acctterm=Integer.parseInt((String) pageCondsUrl.get("minacctterm"));
	               int acctsystype=Integer.parseInt((String) pageCondsUrl.get("minacctsystypeid"));          
	               // The parsed value is discarded, but minacctid must still be present and
	               // numeric, or NumberFormatException is thrown.
	               Integer.parseInt((String) pageCondsUrl.get("minacctid"));

	               ResultSet rs = null;
					String conditionStr = null;
					if(0!=conditions.size()){
						sqlConds.append(" and ");
						sqlConds.append(SQLUtil.Collction2SQL(new ArrayList(conditions)));
					}
					Connection conn = session.connection();
					CallableStatement cst = null;
					String sql="{ call pkg_accounttable.P_AcctElementGather(?,?,?,?,?,?,?) }";
					long i=0;
				   cst = conn.prepareCall(sql);
				   try {
				   // Only one term is bound here, ahead of the year.
				   cst.setInt(1, acctterm);
				   cst.setInt(2, acctyear);
				   cst.setInt(3,acctsystype);  
				   cst.setString(4,sqlConds.toString());     
				   cst.setString(5,elementCodes);    
				   cst.setString(6,levels);    
				   cst.registerOutParameter(7,oracle.jdbc.OracleTypes.CURSOR);
				   cst.execute();
				   rs=(ResultSet) cst.getObject(7);
				   Object account;

				   while(rs.next()){
					   AccountDetailDTO  accountbalancedto=new AccountDetailDTO();
				       account=getObjByReS(rs,accountbalancedto);
				       paramValues.add(account);
				   accountbalancedto.setFrowid(++i);
				   }
				   } finally {
				       if (rs!=null){
					   rs.close();
				   }
				       if (cst!=null){
					   cst.close();
				   }
				   }
				   return paramValues;
	           }
	       });

		}

}
