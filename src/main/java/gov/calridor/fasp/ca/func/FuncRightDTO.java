/*
 * Holds one function-right row, which ties a role id to a function id, a rule id and a rule class
 * id, along with a remark, a creation date and a minor flag. Instances sort by funcrightid alone.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

public class FuncRightDTO extends CommonDTO implements Comparable {

    private static final long serialVersionUID = -6286405458527171464L;

    public FuncRightDTO() {
    }

    private Date createdate;

    private int funcrightid;

    private String remark;

    private Integer roleid;

    private Integer funcid;

    private boolean minor;

    private Integer ruleid;
    
    private int ruleclsid;

    public Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    public int getFuncrightid() {
        return funcrightid;
    }

    public void setFuncrightid(int funcrightid) {
        this.funcrightid = funcrightid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getFuncid() {
        return funcid;
    }

    public void setFuncid(Integer funcid) {
        this.funcid = funcid;
    }

    public boolean isMinor() {
        return minor;
    }

    public void setMinor(boolean minor) {
        this.minor = minor;
    }

    public Integer getRuleid() {
        return ruleid;
    }

    public void setRuleid(Integer ruleid) {
        this.ruleid = ruleid;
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

    /**
     * Ordering uses only funcrightid, so two rights with equal ids compare as 0 even if their
     * other fields differ. A null argument or one of another type always returns -1. For example,
     * ids 4 and 9 return -1, and 9 and 4 return 1.
     */
    public int compareTo(Object o) {
        if (null == o || !(o instanceof FuncRightDTO)) {
            return -1;
        }
        FuncRightDTO u = (FuncRightDTO) o;

        if (funcrightid == u.getFuncrightid()) {
            return 0;
        }

        if (funcrightid > u.getFuncrightid()) {
            return 1;
        }
        return -1;
    }
}
