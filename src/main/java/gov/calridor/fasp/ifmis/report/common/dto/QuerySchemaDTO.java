/*
 * Holds a saved query schema for one report and user, with its name, order string, default flag
 * and account system type. It also holds three lists of child settings: condition, group-sum and
 * column schemas. The lists start null and must be filled through their setters.
 * getConditionSchemaMap indexes the condition list by lower-cased element code so a caller can
 * look up one element's setting.
 */
package gov.calridor.fasp.ifmis.report.common.dto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: DTO</p>
 */
public class QuerySchemaDTO {

    /*方案主键*/
    private int schemaid;
    /*报表主键*/
    private int reportid;
    /*用户主键*/
    private int userid;
    /*方案名称*/
    private String schemaname;
    /*方案顺序 以schemaid.schemaid的格式定义*/
    private String schemaorder;
    /*是否用户默认方案  0其他方案，1用户默认方案*/
    private int isdefault;
    /*该方案作用下的条件要素集合*/
    private List conditionSchemas = null;
    /*该方案作用下的分类合计集合*/
    private List groupSumSchemas = null;
    /*该方案作用下的列集合*/
    private List columnSchemas = null;
    /*账户体系类型 0 根据用户判断*/
    private int acctsystype;

    /**
     * Not final, unlike most accessors here, so a subclass may override it and its setter.
     */
    public int getAcctsystype() {
        return acctsystype;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object's state.
     */
    public final List getColumnSchemas() {
        return columnSchemas;
    }

    /**
     * conditionSchemas must be set first, since the null default would fail at isEmpty. Each entry
     * must be a ConditionSchemaDTO with a non-null element code. A new map is built on every call,
     * and an empty list gives an empty map. Codes that differ only in case collide: with "Acct"
     * and then "ACCT", the key "acct" ends up holding the second.
     */
    public final Map getConditionSchemaMap() {

        Map map = new HashMap();

        if (!conditionSchemas.isEmpty()) {

            ConditionSchemaDTO schema = null;
            for (int i = 0; i < conditionSchemas.size(); i++) {
                schema = (ConditionSchemaDTO) conditionSchemas.get(i);
                map.put(schema.getElementcode().toLowerCase(), schema);
            }

        }
        return map;
    }

    public final List getConditionSchemas() {
        return conditionSchemas;
    }

    public final List getGroupSumSchemas() {
        return groupSumSchemas;
    }

    public final int getIsdefault() {
        return isdefault;
    }

    public final int getReportid() {
        return reportid;
    }

    public final int getSchemaid() {
        return schemaid;
    }

    public final String getSchemaname() {
        return schemaname;
    }

    public final String getSchemaorder() {
        return schemaorder;
    }

    public final int getUserid() {
        return userid;
    }

    public void setAcctsystype(int acctsystype) {
        this.acctsystype = acctsystype;
    }

    public final void setColumnSchemas(List columnSchemas) {
        this.columnSchemas = columnSchemas;
    }

    public final void setConditionSchemas(List conditionSchemas) {
        this.conditionSchemas = conditionSchemas;
    }

    public final void setGroupSumSchemas(List groupSumSchemas) {
        this.groupSumSchemas = groupSumSchemas;
    }

    public final void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public final void setReportid(int reportid) {
        this.reportid = reportid;
    }

    /**
     * The parameter name differs, but the value is stored in schemaid.
     */
    public final void setSchemaid(int queryschemaid) {
        this.schemaid = queryschemaid;
    }

    public final void setSchemaname(String schemaname) {
        this.schemaname = schemaname;
    }

    public final void setSchemaorder(String schemaorder) {
        this.schemaorder = schemaorder;
    }

    public final void setUserid(int userid) {
        this.userid = userid;
    }

}
