/*
 * Reads and edits column header rows of one table code, where t_dchead rows join t_dccolumn rows
 * on tablecode and columncode. The two tree queries return header rows sorted by grade, and the
 * two lookups return merged column settings. Grade acts as a position that can be shifted:
 * updateGrade(tablecode, grade, 1) moves every header at or after that grade one step later, which
 * leaves that grade free. getMaxGrade gives the current highest position, and updateIsLeaf sets
 * one header's leaf flag.
 */
package gov.calridor.fasp.ifmis.datacommon.formmodel.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.sql.JdbcTemplateUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataForInUtil;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.util.List;
import java.util.Map;

public class FormColumnDAO extends BaseDAO {
	

	/**
	 * The table code is bound as a parameter, but a non-empty where is appended as raw SQL after
	 * "and". Null or empty where adds no condition.
	 */
	public List findColumnAllQtree(String tablecode,String where) throws AppException {
		StringBuffer sb=new StringBuffer();
		sb.append(" select a.itemid,a.columncode as code,a.name,a.superitemid,a.isleaf,b.isdefaultcol,a.grade  ");
		sb.append(" from t_dchead a join t_dccolumn b on a.tablecode=b.tablecode and a.columncode=b.columncode where a.tablecode=? ");
		if (where != null && !"".equals(where)) sb.append(" and ").append(where);
		sb.append(" order by a.grade ");
		JdbcTemplateUtil jdbc = new JdbcTemplateUtil(this.getJdbcTemplate());
		return jdbc.queryForList(sb.toString(), new Object[] { tablecode },false);
	}
	
	/**
	 * Runs the same query as findColumnAllQtree, except that itemid holds the column code instead
	 * of the header's own itemid.
	 */
	public List findColumnCodeQtree(String tablecode,String where) throws AppException {
		StringBuffer sb=new StringBuffer();
		sb.append(" select a.columncode as itemid,a.columncode as code,a.name,a.superitemid,a.isleaf,b.isdefaultcol,a.grade  ");
		sb.append(" from t_dchead a join t_dccolumn b on a.tablecode=b.tablecode and a.columncode=b.columncode where a.tablecode=? ");
		if (where != null && !"".equals(where)) sb.append(" and ").append(where);
		sb.append(" order by a.grade ");
		JdbcTemplateUtil jdbc = new JdbcTemplateUtil(this.getJdbcTemplate());
		return jdbc.queryForList(sb.toString(), new Object[] { tablecode },false);
	}
	
	/**
	 * Combines all t_dccolumn fields with header settings and returns only the first matching row.
	 * It returns null when no row matches.
	 */
	public Map getColumnByCode(String tableCode, String columnCode) throws AppException {
		String sql = "select a.*,b.width,b.grade,b.year,b.isaddedit,b.required,"
				+ "b.ishide,b.isrelevance,b.ismust,b.sysyear,b.userobj,b.isedit,"
				+ "b.isorder from t_dccolumn a,t_dchead b where a.columncode=b.columncode and a.tablecode=b.tablecode "
				+ "and a.tablecode=? and a.columncode=?";
		JdbcTemplateUtil jdbc = new JdbcTemplateUtil(this.getJdbcTemplate());
		List resultList = jdbc.queryForList(sql, new Object[] { tableCode, columnCode },false);
		if (resultList != null && resultList.size() > 0) {
			return (Map)resultList.get(0);
		} else
			return null;
	}
	
	/**
	 * Returns only headers whose superitemid equals the given value, sorted by grade.
	 */
	public List findColumnAll(String tablecode,String superitemid) throws AppException {
		String sql = "select a.*,b.width,b.grade,b.year,b.isaddedit,b.required,"
				+ "b.ishide,b.isrelevance,b.ismust,b.sysyear,b.userobj,b.isedit,"
				+ "b.levelno,b.isleaf from t_dccolumn a,t_dchead b where a.columncode=b.columncode and "
				+ "a.tablecode=b.tablecode and a.tablecode=? and b.superitemid=? order by b.grade";
		return this.getJdbcTemplate().queryForList(sql, new Object[] { tablecode,superitemid });
	}
	
	public void updateIsLeaf(String itemid,int isleaf) throws AppException {
		String sql = "update t_dchead set isleaf=? where itemid=?";
		this.getJdbcTemplate().update(sql, new Object[] {new Integer(isleaf),itemid});
	}
	
	// Shifts the grade of the given items by n
	public void updateGrade(String itemids,int n) throws AppException {
		// Turns the itemids string into a condition on itemid for the update.
		String where = DataForInUtil.buildDataForIN(itemids, "itemid");
		// n is concatenated as a number, so n=-2 yields grade=(grade+-2) and moves the items
		// earlier.
		String sql = new StringBuffer().append("update t_dchead set grade=(grade+").append(n).append(") where ").append(where).toString();
		this.getJdbcTemplate().update(sql);
	}
	
	// Shifts the grade by n for every header of the table at or after the given grade
	public void updateGrade(String tablecode,int grade,int n) throws AppException {
		String sql = new StringBuffer().append("update t_dchead set grade=(grade+").append(n).append(") where tablecode=? and grade>=?").toString();
		this.getJdbcTemplate().update(sql, new Object[] {tablecode,new Integer(grade)});
	}
	
	public int getMaxGrade(String tablecode) throws AppException {
		String sql="select max(grade) grade from t_dchead where tablecode=?";
		Map map = this.getJdbcTemplate().queryForMap(sql, new Object[] {tablecode});
		// max gives null when the table has no headers, so the result is 0. Otherwise toString
		// lets any numeric column type parse.
		return  map.get("grade")==null?0:Integer.parseInt(map.get("grade").toString());
	}
}
