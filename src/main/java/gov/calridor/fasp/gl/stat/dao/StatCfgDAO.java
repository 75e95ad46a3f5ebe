/*
 * Keeps statistic item configurations in a shared cache and answers lookups from it, checks
 * statistic expressions, and runs database procedures that maintain statistic data. loadConfig
 * fills three cache entries from one query: a map keyed by id, the full list, and a grouping by
 * account. Each finder reloads when its entry is missing, while saveStatCfg and deleteStatCfg
 * clear all three entries and reload after writing. checkSql validates an expression first with a
 * pattern and then by having the database compile a query that returns no rows. callProcedure and
 * reCalByFilter run procedures in the PKG_GL_STATVALIDATE package through the session's JDBC
 * connection.
 */
package gov.calridor.fasp.gl.stat.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 统计项配置DAO操作类
 */
public class StatCfgDAO extends CommonHibernateDAOSupport implements IStatCfgDAO{
	
	/**
	 * loadConfig writes these three cache entries together, and refreshCache clears them together.
	 */
	private final static String CACHE_KEY_MAP = "gl.GLStatCfgDTO.Map";
	private final static String CACHE_KEY_LIST = "gl.GLStatCfgDTO.List";
	private final static String CACHE_KEY_ACCTMAP = "gl.GLStatCfgDTO.AcctId";
	/** 统计表达式：字段名或数字以 + - * / 相连，可加括号与负号 */
	private final static Pattern STAT_EXPRESSION = Pattern.compile(
			"[\\s(]*+-?[\\s(]*+([a-z_]\\w*|\\d+(\\.\\d+)?)[\\s)]*([-+*/][\\s(]*+-?[\\s(]*+([a-z_]\\w*|\\d+(\\.\\d+)?)[\\s)]*)*",
			Pattern.CASE_INSENSITIVE);
	
	public void initCache() throws gov.calridor.fasp.AppException {
		loadConfig();
	}

	private synchronized void loadConfig() {

		HashMap hmCfg = (HashMap)getCache().get(CACHE_KEY_MAP);
		// Reloads when any one of the three entries is missing, so a partly filled cache is
		// rebuilt in full from a single query.
		if ((null == hmCfg)
		|| (null == getCache().get(CACHE_KEY_LIST))
		|| (null == getCache().get(CACHE_KEY_ACCTMAP))) {
			// 重新载入Hash表内容
			List arrCfg = super.find("from GLStatCfgDTO");
				hmCfg = new HashMap();
				GLStatCfgDTO dto;
				for (Iterator it = arrCfg.iterator(); it.hasNext();) {
					dto = (GLStatCfgDTO) it.next();
					// Keys are the id as a String, so callers must look up with String.valueOf, as
					// findStatCfgByPK does.
					hmCfg.put(String.valueOf(dto.getStatcfgid()), dto);
				}
				getCache().put(CACHE_KEY_MAP, hmCfg);
				getCache().put(CACHE_KEY_LIST, arrCfg);
				getCache().put(CACHE_KEY_ACCTMAP, constructStatByAcctId(arrCfg));
		}
	}
	
	/**
	 * Groups configurations under their control account id as a String key, keeping query order
	 * within each list; e.g. items with accounts 5, 5 and 7 give {"5": [first, second], "7":
	 * [third]}.
	 */
	private Map constructStatByAcctId(List arrCfg) {
		Map map = new HashMap();

		for (Iterator it = arrCfg.iterator(); it.hasNext();) {
			GLStatCfgDTO dto = (GLStatCfgDTO) it.next();
			int acctId = dto.getCtrlacctId();
			String acctIds = acctId + ""; 
			if (map.get(acctIds) == null) {
				List list = new ArrayList();
				list.add(dto);
				map.put(acctIds, list);
			} else {
				List list = (List) map.get(acctIds);
				list.add(dto);
				map.put(acctIds, list);
			}
		}
		return map;
	}

	/**
	 * 确保对统计项配置的修改及时更新缓冲
	 */
	private synchronized void refreshCache() {
		// Clearing all three entries makes loadConfig rebuild, since it reloads only when an entry
		// is missing.
		getCache().put(CACHE_KEY_MAP, null);
		getCache().put(CACHE_KEY_LIST, null);
		getCache().put(CACHE_KEY_ACCTMAP, null);
		loadConfig();
	}

	/**
	 * The cache is refreshed after the write so later finders see the new or changed item.
	 */
	public void saveStatCfg(GLStatCfgDTO config) {
		super.saveOrUpdate(config);
		refreshCache();
	}

	public void deleteStatCfg(GLStatCfgDTO config) {
		super.delete(config);
		refreshCache();
	}
	public List findAllStatCfg() {
		List arrStatCfg = (List)getCache().get(CACHE_KEY_LIST);
		if (null == arrStatCfg){
			loadConfig();
			arrStatCfg = (List)getCache().get(CACHE_KEY_LIST);
		}
		return arrStatCfg;
	}

	public GLStatCfgDTO findStatCfgByPK(int configID ) {
		Map hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		if (null == hmStatCfg){
			loadConfig();
			hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		}
		// Returns null when no configuration has this id.
		return (GLStatCfgDTO)hmStatCfg.get(String.valueOf(configID));
	}

	public void checkSql(String sql) throws AppException {
		// The pattern allows only names starting with a letter or underscore, whole or decimal
		// numbers, the four operators, unary minus and brackets. For example, "amt01 +
		// amt02*amt03" passes, while "amt01 % 2" fails. The pattern does not count brackets; the
		// database check below handles that.
		if (!STAT_EXPRESSION.matcher(sql).matches()) {
			throw new AppException("0", "SQL语法错误：非法表达式(运算符、字段名等)。正确格式如：amt01 + amt02*amt03\n" + sql);
		}
		final StringBuffer query = new StringBuffer();
		query.append("select ");
		query.append(sql );
		// The expression is evaluated against stat data joined with budget control balances, so it
		// may use columns from either table.
		query.append(" from ( select a.*,b.curbal, b.endbal, b.originalbal");
		query.append(" from t_glstatdata a, t_glbdgctrl b where a.ctrlid=b.ctrlid ) t");
		// The always-false condition makes the database parse the query and resolve column names
		// without returning any rows.
		query.append(" where 1!=1");
		
	    try {
			executeFind( new HibernateCallback() { 
				public Object doInHibernate(Session session) 
					throws HibernateException, SQLException { 
					
					Connection con = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;
					ps = con.prepareStatement(query.toString());
					try {
						rs = ps.executeQuery();
						
						rs.close();
					} finally {
						ps.close();
					}
					return null;
				}
			});
		} catch (Exception e) {
			// Any failure from preparing or running the query, such as an unknown column, is
			// reported together with its cause.
			throw new AppException("0", 
				"SQL语法错误：非法表达式(运算符、字段名等)。正确格式如：amt01 + amt02*amt03\n"+e.getCause());
		}
	} 
    

	public List findStatExpressions(int acctId,String columnCode) {
		Map hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		if (null == hmStatCfg){
			loadConfig();
			hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		}
		List statList = new ArrayList();
		for (Iterator it = hmStatCfg.values().iterator(); it.hasNext();) {
			GLStatCfgDTO statCfg = (GLStatCfgDTO) it.next();
			if (statCfg.getCtrlacctId() != acctId)
				continue;
			if (!("".equals(statCfg.getExpression())) && statCfg.getExpression() != null) {
				// This is a case-insensitive substring test, so "amt01" also matches an expression
				// containing "AMT010".
				if (statCfg.getExpression().toUpperCase().indexOf(columnCode.toUpperCase()) >= 0) {
					statList.add(statCfg);
				}
			}
		}
		return statList;
	}
	
	/**
	 * Unlike findStatExpressions, this keeps only items of the expression type and does not filter
	 * by column.
	 */
	public List findAllStatExpressions(int acctId) {
		Map hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		if (null == hmStatCfg){
			loadConfig();
			hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		}
		List statList = new ArrayList();
		for (Iterator it = hmStatCfg.values().iterator(); it.hasNext();) {
			GLStatCfgDTO statCfg = (GLStatCfgDTO) it.next();
			if (statCfg.getCtrlacctId() != acctId)
				continue;
			if (statCfg.getStattype() != GLStatCfgDTO.TYPE_EXPRESSION) {
				continue;
			}
			if (!("".equals(statCfg.getExpression())) && statCfg.getExpression() != null) {
				statList.add(statCfg);
			}
		}
		return statList;
	}

 	public List findStatByAcctId(int acctId){
		Map acctMap = (Map)getCache().get(CACHE_KEY_ACCTMAP);
		if(acctMap == null){
			loadConfig();
			acctMap = (Map)getCache().get(CACHE_KEY_ACCTMAP);
		}
		// An account with no items gets a new empty list; otherwise the list stored in the cache
		// is returned as it is.
		if(acctMap.get(String.valueOf(acctId)) == null){
			return new ArrayList();
		}else{
			return (List) acctMap.get(String.valueOf(acctId));
		}
	}
    
    /**
     * 执行存储过程以维护数据
     * 
	 * @param proName   存储过程名称
	 * @param iAcctId   科目ID
	 * @param in_CtrlId 控制ID
	 * @throws AppException
	 */
    public void callProcedure(final String proName, 
    			final int iAcctId, final int in_CtrlId) throws AppException{
    	 
    	execute(new HibernateCallback() { 
    		public Object doInHibernate(Session session) 
    				throws HibernateException, SQLException { 

    			Connection con = null;
    			CallableStatement proc = null; 

    			// The procedure name is appended into the call text, and the two ids are bound as
    			// parameters in order: account first, then control id.
    			StringBuffer sql = new StringBuffer("{ call PKG_GL_STATVALIDATE.");
    			sql.append(proName);
    			sql.append("(?,?) }");
    			
    			try{
    				con = session.connection();
    				proc = con.prepareCall(sql.toString());
    				
    				proc.setInt(1, iAcctId);
    				proc.setInt(2, in_CtrlId);
    				
    				proc.executeUpdate();
    				
    			} finally {
    				// Only the statement is closed here; the connection belongs to the session.
    				if (proc != null) proc.close();
    			}
				return null; 
    		} 
    	}); 
    } 


    /**
     * 执行存储过程以维护数据
     * @param iAcctId 科目ID
     * @param sFilter 过滤条件
     */
    public void reCalByFilter(
    			final int iAcctId, final String sFilter) throws AppException{
    	 
    	execute(new HibernateCallback() { 
    		public Object doInHibernate(Session session) 
    				throws HibernateException, SQLException { 

    			StringBuffer sql = new StringBuffer("{ call PKG_GL_STATVALIDATE.");
    			sql.append("p_reCalByFilter");
    			// Same call shape as callProcedure, but with a fixed procedure name and the filter
    			// bound as a string.
    			sql.append(" (?,?) }");

    			Connection con = null;
    			CallableStatement proc = null;
    			
    			try{
    				con = session.connection();
    				proc = con.prepareCall(sql.toString());
    				
    				proc.setInt(1, iAcctId);
    				proc.setString(2, sFilter);
    				
    				proc.executeUpdate();
    				
    			} finally {
    				if (proc != null) proc.close();
    			}
				return null; 
    		} 
    	}); 
    } 
}
