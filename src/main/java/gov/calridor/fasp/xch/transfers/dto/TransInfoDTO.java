/*
 * Carries the details of one transfer: its id, filename, sersavedfilename, a unique id, subject,
 * remark, file size and the DataUnitDTO it belongs to. Fields are set and read only through plain
 * accessors, and toString prints a four-field summary.
 */
package gov.calridor.fasp.xch.transfers.dto;

import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;
import gov.calridor.framework.dto.CommonDTO;

public class TransInfoDTO extends CommonDTO {
	private int transinfoid;
	private String filename;
	private String sersavedfilename;
	private String uniqueid;
	private DataUnitDTO dataunitdto;
	private String subject;
	private String remark;
	/**
	 * A long, unlike the int lengths in the thread DTOs, so sizes above 2,147,483,647 fit.
	 */
	private long filesize;

	public DataUnitDTO getDataunitdto() {
		return dataunitdto;
	}

	public void setDataunitdto(DataUnitDTO dataunitdto) {
		this.dataunitdto = dataunitdto;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getSersavedfilename() {
		return sersavedfilename;
	}

	public void setSersavedfilename(String sersavedfilename) {
		this.sersavedfilename = sersavedfilename;
	}

	public int getTransinfoid() {
		return transinfoid;
	}

	public void setTransinfoid(int transinfoid) {
		this.transinfoid = transinfoid;
	}

	public String getUniqueid() {
		return uniqueid;
	}

	public void setUniqueid(String uniqueid) {
		this.uniqueid = uniqueid;
	}

	/**
	 * 获取任务摘要.
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 设置任务摘要.
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 获取任务主题.
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * 设置任务主题.
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Prints only transinfoid, filename, sersavedfilename and uniqueid, one per line, and leaves
	 * out subject, remark, filesize and the data unit. A record with id 7 and no file name yields
	 * the line Filename:null, since StringBuffer appends a null String as the text null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("gov.calridor.fasp.xch.transfers.dto.TransInfoDTO{\n");
		sb.append("Transinfoid:");
		sb.append(this.getTransinfoid());
		sb.append("\n");
		sb.append("Filename:");
		sb.append(this.getFilename());
		sb.append("\n");
		sb.append("Sersavedfilename:");
		sb.append(this.getSersavedfilename());
		sb.append("\n");
		sb.append("Uniqueid:");
		sb.append(this.getUniqueid());
		sb.append("\n");
		sb.append("}\n");
		return sb.toString();
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}
}
