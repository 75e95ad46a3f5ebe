/*
 * Holds one t_cafuncrightlog row. It has the fields of a function right plus logid, logsubid and
 * prevlogid. It is filled either from a live FuncRightDTO through copyData or from a JDBC result
 * set through getListByRs and getDtoByRs.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FuncRightLogDTO extends CommonDTO {

    private static final long serialVersionUID = -7347182126068196225L;

    public FuncRightLogDTO() {
    }

    /**
     * The logid, logsubid and prevlogid fields exist only on log rows. copyData leaves them
     * untouched, so callers must set them separately.
     */
    private int logid;

    private int logsubid;

    private int prevlogid;

    private Date createdate;

    private int funcrightid;

    private String remark;

    private Integer roleid;

    private Integer funcid;

    private boolean minor;

    private Integer ruleid;

    private int ruleclsid;

    /**
     * Each remaining row becomes a new DTO, read from the current cursor position to the end. The
     * result set is left exhausted and is not closed here.
     */
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            FuncRightLogDTO logDTO = new FuncRightLogDTO();
            getDtoByRs(logDTO, rs);
            list.add(logDTO);
        }
        return list;
    }

    /**
     * This fills the DTO passed in, not this one. JDBC getInt returns 0 for SQL NULL, so funcid,
     * roleid and ruleid come back as 0 rather than null, which matches how the insert stores
     * nulls.
     */
    public void getDtoByRs(FuncRightLogDTO logDTO, ResultSet rs) throws SQLException {
        logDTO.setCreatedate(rs.getDate("createdate"));
        logDTO.setFuncid(new Integer(rs.getInt("funcid")));
        logDTO.setFuncrightid(rs.getInt("funcrightid"));
        logDTO.setLogid(rs.getInt("logid"));
        logDTO.setLogsubid(rs.getInt("logsubid"));
        logDTO.setPrevlogid(rs.getInt("prevlogid"));
        logDTO.setMinor(rs.getBoolean("minor"));
        logDTO.setRemark(rs.getString("remark"));
        logDTO.setRoleid(new Integer(rs.getInt("roleid")));
        logDTO.setRuleid(new Integer(rs.getInt("ruleid")));
        logDTO.setRuleclsid(rs.getInt("ruleclsid"));
    }

    /**
     * Eight shared fields are copied from the right. The log-only ids keep their current values.
     * The method returns this, so a new instance can be filled and used in one expression.
     */
    public FuncRightLogDTO copyData(FuncRightDTO funcRight) {
        this.createdate = funcRight.getCreatedate();
        this.funcid = funcRight.getFuncid();
        this.funcrightid = funcRight.getFuncrightid();
        this.minor = funcRight.isMinor();
        this.remark = funcRight.getRemark();
        this.roleid = funcRight.getRoleid();
        this.ruleid = funcRight.getRuleid();
        this.ruleclsid = funcRight.getRuleclsid();

        return this;
    }

    public Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    public Integer getFuncid() {
        return funcid;
    }

    public void setFuncid(Integer funcid) {
        this.funcid = funcid;
    }

    public int getFuncrightid() {
        return funcrightid;
    }

    public void setFuncrightid(int funcrightid) {
        this.funcrightid = funcrightid;
    }

    public int getLogid() {
        return logid;
    }

    public void setLogid(int logid) {
        this.logid = logid;
    }

    public int getLogsubid() {
        return logsubid;
    }

    public void setLogsubid(int logsubid) {
        this.logsubid = logsubid;
    }

    public boolean isMinor() {
        return minor;
    }

    public void setMinor(boolean minor) {
        this.minor = minor;
    }

    public int getPrevlogid() {
        return prevlogid;
    }

    public void setPrevlogid(int prevlogid) {
        this.prevlogid = prevlogid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getRoleid() {
        return roleid;
    }

    public void setRoleid(Integer roleid) {
        this.roleid = roleid;
    }

    public int getRuleclsid() {
        return ruleclsid;
    }

    public void setRuleclsid(int ruleclsid) {
        this.ruleclsid = ruleclsid;
    }

    public Integer getRuleid() {
        return ruleid;
    }

    public void setRuleid(Integer ruleid) {
        this.ruleid = ruleid;
    }
}
