/*
 * Batch persistence for big-cash rules: create and update take and return lists, delete takes a
 * list, and find-all lists the stored rules.
 */
package gov.calridor.fasp.rule.bigcashrule.dao;

import gov.calridor.fasp.AppException;
import java.util.List;

public interface IBigCashRuleDAO {

	public List createBigCashRules(List bigCashRules) throws AppException;

	public void deleteBigCashRules(List bigCashRules) throws AppException;

	public List findAllBigCashRules() throws AppException;

	public List updateBigCashRules(List bigCashRules) throws AppException;
}
