package gov.calridor.fasp.ifmis.portal2.component.login.kgzl;

import java.util.List;

/**
 * 概括性流程的待办事项
 */
public interface IAddkgzlPending {

	/**
	 * 用户菜单中登记为概括性流程的菜单的待办
	 * 
	 * @param menuIds 登记的菜单（t_portalcrossflowpk 的 menuid）
	 * @param menus 用户菜单（MenuDTO）
	 * @return 待办行（WaitOperateViewDTO）
	 */
	public List chexkMenu(String menuIds, List menus);
}
