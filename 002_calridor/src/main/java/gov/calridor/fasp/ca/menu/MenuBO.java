/*
 * Builds, edits and deletes menu records through the injected menu DAO, and assembles per-user and
 * per-role menu lists. Menus are split by righttag: 0 is returned to every active user, 1 is
 * filtered by the function-right ids from the rights BO, and 2 is filtered the same way and then
 * expanded with generated child entries for each permitted step of the running workflow for the
 * menu's vchtypeid. Queries are HQL strings built by concatenation, and an appsystem of -1 drops
 * the application-system filter. All collaborators arrive through setters and must be set before
 * any query method runs.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.func.FuncRightBO;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.desc.WfDescBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTOComparator;
import gov.calridor.fasp.wf.work.WfBO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MenuBO {
	/**
	 * Every persistence call goes through this DAO; it stays null until setMenuDAO is called.
	 */
	private IMenuDAO menuDAO;

	LogHelper logger = new LogHelper(this.getClass().getName());

	private UserBO userBO;

	private FuncRightBO funcrightBO;

	private WfDescBO wfdescBO;

	private StepDescBO stepdescBO;

	private WfBO wfBO;

	private RoleBO roleBO;

	/**
	 * Logs only after the DAO call returns, so a failed insert leaves no log entry.
	 */
	public MenuDTO create(MenuDTO entity) {
		menuDAO.create(entity);
		LogHelper.log("菜单", new StringBuffer("增加菜单").append(entity.getName())
				.toString());
		return entity;
	}

	/**
	 * Needs a menu with the given vchtypeid to exist, because its menuid becomes the parent; if
	 * none exists, supper is null and getMenuid fails. Only the first match from
	 * findMenubyVchTypeId is used.
	 */
	public MenuDTO createStepMenuDTO(int stepdescid, int vchtypeid,
			String stepname) {
		MenuDTO supper = findMenubyVchTypeId(vchtypeid);
		MenuDTO stepmenu = new MenuDTO();
		stepmenu.setName(stepname);
		stepmenu.setStepdescid(new Integer(stepdescid));
		stepmenu.setParentid(supper.getMenuid());
		create(stepmenu);
		return stepmenu;
	}

	public void delete(MenuDTO entity) {
		LogHelper.log("菜单", new StringBuffer("删除菜单").append(entity.getName())
				.toString());
		menuDAO.delete(entity);
	}

	/**
	 * Deletes the menu together with every descendant linked through parentid.
	 */
	public void deleteCascade(MenuDTO entity) {
		delRecursion(entity);
	}

	/**
	 * Depth-first: each child subtree is removed before its parent, and each removal goes through
	 * delete(MenuDTO), so each deleted node is logged. The parentid links must form a tree,
	 * because a cycle would keep the recursion going without end.
	 */
	private void delRecursion(MenuDTO menu) {
		String queryac = "from MenuDTO menu where menu.parentid = ?";
		List list = menuDAO.find(queryac, new Integer(menu.getMenuid()));
		if (list != null && list.size() > 0) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				MenuDTO m = (MenuDTO) iter.next();
				delRecursion(m);
			}
		}
		// Runs after the loop so that children are already gone when the parent row is deleted.
		delete(menu);
	}

	/**
	 * 批量删除
	 * 
	 * @param queryString
	 * @return
	 */
	public int delete(String queryString) {
		// Returns the count reported by the DAO for the given query.
		return menuDAO.delete(queryString);
	}

	/**
	 * 根据List 中的中对象进行批量的删除操作
	 * 
	 * @param entities
	 */
	public void deleteAll(Collection entities) {
		menuDAO.deleteAll(entities);
	}

	/**
	 * 根据stepdesc删除相关所有菜单:视图菜单,操作菜单,步骤菜单
	 * 
	 * @param stepdescid
	 * @return
	 */
	public int deleteByStepdescId(int stepdescid) {
		// The id goes into the query text as a literal instead of a bound parameter, and the DAO's
		// count of deleted rows is returned.
		StringBuffer query = new StringBuffer();
		query.append("from MenuDTO menu where menu.stepdescid = ").append(
				stepdescid);
		return menuDAO.delete(query.toString());
	}

	/**
	 * Logs the name after the update, the same way create does.
	 */
	public MenuDTO update(MenuDTO entity) {
		menuDAO.update(entity);
		LogHelper.log("菜单", new StringBuffer("修改菜单").append(entity.getName())
				.toString());
		return entity;
	}

	/**
	 * 根据collection 批量持久化 Domain Object。
	 * 
	 * @param entities
	 */
	public void updateAll(Collection entities) {
		menuDAO.updateAll(entities);
	}

	public List findAllMenu() {
		String query = " from MenuDTO menu";
		return menuDAO.find(query);
	}

	/**
	 * 查询没有配置权限的menu选项
	 */
	public List findMenuNotInRight(byte appsystem) {
		// Callers such as findMenuForUser append more menus to the returned list with addAll, so
		// it must come back as a mutable list.
		StringBuffer query = new StringBuffer();
		query.append(" from MenuDTO menu where menu.righttag = 0 ");
		if (appsystem != -1)
			query.append("and menu.appsystem = ").append(appsystem);
		query.append(" order by menu.menuorder");
		return menuDAO.find(query.toString());
	}
	
	/**
	 * 查询配置为操作菜单的权限
	 * @param appsystem
	 * @param user
	 * @param accuserid
	 * @param funright
	 * @return
	 * @throws AppException
	 */
	public List findMenuForWF(byte appsystem, UserDTO user, int accuserid, List funright) throws AppException{
		// Returns each righttag-2 menu, each followed by synthetic child menus for the workflow
		// steps the user may act on. The synthetic entries are not saved and are told apart by
		// negative menuids.
		List wflist = new ArrayList();
		StringBuffer query = new StringBuffer();
		query.append("from MenuDTO menu where menu.righttag = 2");
		if (appsystem != -1)
			query.append(" and menu.appsystem = ").append(appsystem);
		
		//当用户类型不是管理员的时候需要进行是否查询的判断
		if (user.getType() != 2){
			query.append(" and menu.menuid in (");
			if (funright != null && funright.size() > 0) {
				Iterator funiter = funright.iterator();
				while (funiter.hasNext()) {
					query.append(funiter.next()).append(",");
				}
			}
			// The trailing 0 closes the list after the last comma and keeps the clause from being
			// empty: rights [5, 9] give "in (5,9,0)", and no rights give "in (0)".
			query.append("0)");
		}
		query.append(" order by menu.menuorder");
		Iterator iter = (menuDAO.find(query.toString())).iterator();
		// Declared outside the menu loop, so the generated ids run -2, -3, … across the whole
		// result and no two synthetic menus share an id.
		int t = -1;
		
		while (iter.hasNext()){
			MenuDTO menu = (MenuDTO)iter.next();
			wflist.add(menu);
			int vchtypeid = 0;
			// A menu without a vchtypeid is looked up with 0, and the menu is still kept even when
			// no running workflow is found.
			if (menu.getVchtypeid()!= null)
				vchtypeid = menu.getVchtypeid().intValue();
			WfDescDTO wf = wfdescBO.findRunWfDescByBilltype(vchtypeid);
			if (wf == null){
				continue;
			}
			List stepList = stepdescBO.findAllByWf(wf.getWfdescid());
			if (stepList == null || stepList.size() == 0) {
				continue;
			}
			// Steps are put in comparator order first, because the loop index becomes the child's
			// menuorder.
			Collections.sort(stepList, new StepDescDTOComparator());
			for (int i = 0; i < stepList.size(); i++) {
				StepDescDTO step = (StepDescDTO) stepList.get(i);
				// Steps of type 3 never produce a menu entry.
				if (step.getType() == 3)
					continue;
				// The accuserid passed by the caller (0 outside account mode) goes to the
				// permission check along with the user and the step.
				if (wfBO.checkPermission(user.getUserid(), accuserid, step, wf)) {
					MenuDTO stepmenu = new MenuDTO();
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
					// i is the position in the sorted step list, counting skipped and denied
					// steps, so the menuorder values can have gaps, for example 0, 2, 3.
					stepmenu.setMenuorder(i);
					wflist.add(stepmenu);
				}
			}
		}
		return wflist;
	}
	
	/**
	 * 根据角色查询配置为操作菜单的权限
	 * @param role
	 * @param funright
	 * @return
	 * @throws AppException
	 */
	public List findMenuForWFByRole(RoleDTO role, List funright) throws AppException{
		// Role variant of findMenuForWF: it always filters by the given rights with no
		// administrator bypass and no appsystem filter, and it checks steps by role permission.
		List wflist = new ArrayList();
		StringBuffer query = new StringBuffer();
		query.append("from MenuDTO menu where menu.righttag = 2");
		query.append(" and menu.menuid in (");
		if (funright != null && funright.size() > 0) {
			Iterator funiter = funright.iterator();
			while (funiter.hasNext()) {
				query.append(funiter.next()).append(",");
			}
		}
		query.append("0)");
		query.append(" order by menu.menuorder");
		Iterator iter = (menuDAO.find(query.toString())).iterator();
		
		while (iter.hasNext()){
			MenuDTO menu = (MenuDTO)iter.next();
			wflist.add(menu);
			int vchtypeid = 0;
			if (menu.getVchtypeid()!= null)
				vchtypeid = menu.getVchtypeid().intValue();
			WfDescDTO wf = wfdescBO.findRunWfDescByBilltype(vchtypeid);
			if (wf == null){
				continue;
			}
			List stepList = stepdescBO.findAllByWf(wf.getWfdescid());
			if (stepList == null || stepList.size() == 0) {
				continue;
			}
			Collections.sort(stepList, new StepDescDTOComparator());
			// Reset for each parent menu, so the synthetic ids restart at -2 and are unique only
			// among the children of one parent.
			int t = -1;
			for (int i = 0; i < stepList.size(); i++) {
				StepDescDTO step = (StepDescDTO) stepList.get(i);
				if (step.getType() == 3)
					continue;
				if (wfBO.checkRolePermission(role.getRoleid(), step, wf)) {
					MenuDTO stepmenu = new MenuDTO();
					t--;
					stepmenu.setMenuid(t);
					stepmenu.setName(step.getName());
					// The appsystem is fixed at 0 here, where the user variant copies the caller's
					// appsystem instead.
					stepmenu.setAppsystem((byte)0);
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
		}
		return wflist;
	}

	/**
	 * 查询用户有权限的菜单
	 * 
	 * @param user
	 * @return
	 */
	public List findMenuForUser(UserDTO user, byte appsystem)
			throws AppException {
		List menulist = null;
		List rightlist = null;
		List wflist = null;
		// A null user or a state other than 1 gets an empty list. Otherwise the result holds the
		// unrestricted menus, then the right-controlled menus, then the workflow menus with their
		// step children, in that order.
		if (user != null && user.getState() == 1) {

			// 查出不需权限控制的菜单
			menulist = findMenuNotInRight(appsystem);

			if (user.getType() != 2) { // 当用户为普通用户的时候
				// 权限的控制需要 user 的ID
				// 取得用户所有的权限
				List listfunc = funcrightBO.findFuncByUser(user.getUserid());

				// 取得权限菜单 拼出查询 query
				StringBuffer sb = new StringBuffer();
				sb.append("from MenuDTO menu where menu.righttag = 1 ");
				if (appsystem != -1)
					sb.append(" and menu.appsystem = ").append(appsystem);
				sb.append(" and menu.menuid in (");
				Iterator iter = listfunc.iterator();
				while (iter.hasNext()) {
					sb.append(iter.next()).append(",");
				}
				sb.append("0) order by menu.menuorder");
				rightlist = menuDAO.find(sb.toString());
				// 操作菜单的查询
				wflist = findMenuForWF(appsystem, user, 0, listfunc);
			} else {
				// 管理员取得所有权限菜单
				StringBuffer queryadm = new StringBuffer();
				queryadm.append("from MenuDTO menu where menu.righttag = 1");
				if (appsystem != -1)
					queryadm.append(" and menu.appsystem = ").append(appsystem);
				queryadm.append(" order by menu.menuorder");
				rightlist = menuDAO.find(queryadm.toString());
				wflist = findMenuForWF(appsystem, user, 0, null);
			}
			// Appends into the list from findMenuNotInRight, which sets the final order.
			menulist.addAll(rightlist);
			menulist.addAll(wflist);
			return menulist;
		} else {
			return new ArrayList();
		}

	}
	
	/**
	 * 查询帐套权限的菜单
	 * 
	 * @param user
	 * @param accuserid
	 * @return
	 * @throws AppException
	 */
	public List findAccMenuForUser(UserDTO user, byte appsystem, int accuserid) throws AppException{
		List menulist = null;
		List rightlist = null;
		List wflist = null;
		// Account-scoped variant: rights come from findAccFuncByUser for the given accuserid, and
		// there is no branch for user type 2, so every user is filtered by those rights.
		if (user != null && user.getState() == 1) {

			// 查出不需权限控制的菜单
			menulist = findMenuNotInRight(appsystem);
	
				// 权限的控制需要 user 的ID
				// 取得用户所有的权限
				List listfunc = funcrightBO.findAccFuncByUser(user.getUserid(), accuserid);

				// 取得权限菜单 拼出查询 query
				StringBuffer sb = new StringBuffer();
				// Same id-list construction as findMenuForUser, with the trailing 0 closing the
				// list.
				sb.append("from MenuDTO menu where menu.righttag = 1 ");
				if (appsystem != -1)
					sb.append(" and menu.appsystem = ").append(appsystem);
				sb.append(" and menu.menuid in (");
				Iterator iter = listfunc.iterator();
				while (iter.hasNext()) {
					sb.append(iter.next()).append(",");
				}
				sb.append("0) order by menu.menuorder");
				rightlist = menuDAO.find(sb.toString());
				
				menulist.addAll(rightlist);
				
				// 操作菜单的查询
				wflist = findMenuForWF(appsystem, user, accuserid, listfunc);
				
				// The workflow menus go after the right-controlled ones, in the same order as the
				// non-account path.
				menulist.addAll(wflist);
				return menulist;
		} else {
			return new ArrayList();
		}
	}

	/**
	 * 查询用户有权限的菜单
	 * 
	 * @param user
	 * @return
	 */
	public List findMenuByUser(UserDTO user, byte appsystem) throws AppException {
		List menulist = null;
		List rightlist = null;
		List wflist = null;
		// Same as findMenuForUser except that ordinary users' rights come from findVaildFuncByUser
		// instead of findFuncByUser.
		if (user != null && user.getState() == 1) {

			// 查出不需权限控制的菜单
			menulist = findMenuNotInRight(appsystem);

			if (user.getType() != 2) { // 当用户为普通用户的时候
				// 权限的控制需要 user 的ID
				// 取得用户所有的权限
				List listfunc = funcrightBO.findVaildFuncByUser(user
						.getUserid());

				// 取得权限菜单 拼出查询 query
				StringBuffer sb = new StringBuffer();
				sb.append("from MenuDTO menu where menu.righttag = 1 ");
				if (appsystem != -1)
					sb.append(" and menu.appsystem = ").append(appsystem);
				sb.append(" and menu.menuid in (");
				Iterator iter = listfunc.iterator();
				while (iter.hasNext()) {
					sb.append(iter.next()).append(",");
				}
				sb.append("0) order by menu.menuorder");
				rightlist = menuDAO.find(sb.toString());
				// 操作菜单的查询
				wflist = findMenuForWF(appsystem, user, 0, listfunc);
			} else {
				// 管理员取得所有权限菜单
				StringBuffer queryadm = new StringBuffer();
				queryadm.append("from MenuDTO menu where menu.righttag = 1");
				if (appsystem != -1)
					queryadm.append(" and menu.appsystem = ").append(appsystem);
				queryadm.append(" order by menu.menuorder");
				rightlist = menuDAO.find(queryadm.toString());
				wflist = findMenuForWF(appsystem, user, 0, null);
			}
			menulist.addAll(rightlist);
			menulist.addAll(wflist);
			return menulist;
		} else {
			return new ArrayList();
		}

	}
	
	/**
	 * 只取有权限的菜单（不加登录状态限制）
	 * @param user
	 * @param appsystem
	 * @return
	 * @throws AppException
	 */
	public List findFuncMenuByUser(UserDTO user, byte appsystem) throws AppException {
		// Unlike findMenuForUser, the user's state is not checked and righttag-0 menus are left
		// out. The user must not be null, because getType is called on it directly.
		List menulist = new ArrayList();
		List rightlist = null;
		List wflist = null;

			if (user.getType() != 2) { // 当用户为普通用户的时候
				// 权限的控制需要 user 的ID
				// 取得用户所有的权限
				List listfunc = funcrightBO.findFuncByUser(user
						.getUserid());

				// 取得权限菜单 拼出查询 query
				StringBuffer sb = new StringBuffer();
				sb.append("from MenuDTO menu where menu.righttag = 1 ");
				if (appsystem != -1)
					sb.append(" and menu.appsystem = ").append(appsystem);
				sb.append(" and menu.menuid in (");
				Iterator iter = listfunc.iterator();
				while (iter.hasNext()) {
					sb.append(iter.next()).append(",");
				}
				sb.append("0) order by menu.menuorder");
				rightlist = menuDAO.find(sb.toString());
				// 操作菜单的查询
				wflist = findMenuForWF(appsystem, user, 0, listfunc);
			} else {
				// 管理员取得所有权限菜单
				StringBuffer queryadm = new StringBuffer();
				queryadm.append("from MenuDTO menu where menu.righttag = 1");
				if (appsystem != -1)
					queryadm.append(" and menu.appsystem = ").append(appsystem);
				queryadm.append(" order by menu.menuorder");
				rightlist = menuDAO.find(queryadm.toString());
				wflist = findMenuForWF(appsystem, user, 0, null);
			}
			menulist.addAll(rightlist);
			menulist.addAll(wflist);
			return menulist;
	}
	
	public List findMenuForRightByUser(UserDTO user) {

		List menulist = new ArrayList();
		List rightlist = null;

		// Returns righttag 1 and 2 menus together with no workflow expansion and no appsystem
		// filter. Inactive or null users get an empty list.
		if (user != null && user.getState() == 1) {
			if (user.getType() != 2) { // 当用户为普通用户的时候
				// 权限的控制需要 user 的ID
				// 取得用户所有的权限
				Iterator rightit = funcrightBO.findFuncByUser(user.getUserid())
						.iterator();
				StringBuffer sb = new StringBuffer();
				sb
						.append("from MenuDTO menu where menu.righttag !=0 and menu.name>' '");
				// Names must sort after a single space and must not be '-', so blank names and '-'
				// entries are excluded. Each right is cast to Integer, so the rights list must
				// hold Integers.
				sb.append(" and menu.name!='-' and menu.menuid in (");
				while (rightit.hasNext()) {
					sb.append(
							new StringBuffer(((Integer) rightit.next()).toString()).append(
									","))
							.toString();
				}
				sb.append("0) order by menu.menuorder");
				rightlist = menuDAO.find(sb.toString());
			} else {
				// Type-2 users get every right-controlled menu that passes the name filter, with
				// no id restriction.
				String query = " from MenuDTO menu where menu.righttag != 0 and menu.name>' 'and menu.name!='-'";
				rightlist = menuDAO.find(query);
			}
			menulist.addAll(rightlist);
			return menulist;
		} else {
			return menulist;
		}
	}

	/**
	 * 通过业务应用类别查询菜单
	 * 
	 * @param apptypeid
	 * @return
	 */
	public MenuDTO findMenubyAppTypeId(int apptypeid) {
		// Only the first match is returned; with no match the result is null.
		String query = "from MenuDTO menu where menu.apptypeid = ?";
		List list = menuDAO.find(query, new Integer(apptypeid));
		if (list != null && list.size() > 0)
			return (MenuDTO) list.get(0);
		return null;
	}

	/**
	 * 通过单据类别查询菜单
	 * 
	 * @param vchtypeid
	 * @return
	 */
	public MenuDTO findMenubyVchTypeId(int vchtypeid) {
		String query = "from MenuDTO menu where menu.vchtypeid = ?";
		List list = menuDAO.find(query, new Integer(vchtypeid));
		if (list != null && list.size() > 0)
			return (MenuDTO) list.get(0);
		return null;
	}

	/**
	 * 取得所有的授权菜单
	 * @param roleid
	 * @return
	 * @throws AppException
	 */
	public List findFuncMenuByRole(int roleid) throws AppException {
		// Resolves the role, loads its function rights, and returns the matching named righttag-1
		// menus followed by the role's workflow step menus. No appsystem filter is applied.
		RoleDTO role = (RoleDTO)roleBO.find(roleid);
		List funrights = funcrightBO.findFuncByRole(role);
		Iterator rightit = funrights.iterator();
		StringBuffer sb = new StringBuffer();
		sb.append("from MenuDTO menu where menu.righttag = 1 and menu.name>' '");
		sb.append(" and menu.name!='-' and menu.menuid in (");
		while (rightit.hasNext()) {
			sb.append(
					new StringBuffer(((Integer) rightit.next()).toString()).append(
							","))
					.toString();
		}
		sb.append("0) order by menu.menuorder");
		List list = menuDAO.find(sb.toString());
		
		//操作菜单
		List wfs = findMenuForWFByRole(role,funrights);
		// Appends into the list returned by the DAO, so that list must be mutable.
		list.addAll(wfs);
		
		return list;
	}

	public Set findVchTypeByRole(int roleid){
		RoleDTO role = (RoleDTO)roleBO.find(roleid);
		List funright = funcrightBO.findFuncByRole(role);
		Set result = new HashSet();
		StringBuffer query = new StringBuffer();
		// Collects the vchtypeids of menus the role has rights to, skipping 0. The Set drops
		// repeats when several menus share a vchtypeid.
		query.append("select menu.vchtypeid from MenuDTO menu where menu.vchtypeid !=0");
		query.append(" and menu.menuid in (");
		if (funright != null && funright.size() > 0) {
			Iterator funiter = funright.iterator();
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
	 * Dependency setters used for wiring; each BO is null until its setter runs.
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

}
