/*
 * Handles resumable, multi-thread file uploads for a data exchange. It registers an upload file
 * record together with its download records, tracks the byte ranges (upload threads) a client
 * sends, writes incoming data packs into the stored file content, and checks the finished file
 * against its MD5. The DAO fields are injected through setters and must all be set before use. A
 * typical flow starts with findUploadThreadInfo, which creates the file record on first sight or
 * returns the existing threads for a resume; sendUploadThreadInfo then replaces the thread list,
 * and uploadThreadData is called repeatedly. The call that completes the last thread reaches
 * checkFinished, which compares the MD5 of the stored content with the client's value; every
 * failure is logged and raised as AppException with code 210001.
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dao.AppSystemDAO;
import gov.calridor.fasp.xch.server.dao.DataTypeDAO;
import gov.calridor.fasp.xch.server.dao.DownloadFileInfoDAO;
import gov.calridor.fasp.xch.server.dao.UploadFileInfoDAO;
import gov.calridor.fasp.xch.server.dao.UploadThreadInfoDAO;
import gov.calridor.fasp.xch.server.dto.AppSystem;
import gov.calridor.fasp.xch.server.dto.DataType;
import gov.calridor.fasp.xch.server.dto.DownloadFileInfo;
import gov.calridor.fasp.xch.server.dto.UploadFileInfo;
import gov.calridor.fasp.xch.server.dto.UploadThreadInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import net.sf.hibernate.id.UUIDHexGenerator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 业务逻辑类UploadThreadInfoBO, 完成上传线程信息的添加/删除/更新/查询的业务逻辑功能
 */
public class UploadThreadInfoBO {
	/**
	 * Shared by all instances; debug messages are built only when debug logging is on, so the
	 * StringBuffer work is skipped otherwise.
	 */
	private static Log log = LogFactory.getLog(UploadThreadInfoBO.class);

	/** 上传线程信息DAO */
	private UploadThreadInfoDAO uploadThreadInfoDAO;
	/** 应用系统DAO */
	private AppSystemDAO appSystemDAO;
	/** 数据类型DAO */
	private DataTypeDAO dataTypeDAO;
	/** 上传文件信息DAO */
	private UploadFileInfoDAO uploadFileInfoDAO;
	/** 下载文件信息DAO */
	private DownloadFileInfoDAO downloadFileInfoDAO;

	/**
	 * 设置 上传线程信息DAO
	 */
	public void setUploadThreadInfoDAO(UploadThreadInfoDAO uploadThreadInfoDAO) {
		// None of the DAO setters reject null and no business method checks these fields, so every
		// DAO a method touches must be injected before that method is called.
		this.uploadThreadInfoDAO = uploadThreadInfoDAO;
	}

	/**
	 * 设置 应用系统DAO
	 */
	public void setAppSystemDAO(AppSystemDAO appSystemDAO) {
		this.appSystemDAO = appSystemDAO;
	}

	/**
	 * 设置 数据类型DAO
	 */
	public void setDataTypeDAO(DataTypeDAO dataTypeDAO) {
		this.dataTypeDAO = dataTypeDAO;
	}

	/**
	 * 设置 上传文件信息DAO
	 */
	public void setUploadFileInfoDAO(UploadFileInfoDAO uploadFileInfoDAO) {
		this.uploadFileInfoDAO = uploadFileInfoDAO;
	}

	/**
	 * 设置 下载文件信息DAO
	 */
	public void setDownloadFileInfoDAO(DownloadFileInfoDAO downloadFileInfoDAO) {
		this.downloadFileInfoDAO = downloadFileInfoDAO;
	}

	/**
	 * 根据UploadThreadInfo的GUID查询UploadThreadInfo<br>
	 * 基本过程：找到UploadThreadInfo<br>
	 * 
	 */
	public UploadThreadInfo findUploadThreadInfoByGuid(String guid) {
		// The lookup is delegated unchanged; whatever the DAO returns for an unknown GUID is
		// logged and handed back as is.
		UploadThreadInfo uploadThreadInfo = uploadThreadInfoDAO.findUploadThreadInfoByGuid(guid);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("结束调用findUploadThreadInfoByGuid(): uploadThreadInfo=").append(
					uploadThreadInfo).toString());
		}
		return uploadThreadInfo;
	}

	/**
	 * 查询上传线程信息<br>
	 * 基本过程：检查上传文件信息<br>
	 * 根据交换文件ID查找上传文件信息对象，如果不存在，则添加，并返回null；如果存在则比较MD5，MD5比对成功则返回上传文件信息对应的上传线程信息列表，
	 * MD5比对失败则抛出异常<br>
	 * 
	 * @param uploadFileInfo
	 *            上传文件信息对象
	 * @param uploadAppSystemId
	 *            上传应用系统Id
	 * @param dataTypeId
	 *            数据类型Id
	 * @param downloadAppSystemCode
	 *            下载应用系统Code数组
	 * @return 对应的上传线程信息列表, 或者是null
	 * @throws AppException
	 */
	public List findUploadThreadInfo(UploadFileInfo uploadFileInfo, Integer uploadAppSystemId, Integer dataTypeId,
			String[] downloadAppSystemCode) throws AppException {
		// 检查上传文件信息
		checkUploadInfo(uploadFileInfo, 0);
		// After checkUploadInfo these values are known to be non-blank, so the lookup and the MD5
		// comparison below never see an empty key.
		String exchangeId = uploadFileInfo.getExchangeId();
		String md5Value = uploadFileInfo.getMd5Value();
		// 根据交换文件ID查找上传文件信息对象
		UploadFileInfo oldUploadFileInfo = uploadFileInfoDAO.findUploadFileInfoByExchangeId(exchangeId);
		// Three outcomes: no stored record means a new record is created and null returned; a
		// stored record with a different MD5 throws; a matching MD5 returns the stored threads so
		// the client can resume.
		if (oldUploadFileInfo == null) {
			// 如果不存在，则添加
			addUploadFileInfo(uploadFileInfo, uploadAppSystemId, dataTypeId, downloadAppSystemCode, false);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append("结束调用findUploadThreadInfo()添加上传文件信息: uploadFileInfo=").append(
						uploadFileInfo).toString());
			}
			// Null rather than an empty list, so callers can tell a record created just now (null)
			// from an existing record that has no threads (empty list).
			return null;
		}

		// 如果存在则比较MD5
		if (!oldUploadFileInfo.getMd5Value().equalsIgnoreCase(md5Value)) {
			// MD5比对失败则抛出异常
			String errorMessage = new StringBuffer().append("续传的上传文件的MD5值[").append(md5Value).append("]").append(
					"与初次上传文件的MD5值[").append(oldUploadFileInfo.getMd5Value()).append("]不一致").toString();
			// The comparison above ignores case, so a stored AB12 and a resumed ab12 count as
			// equal and never reach this branch.
			log.error(errorMessage);
			// The message passes through ExchUtils.escapeRegex and the same array is given twice
			// to AppException; every error branch in this class follows this log-then-throw
			// pattern.
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		// MD5比对成功则返回上传文件信息对应的上传线程信息列表
		Set uploadThreadInfoSet = oldUploadFileInfo.getUploadThreadInfos();
		// Copies the persistent set into a new list sized to it; the order is the set's iteration
		// order, so callers must not assume the threads come back sorted by start position.
		List uploadThreadInfoList = new ArrayList(uploadThreadInfoSet.size());
		for (Iterator it = uploadThreadInfoSet.iterator(); it.hasNext();) {
			UploadThreadInfo uploadThreadInfo = (UploadThreadInfo) it.next();
			uploadThreadInfoList.add(uploadThreadInfo);
		}
		if (log.isDebugEnabled()) {
			log.debug("结束调用findUploadThreadInfo()返回上传线程信息列表");
		}
		return uploadThreadInfoList;
	}

	/**
	 * 根据上传文件信息Id，查询上传线程信息<br>
	 * 基本过程：查找上传文件信息对应的上传线程信息列表<br>
	 * 
	 * @param uploadFileInfoId
	 *            上传文件信息Id
	 * @return 查找上传文件信息对应的上传线程信息列表
	 * @throws AppException
	 */
	public List findUploadThreadInfoByUploadFileInfoId(Integer uploadFileInfoId) throws AppException {
		// Pure delegation; an unknown id yields whatever list the DAO produces.
		List uploadThreadInfoList = uploadThreadInfoDAO.findUploadThreadInfoByUploadFileInfoId(uploadFileInfoId);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findUploadThreadInfoByUploadFileInfoId()");
		}
		return uploadThreadInfoList;
	}

	/**
	 * 添加上传线程信息对象<br>
	 * 基本过程：根据上传文件信息Id查找上传文件信息对象<br>
	 * 如果不存在则抛出异常；<br>
	 * 如果存在则添加上传线程信息，并返回其UploadThreadInfoId<br>
	 * 
	 * @param uploadThreadInfo
	 *            上传线程信息对象
	 * @param uploadFileInfoId
	 *            上传文件信息Id
	 * @return 上传线程信息Id
	 * @throws AppException
	 */
	public Integer addUploadThreadInfo(UploadThreadInfo uploadThreadInfo, Integer uploadFileInfoId) throws AppException {
		// 根据上传文件信息Id查找上传文件信息对象
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO.findUploadFileInfoById(uploadFileInfoId);
		// 如果不存在则抛出异常
		if (uploadFileInfo == null) {
			String errorMessage = new StringBuffer().append("找不到下载文件信息").append("[uploadFileInfoId=").append(
					uploadFileInfoId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		// 如果存在则添加上传线程信息，并返回其UploadThreadInfoId
		uploadThreadInfo.setUploadFileInfo(uploadFileInfo);
		// The thread is linked to its parent file record before saving, so the persisted thread
		// carries that reference; the returned id is the one the DAO assigns.
		Integer uploadThreadInfoId = this.uploadThreadInfoDAO.addUploadThreadInfo(uploadThreadInfo);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("结束调用addUploadThreadInfo(): uploadThreadInfo=").append(uploadThreadInfo)
					.toString());
		}
		return uploadThreadInfoId;
	}

	/**
	 * 批量添加上传线程信息<br>
	 * <br>
	 * 
	 * @param exchangeId
	 *            交换文件ID
	 * @param uploadThreadInfoList
	 *            上传线程信息列表
	 * @throws AppException
	 */
	public void sendUploadThreadInfo(String exchangeId, List uploadThreadInfoList) throws AppException {
		// Replaces, rather than merges, the thread list of the file named by exchangeId.
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO.findUploadFileInfoByExchangeId(exchangeId);
		if (uploadFileInfo == null) {
			String errorMessage = new StringBuffer().append("找不到上传文件信息").append("[exchangeId=").append(exchangeId).append(
					"]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		// 清空原有线程信息
		uploadFileInfo.getUploadThreadInfos().clear();
		
		// Each thread is linked both ways (parent set on the thread, thread added to the parent's
		// set) and saved on its own, and the parent is updated once after the loop; an empty list
		// leaves the file with no threads.
		for (int i = 0; i < uploadThreadInfoList.size(); i++) {
			UploadThreadInfo uploadThreadInfo = (UploadThreadInfo) uploadThreadInfoList.get(i);
			uploadThreadInfo.setUploadFileInfo(uploadFileInfo);
			uploadFileInfo.getUploadThreadInfos().add(uploadThreadInfo);
			uploadThreadInfoDAO.addUploadThreadInfo(uploadThreadInfo);
		}
		uploadFileInfoDAO.updateUploadFileInfo(uploadFileInfo);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("结束调用sendUploadThreadInfo(): exchangeId=").append(exchangeId)
					.toString());
		}
	}

	/**
	 * 更新上传线程信息<br>
	 * 基本过程：查找外存中已经存在的UploadThreadInfo对象<br>
	 * 如果不存在则抛出异常；<br>
	 * 如果存在则拷贝属性值，进行更新<br>
	 * <br>
	 * 
	 * @param uploadThreadInfo
	 *            需要更新属性的UploadThreadInfo对象
	 * @throws AppException
	 */
	public void updateUploadThreadInfo(UploadThreadInfo uploadThreadInfo) throws AppException {
		// The incoming object only supplies the id and the new values; the stored instance is
		// looked up and is the one that gets updated.
		Integer uploadThreadInfoId = uploadThreadInfo.getUploadThreadInfoId();
		// 查找外存中已经存在的UploadThreadInfo对象
		UploadThreadInfo oldUploadThreadInfo = uploadThreadInfoDAO.findUploadThreadInfoById(uploadThreadInfoId);

		// 如果不存在则抛出异常
		if (oldUploadThreadInfo == null) {
			String errorMessage = new StringBuffer().append("找不到上传线程信息").append("[uploadThreadInfoId=")
					.append(uploadThreadInfoId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		// 如果存在则拷贝属性值，进行更新
		ExchUtils.copyProperties(oldUploadThreadInfo, uploadThreadInfo);

		// The stored instance, after receiving the copied values, is what is persisted, not the
		// argument.
		uploadThreadInfoDAO.updateUploadThreadInfo(oldUploadThreadInfo);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("结束调用updateUploadThreadInfo(): uploadThreadInfo=").append(
					oldUploadThreadInfo).toString());
		}
	}

	/**
	 * 删除上传线程信息<br>
	 * <br>
	 * 
	 * @param uploadThreadInfoId
	 *            上传线程信息Id
	 * @throws AppException
	 */
	public void deleteUploadThreadInfo(Integer uploadThreadInfoId) throws AppException {
		// Delegates with no existence check, so what happens for an unknown id is up to the DAO.
		this.uploadThreadInfoDAO.deleteUploadThreadInfo(uploadThreadInfoId);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("结束调用deleteUploadThreadInfo(): uploadThreadInfoId=").append(
					uploadThreadInfoId).toString());
		}
	}

	/**
	 * 更新上传线程的状态<br>
	 * <br>
	 * 
	 * @param uploadThreadInfoId
	 *            上传线程信息的Id
	 * @param threadState
	 *            上传线程信息的状态：0-未完成，1-已经完成
	 * @throws AppException
	 */
	public void updateUploadThreadInfoState(Integer uploadThreadInfoId, int threadState) throws AppException {
		// As documented, 0 means unfinished and 1 finished; the value is passed on without a range
		// check.
		uploadThreadInfoDAO.updateUploadThreadInfoState(uploadThreadInfoId, threadState);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("结束调用updateUploadThreadInfoState(): uploadThreadInfoId=").append(
					uploadThreadInfoId).append(", threadState=").append(threadState).toString());
		}
	}

	/**
	 * 解压GZIP数据，解压后的长度超过maxLength或解压出错时返回null
	 */
	private static byte[] unGZip(byte[] data, long maxLength) {
		// Returns null both when decoding fails and when the output would pass maxLength, so
		// callers cannot tell the two cases apart.
		byte[] b = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			GZIPInputStream gzip = new GZIPInputStream(bis);
			byte[] buf = new byte[1024];
			int num = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			boolean exceeded = false;
			while ((num = gzip.read(buf, 0, buf.length)) != -1) {
				// The long cast keeps the sum from overflowing int, and the check runs before
				// writing, so output never exceeds maxLength. Example: with maxLength 300 and 256
				// bytes already decoded, a read of 100 gives 356 > 300, so decoding stops and null
				// is returned even though the 256 bytes were valid.
				if (baos.size() + (long) num > maxLength) {
					exceeded = true;
					break;
				}
				baos.write(buf, 0, num);
			}
			// Only a complete decode within the limit is returned; an exceeded one leaves b null.
			if (!exceeded) {
				b = baos.toByteArray();
			}
			baos.close();
			gzip.close();
			bis.close();
		} catch (Exception ex) {
			// Any exception, such as a corrupt header, is swallowed here and shows up only as a
			// null return.
			ex.printStackTrace();
		}
		return b;
	}

	/**
	 * Unbounded variant: decodes the whole stream into memory with no size limit and returns null
	 * on any exception, for example when empty or non-GZIP input makes the GZIPInputStream
	 * constructor or read throw.
	 */
	public static byte[] unGZip(byte[] data) {
		byte[] b = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			GZIPInputStream gzip = new GZIPInputStream(bis);
			byte[] buf = new byte[1024];
			int num = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((num = gzip.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, num);
			}
			b = baos.toByteArray();
			baos.flush();
			baos.close();
			gzip.close();
			bis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return b;
	}

	/**
	 * 客户端上传一个数据包.<br>
	 * 基本过程：<br>
	 * 先查找上传线程信息，然后更新上传线程信息的状态<br>
	 * 如果本线程完成，则判断上传文件信息对应的所有上传线程是否全部完成
	 * 
	 * @param guid
	 *            上传线程信息的GUID
	 * @param data
	 *            上传数据包
	 * @param length
	 *            上传数据包的长度，-1表示数据包经过GZIP压缩
	 * @param startPosition
	 *            上传数据包的起始位置
	 * @return 0-本线程未完成，1-本线程完成但文件未全部完成，2-校验通过，3-校验失败
	 * @throws AppException
	 */
	public int uploadThreadData(String guid, Byte[] data, int length, long startPosition) throws AppException {
		// The thread is taken from the DAO's cache by GUID and its fields are changed in place
		// below; unless the thread completes, this method sends no thread update to any DAO.
		UploadThreadInfo uploadThreadInfo = uploadThreadInfoDAO.findUploadThreadInfoFromCache(guid);
		if (uploadThreadInfo == null) {
			String errorMessage = new StringBuffer().append("找不到上传线程信息").append("[guid=").append(guid).append("]")
					.toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		long threadStartPosition = uploadThreadInfo.getStartPosition();
		// The thread covers bytes from start to start+dataLength. Example: start 1000 with
		// dataLength 500 gives an end of 1500.
		long threadEndPosition = threadStartPosition + uploadThreadInfo.getDataLength();
		// In that example a pack may begin anywhere from 1000 to 1500 inclusive; 999 or 1501 is
		// rejected.
		if (startPosition < threadStartPosition || startPosition > threadEndPosition) {
			String errorMessage = new StringBuffer().append("上传数据包的起始位置超出上传线程的数据范围").append("[guid=").append(guid)
					.append(", startPosition=").append(startPosition).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		// Unboxes the Byte[] into a primitive array; a null element would throw
		// NullPointerException during unboxing.
		byte[] dataBuffer = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			dataBuffer[i] = data[i];
		}
		// A length of -1 marks a GZIP pack. The decode limit is the room left in the thread: with
		// an end of 1500 and startPosition 1200, at most 300 decoded bytes are allowed, and length
		// then becomes the decoded size.
		if (length == -1) {
			dataBuffer = UploadThreadInfoBO.unGZip(dataBuffer, threadEndPosition - startPosition);
			if (dataBuffer == null) {
				String errorMessage = new StringBuffer().append("上传数据包解压失败或超出上传线程的数据范围").append("[guid=")
						.append(guid).append(", startPosition=").append(startPosition).append("]").toString();
				log.error(errorMessage);
				String[] messages = { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException("210001", messages, messages);
			}
			length = dataBuffer.length;
		}
		// For a plain pack, a claimed length larger than the bytes received is cut down to the
		// array size, so progress never counts past what actually arrived.
		if (length > dataBuffer.length) {
			length = dataBuffer.length;
		}
		// Drops the reference to the boxed array; only dataBuffer is used from here on.
		data = null;
		UploadFileInfo uploadFileInfo = uploadThreadInfo.getUploadFileInfo();
		Integer uploadFileInfoId = uploadFileInfo.getUploadFileInfoId();
		// A disabled file record refuses further packs even when the thread and the range are
		// valid.
		if (!uploadFileInfo.isEnabled()) {
			String errorMessage = new StringBuffer().append("上传文件信息已被禁用").append("[uploadFileInfoId=")
					.append(uploadFileInfoId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		long uploadLength = uploadThreadInfo.getUploadLength();
		@SuppressWarnings("unused")
		long nextPosition = threadStartPosition + uploadLength;
		// The first pack to arrive sets the file's start time; later packs keep it.
		Date startTime = uploadFileInfo.getStartTime();
		if (startTime == null) {
			startTime = new Date();
			uploadFileInfo.setStartTime(startTime);
		}

		// Marks the file as in transfer (state 1) on the cached object.
		if (uploadFileInfo.getUploadState() != 1) {
			uploadFileInfo.setUploadState(1);
		}
		// 上传数据包
		String storeFileName = uploadFileInfo.getStoreFileName();
		// Writes the decoded bytes into the file content at the absolute startPosition, keyed by
		// the file record id.
		uploadFileInfoDAO.uploadDataPackToFileContent(uploadFileInfo.getUploadFileInfoId(), dataBuffer, startPosition);
		int retValue = 0;

		// 修改本线程状态
		long newUploadLength = startPosition + length - threadStartPosition;
		// Progress is the furthest byte reached relative to the thread start, and it only ever
		// grows, so resending an earlier pack cannot lower it. Example: with start 1000, a pack at
		// 1200 of 300 bytes gives 500; a later resend at 1000 of 100 bytes gives 100 and is
		// ignored.
		if (newUploadLength > uploadLength) {
			uploadThreadInfo.setUploadLength(newUploadLength);
		}
		// Reaching dataLength (500 in the example) completes the thread; anything less leaves
		// state 0 and the method returns 0.
		if (uploadThreadInfo.getUploadLength() < uploadThreadInfo.getDataLength()) {
			uploadThreadInfo.setThreadState(0);
		} else {
			uploadThreadInfo.setThreadState(1);
			// On completion the state is written straight through by JDBC and the GUID's cache
			// entry is dropped; the whole file is then checked, returning 1, 2 or 3.
			uploadThreadInfoDAO.updateUploadThreadInfoStatebyjdbc(uploadThreadInfo.getUploadThreadInfoId(),
					uploadThreadInfo.getThreadState());
			// 如果本线程完成，则删除缓存对象
			uploadThreadInfoDAO.clearCacheByGuid(guid);
			// 处理上传文件信息的状态
			retValue = checkFinished(uploadThreadInfo.getUploadFileInfo().getUploadFileInfoId());
		}

		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("结束调用uploadThreadData(): guid=").append(guid).append(", startPosition=")
					.append(startPosition).append(", retValue=").append(retValue).toString());
		}
		return retValue;

	}

	/**
	 * 检查上传文件的所有线程是否已经完成，全部完成后校验MD5<br>
	 * 
	 * @param uploadfileinfoid
	 *            上传文件信息Id
	 * @return 1-未全部完成，2-校验通过，3-校验失败
	 * @throws AppException
	 */
	private int checkFinished(Integer uploadfileinfoid) throws AppException {
		// 预设返回值
		int result = 1;

		// Returns 1 while the DAO reports that any thread of this file is still unfinished.
		if (!uploadThreadInfoDAO.finishedUpload(uploadfileinfoid)) {
			// 还有线程未完成
			return result;
		}

		// 清除上传线程信息
		uploadThreadInfoDAO.clearUploadThreadInfo(uploadfileinfoid);
		// 修改状态
		boolean verifyPass = false;
		// The file record is reloaded after its thread records are cleared, and the MD5 is
		// computed over the full stored content found by exchange id.
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO.findUploadFileInfoById(uploadfileinfoid);
		String md5Value = ExchUtils.getMd5ValueOfbuffer(uploadFileInfoDAO.findFileContentbyexchangeId(uploadFileInfo
				.getExchangeId()));
		// Case-insensitive comparison with the client's MD5. On a mismatch the loaded record is
		// given state 3 and 3 is returned; this branch makes no DAO update.
		if (!md5Value.equalsIgnoreCase(uploadFileInfo.getMd5Value())) {
			uploadFileInfo.setUploadState(3);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append("Debug: 5>>>>>>>>>>上传文件[uploadFileInfoId=").append(uploadfileinfoid)
						.append("]MD5校验失败，上传状态为“3-服务器校验失败”！").toString());
			}
			return 3;
		}

		// On a match, state 4 is written by JDBC, the file's download records are updated by file
		// id through downloadFileInfoDAO, and 2 is returned.
		uploadFileInfo.setUploadState(4);
		uploadFileInfoDAO.updateUploadFileInfoStateJDBC(uploadFileInfo);
		downloadFileInfoDAO.updateUploadThreadInfoStatebyjdbc(uploadfileinfoid);
		result = 2;
		return result;
	}

	/**
	 * 处理上传文件信息的状态<br>
	 * 基本过程：判断本线程及上传文件的所有线程是否完成，全部完成后校验MD5并更新上传文件信息的状态
	 * 
	 * @param uploadThreadInfoId
	 *            上传线程信息Id
	 * @return 0-本线程未完成，1-其他线程未完成，2-校验通过，3-校验失败
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	private int handleUploadFileInfo(Integer uploadThreadInfoId) throws AppException {
		// A thread still at state 0 returns 0 before any file-level work is done.
		UploadThreadInfo uploadThreadInfo = uploadThreadInfoDAO.findUploadThreadInfoById(uploadThreadInfoId);
		// 如果本线程还没完成，则直接返回
		if (uploadThreadInfo.getThreadState() == 0) {
			return 0;
		}

		// The file record is reloaded by id rather than taken from the thread object.
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO.findUploadFileInfoById(uploadThreadInfo.getUploadFileInfo()
				.getUploadFileInfoId());

		boolean allThreadDone = true;
		// 循环本上传文件信息对应的所有其他线程
		// 如果全部完成，则allThreadDone＝true; 否则allThreadDone＝false
		Set uploadThreadInfoSet = uploadFileInfo.getUploadThreadInfos();
		// The loop stops at the first unfinished thread; on each pass the local uploadFileInfo is
		// reassigned to the visited thread's parent.
		for (Iterator it = uploadThreadInfoSet.iterator(); it.hasNext();) {
			UploadThreadInfo tmpUploadThreadInfo = (UploadThreadInfo) it.next();
			uploadFileInfo = tmpUploadThreadInfo.getUploadFileInfo();
			if (tmpUploadThreadInfo.getThreadState() == 1) {
				// 该线程已经完成，则循环下一个线程
				continue;
			}
			// 该线程还没完成，则直接跳出
			allThreadDone = false;
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append("Debug: 1>>>>>>>>>>状态信息：1-本线程").append(
						"[uploadThreadInfoId=")
						.append(uploadThreadInfoId).append("]完成，但其他线程").append("[uploadThreadInfoId=").append(
								tmpUploadThreadInfo.getUploadThreadInfoId()).append("]没完成！").toString());
			}
			break;
		}

		// A result of 1 means this thread is done but at least one other thread is not.
		if (!allThreadDone) {
			return 1;
		}
		// 本线程是上传文件的最后一个线程
		Integer uploadFileInfoId = uploadFileInfo.getUploadFileInfoId();
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("Debug: 2>>>>>>>>>>状态信息：1-本线程").append("[uploadThreadInfoId=").append(
					uploadThreadInfoId).append("]完成，且上传文件").append("[uploadFileInfoId=").append(uploadFileInfoId)
					.append("]全部完成！").toString());
		}

		// Before verification the thread set is cleared, the end time is stamped and state 2 is
		// persisted, so the record shows as verifying while the MD5 is computed.
		uploadFileInfo.getUploadThreadInfos().clear();
		uploadFileInfo.setEndTime(new Date());
		uploadFileInfo.setUploadState(2);
		uploadFileInfoDAO.updateUploadFileInfo(uploadFileInfo);

		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("Debug: 3>>>>>>>>>>已经清除上传文件").append("[uploadFileInfoId=").append(
					uploadFileInfoId).append("]的所有相关上传线程信息，并开始进行校验……！上传状态为“2-传输完毕正在校验”").toString());
		}

		boolean verifyPass = false;
		// 校验MD5
		String md5Value = ExchUtils.getMd5ValueOfbuffer(uploadFileInfoDAO.findFileContentbyexchangeId(uploadFileInfo
				.getExchangeId()));
		// On a case-insensitive match the state becomes 4, and every download record of the file
		// is enabled and saved one by one so receivers can fetch the file.
		if (md5Value.equalsIgnoreCase(uploadFileInfo.getMd5Value())) {
			verifyPass = true;
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append("上传文件的MD5值校验成功").append("[uploadFileInfoId=").append(uploadFileInfoId)
						.append(", storeFileName=").append(uploadFileInfo.getStoreFileName()).append(", md5Value=")
						.append(md5Value).append("]").toString());
			}
			// 修改上传文件信息的状态
			uploadFileInfo.setUploadState(4);
			// 激活下载文件信息
			Set downloadFileInfoSet = uploadFileInfo.getDownloadFileInfos();
			for (Iterator it = downloadFileInfoSet.iterator(); it.hasNext();) {
				DownloadFileInfo downloadFileInfo = (DownloadFileInfo) it.next();
				downloadFileInfo.setEnabled(true);
				downloadFileInfoDAO.updateDownloadFileInfo(downloadFileInfo);
			}
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append("Debug: 4>>>>>>>>>>上传文件").append("[uploadFileInfoId=").append(
						uploadFileInfoId).append("]MD5校验成功，激活下载文件信息，等待客户端下载！上传状态为“4-通过校验等待下载”").toString());
			}
		} else {
			// 校验失败
			verifyPass = false;
			String errorMessage = new StringBuffer().append("服务器校验上传文件失败").append("[uploadFileInfoId=").append(
					uploadFileInfoId).append("], ").append("服务器[md5Value=").append(md5Value).append(
					"], 客户端[md5Value=").append(uploadFileInfo.getMd5Value()).append("]").toString();
			log.error(errorMessage);
			// 删除服务器文件
			String storeFileName = uploadFileInfo.getStoreFileName();
			// On a mismatch the stored file is deleted only when a name is set and the file
			// exists; a failed delete is logged and does not stop the change to state 3.
			if (storeFileName != null) {
				// 当且仅当要存储文件真实存在，则删除存储文件
				File storeFile = new File(storeFileName);
				if (storeFile.exists() && !storeFile.delete()) {
					log.error(new StringBuffer().append("删除上传文件信息出错：").append("删除文件失败：").append(storeFileName).toString());
				}
			}
			uploadFileInfo.setUploadState(3);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append("Debug: 5>>>>>>>>>>上传文件").append("[uploadFileInfoId=").append(
						uploadFileInfoId).append("]MD5校验失败，上传状态为“3-服务器校验失败”！").toString());
			}
		}
		// This single update persists state 4 or state 3, whichever branch ran.
		uploadFileInfoDAO.updateUploadFileInfo(uploadFileInfo);

		if (verifyPass) {
			return 2;
		}
		return 3;
	}

	/**
	 * 添加上传文件信息<br>
	 * 基本过程：交换文件ID为空则生成，否则检查是否重复添加<br>
	 * 查找上传应用系统、数据类型，并检查下载应用系统的下载权限；<br>
	 * 创建（新建）上传文件信息中的存储文件名属性的值<br>
	 * 设置上传文件信息的上传应用系统、数据类型、存储文件名属性值，并且设置状态state为0<br>
	 * 将这个上传文件信息持久化<br>
	 * 创建下载文件信息<br>
	 * 如果找不到某个下载应用系统，则抛出异常<br>
	 * 如果所有下载文件信息都能创建成功，则开始持久化这些下载文件信息<br>
	 * 
	 * 
	 * @param uploadFileInfo
	 *            上传文件信息对象
	 * @param uploadAppSystemId
	 *            上传应用系统Id
	 * @param dataTypeId
	 *            数据类型Id
	 * @param downloadAppSystemCode
	 *            下载应用系统Code数组
	 * @param isUploadToDB
	 *            是否使用jdbc上传
	 * @return 上传文件信息Id
	 * @exception AppException
	 */
	public Integer addUploadFileInfo(UploadFileInfo uploadFileInfo, Integer uploadAppSystemId, Integer dataTypeId,
			String[] downloadAppSystemCode, boolean isUploadToDB) throws AppException {
		// Validation runs in a fixed order: exchange id, upload system, data type, year match,
		// upload right, download rights, file extension. Nothing is persisted until all of them
		// pass.
		String exchangeId = uploadFileInfo.getExchangeId();
		// uuid生成策略
		if (exchangeId == null || exchangeId.trim().length() == 0) {
			// 产生uuid
			UUIDHexGenerator gen = new UUIDHexGenerator();
			// A blank id is replaced by a hex UUID from Hibernate's UUIDHexGenerator and written
			// back to the passed object, so the caller sees it after return.
			exchangeId = (String) gen.generate(null, null);
			uploadFileInfo.setExchangeId(exchangeId);
		} else {
			// 重复添加上传文件信息
			UploadFileInfo oldUploadFileInfo = uploadFileInfoDAO.findUploadFileInfoByExchangeId(exchangeId);
			// A supplied id must be new and reusing one throws; generated ids skip this lookup.
			if (oldUploadFileInfo != null) {
				String errorMessage = new StringBuffer().append("重复添加上传文件信息").append("[exchangeId=").append(exchangeId)
						.append("]").toString();
				log.error(errorMessage);
				String[] messages = { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException("210001", messages, messages);
			}
		}
		// 查找上传应用系统
		AppSystem appSystem = appSystemDAO.findAppSystemById(uploadAppSystemId);
		if (appSystem == null) {
			String errorMessage = new StringBuffer().append("找不到应用系统").append("[appSystemId=")
					.append(uploadAppSystemId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		// A system that exists but is disabled is refused just like a missing one.
		if (!appSystem.isEnabled()) {
			String errorMessage = new StringBuffer().append("应用系统已被禁用").append("[uploadAppSystemId=")
					.append(uploadAppSystemId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		// 查找数据类型
		DataType dataType = dataTypeDAO.findDataTypeById(dataTypeId);
		if (dataType == null) {
			String errorMessage = new StringBuffer().append("找不到应用系统").append("[dataTypeId=").append(dataTypeId)
					.append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		if (!dataType.isEnabled()) {
			String errorMessage = new StringBuffer().append("数据类型已被禁用").append("[dataTypeId=").append(dataTypeId)
					.append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		// 检查上传应用系统、数据类型的财政年度的一致性
		if (appSystem.getAccountYear() != dataType.getAccountYear()) {
			// The upload system and the data type must belong to the same account year.
			String errorMessage = new StringBuffer().append("上传文件的应用系统的财政年度[").append(appSystem.getAccountYear()).append(
					"]").append("与数据类型的财政年度[").append(dataType.getAccountYear()).append("]").append("不一致").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		// 检查上传应用系统的上传数据权限
		boolean hasUploadPermission = false;
		// Upload right: the uploading system must appear among the systems allowed to upload this
		// data type, matched by id with equals.
		List appSystemList = appSystemDAO.findAppSystemByUploadDataTypeId(dataTypeId);
		for (int i = 0; i < appSystemList.size(); i++) {
			AppSystem tmpAppSystem = (AppSystem) appSystemList.get(i);
			if (tmpAppSystem.getAppSystemId().equals(uploadAppSystemId)) {
				hasUploadPermission = true;
				break;
			}
		}
		if (!hasUploadPermission) {
			String errorMessage = new StringBuffer().append("应用系统没有上传此数据类型的权限").append("[uploadAppSystemId=").append(
					uploadAppSystemId).append(", dataTypeId=").append(dataTypeId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		// 检查下载应用系统的下载数据权限
		StringBuffer strbuf = new StringBuffer("");
		boolean isPermitted;
		boolean hasDownloadPermission = true;
		// Download rights: every requested receiver code must be among the systems allowed to
		// download this type. All failing codes are collected, not just the first. Example: codes
		// A, B and C with only A allowed build " B C" for the message.
		List downapplist = appSystemDAO.findAppSystemByDownloadDataTypeId(dataTypeId);
		isPermitted = false;
		// An empty code array passes and later creates no download records; a null array throws
		// NullPointerException here.
		for (int i = 0; i <= downloadAppSystemCode.length - 1; i++) {
			isPermitted = false;
			for (int j = 0; j <= downapplist.size() - 1; j++) {
				if (downloadAppSystemCode[i].equals(((AppSystem) downapplist.get(j)).getAppSystemCode())) {
					isPermitted = true;
					break;
				}
			}
			if (!isPermitted) {
				hasDownloadPermission = false;
				strbuf.append(new StringBuffer().append(" ").append(downloadAppSystemCode[i]).toString());
			}
		}
		if (!hasDownloadPermission) {
			String errorMessage = new StringBuffer().append("该文件的接收系统[").append(strbuf).append("],没有下载此数据类型的权限").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		// 检查上传文件的扩展名
		int accountYear = appSystem.getAccountYear();
		String originalFileName = uploadFileInfo.getOriginalFileName();
		String fileName = uploadFileInfo.getFileName();
		int fileType = dataType.getFileType();
		// fileType 1 requires .xml, 2 requires .txt, 3 accepts anything, and any other value
		// throws. The check uses originalFileName in lower case, so REPORT.XML passes; the store
		// name below is built from fileName instead.
		switch (fileType) {
		case 1: {
			// XML
			if (!originalFileName.toLowerCase().endsWith(".xml")) {
				String errorMessage = new StringBuffer().append("上传XML文件的扩展名非法originalFileName=").append(
						originalFileName).append("]").toString();
				log.error(errorMessage);
				String[] messages = { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException("210001", messages, messages);
			}
			break;
		}
		case 2: {
			// TXT
			if (fileType == 2 && !originalFileName.toLowerCase().endsWith(".txt")) {
				String errorMessage = new StringBuffer().append("上传TXT文件的扩展名非法").append("[originalFileName=").append(
						originalFileName).append("]").toString();
				log.error(errorMessage);
				String[] messages = { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException("210001", messages, messages);
			}
			break;
		}
		case 3: {
			// 任意格式，不需要检查
			break;
		}
		default: {
			String errorMessage = new StringBuffer().append("上传文件的文件类型非法").append("[fileType=").append(fileType).append("]")
					.toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		}

		// 创建上传文件的存储文件名
		String storeFileName = createStoreFileName(exchangeId, dataType.getStorePath(), fileName);

		// The record is filled in with its system, data type, store path and enabled flag, starts
		// at state 0, and is persisted before any download record is built. A missing or disabled
		// receiver found in createDownloadFileInfo therefore raises only after the upload record
		// has already been given to the DAO.
		uploadFileInfo.setUploadAppSystem(appSystem);
		uploadFileInfo.setDataType(dataType);
		uploadFileInfo.setStoreFileName(storeFileName);
		uploadFileInfo.setEnabled(true);
		uploadFileInfo.setUploadState(0);
		Integer uploadFileInfoId = uploadFileInfoDAO.addUploadFileInfo(uploadFileInfo);

		// 创建下载文件信息
		List downloadFileInfoList = createDownloadFileInfo(downloadAppSystemCode, accountYear);

		// 添加下载文件信息
		for (int i = 0; i < downloadFileInfoList.size(); i++) {
			// Each download record is tied to the new upload record; with isUploadToDB it is
			// enabled at once, otherwise it keeps the disabled state set in
			// createDownloadFileInfo.
			DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList.get(i);
			downloadFileInfo.setUploadFileInfo(uploadFileInfo);
			if (isUploadToDB) {
				// 使用jdbc上传的status直接更新为可以下载状态
				downloadFileInfo.setEnabled(true);
			}
			downloadFileInfoDAO.addDownloadFileInfo(downloadFileInfo);
		}
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("结束调用addUploadFileInfo(): uploadFileInfo=").append(uploadFileInfo)
					.toString());
		}
		// With isUploadToDB the record, already enabled above, is saved again through
		// updateUploadFileInfo.
		if (isUploadToDB) {
			// 使用jdbc上传的status直接更新为可以下载状态
			uploadFileInfo.setEnabled(true);
			uploadFileInfoDAO.updateUploadFileInfo(uploadFileInfo);
		}
		return uploadFileInfoId;
	}

	/**
	 * 创建下载文件信息<br>
	 * 使用指定的财政年度，并根据下载应用系统Code查找下载应用系统，如果找不到或已被禁用则抛出异常<br>
	 * 设置下载文件信息各个属性初始值<br>
	 * 
	 * @param downloadAppSystemCode
	 *            下载应用系统Code
	 * @param accountYear
	 *            财政年度
	 * @return 对应的下载文件信息列表
	 * @throws AppException
	 */
	private List createDownloadFileInfo(String[] downloadAppSystemCode, int accountYear) throws AppException {
		// One record per code, in array order, so duplicate codes give duplicate records.
		// Receivers are looked up by code within the uploader's account year, so a code that
		// exists only in another year is reported as not found.
		List downloadFileInfoList = new ArrayList(downloadAppSystemCode.length);
		for (int i = 0; i < downloadAppSystemCode.length; i++) {
			// 根据Code查找下载应用系统
			AppSystem downloadAppSystem = appSystemDAO.findAppSystemByAppSystemCodeAndAccountYear(
					downloadAppSystemCode[i], accountYear);
			if (downloadAppSystem == null) {
				String errorMessage = new StringBuffer().append("找不到下载文件的应用系统").append("[downloadAppSystemCode=").append(
						downloadAppSystemCode[i]).append("]").toString();
				log.error(errorMessage);
				String[] messages = { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException("210001", messages, messages);
			}
			if (!downloadAppSystem.isEnabled()) {
				String errorMessage = new StringBuffer().append("下载文件的应用系统已被禁用").append("[downloadAppSystemCode=").append(
						downloadAppSystemCode[i]).append("]").toString();
				log.error(errorMessage);
				String[] messages = { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException("210001", messages, messages);
			}
			// 创建下载文件信息
			DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
			// A new download record starts with no times, count 0, state 0, disabled, and an empty
			// remark.
			downloadFileInfo.setStartTime(null);
			downloadFileInfo.setEndTime(null);
			downloadFileInfo.setDownloadCount(0);
			downloadFileInfo.setDownloadState(0);
			downloadFileInfo.setEnabled(false);
			downloadFileInfo.setRemark("");
			downloadFileInfo.setDownloadAppSystem(downloadAppSystem);

			downloadFileInfoList.add(downloadFileInfo);
		}
		return downloadFileInfoList;
	}

	/**
	 * 创建（新建）上传文件信息中的存储文件名属性的值<br>
	 * 存储文件名属性格式：类型代码的存储路径 + 文件名(_交换文件ID) + 扩展名<br>
	 * 例如：原文件report.TXT，交换文件ID为123456789，则文件名属性值应该是
	 * 存储路径\\report_123456789.TXT ，如果原文件report没有扩展名，则文件名属性值应该是
	 * 存储路径\\report_123456789<br>
	 * 
	 * @param exchangeId
	 *            交换文件ID
	 * @param storePath
	 *            数据类型的存储路径
	 * @param fileName
	 *            原上传文件名
	 * @return 创建（新建）的 上传文件信息中的存储文件名属性的值
	 */
	private String createStoreFileName(String exchangeId, String storePath, String fileName) {
		// Example: storePath /data/in, fileName dir/report.TXT and exchangeId abc123 give
		// /data/in/report_abc123.TXT where the separator is /; the separator is added only when
		// storePath does not already end with it.
		StringBuffer storeFileName = new StringBuffer();
		storeFileName.append(storePath);
		if (!storePath.endsWith(File.separator)) {
			storeFileName.append(File.separator);
		}
		File file = new File(fileName);
		// Only the last path segment of fileName is kept, so directories sent by the client never
		// reach the store path.
		fileName = file.getName();
		// The split is at the last dot: a.b.txt becomes a.b_abc123.txt. A name with no dot, such
		// as report, becomes report_abc123, and a name like .cfg, whose only dot comes first,
		// gives _abc123.cfg.
		int extIndex = fileName.lastIndexOf('.');
		if (extIndex != -1) {
			String fileNameWithoutExt = fileName.substring(0, extIndex);
			String ext = fileName.substring(extIndex);
			storeFileName.append(fileNameWithoutExt);
			storeFileName.append('_');
			storeFileName.append(exchangeId);

			storeFileName.append(ext);
		} else {
			storeFileName.append(fileName);
			storeFileName.append('_');
			storeFileName.append(exchangeId);
		}
		return storeFileName.toString();
	}

	/**
	 * 检查上传文件的信息<br>
	 * 基本过程：检查判断交换文件ID属性是否已经存在，不存在则抛出异常<br>
	 * 检查判断文件名属性是否已经存在，不存在则抛出异常<br>
	 * 检查判断MD5值是否不存在，不存在，则抛出异常<br>
	 * 
	 * @param uploadFileInfo
	 *            上传文件信息
	 * @param checkType
	 *            检查类型
	 * @throws AppException
	 */
	private void checkUploadInfo(UploadFileInfo uploadFileInfo, int checkType) throws AppException {
		// All three checks treat null and whitespace-only values as missing and stop at the first
		// failure.
		String exchangeId = uploadFileInfo.getExchangeId();
		if (exchangeId == null || exchangeId.trim().length() == 0) {
			String errorMessage = "上传文件的交换标识ID[exchangeId]是空值";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		String fileName = uploadFileInfo.getFileName();
		if (fileName == null || fileName.trim().length() == 0) {
			String errorMessage = "上传文件的文件名[fileName]是空值";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		String md5Value = uploadFileInfo.getMd5Value();
		if (md5Value == null || md5Value.trim().length() == 0) {
			String errorMessage = "上传文件的MD5值[md5Value]是空值";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		return;
	}
}
