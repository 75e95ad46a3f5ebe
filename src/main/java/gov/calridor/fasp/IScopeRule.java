package gov.calridor.fasp;

import java.util.Collection;
import java.util.List;

/**
 * Scope rule checks. makeDecisionEx takes an array of account ids, while isMatchingEx and
 * doFilterByScopeRuleEx take a single one. The target class is named by a String here, not a Class
 * as in IComRule.doUnite.
 */
public interface IScopeRule {

     /**
      * 对指定的凭证进行权限检查。
      * @param acctId
      * @param vo
      * @param destClassName
      * @return Collection
      * @throws AppException
      */
     public Collection makeDecisionEx(int[] acctId, Collection vo, String destClassName)
              throws AppException;
     
     /**
      * 使用范围规则判定判定指定的数据项是否符合范围规则。
      * @param acctId
      * @param item
      * @param condition
      * @return
      * @throws AppException
      */
     public boolean isMatchingEx(int acctId, Object item, String condition)
              throws AppException;
     
     /**
      * 根据指定的查询列表，结合当前用户的范围权限进行过滤。
      * @param acctId
      * @param condition 期望带有bind参数的条件，使用其构造数据项内部的查询约束。
      * @param items 期望可以实现bindVariable的查询列表。
      * @return
      * @throws AppException
      */
     public List doFilterByScopeRuleEx(int acctId, Collection items, String condition)
     throws AppException;

     /**
      * 返回各条凭证匹配的第一条规则的ID（规则按 key 缓存）。
      */
     public int[] matchRuleIds(List ruleIDs, List voucher, String tablecode, String key) throws AppException;

     /**
      * 清除 key 对应的规则缓存。
      */
     public void flushCacheByKey(String key) throws AppException;
}
