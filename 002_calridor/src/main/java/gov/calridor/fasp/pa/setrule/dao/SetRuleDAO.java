/*
 * Serves set rule values (SetValDTO) from one cache entry under SETRULE and writes them through
 * Hibernate. That entry is a map from setvalid text to DTO, built on first need by loading every
 * row. Each write (create, update, delete) ends with refreshCache, which clears the entry and
 * reloads all rows so later reads see the change. Cached reads call getSetRuleMap when the entry
 * is null or empty and then filter or look up in memory. findSetValById and findSetValBySQL go to
 * the database instead, and the scope rule queries run JDBC on the session connection inside
 * Hibernate callbacks.
 */
package gov.calridor.fasp.pa.setrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValItemDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * Set规则数据访问接口实现类
 */
public class SetRuleDAO extends CommonHibernateDAOSupport implements ISetRuleDAO {
	/**
	 * Cache key for the setvalid-to-DTO map; every cache read and write in this class uses this
	 * key.
	 */
	private final String SETRULE = "fasp.pa.setval";
	/**
	 * 加载所有的SetRule
	 *
	 */
	private synchronized void loadAllSetRule() {
		Map hmSetRule;
		SetValDTO setval;

		// Returns at once when any map is cached, even an empty one. Being synchronized on this
		// DAO, two callers of these three helpers cannot load at the same time.
		if( (hmSetRule = (Map) getCache().get(SETRULE)) != null) {
			return ;
		}
		// Keys are setvalid turned into text, e.g. 15 becomes "15", which is the form findSetVal
		// uses for lookups.
		List arrSetRule = super.find("from SetValDTO");
		hmSetRule = new HashMap();
		if(arrSetRule != null && !arrSetRule.isEmpty()) {
			Iterator it = arrSetRule.iterator();
			while(it.hasNext()) {
				setval = (SetValDTO)it.next();
				hmSetRule.put(setval.getSetvalid() + "", setval);
			}
		}
		// An empty map is cached as well when the table has no rows.
		getCache().put(SETRULE, hmSetRule);
	}

	private synchronized void refreshCache() {
		// Storing null makes the check in loadAllSetRule fail, so the whole map is rebuilt rather
		// than one entry patched.
		getCache().put(SETRULE, null);
		loadAllSetRule();
	}

	private synchronized Map getSetRuleMap() {
		loadAllSetRule();
		return (Map)getCache().get(SETRULE);
	}

	public SetValDTO createSetVal(SetValDTO setval) throws AppException{
		// Saved first so that the setvalid read below is the one the saved row holds.
		super.saveOrUpdate(setval);
		// 设置Set规则值明细的setvalid，以明确和主表的联系
		Set hsItemVal = setval.getItemlist();
		Iterator it = hsItemVal.iterator();
		SetValItemDTO itemVal;

		while(it.hasNext()) {
			itemVal = (SetValItemDTO) it.next();
			// Only unlinked items (null or 0) take this setvalid; e.g. with setvalid 12 an item
			// holding null gets 12, while an item already holding 9 keeps 9.
			if(itemVal.getSetvalid() == null || itemVal.getSetvalid().intValue() == 0) {
				itemVal.setSetvalid(new Integer(setval.getSetvalid()));
			}
		}
		refreshCache();

		return setval;
	}

	public void deleteSetVal(SetValDTO setval) throws AppException{
		delete(setval);
		// 清除置空的SetValItem
		delete("from SetValItemDTO where setvalid is null");
		// Reloads after both deletes so the cache no longer holds the removed rule.
		refreshCache();
	}

	public List findSetValByVchTypeID(int vchTypeId) {
		List arrTmp, arrSetRule;
		Map hmSetVal;

		hmSetVal = (Map)getCache().get(SETRULE);
		// An empty cached map counts as a miss here, but getSetRuleMap then hands back that same
		// empty map, because loadAllSetRule reloads only on null.
		if(hmSetVal == null || hmSetVal.isEmpty()) {
			hmSetVal = getSetRuleMap();
		}

		arrTmp = new ArrayList(hmSetVal.values());

		// The result is null when no rules are cached at all, and an empty list when rules exist
		// but none has this vchTypeId.
		if(arrTmp == null || arrTmp.isEmpty()) {
			return null;
		}
		arrSetRule = new ArrayList();

		Iterator it = arrTmp.iterator();
		SetValDTO setval;
		while(it.hasNext()) {
			setval = (SetValDTO)it.next();
			if(setval.getVchtypeid() == vchTypeId) {
				arrSetRule.add(setval);
			}
		}

		return arrSetRule;
	}


	public SetValDTO findSetVal(SetValDTO setval) throws AppException{
		Map hmSetVal;

		hmSetVal = (Map)getCache().get(SETRULE);
		if(hmSetVal == null || hmSetVal.isEmpty()) {
			hmSetVal = getSetRuleMap();
		}

		// Only the setvalid of the argument is read; the result is null when no cached rule has
		// that id.
		return (SetValDTO)(hmSetVal.get(setval.getSetvalid() + ""));
	}

	/**
	 * Lazily resolved Class of SetValDTO, shared by findSetValById and findSetValBySQL; it is
	 * filled without locking, so several threads may resolve it.
	 */
	static Class setValDtoClass = null;
	public SetValDTO findSetValById(int setValId) throws AppException{
		SetValDTO value;
		Class c;

		if (setValDtoClass == null) {
			try {
				c = Class.forName("gov.calridor.fasp.pa.setrule.dto.SetValDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			setValDtoClass = c;
		} else {
			c = setValDtoClass;
		}
		// Goes through the inherited get with the id boxed as Integer, not through this class's
		// cache.
		value = (SetValDTO) get(c,new Integer(setValId), null);

		return value;
	}

	public SetValDTO updateSetVal(SetValDTO setval) throws AppException {
		super.update(setval);
		// 清除置空的SetValItem
		delete("from SetValItemDTO where setvalid is null");
		// Rebuilds the cache after the update and the item cleanup so readers see both.
		refreshCache();

		return setval;
	}

	public List findAllSetVal() {
		Map hmSetVal;

		hmSetVal = (Map)getCache().get(SETRULE);
		if(hmSetVal == null || hmSetVal.isEmpty()) {
			hmSetVal = getSetRuleMap();
		}
		// A new list, so callers may add or remove entries without touching the cache, but the
		// DTOs in it are the cached objects themselves; the order follows the HashMap and is
		// unspecified.
		return new ArrayList(hmSetVal.values());
	}

	public List findSetValBySQL(String filter) {
		List arrSetVal, rSetVal;
		HashMap hmSetVal;
		SetValDTO setval;
		Class c;

		StringBuffer sql = new StringBuffer("SELECT * FROM t_pasetval val");
		if(filter != null && !"".equals(filter)) {
			sql.append(" WHERE ");
			// The filter goes in verbatim after WHERE, so it must be a complete condition on alias
			// val, e.g. "val.vchtypeid=3".
			sql.append(filter);
		}

		// 执行SQL查询
		arrSetVal = super.executeQuery(sql.toString(), null);
		if(arrSetVal == null || arrSetVal.isEmpty()) {
			// Null rather than an empty list when no row matches.
			return null;
		}
		rSetVal = new ArrayList();

		Iterator it = arrSetVal.iterator();
		while(it.hasNext()) {
			hmSetVal = (HashMap)it.next();

			if (setValDtoClass == null) {
				try {
					c = Class.forName("gov.calridor.fasp.pa.setrule.dto.SetValDTO");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				setValDtoClass = c;
			} else {
				c = setValDtoClass;
			}
			// Each row's column map becomes a new SetValDTO through DTOUtil, separate from the
			// cached objects.
			setval = (SetValDTO)DTOUtil.HashMap2Object(hmSetVal, c);
			rSetVal.add(setval);
		}
		return rSetVal;
	}
	
	/**
	 *  (non-Javadoc)
	 * @see gov.calridor.fasp.pa.setrule.dao.ISetRuleDAO#findSetValRuleScopeId(int)
	 */
	public int findSetValRuleScopeId(final int setValId) {
		Integer scopeid = (Integer)execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// The default of 0 is returned when no row has this setvalid; JDBC getInt also
				// gives 0 when scoperuleid is NULL.
				Integer tmpScopeID = new Integer(0);
		   		String sql =
		   			"SELECT a.scoperuleid FROM t_pasetval a WHERE a.setvalid=?";
	
		   		// Uses the session's own connection and leaves it open; only the statement and
		   		// result set are closed in the finally block.
		   		Connection conn = session.connection();
			        
		   		PreparedStatement pstmt = conn.prepareStatement(sql);
		   		pstmt.setInt(1, setValId);
	
		   		ResultSet rs = null;
		   		try {
		   		rs = pstmt.executeQuery();
		   		if(rs.next()) {
		   			tmpScopeID = new Integer(rs.getInt("scoperuleid"));
				}
		   		} finally {
		   		if(rs != null) {
		   			rs.close();
		   		}
		   		pstmt.close();
		   		}
		   		return tmpScopeID;
			}
		});
		return scopeid;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.pa.setrule.dao.ISetRuleDAO#findScopeElementCode(int)
	 */
	public List findScopeElementCode(final int scopeRuleId) {
		
		return (List)execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				List arrScopeElementCode = new ArrayList();
				
				StringBuffer sql = new StringBuffer(1000);
		   		// The EXISTS lists each item under the rule's scope subs once, but different items
		   		// may share a code, so codes can repeat; the list is empty when the rule has none.
		   		sql.append("SELECT elementcode FROM t_ruscopeitem r1 WHERE EXISTS (");
		   		sql.append(" SELECT c.elementcode from t_ruscopemain a,t_ruscopesub b,");
		   		sql.append(" t_ruscopeitem c");
		   		sql.append(" WHERE b.scoperuleid=a.scoperuleid AND");
		   		sql.append(" c.scopesubid = b.scopesubid AND");
		   		sql.append(" r1.scopeitemid=c.scopeitemid AND"); 
		   		sql.append(" a.scoperuleid=?)");
	
		   		Connection conn = session.connection();
			        
		   		PreparedStatement pstmt = conn.prepareStatement(sql.toString());
		   		pstmt.setInt(1, scopeRuleId);
	
		   		ResultSet rs = null;
		   		try {
		   		rs = pstmt.executeQuery();
		   		while(rs.next()) {
		   			String elementCode = rs.getString(1);
		   			
		   			arrScopeElementCode.add(elementCode);
		   		}
		   		} finally {
		   		if(rs != null) {
		   			rs.close();
		   		}
		   		pstmt.close();
		   		}
				return arrScopeElementCode;
			}
		});
	}
	
	public Map findScopeElement(final int scopeRuleId) {
	
		Map hmScopeElementCode = new HashMap();
		Map hmScopeElementAndId = findScopeElementCodeAndId(scopeRuleId);
		// HashMap keys are distinct and come in no fixed order, so every key opens its own group
		// and the ORDER BY in the query does not shape this loop.
		Set hsScopeElement = hmScopeElementAndId.keySet();
		String tmpElementCode = "";
		List arrElementId = null;
		// 按要素代码分组，代码变化时把上一组放入结果
		for(Iterator it = hsScopeElement.iterator();it.hasNext();){
		
			String elementCode = (String)it.next();
			
			if(tmpElementCode.equals("")){
				tmpElementCode = elementCode;
				arrElementId = new ArrayList();
			}
			if(!tmpElementCode.equals(elementCode)){
				hmScopeElementCode.put(tmpElementCode,arrElementId);
				tmpElementCode = elementCode;
				arrElementId = new ArrayList();
			}
			// Each group holds a copy of the ids; e.g. {A=[1,2], B=[5]}: A starts a group and gets
			// 1 and 2, B stores A's group and gets 5, and B is stored after the loop.
			arrElementId.addAll((List)hmScopeElementAndId.get(tmpElementCode));
		}
		// arrElementId stays null only when there are no keys, giving an empty map.
		if(arrElementId != null){
			hmScopeElementCode.put(tmpElementCode,arrElementId);
		}
		
		return hmScopeElementCode;
	}

	private Map findScopeElementCodeAndId(final int scopeRuleId){
		return (Map)execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Map hmElement = new HashMap();
				StringBuffer sql = new StringBuffer(1000);
				// Maps each element code to the basevalue of every base value row under this scope
				// rule's items.
				sql.append(" SELECT c.elementcode,d.basevalue FROM");
		   		sql.append(" t_ruscopemain a,t_ruscopesub b,");
		   		sql.append(" t_ruscopeitem c,t_rubasevalue d");
		   		sql.append(" where b.scoperuleid=a.scoperuleid AND");
		   		sql.append(" c.scopesubid = b.scopesubid AND");
		   		sql.append(" d.scopeitemid = c.scopeitemid AND");
		   		sql.append(" a.scoperuleid=? ORDER BY c.elementcode");
	
		   		Connection conn = session.connection();
			        
		   		PreparedStatement pstmt = conn.prepareStatement(sql.toString());
		   		pstmt.setInt(1, scopeRuleId);
	
		   		ResultSet rs = null;
		   		try {
		   		rs = pstmt.executeQuery();
		   		while(rs.next()) {
		   			String elementCode = rs.getString(1);
		   			// Read as int, so a NULL basevalue becomes 0.
		   			int itemId = rs.getInt(2);
		   			List arrItemId = (List)hmElement.get(elementCode);
		   			if(arrItemId == null) {
		   				arrItemId = new ArrayList();
		   				hmElement.put(elementCode,arrItemId);
		   			}
		   			// The first row for a code creates its list, and later rows with that code
		   			// append to it.
		   			arrItemId.add(new Integer(itemId));
		   		}
		   		} finally {
		   		if(rs != null) {
		   			rs.close();
		   		}
		   		pstmt.close();
		   		}
				return hmElement;
			}
		});
		
	}


	

}
