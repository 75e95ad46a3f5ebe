/*
 * Persists and queries the records of a file exchange: tasks, transfer infos, upload and download
 * thread-control rows, feedback messages, file rules and file separate tags. It uses the Hibernate
 * template for entity work and raw JDBC on the session's own connection for joined or bulk SQL.
 * The raw-SQL paths call flush() first so that pending Hibernate changes are written before the
 * SQL runs. A cache from getCache() holds TransInfoDTO objects under their guid and stored-file
 * paths under a prefixed thread id. checkFileUploadFishedByTransinfoId evicts those entries once
 * an upload is complete. Database failures are logged and rethrown as AppException, mostly with
 * code 210001.
 */
package gov.calridor.fasp.xch.transfers.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.transfers.dto.DownloadThreadctrlDTO;
import gov.calridor.fasp.xch.transfers.dto.FeedbackDTO;
import gov.calridor.fasp.xch.transfers.dto.FeedbackMessageDTO;
import gov.calridor.fasp.xch.transfers.dto.FileRuleDTO;
import gov.calridor.fasp.xch.transfers.dto.FileSeparateTagDTO;
import gov.calridor.fasp.xch.transfers.dto.TaskDTO;
import gov.calridor.fasp.xch.transfers.dto.TaskFindDTO;
import gov.calridor.fasp.xch.transfers.dto.TransInfoDTO;
import gov.calridor.fasp.xch.transfers.dto.UploadThreadctrlDTO;
import gov.calridor.fasp.xch.util.Util;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.io.File;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * XCH TransferDAO implements.
 */
public class TransferDAO extends CommonHibernateDAOSupport implements ITransferDAO
{
	private static Log log = LogFactory.getLog(TransferDAO.class);
	/**
	 * Prefix for cache keys that hold a download thread's stored-file path, so these keys stay
	 * distinct from the bare guid keys that findTransInfoByGuid puts in the cache returned by
	 * getCache().
	 */
	private final static String filePathPrefix = "DOWNLODAD_FILE_PATH";
	private final static String downloadThreadPrefix = "DOWNLODAD_THREAD";
	/**
	 * Value 1 matches the literal that updateThreadState writes and that the "state <> 1" HQL
	 * filters treat as a finished thread.
	 */
	public final static int threadFinishedState=1;
	public final static int threadUnfinishedState=0;
	
	/**
	 * 添加任务
	 */
	public void createTask(TaskDTO dataHead) throws AppException {
			// Hibernate save only schedules the insert, which is why the JDBC-based methods flush
			// before running their own SQL.
			this.getHibernateTemplate().save(dataHead);
	}

    /**
     * 添加任务
     */
    public void insertTask(String sql) throws AppException
    {
        // Flush writes pending entity changes so the raw statement sees them on the same
        // connection.
        flush();
        Session session = getSession();
        Statement st = null;

        // 创建连接的实例
        Connection con = null;
        try
        {

            // The connection belongs to the session, so only the Statement is closed in finally;
            // the connection is left open for the session's later work.
            con = session.connection();

            // 创建执行操作的实例
            st = con.createStatement();

            // 执行SQL
            boolean result = st.execute(sql);
            System.out.println(result);
        }
        catch (HibernateException e)
        {
            // Hibernate and SQL failures both become the same AppException 210001, with the
            // message passed through Util.escapeRegex and given as both message arrays.
            String errorMessage = "数据库操作异常";
            log.error(errorMessage, e);
            String[] messages = { Util.escapeRegex(errorMessage) };
            throw new AppException("210001", messages, messages);
        }

        catch (SQLException e)
        {

            String errorMessage = "数据库操作异常";
            log.error(errorMessage, e);
            String[] messages = { Util.escapeRegex(errorMessage) };
            throw new AppException("210001", messages, messages);
        }
        finally
        {
            try
            {
                // A failure on close is only printed, so it never replaces the result or the
                // exception from the try block.
                if (st != null)
                {
                    st.close();
                }
            }
            catch (SQLException e1)
            {
                e1.printStackTrace();
            }
        }
    }
    
	/**
	 * 添加传输任务
	 */
	public void createTransInfo(TransInfoDTO transInfoDTO) throws AppException {
			this.getHibernateTemplate().save(transInfoDTO);
	}
	
	
	
	/**
	 * 通过guid查找任务相关信息
	 * 已更新至cache
	 */
	public TransInfoDTO findTransInfoByGuid(String guid) throws AppException {
	    // Works cache-first. On a hit the cached object is returned with no query. On a miss it
	    // queries by uniqueid, throws when nothing matches, and caches the first row under the
	    // guid. For example, a second call with the same guid returns the cached object without
	    // touching the database.
	    ICache transInfoCache = getCache();
	    Object obj = transInfoCache.get(guid);
	    TransInfoDTO transInfoDTO;
	    if (obj != null)
	    {
	        transInfoDTO = (TransInfoDTO)obj;
	    }
	    else
	    {
    	    List transInfoList = this.getHibernateTemplate().findByNamedParam("from TransInfoDTO transinfo where transinfo.uniqueid=:uniqueid","uniqueid",String.valueOf(guid));
    	    // Nothing is cached on a miss, so a later call with the same guid queries again.
    	    if ( transInfoList.size() == 0 )
    	    {
    	        String errorMessage = new StringBuffer("任务信息[").append(guid).append("]不存在").toString();
    	        log.error(errorMessage);
    	        String[] messages = { Util.escapeRegex(errorMessage) };
    	        throw new AppException("210001", messages, messages);
    	    }
    	    // If several rows share the uniqueid, only the first one is returned and cached.
    	    transInfoDTO = (TransInfoDTO)transInfoList.get(0);
    	    transInfoCache.put(guid, transInfoDTO);//已缓存
	    }
		
		return transInfoDTO;
	}

	/**
	 * 通过任务编号得到任务信息
	 */
	public TaskDTO findTaskById(String taskId) throws AppException {
			// The catch order matters: the not-found AppException is rethrown unchanged, while any
			// other failure from the query is logged and wrapped as code 101002.
			try {
				List taskList = this.getHibernateTemplate().findByNamedParam( "from TaskDTO taskdto where taskdto.taskid=:taskId" ,"taskId", taskId);
			
				  if ( taskList.size() == 0 )
				  {
					  String errorMessage = new StringBuffer("任务[").append(taskId).append("]不存在").toString();
					  log.error(errorMessage);
					  String[] messages = { Util.escapeRegex(errorMessage) };
					  throw new AppException("210001",messages,messages);
				  }
			
				return (TaskDTO)taskList.get(0);
			} catch (AppException e) {
				throw e;
			} catch (Exception e) {
				log.error("数据库操作错误",e);
				throw new AppException("101002");
			}
	}	
	
	/**
	 * 根据传输信息序列号查询未下载任务
	 */
	public List findTaskByUniqueId(String guId) throws AppException {
		
		// Loads every task in state 'B0', resolves the guid to its transinfo id through the
		// cache-backed lookup (which throws for an unknown guid), then keeps only the tasks linked
		// to that id. For example, if the guid maps to transinfoid 42, only 'B0' tasks whose
		// TransInfoDTO id is "42" are returned. Tasks with no TransInfoDTO are skipped.
		List list = new ArrayList();
		List tasklist = new ArrayList();
		
			// The state filter runs in the database; the transinfo match runs in Java over the
			// full 'B0' list.
			tasklist = this.getHibernateTemplate().find("from TaskDTO task where task.state = 'B0'");	
		//根据序列号得到transinfoid
		TransInfoDTO dto = this.findTransInfoByGuid(guId);
		// Both sides of the comparison are taken as string forms through String.valueOf, so equals
		// compares the same representation.
		String transinfoid = String.valueOf(dto.getTransinfoid());		
		
		Iterator t = tasklist.iterator();
	    while(t.hasNext()){
	    	TaskDTO taskdto = (TaskDTO)t.next();
	    	
	    	TransInfoDTO transinfodto = taskdto.getTransInfoDTO();
	    	if(transinfodto != null){
	    		String id =String.valueOf(transinfodto.getTransinfoid());
	    		if(id.equals(transinfoid))
	    			list.add(taskdto);
	    	}
	    }
	    
	    
		return list;
	}
	
	/**
	 * 文件的断点下载
	 * @param Sersavedfilename
	 * @param downloadstartpos
	 * @param hasDownSize
	 * @param dataLength
	 * @return
	 */
	public byte[] downLoad(String Sersavedfilename,long downloadstartpos,long hasDownSize,long dataLength) {
		
		// Returns null when the file does not exist or when dataLength is not larger than
		// hasDownSize, meaning nothing is left to send.
		byte[] downbyte = (byte[])null;
		
		// Resumable read: it seeks to downloadstartpos + hasDownSize and returns at most 10000
		// bytes. Example: start 0, already sent 25000, total 30000 gives seek 25000, 5000 bytes
		// remaining and a 5000-byte array.
		File file = new File(Sersavedfilename);
		//判断文件是否存在和下载长度是否全部下载完毕
		if(file.exists() && dataLength > hasDownSize){
			RandomAccessFile random = null;
			try{
				//使用RandomAccessFile类实现文件的断点输出
				random = new RandomAccessFile(file, "rw");
				//定位文件当前下载指针 
				random.seek(downloadstartpos + hasDownSize);
				//得到所剩文件长度
				int sparelength = (int)(dataLength - hasDownSize);			
				// The chunk size is min(remaining, 10000). Remaining 25000 gives a 10000-byte
				// array; remaining 3000 gives a 3000-byte array.
				if(sparelength > 10000){
					//设置传回字节数组的最大值为10000字节
					downbyte = new byte[10000];
					random.read(downbyte,0,10000);
					random.close();
				}else{
					downbyte = new byte[sparelength];
					random.read(downbyte,0,sparelength);
					random.close();
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Closes the file again for the path where seek or read threw before the inline
				// close. Closing an already closed RandomAccessFile has no effect.
				if(random != null){
					try{
						random.close();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		
		return downbyte;
	}
	
	/**
	 * 更新任务状态
	 */ 
	public boolean updateTaskState(String taskId, String state)
										throws AppException {
		
			// findTaskById throws when the task is missing, so no update is attempted for an
			// unknown id.
			TaskDTO task = this.findTaskById(taskId);
			task.setState(state);
			this.update(task);
			return true;
	
	}

	/**
	 * 查询任务VO列表
	 */
	public List findTaskList(String sqlWhere, String whereand)
										throws AppException {
	
		// Wraps a join of task, transinfo, data unit, path description and system (used twice) in
		// a derived table t, then appends sqlWhere verbatim after "t where". sqlWhere must
		// therefore be a condition on the derived table's column names, such as state or
		// tosystemcode. whereand, when not null, is appended after " and ".
		flush();
		List returnlist = new ArrayList();
		Session session = this.getSession();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection con = null;

		StringBuffer sql = new StringBuffer("select t.* from (");
		sql.append("select ");
		sql.append("t1.taskid,t1.data,t1.createtime,t1.fromsystemid,t1.filesize,"); 
	    sql.append("t1.pri,t1.tosystemid,t1.subject,t1.remark,t1.state,t1.isNeedFeedback,");
	    sql.append("t2.filename,t2.dataunitid,t2.uniqueid,");
	    // t5 and t6 are both t_xchsystem, aliased so that the receiving system's and the sending
	    // system's code and name come out as separate columns.
	    sql.append("t4.compresstypeid,t4.encrypttypeid,t4.protocoltypeid,t5.code as tosystemcode,t5.name as tosystemname, t6.code as fromsystemcode,t6.name as fromsystemname "); 
	    sql.append("from"); 
	    sql.append(" t_xchtask t1,t_xchtransinfo t2,"); 
	    sql.append("t_xchdataunit t3,t_xchpathdescript t4,t_xchsystem t5,t_xchsystem t6 "); 
	    sql.append("where ");
	    // A task's uniqueid column holds the transinfo id. The guid is t2.uniqueid, and that is
	    // the value returned in the UNIQUEID column.
	    sql.append("t1.uniqueid = t2.transinfoid and "); 
	    sql.append("t2.dataunitid=t3.dataunitid and ");
	    sql.append("t3.pathdescriptid = t4.pathdescriptid and t1.tosystemid = t5.systemid and  t1.fromsystemid = t6.systemid) t where "); 
	    sql.append(sqlWhere);
	    
	   if ( whereand != null)
	    {
	        sql = sql.append(new StringBuffer(" and ").append(whereand).toString());
	        System.out.println(sql);
	    }

		try {
			con = session.connection();
			ps = con.prepareStatement(sql.toString());
			rs = ps.executeQuery();
			while ( rs.next() ){
				TaskFindDTO dto = new TaskFindDTO();
				dto.setTaskid(rs.getInt("TASKID"));
				dto.setData(rs.getDate("DATA"));
				dto.setCreatetime(rs.getDate("CREATETIME"));
				dto.setFromsystemid(rs.getInt("FROMSYSTEMID"));
				dto.setPri(rs.getInt("PRI"));
				dto.setTosystemid(rs.getInt("TOSYSTEMID"));
				dto.setSubject(rs.getString("SUBJECT"));
				dto.setRemark(rs.getString("REMARK"));
				dto.setState(rs.getString("STATE"));
				dto.setFilesize(rs.getLong("FILESIZE"));
				dto.setFilename(rs.getString("FILENAME"));
				dto.setUniqueid(rs.getString("UNIQUEID"));
				dto.setDataunitid(rs.getInt("DATAUNITID"));
				dto.setCompresstypeid(rs.getInt("COMPRESSTYPEID"));
				dto.setEncrypttypeid(rs.getInt("ENCRYPTTYPEID"));
				dto.setProtocoltypeid(rs.getInt("PROTOCOLTYPEID"));
				dto.setTosystemname(rs.getString("TOSYSTEMNAME"));
				dto.setTosysytemcode(rs.getString("TOSYSTEMCODE"));

				dto.setFromsystemname(rs.getString("FROMSYSTEMNAME"));
				dto.setFromsystemcode(rs.getString("FROMSYSTEMCODE"));
				returnlist.add(dto);
			}
			return returnlist;
		} catch (HibernateException e) {
            String errorMessage = "数据库操作异常";
            log.error(errorMessage, e);
            String[] messages = { Util.escapeRegex(errorMessage) };
            throw new AppException("210001", messages, messages);
		}catch (SQLException e) {
            String errorMessage = "数据库操作异常";
            log.error(errorMessage, e);
            String[] messages = { Util.escapeRegex(errorMessage) };
            throw new AppException("210001", messages, messages);
		}finally{			
					
				// Close failures throw AppException from inside finally. In Java that replaces the
				// already computed return value or any pending exception.
				if(rs != null){
					try {
						rs.close();
					} catch (SQLException e) {
						 
		    	           String errorMessage = "数据库关闭操作异常";
				           log.error(errorMessage, e);
				           String[] messages = { Util.escapeRegex(errorMessage) };
				           throw new AppException("210001", messages, messages);
		                  
					}
				}  
				if(ps != null){
					try {
						ps.close();
					} catch (SQLException e) {
						
						String errorMessage = "数据库关闭操作异常";
			            log.error(errorMessage, e);
			            String[] messages = { Util.escapeRegex(errorMessage) };
			            throw new AppException("210001", messages, messages);

						
					}
				} 
		}
	}

	/**
	 * 添加导入导出结果(FEEDBACK)
	 */
	public void createImportResult(String taskid, int sign, String remark)
											throws AppException {
			// The task is looked up first, which throws for an unknown id, so a feedback row is
			// only saved when it can be linked to an existing task.
			FeedbackDTO feedback = new FeedbackDTO();
			TaskDTO task = this.findTaskById(taskid);
			feedback.setTaskdto(task);
			feedback.setSign(sign);
			feedback.setRemark(remark);
			this.getHibernateTemplate().save(feedback);
	}

	/**
	 * 读取信息--更新反馈状态
	 */ 
	public void readMessage(String feedbackid)
										throws AppException {
	
	   // Sets the feedback's state to 1. scanMessageByWhere only returns feedback in state 0, so a
	   // message marked here stops appearing in later scans.
	   flush();
		Connection con = null;
        PreparedStatement ps = null;
        Session session = this.getSession();
        String sql = "update t_xchfeedback t set t.state = 1 where t.feedbackid=?";

   		try {

            con = session.connection();
            ps = con.prepareStatement(sql);

            // The id is parsed before execute. A non-integer such as "12a" raises
            // NumberFormatException, which becomes an AppException naming the id, and no update
            // runs.
            ps.setInt(1, Integer.parseInt(feedbackid));

            ps.execute();
        } catch ( NumberFormatException e ){
        	String errorMessage = new StringBuffer("反馈ID[").append(feedbackid).append("]不是合法整数").toString();
			log.error(errorMessage, e);
			String[] messages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
        } catch (HibernateException e) {
			String errorMessage = "数据库操作异常";
			log.error(errorMessage, e);
			String[] messages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		} catch (SQLException e) {
			String errorMessage = "数据库操作异常";
			log.error(errorMessage, e);
			String[] messages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		} finally {
			// A close failure here is reported as code 101003 rather than 210001.
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
					log.error("数据库关闭操作错误");
					throw new AppException("101003");
				}
			}
		}
       
	}

	/**
	 * 扫描信息，传递where字符串
	 */ 
	public List scanMessageByWhere(String strwhere)
										throws AppException {
		     // Returns unread feedback (state 0) joined with its task, both systems and the
		     // transinfo file name. strwhere follows a fixed " and ", so it must be a condition
		     // written against the t1 to t5 aliases.
		     flush();
		     Connection con = null;
		     PreparedStatement ps = null;
		     Session session = this.getSession();
		     ResultSet rs = null;
		     List list = new ArrayList();
		     StringBuffer sql = new StringBuffer("select t1.createtime,t2.feedbackid,t2.remark,t2.sign,");
             sql.append("t3.code as fromsystemcode,t3.name as fromsystemname,"); 
             sql.append("t4.code as tosystemcode,t4.name as tosystemname,t5.filename ");
             sql.append("from t_xchtask t1,t_xchfeedback t2,t_xchsystem t3,t_xchsystem t4,t_xchtransinfo t5 ");
             sql.append("where t1.taskid = t2.taskid ");
             sql.append("and t1.fromsystemid = t3.systemid ");
             sql.append("and t1.tosystemid  = t4.systemid ");
             sql.append("and t1.tosystemid  = t4.systemid ");
             // This uses the same link as findTaskList: the task's uniqueid equals the transinfo's
             // primary id.
             sql.append("and t5.transinfoid = t1.uniqueid ");
             
             sql.append("and t2.state = 0 ");
		     sql.append("and ");
		     sql.append(strwhere);
		     
		     try{
		    	    con = session.connection();
		    	    ps = con.prepareStatement(sql.toString());
		    	    rs = ps.executeQuery();
		    	    while(rs.next()){
		    	        FeedbackMessageDTO dto = new FeedbackMessageDTO();
		    	        dto.setCreatetime(rs.getDate("CREATETIME"));
		    	        dto.setFeedbackid(rs.getInt("FEEDBACKID"));
		    	        dto.setRemark(rs.getString("REMARK"));
		    	        dto.setSign(rs.getInt("SIGN"));
		    	        dto.setFromsystemcode(rs.getString("FROMSYSTEMCODE"));
		    	        dto.setFromsystemname(rs.getString("FROMSYSTEMNAME"));
		    	        dto.setTosystemcode(rs.getString("TOSYSTEMCODE"));
		    	        dto.setTosystemname(rs.getString("TOSYSTEMNAME"));
		    	        dto.setFilename(rs.getString("FILENAME")); 
		    	        list.add(dto);
		    	    }
		    	    return list;
		     }catch (HibernateException e) {
		    	 e.printStackTrace();
		    	 String errorMessage = "数据库操作异常";
	             log.error(errorMessage, e);
	             String[] messages = { Util.escapeRegex(errorMessage) };
	             throw new AppException("210001", messages, messages);
			  }catch (SQLException e) {
			   e.printStackTrace();
		    	 String errorMessage = "数据库操作异常";
	             log.error(errorMessage, e);
	             String[] messages = { Util.escapeRegex(errorMessage) };
	             throw new AppException("210001", messages, messages);
			  }finally{			
				  if(rs != null){
					try {
						rs.close();
					} catch (SQLException e) {
						
						e.printStackTrace();
		    	           String errorMessage = "数据库关闭操作异常";
				           log.error(errorMessage, e);
				           String[] messages = { Util.escapeRegex(errorMessage) };
				           throw new AppException("210001", messages, messages);
					}
		    	  }  
		    	  if(ps != null){
		    		try {
		    	    		ps.close();
		    	    	  } catch (SQLException e) {
		    	    		  String errorMessage = "数据库关闭操作异常";
						       log.error(errorMessage, e);
						       String[] messages = { Util.escapeRegex(errorMessage) };
						       throw new AppException("210001", messages, messages);
		    	    	  }
		    	  } 
		     }
	}

	/**
	 * 通过ID得到任务信息
	 */
	public TransInfoDTO findTransInfoById(String transinfoid) throws AppException
	{
		// Looks up by primary id straight from the database, bypassing the guid cache, and throws
		// when no row matches.
		List list = this.getHibernateTemplate().findByNamedParam("from TransInfoDTO transinfo where transinfo.transinfoid=:transinfoid","transinfoid",String.valueOf(transinfoid));
		
		if ( list.size() == 0 )
		{		
		     String errorMessage = new StringBuffer("任务信息[").append(transinfoid).append("]不存在").toString();
			  log.error(errorMessage);
			  String[] messages = { Util.escapeRegex(errorMessage) };
			  throw new AppException("210001", messages, messages);
		}
		
		return (TransInfoDTO)list.get(0);
	}

	/**
	 * 通过guid得到传送信息
	 */
	public List findTransInfo(String guid) throws AppException
	{
			// Runs the same query as findTransInfoByGuid but without the cache. It returns the
			// whole list, which can be empty, instead of throwing.
			return this.getHibernateTemplate().findByNamedParam("from TransInfoDTO transinfo where transinfo.uniqueid=:uniqueid","uniqueid",String.valueOf(guid));
		
	}

	/**
	 * 通过传送信息得到未结束的上传进程控制
	 * @param transinfodto
	 * @return
	 * @throws AppException
	 */
	public List findUploadThreadsByTransinfodto(TransInfoDTO transinfodto)
			throws AppException
	{
		    // Returns only the threads not yet in state 1. The association is bound with the
		    // string form of the transinfo id.
		    return this.getHibernateTemplate().findByNamedParam("from UploadThreadctrlDTO uploadthread where uploadthread.state <> 1 and uploadthread.transinfodto=:transinfodto","transinfodto",String.valueOf(transinfodto.getTransinfoid()));
		
	}

	/**
	 * 添加上传进程控制
	 */
	public void createUploadThread(UploadThreadctrlDTO uploadthreaddto)
			throws AppException
	{
			this.getHibernateTemplate().save(uploadthreaddto);
	}

	/**
	 * 添加下载进程控制
	 */
	public void createDownloadThread(DownloadThreadctrlDTO downloadthreaddto)
			throws AppException
	{
			this.getHibernateTemplate().save(downloadthreaddto);
		
	}

	/**
	 * 通过下载进程编号查找文件存放路径，采用cache
	 */
	public String findFilepathBythreadId(String threadId) throws AppException
	{		
		// Cache-first lookup keyed by filePathPrefix + threadId. On a miss it joins the download
		// thread to its task and the task to its transinfo to read sersavedfilename, then stores
		// the result under that key.
		flush();
		String filepath="";
		//使用cache
		ICache transinfoCache = getCache();
		Object obj = transinfoCache.get(filePathPrefix+threadId);
		if(obj!=null && String.valueOf(obj) !=""){
			filepath = (String) obj;
		}else{
			Connection con = null;
			ResultSet rs = null;
			PreparedStatement ps = null;
			Session session = this.getSession();
		
			try{
				
				con = session.connection();
				String sql = "select t1.sersavedfilename from t_xchtransinfo t1, t_xchtask t2, t_xchdownloadthreadctrl t3 where t2.uniqueid = t1.transinfoid and t2.taskid =t3.taskid and t3.threadid = ?";

			   ps = con.prepareStatement(sql);
				
				ps.setString(1, threadId);
				rs = ps.executeQuery();
			   // If more than one row matches, the value from the last row read is the one
			   // returned.
			   while(rs.next()){
					
				   filepath = rs.getString("SERSAVEDFILENAME");
			   }
				
			}catch (net.sf.hibernate.HibernateException e) {
					
				String errorMessage = "数据库操作异常";
				log.error(errorMessage, e);
				String[] messages = { Util.escapeRegex(errorMessage) };
				throw new AppException("210001", messages, messages);
			}catch (SQLException e) {
				
				String errorMessage = "数据库操作异常";
				log.error(errorMessage, e);
				String[] messages = { Util.escapeRegex(errorMessage) };
				throw new AppException("210001", messages, messages);
			}finally{
				if(rs != null){
					try {
						rs.close();
					} catch (SQLException e) {
						String errorMessage = "数据库关闭操作异常"; 
						log.error(errorMessage, e);
						String[] messages = { Util.escapeRegex(errorMessage) };
						throw new AppException("210001", messages, messages);
					}
				}
				if(ps != null){
					try {
						ps.close();
					} catch (SQLException e) {
						String errorMessage = "数据库关闭操作异常"; 
						log.error(errorMessage, e);
						String[] messages = { Util.escapeRegex(errorMessage) };
						throw new AppException("210001", messages, messages);
						
					}
				}		 
			}
			// This put is reached only after the query and closes succeed; an exception skips it,
			// so failures are not cached.
			transinfoCache.put(filePathPrefix+threadId, filepath);
		}
		return filepath;
	}
	
	/**
	 * 通过线程Id得到下载控制
	 */
	public DownloadThreadctrlDTO findDownloadThreadByThreadId(String threadId)
			throws AppException
	{
		// Unlike findUploadDTOByThreadId, this query has no state filter, so finished download
		// threads are still found. It throws only when no row exists.
		List list = new ArrayList();
		
			  list = this.getHibernateTemplate().findByNamedParam("from DownloadThreadctrlDTO downloadthread where downloadthread.threadid=:threadid","threadid",String.valueOf(threadId));
			  if ( list.size() == 0 )
			  {
				   String errorMessage = new StringBuffer("线程[").append(threadId).append("]已经下载结束或线程不存在").toString();
				   log.error(errorMessage);
				   String[] messages = { Util.escapeRegex(errorMessage) };
				   throw new AppException("210001", messages, messages);
			  }	
		
		DownloadThreadctrlDTO downloadThreadDTO=(DownloadThreadctrlDTO)list.get(0); 
	
		return downloadThreadDTO;
	}

	/**
	 * 批量修改下载控制更新线程状态(setstate为已结束)
	 */
	public boolean updateThreadState(List threadList) throws AppException
	{
		// Marks each DownloadThreadctrlDTO finished by setting state 1 and updating it one by one.
		// It returns true whenever it completes, and exceptions from the template propagate.
		Iterator t = threadList.iterator();
		while(t.hasNext()){
			DownloadThreadctrlDTO dto = (DownloadThreadctrlDTO)t.next(); 
			dto.setState(1);
			this.getHibernateTemplate().update(dto);
		}
		
		return true;
	}
	
	/**
	 * 更新下载线程信息
	 * @param downloadThread
	 * @throws AppException
	 */
	public void	updateDownLoadThread(DownloadThreadctrlDTO downloadThread ) throws AppException
	{
			this.update(downloadThread);
	}
	
	/**
	 * 批量更新下载线程信息
	 * @param downLoadThreadList
	 * @throws AppException
	 */
	public void	updateDownLoadThread(List downLoadThreadList) throws AppException
	{
		// Each element must be a DownloadThreadctrlDTO, because of the cast; each one is updated
		// through the base-class update. An empty list does nothing.
		Iterator t = downLoadThreadList.iterator();
		while(t.hasNext()){
			DownloadThreadctrlDTO downloadThread = (DownloadThreadctrlDTO)t.next(); 
			this.update(downloadThread);
		}
	}
	
	/**
	 * 通过线程对象得到上传线程控制未结束的线程
	 */
	public UploadThreadctrlDTO findUploadDTOByThreadId(String threadId)
			throws AppException
	{

	  List list;
	  try {
		    // Threads already in state 1 are filtered out, so a finished upload thread is reported
		    // exactly like a missing one. Query failures become code 101002.
		    list = this.getHibernateTemplate().findByNamedParam("from UploadThreadctrlDTO uploadloadthread where uploadloadthread.state <> 1 and uploadloadthread.threadid=:threadid","threadid",String.valueOf(threadId));
		} catch (Exception e) {
			log.error("数据库操作错误",e);
			throw new AppException("101002");
		}
		  
	  if ( list == null || list.size() == 0 )
	  {
		  String errorMessage = new StringBuffer("线程[").append(threadId).append("]已经下载结束或线程不存在").toString();
		  log.error(errorMessage);
		  String[] messages = { Util.escapeRegex(errorMessage) };
		  throw new AppException("210001", messages, messages);
	  }		
	  
	  //不采取缓存方法
	
	  return (UploadThreadctrlDTO)list.get(0);
	}

	/**
	 * 修改上传进程控制
	 */
	public void updateUploadThread(UploadThreadctrlDTO uploadthreadctrldto)
			throws AppException
	{
			
			this.getHibernateTemplate().update(uploadthreadctrldto);
		
	}

	/**
	 * 按传送ID批量更新上传进程控制
	 */
	public void updateUploadThreadStateByTransinfoId(int transinfoId, int state) throws AppException
	{		
			flush();
			// Both values are ints, so they are concatenated unquoted. Example: state 1 and
			// transinfoId 42 give "update t_xchuploadthreadctrl set state=1, datalength =
			// transferedlength where state <> 1 and transinfoid=42". Rows already in the target
			// state keep their datalength.
			String sql = new StringBuffer("update t_xchuploadthreadctrl set state=").append(state).append(", datalength = transferedlength ")
			.append("where state <> ").append(state).append(" and transinfoid=").append(transinfoId).toString();
			this.executeUpdate(sql,null);	
	}

	public List findTransInfo(String guid, String fileName, String dataUnitId,
			long filesize, String subject, String remark) throws AppException
	{
		
		return null;
	}
	
	/***
	 * 确定上传文件是否全部上传完毕，是则删除所有与TRANSINFOID对应的已完成上传记录
	 * 同时从CACHE中删除TRANSINFODTO对象
	 * @param transinfoid
	 * @param guid
	 * @return
	 */
	public boolean checkFileUploadFishedByTransinfoId(int transinfoid, String guid) throws AppException
	{
		// Completion check. If no upload thread for the transinfo is outside state 1, it drops the
		// guid's cached TransInfoDTO, deletes the finished thread rows and their cache entries,
		// and returns true. Otherwise it returns false and changes nothing. Example: three threads
		// with one still in state 0 give false.
		List list = new ArrayList();
		
		list = this.getHibernateTemplate().findByNamedParam("from UploadThreadctrlDTO uploadthread where uploadthread.state <> 1 and uploadthread.transinfodto=:transinfodto","transinfodto",String.valueOf(transinfoid));
		if(list.size() < 1)
		{
			ICache transInfoCache = getCache();
			transInfoCache.remove(guid);
			this.clearUploadThread(transinfoid);
			return true;
		}
	
		return false;
	}

	/**
	 * 完成传送任务时，清除由此任务生成的上传进程
	 * @param transinfoid
	 */
	private void clearUploadThread(int transinfoid)
	{
		// The cache entries keyed by thread id are removed before the rows are deleted. Both steps
		// work on the same list of state-1 threads for this transinfo.
		List list = this.getHibernateTemplate().findByNamedParam("from UploadThreadctrlDTO uploadthread where uploadthread.state = 1 and uploadthread.transinfodto=:transinfodto","transinfodto",Integer.toString(transinfoid));
		removeUploadThreadCache(list);
		this.getHibernateTemplate().deleteAll(list);
	}

	/**
	 * 从缓存中删除上传进程对象
	 * @param list
	 */
	private void removeUploadThreadCache(List list)
	{
		ICache cache = getCache();
		
		for(int i=0; i < list.size(); i++)
		{
			UploadThreadctrlDTO thread = (UploadThreadctrlDTO)list.get(i);
			cache.remove(thread.getThreadid());
		}
	}

	/**
	 * 按传送ID更新任务的状态
	 */
	public void updateTaskStateByTransinfoId(String transinfoid, String state)
			throws AppException
	{
		
		// Updates every task whose uniqueid equals the given transinfo id, so all tasks of one
		// transfer move to the new state together.
		flush();
		Connection con = null;
        PreparedStatement ps = null;
        Session session = this.getSession();
        String sql = "update t_xchtask t set t.state = ? where t.uniqueid=?";

   		try
 		{

            con = session.connection();
            ps = con.prepareStatement(sql);
            ps.setString(1, state);
            // transinfoid is parsed before execute. A non-integer value becomes an AppException
            // naming it, and no update runs.
            ps.setInt(2, Integer.parseInt(transinfoid));
            ps.execute();
        }
 		catch ( NumberFormatException e )
 		{
 			String errorMessage = new StringBuffer("任务信息ID[").append(transinfoid).append("]是非法整数").toString();
 			log.error(errorMessage, e);
 			String[] messages = { Util.escapeRegex(errorMessage) };
 			throw new AppException("210001", messages, messages);
        }
 		catch (HibernateException e)
 		{
 			String errorMessage = "数据库操作异常";
 			log.error(errorMessage, e);
 			String[] messages = { Util.escapeRegex(errorMessage) };
 			throw new AppException("210001", messages, messages);
 		}
 		catch (SQLException e)
 		{
 			String errorMessage = "数据库操作异常";
 			log.error(errorMessage, e);
 			String[] messages = { Util.escapeRegex(errorMessage) };
 			throw new AppException("210001", messages, messages);
 		}
 		finally
 		{
 			if (ps != null)
 			{
 				try
 				{
 					ps.close();
 				}
 				catch (SQLException e)
 				{
 					String errorMessage = "数据库关闭操作异常";
 					log.error(errorMessage, e);
 					String[] messages = { Util.escapeRegex(errorMessage) };
 					throw new AppException("210001", messages, messages);
 				}
 			}
 		}			
	}
	
    /**
	 * 取得全部文件规则
	 */
	public List findAllFileRules() throws AppException {

		// Each rule and its data unit are evicted from the session before their path description,
		// parent and schema links are nulled. Because of that order the nulls are never flushed to
		// the database. Reversing the order would write them at the next flush.
		List returnList = new ArrayList();
		FileRuleDTO fileRuleDTO = new FileRuleDTO();

		try {

			List list = this.getHibernateTemplate().loadAll(
					FileRuleDTO.class);
			Session session = this.getSession();
			
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					fileRuleDTO = (FileRuleDTO) list.get(i);
					
					session.evict(fileRuleDTO.getDataUnitDTO());
					session.evict(fileRuleDTO);
					fileRuleDTO.setDataUnitDTO(fileRuleDTO.getDataUnitDTO());
					fileRuleDTO.getDataUnitDTO().setPathdescriptdto(null);
					fileRuleDTO.getDataUnitDTO().setParentdataunitdto(null);
					fileRuleDTO.getDataUnitDTO().setSchemadto(null);
					returnList.add(fileRuleDTO);
				}
				return returnList;
			} else {
				return returnList;
			}
		} catch (HibernateException e) {
			String errorMessage = "数据库操作异常";
			log.error(errorMessage, e);
			String[] messages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
	}

	/**
	 * 根据数据单元ID取得文件规则
	 */
	public List findFileRulesByDataUnitID(String dataUnitId) throws AppException {
		// Same detach-and-trim steps as findAllFileRules, restricted to rules whose data unit
		// association matches dataUnitId. An empty list is returned when none match.
		List returnList = new ArrayList();
		FileRuleDTO fileRuleDTO = new FileRuleDTO();

		try {

			List list = this.getHibernateTemplate().findByNamedParam(
					"from FileRuleDTO fileRule where fileRule.dataUnitDTO=:dataUnitId",
					"dataUnitId", dataUnitId);
			Session session = this.getSession();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					fileRuleDTO = (FileRuleDTO) list.get(i);
					session.evict(fileRuleDTO.getDataUnitDTO());
					session.evict(fileRuleDTO);
					fileRuleDTO.setDataUnitDTO(fileRuleDTO.getDataUnitDTO());
					fileRuleDTO.getDataUnitDTO().setPathdescriptdto(null);
					fileRuleDTO.getDataUnitDTO().setParentdataunitdto(null);
					fileRuleDTO.getDataUnitDTO().setSchemadto(null);
					returnList.add(fileRuleDTO);
				}
				return returnList;
			} else {
				return returnList;
			}
		} catch (HibernateException e) {
			String errorMessage = "数据库操作异常";
			log.error(errorMessage, e);
			String[] messages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
	}

	/**
	 * 取得全部文件分隔标志
	 */
	public List findAllFileSeparateTags() throws AppException {
		// Loads all separate tags and detaches each tag and its data unit before trimming the data
		// unit's links, so the nulls stay in memory only.
		List returnList = new ArrayList();
		FileSeparateTagDTO fileSeparateTagDTO = new FileSeparateTagDTO();

		try {

			List list = this.getHibernateTemplate().find(
					"from FileSeparateTagDTO");
			Session session = this.getSession();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					fileSeparateTagDTO = (FileSeparateTagDTO) list.get(i);
					session.evict(fileSeparateTagDTO.getDataUnitDTO());
					session.evict(fileSeparateTagDTO);
					fileSeparateTagDTO.setDataUnitDTO(fileSeparateTagDTO
							.getDataUnitDTO());
					fileSeparateTagDTO.getDataUnitDTO().setPathdescriptdto(
							null);
					fileSeparateTagDTO.getDataUnitDTO().setParentdataunitdto(
							null);
					fileSeparateTagDTO.getDataUnitDTO().setSchemadto(null);
					returnList.add(fileSeparateTagDTO);
				}
				return returnList;
			} else {
				return returnList;
			}
		} catch (HibernateException e) {
			String errorMessage = "数据库操作异常";
			log.error(errorMessage, e);
			String[] messages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
	}

	/**
	 * 根据数据单元ID取得文件分隔标志
	 */
	public FileSeparateTagDTO findFileSeparateTagByDataUnitID(String dataUnitId)
			throws AppException {

		// Returns the first matching tag, detached and trimmed the same way. No match throws
		// AppException naming the data unit.
		try {
			List list = this
					.getHibernateTemplate()
					.findByNamedParam(
							"from FileSeparateTagDTO fileSeparateTag where fileSeparateTag.dataUnitDTO=:dataUnitId",
							"dataUnitId", dataUnitId);
			if (list != null && list.size() > 0) {
				Session session = this.getSession();
				FileSeparateTagDTO fileSeparateTagDTO = (FileSeparateTagDTO) list
						.get(0);
				session.evict(fileSeparateTagDTO.getDataUnitDTO());
				session.evict(fileSeparateTagDTO);
				fileSeparateTagDTO.getDataUnitDTO().setPathdescriptdto(null);
				fileSeparateTagDTO.getDataUnitDTO().setParentdataunitdto(null);
				fileSeparateTagDTO.getDataUnitDTO().setSchemadto(null);
				return fileSeparateTagDTO;
			} else {
				String errorMessage = new StringBuffer("数据单元[").append(dataUnitId)
						.append("]不存在对应的分割信息").toString();
				log.error(errorMessage);
				String[] messages = { Util.escapeRegex(errorMessage) };
				throw new AppException("210001", messages, messages);
			}
		} catch (HibernateException e) {
			String errorMessage = "数据库操作异常";
			log.error(errorMessage);
			String[] messages = { Util.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
	}
	
	/**
	 * 删除下载线程字表对象
	 * @param taskId
	 */
	public void deleteDownloadThreadByTaskId(String taskId)
	{
		// Selects through the task's taskid property path and deletes every match. An empty result
		// deletes nothing.
		List list = this.getHibernateTemplate().findByNamedParam("from DownloadThreadctrlDTO downloadthread where downloadthread.taskdto.taskid=:taskid","taskid",String.valueOf(taskId));
		this.getHibernateTemplate().deleteAll(list);
	}

	/**
	 * 通过任务Id得到所有关联的下载线程
	 * @return
	 * @throws AppException
	 */
	public List findDownloadThreadsByTaskId(String taskId) throws AppException
	{
			List list;
			try {
				// Binds the task id string to the task association. Query failures become code
				// 101002, and an empty list is returned when the task has no threads.
				list = this.getHibernateTemplate().findByNamedParam("from DownloadThreadctrlDTO downloadthread where downloadthread.taskdto=:taskdto","taskdto",String.valueOf(taskId));
			} catch (Exception e) {
				log.error("数据库操作错误",e);
				throw new AppException("101002");
			}
			
			return list;
	}
	

    /**
     * 查找传输状态，如果传输状态=C1,表示传输完毕, 并返回文件路径
     */
	public String checkTransInfoState(int transinfoid) throws AppException
	{
		// Each row from executeQuery is read as a HashMap with the keys "state" and
		// "sersavedfilename". Any row not in state "C1" makes it return null at once. If all rows
		// are "C1", the file name of the last row is returned. With no rows it returns "".
		flush();
		
		String sql = "SELECT T1.STATE, T2.SERSAVEDFILENAME FROM T_XCHTASK T1, T_XCHTRANSINFO T2 WHERE T2.TRANSINFOID=T1.UNIQUEID AND T1.UNIQUEID=?";
		String sersavedfilename = "";
		
		List list = new ArrayList();
		list.add(String.valueOf(transinfoid));
		List templist = this.executeQuery(sql, list);
		
		Iterator t = templist.iterator();
		while(t.hasNext()){
			HashMap map = (HashMap)t.next();
			String state = (String)map.get("state");
			if(!state.equals("C1"))
			    return null;
			else
				sersavedfilename = (String)map.get("sersavedfilename");
		}
		return sersavedfilename;
	}

	
	
	/**
	 * 查找传送信息对应的任务是否全部下载完毕
	 * @param transInfoId
	 * @return
	 */
	public boolean allTaskDownloadFinished(int transInfoId)
	{
		// Counts tasks of the transinfo that are not yet in state 'C1'. A count of zero returns
		// true, which includes a transinfo that has no tasks at all.
		String queryString = "select count(task) from TaskDTO task, TransInfoDTO transInfo where task.transInfoDTO.transinfoid=transInfo.transinfoid and task.state<>'C1' and transInfo.transinfoid=?";
		List countList = this.find(queryString, String.valueOf(transInfoId));
		int count=0;
		// An empty result list or a null count is treated as zero, so either case also returns
		// true.
		if(countList.size()!=0){
			Integer countInteger = (Integer)countList.get(0);
			if(countInteger != null){
				count = countInteger.intValue();
			}
		
		}
		if(count==0){
			return true;
		}
		else{
			return false;
		}
	
	}
}
