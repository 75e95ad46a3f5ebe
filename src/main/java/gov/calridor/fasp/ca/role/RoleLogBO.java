/*
 * Writes history records of roles into the role log and reads them back for display. Writing
 * happens only when system logging is on and the T_CAROLE table is set to per-record logging. Each
 * record copies the role, takes a log id and a fresh sequence number, and points through prevlogid
 * to the role's latest earlier record, so a role's records form a chain. With includeSub, the
 * role's function rights are logged through FuncRightLogBO as well. The read side pairs a record
 * with its predecessor for comparison. The three collaborators are injected through setters and
 * must be set before use.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.func.FuncRightLogBO;
import gov.calridor.fasp.ca.func.FuncRightLogDTO;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoleLogBO {    
    private IRoleLogDAO roleLogDAO;
    private IRoleDAO roleDAO;
    private FuncRightLogBO funcRightLogBO;
	
	/**
	 * Writes a baseline record the first time a role is logged. findPrevLogId returns 0 when the
	 * role has no record yet, and only then are a system log entry of the init type and a full
	 * role record with function rights written. A role that roleDAO cannot find is skipped.
	 */
	public void createInitRoleLog(int roleid) throws AppException{
        if (Globals.LOG_SYSTEMLOG_ON) {
	            int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAROLE");
	            if (tableLogType == FaspSystemLogHelper.TABLELOGTYPE_RECORD){
	                //通过当前角色日志主表的角色记录prev为0来判断是否没有出现过该角色子表的初始化日志
	                int prevLogId = roleLogDAO.findPrevLogId(roleid);
	                if (prevLogId == 0){
	                    //生成角色的初始日志记录
	                    RoleDTO initRole = roleDAO.find(roleid);
	                    if (initRole != null){
	                        FaspSystemLogHelper.log(SystemLog.LOGTYPE_ROLE, SystemLog.OPERATETYPE_INIT, "CA",
	                                "初始角色信息", "T_CAROLE");
	                        createRoleLog(initRole, true);
	                    }//if
	                }//if
	            }//if	            
        }//if
    }
	
	/**
	 * Runs the per-id check for each role. The list must not be null.
	 */
	public void createInitRoleLog(List roleList) throws AppException{
	    Iterator iter = roleList.iterator();
	    while (iter.hasNext()){
	        RoleDTO role = (RoleDTO)iter.next();
	        createInitRoleLog(role.getRoleid());	        
	    }//while
	}
	
	/**
	 * Does nothing unless both logging switches allow it. The role record is written first, then,
	 * if asked, the role's function rights.
	 */
	public void createRoleLog(RoleDTO role, boolean includeSub) throws AppException{
	    if (Globals.LOG_SYSTEMLOG_ON) {
	        int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAROLE");
	        if (tableLogType == FaspSystemLogHelper.TABLELOGTYPE_RECORD){
	            roleLogDAO.createRoleLog(genRoleLogDTO(role));
		   
	            if (includeSub){
	                //包含子表的处理                
	                funcRightLogBO.createFuncRightLog(funcRightLogBO.findFuncRightByRole(role), false);
	            }//if
	        }//if
	    }//if
	}
	
	/**
	 * Checks the logging switches once for the whole list, then logs each role as the single-role
	 * version does.
	 */
	public void createRoleLog(List roleList, boolean includeSub) throws AppException{
	    if (Globals.LOG_SYSTEMLOG_ON) {
	        int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAROLE");
	        if (tableLogType == FaspSystemLogHelper.TABLELOGTYPE_RECORD){
	            Iterator iter = roleList.iterator();
	            while (iter.hasNext()){
	                RoleDTO role = (RoleDTO)iter.next();
	                roleLogDAO.createRoleLog(genRoleLogDTO(role));
		   
	                if (includeSub){
	                    //包含子表的处理                
	                    funcRightLogBO.createFuncRightLog(funcRightLogBO.findFuncRightByRole(role), false);
	                }//if
	            }//while
	        }//if
	    }//if
	}
	
	
	public PaginationDTO findRoleLog(String filter, PaginationDTO page) throws AppException{
	    return roleLogDAO.findRoleLog(filter, page);
	}
	
	/**
	 * Returns the record and its predecessor under the current and previous detail keys. For a
	 * role's first record, prevlogid is 0 and the previous entry is whatever findRoleLog returns
	 * for 0. An unknown logsubid makes roleLog null, and getPrevlogid then throws
	 * NullPointerException.
	 */
	public Map findRoleLogDetail(int logsubid) throws AppException{
	    Map resultMap = new HashMap();
	    RoleLogDTO roleLog = roleLogDAO.findRoleLog(logsubid);
	    RoleLogDTO prevRoleLog = roleLogDAO.findRoleLog(roleLog.getPrevlogid());
	    
	    resultMap.put(FaspSystemLogHelper.KEY_LOGDETAIL_CURRENT, roleLog);
	    resultMap.put(FaspSystemLogHelper.KEY_LOGDETAIL_PREV, prevRoleLog);
	    
	    return resultMap;
	}
	
	/**
	 * 查询角色的功能树，将目前功能和历史记录功能分成两个列表返回
	 * @param logsubid
	 * @return
	 * @throws AppException
	 */
	public Map findFuncRightLog(int logsubid) throws AppException{
	    //获取当前日志及功能树
	    Map resultMap = new HashMap();	    
	    // Lists the function ids of the requested record as maps with a single "funcid" string
	    // entry, so the view can compare them with the previous record's list.
	    RoleLogDTO currRoleLog = roleLogDAO.findRoleLog(logsubid);
	    List currFuncRight = funcRightLogBO.findFuncRightLog(currRoleLog);
	    List currList = new ArrayList();
	    Iterator iter = currFuncRight.iterator();
	    while (iter.hasNext()){
	        FuncRightLogDTO funcRightLog = (FuncRightLogDTO)iter.next();
	        Map hm = new HashMap();
	        hm.put("funcid", funcRightLog.getFuncid()+"");
	        
	        currList.add(hm);
	    }
	    
	    //获取替代日志及功能树
	    List prevList = new ArrayList();
	    RoleLogDTO prevRoleLog = roleLogDAO.findRoleLog(currRoleLog.getPrevlogid());
	    // Without a predecessor the previous list stays empty rather than null.
	    if (prevRoleLog != null){
	        List prevFuncRight = funcRightLogBO.findFuncRightLog(prevRoleLog);
	        Iterator iter1 = prevFuncRight.iterator();
	        while (iter1.hasNext()){
	            FuncRightLogDTO funcRightLog = (FuncRightLogDTO)iter1.next();
	            Map hm = new HashMap();
	            hm.put("funcid", funcRightLog.getFuncid()+"");
	            
	            prevList.add(hm);
	        }
	    }
	    
	    resultMap.put(FaspSystemLogHelper.KEY_LOGDETAIL_CURRENT, currList);
	    resultMap.put(FaspSystemLogHelper.KEY_LOGDETAIL_PREV, prevList);	    
	    
	    return resultMap;
	}
	
	/**
	 * The prevlogid lookup runs before roleLogDAO inserts this record, so max(logsubid) still
	 * returns the role's older record and not this one. For example, with records 12 and 15 for
	 * the role, the new record gets prevlogid 15.
	 */
	private RoleLogDTO genRoleLogDTO(RoleDTO role){
	    RoleLogDTO roleLog = new RoleLogDTO();
		    
	    roleLog.copyData(role);
	    // The logid must match a t_pubbusinesslog row, because RoleLogDAO's read queries join on
	    // it.
	    roleLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
	    roleLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
	    roleLog.setPrevlogid(roleLogDAO.findPrevLogId(role.getRoleid()));
	    
	    return roleLog;
	}
	
    /**
     * Logs the role as it is currently held in RoleDAO's cache.
     */
    public void createRoleLog(int roleid, boolean includeSub) throws AppException {
        RoleDTO role = roleDAO.find(roleid);
        createRoleLog(role, includeSub);
    }    
    
    /**
     * @return Returns the funcRightLogBO.
     */
    public FuncRightLogBO getFuncRightLogBO() {
        return funcRightLogBO;
    }
    /**
     * @param funcRightLogBO The funcRightLogBO to set.
     */
    public void setFuncRightLogBO(FuncRightLogBO funcRightLogBO) {
        this.funcRightLogBO = funcRightLogBO;
    }
    /**
     * @return Returns the roleDAO.
     */
    public IRoleDAO getRoleDAO() {
        return roleDAO;
    }
    /**
     * @param roleDAO The roleDAO to set.
     */
    public void setRoleDAO(IRoleDAO roleDAO) {
        this.roleDAO = roleDAO;
    }
    /**
     * @return Returns the roleLogDAO.
     */
    public IRoleLogDAO getRoleLogDAO() {
        return roleLogDAO;
    }
    /**
     * @param roleLogDAO The roleLogDAO to set.
     */
    public void setRoleLogDAO(IRoleLogDAO roleLogDAO) {
        this.roleLogDAO = roleLogDAO;
    }
    
    public RoleDTO findRole(int roleid){
        return roleDAO.find(roleid);
    }
    
}
