/*
 * Holds one registered rule element: its id, which is the key used by
 * RuFieldDAO.findOneDataRegistry, and its code, which is checked against rule usage before the
 * element is deleted.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 *数取元素
 */
public class RuElementDTO extends CommonDTO implements Serializable{
	
	private static final long serialVersionUID = -1223759007071919860L;
//	数据元标识
	private int elementid;
//	数据元编码
	private String elementcode;
	
	public int getElementid() {
		return elementid;
	}
	public void setElementid(int elementid) {
		this.elementid = elementid;
	}
	public String getElementcode() {
		return elementcode;
	}
	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}
}
