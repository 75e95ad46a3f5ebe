/*
 * Reads and writes the agency-based form permission groups with JdbcTemplate. A group is a console
 * code and name stored on T_DCFORMPERMSETMAIN rows, one per form with its permission, and on
 * T_DCFORMPERMSETSUB rows, one per form column, both with type 1. T_DCTPSFORMMODELPERMSET links
 * budget agencies to a console code. Saving a group rewrites its main and sub rows, linking
 * agencies first clears their old links, and deleting a group clears all three tables for that
 * code. Sub rows store the form id in mainid, which is how getFromSubData finds a form's column
 * rules.
 */
package gov.calridor.fasp.ifmis.datacommon.formrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.RandomGUID;
import gov.calridor.fasp.ifmis.datacommon.common.sql.JdbcTemplateUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataForInUtil;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataCommonAgencyRuleDAO extends BaseDAO {

	public List getFormModelMainPermSet() throws AppException{
		// Every table is listed with perm fixed at 1, whatever group rows exist.
		String sql = "SELECT t.billid formid, t.name, 1 as perm  FROM  t_dctable t";
		return this.getJdbcTemplate().queryForList(sql);
	}
	
	public List getConsoleGroup() throws AppException{
		// Grouping by name and code collapses the per-form main rows into one row per group.
		String sqlString = "select CONSOLENAME,CONSOLECODE from T_DCFORMPERMSETMAIN where type = 1 group by CONSOLENAME,CONSOLECODE";
		return this.getJdbcTemplate().queryForList(sqlString);
	}
	
	
	public List getFromSubData(String consoleCode,String formId) throws Exception{
		return getOtherSub(consoleCode,formId);
	}

	private List getOtherSub(String consoleCode,String formId)
			throws AppException {
		StringBuffer sql = new StringBuffer(200);
		Object[] args;
		// When no group is given, or no type 1 column rules exist for this form and group, every
		// column of the form's table comes back with perm 1.
		if(isReadOnlyPerm(consoleCode,formId)){
			sql.append("select itemid formelementid, columncode, name, 1 as perm from t_dccolumn where UPPER(TABLECODE)= (SELECT UPPER(TABLECODE) FROM t_dctable WHERE BILLID = ?");
			sql.append(")");
			args = new Object[] { formId };
		}else{
			// Otherwise column rules come from the sub table; the t1.consolecode filter keeps only
			// columns that have a saved rule for this group, each carrying its stored perm.
			sql.append("select t2.itemid formelementid, t2.columncode, t2.name, t1.perm from T_DCFORMPERMSETSUB t1 right join t_dccolumn t2 on t2.itemid=t1.formelementid left join t_dctable t3 on UPPER(t2.TABLECODE)=UPPER(t3.TABLECODE) WHERE t3.BILLID = ?");
			sql.append(" and t1.consolecode = ?");
			args = new Object[] { formId, consoleCode };
		}
		return this.getJdbcTemplate().queryForList(sql.toString(), args);
	}
	
	public boolean isReadOnlyPerm(String consoleCode,String formId)
			throws AppException {
		// A null or empty code counts as read-only without any query.
		if(consoleCode==null||consoleCode.equals("")){
			return true;
		}else{
			// mainid holds the form id, as written by saveSubFormData.
			String sql = "select * from T_DCFORMPERMSETSUB where mainid = ? and consoleCode = ? and type = 1";
			List list = this.getJdbcTemplate().queryForList(sql, new Object[] { formId, consoleCode });
			if (list == null || list.size()==0) {
				return true;
			}
			return false;
		}
	}
	
	
	public void saveConsoleGroup(String name,List mainList,List subList,String code,int status) throws Exception{
		// Status 0 makes a new group with a fresh GUID code. Any other status reuses code and
		// first removes its type 1 main and sub rows, so the inserts below replace the group
		// rather than add to it.
		if(status==0){
			code = RandomGUID.geneGuid();
		}else{
 			String delSubString = "delete from T_DCFORMPERMSETMAIN  where consolecode = ? and type = 1";
 			String delMainString = "delete from T_DCFORMPERMSETSUB  where consolecode = ? and type = 1";
			this.getJdbcTemplate().update(delSubString, new Object[] { code });
			this.getJdbcTemplate().update(delMainString, new Object[] { code });
		}
		// Both tables receive the same name and code, which getConsoleGroup and deleteConsoleGroup
		// rely on.
		saveMainFormData(name, mainList,code);
		saveSubFormData(name, subList,code);
	}
	
	
	private void saveMainFormData(String name,List mainList,String code) throws Exception {
		JdbcTemplateUtil jdbcUtil = new JdbcTemplateUtil(this.getJdbcTemplate());
		String type = "1";
		String saveMainString = "insert into T_DCFORMPERMSETMAIN(itemid,formid,perm,consolename,consolecode,type) values (sys_guid(),?,?,?,?,?)";
		List dataList = new ArrayList();
		// mainList must not be null; each entry is a map with String values under formId and perm.
		int size = mainList.size();
		if(size>0){
			List mainDataList = null;
			for(int i=0;i<size;i++){
				Map main = (Map)mainList.get(i);
				mainDataList = new ArrayList();
				mainDataList.add((String)main.get("formId"));
				mainDataList.add((String)main.get("perm"));
				mainDataList.add(name);
				mainDataList.add(code);
				mainDataList.add(type);
				
				dataList.add(mainDataList);
			}
		}
		jdbcUtil.batchInsertDatas(saveMainString, dataList);
	}
	
	private void saveSubFormData(String name,List subList,String code) throws Exception {
		JdbcTemplateUtil jdbcUtil = new JdbcTemplateUtil(this.getJdbcTemplate());
		String type = "1";
		String saveSubString = "insert into T_DCFORMPERMSETSUB(itemid,formelementid,mainid,perm,consolename,consolecode,type) values (sys_guid(),?,?,?,?,?,?)";
		List dataList = new ArrayList();
		int size = subList.size();
		if(size>0){
			List subDataList = null;
			for(int i=0;i<size;i++){
				// subList holds one list per form, and null entries are skipped. Each map inside
				// needs FORMELEMENTID and FORMID as Strings and PERM as an Integer, or the casts
				// throw.
				List subData = (List)subList.get(i);
				if(subData!=null){
					int subSize = subData.size();
					for(int j = 0;j<subSize;j++){
						Map subMap = (Map)subData.get(j);
						subDataList = new ArrayList();
								subDataList.add((String)subMap.get("FORMELEMENTID"));
								// The form id goes into the mainid column, linking the column rule
								// to its form.
								subDataList.add((String)subMap.get("FORMID"));
								subDataList.add((Integer)subMap.get("PERM"));
								subDataList.add(name);
								subDataList.add(code);
								subDataList.add(type);
								
								dataList.add(subDataList);
						
					}
				}
			}
		}
		jdbcUtil.batchInsertDatas(saveSubString, dataList);
	}
	
	public void saveUserAndConsoleGroup(String consoleCode,String userString) throws Exception{
		
		JdbcTemplateUtil jdbcUtil = new JdbcTemplateUtil(this.getJdbcTemplate());
		// Rows matching the listed agencies are removed first, so the inserts replace those
		// agencies' links instead of adding to them.
		this.deleteUserAndConsoleGroupByUser(userString);
		// Splits the comma-separated agency ids: "A1,A2" yields two rows, (A1, consoleCode) and
		// (A2, consoleCode).
		String[] billid = userString.split(",");
		String sqlString = "insert into T_DCTPSFORMMODELPERMSET(itemid,bdgagency,consolecode) values (sys_guid(),?,?)";
		List dataList = new ArrayList();
		int	size = billid.length;
		if(size>0){
			List bdgList = null;
			for(int i = 0 ;i<size;i++){
				bdgList = new ArrayList();
				String bdgid = billid[i];
				bdgList.add(bdgid);
				bdgList.add(consoleCode);
				dataList.add(bdgList);
			}
		}
		jdbcUtil.batchInsertDatas(sqlString, dataList);
	}
	
	
	
	public List getFromData(String consoleCode) throws Exception {
		// Returns each form in the group with the permission saved on its main row.
		String sql = new StringBuffer()
				.append(
						"SELECT t1.billid formid, t1.name, t2.perm  FROM  t_dctable t1 join T_DCFORMPERMSETMAIN t2 on t1.billid = t2.formid")
				.append(" where t2.consolecode = ?").toString();

		return this.getJdbcTemplate().queryForList(sql, new Object[] { consoleCode });
	}
	
	public List getFromDataByAgency(String bdgagency) throws Exception {
		String sql = new StringBuffer()
								 .append(
								 "select consolecode from t_dctpsformmodelpermset where bdgagency = ?")
				.toString();

		// Returns one consolecode row for each link the agency holds.
		return this.getJdbcTemplate().queryForList(sql, new Object[] { bdgagency });
	}
	
	
	public int getConsoleDataByName(String consoleName) throws Exception {
		// Counts main rows of any type with that name, so a group with three forms gives 3 and an
		// unused name gives 0.
		String sqlString = new StringBuffer().append("select count(*) from t_dcformpermsetmain where consolename = ?").toString();
		return this.getJdbcTemplate().queryForInt(sqlString, new Object[] { consoleName });
	}
	
	
	public void deleteConsoleGroup(String consoleCode) throws Exception {
		String delString = new StringBuffer().append("delete from t_dctpsformmodelpermset a where a.consolecode = ?").toString();
		String delSubString = new StringBuffer().append("delete from T_DCFORMPERMSETSUB b where b.consolecode = ?").toString();
		String delMainString = new StringBuffer().append("delete from t_dcformpermsetmain i where i.consolecode = ?").toString();
		
		// Column rules, then form rules, then agency links are removed for the code; there is no
		// type filter, so rows of every type sharing the code go.
		this.getJdbcTemplate().update(delSubString, new Object[] { consoleCode });
		this.getJdbcTemplate().update(delMainString, new Object[] { consoleCode });
		this.getJdbcTemplate().update(delString, new Object[] { consoleCode }); 
	}
	
	public void deleteUserAndConsoleGroupByUser(String user) throws Exception {
		// The agency list becomes a condition over a.BDGAGENCY built by DataForInUtil, and that
		// condition is appended to the delete statement as SQL text.
		user = DataForInUtil.buildDataForIN(user, "a.BDGAGENCY");
		String sqlString = new StringBuffer().append("delete from t_dctpsformmodelpermset a   where ").append(user).append(" ").toString();
		this.getJdbcTemplate().execute(sqlString);
	}
}
