package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 主要类功能: 授权BPO
 * 
 */

public class AccreditBPO implements IAccreditBPO {

	/**
	 * Every method delegates to this BO. Only reads and batch reclaim are logged here, since
	 * create, update and delete log inside the BO.
	 */
	private AccreditBO accreditBO;

	/**
	 * @return The accreditBO
	 */
	public AccreditBO getAccreditBO() {
		return accreditBO;
	}

	/**
	 * @param accreditBO
	 *            The accreditBO to set
	 */
	public void setAccreditBO(AccreditBO accreditBO) {
		this.accreditBO = accreditBO;
	}

	/**
	 * 主要功能：根据授权编号，查询相应的授权信息
	 * 
	 * 前提条件：无
	 * 
	 * @param id
	 *            授权编号
	 * @return 持久化后的DTO
	 * 
	 */
	public AccreditDTO find(int id) {
		LogHelper.log("ca", new StringBuffer("查找ID=").append(id).append("的授权")
				.toString());
		return accreditBO.find(id);
	}

	/**
	 * 主要功能：根据DTO创建授权
	 * 
	 * 前提条件：无
	 * 
	 * @param entity
	 *            DTO
	 * @return 持久化后的DTO
	 * @throws AppException
	 * 
	 */
	public AccreditDTO create(AccreditDTO entity) throws AppException {
		// Validation, the state taken from the accounting date and the duplicate check all run in
		// the BO before the save.
		return accreditBO.create(entity);
	}

	/**
	 * 主要功能：根据DTO删除指定授权，同时删除相关的数据权范围和功能集
	 * 
	 * 前提条件：无
	 * 
	 * @param entity
	 *            DTO
	 * @throws AppException
	 * 
	 */
	public void delete(AccreditDTO entity) throws AppException {
		// Removes the entity's scope rules and the entity. Its child accredits are not deleted by
		// this call.
		accreditBO.delete(entity);

	}

	/**
	 * 主要功能：根据DTO更新授权信息
	 * 
	 * 前提条件：无
	 * 
	 * @param entity
	 *            DTO
	 * @return 持久化后的DTO
	 * @throws AppException
	 * 
	 */
	public AccreditDTO update(AccreditDTO entity) throws AppException {
		// Also deletes every descendant accredit and the data rights dropped from the entity's
		// dataset.
		return accreditBO.update(entity);
	}

	/**
	 * 主要功能：查询所有的授权
	 * 
	 * 前提条件：无
	 * 
	 * @return List [AccreditDTO]
	 * 
	 */
	public List findAll() {
		LogHelper.log("ca", "查找所有授权");
		return accreditBO.findAll();
	}

	/**
	 * 主要功能：查询所有的授权包括角色，授权用户，数据规则，业务类型。
	 * 
	 * 前提条件：无
	 * 
	 * @return List
	 * 
	 */
	public List findAllRight(int accreditid, int userid, int roleid) {
		LogHelper
				.log("ca", new StringBuffer("查找授权的数据权限和功能权限accreditid=")
						.append(accreditid).toString());
		// Returns a two-element list: data rights first, then function rights.
		return accreditBO.findAllRight(accreditid, userid, roleid);
	}

	/**
	 * 主要功能：查询授权中的数据权限和规则。
	 * 
	 * 前提条件：无
	 * 
	 * @param accreditid
	 * @param userid
	 * @param roleid
	 * @return List
	 */
	public List findAllDataRight(int accreditid, int userid, int roleid) {
		LogHelper.log("ca", new StringBuffer("查找授权的数据权限accreditid=").append(
				accreditid).toString());
		return accreditBO.findAllDataRight(accreditid, userid, roleid);
	}

	/**
	 * 主要功能：查询授权中的功能权限和角色。
	 * 
	 * 前提条件：无
	 * 
	 * @param accreditid
	 * @return List
	 */
	public List findAllFuncRight(int accreditid, int userid, int roleid) {
		LogHelper.log("ca", new StringBuffer("查找授权的功能权限accreditid=").append(
				accreditid).toString());
		return accreditBO.findAllFuncRight(accreditid, userid, roleid);
	}

	/**
	 * 主要功能：回收到期的授权。实现定时器的功能，定时更新授权状态为已回收
	 * 
	 * 前提条件：无
	 * 
	 */
	public void updateforReclaim() {
		// Sets expired effective accredits to state 2. Their sub-grants are not reclaimed by this
		// pass.
		accreditBO.updateforReclaimAccredit();
	}

	/**
	 * 主要功能：根据系统日期来改变是否生效的权限的状态
	 * 
	 * 前提条件：无
	 * 
	 */
	public void updateStateByDate() {
		// Promotes pending accredits (3) whose start is on or before the accounting date to
		// effective (1).
		accreditBO.updateStateByDate();
	}

	/**
	 * 根据DTO批量新增授权。
	 * 
	 * @param list
	 *            传递的对象集合
	 * @return 新增对象集合
	 * 
	 */

	public List createAll(List list) throws AppException {
		// Not logged here; the BO logs each item as it is created. Processing stops at the first
		// failing item.
		return accreditBO.createAll(list);
	}

	/**
	 * 根据DTO批量范修改授权
	 * 
	 * @param list
	 *            传递的对象集合
	 * @return 修改对象集合
	 * 
	 */

	public List updateAll(List list) throws AppException {
		return accreditBO.updateAll(list);
	}

	/**
	 * 批量删除授权。
	 * 
	 * @param list
	 *            传递的对象集合 无
	 * 
	 */

	public void deleteAll(List list) throws AppException {
		accreditBO.deleteAll(list);
	}

	/**
	 * 主要功能：批量回收授权。
	 * 
	 * @param list
	 *            授权DTO集合
	 * @return 传入的授权集合
	 */
	public List reclaimAccreditAll(List list) {
		LogHelper.log("ca", "批量回收授权");
		// Returns the same list, or a new empty list for null or empty input.
		return accreditBO.reclaimAccreditAll(list);
	}

	/**
	 * @return 授权相关信息的DTO对象依次封装成的List
	 */
	public List fineAllByUser(int userid) throws AppException {
		LogHelper.log("ca", new StringBuffer("查找userid=").append(userid).append(
				"的被授权信息").toString());
		// Includes accredits in any state.
		return accreditBO.fineAllByUser(userid);
	}

	/**
	 * 主要功能：根据授权管理用户编号查询所有与该用户相关的授权
	 * 
	 * 前提条件：无
	 * 
	 * @param managerid
	 *            授权管理用户编号
	 * @return List [AccreditDTO]
	 * @throws AppException
	 * 
	 */
	public List findAllByManager(int managerid) throws AppException {
		LogHelper.log("ca", new StringBuffer("查找userid=").append(managerid).append(
				"的所有授权").toString());
		return accreditBO.findAllByManager(managerid);
	}

	/**
	 * 查找向指定用户授权的所有授权管理用户
	 * 
	 * @param userid
	 * @return List
	 */
	public List findAccManagerByUser(int userid) throws AppException {
		LogHelper.log("ca", new StringBuffer("查找授权给userid=").append(userid).append(
				"用户的所有授权用户").toString());
		return accreditBO.findAccManagerByUser(userid);
	}

	/**
	 * 主要功能：根据指定的授权管理用户编号，求得其下级所有授权
	 * 
	 * 前提条件：无
	 * 
	 * @param managerid
	 *            授权管理用户编号
	 * @return List [AccreditDTO]
	 * @throws AppException
	 */
	public List findAwareAccreditByManager(int managerid) throws AppException {
		LogHelper.log("ca", new StringBuffer("查找管理用户").append(managerid)
				.append("的下级用户的所有授权").toString());
		return accreditBO.findAwareAccreditByManager(managerid);
	}

	public List findUserBeAccreditedInfo(int userid) throws AppException {
		LogHelper.log("ca", new StringBuffer("查找用户userid=").append(userid)
				.append("被授权信息").toString());
		return accreditBO.findUserBeAccreditedInfo(userid);
	}

	public List findUserBeAccreditedRoleId(int accmanager, int userid)
			throws AppException {
		// Only effective accredits (state 1) are searched. This call is not logged.
		return accreditBO.findUserBeAccreditedRoleId(accmanager, userid);
	}

}
