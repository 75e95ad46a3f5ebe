package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 凭证模板DTO类.
 */
public class FmVoucherTemplateDTO  extends CommonDTO  implements Serializable {

	/**
	 * Fixed serial version; changing it stops previously serialized templates from deserializing.
	 */
	private static final long serialVersionUID = -4450859115094988066L;
    
	/**
	 * the attribute of vchmouldid
	 */
	private int vchmouldid;
    
    
    /**
	 * the attribute of vchmouldname
	 */
	private String vchmouldname;
    
    
	/**
	 * the attribute of mouldtype 模板类型
	 */
	private int mouldtype;
    
    
    
	/**
	 * the attribute of vchclsid
	 */
	private int vchclsid;
     
	/**
	 * the attribute of acctsystypeid
	 */
	private int acctsystypeid;
		
	/**
	 * the attribute of creater
	 */
	private String creater;
   
	/**
	 * the attribute of createtime
	 */
	private Date createtime;
	
	/**
	 * the attribute of apptype
	 */
	private Integer apptype;

    
	/**
	 * 明细对象集合
	 */
	private Set listsub = new HashSet();
	

    /** 
	 * 返回凭证模板的描述信息
	 */ 
	public String toString(){
		// Only the scalar header fields are printed; apptype and the detail set listsub are left
		// out, so printing never walks the details.
		StringBuffer str = new StringBuffer();
		str.append("凭证模板流水号 : < ").append(vchmouldid).append(" > ");
		str.append("凭证模板名称 : < ").append(vchmouldname).append(" > ");
		str.append("模板类型 : < ").append(mouldtype).append(" > ");
		str.append("凭证类别流水号 : < ").append(vchclsid).append(" > ");
		str.append("账套流水号 : < ").append(acctsystypeid).append(" > ");
		str.append("制模人 : < ").append(creater).append(" > ");
		str.append("制模时间 : < ").append(createtime).append(" > ");
        return str.toString();
	} 

	
	/** 
	 * @return 明细对象集合
	 */ 
	public Set getListsub() {
		// Returns the held set itself, so adding or removing entries changes this template's
		// details directly.
		return listsub;
	}

	/** 
	 * @param listsub 表明细对象集合
	 */ 
	public void setListsub(Set listsub) {
		// Keeps the given reference; passing null replaces the empty default set, and getListsub
		// then returns null.
		this.listsub = listsub;
	}

    
    /**
     * 获得 创建人
     * @return creater the attribute of creater
     */
    public String getCreater() {
        return creater;
    }

    /**
     * 设置 创建人
     * @param creater the attribute of creater
     */
    public void setCreater(String creater) {
        this.creater = creater;
    }

    /**
     * 获得 创建时间
     * @return createtime the attribute of createtime
     */
    public Date getCreatetime() {
        return createtime;
    }

    /**
     * 设置 创建时间
     * @param createtime the attribute of createtime
     */
    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }
    
    /**
     * 获得 模板类型
     * @return mouldtype the attribute of mouldtype
     */
    public int getMouldtype() {
        // A primitive int, so an unset template type reads as 0 rather than null.
        return mouldtype;
    }

    /**
     * 设置 模板类型
     * @param mouldtype the attribute of mouldtype
     */
    public void setMouldtype(int mouldtype) {
        this.mouldtype = mouldtype;
    }


    /**
     * 获得 账套流水号
     * @return acctsystypeid the attribute of acctsystypeid
     */
    public int getAcctsystypeid() {
        return acctsystypeid;
    }

    /**
     * 设置 账套流水号
     * @param acctsystypeid the attribute of acctsystypeid
     */
    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    /**
     * 获得 凭证类别流水号
     * @return vchclsid the attribute of vchclsid
     */
    public int getVchclsid() {
        return vchclsid;
    }

    /**
     * 设置 凭证类别流水号
     * @param vchclsid the attribute of vchclsid
     */
    public void setVchclsid(int vchclsid) {
        this.vchclsid = vchclsid;
    }

    /**
     * 获得 凭证模板流水号
     * @return vchmouldid the attribute of vchmouldid
     */
    public int getVchmouldid() {
        return vchmouldid;
    }

    /**
     * 设置 凭证模板流水号
     * @param vchmouldid the attribute of vchmouldid
     */
    public void setVchmouldid(int vchmouldid) {
        this.vchmouldid = vchmouldid;
    }

    /**
     * 获得 凭证模板名称
     * @return vchmouldname the attribute of vchmouldname
     */
    public String getVchmouldname() {
        return vchmouldname;
    }

    /**
     * 设置 凭证模板名称
     * @param vchmouldname the attribute of vchmouldname
     */
    public void setVchmouldname(String vchmouldname) {
        this.vchmouldname = vchmouldname;
    }


	/**
	 * @return the apptype
	 */
	public Integer getApptype() {
		// Unlike the int fields, apptype is an Integer and stays null until set; unboxing it
		// unchecked throws NullPointerException.
		return apptype;
	}


	/**
	 * @param apptype the apptype to set
	 */
	public void setApptype(Integer apptype) {
		this.apptype = apptype;
	}
}
