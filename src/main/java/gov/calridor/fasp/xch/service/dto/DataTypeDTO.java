/*
 * Serializable transfer bean for a data type with all-lowercase property names. Under
 * ExchUtils.copyProperties from a DataType, datatypecode, datatypeid, datatypename, accountyear,
 * filetype, storepath and enabled each find a property of the same letters, while the entity's
 * txtFileRules has no counterpart here.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;

/**
 * 交换服务的传输对象 DataTypeDTO
 */
public class DataTypeDTO implements Serializable {

	private static final long serialVersionUID = 225364518711181798L;

	private String datatypecode;
	private Integer datatypeid;
	/**
	 * DataType has no property of these letters, so copying from a DataType leaves this as it was,
	 * false on a new object.
	 */
	private boolean needcompress;
	private String datatypename;
	private int accountyear;
	private int filetype;
	private String storepath;
	private boolean enabled;

	public String getDatatypecode() {
		return datatypecode;
	}

	public void setDatatypecode(String datatypecode) {
		this.datatypecode = datatypecode;
	}

	public Integer getDatatypeid() {
		return datatypeid;
	}

	public void setDatatypeid(Integer datatypeid) {
		this.datatypeid = datatypeid;
	}

	public boolean isNeedcompress() {
		return needcompress;
	}

	public void setNeedcompress(boolean needcompress) {
		this.needcompress = needcompress;
	}

	public String getDatatypename() {
		return datatypename;
	}

	public void setDatatypename(String datatypename) {
		this.datatypename = datatypename;
	}

	public int getAccountyear() {
		return accountyear;
	}

	public void setAccountyear(int accountyear) {
		this.accountyear = accountyear;
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	public String getStorepath() {
		return storepath;
	}

	public void setStorepath(String storepath) {
		this.storepath = storepath;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
