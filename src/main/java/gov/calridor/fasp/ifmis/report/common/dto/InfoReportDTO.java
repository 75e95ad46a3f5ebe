/*
 * Defines an information report by its type, code, spec, look, menu id, remark and numeric report
 * id.
 */
package gov.calridor.fasp.ifmis.report.common.dto;

/**
 * <p>Title: DTO</p>
 *
 * <p>Description: 信息报表定义类</p>
 */
public class InfoReportDTO {

    /**
     * The explicit null matches Java's default for these string fields; reportid reads 0 until
     * set.
     */
    private String reporttype = null;

    private String reportcode = null;

    private String reportspec = null;

    private String reportlook = null;

    private String menuid = null;

    private String remark = null;
    
    private int reportid;

    /**
     * Only the menuid getter and setter are final; the other accessors may be overridden.
     */
    public final String getMenuid() {
        return menuid;
    }

    public String getReportcode() {
        return reportcode;
    }

    public String getReportlook() {
        return reportlook;
    }

    public String getReportspec() {
        return reportspec;
    }

    public String getReporttype() {
        return reporttype;
    }

    public final void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public void setReportcode(String reportcode) {
        this.reportcode = reportcode;
    }

    public void setReportlook(String reportlook) {
        this.reportlook = reportlook;
    }

    public void setReportspec(String reportspec) {
        this.reportspec = reportspec;
    }

    public void setReporttype(String reporttype) {
        this.reporttype = reporttype;
    }

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getReportid() {
		return reportid;
	}

	public void setReportid(int reportid) {
		this.reportid = reportid;
	}

}
