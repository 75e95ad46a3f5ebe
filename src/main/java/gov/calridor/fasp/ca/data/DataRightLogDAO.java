/*
 * Writes and reads audit records of data-right changes. The two inserts run inside Hibernate
 * callbacks on the session's JDBC connection. The finders use framework query helpers, which turn
 * result rows into DataRightLogDTO or DataRightSubLogDTO objects, and HQL lookups, which return
 * DataRightDTO entities. findPrevLogId reads the highest sub-log id recorded for a drsid.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class DataRightLogDAO extends CommonHibernateDAOSupport implements IDataRightLogDAO {

  /**
   * The ten placeholders are filled in this column order by createDataRightLog, at indexes 1 to
   * 10.
   */
  private static final String SQL_INSERT_DATARIGHTLOG = "insert into t_cadatarightlog "
      + "(logsubid, logid, prevlogid, datarightid, createdate, remark, accreditid, userid, roleid, ruleid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

  /**
   * Inner joins to the user and role tables add the user's and role's code and name, so log rows
   * with no matching user or role are dropped. Parameters are userid first, then logid.
   */
  private static final String SQL_SELECT_DATARIGHTLOG_BY_USERID = "select l.*,u.code usercode,u.name username,r.code rolecode,r.name rolename "
      + "from t_cadatarightlog l,t_causer u,t_carole r  "
      + "where l.userid=u.userid and l.roleid=r.roleid and l.userid=? and l.logid=?";

  private static final String SQL_INSERT_DATARIGHTSUBLOG = "insert into t_cadatarightsublog "
      + "(logsubid, logid, prevlogid, drsid, roleid, userid, funcid, ruleid, accreditid, allfunc, alluser) "
      + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

  /**
   * A parenthesised subquery that the paged finder uses as its source. It joins each sub-log to
   * its business log and to its scope rule, which supplies rulename.
   */
  private static final String SQL_DATARIGHTSUBLOGVIEW = "(select  l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,"
      + "drs.*,rm.scoperulename as rulename from t_pubbusinesslog l,t_cadatarightsublog drs,t_ruscopemain rm "
      + "where drs.ruleid=rm.scoperuleid and l.logid=drs.logid)";

  private static final String SQL_SELECT_DATARIGHTSUBLOG_BY_LOGSUBID = "select l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,"
      + "drs.*,rm.scoperulename as rulename from t_cadatarightsublog drs,t_pubbusinesslog l,t_ruscopemain rm "
      + "where drs.ruleid=rm.scoperuleid and l.logid=drs.logid and drs.logsubid=?";

  /**
   * Because max is an aggregate, this always returns exactly one row, and logsubid is null when no
   * row has the given drsid.
   */
  private static final String SQL_SELECT_DATARIGHTSUBLOG_PREVLOGID = "select max(logsubid) logsubid from t_cadatarightsublog where drsid=? ";

  public DataRightLogDAO() {
  }

  /**
   * 建立日志
   * 
   * @param dataRightLog DataRightLogDTO
   */
  @SneakyThrows
  public void createDataRightLog(final DataRightLogDTO dataRightLog) {
    // The callback uses the session's connection without closing it and closes only the statement
    // it opens.
    execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        Connection conn = session.connection();
        PreparedStatement ps = conn.prepareStatement(SQL_INSERT_DATARIGHTLOG);
        try {
        ps.setInt(1, dataRightLog.getLogsubid());
        ps.setInt(2, dataRightLog.getLogid());
        ps.setInt(3, dataRightLog.getPrevlogid());
        ps.setInt(4, dataRightLog.getDatarightid());
        // Converting to java.sql.Date keeps the calendar date and drops the time of day.
        ps.setDate(5, (dataRightLog.getCreatedate() == null) ? null : new java.sql.Date(dataRightLog.getCreatedate().getTime()));
        ps.setString(6, dataRightLog.getRemark());
        // Null Integer ids are written as 0 rather than SQL NULL, and this holds for each nullable
        // id below as well.
        ps.setInt(7, (dataRightLog.getAccreditid() == null) ? 0 : dataRightLog.getAccreditid().intValue());
        ps.setInt(8, (dataRightLog.getUserid() == null) ? 0 : dataRightLog.getUserid().intValue());
        ps.setInt(9, (dataRightLog.getRoleid() == null) ? 0 : dataRightLog.getRoleid().intValue());
        ps.setInt(10, (dataRightLog.getRuleid() == null) ? 0 : dataRightLog.getRuleid().intValue());
        ps.executeUpdate();
        } finally {
        // The statement is closed even when a setter or executeUpdate throws.
        ps.close();
        }
        return null;
      }
    });
  }

  /**
   * 建立数据权限日志
   * 
   * @param dataRightSubLog DataRightSubLogDTO
   */
  @SneakyThrows
  public void createDataRightSubLog(final DataRightSubLogDTO dataRightSubLog) {
    execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        Connection conn = session.connection();
        PreparedStatement ps = conn.prepareStatement(SQL_INSERT_DATARIGHTSUBLOG);
        try {
        ps.setInt(1, dataRightSubLog.getLogsubid());
        ps.setInt(2, dataRightSubLog.getLogid());
        ps.setInt(3, dataRightSubLog.getPrevlogid());
        ps.setInt(4, dataRightSubLog.getDrsid());
        ps.setInt(5, (dataRightSubLog.getRoleid() == null) ? 0 : dataRightSubLog.getRoleid().intValue());
        ps.setInt(6, (dataRightSubLog.getUserid() == null) ? 0 : dataRightSubLog.getUserid().intValue());
        ps.setInt(7, (dataRightSubLog.getFuncid() == null) ? 0 : dataRightSubLog.getFuncid().intValue());
        ps.setInt(8, (dataRightSubLog.getRuleid() == null) ? 0 : dataRightSubLog.getRuleid().intValue());
        ps.setInt(9, (dataRightSubLog.getAccreditid() == null) ? 0 : dataRightSubLog.getAccreditid().intValue());
        // The two flags are written as booleans, so they are never null.
        ps.setBoolean(10, dataRightSubLog.isAllfunc());
        ps.setBoolean(11, dataRightSubLog.isAlluser());
        ps.executeUpdate();
        } finally {
        ps.close();
        }
        return null;
      }
    });
  }

  public PaginationDTO findDataRightSubLog(String filter, PaginationDTO page) {
    // Returns the page of rows from the sub-log view, keyed on logsubid, with filter passed
    // unchanged to the framework.
    return super.findPageBySqlWDto(null, filter, page, SQL_DATARIGHTSUBLOGVIEW, "logsubid", new DataRightSubLogDTO());
  }

  public DataRightSubLogDTO findDataRightSubLog(int logsubid) {
    List params = new ArrayList();
    // The id is bound as a string. The first row is returned, or null when the list is null or
    // empty.
    params.add(logsubid + "");
    List drsLogList = executeQuery(SQL_SELECT_DATARIGHTSUBLOG_BY_LOGSUBID, params, new DataRightSubLogDTO());
    if (drsLogList != null && drsLogList.size() > 0) {
      return (DataRightSubLogDTO) drsLogList.get(0);
    }
    return null;
  }

  public int findPrevLogId(int drsid) {
    List params = new ArrayList();
    params.add(new Integer(drsid));
    List list = executeQuery(SQL_SELECT_DATARIGHTSUBLOG_PREVLOGID, params);
    // A null or empty result gives 0, the same value as when no sub-log exists yet.
    if (list == null || list.size() == 0) {
      return 0;
    }
    HashMap hm = (HashMap) list.get(0);
    // The cast assumes the helper returns column values as strings. For example "17" becomes 17,
    // and a null from an unmatched max becomes 0.
    String prev = (String) hm.get("logsubid");
    if (prev == null) {
      return 0;
    }
    return Integer.parseInt(prev);

  }

  public List findDataRightLog(int logid, int userid) {
    List params = new ArrayList();
    // The order userid, then logid matches the placeholder order in the SQL.
    params.add(userid + "");
    params.add(logid + "");
    return executeQuery(SQL_SELECT_DATARIGHTLOG_BY_USERID, params, new DataRightLogDTO());
  }

  @SuppressWarnings("unchecked")
  public List findDataRightByUserId(int userid) {
    // Flushing first sends pending session changes to the database, so the HQL query sees them.
    this.flush();
    // The int id is joined directly into the HQL text, and results are ordered by datarightid.
    String hql = "from DataRightDTO d where d.userid = " + userid + " order by d.datarightid";
    return this.getHibernateTemplate().find(hql);
  }

  @SuppressWarnings("unchecked")
  public List findDataRightByRoleId(int roleid) {
    // The flush and ordering work as in findDataRightByUserId, but the filter is on roleid.
    super.flush();
    String hql = "from DataRightDTO d where d.roleid = " + roleid + " order by d.datarightid";
    return this.getHibernateTemplate().find(hql);
  }

}
