/*
 * Service layer over FuncRightBO: lookups write a log line and delegate, while every create,
 * update and delete, single or batched, is wrapped in audit logging. Writes follow a fixed order.
 * FuncRightLogBO records the role definitions first, then the business object applies the change.
 * Next, a system log entry marks a role update, and finally FuncRightLogBO records the changed
 * rights. copyFuncRightByRole builds on create to copy one role's rights to other roles of the
 * same manager.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FuncRightBPO implements IFuncRightBPO {
	private FuncRightBO funcBO;
	
	private RoleBO roleBO;
	
	private MenuBO menuBO;
	/**
	 * Writes the before and after audit records; it has no getter and must be set through
	 * setFuncRightLogBO before any write call.
	 */
	private FuncRightLogBO funcRightLogBO;
	
	public FuncRightBO getFuncBO() {
		return funcBO;
	}

	public void setFuncBO(FuncRightBO funcBO) {
		this.funcBO = funcBO;
	}

	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}

	/**
	 * The initial role log runs before funcBO.create so it sees the role as it stood; the final
	 * log receives the created entity.
	 */
	public FuncRightDTO create(FuncRightDTO entity) throws AppException {
		funcRightLogBO.createInitRoleLog(entity);
		FuncRightDTO funcRightDTO = funcBO.create(entity);
		FaspSystemLogHelper.log( SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色功能权限", "T_CAROLE");
		funcRightLogBO.createFuncRightLog(funcRightDTO, true);
		return funcRightDTO;
		
	}

	public void delete(FuncRightDTO entity) throws AppException {
		funcRightLogBO.createInitRoleLog(entity);
		funcBO.delete(entity);
		FaspSystemLogHelper.log( SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色功能权限", "T_CAROLE");
		// The final log receives the entity passed in, because delete returns nothing.
		funcRightLogBO.createFuncRightLog(entity, true);
		
	}

	public FuncRightDTO update(FuncRightDTO entity) throws AppException {
		funcRightLogBO.createInitRoleLog(entity);
		FuncRightDTO funcRightDTO = funcBO.update(entity);
		FaspSystemLogHelper.log( SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色功能权限", "T_CAROLE");
		funcRightLogBO.createFuncRightLog(funcRightDTO, true);
		return funcRightDTO;
		
	}

	/**
	 * Each lookup from here writes an info line through LogHelper and then hands the call
	 * unchanged to FuncRightBO.
	 */
	public List findAll() {
		LogHelper.log("ca", "查询所有功能权限");

		return funcBO.findAll();
	}

	public FuncRightDTO find(int id) {
		LogHelper.log("ca", new StringBuffer().append("查询功能权限,id=").append(
				id).toString());

		return funcBO.find(id);
	}

	public List findAllByRole(int roleid) {
		LogHelper.log("ca", new StringBuffer().append("查询角色id=").append(roleid)
				.append("的功能权限").toString());

		return funcBO.findAllByRole(roleid);
	}

	public List findAllByUser(int userid) {
		LogHelper.log("ca", new StringBuffer().append("查询用户id=").append(userid)
				.append("的功能权限").toString());

		return funcBO.findAllByUser(userid);
	}

	public List findAllByManager(int manager) {
		LogHelper.log("ca", new StringBuffer().append("查询管理用户id=").append(manager)
				.append("的功能权限").toString());

		return funcBO.findAllByManager(manager);
	}

	public List findVaildFuncByUser(int userid) {
		LogHelper
				.log("ca", new StringBuffer().append("查询用户id=").append(userid)
						.append("的有效功能权限").toString());

		return funcBO.findVaildFuncByUser(userid);
	}

	public List findVaildFuncByRole(RoleDTO role) {
		LogHelper
				.log("ca", new StringBuffer().append("查询角色id=").append(
						role.getRoleid()).append("的有效功能权限").toString());

		// Returns what findFuncByRole yields, so a type 1 role gives its parsed sub-role ids.
		return funcBO.findFuncByRole(new Integer(role.getRoleid()));
	}

	public List findFuncByUser(int userid) throws AppException {
		LogHelper.log("ca", new StringBuffer().append("查询用户id=").append(userid)
				.append("的功能权限").toString());

		return funcBO.findFuncByUser(userid);
	}

	public List findAccFuncByUser(int userid, int accuserid)
			throws AppException {
		LogHelper
				.log("ca", new StringBuffer().append("查询用户id=").append(userid)
						.append("的被授权功能权限").toString());

		return funcBO.findAccFuncByUser(userid, accuserid);
	}

	public FuncRightDTO findFuncRightByRole(int roleid) throws AppException {
		LogHelper.log("ca", new StringBuffer().append("查询角色id=").append(roleid)
				.append("的功能权限").toString());

		return funcBO.findFuncRightByRole(roleid);
	}

	/**
	 * 复制一个角色的功能权限到另一个角色.
	 * 
	 * @param fromroleid:
	 *            被复制的角色,
	 * @param toroleidList:
	 *            被粘贴的角色
	 * @throws AppException
	 */
	public void copyFuncRightByRole(int fromroleid, List toroleidList,
			int managerid) throws AppException {
		LogHelper.log("ca", "复制功能权限");

		// Each target id arrives as a String and is parsed, so a non-numeric entry throws
		// NumberFormatException. For each target, the manager's roles are fetched again, and both
		// roles must be among them or an AppException ends the loop. This method does not undo
		// copies already made for earlier targets.
		Iterator iter1 = toroleidList.iterator();
		while (iter1.hasNext()) {
			String roleid = (String) iter1.next();
			int toroleid = Integer.parseInt(roleid);
			List roleList = roleBO.findAllbyManager(managerid);
			if (roleList == null) {
				throw new AppException("0", new StringBuffer().append("管理用户")
						.append(managerid).append("没有创建任何角色").toString(), "");
			}
			if (!funcBO.isInThese(fromroleid, roleList)) {
				throw new AppException("0", new StringBuffer().append("来源角色")
						.append(fromroleid).append("不属于管理者").append(managerid)
						.toString(), "");
			}
			if (!funcBO.isInThese(toroleid, roleList)) {
				throw new AppException("0", new StringBuffer().append("目标角色")
						.append(toroleid).append("不属于管理者").append(managerid)
						.toString(), "");
			}

			// The source rights are fetched again for each target, so the removals below affect
			// only the copy set for the current target.
			List fromFuncRight = findAllByRole(fromroleid);
			if (fromFuncRight == null) {
				throw new AppException("0", new StringBuffer().append("来源角色")
						.append(fromroleid).append("还未定义功能权限").toString(), "");
			}
			// 与目标角色原有权限进行比较,将已有的权限去除
			List oriFuncRight = findAllByRole(toroleid);
			// Drops from the source list each right whose funcid the target already has; with
			// source funcids 1, 2 and 3 and target funcid 2, only 1 and 3 are copied.
			Iterator it1 = oriFuncRight == null ? new ArrayList().iterator() : oriFuncRight.iterator();
			while (it1.hasNext()) {
				FuncRightDTO func = (FuncRightDTO) it1.next();
				Iterator it = fromFuncRight.iterator();
				while (it.hasNext()) {
					FuncRightDTO fromfunc = (FuncRightDTO) it.next();
					if (func.getFuncid().intValue() == fromfunc.getFuncid()
							.intValue()) {
						it.remove();
					}
				}
			}

			Iterator it = fromFuncRight.iterator();
			while (it.hasNext()) {
				FuncRightDTO tempCopy = null;
				FuncRightDTO fromfunc = (FuncRightDTO) it.next();
				try {
					tempCopy = (FuncRightDTO) BeanUtil.copy(fromfunc);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The copy is moved to the target role and its funcrightid set to 0 so it carries
				// no id of the source right. Going through this.create gives each copy its own
				// audit logging.
				tempCopy.setRoleid(new Integer(toroleid));
				tempCopy.setFuncrightid(0);

				create(tempCopy);

			}

		}

	}

	/**
	 * Delegates to MenuBO, which must be injected with setMenuBO first.
	 */
	public List findFuncMenuByRole(int roleid) throws AppException {
		return this.menuBO.findFuncMenuByRole(roleid);
	}

	public MenuBO getMenuBO() {
		return menuBO;
	}

	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}

	/**
	 * Batch form of create: one initial log for the whole list and one create per entity through
	 * the business object, then a single system log entry and a final log over the returned list.
	 * An exception part way through leaves earlier entities created and skips both closing logs.
	 */
	public List creates(List entitys) throws AppException {

		//以下这一段用于生成日志
		//记录原系统角色定义
		funcRightLogBO.createInitRoleLog(entitys);
		//end 记录原系统角色定义
		List ret = new ArrayList(entitys.size());
		Iterator iterator = entitys.iterator();
		FuncRightDTO entity;
		while (iterator.hasNext()) {
			entity = (FuncRightDTO) iterator.next();
			ret.add(funcBO.create(entity));
		}
		FaspSystemLogHelper.log( SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色功能权限", "T_CAROLE");
		funcRightLogBO.createFuncRightLog(ret, true);
		return ret;
	}

	/**
	 * Same order as creates, but the final log gets the input list, because deletions return
	 * nothing.
	 */
	public void deletes(List entitys) throws AppException {
		//以下这一段用于生成日志
		//记录原系统角色定义
		funcRightLogBO.createInitRoleLog(entitys);
		//end 记录原系统角色定义
		Iterator iterator = entitys.iterator();
		FuncRightDTO entity;
		while (iterator.hasNext()) {
			entity = (FuncRightDTO) iterator.next();
			funcBO.delete(entity);
		}
		FaspSystemLogHelper.log( SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色功能权限", "T_CAROLE");
		funcRightLogBO.createFuncRightLog(entitys, true);
	}

	/**
	 * Same batch order as creates, applying update to each entity.
	 */
	public List updates(List entitys) throws AppException {
		funcRightLogBO.createInitRoleLog(entitys);
		
		List ret = new ArrayList(entitys.size());
		Iterator iterator = entitys.iterator();
		FuncRightDTO entity;
		while (iterator.hasNext()) {
			entity = (FuncRightDTO) iterator.next();
			ret.add(funcBO.update(entity));
		}
		FaspSystemLogHelper.log( SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_UPDATE, "CA", "修改角色功能权限", "T_CAROLE");
		
		funcRightLogBO.createFuncRightLog(ret, true);
		return ret;
	}
	
	/**
	 * 根据管理者得到管理者下的角色的功能数据对象集合
	 * @return List 功能数据对象集合
	 */
	public List findRoleFuncDataRightInfoByUser(int userid) throws AppException{
		// Concatenates the stored rights of every role the user manages, with one findAllByRole
		// call per role. A null role list gives an empty result, and rights are not deduplicated
		// across roles.
		List funcRight = new ArrayList();
		List roleList = roleBO.findAllbyManager(userid);//根据用户查询角色
		Iterator it = roleList == null ? new ArrayList().iterator() : roleList.iterator();
		while(it.hasNext()){
			RoleDTO roleDTO = (RoleDTO)it.next();
			
			List tmpFuncRight = funcBO.findAllByRole(roleDTO.getRoleid());//根据角色查到此角色对应的功能数据信息
			
			funcRight.addAll(tmpFuncRight);
		}
		return funcRight;
	}
	
	public void setFuncRightLogBO(FuncRightLogBO funcRightLogBO) {
		this.funcRightLogBO = funcRightLogBO;
	}
}
