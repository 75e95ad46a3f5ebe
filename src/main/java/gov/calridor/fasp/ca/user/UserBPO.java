/*
 * Service layer for users that hands every operation to UserBO and, for writes, records the change
 * twice: a FaspSystemLogHelper entry tagged with the operation type, and a user-log record through
 * UserLogBO. Updates first call createInitUserLog with the user before UserBO changes it, then log
 * the updated DTO; creates log the result, deletes log the input. Many read methods write a
 * LogHelper line under "ca" before querying. Both collaborators arrive through setters, and no
 * method checks them for null.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;

import java.util.List;
import java.util.Map;

public class UserBPO implements IUserBPO {
    /**
     * Handles every operation; injected through setUserBO and never checked, so an unset value
     * fails at the first call.
     */
    private UserBO userBO;
    /**
     * Injected through setUserLogBO; used by every single and batch create, update and delete in
     * this class.
     */
    private UserLogBO userLogBO; //用户日志

    public UserBPO() {
    }

    public UserBO getUserBO() {
        return userBO;
    }

    public void setUserBO(UserBO userBO) {
        this.userBO = userBO;
    }

    /**
     * The create happens first: if UserBO throws, neither log is written, and the user log records
     * the DTO UserBO returns rather than the input.
     */
    public UserDTO create(UserDTO entity) throws AppException {
        UserDTO userDTO = userBO.create(entity);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_INSERT,
                "CA", "新增用户", "T_CAUSER");
        userLogBO.createUserLog(userDTO, true);
        return userDTO;
    }

    public List findUserByCondition(String condition) throws AppException {
        return userBO.findUserByCondition(condition);
    }

    public void delete(UserDTO entity) throws AppException {
        userBO.delete(entity);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_DELETE,
                "CA", "删除用户", "T_CAUSER");
        // Logs the caller's entity, since UserBO's delete returns nothing.
        userLogBO.createUserLog(entity, true);
    }

    public UserDTO update(UserDTO entity) throws AppException {
      // Has to run before userBO.update, while the stored user still holds its old values; entity
      // must carry the user id.
      userLogBO.createInitUserLog(entity.getUserid());//用户原始状态添加到日志表
        UserDTO userDTO = userBO.update(entity);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_UPDATE,
                "CA", "修改用户", "T_CAUSER");
        userLogBO.createUserLog(userDTO, true);
        return userDTO;
    }

    /**
     * Declares no AppException, narrower than IUserBPO allows; the LogHelper line is written
     * before the query runs.
     */
    public List findAll() {
        LogHelper.log("ca", "查询所有用户");
        return userBO.findAll();
    }

    public UserDTO create(UserDTO user, int managerid) throws AppException {
        UserDTO userDTO = userBO.create(user, managerid);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_INSERT,
                "CA", "新增用户", "T_CAUSER");
        userLogBO.createUserLog(userDTO, true);
        return userDTO;
    }

    /**
     * Same before-and-after logging as update(UserDTO), with managerid passed on to UserBO.
     */
    public UserDTO update(UserDTO user, int managerid) throws AppException {
      userLogBO.createInitUserLog(user.getUserid());
        UserDTO userDTO = userBO.update(user, managerid);

        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_UPDATE,
                "CA", "修改用户", "T_CAUSER");
        userLogBO.createUserLog(userDTO, true);
        return userDTO;
    }

    public void delete(UserDTO user, int managerid) throws
            AppException {
        userBO.delete(user, managerid);

        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_DELETE,
                "CA", "删除用户", "T_CAUSER");
        userLogBO.createUserLog(user, true);
    }

    public List findAllByManager(int managerid) {
        // The message, with the manager id appended, is written before querying, so the log line
        // appears even if the lookup fails.
        LogHelper.log("ca",
                      new StringBuffer().append("查询属于管理者managerid=").
                      append(managerid).
                      append("的所有用户").toString());
        return userBO.findAllByManager(managerid);
    }

    public List findAllByCls(int clsid) throws AppException {
        LogHelper.log("ca",
                      new StringBuffer().append("查询属于类别=").append(clsid).
                      append("的所有用户").toString());
        return userBO.findAllByCls(clsid);
    }

    public UserDTO find(int id) {
        LogHelper.log("ca",
                      new StringBuffer().append("查询用户 id=").append(id).
                      toString());
        return userBO.find(id);
    }

    public List findAllValid() {
        LogHelper.log("ca", "查询所有有效用户");
        return userBO.findAllValid();
    }

    public List findAllValidByManager(int managerid) {
        LogHelper.log("ca",
                      new StringBuffer().append("查询管理者managerid=").append(managerid).
                      append("有效用户").toString());
        return userBO.findAllValidByManager(managerid);

    }

    public boolean checkUserInRole(int userid, int roleid) {

        LogHelper.log("ca",
                      new StringBuffer().append("查询用户").append(userid).
                      append("是否角色里").append(roleid).toString());
        return userBO.checkUserInRole(userid, roleid);

    }

    public boolean checkUserInRole(UserDTO user, RoleDTO role) {

        // Reads user.getUserid() and role.getRoleid() to build the message, so a null argument
        // throws before UserBO is reached.
        LogHelper.log("ca",
                      new StringBuffer().append("查询用户").append(user.getUserid()).
                      append("是否角色里").append(role.getRoleid()).toString());
        return userBO.checkUserInRole(user, role);
    }

    public UserDTO findByCode(String code) {
        LogHelper.log("ca", new StringBuffer().append("查询用户 code=").append(code).
                      toString());
        return userBO.findByCode(code);
    }

    /**
     * Unlike the other writes, this records neither a system-log nor a user-log entry.
     */
    public void updateforReclaimUser() {
        userBO.updateforReclaimUser();

    }

	public List createAll(List list) throws AppException {
		// One system-log entry covers the whole batch, and the user log gets the list UserBO
		// returns.
		List userList = userBO.createAll(list);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_INSERT,
                "CA", "新增用户", "T_CAUSER");
        userLogBO.createUserLog(userList, true);
        return list;
	}

	public List updateAll(List list) throws AppException {
      // Captures every user in the list before the batch update, matching the single-user update.
      userLogBO.createInitUserLog(list);
		List userList = userBO.updateAll(list);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_UPDATE,
                "CA", "修改用户", "T_CAUSER");
        userLogBO.createUserLog(userList, true);
        return userList;
	}

	public void deleteAll(List list) throws AppException {
		userBO.deleteAll(list);
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_DELETE,
                "CA", "删除用户", "T_CAUSER");
        // Logs the caller's list, as UserBO's deleteAll returns nothing.
        userLogBO.createUserLog(list, true);
	}

	/**
     * 更新用户的管理者
     * @param newmanagerid int
     * @throws AppException
     */
	public UserDTO updateManager(UserDTO manager,int newmanagerid) throws AppException {
        // Pure delegation that writes no log entries, as do deleteManager, changeManager and
        // copyUser below.
        return userBO.updateManager(manager, newmanagerid);
	}

	public void deleteManager(UserDTO manager, int newmanagerid) throws AppException {
       userBO.deleteManager(manager, newmanagerid);
	}

	public boolean checkManagerHasUserRole(int managerid) throws AppException {
		return userBO.checkManagerHasUserRole(managerid);
	}

	public List findRolesInUser(int userid) throws AppException {
		return userBO.findRolesInUser(userid);
	}

	public void changeManager(int oldManager, int newManager) throws AppException {
		userBO.changeManager(oldManager, newManager);
		
	}

    /**
     * 判断用户是否被引用
     * @param userid
     * @throws AppException
     */
    public void checkUserBeRefered(int userid) throws AppException {
        userBO.checkUserBeRefered(userid);
    }
    
    //查找用户被分配的所有业务角色
    public List findAssignedRoleIdByUser(int userid) throws AppException{
        return userBO.findAssignedRoleIdByUser(userid);
    }

    /**
     * 获取用户类别
     */
    public List getOrganTypeParam() throws AppException {
        return userBO.getOrganTypeParam();
    }
    
    /**
     * 根据用户ID查询用户被分配的业务角色
     */
    public List findAssignedRoleByUser(int userid) throws AppException {
    	return this.userBO.findAssignedRoleByUser(userid);
    };
      
    public UserDTO copyUser(int oldUserId,String newCode,String newName,String passwd) throws AppException{
    	return  userBO.copyUser(oldUserId,newCode,newName,passwd);
    }

    /**
     * 修改用户体系记录
     */
    public Map updateOrganType(Map organType) throws AppException {
        // Returns the same Map it was given; any change UserBO makes inside it is all the caller
        // sees.
        userBO.updateOrganType(organType);
        return organType;
    }

    /**
     * 新增用户体系记录
     */
    public Map createOrganType(Map organType) throws AppException {
        userBO.createOrganType(organType);
        return organType;
    }

    /**
     * 删除用户体系记录
     */
    public Map deleteOrganType(Map organType) throws AppException {
        userBO.deleteOrganType(organType);
        return organType;
    }

    /**
     * 根据elementcode查询用户类别
     */
    public Map findOrganType(String elementcode) throws AppException {
        return userBO.findOrganType(elementcode);
    }
    
    /**
     * 查找所有的有效登录方式
      */
    public List findAllLoginMode() throws AppException {
        return userBO.findAllLoginMode();
    }
    
    //根据安全码查找用户
    public List findUserByCardcode(String cardcode) throws AppException {
    	return userBO.findUserByCardcode(cardcode);
    }

	public UserLogBO getUserLogBO() {
		return userLogBO;
	}

	public void setUserLogBO(UserLogBO userLogBO) {
		this.userLogBO = userLogBO;
	}
}
