package gov.calridor.fasp.ca.disable;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 机构禁用功能的业务入口。
 * 
 *          <p/>
 * 
 */
public class DisableBPO implements IDisable {
	/** 机构禁用的业务类 */
	private DisableBO disableBO;
	/** 菜单的业务类 */
	private MenuBO menuBO;

	/**
	 * 查询需要禁用的机构（班组）节点，按照机构类型查询
	 * 
	 * @param elementcode
	 *            机构类型 编码
	 * @return 符合条件的机构列表 itemid 机构id
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.findDisaOrgans
	 */
	public List findDisaOrgans(String elementcode) throws AppException {
		return disableBO.findDisaOrgans(elementcode);
	}

	/**
	 * 查询禁用启动状态
	 * 
	 * @return 禁用启动状态 1禁用功能开启 0禁用功能关闭
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.findDisableState
	 */
	public int findDisableState() throws AppException {
		return disableBO.findDisableState();
	}

	/**
	 * 查询用户拥有的功能
	 * 
	 * @return 用户拥有的功能 menuid 菜单id name 功能名 disable 0功能可用 1功能禁用
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.findFunctions
	 */
	public List findFunctions() throws AppException {
		// The full UserDTO is reloaded from the current user's id because the menu lookup takes a
		// UserDTO.
		UserDTO user = disableBO.getUserBPO().find(
				SecureUtil.getCurrentUser().getUserid());
		List list = menuBO.findFuncMenuByUser(user, (byte) -1);
		List menus = new ArrayList();
		Set disableFuncs = disableBO.findDisableFunc();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			MenuDTO menu = (MenuDTO) iter.next();
			// Menus with a null, empty or "-" name are left out of the result.
			if (menu.getName() == null
					|| (menu.getName() != null && (menu.getName().equals("-") || menu
							.getName().equals("")))) {
				continue;
			}
			Map hm = DTOUtil.Object2HashMap(menu);
			// The id is boxed as Integer to match the Integer set returned by findDisableFunc.
			Integer menuid = new Integer(menu.getMenuid());
			if (disableFuncs.contains(menuid)) {
				// Each menu map gains a disable flag: 1 if listed as disabled, otherwise 0.
				hm.put("disable", new Integer(1));
			} else {
				hm.put("disable", new Integer(0));
			}
			menus.add(hm);
		}
		return menus;
	}

	/**
	 * 查询禁用机构
	 * 
	 * @return List of String HashMap
	 *         <ul>
	 *         <li>elementcode 编码</li>
	 *         <li>elementname 名称</li>
	 *         <li>disableall 是否全部禁用</li>
	 *         </ul>
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.findOrganType
	 */
	public List findOrganType() throws AppException {
		return disableBO.findOrganType();
	}

	/**
	 * 更新需要禁用的机构（班组）节点
	 * 
	 * @param organs
	 *            机构（班组）列表 itemid 机构id
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.updateDisaOrgans
	 */
	public void updateDisaOrgans(List organs) throws AppException {
		// An empty list is rejected in DisableBO with an AppException.
		disableBO.updateDisaOrgans(organs);
	}

	/**
	 * 更新禁用功能列表
	 * 
	 * @param funcList
	 *            功能列表 disafuncid 菜单id
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.updateDisableFunc
	 */
	public void updateDisableFunc(List funcList) throws AppException {
		disableBO.updateDisableFunc(funcList);
	}

	/**
	 * 更新触发禁用状态
	 * 
	 * @param newState
	 *            触发禁用启动状态 result 禁用启动状态 1禁用启动 0禁用停止
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.updateDisableState
	 */
	public void updateDisableState(Map newState) throws AppException {
		disableBO.updateDisableState(newState);
	}

	/**
	 * 更新当前要禁用的机构类型
	 * 
	 * @param organType
	 *            机构类型 elementcode 机构类型编码...
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.updateOrganType
	 */
	public void updateOrganType(Map organType) throws AppException {
		disableBO.updateOrganType(organType);
	}

	/* =========================setter and getter start===================== */

	public void setDisableBO(DisableBO disableBO) {
		this.disableBO = disableBO;
	}

	public MenuBO getMenuBO() {
		return menuBO;
	}

	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}
	/* =========================setter and getter end===================== */
}
