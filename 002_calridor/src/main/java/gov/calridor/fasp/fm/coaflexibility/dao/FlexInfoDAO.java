/*
 * Reads and writes the chart-of-accounts flexibility records (FlexInfoDTO), their per-account
 * values (CoaCompagesDTO) and the rule tree below them: rules, element items, item values and
 * multi-values. Simple lookups and saves use the inherited Hibernate helpers and HQL with named
 * parameters. Counts, dictionary checks and rule matching run raw JDBC on the session's connection
 * or call procedures in pkg_coa. The JDBC methods that catch exceptions report "101002" for a
 * failed query and "101003" for a failed close, and other codes mark business rejections. The two
 * static Class fields are lazily filled caches shared by every instance, and some steps depend on
 * order: createCoaFlexiRule runs checkRule before saving, and enableFlexibility calls the
 * procedure before marking the record enabled.
 */
package gov.calridor.fasp.fm.coaflexibility.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaCompagesDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleEItemMutiValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.SimpleFmAcctElementDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.expression.Expression;
import net.sf.hibernate.expression.Order;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * Implementations for {@link IFlexInfoDAO}.
 */
public class FlexInfoDAO extends CommonHibernateDAOSupport implements IFlexInfoDAO
{
  /**
   * Matches on the fmaccountsystemtype association and passes the id as its decimal text, so 12
   * becomes "12"; Hibernate converts that text to the association's id type.
   */
  public List findFlexInfoByFmAccountSystemTypeDTO(int iAcctSysID) throws AppException
  {
    return getHibernateTemplate().findByNamedParam("from FlexInfoDTO flexinfo where flexinfo.fmaccountsystemtype=:fmaccountsystemtype", "fmaccountsystemtype", new StringBuffer(String.valueOf(iAcctSysID)).toString());
  }

  /**
   * Runs the same join once per list element, binding that element's acctelementid each time, and
   * appends every returned row to one flat list in input order. An element with no row adds
   * nothing. Each item must be an FmAcctElementDTO, and the cast happens before the try block.
   */
  public List findElementInfos(List elements) throws AppException 
  {
      List list = new ArrayList();
      Session session = getSession();
      Connection con = null;
      ResultSet rs = null;
      PreparedStatement ps = null;

      StringBuffer sql = new StringBuffer();
      sql.append("SELECT T1.ACCTELEMENTID, T1.ACCTID,T3.ELEMENTCODE,");
      sql.append("T1.ELEMENTLEVEL,T3.NAME ELEMENTNAME,T2.COLUMNCODE,");
      sql.append("T3.CODETYPE,T3.CODEFORMAT ");
      sql.append("FROM T_FMACCTELEMENT T1, T_GLCOLUMN T2, T_DICELEMENT T3 ");
      // The (+) marks outer-join T2 and T3, but ISCOA and STATUS are tested without (+), so only
      // elements with a COA GL column and a status-0 dictionary entry return a row.
      sql.append("WHERE T1.ELEMENTCODE = T2.COLUMNCODE(+) ");
      sql.append("AND T2.SOURCEELEMENT = T3.ELEMENTCODE(+) ");
      sql.append("AND T2.ISCOA = 1 ");
      sql.append("AND T3.STATUS = 0 ");
      sql.append("AND T1.ACCTELEMENTID = ?");

      Iterator t = elements.iterator();
      while(t.hasNext()){
          SimpleFmAcctElementDTO simple = null;
          FmAcctElementDTO dto = (FmAcctElementDTO) t.next();
          try {
            // The connection belongs to the Hibernate session; only the statement and result set
            // are closed here, once per element.
            con = session.connection();
            ps = con.prepareStatement(sql.toString());
            ps.setInt(1,dto.getAcctelementid());
            rs = ps.executeQuery();
            while (rs.next()){
                simple = new SimpleFmAcctElementDTO();
                simple.setAcctelementid(rs.getInt("ACCTELEMENTID"));
                simple.setAcctid(rs.getInt("ACCTID"));
                simple.setElementcode(rs.getString("ELEMENTCODE"));
                simple.setElementlevel(rs.getInt("ELEMENTLEVEL"));
                simple.setElementname(rs.getString("ELEMENTNAME"));
                simple.setColumncode(rs.getString("COLUMNCODE"));
                simple.setCodetype(rs.getInt("CODETYPE"));
                simple.setCodeformat(rs.getString("CODEFORMAT"));
                list.add(simple);
            }
          }catch(Exception e){
              // Any SQL or mapping failure is reported as "101002", and the cause is not kept.
              throw new AppException("101002");
          }finally{
              // An exception thrown from this finally block replaces one that is already
              // propagating from the catch.
              try {
                if(rs != null) rs.close();
                if(ps != null) ps.close();
              }catch(Exception e){
                  e.printStackTrace();
                  throw new AppException("101003");
              }
          }
      }
      return list;

  }

  /**
   * Persists a new flexibility record through the inherited save.
   */
  public void createCoaFlexibility(FlexInfoDTO flexInfoDTO) throws AppException
  {
    save(flexInfoDTO);
  }

  /**
   * 检查 coa 维度编号 和 名称是否重复
   *
   * @param flexInfoDTO
   * @return boolean 维度表中无相同的 code 或者 name 返回 false    反之, 返回 true
   * @throws AppException
   */
  public boolean cheakFlexInfo(FlexInfoDTO flexInfoDTO) throws AppException
  {
    // The flexibility must carry its account system type, because getAcctsystypeid is called on it
    // directly.
    FmAccountSystemTypeDTO fmaccountdto = flexInfoDTO.getFmaccountsystemtype();

    // A clash on either the code or the name within the same account system type counts as a
    // duplicate. For example, a new record whose name matches an existing one but whose code
    // differs still returns true.
    String sql = "SELECT * FROM T_COAFLEXIBILITY T WHERE T.ACCTSYSTYPEID = ? AND (T.FLEXIBILITYCODE = ? OR T.FLEXIBILITYNAME=?)";
    List list = new ArrayList();

    Integer acctsystypeid = new Integer(fmaccountdto.getAcctsystypeid());
    list.add(acctsystypeid);
    list.add(flexInfoDTO.getFlexibilitycode());
    list.add(flexInfoDTO.getFlexibilityname());

    // When the record already has an id, as on an update, its own row is excluded, so saving it
    // with an unchanged code and name is not reported as a duplicate.
    if(flexInfoDTO.getFlexibilityid() != null)
    {
      sql = sql + " AND T.FLEXIBILITYID <> ?";
      list.add(flexInfoDTO.getFlexibilityid());
    }

    List templist = executeQuery(sql, list);

    // The loop body returns on the first row, so the loop only tests whether any row exists.
    Iterator t = templist.iterator();
    while (t.hasNext())
    {
      t.next();
      return true;
    }
    return false;

  }

  public void deleteCoaFlexibility(FlexInfoDTO flexInfoDTO) throws AppException
  {
    // The flexibility id is appended as text. Any rule row that references the flexibility blocks
    // the delete with "101011", so its rules must be removed first.
    StringBuffer sql = new StringBuffer("select a.flexiruleid from t_coaflexirule a WHERE a.flexibilityid = ");
    sql.append(flexInfoDTO.getFlexibilityid());

    List list = super.executeQuery(sql.toString(), null);

    if(list != null && list.size() > 0)
       throw new AppException("101011");

    // Reached only when no rule references the flexibility.
    delete(flexInfoDTO);
  }

  /**
   * Returns all value rows of the flexibility, with no account filter and no ordering.
   */
  public List findCoaValueByFlexID(Integer iFlexID) throws AppException
  {
    return getHibernateTemplate().findByNamedParam("from CoaCompagesDTO coacompagesdto where coacompagesdto.flexibilitydto=:flexibilitydto", "flexibilitydto", new StringBuffer().append(iFlexID).toString());
  }

  public List findAllFlexInfos() throws AppException
  {
    // Loads every flexibility record with no filter.
    return find("from FlexInfoDTO ");
  }

  public FlexInfoDTO findFlexInfoByFlexID(Integer iFlexID) throws AppException
  {
    // When no record matches, callers get this new, empty FlexInfoDTO rather than null; only the
    // first match is used.
    FlexInfoDTO dto = new FlexInfoDTO();
    List list = getHibernateTemplate().findByNamedParam("from FlexInfoDTO flexinfo where flexinfo.flexibilityid=:flexibilityid", "flexibilityid", new StringBuffer().append(iFlexID).toString());
    if(list != null && list.size() > 0)
    {
      dto = (FlexInfoDTO) list.get(0);
    }

    return dto;
  }

  /**
   * 创建 coa 维度的  本项值
   *
   * @param coaValuesList 存有 coa 维度 本项值 dto的List
   * @throws AppException
   */
  public void createCoaValues(List coaValuesList) throws AppException
  {
    // Items are saved and flushed one at a time. A failing item stops the loop after the earlier
    // items were already flushed to the session, and the error is wrapped with its cause as
    // "101002".
    Iterator t = coaValuesList.iterator();
    while(t.hasNext())
    {
      try
      {
        CoaCompagesDTO dto = (CoaCompagesDTO) t.next();

        save(dto);
        flush();
      }
      catch(Exception e)
      {
        throw new AppException("101002", e, "E");
      }
    }
  }

  /**
   * 更新 coa 维度的信息
   *
   * @param flexInfoDTO
   * @throws AppException
   */
  public void updateCoaFlexibility(FlexInfoDTO flexInfoDTO) throws AppException
  {
    // Writes the full state of the given record through the inherited update.
    update(flexInfoDTO);
  }

  public void deleteCoaValues(CoaCompagesDTO coacompagesDTO) throws AppException
  {
    // Removes one value row; no dependent rows are checked here.
    delete(coacompagesDTO);
  }

  public List findCoaValuesByFlexIdAndAccount(Integer iFlexId, String account) throws AppException
  {
    List list = new ArrayList();
    // A null account returns an empty list without running the query.
    if(account == null || account == "")
    {
      return list;
    }
    String hql = "from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto and coacompages.account=:account order by coacompages.coacompagesid";
    String[] params = {"flexibilitydto", "account"};
    Object[] objs = new Object[] {iFlexId, account};
    list = getHibernateTemplate().findByNamedParam(hql, params, objs);

    return list;
  }

  public List findNeedBalanceCoaFlexInfoByAcctSysID(Integer iAcctSysID) throws AppException
  {
    // Selects flexibilities of the account system type that are enabled (isdisenable = 1) and not
    // realtime (isrealtime = 0), and that are either istype 0 or istype 1 with balanceeven 0.
    // Ordering by istype puts the type 0 records first.
    return getHibernateTemplate().findByNamedParam("from FlexInfoDTO flexInfo where flexInfo.fmaccountsystemtype =:fmaccountsystemtype and ((flexInfo.istype=0) or (flexInfo.istype=1 and flexInfo.balanceeven=0)) and flexInfo.isdisenable = 1 and flexInfo.isrealtime = 0 order by flexInfo.istype", "fmaccountsystemtype", new StringBuffer().append(iAcctSysID).toString());
  }

  /**
   * Lazily resolved Class for CoaCompagesDTO, shared by findCoaValuesPageByFlexIdAndAccount,
   * findCoacompages and findCoacompagesByFilexIdAndAccountAndCompagesRule. It is written without
   * synchronization, so concurrent first calls may each resolve it and store the same Class.
   */
  static Class coaCompagesDtoClass;              // cached Class of CoaCompagesDTO
  /**
   * Same kind of lazy cache for FlexInfoDTO, used by findAccountSysTypeByiFlexId.
   */
  static Class flexInfoDtoClass;                 // cached Class of FlexInfoDTO
  /**
   * Uses a Hibernate Criteria, so paging comes from Hibernate's first-result and max-results
   * settings rather than from SQL text. pageNo and recordCount must be non-null.
   */
  public List findCoaValuesPageByFlexIdAndAccount(Integer iFlexId, String account, Integer pageNo, Integer recordCount) throws AppException
  {
    Session session = getSession();
    Class c = coaCompagesDtoClass;
    if(c == null)
    {
        try
        {
            c = Class.forName("gov.calridor.fasp.fm.coaflexibility.dto.CoaCompagesDTO");
        }
        catch(ClassNotFoundException e)
        {
            // A missing DTO class is raised as NoClassDefFoundError, which is an Error rather than
            // an AppException.
            throw new NoClassDefFoundError(e.getMessage());
        }
        coaCompagesDtoClass = c;
    }
    Criteria crit = session.createCriteria(c);
    // Filters through the association path to the flexibility id, and on the exact account.
    crit.add(Expression.eq("flexibilitydto.flexibilityid", iFlexId));
    crit.add(Expression.eq("account", account));
    crit.addOrder(Order.asc("coaaccountcode"));
    // Pages are numbered from 1. With pageNo 3 and recordCount 20, the first result is 3*20-20 =
    // 40, so rows 41 to 60 come back, ordered by coaaccountcode.
    crit.setFirstResult(pageNo.intValue() * recordCount.intValue() - recordCount.intValue());
    crit.setMaxResults(recordCount.intValue());
    List list = new ArrayList();
    try
    {
      list = crit.list();
    }
    catch(HibernateException e)
    {
      e.printStackTrace();
      throw new AppException("101002");
    }

    return list;
  }

  public int getCoaValuesCount(Integer iFlexId, String account) throws AppException
  {
    // Counts with the same flexibility and account filter as findCoaValuesPageByFlexIdAndAccount,
    // giving the total behind that paged query. COUNT(*) yields a single row, so the loop reads it
    // once.
    String sql = "SELECT COUNT(*) FROM T_COACOMPAGES T WHERE T.FLEXIBILITYID = ? AND T.ACCOUNT = ?";
    Connection con = null;
    ResultSet rs = null;
    PreparedStatement ps = null;
    int count = 0;

    try {
        con = getSession().connection();
        ps = con.prepareStatement(sql);
        ps.setInt(1, iFlexId.intValue());
        ps.setString(2,account);
        rs = ps.executeQuery();

        while(rs.next()){
            count = rs.getInt(1);
        }
    }catch(Exception e){
        e.printStackTrace();
        throw new AppException("101002");
    }finally{
        try {
          if(rs != null) rs.close();
          if(ps != null) ps.close();
        }catch(Exception e){
            throw new AppException("101003");
        }
    }

     return count;

  }

  /**
   * Runs the given SQL text unchanged and with no parameters. Its result must contain columns
   * named COACOMPAGESRULE and COACOMPAGESRULESPEC, and only those two fields are filled on each
   * DTO.
   */
  public List findCompagesRuleBySql(String sql) throws AppException
  {
    Connection con = null;
    ResultSet rs = null;
    PreparedStatement ps = null;
    List list = new ArrayList();
    try {
        con = getSession().connection();
        ps = con.prepareStatement(sql);
        rs = ps.executeQuery();

        while (rs.next()) {
            CoaCompagesDTO coaCompages = new CoaCompagesDTO();
            coaCompages.setCoacompagesrule(rs.getString("COACOMPAGESRULE"));
            coaCompages.setCoacompagesrulespec(rs.getString("COACOMPAGESRULESPEC"));
            list.add(coaCompages);
        }
    } catch (Exception e) {
        e.printStackTrace();
        throw new AppException("101002");
    } finally {
        try {
            rs.close();
            ps.close();
        } catch (Exception e) {
            throw new AppException("101003");
        }
    }

    return list;
  }

  /**
   * 根据科目号， 映射编号范围来取得科目末级映射编号
   * 该方法进本项维护中使用
   *
   * @param iFlexId
   * @param account
   * @param CoaCompagesRuleScope
   * @return
   * @throws AppException
   */
  public List findCoaAccount(Integer iFlexId, String account, String CoaCompagesRuleScope) throws AppException
  {
    // Picks one of four HQL queries by which filters are non-null and non-empty: account and rule
    // scope, scope only, account only, or neither. The flexibility filter applies in every branch,
    // and results are ordered by coacompagesid.
    List list = new ArrayList();
    String hql;
    String[] params;
    Object[] objs;

    if((account != null && !"".equals(account)) && (CoaCompagesRuleScope != null && !"".equals(CoaCompagesRuleScope)))
    {
      // The scope text goes inside IN ( ) exactly as given, so it must already be a
      // comma-separated list of HQL literals, for example '1.2','1.3'.
      hql = new StringBuffer("from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto and coacompages.account=:account and coacompages.coacompagesrule in (")
              .append(CoaCompagesRuleScope)
              .append(") order by coacompages.coacompagesid").toString();

      params = new String[] {"flexibilitydto", "account"};
      objs = new Object[] {iFlexId, account};
      list = getHibernateTemplate().findByNamedParam(hql, params, objs);
    }
    else if(CoaCompagesRuleScope != null && !"".equals(CoaCompagesRuleScope))
    {
      hql = new StringBuffer("from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto and coacompages.coacompagesrule in (")
              .append(CoaCompagesRuleScope)
              .append(") order by coacompages.coacompagesid").toString();

      params = new String[] {"flexibilitydto"};
      objs = new Object[] {iFlexId};
      list = getHibernateTemplate().findByNamedParam(hql, params, objs);
    }
    else if(account != null && !"".equals(account))
    {
      hql ="from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto and coacompages.account=:account order by coacompages.coacompagesid";
      params = new String[] {"flexibilitydto", "account"};
      objs = new Object[] {iFlexId, account};
      list = getHibernateTemplate().findByNamedParam(hql, params, objs);
    }
    else
    {
      hql ="from CoaCompagesDTO coacompages where coacompages.flexibilitydto=:flexibilitydto order by coacompages.coacompagesid";
      params = new String[] {"flexibilitydto"};
      objs = new Object[] {iFlexId};
      list = getHibernateTemplate().findByNamedParam(hql, params, objs);
    }


    return list;
  }

  /**
   * Loads the record by primary key through the inherited get and returns its account system type,
   * or null when get returns no record.
   */
  public FmAccountSystemTypeDTO findAccountSysTypeByiFlexId(Integer iFlexId) throws AppException
  {
    FlexInfoDTO flexInfoDTO = null;
    Class c = flexInfoDtoClass;
    if (c == null)
    {
        try
        {
          c = Class.forName("gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO");
        }
        catch(ClassNotFoundException e)
        {
          throw new NoClassDefFoundError(e.getMessage());
        }
        flexInfoDtoClass = c;
    }
    flexInfoDTO = (FlexInfoDTO)get(c,iFlexId,null);

    if(flexInfoDTO != null)
      return flexInfoDTO.getFmaccountsystemtype();
    else
      return null;
  }

  public void enableFlexibility(FlexInfoDTO flexInfo) throws AppException
  {
      Session session = getSession();
      Connection con = null;
      CallableStatement proc = null;

      // The procedure takes the account system type id first, then the flexibility id.
      StringBuffer sql = new StringBuffer("{ call pkg_coa.enableflexibility (?,?) }");

      try
      {
          con = session.connection();
          proc = con.prepareCall(sql.toString());
          // Both the account system type and the flexibility id of the argument must be non-null.
          proc.setInt(1,flexInfo.getFmaccountsystemtype().getAcctsystypeid());
          proc.setInt(2,flexInfo.getFlexibilityid().intValue());
          proc.executeUpdate();
      }
      catch (Exception e)
      {
        // On any procedure failure, the flexibility's rows are deleted from its data tables before
        // "101006" is raised.
        deleteFlexibilityData(flexInfo);
        throw new AppException("101006");
      }
      finally
      {
          try
          {
              proc.close();
          }
          catch (SQLException e)
          {
              throw new AppException("101003");
          }
      }

      // The record is reloaded by id and only then marked enabled with isdisenable 1, so the
      // stored state is written back rather than the argument's other fields.
      FlexInfoDTO dto = findFlexInfoByFlexID(flexInfo.getFlexibilityid());
      dto.setIsdisenable(1);
      update(dto);

  }

  public void disableFlexibility(FlexInfoDTO flexInfo) throws AppException
  {
      // Only sets the flag to 0; no procedure is called and no data is removed.
      FlexInfoDTO dto = findFlexInfoByFlexID(flexInfo.getFlexibilityid());
      dto.setIsdisenable(0);
      update(dto);
  }

  /**
   * Table names come from the record and go straight into the SQL text. With both names set, link
   * rows are removed and then data rows; with only the data table set, just its rows are removed;
   * with neither, nothing runs.
   */
  private void deleteFlexibilityData(FlexInfoDTO flexInfo)
  {
	  String datatable = flexInfo.getDatatablename();
      String toGLtable = flexInfo.getTogltablename();
      if(datatable != null && toGLtable != null)
      {
    	  // The inline view selects the toGL rows linked through flexibidataid to this
    	  // flexibility's data rows; for flexibility 9 the text ends "AND t2.flexibilityid = 9 )
    	  // ". It must run before the data-table delete, because the join needs those data rows.
    	  StringBuffer sql = new StringBuffer("DELETE (SELECT t1.* FROM ");
    	  sql.append(toGLtable)
    	  		.append(" t1,")
    	  		.append(datatable)
    	  		.append(" t2 WHERE t1.flexibidataid = t2.flexibidataid")
    	  		.append(" AND t2.flexibilityid = ")
    	  		.append(flexInfo.getFlexibilityid())
    	  		.append(" ) ");
    	  this.executeUpdate(sql.toString(), null);
    	  
    	  StringBuffer sql2 = new StringBuffer("DELETE FROM ");
    	  sql2.append(datatable)
    	  		.append(" t")
    	  		.append(" WHERE t.flexibilityid = ")
    	  		.append(flexInfo.getFlexibilityid());
    	  
    	  this.executeUpdate(sql2.toString(), null);
      }
      else if(datatable != null)
      {
    	  // Without a toGL table name, only the flexibility's rows in the data table are removed.
    	  StringBuffer sql3 = new StringBuffer("DELETE FROM ");
    	  sql3.append(datatable)
    	  		.append(" t")
    	  		.append(" WHERE t.flexibilityid = ")
    	  		.append(flexInfo.getFlexibilityid());
    	  
    	  this.executeUpdate(sql3.toString(), null);
      }
      
      
  }
  /**
   * 根据帐套id作为条件查找需要进行月末结算的flexibility
   *
   * @param iAcctSysID 帐套id
   * @return List coa维度结构的List
   * @throws AppException
   */
  public List findMonthFlexibility(Integer iAcctSysID, Integer termno) throws AppException
  {
    // Selects enabled flexibilities (isdisenable = 1) with balanceeven 1 for the account system
    // type, with no ordering.
    return getHibernateTemplate().findByNamedParam("from FlexInfoDTO flexInfo where flexInfo.balanceeven=1 and flexInfo.isdisenable = 1 and flexInfo.fmaccountsystemtype=:fmaccountsystemtype", "fmaccountsystemtype", new StringBuffer().append(iAcctSysID).toString());
  }

  /**
   * 根据平衡id(flexibilityid)， 映射编号规则(compagesRule)， 科目id(account)作为条件
   * 查找是否有该的coa元素在  计算流水的表  中
   * @param iFlexId
   * @param account
   * @param compagesRule
   * @return
   * @throws AppException
   */
  public int getRuleCoaValuesCount(Integer iFlexId, String account,String compagesRule) throws AppException
  {
    // Parameters are bound in SQL order: flexibility id, then rule, then account. This differs
    // from the method's argument order.
    String sql = "SELECT COUNT(*) FROM t_coacompages t WHERE t.flexibilityid = ? AND t.coacompagesrule = ? AND t.ACCOUNT = ?";
    Connection con = null;
    ResultSet rs = null;
    PreparedStatement ps = null;
    int count = 0;

    try {
        con = getSession().connection();
        ps = con.prepareStatement(sql);
        ps.setInt(1, iFlexId.intValue());
        ps.setString(2, compagesRule);
        ps.setString(3, account);

        rs = ps.executeQuery();

        // COUNT(*) returns one row, so count ends as that total.
        while(rs.next()){
            count = rs.getInt(1);
        }
    }catch(Exception e){
        e.printStackTrace();
        throw new AppException("101002");
    }finally{
        try {
          rs.close();
          ps.close();
        }catch(Exception e){
            throw new AppException("101003");
        }
    }

     return count;

  }

  public PaginationDTO findCoacompages(Integer iFlexId, String account, Integer iFlexiRuleId, String compagesRuleValues,PaginationDTO page) throws AppException
  {
    // Builds a raw WHERE fragment. Flexibility 5, account "1001", rule id 0 and an empty value
    // give " flexibilityid = 5 and account = '1001'", because a rule id of 0 or less means all
    // rules. iFlexiRuleId must be non-null.
    StringBuffer sqlwhere = new StringBuffer(" flexibilityid = ");
    sqlwhere.append(iFlexId);
    if(account != null && !"".equalsIgnoreCase(account)){
      // quotes are doubled so the value stays inside the SQL literal
      sqlwhere.append(" and account = '").append(account.replace("'", "''")).append("'");
    }
    if(iFlexiRuleId.intValue() > 0){
      sqlwhere.append(" and FlexiRuleId = ").append(iFlexiRuleId);
    }
    if(compagesRuleValues != null && !"".equalsIgnoreCase(compagesRuleValues)){
      // The value filter is compared against coaaccountcode, with single quotes doubled the same
      // way as for the account.
      sqlwhere.append(" and coaaccountcode = '").append(compagesRuleValues.replace("'", "''")).append("'");
    }

    String s = sqlwhere.toString();
    PaginationDTO dto = page;

    Class c = coaCompagesDtoClass;
    if(c == null)
    {
        try
        {
            c = Class.forName("gov.calridor.fasp.fm.coaflexibility.dto.CoaCompagesDTO");
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        coaCompagesDtoClass = c;
    }

    // findPageBySql reads t_coacompages with this fragment, orders by account, flexiruleid and
    // coaaccountcode, and maps rows to CoaCompagesDTO. The page it returns is what the caller
    // receives.
    page = this.findPageBySql(null, s, dto,"t_coacompages","account,flexiruleid,coaaccountcode",c);
    return page;
  }

  public List findCoacompagesByFilexIdAndAccountAndCompagesRule(Integer iFlexId,String account, String compagesRule, PaginationDTO page) throws AppException
  {
    // For flexibility 5, rule "1.2" and account "1001", the fragment is " flexibilityid = 5 and
    // coacompagesrule = '1.2' and ACCOUNT = '1001'", with any quotes inside the values doubled.
    StringBuffer sqlwhere = new StringBuffer(" flexibilityid = ");
    sqlwhere.append(iFlexId)
                    .append(" and coacompagesrule = '")
                    .append(compagesRule == null ? null : compagesRule.replace("'", "''"))
                    .append("' and ACCOUNT = ")
                    .append(account == null ? "null" : "'" + account.replace("'", "''") + "'");

    String s = sqlwhere.toString();
    PaginationDTO dto = page;

    Class c = coaCompagesDtoClass;
    if(c == null)
    {
        try
        {
            c = Class.forName("gov.calridor.fasp.fm.coaflexibility.dto.CoaCompagesDTO");
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        coaCompagesDtoClass = c;
    }

    // Pages are ordered by coaaccountcode, and only the page's rows are returned, not its counts.
    page = this.findPageBySql(null, s, dto,"t_coacompages","coaaccountcode",c);
    return page.getResult();
  }

  public void executesql(String sql)
  {
    // Runs the given statement text as an update with no parameters.
    this.executeUpdate(sql, null);
  }

  public List findAllCoaElement()
  {
    // Lists the GL columns flagged as COA columns (iscoa = 1).
    return getHibernateTemplate().find("from GLColumnDTO glColumn where glColumn.iscoa=1");
  }

  /**
   * 检查表名是否存在
   * @param sTableName
   * @return
   * @throws AppException
   */
  public boolean checkTableName(String sTableName) throws AppException
  {
    // TAB lists the connected Oracle user's objects, whose unquoted names are stored in upper
    // case, so the name is upper-cased before binding. A found row makes the method return true.
    String sql = "SELECT TNAME FROM TAB WHERE TNAME = ?";
    PreparedStatement ps = null;
    ResultSet rs = null;
    Connection con = null;
    try {
      con = getSession().connection();

      ps = con.prepareStatement(sql);
      ps.setString(1,sTableName.toUpperCase());
      rs = ps.executeQuery();

      if(rs.next()){
        rs.close();
      }
      else
        return false;
    }catch(Exception e){
      throw new AppException("101002");
    }finally{
      try {
        rs.close();
        ps.close();
      }catch(Exception e){
        throw new AppException("101003");
      }
    }
    return true;
  }

  /**
   * 检查两个表是否结构一致
   *
   * @param table1
   * @param table2
   * @return boolean 如果表2的结构符合表1的结构要求则返回 true, 不符合返回false
   * @throws AppException
   */
  public boolean checkTableFrame(String table1, String table2) throws AppException
  {
    // The MINUS returns the column definitions of table1 (name, type, length, nullability) that
    // table2 lacks. A count of 0 means every table1 column exists identically in table2, which may
    // still have extra columns. If table1 has a column AMOUNT that table2 lacks, the count is 1
    // and the result is false.
    StringBuffer sql = new StringBuffer("SELECT COUNT(*) FROM (");
    sql.append("SELECT A.COLUMN_NAME, A.DATA_TYPE, A.DATA_LENGTH,A.NULLABLE FROM ALL_TAB_COLUMNS A WHERE A.TABLE_NAME= ? AND A.OWNER = ? ");
    sql.append("MINUS ");
    sql.append("SELECT B.COLUMN_NAME, B.DATA_TYPE, B.DATA_LENGTH,B.NULLABLE  FROM ALL_TAB_COLUMNS B WHERE B.TABLE_NAME= ? AND  B.OWNER = ? ");
    sql.append(")");

    PreparedStatement ps = null;
    ResultSet rs = null;
    Connection con = null;
    int count = 0;

    try
    {
        con = getSession().connection();
        // Both tables are looked up with the connected user's name as owner.
        String dbUserName = con.getMetaData().getUserName();

        ps = con.prepareStatement(sql.toString());
        ps.setString(1, table1.toUpperCase());
        ps.setString(2, dbUserName);
        ps.setString(3, table2.toUpperCase());
        ps.setString(4, dbUserName);
        rs = ps.executeQuery();

        while(rs.next()){
          count = rs.getInt(1);
        }
    }catch(Exception e){
        throw new AppException("101002");
    }finally{
        try {
          rs.close();
          ps.close();
        }catch(Exception e){
          throw new AppException("101003");
        }
    }

    if(count == 0)
      return true;
    else
      return false;
  }

  public CoaFlexiRuleDTO createCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule) throws AppException
  {

    // checkRule can reject the rule with "101013" before anything is saved; the same object is
    // returned after save.
    checkRule(coaFlexiRule);

    save(coaFlexiRule);
    return coaFlexiRule;
  }

  public void deleteCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule) throws AppException
  {
    delete(coaFlexiRule);
  }

  /**
   * Rules are matched on the flexinfo association, with the id passed as text.
   */
  public List findCoaFlexiRuleByFlexId(Integer iFlexId) throws AppException
  {
    return (List) getHibernateTemplate().findByNamedParam("from CoaFlexiRuleDTO CoaFlexiRule where CoaFlexiRule.flexinfo=:flexinfo", "flexinfo", new StringBuffer().append(iFlexId).toString());
  }

  public CoaFlexiRuleDTO findCoaFlexiRuleById(Integer iFlexiRuleId) throws AppException
  {
    // Returns the first match, or null when there is none.
    List list = (List) getHibernateTemplate().findByNamedParam("from CoaFlexiRuleDTO CoaFlexiRule where CoaFlexiRule.flexiruleid=:flexiruleid", "flexiruleid", new StringBuffer().append(iFlexiRuleId).toString());
    if(list.isEmpty() || list.size() == 0)
    {
        return null;
    }
    else
    {
      return (CoaFlexiRuleDTO) list.get(0);
    }
  }

  public List findCoaFlexiRuleElementItemByRuleId(Integer iRuleId) throws AppException
  {
      // Lists the element items of one rule, matched on the coaflexirule association.
      return (List) getHibernateTemplate().findByNamedParam("from CoaFlexiRuleElementItemDTO CoaFlexiRuleElementItem where CoaFlexiRuleElementItem.coaflexirule=:coaflexirule", "coaflexirule", new StringBuffer().append(iRuleId).toString());
  }

  public CoaFlexiRuleElementItemDTO findCoaFlexiRuleElementItemById(Integer iFlexiRuleItemID) throws AppException
  {
      // Returns the first matching element item, or null.
      List list = (List) getHibernateTemplate().findByNamedParam("from CoaFlexiRuleElementItemDTO CoaFlexiRuleElementItem where CoaFlexiRuleElementItem.flexiruleitemid=:flexiruleitemid", "flexiruleitemid", new StringBuffer().append(iFlexiRuleItemID).toString());
      if(list.isEmpty() || list.size() == 0)
      {
          return null;
      }
      else
      {
        return (CoaFlexiRuleElementItemDTO) list.get(0);
      }

  }

  public void createCoaFlexiRuleElementItem(CoaFlexiRuleElementItemDTO CoaFlexiRuleElementItem) throws AppException
  {
    save(CoaFlexiRuleElementItem);
  }

  /**
   * Matches the flexibility's rules that are bound to exactly this account.
   */
  public List findCoaFlexiRuleByAccount(Integer iFlexId, String sAccount) throws AppException
  {
    List list = new ArrayList();
    String hql;
    String[] params;
    Object[] objs;

    hql = "from CoaFlexiRuleDTO CoaFlexiRule where CoaFlexiRule.flexinfo=:flexinfo and CoaFlexiRule.account=:account ";
    params = new String[] {"flexinfo", "account"};
    objs = new Object[] {iFlexId, sAccount};
    list = getHibernateTemplate().findByNamedParam(hql, params, objs);

    return list;
  }

  public void deleteCoaFlexiRuleElementItem(CoaFlexiRuleElementItemDTO CoaFlexiRuleElementItem) throws AppException
  {
    delete(CoaFlexiRuleElementItem);
  }

  public void createCoaFlexiRuleElementItemValue(CoaFlexiRuleElementItemValueDTO CoaFlexiRuleElementItemValue) throws AppException
  {
    save(CoaFlexiRuleElementItemValue);
  }

  public void deleteCoaFlexiRuleElementItemValue(CoaFlexiRuleElementItemValueDTO CoaFlexiRuleElementItemValue) throws AppException
  {
    delete(CoaFlexiRuleElementItemValue);
  }

  public CoaFlexiRuleElementItemValueDTO findCoaFlexiRuleElementItemValueById(Integer iFlexiRuleItemValueId) throws AppException
  {
    // Returns the first matching item value, or null.
    List list = (List) getHibernateTemplate().findByNamedParam("from CoaFlexiRuleElementItemValueDTO CoaFlexiRuleElementItemValue where CoaFlexiRuleElementItemValue.flexiruleitemvalueid=:flexiruleitemvalueid", "flexiruleitemvalueid", new StringBuffer().append(iFlexiRuleItemValueId).toString());
    if(list.isEmpty() || list.size() == 0)
    {
        return null;
    }
    else
    {
      return (CoaFlexiRuleElementItemValueDTO) list.get(0);
    }
  }

  public List findCoaFlexiRuleElementItemValueByRuleId(Integer iRuleId) throws AppException
  {
    // Item values are matched on their flexiruleid property directly, with the id passed as text.
    return (List) getHibernateTemplate().findByNamedParam("from CoaFlexiRuleElementItemValueDTO CoaFlexiRuleElementItemValue where CoaFlexiRuleElementItemValue.flexiruleid=:flexiruleid", "flexiruleid", new StringBuffer().append(iRuleId).toString());
  }

  public void createCoaFlexiRuleEItemMutiValue(CoaFlexiRuleEItemMutiValueDTO CoaFlexiRuleEItemMutiValue) throws AppException
  {
    save(CoaFlexiRuleEItemMutiValue);
  }

  public void deleteCoaFlexiRuleEItemMutiValue(CoaFlexiRuleEItemMutiValueDTO CoaFlexiRuleEItemMutiValue) throws AppException
  {
    delete(CoaFlexiRuleEItemMutiValue);
  }

  public List findCoaFlexiRuleEItemMutiValueByRuleItemValueId(Integer iRuleItemValueId) throws AppException
  {
    // Multi-values are matched on flexiruleitemvalueid, with the id passed as text.
    return (List) getHibernateTemplate().findByNamedParam("from CoaFlexiRuleEItemMutiValueDTO CoaFlexiRuleEItemMutiValue where CoaFlexiRuleEItemMutiValue.flexiruleitemvalueid=:flexiruleitemvalueid", "flexiruleitemvalueid", new StringBuffer().append(iRuleItemValueId).toString());
  }

  /**
   * Rejects a new rule without account if the flexibility already has one.
   */
  public void checkRule(CoaFlexiRuleDTO rule) throws AppException
  {
    // A rule that already has a positive id passes without a check, so only new rules are
    // validated.
    if(rule.getFlexiruleid() != null && rule.getFlexiruleid().intValue() > 0)
    {
      return;
    }

    String account = rule.getAccount();

    // A positive numeric account also passes. A non-numeric account makes new Integer throw
    // NumberFormatException, which escapes unwrapped.
    if(account != null && !"".equals(account.trim()) && new Integer(account).intValue() > 0)
    {
      return;
    }

    // Looks for rules of the same flexibility whose ACCOUNT is below 1, that is, rules with no
    // account.
    String sql = "SELECT T.FLEXIRULEID FROM T_COAFLEXIRULE T WHERE T.FLEXIBILITYID = ? AND T.ACCOUNT < 1 ";

    PreparedStatement ps = null;
    ResultSet rs = null;
    Connection con = null;
    int count = 0;

    try
    {
        con = getSession().connection();
        ps = con.prepareStatement(sql);
        ps.setInt(1,rule.getFlexinfo().getFlexibilityid());

        rs = ps.executeQuery();

        while(rs.next()){
          // count takes the FLEXIRULEID of the last row found, not a row count, so any such rule
          // with a positive id triggers "101013" below.
          count = rs.getInt(1);
        }
    }catch(Exception e){
        throw new AppException("101002");
    }finally{
        try {
          rs.close();
          ps.close();
        }catch(Exception e){
          throw new AppException("101003");
        }
    }

    if(count > 0)
      throw new AppException("101013");
    return;
  }

  public List findLegalFlexInfo(Integer iAcctSysTypeID) throws AppException
  {

    // Selects the account system type's flexibilities with islegal = 1 and issettle = 1, and
    // returns null instead of an empty list.
    List list =(List) getHibernateTemplate().findByNamedParam("from FlexInfoDTO flexinfo where flexinfo.islegal = 1 and flexinfo.issettle = 1 and  flexinfo.fmaccountsystemtype=:fmaccountsystemtype", "fmaccountsystemtype", new StringBuffer().append(iAcctSysTypeID).toString());
    if(list.isEmpty() || list.size() == 0)
    {
        return null;
    }
    else
    {
        return list;
    }

  }
  /**
   * A null account id returns 0 without running the query.
   */
  public int findCoaFlexiRuleByAccountId(final Integer accountId) throws AppException
  {
      int count = 0;
      if(accountId != null)
      {

          StringBuffer sql = new StringBuffer();
          sql.append("SELECT count(*) FROM T_COAFLEXIRULE T");
          // The :account marker is bound by position through setInt(1, ...), as are the other
          // :name markers in this class's JDBC queries.
          sql.append(" WHERE T.ACCOUNT = :account ");

          PreparedStatement ps = null;
          ResultSet rs = null;
          Connection con = null;

          try {
            con = getSession().connection();
            ps = con.prepareStatement(sql.toString());
            ps.setInt(1,accountId.intValue());
            rs = ps.executeQuery();

            while(rs.next()){
                count = rs.getInt(1);
            }
          }catch(Exception e){
              throw new AppException("101002");
          }finally{
              try {
                rs.close();
                ps.close();
              }catch(Exception e){
                  throw new AppException("101003");
              }
          }
      }
      return count;
  }
  /**
   * Counts element items of rules bound to the account that have either COATYPE 2 with COACODE
   * equal to elementCode, or COATYPE 1 with a COACODE that appears as PATERNITYCODE in
   * T_COAPATERNITYSPILT. The type 1 branch does not use elementCode, and a null account id returns
   * 0.
   */
  public int findCoaFlexiRuleByAcctAndElement(final Integer accountId,final String elementCode) throws AppException
  {
      Integer cnt = new Integer(0);
      if(accountId != null)
      {
          // The JDBC work runs inside a HibernateCallback passed to the inherited execute, which
          // supplies the session.
          cnt = (Integer) this.execute(new HibernateCallback(){
              public Object doInHibernate(Session session)
                  throws HibernateException,SQLException {
                  int count = 0;
                  StringBuffer sql = new StringBuffer();
                  sql.append("SELECT count(*) FROM T_COAFLEXIRULEELEMENTITEM T1");
                  sql.append(" WHERE EXISTS (SELECT 'x' FROM T_COAFLEXIRULE T2").append(" WHERE T1.FLEXIRULEID = T2.FLEXIRULEID AND T2.ACCOUNT = :account) AND")
                          .append(" ((T1.COACODE = :code AND T1.COATYPE = 2) OR (T1.COATYPE = 1 AND EXISTS")
                          .append(" (SELECT 's' FROM T_COAPATERNITYSPILT T3")
                          .append(" WHERE T3.PATERNITYCODE = T1.COACODE)))");
                  Connection con = session.connection();
                  PreparedStatement ps = con.prepareStatement(sql.toString());
                  ps.setInt(1,accountId.intValue());
                  ps.setString(2,elementCode);
                  ResultSet rs = ps.executeQuery();
                  while(rs.next()){
                    count = rs.getInt(1);
                  }
                  rs.close();
                  ps.close();

                  return new Integer(count);
                }
              });
      }
      return cnt.intValue();
  }

  public List findAcctSysTypeNoLegalFlex() throws AppException
  {
      // Returns, as Integers, the ids of account system types that have no flexibility with
      // islegal = 1.
      List list = (List) this.execute(new HibernateCallback(){
          public Object doInHibernate(Session session)
              throws HibernateException,SQLException {

              List results = new ArrayList();
              String sql = "SELECT t.acctsystypeid FROM t_fmaccountsystemtype t WHERE NOT EXISTS (SELECT 's' FROM t_coaflexibility t1 WHERE t1.acctsystypeid = t.acctsystypeid AND t1.islegal = 1)";
              Connection con = session.connection();
              PreparedStatement ps = con.prepareStatement(sql);
              ResultSet rs = ps.executeQuery();
              while(rs.next()){
                  results.add(new Integer(rs.getInt(1)));
              }
              rs.close();
              ps.close();

              return results;
            }
      });
      return list;
  }

  /**
   * 检查其它维度是否已经使用了相同的科目
   * @param coaFlexiRule
   * @throws AppException
   */
  public void checkCoaRuleAccount(final CoaFlexiRuleDTO coaFlexiRule) throws AppException
  {

      // Finds any rule with this account that belongs to another flexibility of the same account
      // system type, and rejects with "101027" when one exists. For example, if flexibilities 3
      // and 4 share a type and a rule of 4 uses account "1001", checking a rule of 3 with "1001"
      // fails.
      String id = (String) this.getHibernateTemplate().execute(
          new HibernateCallback()
          {
              public Object doInHibernate(Session session)
                  throws HibernateException,SQLException {
                  String existId = "";
                  StringBuffer sql = new StringBuffer();
                  sql.append("SELECT t.flexiruleid FROM t_coaflexirule t WHERE EXISTS (")
                          .append(" SELECT 's' FROM t_coaflexibility t1,t_coaflexibility t2 WHERE")
                          .append(" t2.flexibilityid = t.flexibilityid AND t1.acctsystypeid = t2.acctsystypeid AND")
                          .append(" t1.flexibilityid = :flexibilityid AND t2.flexibilityid <> :flexibilityid) AND t.ACCOUNT = :account");
                  int flexibilityId = coaFlexiRule.getFlexinfo().getFlexibilityid();
                  Connection con = session.connection();
                  PreparedStatement ps = con.prepareStatement(sql.toString());
                  // The :flexibilityid marker appears twice, so the same value is bound at
                  // positions 1 and 2, and the account at position 3.
                  ps.setInt(1,flexibilityId);
                  ps.setInt(2,flexibilityId);
                  ps.setString(3,coaFlexiRule.getAccount());
                  ResultSet rs = ps.executeQuery();
                  if(rs.next()){
                    existId = rs.getString(1);
                  }
                  rs.close();
                  ps.close();
                  return existId;
              }
      });
      // existId stays "" when no row is found, so a non-empty id means a conflict.
      if(!"".equalsIgnoreCase(id.trim()))
      {
          throw new AppException("101027");
      }
      return;
  }

  /**
   * Passes the flexibility, rule id, account, rule text, COA type, rule type and value to
   * pkg_coa.CHECKCOARULE, and rejects with "101029" when its integer output is above 0.
   */
  public void checkCoaCompageRule(final int flexibilityId,final int flexiRuleId,
      final String accountId,final String coaComRule, final String coaType,
      final String ruleType, final String ruleValue) throws AppException
  {
      Integer isDuplicate = (Integer) this.getHibernateTemplate().execute(
          new HibernateCallback()
          {
              public Object doInHibernate(Session session)
                  throws HibernateException,SQLException
              {
                  Connection con = null;
                  CallableStatement proc = null;

                  int result = 0;

                  String sql = "{ call pkg_coa.CHECKCOARULE (?,?,?,?,?,?,?,?) }";

                          con = session.connection();
                          proc = con.prepareCall(sql.toString());

                          // Output parameter 8 is registered before execution, which JDBC requires
                          // before it can be read with getInt.
                          proc.registerOutParameter(8,java.sql.Types.INTEGER);
                          proc.setInt(1,flexibilityId);
                          proc.setInt(2,flexiRuleId);
                          proc.setString(3,accountId);
                          proc.setString(4,coaComRule);
                          proc.setString(5,coaType);
                          proc.setString(6,ruleType);
                          proc.setString(7,ruleValue);
                          proc.executeUpdate();
                          result = proc.getInt(8);

                          proc.close();
                      return new Integer(result);
              }
          });
      if(isDuplicate != null && isDuplicate.intValue() > 0){
              throw new AppException("101029");
      }
  }

  /**
   * Returns distinct level-1 codes that have at least one row, the root itself included, whose
   * code starts with them and that satisfies the optional filter. With 01 and 02 at level 1, a row
   * 0101 and the filter "t.code = '0101'", only 01 is returned.
   */
  public List findRootCodes(final String tableName,final String filter) throws AppException
  {

      return (List) this.getHibernateTemplate().execute(
          new HibernateCallback(){
              public Object doInHibernate(Session session)
                  throws HibernateException,SQLException
              {
                  Connection con = null;
                  List result = new ArrayList();

                          StringBuffer sql = new StringBuffer("select distinct t1.code from ");
                          sql.append(tableName).append(" t1 where t1.levelno = 1 ")
                          .append("and exists (select 1 from ").append(tableName)
                          .append(" t where t.code like t1.code || '%'");
                          if(filter != null && !"".equalsIgnoreCase(filter.trim()))
                          {
                              // The filter is raw SQL placed inside the EXISTS subquery, so it
                              // must refer to alias t.
                              sql.append(" and ").append(filter);
                          }
                          sql.append(" )");
                          con = session.connection();
                          PreparedStatement ps = con.prepareStatement(sql.toString());
                          ResultSet rs = ps.executeQuery();
                          rs = ps.executeQuery();
                          while(rs.next())
                          {
                              String code = rs.getString(1);
                              result.add(code);
                          }
                          rs.close();
                          ps.close();

                      return result;
              }
          });
  }
  /**
   * Finds another rule of the same flexibility and account whose element items match the filter
   * closely enough, and returns that rule's COACOMPAGESRULESPEC, or "" when there is none.
   */
  public String checkRuleItems(final Integer flexibilityid,final String account,final Integer flexiruleid,final int itemCount,final String filter) throws AppException
  {
      return (String) this.getHibernateTemplate().execute(
          new HibernateCallback()
          {
              public Object doInHibernate(Session session)
                  throws HibernateException,SQLException
              {
                 String coacompagesrule = "";
                 StringBuffer sql = new StringBuffer("");
                 // Subquery c counts each rule's element items that match the filter, and b counts
                 // all of each rule's items. A rule qualifies when its match count reaches
                 // itemCount or covers all its items. A rule with 3 items, 2 of them matching,
                 // qualifies for itemCount 2 but not for itemCount 3.
                 sql.append("SELECT b.flexiruleid,d.coacompagesrule,d.coacompagesrulespec FROM ")
                 .append(" ( SELECT COUNT(a.flexiruleid) itemcount,a.flexiruleid FROM (SELECT ")
                 .append(" t.flexiruleitemid,t.flexiruleid FROM t_coaflexiruleelementitem t ")
                 .append(" WHERE EXISTS(SELECT 1 FROM t_coaflexirule t1 WHERE t1.flexiruleid = ")
                 .append(" t.flexiruleid AND t1.flexibilityid = :flexibilityid AND t1.account = :account) AND ( ")
                 .append(filter)
                 .append(" )) a GROUP BY a.flexiruleid ) c, ")
                 .append(" ( SELECT count(t.flexiruleid) elementcount ,t.flexiruleid FROM ")
                 .append(" t_coaflexiruleelementitem t WHERE EXISTS(SELECT 4 FROM t_coaflexirule ru WHERE")
                 .append(" ru.flexiruleid = t.flexiruleid AND ru.flexibilityid = :flexibilityid AND ru.account = :account)")
                 .append(" GROUP BY t.flexiruleid ) b, t_coaflexirule d ")
                 .append(" WHERE c.flexiruleid = b.flexiruleid AND c.FLEXIRULEID = d.flexiruleid AND (c.itemcount >= :itemcount OR ")
                 .append(" c.itemcount >= b.elementcount ) and b.flexiruleid <> :flexiruleid ");

                 Connection con = null;
                 con = session.connection();
                 PreparedStatement ps = con.prepareStatement(sql.toString());
                 // Six markers are bound in order: flexibility id, account, flexibility id,
                 // account, itemCount, then the rule id to exclude. flexiruleid must be non-null.
                 ps.setInt(1,flexibilityid.intValue());
                 ps.setString(2,account);
                 ps.setInt(3,flexibilityid.intValue());
                 ps.setString(4,account);
                 ps.setInt(5,itemCount);
                 ps.setInt(6,flexiruleid.intValue());
                 ResultSet rs = ps.executeQuery();
                 rs = ps.executeQuery();
                 if(rs.next())
                 {
                    // Only the first qualifying row is read; column 3 holds the rule spec.
                    coacompagesrule = rs.getString(3);
                 }
                 rs.close();
                 ps.close();
                 return coacompagesrule;
              }
          });
  }

  /**
   * Returns the code of every row that matches the optional raw filter, in database order and
   * without removing duplicates.
   */
  public List findRepeatCodes(final String tableName,final String filter) throws AppException
  {

      return (List) this.getHibernateTemplate().execute(
          new HibernateCallback(){
              public Object doInHibernate(Session session)
                  throws HibernateException,SQLException
              {
                  Connection con = null;
                  List result = new ArrayList();

                          StringBuffer sql = new StringBuffer("select t.code from ");
                          // "1=1" lets the optional filter be appended with " and " in every case.
                          sql.append(tableName).append(" t where 1=1");
                          if(filter != null && !"".equalsIgnoreCase(filter.trim()))
                          {
                              sql.append(" and ").append(filter);
                          }
                          con = session.connection();
                          PreparedStatement ps = con.prepareStatement(sql.toString());
                          ResultSet rs = ps.executeQuery();
                          rs = ps.executeQuery();
                          while(rs.next())
                          {
                              String code = rs.getString(1);
                              result.add(code);
                          }
                          rs.close();
                          ps.close();

                      return result;
              }
          });
  }

  /**
   * Returns a two-element list. The first element is a one-element list holding the string from
   * output parameter 9. The second holds the CoaCompagesDTO objects that getObjByReS builds from
   * the result set read back from parameter 1.
   */
  public List findMatchedCoaCompages(final Integer acctSysTypeId,final Integer flexibilityid,final Integer flexiRuleId,
  							final Integer accountId,
  							final String coaCodes,final String sourceCodes,final String coaValues)
  								throws AppException
  {

  		return (List) this.getHibernateTemplate().execute(
  				new HibernateCallback(){
  					public Object doInHibernate(Session session)
  						throws HibernateException,SQLException
  					{
  						 Connection con = null;
  						 CallableStatement proc = null;

  						 List result = new ArrayList();
  						 List rules = new ArrayList();
  						 List coacompages = new ArrayList();

  						StringBuffer sql = new StringBuffer("{? = call pkg_coa.checkCoaCompOnFlexi(?,?,?,?,?,?,?,?) }");
  						con = session.connection();
  						proc = con.prepareCall(sql.toString());
  						// Parameter 1 is the function's return value and is read back below as a
  						// ResultSet. acctSysTypeId, accountId and flexibilityid must be non-null.
  						proc.registerOutParameter(1, -10);
  						proc.setInt(2,acctSysTypeId.intValue());
  						proc.setString(3,coaCodes);
  						proc.setString(4,sourceCodes);
  						proc.setString(5,coaValues);
  						proc.setInt(6,accountId.intValue());
  						proc.setInt(7,flexibilityid.intValue());
  						                 // A null rule id is passed to the function as 0.
  						                 if(flexiRuleId == null){
  						                    proc.setInt(8,0);
  						                }
  						                else{
  						                    proc.setInt(8,flexiRuleId.intValue());
  						                }

  						proc.registerOutParameter(9, 12);
    					proc.execute();
    					rules.add(proc.getString(9));
    					ResultSet rs = (ResultSet)proc.getObject(1);
    					while (rs.next())
    					{
    						CoaCompagesDTO coacompage = new CoaCompagesDTO();
    						coacompages.add(getObjByReS(rs,coacompage));
    					}

    					proc.close();


    					result.add(rules);
    					result.add(coacompages);

    					return result;
  					}
  				});
  }

  /**
   * Returns 0 when the account system type has no flexibility at all. Otherwise it returns how
   * many other flexibilities of that type share the given islegal value: a type with three
   * flexibilities, one other of them with islegal 1, and isLegal 1 gives 1.
   */
  public int checkDuplicate(final int acctid,final int flexibilityid,final int isLegal)
  	throws AppException
  {
      Integer cnt = (Integer) this.execute(new HibernateCallback(){
          public Object doInHibernate(Session session)
              throws HibernateException,SQLException {
              int count = 0;
              String sql1 = "SELECT COUNT(*) FROM t_coaflexibility t WHERE t.acctsystypeid = :acctid";
              StringBuffer sql = new StringBuffer();
              sql.append("SELECT COUNT(*)")
              		.append(" FROM t_coaflexibility t WHERE t.acctsystypeid = :acctid AND t.flexibilityid <> :flexid AND t.islegal = :islegal");
              Connection con = session.connection();
              PreparedStatement ps1 = con.prepareStatement(sql1);
              ps1.setInt(1,acctid);
              ResultSet rs1 = ps1.executeQuery();

              while(rs1.next()){
              	count = rs1.getInt(1);
              }

              rs1.close();
              ps1.close();


              // The second count runs only when the first is positive, and its result replaces the
              // first.
              if(count > 0)
              {
              	PreparedStatement ps = con.prepareStatement(sql.toString());
              	ps.setInt(1,acctid);
              	ps.setInt(2,flexibilityid);
              	ps.setInt(3,isLegal);
              	ResultSet rs = ps.executeQuery();
              	while(rs.next()){
              		count = rs.getInt(1);
              	}

              	rs.close();
              	ps.close();

              }
              return new Integer(count);
            }
      });
      return cnt.intValue();

  }

  /**
   * Finds the first value row of the flexibility whose account belongs to this account system type
   * and acctId, then takes the last element of its rule. It sums endbal over matching data rows
   * for the term and returns 0 when either query finds nothing.
   */
  public BigDecimal findTermEndBal(final int acctSysID,final int flexibilityid,final String dataTableName,
  		final int acctId,final int term,final int elementCount,final HashMap elementMap,
  		final HashMap elementTableMap,final String sqlWhere1,final String sqlWhere2)
  		throws	AppException
  {
      return (BigDecimal) this.execute(new HibernateCallback(){
          public Object doInHibernate(Session session)
              throws HibernateException,SQLException {
              BigDecimal endBal = new BigDecimal(0);

              StringBuffer sql1 = new StringBuffer();
              StringBuffer sql2 = new StringBuffer();

              sql1.append("SELECT t.account, t.coacompagesrule coacomrule ")
              		.append("FROM t_coacompages t WHERE t.flexibilityid = :flexibilityid ")
              		.append("AND EXISTS(SELECT 2 FROM t_fmaccount fa WHERE fa.acctsystypeid = :acctSystypeid ")
              		.append("AND fa.acctid = :acctid AND fa.acctcode = t.account) ")
              		.append(sqlWhere1)
              		.append("AND instr(t.coacompagesruletype,'.0',1,:elementcount + 1) = 0 ");

              Connection con = session.connection();

              // 取得 t_coacompage的映射编号
              PreparedStatement ps1 = con.prepareStatement(sql1.toString());
              ps1.setInt(1,flexibilityid);
              ps1.setInt(2,acctSysID);
              ps1.setInt(3,acctId);
              ps1.setInt(4,elementCount);

              ResultSet rs1 = ps1.executeQuery();

              if(rs1.next()){
              	String account = rs1.getString(1);
              	String coacomrule = rs1.getString(2);

              	int lastIndex = coacomrule.lastIndexOf(".");

              	// The rule's text after its last dot names the element, so "A.B" gives "B"; a rule
              	// with no dot is used whole.
              	String lastElement = coacomrule.substring(lastIndex > 0?lastIndex + 1: 0);

              	// lastElement serves both as a column of the data table and as the key into
              	// elementTableMap for the table to join. sqlWhere2 follows the closing parenthesis
              	// directly, so it should start with a space.
              	sql2.append("SELECT nvl(sum(t.endbal),0) FROM ").append(dataTableName).append(" t ")
              			.append("WHERE t.flexibilityid = :flexibilityid ")
              			.append("AND t.coacompagesrule = :coacomrule AND t.ACCOUNT = :account ")
              			.append("AND t.acctterm = :term AND EXISTS(SELECT 2 FROM ")
              			.append(elementTableMap.get(lastElement))
              			.append(" e WHERE e.itemid = :itemid AND t.").append(lastElement).append(" = e.code)")
              			.append(sqlWhere2);

              	//get End Bal
              	PreparedStatement ps2 = con.prepareStatement(sql2.toString());
              	ps2.setInt(1,flexibilityid);
              	ps2.setString(2,coacomrule);
              	ps2.setString(3,account);
              	ps2.setInt(4,term);
              	// elementMap must hold an Integer item id for lastElement.
              	ps2.setInt(5,((Integer)elementMap.get(lastElement)).intValue());


              	ResultSet rs2 = ps2.executeQuery();

              	if(rs2.next()){
              		endBal = rs2.getBigDecimal(1);
              	}

              	rs2.close();
              	ps2.close();
              }

              rs1.close();
              ps1.close();
              return endBal;
            }
          });
  }
	public List findCoaCompagesByFlexId(Integer iFlexId) throws AppException
	{
		// Returns all value rows of the flexibility, ordered by coaaccountcode.
		return (List) getHibernateTemplate().findByNamedParam("from CoaCompagesDTO CoaCompages where CoaCompages.flexibilitydto=:flexibilitydto order by CoaCompages.coaaccountcode", "flexibilitydto", new StringBuffer().append(iFlexId).toString());
	}

}
