/*
 * Adds to the external system's fields the set of its data scope elements. Equality and hashing
 * still depend only on the inherited sysid.
 */
package gov.calridor.fasp.dic.datascope.dto;

import java.util.Set;

public class ExternalSystemDTO extends AbstractExternalSystemDTO {
  private static final long serialVersionUID = -3253353713864692437L;
  
  private Set datascopeelements;

  public Set getDatascopeelements() {
    return datascopeelements;
  }

  public void setDatascopeelements(Set datascopeelements) {
    this.datascopeelements = datascopeelements;
  }
}
