package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Hibernate-mapped accredit record. equals and compareTo use only accreditid and ignore every
 * other field.
 */
public class AccreditDTO extends CommonDTO implements Comparable {
    
    private static final long serialVersionUID = -1478066172261037180L;
    
    /**
     * 授权序列号
     */
    private int accreditid;
    /**
     * 授权开始日期
     */
    private Date startdate;
    /**
     * 授权结束日期
     */
    private Date enddate;
    
    /**
     * 资格终止时间
     */
    private Date stopdate;
    
    /**
     * 授权状态
     */
    private byte state;
    
    /**
     * 重新发放资格
     */
    private boolean accreditagain;
    
    /**
     * 管理人员的id
     */
    private Integer managerid;
    
    /**
     * 上级授权授权人id
     */
    private Integer supperid;

	/**
	 * 备注
	 */
	private String remark;
	
	/**
	 * Starts as an empty set so addDataset works on a new instance. setDataset replaces it by
	 * reference.
	 */
	private Set dataset=new HashSet();
	
	public AccreditDTO(){
	}
	
	/**
	 * Only managerid is set here; accreditid stays 0 until it is assigned.
	 */
	public AccreditDTO(Integer managerid){
		this.managerid=managerid;
	}

	/**
     * @return 返回 startdate。
     */
    public Date getStartdate() {
        return startdate;
    }
    /**
     * @return 返回 enddate。
     */
    public Date getEnddate() {
        return enddate;
    }
    /**
     * @return 返回 accreditid。
     */
    public int getAccreditid() {
        return accreditid;
    }
    /**
     * @return 返回 remark。
     */
    public String getRemark() {
        return remark;
    }
    /**
     * @param begindate
     *            要设置的 startdate。
     */
    public void setStartdate(Date begindate) {
        this.startdate = begindate;
    }
    /**
     * @param enddate
     *            要设置的 enddate。
     */
    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }
    /**
     * @param id
     *            要设置的 accreditid。
     */
    public void setAccreditid(int id) {
        this.accreditid = id;
    }
    /**
     * @param remark
     *            要设置的 remark。
     */
    public void setRemark(String remark) {
        this.remark = remark;
    } 
	/**
	 * @return the managerid
	 */
	public Integer getManagerid() {
		return managerid;
	}
	/**
	 * @param managerid the managerid to set
	 */
	public void setManagerid(Integer managerid) {
		this.managerid = managerid;
	}
	/**
	 * @return the supperid
	 */
	public Integer getSupperid() {
		return supperid;
	}
	/**
	 * @param supperid the supperid to set
	 */
	public void setSupperid(Integer supperid) {
		this.supperid = supperid;
	}
	/**
	 * @return the accreditagain
	 */
	public boolean isAccreditagain() {
		return accreditagain;
	}
	/**
	 * @param accreditagain the accreditagain to set
	 */
	public void setAccreditagain(boolean accreditagain) {
		this.accreditagain = accreditagain;
	}
	/**
	 * @return the state
	 */
	public byte getState() {
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(byte state) {
		this.state = state;
	}
	/**
	 * @return the stopdate
	 */
	public Date getStopdate() {
		return stopdate;
	}
	/**
	 * @param stopdate the stopdate to set
	 */
	public void setStopdate(Date stopdate) {
		this.stopdate = stopdate;
	}
	
	public Set getDataset() {
		return dataset;
	}

	public void setDataset(Set dataset) {
		this.dataset = dataset;
	}
	
	/**
	 * 添加授权数据权限
	 * @param data 数据权限
	 * @return 添加后的数据权限集合
	 */
	public Set addDataset(DataRightDTO data){
		// Adds to and returns the live set held by this object, so later changes the caller makes
		// to it show here too.
		dataset.add(data);
		return dataset;
	}

	/**
	 * Equal only when the accreditids match, so two unsaved instances with accreditid 0 are equal.
	 */
	public boolean equals(Object rhs) {
        if (rhs == null){
			return false;
        }
        
        if(!(rhs instanceof AccreditDTO)){
			return false;
        }
        if (this == rhs){
			return true;
        }
        AccreditDTO that = (AccreditDTO)rhs;
        
        if(this.getAccreditid() != that.getAccreditid()) {
            return false;
        }
       	return true;
    }
	
	/**
	 * Ascending by accreditid. For example, 5 against 9 gives -1. A null argument, or one that is
	 * not an AccreditDTO, gives -1, so this object sorts first.
	 */
	public int compareTo(Object o) {
		if (null == o) {
			return -1;
		}
		if (o instanceof AccreditDTO) {
			AccreditDTO u = (AccreditDTO)o;
			if (this.accreditid == u.getAccreditid())
				return 0;
			else if (this.accreditid > u.getAccreditid())
				return 1;
			else
				return -1;
		}
		return -1;
	}
}
