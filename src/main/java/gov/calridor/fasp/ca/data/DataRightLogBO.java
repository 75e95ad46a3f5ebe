/*
 * Writes and reads change logs for data rights and their sub entries. Each writing step is gated
 * on Globals.LOG_SYSTEMLOG_ON and on the table's log type being TABLELOGTYPE_RECORD:
 * T_CADATARIGHTSUB for sub entries, T_CAUSER for per-user data-right logs. A sub-entry log copies
 * a DataRightSubDTO into a DataRightSubLogDTO with a log id from the helper's cache, a sequence
 * number and the id of that entry's previous log. This links each entry's logs into a chain that
 * findDataRightSubLogDetail reads back as current and previous. Per-user logging collects distinct
 * user ids, can first log the user main record through UserLogBO, and then logs every stored
 * data-right row of that user.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.user.UserLogBO;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataRightLogBO
{

    /**
     * These three collaborators are injected through setters and must be set before any log is
     * written.
     */
    private IDataRightLogDAO dataRightLogDAO;
    
    private UserLogBO userLogBO;
    
    private DataRightBO dataRightBO;
    
    public DataRightLogBO()
    {
    }

    /**
     * 新建初始化日志
     * 
     * @param list
     * @throws AppException
     */
    public void createInitSubLog(List list) throws AppException
    {

        // Each entry is passed by drsid, so only entries that have no log yet get a baseline.
        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            DataRightSubDTO sub = (DataRightSubDTO) iter.next();
            createInitSubLog(sub.getDrsid());
        }
    }


    /**
     * 根据详单ID新建初始化日志
     */
    public void createInitSubLog(int id) throws AppException{
    	  //是否开启日志功能
        if (Globals.LOG_SYSTEMLOG_ON)
        {
            int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CADATARIGHTSUB");
            //判断日志模式是否为记录修改日志
            if (tableLogType == FaspSystemLogHelper.TABLELOGTYPE_RECORD)
            {
                // Only a result of 0 leads to a baseline being written.
                int prevLogId = dataRightLogDAO.findPrevLogId(id);
                if (prevLogId == 0)
                {
                	// Reloads the stored row, so the baseline records the database state rather
                	// than the caller's object. If no row is found, nothing is written.
                	DataRightSubDTO init = dataRightBO.findSub(id);
                	if(init != null){
                            // Writes a system log entry of type init before the row snapshot, so
                            // the snapshot sits under that entry's log id.
                            FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT,
                                    SystemLog.OPERATETYPE_INIT, "CA", "初始权限信息", "T_CADATARIGHTSUB");
                            createDataRightSubLog(init);
                	}
                }
            }
        }
    }
    
    /**
     * 新建权限授权条目操作日志
     */
    public void createDataRightSubLog(DataRightSubDTO drsDTO) throws AppException
    {
        //是否开启日志功能
        if (Globals.LOG_SYSTEMLOG_ON)
        {
            int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CADATARIGHTSUB");
            //有效的日志模式为记录修改日志
            if (tableLogType == FaspSystemLogHelper.TABLELOGTYPE_RECORD)
            {
                // The log row is built just before it is inserted, so its previous-log lookup
                // still finds the entry's earlier log and not this one.
                dataRightLogDAO.createDataRightSubLog(genDataRightSubLogDTO(drsDTO));
            }
        }
    }
    
    /**
     * 新建权限授权条目操作日志
     */
    public void createDataRightSubLog(List drsList) throws AppException
    {
      //是否开启日志功能
        if (Globals.LOG_SYSTEMLOG_ON)
        {
            int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CADATARIGHTSUB");
          
            if (tableLogType == FaspSystemLogHelper.TABLELOGTYPE_RECORD)
            {
                // The switch and the mode are checked once for the whole list, and each element
                // gets its own log row.
                for (Iterator iter = drsList.iterator(); iter.hasNext();)
                {
                    DataRightSubDTO drsDTO = (DataRightSubDTO) iter.next();
                    dataRightLogDAO.createDataRightSubLog(genDataRightSubLogDTO(drsDTO));
                }
            }
        }
    }
    
    /**
     * 查询权限授权条目操作日志
     */
    public PaginationDTO findDataRightSubLog(String filter, PaginationDTO page) throws AppException
    {
        // Passes the filter and page straight to the DAO.
        return dataRightLogDAO.findDataRightSubLog(filter, page);
    }

    /**
     * 查询详细的范围授权条目
     * 
     * @param logsubid
     * @return 当前的（详细的）操作日志以及前一条日志,key为current对应当前日志，key为prev对应上一条日志
     * @throws AppException
     */
    public Map findDataRightSubLogDetail(int logsubid) throws AppException
    {
        Map resultMap = new HashMap();
        DataRightSubLogDTO drsLog = dataRightLogDAO.findDataRightSubLog(logsubid);
        // The previous log is looked up through the current log's prevlogid; both go into the map
        // under the helper's current and prev keys.
        DataRightSubLogDTO prevDRSLog = dataRightLogDAO.findDataRightSubLog(drsLog.getPrevlogid());
        resultMap.put(FaspSystemLogHelper.KEY_LOGDETAIL_CURRENT, drsLog);
        resultMap.put(FaspSystemLogHelper.KEY_LOGDETAIL_PREV, prevDRSLog);
        return resultMap;
    }
    
    
    /**
     * 为用户的权限授权数据新建初始化主表日志
     * @param dataRightList 用户的所有权限授权条目
     * @return void
     * @throws AppException
     */
    @SuppressWarnings("unchecked")
    public void createInitUserLog(List dataRightList) throws AppException
    {
        
        // Collects ids as strings in a Set, so each user is handled once. For rows of users 4, 4
        // and 9, UserLogBO is called twice. This method checks neither the log switch nor the
        // table mode itself.
        Set userIdSet = new HashSet();
        for (Iterator iter = dataRightList.iterator(); iter.hasNext();)
        {
            DataRightDTO dataRight = (DataRightDTO) iter.next();
            userIdSet.add((dataRight.getUserid())+"");
        }
        
        for (Iterator iterUserId = userIdSet.iterator(); iterUserId.hasNext();)
        {
            int userid = Integer.parseInt(iterUserId.next().toString());
            userLogBO.createInitUserLog(userid);
        }
    }
    
    /**
     * 新建初始化日志
     */
    public void createInitUserLog(DataRightDTO dataRight) throws AppException{
    	// Single-row form: passes the row's user id straight to UserLogBO.
    	userLogBO.createInitUserLog(dataRight.getUserid());
    }
    

    /**
     * 创建用户的权限授权数据日志
     * @param dataRightList 用户的所有权限授权条目
     * @return void
     * @throws AppException
     */
    public void createDataRightLog(List dataRightList, boolean includeMain) throws AppException
    {
      //是否开启日志功能
        if(Globals.LOG_SYSTEMLOG_ON){
            // The mode is read for the user table, not the sub-entry table.
            int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAUSER");
           //有效的日志模式为记录修改日志
            if ( tableLogType == FaspSystemLogHelper.TABLELOGTYPE_RECORD)
            {
                // Collects distinct user ids the same way as createInitUserLog.
                Set userIdSet = new HashSet();
                for (Iterator iter = dataRightList.iterator(); iter.hasNext();)
                {
                    DataRightDTO dataRight = (DataRightDTO) iter.next();
                    userIdSet.add((dataRight.getUserid())+"");
                }
                
                for (Iterator iterUserId = userIdSet.iterator(); iterUserId.hasNext();)
                {
                    int userid = Integer.parseInt(iterUserId.next().toString());
                    if(includeMain)
                    {
                        // When includeMain is true, the user main log is written before that
                        // user's data-right rows.
                        this.createUserLog(userid);//生成用户主表日志
                    }
                    
                    // Reloads all rows stored for the user instead of using the passed rows, so
                    // the log holds the user's full current set. A null result writes nothing.
                    List userDataRightList = dataRightLogDAO.findDataRightByUserId(userid);
                    if(userDataRightList != null)
                    {
                        for (Iterator iterUserDR = userDataRightList.iterator(); iterUserDR.hasNext();)
                        {
                            DataRightDTO dataRight = (DataRightDTO) iterUserDR.next();
                            dataRightLogDAO.createDataRightLog(genDataRightLogDTO(dataRight));
                            
                        }
                    }
                }    
            }    
        }
    }
    
    public void createDataRightLog(DataRightDTO dataRight, boolean includeMain) throws AppException
    {
        // Wraps the single row in a list so it goes through the same gating and per-user logic.
        List dataRightList = new ArrayList();
        dataRightList.add(dataRight);
        this.createDataRightLog(dataRightList,includeMain);
    }
    
    /**
     * 查询用户的权限授权数据日志
     */    
    public List findDataRightLog(int logid, int userid)
    {
        // Passes the log id and user id straight to the DAO.
        return dataRightLogDAO.findDataRightLog(logid,userid);
    }
    
    public List findDataRightByUserId(int userid)
    {
        return dataRightLogDAO.findDataRightByUserId(userid);
    }
    
    public List findDataRightByRoleId(int roleid)
    {
        return dataRightLogDAO.findDataRightByRoleId(roleid);
    }
    
    /**
     * 为特定用户创建用户主表操作日志，由UserLogBO来做
     * @param userid
     */
    private void createUserLog(int userid) throws AppException
    {
        // Passes false as the second argument of UserLogBO.createUserLog.
        userLogBO.createUserLog(userid,false);
    }
    
    /**
     * 将DataRightDTO转换为DataRightLogDTO
     * @param dataRight
     * @return
     */
    private DataRightLogDTO genDataRightLogDTO(DataRightDTO dataRight)
    {
        DataRightLogDTO dataRightLog = new DataRightLogDTO();
      //把dataRight的内容COPY到DataRightLogDTO中
        dataRightLog.copyData(dataRight);
      //从缓存获取日志Id
        dataRightLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
      //获取日志顺序号
        dataRightLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
        // Unlike the sub-entry form, this sets no previous-log id.
        return dataRightLog;
    }
    
    /**
     * 将DataRightSubDTO转换为DataRightSubLogDTO
     * @param dataRightSub
     * @return
     */
    private DataRightSubLogDTO genDataRightSubLogDTO(DataRightSubDTO dataRightSub)
    {
        DataRightSubLogDTO dataRightSubLog = new DataRightSubLogDTO();
        dataRightSubLog.copyData(dataRightSub);
        dataRightSubLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
        dataRightSubLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
        // Read before the new log is inserted, so it points to the entry's latest existing log.
        // For an entry with no earlier log, this is the 0 that createInitSubLog treats as missing.
        dataRightSubLog.setPrevlogid(dataRightLogDAO.findPrevLogId(dataRightSub.getDrsid()));
        return dataRightSubLog;
    }
    
    //------------------------------------------------------------------------//
    //---------------------------spring注入函数-------------------------------//
    //-----------------------------------------------------------------------//
    public IDataRightLogDAO getDataRightLogDAO()
    {
        return dataRightLogDAO;
    }

    public void setDataRightLogDAO(IDataRightLogDAO dataRightLogDAO)
    {
        this.dataRightLogDAO = dataRightLogDAO;
    }

    public UserLogBO getUserLogBO()
    {
        return userLogBO;
    }

    public void setUserLogBO(UserLogBO userLogBO)
    {
        this.userLogBO = userLogBO;
    }

	/**
	 * createInitSubLog needs this to reload the current sub entry; no getter is provided.
	 */
	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}

}
