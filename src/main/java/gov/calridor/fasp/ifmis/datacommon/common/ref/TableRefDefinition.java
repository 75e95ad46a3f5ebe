/*
 * Reads reference rows from any source table whose column names come from a configuration map.
 * getDataList builds the select statement from the map at call time. Each row it returns is a
 * six-element list in the order itemid, code, name, isleaf, superitemid, supcode.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * 按字段映射从源表读取数据的引用项
 */
@SuppressWarnings("unchecked")
public class TableRefDefinition extends ABRefDefinition {

    /**
     * Keys read are sourcetable, plus optional elementitemid, elementcode, elementname,
     * elementisleaf and elementsuperitemid naming the source columns or expressions.
     */
    private Map columnMap;

    public TableRefDefinition(Map columnMap){
        this.columnMap = columnMap;
    }

    public String getName() {

        return null;
    }

    public String getElementCode() {

        return null;
    }

    public String getTableCode() {

        return null;
    }

    public List getDataList() throws AppException {

        // Missing entries fall back to the columns itemid, code and name, and to the literals 1
        // for isleaf and 0 for superitemid, since each value is spliced into the select list
        // as-is.
        String itemid = columnMap.get("elementitemid") == null ? "itemid" : columnMap.get("elementitemid").toString();
        String code = columnMap.get("elementcode") == null ? "code" : columnMap.get("elementcode").toString();
        String name =  columnMap.get("elementname") == null ? "name" : columnMap.get("elementname").toString();
        String isleaf = columnMap.get("elementisleaf") == null ? "1" : columnMap.get("elementisleaf").toString();
        String superitemid = columnMap.get("elementsuperitemid") == null ? "0" : columnMap.get("elementsuperitemid").toString();

        StringBuffer sb = new StringBuffer("select ");
        sb.append(itemid).append(" as itemid, ");
        sb.append(code).append(" as code, ");
        sb.append(name).append(" as name, ");
        sb.append(isleaf).append(" as isleaf, ");
        sb.append(superitemid).append(" as superitemid, ");
        // The superitemid expression is selected twice, so supcode always equals superitemid.
        sb.append(superitemid).append(" as supcode ");
        // Example: with only sourcetable T_X and elementcode bm set, the statement becomes "select
        // itemid as itemid, bm as code, name as name, 1 as isleaf, 0 as superitemid, 0 as supcode
        // from T_X".
        sb.append(" from ").append(this.columnMap.get("sourcetable"));

        final List resultList = new ArrayList();

        // The mapper collects rows into resultList, and that list is what gets returned; the list
        // the query returns is ignored.
        getDataUtil().getJdbcTemplate().query(sb.toString(), new RowMapper(){
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                List row = new ArrayList();
                
                int index = 1;
                row.add(rs.getObject(index++));//itemid
                row.add(rs.getObject(index++));//code
                row.add(rs.getObject(index++));//name
                row.add(rs.getObject(index++));//ISLEAF
                row.add(rs.getObject(index++));//superitemid
                row.add(rs.getObject(index++));//supcode

                resultList.add(row);
                return row;
            }
        });

		return resultList;
	}

	public Map getColumnMap() {
		return columnMap;
	}

	/**
	 * getDataList reads the map on each call, so a replacement takes effect on the next call.
	 */
	public void setColumnMap(Map columnMap) {
		this.columnMap = columnMap;
	}
}
