/*
 * Exposes data-scope lookup, update and copy operations for external systems by forwarding each
 * call to the DataScopeBO injected through setDataScopeBO, which must be set before any other
 * method is used. Every method except findMainSysElementScope then writes a "dic" log entry.
 * Because the entry follows the BO call, a call that throws leaves no log.
 */
package gov.calridor.fasp.dic.datascope.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datascope.bo.DataScopeBO;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class DataScopeBPO extends CommonBPO implements IDataScopeService {
	//数据范围BO
	private DataScopeBO dataScopeBO;

	public DataScopeBO getDataScopeBO() {
		return dataScopeBO;
	}

	public void setDataScopeBO(DataScopeBO dataScopeBO) {
		this.dataScopeBO = dataScopeBO;
	}

	public List findAllDataScope() {
		List list = dataScopeBO.findAllDataScope();
		LogHelper.log("dic", "查找所有的外围系统数据范围");
		return list;
	}

	public ExternalSystemDTO findDataScopeBySysId(int sysId) {
		ExternalSystemDTO external = dataScopeBO.findDataScopeBySysId(sysId);
		// The log message reads the name from the returned DTO, so this line dereferences the
		// result before it is returned.
		LogHelper.log("dic", "查找所有的外围系统:" + external.getName() + "的数据范围");
		return external;
	}
	
	public void updateDataScope(ExternalSystemDTO externalSystem) throws AppException {
		getDataScopeBO().updateDataScope(externalSystem);
		LogHelper.log("dic", "更新外围系统:" + externalSystem.getName() + "的数据范围");
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.dic.datascope.bpo.IDataScopeService#findDataScopeElementByCode(java.lang.String)
	 */
	public DataScopeElementDTO findDataScopeElementByCode(String elementCode) {
		DataScopeElementDTO dataScopeElementDTO = dataScopeBO.findDataScopeElementByCode(elementCode);
		LogHelper.log("dic", "查找数据元:" + elementCode + "对应的数据范围");
		return dataScopeElementDTO;
	}
	
	/**
	 * Logs one generic message that names neither the source system nor the target systems.
	 */
	public void copyDataScope(int srcSysId,List destSys) throws AppException{
		dataScopeBO.copyDataScope(srcSysId, destSys);
		LogHelper.log("dic", "复制外围系统的数据范围");
	}

    public List findMainSysElementScope(){
        return dataScopeBO.findMainSysElementScope();
    }
}
