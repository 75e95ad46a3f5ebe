/*
 * Declares data access for workflow records: fetch all or by id, run paged, parameterized or
 * native SQL queries mapped to a class, find overdue or pending work, and delete by id.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

public interface IWfDAO  extends IDAOSupport   {

    public List findAll() ;
    
    public WfDTO find(int id) ;
    
    public List createSQLQuery(String sql, String alias, Class javaClass) ;
    
    public List findbyPage(String queryString, Object[] params, int currpage, int pageSize, int allflag) ;
    
    public List findOverdueWf() ;
    
    public List find(String queryString, List paramlist) ;
    
    public void deleteById(int id);

    public List findWaitOperate(int userid, int accuserid, List vchtypes);
}
