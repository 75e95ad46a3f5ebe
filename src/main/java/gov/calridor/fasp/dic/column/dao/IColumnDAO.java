/*
 * Declares data access for table columns: lookup by table code, batch create, update and delete,
 * checking a column code within a table, custom SQL checks and updates with parameters bound in
 * order, loading custom reference definitions, and building a table DTO from columns.
 */
package gov.calridor.fasp.dic.column.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.List;

public interface IColumnDAO 
{
    public List findColumnByTableCode(String tableCode);
	
	public List createColumn(List columns);
	
	public List updateColumn(List columns) throws AppException;
	
	public List deleteColumn(List columns);
    
    public ColumnDTO verifyColumns(String columnCode,String tableCode);
    
    /**
     * Returns true when checkSql, with params bound in order, yields no rows.
     */
    public boolean doCustomCheck(final String checkSql, final List params);

    public void executeUpdate(String sql, List params);
    
	public List findAllCustomDataRef();
    public TableDTO loadTableDTO(List columns);
    public void updateOtherColumn(ColumnDTO templateColumnDTO) throws AppException;
}
