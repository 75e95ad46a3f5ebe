/*
 * Maintains collect tasks in t_dctask. Main tasks have a null superitemid, and child tasks point
 * to their main task through it. saveMainData inserts a main task with status 2, and insertSonData
 * copies that row once per target area. updateTaskStateDo then recomputes the main task's isleaf
 * and status. The count methods each test one status condition with a count query, and the caller
 * reads a non-zero result as true.
 */
package gov.calridor.fasp.ifmis.datacommon.collecttask.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 采集任务DAO(T_DCTASK)
 * 任务状态：1已完成 2新建 3已下达 4已接受 5进行中 6已上报 7已退回 8已取消
 */
public class DCCollectTaskDAO extends BaseDAO {

	/**
	 * Shared select list for loadData and loadSonData; tasktypename is null when the left join
	 * finds no classification.
	 */
	private static final String TASK_COLUMNS = "a.itemid, a.superitemid, a.taskno, a.taskname, a.tasktypeid, a.taskstatus, a.levelno, a.isleaf, a.bdgagency, a.tagarea, a.startdate, a.enddate, a.receivedate, a.senddate, a.backdate, a.remark, b.name as tasktypename";

	/**
	 * Looked up from FramestrutsFactory by the name dc.DataUtil on each call.
	 */
	private DataUtil getDataUtil() {
		return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
	}

	/**
	 * 主任务：本地区(及其本级)发出或收到的任务，可按任务分类、状态过滤；qhflag为1时只取已完成、已取消的任务
	 */
	public List loadData(String agencyid, String superitemid, String levelno, String taskclassid, String qhflag,
			String maintaskstatus) throws AppException {
		// Both agencyid and superitemid are bound as agency codes, matched against the sender
		// (bdgagency) or the receiver (tagarea). The condition "a.superitemid is null" keeps only
		// main tasks.
		StringBuffer sql = new StringBuffer("select ").append(TASK_COLUMNS)
				.append(" from t_dctask a left join t_dctaskclassification b on a.tasktypeid=b.itemid")
				.append(" where (a.bdgagency in (?,?) or a.tagarea in (?,?)) and a.superitemid is null");
		List args = new ArrayList();
		args.add(agencyid);
		args.add(superitemid);
		args.add(agencyid);
		args.add(superitemid);
		if (taskclassid != null && !"".equals(taskclassid)) {
			sql.append(" and a.tasktypeid=?");
			args.add(taskclassid);
		}
		if (maintaskstatus != null && !"".equals(maintaskstatus)) {
			sql.append(" and a.taskstatus=?");
			args.add(maintaskstatus);
		}
		// When qhflag is "1", this restriction is added on top of any maintaskstatus filter.
		if ("1".equals(qhflag)) {
			sql.append(" and a.taskstatus in ('1','8')");
		}
		sql.append(" order by a.taskno");
		return getJdbcTemplate().queryForList(sql.toString(), args.toArray());
	}

	/**
	 * 地区(DCPROVINCE)中编码以area开头的下级地区
	 */
	public List getArea(String area) throws AppException {
		// Single quotes are doubled so the area text stays inside the literal. For example, area
		// 11 gives "code like '11%' and code <> '11'", which matches 1101 but not 11 itself.
		String filter = new StringBuffer(" code like '").append(area == null ? "" : area.replaceAll("'", "''"))
				.append("%' and code <> '").append(area == null ? "" : area.replaceAll("'", "''")).append("'").toString();
		return getDataUtil().findElementData("DCPROVINCE", filter, new String[0]);
	}

	/**
	 * 任务分类
	 */
	public List getTaskClass(String area) throws AppException {
		return getJdbcTemplate().queryForList(
				"select itemid, name, tasktype, taskcycletype, levelno, isreporting from t_dctaskclassification order by orderno");
	}

	/**
	 * 子任务
	 */
	public List loadSonData(String superitemid, String sontaskstatus) throws AppException {
		StringBuffer sql = new StringBuffer("select ").append(TASK_COLUMNS)
				.append(" from t_dctask a left join t_dctaskclassification b on a.tasktypeid=b.itemid where a.superitemid=?");
		List args = new ArrayList();
		args.add(superitemid);
		if (sontaskstatus != null && !"".equals(sontaskstatus)) {
			sql.append(" and a.taskstatus=?");
			args.add(sontaskstatus);
		}
		sql.append(" order by a.tagarea");
		return getJdbcTemplate().queryForList(sql.toString(), args.toArray());
	}

	/**
	 * 任务分类的命名规则明细(name、value)与当前序号(maxseq)；type 1名称 0编号
	 */
	public List getSelRealData(String classitemid, int type) throws AppException {
		// Every detail row repeats its rule's maxseq, and the type is bound as an Integer.
		String sql = "select d.name, d.value, r.maxseq from t_dccodenamerule r join t_dccnamedetail d on d.itemid=r.itemid where r.classitemid=? and r.type=? order by d.ordernumber";
		return getJdbcTemplate().queryForList(sql, new Object[] { classitemid, new Integer(type) });
	}

	public List getCollectClass() throws AppException {
		return getJdbcTemplate().queryForList("select itemid as ITEMID, name as NAME from t_dctaskclassification order by orderno");
	}

	/**
	 * 任务分类是否需要上报明细(isreporting=1)：1是 0否
	 */
	public int isDetail(String taskid, String typeid) throws AppException {
		// The result depends only on typeid's classification row.
		int count = getJdbcTemplate().queryForInt(
				"select count(*) from t_dctaskclassification where itemid=? and isreporting=1", new Object[] { typeid });
		return count > 0 ? 1 : 0;
	}

	/**
	 * 任务是否已有子任务：1是 0否
	 */
	public int isDetailBJ(String taskid, String typeid) throws AppException {
		int count = getJdbcTemplate().queryForInt("select count(*) from t_dctask where superitemid=?",
				new Object[] { taskid });
		return count > 0 ? 1 : 0;
	}

	/**
	 * 删除新建或已退回的子任务，返回删除的条数
	 */
	public int deleteCollectTask(String itemid) throws AppException {
		// Tasks in any status other than 2 or 7 are left untouched, and 0 is returned.
		return getJdbcTemplate().update("delete from t_dctask where itemid=? and taskstatus in ('2','7')",
				new Object[] { itemid });
	}

	/**
	 * 向agencystr(逗号分隔)中的各地区下达子任务，子任务取主任务的编号、名称、分类与截止日期，状态为taskstate
	 */
	public int insertSonData(Map map) throws AppException {
		String superitemid = (String) map.get("superitemid");
		String taskstate = (String) map.get("taskstate");
		String agencystr = (String) map.get("agencystr");
		// A null or empty agencystr returns 0 without inserting anything.
		if (agencystr == null || "".equals(agencystr)) {
			return 0;
		}
		String[] areas = agencystr.split(",");
		// Each child is copied from the main task row. It gets a new sys_guid id, a levelno one
		// deeper (a null level counts as 0), isleaf 1, and the main task's tagarea as its
		// bdgagency. The target area becomes its tagarea.
		String sql = "insert into t_dctask(itemid,superitemid,taskno,taskname,tasktypeid,taskstatus,levelno,isleaf,bdgagency,tagarea,startdate,enddate,remark)"
				+ " select sys_guid(),itemid,taskno,taskname,tasktypeid,?,nvl(levelno,0)+1,1,tagarea,?,startdate,enddate,remark from t_dctask where itemid=?";
		int count = 0;
		for (int i = 0; i < areas.length; i++) {
			// Blank entries are skipped. For example, "A1,,A2" inserts two children and returns 2.
			// If superitemid matches no row, each insert writes 0 rows and the count stays 0.
			if (!"".equals(areas[i].trim())) {
				count += getJdbcTemplate().update(sql, new Object[] { taskstate, areas[i].trim(), superitemid });
			}
		}
		return count;
	}

	public void updenddate(String itemid, String enddate) throws AppException {
		getJdbcTemplate().update("update t_dctask set enddate=? where itemid=?", new Object[] { enddate, itemid });
	}

	/**
	 * 新建主任务(状态新建)，返回写入的条数
	 */
	public int saveMainData(Map map) throws AppException {
		// itemid comes from sys_guid, status is fixed at 2 and isleaf at 1, and proitemid fills
		// both bdgagency and tagarea.
		String sql = "insert into t_dctask(itemid,taskno,taskname,tasktypeid,taskstatus,levelno,isleaf,bdgagency,tagarea,startdate,enddate,remark)"
				+ " values (sys_guid(),?,?,?,'2',?,1,?,?,?,?,?)";
		return getJdbcTemplate().update(sql, new Object[] { map.get("collecttaskid"), map.get("collecttaskname"),
				map.get("taskclassid"), map.get("levelno"), map.get("proitemid"), map.get("proitemid"),
				map.get("startdate"), map.get("enddate"), map.get("remark") });
	}

	/**
	 * 任务分类的命名序号加一
	 */
	public void updMaxSeq(Map map) throws AppException {
		// maxseq is stored as text and null counts as 0, so '9' becomes '10'. Every rule row of
		// the class is incremented, whatever its type.
		getJdbcTemplate().update("update t_dccodenamerule set maxseq=cast(cast(nvl(maxseq,'0') as number(10))+1 as varchar2(10)) where classitemid=?",
				new Object[] { map.get("taskclassid") });
	}

	/**
	 * updstr is appended as extra SET assignments, so "senddate=sysdate" gives "set
	 * taskstatus=?,senddate=sysdate". Only endstate and itemid are bound, so updstr must carry no
	 * placeholders.
	 */
	public void updateTaskState(String itemid, String endstate, String updstr) throws AppException {
		StringBuffer sql = new StringBuffer("update t_dctask set taskstatus=?");
		if (updstr != null && !"".equals(updstr)) {
			sql.append(",").append(updstr);
		}
		sql.append(" where itemid=?");
		getJdbcTemplate().update(sql.toString(), new Object[] { endstate, itemid });
	}

	/**
	 * 子任务变化后更新主任务：有子任务时不是末级，新建或已接受的主任务转为进行中
	 */
	public void updateTaskStateDo(String itemid) throws AppException {
		// The two updates run in order: isleaf becomes 0 if any child exists, else 1. Then a task
		// in status 2 or 4 that has children moves to 5.
		getJdbcTemplate().update(
				"update t_dctask a set isleaf=(case when exists(select 1 from t_dctask b where b.superitemid=a.itemid) then 0 else 1 end) where a.itemid=?",
				new Object[] { itemid });
		getJdbcTemplate().update(
				"update t_dctask a set taskstatus='5' where a.itemid=? and a.taskstatus in ('2','4') and exists(select 1 from t_dctask b where b.superitemid=a.itemid)",
				new Object[] { itemid });
	}

	/**
	 * 未完成的子任务数，加上任务本身为新建时的1
	 */
	public int countTask1(String itemid) throws AppException {
		// A task counts 1 if it is itself new, plus one for each child not completed or cancelled.
		// For example, a new task with two open children gives 3.
		return count("select count(*) from t_dctask where (superitemid=? and taskstatus not in ('1','8')) or (itemid=? and taskstatus='2')",
				new Object[] { itemid, itemid });
	}

	/**
	 * 任务不是已上报时为1
	 */
	public int countTask2(String itemid) throws AppException {
		return count("select count(*) from t_dctask where itemid=? and taskstatus<>'6'", new Object[] { itemid });
	}

	/**
	 * 任务为新建或已退回时为1
	 */
	public int countTask3(String itemid) throws AppException {
		return count("select count(*) from t_dctask where itemid=? and taskstatus in ('2','7')", new Object[] { itemid });
	}

	/**
	 * 任务已完成或已取消时为1
	 */
	public int countTask4(String itemid) throws AppException {
		return count("select count(*) from t_dctask where itemid=? and taskstatus in ('1','8')", new Object[] { itemid });
	}

	/**
	 * 任务为已上报时为1
	 */
	public int countTask5(String itemid) throws AppException {
		return count("select count(*) from t_dctask where itemid=? and taskstatus='6'", new Object[] { itemid });
	}

	/**
	 * 任务为已下达时为1
	 */
	public int countTask6(String itemid) throws AppException {
		return count("select count(*) from t_dctask where itemid=? and taskstatus='3'", new Object[] { itemid });
	}

	/**
	 * 子任务数(有子任务的任务不能修改)
	 */
	public int isedit(String itemid) throws AppException {
		return count("select count(*) from t_dctask where superitemid=?", new Object[] { itemid });
	}

	/**
	 * 与其它主任务重名或重号的条数
	 */
	public int isVal(String itemid, String collecttaskname, String collecttaskid) throws AppException {
		// With no itemid, all main tasks are checked. Otherwise the task itself is excluded, so
		// keeping its own name and number does not count as a clash.
		if (itemid == null || "".equals(itemid)) {
			return count("select count(*) from t_dctask where superitemid is null and (taskname=? or taskno=?)",
					new Object[] { collecttaskname, collecttaskid });
		}
		return count("select count(*) from t_dctask where superitemid is null and (taskname=? or taskno=?) and itemid<>?",
				new Object[] { collecttaskname, collecttaskid, itemid });
	}

	private int count(String sql, Object[] args) {
		return getJdbcTemplate().queryForInt(sql, args);
	}
}
