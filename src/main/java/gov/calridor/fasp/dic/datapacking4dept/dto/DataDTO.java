/*
 * Carries one generated message: its file name as a StringBuffer and its full XML text, which
 * XmlProcesser_client's saveDocument override fills in.
 */
package gov.calridor.fasp.dic.datapacking4dept.dto;

import java.io.Serializable;

/**
 * 数据包的数据
 */
public class DataDTO implements Serializable {

	private static final long serialVersionUID = 3409625102340729842L;

	private StringBuffer xmlName;
	private String xmlStr;

	public StringBuffer getXmlName() {
		return xmlName;
	}

	public void setXmlName(StringBuffer xmlName) {
		this.xmlName = xmlName;
	}

	public String getXmlStr() {
		return xmlStr;
	}

	public void setXmlStr(String xmlStr) {
		this.xmlStr = xmlStr;
	}
}
