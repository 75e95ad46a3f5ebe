/*
 * Handles the collection-task screens. loadComponent fills the page config. Each other handler
 * reads its request map through DefaultParamsReader, calls DCCollectTaskBO, and returns a map with
 * freshly reloaded main-task and/or sub-task lists. Every handler body sits in a try block, so
 * errors come back as an "error" entry holding the exception message rather than being thrown.
 * isDo drives state changes: it asks doValidate first, then maps the action to a target state and
 * date column for the inherited base-form update. SQL filter fragments are built as strings.
 * Request values pass through escapeLiteral before they go into quotes.
 */
package gov.calridor.fasp.ifmis.datacommon.collecttask.service;

import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.ifmis.datacommon.collecttask.bo.DCCollectTaskBO;
import gov.calridor.fasp.ifmis.datacommon.common.ref.CollectTaskStateRefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultParamsReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.IRequestReader;
import gov.calridor.fasp.ifmis.datacommon.fillform.service.TaskBaseService;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DCCollectTaskService extends TaskBaseService {

	private static final Log logger = LogFactory
			.getLog(DCCollectTaskService.class);

	/**
	 * Looks up the business object from FramestrutsFactory on every call instead of keeping it in
	 * a field. DataUtil is fetched the same way.
	 */
	private DCCollectTaskBO getDCCollectTaskBO() {
		return (DCCollectTaskBO) FramestrutsFactory
				.getBean("datacommon.DCCollectTaskBOTx");
	}

	protected DataUtil getDataUtil() {
		return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
	}

	/**
	 * 加载页面参数
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {

		// Builds the initial page model. It resolves the province from system settings, works out
		// the "isbenji" id and parent area, and then loads the main tasks, collect classes, areas,
		// states and task classes into config.
		String area = getDataUtil().getSystemSet("dc_area");
		String levelno = getDataUtil().getSystemSet("dc_levelno");
		int proitemid = getDataUtil().getProvinceId();
		RefDefinition refDef = RefDefinition.getInstance("TPMS");
		Map areamapper = refDef.findMapperData("DCPROVINCE");
		Map officemapper = refDef.findMapperData("BDGMANAGEDIVISION");
		List listcount = refDef.findElementData("DCPROVINCE", " itemid='"
				+ proitemid + "' and name like '%本级%'", new String[0]);
		String nobenji = proitemid + "";
		String superarea = area;
		// This branch runs when the province row's name matches the LIKE pattern. The parent's
		// itemid then becomes isbenji, and the parent's code becomes the area used for getArea.
		// For example, province 12 with superitemid 10 gives isbenji "10" and the code of row 10.
		// Otherwise isbenji stays "12" and the area is the dc_area setting.
		if (listcount.size() > 0) {
			Map m = (Map) listcount.get(0);
			nobenji = m.get("superitemid").toString();
			List superlist = refDef.findElementData("DCPROVINCE",
					" itemid='" + nobenji + "'", new String[0]);
			// The parent row must exist; an empty list throws here.
			Map ms = (Map) superlist.get(0);
			superarea = ms.get("code").toString();
		}
		// The client sends this value back as "isbenji" to the later handlers, which pass it to
		// loadData as the superitemid filter.
		config.put("isbenji", nobenji);
		// The arguments are no task class, qhflag "0" and no status filter. saveDataForm,
		// delDataForm and saveMainData reload with these same defaults.
		List maintaskList = getDCCollectTaskBO().loadData(proitemid + "",
				nobenji, levelno, "", "0", "");
		RecordSet rs = new RecordSet(maintaskList, false);
		List collectclass = getDCCollectTaskBO().getCollectClass();
		Map collectclassmap = new HashMap();
		// This column order matches the [ITEMID, NAME] pairs built by getCollectClass.
		collectclassmap.put("columns", new String[] { "ITEMID", "NAME" });
		collectclassmap.put("datas", collectclass);
		List arealist = getDCCollectTaskBO().getArea(superarea);
		RecordSet rsarealist = new RecordSet(arealist, false);
		rsarealist.setLowerColumnName(true);
		CollectTaskStateRefDefinition state = new CollectTaskStateRefDefinition();
		Map statemap = state.getMapperRef();
		List statelist = state.getRefList();
		config.put("statelist", statelist);
		List taskclass = getDCCollectTaskBO().getTaskClass(area);
		RecordSet taskclasslist = new RecordSet(taskclass, false);
		taskclasslist.setLowerColumnName(true);
		config.put("proitemid", new Integer(proitemid));
		config.put("areamapper", areamapper);
		config.put("officemapper", officemapper);
		config.put("statemap", statemap);
		config.put("area", area);
		config.put("levelno", levelno);
		config.put("arealist", rsarealist);
		config.put("taskclasslist", taskclasslist);
		config.put("maintaskList", rs);
		config.put("collectclass", collectclassmap);
		return config;
	}

	public Map updateData(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String itemid = params.readString("itemid");
			// Renders the inherited project form for table T_DCTASK and record itemid in mode 2.
			// The HTML goes back as "updatewin".
			String html = this.loadProjectForm("T_DCTASK", itemid + "",
					2, new String[] {});
			result.put("updatewin", html);

		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map saveDataForm(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			String agencyid = getDataUtil().getProvinceId() + "";
			String levelno = getDataUtil().getSystemSet("dc_levelno");
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String itemid = params.readString("itemid");
			String isbenji = params.readString("isbenji");
			Map dataMap = (Map) paramsMap.get("data");
			// The form data map must be present in the request. ITEMID is written into it so the
			// inherited save targets this record.
			dataMap.put("ITEMID", itemid);
			this.saveProjectForm(dataMap, "T_DCTASK");
			List maintaskList = getDCCollectTaskBO().loadData(agencyid,
					isbenji, levelno, "", "0", "");
			result.put("maintaskList", maintaskList);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map delDataForm(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String itemid = params.readString("itemid");
			// The order is: delete the child, run updateTaskStateDo on the main task, then reload
			// both lists. That way the lists returned reflect both writes. delmark carries the
			// DAO's delete result.
			int delmark = getDCCollectTaskBO().deleteCollectTask(itemid);
			String mainitemid = params.readString("mainitemid");
			getDCCollectTaskBO().updateTaskStateDo(mainitemid);
			String areacode = params.readString("area");
			String levelno = params.readString("levelno");
			String isbenji = params.readString("isbenji");
			List maintaskList = getDCCollectTaskBO().loadData(areacode,
					isbenji, levelno, "", "0", "");
			List sontaskList = getDCCollectTaskBO().loadSonData(mainitemid, "");
			result.put("maintaskList", maintaskList);
			result.put("delmark", new Integer(delmark));
			result.put("sontaskList", sontaskList);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map insertSonData(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String itemid = params.readString("superitemid");
			String taskstate = params.readString("taskstate");
			String agencystr = params.readString("agencystr");

			// The whole request map goes to the DAO as the row data. Afterwards the main task's
			// state is updated and its sub-tasks are reloaded.
			int flag = getDCCollectTaskBO().insertSonData(paramsMap);

			getDCCollectTaskBO().updateTaskStateDo(itemid);
			List sontaskList = getDCCollectTaskBO().loadSonData(itemid, "");
			result.put("sontaskList", sontaskList);
			result.put("flag", new Integer(flag));
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map updenddate(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String mainitemid = params.readString("mainitemid");
			String sonitemid = params.readString("sonitemid");
			String enddate = params.readString("enddate");
			String sontaskstatus = params.readString("sontaskstatus");
			getDCCollectTaskBO().updenddate(sonitemid, enddate);
			List sontaskList = getDCCollectTaskBO().loadSonData(mainitemid,
					sontaskstatus);
			result.put("sontaskList", sontaskList);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map saveMainData(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String area = params.readString("proitemid");
			String levelno = params.readString("levelno");
			String isbenji = params.readString("isbenji");
			int flag = getDCCollectTaskBO().saveMainData(paramsMap);
			// The sequence is updated only when the save reports 1. selTaskNameCode reads that
			// stored maxseq to number the next task.
			if (flag == 1) {
				getDCCollectTaskBO().updMaxSeq(paramsMap);
			}
			List maintaskList = getDCCollectTaskBO().loadData(area, isbenji,
					levelno, "", "0", "");
			result.put("maintaskList", maintaskList);
			result.put("flag", new Integer(flag));
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map loadData(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String taskclassid = params.readString("taskclassid");
			String areaid = params.readString("area");
			String levelno = params.readString("levelno");
			String isbenji = params.readString("isbenji");
			String qhflag = params.readString("qhflag");
			String maintaskstatus = params.readString("maintaskstatus");
			List maintaskList = getDCCollectTaskBO().loadData(areaid, isbenji,
					levelno, taskclassid, qhflag, maintaskstatus);
			result.put("maintaskList", maintaskList);

		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map selSonData(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String itemid = params.readString("itemid");
			String typeid = params.readString("typeid");
			int mark = getDCCollectTaskBO().isDetail(itemid, typeid);
			int isDetailBJ = getDCCollectTaskBO().isDetailBJ(itemid, typeid);
			String levelno = getDataUtil().getSystemSet("dc_levelno");
			// When dc_levelno is not "1", the detail mark is forced to 0 if no DCPROVINCE row has
			// isbenji as its superitemid.
			if (!"1".equals(levelno)) {
				String isbenji = params.readString("isbenji");
				RefDefinition refDef = RefDefinition.getInstance("TPMS");
				// Quotes in isbenji are doubled before it is placed in the quoted filter.
				List listcount = refDef.findElementData("DCPROVINCE",
						" superitemid='" + escapeLiteral(isbenji) + "'",
						new String[0]);
				if (listcount.size() == 0) {
					mark = 0;
				}
			}
			String sontaskstatus = params.readString("sontaskstatus");
			List sontaskList = getDCCollectTaskBO().loadSonData(itemid,
					sontaskstatus);
			RecordSet rs = new RecordSet(sontaskList, false);
			result.put("detailmark", new Integer(mark));
			result.put("isDetailBJ", new Integer(isDetailBJ));
			result.put("sontaskList", rs);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map selName(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String classitemid = params.readString("taskclassid");
			// Calls the same builder twice. Type 1 gives the task name and type 0 the task number,
			// both drawn from the task class's template rows.
			String taskname = getDCCollectTaskBO().selTaskNameCode(classitemid,
					1);
			String tasknum = getDCCollectTaskBO()
					.selTaskNameCode(classitemid, 0);
			// Limits the offices to those linked to the task class in T_DCPERMISSION with
			// permission '1'. selOffice runs the same query on its own.
			String where = " itemid in (select billid from T_DCPERMISSION where itemid='"
					+ escapeLiteral(classitemid) + "' and permission='1')";
			List mainoffice = getDataUtil()
					.findElementData("BDGMANAGEDIVISION", where, new String[0]);
			result.put("mainoffice", mainoffice);
			result.put("taskname", taskname);
			result.put("tasknum", tasknum);

		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map selOffice(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String classitemid = params.readString("taskclassid");
			String where = " itemid in (select billid from T_DCPERMISSION where itemid='"
					+ escapeLiteral(classitemid) + "' and permission='1')";
			List mainoffice = getDataUtil()
					.findElementData("BDGMANAGEDIVISION", where, new String[0]);
			result.put("mainoffice", mainoffice);

		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map isVal(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String collecttaskname = params.readString("collecttaskname");
			String collecttaskid = params.readString("collecttaskid");
			String itemid = params.readString("itemid");
			int isval = getDCCollectTaskBO().isVal(itemid, collecttaskname,
					collecttaskid);
			result.put("isval", new Integer(isval));
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map isedit(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String itemid = params.readString("itemid");
			int flag = getDCCollectTaskBO().isedit(itemid);
			result.put("isedit", new Integer(flag));
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map isDo(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String endstate = "";// 使用此中间变量标识目标操作的结束时的状态
			String superitemid = params.readString("superitemid");
			String startstate = params.readString("startstate");
			String action = params.readString("action");
			String itemid = params.readString("itemid");
			String areacode = params.readString("area");
			String message = "";
			// A 0 from doValidate skips the update and returns the refusal message for the action.
			// A 1 leaves the message empty.
			int flag = getDCCollectTaskBO().doValidate(action, itemid);
			String updstr = "";
			if (flag == 0) {
				if ("1".equals(action)) {
					message = "该任务不能接受";
				} else if ("2".equals(action)) {
					message = "该任务不能取消";
				} else if ("3".equals(action)) {
					message = "该任务不能完成，子任务未完成或为新建任务";
				} else if ("4".equals(action)) {
					message = "该子任务不能下达";
				} else if ("5".equals(action)) {
					message = "该子任务不能确认";
				} else if ("6".equals(action)) {
					message = "该子任务不能取消";
				} else if ("7".equals(action)) {
					message = "该子任务不能返回";
				} else if ("8".equals(action)) {
					message = "该子任务不能强制完成";
				}

			} else {

				// Maps each action to its target state and the date column stamped with today's
				// date. 1 becomes state 4 and sets receivedate. 2 and 6 become state 8 with no
				// date. 3, 5 and 8 become state 1 and set enddate. 4 becomes state 3 and sets
				// senddate. 7 becomes state 7 and sets backdate.
				if ("1".equals(action)) {
					endstate = "4";
					updstr = "receivedate ='" + this.getdate() + "'";
				} else if ("2".equals(action)) {
					endstate = "8";// 取消任务
				} else if ("3".equals(action)) {
					endstate = "1";
					updstr = "enddate ='" + this.getdate() + "'";
				} else if ("4".equals(action)) {
					endstate = "3";
					updstr = "senddate ='" + this.getdate() + "'";
				} else if ("5".equals(action)) {
					endstate = "1";
					updstr = "enddate ='" + this.getdate() + "'";
				} else if ("6".equals(action)) {
					endstate = "8";// 取消
				} else if ("7".equals(action)) {
					endstate = "7";// 返回
					updstr = "backdate ='" + this.getdate() + "'";
				} else if ("8".equals(action)) {
					endstate = "1";
					updstr = "enddate ='" + this.getdate() + "'";
				}
				// An action code outside 1–8 passes doValidate and reaches this call with empty
				// endstate and updstr.
				getBaseFormBO().updateTaskState(itemid, startstate, endstate,
						updstr, areacode);
			}
			result.put("message", message);
			// Both lists are reloaded whether or not the action ran. The main list uses the
			// request's qhflag, not the fixed "0" the other handlers use.
			List sontaskList = getDCCollectTaskBO().loadSonData(superitemid, "");
			result.put("sontaskList", sontaskList);
			String levelno = params.readString("levelno");
			String isbenji = params.readString("isbenji");
			String qhflag = params.readString("qhflag");
			List maintaskList = getDCCollectTaskBO().loadData(areacode,
					isbenji, levelno, "", qhflag, "");
			result.put("maintaskList", maintaskList);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public String getProduct() {
		return null;
	}

	/**
	 * Doubles every single quote so the value stays inside one SQL string literal; for example,
	 * "a'b" becomes "a''b". A null value is returned as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}

	/**
	 * Today's date as eight digits in year-month-day order, using the default time zone. isDo
	 * splices it into the quoted date assignment.
	 */
	public String getdate() {
		Date dateNow = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(dateNow);
	}

}
