/*
 * Declares the transfer service contract: finding tasks by system code or ID, cancelling
 * transfers, recording import results and feedback messages, moving file chunks in both
 * directions, and reading file rules and separate tags. getdownLoadInfos supplies per-segment
 * download information, and downLoad returns one segment's data given the bytes already received.
 * getDownFileSize and downLoadFinished report progress by task ID.
 */
package gov.calridor.fasp.xch.transfers.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;
import gov.calridor.fasp.xch.transfers.dto.FileSeparateTagDTO;

import java.util.List;

public interface ITransfersService {

  boolean isRunning();

  /**
   * 根据代码选择业务主题
   * @param dataUnitCode 业务主题代码
   * @return DataUnitDTO -- 业务主题DTO
   */
  public DataUnitDTO findDataUnitByCode(String dataUnitCode);

  public List cancelTransfer(List lists, boolean allFailed) throws AppException;

  public long getDownFileSize(String taskId) throws AppException;

  public boolean downLoadFinished(String taskID) throws AppException;

  /**
   * 根据系统代码获取待下载传输任务列表
   * @param systemCode 系统代码
   * @return List -- 传输任务DTO
   */
  public List findWaitingDownloadTasksBySysCode(String systemCode)
      throws AppException;

  /**
   * Takes a raw where-clause string, as findTask4Feedback does for feedback tasks.
   */
  public List findTaskList(String SqlWhere) throws AppException;

  public List findTask4Feedback(String sqlWhere) throws AppException;

  public List findCancelableTasksBySysCode(String systemCode)
      throws AppException;

  public List findtasksBySysId(String sysId) throws AppException;

  public List findSendedTasksBySysId(String sysId) throws AppException;

  public List findReceivedTasksBySysId(String sysId) throws AppException;

  public void sendImportResult(String taskid, int sign, String remark)
      throws AppException;

  public void readMessage(String feedbackid) throws AppException;

  public List scanMessageBySysCode(String sysCode) throws AppException;

  public List scanMessageBysysId(String sysid) throws AppException;

  /**
   * Takes one chunk as boxed bytes with its target path, thread ID, start offset and valid length,
   * plus two block-size values.
   */
  public int upload(Byte[] dataStream, String filepath, String threadId,
      long datablockSize, long dataBlockSizes, int startPos,
      int dataStreamLen) throws AppException;

  /**
   * Looks up transfer info by file name, MD5, data unit, size and sender, together with the
   * caller's task queue list.
   */
  public List findTransInfo(String fileName, String filemd5, String datauidid,
      long filesize, String senderid, String sendername, List taskQueues)
      throws AppException;

  public int sendThreadInfos(String tranInfoId, List threadInfos)
      throws AppException;

  /**
   * 得到每段下载信息
   * @param taskId 任务ID
   * @param threadCount 文件分几段下载
   */
  public List getdownLoadInfos(String taskId, int threadCount,
      List DownloadThreadinfos) throws AppException;  
  /**
   * 下载每段数据
   * @param threadId  线程ID
   * @param downFileSize 已下载大小
   */
  public byte[] downLoad(String threadId, long downFileSize)
      throws AppException;

  public List findAllFileRules() throws AppException;

  public List findFileRulesByDataUnitID(String datauid) throws AppException;
  
  public List findAllFileSeparateTags() throws AppException;
  
  public FileSeparateTagDTO findFileSeparateTagByDataUnitID(String datauid) throws AppException;
  
}
