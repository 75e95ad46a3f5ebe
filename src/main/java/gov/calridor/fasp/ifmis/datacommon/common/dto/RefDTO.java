/*
 * Plain bean for one value-set item: an untyped id, code, name, a String parentid and a leaf flag,
 * with plain getters and setters and no checks of its own.
 */
package gov.calridor.fasp.ifmis.datacommon.common.dto;

/**
 * 值集项：id、编码、名称、上级与是否末级
 */
public class RefDTO {

	private Object id;

	private String code;

	private String name;

	private String parentid;

	private boolean leaf;

	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}
}
