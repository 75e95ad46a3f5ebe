/*
 * Persists and queries chart-of-accounts flexibility definitions (FlexInfoDTO), their combination
 * rules with element items and values, and the generated account combinations (CoaCompagesDTO). It
 * mixes Hibernate HQL and Criteria calls with raw JDBC and Oracle stored-procedure calls. Every
 * JDBC statement runs on the current Hibernate session's connection, either through getSession()
 * or inside a HibernateCallback, so it shares the session's transaction with the save, update and
 * delete calls. Several methods are validation gates that throw an AppException message code on a
 * duplicate or conflict, and they are called separately from the matching create or update. Query
 * failures in the direct JDBC methods mostly become 101002, and failures while closing become
 * 101003.
 */
package gov.calridor.fasp.fm.coaflexibility.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.AccountBalDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaCompagesDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleEItemMutiValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.SimpleFmAcctElementDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.expression.Expression;
import net.sf.hibernate.expression.Order;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.orm.hibernate.HibernateCallback;

/**
 * Implements IFlexInfoDAO on top of CommonHibernateDAOSupport. It uses that base class's inherited
 * save, update, delete, get, find, flush, executeQuery, executeUpdate, findPageBySql, execute and
 * row-mapping helpers, and it declares no fields of its own.
 */
public class FlexInfoDAO extends CommonHibernateDAOSupport implements IFlexInfoDAO {
	

	/**
	 * 方法说明：根据会计系统类型查找弹性域
	 * @param acctSysTypeId
	 * @return
	 * @throws gov.calridor.fasp.AppException
	 */

	public List findFlexInfoByFmAccountSystemTypeDTO(int acctSysTypeId) throws AppException {
		// The id is turned into a String before binding. The lookups by id later in this class
		// bind the same way (id + "").
		return getHibernateTemplate().findByNamedParam("from FlexInfoDTO flexinfo where flexinfo.fmaccountsystemtype=:fmaccountsystemtype", "fmaccountsystemtype", acctSysTypeId + "");
	}

	/**
	 * 方法说明：查询和账户关联的科目要素信息
	 * @param fmacctelements
	 * @return
	 * @throws gov.calridor.fasp.AppException
	 */

	public List findElementInfos(List fmacctelements) throws AppException{
		// Collects rows in the order of the input elements. An empty input list returns an empty
		// list without touching the database.
		List elementlist = new ArrayList();
		Session session = getSession();
		SimpleFmAcctElementDTO dto;
		Connection cn = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		// The (+) markers are Oracle outer joins. The T2.ISCOA = 1 and T3.STATUS = 0 filters on
		// the joined tables still drop element rows that have no COA column or no status-0
		// dictionary element, so such elements add nothing to the result.
		String GtAcctElement_SQL = "SELECT T1.ACCTELEMENTID, T1.ACCTID,T3.ELEMENTCODE,T1.ELEMENTLEVEL,T3.NAME ELEMENTNAME,T2.COLUMNCODE,T3.CODETYPE,T3.CODEFORMAT FROM T_FMACCTELEMENT T1, T_GLCOLUMN T2, T_DICELEMENT T3 WHERE T1.ELEMENTCODE = T2.COLUMNCODE(+) AND T2.SOURCEELEMENT = T3.ELEMENTCODE(+) AND T2.ISCOA = 1 AND T3.STATUS = 0 AND T1.ACCTELEMENTID = ?";
		Iterator it = fmacctelements.iterator();
		while(it.hasNext()){
			FmAcctElementDTO fmacctelement = (FmAcctElementDTO)it.next();
			try {
				// A new statement is prepared for each element and closed in the finally block of
				// that same pass, so at most one statement is open at a time.
				stmt = session.connection().prepareStatement(GtAcctElement_SQL);
				stmt.setInt(1, fmacctelement.getAcctelementid());
	        	rs = stmt.executeQuery();
	        	while(rs.next()){
	        		dto = new SimpleFmAcctElementDTO();
	        		dto.setAcctelementid(rs.getInt("ACCTELEMENTID"));
	        		dto.setAcctid(rs.getInt("ACCTID"));
	        		dto.setElementcode(rs.getString("ELEMENTCODE"));
	        		dto.setElementlevel(rs.getInt("ELEMENTLEVEL"));
	        		dto.setElementname(rs.getString("ELEMENTNAME"));
	        		dto.setColumncode(rs.getString("COLUMNCODE"));
	        		dto.setCodetype(rs.getInt("CODETYPE"));
	        		dto.setCodeformat(rs.getString("CODEFORMAT"));
	        		
	        		elementlist.add(dto);
	        	}
	        } catch (Exception e){
	        	// Any failure while preparing, binding or reading ends the whole call with 101002,
	        	// and the rows gathered for earlier elements are discarded.
	        	throw new AppException("101002");
	        } finally {
	        	try {
					if (rs != null) rs.close();
					if (stmt != null) stmt.close();
				} catch (Exception e){
					e.printStackTrace();
					throw new AppException("101003");
				}
	        }
		}
		return elementlist;
	}

	/**
	 * 方法说明：
	 * @param flexinfo
	 * @throws gov.calridor.fasp.AppException
	 */ 
     
	public void createCoaFlexibility(FlexInfoDTO flexinfo) throws AppException {
		// Saves without checking for duplicates. Code and name clashes are detected separately by
		// cheakFlexInfo.
		save(flexinfo);
	}
	
	/**
	 * 方法说明：检查科目弹性域Code、Name在会计系统内是否重复
	 * @param flexinfo
	 * @throws gov.calridor.fasp.AppException
	 */ 
     
	public boolean cheakFlexInfo(FlexInfoDTO flexinfo) throws AppException{
		FmAccountSystemTypeDTO fmaccountsystemtype = flexinfo.getFmaccountsystemtype();
		// Despite the variable name, this is native SQL run through the inherited executeQuery
		// with positional parameters. It matches rows in the same account system type whose code
		// OR whose name equals the new values.
		String hql = "SELECT * FROM T_COAFLEXIBILITY T WHERE T.ACCTSYSTYPEID = ? AND (T.FLEXIBILITYCODE = ? OR T.FLEXIBILITYNAME=?)";
		List paramValues = new ArrayList();
		paramValues.add(new Integer(fmaccountsystemtype.getAcctsystypeid()));
		paramValues.add(flexinfo.getFlexibilitycode());
		paramValues.add(flexinfo.getFlexibilityname());
		// On update the definition's own row is not a duplicate of itself.
		if(flexinfo.getFlexibilityid() != null){
			hql = hql + " AND T.FLEXIBILITYID <> ?";
			paramValues.add(flexinfo.getFlexibilityid());
		}
		Iterator it = executeQuery(hql, paramValues).iterator();
		// True means a clash exists. For example, a new definition in type 3 whose name equals an
		// existing row's name returns true even if the codes differ.
		return it.hasNext();
	}
	
	/**
	 * 方法说明：删除科目弹性域
	 * @param flexinfo
	 * @throws gov.calridor.fasp.AppException
	 */
	public void deleteCoaFlexibility(FlexInfoDTO flexinfo) throws AppException{
		StringBuffer sql = new StringBuffer();
		// A flexibility definition cannot be deleted while any rule in t_coaflexirule still points
		// to it. The numeric id is appended straight into the SQL text.
		sql.append("select a.flexiruleid from t_coaflexirule a WHERE a.flexibilityid = ");
		sql.append(flexinfo.getFlexibilityid());
		List list = super.executeQuery(sql.toString(), null);
		if(list != null && list.size()>0){			
			throw new AppException("101011");					
		}
		// Reached only when no referencing rule row was found.
		delete(flexinfo);
	}

	/**
	 * 方法说明：根据科目弹性域ID查找相关的有效科目组合
	 * @param FlexiInfoId
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findCoaValueByFlexID(Integer FlexiInfoId) throws AppException {
		return getHibernateTemplate().findByNamedParam("from CoaCompagesDTO coacompagesdto where coacompagesdto.flexibilitydto=:flexibilitydto","flexibilitydto" , FlexiInfoId+"");
	}

	/**
	 * 方法说明：查找科目弹性域列表
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findAllFlexInfos() throws AppException {
		// Returns every definition across all account system types, with no ordering.
		return find("from FlexInfoDTO ");
	}

	/**
	 * 方法说明：查找科目弹性域详细信息
	 * @throws gov.calridor.fasp.AppException
	 */
	public FlexInfoDTO findFlexInfoByFlexID(Integer FlexInfoId) throws AppException{
		// When no row matches, an empty FlexInfoDTO is returned instead of null, so callers that
		// immediately call setters (enableFlexibility, disableFlexibility) do not hit a null
		// reference.
		FlexInfoDTO flexinfo = new FlexInfoDTO();
		List list = getHibernateTemplate().findByNamedParam("from FlexInfoDTO flexinfo where flexinfo.flexibilityid=:flexibilityid", "flexibilityid", FlexInfoId+"");
		if(list != null && list.size() > 0){
			flexinfo = (FlexInfoDTO)list.get(0);
		}
		return flexinfo;
	}

	/**
	 * 方法说明：新增弹性域组合信息
	 * @throws gov.calridor.fasp.AppException
	 */
	public void createCoaValues(List coavalues) throws AppException{
		Iterator it = coavalues.iterator();
		while(it.hasNext()){
			CoaCompagesDTO coacompages = (CoaCompagesDTO)it.next();
			// Flushing after each save sends each insert to the database before the next one is
			// processed. A constraint error therefore surfaces at the offending element, while the
			// earlier inserts are already flushed within the current transaction.
			save(coacompages);
			flush();
		}
	}

	/**
	 * 方法说明：修改科目弹性域的信息
	 * @throws gov.calridor.fasp.AppException
	 */
	public void updateCoaFlexibility(FlexInfoDTO flexinfo) throws AppException {
		update(flexinfo);
	}

	/**
	 * 方法说明：删除弹性域科目组合信息
	 * @throws gov.calridor.fasp.AppException
	 */
	
	public void deleteCoaValues(CoaCompagesDTO coavalue) throws AppException{
		delete(coavalue);
	}

	/**
     * 方法说明：根据科目弹性域Id和科目编码查找该科目对应的科目组合
     * @param flexiInfoId
     * @throws gov.calridor.fasp.AppException
     */
	public List findCoaValuesByFlexIdAndAccount(Integer flexiInfoId, String account) throws AppException{
		List coavalues = new ArrayList();
		// A null account skips the query and returns an empty list.
		if(account != "" && account != null){
			String hql = "from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto and coacompages.account=:account order by coacompages.coacompagesid";
			String[] names = {"flexibilitydto","account"};
			Object[] vals = {flexiInfoId,account};
			coavalues = getHibernateTemplate().findByNamedParam(hql, names, vals);
		}
		return coavalues;
	}

	/**
	 * 需要进行平衡的弹性域
	 * @param acctSysTypeId
	 * @return
	 */
	public List findNeedBalanceCoaFlexInfoByAcctSysID(Integer acctSysTypeId)
	throws AppException {
		// Selects enabled (isdisenable = 1), non-realtime (isrealtime = 0) definitions that are
		// either istype 0, or istype 1 with balanceeven 0. Ordering by istype puts the type-0
		// definitions first.
		return getHibernateTemplate().findByNamedParam("from FlexInfoDTO flexInfo where flexInfo.fmaccountsystemtype =:fmaccountsystemtype and ((flexInfo.istype=0) or (flexInfo.istype=1 and flexInfo.balanceeven=0)) and flexInfo.isdisenable = 1 and flexInfo.isrealtime = 0 order by flexInfo.istype", "fmaccountsystemtype",acctSysTypeId + "");
	}

	/**
	 * 方法说明：根据科目弹性域Id和科目编码查找该科目对应的科目组合(分页)
	 * @param flexiInfoId
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findCoaValuesPageByFlexIdAndAccount(Integer flexiInfoId, String account, Integer pageNo, Integer pageSize) throws AppException{
		Criteria criteria = getSession().createCriteria(CoaCompagesDTO.class);
		// Filters on the id property of the associated flexibility, so the caller passes the raw
		// id rather than a FlexInfoDTO.
		criteria.add(Expression.eq("flexibilitydto.flexibilityid",flexiInfoId));
		criteria.add(Expression.eq("account", account));
		criteria.addOrder(Order.asc("coaaccountcode"));
		// pageNo is 1-based. For example, pageNo 3 with pageSize 20 skips (3*20)-20 = 40 rows and
		// returns rows 41 to 60 in coaaccountcode order.
		criteria.setFirstResult(pageNo.intValue()*pageSize.intValue() - pageSize.intValue());
		criteria.setMaxResults(pageSize.intValue());
		List coavalues = new ArrayList();
		try{
			coavalues = criteria.list();
		}catch(HibernateException e){
			e.printStackTrace();
			// Only a HibernateException from list() is translated to 101002. Problems while
			// building the criteria propagate unchanged.
			throw new AppException("101002");
		}
		return coavalues;
	}
	/**
	 * 方法说明：根据科目弹性域Id和科目编码查找该科目对应的科目组合Count
	 * @param flexiInfoId
	 * @param account
	 * @throws gov.calridor.fasp.AppException
	 */
	public int getCoaValuesCount(Integer flexiInfoId, String account) throws AppException{
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		String sql = "SELECT COUNT(*) FROM T_COACOMPAGES T WHERE T.FLEXIBILITYID = ? AND T.ACCOUNT = ?";
		int count = 0;
		try {
			 // Only the result set and statement are closed in the finally block. The connection
			 // belongs to the Hibernate session.
			 connection = getSession().connection();
			 statement = connection.prepareStatement(sql);
		     // A null flexiInfoId fails when unboxed here, and the catch block turns that into
		     // 101002.
		     statement.setInt(1, flexiInfoId);
		     statement.setString(2, account);
		     resultSet = statement.executeQuery();
		     // COUNT(*) yields exactly one row, so the loop runs once. A count of zero comes back
		     // as 0.
		     while(resultSet.next()){
		    	 count = resultSet.getInt(1);
		     }
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("101002");
		} finally{
			try {
				if (resultSet != null) resultSet.close();
				if (statement != null) statement.close();
				
			} catch (Exception e) {
				throw new AppException("101003");
			}
		}
		return count;
	}

	/**
	 * 执行sql语句，查询科目组合规则
	 * @param sql
	 * @return
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findCompagesRuleBySql(final String sql) throws AppException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		List coacompageslist = new ArrayList();
		try {
			 connection = getSession().connection();
			 // The caller's SQL is executed verbatim. Its result must expose columns named
			 // COACOMPAGESRULE and COACOMPAGESRULESPEC, otherwise reading fails with 101002.
			 statement = connection.prepareStatement(sql.toString());
		     resultSet = statement.executeQuery();
		     CoaCompagesDTO coaCompages = null;
		     while(resultSet.next()){
		    	 coaCompages = new CoaCompagesDTO();
		    	 // Only these two fields are filled on each DTO. All other properties stay at
		    	 // their defaults.
		    	 coaCompages.setCoacompagesrule(resultSet.getString("COACOMPAGESRULE"));
		    	 coaCompages.setCoacompagesrulespec(resultSet.getString("COACOMPAGESRULESPEC"));
		    	 coacompageslist.add(coaCompages);
		     }
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("101002");
		} finally{
			try {
				if (resultSet != null) resultSet.close();
				if (statement != null) statement.close();
				
			} catch (Exception e) {
				throw new AppException("101003");
			}
		}
		return coacompageslist;
	}

	/**
	 * 方法说明：查询科目组合 (分页)
	 * @param flexiinfoid
	 * @param account
	 * @param coacompagesrule
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findCoaAccount(Integer flexiinfoid, String account, String coacompagesrule)
			throws AppException {
		List coaAccount = new ArrayList();
		// Four branches cover which of account and coacompagesrule are non-empty. Every branch
		// filters by flexibility and orders by coacompagesid.
		if(account != null && !"".equals(account) && coacompagesrule != null && !"".equals(coacompagesrule)){
			StringBuffer hql = new StringBuffer();
			hql.append("from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto and coacompages.account=:account and coacompages.coacompagesrule in (");
			// coacompagesrule is pasted inside IN ( ), so it must already be a valid list body,
			// such as two quoted values separated by a comma. It is not bound as a parameter.
			hql.append(coacompagesrule);
			hql.append(") order by coacompages.coacompagesid");
			String[] names = {"flexibilitydto","account"};
			Object[] vals = {flexiinfoid,account};
			coaAccount = getHibernateTemplate().findByNamedParam(hql.toString(), names, vals);
		}else if(coacompagesrule != null && !"".equals(coacompagesrule)){
			StringBuffer hql = new StringBuffer();
			hql.append("from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto and coacompages.coacompagesrule in (");
			hql.append(coacompagesrule);
			hql.append(") order by coacompages.coacompagesid");
			String[] names = {"flexibilitydto"};
			Object[] vals = {flexiinfoid};
			coaAccount = getHibernateTemplate().findByNamedParam(hql.toString(), names, vals);
		}else if(account != null && !"".equals(account)){
			String hql = "from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto and coacompages.account=:account order by coacompages.coacompagesid";
			String[] names = {"flexibilitydto","account"};
			Object[] vals = {flexiinfoid,account};
			coaAccount = getHibernateTemplate().findByNamedParam(hql, names, vals);
		}else{
			String hql = "from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto order by coacompages.coacompagesid";
			String[] names = {"flexibilitydto"};
			Object[] vals = {flexiinfoid};
			coaAccount = getHibernateTemplate().findByNamedParam(hql, names, vals);
		}
		return coaAccount;
	}

	/**
	 * 方法说明：根据科目弹性域ID获取会计系统类型
	 * @param flexiinfoid
	 * @throws gov.calridor.fasp.AppException
	 */
	public FmAccountSystemTypeDTO findAccountSysTypeByiFlexId(Integer flexiinfoid)
			throws AppException {
		// Loads by primary key through the inherited get helper. The account system type is
		// returned only when the definition exists, otherwise null.
		FlexInfoDTO flexInfo = (FlexInfoDTO)get(FlexInfoDTO.class, flexiinfoid, null);
		if(flexInfo != null){
			return flexInfo.getFmaccountsystemtype();
		}
		return null;
	}

	/**
	 * 方法说明：启用弹性域
	 * @param flexiinfo
	 * @throws gov.calridor.fasp.AppException
	 */
	public void enableFlexibility(FlexInfoDTO flexiinfo) throws AppException {
		Session session = getSession();
		CallableStatement callableStatement = null;
		// The stored procedure takes the account system type id and the flexibility id, in that
		// order.
		StringBuffer sqlBuff = new StringBuffer("{ call pkg_coa.enableflexibility (?,?) }");
		try{
			callableStatement = session.connection().prepareCall(sqlBuff.toString());
			callableStatement.setInt(1, flexiinfo.getFmaccountsystemtype().getAcctsystypeid());
			callableStatement.setInt(2, flexiinfo.getFlexibilityid().intValue());
			callableStatement.executeUpdate();
		}catch(Exception e){
			// On any failure, including a null account system type or id on the argument, the
			// generated combination data named by the caller's DTO is deleted before 101006 is
			// thrown.
			deleteFlexibilityData(flexiinfo);
			throw new AppException("101006");
		}finally{
			try {
				callableStatement.close();
			} catch (SQLException e) {
				throw new AppException("101003");
			}
		}
		
		// Re-reads the definition by id and updates that loaded instance with isdisenable = 1, so
		// the enabled flag is written only after the procedure call succeeded.
		flexiinfo = findFlexInfoByFlexID(flexiinfo.getFlexibilityid());
		flexiinfo.setIsdisenable(new Integer(1));
		update(flexiinfo);
	}

	/**
	 * 方法说明：冻结弹性域
	 * @param flexiinfo
	 * @throws gov.calridor.fasp.AppException
	 */
	public void disableFlexibility(FlexInfoDTO flexiinfo) throws AppException {
		// Disabling only flips isdisenable to 0 on the reloaded row. No generated data is removed.
		flexiinfo = findFlexInfoByFlexID(flexiinfo.getFlexibilityid());
		flexiinfo.setIsdisenable(new Integer(0));
		update(flexiinfo);
	}
	
	/**
	 * 方法说明：启用弹性域失败，删除已生成的科目组合数据
	 * @param flexibility
	 */	
	private void deleteFlexibilityData(FlexInfoDTO flexibility){
		// Cleanup depends on which generated table names the DTO carries. With both names, the
		// linked rows are removed first, then the data rows. With only the data table, just the
		// data rows are removed. With no data table, nothing is deleted.
		String datatablename = flexibility.getDatatablename();
		String togltablename = flexibility.getTogltablename();
		StringBuffer deleteSql;
		if(datatablename != null && togltablename != null) {			
			// Oracle DELETE on a join subquery removes the t1 (togl table) rows that are linked
			// through flexibidataid to this flexibility's data rows. It must run before the data
			// rows are deleted, because the join needs them to find the linked rows.
			deleteSql = new StringBuffer("DELETE (SELECT t1.* FROM ");			
			deleteSql.append(togltablename);
			deleteSql.append(" t1,");
			deleteSql.append(datatablename);
			deleteSql.append(" t2 WHERE t1.flexibidataid = t2.flexibidataid AND t2.flexibilityid = ");
			deleteSql.append(flexibility.getFlexibilityid());
			deleteSql.append(" ) ");
			executeUpdate(deleteSql.toString(),null);
			
			deleteSql = new StringBuffer("DELETE FROM ");
			deleteSql.append(datatablename);
			deleteSql.append(" t WHERE t.flexibilityid = ");
			deleteSql.append(flexibility.getFlexibilityid());			
			executeUpdate(deleteSql.toString(),null);				
		} else if(datatablename != null) {
			deleteSql = new StringBuffer("DELETE FROM ");
			deleteSql.append(datatablename);
			deleteSql.append(" t WHERE t.flexibilityid = ");
			deleteSql.append(flexibility.getFlexibilityid());			
			executeUpdate(deleteSql.toString(),null);		
		}
	}

	/**
	 * 方法说明：查询需要按月级进行滚动平衡的科目弹性域
	 * @param acctsysid
	 * @return
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findMonthFlexibility(Integer acctsysid,Integer acctterm) throws AppException {
		// Returns the enabled definitions in the account system type whose balanceeven is 1. The
		// acctterm argument does not take part in the query.
		return getHibernateTemplate().findByNamedParam("from FlexInfoDTO flexInfo where flexInfo.balanceeven=1 and flexInfo.isdisenable = 1 and flexInfo.fmaccountsystemtype=:fmaccountsystemtype", "fmaccountsystemtype", acctsysid + "");
	}

	/**
	 * 方法说明：根据科目弹性域Id,科目编码，科目组合定义规则编码，查找该科目对应的科目组合Count
	 * @param flexiInfoId
	 * @param account
	 * @param coacompagesrule
	 * @throws gov.calridor.fasp.AppException
	 */
	public int getRuleCoaValuesCount(Integer flexiInfoId, String account, String coacompagesrule) throws AppException{
		// Same counting pattern as getCoaValuesCount, with the rule code bound second and the
		// account third.
		String sql = "SELECT COUNT(*) FROM t_coacompages t WHERE t.flexibilityid = ? AND t.coacompagesrule = ? AND t.ACCOUNT = ?";
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		int count = 0;
		try {
			 connection = getSession().connection();
			 statement = connection.prepareStatement(sql);
		     statement.setInt(1, flexiInfoId);
		     statement.setString(2, coacompagesrule);
		     statement.setString(3, account);
		     resultSet = statement.executeQuery();
		     while(resultSet.next()){
		    	 count = resultSet.getInt(1);
		     }
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("101002");
		} finally{
			try {
				if (resultSet != null) resultSet.close();
				if (statement != null) statement.close();
			} catch (Exception e) {
				throw new AppException("101003");
			}
		}
		return count;
	}

	/**
	 * 方法说明：查询科目组合（分页）
	 * @param flexibilityid
	 * @param account
	 * @param coacompagesrule
	 * @param pagination
	 * @throws gov.calridor.fasp.AppException
	 */
	public PaginationDTO findCoacompages(Integer flexibilityid, String account,
			Integer coacompagesrule, String coaaccountcode,
			PaginationDTO pagination) throws AppException {
        // Builds a SQL WHERE fragment for findPageBySql. For example, flexibilityid 5, account
        // "1001", rule 0 and no code give " flexibilityid = 5 and account = '1001'".
        StringBuffer condition = new StringBuffer(" flexibilityid = ");
		condition.append(flexibilityid);
		if(null != account && !"".equalsIgnoreCase(account)){
			// String values are wrapped in quotes after escapeSql doubles any embedded single
			// quote.
			condition.append(" and account = ").append("\'").append(escapeSql(account)).append("\'");
		}
		
		// coacompagesrule must not be null. A value of 0 or less adds no rule filter, and a
		// positive value is compared with the FlexiRuleId column.
		if(coacompagesrule.intValue()>0){
			condition.append(" and FlexiRuleId = ").append(coacompagesrule);
		}
		
		if(null != coaaccountcode && !"".equalsIgnoreCase(coaaccountcode)){
			condition.append( " and coaaccountcode = ").append("\'").append(escapeSql(coaaccountcode)).append("\'");
		}

		// The table name, the column list "account,flexiruleid,coaaccountcode" and the DTO class
		// are handed to the inherited findPageBySql, which fills and returns the pagination
		// object.
		return findPageBySql(null, condition.toString(), pagination, "t_coacompages", "account,flexiruleid,coaaccountcode", CoaCompagesDTO.class);
	}

	/**
	 * 方法说明：根据flexibilityid,account,coacompagesrule查询科目组合（根据自然顺序排序）
	 * @param flexibilityid
	 * @param account
	 * @param coacompagesrule
	 * @param pagination
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findCoacompagesByFilexIdAndAccountAndCompagesRule(
			Integer flexibilityid, String account, String coacompagesrule,
			PaginationDTO pagination) throws AppException {
		StringBuffer condition = new StringBuffer(" flexibilityid = ");
		condition.append(flexibilityid);
		// Both the rule code and the account are always part of the condition here. Only the rows
		// of the requested page are returned, not the pagination object.
		condition.append(" and coacompagesrule = ").append("\'").append(escapeSql(coacompagesrule)).append("\'");
		condition.append(" and ACCOUNT = ").append("\'").append(escapeSql(account)).append("\'");
		return findPageBySql(null, condition.toString(), pagination, "t_coacompages", "coaaccountcode", CoaCompagesDTO.class).getResult();
	}

	/**
	 * 方法说明：转义SQL字符串常量中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, for example
		// a'b becomes a''b. Null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 方法说明：
	 * @param sql
	 */
	public void executesql(String sql) {
		// Runs the given statement text as-is through the inherited executeUpdate, with no
		// parameters.
		executeUpdate(sql,null);
	}

	/**
	 * 方法说明：获取所有参与科目组合的科目要素
	 */
	public List findAllCoaElement() {
		// Uses the same iscoa = 1 flag that findElementInfos requires on T_GLCOLUMN.
		return getHibernateTemplate().find("from GLColumnDTO glColumn where glColumn.iscoa=1");
	}

	/**
	 * 方法说明：检查表名是否存在
	 * @param tableName
	 * @return
	 */
	public boolean checkTableName(String tableName) throws AppException{
		// TAB is Oracle's view of the objects in the current schema. The name is upper-cased
		// because Oracle stores unquoted identifiers in upper case.
		final String checkSql = "SELECT TNAME FROM TAB WHERE TNAME = ?";
		PreparedStatement statement = null;
		ResultSet rs = null;
		boolean result = false;
		try {
			statement = getSession().connection().prepareStatement(checkSql);
			// A null tableName fails here and is reported as 101002.
			statement.setString(1, tableName.toUpperCase());
			rs = statement.executeQuery();
			if(rs.next()){
				rs.close();
				result = true;
				return true;
			}
		} catch (Exception e) {
			throw new AppException("101002");
		}finally{
			try {
				if (rs != null) rs.close();
				if (statement != null) statement.close();
			} catch (Exception e) {
				throw new AppException("101003");
			}
		}
		return false;
	}
	/**
	 * 方法说明：检查两表框架是否一致
	 * @param tableNamea
	 * @param tableNameb
	 * @return
	 */
	public boolean checkTableFrame(String tableNamea,String tableNameb) throws AppException{
		// The MINUS gives the (name, type, length, nullable) column tuples of table A that have no
		// identical tuple in table B. A count of 0 means every column of A is matched in B.
		StringBuffer checkSql = new StringBuffer("SELECT COUNT(*) FROM (SELECT A.COLUMN_NAME, A.DATA_TYPE, A.DATA_LENGTH,A.NULLABLE FROM ALL_TAB_COLUMNS A WHERE A.TABLE_NAME= ? AND A.OWNER = ? ");
		checkSql.append(" MINUS SELECT B.COLUMN_NAME, B.DATA_TYPE, B.DATA_LENGTH,B.NULLABLE  FROM ALL_TAB_COLUMNS B WHERE B.TABLE_NAME= ? AND  B.OWNER = ? )");
		PreparedStatement statement = null;
		ResultSet rs = null;
		int result = 0;
		try {
			Connection conn = getSession().connection();
			// The schema owner is the connected user, so both tables are looked up in the login
			// schema only.
			String userName = conn.getMetaData().getUserName();
			statement = conn.prepareStatement(checkSql.toString());
			statement.setString(1, tableNamea.toUpperCase());
			statement.setString(2, userName);
			statement.setString(3, tableNameb.toUpperCase());
			statement.setString(4, userName);
			rs = statement.executeQuery();
			while (rs.next()) {
				result = rs.getInt(1);
			} 
		} catch (Exception e) {
			throw new AppException("101002");
		}finally{
			try {
				if (rs != null) rs.close();
				if (statement != null) statement.close();
			} catch (Exception e) {
				throw new AppException("101003");
			}
		}
		// The check runs in one direction only. For example, if A has C1 and B has C1 plus C2
		// (with C1 identical in both), checkTableFrame(A, B) returns true, while
		// checkTableFrame(B, A) counts 1 and returns false.
		if(result == 0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 方法说明：
	 * @param coaflexrule
	 * @throws gov.calridor.fasp.AppException
	 * @return CoaFlexiRuleDTO
	 */
	public CoaFlexiRuleDTO createCoaFlexiRule(CoaFlexiRuleDTO coaflexrule)
			throws AppException {
		// checkRule runs before save, so a second all-accounts rule is rejected with 101013 before
		// anything is persisted.
		checkRule(coaflexrule);
		save(coaflexrule);
		return coaflexrule;
	}

	/**
	 * 方法说明：
	 * @param coaflexrule
	 * @throws gov.calridor.fasp.AppException
	 */
	public void deleteCoaFlexiRule(CoaFlexiRuleDTO coaflexrule)
			throws AppException {
		delete(coaflexrule);
	}

	/**
	 * 方法说明：
	 * @param id
	 * @throws gov.calridor.fasp.AppException
	 * @return List
	 */
	public List findCoaFlexiRuleByFlexId(Integer id) throws AppException {
		return getHibernateTemplate().findByNamedParam("from CoaFlexiRuleDTO CoaFlexiRule where CoaFlexiRule.flexinfo=:flexinfo","flexinfo" , id+"");
	}

	/**
	 * 方法说明：
	 * @param id
	 * @throws gov.calridor.fasp.AppException
	 * @return CoaFlexiRuleDTO
	 */
	public CoaFlexiRuleDTO findCoaFlexiRuleById(Integer id)
			throws AppException {
		// Returns null when no rule has this id.
		List list =getHibernateTemplate().findByNamedParam("from CoaFlexiRuleDTO CoaFlexiRule where CoaFlexiRule.flexiruleid=:flexiruleid","flexiruleid" , id+"");
		if(!list.isEmpty() && list.size() != 0){
			return (CoaFlexiRuleDTO)list.get(0);
		}
		return null;
	}

	/**
	 * 方法说明：
	 * @param ruleid
	 * @throws gov.calridor.fasp.AppException
	 * @return List
	 */
	public List findCoaFlexiRuleElementItemByRuleId(Integer ruleid)
			throws AppException {
		return getHibernateTemplate().findByNamedParam("from CoaFlexiRuleElementItemDTO CoaFlexiRuleElementItem where CoaFlexiRuleElementItem.coaflexirule=:coaflexirule","coaflexirule" , ruleid+"");
	}

	/**
	 * 方法说明：
	 * @param id
	 * @throws gov.calridor.fasp.AppException
	 * @return CoaFlexiRuleElementItemDTO
	 */
	public CoaFlexiRuleElementItemDTO findCoaFlexiRuleElementItemById(
			Integer id) throws AppException {
		List list =getHibernateTemplate().findByNamedParam("from CoaFlexiRuleElementItemDTO CoaFlexiRuleElementItem where CoaFlexiRuleElementItem.flexiruleitemid=:flexiruleitemid","flexiruleitemid" , id+"");
		if(!list.isEmpty() && list.size() != 0){
			return (CoaFlexiRuleElementItemDTO)list.get(0);
		}
		return null;
	}

	/**
	 * 方法说明：
	 * @param flexruleelementitem
	 * @throws gov.calridor.fasp.AppException
	 */
	public void createCoaFlexiRuleElementItem(
			CoaFlexiRuleElementItemDTO flexruleelementitem) throws AppException {
		save(flexruleelementitem);
	}

	/**
	 * 方法说明：根据科目弹性域Id和科目编码查找该科目对应的科目规则
	 * @param flexinfoid
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findCoaFlexiRuleByAccount(Integer flexinfoid,String account)
			throws AppException {
		List coarule = new ArrayList();
			// The account is bound as-is, with no empty check. A null account goes straight into
			// the query.
			String hql = "from CoaFlexiRuleDTO CoaFlexiRule where CoaFlexiRule.flexinfo=:flexinfo and CoaFlexiRule.account=:account ";
			String[] names = {"flexinfo","account"};
			Object[] vals = {flexinfoid,account};
			coarule = getHibernateTemplate().findByNamedParam(hql, names, vals);
		return coarule;
	}

	/**
	 * 方法说明：
	 * @param flexiruleitem
	 * @throws gov.calridor.fasp.AppException
	 */
	public void deleteCoaFlexiRuleElementItem(
			CoaFlexiRuleElementItemDTO flexiruleitem) throws AppException {
		delete(flexiruleitem);
	}

	/**
	 * 方法说明：
	 * @param item
	 * @throws gov.calridor.fasp.AppException
	 */
	public void createCoaFlexiRuleElementItemValue(
			CoaFlexiRuleElementItemValueDTO item) throws AppException {
		save(item);
	}

	/**
	 * 方法说明：
	 * @param item
	 * @throws gov.calridor.fasp.AppException
	 */
	public void deleteCoaFlexiRuleElementItemValue(
			CoaFlexiRuleElementItemValueDTO item) throws AppException {
		delete(item);
	}

	/**
	 * 方法说明：
	 * @param id
	 * @throws gov.calridor.fasp.AppException
	 * @return CoaFlexiRuleElementItemValueDTO
	 */
	public CoaFlexiRuleElementItemValueDTO findCoaFlexiRuleElementItemValueById(
			Integer id) throws AppException {
		List list = getHibernateTemplate().findByNamedParam("from CoaFlexiRuleElementItemValueDTO CoaFlexiRuleElementItemValue where CoaFlexiRuleElementItemValue.flexiruleitemvalueid=:flexiruleitemvalueid","flexiruleitemvalueid" , id+"");
		if(!list.isEmpty() && list.size() != 0){
			return (CoaFlexiRuleElementItemValueDTO)list.get(0);
		}
		return null;
	}

	/**
	 * 方法说明：
	 * @param ruleid
	 * @throws gov.calridor.fasp.AppException
	 * @return List
	 */
	public List findCoaFlexiRuleElementItemValueByRuleId(Integer ruleid)
			throws AppException {
		return getHibernateTemplate().findByNamedParam("from CoaFlexiRuleElementItemValueDTO CoaFlexiRuleElementItemValue where CoaFlexiRuleElementItemValue.flexiruleid=:flexiruleid","flexiruleid" , ruleid+"");
	}

	/**
	 * 方法说明：
	 * @param dto
	 * @throws gov.calridor.fasp.AppException
	 */
	public void createCoaFlexiRuleEItemMutiValue(
			CoaFlexiRuleEItemMutiValueDTO dto) throws AppException {
		save(dto);
	}

	/**
	 * 方法说明：
	 * @param dto
	 * @throws gov.calridor.fasp.AppException
	 */
	public void deleteCoaFlexiRuleEItemMutiValue(
			CoaFlexiRuleEItemMutiValueDTO dto) throws AppException {
		delete(dto);
	}

	/**
	 * 方法说明：
	 * @param id
	 * @throws gov.calridor.fasp.AppException
	 * @return List
	 */
	public List findCoaFlexiRuleEItemMutiValueByRuleItemValueId(Integer id)
			throws AppException {
		return getHibernateTemplate().findByNamedParam("from CoaFlexiRuleEItemMutiValueDTO CoaFlexiRuleEItemMutiValue where CoaFlexiRuleEItemMutiValue.flexiruleitemvalueid=:flexiruleitemvalueid","flexiruleitemvalueid" , id+"");
	}

	/**
	 * 方法说明：
	 * @param coaflexirule
	 * @throws gov.calridor.fasp.AppException
	 */
	public void checkRule(CoaFlexiRuleDTO coaflexirule) throws AppException{
		//判断是否为修改规则
		Integer id = coaflexirule.getFlexiruleid();
		// Rules that already have a positive id are being modified and skip the check.
		if(null != id && id.intValue()>0){
			return;
		}
		String account = coaflexirule.getAccount();
		if(null != account && ! "".equals(account.trim())){
			// A rule bound to a positive account number needs no check. An account that is not
			// numeric throws NumberFormatException here instead of an AppException.
			if(new Integer(account).intValue()>0){
				return;
			}
		}
		// Looks for rules of the same flexibility whose ACCOUNT is below 1, that is, rules not
		// tied to a specific account.
		String condition = "SELECT T.FLEXIRULEID FROM T_COAFLEXIRULE T WHERE T.FLEXIBILITYID = ? AND T.ACCOUNT < 1 ";
		PreparedStatement statement = null;
		ResultSet rs = null;
		int result = 0;
		try{
			statement = getSession().connection().prepareStatement(condition);
			statement.setInt(1, coaflexirule.getFlexinfo().getFlexibilityid());
			rs = statement.executeQuery();
			while (rs.next()) {
				// Keeps the last id read. Any positive id means such a rule exists. For example, a
				// new rule with account "0" on flexibility 7 that already has rule 12 with account
				// 0 yields 12 and is rejected.
				result = rs.getInt(1);
			}  
		}catch (Exception e){		
			throw new AppException("101002");
		}finally{
			try{
				if (rs != null) rs.close();
				if (statement != null) statement.close();
			} catch (Exception e){
				throw new AppException("101003");
			}
		}
		if(result >0){
			//[101013]-当前科目弹性域规则中存在对所有科目的通用规则
			throw new AppException("101013");
		}
		
	}
	/**
	 * 方法说明：
	 * @param acctsysid
	 * @throws gov.calridor.fasp.AppException
	 * @return
	 */
	public List findLegalFlexInfo(Integer acctsysid) throws AppException {
		// Selects definitions that are both islegal = 1 and issettle = 1 within the account system
		// type.
		List list = getHibernateTemplate().findByNamedParam("from FlexInfoDTO flexinfo where flexinfo.islegal = 1 and flexinfo.issettle = 1 and  flexinfo.fmaccountsystemtype=:fmaccountsystemtype", "fmaccountsystemtype", acctsysid + "");
		if(!list.isEmpty() && list.size() != 0){
			return list;
		}
		// An empty match returns null, not an empty list, so callers must check for null.
		return null;		
	}
	
	/**
	 * 方法说明：(总账新帐户)根据科目帐户ID查询是否已设规则
	 * @param Integer accountId
	 * @throws gov.calridor.fasp.AppException
	 */
	public int findCoaFlexiRuleByAccountId(Integer accountId) throws AppException{
		int result = 0;
		// A null accountId returns 0 without running a query.
		if(null !=  accountId){		
			StringBuffer condition = new StringBuffer("SELECT count(*) FROM T_COAFLEXIRULE T");
			// The :account marker is filled by position with setInt(1, accountId).
			condition.append(" WHERE T.ACCOUNT = :account ");	
			PreparedStatement statement = null;
			ResultSet rs = null;
 			try{
 				statement = getSession().connection().prepareStatement(condition.toString());
 				statement.setInt(1, accountId);
 				rs = statement.executeQuery();
 		        while (rs.next()) {
 		        	result = rs.getInt(1);
 		        }  
 			}catch (Exception e){		
 				throw new AppException("101002");
 			}finally{
 				try{
 					if (rs != null) rs.close();
 					if (statement != null) statement.close();
 				} catch (Exception e){
 					throw new AppException("101003");
 				}
 		     }		
		} 
		return result;
	}
	
	/**
	 * 方法说明：(总账辅助余额表 )根据科目帐户ID、要素code查询是否已设规则
	 * @param Integer accountId、String  elementCode
	 * @throws gov.calridor.fasp.AppException
	 */
	public int findCoaFlexiRuleByAcctAndElement(final Integer accountId, final String elementCode) throws AppException{
		Integer count = new Integer(0); 
		// A null accountId returns 0 without running a query.
		if(null !=  accountId){		
			count = (Integer)execute(new HibernateCallback(){
				public Object doInHibernate(Session session) throws HibernateException ,SQLException{
					StringBuffer condition = new StringBuffer("");
					int i = 0;
					condition.append("SELECT count(*) FROM T_COAFLEXIRULEELEMENTITEM T1");
					condition.append(" WHERE EXISTS (SELECT 'x' FROM T_COAFLEXIRULE T2");
					// Counts element items of rules set on this account that either name the given
					// element code directly (COATYPE 2), or have COATYPE 1 with a COACODE that
					// appears as a PATERNITYCODE in T_COAPATERNITYSPILT.
					condition.append(" WHERE T1.FLEXIRULEID = T2.FLEXIRULEID AND T2.ACCOUNT = :account) AND");
					condition.append(" ((T1.COACODE = :code AND T1.COATYPE = 2) OR (T1.COATYPE = 1 AND EXISTS");
					condition.append(" (SELECT 's' FROM T_COAPATERNITYSPILT T3");
					condition.append(" WHERE T3.PATERNITYCODE = T1.COACODE)))");
					PreparedStatement statement = session.connection().prepareStatement(condition.toString());
					// The two named markers are filled by position: the account first, then the
					// element code.
					statement.setInt(1, accountId);
					statement.setString(2, elementCode);
					ResultSet rs = statement.executeQuery();
					while(rs.next()){
						i = rs.getInt(1);
					}
					rs.close(); 
					statement.close();
					return new Integer(i);	
				}
			});						
		} 
		return count.intValue();
	}
	
	/**
	 * 方法说明：查询没有设置 正式弹性域的会计系统类型
	 * @return ACCTSYSTYPEID List
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findAcctSysTypeNoLegalFlex() throws AppException{
		return (List)execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException ,SQLException{
				List list = new ArrayList();
				StringBuffer condition = new StringBuffer("");
				// Returns, as Integer values, the ids of account system types that have no
				// flexibility definition with islegal = 1.
				condition.append("SELECT t.acctsystypeid FROM t_fmaccountsystemtype t WHERE NOT EXISTS ");
				condition.append("(SELECT 's' FROM t_coaflexibility t1 WHERE t1.acctsystypeid = t.acctsystypeid AND t1.islegal = 1)");
				PreparedStatement statement = session.connection().prepareStatement(condition.toString());
				ResultSet rs = statement.executeQuery();
				while(rs.next()){
					list.add(new Integer(rs.getInt(1)));
				}
				rs.close(); 
				statement.close();
				return list;				
			}});				
	}

	/**
	 * 方法说明：为规则中设置帐户时，验证此帐户是否已在相同的会计系统上被设置
	 * @param coaFlexiRule
	 * @throws gov.calridor.fasp.AppException
	 */
	public void checkCoaRuleAccount(final CoaFlexiRuleDTO coaFlexiRule)throws AppException{
		String result = ((String)getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException ,SQLException{
				String account = "";
				StringBuffer condition = new StringBuffer();
				// Finds a rule with the same account that belongs to a different flexibility
				// definition in the same account system type as the rule's flexibility.
				condition.append("SELECT t.flexiruleid FROM t_coaflexirule t WHERE EXISTS (");
				condition.append(" SELECT 's' FROM t_coaflexibility t1,t_coaflexibility t2 WHERE");
				condition.append(" t2.flexibilityid = t.flexibilityid AND t1.acctsystypeid = t2.acctsystypeid AND");
				condition.append(" t1.flexibilityid = :flexibilityid AND t2.flexibilityid <> :flexibilityid) AND t.ACCOUNT = :account");
				int flexibilityid = coaFlexiRule.getFlexinfo().getFlexibilityid(); 
				PreparedStatement statement = session.connection().prepareStatement(condition.toString());
				// :flexibilityid appears twice in the SQL, so it is bound at positions 1 and 2,
				// and the account at position 3.
				statement.setInt(1, flexibilityid);
				statement.setInt(2, flexibilityid);
				statement.setString(3, coaFlexiRule.getAccount());
				ResultSet rs = statement.executeQuery();
				if(rs.next()){
					account = rs.getString(1);
				}
				rs.close(); 
				statement.close();
				// Returns the found rule id as text, or an empty string when none exists. A
				// non-empty result makes the caller throw 101027.
				return account;
			}
		})).trim();		
		if( ! "".equalsIgnoreCase(result)){
			//101027:当前科目已在同一会计系统的另一本帐中存在
			throw new AppException("101027");
		}
	}
	/**
	 * 方法说明：检查平多少勾、贷多少勾时，科目组合规则与当前组合规则冲突
	 * @throws gov.calridor.fasp.AppException
	 */
	public void checkCoaCompageRule(final int flexibilityId, final int flexiRuleId, final String accountId, final String coaComRule
			,final String coaType,final String ruleType, final String ruleValue)throws AppException{
		Integer result = (Integer)getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException ,SQLException{				
				String sql = "{ call pkg_coa.CHECKCOARULE (?,?,?,?,?,?,?,?) }";	
				CallableStatement statement = session.connection().prepareCall(sql.toString());       
				// The eighth parameter is the integer output of pkg_coa.CHECKCOARULE. The seven
				// inputs are bound in the order flexibility, rule, account, combination rule, coa
				// type, rule type and rule value.
				statement.registerOutParameter(8, Types.INTEGER); 
				statement.setInt(1, flexibilityId);
				statement.setInt(2, flexiRuleId);
				statement.setString(3, accountId);
				statement.setString(4, coaComRule);
				statement.setString(5, coaType);
				statement.setString(6, ruleType);
				statement.setString(7, ruleValue);	             
				statement.executeUpdate();
				int executeResult = statement.getInt(8);
				statement.close(); 
				return new Integer(executeResult);	
			}
		});	
		// Any positive result from the procedure means the combination rule is already defined,
		// and is reported as 101029.
		if(null != result && result.intValue() > 0){
			//[101029]-当前出款科目组合定义规则已被定义
			throw new AppException("101029");
		}		
	}
	
	/**
	 * 方法说明：根据表名 和条件 找出所有根节点
	 * @param tableName
	 * @param filter
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findRootCodes(final String tableName,final String filter)throws AppException{
		return (List)getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException ,SQLException{				
				PreparedStatement statement = null;
				ResultSet rs = null;
				List rootCodes = new ArrayList();
			        StringBuffer sql = new StringBuffer("select distinct t1.code from ");
			        // Selects distinct level-1 codes that have at least one row in the same table
			        // whose code starts with the root code and passes the filter. The filter must
			        // use alias t.
			        sql.append(tableName).append(" t1 where t1.levelno = 1 and exists (select 1 from ");
			        // A root row matches its own prefix, so with an empty filter every level-1
			        // code is returned. With a filter, root "01" is kept only if some row such as
			        // "0103" passes it.
			        sql.append(tableName).append(" t where t.code like t1.code || '%'");
			        if(null != filter && !"".equalsIgnoreCase(filter.trim())){
			        	sql.append(" and ").append(filter);
			        }
			        sql.append(" )");
			        statement = session.connection().prepareStatement(sql.toString());
		             statement.executeQuery();	             
		             rs = statement.executeQuery();
		             while(rs.next()){
		            	 rootCodes.add(rs.getString(1));
		             }
		              rs.close();
		              statement.close();
	 
				return rootCodes;	
			}
		});	
	}
	
	/**
	 * 方法说明：验证新增或修改的规则与当前已存在的规则无冲突
	 * @param 实体、帐户ID、规则ID、元素个数、条件表达式
	 * @throws gov.calridor.fasp.AppException
	 */
	public String checkRuleItems(final Integer flexibilityid,final String account,final Integer flexiruleid,final int itemCount,final String filter)throws AppException{
		String result = (String)getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException ,SQLException{		
		            PreparedStatement statement = null;
		            ResultSet rs = null;
		            String condit = "";
		            StringBuffer sql = new StringBuffer("");
		            sql.append("SELECT b.flexiruleid,d.coacompagesrule,d.coacompagesrulespec FROM ");
		            // Subquery c counts, for each rule of this flexibility and account, how many
		            // of its element items satisfy the caller's filter. The filter must be a
		            // condition on alias t of t_coaflexiruleelementitem.
		            sql.append(" ( SELECT COUNT(a.flexiruleid) itemcount,a.flexiruleid FROM (SELECT ");
		            sql.append(" t.flexiruleitemid,t.flexiruleid FROM t_coaflexiruleelementitem t ");
		            sql.append(" WHERE EXISTS(SELECT 1 FROM t_coaflexirule t1 WHERE t1.flexiruleid = ");
		            sql.append(" t.flexiruleid AND t1.flexibilityid = :flexibilityid AND t1.account = :account) AND ( ");
		            sql.append(filter).append(" )) a GROUP BY a.flexiruleid ) c, ");
		            // Subquery b counts all element items of each of those rules. d joins the rule
		            // row to get its combination rule text.
		            sql.append(" ( SELECT count(t.flexiruleid) elementcount ,t.flexiruleid FROM ");
		            sql.append(" t_coaflexiruleelementitem t WHERE EXISTS(SELECT 4 FROM t_coaflexirule ru WHERE");
		            sql.append(" ru.flexiruleid = t.flexiruleid AND ru.flexibilityid = :flexibilityid AND ru.account = :account)");
		            sql.append(" GROUP BY t.flexiruleid ) b, t_coaflexirule d ");
		            // A rule conflicts when its matching items reach the new rule's itemCount, or
		            // when every one of its own items matches. The rule being edited, identified
		            // by flexiruleid, is excluded.
		            sql.append(" WHERE c.flexiruleid = b.flexiruleid AND c.FLEXIRULEID = d.flexiruleid AND (c.itemcount >= :itemcount OR ");
		            sql.append(" c.itemcount >= b.elementcount ) and b.flexiruleid <> :flexiruleid ");
		            rs = null;
		            statement = session.connection().prepareStatement(sql.toString());           
		            // flexibilityid and account each appear twice in the text, so positions 1 to 4
		            // repeat them. itemCount goes to position 5 and flexiruleid to position 6.
		            statement.setInt(1, flexibilityid);
		            statement.setString(2, account);
		            statement.setInt(3, flexibilityid);
		            statement.setString(4, account);
		            statement.setInt(5, itemCount);
		            statement.setInt(6, flexiruleid);
		             statement.executeQuery();	             
		             rs = statement.executeQuery();
		             if(rs.next()){
		            	 	// Only the first conflicting rule is reported, through its
		            	 	// coacompagesrulespec. For example, with itemCount 3, an existing rule
		            	 	// whose 2 items both match has c.itemcount 2 >= b.elementcount 2 and
		            	 	// is returned. No conflict leaves the empty string.
		            	 	condit=rs.getString(3);
		             }
		             rs.close();
		             statement.close();		 
				return condit;	
			}
		});	
		return result;
	}
	
	/**
	 * 方法说明：校验在科目组合定义表中的过滤条件是否有重复
	 * @param tableName
	 * @param filter
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findRepeatCodes(final String tableName, final String filter) throws AppException {
		return (List)getHibernateTemplate().execute(new HibernateCallback(){			
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				List repeatCodes = new ArrayList();
				PreparedStatement statement = null;
				ResultSet rs = null;
				StringBuffer sql = new StringBuffer("select t.code from ");
				// The "1=1" lets the optional filter always be appended with " and ". An empty or
				// blank filter returns every code in the table.
				sql.append(tableName).append(" t where 1=1");
				if(null != filter && !"".equalsIgnoreCase(filter.trim())){
					sql.append(" and ").append(filter);
		        }
				statement = session.connection().prepareStatement(sql.toString());
				statement.executeQuery();	             
				rs = statement.executeQuery();
				while(rs.next()){
					repeatCodes.add(rs.getString(1));
				}
				rs.close();
				statement.close();
				return repeatCodes;
			}
		});
	}

	/**
	 * 方法说明：检测新增父节点的规则是否与子节点规则冲突
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findMatchedCoaCompages(final Integer acctSysTypeId, final Integer flexibilityid,
			final Integer flexiRuleId, final Integer accountId, final String coaCodes,
			final String sourceCodes, final String coaValues) throws AppException{
		return (List)getHibernateTemplate().execute(new HibernateCallback(){
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session) throws HibernateException ,SQLException{	
			           ResultSet rs = null;
			           CallableStatement statement = null;
			           List errList = new ArrayList();
			           List beans = new ArrayList();
			           List rsList = new ArrayList(); 
			           // Calls an Oracle function that returns a cursor as parameter 1 and a text
			           // message as output parameter 9. The inputs take positions 2 to 8.
			           String sql = "{? = call pkg_coa.checkCoaCompOnFlexi(?,?,?,?,?,?,?,?) }";
			           statement = session.connection().prepareCall(sql.toString()); 		           
			           // -10：Oracle游标类型
			           statement.registerOutParameter(1, -10);
			           statement.setInt(2, acctSysTypeId.intValue());
			           statement.setString(3, coaCodes);
			           statement.setString(4, sourceCodes); 
			           statement.setString(5, coaValues);
			           statement.setInt(6, accountId.intValue());
			           statement.setInt(7, flexibilityid.intValue());
			           // A null flexiRuleId is sent as 0.
			           if(null == flexiRuleId){
			        	   statement.setInt(8, 0);
			           }else{
			        	   statement.setInt(8, flexiRuleId.intValue());
			           }
			           statement.registerOutParameter(9, Types.VARCHAR);		             
		             statement.execute();		             
		             errList.add(statement.getString(9));
		             rs = (ResultSet) statement.getObject(1);		             
		             while(rs.next()){
		            	 CoaCompagesDTO coaCompagesDTO = new CoaCompagesDTO(); 
		            	 // FlexInfoDAO.this is needed to reach the inherited getObjByReS from
		            	 // inside the anonymous callback. Each cursor row fills a fresh
		            	 // CoaCompagesDTO.
		            	 rsList.add(FlexInfoDAO.this.getObjByReS(rs, coaCompagesDTO));		             
		             }
		             statement.close();
		 		     // The result is a two-element list: index 0 holds a one-element list with the
		 		     // procedure's message, and index 1 holds the matched combinations.
		 		     beans.add(errList);
		 		 	 beans.add(rsList);
				return beans;					
			}});
	}
	/**
     * 方法说明：检测规则编码是否存在
     */
	public int checkDuplicate(final int acctid,final int flexibilityid,final int isLegal) throws AppException{
		return ((Integer)execute(new HibernateCallback(){
    		public Object doInHibernate(Session session) throws HibernateException ,SQLException{
    			int flag = 0;
    			StringBuffer forLegalSql = new StringBuffer("SELECT COUNT(*) FROM t_coaflexibility t WHERE t.acctsystypeid = :acctid AND t.flexibilityid <> :flexid AND t.islegal = :islegal");
    			// First counts all definitions of the account system type. If there are none, 0 is
    			// returned without the second query.
    			String counLegal = "SELECT COUNT(*) FROM t_coaflexibility t WHERE t.acctsystypeid = :acctid";
    			Connection conn = session.connection();
    			PreparedStatement ps = conn.prepareStatement(counLegal);
    			ps.setInt(1, acctid);
    			ResultSet rs = ps.executeQuery();
    			while(rs.next()){
    				flag = rs.getInt(1);
    			}
    			rs.close();
    			ps.close();
    			// Otherwise returns how many other definitions of that type have the same islegal
    			// value. For example, type 4 with flexibility 10 (islegal 1) and 11 (islegal 0)
    			// gives checkDuplicate(4, 11, 1) = 1.
    			if(flag > 0){
    				ps = conn.prepareStatement(forLegalSql.toString());
    				ps.setInt(1, acctid);
    				ps.setInt(2, flexibilityid);
    				ps.setInt(3, isLegal);
    				rs = ps.executeQuery();
    				while(rs.next()){
        				flag = rs.getInt(1);
        			}
    				rs.close();
        			ps.close();
    			}
    			return new Integer(flag);
    		}
		})).intValue();
    }
	
	/**
	 * 方法说明：查询科目组合在指定期间的期末余额（期间为0时取期初余额）
	 * @return BigDecimal
	 * @throws gov.calridor.fasp.AppException
	 */
	public BigDecimal findTermEndBal(final int acctSysID,final int flexibilityid,final String dataTableName,final int acctId,final int term,
			final int elementCount,final HashMap elementMap,final HashMap elementTableMap,final String sqlWhere1,final String sqlWhere2) throws AppException{
		return (BigDecimal)execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException ,SQLException{
				BigDecimal defaultValue = new BigDecimal("0");
				// Missing table name or maps return zero without touching the database.
				if(null == dataTableName || null == elementMap || null == elementTableMap){
					return defaultValue;
				}
				BigDecimal endBal = new BigDecimal("0");
				String sqlWhere_1 = sqlWhere1;
				String sqlWhere_2 = sqlWhere2;
				if(null == sqlWhere1){
					sqlWhere_1 = "";
				}
				if(null == sqlWhere2){
					sqlWhere_2 = "";
				}
				String endBalColumn = "endbal";
				int acctTermVal = term;
				// Term 0 means the opening balance, read from startbal of term 1. Any other term
				// reads endbal of that term.
				if(term==0){
					endBalColumn = "startbal";
					acctTermVal = 1;
				}
				StringBuffer sql = new StringBuffer();
				StringBuffer balSql = new StringBuffer();
				sql.append("SELECT t.account, t.coacompagesrule coacomrule, t.coafieldcompages coafield ");
				sql.append("FROM t_coacompages t WHERE t.flexibilityid = :flexibilityid ");
				sql.append("AND EXISTS(SELECT 2 FROM t_fmaccount fa WHERE fa.acctsystypeid = :acctSystypeid ");
				// sqlWhere1 is inserted between the EXISTS clause and the instr clause, so it must
				// be a complete fragment that starts with AND and ends with a space.
				sql.append("AND fa.acctid = :acctid AND fa.acctcode = t.account) ").append(sqlWhere_1);
				sql.append("AND instr(t.coacompagesruletype,'.0',1,:elementcount + 1) = 0 ");				
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql.toString());
				ps.setInt(1, flexibilityid);
				ps.setInt(2, acctSysID);
				ps.setInt(3, acctId);
				ps.setInt(4, elementCount);
				ResultSet rs = ps.executeQuery();
				String account = "";
				String coaCompagesRule = "";
				String coaFieldComPage = "";
				String coa = "";
				String coaField = "";
				int index_1;
				int index_2;
				// Only the first matching combination is used. With no match, the balance stays 0.
				if(rs.next()){
					account = rs.getString(1);
					coaCompagesRule = rs.getString(2);
					coaFieldComPage = rs.getString(3);
					index_1 = coaCompagesRule.lastIndexOf(".");
					index_2 = coaFieldComPage.lastIndexOf(".");	
					// Takes the text after the last dot, for example "3.7.12" gives "12". With no
					// dot (or a dot only at index 0) the whole string is used. The same rule
					// derives the column name from coafieldcompages.
					coa = coaCompagesRule.substring(index_1>0 ? index_1+1 : 0);
					coaField = coaFieldComPage.substring(index_2>0 ? index_2+1 : 0);
					// nvl turns an empty sum into 0, so the query always yields one non-null
					// value.
					balSql.append("SELECT nvl(sum(t.").append(endBalColumn).append("),0) FROM ").append(dataTableName);
					balSql.append(" t WHERE t.flexibilityid = :flexibilityid ");
					balSql.append("AND t.coacompagesrule = :coacomrule AND t.ACCOUNT = :account ");
					balSql.append("AND t.acctterm = :term AND EXISTS(SELECT 2 FROM ");
					// coa keys both maps: elementTableMap gives the element table joined as e, and
					// elementMap must hold an Integer itemid for the same key, otherwise the
					// unboxing below fails.
					balSql.append(elementTableMap.get(coa)).append(" e WHERE e.itemid = :itemid AND t.").append(coaField);
					balSql.append(" = e.code)").append(sqlWhere_2);
					PreparedStatement ps2 = conn.prepareStatement(balSql.toString());
					ps2.setInt(1, flexibilityid);
					ps2.setString(2, coaCompagesRule);
					ps2.setString(3, account);
					ps2.setInt(4, acctTermVal);
					ps2.setInt(5, ((Integer)elementMap.get(coa)).intValue());
					ResultSet rs2 = ps2.executeQuery();
					if(rs2.next()){
						endBal = rs2.getBigDecimal(1);
					}
					rs2.close();
					ps2.close();
				}
				rs.close();
				ps.close();
				return endBal;
			}
		});
	}
	/**
     * 方法说明：根据科目弹性域ID查找科目组合
     */
	public List findCoaCompagesByFlexId(Integer flexId) throws AppException {
		// Orders the combinations by coaaccountcode rather than by id.
		return getHibernateTemplate().findByNamedParam("from CoaCompagesDTO CoaCompages where CoaCompages.flexibilitydto=:flexibilitydto order by CoaCompages.coaaccountcode","flexibilitydto" , flexId+"");
	}

	/**
	 * 方法说明：科目余额拆平
	 * @return List
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findAccountBal2(int acctsysid, String acctterm, StringBuffer selet,List values) throws AppException{
		List resultList = new ArrayList();
		Session session = getSession();
		ResultSet rs = null;
		CallableStatement stmt = null;
		String proName = "{call PKG_IncomeAdjust.getIncome(?,?,?,?)}";
		try {
			stmt = session.connection().prepareCall(proName);
			stmt.setInt(1,acctsysid);
			stmt.setString(2,acctterm);
			stmt.setString(3,selet.toString());			
			// -10 registers output parameter 4 as a cursor, the same value used in
			// findMatchedCoaCompages. The select text built by the caller is passed to the
			// procedure as parameter 3.
			stmt.registerOutParameter(4,-10);
			stmt.execute();
			rs = (ResultSet) stmt.getObject(4);
			
			while(rs.next()){
				resultList.add(getHashMapByReS(rs));
			}
		} catch(Exception e){
			// Any failure of the procedure call or cursor read becomes 101006 carrying the
			// underlying message.
			throw new AppException("101006",e.getMessage(),"");
		} finally {
			closeResource(stmt, rs);
		}
		for(int i=0;i<resultList.size();i++){
			try {
				AccountBalDTO accbal=new AccountBalDTO();
				Map map = (Map)resultList.get(i);
				// BeanUtils copies the map entries onto matching AccountBalDTO properties. endbal
				// is then set separately as a BigDecimal built from the value's string form.
				BeanUtils.populate(accbal, map);
				if(map.get("endbal")!=null){
					accbal.setEndBal(new BigDecimal(map.get("endbal").toString()));
				}
				// Each row map is replaced in place, so on success the list holds AccountBalDTO
				// objects.
				resultList.set(i, accbal);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return resultList;
	}
	
	/**
	 * @param stmt
	 * @param rs
	 * @throws AppException
	 */
	public static void closeResource(CallableStatement stmt, ResultSet rs)
		throws AppException {
		// The statement is closed before the result set. If closing the statement fails, 101003 is
		// thrown before the result set is closed.
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new AppException("101003");
			}
		}
		
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				throw new AppException("101003");
			}
		}
	}

	/**
	 * 方法说明：查询科目余额
	 * @return List
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findAccountBal(String sql, List value) throws AppException {
		List resultList = new ArrayList();
		Session session = getSession();
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try{
			// The caller's SQL runs verbatim, with nothing bound. Each row becomes a map through
			// the inherited getHashMapByReS.
			stmt = session.connection().prepareStatement(sql);
			rs = stmt.executeQuery();
			while(rs.next()){
				resultList.add(getHashMapByReS(rs));
			}
		} catch (Exception e){
			e.printStackTrace();
			throw new AppException("101002");
		} finally {
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
			} catch (Exception e){
				e.printStackTrace();
				throw new AppException("101003");
			}
		}
		return resultList;
	}

	/**
	 * 方法说明：通过科目编码别名查找会计科目
	 * @param acctCodeAlias
	 * @return
	 * @throws gov.calridor.fasp.AppException
	 */
	public List findFmAccountByCodeAlias(final String acctCodeAlias) throws AppException {
		return (List)execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Returns every account whose codealias equals the value exactly, each mapped by
				// newFmAccountDTO.
				StringBuffer sb = new StringBuffer(" SELECT * FROM t_fmaccount WHERE codealias =?");
				PreparedStatement ps = session.connection().prepareStatement(sb.toString());
				ps.setString(1, acctCodeAlias);
				ResultSet rs = ps.executeQuery();
				List result = new ArrayList();
				while(rs.next()){
					result.add(newFmAccountDTO(rs));
				}
				rs.close();
				ps.close();
				return result;
			}
		});
	}
	
	/**
	 * Maps the current row of t_fmaccount. getInt returns 0 for SQL NULL, so missing numeric
	 * columns become 0, and related objects are stubs that carry only their ids.
	 */
	private FmAccountDTO newFmAccountDTO(ResultSet rs) throws SQLException{
		FmAccountDTO fmAccountDTO = new FmAccountDTO();
		fmAccountDTO.setAcctid(rs.getInt("acctid"));
		fmAccountDTO.setAcctcode(rs.getString("acctcode"));
		fmAccountDTO.setAcctname(rs.getString("acctname"));
		fmAccountDTO.setWholename(rs.getString("wholename"));
		fmAccountDTO.setTypeitemno(rs.getInt("typeitemno"));
		fmAccountDTO.setDc(rs.getInt("dc"));
		fmAccountDTO.setConbal(rs.getInt("conbal"));
		fmAccountDTO.setIsnegative(rs.getInt("isnegative"));
		fmAccountDTO.setStartdate(rs.getDate("startdate"));
		fmAccountDTO.setLevelno(rs.getInt("levelno"));
		fmAccountDTO.setIsleaf(rs.getInt("isleaf"));
		fmAccountDTO.setEnddate(rs.getDate("enddate"));
		fmAccountDTO.setSuperid(rs.getInt("superid"));
		fmAccountDTO.setStatus(rs.getInt("status"));
		fmAccountDTO.setGuid(rs.getString("guid"));
		fmAccountDTO.setBuilddatamodel(new Integer(rs.getInt("builddatamodel")));
		FmAccountClsDTO fmAccountClsDTO = new FmAccountClsDTO();
		fmAccountClsDTO.setAcctclsid(rs.getInt("acctclsid"));
		fmAccountDTO.setFmaccountcls(fmAccountClsDTO);
		int cyid = rs.getInt("cyid");
		// A currency stub is attached only for a positive cyid. The account class and account
		// system type stubs are attached for every row.
		if(cyid > 0){
			FmCurrencyDTO fmCurrencyDTO = new FmCurrencyDTO();
			fmCurrencyDTO.setCyid(cyid);
			fmAccountDTO.setFmcurrency(fmCurrencyDTO);	
		}
		FmAccountSystemTypeDTO fmAccountSystemTypeDTO = new FmAccountSystemTypeDTO();
		fmAccountSystemTypeDTO.setAcctsystypeid(rs.getInt("acctsystypeid"));
		fmAccountDTO.setFmacctsystype(fmAccountSystemTypeDTO);
		return fmAccountDTO;
	}
	
}
