/*
 * Holds the same exchange path data as PathDescriptDTO but refers to the encryption, transport
 * protocol and compression types by their int ids instead of by type objects, so it can be filled
 * from plain numeric columns; access is only through the getters and setters, and toString gives a
 * labelled text form.
 */
package gov.calridor.fasp.xch.path.dto;

import gov.calridor.framework.dto.CommonDTO;

public class PathDescriptSimpleDTO extends CommonDTO{
	private String code;//交换路径代码

	private int pathdescriptid;
	
	private String name;//交换路径描述
	
	/**
	 * This id and the next two default to 0 when never set, so a 0 here cannot be told apart from
	 * an id that was never assigned.
	 */
	private int encrypttypeid;//交换路径采用的加密算法
	
	private int protocoltypeid;//交换路径采用的传输协议
	
	private int compresstypeid;//交换路径采用的压缩算法

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCompresstypeid() {
		return compresstypeid;
	}

	public void setCompresstypeid(int compresstypeid) {
		this.compresstypeid = compresstypeid;
	}

	public int getEncrypttypeid() {
		return encrypttypeid;
	}

	public void setEncrypttypeid(int encrypttypeid) {
		this.encrypttypeid = encrypttypeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPathdescriptid() {
		return pathdescriptid;
	}

	public void setPathdescriptid(int pathdescriptid) {
		this.pathdescriptid = pathdescriptid;
	}

	public int getProtocoltypeid() {
		return protocoltypeid;
	}

	public void setProtocoltypeid(int protocoltypeid) {
		this.protocoltypeid = protocoltypeid;
	}
	
	/**
	 * Writes each field as label:value on its own line; a null code or name appears as the text
	 * null, and the last id runs straight into the closing brace, e.g. "Protocoltypeid:2}".
	 */
	public String toString() {
	    StringBuffer sb = new StringBuffer();
	    sb.append("gov.calridor.fasp.xch.path.dto.PathDescriptDTO" + "{\n");
	 
	    sb.append("pathdescriptid:");
	    sb.append(getPathdescriptid());
	    sb.append("\n");
	    sb.append("code:");
	    sb.append(getCode());
	    sb.append("\n");
	    sb.append("name:");
	    sb.append(getName());
	    sb.append("\n");
	    sb.append("Encrypttypeid:");
	    sb.append(getEncrypttypeid());
	    sb.append("\n");
	    sb.append("Compresstypeid:");
	    sb.append(getCompresstypeid());
	    sb.append("\n");
	    sb.append("Protocoltypeid:");
	    sb.append(getProtocoltypeid());
	    sb.append("}\n");
	    return sb.toString();
	}
}
