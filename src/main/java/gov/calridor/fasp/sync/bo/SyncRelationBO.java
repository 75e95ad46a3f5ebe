/*
 * Checks that a sync data type code, a table code and optionally a column code are all registered
 * and linked by a sync relation. It returns the matching table or column only when every check
 * passes. Each method runs its lookups in order through the injected SyncRelationDAO and returns
 * null at the first failure, so null covers every kind of "not registered". setRelationDAO must be
 * called before either lookup.
 */
package gov.calridor.fasp.sync.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.sync.dao.SyncRelationDAO;
import gov.calridor.fasp.sync.dto.SyncDataTypeDTO;
import gov.calridor.fasp.sync.dto.SyncRelationDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SyncRelationBO {
	SyncRelationDAO relationDAO = null;

	public void setRelationDAO(SyncRelationDAO relationDAO) {
		this.relationDAO = relationDAO;
	}
	
	public Map findColumnByCode(String typeCode, String tableCode, String columnCode) throws AppException {
		Map columnMap = new HashMap();
		//校验返回数据类型代码的存在性
		SyncDataTypeDTO dataType = relationDAO.findDataTypeByTypeCode(typeCode);
		if( null == dataType ) return null;
		
		//校验返回表名的存在性
		TableDTO table = relationDAO.findTableByTableCode(tableCode);
		if( null == table ) return null;
		
		//校验注册字段名称的存在性
		ColumnDTO column = null, columnDTO = null;
		// Column codes are compared case-insensitively, so "BillId" matches "billid", and the
		// first match wins.
		Iterator it = table.getColumns().iterator();
		while(it.hasNext()){
			columnDTO = (ColumnDTO)it.next();
			if(columnDTO.getColumncode().toLowerCase().equals(columnCode.toLowerCase())) {
				column = columnDTO;
				break;
			}
		}
		if( null==column ) return null;
		
		//校验返回数据类型与表名、字段名的对照关系
		SyncRelationDTO relationDTO = relationDAO.findRelationByID(dataType.getDataTypeId(),table.getTablecode(),String.valueOf(column.getColumnid()));
		if( null == relationDTO )	return null;		

		// isElement is stored as an Integer under "isElement", and the matched ColumnDTO is stored
		// under "column".
		columnMap.put("isElement", new Integer(relationDTO.getIsElement()));
		columnMap.put("column", column);
		return columnMap;
	}


	public TableDTO findTableByCode(String typeCode,String tableCode) throws AppException {
		//校验返回数据类型代码的存在性
		SyncDataTypeDTO dataType = relationDAO.findDataTypeByTypeCode(typeCode);
		if( null == dataType ) return null;
		
		//校验返回表名的存在性
		TableDTO table = relationDAO.findTableByTableCode(tableCode);
		if( null == table ) return null;		
		
		//校验返回数据类型与表名的对照关系
		SyncRelationDTO relationDTO = relationDAO.findRelationByID(dataType.getDataTypeId(),table.getTablecode(),"");
		if( null == relationDTO ) return null;		
		return table;
	}

}
