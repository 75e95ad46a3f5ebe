/*
 * Declares data access for calculation rule categories: single lookups by integer id or by code,
 * list queries with and without an id argument, and create, update and delete that accept any
 * Object.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;
import java.util.List;

public interface IBankAcctCalRuTypeClsDAO {

	public List findAll();

	public BankAcctCalRuTypeClsDTO find(final int id);

	public BankAcctCalRuTypeClsDTO findByCode(final String code);

	public List findAll(int id);

	public List findUnder(int id);

	// 以下由 CommonHibernateDAOSupport 实现
	public void create(Object entity);

	public void update(Object entity);

	public void delete(Object entity);
}
