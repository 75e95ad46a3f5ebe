/*
 * Holds one field of an HTML query form: the label's name, id and value, prepared HTML content, a
 * must-input flag, a hide flag and a control type.
 */
package gov.calridor.fasp.ifmis.report.common.dto;

public class HtmlQueryReportDTO {
	private String labelName;

	private String labelId;

	private String labelValue;

	private String htmlContent;

	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int ismustinput;

	/**
	 * Integer rather than int, so it stays null until set; callers that unbox this or controlType
	 * must check for null first.
	 */
	private Integer isHide;

    private Integer controlType;

    public Integer getControlType() {
        return controlType;
    }

    public String getHtmlContent() {
		return htmlContent;
	}

	public Integer getIsHide() {
		return isHide;
	}

	public int getIsmustinput() {
		return ismustinput;
	}

	public String getLabelId() {
		return labelId;
	}

	public String getLabelName() {
		return labelName;
	}

	public String getLabelValue() {
		return labelValue;
	}

    public void setControlType(Integer controlType) {
        this.controlType = controlType;
    }

    public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public void setIsHide(Integer isHide) {
		this.isHide = isHide;
	}

	public void setIsmustinput(int ismustinput) {
		this.ismustinput = ismustinput;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setLabelValue(String labelValue) {
		this.labelValue = labelValue;
	}

}
