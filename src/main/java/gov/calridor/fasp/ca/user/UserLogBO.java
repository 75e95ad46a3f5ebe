/*
 * Records snapshots of user rows as audit entries and reads them back for comparison. A snapshot
 * is written only when the global system-log switch is on and T_CAUSER uses record-level logging.
 * Each snapshot copies the user and takes a logid and a logsubid from FaspSystemLogHelper. It also
 * takes as prevlogid the user's latest earlier logsubid, so entries form a chain per user. The
 * detail lookups follow that chain one step back to pair the current entry, or its role list, with
 * the previous one.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.data.DataRightLogBO;
import gov.calridor.fasp.ca.data.DataRightLogDTO;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类描述:用户数据日志Bo
 */
public class UserLogBO{
    public UserLogBO() {}
    
    /**
     * 创建用户日志 
     * @param user
     *            用户DTO
     * @param includeSub
     *            是否包括权限
     * @throws AppException
     */
    public void createUserLog(UserDTO user, boolean includeSub) throws AppException {
    	// Any other log type, or the switch being off, makes the call a no-op.
    	if(Globals.LOG_SYSTEMLOG_ON) {
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAUSER");
			// 2: 详细日志
			if (tableLogType == FaspSystemLogHelper.TABLELOGTYPE_RECORD) {
				// genUserLogDTO reads the previous logsubid before this insert, so the new row
				// points at the user's latest earlier entry. The data-right rows are logged
				// separately, and only when includeSub is true.
				userLogDAO.createUserLog(this.genUserLogDTO(user));
				if(includeSub) {
					dataRightLogBO.createDataRightLog(dataRightLogBO.findDataRightByUserId(user.getUserid()), false);
				}
			}

    	}
    }
    
    /**
     * 创建用户日志 
     * @param userList
     *            用户列表
     * @param includeSub
     *            是否包括权限
     * @throws AppException
     */
    public void createUserLog(List userList, boolean includeSub) throws AppException {   	
 		if(Globals.LOG_SYSTEMLOG_ON) {
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAUSER");
			if (tableLogType == FaspSystemLogHelper.TABLELOGTYPE_RECORD) {
				for(Iterator iter = userList.iterator(); iter.hasNext();) {
					UserDTO user = (UserDTO)iter.next();
					userLogDAO.createUserLog(this.genUserLogDTO(user));
					if(includeSub) {
						dataRightLogBO.createDataRightLog(dataRightLogBO.findDataRightByUserId(user.getUserid()), false);
					}
				}
			}
 		}
    }
    
    /**
     * 创建初始化用户日志, 并创建用户授权日志
     * @param userid
     *            用户ID
     * @throws AppException
     */
    public void createInitUserLog(int userid) throws AppException {  	
 		if(Globals.LOG_SYSTEMLOG_ON) {
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAUSER");
			if (tableLogType == FaspSystemLogHelper.TABLELOGTYPE_RECORD) {
				// A previous logsubid of 0 means the user has never been logged, so this baseline
				// is written at most once per user.
				int prevLogId = userLogDAO.findPrevLogId(userid);
				if(prevLogId == 0) {
					UserDTO initUser = userDAO.find(userid);
					if(initUser != null) {
						FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER, SystemLog.OPERATETYPE_INIT, "CA", "初始用户信息", "T_CAUSER");
						this.createUserLog(initUser, true);
					}
				}
			}
 		}
    }

    /**
     * 创建初始化用户日志
     * @param userList
     *            初始化用户列表
     * @throws AppException
     */
    public void createInitUserLog(List userList) throws AppException {   	
 		// The switch and log-type checks run inside the per-user call; each user is checked
 		// separately, and users that already have a log are skipped.
 		for(Iterator iter = userList.iterator(); iter.hasNext();) {
 			UserDTO user = (UserDTO)iter.next();
 			this.createInitUserLog(user.getUserid());
 		}
    }
    
    /**
     * 查找用户日志 
     * @param filter
     *            查询条件
     * @param page
     *            分页对象
     * @throws AppException
     */
    public PaginationDTO findUserLog(String filter, PaginationDTO page) throws AppException {
    	return userLogDAO.findUserLog(filter, page);
    }
    
    /**
     * 查找用户日志详细
     * @param logsubid
     *            主键
     * @throws AppException
     */
    public Map findUserLogDetail(int logsubid) throws AppException {
    	Map resultMap = new HashMap();
    	UserLogDTO userLog = userLogDAO.findUserLog(logsubid);
    	// A user's first entry has prevlogid 0, and findUserLog returns null when no row has that
    	// id, so the previous value in the map may be null.
    	UserLogDTO prevUserLog = userLogDAO.findUserLog(userLog.getPrevlogid());
    	resultMap.put(FaspSystemLogHelper.KEY_LOGDETAIL_CURRENT, userLog);
    	resultMap.put(FaspSystemLogHelper.KEY_LOGDETAIL_PREV, prevUserLog);
    	return resultMap;
    }
    
    /**
     * 查找用户授权日志详细
     * @param logsubid
     *            主键
     * @throws AppException
     */
    public Map findUserRoleLog(int logsubid) throws AppException {
    	Map resultMap = new HashMap();
    	//当前用户角色
    	UserLogDTO currUserLog = userLogDAO.findUserLog(logsubid);
    	// Data-right rows are matched by this entry's logid and userid. Each becomes a map with
    	// one "name" key of the form code-name; for example, role code R01 and name Audit give
    	// "R01-Audit".
    	List currDataRight = dataRightLogBO.findDataRightLog(currUserLog.getLogid(), currUserLog.getUserid());
    	List currList = new ArrayList();
    	for(Iterator iter = currDataRight.iterator(); iter.hasNext();) {
    		DataRightLogDTO dataRightLog = (DataRightLogDTO)iter.next();
    		Map hm = new HashMap();
    		hm.put("name", new StringBuffer().append(dataRightLog.getRolecode()).append("-").append(dataRightLog.getRolename()).toString() );
    		currList.add(hm);
    	}
    	//前次用户角色
    	List prevList = new ArrayList();
    	UserLogDTO prevUserLog = userLogDAO.findUserLog(currUserLog.getPrevlogid());
    	// With no previous entry the previous list stays empty rather than null, so both values in
    	// the result map are lists.
    	if(prevUserLog != null) {
	    	List prevDataRight = dataRightLogBO.findDataRightLog(prevUserLog.getLogid(), prevUserLog.getUserid());
	    	for(Iterator iter = prevDataRight.iterator(); iter.hasNext();) {
	    		DataRightLogDTO dataRightLog = (DataRightLogDTO)iter.next();
	    		Map hm = new HashMap();
	    		hm.put("name", new StringBuffer().append(dataRightLog.getRolecode()).append("-").append(dataRightLog.getRolename()).toString() );
	    		prevList.add(hm);
	    	}
    	}
    	
    	resultMap.put(FaspSystemLogHelper.KEY_LOGDETAIL_CURRENT, currList);
    	resultMap.put(FaspSystemLogHelper.KEY_LOGDETAIL_PREV, prevList);
    	return resultMap;
    }
        
    
    /**
     * 创建用户日志 
     * @param userid
     *            用户id
     * @param includeSub
     *            是否包括权限
     * @throws AppException
     */
    public void createUserLog(int userid, boolean includeSub) throws AppException {
    	// The user comes from the DAO's cached map, which loads all users on a miss.
    	UserDTO user = userDAO.find(userid);
    	this.createUserLog(user, includeSub);
    }
    
    /**
     * 生成用户日志 
     * @param user
     *            用户DTO
     */    
    private UserLogDTO genUserLogDTO(UserDTO user) {
    	UserLogDTO userLog = new UserLogDTO();
    	userLog.copyData(user);
    	// The logid comes from the helper's cached value and the logsubid from its sequence;
    	// prevlogid is the user's largest existing logsubid, or 0.
    	userLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
    	userLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
    	userLog.setPrevlogid(this.userLogDAO.findPrevLogId(user.getUserid()));
		return userLog;
    }
    
    
    /** Service:IUserLogDAO */
    private IUserLogDAO userLogDAO;
    
    public IUserLogDAO getUserLogDAO(){
        return userLogDAO;
    }
    
    /**
     * Injected collaborators: the logging and lookup methods use them, so all three setters must
     * run before those methods are called.
     */
    public void setUserLogDAO(IUserLogDAO userLogDAO){
    	this.userLogDAO = userLogDAO;
    }
    
    /** Service:IUserDAO */
    private IUserDAO userDAO;
    
    public IUserDAO getUserDAO(){
        return userDAO;
    }
    
    public void setUserDAO(IUserDAO userDAO){
    	this.userDAO = userDAO;
    }
    
    /** Service:DataRightLogBO */
    private DataRightLogBO dataRightLogBO;
    
    public DataRightLogBO getDataRightLogBO(){
        return dataRightLogBO;
    }
    
    public void setDataRightLogBO(DataRightLogBO dataRightLogBO){
    	this.dataRightLogBO = dataRightLogBO;
    }
}
