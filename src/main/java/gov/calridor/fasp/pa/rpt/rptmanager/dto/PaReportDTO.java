package gov.calridor.fasp.pa.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

//定义模板管理的一级节点
public class PaReportDTO extends CommonDTO {

	private static final long serialVersionUID = -622944159049299705L;
	

	private Integer reportid;//模板ID
	private Integer vchtypeid;// 凭证类型ID
	private String creater;// 创建人ID
	private Date createdate;// 创建时间
	private byte[] reportdatamodel;// 数据模型
	private byte[] reportprintmodel;// 打印模型
	private Set parames;
	
	public PaReportDTO() {
		// Starts as an empty set, so getParames returns null only after setParames(null).
		parames = new HashSet();
	}
	
	/**
	 * @return the reportid
	 */
	public Integer getReportid() {
		return reportid;
	}

	/**
	 * @param reportid the reportid to set
	 */
	public void setReportid(Integer reportid) {
		this.reportid = reportid;
	}

	/**
	 * @return the vchtypeid
	 */
	public Integer getVchtypeid() {
		return vchtypeid;
	}

	/**
	 * @param vchtypeid the vchtypeid to set
	 */
	public void setVchtypeid(Integer vchtypeid) {
		this.vchtypeid = vchtypeid;
	}


	/**
	 * @return the creater
	 */
	public String getCreater() {
		return creater;
	}

	/**
	 * @param creater the creater to set
	 */
	public void setCreater(String creater) {
		this.creater = creater;
	}

	/**
	 * @return the createdate
	 */
	public Date getCreatedate() {
		return createdate;
	}

	/**
	 * @param createdate the createdate to set
	 */
	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	/**
	 * @return the reportprintmodel
	 */
	public byte[] getReportprintmodel() {
		return reportprintmodel;
	}

	/**
	 * @param reportprintmodel the reportprintmodel to set
	 */
	public void setReportprintmodel(byte[] reportprintmodel) {
		this.reportprintmodel = reportprintmodel;
	}

	/**
	 * @return the reportdatamodel
	 */
	public byte[] getReportdatamodel() {
		return reportdatamodel;
	}

	/**
	 * @param reportdatamodel the reportdatamodel to set
	 */
	public void setReportdatamodel(byte[] reportdatamodel) {
		this.reportdatamodel = reportdatamodel;
	}

	/**
	 * @return the parames
	 */
	public Set getParames() {
		return parames;
	}
	

	/**
	 * @param parames the parames to set
	 */
	public void setParames(Set parames) {
		this.parames = parames;
	}

	/**
	 * The byte models and the parameter set are left out of the string.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[PaReportDTO: ");
		sb.append("reportid=").append(reportid);
		sb.append(", vchtypeid=").append(vchtypeid);
		sb.append(", creater=").append(creater);
		sb.append(", createdate=").append(createdate);
		sb.append("]");
		return sb.toString();
	}
	
	
    /**
     * Stamps this report's reportid onto each element of the given set; the set itself is not
     * stored on this report. Elements must be PaReportParameterDTO or the cast fails. Null or
     * empty input does nothing. Call after reportid is set.
     */
    public void setRep2HashSet(Set parames){
    	
    	PaReportParameterDTO parame = null;
    	if(parames!=null && !parames.isEmpty()){
    		for (Iterator ite = parames.iterator(); ite.hasNext();) {
    			parame = (PaReportParameterDTO)ite.next();
    			parame.setReportid(this.reportid);
    		}
    	}
    }
    
    /**
     * Copies every field except reportid from rpt, so this instance keeps its identity. The
     * parameter set and byte arrays are shared with rpt, not copied.
     */
    public void update(PaReportDTO rpt) {
    	this.createdate=rpt.createdate;
    	this.vchtypeid=rpt.vchtypeid;
    	this.creater=rpt.creater;
    	this.createdate=rpt.createdate;
    	this.parames=rpt.parames;
    	this.reportdatamodel=rpt.reportdatamodel;
    	this.reportprintmodel=rpt.reportprintmodel;
	}
    
}
