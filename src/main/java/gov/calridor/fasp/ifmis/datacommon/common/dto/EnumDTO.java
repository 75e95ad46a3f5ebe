/*
 * Indexes a list of RefDTO entries both by code and by the string form of their id, so codes and
 * ids can be translated in either direction.
 */
package gov.calridor.fasp.ifmis.datacommon.common.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EnumDTO {
  // code -> ref
  Map codeMap = new HashMap();

  // id -> ref
  Map idMap = new HashMap();

  private List refList = new ArrayList();

  public EnumDTO(List refList) {
    this.refList = refList;
    Iterator iter = refList.iterator();

    while (iter.hasNext()) {
      RefDTO ref = (RefDTO) iter.next();
      // code -- ref
      codeMap.put(ref.getCode(), ref);
      // id -- ref
      idMap.put(ref.getId().toString(), ref);
    }
  }

  public RefDTO getById(int id) {
    // Ids are stored as strings, so id 7 is looked up under "7".
    return (RefDTO) idMap.get(String.valueOf(id));
  }

  public RefDTO getByCode(String code) {
    return (RefDTO) codeMap.get(code);
  }

  /**
   * 根据ID获取CODE
   * @param id
   * @return
   */
  public String getRefCode(int id) {
    String code = null;
    RefDTO ref = this.getById(id);
    if (ref != null) {
      code = ref.getCode().toString();
    }
    return code;
  }

  /**
   * 根据CODE获取ID
   * @param code
   * @return
   */
  public int getRefId(String code) {
    // -1 means the code is unknown. A stored id that is not a decimal integer makes parseInt throw
    // NumberFormatException.
    int id = -1;
    RefDTO ref = this.getByCode(code);
    if (ref != null) {
      Object idObj = ref.getId();
      id = Integer.parseInt(idObj.toString());
    }
    return id;
  }

  public List getRefList() {
    return refList;
  }

}
