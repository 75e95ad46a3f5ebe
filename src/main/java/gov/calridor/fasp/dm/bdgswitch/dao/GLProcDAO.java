/*
 * Runs four database stored procedures, two in PKG_APP_SWITCH and two in PKG_GL_COM, each behind
 * one DAO method. Every method passes a HibernateCallback to the inherited execute. The callback
 * borrows the JDBC connection from the Hibernate session, prepares a call, binds the arguments by
 * position, runs it and closes the statement in a finally block. Only findComCtrl reads a value
 * back, through an OUT parameter. The methods keep no state between calls, and the connection
 * stays owned by the session rather than by these callbacks.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class GLProcDAO extends CommonHibernateDAOSupport{

	
	/**
	 * Passes the old and new control ids to PKG_APP_SWITCH.autoSwitch in that order; nothing is
	 * read back, and an SQLException from the call propagates out of the callback to execute.
	 */
	public void autoSwitch(final int oldCtrlid ,final int newCtrlid){
		execute(
		        new HibernateCallback(){
		            public Object doInHibernate(Session session) throws HibernateException, SQLException {
		        		Connection con;
		        		
		        			// The connection belongs to the session, so only the statement is
		        			// closed below; closing the connection here would break the session
		        			// that execute manages.
		        			con = session.connection();
		        		
		        		
		        			String sql = "{call PKG_APP_SWITCH.autoSwitch(?,?)}";
		                    CallableStatement cs = null;
		                    try{
		                        // If prepareCall throws, cs stays null, which is why the finally
		                        // block checks it before closing.
		                        cs  = con.prepareCall(sql);
		                        cs.setInt(1, oldCtrlid);
		                        cs.setInt(2, newCtrlid);
		                        cs.execute();
		                    }finally{
		                        if(null != cs){
		                            cs.close();
		                        }
		                    }
		                return null;
		            }
		        }
		);
	}
	
	/**
	 * 年初控制数切换过程
	 * @param oldCtrlid 年初控制数ID
	 * @param newCtrlid 核销年初控制数ID
	 * @param switchCfgCode 切换编码
	 */
	public void manualSwitch(final int oldCtrlid ,final int newCtrlid , final String switchCfgCode){
		// Same flow as autoSwitch, with the switch configuration code bound as a string at
		// position 3 of PKG_APP_SWITCH.manualSwitch.
		execute(
		        new HibernateCallback(){
		            public Object doInHibernate(Session session) throws HibernateException, SQLException {
		        		Connection con;
		        		
		        			con = session.connection();
		        		
		        		
		        			String sql = "{call PKG_APP_SWITCH.manualSwitch(?,?,?)}";
		                    CallableStatement cs = null;
		                    try{
		                        cs  = con.prepareCall(sql);
		                        cs.setInt(1, oldCtrlid);
		                        cs.setInt(2, newCtrlid);
		                        cs.setString(3 , switchCfgCode);
		                        cs.execute();
		                    }finally{
		                        if(null != cs){
		                            cs.close();
		                        }
		                    }
		                return null;
		            }
		        }
		);
	}
	
	/**
	 * 判断是否为合并科目
	 * @param acctId
	 * @return
	 */
	public int findComCtrl(final int acctId){
		// The callback returns an Integer, which is unboxed here; execute returns whatever
		// doInHibernate returned.
		Integer result = (Integer)execute(
		        new HibernateCallback(){
		            public Object doInHibernate(Session session) throws HibernateException, SQLException {
		        		Connection con;
		        		
		        			con = session.connection();
		        		
		        			String sql = "{call PKG_GL_COM.findComCtrl(?, ?)}";
		                    CallableStatement cs = null;
		                    // The return below is reached only when execute succeeded, so the
		                    // value returned is always the one read from OUT parameter 2, not this
		                    // initial 0.
		                    Integer val = new Integer(0);
		                    try{
		                        cs  = con.prepareCall(sql);
		                        cs.setInt(1, acctId);
		                        // The OUT parameter must be registered before execute for
		                        // getInt(2) to read it; per JDBC, getInt yields 0 when the
		                        // procedure leaves it SQL NULL.
		                        cs.registerOutParameter(2, Types.INTEGER);
		                        cs.execute();
		                        val =  new Integer(cs.getInt(2));
		                    }finally{
		                        if(null != cs){
		                            cs.close();
		                        }
		                    }
		                return val;
		            }
		        }
		);
		return result.intValue();
	}

	/**
	 * Calls PKG_GL_COM.comCtrl with only the account id and reads nothing back.
	 */
	public void comCtrl(final int acctId){
	execute(
	        new HibernateCallback(){
	            public Object doInHibernate(Session session) throws HibernateException, SQLException {
	        		Connection con;
	        		
	        			con = session.connection();
	        		
	        			String sql = "{call PKG_GL_COM.comCtrl(?)}";
	                    CallableStatement cs = null;
	                    try{
	                        cs  = con.prepareCall(sql);
	                        cs.setInt(1, acctId);
	                        cs.execute();
	                    }finally{
	                        if(null != cs){
	                            cs.close();
	                        }
	                    }
	                return null;
	            }
	        }
	);
}
	
}
