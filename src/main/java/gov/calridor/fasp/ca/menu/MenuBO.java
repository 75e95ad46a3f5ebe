/*
 * Builds the menu lists shown to users and roles, and keeps menus and their right rows in step on
 * delete. A user lookup starts with menus whose righttag is 0, which need no right. It then adds
 * righttag 1 menus: all of them for an admin, or only those matching the user's function ids. Last
 * come righttag 2 workflow menus, each followed by synthetic child menus made from the steps of
 * its running workflow. Function ids from FuncRightBO are matched against menu ids, either in
 * memory or inside HQL "in" lists closed with 0.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.disable.DisableBO;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.desc.WfDescBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTOComparator;
import gov.calridor.fasp.wf.work.WfBO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.RandomGUID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MenuBO {
	private IMenuDAO menuDAO;

	private UserBO userBO;

	private FuncRightBO funcrightBO;

	private WfDescBO wfdescBO;

	private StepDescBO stepdescBO;

	private WfBO wfBO;

	private RoleBO roleBO;

	private DisableBO disableBO;

	LogHelper logger = new LogHelper(this.getClass().getName());

	/**
	 * Assigns a random GUID only when the menu has none, so a GUID set by the caller is kept. The
	 * log entry is written after the DAO create.
	 */
	public MenuDTO create(MenuDTO entity) {
		if (entity.getGuid() == null) {
			String sGUID = RandomGUID.geneGuid();
			entity.setGuid(sGUID);
		}
		menuDAO.create(entity);
		LogHelper.log("菜单", new StringBuffer().append("增加菜单").append(
				entity.getName()).toString());
		return entity;
	}

	/**
	 * Places a new step menu under the first menu whose vchtypeid matches. findMenubyVchTypeId
	 * returns null when no menu matches, so such a menu must already exist. The new menu gets its
	 * GUID through create.
	 */
	public MenuDTO createStepMenuDTO(int stepdescid, int vchtypeid,
			String stepname) {
		MenuDTO supper = this.findMenubyVchTypeId(vchtypeid);
		MenuDTO stepmenu = new MenuDTO();
		stepmenu.setName(stepname);
		stepmenu.setStepdescid(new Integer(stepdescid));
		stepmenu.setParentid(supper.getMenuid());
		this.create(stepmenu);
		return stepmenu;
	}

	/**
	 * Removes the menu, then the t_caDataRightSub and t_caFuncRight rows whose funcid equals its
	 * menu id. Child menus are left in place; deleteCascade is the path that removes them.
	 */
	public void delete(MenuDTO entity) {
		LogHelper.log("菜单", new StringBuffer().append("删除菜单").append(
				entity.getName()).toString());
		menuDAO.delete(entity);
		StringBuffer querysb = new StringBuffer();
		querysb.append("delete t_caDataRightSub d where d.funcid=").append(
				entity.getMenuid());
		menuDAO.executeUpdate(querysb.toString(), null);
		querysb = new StringBuffer();
		querysb.append("delete t_caFuncRight d where d.funcid=").append(
				entity.getMenuid());
		menuDAO.executeUpdate(querysb.toString(), null);
	}

	public void deleteCascade(MenuDTO entity) {
		delRecursion(entity);
	}

	/**
	 * Depth first: every child found by parentid is removed before its parent. For A over B over C
	 * the deletes run C, B, A, and each one also clears that menu's right rows through delete.
	 */
	private void delRecursion(MenuDTO menu) {
		String queryac = "from MenuDTO menu where menu.parentid = ?";
		List list = menuDAO.find(queryac, new Integer(menu.getMenuid()));
		if (list != null && list.size() > 0) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				MenuDTO m = (MenuDTO) iter.next();
				this.delRecursion(m);

			}
		}
		this.delete(menu);

	}

	/**
	 * Runs the HQL and passes each returned menu to delete(MenuDTO), so right rows go too. Returns
	 * the number of menus removed, 0 when nothing matches; children of those menus are not
	 * followed.
	 */
	public int delete(String queryString) {
		List list = menuDAO.find(queryString);
		this.deleteAll(list);
		return list.size();
	}

	public void deleteAll(Collection entities) {
		MenuDTO menu;
		Iterator iterator = entities.iterator();
		while (iterator.hasNext()) {
			menu = (MenuDTO) iterator.next();
			delete(menu);
		}
	}

	/**
	 * For stepdescid 12 the query becomes "from MenuDTO menu where menu.stepdescid = 12", which
	 * also matches menus made by createStepMenuDTO.
	 */
	public int deleteByStepdescId(int stepdescid) {
		StringBuffer query = new StringBuffer();
		query.append("from MenuDTO menu where menu.stepdescid = ");
		query.append(stepdescid);
		return delete(query.toString());
	}

	public MenuDTO update(MenuDTO entity) {
		menuDAO.update(entity);
		LogHelper.log("菜单", new StringBuffer().append("修改菜单").append(
				entity.getName()).toString());
		return entity;
	}

	public void updateAll(Collection entities) {
		menuDAO.updateAll(entities);
	}

	public List findAllMenu() {

		String query = " from MenuDTO menu";
		return menuDAO.find(query);
	}

	/**
	 * Keeps righttag 0 menus in DAO findAll order. An appsystem of -1 turns the appsystem filter
	 * off; any other value must match exactly. The list is newly built, so callers append to it.
	 */
	public List findMenuNotInRight(byte appsystem) {
		List menus = menuDAO.findAll();
		MenuDTO menu;
		List rightlist = new ArrayList();
		int menuSize = menus.size();
		boolean hasAppSystem = appsystem != -1;
		for (int i = 0; i < menuSize; i++) {
			menu = (MenuDTO) menus.get(i);
			if (menu.getRighttag() == 0
					&& (!hasAppSystem || menu.getAppsystem() == appsystem)) {
				rightlist.add(menu);
			}

		}
		return rightlist;
	}

	/**
	 * Returns each visible righttag 2 menu, followed at once by child menus built from the steps
	 * of the workflow running for its vchtypeid (0 when null). Admins skip the function-id check.
	 * Anyone else needs the menu id in funright, so a null funright keeps no menus for them.
	 * accuserid only feeds the per-step permission check.
	 */
	public List findMenuForWF(byte appsystem, UserDTO user, int accuserid,
			List funright) throws AppException {
		ArrayList wflist = new ArrayList();
		// A set gives each per-menu contains check hash-lookup cost instead of a scan of funright.
		Set funcIds = new HashSet();
		if (null != funright) {
			funcIds.addAll(funright);
		}

		List menus = menuDAO.findAll();
		MenuDTO menu;
		List rightlist = new ArrayList();
		int menuSize = menus.size();
		boolean hasAppSystem = appsystem != -1;
		boolean isNotAdmin = user.getType() != UserDTO.ADMIN;
		for (int i = 0; i < menuSize; i++) {
			menu = (MenuDTO) menus.get(i);
			if (menu.getRighttag() == 2
					&& (!hasAppSystem || menu.getAppsystem() == appsystem)
					&& (!isNotAdmin || funcIds.contains(new Integer(menu
							.getMenuid())))) {
				rightlist.add(menu);
			}
		}

		StepDescDTO step;
		WfDescDTO wf;
		// generated step menus get negative ids, unique across all workflow menus
		int t = -1;
		Iterator iter = rightlist.iterator();
		while (iter.hasNext()) {
			menu = (MenuDTO) iter.next();
			wflist.add(menu);
			int vchtypeid = 0;
			if (menu.getVchtypeid() != null) {
				vchtypeid = menu.getVchtypeid().intValue();
			}
			wf = wfdescBO.findRunWfDescByBilltype(vchtypeid);
			if (wf == null) {
				continue;
			}

			List stepList = stepdescBO.findAllByWf(wf.getWfdescid());
			if (stepList == null || stepList.size() == 0) {
				// An empty step list skips only this menu's step children.
				continue;
			}

			// Sorting first fixes the order of the child menus and their menuorder values.
			Collections.sort(stepList, new StepDescDTOComparator());
			MenuDTO stepmenu;

			for (int i = 0; i < stepList.size(); i++) {
				step = (StepDescDTO) stepList.get(i);
				// Steps of type 3 never get a child menu.
				if (step.getType() == 3) {
					continue;
				}
				if (!wfBO.checkPermission(user.getUserid(), accuserid, step, wf)) {
					continue;
				}

				// Child ids start at -2 because t is decremented before use. menuorder is the
				// step's index in the sorted list, skipped steps included. For example, steps
				// [type 3, a, b] on the first menu give a order 1 with id -2, and b order 2 with
				// id -3.
				stepmenu = new MenuDTO();
				t--;
				stepmenu.setMenuid(t);
				stepmenu.setName(step.getName());
				stepmenu.setAppsystem(appsystem);
				stepmenu.setStepdescid(new Integer(step.getStepdescid()));
				stepmenu.setParentid(menu.getMenuid());
				stepmenu.setVchtypeid(menu.getVchtypeid());
				stepmenu.setClientform(menu.getClientform());
				stepmenu.setIcon(menu.getIcon());
				stepmenu.setDeploytag(new Byte("1"));
				stepmenu.setMenuorder(i);
				wflist.add(stepmenu);
			}
		}

		return wflist;
	}

	/**
	 * Role counterpart of findMenuForWF. The righttag 2 menus are picked in HQL from the role's
	 * function ids and come back sorted by menuorder. Steps are checked with checkRolePermission,
	 * and every child menu gets appsystem 0.
	 */
	public List findMenuForWFByRole(int role, List funright)
			throws AppException {
		ArrayList wflist = new ArrayList();
		StringBuffer query = new StringBuffer();
		query.append("from MenuDTO menu where menu.righttag = 2");
		query.append(" and menu.menuid in (");
		Iterator funiter;
		if (funright != null && funright.size() > 0) {
			funiter = funright.iterator();
			while (funiter.hasNext()) {
				query.append(funiter.next()).append(",");
			}
		}
		// The closing 0 absorbs the trailing comma, and turns an empty funright into "in (0)".
		query.append("0)");
		query.append(" order by menu.menuorder");

		List menus = menuDAO.find(query.toString());
		MenuDTO menu;
		StepDescDTO step;
		WfDescDTO wf;

		Iterator iter = menus.iterator();
		while (iter.hasNext()) {
			menu = (MenuDTO) iter.next();
			wflist.add(menu);
			int vchtypeid = 0;
			if (menu.getVchtypeid() != null) {
				vchtypeid = menu.getVchtypeid().intValue();
			}
			wf = wfdescBO.findRunWfDescByBilltype(vchtypeid);
			if (wf == null) {
				continue;
			}

			List stepList = stepdescBO.findAllByWf(wf.getWfdescid());
			if (stepList == null || stepList.size() == 0) {
				continue;
			}

			Collections.sort(stepList, new StepDescDTOComparator());
			MenuDTO stepmenu;
			// generated step menus get negative ids
			int t = -1;

			for (int i = 0; i < stepList.size(); i++) {
				step = (StepDescDTO) stepList.get(i);
				if (step.getType() == 3) {
					continue;
				}
				if (!wfBO.checkRolePermission(role, step, wf)) {
					continue;
				}

				stepmenu = new MenuDTO();
				// t is reset for every parent menu, so child ids restart at -2 under each one,
				// unlike in findMenuForWF.
				t--;
				stepmenu.setMenuid(t);
				stepmenu.setName(step.getName());
				stepmenu.setAppsystem((byte) 0);
				stepmenu.setStepdescid(new Integer(step.getStepdescid()));
				stepmenu.setParentid(menu.getMenuid());
				stepmenu.setVchtypeid(menu.getVchtypeid());
				stepmenu.setClientform(menu.getClientform());
				stepmenu.setIcon(menu.getIcon());
				stepmenu.setDeploytag(new Byte("1"));
				stepmenu.setMenuorder(i);
				wflist.add(stepmenu);
			}
		}
		return wflist;
	}

	/**
	 * A null or non-VALID user gets an empty list. Otherwise the result is righttag 0 menus, then
	 * righttag 1 menus without an apptypeid, then workflow menus from findMenuForWF with accuserid
	 * 0. An admin gets all such righttag 1 menus sorted by menuorder; anyone else gets only those
	 * matching their function ids.
	 */
	public List findMenuForUser(UserDTO user, byte appsystem) throws AppException {
		List menulist = null;
		List rightlist = null;
		List wflist = null;
		if ((user != null) && (user.getState() == UserDTO.VALID)) {
			menulist = findMenuNotInRight(appsystem);
			if (user.getType() == UserDTO.ADMIN) {
				StringBuffer queryadm = new StringBuffer();
				queryadm.append("from MenuDTO menu where menu.righttag = 1 and apptypeid is null");
				if (appsystem != -1) {
					queryadm.append(" and menu.appsystem = ").append(appsystem);
				}
				queryadm.append(" order by menu.menuorder");
				rightlist = menuDAO.find(queryadm.toString());
				wflist = findMenuForWF(appsystem, user, 0, null);
			} else {
				List listfunc = funcrightBO.findFuncByUser(user.getUserid());
				rightlist = findMenuByFunc(appsystem, listfunc, user);
				wflist = findMenuForWF(appsystem, user, 0, listfunc);
			}
			menulist.addAll(rightlist);
			menulist.addAll(wflist);
			return menulist;
		} else {
			menulist = new ArrayList();
			return menulist;
		}
	}

	/**
	 * Keeps righttag 1 menus that have no apptypeid, the right appsystem and an id in listfunc, in
	 * findAll order. When DisableBO reports the user as disabled, menus whose id is in
	 * findDisableFunc are dropped as well.
	 */
	private List findMenuByFunc(byte appsystem, List listfunc, UserDTO user)
			throws AppException {
		Set funcIds = new HashSet();
		if (null != listfunc) {
			funcIds.addAll(listfunc);
		}

		List menus = menuDAO.findAll();
		MenuDTO menu;

		List rightlist = new ArrayList();
		int menuSize = menus.size();
		boolean hasAppSystem = appsystem != -1;
		for (int i = 0; i < menuSize; i++) {
			menu = (MenuDTO) menus.get(i);
			if (menu.getRighttag() == 1
					&& menu.getApptypeid() == null
					&& (!hasAppSystem || menu.getAppsystem() == appsystem)
					&& funcIds.contains(new Integer(menu.getMenuid()))) {
				rightlist.add(menu);
			}
		}

		if (isDisable(user)) {
			List result = new ArrayList();
			Set disafuncs = disableBO.findDisableFunc();
			for (int i = 0; i < rightlist.size(); i++) {
				menu = (MenuDTO) rightlist.get(i);
				if (!disafuncs.contains(new Integer(menu.getMenuid()))) {
					result.add(menu);
				}
			}
			return result;
		}
		return rightlist;
	}

	private boolean isDisable(UserDTO user) throws AppException {
		return disableBO.isDisable(user);
	}

	/**
	 * Same shape as findMenuForUser but with no admin branch. Function ids come from
	 * findAccFuncByUser for this user and accuserid, and accuserid is passed on to the workflow
	 * step checks.
	 */
	public List findAccMenuForUser(UserDTO user, byte appsystem,
			int accuserid) throws AppException {
		List menulist = null;
		List rightlist = null;
		List wflist = null;
		if ((user != null) && (user.getState() == UserDTO.VALID)) {
			menulist = findMenuNotInRight(appsystem);
			List listfunc = funcrightBO.findAccFuncByUser(user.getUserid(),
					accuserid);
			rightlist = findMenuByFunc(appsystem, listfunc, user);
			menulist.addAll(rightlist);
			wflist = findMenuForWF(appsystem, user, accuserid, listfunc);
			menulist.addAll(wflist);
			return menulist;
		} else {
			menulist = new ArrayList();
			return menulist;
		}
	}

	/**
	 * Differs from findMenuForUser in two places: the admin query does not require a null
	 * apptypeid, and non-admin ids come from findVaildFuncByUser. The non-admin path still drops
	 * menus that have an apptypeid, through findMenuByFunc.
	 */
	public List findMenuByUser(UserDTO user, byte appsystem) throws AppException {
		List menulist = null;
		List rightlist = null;
		List wflist = null;
		if ((user != null) && (user.getState() == UserDTO.VALID)) {
			menulist = findMenuNotInRight(appsystem);
			if (user.getType() == UserDTO.ADMIN) {
				StringBuffer queryadm = new StringBuffer();
				queryadm.append("from MenuDTO menu where menu.righttag = 1");
				if (appsystem != -1) {
					queryadm.append(" and menu.appsystem = ").append(appsystem);
				}
				queryadm.append(" order by menu.menuorder");
				rightlist = menuDAO.find(queryadm.toString());
				wflist = findMenuForWF(appsystem, user, 0, null);
			} else {
				List listfunc = funcrightBO.findVaildFuncByUser(user
						.getUserid());
				rightlist = findMenuByFunc(appsystem, listfunc, user);
				wflist = findMenuForWF(appsystem, user, 0, listfunc);
			}
			menulist.addAll(rightlist);
			menulist.addAll(wflist);
			return menulist;
		} else {
			menulist = new ArrayList();
			return menulist;
		}

	}

	/**
	 * No null or state check is made, so user must be non-null. Non-admin menus are read with HQL
	 * in batches, and each batch is sorted by menuorder on its own before the batches are joined.
	 */
	public List findFuncMenuByUser(UserDTO user, byte appsystem) throws AppException {
		List menulist = new ArrayList();
		List rightlist = null;
		List wflist = null;
		if (user.getType() == UserDTO.ADMIN) {
			StringBuffer queryadm = new StringBuffer();
			queryadm.append("from MenuDTO menu where menu.righttag = 1");
			if (appsystem != -1) {
				queryadm.append(" and menu.appsystem = ").append(appsystem);
			}
			queryadm.append(" order by menu.menuorder");
			rightlist = menuDAO.find(queryadm.toString());
			wflist = findMenuForWF(appsystem, user, 0, null);
		} else {
			List listfunc = funcrightBO.findFuncByUser(user.getUserid());
			rightlist = new ArrayList();
			if (listfunc != null && listfunc.size() > 0) {
				StringBuffer sb;
				// query the ids in batches of 999 per "in" clause
				int count = (int) Math.floor((listfunc.size() - 1) / 999);
				for (int i = 0; i <= count; i++) {
					sb = new StringBuffer();
					sb.append("from MenuDTO menu where menu.righttag = 1 ");
					if (appsystem != -1) {
						sb.append(" and menu.appsystem = ").append(appsystem);
					}
					sb.append(" and menu.menuid in (");
					for (int j = i * 999; j < ((i + 1) * 999)
							&& j < listfunc.size(); j++) {
						sb.append(listfunc.get(j)).append(",");
					}
					sb.append("0) order by menu.menuorder");
					rightlist.addAll(menuDAO.find(sb.toString()));
				}
			}
			// listfunc may be null here; findMenuForWF then keeps no workflow menus for this
			// non-admin user.
			wflist = findMenuForWF(appsystem, user, 0, listfunc);
		}
		menulist.addAll(rightlist);
		menulist.addAll(wflist);
		return menulist;
	}

	/**
	 * Lists menus with a righttag other than 0 whose name is greater than a blank and not '-'.
	 * Admins get every such menu; others get only those whose ids are in findFuncByUser, whose
	 * entries must be Integer for the cast. A null or non-VALID user gets an empty list.
	 */
	public List findMenuForRightByUser(UserDTO user) {

		List menulist = new ArrayList();
		List rightlist = null;

		if ((user != null) && (user.getState() == UserDTO.VALID)) {
			if (user.getType() == UserDTO.ADMIN) {
				String query = " from MenuDTO menu where menu.righttag != 0 and menu.name>' 'and menu.name!='-'";
				rightlist = menuDAO.find(query);
			} else {
				Iterator rightit = funcrightBO.findFuncByUser(user.getUserid())
						.iterator();
				StringBuffer sb = new StringBuffer();
				sb.append("from MenuDTO menu where menu.righttag !=0 and menu.name>' '");
				sb.append(" and menu.name!='-' and menu.menuid in (");
				while (rightit.hasNext()) {
					sb.append(new StringBuffer().append(
							((Integer) rightit.next()).toString()).append(",")
							.toString());
				}
				sb.append("0) order by menu.menuorder");
				rightlist = menuDAO.find(sb.toString());
			}
			menulist.addAll(rightlist);
			return menulist;
		} else {
			return menulist;
		}

	}

	/**
	 * Returns the first menu with this apptypeid, or null when none has it.
	 */
	public MenuDTO findMenubyAppTypeId(int apptypeid) {
		String query = "from MenuDTO menu where menu.apptypeid = ?";
		List list = menuDAO.find(query, new Integer(apptypeid));
		if (list != null && list.size() > 0) {
			return (MenuDTO) list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns the first menu with this vchtypeid, or null when none has it.
	 */
	public MenuDTO findMenubyVchTypeId(int vchtypeid) {
		String query = "from MenuDTO menu where menu.vchtypeid = ?";
		List list = menuDAO.find(query, new Integer(vchtypeid));
		if (list != null && list.size() > 0) {
			return (MenuDTO) list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns the role's named righttag 1 menus sorted by menuorder, followed by its workflow
	 * menus and their step children. Both come from the same function ids, through
	 * findMenuForWFByRole for the workflow part.
	 */
	public List findFuncMenuByRole(int roleid) throws AppException {

		List funrights = funcrightBO.findFuncByRole(new Integer(roleid));
		Iterator rightit = funrights.iterator();
		StringBuffer sb = new StringBuffer();
		sb
				.append("from MenuDTO menu where menu.righttag = 1 and menu.name>' '");
		sb.append(" and menu.name!='-' and menu.menuid in (");
		while (rightit.hasNext()) {
			sb.append(new StringBuffer().append(
					((Integer) rightit.next()).toString()).append(",")
					.toString());
		}
		sb.append("0) order by menu.menuorder");

		List list = menuDAO.find(sb.toString());

		List wfs = findMenuForWFByRole(roleid, funrights);
		list.addAll(wfs);
		return list;

	}

	/**
	 * Collects the distinct non-zero vchtypeid values of menus whose ids are among the role's
	 * function ids; the HashSet drops repeats. An empty right list yields "in (0)", which matches
	 * only a menu with id 0.
	 */
	public Set findVchTypeByRole(int roleid) {

		List funright = funcrightBO.findFuncByRole(new Integer(roleid));

		HashSet result = new HashSet();
		StringBuffer query = new StringBuffer();
		query.append("select menu.vchtypeid from MenuDTO menu where menu.vchtypeid !=0");
		query.append(" and menu.menuid in (");
		Iterator funiter;
		if (funright != null && funright.size() > 0) {
			funiter = funright.iterator();
			while (funiter.hasNext()) {
				query.append(funiter.next()).append(",");
			}
		}
		query.append("0)");
		List list = menuDAO.find(query.toString());
		result.addAll(list);
		return result;
	}

	/**
	 * Returns the righttag 1 menu for this vchtypeid and apptypeid only when exactly one matches.
	 * No match and several matches both give null.
	 */
	public MenuDTO findVchMenu(int vchtypeid, int apptypeid) {
		String query = "from MenuDTO t where t.righttag=1 and t.vchtypeid = ? and t.apptypeid=? ";
		Object[] values = new Object[] { new Integer(vchtypeid),
				new Integer(apptypeid) };
		List list = menuDAO.find(query, values);

		if (list != null && list.size() == 1) {
			return (MenuDTO) list.get(0);
		} else {
			return null;
		}

	}

	/**
	 * Looks up the id through a query rather than the DAO's find(int), and returns null when no
	 * row has that id.
	 */
	public MenuDTO findMenubyMenuid(int menuid) {
		String query = "from MenuDTO menu where menu.menuid = ?";
		List list = menuDAO.find(query, new Integer(menuid));
		if (list != null && list.size() > 0) {
			return (MenuDTO) list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Every lookup and write above goes through this DAO, so it must be set before any other
	 * method is called.
	 */
	public void setMenuDAO(IMenuDAO menuDAO) {
		this.menuDAO = menuDAO;
	}

	public void setFuncrightBO(FuncRightBO funcrightBO) {
		this.funcrightBO = funcrightBO;
	}

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	public void setStepdescBO(StepDescBO stepdescBO) {
		this.stepdescBO = stepdescBO;
	}

	public void setWfdescBO(WfDescBO wfdescBO) {
		this.wfdescBO = wfdescBO;
	}

	public void setWfBO(WfBO wfBO) {
		this.wfBO = wfBO;
	}

	public RoleBO getRoleBO() {
		return roleBO;
	}

	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}

	public DisableBO getDisableBO() {
		return disableBO;
	}

	public void setDisableBO(DisableBO disableBO) {
		this.disableBO = disableBO;
	}

}
