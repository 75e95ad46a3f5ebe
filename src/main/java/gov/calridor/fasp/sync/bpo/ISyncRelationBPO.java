/*
 * Service contract for resolving sync data types to registered tables and columns; every lookup
 * may throw AppException.
 */
package gov.calridor.fasp.sync.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.List;
import java.util.Map;

public interface ISyncRelationBPO {
	public List findTableByDataType(String typeCode) throws AppException;
	public Map findColumnByCode(String typeCode, String className, String propName) throws AppException;
	public TableDTO findTableByCode(String typeCode,String class_name) throws AppException;

}
