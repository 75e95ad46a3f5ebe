/*
 * Carries one detail row of a match rule: itemid, mainid, elementcode, type, levelno, admmatchset
 * and a tableName. Transient entity fields hold defaults that describe its storage table,
 * sequence, ordering, key column and the column linking it to the main record, and each can be
 * replaced through its setter. toHashMap flattens the data fields into string entries in a map
 * supplied by the caller.
 */
package gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto;

import java.util.HashMap;

public class MatchSubDTO {
    private static final long serialVersionUID = 5806545745614456826L;
    /**
     * Defaults to "mainid", the column behind the mainid property. entityOrderby then sorts rows
     * by main record first and by itemid within each main record.
     */
    private transient String entityMainColumn = "mainid";
    private transient String entityTablename = "t_paymatchrulesub";
    private transient String entitySequencename = "s_paymatchrulesub";
    private transient String entityOrderby = "mainid,itemid";
    private transient String entityPKColumns = "itemid";
    
    /**
     * Unlike the transient entityTablename, this field has no default. It stays null until set,
     * and toHashMap then stores null under "tableName".
     */
    private String tableName;
    private String elementcode;
    private int type;
    private int levelno;
    private String admmatchset;
    //prop property
    private int itemid;
    private int mainid;
    /**
     * Writes seven entries and converts the int fields with +"", so unset ones become "0". None of
     * the transient entity fields are included.
     */
    public void toHashMap(HashMap hm) {
        hm.put("itemid", getItemid()+"");
        hm.put("mainid", getMainid()+"");
        hm.put("elementcode", getElementcode());
        hm.put("type", getType()+"");
        hm.put("levelno", getLevelno()+"");
        hm.put("admmatchset", getAdmmatchset());
        hm.put("tableName", getTableName());
    }
    //prop set/get
    public int getItemid() {
        return itemid;
    }
    public void setItemid(int itemid) {
        this.itemid = itemid;
    }
    //prop set/get
    public int getMainid() {
        return mainid;
    }
    public void setMainid(int mainid) {
        this.mainid = mainid;
    }
    //prop set/get
    public String getEntityMainColumn() {
        return entityMainColumn;
    }
    public void setEntityMainColumn(String entityMainColumn) {
        this.entityMainColumn = entityMainColumn;
    }
    //prop set/get
    public String getEntityTablename() {
        return entityTablename;
    }
    public void setEntityTablename(String entityTablename) {
        this.entityTablename = entityTablename;
    }
    //prop set/get
    public String getEntitySequencename() {
        return entitySequencename;
    }
    public void setEntitySequencename(String entitySequencename) {
        this.entitySequencename = entitySequencename;
    }
    //prop set/get
    public String getEntityOrderby() {
        return entityOrderby;
    }
    public void setEntityOrderby(String entityOrderby) {
        this.entityOrderby = entityOrderby;
    }
    //prop set/get
    public String getEntityPKColumns() {
        return entityPKColumns;
    }
    public void setEntityPKColumns(String entityPKColumns) {
        this.entityPKColumns = entityPKColumns;
    }
    //prop set/get
    public String getElementcode() {
        return elementcode;
    }
    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }
    //prop set/get
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    //prop set/get
    public int getLevelno() {
        return levelno;
    }
    public void setLevelno(int levelno) {
        this.levelno = levelno;
    }
    //prop set/get
    public String getAdmmatchset() {
        return admmatchset;
    }
    public void setAdmmatchset(String admmatchset) {
        this.admmatchset = admmatchset;
    }
    public String getTableName() {
        return tableName;
    }
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    
}
