/*
 * Uploads either a file on disk or an in-memory byte array to the exchange server in packets, and
 * can resume from progress the server has already recorded. For a byte array, uploadFile(...)
 * builds the Uploadinfo, checks the data type and each receiver, then calls uploadFile(); in file
 * mode, uploadFile() asks ParseFile to build the Uploadinfo from uploadFileName. uploadFile() runs
 * compressAndEncrypt, then createUploadThreadinfo, then findTransInfo, then upload, always in that
 * order. upload pulls each packet from getDataStream and sends it, and the two share the current
 * segment in uploadThreadinfo, the last packet length in dataLenth, the terminate flag and the
 * error text in eMessage.
 */
package gov.calridor.fasp.xch.client.upload;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.client.CommonPrc;
import gov.calridor.fasp.xch.client.XchClient;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DataTypeDTO;
import gov.calridor.fasp.xch.service.dto.UploadThreadInfoDTO;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class XchUpload {

	/**
	 * Only a server reply of 2 inside upload sets this true, and uploadFile() resets it before
	 * each transfer.
	 */
	private boolean issuccess = false;

	/**
	 * Holds the raw length of the last packet read by getDataStream, measured before any GZIP.
	 * upload adds it to uploadlength once the server accepts the packet.
	 */
	private int dataLenth = 0;
	
	/**
	 * Once set, upload stops at its next check; nothing in this class clears it.
	 */
	private boolean terminate = false;
	
	/**
	 * Number of segments the payload is split into; with 1 the whole payload is a single segment.
	 */
	private final int subThreadNum = 1;
	
	/**
	 * Each retry loop runs iAgain from 0 through this value inclusive, so every server call gets
	 * two attempts.
	 */
	private final int repetitionNum = 1;
	
	/**
	 * Raw list of UploadThreadInfoDTO, either rebuilt locally or replaced by the list the server
	 * returns.
	 */
	private List uploadThreadinfolist = new ArrayList();
	
	/**
	 * The segment being sent; upload reads its offsets and advances uploadlength after each
	 * accepted packet.
	 */
	private UploadThreadInfoDTO uploadThreadinfo;

	/**
	 * 交换平台客户服务端
	 */
	private XchClient xchClient;
	
	/**
	 * 错误描述
	 */
	private String eMessage;
		
	/**
	 * Payload in stream mode; it is replaced by zipped bytes when the data type needs compression.
	 */
	private byte[]  uploaddata;
	
	private String appsystemcode;
	
	private String uploadFileName;
	
	private Uploadinfo uploadinfo;
	
	/**
	 * True selects the byte-array path; false makes uploadFile() parse uploadFileName from disk.
	 */
	private boolean isuploadStrem;
	
	/**
	 * Only stores its arguments; uploadfileName is used in file mode only.
	 */
	public XchUpload(String appsystemcode,String uploadfileName,XchClient xchClient){
		this.appsystemcode = appsystemcode;
		this.uploadFileName = uploadfileName;
		this.xchClient = xchClient;
	}
	
	
	/**
	 * 上传文件到本地交换服务器
	 * @param uploadAppSystemCode 登录的系统
	 * @param downloadAppSystemCode 上传接收系统编码
	 * @param dataTypeCode 数据类型编码
	 * @param fileName 上传流文件名称
	 * @param data 上传的流文件
	 * @throws AppException
	 */
	public void uploadFile(String uploadAppSystemCode ,String[] downloadAppSystemCode,String dataTypeCode ,String fileName,byte[] data)
		throws AppException{
		// Set before calling uploadFile() so it skips ParseFile and reads packets from uploaddata.
		isuploadStrem = true;
		uploaddata = data;
		uploadinfo = new Uploadinfo();
		uploadinfo.setFileName(fileName);
		uploadinfo.setFilePath(fileName);
		uploadinfo.getUploadFileInfoDTO().setOriginalfilename(fileName);
		uploadinfo.getUploadFileInfoDTO().setFilename(fileName);
		// The original and current size and MD5 start out equal; compressAndEncrypt overwrites the
		// current ones if it compresses.
		uploadinfo.getUploadFileInfoDTO().setOriginalfilesize(uploaddata.length);
		uploadinfo.getUploadFileInfoDTO().setFilesize(uploaddata.length);
		uploadinfo.getUploadFileInfoDTO().setOriginalmd5value(ExchUtils.getMd5ValueOfbuffer(uploaddata));
		uploadinfo.getUploadFileInfoDTO().setMd5value(uploadinfo.getUploadFileInfoDTO().getOriginalmd5value());
		uploadinfo.getUploadFileInfoDTO().setFilename(fileName);
		Calendar  cal = Calendar.getInstance();
		Date currDate = cal.getTime();
		uploadinfo.getUploadFileInfoDTO().setFiletime(currDate);
		uploadinfo.setFileFullName(fileName);
		
		// The data type is checked before the receivers, so an unknown code fails before any
		// receiver lookup.
		DataTypeDTO dataType = xchClient.getXchDataCache().getDataTypeByCode(dataTypeCode);
		if(dataType == null){
			eMessage = new StringBuffer().append("文件 ").append(fileName).append(" 数据类型[")
				.append(dataTypeCode).append("]不存在").toString();
			throw new AppException(eMessage);
		}
		uploadinfo.getUploadFileInfoDTO().setDatatypeid(dataType.getDatatypeid());
		uploadinfo.setDataTypeCode(dataType.getDatatypecode());
		uploadinfo.getUploadFileInfoDTO().setNeedcompress(dataType.isNeedcompress());
		uploadinfo.getUploadFileInfoDTO().setNeedencrypt(dataType.isNeedcompress());	
		
		// Each receiver must exist and must differ from the logged-in appsystemcode, and the first
		// failure throws before anything is sent; for example ["A","B"] with login "B" throws at
		// "B".
		for(int i = 0;i <= downloadAppSystemCode.length -1 ; i++ ){
			String appcode = downloadAppSystemCode[i];
			AppSystemDTO appSystem = xchClient.getXchDataCache().getAppSystemByCode(appcode);
			if(appSystem == null){
				eMessage = new StringBuffer().append("文件 ").append(fileName).append(" 接收系统[")
					.append(appcode).append("]不存在").toString();
				throw new AppException(eMessage);
			}
			if(appSystem.getAppsystemcode().equals(appsystemcode)){
				eMessage = new StringBuffer().append("文件 ").append(fileName).append(" 接收系统[")
					.append(appcode).append("]和登录的系统编码相同").toString();
				throw new AppException(eMessage);
			}
			uploadinfo.getToSystem().add(appSystem.getAppsystemcode());		
		}	
		uploadinfo.getUploadFileInfoDTO().setUploadappsystemid(xchClient.getXchDataCache().getAppIdByCode(appsystemcode));
		// A new exchange id is generated on every call, so the server never sees this one as a
		// resume of an earlier transfer.
		uploadinfo.getUploadFileInfoDTO().setExchangeid(CommonPrc.createGUID());
		uploadFile();
	}	
	
	/**
	 * 上传文件
	 * @throws AppException 
	 */
	public void uploadFile() throws AppException {
		if(!isuploadStrem){
			ParseFile parseFile = new ParseFile(xchClient,uploadFileName,appsystemcode);
			uploadinfo = parseFile.fileParse();
		}
		compressAndEncrypt();
		createUploadThreadinfo();
		// On failure, eMessage already holds the reason set inside findTransInfo.
		if(!findTransInfo())
			throw new AppException(new StringBuffer().append("上传失败,").
				append(eMessage).toString());
		issuccess = false;
		upload();
		if(!issuccess)
			throw new AppException("0",new StringBuffer().
					append("上传文件失败：").append(eMessage).toString());		
	}	
	
	/**
	 * 按需压缩，压缩后重新计算MD5
	 */
	private void compressAndEncrypt(){
		// The MD5 is recomputed only when the data was compressed, so the server checks the bytes
		// actually sent while the original MD5 is kept.
		boolean isFlag = false;
		if(uploadinfo.getUploadFileInfoDTO().isNeedcompress()){//压缩
			isFlag = true;
			if(!isuploadStrem){
				String oldName = uploadinfo.getFileFullName();
				String zipName = new StringBuffer().append(uploadinfo.getFileFullName()).append(".zip").toString();
				// In file mode a sibling ".zip" file is written, and packets are then read from
				// it; upload deletes it when the server reports completion.
				CommonPrc.zipCompress(oldName, zipName);
				uploadinfo.setFileFullName(zipName);
				uploadinfo.getUploadFileInfoDTO().setFilesize(CommonPrc.getFileLength(zipName));
			}else{
				// In stream mode a single-entry zip is built in memory, and the full name stays
				// the plain file name.
				uploaddata = Zip(uploadinfo.getFileName(), uploaddata);
				uploadinfo.setFileFullName(uploadinfo.getFileName());
				uploadinfo.getUploadFileInfoDTO().setFilesize(uploaddata.length);
			}			
		}
		if(isFlag){
			if(!isuploadStrem){
				uploadinfo.getUploadFileInfoDTO().setMd5value(CommonPrc.getMd5ValueOfFile(uploadinfo.getFileFullName()));
			}else{
				uploadinfo.getUploadFileInfoDTO().setMd5value(ExchUtils.getMd5ValueOfbuffer(uploaddata) );
			}			
		}
	}
	
	/**
	 * 生成上传线程信息对象
	 */
	private void createUploadThreadinfo(){
		long iAllotedSize = 0;	
		long iBlockSize = 0;//每个线程分配大小。	
		long filesize = uploadinfo.getUploadFileInfoDTO().getFilesize();
		// Each segment gets filesize / subThreadNum bytes, and the last one takes the remainder.
		// For example, 10 bytes over 3 segments gives 3, 3 and 4; with one segment it covers 0 to
		// filesize.
		iBlockSize = filesize / subThreadNum;
		iAllotedSize = 0;		
		uploadThreadinfolist.clear();	
		for(int i=1; i<= subThreadNum; i++){
			if( i == subThreadNum){
				iBlockSize = filesize - iAllotedSize;
			}			
			uploadThreadinfo = new UploadThreadInfoDTO();
			uploadThreadinfo.setGuid(CommonPrc.createGUID());
			uploadThreadinfo.setDatalength(iBlockSize);
			uploadThreadinfo.setStartposition(iAllotedSize);
			// Zero means nothing is sent yet; the resume offset is always startposition +
			// uploadlength.
			uploadThreadinfo.setUploadlength(0);
			iAllotedSize = iAllotedSize + iBlockSize;
			uploadThreadinfolist.add(uploadThreadinfo);
		}		
	}	
	
	/**
	 * 获得目标平台信息
	 * 判断是否可以上传，并返回目标平台已经上传的断点信息
	 * @return
	 * 
	 */
	private  boolean  findTransInfo() {
		String tosystem[] ;
		// Copies the receiver codes into an array for the service call.
		tosystem = new String[uploadinfo.getToSystem().size()];
		Iterator it = uploadinfo.getToSystem().iterator();
		int i = 0;
		while(it.hasNext()){
			tosystem[i] = (String)it.next();
			i++;
		}
		
		
		try {
			List upthreadlist = null;
			boolean isSucc = true;
			// Stops at the first successful call; if both attempts fail, eMessage holds the last
			// error.
			for(int iAgain = 0 ;iAgain <= repetitionNum ;iAgain++){
				try {			
					upthreadlist = xchClient.getExchangeService().findUploadThreadInfo(uploadinfo.getUploadFileInfoDTO(),tosystem);
					isSucc = true;
					break;
				} catch (Exception e) {
					eMessage = new StringBuffer().
						append("提交上传文件信息出错！").
						append(e.getMessage()).toString();
					isSucc = false;
				}
			}
			if(!isSucc) 
				return false ;
			// A null reply means the server has no earlier record, so fresh segments are rebuilt
			// and registered. Otherwise the server's list replaces the local one and transfer
			// resumes from its first entry.
			if(upthreadlist == null){
				createUploadThreadinfo();
				for(int iAgain = 0 ;iAgain <= repetitionNum ;iAgain++){
					try {
						xchClient.getExchangeService().sendUploadThreadInfo(uploadinfo.getUploadFileInfoDTO().getExchangeid(),uploadThreadinfolist);
						isSucc = true;
						break;
					} catch (Exception e) {
						eMessage = new StringBuffer().
							append("提交上传线程信息出错！").
							append(e.getMessage()).toString();
						isSucc = false;
					}
				}
				if(!isSucc) 
					return false ;
			}else{
				uploadThreadinfolist.clear();
				uploadThreadinfolist.addAll(upthreadlist);
				uploadThreadinfo = (UploadThreadInfoDTO) uploadThreadinfolist.get(0);
			}			
		} catch (Exception e) {
			eMessage = e.getMessage();
			return false;
		}
		return true;			
	}
	
	/**
	 * 上传数据
	 *
	 */
	private void upload(){
		int iAgain = 0;
		boolean isSucc  = true;
		int value = 0;	
		// Loops until the server returns a nonzero code, both attempts fail, or terminate is set.
		for(int ipos = 0 ; true ;ipos++){
			if( this.terminate == true)
				break;
			byte[] data = getDataStream();
			if( this.terminate == true)
				break;
			// The packet is boxed because uploadThreadData takes a Byte[].
			Byte[] dataStream = new Byte[data.length];
			for (int i = 0; i < data.length; i++) {
				dataStream[i] = new Byte(data[i]);
			} 
			data=null;					
			value = 0;
			isSucc  = true;
			for(iAgain = 0 ;iAgain <= repetitionNum ;iAgain++){
				if( this.terminate == true)
					return;	
				try {						
					int idatalen = dataLenth;	
					// A GZIP'd packet is sent with length -1; otherwise the raw packet length is
					// sent.
					if(isUploadZipcompress()){//分包经过GZIP压缩
						idatalen = -1;
					}
					value = xchClient.getExchangeService().uploadThreadData(
									uploadThreadinfo.getGuid(),
									dataStream,
									idatalen,
									uploadThreadinfo.getStartposition() + uploadThreadinfo.getUploadlength());
					isSucc  = true;
					break;
				} catch (Exception e) {
					eMessage = e.getMessage();
					isSucc  = false;
				}				
			}
			if(!isSucc ){ //半途失败，认为服务器出问题了，关闭中断线程。
				this.terminate = true;				
				return ;
			}
			// The offset advances by the raw length, not the gzipped size, so it stays in the
			// payload's own coordinates. Code 2 means done and 3 means an MD5 mismatch; any other
			// nonzero code ends with issuccess still false.
			if(value == 0 ){//分包上传成功
				uploadThreadinfo.setUploadlength(uploadThreadinfo.getUploadlength() + this.dataLenth);
			}else{
				if(value == 2){//后台完成传输
					//删除上传压缩后的临时文件
					if(!isuploadStrem)
						CommonPrc.delFile(uploadinfo.getFileFullName());
					issuccess = true ;
					return ;
				}				
				if(value == 3){//后台MD5校验失败
					this.eMessage = "后台MD5校验失败，请重传！";						
				}
				return ;
			}					
		}		
	}


	public byte[] getDataStream() {
		long iLength = 0;
		// The packet size is the smaller of the pack size and the bytes left. For example, with
		// datalength 2500, pack size 1000 and uploadlength 2000, the packet is 500 bytes; a
		// segment shorter than one pack is read whole.
		long ipos = uploadThreadinfo.getStartposition() + uploadThreadinfo.getUploadlength();
		if( uploadThreadinfo.getDatalength() < xchClient.getUploadPackSize()){
			iLength = this.uploadThreadinfo.getDatalength();
		}else{
			if(uploadThreadinfo.getDatalength() - uploadThreadinfo.getUploadlength() < xchClient.getUploadPackSize()){//此包数据是否满包
				iLength = uploadThreadinfo.getDatalength() - uploadThreadinfo.getUploadlength();
			}else{
				iLength = xchClient.getUploadPackSize();
			}			
		}
		byte[] dataBuffer = new byte[(int)iLength];		
		// The file is opened, seeked and closed again for every packet. A read error sets
		// terminate, which upload checks right after this call.
		if(!isuploadStrem){
			String storeFileName = uploadinfo.getFileFullName();
			RandomAccessFile raFile = null;
			try {
				raFile = new RandomAccessFile(storeFileName, "r");
				raFile.seek(ipos);
				raFile.read(dataBuffer, 0, (int) iLength);
			} catch (FileNotFoundException fnfe) {
				String errorMessage = new StringBuffer()
						.append("文件[").append(storeFileName).append("]不存在")
						.toString();
				this.eMessage = errorMessage;
				this.terminate = true;
			} catch (Exception ioe) {
				this.eMessage = ioe.getMessage(); 
				this.terminate = true;
			
			} finally {
				if (raFile != null) {
					try {
						raFile.close();
						raFile = null;
					} catch (IOException ioe) {
					}
				}
			}
		}else{
			// Copies from the in-memory payload starting at the resume offset.
			for(int i= 0; i< iLength;i++)
				dataBuffer[i] = this.uploaddata[(int)ipos + i];
		}
		
		// Records the length before GZIP, because upload advances offsets by it.
		this.dataLenth = (int) iLength;
		if(this.isUploadZipcompress()){//压缩	
			return gZip(dataBuffer);
		}				
		return dataBuffer;
	}
	
	/**
	 * Packets are gzipped only when the client enables it and the data type did not already zip
	 * the whole payload.
	 */
	private boolean isUploadZipcompress(){
		return xchClient.isUploadzipcompress() && !uploadinfo.getUploadFileInfoDTO().isNeedcompress();	
	}
	
	   /*将文件压缩成zip格式*/
    private static byte[] Zip(String filename, byte[] data) {
         byte[] b = null;
        try {
             ByteArrayOutputStream bos = new ByteArrayOutputStream();
             ZipOutputStream gzip = new ZipOutputStream(bos);
             ZipEntry entry = new ZipEntry(filename);
            gzip.putNextEntry(entry);
            gzip.write(data);
            gzip.finish();
            gzip.close();
            b = bos.toByteArray();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return b;
    }
     
    /*将数据按GZIP格式进行压缩*/
    private static byte[] gZip(byte[] data) {
         byte[] b = null;
        try {
             ByteArrayOutputStream bos = new ByteArrayOutputStream();
             GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            gzip.finish();
            gzip.close();
            b = bos.toByteArray();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return b;
    }

	public boolean isIsuploadStrem() {
		return isuploadStrem;
	}


	public void setIsuploadStrem(boolean isuploadStrem) {
		this.isuploadStrem = isuploadStrem;
	}

	
}
