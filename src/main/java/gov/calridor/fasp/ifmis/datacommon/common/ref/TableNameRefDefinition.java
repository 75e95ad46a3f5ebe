/*
 * A reference item listing the input-table definitions stored in T_DCTABLE, ordered by billid.
 * Each row is a five-element list whose positions follow getMapperpro: code, itemid, name,
 * superitemid, isleaf.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * 录入表定义引用项
 */

public class TableNameRefDefinition extends ABRefDefinition {

	public TableNameRefDefinition() {

	}
	
	public String[] getMapperpro(){
		return new String[]{"code", "itemid", "name", "superitemid", "isleaf"};
	}

	public String getName() {

		return "录入表定义引用项";
	}

	public String getElementCode() {

		return "FORM";
	}

	public String getTableCode() {

		return "T_DCTABLE";
	}

	@SuppressWarnings("unchecked")
	public List getDataList() throws AppException {

		List mappList = new ArrayList();

		String sql = "select billid as itemid, tablecode as code,name from t_dctable order by billid";

		mappList = getDataUtil().getJdbcTemplate().query(sql,
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						List colList = new ArrayList();
						// Column 2 is tablecode and column 1 is billid, so they are read in
						// swapped order to put code first, as getMapperpro declares.
						colList.add(rs.getString(2));
						colList.add(rs.getString(1));
						colList.add(rs.getString(3));
						// superitemid and isleaf are both fixed at "0" for every table row.
						colList.add("0");
						colList.add("0");
						return colList;
					}
				});
		return mappList;
	}
}
