package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    }

    public void deleteIncomeExp(GlIncomeExpDTO incomeExp) throws AppException {
        super.delete(incomeExp);
    }

    public void deleteIncomeExpRule(AbstractRuleDTO incomeExpRule) throws AppException {
        super.delete(incomeExpRule);
    }

    public List findIncomeExp() throws AppException {
        return super.findByHqlQuery("from GlIncomeExpDTO");
    }

    public List findIncomeExpRule() throws AppException {
        return super.findByHqlQuery("from GlIncomeExpRuleDTO");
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
        super.update(incomeExpRule);
    }

    /**
     * 加载以收定支到缓存
     * 
     * @throws AppException
     */
    private synchronized void loadIncExpCache() throws AppException {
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
        SystemSetDTO incSet = sysService.findSystemSetByCode("gl_incomeElementCode");
        SystemSetDTO expSet = sysService.findSystemSetByCode("gl_expenseElementCode");
        // Both settings are required; the element codes come from their paramdata.
        if (incSet == null || expSet == null)
            throw new AppException("0", "未找到需要的[以收定支]系统参数配置。请检查数据同步。");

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
