/*
 * Looks up sync data types, dictionary tables, columns and sync relations by code through the
 * inherited Hibernate support. Each query string is built by concatenation, with values quoted by
 * escapeQuote. Every finder returns the first row of its result, or null when nothing matches, so
 * any rows after the first are ignored. findColumnByTableAndColumn runs native SQL against
 * t_diccolumn through executeQuery; the others run HQL through find.
 */
package gov.calridor.fasp.sync.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.sync.dto.SyncDataTypeDTO;
import gov.calridor.fasp.sync.dto.SyncRelationDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class SyncRelationDAO extends CommonHibernateDAOSupport {

	// doubles single quotes so a value cannot end the quoted literal
	private static String escapeQuote(String value) {
		// For example, O'Brien becomes O''Brien, which the query parser reads back as one quote
		// inside the literal. A null value stays null and is concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	public SyncDataTypeDTO findDataTypeByTypeCode(String typeCode)
			throws AppException {
		SyncDataTypeDTO typeDTO = null;
		String sb = "from SyncDataTypeDTO datatype where datatype.dataTypeCode = '"+ escapeQuote(typeCode) + "'";	
		List dataTypeList = find(sb);
		if (dataTypeList.size() > 0 && null != dataTypeList) {
			typeDTO = (SyncDataTypeDTO) dataTypeList.get(0);
		}
		return typeDTO;
	}

	public TableDTO findTableByTableCode(String tableCode) throws AppException {
		TableDTO table = null;
		String sb = "from TableDTO table where table.tablecode ='" + escapeQuote(tableCode)+ "'";	
		List tableList = find(sb);
		if (tableList.size() > 0 && null != tableList) {
			table = (TableDTO) tableList.get(0);
		}
		return table;
	}
	
	public ColumnDTO findColumnByColumnCode(String columnCode) throws AppException {
		ColumnDTO column = null;
		String sb = "from ColumnDTO column where column.columncode ='" + escapeQuote(columnCode) + "' ";
		List columnList = find(sb);
		if (columnList.size() > 0 && null != columnList) {
			column = (ColumnDTO) columnList.get(0);
		}
		return column;
	}

	public ColumnDTO findColumnByTableAndColumn(String tableCode,String columnCode) throws AppException {
		ColumnDTO column = null;
		// Both sides pass through UPPER, so codes match regardless of case; for example, "t_bill"
		// finds "T_BILL".
		String sb = "select * from t_diccolumn col where UPPER(col.tablecode) = UPPER('"
			+ escapeQuote(tableCode)
			+ "') AND UPPER(col.columncode)=UPPER('"
			+ escapeQuote(columnCode)
			+ "') ";
		
		List columnList = this.executeQuery(sb, null);
		if (columnList.size() > 0 && null != columnList) {
			column = (ColumnDTO) columnList.get(0);
		}
		return column;
	}	
	
	public SyncRelationDTO findRelationByID(String typeId, String tableCode, String columnId) throws AppException {
		SyncRelationDTO relation = null;
		String sb = "from SyncRelationDTO relation where relation.dataTypeId ='"
				+ escapeQuote(typeId)
				+ "' AND relation.tableId = '"
				+ escapeQuote(tableCode)
				+ "' ";
		// An empty columnId leaves the field unrestricted, so the first relation for that data
		// type and table is returned.
		if (!"".equals(columnId)) {
			sb += " AND relation.fieldId = "+ columnId;
		}
		List relationList = find(sb);
		if (relationList.size() > 0 && null != relationList) {
			relation = (SyncRelationDTO) relationList.get(0);
		}
		return relation;
	}

}
