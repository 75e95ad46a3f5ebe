package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;

/**
 * 报表类型实体类
 */
public class ReportTypeDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = 1314572073683190600L;

	public static final String SYSCODE_ACCT = "01";

	public static final String SYSCODE_BDG = "02";

	public static final String MENUCODE_ACCT = "rpt";

	public static final String MENUCODE_BDG = "BDG-90";

	// 报表类型号
	private Integer reporttypeid;

	// 报表类型名
	private String reporttypename;

	// 父类型
	private Integer superid;

	// 父报表类型
	private ReportTypeDTO parenttype;

	// 建立人
	private Integer creater;

	// 账套系统类型
	private Integer acctsystypeid;

	// 系统编码
	private String systemcode;

	// 建立时间
	private Date createdate;

	// 菜单ID
	private Integer menuid;

	private int hashValue = 0;

	/**
	 * Two report types are equal when their ids match and their names match; two nulls match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (! (obj instanceof ReportTypeDTO))
			return false;
		ReportTypeDTO othRptType = (ReportTypeDTO) obj;
		Integer othRptTypeid = othRptType.getReporttypeid();
		String othRptTypeName = othRptType.getReporttypename();
		if ((othRptTypeid == null ? reporttypeid != null : !othRptTypeid.equals(reporttypeid))
				|| (othRptTypeName == null ? reporttypename != null : !othRptTypeName.equals(reporttypename)))
			return false;
		return true;
	}

	public Integer getAcctsystypeid() {
		return acctsystypeid;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public Integer getCreater() {
		return creater;
	}

	public Integer getMenuid() {
		return menuid;
	}

	public ReportTypeDTO getParenttype() {
		return parenttype;
	}

	public Integer getReporttypeid() {
		return reporttypeid;
	}

	public String getReporttypename() {
		return reporttypename;
	}

	public Integer getSuperid() {
		return superid;
	}

	public String getSystemcode() {
		return systemcode;
	}

	/**
	 * Hashes only the id and caches the result until reporttypeid is set again, so set
	 * reporttypeid before the object enters a HashSet or HashMap. With id 12 the hash is
	 * 17 * 37 + 12 = 641; with no id it is 629.
	 */
	@Override
	public int hashCode() {

		if (hashValue == 0) {
			int rs = 17;
			int nrptid = getReporttypeid() == null ? 0 : getReporttypeid().hashCode();
			rs = rs * 37 + nrptid;
			hashValue = rs;
		}
		return hashValue;
	}

	public void setAcctsystypeid(Integer acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public void setCreater(Integer creater) {
		this.creater = creater;
	}

	public void setMenuid(Integer menuid) {
		this.menuid = menuid;
	}

	public void setParenttype(ReportTypeDTO parenttype) {
		this.parenttype = parenttype;
	}

	public void setReporttypeid(Integer reporttypeid) {
		this.reporttypeid = reporttypeid;
		this.hashValue = 0;
	}

	public void setReporttypename(String reporttypename) {
		this.reporttypename = reporttypename;
	}

	public void setSuperid(Integer superid) {
		this.superid = superid;
	}

	public void setSystemcode(String systemcode) {
		this.systemcode = systemcode;
	}
}
