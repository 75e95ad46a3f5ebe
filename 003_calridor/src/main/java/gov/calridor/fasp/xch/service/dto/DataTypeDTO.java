package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;

/**
 * 交换服务的传输对象 DataTypeDTO
 */
public class DataTypeDTO implements Serializable {

	private static final long serialVersionUID = 225364518711181798L;

	private String datatypecode;
	private Integer datatypeid;
	private boolean needcompress;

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
}
