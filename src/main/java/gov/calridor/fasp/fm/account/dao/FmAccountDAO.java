package gov.calridor.fasp.fm.account.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.account.dto.FmExRateDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 *  会计科目持久层
 *
 */

public class FmAccountDAO extends CommonHibernateDAOSupport implements IFmAccountDAO
{
    /**
     * Cache keys used below: account classes under FM_ACCOUNTCLS, and accounts under
     * CACHE_FMACCOUNT_PREFIX plus the system type id, so type 7 is stored under
     * "fmAcctSysTypeCache_7" as a map from acctid strings such as "105" to FmAccountDTO.
     */
    public FmAccountDAO()
    {
    }

    /**
     * 缓存中以fm.AccountClsDTO保存FmAccountCls的key值
     */
    private static final String FM_ACCOUNTCLS = "fm.AccountClsDTO";
    /**
     * 缓存中以fmAcctSysTypeCache_保存FmAccount of given acctsystype的key值的前缀
     */
    private static final String CACHE_FMACCOUNT_PREFIX = "fmAcctSysTypeCache_";
    /**
     * 缓存中以fm.currency.cache保存FmCurrency key值
     */
    private final String FM_CURRENCY_MAP = "fm.currency.cache";

    /**
     * 缓存中以fm.currency.standard保存standard FmCurrency
     */
    private final String FM_CURRENCY_ISSTANDARD = "fm.currency.standard";
    /**
     * 缓存中以fm.rate.cache保存rate list key值
     */
    private final String FM_RATE_MAP = "fm.rate.cache";
    /**
     * 刷新会计科目缓存的操作：删除
     */
    private static final int CACHE_FMACCOUNT_REMOVE = 1;
    /**
     * 刷新会计科目缓存的操作：修改
     */
    private static final int CACHE_FMACCOUNT_UPDATE = 0;

    /**
     * 加载所有FmAccountCls至缓存，以acctclsid为key
     */
    private synchronized void loadAllFmAcctCls()
    {
        // Flushes pending session changes before the cache is checked and the table is queried;
        // the method is synchronized, so the recheck below lets a caller that waited for the lock
        // skip a reload another thread has just done.
        flush();
        HashMap tmpMap = (HashMap) getCache().get(FM_ACCOUNTCLS);
        // Rechecked under the lock because callers test the cache before they take it.
        if (tmpMap != null)
        {
            return;
        }
        String hql = "From FmAccountClsDTO order by acctclscode";
        List list = find(hql);
        // An empty class table leaves the key unset, so every later reader comes back here and
        // queries again.
        if (list == null || list.isEmpty())
        {
            return;
        } else
        {
            tmpMap = new HashMap();
            for (Iterator iter = list.iterator(); iter.hasNext();)
            {
                FmAccountClsDTO actCls = (FmAccountClsDTO) iter.next();
                // Keys are the decimal string of acctclsid, e.g. 12 becomes "12", matching the
                // lookup in findAcctCls.
                tmpMap.put(actCls.getAcctclsid() + "", actCls);
            }

            getCache().put(FM_ACCOUNTCLS, tmpMap);
        }
    }
    
    public List findAllFmAcctCls()
    {
        // Only a missing entry triggers a load here; a cached empty map is returned as an empty
        // list.
        HashMap map = (HashMap) getCache().get(FM_ACCOUNTCLS);
        if (map == null)
        {
            loadAllFmAcctCls();
            map = (HashMap) getCache().get(FM_ACCOUNTCLS);
            if (map == null)
            {
                return new ArrayList();
            }
        }
        // Returns a new list over the cached values, so callers cannot change the map through it;
        // order follows the HashMap, not the acctclscode order of the query.
        return new ArrayList(map.values());
    }
    public synchronized void updateFmAcctClsCache()
    {
        // The key is nulled first because loadAllFmAcctCls returns at once while an entry is
        // present.
        getCache().put(FM_ACCOUNTCLS, null);
        loadAllFmAcctCls();
    }

    /**
     * 从缓存中获取所需要的会计科目(acctsystypeid下)
     * 如果缓存中没有当前的会计科目则重新加载
     * @param acctsystypeid 会计科目系统类型主键
     * @return List 会计科目信息列表
     */
    public List findFmAccountsByAcctSysID(int acctsystypeid)
    {
        // For acctsystypeid 3 the key is "fmAcctSysTypeCache_3".
        String cache_AcctSysID = CACHE_FMACCOUNT_PREFIX + (String.valueOf(acctsystypeid));
        Map tmpCache = (Map) getCache().get(cache_AcctSysID);
        // A cached but empty map counts as missing, so a system type with no accounts is reloaded
        // on every call.
        if (null == tmpCache || tmpCache.isEmpty())
        {
            loadFmAcctCacheByAcctSysTypeId(acctsystypeid);
            tmpCache = (Map) getCache().get(cache_AcctSysID);
        }
        // Still absent or empty after the load means the type has no accounts; an empty list is
        // returned rather than null.
        if (null == tmpCache || tmpCache.isEmpty())
        {
            return new ArrayList();
        }
        return new ArrayList(tmpCache.values());
    }
    public FmCurrencyDTO findCurrency(final int cyid)
    {
       
        // Currencies, standard currencies and rates are loaded together by
        // loadAllFmCurrencyAndRate, so a miss on any one key reloads all three.
        Map foreign_currency_map = (Map) getCache().get(FM_CURRENCY_MAP);
        if (ValidateFmVoucherUtil.isNullOrEmpty(foreign_currency_map))
        {
            loadAllFmCurrencyAndRate();
            foreign_currency_map = (Map) getCache().get(FM_CURRENCY_MAP);
        }
        if (ValidateFmVoucherUtil.isNullOrEmpty(foreign_currency_map))
        {
            return null;
        }
        // Lookup key is the decimal string of cyid, as the loader stores it; an unknown cyid
        // yields null.
        return (FmCurrencyDTO) foreign_currency_map.get(String.valueOf(cyid));
    }
    /**
     * 从缓存中读取会计科目类别
     * @param acctclsid
     * @return
     */
    public FmAccountClsDTO findAcctCls(int acctclsid)
    {

        // Same load-on-miss pattern as findAllFmAcctCls, but a single class is returned by id.
        HashMap tmpMap = (HashMap) getCache().get(FM_ACCOUNTCLS);
        if (tmpMap == null)
        {
            loadAllFmAcctCls();
            tmpMap = (HashMap) getCache().get(FM_ACCOUNTCLS);
            if (tmpMap == null)
            {
                return null;
            }
        }
        // Returns null when acctclsid is not in the cached map.
        return (FmAccountClsDTO) tmpMap.get(acctclsid + "");
    }
 
    /**
     * 读取FmAccount
     * @param acctid Account主键
     * @return
     */
    public FmAccountDTO findAccount(int acctid)
    {

        // Reads from the database, not from the account cache, so the result carries the element
        // set and the full system type row.
        return findFmAccountDTOByFmAcctId(acctid);
    }

    /**
     * 删除acctid为空的核算要素
     */
    public void clearAcctElement()
    {

        execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                // Raw JDBC on the session's connection, so it runs in the same transaction as the
                // surrounding Hibernate work.
                Connection conn = session.connection();
                // Removes every element row whose acctid is NULL; the account write methods below
                // call this after they save or delete.
                PreparedStatement ps = conn.prepareStatement("DELETE FROM t_fmacctelement WHERE acctid IS NULL");
                ps.execute();
                ps.close();
                return null;

            }
        });

    }

    /**
     * 删除会计科目并刷新该科目体系的缓存
     * @param fmAccount
     */
    public void deleteAccount(FmAccountDTO fmAccount)
    {

        // Deletes through Hibernate first, so the sibling query below no longer sees this account.
        super.delete(fmAccount);
        int superid = fmAccount.getSuperid();
        // If the parent now has no children at all it is marked as a leaf (isleaf 1).
        List elements = this.findFmAccountBySuperId(superid);
        if (elements == null || elements.isEmpty())
        {
            // findFmAccountDTOByFmAcctId returns a blank DTO, not null, when no row has this
            // acctid.
            FmAccountDTO upper = findFmAccountDTOByFmAcctId(superid);
            upper.setIsleaf(1);
            super.update(upper);

        }
        //清除acctid为空的核算要素
        clearAcctElement();
        loadFmAcctCacheByAcctSysTypeId(fmAccount.getFmacctsystype().getAcctsystypeid());
    }
    
    /**
     * 更新会计科目并刷新该科目体系的缓存
     * @param fmAccount
     */
    public void updateAccount(FmAccountDTO fmAccount)
    {
        // After the update, element rows left without an acctid are removed and the cached map for
        // the account's system type is dropped and rebuilt.
        super.update(fmAccount);
        clearAcctElement();
        updateFmAccountCacheByAcctsystypeid(fmAccount.getFmacctsystype().getAcctsystypeid());
    }
    /**
     * 更新会计科目，不更新核算要素
     *
     * @param account FmAccountDTO
     */
    public void updateAccountWithoutElementSet(final FmAccountDTO account)
    {

        execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Connection conn = session.connection();
                // Builds an UPDATE of t_fmaccount that binds only acctname and wholename; the
                // numeric columns are written into the SQL text, and acctclsid becomes the literal
                // null when the account has no class.
                String userSql = "update t_fmaccount " + " set acctname=?" + " ," + "wholename= ?" + "," + "acctclsid=" + (account.getFmaccountcls() == null ? "null" : "" + account.getFmaccountcls().getAcctclsid()) + " ," + "dc=" + account.getDc() + " ," + "cyid=" + account.getCyid() + " ," + "isnegative=" + account.getIsnegative() + " ," + "Typeitemno=" + account.getTypeitemno() + " ," + "Builddatamodel=" + account.getBuilddatamodel() + " where acctid = " + account.getAcctid();
                PreparedStatement ps = conn.prepareStatement(userSql);
                try
                {
                    // Parameters 1 and 2 are the two ? placeholders for acctname and wholename;
                    // t_fmacctelement is not touched and no cache is refreshed.
                    ps.setString(1, account.getAcctname());
                    ps.setString(2, account.getWholename());
                    ps.execute();
                } finally
                {

                    ps.close();
                }
                return null;

            }
        });

    }

    /**
     * 新增会计科目并刷新该科目体系的缓存
     * @param fmAccount
     */
    public void createAccount(FmAccountDTO fmAccount)
    {
        // Saves the new account, then marks its parent as a non-leaf.
        save(fmAccount);
        //更改缓存中该科目的叶子属性
        FmAccountDTO pFmAccount = findFmAccountByAcctIdAndAcctSysTypeId(fmAccount.getSuperid(), fmAccount.getFmacctsystype().getAcctsystypeid());
        if (pFmAccount != null)
        {
            // Changes the cached parent object itself, then writes it through Hibernate.
            pFmAccount.setIsleaf(0);
            update(pFmAccount);
        }
        // Drops and rebuilds the whole cached map for the system type, so the new account appears
        // in it.
        updateFmAccountCacheByAcctsystypeid(fmAccount.getFmacctsystype().getAcctsystypeid());
    }

    /**
     * 获取辅助核算中用过的科目要素集合
     * @return
     */
    public List getUsedElement4Account()
    {
       

        List result = executeFind(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                List elementList = new ArrayList();
                Connection conn = session.connection();
                ResultSet rs = null;
                StringBuffer querySqlSb = new StringBuffer();
                querySqlSb.append("select ");
                // DISTINCT over dictionary columns returns each dictionary element once, however
                // many account element rows use it.
                querySqlSb.append("distinct b.elementcode,b.name,b.status,b.elementtype,b.tablecode from t_fmacctelement a, t_dicelement b ");
                // Codes are compared in lower case, so "Dept" in t_fmacctelement matches "DEPT" in
                // t_dicelement.
                querySqlSb.append("where lower(a.elementcode)=lower(b.elementcode)");
                PreparedStatement ps = conn.prepareStatement(querySqlSb.toString());
                rs = ps.executeQuery();
                while (rs.next())
                {
                    ElementDTO element = new ElementDTO();
                    // Each ElementDTO is filled from the current row through the inherited
                    // getObjByReS.
                    getObjByReS(rs, element);
                    elementList.add(element);
                }
                rs.close();
                ps.close();
                return elementList;
            }
        });
        return result;
    }

    /**
     * 获取汇率信息
     * @return
     */
    public List findAllRate()
    {
        // The rate map is keyed by rateid; all rates are returned, whatever their currency or
        // period.
        Map foreign_currency_rate_map = (Map) getCache().get(FM_RATE_MAP);
        if (ValidateFmVoucherUtil.isNullOrEmpty(foreign_currency_rate_map))
        {
            loadAllFmCurrencyAndRate();
            foreign_currency_rate_map = (Map) getCache().get(FM_RATE_MAP);
        }
        if (ValidateFmVoucherUtil.isNullOrEmpty(foreign_currency_rate_map))
        {
            // No rates in the table gives an empty list.
            return new ArrayList();
        }
        return new ArrayList(foreign_currency_rate_map.values());

    }

    /**
     * 从本位币缓存中获取币种信息
     * 
     * @return
     */
    public FmCurrencyDTO findDefaultCurrency(int cyid)
    {

        // The standard-currency map holds only currencies with isstandard 1, and the loader keys
        // each under the string "1", so a later standard currency replaces an earlier one.
        Map foreign_currency_map_std = (Map) getCache().get(FM_CURRENCY_ISSTANDARD);
        if (ValidateFmVoucherUtil.isNullOrEmpty(foreign_currency_map_std))
        {
            loadAllFmCurrencyAndRate();
            foreign_currency_map_std = (Map) getCache().get(FM_CURRENCY_ISSTANDARD);
        }
        if (ValidateFmVoucherUtil.isNullOrEmpty(foreign_currency_map_std))
        {
            return null;
        }
        // Looks up the standard-currency map using the decimal string of cyid as the key.
        return (FmCurrencyDTO) foreign_currency_map_std.get(String.valueOf(cyid));
    }

    public List createRate(List list) throws AppException
    {
        // Saves the new rates, then nulls and reloads the currency, standard-currency and rate
        // caches together.
        super.saveAll(list);
        refreshFmCurrencyAndRate();
        return list;
    }
    public List updateRate(List list) throws AppException
    {
        // saveOrUpdateAll inserts new rows and updates existing ones; the three currency caches
        // are then rebuilt.
        super.saveOrUpdateAll(list);
        refreshFmCurrencyAndRate();
        return list;
    }

    public void deleteRate(List list) throws AppException
    {
        // After the delete, the rebuild drops the removed rates from the cached rate map.
        super.deleteAll(list);
        refreshFmCurrencyAndRate();
    }
    /**
     * 根据cyid获取汇率信息
     * cyid 币种主键
     * pTermno 期间
     */
    public FmExRateDTO findRateByCyid(int cyid, int pTermno)
    {
        // Loads currencies and rates on a miss, like findAllRate.
        Map foreign_currency_rate_map = (Map) getCache().get(FM_RATE_MAP);
        if (ValidateFmVoucherUtil.isNullOrEmpty(foreign_currency_rate_map))
        {
            loadAllFmCurrencyAndRate();
            foreign_currency_rate_map = (Map) getCache().get(FM_RATE_MAP);
        }
        if (ValidateFmVoucherUtil.isNullOrEmpty(foreign_currency_rate_map))
        {
            return null;
        }
        // Keys are cast to Integer, matching rateid as the loader stores it.
        Iterator it = foreign_currency_rate_map.keySet().iterator();
        while (it.hasNext())
        {
            Integer key = (Integer) it.next();
            FmExRateDTO rate = (FmExRateDTO) foreign_currency_rate_map.get(key);
            // Linear scan for the first rate whose cyid and termno both match; e.g. cyid 2 and
            // pTermno 5 returns the rate stored for currency 2 in period 5. With duplicates, which
            // one is found depends on HashMap order.
            if (rate.getCyid().intValue() == cyid && rate.getTermno().intValue() == pTermno)
            {
                return rate;
            }
        }
        // No matching rate gives null.
        return null;
    }
  

    /**
     * 批量插入会计科目
     * @param fmAccountlist
     */
    public void createFmAccountlist(List fmAccountlist)
    {
        // Saves the list only; the account cache is not refreshed here.
        saveAll(fmAccountlist);
    }

    public void updateFmAccountlist(List fmAccountlist)
    {
        // Writes the list, then flushes and rebuilds the cache of each system type found in it.
        saveOrUpdateAll(fmAccountlist);
        refreshAndCommitFmAccountCache(fmAccountlist);
    }

    /**
     * 更新acctid的isleaf属性
     * @param acctid
     * @param isleaf
     */
    public void updateFmAccounIsLeaf(final int acctid, final int isleaf)
    {
       
        // Sets isleaf directly through JDBC; the cached account map is not updated.
        execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                PreparedStatement ps = session.connection().prepareStatement("UPDATE t_fmaccount SET isleaf=? WHERE acctid=?");
                ps.setInt(1, isleaf);
                ps.setInt(2, acctid);
                ps.executeUpdate();
                ps.close();
                return null;
            }
        });

    }

    public void deleteFmAccountlist(List fmAccountlist)
    {
        // Removes the accounts, clears element rows without an acctid, then rebuilds the cache of
        // each system type in the list.
        super.deleteAll(fmAccountlist);
        clearAcctElement();
        refreshFmAccountCache(fmAccountlist);

    }

    /**
     * 根据acctsystypeid,acctid 批量删除会计科目
     * @param acctsystypeid
     * @param fmAccountlist
     * @param accountIdSet
     */
    public void deleteFmAccounts(int acctsystypeid, List fmAccountlist, Set accountIdSet)
    {
        //mulDelete
        super.deleteAll(fmAccountlist);
        // The cache is then patched by removing the given acctids from the cached map of
        // acctsystypeid rather than reloading it.
        clearAcctElement();
        //mulUpdateCache
        updateCacheByAcctsystypeidAndAcctid(acctsystypeid, accountIdSet, CACHE_FMACCOUNT_REMOVE);
    }

    /**
     * 检查币种与期间的唯一性
     * @throws AppException 
     */
    public void checkTermnoIsExitFmExRate(final int tmpCyID, final int tmpTermno) throws AppException
    {
       
        String[] cyNameAndTermName = (String[]) execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                StringBuffer sql_query = new StringBuffer(1000);
                // Joins rates to currencies and periods so the error message can name them.
                sql_query.append("SELECT a.rateid,b.cyname,b.cycode,c.termspec ");
                sql_query.append(" FROM t_fmexrate a,t_fmcurrency b,t_fmterm c");
                sql_query.append(" WHERE a.cyid=b.cyid AND a.termno=c.termno ");
                sql_query.append(" AND a.cyid=?");
                // A tmpTermno of -1 or less drops the period condition, so any rate for the
                // currency counts as a clash.
                if (tmpTermno > -1)
                {
                	sql_query.append(" AND a.termno=?");
                }

                PreparedStatement psForQuery = session.connection().prepareStatement(sql_query.toString());                
                psForQuery.setInt(1, tmpCyID);
                
                // The second parameter is bound only when the period clause was added, keeping
                // placeholder numbers in step with the SQL.
                if (tmpTermno > -1)
                {
                	psForQuery.setInt(2, tmpTermno);
                }

                ResultSet rs = psForQuery.executeQuery();
                String tmpCyName = "";
                String tmpTermspec = "";
                // Only the first matching row is read; its names fill the message.
                if (rs.next())
                {
                    tmpCyName = rs.getString("cyname");
                    tmpTermspec = rs.getString("termspec");
                }
                rs.close();
                psForQuery.close();
                return new String[]
                {
                    tmpCyName, tmpTermspec
                };
            }
        });
        // With no row both strings stay empty and the check passes; a row with non-empty names
        // raises AppException 61038, with the message passed under the <errinfo> key.
        if ("".equalsIgnoreCase(cyNameAndTermName[0]) == false && "".equalsIgnoreCase(cyNameAndTermName[1]) == false)
        {
            HashMap hashMap = new HashMap();
            hashMap.put("<errinfo>", "货币为" + cyNameAndTermName[0] + "的在期间" + cyNameAndTermName[1] + "已存在,请刷新缓存或与管理员联系！");
            throw new AppException("61038", hashMap,"");
        }

    }

    /**
     * 检查会计科目是否被"凭证"引用
     * @param acctid
     * @throws AppException 
     */
    public HashMap checkFmAccountIsRef(int acctid) throws AppException
    {
        //获取acctid对应的刚刚更新的acctname
       
        FmAccountDTO updateFmAcct = this.findAccount(acctid);
       

        //检查doFmAccount是否已被凭证引用
        HashMap map = new HashMap();
        // Uses the system type loaded from the database by findAccount; the map gets <name> only
        // when checkGLVoucherRef finds a reference.
        if (checkGLVoucherRef(updateFmAcct.getFmacctsystype(), acctid))
        {
            map.put("<name>", updateFmAcct.getAcctname());
        }
        // An empty map means the account is not referenced.
        return map;
    }

    /**
     * 查询指定科目的未使用的子账户
     * @param pAcctCode
     * @param pAcctSystypeid
     * @param pLevelNo
     * @throws AppException
     */
    public List findUnUsedChildAccount(final String pAcctCode, final int pAcctSystypeid, final int pLevelNo) throws AppException
    {
        
        List result = (List) execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                List elementList = new ArrayList();
                Connection conn = session.connection();

                ResultSet rs = null;
                StringBuffer sql = new StringBuffer(1000);
                sql.append(" SELECT acctid FROM t_fmaccount t ");
                sql.append(" WHERE NOT EXISTS(SELECT * FROM t_coaaccount t1 ");
                // The system type id is written into the SQL text; NOT EXISTS keeps only accounts
                // that no t_coaaccount row points to.
                sql.append(" WHERE t.acctid=t1.ACCOUNT) and t.acctsystypeid=" + pAcctSystypeid);

                // Matches codes that start with pAcctCode at the given level, excluding pAcctCode
                // itself; e.g. "1001" with level 2 can return "100101" but not "1001".
                sql.append(" AND t.levelno=? and t.acctcode LIKE ? AND t.acctcode <> ?");
                PreparedStatement ps = conn.prepareStatement(sql.toString());
                ps.setInt(1, pLevelNo);
                ps.setString(2, pAcctCode + "%");
                ps.setString(3, pAcctCode);

                try
                {
                    rs = ps.executeQuery();
                    while (rs.next())
                    {
                        // Only the acctid values are returned, as Integer objects.
                        elementList.add(new Integer(rs.getInt("acctid")));
                    }
                } catch (SQLException e)
                {
                    throw e;
                } finally
                {
                    if (rs != null)
                        rs.close();
                    ps.close();
                }
                return elementList;
            }
        });
        return result;
    }

    /**
     * Find a satisfied FmAccountDTO
     * @param fmAcctId
     * @return
     */
    public FmAccountDTO findFmAccountDTOByFmAcctId(final int fmAcctId)
    {

        FmAccountDTO result = (FmAccountDTO) execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {

                // Starts as a blank DTO, so an acctid with no row returns an empty object rather
                // than null.
                FmAccountDTO dto = new FmAccountDTO();
                //1.FmAccount
                String fmAccountSql = "SELECT * FROM t_fmaccount WHERE acctid=?";
                Connection conn = session.connection();
                ResultSet rs = null;
                PreparedStatement ps = conn.prepareStatement(fmAccountSql);
                ps.setInt(1, fmAcctId);
                rs = ps.executeQuery();
                // If several rows matched, the last one read would win; acctid is expected to pick
                // one row.
                while (rs.next())
                {
                    dto = newFmAccountDTO(rs);
                }
                rs.close();
                ps.close();
                //2.ElementSet
                String fmAcctElementSql = "SELECT * FROM t_fmacctelement WHERE acctid=?";
                PreparedStatement ps1 = conn.prepareStatement(fmAcctElementSql);
                ps1.setInt(1, fmAcctId);
                rs = ps1.executeQuery();
                // Loads the account's elements with a second query and attaches them as its
                // element set.
                Set elementSet = newFmAcctElement(rs);
                dto.setElementset(elementSet);
                rs.close();
                ps1.close();
                //3.AcctSysType
                if (!ValidateFmVoucherUtil.isNullOrZero(dto.getAcctsystypeid()))
                {
                    String acctSysTypeSql = "SELECT * FROM t_fmaccountsystemtype WHERE acctsystypeid=?";
                    PreparedStatement ps2 = conn.prepareStatement(acctSysTypeSql);
                    ps2.setInt(1, dto.getAcctsystypeid());
                    rs = ps2.executeQuery();
                    while (rs.next())
                    {
                        FmAccountSystemTypeDTO tmpSys = new FmAccountSystemTypeDTO();
                        tmpSys.setAccsystypecode(rs.getString("accsystypecode"));
                        tmpSys.setAccsystypespec(rs.getString("accsystypespec"));
                        tmpSys.setAcctsystypeid(rs.getInt("acctsystypeid"));
                        tmpSys.setHistoryrectable(rs.getString("historyrectable"));
                        tmpSys.setHistoryvchtable(rs.getString("historyvchtable"));
                        tmpSys.setRemark(rs.getString("remark"));
                        // Replaces the stub system type set by newFmAccountDTO, which holds only
                        // the id, with the full row.
                        dto.setFmacctsystype(tmpSys);
                    }
                    rs.close();
                    ps2.close();
                }

                return dto;
            }
        });

        return result;
    }

    /**
     * Maps one t_fmaccount row to a DTO; the caller owns and advances the ResultSet.
     */
    private FmAccountDTO newFmAccountDTO(ResultSet rs) throws SQLException
    {
        FmAccountDTO fmAccount = new FmAccountDTO();
        fmAccount.setAcctid(rs.getInt("acctid"));
        fmAccount.setAcctcode(rs.getString("acctcode"));
        fmAccount.setAcctname(rs.getString("acctname"));
        fmAccount.setWholename(rs.getString("wholename"));
        fmAccount.setTypeitemno(rs.getInt("typeitemno"));
        fmAccount.setDc(rs.getInt("dc"));
        fmAccount.setConbal(rs.getInt("conbal"));
        fmAccount.setIsnegative(rs.getInt("isnegative"));
        fmAccount.setStartdate(rs.getDate("startdate"));
        fmAccount.setLevelno(rs.getInt("levelno"));
        fmAccount.setIsleaf(rs.getInt("isleaf"));
        fmAccount.setEnddate(rs.getDate("enddate"));
        fmAccount.setSuperid(rs.getInt("superid"));
        fmAccount.setStatus(rs.getInt("status"));
        fmAccount.setGuid(rs.getString("guid"));
        fmAccount.setBuilddatamodel(new Integer(rs.getInt("builddatamodel")));
        // getInt returns 0 for SQL NULL, so a NULL or 0 acctclsid leaves the class unset;
        // otherwise a stub class holding only the id is attached.
        int acctclsid = rs.getInt("acctclsid");
        if (acctclsid > 0)
        {
            FmAccountClsDTO fmAccountCls = new FmAccountClsDTO();
            fmAccountCls.setAcctclsid(acctclsid);
            fmAccount.setFmaccountcls(fmAccountCls);
        }
        // Same rule for the currency: only a positive cyid attaches a stub FmCurrencyDTO holding
        // the id.
        int cyid = rs.getInt("cyid");
        if (cyid > 0)
        {
            FmCurrencyDTO fmCurrency = new FmCurrencyDTO();
            fmCurrency.setCyid(cyid);
            fmAccount.setFmcurrency(fmCurrency);
        }
        fmAccount.setAcctsystypeid(new Integer(rs.getInt("acctsystypeid")));
        // Every account gets a stub system type carrying just the id, so code such as
        // refreshFmAccountCache can read getFmacctsystype().getAcctsystypeid() without a further
        // query.
        FmAccountSystemTypeDTO fmSystemTypeDTO = new FmAccountSystemTypeDTO();
        fmSystemTypeDTO.setAcctsystypeid(rs.getInt("acctsystypeid"));
        fmAccount.setFmacctsystype(fmSystemTypeDTO);
        return fmAccount;
    }

    /**
     * Reads the ResultSet to the end and returns the rows as a set of element DTOs; closing stays
     * with the caller.
     */
    private Set newFmAcctElement(ResultSet rs) throws SQLException
    {
        Set elementSet = new HashSet();
        while (rs.next())
        {
            FmAcctElementDTO fmAcctElement = new FmAcctElementDTO();
            fmAcctElement.setAcctelementid(rs.getInt("acctelementid"));
            fmAcctElement.setAcctid(new Integer(rs.getInt("acctid")));
            fmAcctElement.setElementcode(rs.getString("elementcode"));
            fmAcctElement.setElementlevel(rs.getInt("elementlevel"));
            fmAcctElement.setElementseq(rs.getInt("elementseq"));
            elementSet.add(fmAcctElement);
        }

        return elementSet;
    }

    /**
     * Find All FmAccounts which given superId
     * @param superId
     * @return
     */
    public List findFmAccountBySuperId(int superId)
    {
        // HQL with a named parameter; returns all direct children of superId.
        String hql = "from FmAccountDTO f where f.superid=:superid";
        return findByNamedParam(hql, "superid", new Integer(superId));
    }

    /**
     * Find the first FmAccountCode under the given superId other than the given acctid
     * @param superId
     * @param currAcctid
     * @return
     */
    public List findFmAccountCountBySuperId(final int superId, final int currAcctid)
    {

        List acctNumList = (List) execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                // Lists codes of the siblings under superId other than currAcctid.
                String hql = "SELECT acctcode " + "FROM t_fmaccount " + " WHERE superid =?" + " AND  acctid<> ? ";
                PreparedStatement ps = session.connection().prepareStatement(hql);
                ps.setInt(1, superId);
                ps.setInt(2, currAcctid);
                List acctNumList = new ArrayList();
                ResultSet rs = ps.executeQuery();
                // Only the first row is read, so the list holds at most one code, and with no
                // ORDER BY which code comes first is up to the database.
                if (rs.next())
                {
                    String acctNum = rs.getString(1);
                    acctNumList.add(acctNum);
                }
                rs.close();
                ps.close();
                return acctNumList;
            }
        });
        return acctNumList;
    }

    /**
     * FindFmAccountByAcctIdAndAcctSystypeId ignore case
     * @param acctid
     * @param acctsystypeid
     * @return
     */
    public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctid, int acctsystypeid)
    {
        // Looks in the cached map of the system type, loading it when missing or empty.
        String cache_AcctSysID = CACHE_FMACCOUNT_PREFIX + (String.valueOf(acctsystypeid));
        Map tmpCache = (Map) getCache().get(cache_AcctSysID);
        if (tmpCache == null || tmpCache.isEmpty())
        {
            loadFmAcctCacheByAcctSysTypeId(acctsystypeid);
            tmpCache = (Map) getCache().get(cache_AcctSysID);
        }
        if (tmpCache == null || tmpCache.isEmpty())
        {
            return null;
        }
        // Key is the acctid as a decimal string; an acctid from another system type returns null.
        return (FmAccountDTO) tmpCache.get(String.valueOf(acctid));
    }

    /**
     * 加载acctsystypeid类型下的所有会计科目,缓存中以前缀加acctsystypeid为key，以acctid到科目的Map为value
     * @param acctsystypeid
     */
    public synchronized void loadFmAcctCacheByAcctSysTypeId(final int acctsystypeid)
    {
       
        // Synchronized so concurrent misses for the same type build the map once; the early return
        // below makes a second caller reuse the first caller's result.
        String cache_AcctSysID = CACHE_FMACCOUNT_PREFIX + (String.valueOf(acctsystypeid));
        HashMap fmAcctIdMap = (HashMap) getCache().get(cache_AcctSysID);
        // A non-empty cached map is kept as is; callers that need fresh data must null the key
        // first, as updateFmAccountCacheByAcctsystypeid does.
        if (!ValidateFmVoucherUtil.isNullOrEmpty(fmAcctIdMap))
        {
            return;
        }
        fmAcctIdMap = new HashMap();
        HashMap cacheMap = (HashMap) execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                StringBuffer sql_column_query = new StringBuffer(100);
                sql_column_query.append("select * from t_fmaccount where acctsystypeid=?");
                FmAccountDTO dto;
                Connection conn = session.connection();
                PreparedStatement psForQuery = conn.prepareStatement(sql_column_query.toString());
                psForQuery.setInt(1, acctsystypeid);

                ResultSet rs = psForQuery.executeQuery();
                //以acctid为依据，以FmAccountDTO为键值
                HashMap acctid2FmAcctMap = new HashMap();
                // For each account one more query reads its element rows, so loading a type with N
                // accounts runs N+1 queries.
                while (rs.next())
                {
                    dto = newFmAccountDTO(rs);
                    int acctid = dto.getAcctid();
                    //Query ELEMENTSET
                    StringBuffer elementSetSql = new StringBuffer(100);
                    elementSetSql.append("SELECT * FROM t_fmacctelement a ");
                    elementSetSql.append(" WHERE acctid=?");
                    PreparedStatement ps1 = conn.prepareStatement(elementSetSql.toString());
                    ps1.setInt(1, acctid);
                    ResultSet rs1 = ps1.executeQuery();
                    Set elementSet = newFmAcctElement(rs1);
                    dto.setElementset(elementSet);
                    // Keys are acctid strings, e.g. 105 becomes "105", matching every lookup in
                    // this class.
                    acctid2FmAcctMap.put(String.valueOf(acctid), dto);
                    rs1.close();
                    ps1.close();

                }
                if (rs != null)
                    rs.close();
                if (psForQuery != null)
                    psForQuery.close();

                //store into cache
                return acctid2FmAcctMap;
            }
        });

        // The map is stored even when empty, and readers that test for empty will call the loader
        // again.
        getCache().put(cache_AcctSysID, cacheMap);
    }

    /*刷新列表中科目所属科目体系的缓存*/
    public void refreshAndCommitFmAccountCache(List fmAccountlist)
    {
        // Flushes pending saves so the JDBC reload inside sees them, then rebuilds the affected
        // system types.
        flush();
        this.refreshFmAccountCache(fmAccountlist);

    }

    /**
     * 重新加载List中科目所属acctsystypeid的缓存
     * @param fmAccountList
     */
    private synchronized void refreshFmAccountCache(List fmAccountList)
    {

        // A null or empty list does nothing.
        if (fmAccountList == null || fmAccountList.isEmpty())
        {
            return;
        }
        // A set of system type ids ensures each type is reloaded once, e.g. accounts in types 2, 2
        // and 5 reload 2 and 5.
        Set acctsystypeidSet = new HashSet();

        for (Iterator it = fmAccountList.iterator(); it.hasNext();)
        {
            FmAccountDTO fmaccount = (FmAccountDTO) it.next();
            int acctsystypeid = fmaccount.getFmacctsystype().getAcctsystypeid();
            acctsystypeidSet.add(new Integer(acctsystypeid));
        }
        Iterator systypeidIt = acctsystypeidSet.iterator();
        while (systypeidIt.hasNext())
        {
            int acctsystypeid = ((Integer) systypeidIt.next()).intValue();
            updateFmAccountCacheByAcctsystypeid(acctsystypeid);
        }

    }

    /**
     * 清空并重新加载acctsystypeid下的科目缓存
     * @param acctsystypeid
     */
    private void updateFmAccountCacheByAcctsystypeid(int acctsystypeid)
    {

        //删除旧内容
        String cache_AcctSysID = CACHE_FMACCOUNT_PREFIX + (String.valueOf(acctsystypeid));
        // The key must be nulled because loadFmAcctCacheByAcctSysTypeId returns early on a
        // non-empty cached map.
        getCache().put(cache_AcctSysID, null);
        loadFmAcctCacheByAcctSysTypeId(acctsystypeid);
    }

    /**
     * 更新acctid在List中所对应的Map
     * @param fmAccountList
     * @param cachefmaccountremove 0-删除，其他-更新
     */
    public void updateRefreshFmAccountCache(List fmAccountList, int cachefmaccountremove)
    {
        // A null or empty list leaves the cache untouched.
        if (fmAccountList == null || fmAccountList.isEmpty())
        {
            return;
        }
        // Locks on this DAO, the same monitor as the synchronized loaders, so patches and loads do
        // not interleave.
        synchronized (this)
        {
            for (Iterator it = fmAccountList.iterator(); it.hasNext();)
            {
                FmAccountDTO fmaccount = (FmAccountDTO) it.next();
                int acctsystypeid = fmaccount.getFmacctsystype().getAcctsystypeid();
                String cacheArea = CACHE_FMACCOUNT_PREFIX + acctsystypeid;
                Map acctid2FmAcctMap = (Map) getCache().get(cacheArea);
                if (acctid2FmAcctMap == null || acctid2FmAcctMap.isEmpty())
                {
                    loadFmAcctCacheByAcctSysTypeId(acctsystypeid);
                    acctid2FmAcctMap = (Map) getCache().get(cacheArea);
                }
                // A type with no cached accounts starts from an empty map so the patch can still
                // be stored.
                if (acctid2FmAcctMap == null || acctid2FmAcctMap.isEmpty())
                {
                    acctid2FmAcctMap = new HashMap();
                }
                // The cached map is copied, changed and put back, so a reader already iterating
                // the old map sees it unchanged.
                HashMap updated = new HashMap(acctid2FmAcctMap);
                int acctid = fmaccount.getAcctid();
                String acctidStr = String.valueOf(acctid);
                // A value of 0 removes the account's entry; any other value puts the given DTO
                // under its acctid.
                if (cachefmaccountremove == 0)
                    updated.remove(acctidStr);
                else
                    updated.put(acctidStr, fmaccount);
                getCache().put(cacheArea, updated);

            }
        }

    }

    /**
     * 获取该科目下的所有核算要素
     * @param acctid
     * @return
     */
    public List findFmAcctElementAndElement(final int acctid)
    {
        List acctElementList = (List) execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                StringBuffer sql = new StringBuffer(1000);
                // Joins elements to t_glcolumn on code so each element also carries the column's
                // sourceelement as its field.
                sql.append("SELECT a.acctelementid,a.acctid,a.elementcode,");
                sql.append("a.elementlevel,b.sourceelement,a.elementseq");
                sql.append(" FROM t_fmacctelement a,t_glcolumn b");
                // Elements with no matching t_glcolumn row are left out of the result.
                sql.append(" WHERE a.elementcode =b.columncode");
                sql.append(" AND a.acctid =?");
                PreparedStatement ps = session.connection().prepareStatement(sql.toString());
                ps.setInt(1, acctid);
                ResultSet rs = ps.executeQuery();
                List assocElementDTOList = new ArrayList();
                while (rs.next())
                {
                    FmAcctElementDTO acctElement = new FmAcctElementDTO();
                    acctElement.setAcctelementid(rs.getInt("acctelementid"));
                    acctElement.setAcctid(new Integer(rs.getInt("acctid")));
                    acctElement.setElementcode(rs.getString("elementcode"));
                    acctElement.setElementfield(rs.getString("sourceelement"));
                    acctElement.setElementlevel(rs.getInt("elementlevel"));
                    acctElement.setElementseq(rs.getInt("elementseq"));
                    assocElementDTOList.add(acctElement);
                }
                rs.close();
                ps.close();
                return assocElementDTOList;
            }
        });
        return acctElementList;
    }

    /**
     * 检查科目是否被弹性规则引用
     * @param acctid
     * @return
     */
    public boolean checkFmAccountReferedByFlexi(final int acctid)
    {

        String flexiRule = (String) execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                StringBuffer sql = new StringBuffer(1000);
                sql.append("SELECT flexiruleid FROM t_coaflexirule ");
                sql.append(" WHERE ACCOUNT =?");
                // ROWNUM = 1 stops after one matching rule, since only existence matters.
                sql.append(" AND ROWNUM =1");
                PreparedStatement ps = session.connection().prepareStatement(sql.toString());
                ps.setInt(1, acctid);
                ResultSet rs = ps.executeQuery();
                // The callback returns a String, "true" or "false", which is converted to a
                // boolean below.
                String result = "false";
                if (rs.next())
                {
                    result = "true";
                }
                rs.close();
                ps.close();
                return result;
            }
        });

        return (flexiRule.equals("false") ? false : true);

    }

    /**
     * 查找该科目下的子科目
     * @param dto
     * @return
     */
    public List findChildAcount(FmAccountDTO dto)
    {
        final String acctcode = dto.getAcctcode();
        // Finds every account whose code starts with this code in the same system type, not only
        // direct children; e.g. "1001" returns "100101" and "10010101" but not "1001".
        final String query = "from FmAccountDTO where acctcode like :prefix and acctcode <> :code and acctsystypeid=" + dto.getFmacctsystype().getAcctsystypeid();
        return executeFind(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Query q = session.createQuery(query);
                // Prefix and code are bound as HQL parameters; only the system type id is written
                // into the query text.
                q.setString("prefix", acctcode + "%");
                q.setString("code", acctcode);
                return q.list();
            }
        });
    }

    /**
     * 执行SQL
     * @param sql
     * @return boolean
     */
    public boolean executeSql(String sql) throws AppException
    {
        // Always returns true; a failure comes out as an exception from executeUpdate.
        int flag = 0;
        executeUpdate(sql, null);
        return true;
    }

    /**
     * 返回科目表中的给定acctSystypeid和superid的子科目
     * @param acctSystypeid
     * @param superid 上级科目主键
     */
    public List findChildAccount(int acctSystypeid, int superid)
    {
        // Only a missing map triggers a load here; an empty cached map gives an empty result.
        HashMap acctMap = (HashMap) getCache().get(CACHE_FMACCOUNT_PREFIX + acctSystypeid);
        if (acctMap == null)
        {
            loadFmAcctCacheByAcctSysTypeId(acctSystypeid);
            acctMap = (HashMap) getCache().get(CACHE_FMACCOUNT_PREFIX + acctSystypeid);
        }
        List userList = new ArrayList();
        if (acctMap == null)
        {
            return userList;
        }
        for (Iterator iterator = acctMap.keySet().iterator(); iterator.hasNext();)
        {
            String superidStr = (String) iterator.next();
            FmAccountDTO account = (FmAccountDTO) acctMap.get(superidStr);
            int tmpSuperid = account.getSuperid();
            // Scans every cached account of the type; a superid of 0 or less never matches, so it
            // returns an empty list.
            if (tmpSuperid > 0 && tmpSuperid == superid)
            {
                userList.add(account);
            }
        }
        return userList;
    }

    /**
     * 返回科目表中的给定获取指定代码的科目
     * @param acctSystypeid
     * @param acctcode
     */
    public FmAccountDTO findAccountByCode(int acctSystypeid, String acctcode)
    {
        // Loads on a missing or empty map and returns null if the type has no accounts.
        Map acctMap = (Map) getCache().get(CACHE_FMACCOUNT_PREFIX + acctSystypeid);
        if (acctMap == null || acctMap.isEmpty())
        {
            loadFmAcctCacheByAcctSysTypeId(acctSystypeid);
            acctMap = (Map) getCache().get(CACHE_FMACCOUNT_PREFIX + acctSystypeid);
        }
        if (acctMap == null || acctMap.isEmpty())
        {
            return null;
        }
        for (Iterator iterator = acctMap.keySet().iterator(); iterator.hasNext();)
        {
            String superidStr = (String) iterator.next();
            FmAccountDTO account = (FmAccountDTO) acctMap.get(superidStr);
            // Linear scan with an exact, case-sensitive code comparison; the first match in
            // HashMap order is returned.
            if (account.getAcctcode().equals(acctcode))
            {
                return account;
            }
        }
        return null;
    }

    private synchronized void loadAllFmCurrencyAndRate()
    {

        //加载外币
        Map foreign_currency_map = (Map) getCache().get(FM_CURRENCY_MAP);
        // The currency map decides whether anything is loaded; callers that need fresh data null
        // all three keys first, as refreshFmCurrencyAndRate does.
        if (!ValidateFmVoucherUtil.isNullOrEmpty(foreign_currency_map))
        {
            return;
        }
        String hql = "from FmCurrencyDTO";
        List foreignCurrencyList = find(hql);
        // No currencies at all means none of the three keys is set and rates are not loaded
        // either.
        if (ValidateFmVoucherUtil.isNullOrEmpty(foreignCurrencyList))
        {
            return;
        }
        FmCurrencyDTO currency;

        foreign_currency_map = new HashMap();
        Map foreign_currency_map_std = new HashMap();

        for (Iterator it = foreignCurrencyList.iterator(); it.hasNext();)
        {
            currency = (FmCurrencyDTO) it.next();
            // All currencies go in the main map keyed by the cyid string, e.g. cyid 2 becomes "2".
            foreign_currency_map.put(String.valueOf(currency.getCyid()), currency);

            int isStandard = currency.getIsstandard();
            if (isStandard == 1)
            {
                // Only currencies with isstandard 1 go in the standard map, each under the key
                // "1".
                foreign_currency_map_std.put(String.valueOf(isStandard), currency);
            }
        }
        getCache().put(FM_CURRENCY_MAP, foreign_currency_map);
        getCache().put(FM_CURRENCY_ISSTANDARD, foreign_currency_map_std);

        //Cache into FmExRate
        String hql2 = "from FmExRateDTO";
        List foreignCurrencyRateList = find(hql2);
        // With currencies but no rates, FM_RATE_MAP stays unset, so rate readers call this loader
        // again and it returns at once.
        if (ValidateFmVoucherUtil.isNullOrEmpty(foreignCurrencyRateList))
        {
            return;
        }
        Map foreign_currency_rate_map = new HashMap();
        FmExRateDTO rateDTO;
        for (Iterator it = foreignCurrencyRateList.iterator(); it.hasNext();)
        {
            rateDTO = (FmExRateDTO) it.next();
            // Rates are keyed by the rateid object itself, not a string, which findRateByCyid
            // relies on when casting keys to Integer.
            foreign_currency_rate_map.put(rateDTO.getRateid(), rateDTO);
        }

        getCache().put(FM_RATE_MAP, foreign_currency_rate_map);
    }

    private synchronized void refreshFmCurrencyAndRate()
    {
        // All three keys are cleared because the loader returns early while the currency map is
        // present.
        getCache().put(FM_CURRENCY_MAP, null);
        getCache().put(FM_CURRENCY_ISSTANDARD, null);
        getCache().put(FM_RATE_MAP, null);
        loadAllFmCurrencyAndRate();
    }

    public List findAllFmCurrency()
    {
        // Returns every cached currency, standard or not, as a new list.
        Map foreign_currency_map = (Map) getCache().get(FM_CURRENCY_MAP);
        if (ValidateFmVoucherUtil.isNullOrEmpty(foreign_currency_map))
        {
            loadAllFmCurrencyAndRate();
            foreign_currency_map = (Map) getCache().get(FM_CURRENCY_MAP);
        }
        if (ValidateFmVoucherUtil.isNullOrEmpty(foreign_currency_map))
        {
            return new ArrayList();
        }
        return new ArrayList(foreign_currency_map.values());
    }

    /**
     * 检查核算要素是否仍在总账属性域和账套要素中设置
     *
     * @param acctsystypeid 会计科目系统类型主键
     * @param elementcode 要素代码
     * @throws AppException
     */
    public void checkElementStatus(final int acctsystypeid, final String elementcode) throws AppException
    {

        int userCntForSystem = ((Integer) execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                StringBuffer sql = new StringBuffer(200);
                sql.append("SELECT count(*) cnt FROM t_glcolumn ");
                sql.append(" WHERE columncode=?");
                // ROWNUM < 2 caps the count at 1, so the result is 0 or 1 and only tells whether a
                // row exists.
                sql.append(" AND ROWNUM < 2");
                // Only columns with a sourceelement and iscoa = 1 count as the element still being
                // set in the general ledger attribute domain.
                sql.append(" AND sourceelement IS NOT NULL ");
                sql.append(" AND iscoa=1");
                PreparedStatement ps = session.connection().prepareStatement(sql.toString());
                ps.setString(1, elementcode);
                ResultSet rs = ps.executeQuery();
                Integer returnInt = new Integer(0);
                if (rs.next())
                {
                    returnInt = new Integer(rs.getInt("cnt"));
                }
                rs.close();
                ps.close();
                return returnInt;
            }
        })).intValue();
        if (userCntForSystem == 0)
        {
            // Fails when the element is no longer configured in t_glcolumn; the second check is
            // not reached.
            throw new AppException("0", "总账属性域已删除设置的核算要素：" + elementcode + "！", "");
        }

        int userCnt = ((Integer)execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                StringBuffer sql = new StringBuffer(200);
                sql.append("SELECT count(*) cnt FROM t_fmmanageelement ");
                sql.append(" WHERE  acctsystypeid =?");
                // Same existence test against the element setup of this account system type.
                sql.append(" AND elementcode=? AND ROWNUM < 2");
                 PreparedStatement ps = session.connection().prepareStatement(sql.toString());
                ps.setInt(1, acctsystypeid);
                ps.setString(2, elementcode);
                ResultSet rs = ps.executeQuery();
                Integer returnInt = new Integer(0);
                if (rs.next())
                {
                    returnInt = new Integer(rs.getInt("cnt"));
                }
                rs.close();
                ps.close();
                return returnInt;
            }
        })).intValue();
        if (userCnt == 0)
        {
            // Fails when the system type no longer lists the element.
            throw new AppException("0", "账套要素已删除设置的核算要素：" + elementcode + "！", "");
        }
    }

    public void deleteFmAcctElements(Collection elementSet)
    {
        // After the Hibernate delete, any element rows left with a NULL acctid are removed as
        // well.
        super.deleteAll(elementSet);
        clearAcctElement();
    }

  
    /**
     * 保存或更新会计科目列表
     * @param accountList FmAccountDTO列表
     */
    public void updateFmAccounts(List accountList)
    {
        // Writes the list only; no element cleanup and no cache change.
        super.saveOrUpdateAll(accountList);
    }

    /**
     * 更新会计科目列表
     *
     * @param acctsystypeid 科目系统类型主键
     * @param accountList FmAccountDTO列表
     * @param accountIdSet
     */
    public void updateFmAccounts(int acctsystypeid, List accountList, Set accountIdSet)
    {
        FmAcctElementDTO acctElementDTO;
        // A null or empty set is replaced by a new one, so the caller's set is not filled in that
        // case.
        if (ValidateFmVoucherUtil.isNullOrEmpty(accountIdSet))
        {
            accountIdSet = new HashSet();
        }
        for (Iterator iterator = accountList.iterator(); iterator.hasNext();)
        {
            FmAccountDTO accoutn = (FmAccountDTO) iterator.next();
            // Every account is forced into the given system type before it is saved.
            accoutn.setAcctsystypeid(new Integer(acctsystypeid));
            this.saveOrUpdate(accoutn);

            // Read after saveOrUpdate so a newly saved account has its generated id.
            Integer acctid = new Integer(accoutn.getAcctid());
            accountIdSet.add(acctid);
            Set sons = accoutn.getElementset();
            if (ValidateFmVoucherUtil.isNullOrEmpty(sons))
            {
                continue;
            }
            for (Iterator iterator2 = sons.iterator(); iterator2.hasNext();)
            {
                acctElementDTO = (FmAcctElementDTO) iterator2.next();
                // Each element is given the account's id on the in-memory object.
                acctElementDTO.setAcctid(acctid);
            }
        }
        clearAcctElement();
        // Every id collected above is reloaded into the cached map with operation 0.
        updateCacheByAcctsystypeidAndAcctid(acctsystypeid, accountIdSet, CACHE_FMACCOUNT_UPDATE);
    }

    /**
     * 更新该accountsystemtpeid的科目缓存
     *
     * @param acctsystypeid 科目系统类型主键
     * @param accountIdSet
     * @param operation 	1-delete,0-update
     */
    private synchronized void updateCacheByAcctsystypeidAndAcctid(int acctsystypeid, Set accountIdSet, int operation)
    {
        // A system type id of 0 or an empty id set leaves the cache alone.
        if (acctsystypeid == 0)
        {
            return;
        }
        if (ValidateFmVoucherUtil.isNullOrEmpty(accountIdSet))
        {
            return;
        }
        String cacheArea = CACHE_FMACCOUNT_PREFIX + acctsystypeid;
        Map acctid2FmAcctMap = (Map) getCache().get(cacheArea);
        if (acctid2FmAcctMap == null || acctid2FmAcctMap.isEmpty())
        {
            loadFmAcctCacheByAcctSysTypeId(acctsystypeid);
            acctid2FmAcctMap = (Map) getCache().get(cacheArea);
        }
        // When the type still has no accounts after loading, there is nothing to patch.
        if (acctid2FmAcctMap == null || acctid2FmAcctMap.isEmpty())
        {
            return;
        }
        // Works on a copy and stores it at the end, so readers never see a half-patched map.
        acctid2FmAcctMap = new HashMap(acctid2FmAcctMap);
        Integer accountId;
        int temp_accountId;
        String temp_accountId_key;
        if (CollectionUtils.isNotEmpty(accountIdSet))
        {
            for (Iterator iterator = accountIdSet.iterator(); iterator.hasNext();)
            {
                accountId = (Integer) iterator.next();
                temp_accountId = accountId.intValue();
                temp_accountId_key = String.valueOf(temp_accountId);
                // Each id is removed first; a delete stops there, an update puts it back.
                acctid2FmAcctMap.remove(temp_accountId_key);

                if (operation == CACHE_FMACCOUNT_REMOVE)
                {
                    continue;
                } else if (operation == CACHE_FMACCOUNT_UPDATE)
                {
                    // An update reloads the account through Hibernate get, so the cache holds the
                    // persisted state; a missing id stores null under its key.
                    acctid2FmAcctMap.put(temp_accountId_key, (FmAccountDTO) get(FmAccountDTO.class, new Integer(temp_accountId)));
                }
            }
        }
        getCache().put(cacheArea, acctid2FmAcctMap);

    }

    /**
     * 更新会计科目
     * @param fmAccount
     */
    public void updateFmAccount(FmAccountDTO fmAccount)
    {
        super.update(fmAccount);
    }

    /**
     * 执行查询，返回结果中的科目代码
     *
     * @param sql
     * @return
     * @throws AppException
     */
    private String getRecNum(final String sql) throws AppException
    {        
        // Runs the query with no bound parameters.
        return getRecNum(sql, new ArrayList());
    }

    /**
     * 执行带参数的查询，返回结果中的科目代码
     *
     * @param sql
     * @param params 依次绑定的字符串参数
     * @return
     * @throws AppException
     */
    private String getRecNum(final String sql, final List params) throws AppException
    {        

        String columnList = (String) execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                PreparedStatement ps_newTable = session.connection().prepareStatement(sql);
                // The params are bound in order as strings, so the list must match the SQL's ?
                // placeholders one to one.
                for (int i = 0; i < params.size(); i++)
                {
                    ps_newTable.setString(i + 1, (String) params.get(i));
                }
                ResultSet rs_newTable = ps_newTable.executeQuery();
                String columnList = "";
                int index = 0;
                try
                {
                    while (rs_newTable.next())
                    {
                    	// Joins every acctcode with commas, e.g. rows "1001" and "100101" give
                    	// "1001,100101"; no rows give an empty string.
                    	if(index==0)
                    		columnList = rs_newTable.getString("acctcode");
                    	else
                    		columnList=columnList+","+rs_newTable.getString("acctcode");
                        index++;
                    }
                } catch (SQLException sqlEx)
                {
                    throw sqlEx;
                } finally
                {
                    // Closed in finally so a failed read still releases the statement.
                    rs_newTable.close();
                    ps_newTable.close();
                }
                return columnList;
            }
        });

        return columnList;
    }

    /**
     * 将核算要素列表拼成以逗号分隔、带单引号的要素代码串
     */
    public String getStrFromAcctEleList(List pAcctEleList)
    {
        String AcctEleStrList = "";
        FmAcctElementDTO acctEle = null;
        for (int k = 0; k < pAcctEleList.size(); k++)
        {
            acctEle = (FmAcctElementDTO) pAcctEleList.get(k);
            // Each code is quoted and joined with commas, e.g. A and B give "'A','B'"; an empty
            // list gives an empty string.
            if (k == 0)
            {
                AcctEleStrList = "'" + acctEle.getElementcode() + "'";
            } else
            {
                AcctEleStrList = AcctEleStrList + ",'" + acctEle.getElementcode() + "'";
            }
        }
        return AcctEleStrList;
    }

    /**
     *					检查给定的科目代码及对应的核算要素列表
     *					是否在记录表、历史记录表或年初余额表中使用过，
     *					返回使用过的科目代码，未使用过则返回空串
     * @param pAcctSystype
     * @param acctCode
     * @param pAcctEleList
     * @return String
     * @throws AppException
     */
    public String checkAcctElesIsNotUsed(FmAccountSystemTypeDTO pAcctSystype, String acctCode, List pAcctEleList) throws AppException
    {
        boolean isExist = true;
        List params = new ArrayList();
        // The first parameter is the trimmed code plus %, e.g. " 1001 " becomes "1001%", bound to
        // the LIKE placeholder.
        params.add(acctCode.trim() + "%");
        StringBuffer placeholders = new StringBuffer();
        for (int k = 0; k < pAcctEleList.size(); k++)
        {
            FmAcctElementDTO acctEle = (FmAcctElementDTO) pAcctEleList.get(k);
            if (k > 0)
            {
                placeholders.append(",");
            }
            // One ? per element code, in list order, after the LIKE parameter; codes E1 and E2
            // give "?,?" and params ["1001%","E1","E2"].
            placeholders.append("?");
            params.add(acctEle.getElementcode());
        }
        String AcctEleStrList = placeholders.toString();
        String tmpTotalCode = "";
        String recNum = "";

        //1.检查是否被t_glrecord使用
        tmpTotalCode = "";
        // Same query shape four times: accounts in this system type under the code prefix that use
        // one of the listed elements and appear in the checked table.
        tmpTotalCode = tmpTotalCode + "  SELECT tf.acctcode FROM t_fmaccount tf  WHERE tf.acctcode LIKE ?";
        tmpTotalCode = tmpTotalCode + "     AND tf.acctsystypeid = " + pAcctSystype.getAcctsystypeid();
        tmpTotalCode = tmpTotalCode + "    AND EXISTS(SELECT * FROM t_fmacctelement te WHERE ";
        //加入辅助核算要素核对
        tmpTotalCode = tmpTotalCode + "    tf.acctid = te.acctid ";
        tmpTotalCode = tmpTotalCode + "    AND te.elementcode IN (" + AcctEleStrList + ")) ";
        tmpTotalCode = tmpTotalCode + "    AND EXISTS (SELECT 'x' FROM t_glrecord tcoa ";
        tmpTotalCode = tmpTotalCode + "    WHERE tf.acctid = tcoa.account) ";
        // Any code found in t_glrecord is returned at once and the later tables are not checked.
        recNum = getRecNum(tmpTotalCode, params);
        if (recNum.length() > 0)
        {
            return recNum;
        } else
        {
            //2.检查是否被历史记录表使用
            tmpTotalCode = "";
            tmpTotalCode = tmpTotalCode + "  SELECT tf.acctcode FROM t_fmaccount tf  WHERE tf.acctcode LIKE ?";
            tmpTotalCode = tmpTotalCode + "     AND tf.acctsystypeid = " + pAcctSystype.getAcctsystypeid();
            tmpTotalCode = tmpTotalCode + "    AND EXISTS(SELECT * FROM t_fmacctelement te WHERE ";
            //加入辅助核算要素核对
            tmpTotalCode = tmpTotalCode + "    tf.acctid = te.acctid ";
            tmpTotalCode = tmpTotalCode + "    AND te.elementcode IN (" + AcctEleStrList + ")) ";
            // The history table name comes from the system type DTO and is written into the SQL
            // text.
            tmpTotalCode = tmpTotalCode + "    AND EXISTS (SELECT 'x' FROM " + pAcctSystype.getHistoryrectable() + " tcoa ";
            tmpTotalCode = tmpTotalCode + "    WHERE tf.acctid = tcoa.account) ";

            recNum = getRecNum(tmpTotalCode, params);
            if (recNum.length() > 0)
            {
                return recNum;
            } else
            {
                //3.检查是否被t_fmyearinitbalrec使用
                tmpTotalCode = "";
                tmpTotalCode = tmpTotalCode + "  SELECT tf.acctcode FROM t_fmaccount tf WHERE tf.acctcode LIKE  ?";
                tmpTotalCode = tmpTotalCode + "   AND tf.acctsystypeid = " + pAcctSystype.getAcctsystypeid();
                tmpTotalCode = tmpTotalCode + "  AND EXISTS(SELECT * FROM t_fmacctelement te WHERE ";
                //加入辅助核算要素核对
                tmpTotalCode = tmpTotalCode + "  tf.acctid = te.acctid ";
                tmpTotalCode = tmpTotalCode + "   AND te.elementcode IN (" + AcctEleStrList + ")) ";
                // Third check, against the year-opening balance table.
                tmpTotalCode = tmpTotalCode + "  AND EXISTS (SELECT 'x' FROM t_fmyearinitbalrec tcoa ";
                tmpTotalCode = tmpTotalCode + "   WHERE tf.acctid = tcoa.account) ";
                recNum = getRecNum(tmpTotalCode, params);
                if (recNum.length() > 0)
                {
                    return recNum;
                } else
                {
                    //4.检查是否被t_fmyearinitbalrecdetail使用
                    tmpTotalCode = "";
                    tmpTotalCode = tmpTotalCode + " SELECT tf.acctcode FROM t_fmaccount tf WHERE tf.acctcode LIKE ?";
                    tmpTotalCode = tmpTotalCode + "   AND tf.acctsystypeid = " + pAcctSystype.getAcctsystypeid();
                    tmpTotalCode = tmpTotalCode + "   AND EXISTS(SELECT * FROM t_fmacctelement te WHERE  ";
                    //加入辅助核算要素核对
                    tmpTotalCode = tmpTotalCode + "   tf.acctid = te.acctid  ";
                    tmpTotalCode = tmpTotalCode + "   AND te.elementcode IN (" + AcctEleStrList + ")) ";
                    // Last check, against the opening balance detail table; its result, empty or
                    // not, is what the method returns.
                    tmpTotalCode = tmpTotalCode + "   AND EXISTS (SELECT 'x' FROM t_fmyearinitbalrecdetail tcoa  ";
                    tmpTotalCode = tmpTotalCode + "   WHERE tf.acctid = tcoa.account)\t ";
                    recNum = getRecNum(tmpTotalCode, params);

                    if (recNum.length() > 0)
                    {
                        return recNum;
                    } else
                    {
                        return recNum;
                    }
                }
            }
        }

    }

    /**
     * 检查科目是否被记录表、历史记录表或年初余额表引用
     * @param acctsystype
     * @param acctid
     * @return
     */
    public boolean checkGLVoucherRef(final FmAccountSystemTypeDTO acctsystype, final int acctid)
    {
        try
        {
            Integer returnIntGL = (Integer) execute(new HibernateCallback()
            {
                public Object doInHibernate(Session session) throws HibernateException, SQLException
                {
                    StringBuffer sql = new StringBuffer(400);
                    Connection conn = session.connection();
                    Integer returnInt = new Integer(0);
                    // Counts rows in t_glrecord first; a positive count skips the history table
                    // query.
                    sql.append("select count(account) cnt from t_glrecord t where t.account = ?" );
                    PreparedStatement ps = conn.prepareStatement(sql.toString());
                    ps.setInt(1, acctid);
                    ResultSet rs = ps.executeQuery();
                    if (rs.next())
                    {
                        int tmpInt = rs.getInt("cnt");
                        returnInt = new Integer(tmpInt);
                    }
                    rs.close();
                    ps.close();
                    if (returnInt.intValue() > 0)
                    {
                        return returnInt;
                    }
                    sql = new StringBuffer(400);
                    sql.append("select count(account) cnt from ");
                    // The history table name from the system type is written into the SQL text;
                    // the account id stays a bound parameter.
                    sql.append(acctsystype.getHistoryrectable());
                    sql.append(" t where t.account = ?" );
                    ps = conn.prepareStatement(sql.toString());
                    ps.setInt(1, acctid);
                    rs = ps.executeQuery();
                    returnInt = new Integer(0);
                    if (rs.next())
                    {
                        int tmpInt = rs.getInt("cnt");
                        returnInt = new Integer(tmpInt);
                    }
                    rs.close();
                    ps.close();

                    if (returnInt.intValue() > 0)
                    {
                        return returnInt;
                    }
                    return returnInt;
                }
            });
            int returnInCn = returnIntGL.intValue();
            // A reference in either record table answers true without querying the balance tables.
            if (returnInCn > 0)
            {
                return true;
            }

            returnIntGL = (Integer) execute(new HibernateCallback()
            {
                public Object doInHibernate(Session session) throws HibernateException, SQLException
                {
                    StringBuffer sql = new StringBuffer(400);
                    Connection conn = session.connection();

                    sql.append("SELECT COUNT(*) cnt FROM t_fmyearinitbalrec a1 ");
                    sql.append(" WHERE a1.acctsystype =? ");
                    sql.append(" AND a1.ACCOUNT =?");
                    PreparedStatement ps = conn.prepareStatement(sql.toString());
                    // Parameters are set out of order but by index: 1 is the system type id, 2 the
                    // acctid.
                    ps.setInt(2, acctid);
                    ps.setInt(1, acctsystype.getAcctsystypeid());

                    ResultSet rs = ps.executeQuery();
                    Integer returnInt = new Integer(0);
                    if (rs.next())
                    {
                        int tmpInt = rs.getInt("cnt");
                        returnInt = new Integer(tmpInt);
                    }
                    rs.close();
                    ps.close();
                    // A row in the opening balance table is enough; the detail table is only
                    // counted when it has none.
                    if (returnInt.intValue() > 0)
                    {
                        return returnInt;
                    }
                    sql = new StringBuffer(400);
                    sql.append("SELECT COUNT(*) cnt FROM t_fmyearinitbalrecdetail a1 ");
                    sql.append(" WHERE a1.acctsystype =? ");
                    sql.append(" AND a1.ACCOUNT =?");
                    ps = conn.prepareStatement(sql.toString());
                    ps.setInt(2, acctid);
                    ps.setInt(1, acctsystype.getAcctsystypeid());

                    rs = ps.executeQuery();
                    returnInt = new Integer(0);
                    if (rs.next())
                    {
                        int tmpInt = rs.getInt("cnt");
                        returnInt = new Integer(tmpInt);
                    }
                    rs.close();
                    ps.close();
                    return returnInt;
                }
            });
            returnInCn = returnIntGL.intValue();
            // True only when one of the four tables references the account.
            if (returnInCn > 0)
            {
                return true;
            } else
            {
                return false;
            }

        } catch (Throwable e)
        {
            // Any Throwable, checked or not, is passed through unchanged by rethrow instead of
            // being wrapped.
            throw rethrow(e);
        }

    }

    /**
     * 从数据库查询该科目的核算要素，按elementseq排序
     * @param fmAccount1
     * @return
     */
    public List findAccountFromDB(FmAccountDTO fmAccount1)
    {

        int tmpAcctId = fmAccount1.getAcctid();
        // The acctid is written into the HQL text; the elements come back ordered by elementseq.
        List tmpAcctEleList = this.find("from FmAcctElementDTO where acctid = " + tmpAcctId + " order by elementseq ");

        return tmpAcctEleList;
    }

    /**
     *  得到辅助编辑信息
     */
    public HashMap getAcctEleEditInfo(int acctSystypeID, FmAccountDTO tmpAccount, List tmpAcctEleList)
    {

        List addAccount = new ArrayList();// 新增
        List removeAccount = new ArrayList();// 删除
        List updateAccount = new ArrayList();// 修改
        List list2 = new ArrayList();// 其他
        HashMap acctEleEdtInfoMap = new HashMap();

        boolean isExist = true;// 记录状态

        // 1. 得到数据库辅助编辑信息
        List accountList = findAccountFromDB(tmpAccount);

        // 2.判断是否有修改的辅助核算项目
        if (!tmpAcctEleList.isEmpty())
        {
            for (Iterator it = tmpAcctEleList.iterator(); it.hasNext();)
            {
                Object acctEle = it.next();
                // Elements are matched by elementcode only: a submitted code not in the database
                // is new, one that is present is an update.
                if (!exist(accountList, acctEle))
                {
                    addAccount.add(acctEle);
                } else
                {
                    updateAccount.add(acctEle);
                }
            }
            // The add and update keys are only put when the submitted list is non-empty.
            acctEleEdtInfoMap.put("addAccount", addAccount);// 新增的核算要素
            acctEleEdtInfoMap.put("updateAccount", updateAccount);// 修改的要素
        }
        // 3.判断是否有删除的辅助核算项目

        if (!CollectionUtils.isEmpty(accountList))
        {
            // isEqualCollection from commons-collections compares element counts using equals; the
            // remove list is built only when the two lists differ.
            if (!org.apache.commons.collections.CollectionUtils.isEqualCollection(accountList, tmpAcctEleList))
            {
                for (Iterator it = accountList.iterator(); it.hasNext();)
                {
                    Object acctEle = it.next();
                    if (!exist(tmpAcctEleList, acctEle))
                    {
                        // E.g. database {A, B} and submitted {B, C} give add [C], update [B] and
                        // remove [A].
                        removeAccount.add(acctEle);
                    }
                }
            }
            // The remove key is put whenever the database list is non-empty, even if nothing is
            // removed.
            acctEleEdtInfoMap.put("removeAccount", removeAccount);// 删除的核算要素
        }
        //	     将结果保存到map中
        return acctEleEdtInfoMap;
    }

    /**
     * 进行新老数据的比较
     */
    private static boolean exist(List list, Object obj)
    {
        // An empty or null list never contains the element.
        if (CollectionUtils.isEmpty(list))
        {
            return false;
        }
        FmAcctElementDTO currSon = (FmAcctElementDTO) obj;

        for (Iterator it = list.iterator(); it.hasNext();)
        {
            FmAcctElementDTO oldSon = (FmAcctElementDTO) it.next();
            // Compares by elementcode alone, so level and sequence differences do not count.
            if (oldSon.getElementcode().equals(currSon.getElementcode()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除一组核算主表项目
     */
    public void deleteAcctElements(int acctID, List elementList) throws AppException
    {
        FmAcctElementDTO pAcctElement = null;
        for (int i = 0; i < elementList.size(); i++)
        {
            pAcctElement = (FmAcctElementDTO) elementList.get(i);
            // One DELETE per element, matched on the account id and the element code.
            this.deleteAcctElement(acctID, pAcctElement.getElementcode());
        }

    }

    /**
     * 批量插入辅助核核要素，elementseq从seq+1开始
     */
    public void insertAcctElements(int acctID, List elementList, int seq) throws AppException
    {

        FmAcctElementDTO ae;
        // Numbering starts one past seq, e.g. seq 3 with two elements gives 4 and 5.
        seq = seq + 1;

        for (int i = 0; i < elementList.size(); i++)
        {
            ae = (FmAcctElementDTO) elementList.get(i);
            insertAcctElement(acctID, ae.getElementcode(), ae.getElementlevel(), seq);
            seq++;
        }
    }

    /**
     * 删除科目下指定代码的核算要素
     * @param pAcctId int
     * @param pElementCode String
     * @throws AppException 
     */
    private void deleteAcctElement(final int pAcctId, final String pElementCode) throws AppException
    {

    
            execute(new HibernateCallback()
            {
                public Object doInHibernate(Session session) throws HibernateException, SQLException
                {
                    // Removes every row of this account with this code.
                    PreparedStatement ps = session.connection().prepareStatement("delete from t_fmacctelement e where e.acctid=? and e.elementcode =? ");
                    try
                    {
                        ps.setInt(1, pAcctId);
                        ps.setString(2, pElementCode);
                        ps.execute();
                    } finally
                    {
                        ps.close();
                    }
                    return null;
                }
            });
        
    }

    /**
     *  向数据库中插入新的核算要素
     * @param pAcctID int
     * @param pElementCode String
     * @param pLevelNo int
     * @param pSeq int
     * @throws AppException 
     */
    private void insertAcctElement(final int pAcctID, final String pElementCode, final int pLevelNo, final int pSeq) throws AppException
    {      
        execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                // acctelementid comes from the database sequence s_fmacctelement; the other four
                // values are bound in order.
                PreparedStatement ps = session.connection().prepareStatement("insert into t_fmacctelement (acctelementid,acctid,elementcode,elementlevel,elementseq)  " + "values( s_fmacctelement.nextval,?,?,?,?)");
                try
                {
                    ps.setInt(1, pAcctID);
                    ps.setString(2, pElementCode);
                    ps.setInt(3, pLevelNo);
                    ps.setInt(4, pSeq);
                    ps.execute();
                } finally
                {
                    ps.close();
                }
                return null;
            }
        });
    }

    /**
     *  修改核算主表项目
     * @param acctID int
     * @param pAcctElement FmAcctElementDTO
     */
    private void updateAcctElement(final int acctID, final FmAcctElementDTO pAcctElement) throws AppException
    {
        execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session) throws HibernateException, SQLException
            {
                Connection con = session.connection();
                // Rows are matched on acctelementid alone; level, sequence and code are all
                // overwritten.
                String sql = " update t_fmacctelement set elementlevel=?,elementseq = ?,elementcode= ? where acctelementid =  ?";

                PreparedStatement state = con.prepareStatement(sql);
                try
                {
                    state.setInt(1, pAcctElement.getElementlevel());
                    state.setInt(2, pAcctElement.getElementseq());
                    state.setString(3, pAcctElement.getElementcode());
                    state.setInt(4, pAcctElement.getAcctelementid());
                    state.execute();
                } finally
                {
                    state.close();
                }
                return null;
            }
        });
      
    }

    /**
     * 批量修改核算主表项目
     * @param acctID
     * @param elementList
     * @throws AppException
     */
    public void updateAcctElements(int acctID, List elementList) throws AppException
    {

        // 如果没有elementseq，则给新的核算主表项目一个不重复的elementseq
        FmAcctElementDTO pAcctElement = null;
        for (int k = 0; k < elementList.size(); k++)
        {
            pAcctElement = (FmAcctElementDTO) elementList.get(k);
            // An element with elementseq 0 takes its 1-based list position, e.g. the third element
            // gets 3; the DTO in the list is changed too.
            if (pAcctElement.getElementseq() == 0)
            {
                pAcctElement.setElementseq(k + 1);
            }
            this.updateAcctElement(acctID, pAcctElement);
        }

    }

    /**
     * T is inferred at the call site and the cast is unchecked, so t is thrown as is even when
     * checked; the RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
