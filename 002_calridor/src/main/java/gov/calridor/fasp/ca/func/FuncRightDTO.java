/*
 * Holds one function right: its creation date, numeric id, remark, owning role id and a set of
 * detail entries. Detail entries are added one at a time through addSubset or replaced as a whole
 * set, and the set's duplicate checks rely on FuncRightSubDTO's equals and hashCode.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 权限实体类
 *
 */
public class FuncRightDTO extends CommonDTO {
	
	private static final long serialVersionUID = -6286405458527171464L;

	private Date createdate;

	private int funcrightid;

	private String remark;
	
	/**
	 * Starts as an empty set so that addSubset works on a new object; addSubset throws
	 * NullPointerException after setSubset(null).
	 */
	private Set subset = new HashSet();
	
	private Integer roleid;

	
	
	public Date getCreatedate() {
		return createdate;
	}
	
	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}
	
	public int getFuncrightid() {
		return funcrightid;
	}

	public void setFuncrightid(int id) {
		this.funcrightid = id;
	}

	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Set getSubset() {
		return subset;
	}

	public void setSubset(Set subset) {
		this.subset = subset;
	}

	public Set addSubset(FuncRightSubDTO sub) {
		subset.add(sub);
		// Returns the live set, not a copy, so later changes through this reference also change
		// this object.
		return subset;
	}

	public Integer getRoleid() {
		return roleid;
	}

	public void setRoleid(Integer roleid) {
		this.roleid = roleid;
	}
		
}
