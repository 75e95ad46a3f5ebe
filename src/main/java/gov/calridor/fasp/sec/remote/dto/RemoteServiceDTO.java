/*
 * Maps one registered remote service with its URL, name, type and set of security entries.
 */
package gov.calridor.fasp.sec.remote.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Set;

/**
 * 远程服务
 */
public class RemoteServiceDTO extends CommonDTO {

	private static final long serialVersionUID = 3162162611931826294L;

	private Integer id;
	/**
	 * Holds ServiceSecurityDTO entries; RemoteDAO sets each entry's remoteservice to this object
	 * before saving.
	 */
	private Set securityset;
	private String url;
	private String name;
	/**
	 * RemoteDAO loads type 0 URLs as login-exempt; RemoteAutoRegister stores new services with
	 * type 2.
	 */
	private int servicetype;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Set getSecurityset() {
		return securityset;
	}

	public void setSecurityset(Set securityset) {
		this.securityset = securityset;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getServicetype() {
		return servicetype;
	}

	public void setServicetype(int servicetype) {
		this.servicetype = servicetype;
	}
}
