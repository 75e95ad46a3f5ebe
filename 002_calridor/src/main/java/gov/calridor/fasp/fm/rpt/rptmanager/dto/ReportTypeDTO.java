/*
 * Hibernate-mapped report type with a name, an optional parent type and the account-system and
 * system codes used to group reports. Equality compares the type id and name, and the hash code,
 * which depends only on the type id, is cached and reset whenever the id changes.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;

public class ReportTypeDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = 1314572073683190600L;

	/**
	 * 主键
	 */
	private Integer reporttypeid;

	/**
	 * 类型名称
	 */
	private String reporttypename;

	private Integer superid;

	/**
	 * Holds the parent type object, while superid holds a separate id value; the setters here do
	 * not keep the two in step.
	 */
	private ReportTypeDTO parenttype;

	/**
	 * 生成者编码
	 */
	private Integer creater;

	/**
	 * 系统类型
	 */
	private Integer acctsystypeid;

	/**
	 * 系统编码
	 */
	private String systemcode;

	/**
	 * 生成日期
	 */
	private Date createdate;

	public Integer getCreater() {
		return creater;
	}

	public Integer getReporttypeid() {
		return reporttypeid;
	}

	public String getReporttypename() {
		return reporttypename;
	}

	public void setCreater(Integer creater) {
		this.creater = creater;
	}

	public void setReporttypeid(Integer reporttypeid) {
		this.reporttypeid = reporttypeid;
		// Clears the cached hash so the next hashCode call recomputes it from the new id.
		this.hashValue = 0;
	}

	public void setReporttypename(String reporttypename) {
		this.reporttypename = reporttypename;
	}

	public void setParenttype(ReportTypeDTO parenttype) {
		this.parenttype = parenttype;
	}

	public ReportTypeDTO getParenttype() {
		return parenttype;
	}

	/**
	 * Zero means not yet computed; hashCode fills it in on its first call.
	 */
	private int hashValue = 0;

	public int hashCode() {
		if (hashValue == 0) {
			int rs = 17;
			int nrptid = getReporttypeid() == null ? 0 : getReporttypeid()
					.hashCode();
			// For example id 5 gives 17 * 37 + 5 = 634 and a null id gives 629; since only the id
			// is used, equal objects, which share an id, always share a hash.
			rs = rs * 37 + nrptid;
			hashValue = rs;
		}
		return hashValue;
	}

	public boolean equals(Object oth) {
		if (oth == null)
			return false;
		if (!(oth instanceof ReportTypeDTO))
			return false;

		ReportTypeDTO othRptType = (ReportTypeDTO) oth;
		Integer othRptTypeid = othRptType.getReporttypeid();
		String othRptTypeName = othRptType.getReporttypename();
		// Two types are equal only when both id and name match, with two nulls counting as a
		// match.
		if ((othRptTypeid == null ? reporttypeid != null : !othRptTypeid
				.equals(reporttypeid))
				|| (othRptTypeName == null ? reporttypename != null
						: !othRptTypeName.equals(reporttypename)))
			return false;
		else

			return true;
	}

	public Integer getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(Integer acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public String getSystemcode() {
		return systemcode;
	}

	public void setSystemcode(String systemcode) {
		this.systemcode = systemcode;
	}

	public Integer getSuperid() {
		return superid;
	}

	public void setSuperid(Integer superid) {
		this.superid = superid;
	}

}
