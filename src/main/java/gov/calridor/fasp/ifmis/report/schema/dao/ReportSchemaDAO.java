/*
 * Writes query schemas and their settings through the JdbcTemplate that VouDAO provides.
 * saveQuerySchemas first removes each schema listed in deleteschemas from six tables, then walks
 * the DTO list. A schema id of 0 means a new schema, which gets an id from a sequence and is
 * inserted; any other id is updated in place. In both branches the condition, group-sum and column
 * rows are written from the DTO's lists of maps, one row per map.
 */
package gov.calridor.fasp.ifmis.report.schema.dao;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.report.common.dto.QuerySchemaDTO;

import java.util.List;
import java.util.Map;

public class ReportSchemaDAO extends VouDAO {

	/**
	 * deleteschemas may be null, but querySchemasList and every DTO's three child lists must be
	 * non-null, since size() is called on each; list elements must be Maps keyed by lowercase
	 * column names.
	 */
	public void saveQuerySchemas(List querySchemasList,String[] deleteschemas) {
		if (deleteschemas != null) {
			for (int i = 0; i < deleteschemas.length; i++) {
				// Each id is bound as a parameter; the latest-schema and condition-value rows are
				// removed only here, not when an existing schema is updated.
				getJdbcTemplate().update("delete from t_rptqueryschema where schemaid=?", new Object[]{deleteschemas[i]});
				getJdbcTemplate().update("delete from t_rptconditionschema where schemaid=?", new Object[]{deleteschemas[i]});
				getJdbcTemplate().update("delete from t_rptgroupsumschema where schemaid=?", new Object[]{deleteschemas[i]});
				getJdbcTemplate().update("delete from t_rptcolumnschema where schemaid=?", new Object[]{deleteschemas[i]});
				getJdbcTemplate().update("delete from t_rptuserlatestschema where schemaid=?", new Object[]{deleteschemas[i]});
				getJdbcTemplate().update("delete from t_rptconditionvalue where schemaid=?", new Object[]{deleteschemas[i]});
			}
		}
		
		for (int i = 0; i < querySchemasList.size(); i++) {
			QuerySchemaDTO qsdto = (QuerySchemaDTO)querySchemasList.get(i);
			// A schemaid of 0 marks a schema not yet stored.
			if (qsdto.getSchemaid() == 0) {	
				// Takes the next value of the Oracle sequence from dual; this id is then used for
				// the schema row and for every one of its child rows.
				int schemaid = getJdbcTemplate().queryForInt("select SEQ_T_RPTQUERYSCHEMA.nextval from dual");
				
				getJdbcTemplate().update(
				    "insert into t_rptqueryschema" +
				    "  (schemaid, reportid, userid, schemaname, schemaorder, isdefault, acctsystype)" +
				    "values" +
				    "  (?, ?, ?, ?, ?, ?, ?)",
					new Object[]{
							new Integer(schemaid),
							new Integer(qsdto.getReportid()),
							new Integer(qsdto.getUserid()),
							qsdto.getSchemaname(),
							qsdto.getSchemaorder(),
							new Integer(qsdto.getIsdefault()),
					        new Integer(qsdto.getAcctsystype())}
				);
				
				// Each condition map contributes only its elementcode; the report id and schema id
				// come from the DTO and the new sequence value.
				List list = qsdto.getConditionSchemas();
				for (int j = 0; j < list.size(); j++) {
					Map map = (Map)list.get(j);
					getJdbcTemplate().update(
					    "insert into t_rptconditionschema" +
					    "  (reportid, schemaid, elementcode)" +
					    " values" +
					    "  (?, ?, ?)",
					    new Object[]{
					    		new Integer(qsdto.getReportid()),
					    		new Integer(schemaid),
					    		map.get("elementcode")}
					);
				}
				
				// displayorder comes from the 1-based position in the list, not from the map, so
				// the third map is stored with 3.
				list = qsdto.getGroupSumSchemas();
				for (int j = 0; j < list.size(); j++) {
					Map map = (Map)list.get(j);
					getJdbcTemplate().update(
					    "insert into t_rptgroupsumschema" +
					    "  (reportid, schemaid, isshow, elementcode, displaylevel, istotal, displayorder)" +
					    "values" +
					    "  (?, ?, ?, ?, ?, ?, ?)",
					    new Object[]{
					    		new Integer(qsdto.getReportid()),
					    		new Integer(schemaid),
					    		(map.get("isshow") == null) ? new Integer(0) :  map.get("isshow"),// 是否显示无值时取0
					    		map.get("elementcode"),
					    		map.get("displaylevel"),
					    		map.get("istotal"),
					    		new Integer(j + 1)}
				    );
				}				

				// Column rows take columnname and columncode from each map and are stored under
				// the new schema id.
				list = qsdto.getColumnSchemas();
				for (int j = 0; j < list.size(); j++) {
					Map map = (Map)list.get(j);
					getJdbcTemplate().update(
					    "insert into t_rptcolumnschema" +
					    "  (reportid, schemaid, isshow, columnname, columncode)" +
					    "values" +
					    "  (?, ?, ?, ?, ?)",
					    new Object[]{
					    		new Integer(qsdto.getReportid()),
					    		new Integer(schemaid),
					    		(map.get("isshow") == null) ? new Integer(0) :  map.get("isshow"),// 是否显示无值时取0
					    		map.get("columnname"),
					    		map.get("columncode")}
				    );
				}				
			} else {
				// acctsystype is set only on insert; this update leaves it as it was.
				getJdbcTemplate().update(
						"update t_rptqueryschema " +
						"  set reportid = ?," +
						"userid = ?," +
						"schemaname = ?," +
						"schemaorder = ?," +
						"isdefault = ? " +
						"where schemaid = ?",
					new Object[]{
							new Integer(qsdto.getReportid()),
							new Integer(qsdto.getUserid()),
							qsdto.getSchemaname(),
							qsdto.getSchemaorder(),
							new Integer(qsdto.getIsdefault()),
							new Integer(qsdto.getSchemaid())}
					);
				
				// Child rows are deleted and then rebuilt from the DTO's lists, replacing the
				// earlier settings wholesale; here the id is appended as an int literal rather
				// than bound.
				getJdbcTemplate().update(new StringBuffer().append("delete from t_rptconditionschema where schemaid=").append(qsdto.getSchemaid()).toString());
				getJdbcTemplate().update(new StringBuffer().append("delete from t_rptgroupsumschema where schemaid=").append(qsdto.getSchemaid()).toString());
				getJdbcTemplate().update(new StringBuffer().append("delete from t_rptcolumnschema where schemaid=").append(qsdto.getSchemaid()).toString());
				
				// These are the same inserts as in the new-schema branch, but under the existing
				// schema id.
				List list = qsdto.getConditionSchemas();
				for (int j = 0; j < list.size(); j++) {
					Map map = (Map)list.get(j);
					getJdbcTemplate().update(
							"insert into t_rptconditionschema" +
							"  (reportid, schemaid, elementcode)" +
							" values" +
							"  (?, ?, ?)",
						new Object[]{
								new Integer(qsdto.getReportid()),
								new Integer(qsdto.getSchemaid()),
								map.get("elementcode")}
					);
				}
				
				// Order is again renumbered from 1 by list position, whatever displayorder the
				// rows had before.
				list = qsdto.getGroupSumSchemas();
				for (int j = 0; j < list.size(); j++) {
					Map map = (Map)list.get(j);
					getJdbcTemplate().update(
							"insert into t_rptgroupsumschema" +
							"  (reportid, schemaid, isshow, elementcode, displaylevel, istotal, displayorder)" +
							"values" +
							"  (?, ?, ?, ?, ?, ?, ?)",
						new Object[]{
								new Integer(qsdto.getReportid()),
								new Integer(qsdto.getSchemaid()),
								(map.get("isshow") == null) ? new Integer(0) :  map.get("isshow"),// 是否显示无值时取0
								map.get("elementcode"),
								map.get("displaylevel"),
								map.get("istotal"),
								new Integer(j + 1)}
				    );
				}				

				// Column rows are rebuilt from the map list, so columns left out of the list lose
				// their stored setting.
				list = qsdto.getColumnSchemas();
				for (int j = 0; j < list.size(); j++) {
					Map map = (Map)list.get(j);
					getJdbcTemplate().update(
							"insert into t_rptcolumnschema" +
							"  (reportid, schemaid, isshow, columnname, columncode)" +
							"values" +
							"  (?, ?, ?, ?, ?)",
						new Object[]{
								new Integer(qsdto.getReportid()),
								new Integer(qsdto.getSchemaid()),
								(map.get("isshow") == null) ? new Integer(0) :  map.get("isshow"),// 是否显示无值时取0
								map.get("columnname"),
								map.get("columncode")}
				    );
				}				
			
			}
		}
	}

}
