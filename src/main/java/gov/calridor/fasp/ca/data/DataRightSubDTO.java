package gov.calridor.fasp.ca.data;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>
 * DTO object for a data right sub record.
 * </p>
 */

public class DataRightSubDTO extends CommonDTO implements Comparable {

  private static final long serialVersionUID = -7984189651512904357L;

  /**
   * drsid is the only key compareTo looks at.
   */
  private int drsid;

  private Integer roleid;

  private Integer userid;

  private Integer ruleid;

  private Integer funcid;

  private Integer accreditid;

  /**
   * Both flags default to false when not set.
   */
  private boolean alluser;

  private boolean allfunc;

  public DataRightSubDTO() {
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

  /**
   * accreditid is not among the arguments and stays null. DataRightLogDAO would store it as 0.
   */
  public DataRightSubDTO(int drsid, Integer roleid, Integer userid, Integer ruleid,
      Integer funcid, boolean alluser, boolean allfunc) {
    this.drsid = drsid;
    this.roleid = roleid;
    this.userid = userid;
    this.ruleid = ruleid;
    this.funcid = funcid;
    this.alluser = alluser;
    this.allfunc = allfunc;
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

  /**
   * 比较数据权限记录顺序：drsid
   * 
   * @param o Object
   * @return int
   */
  public int compareTo(Object o) {
    // Records are ordered by ascending drsid. Null or any other type gives -1. For example, drsid
    // 5 against 9 gives -1.
    if (null != o && o instanceof DataRightSubDTO) {
      DataRightSubDTO u = (DataRightSubDTO) o;
      // Comparing instead of subtracting avoids int overflow when drsid values are far apart.
      if (drsid == u.getDrsid())
        return 0;
      else if (drsid > u.getDrsid())
        return 1;
      else
        return -1;
    } else
      return -1;
  }

}
