/*
 * Declares the persistence operations behind transfers. These cover creating and finding tasks and
 * transfer info, tracking per-thread upload and download control records, and recording import
 * results and feedback messages. They also read raw file bytes for a download segment and read
 * file rules and separate tags. Most IDs are strings.
 */
package gov.calridor.fasp.xch.transfers.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.transfers.dto.DownloadThreadctrlDTO;
import gov.calridor.fasp.xch.transfers.dto.FileSeparateTagDTO;
import gov.calridor.fasp.xch.transfers.dto.TaskDTO;
import gov.calridor.fasp.xch.transfers.dto.TransInfoDTO;
import gov.calridor.fasp.xch.transfers.dto.UploadThreadctrlDTO;

import java.util.List;

public interface ITransferDAO {

    public void createTask(TaskDTO taskdto) throws AppException;
    
    public void insertTask(String id)throws AppException ;
    
    public void createTransInfo(TransInfoDTO transinfodto) throws AppException ;
    
    public TransInfoDTO findTransInfoByGuid(String guid) throws AppException;
    
    public TaskDTO findTaskById(String id) throws AppException;
    
    public List findTaskByUniqueId(String id) throws AppException;
    
    public boolean updateTaskState(String id, String taskState) throws AppException;   
    
    public void updateDownLoadThread(DownloadThreadctrlDTO threadctrldto) throws AppException;
    
    /**
     * Overload taking a list, alongside the single-record form above, for updating several
     * download thread records in one call.
     */
    public void updateDownLoadThread(List list) throws AppException;
    
    /**
     * Reads file data for one download segment from the file path, total size, block size and
     * bytes already downloaded.
     */
    public byte[] downLoad(String pathname,long filesize,long blocksize,long downFileSize) throws AppException;

    public TransInfoDTO findTransInfoById(String transinfoId) throws AppException;

    /**
     * Unlike the service method, takes the system code alongside the where-clause string.
     */
    public List findTaskList(String sysCode,String SqlWhere) throws AppException ;

    public void createImportResult(String taskid,int sign,String remark) throws AppException;

    public void readMessage(String feedbackid) throws AppException;

    public List scanMessageByWhere(String SqlWhere)
        throws AppException ;

    public List findTransInfo(String fileName, String filemd5,
        String datauKid, long filesize, String senderid,
        String sendername) throws AppException;

    /**
     * Overload that filters transfer info by a where-clause string instead of the individual file
     * and sender fields.
     */
    public List findTransInfo(String SqlWhere) throws AppException;
    public List findUploadThreadsByTransinfodto(TransInfoDTO transinfodto) throws AppException;
    
    public DownloadThreadctrlDTO findDownloadThreadByThreadId(String threadId) throws AppException;
    
    public List findDownloadThreadsByTaskId(String taskId) throws AppException;
    
    public String findFilepathBythreadId(String threadId) throws AppException;
    
    public void createUploadThread(UploadThreadctrlDTO threadctrldto) throws AppException ;
    
    public void createDownloadThread(DownloadThreadctrlDTO threadctrldto) throws AppException ;

    public boolean updateThreadState(List hasList) throws AppException;

    public UploadThreadctrlDTO findUploadDTOByThreadId(String threadId) throws AppException;

    public void updateUploadThread(UploadThreadctrlDTO threadctrldto) throws AppException ;
    
    /**
     * Takes the transfer info ID as an int, as do checkFileUploadFishedByTransinfoId and
     * checkTransInfoState, while updateTaskStateByTransinfoId takes a string.
     */
    void updateUploadThreadStateByTransinfoId(int transinfoId,int state) throws AppException;

    boolean checkFileUploadFishedByTransinfoId(int transiofId,String fileName) throws AppException;

    void updateTaskStateByTransinfoId(String transinfoId,String state)
        throws AppException;
    
    /**
     * Unlike every other method here, declares no checked exception, so failures can only surface
     * unchecked.
     */
    void deleteDownloadThreadByTaskId(String taskId);
    
    public String checkTransInfoState(int transinfoId)throws AppException;
    
    List findAllFileRules() throws AppException;
    
    List findFileRulesByDataUnitID(String datauid) throws AppException;
    
    List findAllFileSeparateTags() throws AppException;
    
    FileSeparateTagDTO findFileSeparateTagByDataUnitID(String datauid) throws AppException;
}
