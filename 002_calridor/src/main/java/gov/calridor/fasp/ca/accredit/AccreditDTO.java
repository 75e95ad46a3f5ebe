/*
 * Holds one accredit record: its id, start, end and stop dates, a byte state, a re-accredit flag,
 * manager and supperid references, a remark and a set of DataRightDTO entries. Two records count
 * as equal when their ids match.
 */
package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * AccreditDTO is a DTO class for accredit records
 *
 */
public class AccreditDTO extends CommonDTO {
	private static final long serialVersionUID = -1478066172261037180L;

	  private int accreditid;
	  
	  private Date startdate;
	  
	  private Date enddate;
	  
      private Date stopdate;

      private byte state;
    
	  private boolean accreditagain;

	  private Integer managerid;
	  
      private Integer supperid;
	  
      private String remark;

      /**
       * Starts as an empty HashSet, so addDataset works on a new instance; setDataset replaces it,
       * and later addDataset calls add to the replacement.
       */
      private Set dataset = new HashSet();

	public Date getStartdate() {
		return startdate;
	}

	public Date getEnddate() {
		return enddate;
	}
	
	public int getAccreditid() {
		return accreditid;
	}

	public String getRemark() {
		return remark;
	}

	public void setStartdate(Date begindate) {
		this.startdate = begindate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public void setAccreditid(int id) {
		this.accreditid = id;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getManagerid() {
		return managerid;
	}

	public void setManagerid(Integer managerid) {
		this.managerid = managerid;
	}

	public Integer getSupperid() {
		return supperid;
	}

	public void setSupperid(Integer supperid) {
		this.supperid = supperid;
	}

	public boolean isAccreditagain() {
		return accreditagain;
	}

	public void setAccreditagain(boolean accreditagain) {
		this.accreditagain = accreditagain;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public Date getStopdate() {
		return stopdate;
	}

	public void setStopdate(Date stopdate) {
		this.stopdate = stopdate;
	}
	
	

	/**
	 * Only accreditid is compared, so two records with the same id but different dates, state or
	 * data sets are equal; a non-AccreditDTO argument is never equal.
	 */
	public boolean equals(Object rhs) {
		if(rhs == null)
			return false;
		if (!(rhs instanceof AccreditDTO))
			return false;
		if(this == rhs)
			return true;
		AccreditDTO that = (AccreditDTO) rhs;
		if (this.getAccreditid() != that.getAccreditid())
			return false;
		return true;
	}

	public Set getDataset() {
		return dataset;
	}

	public void setDataset(Set dataset) {
		this.dataset = dataset;
	}
	
	/**
	 * Adds to the live set and returns that same set rather than a copy, so a caller that changes
	 * the returned set changes this record.
	 */
	public Set addDataset(DataRightDTO data) {
		dataset.add(data);
		return dataset;
	}

}
