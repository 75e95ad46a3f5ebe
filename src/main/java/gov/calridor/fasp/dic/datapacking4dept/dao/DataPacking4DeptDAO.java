/*
 * Runs SQL for department data packing through the current Hibernate session. Parameterised
 * queries and raw updates go through the base class helpers. findAllDep uses the session's JDBC
 * connection directly and collects the CODE column of each row. Its failures surface as
 * AppException codes 101002 for the query and 101003 for closing.
 */
package gov.calridor.fasp.dic.datapacking4dept.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.Session;

public class DataPacking4DeptDAO extends CommonHibernateDAOSupport implements IDataPacking4DeptDAO{

	public List findXmlNeedData(String sql,List lDatas) {
		return this.executeQuery(sql,lDatas);
	}
	
	/**
	 * The caller's SQL must select a column named CODE. Codes come back as strings in result-set
	 * order, and an empty result gives an empty list.
	 */
	public List findAllDep(String sSql) throws AppException {
		List lDep = new ArrayList();
		Session session = this.getSession();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try{
		  //获取连接
		  con = session.connection();	
		  //执行SQL
		  ps = con.prepareStatement(sSql);
		  rs= ps.executeQuery();
		  //保存rs的结果
		  while(rs.next()){
			  String sCode = rs.getString("CODE");
			  lDep.add(sCode);
		  }
		}
		catch(Exception e){
			//throw Exception出错
			throw new AppException("101002");
		}finally{
			// The result set is closed before its statement. A close failure is printed and
			// rethrown as 101003, which replaces any 101002 thrown from the try block.
			try{
				if(rs != null) rs.close();
				if(ps != null) ps.close();
			}catch(Exception efinally){
				efinally.printStackTrace();
				//throw Exception出错
				throw new AppException("101003");
			}
		}
		return lDep;
	}

	public void execute(String sSql) throws AppException {
		// No parameters are bound, so sSql must arrive complete with every value already inlined.
		this.executeUpdate(sSql,null);
	}

}
