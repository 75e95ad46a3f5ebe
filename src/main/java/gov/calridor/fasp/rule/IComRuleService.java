/*
 * Extends IComRule with combination-rule work keyed by comruleid and a table code. doUnite takes a
 * voucher list and a target class, and other methods build a match condition string, list unite
 * items and copy combined fields onto a target.
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IComRule;
import java.util.List;

/**
 * 合并规则计算服务（即 IComRule 加上 copyComFields）
 */
public interface IComRuleService extends IComRule {

	public List doUnite(int comruleid, List voucherDTOList, Class targetclass, String tableCode) throws AppException;

	public String getMatchCondiction(int comruleid, Object voucherdto, String tableCode) throws AppException;

	public List getUniteItems(int comruleid, Object voucherdto, String tableCode) throws AppException;

	public void copyComFields(Object target, int comRuleId, Object comObject, String tableCode) throws AppException;
}
