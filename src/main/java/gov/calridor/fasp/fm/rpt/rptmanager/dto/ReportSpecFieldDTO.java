/*
 * Holds a report id together with its data storage model and print control model strings, the same
 * pair that ReportDTO keeps as rptdatamodel and rptprintmodel.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class ReportSpecFieldDTO extends CommonDTO implements Serializable {
	
	private static final long serialVersionUID = -7982163114750415743L;

	/**
	 * The three fields are package-private, so classes in this package can read or set them
	 * without the accessors.
	 */
	Integer reportid;

	String rptdatamodel;

	String rptprintmodel;

	public Integer getReportid() {
		return reportid;
	}

	public String getRptdatamodel() {
		return rptdatamodel;
	}

	public String getRptprintmodel() {
		return rptprintmodel;
	}

	public void setReportid(Integer reportid) {
		this.reportid = reportid;
	}

	public void setRptdatamodel(String rptdatamodel) {
		this.rptdatamodel = rptdatamodel;
	}

	public void setRptprintmodel(String rptprintmodel) {
		this.rptprintmodel = rptprintmodel;
	}

}
