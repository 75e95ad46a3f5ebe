/*
 * Holds the descriptive and connection fields of an external system, and its identity rests only
 * on the numeric sysid. The equals method compares sysid values. The hashCode method derives a
 * hash from sysid and caches it in hashValue. setSysid clears that cache so the next hashCode
 * follows the new id.
 */
package gov.calridor.fasp.dic.datascope.dto;

import gov.calridor.framework.dto.CommonDTO;

public abstract class AbstractExternalSystemDTO extends CommonDTO {
  
  private int hashValue = 0;

  private int sysid;

  private String code;

  private String name;

  private String shortname;

  private String wholename;

  private short systype;

  private String version;

  private String ip;

  private int port;

  private String remark;

  public boolean equals(Object rhs) {
    if (rhs == null) {
      return false;
    }
    // The check is against the concrete ExternalSystemDTO, so an instance of any other subclass
    // never compares equal, even with the same sysid.
    if (!(rhs instanceof ExternalSystemDTO)) {
      return false;
    }
    ExternalSystemDTO that = (ExternalSystemDTO) rhs;
    if (this.getSysid() != that.getSysid()) {
      return false;
    }
    return true;
  }

  public int hashCode() {
    // Zero marks the cache as empty. For example, sysid 5 gives 17*37+5 = 634, which is then
    // stored.
    if (this.hashValue == 0) {
      int result = 17;
      int sysidValue = this.getSysid();
      result = result * 37 + sysidValue;
      this.hashValue = result;
    }
    return this.hashValue;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public int getHashValue() {
    return hashValue;
  }

  /**
   * A value set here is returned by hashCode until setSysid resets it to zero.
   */
  public void setHashValue(int hashValue) {
    this.hashValue = hashValue;
  }

  public String getIp() {
    return ip;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getShortname() {
    return shortname;
  }

  public void setShortname(String shortname) {
    this.shortname = shortname;
  }

  public int getSysid() {
    return sysid;
  }

  public void setSysid(int sysid) {
    this.sysid = sysid;
    // Clears the cached hash so hashCode recomputes it from the new sysid.
    this.hashValue = 0;
  }

  public short getSystype() {
    return systype;
  }

  public void setSystype(short systype) {
    this.systype = systype;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getWholename() {
    return wholename;
  }

  public void setWholename(String wholename) {
    this.wholename = wholename;
  }
}
