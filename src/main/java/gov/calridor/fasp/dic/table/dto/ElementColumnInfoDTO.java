/*
 * Holds the names of the columns that make up an element table (key, code, name, parent, leaf
 * flag, level, status, start and end dates) together with the table code, so other code can
 * address those columns by role. Values come either all at once through the ten-argument
 * constructor or one by one through the setters. The alias column is the exception: no setter
 * exists for it, so only the constructor chosen decides its value.
 */
package gov.calridor.fasp.dic.table.dto;

import gov.calridor.framework.dto.CommonDTO;

public class ElementColumnInfoDTO extends CommonDTO {
    /**
     * Fixed so that serialized instances stay readable across builds while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 7001440515190989069L;
    /** 表代码 */
    private String tablecode;
    
    /** 关键字列名 */
    private String keycolumn;
    
    /** 代码属性列名 */
    private String codecolumn;
    
    /** 名称列名 */
    private String namecolumn;
    
    /** 上级节点列名 */
    private String supercolumn;
    
    /** 是否末级列名 */
    private String isleafcolumn;
    
    /** 级次列名 */
    private String levelnocolumn;
    
    /** 标准状态列名 */
    private String statuscolumn;
    
    /** 开始日期列名 */
    private String startdatecolumn;
    
    /** 结束日期列名 */
    private String enddatecolumn;
    
    /** 别名列名 */
    private String codealias;
    
    /**
     * Arguments follow the field declaration order, skipping the alias. Each is stored exactly as
     * passed, with no null or empty check.
     */
    public ElementColumnInfoDTO(String tablecode, String keycolumn, 
            String codecolumn, String namecolumn, String supercolumn, 
            String isleafcolumn, String levelnocolumn, String statuscolumn, 
            String startdatecolumn, String enddatecolumn) {
        this.tablecode = tablecode;
        this.keycolumn = keycolumn;
        this.codecolumn = codecolumn;
        this.namecolumn = namecolumn;
        this.supercolumn = supercolumn;
        this.isleafcolumn = isleafcolumn;
        this.levelnocolumn = levelnocolumn;
        this.statuscolumn = statuscolumn;
        this.startdatecolumn = startdatecolumn;
        this.enddatecolumn = enddatecolumn;
        // The alias is always the literal "CODEALIAS", whatever the other arguments are, and this
        // is the only place it is assigned.
        this.codealias = "CODEALIAS";
    }
    
    /**
     * Leaves every field null, the alias included. The setters can fill the other ten fields
     * later, but the alias stays null for objects built this way.
     */
    public ElementColumnInfoDTO() {
        super();
    }
    public String getCodecolumn() {
        return codecolumn;
    }
    public void setCodecolumn(String codecolumn) {
        this.codecolumn = codecolumn;
    }
    public String getEnddatecolumn() {
        return enddatecolumn;
    }
    public void setEnddatecolumn(String enddatecolumn) {
        this.enddatecolumn = enddatecolumn;
    }
    public String getIsleafcolumn() {
        return isleafcolumn;
    }
    public void setIsleafcolumn(String isleafcolumn) {
        this.isleafcolumn = isleafcolumn;
    }
    public String getKeycolumn() {
        return keycolumn;
    }
    public void setKeycolumn(String keycolumn) {
        this.keycolumn = keycolumn;
    }
    public String getLevelnocolumn() {
        return levelnocolumn;
    }
    public void setLevelnocolumn(String levelnocolumn) {
        this.levelnocolumn = levelnocolumn;
    }
    public String getNamecolumn() {
        return namecolumn;
    }
    public void setNamecolumn(String namecolumn) {
        this.namecolumn = namecolumn;
    }
    public String getStartdatecolumn() {
        return startdatecolumn;
    }
    public void setStartdatecolumn(String startdatecolumn) {
        this.startdatecolumn = startdatecolumn;
    }
    public String getStatuscolumn() {
        return statuscolumn;
    }
    public void setStatuscolumn(String statuscolumn) {
        this.statuscolumn = statuscolumn;
    }
    public String getSupercolumn() {
        return supercolumn;
    }
    public void setSupercolumn(String supercolumn) {
        this.supercolumn = supercolumn;
    }
    public String getTablecode() {
        return tablecode;
    }
    public void setTablecode(String tablecode) {
        this.tablecode = tablecode;
    }
    /**
     * Returns "CODEALIAS" for objects made by the ten-argument constructor and null for those made
     * by the no-argument one.
     */
    public String getCodealias() {
        return codealias;
    }
}
