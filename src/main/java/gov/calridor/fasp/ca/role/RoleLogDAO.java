/*
 * Stores and reads role history records in t_carolelog, each joined by logid to its
 * t_pubbusinesslog entry. createRoleLog inserts one record with JDBC on the Hibernate session's
 * connection. findRoleLog fetches a page, or one record by logsubid, together with the business
 * log columns. findPrevLogId returns the highest logsubid already stored for a role, which
 * RoleLogBO saves as the next record's prevlogid.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class RoleLogDAO extends CommonHibernateDAOSupport implements IRoleLogDAO {

    /**
     * Parenthesised join of business log columns with role log rows; the paged findRoleLog runs
     * over it, keyed by logsubid.
     */
    private final static String SQL_ROLELOGVIEW = "(select  l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,u.* from t_pubbusinesslog l,t_carolelog u where l.logid=u.logid)";
    
    /**
     * The 17 placeholders match the parameter indexes set in createRoleLog, so column order here
     * and setter order there must change together.
     */
    private static final String INSERT_ROLELOG =
        "insert into t_carolelog "
            + "(logsubid, logid, prevlogid, roleid, name, code, state, remark, createdate, updatedate, overduedate, userclsid, managerid, ruleid, datasourcetypeid, subroleid, type) "
            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
    
    private static final String SQL_SELECT_ROLELOG_BY_LOGSUBID = 
        "select l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,r.* from t_pubbusinesslog l,t_carolelog r where l.logid=r.logid and r.logsubid=?";
    
    /* 用于取当前角色prev为的日志记录,返回值的logsubid为前一条日志记录的logsubid */
    private static final String SQL_SELECT_ROLELOG_PREVLOGID = 
        "select max(logsubid) logsubid from t_carolelog where roleid=? ";
    
    /**
     * Writes through the session's own connection inside a Hibernate callback and closes the
     * statement in finally even when the insert fails.
     */
    public void createRoleLog(final RoleLogDTO roleLog){
	        execute(new HibernateCallback(){
			    public Object doInHibernate(Session session) throws HibernateException,SQLException {
			        Connection conn = session.connection();
			        PreparedStatement ps=null; 
			        ps = conn.prepareStatement(INSERT_ROLELOG); 
			        try {
				    ps.setInt(1, roleLog.getLogsubid());
				    ps.setInt(2, roleLog.getLogid());
				    ps.setInt(3, roleLog.getPrevlogid());
				    ps.setInt(4, roleLog.getRoleid());
			        ps.setString(5, roleLog.getName());	
				    ps.setString(6, roleLog.getCode());			    
				    ps.setByte(7, roleLog.getState());
			        ps.setString(8, roleLog.getRemark());
			        // java.sql.Date keeps only the date, so any time of day in the role's dates is
			        // not stored. A null date is passed to setDate as null.
			        ps.setDate(9, roleLog.getCreatedate()==null?null:new java.sql.Date(roleLog.getCreatedate().getTime()));
			        ps.setDate(10, roleLog.getUpdatedate()==null?null:new java.sql.Date(roleLog.getUpdatedate().getTime()));
			        ps.setDate(11, roleLog.getOverduedate()==null?null:new java.sql.Date(roleLog.getOverduedate().getTime()));
			        // Null Integer fields are stored as 0, so a role with no class logs the same
			        // value as one with class 0.
			        ps.setInt(12, (roleLog.getUserclsid() == null)?0:roleLog.getUserclsid().intValue());
			        ps.setInt(13, (roleLog.getManagerid() == null)?0:roleLog.getManagerid().intValue());
			        ps.setInt(14, (roleLog.getRuleid() == null)?0:roleLog.getRuleid().intValue());
			        ps.setInt(15, (roleLog.getDatasourcetypeid() == null)?0:roleLog.getDatasourcetypeid().intValue());
			        ps.setString(16, roleLog.getSubroleid());
			        ps.setInt(17, (roleLog.getType() == null)?0:roleLog.getType().intValue());
			        ps.executeUpdate();		   
			        } finally {
				    ps.close();
			        }
				    return null;
				}
			});
    }
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.ca.role.IRoleLogDAO#findRoleLog(java.lang.String, gov.calridor.framework.util.PaginationDTO)
     */
    public PaginationDTO findRoleLog(String filter, PaginationDTO page) {
        return super.findPageBySqlWDto(
                null, filter, page, SQL_ROLELOGVIEW, "logsubid", new RoleLogDTO());
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp.ca.role.IRoleLogDAO#findRoleLog(int)
     */
    public RoleLogDTO findRoleLog(int logsubid) {
        List params = new ArrayList();
        // The id is passed as text in the parameter list that executeQuery binds.
        params.add(logsubid+"");        
        
        List roleLogList = executeQuery(
                SQL_SELECT_ROLELOG_BY_LOGSUBID, 
                params, 
                new RoleLogDTO());
        // Returns null when no row matches, and findRoleLogDetail passes that through as the
        // previous record.
        if (roleLogList != null && roleLogList.size()>0){
                return (RoleLogDTO) roleLogList.get(0);
        }
        return null;
    }

    /* 找出该角色最近的一条日志记录,用于作为本次操作日志成功后的prevlogid */
    public int findPrevLogId(int roleid) {
        List params = new ArrayList();
        params.add(new Integer(roleid));
        
        // max() always yields one row. When the role has no records its value is null, and that
        // case, like an empty list, returns 0, which RoleLogBO reads as no earlier record.
        List list = executeQuery(SQL_SELECT_ROLELOG_PREVLOGID, params);
        if (list == null || list.size() == 0) return 0;
        
        HashMap hm = (HashMap) list.get(0);
        // The value is read as a String under the column alias "logsubid" and parsed, so records
        // 12 and 15 for a role give 15.
        String prev = (String) hm.get("logsubid");
        if (prev == null) return 0;
        
        return Integer.parseInt(prev);
    }
}
