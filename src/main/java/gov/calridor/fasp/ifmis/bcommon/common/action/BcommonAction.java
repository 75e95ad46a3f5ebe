/*
 * Builds the pending-task list for a portal main menu and puts it on the request as "operates" for
 * the "success" view. It first checks for an intro page, then gathers three kinds of tasks: the
 * standard pending tasks for the user's menus, cross-flow tasks for menus listed in
 * t_portalcrossflowpk, and tasks from the beans in t_portalwaittaskbean. The extra tasks are
 * folded into the standard menu groups, and any left over get groups of their own. When the
 * template allows merging, detail rows that share a submenu and operation type are then combined.
 */
package gov.calridor.fasp.ifmis.bcommon.common.action;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import gov.calridor.fasp.ifmis.portal.login.PortalTemplateAction;
import gov.calridor.fasp.ifmis.portal.login.PortalTemplateBo;
import gov.calridor.fasp.ifmis.portal.login.WaitOperateViewDTO;
import gov.calridor.fasp.ifmis.portal.login.WaitTaskBO;
import gov.calridor.fasp.ifmis.portal.portalmanage.userprogramset.util.PortalServiceFactory;
import gov.calridor.fasp.ifmis.portal2.component.login.kgzl.IAddkgzlPending;
import gov.calridor.fasp.ifmis.portal2.component.waittask.Waittask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BcommonAction extends PortalTemplateAction {

	private static Log logger = LogFactory.getLog(BcommonAction.class);

	/**
	 * Always returns the "success" forward. On a RuntimeException the "operates" attribute is
	 * replaced with an empty list.
	 */
	public ActionForward showWaitTaskAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			PortalTemplateBo portaltemplateBo = PortalServiceFactory
					.getPortalTemplateBo();
			// A missing or non-numeric mainmenu throws NumberFormatException. The RuntimeException
			// catch at the end handles it, so the page shows no tasks.
			int mainmenu = Integer.valueOf(request.getParameter("mainmenu"))
					.intValue();
			String submenu = request.getParameter("submenu") != null ? request
					.getParameter("submenu") : "";
			List list = new ArrayList();
			// A non-empty submenu takes precedence over mainmenu when looking up the intro record.
			if (!"".equals(submenu)) {

				list = portaltemplateBo.getTaskIntroduce(Integer
						.valueOf(submenu));
			} else {
				list = portaltemplateBo.getTaskIntroduce(mainmenu);
			}
			if (list != null && list.size() > 0) {
				Map map = (Map) list.get(0);
				// Only the first intro row is used. A missing height defaults to "300".
				String introducetype = map.get("type") != null ? map.get("type")
						.toString() : "";
				String introduceurl = map.get("url") != null ? map.get("url")
						.toString() : "";
				String height = map.get("height") != null ? map.get("height")
						.toString() : "300";
				request.setAttribute("introducetype", introducetype);
				request.setAttribute("introduceurl", introduceurl);
				request.setAttribute("introduceheight", height);
				// Intro type "1" returns at once, so none of the task lists below are built.
				if ("1".equals(introducetype)) {
					return mapping.findForward("success");
				}
			}
			WaitTaskBO waitTaskBO = PortalServiceFactory.getWaitTaskBO();
			List waitMenus = portaltemplateBo.getUserMenus(mainmenu);
			List showList = waitTaskBO.findWaitOperate(waitMenus);
			// 获取概括性流程待办事项
			IAddkgzlPending addkgzlPending = PortalServiceFactory
					.getAddkgzlPengin();
			CommonJdbcDaoSupport dao = CommonJdbcDaoSupport.instanceDao();
			String str = "";
			String sqlwhere = "select menuId from t_portalcrossflowpk";
			List lst = dao.queryForList(sqlwhere);
			// Menu ids are joined with no separator; for example, rows 12 and 34 give "1234".
			for (int i = 0; i < lst.size(); i++) {
				str = str + lst.get(i).toString();
			}
			List kgzlList = addkgzlPending.chexkMenu(str, waitMenus);
			// 概括性个性化流程待办事项
			String sql = "select * from t_portalwaittaskbean";
			List beanList = dao.queryForList(sql);
			Waittask wait = new Waittask();
			try {
				// A failure here is only logged, so the cross-flow tasks in kgzlList are still
				// shown.
				Map systemMap = wait.findwaittask(mainmenu + "", beanList);
				List systemtask = (List) systemMap.get("tasklist");
				if (systemtask.size() > 0) {
					if (systemMap.get("submenu") != null
							&& !"".equals(systemMap.get("submenu").toString())) {
						kgzlList.addAll(systemtask);
					} else {
						kgzlList.addAll(systemtask);
					}
				}
			} catch (Exception e) {
				logger.error("通过接口查询" + mainmenu + "待办事项失败！" + e);
			}

			// 合并概括性流程待办事项
			List tempList = new ArrayList();
			if (kgzlList.size() < 1) {
				request.setAttribute("operates", showList);
			} else {
				// Each standard menu group takes every extra task whose wfstatus contains the
				// group's menuName. The task's count is added to Totalcount, and RowSize goes up
				// by one per task.
				for (int i = 0; i < showList.size(); i++) {
					Map info = (Map) showList.get(i);
					List detailslst = (List) info.get("Details");
					List temDetails = new ArrayList();
					for (int j = 0; j < kgzlList.size(); j++) {
						WaitOperateViewDTO wd = (WaitOperateViewDTO) kgzlList
								.get(j);
						String s = wd.getWfstatus();
						if (s.indexOf(info.get("menuName").toString()) != -1) {
							// Removing the task takes it out of the leftover pool for later
							// groups. Stepping j back by one keeps the next element from being
							// skipped.
							kgzlList.remove(j);
							j = j - 1;
							temDetails.add(wd);
							int totalcount = Integer.parseInt(info.get(
									"Totalcount").toString())
									+ Integer.parseInt(wd.getTotalcount());
							info.put("Totalcount", totalcount + "");
							int size = Integer.parseInt(info.get("RowSize")
									.toString()) + 1;
							info.put("RowSize", size + "");
						}
					}
					// Matched extra tasks are listed before the group's original details.
					for (int index = 0; index < detailslst.size(); index++) {
						temDetails.add(detailslst.get(index));
					}
					info.put("Details", temDetails);
					tempList.add(info);
				}
				// Leftover tasks are grouped by wfstatus. For a value such as "a,b", the part
				// after the first comma ("b") becomes the group's menuName.
				if (kgzlList.size() > 0) {
					List l = new ArrayList();
					for (int j = 0; j < kgzlList.size(); j++) {
						WaitOperateViewDTO wd = (WaitOperateViewDTO) kgzlList
								.get(j);
						List newDetail = new ArrayList();
						Map m = new HashMap();
						String wfstatus = wd.getWfstatus();
						if (wfstatus.indexOf(",") != -1) {
							String s[] = wfstatus.split(",");
							wfstatus = s[1];
						}
						// After this loop, m is either the matching group or the last group
						// checked; the containsValue test below tells these apart. When l is
						// empty, m is the empty map.
						for (int z = 0; z < l.size(); z++) {
							m = (Map) l.get(z);
							if (m.containsValue(wfstatus)) {
								break;
							}
						}
						if (m.containsValue(wfstatus)) {
							newDetail = (List) m.get("Details");
							newDetail.add(wd);
							int totalcount = Integer.parseInt(m.get("Totalcount")
									.toString())
									+ Integer.parseInt(wd.getTotalcount());
							m.put("Totalcount", totalcount + "");
							int size = Integer.parseInt(m.get("RowSize")
									.toString()) + 1;
							m.put("RowSize", size + "");
							m.put("Details", newDetail);
						} else {
							// No existing group matched, so a new group is started with RowSize
							// "1" and this task's count.
							newDetail.add(wd);
							Map tempMap = new HashMap();
							tempMap.put("Totalcount", wd.getTotalcount());
							tempMap.put("RowSize", "1");
							tempMap.put("Details", newDetail);
							tempMap.put("menuName", wfstatus);
							l.add(tempMap);
						}
					}
					tempList.addAll(l);
				}
				request.setAttribute("operates", tempList);
			}

			// 待办任务合并
			boolean isMergeOperate = portaltemplateBo.getMergeOperates();
			if (isMergeOperate) {
				List _tempList = (List) request.getAttribute("operates");
				// Groups are changed in place on the list already stored as "operates", so no
				// attribute needs to be set again.
				for (Iterator iterator = _tempList.iterator(); iterator
						.hasNext();) {
					Map _tempMap = (Map) iterator.next();
					int rowSize = _tempMap.get("RowSize") == null ? 0 : Integer
							.parseInt(_tempMap.get("RowSize").toString());
					Map cacheMap = new HashMap();
					List detailList = (List) _tempMap.get("Details");
					for (Iterator iterator2 = detailList.iterator(); iterator2
							.hasNext();) {
						WaitOperateViewDTO wov = (WaitOperateViewDTO) iterator2
								.next();
						String linkName = wov.getLinkName();
						// Only links that carry both &submenu and &wfstat take part. The wfstat is
						// read up to "&fromtask".
						if (linkName != null
								&& linkName.indexOf("&submenu") != -1
								&& linkName.indexOf("&wfstat") != -1) {
							String opetatTypeName = wov.getOperattypedto()
									.getName();
							// The offsets 9 and 8 are the lengths of "&submenu=" and "&wfstat=".
							// For "...&submenu=12&wfstat=3&fromtask=1", subMenu is "12" and wfstat
							// is "3".
							String subMenu = linkName.substring(
									linkName.indexOf("&submenu=") + 9,
									linkName.indexOf("&wfstat"));
							String wfstat = linkName.substring(
									linkName.indexOf("&wfstat=") + 8, linkName
											.indexOf("&fromtask"));
							String key = subMenu + "-" + opetatTypeName;
							// A second row with the same key is folded into the first. A kept link
							// "&wfstat=3&fromtask..." becomes "&wfstat=3,5&fromtask...", the
							// counts are added, and the group's RowSize drops by one.
							if (cacheMap.get(key) != null) {
								WaitOperateViewDTO _wov = (WaitOperateViewDTO) cacheMap
										.get(key);
								String _linkName = _wov.getLinkName();
								String _wfstat = _linkName.substring(
										_linkName.indexOf("&wfstat=") + 8,
										_linkName.indexOf("&fromtask"));
								String newWfstat = _wfstat + "," + wfstat;
								_wov
										.setLinkName(_linkName.substring(0,
												_linkName.indexOf("&wfstat=") + 8)
												+ newWfstat
												+ _linkName.substring(_linkName
														.indexOf("&fromtask")));
								rowSize--;
								_tempMap.put("RowSize", String.valueOf(rowSize));
								_wov.setTotalcount(String.valueOf(Integer
										.parseInt(_wov.getTotalcount())
										+ Integer.parseInt(wov.getTotalcount())));
								// Removing through the iterator drops the merged row without a
								// ConcurrentModificationException.
								iterator2.remove();
							} else {
								cacheMap.put(key, wov);
							}
						}
					}
					cacheMap = null;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			request.setAttribute("operates", new ArrayList());
			logger.info("没有支付管理待办事项");
		}
		return mapping.findForward("success");
	}

}
