/*
 * For each user menu whose id appears in the registered id string, reads the bean and method names
 * registered for it in t_portalcrossflowpk. It invokes that method by reflection with the menu id
 * and turns each positive count into a WaitOperateViewDTO linking to the menu. One menu with
 * several registered rows yields several result rows. The JdbcTemplate must be injected first.
 */
package gov.calridor.fasp.ifmis.portal2.component.login.kgzl;

import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.portal.login.WaitOperateViewDTO;
import gov.calridor.framework.util.DBUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 概括性流程的待办（bean portal2.login.kgzl.AddkgzlPending）：t_portalcrossflowpk 登记菜单、
 * 统计件数的 bean（ICrossFlowPending）及其方法，按菜单调用得出件数
 */
public class AddkgzlPending implements IAddkgzlPending {

	private JdbcTemplate jdbcTemplate;

	public List chexkMenu(String menuIds, List menus) {
		List result = new ArrayList();
		for (Iterator it = menus.iterator(); it.hasNext();) {
			MenuDTO menu = (MenuDTO) it.next();
			String menuid = String.valueOf(menu.getMenuid());
			// A null registered string gives an empty list without touching the database.
			if (menuIds == null || !containsMenu(menuIds, menuid)) {
				continue;
			}
			List rows = jdbcTemplate.queryForList(
					"select beanname, methodname from t_portalcrossflowpk where menuid = ?", new Object[] { menuid });
			for (Iterator i = rows.iterator(); i.hasNext();) {
				Map row = (Map) i.next();
				int count = invoke((String) row.get("BEANNAME"), (String) row.get("METHODNAME"), menuid);
				// Zero or negative counts add no row.
				if (count <= 0) {
					continue;
				}
				WaitOperateViewDTO dto = new WaitOperateViewDTO();
				dto.setWfstatus(menu.getName());
				dto.setTotalcount(String.valueOf(count));
				String clientform = menu.getClientform();
				// Uses & when the form URL already has a query, e.g. list.do?a=1 becomes
				// list.do?a=1&submenu=42.
				dto.setLinkName(clientform + (clientform != null && clientform.indexOf('?') >= 0 ? "&" : "?") + "submenu=" + menuid);
				result.add(dto);
			}
		}
		return result;
	}

	/** 菜单id是否出现在登记串中（不与更长的id混淆） */
	private static boolean containsMenu(String menuIds, String menuid) {
		// Accepts a match only where no digit sits on either side. Example: for menuid "12" in
		// "112,12", the hit at 1 follows '1' and is rejected, and the search resumes to find the
		// hit at 4, which follows ',' and ends the string, so the result is true.
		int pos = menuIds.indexOf(menuid);
		while (pos >= 0) {
			boolean before = pos == 0 || !Character.isDigit(menuIds.charAt(pos - 1));
			int end = pos + menuid.length();
			boolean after = end >= menuIds.length() || !Character.isDigit(menuIds.charAt(end));
			if (before && after) {
				return true;
			}
			pos = menuIds.indexOf(menuid, pos + 1);
		}
		return false;
	}

	private int invoke(String beanname, String methodname, String menuid) {
		ICrossFlowPending pending = (ICrossFlowPending) ServiceFactory.getBean(beanname);
		try {
			Method method = DBUtil.getMethod(pending.getClass(), methodname);
			// The method is called with the menu id as its only String argument, and its result is
			// cast to Integer.
			return ((Integer) method.invoke(pending, new Object[] { menuid })).intValue();
		} catch (Exception e) {
			// Any lookup, invoke or cast failure becomes an IllegalStateException naming the bean
			// and method, which ends the whole chexkMenu call.
			throw new IllegalStateException("概括性流程待办统计失败:" + beanname + "." + methodname + ":" + e.getMessage());
		}
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
}
