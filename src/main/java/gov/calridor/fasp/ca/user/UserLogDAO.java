/*
 * Writes user snapshots to t_causerlog with JDBC and reads them back joined with t_pubbusinesslog
 * by logid. Inserts bind every column explicitly. Reads return UserLogDTO rows either paged over
 * the joined view or singly by logsubid. findPrevLogId gives the newest logsubid per user, which
 * links each new entry to its predecessor.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 类描述:用户日志DAO
 */
public class UserLogDAO extends CommonHibernateDAOSupport implements IUserLogDAO {
	/**
	 * 用户日志视图
	 * 逻辑日志关联的详细日志的详细视图
	 */
	private static final String SQL_USERLOGVIEW = "(select  l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,u.* from t_pubbusinesslog l,t_causerlog u where l.logid=u.logid)";
	
	/**
	 * Twenty placeholders, bound in exactly this column order by createUserLog; adding a column
	 * means changing both lists and the indexes.
	 */
	private static final String INSERT_USERLOG = 
		"insert into t_causerlog "
		+"("
		+"logsubid, logid, prevlogid, userid, state, name,"
		+" code, createdate, updatedate, overduedate, organtype,"
		+" onlinenum, remark, type, password, managerid,"
		+" userclsid, organid, loginmode, cardcode)"
		+" values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	
	/**
	 * 查找用户日志相关的日志信息
	 */
	private static final String SQL_SELECT_USERLOG_BY_LOGSUBID = "select l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,u.* from t_causerlog u,t_pubbusinesslog l where l.logid=u.logid and u.logsubid=?";
	
	/**
	 * 获得前次用户日志ID
	 */
	private static final String SQL_SELECT_USERLOG_PREVLOGID = "select max(logsubid) logsubid from t_causerlog where userid=? ";
	
	/**
	 * 创建用户日志
	 * @param userLog 用户日志DTO
	 */
	public void createUserLog(final UserLogDTO userLog) {
		HibernateCallback callBack = new HibernateCallback(){
			public Object doInHibernate (Session session) throws HibernateException, SQLException{
			    // The session's connection is used and left open; only the statement is closed, in
			    // the finally block, even if the insert fails.
			    Connection conn = session.connection();
			    PreparedStatement ps = conn.prepareStatement(INSERT_USERLOG);
			    try {
			    ps.setInt	(1	,userLog.getLogsubid());
			    ps.setInt	(2	,userLog.getLogid());
			    ps.setInt	(3	,userLog.getPrevlogid());
			    ps.setInt	(4	,userLog.getUserid());			    
			    ps.setByte  (5	,userLog.getState());
			    ps.setString(6	,userLog.getName());
			    ps.setString(7	,userLog.getCode());
			    // Dates become java.sql.Date built from their millisecond value; a null date is
			    // bound as null.
			    ps.setDate  (8	,userLog.getCreatedate()==null ? null : new Date(userLog.getCreatedate().getTime()));
			    ps.setDate  (9	,userLog.getUpdatedate()==null ? null : new Date(userLog.getUpdatedate().getTime()));
			    ps.setDate  (10	,userLog.getOverduedate()==null ? null : new Date(userLog.getOverduedate().getTime()));
			    ps.setString(11	,userLog.getOrgantype());
			    ps.setInt   (12	,userLog.getOnlinenum());
			    ps.setString(13	,userLog.getRemark());
			    ps.setInt   (14	,userLog.getType());
			    ps.setString(15	,userLog.getPassword());
			    // Null managerid, userclsid and organid are written as 0, not as SQL NULL.
			    ps.setInt   (16	,userLog.getManagerid() == null ? 0 : userLog.getManagerid().intValue());
			    ps.setInt(17	,userLog.getUserclsid() == null ? 0 : userLog.getUserclsid().intValue());
			    ps.setInt	(18	,userLog.getOrganid() == null ? 0 : userLog.getOrganid().intValue());
			    ps.setInt	(19	,userLog.getLoginmode());
			    ps.setString	(20	,userLog.getCardcode());
			    ps.executeUpdate();
			    } finally {
			    ps.close();
			    }
			    return null;
			}
		};
		execute(callBack);
	}	
	
	/**
	 * 查询用户日志
	 * @param filter 查询条件
	 * @param page 分页对象
	 */
	public PaginationDTO findUserLog(String filter, PaginationDTO page) {
		// The filter and page go to the superclass pager with the joined view as the source and
		// logsubid as the column argument, and rows are mapped onto UserLogDTO.
		return super.findPageBySqlWDto(
				null,
				filter,
				page,
				SQL_USERLOGVIEW,
				"logsubid",
				new UserLogDTO());
	}
	
	/**
	 * 查找用户日志相关的日志
	 * @param logsubid 主键
	 * @return DTO
	 */
	public UserLogDTO findUserLog(int logsubid) {
		List params = new ArrayList();
		// The id is bound as its decimal text, e.g. 42 as "42". Only the first matching row is
		// returned, or null when none match.
		params.add(logsubid+"");
    	List userLogList = super.executeQuery(SQL_SELECT_USERLOG_BY_LOGSUBID, params, new UserLogDTO());
    	if (userLogList != null && userLogList.size() > 0) {
    		return (UserLogDTO)userLogList.get(0);
    	}
    	return null;
	}	
	
	/**
	 * 查找前次用户日志ID
	 * @param userid
	 * @return logsubid
	 */
	public int findPrevLogId(int userid) {
		List params = new ArrayList();
		params.add(new Integer(userid));
    	List list = super.executeQuery(SQL_SELECT_USERLOG_PREVLOGID, params);
    	// MAX over no rows still yields one row holding null, which the null check below turns
    	// into 0, just as an empty list does.
    	if(list == null || list.size() == 0) {
    		return 0;
    	}
    	HashMap hm = (HashMap)list.get(0);
    	// The row map is read with the alias logsubid as key and its value as a String; for
    	// example, "17" parses to 17, and non-numeric text throws NumberFormatException.
    	String prev = (String)hm.get("logsubid");
    	if(prev == null) {
    		return 0;
    	}
		return Integer.parseInt(prev);
	}	
}
