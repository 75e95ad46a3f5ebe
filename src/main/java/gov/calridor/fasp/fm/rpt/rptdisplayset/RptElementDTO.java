package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.framework.dto.CommonDTO;

public class RptElementDTO extends CommonDTO {
	private static final long serialVersionUID = -8749917563732633714L;
	/**
	 * id
	 */
	private int id;
	/**
	 * rptid
	 */
	private int reportid;
	/**
	 * 要素代号
	 */
	private String elementcode;
	/**
	 * 是否必输项目(输入范围)
	 */
	private int ismust;

	public void copy2(RptElementDTO ele) {
		ele.setElementcode(this.getElementcode());
		ele.setIsmust(this.getIsmust());
	}

	/**
	 * @return Returns the elementcode.
	 */
	public String getElementcode() {
		return elementcode;
	}

	/**
	 * @return Returns the id.
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return Returns the ismust.
	 */
	public int getIsmust() {
		return ismust;
	}

	/**
	 * @return Returns the reportid.
	 */
	public int getReportid() {
		return reportid;
	}

	/**
	 * @param elementcode
	 *            The elementcode to set.
	 */
	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	/**
	 * @param id
	 *            The id to set.
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param ismust
	 *            The ismust to set.
	 */
	public void setIsmust(int ismust) {
		this.ismust = ismust;
	}

	/**
	 * @param reportid
	 *            The reportid to set.
	 */
	public void setReportid(int reportid) {
		this.reportid = reportid;
	}


}
