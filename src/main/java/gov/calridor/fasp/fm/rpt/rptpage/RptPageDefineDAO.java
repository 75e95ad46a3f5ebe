/*
 * Persists report page definitions and page parameter DTOs through save, delete and
 * saveOrUpdateAll helpers inherited from CommonHibernateDAOSupport, and lists each kind with HQL
 * ordered by its code. Page statistics run as a database stored procedure on the Hibernate
 * session's own JDBC connection. Each create and update method returns the same object or list it
 * was given.
 */
package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 报表操作数据库访问类，实现IRptPageDefineDAO接口
 */
public class RptPageDefineDAO extends CommonHibernateDAOSupport implements IRptPageDefineDAO {
	
	/**
	 * 构造函数
	 */
	public RptPageDefineDAO() {
	}
	
	
	/**
	 * 创建页面参数定义
	 * @param pageparam
	 * @return
	 * @throws AppException
	 */
	public RptPageParamDTO createPageParam(RptPageParamDTO pageparam) throws AppException {
		save(pageparam);
		return pageparam;
	}
	
	/**
	 * 创建报表定义
	 * @param rptpage
	 * @return
	 * @throws AppException
	 */
	public RptPageDefineDTO createRptPage(RptPageDefineDTO rptpage) throws AppException {
		save(rptpage);
		return rptpage;
	}
	
	/**
	 * 删除指定的页面参数定义
	 * @param pageparam
	 * @throws AppException
	 */
	public void deletePageParam(RptPageParamDTO pageparam) throws AppException {
		delete(pageparam);
	}
	
	/**
	 * 删除指定的报表定义
	 * @param rptpage
	 * @throws AppException
	 */
	public void deleteRptPage(RptPageDefineDTO rptpage) throws AppException {
		delete(rptpage);
	}
	
	/**
	 * 查找所有页面参数定义
	 * @return
	 * @throws AppException
	 */
	public List findAllPageParam() throws AppException {
		// Ordered by paramcode, so callers get a stable order by code.
		return find("from RptPageParamDTO param order by param.paramcode");
	}
	
	/**
	 * 查找所有报表定义
	 * @return
	 * @throws AppException
	 */
	public List findAllRptPage() throws AppException {
		// Ordered by pagecode, the same code that statPageData passes to the procedure.
		return find("from RptPageDefineDTO page order by page.pagecode");
	}
	
	/**
	 * 统计页面对应数据
	 * @param pagecode
	 * @param acctsystype
	 * @param termstart
	 * @param termend
	 * @throws AppException
	 */
	public void statPageData(final String pagecode, final int acctsystype, final int termstart, final int termend) throws AppException {
		// The parameters are final so that this anonymous callback can read them.
		execute(new HibernateCallback(){
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {
				// The connection is left open here because it belongs to the session; only the
				// statement is closed.
				Connection conn = session.connection();
				CallableStatement cstmt = null;
				try{
					cstmt = conn.
					prepareCall("{call   pkg_acctrptpage.FINDRPTPAGE(?,?,?,?)}");
					cstmt.setString(1,pagecode);
					cstmt.setInt(2,acctsystype);
					cstmt.setInt(3,termstart);
					cstmt.setInt(4,termend);
					// No result or output parameter is read, so the procedure's effect stays in
					// the database.
					cstmt.execute();
				}catch(SQLException e){
					e.printStackTrace();
					// The exception is printed and then rethrown, so the caller still sees the
					// failure.
					throw e;
				}finally{
					// The statement is closed whether or not the call failed, and errors from
					// close are ignored so they cannot hide the original exception.
					if(cstmt!=null){
						try{
							cstmt.close();
						}catch(Exception e){}
					}
				}
				// The callback result is not used by statPageData.
				return null;
			}
			
		});
	}
	
	/**
	 * 更新页面参数定义
	 * @param pageparams
	 * @return
	 * @throws AppException
	 */
	public List updatePageParam(List pageparams) throws AppException {		
		// The whole list goes to the inherited helper in one call, and the same list reference is
		// returned.
		saveOrUpdateAll(pageparams);
		return pageparams;
	}
	
	/**
	 * 更新报表定义
	 * @param rptpageList
	 * @return
	 * @throws AppException
	 */
	public List updateRptPage(List rptpageList) throws AppException {
		saveOrUpdateAll(rptpageList);
		return rptpageList;
	}
}
