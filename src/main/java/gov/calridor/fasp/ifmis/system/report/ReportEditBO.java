/*
 * Passes each report, report parameter and report type operation straight to the injected
 * ReportEditDAO and returns its result unchanged. No method adds checks or state of its own, so
 * behaviour on null input and on errors is whatever the DAO does. The DAO must be set through
 * setReportEditDAO or the public field before any call.
 */
package gov.calridor.fasp.ifmis.system.report;

import java.util.HashMap;
import java.util.List;

/**
 * 报表编辑管理
 */
public class ReportEditBO {
	/**
	 * Public and settable directly or through the setter; until it is set, every method throws
	 * NullPointerException.
	 */
	public ReportEditDAO reportEditDAO;
	public HashMap addReportEditor(HashMap hpReportEditor){
		return reportEditDAO.addReportEditor(hpReportEditor);
	}
	public HashMap addReportPara(HashMap hpReportPara){
		return reportEditDAO.addReportPara(hpReportPara);
	}
	public List addReportParas(List reportParas){
		return reportEditDAO.addReportParas(reportParas);
	}
	public HashMap addReportType(HashMap hpReportType){
		return reportEditDAO.addReportType(hpReportType);
	}
	public HashMap deleteReportEditor(HashMap hpReportEdit){
		return reportEditDAO.deleteReportEditor(hpReportEdit);
	}
	public HashMap deleteReportPara(HashMap hpReportPara){
		return reportEditDAO.deleteReportPara(hpReportPara);
	}
	public HashMap deleteReportType(HashMap hpReportType){
		return reportEditDAO.deleteReportType(hpReportType);
	}
	public List findReportEditors(){
		return reportEditDAO.findReportEditors();
	}
	public List findReportParas(int reportid){
		return reportEditDAO.findReportParas(reportid);
	}
	public ReportEditDAO getReportEditDAO(){
		return reportEditDAO;
	}
	/**
	 * The DAO returns null, not an empty list, when superid is zero or negative.
	 */
	public List getReportTypeChilds(int superid){
		return reportEditDAO.getReportTypeChilds(superid);
	}
	public List getReportTypes(){
		return reportEditDAO.getReportTypes();
	}

	public void setReportEditDAO(ReportEditDAO reportEditDAO)
	{
		this.reportEditDAO=reportEditDAO;
	}
	public HashMap updateReportEditor(HashMap hpReportEdit){
		return reportEditDAO.updateReportEditor(hpReportEdit);
	}
	public HashMap updateReportPara(HashMap hpReportPara){
		return reportEditDAO.updateReportPara(hpReportPara);
	}
	/**
	 * Runs caller-built SQL text as it is, unlike the map-based overload, which updates one
	 * parameter row by its key.
	 */
	public void updateReportPara(String sql){
		reportEditDAO.updateReportPara(sql);
	}
	public HashMap updateReportType(HashMap hpReportType){
		return reportEditDAO.updateReportType(hpReportType);
	}
}
