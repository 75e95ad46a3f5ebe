/*
 * Stores and reads the links between voucher types and input rules through Hibernate. Creating or
 * deleting links also calls InputRuleDAO.refreshCache, because the cached rule lists are built by
 * joining these links, so any link change must drop them. For this reason inputRuleDAO must be set
 * before any write.
 */
package gov.calridor.fasp.pa.InputRule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class VchtypeInputRuleDAO extends CommonHibernateDAOSupport implements
        IVchtypeInputRuleDAO {

    private InputRuleDAO inputRuleDAO;

    public void createVchtypeInputRules(List vchtypeInputRules)
            throws AppException {
        super.saveAll(vchtypeInputRules);
        inputRuleDAO.refreshCache();

    }

    public void deleteVchtypeInputRules(List vchtypeInputRules)
            throws AppException {
        super.deleteAll(vchtypeInputRules);
        inputRuleDAO.refreshCache();
    }

    public List findAllVchtypeInputRule() throws AppException {
        return find("from VchtypeInputRuleDTO");

    }

    public VchtypeInputRuleDTO get(int id) throws AppException {

        return (VchtypeInputRuleDTO) get(VchtypeInputRuleDTO.class, new Integer(id));
    }

    public List findVchtypeInputRulesByInputRuleid(int inputRuleid)
            throws AppException {

        // The rule id is written into the query text, and every link for that rule is returned.
        return find("from VchtypeInputRuleDTO where inputruleid=" + inputRuleid);

    }

    public VchtypeInputRuleDTO findVchtypeInputRuleByVchtypeId(
            int iVchtypeId, String columncode) throws AppException {

        String query = "from VchtypeInputRuleDTO where vchtypeid=? and columncode=?";
        Object[] param = { new Integer(iVchtypeId), columncode };
        // The positional parameters bind the voucher type id and the column code, in that order.
        List list = this.getHibernateTemplate().find(query, param);

        // Only the first match is returned, with no ordering applied, and null is returned when
        // nothing matches.
        if (list != null && !list.isEmpty()) {
            return (VchtypeInputRuleDTO) list.get(0);
        }
        return null;
    }

    public void setInputRuleDAO(InputRuleDAO inputRuleDAO) {
        this.inputRuleDAO = inputRuleDAO;
    }
}
