/*
 * Business logic for the records that track a client's download of an uploaded exchange file,
 * built on two DAOs that must be injected through the setters before any call. The find methods
 * pass straight through to DownloadFileInfoDAO. Add and update first load the related record and
 * throw AppException code "210001" when it is missing. updateDownloadFileInfoState checks the
 * download record and its upload, writes the new state and, on state 4, checks every sibling
 * download so the upload can be marked finished and its cached content, this record's cache and
 * its stored file removed. downloadData returns one byte range of the upload's content, which it
 * reads from the database. updateDownloadState finds the record by exchange id and target system
 * code and then goes through the same state logic.
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dao.DownloadFileInfoDAO;
import gov.calridor.fasp.xch.server.dao.UploadFileInfoDAO;
import gov.calridor.fasp.xch.server.dto.DownloadFileInfo;
import gov.calridor.fasp.xch.server.dto.UploadFileInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
*   客户端下载文件信息业务操作对象
*/
public class DownloadFileInfoBO{
    /**
     * Shared by every instance; each error branch logs its message here before throwing.
     */
    private static Log log=LogFactory.getLog(DownloadFileInfoBO.class);

    /**
     * Used for all reads and writes of download records, including the cache-based lookup in
     * downloadData.
     */
    private DownloadFileInfoDAO downloadFileInfoDAO;
    /**
     * Used to load and update the parent upload record, to read its stored content and to clear
     * that content from the cache.
     */
    private UploadFileInfoDAO uploadFileInfoDAO;


    public void setDownloadFileInfoDAO(DownloadFileInfoDAO downloadFileInfoDAO){
        this.downloadFileInfoDAO=downloadFileInfoDAO;
    }

    public void setUploadFileInfoDAO(UploadFileInfoDAO uploadFileInfoDAO){
        this.uploadFileInfoDAO=uploadFileInfoDAO;
    }

    /**
    *   查找下载文件信息
    *   @param downloadFileInfoId 下载文件信息Id
    *   @return 下载文件信息,不存在时返回null
    *   @throws AppException 查找错误时将抛出异常
    */
    public DownloadFileInfo findDownloadFileInfoById(Integer downloadFileInfoId) throws AppException{
        // Returns whatever the DAO gives back, so a missing id yields null rather than an
        // exception.
        DownloadFileInfo downloadFileInfo=downloadFileInfoDAO.findDownloadFileInfoById(downloadFileInfoId);

        return downloadFileInfo;
    }

    /**
    *   根据应用系统Id获取其可以下载的文件信息
    *   @param appSystemId 应用系统Id
    *   @return 应用系统可以下载的文件信息
    *   @throws AppException 查找错误时将抛出异常
    */
    public List findDownloadFileInfoByAppSystemId(Integer appSystemId) throws AppException{
        List downloadFileInfoList=downloadFileInfoDAO.findDownloadFileInfoByAppSystemId(appSystemId);

        return downloadFileInfoList;
    }

    /**
    *   根据应用系统Id获取其等待下载的文件信息
    *   @param appSystemId 应用系统Id
    *   @return 应用系统等待下载的文件信息
    *   @throws AppException 查找错误时将抛出异常
    */
    public List findWaitDownloadFileInfoByAppSystemId(Integer appSystemId) throws AppException{
        List downloadFileInfoList=downloadFileInfoDAO.findWaitDownloadFileInfoByAppSystemId(appSystemId);

        return downloadFileInfoList;
    }

    /**
    *   根据应用系统Id和下载状态获取其可以下载的下载文件信息
    *   @param appSystemId 应用系统Id
    *   @param downloadState 下载状态
    *   @return 应用系统可以下载的文件信息
    *   @throws AppException 查找错误时将抛出异常
    */
    public List findDownloadFileInfoByAppSystemIdAndDownloadState(Integer appSystemId,int downloadState) throws AppException{
        List downloadFileInfoList=downloadFileInfoDAO.findDownloadFileInfoByAppSystemIdAndDownloadState(appSystemId,downloadState);

        return downloadFileInfoList;
    }

    /**
    *   根据交换Id查找其下载文件信息
    *   @param uploadFileInfoId 交换Id
    *   @return 交换包对应的下载文件信息
    *   @throws AppException 查找错误时将抛出异常
    */
    public List findDownloadFileInfoByUploadFileInfoId(Integer uploadFileInfoId) throws AppException{
        List downloadFileInfoList=downloadFileInfoDAO.findDownloadFileInfoByUploadFileInfoId(uploadFileInfoId);

        return downloadFileInfoList;
    }

    /**
    *   根据下载文件信息Id获取对应的交换Id
    *   @param downloadFileInfoId 下载文件信息Id
    *   @return 交换包Id
    *   @throws AppException 如果下载文件信息Id对应的记录不存在,则抛出异常,提示下载文件信息不存在
    */
    public Integer finduploadFileInfoIdBydownloadFileInfoId(Integer downloadFileInfoId) throws AppException{
        // Goes through the public finder, so a missing record comes back as null and is turned
        // into an exception here instead of in the DAO.
        DownloadFileInfo downloadFileInfo=this.findDownloadFileInfoById(downloadFileInfoId);
        if(downloadFileInfo==null){//下载文件信息id有误或其对应的数据被删除
            String errorMessage=new StringBuffer("找不到下载文件信息[downloadFileInfoId=")
                .append(downloadFileInfoId).append("]").toString();
            log.error(errorMessage);
            // The same escaped one-element array is passed as both message arguments of
            // AppException; every "not found" branch in this class builds it the same way.
            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }

        // Reads the id through the linked upload object, so a record must have its upload attached
        // for this call to succeed.
        return	downloadFileInfo.getUploadFileInfo().getUploadFileInfoId();
    }

    /**
    *   添加下载文件信息
    *   @param downloadFileInfo 下载文件信息
    *   @param uploadFileInfoId 交换Id
    *   @return 新添加的下载文件信息Id
    *   @throws AppException 如果Id对应的文件信息不存在,则抛出异常
    */
    public Integer addDownloadFileInfo(DownloadFileInfo downloadFileInfo,Integer uploadFileInfoId) throws AppException{
        //得到对应的交换对象
        UploadFileInfo uploadFileInfo=uploadFileInfoDAO.findUploadFileInfoById(uploadFileInfoId);
        // The upload must exist before the new record is linked to it; otherwise nothing is
        // written.
        if(uploadFileInfo==null){//交换Id有误或其对应的数据被删除
            String errorMessage=new StringBuffer("找不到上传文件信息[uploadFileInfoId=")
                .append(uploadFileInfoId).append("]").toString();
            log.error(errorMessage);
            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }

        //设置下载文件信息对应的交换
        downloadFileInfo.setUploadFileInfo(uploadFileInfo);

        //添加下载文件信息
        Integer downloadFileInfoId=downloadFileInfoDAO.addDownloadFileInfo(downloadFileInfo);

        // This id comes from the DAO insert; the id on the incoming object is not used to choose
        // it.
        return downloadFileInfoId;
    }

    /**
    *   修改下载文件信息
    *   @param downloadFileInfo 下载文件信息
    *   @throws AppException 如果下载文件信息不存在,则抛出异常
    */
    public void updateDownloadFileInfo(DownloadFileInfo downloadFileInfo) throws AppException{
        // The id on the incoming object chooses which stored record is changed.
        Integer downloadFileInfoId=downloadFileInfo.getDownloadFileInfoId();
        // Loads the stored record so the copy below is applied to it, and it is the loaded object,
        // not the argument, that goes to the DAO update.
        DownloadFileInfo oldDownloadFileInfo=downloadFileInfoDAO.findDownloadFileInfoById(downloadFileInfoId);
        if(oldDownloadFileInfo==null){//下载文件信息id有误或其对应的数据被删除
            String errorMessage=new StringBuffer("找不到下载文件信息[downloadFileInfoId=")
                .append(downloadFileInfoId).append("]").toString();
            log.error(errorMessage);
            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }

        //一些必须或不能修改的属性这里做一些重置或过滤操作
        ExchUtils.copyProperties(oldDownloadFileInfo,downloadFileInfo);

        //修改下载文件信息
        downloadFileInfoDAO.updateDownloadFileInfo(oldDownloadFileInfo);
    }      

    /**
    *   删除下载文件信息
    *   @param downloadFileInfoId 下载文件信息Id
    *   @throws AppException 删除错误时将抛出异常
    */
    public void deleteDownloadFileInfo(Integer downloadFileInfoId) throws AppException{
        //删除下载文件信息
        downloadFileInfoDAO.deleteDownloadFileInfo(downloadFileInfoId);
    }

    /**
    *   下载文件信息状态
    *   @param downloadFileInfoId 下载文件信息Id
    *   @param downloadState 下载状态(1-下载数据, 2-下载文件列表, 3－下载过程中出错, 4－下载完成)
    *   @throws AppException 如果Id对应的下载文件信息不存在时将抛出异常
    */
    public void updateDownloadFileInfoState(Integer downloadFileInfoId,int downloadState) throws AppException{
        //检查下载文件信息是否存在及可用
        DownloadFileInfo downloadFileInfo=downloadFileInfoDAO.findDownloadFileInfoById(downloadFileInfoId);
        // Each check below fails fast with code "210001", and the download state is written only
        // after all three pass.
        if(downloadFileInfo==null){//下载文件信息id有误或其对应的数据被删除
            String errorMessage=new StringBuffer("找不到下载文件信息[downloadFileInfoId=")
                .append(downloadFileInfoId).append("]").toString();
            log.error(errorMessage);
            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }
        if(!downloadFileInfo.isEnabled()){//检查下载文件信息是否有效
            String errorMessage=new StringBuffer("下载文件信息已被禁用[downloadFileInfoId=")
                .append(downloadFileInfoId).append("]").toString();
            log.error(errorMessage);
            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }

        //检查上传文件信息是否可用
        UploadFileInfo uploadFileInfo=downloadFileInfo.getUploadFileInfo();
        // A disabled parent upload blocks the state change even when the download record itself is
        // enabled.
        if(!uploadFileInfo.isEnabled()){//检查交换是否有效
            String errorMessage=new StringBuffer("上传文件信息已被禁用[uploadFileInfoId=")
                .append(uploadFileInfo.getUploadFileInfoId()).append("]").toString();
            log.error(errorMessage);
            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }

        //设置交换文件的状态
        downloadFileInfoDAO.updateDownloadFileInfoState(downloadFileInfoId,downloadState);
        
        //如果下载完成,并且所有下载请求都完成,则设置交换包状态为下载完成
        
        //得到交换包Id
        Integer uploadFileInfoId=uploadFileInfo.getUploadFileInfoId();
        // A download error (state 3) sets the parent upload to state 6, which the inline comment
        // calls a download error, whatever state the other downloads are in.
        if(downloadState==3){//下载出错,则更新交换包状态为下载错误
            uploadFileInfoDAO.updateUploadFileInfoState(uploadFileInfoId,6);
        }else if(downloadState==4){//下载完成后,需要更新交换包状态
            //得到交换包对应的下载文件信息
            Set downloadFileInfoSet=uploadFileInfo.getDownloadFileInfos();
            // Starts as true, so an empty set of sibling downloads also counts as all done.
            boolean allDownloadDone=true;
            // The scan stops at the first sibling not in state 4. For example, with siblings in
            // states 4, 1 and 4 it stops at the second one and the upload is left unchanged.
            for(Iterator it=downloadFileInfoSet.iterator();it.hasNext();){
                DownloadFileInfo tmpDownloadFileInfo=(DownloadFileInfo)it.next();
                if(tmpDownloadFileInfo.getDownloadState()!=4){//如果有在下载未完成
                    allDownloadDone=false;
                    break;
                }
            }
            
            // Runs only when every sibling is in state 4. It sets the upload to state 7, drops the
            // cached content for its exchange id, drops this record's cache entry and then deletes
            // the stored file.
            if(allDownloadDone){//所有下载完成
                //如果所有请求都下载完成,则更新交换包的状态
                uploadFileInfoDAO.updateUploadFileInfoState(uploadFileInfoId,7);
                //删除该交换包缓存的文件内容
                uploadFileInfoDAO.delCacheFileContentbyexchangeId(uploadFileInfo.getExchangeId());
                //删除该下载文件信息的缓存
                downloadFileInfoDAO.DeleteDownloadFileInfoCacheById(downloadFileInfoId);
                //删除存储的文件
                String storeFileName=uploadFileInfo.getStoreFileName();
                File file=new File(storeFileName);
                // A missing file is skipped without a log entry, and a failed delete is only
                // logged, so the state change made above is kept either way.
                if(file.exists()){//文件存在,则删除
                    boolean isDeleted=file.delete();
                    if(isDeleted){//删除成功,则记录日志
                        if(log.isDebugEnabled()){
                            log.debug(new StringBuffer("上传文件已被全部下载，删除文件成功。[uploadFileInfoId=")
                                          .append(uploadFileInfo.getUploadFileInfoId())
                                          .append("，storeFileName=")
                                          .append(storeFileName)
                                          .append("]").toString());
                        }
                        
                    }else{//删除失败,则记录日志
                        log.error(new StringBuffer("上传文件已被全部下载，删除文件失败。[uploadFileInfoId=")
                                      .append(uploadFileInfo.getUploadFileInfoId())
                                      .append("，storeFileName=")
                                      .append(storeFileName)
                                      .append("]").toString());
                    }
                }
            }
        }
    }

    /**
    *   下载数据到客户端
    *   @param downloadFileInfoId 下载文件信息Id
    *   @param startPosition 数据块的起始位置
    *   @param length 数据块中的字节数
    *   @return 下载的数据
    *   @throws AppException 下载出现异常时将抛出该异常
    */
    public byte[] downloadData(Integer downloadFileInfoId,long startPosition,int length) throws AppException{
        // The debug message is built only when debug logging is on.
        if(log.isDebugEnabled()){
            log.debug(new StringBuffer("开始调用downloadData(): downloadFileInfoId=")
                          .append(downloadFileInfoId)
                          .append(",startPosition=")
                          .append(startPosition)
                          .append(", length=")
                          .append(length)
                          .toString());
        }
        //检查下载文件信息是否存在及可用
        DownloadFileInfo downloadFileInfo=downloadFileInfoDAO.findDownloadFileInfoByCache(downloadFileInfoId);
        if(downloadFileInfo==null){//下载文件信息id有误或其对应的数据被删除
            String errorMessage=new StringBuffer("找不到下载文件信息[downloadFileInfoId=")
                .append(downloadFileInfoId).append("]").toString();
            log.error(errorMessage);
            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }
        if(!downloadFileInfo.isEnabled()){//检查下载文件信息是否有效
            String errorMessage=new StringBuffer("下载文件信息已被禁用[downloadFileInfoId=")
                .append(downloadFileInfoId).append("]").toString();
            log.error(errorMessage);
            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }

        //检查上传文件信息是否可用
        UploadFileInfo uploadFileInfo=downloadFileInfo.getUploadFileInfo();
        if(!uploadFileInfo.isEnabled()){//检查交换是否有效
            String errorMessage=new StringBuffer("上传文件信息已被禁用[uploadFileInfoId=")
                .append(uploadFileInfo.getUploadFileInfoId()).append("]").toString();
            log.error(errorMessage);
            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }

        // A start equal to the file size passes this check. The range check below then trims the
        // length to zero.
        if(startPosition<0 || startPosition>uploadFileInfo.getFileSize()){
            //抛出异常,下载的数据块的位置超出文件范围
            String errorMessage=new StringBuffer("下载的数据块位置错误[startPosition=")
                .append(startPosition).append("]").toString();
            log.error(errorMessage);
            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }
        // An over-long request is trimmed instead of rejected. For example, with a file size of
        // 1000, start 900 and length 200, the length becomes 100.
        if(startPosition+length>uploadFileInfo.getFileSize()){
            int oldLength=length;
            // The cast to int is safe because the difference is smaller than the length it
            // replaces, which is already an int.
            int newLength=(int)(uploadFileInfo.getFileSize()-startPosition);
            length=newLength;
            //不抛出异常,只记录日志
            log.warn(new StringBuffer("数据块的字节数超出文件末尾[length=")
                         .append(oldLength)
                         .append("]，已自动改为：")
                         .append(newLength)
                         .toString());
        }

        //根据当前下载文件信息配置，获取下载文件存储的全文件名
        uploadFileInfo.getStoreFileName();

        //更新下载文件信息的状态
        if(downloadFileInfo.getDownloadState()!=1){//修改下载文件信息状态
            // The new states are set only on the loaded objects, and no DAO update call follows in
            // this method.
            downloadFileInfo.setDownloadState(1);
        }
        if(uploadFileInfo.getUploadState()!=5){//修改交换状态
            uploadFileInfo.setUploadState(5);
        }

        // Sized to the length after trimming, and shrunk again below if the database content is
        // shorter than the recorded file size.
        byte [] data=new byte[length];//存放返回的数据

        //从数据库读取文件内容
        int readLen=0;//读取的长度
        // The whole file content is read into memory by exchange id for each call; only the
        // requested range is copied out.
        byte[] buffer=uploadFileInfoDAO.getFileContentbyexchangeId(uploadFileInfo.getExchangeId());          
        if(buffer==null){
            //抛出异常,下载文件信息对应的文件在数据库没有内容
            String errorMessage=new StringBuffer("下载文件的数据出错[downloadFileInfoId=")
                .append(downloadFileInfoId).append("]：").append("数据库里文件为空！").toString();
            log.error(errorMessage);
            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }
        // This compares against the real content length, not the recorded file size. For example,
        // with 800 stored bytes, start 700 and length 200, readLen is 100. A start past 800 gives
        // -1.
        if(startPosition>buffer.length){
            readLen=-1;
        }else if(startPosition+length>buffer.length){
            readLen=buffer.length-(int)startPosition;
        }else{
            readLen=length;
        }

        // Reached only when the start lies beyond the end of the stored content. A start exactly
        // at the end gives readLen 0 and an empty array instead.
        if(readLen==-1){//已经到文件的末尾
            //抛出异常
            String errorMessage=new StringBuffer("下载文件的数据出错，已经位于文件末尾[downloadFileInfoId=")
                .append(downloadFileInfoId).append("]").toString();
            log.error(errorMessage);

            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }
        // The cast of startPosition is safe here because the checks above keep it no larger than
        // buffer.length.
        System.arraycopy(buffer, (int)startPosition, data, 0, readLen);

        //如果实际读取的数据长度小于指定长度,则应当缩小传输的数据长度(注意,此时不认为是错误)
        if(readLen<length){
            // Trims the result so the caller gets only the bytes actually copied. In the 800-byte
            // example the 200-byte array becomes 100 bytes.
            byte [] tmpData=new byte[readLen];
            System.arraycopy(data,0,tmpData,0,readLen);
            data=tmpData;
        }//end if

        if(log.isDebugEnabled()){
            log.debug(new StringBuffer("结束调用downloadData(): downloadFileInfoId=")
                          .append(downloadFileInfoId)
                          .append(", data.length=")
                          .append(data.length)
                          .toString());
        }

        return data;
    }
    /**
    * 根据上传交换文件内容的packageid和目标应用编号修改下载文件信息状态
    *@param exchangeid 交换包id
	*@param appSystemCode 目标应用编号     
	*@param state 状态(1-下载数据, 2-下载文件列表, 3－下载过程中出错, 4－下载完成)
    *@throws AppException 状态无效或找不到下载文件信息时将抛出异常
    */
    public void updateDownloadState(String exchangeid, String appSystemCode, int state) throws AppException{
    	// Accepts states 0 through 4 only. A failure here, or a missing record below, throws
    	// AppException with code "0" and a plain message, not the escaped array used elsewhere.
    	if( state != 0 &&
                state != 1 &&
                state != 2 &&
                state != 3 &&
                state != 4){
                throw new AppException("0", new StringBuffer("状态:[state=")
                        .append(state)
                        .append("]无效!")
                        .toString(), "");
        }
    	DownloadFileInfo downloadFileInfo=null;
    	//根据上传交换文件内容的packageid和目标应用编号查找目标下载文件信息
    	downloadFileInfo=downloadFileInfoDAO.findbyUploadinfo(exchangeid,appSystemCode);
    	if(downloadFileInfo==null){
    		throw new AppException("0", "没有找到对应的下载文件信息,修改失败!", "");
    	}
    	//调用updateDownloadFileInfoState修改下载文件信息状态
    	updateDownloadFileInfoState(downloadFileInfo.getDownloadFileInfoId(), state);
    }

}
