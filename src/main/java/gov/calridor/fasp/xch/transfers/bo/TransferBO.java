/*
 * Runs the server side of file exchange between registered systems: a sender registers a transfer,
 * uploads byte blocks into a server file, and a receiver later pulls that file back in segments.
 * findTransInfo creates the transfer record and its tasks, or returns the existing upload
 * segments. sendThreadInfos stores upload segments, upload writes blocks at their offsets, and
 * updateUploadThread counts bytes until the whole file is in and the tasks move to "B1".
 * getdownLoadInfos splits the file into download segments, or rebuilds them on resume, and
 * downLoad serves one chunk of a segment per call. downLoadFinished sets the task to "C1" and may
 * move the file to a backup folder. Storage goes through ITransferDAO, with DataUnitBO and
 * RegisterBO for data units and systems, and all three must be injected through the setters before
 * any other call.
 */
package gov.calridor.fasp.xch.transfers.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.bo.DataUnitBO;
import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;
import gov.calridor.fasp.xch.register.bo.RegisterBO;
import gov.calridor.fasp.xch.register.dto.RegisteredSystemDTO;
import gov.calridor.fasp.xch.schema.dto.SchemaSimpleDTO;
import gov.calridor.fasp.xch.transfers.dao.ITransferDAO;
import gov.calridor.fasp.xch.transfers.dto.DownloadThreadctrlDTO;
import gov.calridor.fasp.xch.transfers.dto.FileSeparateTagDTO;
import gov.calridor.fasp.xch.transfers.dto.TaskDTO;
import gov.calridor.fasp.xch.transfers.dto.TaskFindDTO;
import gov.calridor.fasp.xch.transfers.dto.TransInfoDTO;
import gov.calridor.fasp.xch.transfers.dto.TransQueueDTO;
import gov.calridor.fasp.xch.transfers.dto.UploadThreadctrlDTO;
import gov.calridor.fasp.xch.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.id.IdentifierGenerator;
import net.sf.hibernate.id.UUIDHexGenerator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TransferBO {
    private static Log log = LogFactory.getLog(TransferBO.class);
    private static final int WRITE_DB_COUNT = 5;
    /**
     * Collaborators are null until the matching setter runs, so every business method depends on
     * injection having happened first.
     */
    ITransferDAO transferdao ;
    DataUnitBO dataUnitBO ;
    RegisterBO registerBO ;

    public void setTransferdao(ITransferDAO transferdao) {
        this.transferdao = transferdao;
    }

    public void setDataUnitBO(DataUnitBO dataUnitBO) {
        this.dataUnitBO = dataUnitBO;
    }

    public void setRegisterBO(RegisterBO registerBO) {
        this.registerBO = registerBO;
    }

    public TaskDTO findTasksById(String taskId) throws AppException{
        return transferdao.findTaskById(taskId);
    }

    public void createTransInfo(TransInfoDTO newTransinfoDTO) throws AppException{
        transferdao.createTransInfo(newTransinfoDTO);
    }

    /**
     * Returns the next chunk of one download segment, at most 10000 bytes, read from the segment's
     * start offset plus the bytes the caller already has. Example: a segment with start 20000 and
     * length 25000, with hasDownSize 20000, leaves 5000 bytes, so 5000 bytes are read from file
     * offset 40000.
     */
    public byte[] downLoad(String threadId, long hasDownSize) throws AppException {
        String serverSavedFileName = transferdao.findFilepathBythreadId(threadId);

        // A non-null message means the server file failed the utility check, and the call aborts
        // with code 210001 before any segment data is read.
        String exceptionMessage = Util.checkServerSavedFile(serverSavedFileName);
        if (exceptionMessage != null) {
            log.error(exceptionMessage);
            String[] messages = new String[] { Util.escapeRegex(exceptionMessage) };
            throw new AppException("210001", messages, messages);
        }

        DownloadThreadctrlDTO dto = transferdao.findDownloadThreadByThreadId(threadId);
        long downloadStartPos = dto.getStartstation();
        long dataLength = dto.getDatalength();
        // Once the caller holds the whole segment there is nothing left to send, so this is
        // rejected rather than allocating an empty or negative-length array.
        if (hasDownSize >= dataLength) {
            String errorMessage = new StringBuffer().append("已下载的数据长度[").append(hasDownSize).append(
                    "]大于或等于数据段长度[").append(dataLength).append("]，没有需要下载的数据")
                    .toString();
            log.error(errorMessage);
            String[] messages = new String[] { Util.escapeRegex(errorMessage) };
            throw new AppException("210001", messages, messages);
        }
        int spareLength = (int) (dataLength - hasDownSize);
        int BLOCK_SIZE = 10000;
        // Caps the chunk at BLOCK_SIZE, so a 25000-byte remainder needs three calls: 10000, 10000,
        // then 5000 bytes.
        int downloadLength = spareLength >= BLOCK_SIZE ? BLOCK_SIZE : spareLength;
        byte[] downloadBytes = new byte[downloadLength];
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(serverSavedFileName, "rw");
            file.seek(downloadStartPos + hasDownSize);
            // The array is returned at its allocated length, whatever count this single read call
            // reports.
            file.read(downloadBytes, 0, downloadLength);
        } catch (FileNotFoundException e) {
            String errorMessage = new StringBuffer().append("服务端文件[").append(
                    serverSavedFileName).append("]不存在").toString();
            log.error(errorMessage, e);
            String[] messages = new String[] { Util.escapeRegex(errorMessage) };
            throw new AppException("210001", messages, messages);
        } catch (IOException e) {
            String errorMessage = new StringBuffer().append("服务端文件[").append(
                    serverSavedFileName).append("]I/O异常").toString();
            log.error(errorMessage, e);
            String[] messages = new String[] { Util.escapeRegex(errorMessage) };
            throw new AppException("210001", messages, messages);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    String errorMessage = new StringBuffer().append("服务端文件[").append(
                            serverSavedFileName).append("]关闭失败").toString();
                    log.error(errorMessage, e);
                    String[] messages = new String[] { Util.escapeRegex(errorMessage) };
                    throw new AppException("210001", messages, messages);
                }
            }
        }
        if (log.isDebugEnabled())
            log.debug(new StringBuffer().append("downLoad(): downloadBytes=").append(downloadBytes).toString());
        return downloadBytes;
    }

    /**
     * Cancels tasks by setting them to "E0" and returns the ids that were cancelled. With
     * allCancel set, the whole list must pass verifyCancelable before anything changes, and the
     * input list is returned unchanged. Otherwise each task is handled on its own: tasks that fail
     * the check are skipped, and the rest are cancelled and have their server file deleted. Only
     * this per-task path touches files.
     */
    public List cancelTransfer(List taskIds, boolean allCancel) throws AppException{
      List list=new ArrayList();
      Iterator t=taskIds.iterator();
      boolean returnvalue=false;
      // The check loop runs to the end before any update, so one task outside "B0"/"B1" leaves
      // every task in the list untouched.
      if(allCancel){
        while(t.hasNext()){
          String taskid=(String)t.next();
          returnvalue=verifyCancelable(taskid);
          if(!returnvalue){
            String errorMessage="任务列表中有任务，不能取消";
            log.error(errorMessage);
            String[] messages = new String[] { Util.escapeRegex(errorMessage) };
            throw new AppException("210001", messages, messages);
          }
        }
        // A new iterator is needed because the validation loop used up the first one.
        t=taskIds.iterator();
              while(t.hasNext()){
                  String taskid=(String)t.next();
          returnvalue=updateTaskState(taskid,"E0");

              }
        return taskIds;
      }else{
       while(t.hasNext()){
        String taskid=(String)t.next();
        if (!verifyCancelable(taskid))
            continue;
        returnvalue = updateTaskState(taskid, "E0");
          list.add(taskid);
        // The task is reloaded only to reach its server file path through its transfer info.
        TaskDTO taskdto = transferdao.findTaskById(taskid);
        String serSavedFileName = taskdto.getTransInfoDTO().getSersavedfilename();
        File serSavedFile = new File(serSavedFileName);
        if (serSavedFile.exists()) {
            // A failed delete throws at once. Tasks earlier in the list keep their "E0" state and
            // deleted files, because nothing in this method undoes them.
            if (serSavedFile.delete()) {
                if (log.isDebugEnabled())
                    log.debug(new StringBuffer().append("删除服务端文件[").append(serSavedFileName).append("]成功").toString());
            } else {
                String errorMessage=new StringBuffer().append("删除服务端文件[").append(serSavedFileName).append("]失败").toString();
                log.error(errorMessage );
                String[] messages = new String[] { Util.escapeRegex(errorMessage) };
                throw new AppException("210001", messages, messages);
            }
        }
       }
       return list;
      }

    }

    /**
     * Only "B0" and "B1" count as cancelable. cancelTransfer and findCancelableTasksBySysCode
     * ("B0","B1") rely on this same pair.
     */
    public boolean verifyCancelable(String taskId) throws AppException {
        TaskDTO task = transferdao.findTaskById(taskId);
        if (task.getState().equals("B1")||task.getState().equals("B0"))
            return true;
        else
            return false;
    }

    /**
     * Creates one task per queue entry, but only when no task exists yet for this guid, so
     * registering the same guid twice does not duplicate tasks. Synchronizing on this instance
     * keeps two calls on the same BO from both seeing an empty result before either inserts. Each
     * task starts in "B0", takes its priority from the data unit, and resolves its sender and
     * receiver from the system codes.
     */
    private synchronized void createTask(String guid,List taskQueues) throws AppException {
        List list = transferdao.findTaskByUniqueId(guid);
        Iterator t=list.iterator();
        if (!t.hasNext()) {
          t=taskQueues.iterator();
          while(t.hasNext()){
            TransQueueDTO dto=(TransQueueDTO)t.next();
            TaskDTO taskdto=new TaskDTO();
            Date now=new Date();
            java.sql.Date sqlNow=new java.sql.Date(now.getTime());
            taskdto.setCreatetime(sqlNow);
            // Relies on the transfer info already being stored under this guid, which
            // findTransInfo does just before it calls this method.
            TransInfoDTO transinfodto=transferdao.findTransInfoByGuid(guid);
            taskdto.setTransInfoDTO(transinfodto);
            taskdto.setPri(dataUnitBO.findPriById(transinfodto.getDataunitdto().getDataunitid()));
            taskdto.setFromSystemDTO(registerBO.findSystemByCode(dto.getFromsyscode()));
            taskdto.setToSystemDTO(registerBO.findSystemByCode(dto.getTosyscode()));
            taskdto.setRemark(dto.getRemark());
            taskdto.setState("B0");
            taskdto.setSubject(dto.getSubject());
            taskdto.setFilesize(transinfodto.getFilesize());
            taskdto.setIsneedfeedback(dto.getIsneedfeedback());
            transferdao.createTask(taskdto);
          }

        }

    }

    /**
     * Reads the size from disk rather than from the stored file size. File.length returns 0 for a
     * missing file, so a missing file reports 0 and does not raise an error.
     */
    public long getDownFileSize(String taskId) throws AppException {
        if (log.isDebugEnabled())
            log.debug(new StringBuffer().append("开始调用getDownFileSize(").append(taskId).append(")").toString());
        TaskDTO dto = findTasksById(taskId);
        TransInfoDTO transinfodto = dto.getTransInfoDTO();
        String Sersavedfilename = transinfodto.getSersavedfilename();
        File file = new File(Sersavedfilename);
        long filesize = file.length();
        if (log.isDebugEnabled())
            log.debug(new StringBuffer().append("结束调用getDownFileSize(): filesize=").append(filesize).toString());
        return filesize;
    }

    /**
     * Marks the task "C1" and removes its download segments. It then asks the DAO for a file name
     * through checkTransInfoState, and only a non-empty name causes the file to be moved. Example:
     * /data/u/abcr.txt is renamed to /data/u/backup/abcr.txt.
     */
    public boolean downLoadFinished(String taskId) throws AppException {
        TaskDTO task = transferdao.findTaskById(taskId);
        updateTaskState(String.valueOf(task.getTaskid()), "C1");
        transferdao.deleteDownloadThreadByTaskId(taskId);
        String sersavedfilename = checkTransInfoState(task.getTransInfoDTO().getTransinfoid());
        if (sersavedfilename != null && sersavedfilename.length() > 0) {
            File serverSavedFile = new File(sersavedfilename);
            String backupPath = new StringBuffer().append(serverSavedFile.getParent()).append(File.separator).append("backup").toString();
            String backupFileName = new StringBuffer().append(backupPath).append(File.separator).append(serverSavedFile.getName()).toString();
            // The backup folder is not created here. If it is missing, renameTo returns false and
            // the method throws.
            File backupFile = new File(backupFileName);
            if (serverSavedFile.renameTo(backupFile)) {
                if (log.isDebugEnabled()) {
                    log.debug(new StringBuffer().append("服务端文件[").append(sersavedfilename).append("]移至备份路径[").append(backupPath).append("]成功").toString());
                }
            }
            else {
                String errorMessage = new StringBuffer().append("服务端文件[").append(sersavedfilename).append("]移至备份路径[").append(backupPath).append("]失败").toString();
                log.error(errorMessage);
                String[] messages = new String[] { Util.escapeRegex(errorMessage) };
                throw new AppException("210001", messages, messages);
            }
        }
        return true;
    }

    /**
     * Returns the server file name that downLoadFinished uses to decide whether to back up the
     * file. A null or empty value means no move.
     */
    public String checkTransInfoState(int transinfoid) throws AppException {
        return transferdao.checkTransInfoState(transinfoid);
    }

    /**
     * Returns the DAO's boolean, but the callers in this class do not branch on it.
     */
    public boolean updateTaskState(String taskId, String state) throws AppException {
        return transferdao.updateTaskState(taskId, state);
    }

    /**
     * Every element must be a TaskDTO. Each one is set to "B1" by its id converted to a string.
     */
    public void updateTaskState(List taskList) throws AppException{
        Iterator t=taskList.iterator();
        while(t.hasNext()){
            TaskDTO dto=(TaskDTO)t.next();
            updateTaskState(String.valueOf(dto.getTaskid()),"B1");
        }
    }

    /**
     * Passes a null second condition, so only the caller's fragment filters the task query.
     */
    public List findTaskList(String sqlWhere) throws AppException{
        String whereand = null;
        return transferdao.findTaskList(sqlWhere, whereand);
    }

    /**
     * The feedback and "C1" conditions are appended only when the caller gives a non-empty
     * condition. A null or empty condition reaches findTaskList unchanged and unfiltered.
     */
    public List findTask4Feedback(String sqlWhere) throws AppException{
        if(sqlWhere!=null&&sqlWhere.length()>0){
         sqlWhere=new StringBuffer().append(sqlWhere).append(" and isNeedFeedback =1 and state = 'C1'").toString();
        }
        return findTaskList(sqlWhere);
    }

    /**
     * Resolves the system code to its numeric id, then passes the receiver-id condition and the
     * "B1" state condition to the DAO as two separate fragments.
     */
    public List findWaitingDownloadTasksBySysCode(String systemCode) throws AppException{
    RegisteredSystemDTO dto=registerBO.findSystemByCode(systemCode);
    int systemid = dto.getSystemid();
    String whereand=new StringBuffer().append("t.tosystemid = ").append(systemid).toString();
    String sqlwhere="t.state = 'B1'";
    return transferdao.findTaskList(sqlwhere,whereand);
    }

    /**
     * Matches tasks sent by this system in the same "B0"/"B1" states that verifyCancelable
     * accepts.
     */
    public List findCancelableTasksBySysCode(String systemCode) throws AppException{
    RegisteredSystemDTO dto=registerBO.findSystemByCode(systemCode);
    int systemid = dto.getSystemid();
    String whereand=new StringBuffer().append("t.fromsystemid = ").append(systemid).toString();
    String sqlwhere="t.state in ('B0','B1')";
    return transferdao.findTaskList(sqlwhere,whereand);
    }

    /**
     * A sign of 1 sets the task to "D1" and any other value sets "D0". The result row then keeps
     * the raw sign and remark.
     */
    public void sendImportResult(String taskid, int sign, String remark) throws AppException {
      if (sign == 1)
          updateTaskState(taskid, "D1");
        else
          updateTaskState(taskid,"D0");
      transferdao.createImportResult(taskid,sign,remark);

    }

    public void readMessage(String feedbackid) throws AppException{
     transferdao.readMessage(feedbackid);
    }

    //待读消息查询,按系统编码或系统ID扫描消息
 public List scanMessageBySysCode(String sysCode) throws AppException{
   // Doubling each single quote keeps the code inside the SQL literal: O'K becomes t3.code='O''K'.
   // A null code is appended as the text null, giving t3.code='null'.
   String strwhere = new StringBuffer().append("t3.code='").append(sysCode == null ? null : sysCode.replace("'", "''")).append("'").toString();
    return transferdao.scanMessageByWhere(strwhere);
 }

 public List scanMessageBysysId(String sysid) throws AppException {
   // Trimming and parsing means only an integer reaches the fragment: " 42 " becomes
   // t3.systemid=42. Non-numeric input throws NumberFormatException.
   String strwhere = new StringBuffer().append("t3.systemid=").append(Integer.parseInt(sysid.trim())).toString();
   return transferdao.scanMessageByWhere(strwhere);
 }

 //任务信息查询
 //返回两部分(第一部分返回发出去的,第二部分返回收到的)
 public List findtasksBySysId(String sysId) throws AppException{
   // The result always has two elements, each a nested list rather than a flattened one: index 0
   // holds the sent tasks and index 1 the received tasks.
   List list=new ArrayList();
   List listsend=findSendedTasksBySysId(sysId);
   List listreceived=findReceivedTasksBySysId(sysId);
   list.add(listsend);
   list.add(listreceived);
   return list;
 }

 public List findSendedTasksBySysId(String sysId)throws AppException{
   // Parsing the id to int keeps raw text out of the condition. Input that is not a number throws
   // NumberFormatException before any query runs.
   String strwhere=new StringBuffer().append("t.fromsystemid = ").append(Integer.parseInt(sysId.trim())).toString();
   String whereand=null;
   return transferdao.findTaskList(strwhere,whereand);
 }

 public List findReceivedTasksBySysId(String sysId) throws AppException{
   String strwhere=new StringBuffer().append("t.tosystemid = ").append(Integer.parseInt(sysId.trim())).toString();
   String whereand=null;
   return transferdao.findTaskList(strwhere,whereand);
 }
   /**
    * Returns 2 without writing anything when the transfer's task has left "B0". Otherwise it asks
    * the DAO to set state 1 on this transfer's existing upload segments, stores one new segment
    * per entry linked to the transfer info, and returns 1.
    */
   public int sendThreadInfos(String guid, List threadInfos) throws AppException {
       //检查该任务是否已不处于待传输状态
       if(isOverTransferTask(guid)){
           return 2;
       }
       // The guid must already have transfer info, normally created by findTransInfo.
       TransInfoDTO dto = transferdao.findTransInfoByGuid(guid);
       transferdao.updateUploadThreadStateByTransinfoId(dto.getTransinfoid(), 1);
       Iterator t = threadInfos.iterator();
       while (t.hasNext()) {
           UploadThreadctrlDTO uploaddto = (UploadThreadctrlDTO) t.next();
           uploaddto.setTransinfodto(dto);
           transferdao.createUploadThread(uploaddto);
       }
       return 1;
   }

   /**
    * Unboxes the Byte array, writes dataStreamLength bytes at startpos in the server file, and
    * then returns the result of updateUploadThread for the segment: 0 if it is still incomplete, 1
    * if the segment is done, 2 if the whole file is done.
    */
   public int upload(Byte []dataStream, String guid, String threadId, long filesize,
                     long dataBlockSize, int startpos, int dataStreamLength) throws AppException {
       TransInfoDTO dto = transferdao.findTransInfoByGuid(guid);
       String serSavedFileName = dto.getSersavedfilename();
       byte[] ds = new byte[dataStream.length];
       for (int i=0;i<dataStream.length;i++)
       {
           ds[i]=dataStream[i].byteValue();
       }
       RandomAccessFile file = null;
       try {
           // Mode "rw" creates the file if it is absent, so the first block to arrive creates it.
           // Each block seeks to its own offset, so blocks can be written in any order.
           file = new RandomAccessFile(serSavedFileName, "rw");
           file.seek(startpos);
           // dataStreamLength must not exceed the array length, or RandomAccessFile.write throws
           // IndexOutOfBoundsException.
           file.write(ds, 0, dataStreamLength);
       } catch (FileNotFoundException e) {
           e.printStackTrace();
           String errorMessage = new StringBuffer().append("服务端文件[").append(serSavedFileName).append("]不存在").toString();
           log.error(errorMessage, e);
           String[] messages = new String[] { Util.escapeRegex(errorMessage) };
           throw new AppException("210001", messages, messages);
       } catch (IOException e) {
           e.printStackTrace();
           String errorMessage = new StringBuffer().append("服务端文件[").append(serSavedFileName).append("]I/O异常").toString();
           log.error(errorMessage, e);
           String[] messages = new String[] { Util.escapeRegex(errorMessage) };
           throw new AppException("210001", messages, messages);
       } finally {
           if (file != null) {
               try {
                   file.close();
               } catch (IOException e) {
                   e.printStackTrace();
                   String errorMessage = new StringBuffer().append("服务端文件[").append(serSavedFileName).append("]关闭失败").toString();
                   log.error(errorMessage, e);
                   String[] messages = new String[] { Util.escapeRegex(errorMessage) };
                   throw new AppException("210001", messages, messages);
               }
           }
       }
//检查文件是否已完全上传,修改线程表状态和任务表状态
           return updateUploadThread(threadId, dataStreamLength);

   }

   /**
    * 检查文件传输任务的状态是否处于拒绝传输状态
    * 只要状态不为待传输的状态，都是被拒绝传输的状态
    * @param guid
    * @throws AppException
    * @return
    */
   private boolean isOverTransferTask(String guid) throws AppException {
       // 单引号转义，防止拼接SQL时被注入
       String sqlWhere=new StringBuffer().append(" t.uniqueid='").append(guid == null ? null : guid.replace("'", "''")).append("'").toString();
       String whereand=null;
       // Only the first returned row is examined. No task for the guid yields false, and a first
       // task in any state other than "B0" yields true.
       List list=transferdao.findTaskList(sqlWhere,whereand);
       if (list.size() > 0) {
           TaskFindDTO taskDTO = (TaskFindDTO) list.get(0);
           // createTask makes one task per queue entry under the same guid, so only whichever row
           // comes first here decides the outcome.
           if (!taskDTO.getState().equals("B0")) {
               return true;
           }
       }
       return false;
   }

   /**
    * Returns null when the guid is new, after creating its transfer info and tasks. For a guid
    * already known it returns the stored upload segments instead. That list can be empty, so
    * callers tell a new transfer from an existing one only by null.
    */
   public List findTransInfo(String guid, String fileName, String dataUnitId,
                             long filesize, String subject, String remark, List taskQueues) throws
           AppException {
       List list = transferdao.findTransInfo(guid);
       if (list.size() != 0) {
           TransInfoDTO dto = (TransInfoDTO) list.get(0);
//把免于传递的属性去掉
           List arrayList = new ArrayList();
           // Each segment's data unit is replaced by a fresh DTO carrying only the data unit id
           // and, if present, the schema id. This keeps the returned object graph shallow.
           List tempList = transferdao.findUploadThreadsByTransinfodto(dto);
           for (int i = 0; i < tempList.size(); i++) {
               UploadThreadctrlDTO uploadThreadctrlDTO = (UploadThreadctrlDTO) tempList.get(i);
               DataUnitDTO dataUnitDTO = new DataUnitDTO();
               dataUnitDTO.setDataunitid(uploadThreadctrlDTO.getTransinfodto().getDataunitdto().
                                         getDataunitid());
               if (uploadThreadctrlDTO.getTransinfodto().getDataunitdto().getSchemadto() != null) {
                   SchemaSimpleDTO tempSchema = new SchemaSimpleDTO();
                   tempSchema.setSchemaid(uploadThreadctrlDTO.getTransinfodto().getDataunitdto().
                                          getSchemadto().
                                          getSchemaid());
                   dataUnitDTO.setSchemadto(tempSchema);

               }
               uploadThreadctrlDTO.getTransinfodto().setDataunitdto(dataUnitDTO);
               arrayList.add(uploadThreadctrlDTO);
           }
           return arrayList;
       }
       // dataUnitId must be numeric, or NumberFormatException is thrown before anything is stored.
       int dataunitid = Integer.parseInt(dataUnitId);
       DataUnitDTO dataunitdto = dataUnitBO.findDataUnitById(dataunitid);
       TransInfoDTO newTransinfoDTO = new TransInfoDTO();
       newTransinfoDTO.setFilename(fileName);
       newTransinfoDTO.setUniqueid(guid);
       newTransinfoDTO.setRemark(remark);
       newTransinfoDTO.setSubject(subject);
       newTransinfoDTO.setFilesize(filesize);
//设置文件的服务保存相关信息
       String filepathname = dataunitdto.getFilepath();
       File filePath = new File(filepathname);
       // The data unit's storage directory must already exist. It is not created, and a missing
       // one aborts registration.
       if (!filePath.exists()) {
           String errorMessage = new StringBuffer().append("服务端存放路径[").append(filepathname).append("]不存在").toString();
           log.error(errorMessage);
           String[] messages = new String[] { Util.escapeRegex(errorMessage) };
           throw new AppException("210001", messages, messages);
       }
       String serSavedFileName = null;
       // Only the base name of the client path is kept, prefixed with the guid. Example: directory
       // /srv/in, guid abc and file /tmp/r.txt give /srv/in/abcr.txt. A directory already ending
       // in the separator gets no second one.
       fileName = new File(fileName).getName();
       if (filepathname.endsWith(File.separator)) {
           serSavedFileName = new StringBuffer().append(dataunitdto.getFilepath()).append(guid).append(
                   fileName).toString();
       }
       else {
           serSavedFileName = new StringBuffer().append(dataunitdto.getFilepath()).append(
                   File.separator).append(guid).append(fileName).
                   toString();
       }
       newTransinfoDTO.setSersavedfilename(serSavedFileName);
       newTransinfoDTO.setDataunitdto(dataunitdto);
//寻找信息都没有，则在文件传输信息表中创建这一记录
       createTransInfo(newTransinfoDTO);
//在任务表中创建相关信息
       createTask(guid,taskQueues);
       // Returns null only after both the transfer info and the tasks have been written.
       return null;
   }

   /**
    * Synchronized so that two requests for segments cannot interleave their deletes and inserts.
    * With no reported segments it starts fresh and sets the task to "C0". Otherwise it splits
    * again only when fewer unfinished remainders exist than threadCount, and in any other case it
    * returns the stored segments not in state 1.
    */
   public synchronized List getdownLoadInfos(String taskId, int threadCount,
                                 List hasDownloadThreadList) throws AppException {
   IdentifierGenerator gen = new UUIDHexGenerator();
   List list = new ArrayList();
   List templist = new ArrayList();
   if (hasDownloadThreadList==null||hasDownloadThreadList.size() == 0) {
     TaskDTO taskdto = transferdao.findTaskById(taskId);
     TransInfoDTO dto = taskdto.getTransInfoDTO();
      //如果已开始分段下载则删除之
     List repetitionList=transferdao.findDownloadThreadsByTaskId(taskId);
     // Drops segments from an earlier attempt, so a restart does not leave two overlapping sets of
     // rows for one task.
     if(repetitionList.size()>0){
       transferdao.deleteDownloadThreadByTaskId(taskId);
     }
     String filepath = dto.getSersavedfilename();
     File file = new File(filepath);
    if (!file.exists()) {
       String errorMessage = new StringBuffer().append("服务端文件[").append(filepath).append("]不存在").toString();
       log.error(errorMessage);
       String[] messages = new String[] {Util.escapeRegex(errorMessage)};
       throw new AppException("210001", messages, messages);
     }
     int filesize = (int) file.length();
     // Util.splitData divides the range from 0 to the file size into threadCount segment DTOs tied
     // to this task.
     list = Util.splitData(0, filesize, threadCount, taskdto);
     Iterator t = list.iterator();
     while (t.hasNext()) {
       DownloadThreadctrlDTO threadInfo = (DownloadThreadctrlDTO) t.next();
       String threadid = "";
       try {
         threadid = (String) gen.generate(null, null);
       }
       catch (Exception e) {
         e.printStackTrace();
       }
       threadInfo.setThreadid(threadid);
       transferdao.createDownloadThread(threadInfo);
       // The reference objects are trimmed only after createDownloadThread, so the stored row uses
       // the full objects. The caller receives systems holding only their id and a schema holding
       // only its id.
       RegisteredSystemDTO toSystem=new RegisteredSystemDTO();
       toSystem.setSystemid(threadInfo.getTaskdto().getToSystemDTO().getSystemid());
       threadInfo.getTaskdto().setToSystemDTO(toSystem);
       RegisteredSystemDTO fromSystem=new RegisteredSystemDTO();
       fromSystem.setSystemid(threadInfo.getTaskdto().getFromSystemDTO().getSystemid());
       threadInfo.getTaskdto().setFromSystemDTO(fromSystem);
        if(threadInfo.getTaskdto().getTransInfoDTO().getDataunitdto().getSchemadto()!=null){
           SchemaSimpleDTO tempSchema=new SchemaSimpleDTO();
           tempSchema.setSchemaid(threadInfo.getTaskdto().getTransInfoDTO().getDataunitdto().getSchemadto().
                               getSchemaid());
         threadInfo.getTaskdto().getTransInfoDTO().getDataunitdto().setSchemadto(tempSchema);
       }
       templist.add(threadInfo);
     }
     updateTaskState(taskId, "C0");
     return templist;
   }
   else {
     List unFinishedDownloadThreadList = findUnFinishedDownloadThread(hasDownloadThreadList);
     // Example: three segments are reported, two still have bytes left, and threadCount is 4.
     // Since 2 < 4, the remainders are split again. With four unfinished remainders and a
     // threadCount of 4, the stored segments are reused instead.
     if (unFinishedDownloadThreadList.size() < threadCount) {
       // Closes each reported segment at the length actually downloaded. The old rows then cover
       // only bytes already received, and the new rows cover the remainders.
       saveFinishedDownloadThread(hasDownloadThreadList);
      list=createNewThreadList(taskId,threadCount,unFinishedDownloadThreadList);
      Iterator t=list.iterator();
      while(t.hasNext()){
        DownloadThreadctrlDTO threadInfo = (DownloadThreadctrlDTO) t.next();
        RegisteredSystemDTO toSystem=new RegisteredSystemDTO();
        toSystem.setSystemid(threadInfo.getTaskdto().getToSystemDTO().getSystemid());
        threadInfo.getTaskdto().setToSystemDTO(toSystem);
        RegisteredSystemDTO fromSystem=new RegisteredSystemDTO();
        fromSystem.setSystemid(threadInfo.getTaskdto().getFromSystemDTO().getSystemid());
        threadInfo.getTaskdto().setFromSystemDTO(fromSystem);
        if(threadInfo.getTaskdto().getTransInfoDTO().getDataunitdto().getSchemadto()!=null){
          SchemaSimpleDTO tempSchema=new SchemaSimpleDTO();
          tempSchema.setSchemaid(threadInfo.getTaskdto().getTransInfoDTO().getDataunitdto().getSchemadto().
                                 getSchemaid());
          threadInfo.getTaskdto().getTransInfoDTO().getDataunitdto().setSchemadto(tempSchema);
        }
        templist.add(threadInfo);
      }
      return templist;
     }
     else {
       // This path ignores the reported list beyond its size and serves every stored segment still
       // not in state 1.
       list = transferdao.findDownloadThreadsByTaskId(taskId);
       Iterator t = list.iterator();
       while (t.hasNext()) {
         DownloadThreadctrlDTO threadInfo = (DownloadThreadctrlDTO) t.next();
         if(threadInfo.getState()==1){
           continue;
         }
         RegisteredSystemDTO toSystem=new RegisteredSystemDTO();
         toSystem.setSystemid(threadInfo.getTaskdto().getToSystemDTO().getSystemid());
         threadInfo.getTaskdto().setToSystemDTO(toSystem);
         RegisteredSystemDTO fromSystem=new RegisteredSystemDTO();
         fromSystem.setSystemid(threadInfo.getTaskdto().getFromSystemDTO().getSystemid());
         threadInfo.getTaskdto().setFromSystemDTO(fromSystem);
         if(threadInfo.getTaskdto().getTransInfoDTO().getDataunitdto().getSchemadto()!=null){
           SchemaSimpleDTO tempSchema=new SchemaSimpleDTO();
           tempSchema.setSchemaid(threadInfo.getTaskdto().getTransInfoDTO().getDataunitdto().getSchemadto().
                               getSchemaid());
           threadInfo.getTaskdto().getTransInfoDTO().getDataunitdto().setSchemadto(tempSchema);
         }
         templist.add(threadInfo);
       }
       return templist;
     }
   }

 }


   /**创建分段线程
 * @param taskId
 * @param threadCount
 * @param unFinishedDownloadThreadList
 */
public List createNewThreadList(String taskId, int threadCount,
                              List unFinishedDownloadThreadList) throws AppException {
     // Util.adjustThreadCount turns the unfinished remainders into the final segment list for
     // threadCount. Each segment gets a fresh generated id and is stored before the list is
     // returned.
     IdentifierGenerator gen = new UUIDHexGenerator();
     List resultList = Util.adjustThreadCount(threadCount, unFinishedDownloadThreadList);
     for (int i = 0; i < resultList.size(); i++) {
         DownloadThreadctrlDTO downloadThread = (DownloadThreadctrlDTO) resultList.get(i);
         String threadid = "";
         try {
             threadid = (String) gen.generate(null, null);
         } catch (HibernateException e) {
             log.error("内部错误：", e);
         } catch (SQLException e) {
             log.error("内部错误：", e);
         }
         downloadThread.setThreadid(threadid);
         transferdao.createDownloadThread(downloadThread);
     }
     return resultList;
 }

 /**
  * Builds unsaved DTOs for the bytes each reported segment still lacks, using the stored start and
  * length plus the reported downloaded size. Example: start 0, length 10000 and 4000 downloaded
  * give start 4000, length 6000, hasdownsize 0, state 0. Segments already fully downloaded produce
  * nothing.
  */
 private List findUnFinishedDownloadThread(List hasDownloadThreadList) throws AppException {
     List unFinishedDownloadThreadList = new ArrayList(hasDownloadThreadList.size());
     for (int i = 0; i < hasDownloadThreadList.size(); i++) {
         DownloadThreadctrlDTO hasDownThread = (DownloadThreadctrlDTO) hasDownloadThreadList.get(i);
         DownloadThreadctrlDTO downloadThread = transferdao.findDownloadThreadByThreadId(hasDownThread.getThreadid());
         int hasdownsize = hasDownThread.getHasdownsize();
         if (downloadThread.getDatalength() > hasdownsize) {
             DownloadThreadctrlDTO unFinishedThread = new DownloadThreadctrlDTO();
             unFinishedThread.setStartstation(downloadThread.getStartstation() + hasdownsize);
             unFinishedThread.setHasdownsize(0);
             unFinishedThread.setDatalength(downloadThread.getDatalength() - hasdownsize);
             unFinishedThread.setState(0);
             unFinishedThread.setTaskdto(downloadThread.getTaskdto());
             unFinishedDownloadThreadList.add(unFinishedThread);
         }
     }
     if (log.isDebugEnabled())
         log.debug(new StringBuffer().append("结束调用findUnFinishedThread(): unFinishedDownloadThreadList=").append(
                 unFinishedDownloadThreadList).toString());
     return unFinishedDownloadThreadList;
 }

// 返回该段数据已经下载完毕的DTO
 private List saveFinishedDownloadThread(List hasDownloadThreadList) throws AppException {
     // Sets state 1 on every reported segment and saves it. A segment downloaded only in part has
     // its stored length cut to the downloaded size: length 10000 with 4000 downloaded becomes
     // length 4000. That lines up exactly with the remainder starting at 4000 that
     // findUnFinishedDownloadThread builds.
     List finishedDownloadThreadList = new ArrayList(hasDownloadThreadList.size());
     for (int i = 0; i < hasDownloadThreadList.size(); i++) {
         DownloadThreadctrlDTO hasDownThread = (DownloadThreadctrlDTO) hasDownloadThreadList.get(i);
         DownloadThreadctrlDTO downloadThread = transferdao.findDownloadThreadByThreadId(hasDownThread.getThreadid());
         int hasdownsize = hasDownThread.getHasdownsize();
//已下载完毕或者实际下载长度大于数据段的长度
         if (downloadThread.getDatalength() <= hasdownsize) {
             downloadThread.setState(1);
             transferdao.updateDownLoadThread(downloadThread);
         }
         else {
//实际下载的长度小于数据段的长度，则实际下载的那一段数据段作为该数据段的长度
             downloadThread.setDatalength(hasdownsize);
             downloadThread.setState(1);
             transferdao.updateDownLoadThread(downloadThread);
         }
         finishedDownloadThreadList.add(downloadThread);
     }
     if (log.isDebugEnabled())
         log.debug(new StringBuffer().append("saveFinishedDownloadThread(): finishedDownloadThreadList=").append(
                 finishedDownloadThreadList).toString());
     return finishedDownloadThreadList;
 }

 private boolean updateThreadState(List threadList) throws AppException {
     return transferdao.updateThreadState(threadList);
 }

   /**
    * Adds the received length to the segment's running total. Returns 0 while the segment is
    * short, 1 once the total reaches its length, and 2 when the DAO also reports the whole file
    * uploaded, in which case the transfer's tasks become "B1". Example: length 30000, total 20000,
    * plus 10000 gives 30000, which completes the segment.
    */
   public int updateUploadThread(String threadId, int transferedLength) throws AppException {
       int iReturn = 0;
       UploadThreadctrlDTO dto = transferdao.findUploadDTOByThreadId(threadId);
       dto.setTransferedlength(dto.getTransferedlength()+transferedLength);
       if (dto.getTransferedlength() >= dto.getDatalength()) {
           dto.setState(1);
           iReturn = 1;
       }
       // The segment is saved before the file-wide check, so that check runs after this segment's
       // completion has been written.
       transferdao.updateUploadThread(dto);
       if (dto.getTransferedlength() >= dto.getDatalength()) {
           if (transferdao.checkFileUploadFishedByTransinfoId(dto.getTransinfodto().
                   getTransinfoid(), dto.getTransinfodto().getUniqueid())) {
               transferdao.updateTaskStateByTransinfoId(String.valueOf(dto.getTransinfodto().getTransinfoid()),
                       "B1");
               iReturn = 2;
           }
       }
       return iReturn;
   }

/**
 取得所有的文件分割信息
 * */
 public List findAllFileRules() throws AppException {
    return transferdao.findAllFileRules();
  }

    /**
     * The data unit id is passed on as a string, unlike findTransInfo, which parses it to int
     * first.
     */
    public List findFileRulesByDataUnitID(String dataUnitId) throws AppException{
        return transferdao.findFileRulesByDataUnitID(dataUnitId);
    }

 /**
 取得所有的文件分隔信息
 * */
 public List findAllFileSeparateTags() throws AppException{
     return transferdao.findAllFileSeparateTags();
 }

 /**
  * 根据数据单元标识ID返回记录以取得指定的数据单元的文件分隔相关信息
*/
 public FileSeparateTagDTO findFileSeparateTagByDataUnitID(String	dataUnitId) throws AppException{
     // Returns a single DTO for the data unit rather than a list, unlike the other rule lookups
     // here.
     return transferdao.findFileSeparateTagByDataUnitID(dataUnitId);
 }
}
