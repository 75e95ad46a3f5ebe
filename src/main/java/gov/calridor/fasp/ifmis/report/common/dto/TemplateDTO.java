/*
 * Carries one report template record: numeric report and template ids plus name, rpt, remark and
 * matchpress text. The accessors are final, so subclasses cannot change how the fields are read or
 * written.
 */
package gov.calridor.fasp.ifmis.report.common.dto;

public class TemplateDTO {
	/**
	 * The ids are primitive ints, so an id that was never set reads as 0 rather than null.
	 */
	private int reportid;
	private int templateid;
	private String templatename;
	private String rpt;
	private String remark;
	private String matchpress;

	public final String getMatchpress() {
		return matchpress;
	}

	public final String getRemark() {
		return remark;
	}

	public final int getReportid() {
		return reportid;
	}

	public final String getRpt() {
		return rpt;
	}

	public final int getTemplateid() {
		return templateid;
	}

	public final String getTemplatename() {
		return templatename;
	}

	public final void setMatchpress(String matchpress) {
		this.matchpress = matchpress;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final void setReportid(int reportid) {
		this.reportid = reportid;
	}

	public final void setRpt(String rpt) {
		this.rpt = rpt;
	}

	public final void setTemplateid(int templateid) {
		this.templateid = templateid;
	}

	public final void setTemplatename(String templatename) {
		this.templatename = templatename;
	}

}
