/*
 * Data access for workflow instances and their steps, built on Hibernate 2 through Spring
 * HibernateTemplate callbacks. It combines HQL lookups and paging with a native SQL query that
 * builds StepDTO rows and then replaces each one with the session's own instance. It also
 * bulk-deletes a workflow together with its pre-steps and steps. Pending work comes from an Oracle
 * stored procedure that returns a cursor turned into row maps. Callbacks that open JDBC statements
 * close their result sets and statements in finally blocks, while the connection itself stays with
 * the Hibernate session.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.framework.dao.SysDateDAO;
import gov.calridor.framework.util.DBUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class WfDAO extends WFHibernateDAOSupport implements IWfDAO{

    public void WrokflowDAO() {

    }

    public List findAll(){
        // HQL over every mapped workflow, with no filter or ordering.
        return getHibernateTemplate().find("from WfDTO");
    }

    public WfDTO find(int id) {
        // HibernateTemplate.get returns null when no workflow has this id.
        return (WfDTO) getHibernateTemplate().get(WfDTO.class, new Integer(id) );

    }

    /**
     * The query is native SQL, with rows mapped to javaClass under the given alias.
     * A HibernateException is printed and rethrown as a RuntimeException, so callers can tell a
     * failure from no rows.
     */
    @SuppressWarnings("unchecked")
	public List createSQLQuery(String sql, String alias, Class javaClass) {
        Session s = this.getSession();
        Query query = s.createSQLQuery(sql, alias, javaClass);
        try {
            return query.list();
        } catch (HibernateException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    @SuppressWarnings("unchecked")
	public List findbyPage(final String queryString, final Object[] params,
            final int currpage, final int pageSize, final int allflag){
        return (List) getHibernateTemplate().execute(new HibernateCallback(){
           public Object doInHibernate(Session session)
                  throws HibernateException, SQLException{
                 // currpage is 1-based. Example: currpage 3 and pageSize 20 give first result (3 -
                 // 1) * 20 = 40.
                 Query query = session.createQuery(queryString)
                 .setFirstResult((currpage - 1) * pageSize);
                 // allflag 1 drops the page-size limit, so every row from the offset onward is
                 // returned.
                 if (allflag != 1){
                    query = query.setMaxResults(pageSize);
                 }
                 // params must be non-null; pass an empty array for no parameters. Values bind
                 // positionally from index 0 to the ? placeholders.
                 for (int pos = 0; pos < params.length; pos++){
                       Object v = params[pos];
                       query.setParameter(pos, v);
                 }
                 return query.list();
           }

        });
    }
    
    @SuppressWarnings("unchecked")
	public List find(final String queryString, final List values) {
        return executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
            SQLException {                
                // The SQL is native, not HQL, and must return the columns that setSubValue reads.
                Connection conn =   session.connection();                
                PreparedStatement ps = conn.prepareStatement(queryString);
                ResultSet rs = null;
                try {
                putParams(ps, values);
                rs = ps.executeQuery();
                List arr = GetDataRsToSubDTO(rs);
                // 会话中已有的步骤（同一事务中新建或修改的）以会话中的对象为准，更新时不与之冲突
                for (int i = 0; i < arr.size(); i++) {
                    // session.get looks up each step by its id, so the resulting list keeps the
                    // SQL row order but holds the session's objects, not the values just read.
                    arr.set(i, session.get(StepDTO.class, new Integer(((StepDTO) arr.get(i)).getStepid())));
                }
                return arr;
                } finally {
                    // Only the result set and the statement are closed; the connection belongs to
                    // the session.
                    if (rs != null) {
                        rs.close();
                    }
                    ps.close();
                }
            }
        });
    }
    /**
     * Reads every remaining row into a new StepDTO and returns an empty list when there are none.
     * SQLException is passed through DBUtil.convertException and thrown.
     */
    public List GetDataRsToSubDTO(ResultSet rs){
        List arr = new ArrayList();
        try{
            while(rs.next()){
                StepDTO subVouDTO = new StepDTO();
                subVouDTO = setSubValue(subVouDTO,rs);
                arr.add(subVouDTO);
            }
         return arr;
        }catch(SQLException e){
            throw DBUtil.convertException(e);
        }
    }
    
    private StepDTO setSubValue(StepDTO subVouDTO, ResultSet rs){
        try {
            subVouDTO.setStepid(rs.getInt("stepid"));
            subVouDTO.setCaller(rs.getInt("caller"));
            subVouDTO.setOwner(rs.getInt("owner"));
            subVouDTO.setStatus(rs.getString("status"));
            subVouDTO.setEnddate(rs.getTimestamp("enddate"));
            subVouDTO.setStartdate(rs.getTimestamp("startdate"));
            subVouDTO.setWfid(rs.getInt("wfid"));
            // getInt returns 0 for SQL NULL, so a missing stepdescid or actiondescid becomes
            // Integer 0, not null.
            subVouDTO.setStepdescid(Integer.valueOf(rs.getInt("stepdescid")+""));
            subVouDTO.setActiondescid(Integer.valueOf(rs.getInt("actiondescid")+""));
            subVouDTO.setDone(rs.getBoolean("done"));

        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
            throw DBUtil.convertException(sqlE);
        }
        return subVouDTO ;
    }
    
    @SuppressWarnings("unchecked")
	public List findOverdueWf(){  
        StringBuffer query = new StringBuffer();
        query.append("select wf from StepDTO s, WfDTO wf, ActionDescDTO action where");
        query.append(" s.done = ? ");
        query.append(" and action.cancelflag = ?");
        query.append(" and s.startdate <= ?");
        query.append(" and s.actiondescid = action.actiondescid");
        query.append(" and s.wfid = wf.wfid");
        query.append(" and wf.bussistate = ?");
        // The Date from SysDateDAO is shifted in place, not copied.
        Date currentdate = SysDateDAO.getSysDate();        
        //查询条件： 1.done=false 2. cancelflag为 true,3.当前时间-3天 >=stepdto.date 4. bussistate为true
        currentdate.setTime(currentdate.getTime() - 3 * 24 * 60 * 60 * 1000);
        Object[] params = {false, true, currentdate, true};
        // Calls the Object[] overload, not the native-SQL find(String, List) above. No distinct is
        // applied, so a workflow with several matching steps appears once per step.
        return find(query.toString(), params);
    }
    
    public void deleteById(final int workflow){
        // The id is an int concatenated into the HQL, so only digits enter the query.
        String query = new StringBuffer().append(" from WfDTO wf  where wf.wfid = ").append(workflow).toString();
        getHibernateTemplate().delete(query);
        
        // Pre-steps are chosen by the wfid reached through their prestep association and are
        // deleted before the steps themselves.
        String deletePreStepQuery =new StringBuffer().append(" from PreStepDTO prestep where prestep.prestep.wfid = ").append(workflow).toString();
        getHibernateTemplate().delete(deletePreStepQuery);
        
        String deleteStepQuery = new StringBuffer().append(" from StepDTO step  where step.wfid = ").append(workflow).toString();
        getHibernateTemplate().delete(deleteStepQuery);
         
    }

    /**
     * Builds a comma list that always starts with -1. Example: vchtypes [3, 7] gives "-1,3,7", and
     * an empty list gives "-1". Every element must be an Integer.
     */
    public List findWaitOperate(int userid,int accuserid,List vchtypes) {
        StringBuffer sb = new StringBuffer();
        sb.append("-1");
        Iterator iter = vchtypes.iterator();
        while(iter.hasNext()) {
            Integer vchtypeid = (Integer)iter.next();
            sb.append(",");
            sb.append(vchtypeid);
        }
        return findWaitOperate(userid,accuserid,sb.toString());
    }
    
    @SuppressWarnings("unchecked")
	private List findWaitOperate(final int userid,final int accuserid,final String vchtypes) {
        List data =(List) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,SQLException {
            	ResultSet rs = null;
            	CallableStatement cs = null;
            	List result = new ArrayList();
            	try{
            		Connection conn = session.connection();
            		conn.setAutoCommit(false);
            		// Parameter 1 is the cursor out-parameter; 2 to 4 carry the user id, the
            		// accuser id and the voucher-type list.
            		String s = "{call pkg_wf2.findwaitoperate(?,?,?,?)}";
            		cs = conn.prepareCall(s);
            		cs.setInt(2, userid);
            		cs.setInt(3, accuserid);
            		cs.setString(4, vchtypes);
            		// Oracle 游标类型
            		cs.registerOutParameter(1, -10);
            		cs.execute();
            		// The cursor comes back as the out-parameter's object and is read as a
            		// ResultSet, one map per row.
            		rs = (ResultSet) cs.getObject(1);
            		Map map = null;
            		while (rs.next()) {
            			map = getHashMapByReS(rs);
            			result.add(map);
            		}
            	}finally{
            		// The result set is closed before the statement that produced it; the
            		// connection stays open with the session.
            		if(rs != null){
            			rs.close();
            		}
            		if(null!=cs){
            			cs.close();
            		}
            	}
            	
            	return result;
            }
        });
        return data;
    }
}
