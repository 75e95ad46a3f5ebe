/*
 * Walks the registered bean rows and keeps those for the requested main menu. It calls each named
 * IWaittask bean and flattens every detail of every returned task into a WaitOperateViewDTO. The
 * result always holds both tasklist and submenu, even when no row matched.
 */
package gov.calridor.fasp.ifmis.portal2.component.waittask;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.portal.login.WaitOperateViewDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 门户的个性化待办事项：调用 t_portalwaittaskbean 中登记的各系统待办 bean（IWaittask）
 */
public class Waittask {

	/**
	 * 查询主菜单下登记的系统待办
	 * 
	 * @param mainmenu 主菜单id
	 * @param beanList t_portalwaittaskbean 的行（mainmenu 主菜单，beanname bean名称，submenu 子菜单）
	 * @return Map：tasklist 待办行（WaitOperateViewDTO，wfstatus 为"操作名称,业务名称"），submenu 子菜单
	 */
	public Map findwaittask(String mainmenu, List beanList) {
		Map result = new HashMap();
		List tasklist = new ArrayList();
		String submenu = "";
		for (Iterator it = beanList.iterator(); it.hasNext();) {
			// Lowercasing the keys lets rows work whether the query returned MAINMENU or mainmenu.
			Map row = lowerKeys((Map) it.next());
			// A row without mainmenu applies to every main menu.
			if (row.get("mainmenu") != null && !mainmenu.equals(row.get("mainmenu").toString())) {
				continue;
			}
			// When several matching rows give a submenu, the last wins; with none, submenu stays
			// "".
			if (row.get("submenu") != null) {
				submenu = row.get("submenu").toString();
			}
			IWaittask waittask = (IWaittask) ServiceFactory.getBean(row.get("beanname").toString());
			List tasks = waittask.getPendingTaskForSystem();
			for (Iterator i = tasks.iterator(); i.hasNext();) {
				Map task = (Map) i.next();
				List details = (List) task.get("detail");
				// A task without a detail list adds nothing.
				for (int j = 0; details != null && j < details.size(); j++) {
					Map detail = (Map) details.get(j);
					WaitOperateViewDTO dto = new WaitOperateViewDTO();
					// Concatenation turns a missing value into "null"; opname Audit with menuname
					// Budget gives "Audit,Budget".
					dto.setWfstatus(detail.get("opname") + "," + task.get("menuname"));
					// A missing count becomes the string "null".
					dto.setTotalcount(String.valueOf(detail.get("count")));
					dto.setLinkName((String) detail.get("link"));
					tasklist.add(dto);
				}
			}
		}
		result.put("tasklist", tasklist);
		result.put("submenu", submenu);
		return result;
	}

	private static Map lowerKeys(Map row) {
		Map m = new HashMap();
		for (Iterator it = row.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			m.put(e.getKey().toString().toLowerCase(), e.getValue());
		}
		return m;
	}
}
