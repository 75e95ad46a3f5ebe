/*
 * Reads and writes accounting system types, their data rules and related table and element rows,
 * keeping the types and rules in the shared cache from getCache(). Each cached read checks its
 * cache key, calls loadFmAcctSysType when the map is empty, then reads the key again.
 * loadFmAcctSysType fills the type map, the per-type rule lists and the budget list in one pass.
 * Writes go through Hibernate first and then call refreshFmAccountsystypeById or
 * refreshFmAcctsystypeDataRuleById to bring the cached entries in line. The remaining methods run
 * SQL or stored procedures directly on the session's JDBC connection and bypass the cache.
 */
package gov.calridor.fasp.fm.acctsystype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

import java.sql.CallableStatement;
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

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * <p>
 * Title: FASP系统应用管理--财务会计
 * </p>
 * <p>
 * Description: FASP系统应用管理--会计账套DAO（继承系统平台公共的HibernateDaoSupport中的方法）
 * </p>
 * 
 */
public class FmAccountSystemTypeDAO extends CommonHibernateDAOSupport
        implements IFmAccountSystemTypeDAO {
    /**
     * Cache key of a map from String.valueOf(acctsystypeid) to FmAccountSystemTypeDTO;
     * loadFmAcctSysType fills it and refreshFmAccountsystypeById replaces it with an edited copy.
     */
    private static final String CACHE_FMACCTSYSTYPE_MAP = "fm.FmAccountSystemTypeDTO.map";

    /**
     * Cache key of a map from the type id as a string to that type's List of
     * FmAcctSysTypeDataRuleDTO; a type gets an entry only if at least one rule was found for it.
     */
    private static final String CACHE_FMACCTSYSTYPEDATARULE_MAP = "fm.FmAcctSysTypeDataRuleDTO.map";

    /**
     * Cache key of a map holding one entry, "budgetAcctSys", whose value is the list of types with
     * isbudget=1 in accsystypecode order.
     */
    private static final String CACHE_FMACCTSYSTYPE_BDG_MAP = "fm.FmAccountSystemTypeBdgDTO.map";

    /**
     * 装载财务帐套类型信息数据<br>
     */
    private synchronized void loadFmAcctSysType() {
        // The method is synchronized and checks the cache again after taking the lock, so callers
        // that all found the map empty wait, and only the first of them runs the queries; the
        // others return here once it is filled.
        Map accTypMap = (Map) getCache()
                .get(CACHE_FMACCTSYSTYPE_MAP);
        if (!ValidateFmVoucherUtil.isNullOrEmpty(accTypMap)) {
            return;
        }
        // The query sorts by accsystypecode, but the rows go into a HashMap, so readers of the map
        // get them in hash order, not code order.
        List accTypList = this
                .find("from FmAccountSystemTypeDTO order by accsystypecode");

        // With no type rows nothing is cached, so every later read repeats this query.
        if (accTypList == null || accTypList.isEmpty()) {
            return;
        }

        accTypMap = new HashMap();

        FmAccountSystemTypeDTO fmAccTyp = null;
        for (Iterator iterator = accTypList.iterator(); iterator.hasNext();) {
            fmAccTyp = (FmAccountSystemTypeDTO) iterator.next();
            // Keys are the string form of the int id, e.g. id 12 is stored as "12"; each lookup
            // must build its key with String.valueOf or string concatenation to match. Each type's
            // rules are loaded in this loop before the type map is stored.
            accTypMap.put(String.valueOf(fmAccTyp.getAcctsystypeid()),
                    fmAccTyp);

            // 加载数据规则
            this.loadCacheFmAcctsystypeDataRuleById(fmAccTyp.getAcctsystypeid());
        }
        // The type map is stored only once it holds every row, so a reader sees either no map or a
        // complete one; the rule map, in contrast, is written type by type inside the loop.
        getCache()
                .put(CACHE_FMACCTSYSTYPE_MAP, accTypMap);

        // 装载预算帐套数据
        this.loadBudgetAcctSysType();
    }

    /**
     * 装载预算帐套类型信息<br>
     */
    private synchronized void loadBudgetAcctSysType() {
        // Runs its own HQL query filtered on isbudget=1 rather than filtering the rows already
        // loaded, so the list keeps the accsystypecode order.
        List bdgAccTypes = super
                .find("from FmAccountSystemTypeDTO acctsystype where acctsystype.isbudget=1 order by accsystypecode");

        // When there are no budget types the budget key is not written, so whatever value it held
        // before is kept.
        if (bdgAccTypes == null || bdgAccTypes.isEmpty()) {
            return;
        }

        HashMap bdgAccTypeMap = new HashMap();
        bdgAccTypeMap.put("budgetAcctSys", bdgAccTypes);

        getCache().put(
                CACHE_FMACCTSYSTYPE_BDG_MAP, bdgAccTypeMap);
    }

    /**
     * 根据是否是预算账套去查询会计账套<br>
     * 
     * @param isBudget
     * @return
     */
    public List findAcctSysTypeByIsBudget(int isBudget) {
        // Filters the cached type map; the list comes back in HashMap order, not ordered by code.
        Map acctSysTypeMap = (Map) getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        if (ValidateFmVoucherUtil.isNullOrEmpty(acctSysTypeMap)) {
            loadFmAcctSysType();
            acctSysTypeMap = (Map) getCache()
                    .get(CACHE_FMACCTSYSTYPE_MAP);
        }

        // Still empty after loading means the type table has no rows; a new empty list is returned
        // rather than null.
        if (ValidateFmVoucherUtil.isNullOrEmpty(acctSysTypeMap)) {
            return new ArrayList();
        }

        List acctSysTypeResultList = new ArrayList();
        for (Iterator iter = acctSysTypeMap.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) acctSysTypeMap
                    .get(key);
            // Example: with isBudget 1 only DTOs whose getIsbudget() is 1 are kept; a value such
            // as 2 that no row carries yields an empty list.
            if (isBudget == acctSysType.getIsbudget()) {
                acctSysTypeResultList.add(acctSysType);
            }
        }
        return acctSysTypeResultList;
    }

    /**
     * 根据会计账套类型ID得到会计账套类实体对象<br>
     * 
     * @param acctSysTypeId :会计帐套类型ID<br>
     * @return 会计帐套类型实体<br>
     */
    public FmAccountSystemTypeDTO find(int acctSysTypeId) {
        Map accSysTypeMap = (Map) getCache()
                .get(CACHE_FMACCTSYSTYPE_MAP);

        FmAccountSystemTypeDTO result = null;
        // Same lazy load as the other readers, tested with null and isEmpty directly.
        if (accSysTypeMap == null || accSysTypeMap.isEmpty()) {
            loadFmAcctSysType();
            accSysTypeMap = (Map) getCache()
                    .get(CACHE_FMACCTSYSTYPE_MAP);
        }
        // 尚无账套时返回空
        if (accSysTypeMap == null) {
            return null;
        }

        // An id that is not cached gives null, the same result as when no types exist.
        result = (FmAccountSystemTypeDTO) accSysTypeMap.get(String
                .valueOf(acctSysTypeId));

        return result;
    }

    /**
     * 查找所有的有的帐套类型的数据规则<br>
     * 
     * @return 帐套类型的数据规则数据
     */
    public List findAllAcctSysTypeRU() {
        // Reads the rule cache only and never triggers loadFmAcctSysType, so until some other call
        // has filled that cache it returns an empty list.
        List datarules = new ArrayList();
        Map accTypMap = (Map) getCache()
                .get(CACHE_FMACCTSYSTYPEDATARULE_MAP);

        List tmp = null;
        Object key = null;
        if (ValidateFmVoucherUtil.isNullOrEmpty(accTypMap)) {
            return datarules;
        }

        Iterator iter = accTypMap.keySet().iterator();
        while (iter.hasNext()) {
            key = iter.next();
            tmp = (List) accTypMap.get(key);
            // Concatenates every type's rule list into one list; the order of the types follows
            // the map's iteration order.
            datarules.addAll(tmp);
        }

        return datarules;
    }

    /**
     * 查找所有帐套类型的管理要素信息<br>
     * 
     * @return 所有帐套类型的管理要素信息
     */
    public List findAllManageElement() {
        // Joins each managed element to its column and dictionary element; the ACCTSYSTYPEID > 0
        // test drops rows whose type id is zero or negative.
        StringBuffer sql = new StringBuffer(200);
        sql.append(" SELECT A.ACCTSYSELEMENTID, A.ELEMENTCODE, C.SOURCEELEMENT,");
        sql.append(" A.ACCTSYSTYPEID, B.NAME AS ELEMENTNAME,C.ISCOA");
        sql.append(" FROM T_FMMANAGEELEMENT A, T_DICELEMENT B, T_GLCOLUMN C");
        sql.append(" WHERE A.ACCTSYSTYPEID > 0");
        sql.append(" AND A.ELEMENTCODE = C.COLUMNCODE ");
        sql.append(" AND C.SOURCEELEMENT = B.ELEMENTCODE");

        // executeQuery returns one HashMap per row, which the loop below casts and converts.
        List execute = super.executeQuery(sql.toString(), null);

        if (execute == null || execute.isEmpty()) {
            // Unlike the other finders this returns null, not an empty list, when there are no
            // rows, so callers must test for null.
            return null;
        }

        List results = new ArrayList();
        HashMap resultMap = null;
        for (Iterator it = execute.iterator(); it.hasNext();) {
            resultMap = (HashMap) it.next();
            // DTOUtil.HashMap2Object turns each row map into a FmManageElementDTO.
            results.add(DTOUtil.HashMap2Object(resultMap,
                    FmManageElementDTO.class));
        }
        return results;
    }

    /**
     * Same three-table join as findAllManageElement, but keeps only columns with iscoa = 1 for
     * every type, and maps each column to the DTO by hand.
     */
    public List findAllCoaManageElement() {
        return executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Connection conn = session.connection();

                StringBuffer sql = new StringBuffer();
                sql.append("select a.acctsyselementid, a.elementcode, ");
                sql.append(" c.sourceelement,a.acctsystypeid,");
                sql.append("  b.name as elementname, c.iscoa");
                sql.append(" from t_fmmanageelement a, t_dicelement b,");
                sql.append(" t_glcolumn c");
                sql.append(" where c.iscoa = 1  ");
                sql.append(" and a.elementcode = c.columncode ");
                sql.append(" and c.sourceelement= b.elementcode");

                // The statement and result set are closed in the finally block; the connection
                // belongs to the Hibernate session and is left open.
                PreparedStatement pstmt = conn.prepareStatement(sql.toString());
                ResultSet rs = null;
                try {
                    rs = pstmt.executeQuery();
                    List resList = new ArrayList();
                    FmManageElementDTO fmmanageelement = null;
                    while (rs.next()) {
                        fmmanageelement = new FmManageElementDTO();
                        fmmanageelement.setAcctsyselementid(rs.getInt("acctsyselementid"));
                        fmmanageelement.setAcctsystypeid(rs.getInt("acctsystypeid"));
                        fmmanageelement.setElementcode(rs.getString("elementcode"));
                        fmmanageelement.setElementname(rs.getString("elementname"));
                        fmmanageelement.setIscoa(rs.getInt("iscoa"));
                        fmmanageelement.setSourceelement(rs.getString("sourceelement"));
                        resList.add(fmmanageelement);
                    }
                    return resList;
                } finally {
                    // rs is still null if executeQuery threw, hence the check before closing it.
                    if (rs != null) {
                        rs.close();
                    }
                    pstmt.close();
                }
            }
        });
    }

    /**
     * 删除帐套类型的规则<br>
     * 
     * @param acctsystyperu 帐套类型规则的实体
     */
    public void deleteFmAcctsystypeDataRule(FmAcctSysTypeDataRuleDTO acctsystyperu) {
        // Deletes first and then refreshes the rule cache for the rule's type, so the rule's
        // getAcctsystype() must not be null.
        this.delete(acctsystyperu);

        // 刷新数据规则缓存
        this.refreshFmAcctsystypeDataRuleById(acctsystyperu.getAcctsystype()
                .getAcctsystypeid(), 1);
    }

    /**
     * 创建帐套类型的数据规则<br>
     * 
     * @param acctsystyperu 帐套类型的数据规则
     */
    public void createFmAcctsystypeDataRule(FmAcctSysTypeDataRuleDTO acctsystyperu) {
        // After the save the type's cached rule list is dropped and queried again, so the new rule
        // appears in later cached reads.
        this.save(acctsystyperu);

        // 刷新数据规则缓存
        this
                .refreshFmAcctsystypeDataRuleById(acctsystyperu.getAcctsystype()
                        .getAcctsystypeid(), 0);
    }

    /**
     * 执行HQL查询 <br>
     * 
     * @param sql HQL
     * @return List 查询的结果<br>
     */
    public List find(String sql) {
        // Runs HQL through the HibernateTemplate; loadFmAcctSysType uses this for the full type
        // load.
        return this.getHibernateTemplate().find(sql);
    }

    /**
     * 根据数据权限查询帐套<br>
     * 
     * @param purviewFilter 数据权限的过滤语句 <br>
     * 
     * @return List 查询的结果<br>
     */
    public List findAccSysTypeByDataPurview(final String purviewFilter) throws AppException {
        // purviewFilter is appended as-is after WHERE, so the caller must pass a complete SQL
        // condition written against t_fmaccountsystemtype columns. The result comes from the
        // database, not from the cache.
        return (List) this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                StringBuffer tsql = new StringBuffer();
                tsql.append("SELECT * FROM t_fmaccountsystemtype  WHERE ");
                tsql.append(purviewFilter);
                tsql.append(" ORDER BY accsystypecode");

                ArrayList result = new ArrayList();
                PreparedStatement psmt = session.connection().prepareStatement(
                        tsql.toString());
                try {
                    // Each row is mapped by newFmAccountSysType, which reads fixed column names;
                    // SELECT * must therefore return every one of them.
                    ResultSet rs = psmt.executeQuery();
                    while (rs.next()) {
                        FmAccountSystemTypeDTO dto = newFmAccountSysType(rs);
                        result.add(dto);
                    }
                    rs.close();
                } finally {
                    psmt.close();
                }
                return result;
            }
        });
    }

    /**
     * 查找帐套类型<br>
     * 
     * @param accsystype 账套类型实体<br>
     * @return 查找到的实体<br>
     */
    public FmAccountSystemTypeDTO findAcctSysType(FmAccountSystemTypeDTO accsystype)
            throws AppException {
        // Only the argument's acctsystypeid is used; the cached DTO found under that id is
        // returned, not the argument.
        Map accsystypeMap = (Map) getCache()
                .get(CACHE_FMACCTSYSTYPE_MAP);
        if (accsystypeMap == null || accsystypeMap.isEmpty()) {
            loadFmAcctSysType();
            accsystypeMap = (Map) getCache()
                    .get(CACHE_FMACCTSYSTYPE_MAP);
        }

        if (accsystypeMap == null) {
            return null;
        }

        return (FmAccountSystemTypeDTO) accsystypeMap.get(String
                .valueOf(accsystype.getAcctsystypeid()));
    }

    /**
     * 根据主键寻找帐套类型的规则<br>
     * 
     * @param acctsystyperu 帐套类型实体<br>
     * @return 找到的帐套类型实体<br>
     */
    public FmAcctSysTypeDataRuleDTO findFmAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO acctsystyperu) {
        // If the type map is already cached, loadFmAcctSysType returns at once, so this reload
        // only fills the rule map when the type map was empty as well.
        Map acctSysTypeMap = (Map) this
                .getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
        if (acctSysTypeMap == null || acctSysTypeMap.isEmpty()) {
            loadFmAcctSysType();
            acctSysTypeMap = (Map) this
                    .getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
        }

        if (acctSysTypeMap == null) {
            return null;
        }

        // Concatenating with "" gives the same key as String.valueOf, e.g. type 5 gives "5".
        List ruleList = (List) acctSysTypeMap.get(acctsystyperu
                .getAcctsystype().getAcctsystypeid()
                + "");
        if (ValidateFmVoucherUtil.isNullOrEmpty(ruleList)) {
            return null;
        }

        FmAcctSysTypeDataRuleDTO fmAcctSysTypeDataRule = null;
        // Linear scan of the type's rules for the one whose acctsystyperuleid equals the
        // argument's; null when none matches.
        for (Iterator it = ruleList.iterator(); it.hasNext();) {
            fmAcctSysTypeDataRule = (FmAcctSysTypeDataRuleDTO) it.next();
            if (fmAcctSysTypeDataRule.getAcctsystyperuleid() == acctsystyperu
                    .getAcctsystyperuleid()) {
                return fmAcctSysTypeDataRule;
            }
        }
        return null;
    }

    /**
     * 查询帐套类型的数据规则
     * 
     * @param accTypId 帐套类型ID
     * @param type 规则的类型
     */
    public List findFmAcctSysTypeDataRule(int accTypId, int type) {
        // Returns the cached rules of one type whose getInandexp() equals type.
        Map accTypRuMap = (Map) this
                .getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);

        if (accTypRuMap == null || accTypRuMap.isEmpty()) {
            loadFmAcctSysType();
            accTypRuMap = (Map) this
                    .getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
        }

        if (accTypRuMap == null || accTypRuMap.isEmpty()) {
            return new ArrayList();
        }

        List ruleList = new ArrayList();
        // A type with no cached list (no rules found when it was loaded) yields an empty list.
        List tempRules = (List) accTypRuMap.get(String.valueOf(accTypId));
        if (ValidateFmVoucherUtil.isNullOrEmpty(tempRules)) {
            return ruleList;
        }

        FmAcctSysTypeDataRuleDTO fmAcctSysTypeDataRule = null;
        int acctSysTypeId = -1;
        int dbType = -1;
        for (Iterator it = tempRules.iterator(); it.hasNext();) {
            fmAcctSysTypeDataRule = (FmAcctSysTypeDataRuleDTO) (it.next());
            acctSysTypeId = fmAcctSysTypeDataRule.getAcctsystype()
                    .getAcctsystypeid();
            dbType = fmAcctSysTypeDataRule.getInandexp();
            // Example: accTypId 5 and type 1 keep only rules of type 5 with inandexp 1; the lists
            // are stored per type, so the inandexp test is the one that does the selecting.
            if (acctSysTypeId == accTypId && dbType == type) {
                ruleList.add(fmAcctSysTypeDataRule);
            }
        }
        return ruleList;
    }

    /**
     * 读取所有账套类型<br>
     * 
     * @return
     */
    public List findAllAcctSysType() {
        // Returns every cached type.
        Map accTypeMap = (Map) this
                .getCache().get(CACHE_FMACCTSYSTYPE_MAP);

        if (ValidateFmVoucherUtil.isNullOrEmpty(accTypeMap)) {
            loadFmAcctSysType();
            accTypeMap = (Map) this
                    .getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        }

        if (ValidateFmVoucherUtil.isNullOrEmpty(accTypeMap)) {
            return new ArrayList();
        }

        // The values are copied into a new list, so callers can change the list without touching
        // the cached map; the DTOs in it are the cached instances themselves.
        return new ArrayList(accTypeMap.values());
    }

    /**
     * 删除管理要素<br>
     * 
     * @param deleteList
     */
    public void deleteFmAcctsystypeManaEles(Collection deleteList) {
        // Deletes the given element rows; no cache entry is refreshed here.
        super.deleteAll(deleteList);

    }

    /**
     * 根据帐套类型拿到对应的管理要素
     * 
     * @param accTypeId 帐套类型ID
     * @return List 管理要素
     */
    public List getManaElement(int accTypeId) throws AppException {
        // Elements are read from the cached type DTO's getElementset(), not from the database.
        Map accTypeMap = (Map) getCache()
                .get(CACHE_FMACCTSYSTYPE_MAP);
        if (ValidateFmVoucherUtil.isNullOrEmpty(accTypeMap)) {
            loadFmAcctSysType();
            accTypeMap = (Map) this
                    .getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        }

        if (ValidateFmVoucherUtil.isNullOrEmpty(accTypeMap)) {
            return new ArrayList();
        }

        FmAccountSystemTypeDTO accTypeDTO = (FmAccountSystemTypeDTO) accTypeMap
                .get(String.valueOf(accTypeId));
        if (accTypeDTO == null) {
            return new ArrayList();
        }

        // An unknown type id and a type without elements both give an empty list.
        if (ValidateFmVoucherUtil.isNullOrEmpty(accTypeDTO.getElementset())) {
            return new ArrayList();
        }

        // Copies the element set into a new list so the cached set is not exposed to changes made
        // through it.
        return new ArrayList(accTypeDTO.getElementset());
    }

    /**
     * 保存财务帐套类型信息<br>
     * 
     * @param list 需要保存的帐套类型信息<br>
     */
    public void saveFmAcctsystypes(List list) {
        // The save runs before the empty check, so the list is handed to saveOrUpdateAll even when
        // it is empty or null; only the cache refresh is skipped.
        super.saveOrUpdateAll(list);
        if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
            return;
        }

        FmAccountSystemTypeDTO fmaccsystypeTemp;
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            fmaccsystypeTemp = (FmAccountSystemTypeDTO) iter.next();
            // Type 0 means update: each saved type is read again by id and written into a copy of
            // the cached map.
            refreshFmAccountsystypeById(fmaccsystypeTemp.getAcctsystypeid(), 0);
        }
        // 事务回滚时清掉缓存，下次从数据库重新装载
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            // The refresh above has already changed the cache before commit; if the transaction
            // then rolls back, this callback drops the type and budget maps so the next read
            // reloads them from the database. It is registered only when transaction
            // synchronization is active, and the rule map is not cleared.
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                public void afterCompletion(int status) {
                    // STATUS_COMMITTED comes from Spring's TransactionSynchronization; any other
                    // completion status counts as a failure here.
                    if (status != STATUS_COMMITTED) {
                        getCache().remove(CACHE_FMACCTSYSTYPE_MAP);
                        getCache().remove(CACHE_FMACCTSYSTYPE_BDG_MAP);
                    }
                }
            });
        }
        // 提交到数据库
        this.flush();
    }

    // 为尚无记录的帐套类型补充帐套类型表记录
    public void saveFmAcctsystypesTable() {

        // The INSERT ... SELECT with NOT EXISTS copies historyvchtable and historyrectable only
        // for types that have no row yet, so calling it again adds nothing for types already
        // present.
        this.executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                Connection conn = session.connection();

                StringBuffer sql = new StringBuffer();

                sql
                        .append("insert into t_fmacctsystemtypetable(acctsystypeid,historyvchtable,historyrectable)");
                sql
                        .append(" select t1.acctsystypeid,t1.historyvchtable,t1.historyrectable");
                sql.append(" from t_fmaccountsystemtype t1");
                sql
                        .append(" where not exists (select * from t_fmacctsystemtypetable t2");
                sql
                        .append(" where t2.acctsystypeid=t1.acctsystypeid)");

                PreparedStatement stmt = conn.prepareStatement(sql.toString());
                try {
                    // execute is used because the statement returns no result set; the callback
                    // returns null.
                    stmt.execute();
                } finally {
                    stmt.close();
                }

                return null;
            }
        });
    }

    /**
     * 更新科目余额表<br>
     * 
     * @param acctsystypeid 帐套类型ID<br>
     */
    public void updateFmAcctsystypesTable(final int acctsystypeid) {

        // Sets fixed balance and temporary table names on the one row of the given type.
        this.executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Connection conn = session.connection();
                StringBuffer tsql = new StringBuffer();
                tsql.append("UPDATE t_fmacctsystemtypetable tf");
                tsql.append("   SET tf.Daybaltable     = 'T_COAACTENDBAL_DAY',");
                tsql
                        .append("       tf.monthtable     = 'MV_COAACCTENDBAL_MONTH',");
                tsql
                        .append("       tf.Daytmptable     = 'T_COAACTENDBAL_DAY',");
                tsql
                        .append("       tf.monthtmptable  = 'T_COAACCTENDBAL_MONTH',");
                tsql
                        .append("       tf.unaccttmpday   = 'TMP_FMCOAACCTENDBAL_DAY',");
                tsql
                        .append("       tf.unaccttmpmonth = 'TMP_FMCOAACCTENDBAL_MONTH',");
                tsql
                        .append("       tf.unaccttmppriod = 'TMP_FMCOAACCTENDBAL_PRIOD'");
                // The int id is concatenated into the SQL text rather than bound; a type with no
                // row updates nothing.
                tsql.append("where tf.acctsystypeid= " + acctsystypeid);

                PreparedStatement pstmt = conn.prepareStatement(tsql.toString());
                try {
                    pstmt.executeUpdate();
                } finally {
                    pstmt.close();
                }
                return null;
            }
        });
    }

    /**
     * 删除帐套类型
     * 
     * @param accsystypeList 帐套类型DTO
     * @throws AppException
     */
    public void deleteAcctSysTypes(List accsystypeList) throws AppException {
        // Type 1 in the refresh means delete: each entry is removed from a copy of the cached type
        // map without reading the database again. The rule cache and the type's
        // t_fmacctsystemtypetable row are left untouched here.
        super.deleteAll(accsystypeList);

        if (ValidateFmVoucherUtil.isNullOrEmpty(accsystypeList)) {
            return;
        }

        FmAccountSystemTypeDTO accsystype = null;
        for (Iterator it = accsystypeList.iterator(); it.hasNext();) {
            accsystype = (FmAccountSystemTypeDTO) it.next();
            this.refreshFmAccountsystypeById(accsystype.getAcctsystypeid(), 1);
        }
    }

    /**
     * 查询模块账套类型
     * 
     * @param systemcode 模块编码
     * @return List 符合查询条件的会计账套信息
     * @throws AppException
     */
    public List findAccountSystemTypeBySystemCode(String systemcode)
            throws AppException {
        // HQL with a correlated subquery: keeps types that at least one ReportTypeDTO with the
        // given systemcode points at.
        StringBuffer sql = new StringBuffer();
        sql.append("from FmAccountSystemTypeDTO f ");
        sql.append("where exists (from ReportTypeDTO r where r.systemcode = :systemcode");
        sql.append(" and f.acctsystypeid = r.acctsystypeid )");
        // String.valueOf turns a null systemcode into the text "null", which is then bound as the
        // parameter value.
        return this.findByNamedParam(sql.toString(), "systemcode", String.valueOf(systemcode));
    }

    /**
     * 判断是否存在某个会计账套下面是否存在已引用的帐套
     * 
     * @param acctSysTypeId
     * @return
     */
    public boolean checkFmAccountRefFmAcctSysType(final int acctSysTypeId) {
        // Returns true when at least one T_FMACCOUNT row has this type id; only the first row is
        // fetched.
        String flag = (String) this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                PreparedStatement prepare = session.connection()
                        .prepareStatement(
                                "SELECT * FROM T_FMACCOUNT  WHERE ACCTSYSTYPEID =?");
                String backFlag = "";
                try {
                    prepare.setInt(1, acctSysTypeId);
                    ResultSet rs = prepare.executeQuery();
                    if (rs.next()) {
                        backFlag = "yes";
                    }
                    rs.close();
                } finally {
                    prepare.close();
                }
                return backFlag;
            }
        });
        // flag is never null, since the callback starts it as an empty string and sets it to "yes"
        // only on a hit.
        if (flag.equalsIgnoreCase("yes")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 会计账套的报表是否被报表类型使用
     * 
     * @param acctSysTypeId
     * @return 是否存在报表类型引用会计账套
     */
    public boolean checkFmRptTypeRefFmAcctSysType(final int acctSysTypeId) {
        // Same check against t_rpttype: true when any report type row uses this account system
        // type id.
        String flag = (String) this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                PreparedStatement prepare = session.connection()
                        .prepareStatement(
                                "SELECT * FROM t_rpttype  WHERE acctsystypeid =?");
                String returnFlag = "";
                try {
                    prepare.setInt(1, acctSysTypeId);
                    ResultSet rs = prepare.executeQuery();
                    if (rs.next()) {
                        returnFlag = "yes";
                    }
                    rs.close();
                } finally {
                    prepare.close();
                }
                return returnFlag;
            }
        });
        if (flag.equalsIgnoreCase("yes")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建会计账套类型的对象
     * 
     * @param rs ResultSet
     * @return FmAccountSystemTypeDTO
     * @throws SQLException
     */
    private FmAccountSystemTypeDTO newFmAccountSysType(ResultSet rs)
            throws SQLException {
        // Builds a DTO from the current row only; properties with no matching column, such as the
        // element set, are not set here.
        FmAccountSystemTypeDTO result = new FmAccountSystemTypeDTO();
        result.setAcctsystypeid(rs.getInt("acctsystypeid"));
        result.setAccsystypecode(rs.getString("accsystypecode"));
        result.setAccsystypespec(rs.getString("accsystypespec"));
        result.setIsbudget(rs.getInt("isbudget"));
        result.setStarttermno(rs.getInt("starttermno"));
        result.setEndtermno(rs.getInt("endtermno"));
        result.setCurrenttermno(rs.getInt("currenttermno"));
        result.setAcctdirector(rs.getString("acctdirector"));
        result.setRemark(rs.getString("remark"));
        result.setHistoryvchtable(rs.getString("historyvchtable"));
        result.setHistoryrectable(rs.getString("historyrectable"));
        result.setStartflag(rs.getInt("startflag"));
        result.setTimestamp(rs.getLong("timestamp"));
        result.setVchnobycls(rs.getInt("vchnobycls"));
        result.setCodeformat(rs.getString("codeformat"));
        result.setCurracctdate(rs.getString("curracctdate"));
        // getInt returns 0 for an SQL NULL, so a missing curracctyear becomes Integer 0.
        result.setCurracctyear(new Integer(rs.getInt("curracctyear")));
        result.setGuid(rs.getString("guid"));
        result.setIsyearover(rs.getInt("isyearover"));
        return result;
    }

    /**
     * 刷新缓存<br>
     * 
     * @param acctsystypeid :帐套类型ID<br>
     * @param type : 0 修改 1 删除
     */
    public synchronized void refreshFmAccountsystypeById(int acctsystypeid, int type) {

        // Synchronized on the same lock as loadFmAcctSysType, so a refresh never runs while a full
        // load is in progress.
        Map accTypeMap = (Map) getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        String key = String.valueOf(acctsystypeid);

        // With no cached map there is nothing to patch; the next read loads everything, including
        // this change.
        if (ValidateFmVoucherUtil.isNullOrEmpty(accTypeMap)) {
            // 缓存为空时，下次使用时整体装载
            return;
        }
        // The change is made on a copy that is then put back under the same key, so readers
        // holding the old map never see it half changed.
        accTypeMap = new HashMap(accTypeMap);
        if (accTypeMap.get(key) != null) {
            accTypeMap.remove(key);
        }

        // 删除的时候，不需要重新读取
        if (type != 1) {
            // For type 0 the row is read fresh by primary key; e.g. after updating id 7, entry "7"
            // holds the newly read DTO.
            FmAccountSystemTypeDTO accType = (FmAccountSystemTypeDTO) this.get(
                    FmAccountSystemTypeDTO.class, new Integer(acctsystypeid));

            accTypeMap.put(key, accType);
        }

        getCache()
                .put(CACHE_FMACCTSYSTYPE_MAP, accTypeMap);
    }

    /**
     * 刷新缓存的数据规则<br>
     * 
     * @param acctsystypeid 账套类型ID<br>
     * @param type 0 修改 1 删除<br>
     */
    private void refreshFmAcctsystypeDataRuleById(int acctsystypeid, int type) {

        // Drops the type's rule list and reloads it; the type argument does not change which of
        // these steps run.
        Map accTypeRuMap = (Map) getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
        String key = String.valueOf(acctsystypeid);

        if (ValidateFmVoucherUtil.isNullOrEmpty(accTypeRuMap)) {
            accTypeRuMap = new HashMap();
        } else {
            if (!ValidateFmVoucherUtil.isNullOrEmpty((List) accTypeRuMap
                    .get(key))) {
                // The key is removed from the map object the cache returned, without a copy.
                accTypeRuMap.remove(key);
            }
        }

        // 装载对应的数据就可以
        this.loadCacheFmAcctsystypeDataRuleById(acctsystypeid);
    }

    /**
     * 加载指定的帐套类型的数据规则<br>
     * 
     * @param acctSysTypeId 指定的帐套类型ID<br>
     */
    private void loadCacheFmAcctsystypeDataRuleById(int acctSysTypeId) {
        // 加载数据规则
        Map accTypeRuMap = (Map) getCache().get(CACHE_FMACCTSYSTYPEDATARULE_MAP);
        // Returns without querying when the type already has a non-empty cached list, so a caller
        // wanting fresh rules must remove the key first, as refreshFmAcctsystypeDataRuleById does.
        String key = String.valueOf(acctSysTypeId);

        if (ValidateFmVoucherUtil.isNullOrEmpty(accTypeRuMap)) {
            accTypeRuMap = new HashMap();
        } else {
            if (!ValidateFmVoucherUtil.isNullOrEmpty((List) accTypeRuMap
                    .get(key))) {
                return;
            }
        }

        // 查询对应的数据规则
        // 将数据放到缓存
        StringBuffer hsql = new StringBuffer(150);
        hsql.append("from FmAcctSysTypeDataRuleDTO ra  ");
        hsql
                .append(" where ra.acctsystype.acctsystypeid=");
        hsql.append(":id");

        // The string key is bound to the :id named parameter of the HQL query.
        List datarules = this.findByNamedParam(hsql.toString(), "id", key);
        if (!ValidateFmVoucherUtil.isNullOrEmpty(datarules)) {
            // The map goes back into the cache only when rules were found; a type without rules
            // keeps no entry.
            accTypeRuMap.put(key, datarules);

            getCache().put(
                    CACHE_FMACCTSYSTYPEDATARULE_MAP, accTypeRuMap);
        }

    }

    /**
     * 修改帐套类型<br>
     * 
     * @param accsystype 账套类型DTO
     * @return FmAccountSystemTypeDTO 修改后的账套类型DTO
     */
    public FmAccountSystemTypeDTO updateFmAcctsystype(
            FmAccountSystemTypeDTO accsystype) {

        // The update runs before the cache refresh, so the refresh reads the row through the same
        // session after the change.
        this.update(accsystype);
        // 更新缓存
        this.refreshFmAccountsystypeById(accsystype.getAcctsystypeid(), 0);
        return accsystype;
    }

    /**
     * 删除帐套类型表记录
     * 
     * @param acctsystypeid :帐套类型ID<br>
     */

    public void deleteAcctSysTable(final int acctsystypeid) {

        // Deletes the type's t_fmacctsystemtypetable row with the id bound as a parameter; no
        // cache entry is touched.
        this.execute(new HibernateCallback() {

            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Connection conn = session.connection();

                StringBuffer sql = new StringBuffer();
                sql
                        .append(" Delete From t_fmacctsystemtypetable tt WHERE tt.acctsystypeid = ? ");

                PreparedStatement stmt = conn.prepareStatement(sql.toString());
                try {
                    stmt.setInt(1, acctsystypeid);
                    stmt.execute();
                } finally {
                    stmt.close();
                }

                return null;
            }
        });
    }

    /**
     * 通过帐套类型ID查询对应的COA要素
     * 
     * @param acctsystypeid 帐套类型ID
     * @return List COA要素
     */
    public List findCOAElementByAcctsystypeid(final int acctsystypeid) {
        // Same join as findAllCoaManageElement, limited to one type by the bound id; the DTO takes
        // elementname from B.NAME.
        return (List) this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                StringBuffer sql = new StringBuffer();
                sql.append("SELECT A.ACCTSYSELEMENTID,");
                sql.append("       A.ELEMENTCODE,");
                sql.append("       C.SOURCEELEMENT,");
                sql.append("       A.ACCTSYSTYPEID,");
                sql.append("       B.NAME AS ELEMENTNAME,");
                sql.append("       c.elementname NAME,");
                sql.append("       C.ISCOA");
                sql.append("  FROM T_FMMANAGEELEMENT A, ");
                sql.append(" T_DICELEMENT B, T_GLCOLUMN C");
                sql.append(" WHERE C.ISCOA = 1");
                sql.append("    AND A.ELEMENTCODE = C.COLUMNCODE");
                sql.append("   AND C.SOURCEELEMENT = B.ELEMENTCODE");
                sql.append("   AND a.acctsystypeid =?");

                PreparedStatement prepare = session.connection()
                        .prepareStatement(sql.toString());
                List result = new ArrayList();
                try {
                    prepare.setInt(1, acctsystypeid);
                    ResultSet rs = prepare.executeQuery();
                    FmManageElementDTO dto = null;
                    while (rs.next()) {
                        dto = new FmManageElementDTO();
                        dto.setAcctsyselementid(rs.getInt("acctsyselementid"));
                        dto.setAcctsystypeid(rs.getInt("acctsystypeid"));
                        dto.setElementcode(rs.getString("elementcode"));
                        dto.setElementname(rs.getString("elementname"));
                        dto.setIscoa(rs.getInt("iscoa"));
                        dto.setSourceelement(rs.getString("sourceelement"));
                        result.add(dto);
                    }
                    rs.close();
                } finally {
                    prepare.close();
                }
                return result;
            }
        });
    }// End findCOAElementByAcctsystypeid()

    /**
     * 为帐套类型设置相应的报表权限
     * 
     * @param reportType 帐套类型编码
     * @param acctsystypeid 新增的帐套类型ID
     * @throws AppException
     */
    public void UpdateRptFuncRight(String reportType, String acctsystypeid)
            throws AppException {
        // Calls the package procedure through the JDBC escape syntax with both values passed as
        // strings; the session is not closed here.
        Session session = this.getSession();
        String strProcCmd = "{ call PKG_RptBatchProc.SetRptFuncRightForAcctSys(?,?) }";
        CallableStatement cstmt = null;
        try {
            cstmt = session.connection().prepareCall(strProcCmd);
            cstmt.setString(1, reportType);
            cstmt.setString(2, acctsystypeid);
            cstmt.executeUpdate();
        } catch (Exception e) {
            // Every failure in preparing or running the call is rethrown as AppException code
            // 101006, keeping the driver's message.
            throw new AppException("101006", e.getMessage(), "存储过程执行失败");
        } finally {
            try {
                if (cstmt != null) {
                    cstmt.close();
                }
            } catch (SQLException e) {
                // A failure while closing the call becomes AppException 101003 and replaces any
                // exception thrown by the try block.
                throw new AppException("101003", e.getMessage(), "数据库关闭操作错误");
            }
        }
    }

    /**
     * Looks up a menu id by code, comparing both sides in upper case so the match ignores case.
     */
    public int findMenuid(String menuCode) throws AppException {
        Session session = this.getSession();
        ResultSet rs = null;
        PreparedStatement ps = null;
        int menuId = 0;
        String sql = "SELECT menuid FROM t_pubmenu  WHERE upper(code)=upper(?)";
        try {
            ps = session.connection().prepareStatement(sql);
            ps.setString(1, menuCode);
            rs = ps.executeQuery();
            // Only the first matching row is read; when no code matches, 0 is returned.
            if (rs.next()) {
                menuId = rs.getInt("menuid");
            }
        } catch (Exception e) {
            // Any exception from preparing or running the query becomes AppException 210001, and
            // the original message is dropped.
            throw new AppException("210001", "数据库操作错误", "数据库操作错误");
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                throw new AppException("210001", "数据库关闭操作错误", "数据库关闭操作错误");
            }
        }
        return menuId;
    }

}
