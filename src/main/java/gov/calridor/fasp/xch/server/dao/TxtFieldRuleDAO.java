/*
 * Reads and writes TxtFieldRule records through the Hibernate base class. It covers lookup by id,
 * the ordered field list for one file rule, and save, update and delete.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.xch.server.dto.TxtFieldRule;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TxtFieldRuleDAO extends CommonHibernateDAOSupport {

	private static Log log = LogFactory.getLog(TxtFieldRuleDAO.class);

	public TxtFieldRule findTxtFieldRuleById(Integer txtFieldRuleId) {
		TxtFieldRule txtFieldRule = (TxtFieldRule) this.get(
				TxtFieldRule.class, txtFieldRuleId);
		return txtFieldRule;
	}

	public List findTxtFieldRuleByTxtFileRuleId(Integer txtFileRuleId) {
		// Sorting by fieldNo gives callers the fields of the file rule in field number order.
		String queryString = "select txtFieldRule "
				+ "from TxtFieldRule txtFieldRule "
				+ "where txtFieldRule.txtFileRule.txtFileRuleId=? "
				+ "order by txtFieldRule.fieldNo";
		Object value = txtFileRuleId;
		List txtFieldRuleList = this.find(queryString, value);
		return txtFieldRuleList;
	}

	public Integer addTxtFieldRule(TxtFieldRule txtFieldRule) {
		// The value returned by save is ignored; the id is read back from the entity, which
		// Hibernate fills in during save.
		this.save(txtFieldRule);
		return txtFieldRule.getTxtFieldRuleId();
	}

	public void updateTxtFieldRule(TxtFieldRule txtFieldRule) {
		this.update(txtFieldRule);
	}

	public void deleteTxtFieldRule(Integer txtFieldRuleId) {
		// Loading first means an unknown id returns without deleting anything.
		TxtFieldRule txtFieldRule = this
				.findTxtFieldRuleById(txtFieldRuleId);
		if (txtFieldRule != null) {
			this.delete(txtFieldRule);
		}
	}

}
