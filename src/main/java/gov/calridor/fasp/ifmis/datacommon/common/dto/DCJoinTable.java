/*
 * Describes one left join from a form's main table to a referenced table, using the form column
 * code as the join alias.
 */
package gov.calridor.fasp.ifmis.datacommon.common.dto;

public class DCJoinTable {
  // 字段id
  private String field;

  // 参照表
  private String sourceTableName;

  // 参照表id
  private String sourceTableId;
  
  public DCJoinTable(String field, String sourceTableName,String sourceTableId){
    this.field = field;
    this.sourceTableName = sourceTableName;
    this.sourceTableId = sourceTableId;
  }
  public String getField() {
    return field;
  }
  public void setField(String field) {
    this.field = field;
  }
  public String getSourceTableName() {
    return sourceTableName;
  }
  public void setSourceTableName(String sourceTableName) {
    this.sourceTableName = sourceTableName;
  }
  public String getSourceTableId() {
    return sourceTableId;
  }
  public void setSourceTableId(String sourceTableId) {
    this.sourceTableId = sourceTableId;
  }
  
  // 生成 left join 语句
  public String toJoinString(String mainTable){
    // Example: field AGENCY, source table T_AGENCY, id column GUID and main table M give " left
    // join T_AGENCY AGENCY on  M.AGENCY=AGENCY.GUID". The alias is the field name itself.
    StringBuffer sb = new StringBuffer();
    sb.append(" left join ").append(sourceTableName).append(" ").append(field);
    sb.append(" on ");
    sb.append(" ").append(mainTable).append(".").append(field);
    sb.append("=").append(field).append(".").append(sourceTableId);
    return sb.toString();
  }
}
