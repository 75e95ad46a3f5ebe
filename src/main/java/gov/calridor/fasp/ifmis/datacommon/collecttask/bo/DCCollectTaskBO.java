/*
 * Serves as the business layer for collection tasks. Most methods pass their arguments straight to
 * the DCCollectTaskDAO set through the setter, which must be set before any other call. Four
 * methods add logic of their own. selTaskNameCode builds a task name or number from template rows
 * and a stored sequence value. getCollectClass turns rows into [ITEMID, NAME] pairs. doValidate
 * and isedit turn DAO counts into a 1/0 allow-or-refuse flag.
 */
package gov.calridor.fasp.ifmis.datacommon.collecttask.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.collecttask.dao.DCCollectTaskDAO;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DCCollectTaskBO {
	private DCCollectTaskDAO dcCollectTaskDAO;

	/**
	 * @return the dcCollectTaskDAO
	 */
	public DCCollectTaskDAO getDcCollectTaskDAO() {
		return dcCollectTaskDAO;
	}

	/**
	 * @param dcCollectTaskDAO
	 *            the dcCollectTaskDAO to set
	 */
	public void setDcCollectTaskDAO(DCCollectTaskDAO dcCollectTaskDAO) {
		this.dcCollectTaskDAO = dcCollectTaskDAO;
	}

	public List loadData(String agencyid, String superitemid, String levelno,
			String taskclassid, String qhflag, String maintaskstatus)
			throws AppException {
		return getDcCollectTaskDAO().loadData(agencyid, superitemid, levelno,
				taskclassid, qhflag, maintaskstatus);
	}

	public List getArea(String area) throws AppException {
		return getDcCollectTaskDAO().getArea(area);
	}

	public List getTaskClass(String area) throws AppException {
		return getDcCollectTaskDAO().getTaskClass(area);
	}

	public List loadSonData(String superitermid, String sontaskstatus)
			throws AppException {
		return getDcCollectTaskDAO().loadSonData(superitermid, sontaskstatus);
	}

	/**
	 * Builds a string by walking the rows from getSelRealData in order. A row whose name ends in a
	 * full-width bracketed run of 2, 3 or 4 '#' adds the sequence number, zero-padded to that
	 * width. Any other row adds its "value". For example, with maxseq 7 and rows (value "A"),
	 * (name ending "（###）"), the result is "A" + "007" = "A007". An empty list gives "".
	 */
	public String selTaskNameCode(String classitemid, int type)
			throws AppException {
		String codename = "";
		String name = "";
		String numstr = "1";
		List list = getDcCollectTaskDAO().getSelRealData(classitemid, type);
		// Only the first row's maxseq is read, and that one number fills every placeholder row. If
		// the column is missing or null, numbering starts at "1". Long.valueOf throws if the value
		// is not a plain integer.
		if (list.size() > 0) {
			Map mapmaxseq = (Map) list.get(0);
			if (mapmaxseq.get("maxseq") != null)
				numstr = mapmaxseq.get("maxseq").toString();
		}
		Map map = new HashMap();
		NumberFormat n = NumberFormat.getInstance();
		// Grouping is turned off so that a sequence of 12345 prints as "12345", not "12,345".
		n.setGroupingUsed(false);
		for (int i = 0; i < list.size(); i++) {
			map = (Map) list.get(i);
			// Every row must carry a non-null "name"; a null name throws here.
			name = map.get("name").toString();
			if (name.endsWith("（##）")) {
				// The minimum digit count only pads and never cuts: 7 becomes "07", but 123 stays
				// "123".
				n.setMinimumIntegerDigits(2);
				Long num = Long.valueOf(numstr);
				String k = n.format(num);
				codename = new StringBuffer().append(codename).append(k)
						.toString();
			} else if (name.endsWith("（###）")) {
				n.setMinimumIntegerDigits(3);
				Long num = Long.valueOf(numstr);
				String k = n.format(num);
				codename = new StringBuffer().append(codename).append(k)
						.toString();
			} else if (name.endsWith("（####）")) {
				n.setMinimumIntegerDigits(4);
				Long num = Long.valueOf(numstr);
				String k = n.format(num);
				codename = new StringBuffer().append(codename).append(k)
						.toString();
			} else {
				codename = new StringBuffer().append(codename)
						.append(map.get("value")).toString();
			}
		}
		return codename;
	}

	/**
	 * Reshapes each row into a two-item list [ITEMID, NAME]. The service pairs this list with a
	 * "columns" array in that same order.
	 */
	public List getCollectClass() throws AppException {
		List list = getDcCollectTaskDAO().getCollectClass();
		List relist = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			List slist = new ArrayList();
			Map m = (Map) list.get(i);
			slist.add(m.get("ITEMID"));
			slist.add(m.get("NAME"));
			relist.add(slist);
		}
		return relist;
	}

	public int isDetail(String taskid, String typeid) throws AppException {
		return getDcCollectTaskDAO().isDetail(taskid, typeid);
	}

	public int isDetailBJ(String taskid, String typeid) throws AppException {
		return getDcCollectTaskDAO().isDetailBJ(taskid, typeid);
	}

	public int deleteCollectTask(String itemid) throws AppException {
		return getDcCollectTaskDAO().deleteCollectTask(itemid);
	}

	public int insertSonData(Map map) throws AppException {
		return getDcCollectTaskDAO().insertSonData(map);
	}

	public void updenddate(String itemid, String enddate) throws AppException {
		getDcCollectTaskDAO().updenddate(itemid, enddate);
	}

	public int saveMainData(Map map) throws AppException {
		return getDcCollectTaskDAO().saveMainData(map);
	}

	public void updMaxSeq(Map map) throws AppException {
		getDcCollectTaskDAO().updMaxSeq(map);
	}

	public void updateTaskState(String itemid, String endstate, String updstr)
			throws AppException {
		getDcCollectTaskDAO().updateTaskState(itemid, endstate, updstr);
	}

	public void updateTaskStateDo(String itemid) throws AppException {
		getDcCollectTaskDAO().updateTaskStateDo(itemid);
	}

	/**
	 * Returns 0 to refuse an action and 1 to allow it. Each action code is checked against its own
	 * DAO count. Actions 1, 4 and 7 need their count to be non-zero. Actions 3, 5, 2 and 6 need
	 * their count to be zero. For example, action "3" with countTask1 = 2 returns 0. Only the
	 * block matching the action runs, so each call makes at most one query.
	 */
	public int doValidate(String action, String itemid) throws AppException {
		//接受
		if ("1".equals(action)) {
			int count = getDcCollectTaskDAO().countTask6(itemid);
			if (count == 0)
				return 0;
		}
		//完成
		if ("3".equals(action)) {
			int count = getDcCollectTaskDAO().countTask1(itemid);
			if (count != 0)
				return 0;
		}
		//下达
		if ("4".equals(action)) {
			int count = getDcCollectTaskDAO().countTask3(itemid);
			if (count == 0)
				return 0;
		}
		//确认
		if ("5".equals(action)) {
			int count = getDcCollectTaskDAO().countTask2(itemid);
			if (count != 0)
				return 0;
		}
		//取消
		if ("6".equals(action) || "2".equals(action)) {
			int count = getDcCollectTaskDAO().countTask4(itemid);
			if (count != 0)
				return 0;
		}
		//返回 
		if ("7".equals(action)) {
			int count = getDcCollectTaskDAO().countTask5(itemid);
			if (count == 0)
				return 0;
		}
		// Any action code not tested above, including "8", passes without a query.
		return 1;
	}

	/**
	 * Inverts the DAO count: any matching row (count > 0) gives 0, and none gives 1.
	 */
	public int isedit(String itemid) throws AppException {
		int count = getDcCollectTaskDAO().isedit(itemid);
		if (count > 0)
			return 0;
		return 1;
	}

	public int isVal(String itemid, String collecttaskname, String collecttaskid)
			throws AppException {
		return getDcCollectTaskDAO().isVal(itemid, collecttaskname,
				collecttaskid);
	}
}
