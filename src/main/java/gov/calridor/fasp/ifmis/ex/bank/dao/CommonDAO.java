/*
 * Returns every row of T_EXBANKIDCOMPARE as a list of column-name maps, using the JdbcTemplate it
 * inherits.
 */
package gov.calridor.fasp.ifmis.ex.bank.dao;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class CommonDAO extends JdbcDaoSupport {
	public List findBankIdCompare() {
		return this.getJdbcTemplate().queryForList("select * from T_EXBANKIDCOMPARE t ");
	}
}
