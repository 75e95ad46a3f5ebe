/*
 * Persistence contract for data scopes, which DataScopeBO uses through its dataScopeDAO field.
 */
package gov.calridor.fasp.dic.datascope.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import java.util.List;
import java.util.Set;

/**
 * DataScopeDAO 的服务接口
 */
public interface IDataScopeDAO {

	public List findAllDataScope();

	public ExternalSystemDTO findDataScopeBySysId(int sysId);

	public ExternalSystemDTO findMainSysDataScope();

	public void updateDataScope(ExternalSystemDTO externalSystem) throws AppException;

	/**
	 * DataScopeBO.updateDataScope deletes each old element through this method, last to first,
	 * before saving the new scope.
	 */
	public void deleteDataScopeElement(final DataScopeElementDTO dataScopeElement);

	public void updateDataScopeElement(List elements) throws AppException;

	public void updateDataScopeCode(Set dataScopeCodes) throws AppException;

	public DataScopeElementDTO findDataScopeElementByCode(final String elementCode);

	/**
	 * copyDataScope evicts the source scope and each of its elements before it changes the sysid
	 * and saves.
	 */
	public void evictObject(Object obj);

}
