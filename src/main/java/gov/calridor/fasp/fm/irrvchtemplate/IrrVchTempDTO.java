package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Main record of a template. It owns a set of sub records, and each sub owns a set of details.
 */
public class IrrVchTempDTO extends CommonDTO implements Serializable,Cloneable{

	private static final long serialVersionUID = -4450859235094918066L;

    /**
     * An int, so a template that has not been saved has id 0. setsubRefMainId copies this value
     * into sub records whose id is missing.
     */
    private int vchmouldid;//模板流水号
    private String vchmouldcode;//模板编码
    private String vchmouldname;//模板名称
    private int mouldtype;//模板类型
    private int vchclsid;//凭证类别
    private int acctsystypeid;// 账套流水号
    
    
    private String creater;//制模人
    private Date createtime;// 制模时间
    private Integer apptype; // 项目类型
    
    /**
     * Starts as an empty set, so the set is non-null until setListsub is given null.
     */
    private Set listsub = new HashSet();

	
    
    /**
     * Leaves out the code, apptype and sub records.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("凭证模板流水号 ").append(": < ").append(this.vchmouldid).append(" > ");
        sb.append("凭证模板名称 ").append(": < ").append(this.vchmouldname).append(" > ");
        sb.append("模板类型 ").append(": < ").append(this.mouldtype).append(" > ");
        sb.append("凭证类别流水号 ").append(": < ").append(this.vchclsid).append(" > ");
        sb.append("账套流水号 ").append(": < ").append(this.acctsystypeid).append(" > ");
        sb.append("制模人 ").append(": < ").append(this.creater).append(" > ");
        sb.append("制模时间 ").append(": < ").append(this.createtime).append(" > ");
        return sb.toString();
    }

	/**
	 * @return Returns the listsub.
	 */
	public Set getListsub() {
		return listsub;
	}

	/**
	 * @param listsub The listsub to set.
	 */
	public void setListsub(Set listsub) {
		// Stores the given set as is, null included. The DAO checks treat null and empty alike.
		this.listsub = listsub;
	}
	/**
	 * @return the creater
	 */
	public String getCreater() {
		return creater;
	}

	/**
	 * @param creater
	 *            the creater to set
	 */
	public void setCreater(String creater) {
		this.creater = creater;
	}

	/**
	 * @return the createtime
	 */
	public Date getCreatetime() {
		return createtime;
	}

	/**
	 * @param createtime
	 *            the createtime to set
	 */
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	/**
	 * @return Returns the mouldtype.
	 */
	public int getMouldtype() {
		return mouldtype;
	}

	/**
	 * @param mouldtype The mouldtype to set.
	 */
	public void setMouldtype(int mouldtype) {
		this.mouldtype = mouldtype;
	}

	/**
	 * @return the acctsystypeid
	 */
	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	/**
	 * @param acctsystypeid
	 *            the acctsystypeid to set
	 */
	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	/**
	 * @return Returns the vchclsid.
	 */
	public int getVchclsid() {
		return vchclsid;
	}

	/**
	 * @param vchclsid The vchclsid to set.
	 */
	public void setVchclsid(int vchclsid) {
		this.vchclsid = vchclsid;
	}
	/**
	 * @return Returns the vchmouldid.
	 */
	public int getVchmouldid() {
		return vchmouldid;
	}

	/**
	 * @param vchmouldid
	 *            The vchmouldid to set.
	 */
	public void setVchmouldid(int vchmouldid) {
		this.vchmouldid = vchmouldid;
	}

	/**
	 * @return Returns the vchmouldname.
	 */
	public String getVchmouldname() {
		return vchmouldname;
	}

	/**
	 * @param vchmouldname The vchmouldname to set.
	 */
	public void setVchmouldname(String vchmouldname) {
		this.vchmouldname = vchmouldname;
	}

	/**
	 * @return Returns the apptype.
	 */
	public Integer getApptype() {
		return apptype;
	}

	/**
	 * @param apptype
	 *            The apptype to set.
	 */
	public void setApptype(Integer apptype) {
		this.apptype = apptype;
	}
	
	
	/**
	 * @return Returns the vchmouldcode.
	 */
    public String getVchmouldcode() {
        return vchmouldcode;
    }
    /**
     * @param vchmouldcode The vchmouldcode to set.
     */
    public void setVchmouldcode(String vchmouldcode) {
        this.vchmouldcode = vchmouldcode;
    }

	public IrrVchTempDTO cloneIrrVchTempDTO() {
		IrrVchTempDTO prop = null;
		try {
			// If cloning is refused, the stack trace is printed and null is returned.
			prop = (IrrVchTempDTO) super.clone();

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return prop;
	}
	
	public String getDKey() {
		// Key used for cache flushing. For example, id 12 gives "fm_12_1". getCKey gives
		// "fm_12_-1" for the same id.
		return "fm_" + this.getVchmouldid() + "_1";
	}
	
	public String getCKey(){
		return "fm_" + this.getVchmouldid() + "_-1";
	}
	
	
	

}
