package gov.calridor.fasp.fm.fmbusiness.settleaccount.dao;

import java.util.List;

/**
 * 由 SettleAccountDAO 实现
 */
public interface ISettleAccountDAO {

	/**
	 * 根据期结平标志、账套期别和账套Id查询期末余额不为0的科目
	 * @param conBal int
	 * @param acctTerm int
	 * @param acctSysTypeId int
	 * @return List
	 */
	public List findAccountIsNotBalance(int conBal, int acctTerm, int acctSysTypeId);

	/**
	 *删除查询语句匹配的对象
	 * @param sql String
	 */
	public void delete(String sql);
}
