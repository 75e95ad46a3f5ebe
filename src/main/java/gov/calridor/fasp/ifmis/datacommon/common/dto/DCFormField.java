/*
 * Holds a form field's code, name, type and reference flag. No method here sets isref, so it stays
 * false unless set directly from the same package.
 */
package gov.calridor.fasp.ifmis.datacommon.common.dto;

/*
 * 表单字段：代码、名称、类型、是否参照
 */
public class DCFormField {
  String code;

  String name;

  String type;

  boolean isref = false;

  public DCFormField() {
  }

  public DCFormField(String code, String name, String type) {
    this.code = code;
    this.name = name;
    this.type = type;
  }

  public String getCode() {
    return code;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public boolean isIsref() {
    return isref;
  }
}
