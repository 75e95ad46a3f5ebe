/*
 * Maps one security entry of a remote service, keyed by id and linked to its owning
 * RemoteServiceDTO.
 */
package gov.calridor.fasp.sec.remote.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 远程服务的安全设置
 */
public class ServiceSecurityDTO extends CommonDTO {

	private static final long serialVersionUID = 935650307566823929L;

	/** 主键 */
	private Integer id;
	/**
	 * Owning service; RemoteDAO fills it in from the service's security set.
	 */
	private RemoteServiceDTO remoteservice;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public RemoteServiceDTO getRemoteservice() {
		return remoteservice;
	}

	public void setRemoteservice(RemoteServiceDTO remoteservice) {
		this.remoteservice = remoteservice;
	}
}
