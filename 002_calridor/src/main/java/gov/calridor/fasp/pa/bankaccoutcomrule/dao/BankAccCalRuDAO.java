/*
 * Hibernate DAO for bank account calculation rules. Its query methods add a caller's HQL fragment
 * to a fixed from clause and run it through the inherited find; writes and id lookup go straight
 * to the base support class.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class BankAccCalRuDAO extends CommonHibernateDAOSupport implements
		IBankAccCalRuDAO {
	public List findBankAccCalRu(String hsql) {
		StringBuffer filter = new StringBuffer("from BankAccCalRuDTO bkru ");
		// The fragment is appended directly after the alias bkru, so callers must write their own
		// where keyword; a null or empty fragment returns every rule.
		if ((hsql) != null && (!hsql.equals(""))) {
			filter.append(hsql);
		}
		return super.find(filter.toString());
	}

	public List findBankAccCalRuType(String hsql) {
		StringBuffer filter = new StringBuffer("from BankAccCalRuTypeDTO ");
		if ((hsql) != null && (!hsql.equals(""))) {
			// Unlike the method above, this one adds the where keyword itself, so callers pass
			// only the condition.
			filter.append(new StringBuffer(" where ").append(hsql).toString());
		} else {
			filter.append("");
		}
		return super.find(filter.toString());
	}

	public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO bkcalru) {
		super.saveOrUpdate(bkcalru);
		return bkcalru;
	}

	public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO bkcalru) {
		super.update(bkcalru);
		return bkcalru;
	}

	public void deleteBankAccCalRu(BankAccCalRuDTO bkcalru) {
		super.delete(bkcalru);
	}

	public BankAccCalRuDTO findBankAcct(int id) {
		return ((BankAccCalRuDTO) get(BankAccCalRuDTO.class, new Integer(id), null));
	}
}
