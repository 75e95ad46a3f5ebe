/*
 * Holds a data scope element together with the external system it is linked to and a set of data
 * scope codes. Both collections are raw Sets, so their element types are not checked.
 */
package gov.calridor.fasp.dic.datascope.dto;

import java.util.Set;

public class DataScopeElementDTO extends AbstractDataScopeElementDTO {
  private static final long serialVersionUID = 2319365535953216318L;

  private Set datascopecodes;
  
  private ExternalSystemDTO externalSystemDTO;

  public Set getDatascopecodes() {
    return datascopecodes;
  }

  public void setDatascopecodes(Set datascopecodes) {
    this.datascopecodes = datascopecodes;
  }

  public ExternalSystemDTO getExternalSystemDTO() {
    return externalSystemDTO;
  }

  public void setExternalSystemDTO(ExternalSystemDTO externalSystemDTO) {
    this.externalSystemDTO = externalSystemDTO;
  }
  
}
