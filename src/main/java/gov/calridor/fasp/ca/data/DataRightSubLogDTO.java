package gov.calridor.fasp.ca.data;

import gov.calridor.framework.log.systemlog.SystemLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * DTO object for a data right sub log. DataRightSubLogDTO corresponds to a particular row
 * in the "t_cadatarightsublog" table.
 * </p>
 */

public class DataRightSubLogDTO extends SystemLog {

  /**
   * This maps one row of t_cadatarightsublog. logid and the business log fields are inherited from
   * SystemLog.
   */
  private static final long serialVersionUID = 8763932544057828947L;

  private int logsubid;

  private int prevlogid;

  private int drsid;

  private Integer roleid;

  private Integer userid;

  private Integer ruleid;

  private Integer funcid;

  private Integer accreditid;

  private boolean alluser;

  private boolean allfunc;

  /**
   * rulename is read only through the scope rule join and is never written by
   * createDataRightSubLog.
   */
  private String rulename;

  /**
   * The receiver is only used as the mapper. Each row becomes a new DTO, and the whole result set
   * is consumed.
   */
  public List getListByRs(ResultSet rs) throws SQLException {
    List list = new ArrayList();
    while (rs.next()) {
      DataRightSubLogDTO logDTO = new DataRightSubLogDTO();
      this.getDtoByRs(logDTO, rs);
      list.add(logDTO);
    }
    return list;
  }

  public void getDtoByRs(DataRightSubLogDTO logDTO, ResultSet rs) throws SQLException {
    // The inherited fields are read first by the parent mapper. The DAO queries select the
    // t_pubbusinesslog columns alongside drs.* for this.
    super.getDtoByRs(logDTO, rs);
    logDTO.setLogsubid(rs.getInt("logsubid"));
    logDTO.setPrevlogid(rs.getInt("prevlogid"));
    // SQL NULL in any of these id columns reads as 0, so these Integer fields are never null after
    // mapping.
    logDTO.setAccreditid(new Integer(rs.getInt("accreditid")));
    // getBoolean returns false for SQL NULL.
    logDTO.setAllfunc(rs.getBoolean("allfunc"));
    logDTO.setAlluser(rs.getBoolean("alluser"));
    logDTO.setDrsid(rs.getInt("drsid"));
    logDTO.setFuncid(new Integer(rs.getInt("funcid")));
    logDTO.setRoleid(new Integer(rs.getInt("roleid")));
    logDTO.setRuleid(new Integer(rs.getInt("ruleid")));
    logDTO.setUserid(new Integer(rs.getInt("userid")));
    // This needs the rulename alias from the scope rule join. A result set without it throws
    // SQLException.
    logDTO.setRulename(rs.getString("rulename"));
  }

  /**
   * 复制权限到日志
   * 
   * @param drs DataRightSubDTO
   * @return DataRightSubLogDTO
   */
  public DataRightSubLogDTO copyData(DataRightSubDTO drs) {
    // This fills this instance from the data right sub record and returns it. logsubid, prevlogid,
    // logid and rulename are untouched and must be set before createDataRightSubLog.
    this.accreditid = drs.getAccreditid();
    this.allfunc = drs.isAllfunc();
    this.alluser = drs.isAlluser();
    this.drsid = drs.getDrsid();
    this.funcid = drs.getFuncid();
    this.roleid = drs.getRoleid();
    this.ruleid = drs.getRuleid();
    this.userid = drs.getUserid();
    return this;
  }

  public DataRightSubLogDTO() {
  }

  /** Return the value associated with the column: accreditid */
  public Integer getAccreditid() {
    return this.accreditid;
  }

  /**
   * Set the value related to the column: accreditid
   * 
   * @param accreditid
   *            the accreditid value
   */
  public void setAccreditid(Integer accreditid) {
    this.accreditid = accreditid;
  }

  /** Return the value associated with the column: allfunc */
  public boolean isAllfunc() {
    return this.allfunc;
  }

  /**
   * Set the value related to the column: allfunc
   * 
   * @param allfunc
   *            the allfunc value
   */
  public void setAllfunc(boolean allfunc) {
    this.allfunc = allfunc;
  }

  /** Return the value associated with the column: alluser */
  public boolean isAlluser() {
    return this.alluser;
  }

  /**
   * Set the value related to the column: alluser
   * 
   * @param alluser
   *            the alluser value
   */
  public void setAlluser(boolean alluser) {
    this.alluser = alluser;
  }

  /** Return the value associated with the column: drsid */
  public int getDrsid() {
    return this.drsid;
  }

  /**
   * Set the value related to the column: drsid
   * 
   * @param drsid
   *            the drsid value
   */
  public void setDrsid(int drsid) {
    this.drsid = drsid;
  }

  /** Return the value associated with the column: funcid */
  public Integer getFuncid() {
    return this.funcid;
  }

  /**
   * Set the value related to the column: funcid
   * 
   * @param funcid
   *            the funcid value
   */
  public void setFuncid(Integer funcid) {
    this.funcid = funcid;
  }

  /** Return the value associated with the column: logsubid */
  public int getLogsubid() {
    return this.logsubid;
  }

  /**
   * Set the value related to the column: logsubid
   * 
   * @param logsubid
   *            the logsubid value
   */
  public void setLogsubid(int logsubid) {
    this.logsubid = logsubid;
  }

  /** Return the value associated with the column: prevlogid */
  public int getPrevlogid() {
    return this.prevlogid;
  }

  /**
   * Set the value related to the column: prevlogid
   * 
   * @param prevlogid
   *            the prevlogid value
   */
  public void setPrevlogid(int prevlogid) {
    this.prevlogid = prevlogid;
  }

  /** Return the value associated with the column: roleid */
  public Integer getRoleid() {
    return this.roleid;
  }

  /**
   * Set the value related to the column: roleid
   * 
   * @param roleid
   *            the roleid value
   */
  public void setRoleid(Integer roleid) {
    this.roleid = roleid;
  }

  /** Return the value associated with the column: ruleid */
  public Integer getRuleid() {
    return this.ruleid;
  }

  /**
   * Set the value related to the column: ruleid
   * 
   * @param ruleid
   *            the ruleid value
   */
  public void setRuleid(Integer ruleid) {
    this.ruleid = ruleid;
  }

  /** Return the value associated with the column: userid */
  public Integer getUserid() {
    return this.userid;
  }

  /**
   * Set the value related to the column: userid
   * 
   * @param userid
   *            the userid value
   */
  public void setUserid(Integer userid) {
    this.userid = userid;
  }

  public String getRulename() {
    return rulename;
  }

  public void setRulename(String rulename) {
    this.rulename = rulename;
  }

}
