/*
 * Reads and writes data-collection form definitions, form rows, attachments, task states and task
 * logs through the JdbcTemplate that BaseDAO supplies, with one query per method and no state held
 * between calls. Form metadata comes from t_dctable, t_dchead and t_dccolumn, and callers use it
 * to build the column lists and conditions that loadFormData, deleteTable and the raw-SQL methods
 * take. Attachments live in T_DCATTACH and are linked to other items through t_dcmapperattach.
 * Inter-table change definitions are read from t_dctablesdefine and T_DCTABLESCORRESPOND. Several
 * methods splice caller strings into SQL verbatim, so those strings must already be valid SQL
 * fragments.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.datacommon.common.sql.JdbcTemplateUtil;
import gov.calridor.fasp.ifmis.datacommon.common.sql.ResultSetMetaDataUtils;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataForInUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.Tools;
import gov.calridor.fasp.ifmis.datacommon.fillform.dto.ProjectMainInfoDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class BaseFormDAO extends BaseDAO {

	public void saveForm(FormInfoDTO formInfo, List formData)
			throws AppException {
		JdbcTemplateUtil jtu = new JdbcTemplateUtil(getJdbcTemplate());
		// The whole list goes to batchInsertDatas with the flag true; insertProjectForm makes the
		// same call with false.
		jtu.batchInsertDatas(formInfo, formData, true);
	}

	public int deleteTable(String tablecode, String where) {
		// The where text is appended verbatim after " where ", so an empty string gives a
		// statement ending in "where" that the database rejects. The return value is the number of
		// rows deleted.
		String sql = new StringBuffer().append("delete from ").append(tablecode)
				.append(" where ").append(where).toString();
		return getJdbcTemplate().update(sql);
	}

	/*
	 * 获取序列，从dual中
	 */
	public String getSequence(String seqName) throws AppException {
		// seqName is spliced in as an SQL expression, not bound. dual always yields one row, so
		// queryForObject gets the single value it requires. Only the first 32 characters of that
		// value are returned.
		String sql = new StringBuffer().append(
				" select substr(").append(seqName).append(
				", 1, 32) from dual ").toString();
		return (String) getJdbcTemplate().queryForObject(sql,
				java.lang.String.class);
	}

	/*
	 * 根据项目编号查询附件
	 */
	public List findAttachByProjectId(String projectid, int type)
			throws AppException {
		// filebinary is left out of the select, so listing attachments never loads file contents.
		String sql = "select itemid,filename,filetype,filesize,projectid,type from T_DCATTACH where projectid=? and type=? order by itemid";
		return getJdbcTemplate().queryForList(sql,
				new Object[] { projectid, new Integer(type) });
	}

	/*
	 * 删除附件
	 */
	public void deleteAttachById(String itemid) throws AppException {
		String idst = DataForInUtil.buildDataForIN(itemid, "itemid");
		// The string built by buildDataForIN forms the whole where condition, so what is deleted
		// depends entirely on that helper's output for itemid.
		String sql = new StringBuffer().append(
				"delete from T_DCATTACH where ").append(idst).toString();
		getJdbcTemplate().update(sql);
	}

	/*
	 * 新增附件
	 */
	public void insertAttach(Map attachMap) throws AppException {
		String sql = "insert into T_DCATTACH (itemid,filename,filetype,filesize,filebinary,projectid,type) values (?,?,?,?,?,?,?)";

		// Keys must be upper case. Every value except FILEBINARY is read with toString, so a
		// missing key throws NullPointerException. TYPE must parse as an integer or
		// NumberFormatException is thrown.
		getJdbcTemplate().update(
				sql,
				new Object[] { attachMap.get("ITEMID").toString(),
						attachMap.get("FILENAME").toString(),
						attachMap.get("FILETYPE").toString(),
						attachMap.get("FILESIZE").toString(),
						(byte[]) attachMap.get("FILEBINARY"),
						attachMap.get("PROJECTID").toString(),
						new Integer(attachMap.get("TYPE").toString()) });
	}

	/*
	 * 查询关联附件
	 */
	public List findMapperAttach(String itemid) throws Exception {
		// Only attachments of type 1 that are linked to itemid through t_dcmapperattach are
		// returned, and their binary content is left out.
		String sql = "select a.itemid,a.filename,a.filetype,a.filesize,a.projectid,a.type from T_DCATTACH a where a.itemid in (select attachid from t_dcmapperattach where itemid=? ) and a.type=1 order by a.itemid";
		return getJdbcTemplate().queryForList(sql, new Object[] { itemid });
	}

	/*
	 * 新增关联附件
	 */
	public void insertMapperAttach(String itemid, String attachid)
			throws AppException {
		String sql = "insert into t_dcmapperattach (itemid,attachid) values (?,?)";
		getJdbcTemplate().update(sql, new Object[] { itemid, attachid });
	}

	/*
	 * 删除关联附件
	 */
	public void deleteMapperAttach(String attachId, String itemId)
			throws AppException {
		String idst = DataForInUtil.buildDataForIN(attachId, "attachid");
		// The IN condition built from attachId is combined with itemid=?, so only links belonging
		// to that item are removed.
		String sql = new StringBuffer().append(
				"delete from t_dcmapperattach where ").append(idst).append(
				" and itemid=? ").toString();
		getJdbcTemplate().update(sql, new Object[] { itemId });
	}

	public Map getProjectFormById(ProjectMainInfoDTO mainInfo, String id)
			throws AppException {
		// The select text comes from mainInfo and must contain exactly one placeholder, which
		// receives id.
		String sql = mainInfo.getSelectSql();
		List l = getJdbcTemplate().queryForList(sql, new Object[] { id });
		// A row is returned only when exactly one row matches. No match, or two or more matches,
		// both give an empty HashMap, so callers cannot tell these cases apart.
		if (l != null && !l.isEmpty() && l.size() == 1)
			return (Map) l.get(0);
		else
			return new HashMap();
	}

	public void updateProjectForm(FormInfoDTO formInfo, Map formData)
			throws Exception {
		JdbcTemplateUtil jtu = new JdbcTemplateUtil(getJdbcTemplate());
		jtu.updateData(formInfo, formData);
	}

	public void insertProjectForm(FormInfoDTO formInfo, Map formData)
			throws Exception {
		// The key is generated and written into the caller's map before the insert, so formData
		// still holds the new key after the call returns.
		String itemid = getSequence(formInfo.getSeqName());
		formData.put(formInfo.getKeyColName(), itemid);

		// batchInsertDatas takes a list, so the single row is wrapped in a one-element list.
		ArrayList l = new ArrayList();
		l.add(formData);

		JdbcTemplateUtil jtu = new JdbcTemplateUtil(getJdbcTemplate());
		jtu.batchInsertDatas(formInfo, l, false);
	}

	public List getFormTiltle3(String tablecode) throws Exception {
		// Returns only the id and parent of every visible header, leaf or not, in grade order.
		// Because t.isdefaultcol=0 sits in the where clause, headers with no t_dccolumn row are
		// dropped as with an inner join.
		String titleSql = new StringBuffer()
				.append(
						"select a.itemid,a.superitemid from t_dchead a  left join t_dccolumn t on a.columncode = t.columncode and a.tablecode = t.tablecode where a.tablecode=?")
				.append(
						" and ishide!=1 and t.isdefaultcol=0 order by a.grade")
				.toString();
		return getJdbcTemplate().queryForList(titleSql, new Object[] { tablecode });
	}

	public List getFormTiltle(String tablecode) throws Exception {
		// Like getFormTiltle3 but returns leaf headers only, adding each column's data type,
		// format and source settings.
		String titleSql = new StringBuffer()
				.append(
						"select a.itemid,a.name,a.columncode,a.isleaf,a.superitemid,t.datatype,t.format,t.sourceelement,t.elementtype,t.sourcetable from t_dchead a left join t_dccolumn t on a.columncode = t.columncode and a.tablecode = t.tablecode where a.tablecode=?")
				.append(
						" and ishide!=1 and isleaf=1 and t.isdefaultcol=0 order by a.grade")
				.toString();
		return getJdbcTemplate().queryForList(titleSql, new Object[] { tablecode });
	}

	public List loadFormDataSql(String tablecode) throws Exception {
		// Returns the visible leaf column codes other than the table's primary key. There is no
		// order by, so callers should not rely on the order of the codes.
		String sql = new StringBuffer()
				.append(
						"select a.columncode from t_dchead a left join t_dccolumn t on a.columncode = t.columncode and a.tablecode = t.tablecode left join t_dctable b on a.tablecode=b.tablecode where a.columncode!=b.primarykey and a.tablecode = ?")
				.append(" and a.ishide!=1 and a.isleaf=1 and t.isdefaultcol=0")
				.toString();
		return getJdbcTemplate().queryForList(sql, new Object[] { tablecode });
	}

	public List loadFormData(String tablecode, StringBuffer sb, String where)
			throws Exception {
		// sb is the select list and is spliced in as it is. The table is aliased t, so both sb and
		// where may refer to t. A null or empty where becomes 1=1, which returns every row.
		String sql = new StringBuffer().append("select ").append(sb).append(
				" from ").append(tablecode).append(" t where ").append(
				null != where && !"".equals(where) ? where : "1=1").toString();
		return getJdbcTemplate().queryForList(sql);
	}

	public List getName(String tablecode) {
		String sql = "select t.name from t_dctable t where t.tablecode=?";
		return getJdbcTemplate().queryForList(sql, new Object[] { tablecode });
	}

	public List getFormTiltle2(String tablecode) throws Exception {
		// Returns every visible header, leaf or not, except the primary-key column, in grade
		// order, with element and style settings that getFormTiltle leaves out.
		String titleSql = new StringBuffer()
				.append(
						"select a.itemid,a.name,a.columncode,a.isleaf,a.superitemid,t.datatype,t.format,t.sourceelement,t.elementtype,t.sourcetable , t.elementitemid, t.elementcode, t.elementname, t.style  from t_dchead a left join t_dccolumn t on a.columncode = t.columncode and a.tablecode = t.tablecode  left join t_dctable b on a.tablecode=b.tablecode where a.tablecode=?")
				.append(
						" and a.ishide!=1 and t.isdefaultcol=0 and a.columncode!=b.primarykey order by a.grade")
				.toString();
		return getJdbcTemplate().queryForList(titleSql, new Object[] { tablecode });
	}

	public List getSourceTableDes(String[] tablecode) throws AppException {
		// The text built by strArray2str is placed inside in (...) as it stands, so it must
		// already be a valid SQL value list.
		String sql = new StringBuffer().append(
				"select * from T_DCTABLESDEFINE where tagtable in (").append(
				Tools.strArray2str(tablecode, ",")).append(")").toString();
		return getJdbcTemplate().queryForList(sql);
	}

	public Map findSourceCorrespond(final int defineid) throws AppException {
		String sql = "select columncode,expcondition from T_DCTABLESCORRESPOND t where t.defineid=?";
		// mapRow is used only to fill this map and returns null for each row. If two rows share a
		// columncode, the later row overwrites the earlier one.
		final Map map = new HashMap();
		getJdbcTemplate().query(sql, new Object[] { new Integer(defineid) },
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rownum)
							throws SQLException {
						map.put(rs.getString(1), rs.getString(2));
						return null;
					}
				});
		return map;
	}

	public int[] batchsaveFloatData(String[] sqls) throws AppException {
		// Each array element is one complete statement. The result holds one update count per
		// statement, in the same order.
		return getJdbcTemplate().batchUpdate(sqls);
	}

	public Map getTotalData(String sql) throws AppException {
		// queryForMap requires exactly one row and throws otherwise. The keys of the map are the
		// column labels.
		return getJdbcTemplate().queryForMap(sql);
	}

	public FormDTO getTableById(String billId) {
		String sql = "select * from t_dctable where billid = ?";
		FormDTO dto = (FormDTO) getJdbcTemplate().query(sql,
				new Object[] { billId }, new ResultSetExtractor() {

					// The extractor reads only the first row, so any further matching rows are
					// ignored and the method returns null when nothing matches. getInt reads SQL
					// NULL as 0.
					public Object extractData(ResultSet rs)
							throws SQLException, DataAccessException {
						FormDTO dto = null;
						if (rs.next()) {
							dto = new FormDTO();
							dto.setBillid(rs.getString("billid"));
							dto.setAmtunit(rs.getInt("amtunit"));
							dto.setClassify(rs.getInt("classify"));
							dto.setPrimarykey(rs.getString("primarykey"));
							dto.setFormtype(rs.getInt("formtype"));
							dto.setGathersql(rs.getString("gathersql"));
							dto.setIsgather(rs.getInt("isgather"));
							dto.setIsincrement(rs.getInt("isincrement"));
							dto.setIssysform(rs.getInt("issysform"));
							dto.setLevelno(rs.getInt("levelno"));
							dto.setName(rs.getString("name"));
							dto.setOrdernum(rs.getInt("ordernum"));
							dto.setOrdernum(rs.getInt("ordernum"));
							dto.setProduct(rs.getString("product"));
							dto.setTablecode(rs.getString("tablecode"));
							dto.setTitle(rs.getString("title"));
							dto.setTotalrow(rs.getInt("totalrow"));
						}
						return dto;
					}
				});
		return dto;
	}

	public FormDTO getTableByTableCode(String tableCode) {
		String sql = "select * from t_dctable where tablecode = ?";
		FormDTO dto = (FormDTO) getJdbcTemplate().query(sql,
				new Object[] { tableCode }, new ResultSetExtractor() {

					// Same mapping as getTableById, keyed by tablecode. It returns null when no
					// row matches.
					public Object extractData(ResultSet rs)
							throws SQLException, DataAccessException {
						FormDTO dto = null;
						if (rs.next()) {
							dto = new FormDTO();
							dto.setBillid(rs.getString("billid"));
							dto.setAmtunit(rs.getInt("amtunit"));
							dto.setClassify(rs.getInt("classify"));
							dto.setPrimarykey(rs.getString("primarykey"));
							dto.setFormtype(rs.getInt("formtype"));
							dto.setGathersql(rs.getString("gathersql"));
							dto.setIsgather(rs.getInt("isgather"));
							dto.setIsincrement(rs.getInt("isincrement"));
							dto.setIssysform(rs.getInt("issysform"));
							dto.setLevelno(rs.getInt("levelno"));
							dto.setName(rs.getString("name"));
							dto.setOrdernum(rs.getInt("ordernum"));
							dto.setOrdernum(rs.getInt("ordernum"));
							dto.setProduct(rs.getString("product"));
							dto.setTablecode(rs.getString("tablecode"));
							dto.setTitle(rs.getString("title"));
							dto.setTotalrow(rs.getInt("totalrow"));
						}
						return dto;
					}
				});
		return dto;
	}

	public int updateTaskState(String itemid, String endState, String updstr)
			throws AppException {
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("update T_DCTASK t set TASKSTATUS=?");
		// updstr is appended after a comma as extra SET assignments. For example, "REMARK='x'"
		// yields set TASKSTATUS=?,REMARK='x'. An empty string adds nothing.
		if (!"".equals(updstr)) {
			sqlString.append(new StringBuffer().append(",").append(updstr)
					.toString());
		}
		// Tasks already in status '8' are never changed. The return value is 0 when the item is
		// missing or already in that status.
		sqlString.append(" where t.itemid=? and t.TASKSTATUS!='8'");
		return getJdbcTemplate().update(sqlString.toString(),
				new Object[] { endState, itemid });
	}

	public void insertLog(String itemid, String startState, String endState,
			String projectId) throws AppException {
		UserDTO userinfo = SecureUtil.getCurrentUser();
		StringBuffer sqlstr = new StringBuffer();
		sqlstr
				.append("insert into T_TPMS_TASKLOG(itemid,taskid,optime,BDGAGENCY,OPAREA,TASKNO,TASKNAME,TASKISSUED,OLDSTATE,NEWSTATE,OPMAN,IPADDRESS)");
		// The log row is copied from t_dctask by insert-select. A new sys_guid becomes the log id,
		// the task itemid becomes taskid, and optime is a 14-digit year-to-second string.
		sqlstr
				.append(" select sys_guid(),itemid,to_char(SYSDATE,'YYYYMMDDHH24MISS'),BDGAGENCY,");
		sqlstr.append("?");
		sqlstr.append(",TASKNO,TASKNAME,TAGAREA,");
		// These placeholders fill OLDSTATE, NEWSTATE, OPMAN and IPADDRESS, while the earlier
		// single placeholder fills OPAREA. The argument array must keep the order projectId,
		// startState, endState, user code, user IP, itemid.
		sqlstr.append("?,?,?,?");
		sqlstr.append(" from t_dctask where itemid = ?");
		this.getJdbcTemplate().update(sqlstr.toString(),
				new Object[] { projectId, startState, endState,
						userinfo.getCode(), userinfo.getAddrip(), itemid });
	}

	/*
	 * 查找目标表的字段
	 */
	public List selColumn(String btabcode) throws AppException {
		// btabcode goes inside in (...) verbatim, so it must be a comma-separated list of quoted
		// table codes. The ITEMID and TASKID columns are always excluded.
		String sql = new StringBuffer()
				.append(
						"select tablecode,columncode,sourcetable from t_dccolumn t where t.tablecode in (")
				.append(btabcode).append(")").append(
						" and t.columncode not in ('ITEMID', 'TASKID')")
				.toString();
		return getJdbcTemplate().queryForList(sql);
	}

	/*
	 * 批量执行SQL，返回执行的语句数
	 */
	public int exeSql(List l) throws AppException {
		// Every list element must be a String, otherwise toArray throws ArrayStoreException. The
		// count returned is the number of statements run, not the number of rows affected.
		String[] sql = new String[l.size()];
		l.toArray(sql);
		return this.getJdbcTemplate().batchUpdate(sql).length;
	}

	public int exeSql(String sql) throws AppException {
		return this.getJdbcTemplate().update(sql);
	}

	public int isCollect(String itemid) throws AppException {
		// Counts the child tasks of itemid whose status is neither '8' nor '1'. The result is a
		// count, and 0 means there are none.
		String sql = "select * from T_DCTASK where TASKSTATUS not in ('8','1') and superitemid=?";
		List l = this.getJdbcTemplate().queryForList(sql, new Object[] { itemid });
		return l.size();
	}

	public List selChangeId(String classid) throws AppException {
		// Oracle treats '' as NULL, so decode maps a missing or null d.isenable to 0. Definitions
		// with no t_dctasktotables row for this classification are therefore excluded. classid is
		// bound twice, once for each join.
		String sql = " select a.itemid as formchangeid,a.tagtable,a.sourcetable"
				+ " from t_dctablesdefine a inner join t_dctasktoform b on a.sourcetable = b.tablecode"
				+ " and b.taskclassificyid = ? inner join t_dctable c on b.tablecode = c.tablecode"
				+ " left join t_dctasktotables d on a.itemid = d.formchangeid and d.taskclassificyid = ?"
				+ " where decode(d.isenable, '', 0, d.isenable) = '1'";
		return this.getJdbcTemplate().queryForList(sql, new Object[] {classid, classid});
	}

	/*
	 * 按任务分类查询启用的表间变更字段对应关系
	 */
	public List selColumnByClassid(String classid) throws AppException {
		// t1 repeats the enabled-definition query of selChangeId. Each definition is then joined
		// to its column mappings that have an expcondition, and t3 adds the source column's own
		// sourcetable and sourceelement under the alias refsourcetable.
		String sql = "select t1.formchangeid, t2.columncode, t1.sourcetable, t1.tagtable, t2.expcondition, t3.sourcetable refsourcetable,t3.sourceelement "
				+ " from (select a.tagtable, a.sourcetable, a.name, a.itemid as formchangeid"
				+ " from t_dctablesdefine a inner join t_dctasktoform b on a.sourcetable = b.tablecode"
				+ " and b.taskclassificyid = ? inner join t_dctable c on b.tablecode = c.tablecode"
				+ " left join t_dctasktotables d on a.itemid = d.formchangeid and d.taskclassificyid = ?"
				+ " where decode(d.isenable, '', 0, d.isenable) = '1') t1,T_DCTABLESCORRESPOND t2,T_DCCOLUMN t3"
				+ " where t1.formchangeid = t2.defineid and t2.expcondition is not null and t2.columncode not in ('ITEMID', 'TASKID')"
				+ " and t3.columncode=t2.columncode and t3.tablecode=t1.sourcetable";
		return this.getJdbcTemplate().queryForList(sql, new Object[] {classid, classid});
	}
	//获取所有任务信息
	public List findTaskAll(String areaItemid, String taskTypeCode) throws AppException {
		// nvl makes top-level tasks report superitemid 0 and tasks without isleaf report 1. The
		// task-type subquery must return at most one row, or Oracle raises an error.
		String sql = "select a.itemid, a.taskno as code, a.taskname as name,a.levelno, nvl(a.superitemid,0) as superitemid, "
				+ "nvl(a.isleaf,1) as isleaf, a.taskstatus, a.tasktypeid, a.tagarea from T_DCTASK a "
				+ "left join t_dctaskclassification b on a.tasktypeid=b.itemid where (a.bdgagency = ? or a.tagarea = ?)"
				+ " and b.tasktype=(select itemid from T_DICENUMITEM where elementcode='DCTASKTYPE' and code=?)";
		JdbcTemplateUtil jtu = new JdbcTemplateUtil(this.getJdbcTemplate());
		// areaItemid is bound twice, so a task matches when either its budget agency or its target
		// area equals it.
		return jtu.queryForList(sql, new Object[]{areaItemid, areaItemid, taskTypeCode}, false);
	}
	
	/*
	 * 获取任务所分配的报表
	 */
	public List findTaskFormById(String taskid) throws AppException {
		// Returns forms assigned to the task's classification, limited to tables that have a
		// t_dcattrtablemapper row with attrid 5.
		String sql = "select a.billid,a.name,a.tablecode from T_DCTASKTOFORM b "
				+ "join t_dctable a  on b.tablecode=a.tablecode "
				+ "where b.taskclassificyid=(select tasktypeid from t_dctask where itemid=?)  "
				+ "and a.tablecode in (select distinct(tablecode) as tablecode from t_dcattrtablemapper where attrid=5) ";
		return this.getJdbcTemplate().queryForList(sql, new Object[]{taskid});
				
	}
	
	/*
	 * 查询TPMS报表中属性为8的字段映射
	 */
	public List findColumnByColAttr(String tableCode) throws AppException {
		// The filter on b.product in the where clause discards mapper rows that have no matching
		// t_dctable row, so the left join acts as an inner join.
		String sql = "select a.* from t_dcattrcolumnmapper a left join t_dctable b on a.tablecode=b.tablecode "
				+ "where a.tablecode=? and b.product='TPMS' and a.attrid=8";
		return this.getJdbcTemplate().queryForList(sql, new Object[]{tableCode});
	}
	
	/**
	 * 查询目标表已启用的表间定义
	 */
	public List findTablesDefineByTagTable(String tagTable) throws AppException {
		String sql = "select * from t_dctablesdefine where tagtable=? and isenable=?";
		// isenable is bound as the integer 1, so only enabled definitions are returned.
		return this.getJdbcTemplate().queryForList(sql, new Object[] {tagTable, new Integer(1)});
	}
	
	public List findDataBySql(String sql) throws AppException {
		JdbcTemplateUtil ju = new JdbcTemplateUtil(this.getJdbcTemplate());
		// The query runs with no bind parameters, so sql must be complete in itself.
		return ju.queryForList(sql, new Object[] {}, true);
	}
	
	public List findSqlColumn(String sourceSql) throws AppException{
		StringBuffer sqlBuffer = new StringBuffer();
		// Wrapping the query and limiting it with rownum=1 keeps the metadata read to at most one
		// row. sourceSql must be a single select without a trailing semicolon, because it is
		// nested in parentheses.
		sqlBuffer.append("select * from (");
		sqlBuffer.append(sourceSql);
		sqlBuffer.append(") where rownum=1");
		return ResultSetMetaDataUtils.getMetaDataAllFields(this.getJdbcTemplate(), sqlBuffer.toString());
	}

}
