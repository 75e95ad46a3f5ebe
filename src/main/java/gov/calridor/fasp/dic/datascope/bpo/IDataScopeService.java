/*
 * Service contract for external-system data scopes. Each method matches a DataScopeBO method of
 * the same name and signature, and only updateDataScope and copyDataScope declare AppException.
 */
package gov.calridor.fasp.dic.datascope.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import java.util.List;

/**
 * DataScopeBPO 的服务接口
 */
public interface IDataScopeService {

	public List findAllDataScope();

	public ExternalSystemDTO findDataScopeBySysId(int sysId);

	public void updateDataScope(ExternalSystemDTO externalSystem) throws AppException;

	public DataScopeElementDTO findDataScopeElementByCode(String elementCode);

	public void copyDataScope(int srcSysId,List destSys) throws AppException;

	public List findMainSysElementScope();

}
