/*
 * Version header for an element's code changes: adds a version number and a set held in
 * elementCodeVersionDtl to the inherited fields, through plain getters and setters.
 */
package gov.calridor.fasp.dic.elementcodeversion.dto;

import java.util.Set;

public class ElementCodeVersionDTO extends AbstractElementCodeVersionDTO{

  private static final long serialVersionUID = 8634466162398002423L;
  private Set elementCodeVersionDtl;

  public Set getElementCodeVersionDtl() {
    return elementCodeVersionDtl;
  }

  public void setElementCodeVersionDtl(Set elementCodeVersionDtl) {
    this.elementCodeVersionDtl = elementCodeVersionDtl;
  }

  /**
   * 版本号
   */
  private int versionid;

  public int getVersionid() {
    return versionid;
  }

  public void setVersionid(int versionid) {
    this.versionid = versionid;
  }
}
