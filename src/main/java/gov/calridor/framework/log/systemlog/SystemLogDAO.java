/*
 * Runs JDBC reads and writes on t_pubbusinesslog through Hibernate callbacks on the session
 * connection. It also caches each table's log mode read from t_dictable. A write first draws its
 * id from the sequence and puts it in the request cache, where FaspSystemLogHelper.getLogIdByCache
 * reads it back, then inserts the row. The mode map loads on the first lookup and stays in the
 * shared cache under a fixed key, and this class never reloads it.
 */
package gov.calridor.framework.log.systemlog;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class SystemLogDAO extends CommonHibernateDAOSupport implements ISystemLogDAO{

	private static final String CACHE_KEY_LOGTABLECFG = "log.systemlog.logtablecfg";
	public static final String INSERT_SYSTEMLOG = "insert into t_pubbusinesslog (logid, username, functionname, message, datetime, remoteip,logtype,operatetype,logtablecode) values (?, ?, ?, ?, ?, ?, ?, ?, ?) ";
	
	public void createLogMessage(final SystemLog log) {
		// The id must exist before the insert because the statement binds it as logid.
		int id = getLogSeq(); //先获取sequence
		Request.setProperty(SystemLog.SYSTEMLOG_LOGID_KEY, id + ""); //设置到cache中供操作使用
		
		final int id2 = id;
		
		execute(new HibernateCallback() {
			
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(INSERT_SYSTEMLOG);				
				
				try {
				// Bind order follows the column list in INSERT_SYSTEMLOG, from logid through
				// logtablecode, so adding a column means changing both.
				ps.setInt(1, id2);
				ps.setString(2, log.getUsername());
				ps.setString(3, log.getFunctionname());
				ps.setString(4, log.getMessage());
				ps.setString(5, log.getDatetime());
				ps.setString(6, log.getRemoteip());
				ps.setInt(7, log.getLogtype());
				ps.setInt(8, log.getOperatetype());
				ps.setString(9, log.getLogtablecode());
				
				ps.executeUpdate();
				} finally {
					ps.close();
				}
				return null;
			}
		});
		
	}

	public PaginationDTO findLogMessage(int logType,String filter,PaginationDTO p) throws AppException {
		// Example: logType 3 with filter "username='7'" becomes "username='7' and  logtype=3". A
		// null or empty filter gives just " logtype=3".
		String typeFilter = " logtype=" + logType;
		if(filter == null || "".equals(filter)){
			filter = typeFilter;
		}else{
			filter = filter + " and " + typeFilter;
		}
		return this.findPageBySqlWDto(null,filter,p,"t_pubbusinesslog","logid",new SystemLog());
	}
	
	public PaginationDTO findLogMessage(String filter,PaginationDTO p) throws AppException {
		
		return this.findPageBySqlWDto(null,filter,p,"t_pubbusinesslog","logid",new SystemLog());
	}
	
	public int getTableLogType(String tableCode)
	{
		Map hmTableCfg = (Map)getCache().get(CACHE_KEY_LOGTABLECFG);
		// The first read is unsynchronized. On a miss, the synchronized loader checks again so
		// only one thread queries, and the map is then read from the cache again.
		if (hmTableCfg == null) {
			loadLogTableCfg();

			hmTableCfg = (Map)getCache().get(CACHE_KEY_LOGTABLECFG);
		}
		// Keys are stored upper-cased, so "t_user" and "T_USER" resolve alike. An unconfigured
		// table returns 0.
		return hmTableCfg.get(tableCode.toUpperCase()) == null ? 0 : ((Integer)hmTableCfg.get(tableCode.toUpperCase())).intValue();
	}
	
	private synchronized void loadLogTableCfg()
	{
		Map hmTableCfg = (Map)getCache().get(CACHE_KEY_LOGTABLECFG);
		
		if(hmTableCfg != null)
			return;
		
		hmTableCfg = findLogTableCfg();
		
		getCache().put(CACHE_KEY_LOGTABLECFG, hmTableCfg);
		
	}
	
	//查询出所有表的日志类型配置
	private Map findLogTableCfg()
	{
		return (Map) execute(new HibernateCallback() {
			
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Map map = new HashMap();
				Connection conn = session.connection();
				String sql = "select tablecode, logtype from t_dictable";
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
				ResultSet rs = ps.executeQuery();
				try {
				
				while (rs.next()) {
					String tablecode = rs.getString("tablecode");
					int logtype = rs.getInt("logtype");				
					
					// Upper-casing here matches the upper-cased lookup in getTableLogType.
					map.put(tablecode.toUpperCase(), new Integer(logtype));					
				}
				
				} finally {
					rs.close();
				}
				} finally {
					ps.close();
				}
				
				return map;
			}
		});
	}

	public int getLogSeq() {	
		
		List list = executeQuery(" select s_pubbusinesslog.nextval sequence from dual", null);			
		
		// The query returns one row, whose value is read under the alias "sequence" and parsed
		// from its string form.
		HashMap hm = (HashMap)list.get(0);
		return Integer.parseInt(hm.get("sequence").toString());
	}
}
