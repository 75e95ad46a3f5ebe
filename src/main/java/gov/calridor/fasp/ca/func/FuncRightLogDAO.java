/*
 * Reads and writes function-right history rows in t_cafuncrightlog, and finds the current rights
 * of a role for the log writer. Inserts go through plain JDBC on the Hibernate session's
 * connection. Log lookups use the base class's SQL query helpers. Current rights are read with
 * HQL. For a role of type 1, the rights come from its sub-roles and are relabelled with the role's
 * own id.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.StringUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class FuncRightLogDAO extends CommonHibernateDAOSupport implements IFuncRightLogDAO {

    /**
     * The column order here fixes the parameter indexes 1 to 11 used in createFuncRightLog. A
     * change to one must be matched in the other.
     */
    private static final String SQL_INSERT_FUNCRIGHTLOG = "insert into t_cafuncrightlog (logsubid, logid, prevlogid, funcrightid, createdate, remark, roleid, funcid, ruleid, ruleclsid, minor) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

    private static final String SQL_SELECT_FUNCRIGHTLOG_PREVLOGID = "select max(logid) logid from t_cafuncrightlog where roleid=?";

    private static final String SQL_SELECT_FUNCRIGHTLOG_BY_ROLEID = "select * from t_cafuncrightlog where roleid=?  and logid=?";

    /**
     * Null Integer fields are written as 0, and a null createdate is written as SQL NULL. The
     * statement is closed in finally even when the insert fails.
     */
    public void createFuncRightLog(final FuncRightLogDTO funcRightLog) {
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(SQL_INSERT_FUNCRIGHTLOG);
                try {
                ps.setInt(1, funcRightLog.getLogsubid());
                ps.setInt(2, funcRightLog.getLogid());
                ps.setInt(3, funcRightLog.getPrevlogid());
                ps.setInt(4, funcRightLog.getFuncrightid());
                // The java.util.Date is passed as a java.sql.Date built from its millisecond
                // value.
                ps.setDate(5, funcRightLog.getCreatedate() == null ? null : new Date(funcRightLog.getCreatedate().getTime()));
                ps.setString(6, funcRightLog.getRemark());
                ps.setInt(7, funcRightLog.getRoleid() == null ? 0 : funcRightLog.getRoleid()
                        .intValue());
                ps.setInt(8, funcRightLog.getFuncid() == null ? 0 : funcRightLog.getFuncid()
                        .intValue());
                ps.setInt(9, funcRightLog.getRuleid() == null ? 0 : funcRightLog.getRuleid()
                        .intValue());
                ps.setInt(10, funcRightLog.getRuleclsid());
                ps.setBoolean(11, funcRightLog.isMinor());
                ps.executeUpdate();
                } finally {
                    ps.close();
                }
                return null;
            }
        });
    }

    /**
     * The values are added as strings in the order roleid then logid, to match the two
     * placeholders in the query.
     */
    public List findFuncRightLog(int logid, int roleid) {
        List params = new ArrayList();
        params.add(new StringBuffer().append(roleid).append("").toString());
        params.add(new StringBuffer().append(logid).append("").toString());
        return executeQuery(SQL_SELECT_FUNCRIGHTLOG_BY_ROLEID, params, new FuncRightLogDTO());
    }

    /**
     * This returns the highest logid recorded for the role, or 0 when the query gives no row or
     * max(logid) is null because the role has no log rows. The value is read from the first row's
     * map under the key "logid" and parsed from a String.
     */
    public int findPrevLogId(int roleid) {
        List params = new ArrayList();
        params.add(new Integer(roleid));
        List list = executeQuery(SQL_SELECT_FUNCRIGHTLOG_PREVLOGID, params);
        if (list != null && list.size() != 0) {
            HashMap hm = (HashMap) list.get(0);
            String prev = (String)hm.get("logid");
            if (prev == null)
                return 0;
            else
                return Integer.parseInt(prev);
            
        }
        return 0;
    }

    public List findFuncRightByRole(RoleDTO role) {
        // The flush pushes pending session changes to the database so the queries below see them.
        super.flush();
        if (role == null) return new ArrayList();
        // A type 1 role inlines its comma-separated subroleid into the IN clause. Each matching
        // right is copied into a new DTO whose roleid is the role's own id. For example, role 20
        // with subroleid "3,5" returns the rights of roles 3 and 5, each labelled with role 20.
        if (role.getType() != null && role.getType().intValue() == 1) {
            if (!StringUtils.isEmpty(role.getSubroleid())) {
                String hql = new StringBuffer().append("from FuncRightDTO d where d.roleid in (")
                        .append(role.getSubroleid()).append(") order by d.funcrightid").toString();
                List result = new ArrayList();
                List list = getHibernateTemplate().find(hql);
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    FuncRightDTO funcRight = (FuncRightDTO) iter.next();
                    FuncRightDTO newFuncRight = new FuncRightDTO();
                    newFuncRight.setRoleid(new Integer(role.getRoleid()));
                    newFuncRight.setCreatedate(funcRight.getCreatedate());
                    newFuncRight.setFuncid(funcRight.getFuncid());
                    newFuncRight.setFuncrightid(funcRight.getFuncrightid());
                    newFuncRight.setMinor(funcRight.isMinor());
                    newFuncRight.setRemark(funcRight.getRemark());
                    newFuncRight.setRuleclsid(funcRight.getRuleclsid());
                    newFuncRight.setRuleid(funcRight.getRuleid());
                    result.add(newFuncRight);
                }
                return result;
            } else {
                // A type 1 role with an empty subroleid has no rights to return.
                return new ArrayList();
            }
        } else {
            // Any other type, including a null type, selects the rows stored under the role's own
            // id, ordered by funcrightid.
            String hql = new StringBuffer().append("from FuncRightDTO d where d.roleid = ")
                    .append(role.getRoleid()).append(" order by d.funcrightid").toString();
            return getHibernateTemplate().find(hql);
        }
    }
}
