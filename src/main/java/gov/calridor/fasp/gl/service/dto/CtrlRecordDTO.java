/*
 * Carries one control record: its id and type, its current, end and original balances, a rule id,
 * a status, a timestamp and a list of relations, on top of the GLBaseDTO fields. Records can be
 * loaded from a JDBC ResultSet. They can be copied in either direction, with the relations list
 * rebuilt so that the two objects never share one list. getUpdateSQL reuses the inherited getSQL
 * conditions to build the column assignments for linked entries.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: GLCtrlrecord DTO
 */
public class CtrlRecordDTO extends GLBaseDTO {
    private static final long serialVersionUID = -3502254103298230876L;

    /**
     * copyTo runs first and the fields below are then set explicitly. The clone gets a new
     * relations list holding the same elements, so adding to or removing from either list leaves
     * the other unchanged.
     */
    public CtrlRecordDTO cloneCtlrRec() {
        CtrlRecordDTO cloneCtrlRec = new CtrlRecordDTO();
        copyTo(cloneCtrlRec);
        cloneCtrlRec.setCtrlid(ctrlid);
        cloneCtrlRec.setCtrltypeid(ctrltypeid);
        cloneCtrlRec.setCurbal(curbal);
        cloneCtrlRec.setEndbal(endbal);
        cloneCtrlRec.setGlcomruleid(glcomruleid);
        cloneCtrlRec.setOriginalbal(originalbal);
        List newRelas = new ArrayList();
        if (relations != null) {
            newRelas.addAll(relations);
        }
        cloneCtrlRec.setRelations(newRelas);
        cloneCtrlRec.setStatus(status);
        cloneCtrlRec.setTimestamp(timestamp);
        return cloneCtrlRec;
    }

    /**
     * 在原来拷贝的基础上,改为复制过来的.同时会更改内容的.传入的值不变.
     * @param copyCtrlRec
     */
    public void cloneCtlrRec(CtrlRecordDTO copyCtrlRec) {
        // This is the reverse of the no-argument version: it overwrites this object from the
        // argument. A null or empty relations list on the argument leaves this object with a new
        // empty list, never null.
        copyCtrlRec.copyTo(this);
        setCtrlid(copyCtrlRec.getCtrlid());
        setCtrltypeid(copyCtrlRec.getCtrltypeid());
        setCurbal(copyCtrlRec.getCurbal());
        setEndbal(copyCtrlRec.getEndbal());
        setGlcomruleid(copyCtrlRec.getGlcomruleid());
        setOriginalbal(copyCtrlRec.getOriginalbal());
        List newRelas = new ArrayList();
        if (CollectionUtils.isNotEmpty(copyCtrlRec.getRelations())) {
            newRelas.addAll(copyCtrlRec.getRelations());
        }
        setRelations(newRelas);
        setStatus(copyCtrlRec.getStatus());
        setTimestamp(copyCtrlRec.getTimestamp());
    }

    /**
     * 按控制记录的要素更新关联分录的 SET 子句:取值大于0的要素(同 getSQL),科目和账务类型除外
     */
    public String getUpdateSQL() {
        // Each " AND "-separated condition from getSQL is trimmed. Empty pieces and the account
        // and acctsystype conditions are dropped, and the rest are passed to linkString with a
        // comma separator. For example, "a = 1 AND account = '101' AND b = 2" keeps "a = 1" and "b
        // = 2".
        String[] items = getSQL().split(" AND ");
        List columns = new ArrayList();
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            if (item.length() == 0 || item.startsWith("account ") || item.startsWith("acctsystype "))
                continue;
            columns.add(item);
        }
        return StringUtils.linkString(columns, ",");
    }

    /**复制属性(文本项 text1~text10)
     * @param ctrlRecord
     */
    public void copyCtrlRecord(CtrlRecordDTO ctrlRecord) {
        // Only the ten text fields are copied; ids, balances and relations stay as they were.
        text1 = ctrlRecord.getText1();
        text2 = ctrlRecord.getText2();
        text3 = ctrlRecord.getText3();
        text4 = ctrlRecord.getText4();
        text5 = ctrlRecord.getText5();
        text6 = ctrlRecord.getText6();
        text7 = ctrlRecord.getText7();
        text8 = ctrlRecord.getText8();
        text9 = ctrlRecord.getText9();
        text10 = ctrlRecord.getText10();
    }

    /**
     * Reads every remaining row, one new DTO per row. The object this is called on is used only as
     * an entry point and is not filled.
     */
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            CtrlRecordDTO ctrlRecordDTO = new CtrlRecordDTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    public void getDtoByRs(CtrlRecordDTO ctrlRecordDTO, ResultSet rs)
            throws SQLException {
        // The base columns are read first; then this class's columns. ctrltypeid is not read here
        // and stays 0.
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrlid(rs.getInt("ctrlid"));
        ctrlRecordDTO.setCurbal(rs.getBigDecimal("curbal"));
        ctrlRecordDTO.setEndbal(rs.getBigDecimal("endbal"));
        // JDBC getInt returns 0 for SQL NULL, so a loaded record always gets a non-null value
        // here, 0 when the column is empty.
        ctrlRecordDTO.setGlcomruleid(Integer.valueOf(rs.getInt("glcomruleid") + ""));
        ctrlRecordDTO.setOriginalbal(rs.getBigDecimal("originalbal"));
        ctrlRecordDTO.setStatus(rs.getInt("status"));
        ctrlRecordDTO.setTimestamp(rs.getLong("timestamp"));
    }

    /**
     * Stays null until set; both clone methods replace it with a fresh list.
     */
    private List relations = null;
    private long timestamp;
    private int ctrlid;
    private BigDecimal curbal;
    private BigDecimal endbal;
    private BigDecimal originalbal;
    private int ctrltypeid;
    /**
     * 使用像档案管理一样的，dto不使用原子约束的方法，使其被自动动态为null
     */
    private Integer glcomruleid;
    private int status;

    public int getCtrlid() {
        return ctrlid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public BigDecimal getCurbal() {
        return curbal;
    }

    public BigDecimal getEndbal() {
        return endbal;
    }

    public void setRelations(List relations) {
        this.relations = relations;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCtrlid(int ctrlid) {
        this.ctrlid = ctrlid;
    }

    public void setCurbal(BigDecimal curbal) {
        this.curbal = curbal;
    }

    public void setEndbal(BigDecimal endbal) {
        this.endbal = endbal;
    }

    public int getCtrltypeid() {
        return ctrltypeid;
    }

    public void setCtrltypeid(int ctrltypeid) {
        this.ctrltypeid = ctrltypeid;
    }

    public List getRelations() {
        return relations;
    }

    public Integer getGlcomruleid() {
        return glcomruleid;
    }

    public void setGlcomruleid(Integer glcomruleid) {
        this.glcomruleid = glcomruleid;
    }

    public BigDecimal getOriginalbal() {
        return originalbal;
    }

    public void setOriginalbal(BigDecimal originalbal) {
        this.originalbal = originalbal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
