/*
 * Maps JDBC result-set rows onto column-metadata DTOs. getListByRs moves the cursor forward and
 * builds a new instance for each row, which getDtoByRs fills field by field. A DTO can also hold a
 * linked TableDTO. When that link is set, its table code takes the place of the code read from the
 * row.
 */
package gov.calridor.fasp.dic.column.dto;

import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title:列 ColumnDTO 实现文件
 * </p>
 * <p>
 * Description:列 ColumnDTO 实现文件
 * </p>
 * <p>
 * Funnction：定义列VO的属性
 * </p>
 */
public class ColumnDTO extends AbstractColumnDTO {

	private static final long serialVersionUID = 6167610651565016567L;

    public ColumnDTO() {
        super();
    }

	/**
	 * Reads from the cursor's current position to the end. The receiver object is never filled,
	 * only the new instances it creates. An empty result set gives an empty list.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		
		while (rs.next()) {
			ColumnDTO columnDTO = new ColumnDTO();
			getDtoByRs(columnDTO, rs);
			list.add(columnDTO);
		}
		
		return list;
	}
	
	/**
	 * rs must already sit on a row. Each setter reads a column by label, so any missing label
	 * raises SQLException. JDBC numeric getters return 0 for SQL NULL, so a NULL datalength or
	 * scale becomes 0 here.
	 */
	public void getDtoByRs(ColumnDTO columnDTO, ResultSet rs) throws SQLException {
		columnDTO.setColumnid(rs.getInt("columnid"));
		columnDTO.setVersion(rs.getInt("version"));
		columnDTO.setColumncode(rs.getString("columncode"));
		columnDTO.setName(rs.getString("name"));
		columnDTO.setDatatype(rs.getString("datatype"));
		columnDTO.setDatalength(rs.getInt("datalength"));
		columnDTO.setScale(rs.getShort("scale"));
		columnDTO.setCodetype(rs.getShort("codetype"));
		columnDTO.setCodeformat(rs.getString("codeformat"));
		columnDTO.setSourceelement(rs.getString("sourceelement"));
		columnDTO.setSourcetable(rs.getString("sourcetable"));
		columnDTO.setFilter(rs.getString("filter"));
		columnDTO.setNullable(rs.getShort("nullable"));
		columnDTO.setDboprflag(rs.getShort("dboprflag"));
		columnDTO.setDefaulttype(rs.getShort("defaulttype"));
		columnDTO.setDefaultvalue(rs.getString("defaultvalue"));
		columnDTO.setUsed(rs.getShort("used"));
		columnDTO.setTemplatetable(rs.getString("templatetable"));
		columnDTO.setSystempretag(rs.getShort("systempretag"));
		columnDTO.setGuid(rs.getString("guid"));
		columnDTO.setStandardcode(rs.getString("standardcode"));
		// The stored code is hidden by getTablecode whenever a TableDTO has been set with
		// setTable.
		columnDTO.setTablecode(rs.getString("tablecode"));
	}

	/**
	 * Optional link to the owning table. When it is null, the tablecode field is used instead.
	 */
	private TableDTO table;
	private String tablecode;
	public TableDTO getTable() {
		return table;
	}

	public void setTable(TableDTO table) {
		this.table = table;
	}

	/**
	 * 关联了表对象时取表对象的表代码，否则取本字段保存的表代码
	 */
	public String getTablecode() {
		// Example: stored tablecode "X" and a linked table whose code is "Y" gives "Y". With no
		// linked table it gives "X".
		if (table!=null) return table.getTablecode();
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

}
