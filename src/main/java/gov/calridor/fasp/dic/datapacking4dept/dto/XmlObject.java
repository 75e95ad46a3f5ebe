/*
 * Holds the per-object arguments of a single XML object message. Its fields match the objectName,
 * objectDescription, codeformat, dataYear, xmlList and attributeNameList parameters of
 * saveToDepartXmlFile.
 */
package gov.calridor.fasp.dic.datapacking4dept.dto;

import java.util.List;
import java.io.Serializable;

/**
 * 数据包的XML对象
 */
public class XmlObject implements Serializable {

	private static final long serialVersionUID = 22391144902471004L;

	/**
	 * The lists are raw types, so their element types are not fixed here. The setters store the
	 * caller's list reference itself, so later changes made through that reference show up here.
	 */
	private List attributeNameList;
	private String codeformat;
	private String dataYear;
	private String objectDescription;
	private String objectName;
	private List xmlList;

	public List getAttributeNameList() {
		return attributeNameList;
	}

	public void setAttributeNameList(List attributeNameList) {
		this.attributeNameList = attributeNameList;
	}

	public String getCodeformat() {
		return codeformat;
	}

	public void setCodeformat(String codeformat) {
		this.codeformat = codeformat;
	}

	public String getDataYear() {
		return dataYear;
	}

	public void setDataYear(String dataYear) {
		this.dataYear = dataYear;
	}

	public String getObjectDescription() {
		return objectDescription;
	}

	public void setObjectDescription(String objectDescription) {
		this.objectDescription = objectDescription;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public List getXmlList() {
		return xmlList;
	}

	public void setXmlList(List xmlList) {
		this.xmlList = xmlList;
	}
}
