package gov.calridor.fasp.fm.balance.bo;

/**
 * 更新账套日期的标记接口，由 BalanceBO 实现
 */
public interface updateAcctSysTypeDate {
}
