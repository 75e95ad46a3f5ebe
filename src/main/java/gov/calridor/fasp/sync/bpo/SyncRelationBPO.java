/*
 * Implements the sync relation service by forwarding table and column lookups unchanged to an
 * injected SyncRelationBO. The BO's null results pass straight through to callers, and
 * setRelationBO must run before any lookup.
 */
package gov.calridor.fasp.sync.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.sync.bo.SyncRelationBO;

import java.util.List;
import java.util.Map;

public class SyncRelationBPO implements ISyncRelationBPO {

	public TableDTO findTableByCode(String typeCode,String tableCode) throws AppException {
		return this.relationBO.findTableByCode(typeCode,tableCode);
	}
private SyncRelationBO relationBO=null;

public void setRelationBO(SyncRelationBO relationBO) {
	this.relationBO = relationBO;
}

	public Map findColumnByCode(String typeCode, String className, String propName)
			throws AppException {
		// The class and property name arguments become the table and column codes that the BO
		// checks.
		return this.relationBO.findColumnByCode(typeCode, className, propName);
	}

	public List findTableByDataType(String typeCode) throws AppException {
		return null;
	}

}
