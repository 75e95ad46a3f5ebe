/*
 * Reads and writes TxtFileRule records through the Hibernate base class, including finding the
 * single rule linked to a data type.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.xch.server.dto.TxtFileRule;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TxtFileRuleDAO extends CommonHibernateDAOSupport {

	private static Log log = LogFactory.getLog(TxtFileRuleDAO.class);

	public TxtFileRule findTxtFileRuleById(Integer txtFileRuleId) {
		TxtFileRule txtFileRule = (TxtFileRule) this.get(TxtFileRule.class,
				txtFileRuleId);
		return txtFileRule;
	}

	public TxtFileRule findTxtFileRuleByDataTypeId(Integer dataTypeId) {
		// The code takes one rule per data type; if several match, the first returned is used with
		// no defined order, and an empty result gives null.
		String queryString = "select txtFileRule "
				+ "from TxtFileRule txtFileRule "
				+ "where txtFileRule.dataType.dataTypeId=?";
		Object value = dataTypeId;
		List txtFileRuleList = this.find(queryString, value);
		TxtFileRule txtFileRule = null;
		if (txtFileRuleList.size() > 0) {
			txtFileRule = (TxtFileRule) txtFileRuleList.get(0);
		}
		return txtFileRule;
	}

	public Integer addTxtFileRule(TxtFileRule txtFileRule) {
		// The id is taken from the entity after save, which Hibernate sets, rather than from the
		// return value of save.
		this.save(txtFileRule);
		return txtFileRule.getTxtFileRuleId();
	}

	public void updateTxtFileRule(TxtFileRule txtFileRule) {
		this.update(txtFileRule);
	}

	public void deleteTxtFileRule(Integer txtFileRuleId) {
		// Loading first means an unknown id returns without deleting anything.
		TxtFileRule txtFileRule = this.findTxtFileRuleById(txtFileRuleId);
		if (txtFileRule != null) {
			this.delete(txtFileRule);
		}
	}
}
