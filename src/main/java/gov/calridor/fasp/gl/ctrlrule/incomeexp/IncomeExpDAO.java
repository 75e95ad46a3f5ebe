/*
 * Stores and queries income-expense records and rules through Hibernate, and keeps the full rule
 * list in a cache under a single key. Each create, update and delete of a rule reloads that cache
 * by rereading all rules, while loadIncomeExpRule fills it lazily on first use. Balances come from
 * a stored procedure whose name the caller supplies, read through an output cursor. Element codes
 * for income and expense come from two system settings read through the injected system-set
 * service, which must be set before findIncomeExpElementCode runs.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 类名：IncomeExpDAO<br>
 * 描述：以收定支数据访问类
 */
public class IncomeExpDAO extends CommonHibernateDAOSupport implements
        IIncomeExpDAO {

    // 常量
    private static final String CACHE_IncomeExpRule = "gl.incomeexp.IncomeExpRuleDTO";

    // 注入服务
    private ISystemSetService sysService;

    public void createIncomeExp(GlIncomeExpDTO incomeExp) throws AppException {
        super.save(incomeExp);
    }

    public void createIncomeExpRule(AbstractRuleDTO incomeExpRule) throws AppException {
        super.save(incomeExpRule);
        // Reloading right after the save makes later cache readers see the new rule; the reload
        // queries every rule again rather than adding just this one.
        loadIncExpCache();
    }

    public void deleteIncomeExp(GlIncomeExpDTO incomeExp) throws AppException {
        super.delete(incomeExp);
    }

    public void deleteIncomeExpRule(AbstractRuleDTO incomeExpRule) throws AppException {
        super.delete(incomeExpRule);
        // The cache is rebuilt from the database, so the deleted rule drops out of the cached
        // list.
        loadIncExpCache();
    }

    public List findIncomeExp() throws AppException {
        return super.findByHqlQuery("from GlIncomeExpDTO");
    }

    public List findIncomeExpRule() throws AppException {
        return super.findByHqlQuery("from GlIncomeExpRuleDTO");
    }

    public GlIncomeExpRuleDTO findIncExpRuleByCode(String ruleCode) throws AppException {
        List list = super.findByNamedParam("from GlIncomeExpRuleDTO t WHERE t.code = :code", "code", ruleCode);
        // An empty result raises AppException instead of returning null; when several rules share
        // the code, only the first is returned.
        if (CollectionUtils.isEmpty(list))
            throw new AppException("0", "找不到以收定支规则[code=" + ruleCode + "]");
        return (GlIncomeExpRuleDTO) list.get(0);
    }

    public List findIncomeExpRule(int exptype) throws AppException {
        return super.findByNamedParam("from GlIncomeExpRuleDTO t WHERE t.exptype = :exptype", "exptype", new Integer(exptype));
    }

    /**
     * 调用规则指定的过程查询以收定支余额:入参为规则编码、起止日期、分组方式和分录范围条件,出参为游标
     */
    public List findIncExpBal(final String ruleCode, final String startdate, final String enddate, final int group,
            final String sqlWhere, final String procedurename) throws AppException {
        // execute supplies a Hibernate session, and its JDBC connection is used directly for the
        // procedure call.
        return (List) super.execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // The procedure name is concatenated into the call text while the five inputs are
                // bound as parameters, so the named procedure must take exactly six parameters,
                // the sixth being the output cursor.
                CallableStatement cs = session.connection().prepareCall(
                        new StringBuffer("{call ").append(procedurename).append("(?,?,?,?,?,?)}").toString());
                ResultSet rs = null;
                try {
                    cs.setString(1, ruleCode);
                    cs.setString(2, startdate);
                    cs.setString(3, enddate);
                    cs.setInt(4, group);
                    cs.setString(5, sqlWhere);
                    // -10: Oracle 游标类型
                    cs.registerOutParameter(6, -10);
                    cs.execute();
                    // The cursor arrives as the sixth parameter's object; each row is converted by
                    // getHashMapByReS and appended in cursor order, so an empty cursor yields an
                    // empty list.
                    rs = (ResultSet) cs.getObject(6);
                    List list = new ArrayList();
                    while (rs.next()) {
                        list.add(getHashMapByReS(rs));
                    }
                    return list;
                } finally {
                    // The result set is null if execution failed before the cursor was read, so it
                    // is closed only when obtained; the statement is closed in every case.
                    if (rs != null)
                        rs.close();
                    cs.close();
                }
            }
        });
    }

    public GlIncomeExpRuleDTO findIncomeExpRuleByPK(int id) throws AppException {
        List list = super.findByNamedParam("from GlIncomeExpRuleDTO t WHERE t.flexruleid = :id", "id", new Integer(id));
        // Looks up by flexruleid and returns the first match, or null when there is none.
        return CollectionUtils.isEmpty(list) ? null : (GlIncomeExpRuleDTO) list.get(0);
    }

    public List loadIncomeExpRule() throws AppException {
        // A null entry means the rules are not loaded yet; once loaded, even an empty list is
        // served from the cache.
        List list = (List) getCache().get(CACHE_IncomeExpRule);
        if (list == null) {
            // 加载以收定支到缓存
            loadIncExpCache();
            // The list is read back from the cache after loading instead of being taken from the
            // query, so the caller gets whatever the cache now holds.
            list = (List) getCache().get(CACHE_IncomeExpRule);
        }
        return list;
    }

    public void updateIncomeExp(GlIncomeExpDTO incomeExp) throws AppException {
        // After saving, every item row without an incomeexpid is deleted, including such rows from
        // other relations.
        super.saveOrUpdate(incomeExp);
        // 清除在业务逻辑中取消的收支分项（incomeexpid为空）
        super.delete("from GlIncomeExpItemDTO where incomeexpid is null");
    }

    public void updateIncomeExpRule(AbstractRuleDTO incomeExpRule) throws AppException {
        // Uses update rather than saveOrUpdate, so the rule is expected to be one already stored;
        // the cache is rebuilt afterwards.
        super.update(incomeExpRule);
        loadIncExpCache();
    }

    /**
     * 加载以收定支到缓存
     * 
     * @throws AppException
     */
    private synchronized void loadIncExpCache() throws AppException {
        // Synchronized on this DAO so reloads run one at a time; each one queries all rules and
        // replaces the cached list under the one key.
        List arrIncomeExpRule = this.findIncomeExpRule();
        getCache().put(CACHE_IncomeExpRule, arrIncomeExpRule);
    }

    public List findIncExpRuleByAcctSysType(int acctSysType) throws AppException {
        return super.findByNamedParam("from GlIncomeExpRuleDTO t WHERE t.acctsystype = :acctsystype", "acctsystype", new Integer(acctSysType));
    }

    public List findExpAccount() throws AppException {
        return super.findByHqlQuery("from GlExpAccountDTO");
    }

    public List findIncomeExpElementCode() throws AppException {
        // Both setting codes are fixed; if either setting is missing, AppException is thrown
        // before any map is built.
        SystemSetDTO incSet = sysService.findSystemSetByCode("gl_incomeElementCode");
        SystemSetDTO expSet = sysService.findSystemSetByCode("gl_expenseElementCode");
        // Both settings are required; the element codes come from their paramdata.
        if (incSet == null || expSet == null)
            throw new AppException("0", "未找到需要的[以收定支]系统参数配置。请检查数据同步。");

        // Each entry is a map with incexpflag "1" for income or "-1" for expense and elementcode
        // set to the setting's paramdata.
        Map inc = new HashMap();
        inc.put("incexpflag", "1");
        inc.put("elementcode", incSet.getParamdata());
        Map exp = new HashMap();
        exp.put("incexpflag", "-1");
        exp.put("elementcode", expSet.getParamdata());

        // The order is fixed, income at index 0 and expense at index 1; IncomeExpCtrlBO reads the
        // expense code by index. The flags here are strings.
        List list = new ArrayList();
        list.add(inc);
        list.add(exp);
        return list;
    }

    public void setSysService(ISystemSetService sysService) {
        this.sysService = sysService;
    }
}
