/*
 * Reads workflow records through Hibernate in several ways: all rows, one row by id, a native SQL
 * query mapped to an entity class, a paged HQL query, and workflows with overdue open steps. Every
 * method works through the template or session from WFHibernateDAOSupport, and the class keeps no
 * state of its own.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class WfDAO extends WFHibernateDAOSupport implements IWfDAO {

	public void WrokflowDAO() {

	}
	
	public List findAll(){
		return this.getHibernateTemplate().find("from WfDTO");
	}
	
	public WfDTO find(int id){
		// Hibernate's get returns null when no row has this id, so callers must check the result.
		return (WfDTO) this.getHibernateTemplate().get(WfDTO.class, new Integer(id));
	}
	
	/**
	 * On HibernateException the stack trace is printed and the exception is rethrown as a
	 * RuntimeException, so callers can tell a failure from no rows.
	 */
	public List createSQLQuery(String querystr, String alias, Class alia){
		Session session = this.getSession();
		Query sqlQuery = session.createSQLQuery(querystr, alias, alia);
		try {
			return sqlQuery.list();
		} catch (HibernateException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
    /**
     * object must be non-null and hold one value per positional ? in order. The offset is
     * (currpage-1)*pageSize, so currpage 3 with pageSize 20 starts at row 40, and currpage 1
     * starts at 0. When allflag is 1 no row limit is set, so every row from the offset on is
     * returned.
     */
    public List findbyPage(final String queryString, final Object[] object,final int currpage,final int pageSize,final int allflag){
    	List totalList=(List)getHibernateTemplate().execute(new HibernateCallback(){
            public Object doInHibernate(Session session)throws HibernateException, SQLException {
                Query queryObject = session.createQuery(queryString)
                	.setFirstResult((currpage-1) * pageSize);
                if(allflag !=1){
                	queryObject.setMaxResults(pageSize);
                }
                for(int i=0;i<object.length;i++){
                	Object obj=object[i];
                	queryObject.setParameter(i,obj);
                }
                return queryObject.list();
            }
        });
        return totalList;
    }
    
    /**
     * 
     * <p>Title: findOverdueWf</p>
     * <p>Description: 查询超期(3天未处理)的流程</p>
     */
    public List findOverdueWf(){
    	//未完成的步骤，且3天未处理，流程状态为使用中
    	StringBuffer query = new StringBuffer();
    	query.append("select wf from StepDTO s, WfDTO wf, ActionDescDTO action where");
    	query.append(" s.done = ? ");
    	query.append(" and action.cancelflag = ?");
    	query.append(" and s.startdate <= ?");
    	query.append(" and s.actiondescid = action.actiondescid");
    	query.append(" and s.wfid = wf.wfid");
    	query.append(" and wf.bussistate = ?");
    	
    	// 259200000 ms is 3 × 24 × 3600 × 1000, so the cut-off is three days before now. Because
    	// the query uses <=, a step started exactly at the cut-off still matches.
    	Date currentdate = new Date();
    	currentdate.setTime(currentdate.getTime() - 259200000L);
    	// Values are bound in order: open steps (done false), actions with cancelflag true, the
    	// cut-off date, and workflows whose bussistate is true.
    	Object[] param = {false,true,currentdate,true};
    	return this.find(query.toString(),param);
    }
    

}
