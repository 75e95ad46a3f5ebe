/*
 * Carries one voucher type record between database rows and the rest of the application. It holds
 * scalar columns plus optional links to related voucher types, a table and a business category.
 * getListByRs walks a JDBC result set and, for each row, builds a fresh instance and fills it
 * through getDtoByRs, which copies each column it names into the new instance through the setters.
 * The linked objects target, table, parent and bctype, and the remark, are not read from the row.
 * Only their id or code counterparts, parentvchtypeid, targetvchtypeid, tablecode and bctypeid,
 * are read.
 */
package gov.calridor.fasp.pa.vouchertype.dto;

import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Related records are held twice, as ids (parentvchtypeid, targetvchtypeid, tablecode, bctypeid)
 * and as object fields (parent, target, table, bctype); the two forms are separate fields, and
 * setting one does not update the other.
 */
public class VoucherTypeDTO extends CommonDTO implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -6618939503520369266L;

    //凭证类型编号
    private int vchtypeid;

    //凭证类别编号(总账凭证类别编号）
    private String vchcode;

    //名称
    private String name;

    //凭证前缀
    private String prname;

    //是否数据源
    private int isdatasource;

    //是否有子项   0：没有   1：有
    private int havesub;

    //创建时间
    private java.util.Date createdate;

    //状态
    private int status;

    //是否需要流程 1是  0否
    private int flowtag;

    //备注（适用范围）
    private String remark;

    //关联凭证类型(填报环节关联的凭证)
    private VoucherTypeDTO target;

    //表ID
    private TableDTO table;

    // 年度对应父级凭证类型
    private VoucherTypeDTO parent;

    //业务范畴类型
    private BctypeDTO bctype;

    // 应用类型
    private int apptypeid;

    //区分预算（0）和决算（1）
    private int inandexp;

    //关联序号规则凭证类型
    private int serialrulevchtypeid;

    //关联输入规则凭证类型
    private int inputruleid;

    // 父凭证类型编号
    private int parentvchtypeid;

    //关联凭证类型编号
    private int targetvchtypeid;

    //表编号
    private String tablecode;

    //业务范畴编号
    private int bctypeid;

    /**
     * Leaves every int field at 0 and every reference null; getListByRs uses it to create one
     * instance per row.
     */
    public VoucherTypeDTO() {
    }

    public int getInputruleid() {
        return inputruleid;
    }

    public void setInputruleid(int inputruleid) {
        this.inputruleid = inputruleid;
    }

    /**
     * Advances rs from its current position until next() returns false, so rows already consumed
     * are skipped and the set is left exhausted but not closed. An empty result gives an empty
     * list. Each element is a new VoucherTypeDTO and the receiver itself is not modified, so a
     * three-row result yields three new DTOs in row order.
     */
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            VoucherTypeDTO vchtypeDTO = new VoucherTypeDTO();
            getDtoByRs(vchtypeDTO, rs);
            list.add(vchtypeDTO);
        }

        return list;
    }

    /**
     * Fills the given vchtypeDTO rather than this instance, so it can be called on any instance.
     * Each column is looked up by label, and a label missing from the result set raises
     * SQLException, leaving the DTO filled only with the columns copied before it.
     */
    public void getDtoByRs(VoucherTypeDTO vchtypeDTO, ResultSet rs) throws SQLException {
        // getInt turns SQL NULL into 0, so a row with no value in an int column yields 0 here; for
        // example, a NULL parentvchtypeid reads as 0.
        vchtypeDTO.setVchtypeid(rs.getInt("vchtypeid"));
        vchtypeDTO.setSerialrulevchtypeid(rs.getInt("serialrulevchtypeid"));
        vchtypeDTO.setVchcode(rs.getString("vchcode"));
        // getDate returns a java.sql.Date, a subclass of java.util.Date that keeps only the date
        // part, or null for SQL NULL.
        vchtypeDTO.setCreatedate(rs.getDate("createdate"));
        vchtypeDTO.setFlowtag(rs.getInt("flowtag"));
        vchtypeDTO.setHavesub(rs.getInt("havesub"));
        vchtypeDTO.setIsdatasource(rs.getInt("isdatasource"));
        vchtypeDTO.setName(rs.getString("name"));
        vchtypeDTO.setParentvchtypeid(rs.getInt("parentvchtypeid"));
        vchtypeDTO.setPrname(rs.getString("prname"));
        vchtypeDTO.setName(rs.getString("name"));
        vchtypeDTO.setStatus(rs.getInt("status"));
        vchtypeDTO.setApptypeid(rs.getInt("apptypeid"));
        vchtypeDTO.setInandexp(rs.getInt("inandexp"));
        vchtypeDTO.setTargetvchtypeid(rs.getInt("targetvchtypeid"));
        vchtypeDTO.setTablecode(rs.getString("tablecode"));
        vchtypeDTO.setBctypeid(rs.getInt("bctypeid"));
        vchtypeDTO.setInputruleid(rs.getInt("inputruleid"));
    }


    public int getSerialrulevchtypeid() {
        return serialrulevchtypeid;
    }

    public void setSerialrulevchtypeid(int serialrulevchtypeid) {
        this.serialrulevchtypeid = serialrulevchtypeid;
    }

    public String getVchcode() {
        return vchcode;
    }

    public void setVchcode(String vchcode) {
        this.vchcode = vchcode;
    }

    public java.util.Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(java.util.Date createdate) {
        this.createdate = createdate;
    }

    public int getFlowtag() {
        return flowtag;
    }

    public void setFlowtag(int flowtag) {
        this.flowtag = flowtag;
    }

    public int getHavesub() {
        return havesub;
    }

    public void setHavesub(int havesub) {
        this.havesub = havesub;
    }

    public int getIsdatasource() {
        return isdatasource;
    }

    public void setIsdatasource(int isdatasource) {
        this.isdatasource = isdatasource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VoucherTypeDTO getParent() {
        return parent;
    }

    public void setParent(VoucherTypeDTO parent) {
        this.parent = parent;
    }

    public String getPrname() {
        return prname;
    }

    public void setPrname(String prname) {
        this.prname = prname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public VoucherTypeDTO getTarget() {
        return target;
    }

    public void setTarget(VoucherTypeDTO target) {
        this.target = target;
    }

    public TableDTO getTable() {
        return table;
    }

    public void setTable(TableDTO table) {
        this.table = table;
    }

    public int getVchtypeid() {
        return vchtypeid;
    }

    public void setVchtypeid(int vchtypeid) {
        this.vchtypeid = vchtypeid;
    }

    public BctypeDTO getBctype() {
        return bctype;
    }

    public void setBctype(BctypeDTO bctype) {
        this.bctype = bctype;
    }

    public int getApptypeid() {
        return apptypeid;
    }

    public void setApptypeid(int apptypeid) {
        this.apptypeid = apptypeid;
    }

    public int getInandexp() {
        return inandexp;
    }

    public void setInandexp(int inandexp) {
        this.inandexp = inandexp;
    }

    public int getBctypeid() {
        return bctypeid;
    }

    public void setBctypeid(int bctypeid) {
        this.bctypeid = bctypeid;
    }

    public int getParentvchtypeid() {
        return parentvchtypeid;
    }

    public void setParentvchtypeid(int parentvchtypeid) {
        this.parentvchtypeid = parentvchtypeid;
    }

    public String getTablecode() {
        return tablecode;
    }

    public void setTablecode(String tablecode) {
        this.tablecode = tablecode;
    }

    public int getTargetvchtypeid() {
        return targetvchtypeid;
    }

    public void setTargetvchtypeid(int targetvchtypeid) {
        this.targetvchtypeid = targetvchtypeid;
    }
}
