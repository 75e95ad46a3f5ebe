/*
 * Persists RptAuthorDTO records through the Hibernate helpers inherited from
 * CommonHibernateDAOSupport. Writes hand the given object to save, saveOrUpdate or delete and
 * return that same instance. Queries build HQL strings by concatenating the id values and pass
 * them to find. Three of the list queries sort by authorid.
 */
package gov.calridor.fasp.fm.rpt.author.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表权限Dao操作类
 * 
 */

public class RptAuthorDAO extends CommonHibernateDAOSupport implements
        IRptAuthorDAO {
    public RptAuthorDTO createRptAuthor(RptAuthorDTO rptAuthor)
            throws AppException {
        save(rptAuthor);
        return rptAuthor;
    }

    public void deleteRptAuthor(RptAuthorDTO rptAuthor) throws AppException {
        delete(rptAuthor);
    }

    public void deleteRptAuthorByIdAndType(Integer rptAuthorId, int type)
            throws AppException {
        // Passes delete an HQL string built by concatenation; for id 5 and type 1 it ends with
        // "a.roleoruserid = 5 and a.usertype = 1". A null id is rendered as the text null.
        delete("from RptAuthorDTO a where a.roleoruserid = "
                + rptAuthorId + " and a.usertype = " + type);
    }

    public List findAllRptAuthor() throws AppException {
        List result = new ArrayList();
        result = find("from RptAuthorDTO au order by au.authorid");
        return result;
    }

    public List findRptAuthor(Integer roleoruserid) throws AppException {
        return find("from RptAuthorDTO au where au.roleoruserid="
                + roleoruserid + " order by au.authorid");
    }

    public List findRptAuthor(String hQL) throws AppException{
        return find(hQL);
    }

    /**
     * Unlike the other fixed list queries, no order by clause is added, so row order is left to
     * the database.
     */
    public List findRptAuthorByIdAndType(Integer rptAuthorId, int type)
            throws AppException {
        return find("from RptAuthorDTO a where a.roleoruserid = "
                + rptAuthorId + " and a.usertype = " + type);
    }

    public List findRptAuthorByRptID(Integer reportid) throws AppException{
        return find("from RptAuthorDTO au where au.reportid="
                + reportid + " order by au.authorid");
    }

    public RptAuthorDTO getRptAuthor(Integer authorId) throws AppException {
        return (RptAuthorDTO) get(RptAuthorDTO.class, authorId, null);
    }

    public RptAuthorDTO updateRptAuthor(RptAuthorDTO rptAuthor)
            throws AppException {
        saveOrUpdate(rptAuthor);
        return rptAuthor;
    }

}
