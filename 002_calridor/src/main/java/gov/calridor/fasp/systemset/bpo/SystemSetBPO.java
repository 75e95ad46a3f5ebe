/*
 * Service-layer entry for system parameters: each method shown passes the call straight to the
 * injected SystemSetBO, which hands it on to the DAO, so setSystemSetBO must run before any other
 * call.
 */
package gov.calridor.fasp.systemset.bpo;

import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.List;

/**
 * 系统参数设置类
 */
public class SystemSetBPO implements ISystemSetService {
	private SystemSetBO systemSetBO;//SystemSetBO

	public void setSystemSetBO(SystemSetBO systemSetBO){
		this.systemSetBO  = systemSetBO;
	}

	public List findAllSystemSet() {
		return systemSetBO.findAllSystemSet();
	}

	public SystemSetDTO findSystemSetByCode(String code){
		return systemSetBO.findSystemSetByCode(code);
	}

	public void updateSystemSet(List systemSetList){
		systemSetBO.updateSystemSet(systemSetList);
	}
}
