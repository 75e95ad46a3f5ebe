/*
 * Keeps accounting system types and their data rules in a shared cache, loaded through Hibernate,
 * and answers lookups from it. It also runs direct SQL for manage elements and for reference
 * checks. Each lookup reads the cache first and calls loadFmAcctSysType when the entry is missing
 * or empty. That method stores the type list and an id-keyed map, then the rule list and an
 * id-keyed map. Most write methods save the change and then call refreshLoadAcctSysType, which
 * clears and rebuilds those entries. Map keys are ids turned into strings, so every lookup builds
 * its key as id + "".
 */
package gov.calridor.fasp.fm.acctsystype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate.HibernateCallback;

public class FmAccountSystemTypeDAO extends CommonHibernateDAOSupport implements IFmAccountSystemTypeDAO
{
	/**
	 * Cache key for the map from acctsystypeid (as a string) to FmAccountSystemTypeDTO, filled by
	 * loadFmAcctSysType.
	 */
	private final static String CACHE_FMACCTSYSTYPE_MAP = "fm.FmAccountSystemTypeDTO.map";

	/**
	 * Cache key for all types ordered by accsystypecode; when this entry is present,
	 * loadFmAcctSysType treats everything as loaded and returns.
	 */
	private final static String CACHE_FMACCTSYSTYPE_LIST = "fm.FmAccountSystemTypeDTO.list";

	/**
	 * Cache key for the map from acctsystyperuleid (as a string) to FmAcctSysTypeDataRuleDTO.
	 */
	private final static String CACHE_FMACCTSYSTYPEDATARULE_MAP = "fm.FmAcctSysTypeDataRuleDTO.map";

	/**
	 * Cache key for all data rules, ordered by the id of their owning type.
	 */
	private final static String CACHE_FMACCTSYSTYPEDATARULE_LIST = "fm.FmAcctSysTypeDataRuleDTO.list";

	/**
	 * Cache key for a map with the single entry "budgetAcctSys", holding the types whose isbudget
	 * is 1.
	 */
	private final static String CACHE_FMACCTSYSTYPE_BDG_MAP = "fm.FmAccountSystemTypeBdgDTO.map";

	public FmAccountSystemTypeDAO()
	{
	}

	/**
	 * 加载会计体系类型和会计体系类型规则对象 问题：1是否需要同步？
	 */
	private synchronized void loadFmAcctSysType()
	{

		// Because the method is synchronized, a caller that waited on the lock finds the list
		// already stored and skips the queries.
		List acctSysTypes = (List) getCache().get(CACHE_FMACCTSYSTYPE_LIST);
		if (acctSysTypes != null)
			return;

		acctSysTypes = find("from FmAccountSystemTypeDTO order by accsystypecode");
		// With no types, nothing is cached and the rules are not loaded, so every later lookup
		// runs this query again.
		if (acctSysTypes == null || acctSysTypes.isEmpty())
		{
			return;
		}

		FmAccountSystemTypeDTO acctSysType = null;
		HashMap cacheAcctSysTypeMap = new HashMap();

		for (Iterator ite = acctSysTypes.iterator(); ite.hasNext();)
		{
			acctSysType = (FmAccountSystemTypeDTO) ite.next();
			// Example: id 12 is stored under "12"; every lookup must use the same string form.
			cacheAcctSysTypeMap.put(acctSysType.getAcctsystypeid() + "", acctSysType);
		}

		getCache().put(CACHE_FMACCTSYSTYPE_MAP, cacheAcctSysTypeMap);
		getCache().put(CACHE_FMACCTSYSTYPE_LIST, acctSysTypes);

		String sql = "from FmAcctSysTypeDataRuleDTO ra order by ra.acctsystype.acctsystypeid ";
		List acctSysTypeDataRules = find(sql);
		// Without rules, the rule entries stay absent, so rule lookups see null.
		if (acctSysTypeDataRules == null || acctSysTypeDataRules.isEmpty())
		{
			return;
		}

		FmAcctSysTypeDataRuleDTO acctDataRu = null;
		Map cacheAcctSysTypeDataRuleMap = new HashMap();
		for (Iterator it = acctSysTypeDataRules.iterator(); it.hasNext();)
		{
			acctDataRu = (FmAcctSysTypeDataRuleDTO) it.next();
			cacheAcctSysTypeDataRuleMap.put(acctDataRu.getAcctsystyperuleid() + "", acctDataRu);
		}
		getCache().put(CACHE_FMACCTSYSTYPEDATARULE_MAP, cacheAcctSysTypeDataRuleMap);
		getCache().put(CACHE_FMACCTSYSTYPEDATARULE_LIST, acctSysTypeDataRules);

	}

	/**
	 * 刷新Cache中会计体系类型信息
	 */
	private synchronized void refreshLoadAcctSysType()
	{
		// The list must be cleared first, because loadFmAcctSysType returns at once while the list
		// is still cached.
		getCache().put(CACHE_FMACCTSYSTYPE_MAP, null);
		getCache().put(CACHE_FMACCTSYSTYPE_LIST, null);
		getCache().put(CACHE_FMACCTSYSTYPEDATARULE_MAP, null);
		getCache().put(CACHE_FMACCTSYSTYPEDATARULE_LIST, null);
		loadFmAcctSysType();
		loadBudgetAcctSysType();
	}

	private synchronized void loadBudgetAcctSysType()
	{
		// Runs on its own query on every refresh, independent of the main type list.
		List budgetAcctSysTypes = super.find("from FmAccountSystemTypeDTO acctsystype where acctsystype.isbudget=1 order by accsystypecode");
		if (budgetAcctSysTypes == null || budgetAcctSysTypes.isEmpty())
		{
			return;
		}
		HashMap cacheAcctSysTypeBdgMap = new HashMap();
		cacheAcctSysTypeBdgMap.put("budgetAcctSys", budgetAcctSysTypes);
		getCache().put(CACHE_FMACCTSYSTYPE_BDG_MAP, cacheAcctSysTypeBdgMap);
	}


	/**
	 * 
	 * 找到所有预算体系类型对象或者非预算体系类型对象
	 * 
	 * @param isbudget 0:非预算体系类型 1：预算体系类型
	 * @return 指定类型的FmAccountSystemTypeDTO对象列表
	 */
	public List findAcctSysTypeByIsBudget(int isbudget)
	{
		// Filters the full cached list rather than the budget map, so the result keeps the
		// accsystypecode order.
		List arrTmpAcctSysType = (List) getCache().get(CACHE_FMACCTSYSTYPE_LIST);
		if (arrTmpAcctSysType == null || arrTmpAcctSysType.isEmpty())
		{
			loadFmAcctSysType();
			arrTmpAcctSysType = (List) getCache().get(CACHE_FMACCTSYSTYPE_LIST);
		}
		if (arrTmpAcctSysType == null || arrTmpAcctSysType.isEmpty())
			return new ArrayList();
		List arrFmAcctSysType = new ArrayList();
		Iterator it = arrTmpAcctSysType.iterator();
		while (it.hasNext())
		{
			FmAccountSystemTypeDTO fmAcctSysType = (FmAccountSystemTypeDTO) it.next();
			// Example: isbudget 1 keeps only the types whose isbudget is 1; a value no type has
			// gives an empty list.
			if (isbudget == fmAcctSysType.getIsbudget())
			{
				arrFmAcctSysType.add(fmAcctSysType);
			}
		}

		return arrFmAcctSysType;

	}

	/**
	 * 通过ID找到FmAccountSystemTypeDTO对象
	 * 
	 * @param id
	 * @return
	 */
	public FmAccountSystemTypeDTO find(int id)
	{
		Map acctSysTypeMap = (Map) getCache().get(CACHE_FMACCTSYSTYPE_MAP);
		FmAccountSystemTypeDTO acctSysType = null;
		if (acctSysTypeMap == null || acctSysTypeMap.isEmpty())
		{
			loadFmAcctSysType();
			acctSysTypeMap = (Map) getCache().get(CACHE_FMACCTSYSTYPE_MAP);
		}

		// Gives null when no type has this id.
		acctSysType = (FmAccountSystemTypeDTO) acctSysTypeMap.get(id + "");
		return acctSysType;

	}

	/**
	 * 获得所有会计体系类型数据规则对象
	 * 
	 * @return List
	 */
	public List findAllAcctSysTypeRU()
	{
		List acctSysTypeDataRus = (List) getCache().get(CACHE_FMACCTSYSTYPEDATARULE_LIST);
		// If the type list is already cached, the load call returns at once, so this can still
		// return null.
		if (acctSysTypeDataRus == null || acctSysTypeDataRus.isEmpty())
		{
			loadFmAcctSysType();
			acctSysTypeDataRus = (List) getCache().get(CACHE_FMACCTSYSTYPEDATARULE_LIST);
		}
		return acctSysTypeDataRus;
	}

	/**
	 * 找到所有会计要素对象
	 * 
	 * @return List
	 */
	public List findAllManageElement()
	{
		// Joins manage elements to GL columns by element code, then columns to dictionary elements
		// by source element, and keeps only rows with a positive ACCTSYSTYPEID.
		StringBuffer sql = new StringBuffer(200);
		sql.append(" SELECT A.ACCTSYSELEMENTID, A.ELEMENTCODE, C.SOURCEELEMENT,");
		sql.append(" A.ACCTSYSTYPEID, B.NAME AS ELEMENTNAME,C.ISCOA");
		sql.append(" FROM T_FMMANAGEELEMENT A, T_DICELEMENT B, T_GLCOLUMN C");
		sql.append(" WHERE A.ACCTSYSTYPEID > 0");
		sql.append(" AND A.ELEMENTCODE = C.COLUMNCODE ");
		sql.append(" AND C.SOURCEELEMENT = B.ELEMENTCODE");
		// Each row comes back as a HashMap that DTOUtil.HashMap2Object copies onto a new
		// FmManageElementDTO.
		List arrTmpFmManaElement = super.executeQuery(sql.toString(), null);
		if (arrTmpFmManaElement == null || arrTmpFmManaElement.isEmpty())
		{
			// Gives null, not an empty list, when the query finds no rows.
			return null;
		}
		List arrFmManaElement = new ArrayList();
		Iterator ite = arrTmpFmManaElement.iterator();
		while (ite.hasNext())
		{
			HashMap hmFmManaElement = (HashMap) ite.next();
			FmManageElementDTO fmManaElement = (FmManageElementDTO) DTOUtil.HashMap2Object(hmFmManaElement,
					FmManageElementDTO.class);
			arrFmManaElement.add(fmManaElement);
		}

		return arrFmManaElement;

	}
	 /**
	  * 找到所有标识为科目的管理要素对象
	  * @return List
	  */
	 public List findAllCoaManageElement(){
	  // Runs plain JDBC on the Hibernate session's connection inside a callback; executeFind hands
	  // back the List built here.
	  return (List) executeFind(new HibernateCallback() {
	   public Object doInHibernate(Session session) throws HibernateException, SQLException {
	    Connection conn = session.connection();
	    StringBuffer sb = new StringBuffer();
		sb.append("select a.acctsyselementid, a.elementcode,c.sourceelement,a.acctsystypeid, b.name as elementname, c.iscoa ");
		sb.append("from t_fmmanageelement a, t_dicelement b, t_glcolumn c ");
		// Keeps only columns with iscoa = 1 and compares codes with upper(), so the joins ignore
		// case, unlike findAllManageElement.
		sb.append("where c.iscoa = 1 and upper(a.elementcode) = upper(c.columncode) and ");
		sb.append( "upper(c.sourceelement)= upper(b.elementcode)");
	    java.sql.PreparedStatement ps = conn.prepareStatement(sb.toString());
	    ResultSet rs = ps.executeQuery();
	    List result = new ArrayList();
	    while (rs.next()) {
	     FmManageElementDTO dto = new FmManageElementDTO();
	     // getObjByReS, from the base class, fills the DTO from the current result set row.
	     getObjByReS(rs,dto);
	     result.add(dto);
	    }
	    if (rs != null)
	     rs.close();
	    if (ps != null)
	     ps.close();
	    return result;
	   }
	  });
	 }

	public void delete(Object entity)
	{
		getHibernateTemplate().delete(entity);
		// Rebuilds the cache after the delete so lookups no longer return the removed entity.
		refreshLoadAcctSysType();
	}

	public void update(Object entity)
	{
		super.update(entity);
		refreshLoadAcctSysType();
	}

	public void create(Object entity)
	{
		getHibernateTemplate().save(entity);
		// The flush writes the insert before the refresh queries run, so the new row shows up in
		// the rebuilt cache.
		flush();
		refreshLoadAcctSysType();
	}

	public List find(String queryString)
	{
		return getHibernateTemplate().find(queryString);
	}


	/**
	 * Runs the caller's SQL exactly as given, with no parameters, and does not touch the cache.
	 */
	public List findAccSysTypeByDataPurview(String sql) throws DataAccessResourceFailureException, HibernateException,
			IllegalStateException
	{
		List accSysTypes = super.executeQuery(sql, null);
		return accSysTypes;
	}

	/**
	 * 通过ID在缓存中找到会计体系类型对象
	 * 
	 * @param acctSysType
	 * @return
	 */
	public FmAccountSystemTypeDTO findAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException
	{
		Map acctSysTypeMap = (Map) getCache().get(CACHE_FMACCTSYSTYPE_MAP);
		if (acctSysTypeMap == null || acctSysTypeMap.isEmpty())
		{
			loadFmAcctSysType();
			acctSysTypeMap = (Map) getCache().get(CACHE_FMACCTSYSTYPE_MAP);
		}

		// Returns the cached instance that matches the argument's id, not the argument itself, or
		// null when there is no match.
		return (FmAccountSystemTypeDTO) acctSysTypeMap.get(acctSysType.getAcctsystypeid() + "");
	}

	/**
	 * 通过规则ID在缓存中找到FmAcctSysTypeDataRuleDTO对象
	 */
	public FmAcctSysTypeDataRuleDTO findFmAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO acctDataRule)
	{
		Map acctSysDataRus = (Map) getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
		if (acctSysDataRus == null || acctSysDataRus.isEmpty())
		{
			loadFmAcctSysType();
			acctSysDataRus = (Map) getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
		}
		// Matches on the rule id only and returns the cached rule, or null.
		return (FmAcctSysTypeDataRuleDTO) acctSysDataRus.get(acctDataRule.getAcctsystyperuleid() + "");
	}

	/**
	 * 指定会计体系类型和进出审批，查找会计体系类型数据规则
	 * 
	 * @param acctSysTypeid
	 * @param inAndExp
	 * @return
	 */
	public List findFmAcctSysTypeDataRule(int acctSysTypeid, int inAndExp)
	{
		Map hmFmAcctSysDataRule = (Map) getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);

		if (hmFmAcctSysDataRule == null || hmFmAcctSysDataRule.isEmpty())
		{
			loadFmAcctSysType();
			hmFmAcctSysDataRule = (Map) getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
		}
		if (hmFmAcctSysDataRule == null || hmFmAcctSysDataRule.isEmpty())
			return new ArrayList();
		FmAcctSysTypeDataRuleDTO fmAcctSysTypeDataRuleDTO = null;
		List fmAcctSysTypeDataRuleDTOs = new ArrayList();
		// Scans every cached rule, so the result follows HashMap order, not the query's order by
		// type.
		Iterator it = hmFmAcctSysDataRule.keySet().iterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			fmAcctSysTypeDataRuleDTO = (FmAcctSysTypeDataRuleDTO) hmFmAcctSysDataRule.get(key);
			int currFmAcctSysTypeId = fmAcctSysTypeDataRuleDTO.getAcctsystype().getAcctsystypeid();
			int currInAndExp = fmAcctSysTypeDataRuleDTO.getInandexp();
			// Example: arguments (3, 1) keep only the rules whose type id is 3 and whose inandexp
			// is 1.
			if (currFmAcctSysTypeId == acctSysTypeid && currInAndExp == inAndExp)
			{
				fmAcctSysTypeDataRuleDTOs.add(fmAcctSysTypeDataRuleDTO);
			}

		}

		return fmAcctSysTypeDataRuleDTOs;

	}

	/**
	 * 获得所有的会计体系类型
	 * 
	 * @return List acctSysTypes
	 */
	public List findAllAcctSysType()
	{
		List acctSysTypes = (List) getCache().get(CACHE_FMACCTSYSTYPE_LIST);
		if (acctSysTypes == null || acctSysTypes.isEmpty())
		{
			loadFmAcctSysType();
			acctSysTypes = (List) getCache().get(CACHE_FMACCTSYSTYPE_LIST);
		}
		return acctSysTypes;
	}

	public void executeUpdate(String sql, List params)
	{
		super.executeUpdate(sql, params);
		// The statement could touch any table, so the whole cache is rebuilt after it.
		refreshLoadAcctSysType();
	}

	public void deleteAll(Collection entities)
	{
		// Unlike deleteAcctSysTypes, this leaves the cached entries as they are.
		super.deleteAll(entities);
	}

	/**
	 * @param acctsystypeid
	 *        会计体系id
	 * @return 会计体系对应的会计要素集合
	 * @throws AppException
	 *         应用异常
	 */
	public List getManaElement(int acctsystypeid) throws AppException
	{
		// 取缓存中的会计体系类型map集合
		Map map = (Map) getCache().get(CACHE_FMACCTSYSTYPE_MAP);
		if (map == null || map.isEmpty())
		{
			loadFmAcctSysType();
			map = (Map) getCache().get(CACHE_FMACCTSYSTYPE_MAP);
		}

		FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) map.get(acctsystypeid + "");

		// Copies the type's elementset into a new list, so changes the caller makes do not reach
		// the cached DTO's set.
		return new ArrayList(acctSysType.getElementset());
	}

	/**
	 * @param acctSysTypes
	 */

	public void saveOrUpdateAll(List acctSysTypes)
	{
		super.saveOrUpdateAll(acctSysTypes);
		// Rebuilds the cache so both saved and updated types show up in later lookups.
		refreshLoadAcctSysType();
	}

	/**
	 * @param acctsystypes
	 * @throws AppException
	 */
	public void deleteAcctSysTypes(List acctsystypes) throws AppException
	{
		super.deleteAll(acctsystypes);
		refreshLoadAcctSysType();
	}


	/**
	 * 通过报表系统查找相应的会计体系类型
	 * 
	 * @throws AppException
	 */
	public List findAccountSystemTypeBySystemCode(String systemCode) throws AppException
	{
		StringBuffer buffer = new StringBuffer();
		buffer
				.append("from FmAccountSystemTypeDTO f where exists (from ReportTypeDTO r where r.systemcode = ?");
		buffer.append(" and f.acctsystypeid = r.acctsystypeid )");
		String sql = buffer.toString();
		return getHibernateTemplate().find(sql, systemCode, Hibernate.STRING);
	}

	/**
	 * 检查t_fmaccount表中是否引用该会计体系类型
	 */
	public boolean checkFmAccountRefFmAcctSysType(int acctSysTypeId)
	{
		// The callback returns "yes" once a row exists and an empty string otherwise; the result
		// is then compared ignoring case.
		String isRef = (String) execute(new HibernateCallback()
		{

			public Object doInHibernate(Session session) throws HibernateException, SQLException
			{
				String sql = "SELECT * FROM T_FMACCOUNT  WHERE ACCTSYSTYPEID =?";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, acctSysTypeId);
				ResultSet rs = pstmt.executeQuery();
				String isRef = "";
				// Only existence matters, so the first row is enough.
				if (rs.next())
				{
					isRef = "yes";
				}
				return isRef;
			}
		});
		
		if (isRef.equalsIgnoreCase("yes"))
			return true;
		else
			return false;
	}
}
