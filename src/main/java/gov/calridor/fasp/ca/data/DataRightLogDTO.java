package gov.calridor.fasp.ca.data;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * DTO object for a data right log. DataRightLogDTO corresponds to a
 * particular row in the "t_cadatarightlog" table.
 * </p>
 */

public class DataRightLogDTO extends CommonDTO {

  /**
   * This maps one row of t_cadatarightlog. usercode, username, rolecode and rolename are not
   * columns of that table; they come from the join in DataRightLogDAO.
   */
  private static final long serialVersionUID = -1778286536529940257L;

  private int logid;

  private int logsubid;

  private int prevlogid;

  private int datarightid;

  /**
   * The Integer ids may be null in memory. DataRightLogDAO writes null as 0.
   */
  private Integer accreditid;

  private java.util.Date createdate;

  private String remark;

  private Integer roleid;

  private Integer userid;

  private Integer ruleid;

  /**
   * These four are filled only from the user and role join. getDtoByRs reads them unconditionally,
   * so a result set without these columns makes it throw SQLException.
   */
  private String username;
  private String usercode;
  private String rolename;
  private String rolecode;

  /**
   * This instance acts only as the mapper and stays unchanged. A fresh DTO is built per row, and
   * the result set is read to its end.
   */
  public List getListByRs(ResultSet rs) throws SQLException {
    List list = new ArrayList();
    while (rs.next()) {
      DataRightLogDTO logDTO = new DataRightLogDTO();
      this.getDtoByRs(logDTO, rs);
      list.add(logDTO);
    }
    return list;
  }

  public void getDtoByRs(DataRightLogDTO logDTO, ResultSet rs) throws SQLException {
    // rs.getInt returns 0 for SQL NULL, so these Integer fields are never null after reading. 0
    // stands for "none", matching what the DAO stores for null.
    logDTO.setAccreditid(new Integer(rs.getInt("accreditid")));
    // getDate returns java.sql.Date, which is stored here as its java.util.Date supertype.
    logDTO.setCreatedate(rs.getDate("createdate"));
    logDTO.setDatarightid(rs.getInt("datarightid"));
    logDTO.setLogid(rs.getInt("logid"));
    logDTO.setLogsubid(rs.getInt("logsubid"));
    logDTO.setPrevlogid(rs.getInt("prevlogid"));
    logDTO.setRemark(rs.getString("remark"));
    logDTO.setRoleid(new Integer(rs.getInt("roleid")));
    logDTO.setRuleid(new Integer(rs.getInt("ruleid")));
    logDTO.setUserid(new Integer(rs.getInt("userid")));
    logDTO.setUsercode(rs.getString("usercode"));
    logDTO.setUsername(rs.getString("username"));
    logDTO.setRolecode(rs.getString("rolecode"));
    logDTO.setRolename(rs.getString("rolename"));
  }

  /**
   * 复制数据权限到日志
   * 
   * @param dataRight DataRightDTO
   * @return DataRightLogDTO
   */
  public DataRightLogDTO copyData(DataRightDTO dataRight) {
    // This fills this instance, not a new one, and returns it for chaining. logid, logsubid and
    // prevlogid are left as they were and must be set before createDataRightLog.
    this.accreditid = dataRight.getAccreditid();
    this.createdate = dataRight.getCreatedate();
    this.datarightid = dataRight.getDatarightid();
    this.remark = dataRight.getRemark();
    this.roleid = dataRight.getRoleid();
    this.ruleid = dataRight.getRuleid();
    this.userid = dataRight.getUserid();
    return this;
  }

  public DataRightLogDTO() {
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

  /** Return the value associated with the column: createdate */
  public java.util.Date getCreatedate() {
    return this.createdate;
  }

  /**
   * Set the value related to the column: createdate
   * 
   * @param createdate
   *            the createdate value
   */
  public void setCreatedate(java.util.Date createdate) {
    this.createdate = createdate;
  }

  /** Return the value associated with the column: datarightid */
  public int getDatarightid() {
    return this.datarightid;
  }

  /**
   * Set the value related to the column: datarightid
   * 
   * @param datarightid
   *            the datarightid value
   */
  public void setDatarightid(int datarightid) {
    this.datarightid = datarightid;
  }

  /** Return the value associated with the column: logid */
  public int getLogid() {
    return this.logid;
  }

  /**
   * Set the value related to the column: logid
   * 
   * @param logid
   *            the logid value
   */
  public void setLogid(int logid) {
    this.logid = logid;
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

  /** Return the value associated with the column: remark */
  public String getRemark() {
    return this.remark;
  }

  /**
   * Set the value related to the column: remark
   * 
   * @param remark
   *            the remark value
   */
  public void setRemark(String remark) {
    this.remark = remark;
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

  public String getRolecode() {
    return rolecode;
  }

  public void setRolecode(String rolecode) {
    this.rolecode = rolecode;
  }

  public String getRolename() {
    return rolename;
  }

  public void setRolename(String rolename) {
    this.rolename = rolename;
  }

  public String getUsercode() {
    return usercode;
  }

  public void setUsercode(String usercode) {
    this.usercode = usercode;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }
}
