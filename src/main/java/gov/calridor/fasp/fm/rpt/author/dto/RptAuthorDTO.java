package gov.calridor.fasp.fm.rpt.author.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 报表权限类
 */
public class RptAuthorDTO extends CommonDTO implements Serializable {

    
    
    /**
     * Fixed so that instances serialized earlier still deserialize. Changing it breaks that.
     */
    private static final long serialVersionUID = 8275628324403582446L;
    
    /**
     * Codes stored in usertype. The id-and-type delete and find queries compare usertype against
     * these.
     */
    public static int TYPE_USER = 0; // 用户权限
    public static int TYPE_ROLE = 1; // 角色权限
    
    /**
     * Levels stored in authorvalue. They rise with access: none 0, read 1, write 2. The largest
     * value therefore grants the most.
     */
    public static int AUTHORVAL_NONE = 0;
    public static int AUTHORVAL_READ = 1;
    public static int AUTHORVAL_WRITE = 2;

    /** 主键 */
    Integer authorid;

    /** 数据权限值 */
    Integer authorvalue;

    /** 报表id */
    Integer reportid;

    /** 用户或角色id */
    Integer roleoruserid;

    /** 数据权限类型：1:角色，0:用户 */
    Integer usertype;
    Integer roleoruseruiid;
    
    /**
     * @return authorid
     */
    public Integer getAuthorid() {
        return authorid;
    }

    /**
     * @return authorvalue
     */
    public Integer getAuthorvalue() {
        return authorvalue;
    }

    /**
     * @return reportid
     */
    public Integer getReportid() {
        return reportid;
    }

    /**
     * @return roleoruserid
     */
    public Integer getRoleoruserid() {
        return roleoruserid;
    }

    /**
     * @return roleoruseruiid
     */
    public Integer getRoleoruseruiid() {
        return roleoruseruiid;
    }
    
    /**
     * @return usertype
     */
    public Integer getUsertype() {
        return usertype;
    }

    /**
     * @param authorid 要设置的 authorid
     */
    public void setAuthorid(Integer authorid) {
        this.authorid = authorid;
    }

    /**
     * @param authorvalue 要设置的 authorvalue
     */
    public void setAuthorvalue(Integer authorvalue) {
        this.authorvalue = authorvalue;
    }

    /**
     * @param reportid 要设置的 reportid
     */
    public void setReportid(Integer reportid) {
        this.reportid = reportid;
    }

    /**
     * @param roleoruserid 要设置的 roleoruserid
     */
    public void setRoleoruserid(Integer roleoruserid) {
        this.roleoruserid = roleoruserid;
    }

    /**
     * @param roleoruseruiid 要设置的 roleoruseruiid
     */
    public void setRoleoruseruiid(Integer roleoruseruiid) {
        this.roleoruseruiid = roleoruseruiid;
    }
    
    /**
     * @param usertype 要设置的 usertype
     */
    public void setUsertype(Integer usertype) {
        this.usertype = usertype;
    }
}
