/*
 * Holds one exchange path's numeric id, code and description together with the encryption,
 * transport protocol and compression settings it uses, kept as whole type objects rather than ids;
 * values go in and out only through the getters and setters, and toString renders a labelled text
 * form for logs.
 */
package gov.calridor.fasp.xch.path.dto;

import gov.calridor.framework.dto.CommonDTO;

public class PathDescriptDTO extends CommonDTO{
	
	private String code;//交换路径代码

	/**
	 * Numeric key of the path; it stays 0 until setPathdescriptid is called.
	 */
	private int pathdescriptid;
	
	private String name;//交换路径描述
	
	private EncryptTypeDTO encrypttypedto;//交换路径采用的加密算法
	
	private ProtocolTypeDTO protocoltypedto;//交换路径采用的传输协议
	
	private CompressTypeDTO compresstypedto;//交换路径采用的压缩算法
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public CompressTypeDTO getCompressTypeDTO() {
		return compresstypedto;
	}

	public void setCompressTypeDTO(CompressTypeDTO compressTypeDTO) {
		this.compresstypedto = compressTypeDTO;
	}

	public EncryptTypeDTO getEncryptTypeDTO() {
		return encrypttypedto;
	}

	public void setEncryptTypeDTO(EncryptTypeDTO encryptTypeDTO) {
		this.encrypttypedto = encryptTypeDTO;
	}

	public int getPathdescriptid() {
		return pathdescriptid;
	}

	public void setPathdescriptid(int pathdescriptid) {
		this.pathdescriptid = pathdescriptid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ProtocolTypeDTO getProtocolTypeDTO() {
		return protocoltypedto;
	}

	public void setProtocolTypeDTO(ProtocolTypeDTO protocolTypeDTO) {
		this.protocoltypedto = protocolTypeDTO;
	}
	

	/**
	 * Builds one line per field after a header line, e.g. id 3, code "A1" and name null give
	 * "pathdescriptid:3", "code:A1" and "name:null"; the contents of the three type objects are
	 * not printed.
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
	    sb.append("compressTypeDTO:");
	    sb.append("}\n");
	    return sb.toString();
	}
}
