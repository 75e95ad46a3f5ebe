/*
 * Reads report query-schema settings through ReportSchemaDAO.findPageBySql, always with allflag
 * set to 1, and returns the rows as lists of DTOs. The DTO classes are loaded by name on first use
 * and kept in static fields. findQuerySchemas builds each query schema fully by running three more
 * lookups per schema, for its condition, group-sum and column settings. saveQuerySchemas passes
 * writes straight to the DAO. setRsDAO must be called before any find or save method, since each
 * one dereferences rsDAO.
 */
package gov.calridor.fasp.ifmis.report.schema.bo;

import gov.calridor.fasp.ifmis.report.common.dto.QuerySchemaDTO;
import gov.calridor.fasp.ifmis.report.schema.dao.ReportSchemaDAO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.List;

public class ReportSchemaBO {

	private ReportSchemaDAO rsDAO;
	
	/**
	 * These fields are filled lazily through loadClass by the ternaries in the find methods;
	 * because they are static, one load serves every instance.
	 */
	static Class columnDTOClass;
	static Class columnSchemaDTOClass;
	static Class querySchemaDTOClass;
	static Class conditionSchemaDTOClass;
	static Class groupSumSchemaDTOClass;
	static Class querySchemaSettingDTOClass;
	
	/**
	 * Passes the caller's condition and ordercol through unchanged, with T_RPTCOLUMN as the table
	 * argument and null as the first argument.
	 */
	public List findColumnDTOs(String condition, String ordercol){
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = rsDAO.findPageBySql(null, condition, page, "T_RPTCOLUMN", ordercol, columnDTOClass == null ? (columnDTOClass = loadClass("gov.calridor.fasp.ifmis.report.common.dto.ColumnDTO")) : columnDTOClass);
		return page.getResult();
	}
	
	public List findColumnSchemaDTOs(String condition, String ordercol){
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = rsDAO.findPageBySql(null, condition, page, "T_RPTCOLUMNSCHEMA", ordercol, columnSchemaDTOClass == null ? (columnSchemaDTOClass = loadClass("gov.calridor.fasp.ifmis.report.common.dto.ColumnSchemaDTO")) : columnSchemaDTOClass);
		return page.getResult();
	}
	
	/**
	 * Both ids are trimmed and parsed with Long.parseLong, so a null or non-numeric id fails
	 * before any query runs; for example, rptid " 12 " becomes reportid=12. The subquery goes in
	 * the table position with an empty condition, keeps only columns with isshow=1, and is ordered
	 * by "columncode,1".
	 */
	public List findColumnSchemas(String rptid,String schmaid){
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = rsDAO.findPageBySql(null, "", page, 
								new StringBuffer().append("(select t.columncode,t.columnname ")
		   						.append("   from t_rptcolumnschema t ")
		   						.append(" where t.reportid=").append(Long.parseLong(rptid.trim()))
		   						.append(" and t.schemaid=").append(Long.parseLong(schmaid.trim()))
		   						.append(" and t.isshow=1)").toString(), "columncode,1", columnSchemaDTOClass == null ? (columnSchemaDTOClass = loadClass("gov.calridor.fasp.ifmis.report.common.dto.ColumnSchemaDTO")) : columnSchemaDTOClass);
		List columnSchemasList=page.getResult();
		return columnSchemasList;
	}
	
	public List findQuerySchemas(String condition, String ordercol){
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = rsDAO.findPageBySql(null, condition, page, "T_RPTQUERYSCHEMA", ordercol, querySchemaDTOClass == null ? (querySchemaDTOClass = loadClass("gov.calridor.fasp.ifmis.report.common.dto.QuerySchemaDTO")) : querySchemaDTOClass);
		List list = page.getResult();
		
		List queryschemaList=new ArrayList();
		// The same page object is reused for every lookup, so each result is stored on the DTO
		// before the next call replaces it; N schemas cost 1 + 3N queries.
		for (int i = 0; i < list.size(); i++) {
			QuerySchemaDTO qsDTO = (QuerySchemaDTO)list.get(i);
			// Condition settings are matched on both REPORTID and SCHEMAID of the current schema
			// and ordered by SCHEMAID.
			page = rsDAO.findPageBySql(null, new StringBuffer().append("REPORTID=").append(qsDTO.getReportid()).append(" and SCHEMAID=").append(qsDTO.getSchemaid()).toString(), page, "T_RPTCONDITIONSCHEMA", "SCHEMAID", conditionSchemaDTOClass == null ? (conditionSchemaDTOClass=loadClass("gov.calridor.fasp.ifmis.report.common.dto.ConditionSchemaDTO")) : conditionSchemaDTOClass);
			List conditionschemasList=page.getResult();
			qsDTO.setConditionSchemas(conditionschemasList);
			
			page = rsDAO.findPageBySql(null, 
					new StringBuffer().append("REPORTID=").append(qsDTO.getReportid()).append(" and SCHEMAID=").append(qsDTO.getSchemaid()).toString(), page,
					"T_RPTGROUPSUMSCHEMA", "SCHEMAID", groupSumSchemaDTOClass == null ? (groupSumSchemaDTOClass=loadClass("gov.calridor.fasp.ifmis.report.common.dto.GroupSumSchemaDTO")) : groupSumSchemaDTOClass);
			List groupSumSchemasList=page.getResult();
			qsDTO.setGroupSumSchemas(groupSumSchemasList);
			
			// Left-joins every column of the report to this schema's column settings by
			// columnname, so a column with no setting still appears, with isshow 0. For example,
			// report columns A and B, with only A set to 1, yield A=1 and B=0. The schema id is
			// written in as a literal column, so each row carries it.
			page = rsDAO.findPageBySql(null, "", page,
								new StringBuffer().append("(select a.reportid, ")
		   						.append("   ").append(qsDTO.getSchemaid()).append(" schemaid, ")
		   						.append("   a.columncode, ")
		   						.append("   a.columnname, ")
		   						.append("   case")
								.append("     when b.isshow is not null then")
								.append("     b.isshow")
								.append("     else")
								.append("     0 ")
								.append("   end isshow from (select * from t_rptcolumn where reportid = ")
								.append(qsDTO.getReportid())
								.append(") a left join (select *")
								.append("        from t_rptcolumnschema")
								.append("       where reportid = ")
								.append(qsDTO.getReportid())
								.append("        and schemaid = ")
								.append(qsDTO.getSchemaid())
								.append(") b on a.columnname = b.columnname)").toString(), "columncode,1", columnSchemaDTOClass == null ? (columnSchemaDTOClass = loadClass("gov.calridor.fasp.ifmis.report.common.dto.ColumnSchemaDTO")) : columnSchemaDTOClass);
			List columnSchemasList=page.getResult();
			qsDTO.setColumnSchemas(columnSchemasList);
			
			queryschemaList.add(qsDTO);
		}
		return queryschemaList;
	}

	public List findQuerySchemasetting(String condition, String ordercol) {
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = rsDAO.findPageBySql(null, condition, page, "T_RPTQUERYSCHEMASETTING", ordercol, querySchemaSettingDTOClass == null ? (querySchemaSettingDTOClass=loadClass("gov.calridor.fasp.ifmis.report.common.dto.QuerySchemaSettingDTO")) : querySchemaSettingDTOClass);
		return page.getResult();
	}	
	
	public ReportSchemaDAO getRsDAO() {
		return rsDAO;
	}
	
	/**
	 * Inside the DAO call, the deletions run before any insert or update.
	 */
	public void saveQuerySchemas(List querySchemasList,String[] deleteschemas){
		rsDAO.saveQuerySchemas(querySchemasList, deleteschemas);
	}
	
	public void setRsDAO(ReportSchemaDAO rsDAO) {
		this.rsDAO = rsDAO;
	}
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so a missing DTO
	 * class surfaces from the find methods without a declared exception.
	 */
	static Class loadClass(String className)
	{ 
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
