/*
 * Reads and writes per-report parameter defaults with plain JDBC on the Hibernate session's
 * connection, wrapping each method in a HibernateCallback run by the base execute or executeFind.
 * Defaults live in t_rptparadefault, one row per report, user and parameter. findRptParamsDefault
 * reads one user's rows, updateParamsDefault replaces them by a delete followed by a batch insert,
 * and deleteRptInfomation clears a report for every user. findRptInformation lists the reports of
 * one system code that have parameters. Each callback closes its own statements in finally but
 * leaves the connection to the session.
 */
package gov.calridor.fasp.fm.rpt.rptdefaultvalue;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * <p>Description: 报表管理中的报表参数默认值设置的数据库处理实现</p>
 */
public class RptParamsDefaultDAO extends CommonHibernateDAOSupport implements
    IRptParamsDefaultDAO {

    public RptParamsDefaultDAO() {

    }

    /**
     * 删除指定报表的参数默认值信息
     * @param rptid
     */
    public void deleteRptInfomation(final int rptid) {
        // This deletes the default values of every user for the report, since only reportid is
        // bound. Errors are printed and thrown to the caller.
        this.execute(new HibernateCallback() {
            // The session is supplied by execute; its connection is used directly and is not
            // closed here.
            public Object doInHibernate(Session session) throws
                HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement psDel = null;
                String sqlDel =
                    "DELETE FROM t_rptparadefault WHERE reportid=? ";
                try {
                    psDel = conn.prepareStatement(sqlDel);
                    psDel.setInt(1, rptid);
                    psDel.executeUpdate();
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    if (psDel != null) {
                        try {
                            psDel.close();
                        } catch (Exception e1) {
                            // A failure to close is printed but not rethrown, so a delete that
                            // succeeded still counts as success.
                            e1.printStackTrace();
                        }
                    }
                }
                // Nothing is returned because the result of execute is not used.
                return null;
            }
        });
    }

    /**
     * 获取指定系统类型下带参数的报表信息
     * @param systemcode
     * @return
     */
    public List findRptInformation(final String systemcode) {
        // executeFind takes the List the callback returns; when no report matches, it is an empty
        // list, not null.
        List arr = this.executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws
                HibernateException, SQLException {
                Connection con = session.connection();
                java.sql.PreparedStatement ps = null;
                java.sql.ResultSet rs = null;
                StringBuffer buffer = null;
                List result = null;

                try {
                    buffer = new StringBuffer();
                    // The order of the select list fixes the column indexes read below, from 1 for
                    // reportid through 11 for accsystypespec, so adding or moving a column means
                    // shifting every index after it.
                    buffer.append(
                        " select t.reportid,t.reportcode,t.reporttypeid,t.reportspec,t.creater,s.reporttypename,s.systemcode,s.acctsystypeid,s.superid,r.accsystypecode,r.accsystypespec");
                    // These are inner joins, so a report whose type row or account system type row
                    // is missing is left out.
                    buffer.append(
                        " from t_rptmanager t,t_rpttype s,t_fmaccountsystemtype r where t.reporttypeid=s.reporttypeid and s.acctsystypeid=r.acctsystypeid  and s.systemcode=?");
                    // The IN subquery keeps only reports with at least one parameter row; a report
                    // with three parameter rows still appears once, since IN does not multiply
                    // rows.
                    buffer.append(
                        " and t.reportid in(select reportid from t_rptparameter)");
                    ps = con.prepareStatement(buffer.toString());
                    //  查询条件
                    ps.setString(1, systemcode);

                    rs = ps.executeQuery();
                    // The list is created only after the query runs. If preparing, executing or
                    // reading fails, the error is printed and thrown to the caller.
                    result = new ArrayList();
                    // There is no ORDER BY, so the list follows whatever order the database
                    // returns.
                    while (rs.next()) {
                        RptInformationDTO oRptInformationDTO = new
                            RptInformationDTO();
                        // getInt yields 0 for a SQL NULL, so an empty numeric column shows up as 0
                        // in the DTO.
                        oRptInformationDTO.setReportid(rs.getInt(1));
                        oRptInformationDTO.setReportcode(rs.getString(2));
                        oRptInformationDTO.setReporttypeid(rs.getInt(3));
                        oRptInformationDTO.setReportspec(rs.getString(4));
                        oRptInformationDTO.setCreater(rs.getInt(5));
                        oRptInformationDTO.setReporttypename(rs.getString(6));
                        oRptInformationDTO.setSystemcode(rs.getString(7));
                        oRptInformationDTO.setAcctsystypeid(rs.getInt(8));
                        oRptInformationDTO.setSuperid(rs.getInt(9));
                        oRptInformationDTO.setAccsystypecode(rs.getString(10));
                        oRptInformationDTO.setAccsystypespec(rs.getString(11));
                        result.add(oRptInformationDTO);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    // Close errors are swallowed so they cannot replace the query result or the
                    // exception already being thrown.
                    if (rs != null) {
                        try {
                            rs.close();
                        } catch (Exception e) {
                        }
                    }
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (Exception e1) {
                        }
                    }
                }
                return result;
            }
        });
        return arr;
    }

     /**
      * 获取指定报表和用户的报表参数默认值
      * @param reportid
      * @param userid
      * @return
      */
     public List findRptParamsDefault(final int reportid, final int userid) {
         // Rows are filtered by both report and user. The same rule holds as in
         // findRptInformation: a failed query or read is thrown to the caller.
         List arr = this.executeFind(new HibernateCallback() {
             public Object doInHibernate(Session session) throws
                 HibernateException, SQLException {
                 Connection con = session.connection();
                 PreparedStatement ps = null;
                 ResultSet rs = null;
                 StringBuffer buffer = null;
                 List result = null;
                 try {
                     buffer = new StringBuffer();
                     buffer.append(
                         " select s.REPORTID, s.PARAMETERNAME, s.PARAMETERTYPE, s.MVALUE, s.AVALUE, s.USERID FROM t_rptparadefault s");
                     buffer.append(
                         " where s.REPORTID=? and s.USERID=? ");
                     ps = con.prepareStatement(buffer.toString());
                     //  查询条件
                     ps.setInt(1, reportid);
                     // Binding the user as well limits the result to one user's defaults; report 5
                     // with user 3 returns only the rows stored as (5, 3).
                     ps.setInt(2,userid);

                     rs = ps.executeQuery();
                     result = new ArrayList();
                     // One DTO is built per row; a user with no stored defaults gets an empty
                     // list.
                     while (rs.next()) {
                         RptParamsDefaultDTO oRptParamsDefaultDTO = new RptParamsDefaultDTO();
                         oRptParamsDefaultDTO.setReportid(rs.getInt(1));
                         oRptParamsDefaultDTO.setParametername(rs.getString(2));
                         oRptParamsDefaultDTO.setParametertype(rs.getString(3));
                         oRptParamsDefaultDTO.setMvalue(rs.getString(4));
                         oRptParamsDefaultDTO.setAvalue(rs.getString(5));
                         // A NULL USERID would read as 0 here.
                         oRptParamsDefaultDTO.setUserid(rs.getInt(6));
                         result.add(oRptParamsDefaultDTO);
                     }
                 } catch (SQLException e) {
                     e.printStackTrace();
                     throw e;
                 } finally {
                     if (rs != null) {
                         try {
                             rs.close();
                         } catch (Exception e) {
                         }
                     }
                     if (ps != null) {
                         try {
                             ps.close();
                         } catch (Exception e1) {
                         }
                     }
                 }
                 // Null could only be returned on a path that throws, so the caller receives a
                 // list, which is empty when nothing matches.
                 return result;
             }
         });
         return arr;
     }

    /**
     * 修改参数的默认值
     * @param rptId
     * @param userid
     * @param paramsDefaults
     */
    public void updateParamsDefault(final int rptId, final int userid,
                                    final List paramsDefaults) {
        this.execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws
                HibernateException, SQLException {
                Connection conn = session.connection();

                // Unlike deleteRptInfomation, this removes only one user's rows: for report 5 and
                // user 3, the rows of user 4 stay.
                String sqlDel =
                    "DELETE FROM t_rptparadefault WHERE reportid=? AND userid=?";
                PreparedStatement psDel = null;
                PreparedStatement ps = null;
                try {
                    psDel = conn.prepareStatement(sqlDel);
                    psDel.setInt(1, rptId);
                    psDel.setInt(2,userid);
                    // If this delete fails, the error is printed and thrown, so the inserts below
                    // do not run.
                    psDel.executeUpdate();
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    if (psDel != null) {
                        try {
                            // A close failure on the delete statement is ignored without a trace,
                            // so the inserts still run.
                            psDel.close();
                        } catch (Exception e1) {}
                    }
                }
                // The insert column order matches the select in findRptParamsDefault, so rows read
                // there can be passed straight back here.
                String sql =
                    "INSERT INTO t_rptparadefault (REPORTID, PARAMETERNAME, PARAMETERTYPE, MVALUE, AVALUE, USERID) "
                    + " VALUES (?,?,?,?,?,?)";
                try {
                    // The insert is prepared once and reused for every row.
                    ps = conn.prepareStatement(sql);
                    // Each inserted row takes reportid and userid from its DTO, not from rptId and
                    // userid, while the delete uses the arguments. The two must match, or rows
                    // land under another key. An empty list only deletes. A null list fails here
                    // after the delete has already run, and the error reaches the caller.
                    for (int i = 0; i < paramsDefaults.size(); i++) {
                        // Every element must be a RptParamsDefaultDTO; any other type throws
                        // ClassCastException, which is not a SQLException, so it bypasses the
                        // catch below without being printed.
                        RptParamsDefaultDTO dto = (RptParamsDefaultDTO)
                            paramsDefaults
                            .get(i);
                        ps.setInt(1, dto.getReportid());
                        ps.setString(2, dto.getParametername());
                        ps.setString(3, dto.getParametertype());
                        ps.setString(4, dto.getMvalue());
                        ps.setString(5, dto.getAvalue());
                        ps.setInt(6, dto.getUserid());
                        // Rows are only queued here; nothing is written until executeBatch.
                        ps.addBatch();
                    }
                    // All rows go in one batch. If it fails, the error is printed and thrown, and
                    // what was stored depends on the driver and the transaction.
                    ps.executeBatch();
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (Exception e) {
                            // Unlike the delete statement, a close failure here is printed, though
                            // it is still not rethrown.
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        });
    }
}
