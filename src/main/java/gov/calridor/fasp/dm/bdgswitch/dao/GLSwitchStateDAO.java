/*
 * Reads and rewrites budget-agency switch states through raw JDBC on the Hibernate session's
 * connection, with each operation running inside a HibernateCallback. findSwitchState builds its
 * SQL with geneQuery and maps each row of v_glswitchstate to a GLSwitchStateDTO. updateState
 * replaces the T_GLSWITCHSTATE row of every listed agency. findStatByItemid reads one agency's
 * state and returns 1 when there is none.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchStateDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class GLSwitchStateDAO extends CommonHibernateDAOSupport {
	
	/**
	 * 查询切换状态  
	 * @param bdgagency
	 * @param departmentdevistion
	 * @param state
	 * @return List of GLSwitchStateDTO
	 * @throws AppException
	 */
	public List findSwitchState(
		final int bdgagency,
		final int departmentdevistion,
		final int state
		) throws AppException {
		return executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException{
				// The filter values are written into the SQL text, so the statement has no
				// parameters to bind.
				String query = geneQuery(bdgagency,departmentdevistion,state);
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                ps = con.prepareStatement(query);
                rs = ps.executeQuery();         
                List result = new ArrayList();
                while(rs.next()) {
                    GLSwitchStateDTO data = new GLSwitchStateDTO();
                    // Only the bdgagency and state columns are copied, even though the view is
                    // selected with *.
                    data.setBdgagency(rs.getInt("bdgagency"));
                    data.setState(rs.getInt("state"));
                    result.add(data);
                }
                rs.close();
                ps.close();                 
                return result;
			}
		});
	}
	
	/**
	 * 拼接查询语句，bdgagency、departmentdevistion不大于0或state小于0时不作为过滤条件
	 */
	private String geneQuery(int bdgagency, int departmentdevistion, int state){
		// The always-true 1=1 lets every optional filter start with " and", whichever filters come
		// before it. For example, bdgagency 0, departmentdevistion 5 and state -1 produce only the
		// exists clause with departmentdivision=5.
		StringBuffer query = new StringBuffer("select * from v_glswitchstate t where 1=1");
		if(bdgagency > 0){
			query.append(" and t.bdgagency=").append(bdgagency);
		}
		if(departmentdevistion > 0){			
			query.append(" and exists(SELECT 1 FROM t_pubagency a WHERE  t.bdgagency=a.itemid and a.departmentdivision=")
				 .append(departmentdevistion)
				 .append(")");
		}
		// State is tested with >= 0, so 0 is a real filter value and only a negative state turns
		// the filter off. For the two ids, 0 turns their filter off.
		if(state >= 0){
			query.append(" and t.state=").append(state);
		}
		return query.toString();
	}
	
	
	/**
	 * 将列表中各预算单位的切换状态更新为指定状态  
	 * @param stateList
	 * @param state
	 * @throws AppException
	 */
	public void updateState( final List stateList, final int state) throws AppException {
		
		execute(new HibernateCallback() {
			
		public Object doInHibernate(Session session) throws HibernateException, SQLException {
			
			Connection con =session.connection(); 
			String deleteSQL="DELETE FROM T_GLSWITCHSTATE a WHERE a.bdgagency=?";
			String insertSQL="INSERT INTO T_GLSWITCHSTATE(bdgagency, State) VALUES(?,?)";
			GLSwitchStateDTO data=null;
			PreparedStatement st4Delete=null;
			PreparedStatement st4Insert=null;
			try {
			st4Delete=con.prepareStatement(deleteSQL);
			st4Insert=con.prepareStatement(insertSQL);
			// Every list element is cast to GLSwitchStateDTO, and the same new state is written
			// for every agency.
			for (Iterator iter = stateList.iterator(); iter.hasNext();) {
				
				data = (GLSwitchStateDTO)iter.next();
				st4Delete.setInt(1,data.getBdgagency());
				st4Delete.addBatch();
				
				st4Insert.setInt(1,data.getBdgagency());
				st4Insert.setInt(2, state);
				st4Insert.addBatch();
				
			} 
			// All deletes run before any insert, so old rows are gone before the new ones are
			// written; running the inserts first would let the deletes remove them. An agency
			// listed twice is inserted twice.
			st4Delete.executeBatch();
			st4Insert.executeBatch();
			} finally {
				// The nested finally closes the insert statement even when closing the delete
				// statement throws.
				try {
					if (st4Delete != null) st4Delete.close();
				} finally {
					if (st4Insert != null) st4Insert.close();
				}
			}
			return null;
			}
		});
	}
    /**
     * <p>
     * 根据预算单位的itemid查找其状态
     * @param itemid
     * @return 状态值，无记录时为1
     * 
     */
	public int findStatByItemid(
			final int itemid
			) throws AppException {
		Integer result = (Integer) execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException{
				// 1 is the result when no row matches the agency.
				Integer state = new Integer(1);
				String query =new StringBuffer()
				            .append("select state from T_GLSWITCHSTATE where bdgagency = ")
				            .append(itemid)
				            .toString();
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                ps = con.prepareStatement(query);   
                rs = ps.executeQuery(); 
                // If several rows exist, only the first one is read.
                if(rs.next()) {
                    int val =rs.getInt("state");
                    state =new Integer(val);
                }
                rs.close();
                ps.close();                 
				return state;
			}
		});
		return result.intValue();
	}

}
