/*
 * Declares budget operations keyed by user code and year: adding, reading and deleting control and
 * approval budgets, and adding budget income tables, references and details. Every method declares
 * Exception.
 */
package gov.calridor.fasp.service;

import java.util.List;

public abstract interface BudgetService
{
  public abstract void addControlBudget(String userCode, int year, List budgets)
    throws Exception;

  public abstract void addApprovalBudget(String userCode, int year, List budgets)
    throws Exception;

  /**
   * The income adds return a List, while the control and approval adds return nothing.
   */
  public abstract List addBudgetIncomeTable(String userCode, int year, List incomes)
    throws Exception;

  public abstract List addBudgetIncomeRef(String userCode, int year, List incomes)
    throws Exception;

  public abstract List addBudgetIncomeInfo(String userCode, int year, List incomes)
    throws Exception;

  public abstract List getControlBudget(String userCode, int year)
    throws Exception;

  public abstract List getApprovalBudget(String userCode, int year)
    throws Exception;

  /**
   * The incept methods take only a List of budgets, with no user code or year.
   */
  public abstract void inceptControlBudget(List budgets)
    throws Exception;

  public abstract void inceptApprovalBudget(List budgets)
    throws Exception;

  public abstract void deleteControlBudget(String userCode, int year)
    throws Exception;

  public abstract void deleteApprovalBudget(String userCode, int year)
    throws Exception;
}
