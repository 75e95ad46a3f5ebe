/*
 * A reference item for task classifications read from T_DCTASKCLASSIFICATION. Each row is a
 * two-element list of itemid and name, in the order getMapperpro declares.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class TaskClassRefDefinition extends ABRefDefinition {
	
	public String[] getMapperpro(){
		return new String[]{"itemid", "name"};
	}

	public String getName() {

		return "采集任务分类";
	}

	public String getElementCode() {

		return "TASKCLASS";
	}

	public String getTableCode() {

		return "T_DCTASKCLASSIFICATION";
	}

	@SuppressWarnings("unchecked")
	public List getDataList() throws AppException {
		List mappList = new ArrayList();
		// The ordering by itemid is done in the database, so the result follows the database's
		// ordering of that column.
		String sql = "select itemid,name from T_DCTASKCLASSIFICATION order by itemid";
		mappList = getDataUtil().getJdbcTemplate().query(sql,
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						List colList = new ArrayList();
						// Both values are read as strings, whatever their column types.
						colList.add(rs.getString(1));
						colList.add(rs.getString(2));
						return colList;
					}
				});
		return mappList;
	}
}
