/*
 * Implements the transfer service as a thin pass-through to a TransferBO. Every method except
 * isRunning and findDataUnitByCode forwards its arguments unchanged and returns the BO's result,
 * so AppExceptions from the BO reach the caller as they are. The BO is not created here.
 * setTransfersbo must inject it before any forwarding call; otherwise the field is still null and
 * the call throws NullPointerException.
 */
package gov.calridor.fasp.xch.transfers.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;
import gov.calridor.fasp.xch.transfers.bo.TransferBO;
import gov.calridor.fasp.xch.transfers.dto.FileSeparateTagDTO;

import java.util.List;

public class TransfersBPO implements ITransfersService{
  
  /**
   * Written only by setTransfersbo and shared by all calls on this instance.
   */
  private TransferBO transfersbo;
  
  public TransfersBPO() {
    
  }

  /**
   * Reports running unconditionally, without checking the BO or any other state.
   */
  public boolean isRunning() {
    
    return true;
  }
  


  /* (non-Javadoc)
   * @see gov.calridor.fasp.xch.transfers.bpo.ITransfersService#findDataUnitByCode(java.lang.String)
   */
  public DataUnitDTO findDataUnitByCode(String dataUnitCode) {
    
    // Returns null for every code without consulting the BO, so callers get no data unit from this
    // class.
    return null;
  };
  public byte[] downLoad(String threadId, long downFileSize)
      throws AppException{
    // Forwards the thread ID and the caller's already-downloaded size; the byte array comes
    // straight from the BO.
    return transfersbo.downLoad(threadId, downFileSize);
  }
  /* (non-Javadoc)
   * @see gov.calridor.fasp.xch.transfers.bpo.ITransfersService#cancelTransfer(java.util.List, boolean)
   */
  public List cancelTransfer(List lists, boolean allFailed) throws AppException {
    return transfersbo.cancelTransfer(lists, allFailed);
  }
  
  /**
   * Must run before any delegating method. Passing null makes later calls throw
   * NullPointerException.
   */
  public void setTransfersbo(TransferBO transfersbo) {
    this.transfersbo = transfersbo;
  }

  /**
   * 获取已下载文件的大小
   */
  public long getDownFileSize(String taskId) throws AppException{
      return transfersbo.getDownFileSize(taskId);
  }
  /**
   * 判断多线程下载是否完成
   */
  public boolean downLoadFinished(String taskID) throws AppException{
      return transfersbo.downLoadFinished(taskID);
  }
  
  /**
   * 根据系统代码获取待下载传输任务列表
   * @param systemCode 系统代码
   * @return List -- 传输任务DTO
   */
  public List findWaitingDownloadTasksBySysCode(String systemCode) throws AppException{
    return transfersbo.findWaitingDownloadTasksBySysCode(systemCode);
  }

public List findTask4Feedback(String sqlWhere) throws AppException {
    return transfersbo.findTask4Feedback(sqlWhere);
}

/**
 * The where-clause string reaches the BO unchanged; nothing checks it at this layer.
 */
public List findTaskList(String SqlWhere) throws AppException{
  return transfersbo.findTaskList(SqlWhere);
}

public void sendImportResult(String taskid, int sign, String remark)
      throws AppException{
  transfersbo.sendImportResult(taskid,sign,remark);
}

public void readMessage(String feedbackid) throws AppException{
  transfersbo.readMessage(feedbackid);
}
    
public List scanMessageBySysCode(String sysCode) throws AppException{
  return transfersbo.scanMessageBySysCode(sysCode);
}

public List scanMessageBysysId(String sysid) throws AppException{
  return transfersbo.scanMessageBysysId(sysid);
}

public List findCancelableTasksBySysCode(String systemCode) throws AppException{
  return transfersbo.findCancelableTasksBySysCode(systemCode);
}

public List findtasksBySysId(String sysId) throws AppException{
  return transfersbo.findtasksBySysId(sysId);
}
public List findSendedTasksBySysId(String sysId) throws AppException{
  return transfersbo.findSendedTasksBySysId(sysId);
}
public List findReceivedTasksBySysId(String sysId) throws AppException{
  return transfersbo.findReceivedTasksBySysId(sysId);
}

public List findTransInfo(String fileName, String filemd5, String datauidid,
    long filesize, String senderid, String sendername, List taskQueues)
    throws AppException{
  return transfersbo.findTransInfo(fileName, filemd5, datauidid,filesize,senderid,sendername,taskQueues);
}

public int sendThreadInfos(String tranInfoId, List threadInfos)
    throws AppException{
  return transfersbo.sendThreadInfos(tranInfoId, threadInfos);
}
    
/**
 * Both block-size arguments, the start offset and the valid length go to the BO in the same order
 * they arrive.
 */
public int upload(Byte[] dataStream, String filepath, String threadId,
    long datablockSize,long dataBlockSizes,int startPos,int dataStreamLen) throws AppException {
  return transfersbo.upload(dataStream, filepath, threadId,datablockSize,dataBlockSizes,startPos,dataStreamLen);
}

/**
 * Hands the caller's list of download thread infos to the BO with the task ID and thread count,
 * and returns the BO's list.
 */
public List getdownLoadInfos(String taskId, int threadCount,
    List DownloadThreadinfos) throws AppException {
  return transfersbo.getdownLoadInfos(taskId, threadCount, DownloadThreadinfos);
}

public List findAllFileRules() throws AppException {
    return transfersbo.findAllFileRules();
}

public List findFileRulesByDataUnitID(String datauid) throws AppException {
    return transfersbo.findFileRulesByDataUnitID(datauid);
}


public List findAllFileSeparateTags() throws AppException {
	return transfersbo.findAllFileSeparateTags();
}

/**
 * Returns whatever FileSeparateTagDTO the BO finds for the data unit ID, unchanged.
 */
public FileSeparateTagDTO findFileSeparateTagByDataUnitID(String datauid)
		throws AppException {
	return transfersbo.findFileSeparateTagByDataUnitID(datauid);
}

}
