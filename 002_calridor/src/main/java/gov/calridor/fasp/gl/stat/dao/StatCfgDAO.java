/*
 * Caches every statistic configuration under three keys of the framework cache: an id-keyed map,
 * the full list and lists grouped by control account, all built together by loadConfig. Each
 * reader checks its own key, calls loadConfig when it is null and then reads again. Saving or
 * deleting a config clears all three keys and reloads them at once. checkSql first matches an
 * expression against STAT_EXPRESSION, then test-runs it as a select list over the stat data joined
 * to the budget control table, so the database rejects columns it does not know.
 */
package gov.calridor.fasp.gl.stat.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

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
 * 统计计算配置数据访问接口的实现
 * 
 *
 */
public class StatCfgDAO extends CommonHibernateDAOSupport implements IStatCfgDAO {

	/**
	 * The three keys are filled together by loadConfig and cleared together by refreshCache, so
	 * they stay in step with one another.
	 */
	private static final String CACHE_KEY_MAP = "gl.GLStatCfgDTO.Map";
	private static final String CACHE_KEY_LIST = "gl.GLStatCfgDTO.List";
	private static final String CACHE_KEY_ACCTMAP = "gl.GLStatCfgDTO.AcctId";
	/** 统计表达式：字段名或数字以 + - * / 相连，可加括号与负号 */
	private static final Pattern STAT_EXPRESSION = Pattern.compile(
			"[\\s(]*+-?[\\s(]*+([a-z_]\\w*|\\d+(\\.\\d+)?)[\\s)]*([-+*/][\\s(]*+-?[\\s(]*+([a-z_]\\w*|\\d+(\\.\\d+)?)[\\s)]*)*",
			Pattern.CASE_INSENSITIVE);
	
	/**
	 * 载入所有统计配置
	 */
	private synchronized void loadConfig(){
		
		// The id map doubles as the loaded flag: once it is present, the list and the account map
		// are taken as filled too. The method is synchronized on this DAO, so two first readers of
		// one instance do not both run the query.
		HashMap hmCfg = (HashMap)getCache().get(CACHE_KEY_MAP);
		if(hmCfg != null){
			return;
		}
		
		//先取回全部列表
		List arrCfg = super.find("from GLStatCfgDTO");
			
		//转换格式为HashMap
		hmCfg = new HashMap();
		Iterator it = arrCfg.iterator();
		while(it.hasNext()) {
			GLStatCfgDTO dto = (GLStatCfgDTO) it.next();
			// Keys are the id as a String, so lookups must use String.valueOf; two rows with the
			// same id would leave only the later one.
			hmCfg.put(String.valueOf(dto.getStatcfgid()), dto);
		}			
		
		//缓存
		getCache().put(CACHE_KEY_MAP, hmCfg);
		getCache().put(CACHE_KEY_LIST, arrCfg);	
		
		//下面是处理按accountId索引GLStatCfgDTO
		Map acctMap = constructStatByAcctId(arrCfg);
		getCache().put(CACHE_KEY_ACCTMAP, acctMap);
		
	}

	/**
	 * Groups configs by ctrlacctId and keeps query order inside each list; for example, configs on
	 * accounts 5, 7 and 5 give {"5": [first, third], "7": [second]}.
	 */
	private Map constructStatByAcctId(List arrCfg) {
		//下面是处理按accountId索引GLStatCfgDTO
		Map map = new HashMap();
		Iterator it = arrCfg.iterator();
		while(it.hasNext()) {
			GLStatCfgDTO dto = (GLStatCfgDTO) it.next();
			int acctId = dto.getCtrlacctId();
			String acctIds = new StringBuffer(String.valueOf(acctId)).toString();
						
			if(map.get(acctIds) == null) {
				List list = new ArrayList();
				list.add(dto);
				map.put(acctIds, list);
			} else {
				List list = (List)map.get(acctIds);
				list.add(dto);
				map.put(acctIds, list);
			}			
		}
		
		return map;
	}
	
	/**
	 * 重载
	 */
	private synchronized void refreshCache() {
		// All keys must be nulled first, because loadConfig returns at once while the id map is
		// present; the call re-enters the same lock, which Java allows.
		getCache().put(CACHE_KEY_MAP, null);
		getCache().put(CACHE_KEY_LIST, null);
		getCache().put(CACHE_KEY_ACCTMAP, null);
		loadConfig();
	}
	
	/**
	 * 保存统计配置
	 */
	public void saveStatCfg(GLStatCfgDTO config) {
		
		//保存
		super.saveOrUpdate(config);
		
		//清除缓存
		refreshCache();
	}
	
	/**
	 * 删除统计配置
	 */
	public void deleteStatCfg(GLStatCfgDTO config) {
		
		//删除
		super.delete(config);
		
		//清除缓存
		refreshCache();
	}

	/**
	 * 取回统计配置列表
	 */
	public List findAllStatCfg() {
		//从缓存中取
		List arrStatCfg = (List)getCache().get(CACHE_KEY_LIST);
		// Null before the first load; loadConfig fills the key, and then it is read again.
		if (arrStatCfg == null) {
			//缓存初始化
			loadConfig();
			arrStatCfg = (List)getCache().get(CACHE_KEY_LIST);
		}
		
		return arrStatCfg;
	}

	/**
	 * 取回统计配置
	 */
	public GLStatCfgDTO findStatCfgByPK(int configID) {
		Map hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		if (hmStatCfg == null) {
			//缓存初始化
			loadConfig();
			hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		}
		
		return (GLStatCfgDTO)hmStatCfg.get(String.valueOf(configID));
	}

	/**
	 * @see gov.calridor.fasp.gl.stat.dao.IStatCfgDAO#checkSql(java.lang.String)
	 */
	public void checkSql(String sql) throws AppException {
		
		// matches() needs the whole string to fit: "amt01 + amt02*amt03" and "-(amt01 - 2.5)"
		// pass, while "amt01;" and "sum(amt01)" fail; names are not checked against real columns
		// at this step.
		if (!STAT_EXPRESSION.matcher(sql).matches()) {
			throw new AppException("0", new StringBuffer("SQL语法错误：非法表达式(运算符、字段名等)。正确格式如：amt01 + amt02*amt03\n")
				.append(sql).toString());
		}
		//拼写想执行的SQL
		final StringBuffer query = new StringBuffer();
		// The expression becomes the select list over a view of t_glstatdata joined to
		// t_glbdgctrl, so it may also use curbal, endbal and originalbal; where 1!=1 lets the
		// database parse the query and resolve its columns without returning a row.
		query.append("select ");
		query.append(sql);
		query.append(" from ( select a.*,b.curbal, b.endbal, b.originalbal");		//视图
		query.append(" from t_glstatdata a, t_glbdgctrl b where a.ctrlid=b.ctrlid ) t");
		query.append(" where 1!=1");
			
		try {
			//试执行看看
			executeFind(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					// Runs on the session's own connection, so the trial shares the current
					// transaction.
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
			// Any failure, from prepare or from execute, gets the same message, ending with the
			// exception's cause.
			throw new AppException("0", new StringBuffer("SQL语法错误：非法表达式(运算符、字段名等)。正确格式如：amt01 + amt02*amt03\n")
				.append(e.getCause()).toString());
		}
	}

	/**
	 * 查找指定账户、指定栏位下的统计表达式
	 * @see gov.calridor.fasp.gl.stat.dao.IStatCfgDAO#findStatExpressions(int, java.lang.String)
	 */
	public List findStatExpressions(int acctId, String columnCode) {
		
		//从缓存里查
		Map hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		if (hmStatCfg == null) {
			loadConfig();
			hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		}
		
		List statList = new ArrayList();
		// Scans every cached config rather than the per-account map, skipping other accounts
		// first.
		Iterator it = hmStatCfg.values().iterator();
		while(it.hasNext()) {
			GLStatCfgDTO statCfg = (GLStatCfgDTO)it.next();
			
			if(statCfg.getCtrlacctId() != acctId) {
				continue;
			}
			// Configs without expression text are skipped; the column test is a case-insensitive
			// substring search, so "amt01" matches "AMT01+amt02".
			if(!"".equals(statCfg.getExpression()) && statCfg.getExpression() != null) {				//表达式有内容
				//如何判断表达式里有没有指定栏位？存在一个小隐患：栏位名为amt1（而不是amt01），但表达式可能出现amt18时出现误判
				if(statCfg.getExpression().toUpperCase().indexOf(columnCode.toUpperCase()) >= 0) {		//应该是表达式里有没有指定栏位！
					statList.add(statCfg);
				}
			}
		}
		
		return statList;
	}

	/**
	 * 取回某一账户下的所有统计表达式
	 */
	public List findAllStatExpressions(int acctId) {
			
		//从缓存里查
		Map hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		if (hmStatCfg == null) {
			loadConfig();
			hmStatCfg = (Map)getCache().get(CACHE_KEY_MAP);
		}
		
		List statList = new ArrayList();
		Iterator it = hmStatCfg.values().iterator();
		while(it.hasNext()) {
			GLStatCfgDTO statCfg = (GLStatCfgDTO)it.next();
			
			if(statCfg.getCtrlacctId() != acctId) {
				continue;
			}
			// Only configs with stattype 6 are returned, and only if they have expression text.
			if(statCfg.getStattype() != 6) {
				continue;
			}
			if(!"".equals(statCfg.getExpression()) && statCfg.getExpression() != null) {				//表达式有内容
				statList.add(statCfg);
			}
		}
		
		return statList;
	}

	/**
	 * 取回某一账户下的所有统计配置
	 * @param acctId
	 * @return
	 */
	public List findStatByAcctId(int acctId) {
		Map acctMap = (Map)getCache().get(CACHE_KEY_ACCTMAP);
		if (acctMap == null) {
			loadConfig();
			acctMap = (Map)getCache().get(CACHE_KEY_ACCTMAP);
		}
		// An account with no configs gets a new empty list; otherwise the list stored in the
		// account map is returned.
		if (acctMap.get(String.valueOf(acctId)) == null) {
			return new ArrayList();
		} else {
			return (List)acctMap.get(String.valueOf(acctId));
		}
		
	}
	
}
