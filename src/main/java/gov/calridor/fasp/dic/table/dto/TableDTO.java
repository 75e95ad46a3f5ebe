/*
 * Adds JDBC row mapping to the table metadata bean. getListByRs walks a ResultSet and builds one
 * new TableDTO per row through getDtoByRs, which copies each named column into the matching
 * property. It also carries a raw Set of columns that starts empty.
 */
package gov.calridor.fasp.dic.table.dto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DIC字典对照表
 */

public class TableDTO extends AbstractTableDTO {
	
	private static final long serialVersionUID = -2699187512094007285L;
	
	/**
	 * Starts as an empty HashSet, so getColumns returns null only if setColumns was given null.
	 */
	private Set columns=new HashSet();
 
 
	/**
	 * The receiver's own fields are not touched; the cursor is read from its current position to
	 * the end, so an empty or exhausted result set gives an empty list, and the rows keep their
	 * result-set order.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
	 List list=new ArrayList();
	 while (rs.next()){
		 TableDTO tableDTO=new TableDTO();
		 getDtoByRs(tableDTO,rs);
		 list.add(tableDTO);
	 }
	 return list;
    }
	
	/**
	 * Fills the DTO passed in, not this one. Every listed column label must exist in the row or
	 * the driver throws SQLException; for SQL NULL, getInt and getShort yield 0 while getString
	 * yields null, so a NULL readway becomes 0 and isReadCache then returns true.
	 */
	public void getDtoByRs(TableDTO tableDTO,ResultSet rs) throws SQLException{
		
		tableDTO.setTablecode(rs.getString("tablecode"));
		tableDTO.setVersion(rs.getInt("version"));
		tableDTO.setName(rs.getString("name"));
		tableDTO.setTabletype(rs.getShort("tabletype"));
		tableDTO.setSyncpriority(rs.getInt("syncpriority"));
		tableDTO.setTemplatetable(rs.getString("templatetable"));
		tableDTO.setSynctag(rs.getShort("synctag"));
		tableDTO.setCachetag(rs.getShort("cachetag"));
		tableDTO.setKeycolumn(rs.getString("keycolumn"));
		tableDTO.setCodecolumn(rs.getString("codecolumn"));
		tableDTO.setNamecolumn(rs.getString("namecolumn"));
		tableDTO.setSupercolumn(rs.getString("supercolumn"));
		tableDTO.setRemark(rs.getString("remark"));
		tableDTO.setClassname(rs.getString("classname"));
		tableDTO.setIsleafcolumn(rs.getString("isleafcolumn"));
		tableDTO.setLevelnocolumn(rs.getString("levelnocolumn"));
		tableDTO.setStatuscolumn(rs.getString("statuscolumn"));
		tableDTO.setStartdatecolumn(rs.getString("startdatecolumn"));
		tableDTO.setEnddatecolumn(rs.getString("enddatecolumn"));
		tableDTO.setGuidcolumn(rs.getString("guidcolumn"));
		tableDTO.setGuid(rs.getString("guid"));
		tableDTO.setStandardcode(rs.getString("standardcode"));
		tableDTO.setTableclass(rs.getInt("tableclass"));
		tableDTO.setPredefine(rs.getInt("predefine"));
		tableDTO.setDbtable(rs.getString("dbtable"));
		tableDTO.setReadway(rs.getShort("readway"));
		
	}
	
	public Set getColumns() {
		return columns;
	}
	public void setColumns(Set columns) {
		this.columns = columns;
	}
	
}
