/*
 * Carries one rule category with a name, a remark and a reference to another RuSortDTO, and sorts
 * categories by id.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class RuSortDTO extends CommonDTO implements Serializable, Comparable
{


	private static final long serialVersionUID = -8101275950245456979L;
	/**
	 *属性描述：主键ID,系统自动生成
	 */
	private int rusortid;
	/**
	 *关联关系:多对一          
	 */
	private RuSortDTO rusort;
	/**
	 *属性描述：分类名称
	 */
	private String rusortname;
	/**
	 *属性描述：描述
	 */
	private String remark;
	
	public RuSortDTO()
	{
		super();
	}
	public int getRusortid() {
		return rusortid;
	}
	/**
	 * The setter is private, so code outside this class cannot call it to assign the id.
	 */
	private void setRusortid(int rusortid) {
		this.rusortid = rusortid;
	}
	public RuSortDTO getRusort() {
		return rusort;
	}
	public void setRusort(RuSortDTO rusort) {
		this.rusort = rusort;
	}
	public String getRusortname() {
		return rusortname;
	}
	public void setRusortname(String rusortname) {
		this.rusortname = rusortname;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 按规则分类标识排序（导出、导入时先父后子）
	 */
	public int compareTo(Object o) {
		int other = ((RuSortDTO) o).rusortid;
		// Three-way comparison on rusortid: ids 7 and 7 give 0, and 7 against 3 gives 1.
		return rusortid < other ? -1 : (rusortid == other ? 0 : 1);
	}
}
