/*
 * Reads, replaces and deletes VerCtrlColumnDTO records through the Hibernate template inherited
 * from CommonHibernateDAOSupport. Replacing is done in two steps: delete is given the query for
 * every VerCtrlColumnDTO, then the caller's list goes to saveAll.
 */
package gov.calridor.fasp.dic.verctrlcolumn.dao;

import gov.calridor.fasp.dic.verctrlcolumn.dto.VerCtrlColumnDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class VerCtrlColumnDAO extends CommonHibernateDAOSupport implements IVerCtrlColumnDAO {
    private VerCtrlColumnDTO verCtrlColumnDTO;

    public VerCtrlColumnDTO getVerCtrlColumnDTO() {
        return verCtrlColumnDTO;
    }

    public void setVerCtrlColumnDTO(VerCtrlColumnDTO verCtrlColumnDTO) {
        this.verCtrlColumnDTO = verCtrlColumnDTO;
    }

    public List findAllVerCtrlColumn() {
        return super.getHibernateTemplate().find("from VerCtrlColumnDTO");
    }

    public void updateVerCtrlColumn(List verCtrlColumns) {
        // The delete runs first so that the rows saved next are not caught by it.
        super.getHibernateTemplate().delete("from VerCtrlColumnDTO");
        super.saveAll(verCtrlColumns);
    }

    public List findVerCtrlColumnByElementCode(String elementCode) {
        // The element code is bound as a named parameter instead of being joined into the query
        // text.
        return super
            .getHibernateTemplate().
            findByNamedParam("from VerCtrlColumnDTO " +
                  "where elementcode = :elementcode", "elementcode", elementCode);
    }

    public void deleteAllVerCtrlColumn() {
        super.getHibernateTemplate().delete("from VerCtrlColumnDTO");
    }
}
