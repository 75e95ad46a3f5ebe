/*
 * Manages upload file records. It looks them up by id, exchange id, app system and state, and
 * creates them after validation, assigning an exchange id and a flat store path; for text data
 * types it also creates a pending download record whose receiving system is parsed from the
 * original file name. It also updates records, changes their state and receipt info, deletes them
 * along with the stored file, stores file content in the database and reads it back. All
 * persistence goes through the DAOs and UploadThreadInfoBO set by the setters, none of which are
 * null-checked, so each collaborator a method uses must be set before that method is called.
 * Lookups that find nothing return null or -1, while failed checks log the message and throw
 * AppException with code 210001.
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.client.CommonPrc;
import gov.calridor.fasp.xch.server.dao.AppSystemDAO;
import gov.calridor.fasp.xch.server.dao.DataTypeDAO;
import gov.calridor.fasp.xch.server.dao.DownloadFileInfoDAO;
import gov.calridor.fasp.xch.server.dao.UploadFileInfoDAO;
import gov.calridor.fasp.xch.server.dto.AppSystem;
import gov.calridor.fasp.xch.server.dto.DataType;
import gov.calridor.fasp.xch.server.dto.DownloadFileInfo;
import gov.calridor.fasp.xch.server.dto.TxtFileRule;
import gov.calridor.fasp.xch.server.dto.UploadFileInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.fasp.xch.service.dto.UploadFileInfoDTO;
import gov.calridor.framework.util.RandomGUID;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.hibernate.id.UUIDHexGenerator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Title: 上传文件信息业务逻辑类
 * </p>
 * <p>
 * Description: 文件上传模块核心类，实现了上传文件信息的增、删、改、查、上传文件信息状态更改、下载文件信息创建等操作
 * </p>
 */
public class UploadFileInfoBO {
	/**
	 * 公用静态日志记录对象
	 */
	private static Log log = LogFactory.getLog(UploadFileInfoBO.class);

	/**
	 * Used only by uploadFileTodb, which hands it the new record, the sending system and data type
	 * ids, and the array of receiving system codes.
	 */
	private UploadThreadInfoBO uploadThreadInfoBO;

	/**
	 * Holds upload records and, in the database path, the file content keyed by exchange id; used
	 * by nearly every method here.
	 */
	private UploadFileInfoDAO uploadFileInfoDAO;

	/**
	 * Resolves the uploading system by id or code, the receiving system by code and account year,
	 * and the list of systems allowed to upload a data type.
	 */
	private AppSystemDAO appSystemDAO;

	/**
	 * Looked up by id in addUploadFileInfo and by code in uploadFileTodb.
	 */
	private DataTypeDAO dataTypeDAO;

	/**
	 * Only written to, from createDownloadFileInfo, for uploads whose data type has file type 2.
	 */
	private DownloadFileInfoDAO downloadFileInfoDAO;

	/**
	 * 设置上传文件信息DAO
	 * 
	 * @param uploadFileInfoDAO
	 *            上传文件信息DAO
	 */
	public void setUploadFileInfoDAO(UploadFileInfoDAO uploadFileInfoDAO) {
		this.uploadFileInfoDAO = uploadFileInfoDAO;
	}

	/**
	 * 设置应用系统DAO
	 * 
	 * @param appSystemDAO
	 *            应用系统DAO
	 */
	public void setAppSystemDAO(AppSystemDAO appSystemDAO) {
		this.appSystemDAO = appSystemDAO;
	}

	/**
	 * 设置数据类型DAO
	 * 
	 * @param dataTypeDAO
	 *            数据类型DAO
	 */
	public void setDataTypeDAO(DataTypeDAO dataTypeDAO) {
		this.dataTypeDAO = dataTypeDAO;
	}

	/**
	 * 设置下载文件信息DAO
	 * 
	 * @param downloadFileInfoDAO
	 *            下载文件信息DAO
	 */
	public void setDownloadFileInfoDAO(DownloadFileInfoDAO downloadFileInfoDAO) {
		this.downloadFileInfoDAO = downloadFileInfoDAO;
	}

	/**
	 * 根据唯一标识查询上传文件信息
	 * 
	 * @param uploadFileInfoId
	 *            上传文件信息唯一标识
	 * @return UploadFileInfo 上传文件信息
	 * @throws AppException
	 *             查询上传文件信息失败
	 */
	public UploadFileInfo findUploadFileInfoById(Integer uploadFileInfoId)
			throws AppException {
		// Returns null when no record matches; updateUploadBackInfo relies on that to report a
		// missing id.
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO
				.findUploadFileInfoById(uploadFileInfoId);

		if (log.isDebugEnabled()) {
			log.debug("结束调用findUploadFileInfoById(): uploadFileInfo="
					+ uploadFileInfo);
		}

		return uploadFileInfo;
	}

	/**
	 * 根据文件传输唯一标识查询上传文件信息
	 * 
	 * @param exchangeId
	 *            文件传输唯一标识
	 * @return UploadFileInfo 上传文件信息
	 * @throws AppException
	 *             查询上传文件信息失败
	 */
	public UploadFileInfo findUploadFileInfoByExchangeId(String exchangeId)
			throws AppException {
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO
				.findUploadFileInfoByExchangeId(exchangeId);

		if (log.isDebugEnabled()) {
			log
					.debug("结束调用findUploadFileInfoByExchangeId(): uploadFileInfo="
							+ uploadFileInfo);
		}

		return uploadFileInfo;
	}

	/**
	 * 根据应用系统唯一标识查询上传文件列表
	 * 
	 * @param appSystemId
	 *            应用系统唯一标识
	 * @return java.util.List 上传文件信息列表
	 * @throws AppException
	 *             查询上传文件列表失败
	 */
	public List findUploadFileInfoByAppSystemId(Integer appSystemId)
			throws AppException {
		List uploadFileInfoList = uploadFileInfoDAO
				.findUploadFileInfoByAppSystemId(appSystemId);

		if (log.isDebugEnabled()) {
			log.debug("结束调用findUploadFileInfoByAppSystemId()");
		}

		return uploadFileInfoList;
	}

	/**
	 * 根据应用系统唯一标识和上传状态查询上传文件列表
	 * 
	 * @param appSystemId
	 *            应用系统唯一标识
	 * @param uploadState
	 *            上传状态
	 * @return java.util.List 上传文件信息列表
	 * @throws AppException
	 */
	public List findUploadFileInfoByAppSystemIdAndUploadState(
			Integer appSystemId, int uploadState) throws AppException {
		List uploadFileInfoList = uploadFileInfoDAO
				.findUploadFileInfoByAppSystemIdAndUploadState(appSystemId,
						uploadState);

		if (log.isDebugEnabled()) {
			log.debug("结束调用findUploadFileInfoByAppSystemIdAndUploadState()");
		}

		return uploadFileInfoList;
	}

	/**
	 * 根据应用系统唯一标识、文件名和MD5值查找上传文件状态
	 * 
	 * @param appSystemId
	 *            应用系统唯一标识
	 * @param fileName
	 *            上传文件名
	 * @param md5value
	 *            上传文件的MD5值
	 * @return int 上传文件状态，如果上传文件信息不存在返回－1
	 * @throws AppException
	 *             查找上传文件状态失败
	 */
	public int findUploadStateByAppSystemIdAndFileNameAndMd5(
			Integer appSystemId, String fileName, String md5value)
			throws AppException {
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO
				.findUploadFileInfoByAppSystemIdAndFileNameAndMd5(appSystemId,
						fileName, md5value);

		// -1 means no record matched the system, name and MD5 triple; any found record returns its
		// stored state unchanged.
		if (uploadFileInfo == null) {
			return -1;
		} else {
			return uploadFileInfo.getUploadState();
		}
	}

	/**
	 * 根据文件传输唯一标识查找上传文件状态
	 * 
	 * @param exchangeId
	 *            文件传输唯一标识
	 * @return int 上传文件状态，如果上传文件信息不存在返回-1
	 * @throws AppException
	 *             查找上传文件状态失败
	 */
	public int findUploadStateByExchangeId(String exchangeId)
			throws AppException {
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO
				.findUploadFileInfoByExchangeId(exchangeId);

		// Same -1 convention as the lookup by file name and MD5, here keyed only by the exchange
		// id.
		if (uploadFileInfo == null) {
			return -1;
		} else {
			return uploadFileInfo.getUploadState();
		}
	}

	/**
	 * 添加上传文件信息，文本文件同时创建下载文件信息
	 * 
	 * @param uploadFileInfo
	 *            上传文件信息
	 * @param uploadAppSystemId
	 *            上传应用系统唯一标识
	 * @param dataTypeId
	 *            数据类型唯一标识
	 * @return Integer 上传文件信息ID
	 * @throws AppException
	 *             添加上传文件信息失败
	 */
	public Integer addUploadFileInfo(UploadFileInfo uploadFileInfo,
			Integer uploadAppSystemId, Integer dataTypeId) throws AppException {
		// A caller-supplied exchange id is kept and must not already exist; a null or
		// whitespace-only id falls to the else branch and is replaced by a generated one.
		String exchangeId = uploadFileInfo.getExchangeId();

		// 检查是否重复添加上传文件信息
		if (exchangeId != null && exchangeId.trim().length() != 0) {
			UploadFileInfo oldUploadFileInfo = uploadFileInfoDAO
					.findUploadFileInfoByExchangeId(exchangeId);
			// Any existing record with this exchange id counts as a duplicate, whatever its state
			// or enabled flag.
			if (oldUploadFileInfo != null) {
				String errorMessage = new StringBuffer().append(
						"重复添加上传文件信息[exchangeId=").append(exchangeId).append("]")
						.toString();
				log.error(errorMessage);
				// Every AppException in this class carries code 210001 and the logged message
				// passed through ExchUtils.escapeRegex, with the one message array used for both
				// arguments.
				String[] messages = { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException(
						"210001", messages,
						messages);
			}
		} else {
			UUIDHexGenerator gen = new UUIDHexGenerator();
			// Generated with null session and object arguments; the string becomes both the
			// record's exchange id and the suffix of the store file name built below.
			exchangeId = (String) gen.generate(null, null);
			uploadFileInfo.setExchangeId(exchangeId);
		}

		String fileName = uploadFileInfo.getFileName();
		// Unlike the exchange id, the file name is not trimmed, so a name made only of spaces
		// passes this check.
		if (fileName == null || fileName.length() == 0) {
			String errorMessage = "上传文件信息的文件名[fileName]为空值";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);
		}

		String md5Value = uploadFileInfo.getMd5Value();
		if (md5Value == null || md5Value.length() == 0) {
			String errorMessage = "上传文件信息的MD5值[md5Value]为空值";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);
		} else if (md5Value.length() != 32) {
			// Only an empty MD5 is rejected; a value of, for example, 31 or 40 characters is
			// logged as a warning and stored as given.
			log.warn("上传文件信息的MD5值长度不是32[md5Value=" + md5Value + "]");
		}

		// Checked before the permission test so a missing system gets its own error message rather
		// than a permission error.
		AppSystem appSystem = appSystemDAO
				.findAppSystemById(uploadAppSystemId);
		if (appSystem == null) {
			String errorMessage = new StringBuffer().append(
					"找不到应用系统[appSystemId=").append(uploadAppSystemId).append(
					"]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);
		}

		DataType dataType = dataTypeDAO.findDataTypeById(dataTypeId);
		if (dataType == null) {
			String errorMessage = new StringBuffer().append(
					"找不到应用系统[dataTypeId=").append(dataTypeId).append("]")
					.toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);
		}

		// 判断该应用系统是否对该类型数据有上传的权限
		boolean hasUploadPermission = false;
		// Permission means the uploader's id is among the systems the DAO lists for this data
		// type; an empty list rejects every system, and equals compares Integer values, so
		// separate boxed instances with the same value still match.
		List appSystemList = appSystemDAO
				.findAppSystemByUploadDataTypeId(dataTypeId);
		for (int i = 0; i < appSystemList.size(); i++) {
			AppSystem tmpAppSystem = (AppSystem) appSystemList.get(i);
			if (tmpAppSystem.getAppSystemId().equals(uploadAppSystemId)) {
				hasUploadPermission = true;
				break;
			}
		}
		if (!hasUploadPermission) {
			String errorMessage = new StringBuffer().append(
					"应用系统没有上传此数据类型的权限[uploadAppSystemId=").append(uploadAppSystemId)
					.append(", dataTypeId=").append(dataTypeId).append("]")
					.toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);
		}

		// 设置上传应用系统和数据类型
		uploadFileInfo.setUploadAppSystem(appSystem);
		uploadFileInfo.setDataType(dataType);

		// 处理保存的文件名
		String storeFileName = createStoreFileName(exchangeId, dataType
				.getStorePath(), fileName);
		// Built only after the data type is known, because the target directory is the data type's
		// store path.
		uploadFileInfo.setStoreFileName(storeFileName);

		// 设置记录有效
		uploadFileInfo.setEnabled(true);

		// 数据报送
		uploadFileInfoDAO.addUploadFileInfo(uploadFileInfo);

		// 文本文件需要创建下载文件信息
		int fileType = dataType.getFileType();

		// The data type's file type decides the extra work: 1 adds nothing, 2 adds one download
		// record, 3 throws the unchecked UnsupportedOperationException instead of AppException,
		// and any other value throws AppException.
		switch (fileType) {
		case 1: // 二进制文件
			break;

		case 2: // 文本文件
		    // The download record refers to uploadFileInfo, which already carries its data type,
		    // exchange id and store file name at this point.
		    createDownloadFileInfo(uploadFileInfo);
			break;

		case 3: // 任意格式的文件
			throw new UnsupportedOperationException("任意格式的文件判断下载系统编码功能尚未实现");

		default:
			// 严重错误不可恢复，通常是由于数据破坏或系统bug造成
			String errorMessage = new StringBuffer().append(
					"上传文件的文件类型非法[fileType=").append(fileType).append("]")
					.toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);
		}

		Integer uploadFileInfoId = uploadFileInfoDAO
				.addUploadFileInfo(uploadFileInfo);

		if (log.isDebugEnabled()) {
			log.debug("结束调用addUploadFileInfo(): uploadFileInfo="
					+ uploadFileInfo);
		}

		return uploadFileInfoId;
	}

	/**
	 * 更新上传文件信息，如果找不到原上传文件信息，则异常
	 * 
	 * @param uploadFileInfo
	 *            上传文件信息
	 * @throws AppException
	 *             更新上传文件信息失败
	 */
	public void updateUploadFileInfo(UploadFileInfo uploadFileInfo)
			throws AppException {
		// The incoming object is not saved directly: the stored record is loaded by this id, then
		// overwritten and saved.
		Integer uploadFileInfoId = uploadFileInfo.getUploadFileInfoId();
		UploadFileInfo oldUploadFileInfo = uploadFileInfoDAO
				.findUploadFileInfoById(uploadFileInfoId);
		// An id with no stored record raises AppException; this method never inserts.
		if (oldUploadFileInfo == null) {
			String errorMessage = new StringBuffer().append(
					"找不到上传文件信息[uploadFileInfoId=").append(uploadFileInfoId)
					.append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);
		}

		// copyProperties takes the target first and the source second, so the incoming values land
		// on the loaded record, which is what the DAO updates.
		ExchUtils.copyProperties(oldUploadFileInfo, uploadFileInfo);

		uploadFileInfoDAO.updateUploadFileInfo(oldUploadFileInfo);

		if (log.isDebugEnabled()) {
			log.debug("结束调用updateUploadFileInfo(): uploadFileInfo="
					+ oldUploadFileInfo);
		}
	}

	/**
	 * 删除上传文件信息及其保存的文件
	 * 
	 * @param uploadFileInfoId
	 *            上传文件信息唯一标识
	 * @throws AppException
	 *             删除上传文件信息失败
	 */
	public void deleteUploadFileInfo(Integer uploadFileInfoId)
			throws AppException {
		// 如果上传文件信息不存在，忽略删除
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO
				.findUploadFileInfoById(uploadFileInfoId);
		// A missing record makes the delete a no-op apart from the debug log.
		if (uploadFileInfo != null) {
			int uploadState = uploadFileInfo.getUploadState();
			// Only state 5 blocks deletion; any other state, including 1 and 4 set by
			// uploadFileTodb, lets the record and its file be removed.
			if (uploadState == 5) {
				String errorMessage = new StringBuffer().append(
						"删除上传文件信息失败，因为该文件已经有收文系统开始下载").append(
						"[uploadFileInfoId=").append(uploadFileInfoId).append(
						", =").append(uploadFileInfo.getFileName()).append("]")
						.toString();
				log.error(errorMessage);
				String[] messages = { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException(
						"210001",
						messages, messages);
			} else {
				String storeFileName = uploadFileInfo.getStoreFileName();
				if (storeFileName != null) {
					File storeFile = new File(storeFileName);
					// A file that is already gone is accepted, and a failed File.delete is only
					// logged, so the record below is still deleted while the file may stay on
					// disk.
					if (storeFile.exists() && !storeFile.delete()) {
						log.error("删除上传文件信息出错：删除文件失败：" + storeFileName);
					}
				}
			}

			// Reached only when the state check above did not throw.
			uploadFileInfoDAO.deleteUploadFileInfo(uploadFileInfoId);
		}

		if (log.isDebugEnabled()) {
			log.debug("结束调用deleteUploadFileInfo(): uploadFileInfoId="
					+ uploadFileInfoId);
		}

	}

	/**
	 * 根据唯一标识更新上传文件信息状态
	 * 
	 * @param uploadFileInfoId
	 *            上传文件信息唯一标识
	 * @param uploadState
	 *            上传文件状态
	 * @throws AppException
	 *             更新上传文件信息状态失败
	 */
	public void updateUploadFileInfoState(Integer uploadFileInfoId,
			int uploadState) throws AppException {
		// Writes the new state straight through the DAO without loading the record or checking
		// that it exists.
		uploadFileInfoDAO.updateUploadFileInfoState(uploadFileInfoId,
				uploadState);

		if (log.isDebugEnabled()) {
			log.debug("结束调用updateUploadFileInfoState(): uploadFileInfoId="
					+ uploadFileInfoId + ", uploadState=" + uploadState);
		}
	}

	/**
	 * 更新上传文件信息中的回执信息(上传状态和回执信息)
	 * 
	 * @param uploadFileInfoId
	 *            上传文件信息ID
	 * @param uploadState
	 *            当前上传状态
	 * @param backInfo
	 *            回执信息
	 * @throws AppException
	 */
	public void updateUploadBackInfo(Integer uploadFileInfoId, int uploadState,
			String backInfo) throws AppException {
		// Goes through findUploadFileInfoById, so that method's debug log also fires; state and
		// receipt text are then set together and saved with the DAO's update.
		UploadFileInfo uploadFileInfo = findUploadFileInfoById(uploadFileInfoId);
		if (uploadFileInfo == null) {
			String errorMessage = new StringBuffer().append(
					"找不到上传文件信息[uploadFileInfoId=").append(uploadFileInfoId)
					.append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);
		} else {
			uploadFileInfo.setUploadState(uploadState);
			uploadFileInfo.setBackinfo(backInfo);

			uploadFileInfoDAO.update(uploadFileInfo);
		}

	}

	/**
	 * 根据上传文件信息创建下载文件信息
	 * 
	 * @param uploadFileInfo
	 *            上传文件信息
	 * @throws AppException
	 *             创建下载文件信息失败
	 */
	private void createDownloadFileInfo(UploadFileInfo uploadFileInfo)
			throws AppException {
		// The original file name, not fileName, carries the receiving system code; a null original
		// name would fail at the split below.
		String originalFileName = uploadFileInfo.getOriginalFileName();

		// 原文件名用分隔符分为5部分，其中第3部分为下载系统编码

		DataType dataType = uploadFileInfo.getDataType();
		String fileNameSeparator = "-";
		// 使用第一条文本文件规则中定义的文件名分隔符
		TxtFileRule txtFileRule = null;
		// Only the first rule the set's iterator returns is consulted; with no rules, or a first
		// rule whose separator is null, the default "-" stays.
		Set txtFileRuleSet = dataType.getTxtFileRules();
		for (Iterator it = txtFileRuleSet.iterator(); it.hasNext();) {
			txtFileRule = (TxtFileRule) it.next();
			break;
		}
		if (txtFileRule != null && txtFileRule.getFileNameSeparator() != null) {
			fileNameSeparator = txtFileRule.getFileNameSeparator();
		}

		String[] splitName = originalFileName.split(Pattern.quote(fileNameSeparator));
		// The separator is quoted, so a separator such as "." or "|" matches only the literal
		// character. split also drops trailing empty parts, so "A-B-C-D-" yields
		// 4 parts and is rejected. Exactly 5 parts are required, e.g. "A-B-C-D-E.txt" gives "C" as
		// the download system code.
		if (splitName.length != 5) {
			String errorMessage = new StringBuffer().append(
					"上传文件的文件名格式非法，应该用4个\"").append(fileNameSeparator).append(
					"\"将其分为5部分").append("[originalFileName=").append(
					originalFileName).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);
		}
		// The third of the five parts (index 2) is the receiving system code, matched within the
		// data type's account year, so a system with the same code in another year does not match.
		String downloadAppSystemCode = splitName[2];
		int accountYear = dataType.getAccountYear();
		AppSystem downloadAppSystem = appSystemDAO
				.findAppSystemByAppSystemCodeAndAccountYear(
						downloadAppSystemCode, accountYear);
		if (downloadAppSystem == null) {
			String errorMessage = new StringBuffer().append(
					"找不到下载文件的应用系统[downloadAppSystemCode=").append(
					downloadAppSystemCode).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);
		}

		// The new download record starts idle: no start or end time, zero downloads, state 0,
		// disabled and with an empty remark.
		DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
		downloadFileInfo.setStartTime(null);
		downloadFileInfo.setEndTime(null);
		downloadFileInfo.setDownloadCount(0);
		downloadFileInfo.setDownloadState(0);
		downloadFileInfo.setEnabled(false);
		downloadFileInfo.setRemark("");
		downloadFileInfo.setDownloadAppSystem(downloadAppSystem);
		downloadFileInfo.setUploadFileInfo(uploadFileInfo);

		downloadFileInfoDAO.addDownloadFileInfo(downloadFileInfo);
	}

	/**
	 * 创建保存的文件名
	 * 
	 * @param exchangeId
	 *            文件传输唯一标识
	 * @param storePath
	 *            保存路径
	 * @param fileName
	 *            源文件名
	 * @return String 保存文件的完整路径名
	 */
	private String createStoreFileName(String exchangeId, String storePath,
			String fileName) {
		// storeFileName是真实保存到文件系统中文件的完整路径名，为了简化文件目录，使用平铺的方式存放，
		// 即所有用户所报送的所有文件全部存放在一个目录下,文件名为文件名_exchangeid.ext这种形式,
		// 其中".ext"是文件扩展名
		StringBuffer storeFileName = new StringBuffer();
		storeFileName.append(storePath);
		// Adds a separator only when the store path lacks one, so "/data/in" and "/data/in/" give
		// the same directory when File.separator is "/".
		if (!storePath.endsWith(File.separator)) {
			storeFileName.append(File.separator);
		}

		// 去掉路径信息
		File file = new File(fileName);
		// File.getName keeps only the last path element, so "sub/a.txt" becomes "a.txt" and every
		// file is placed directly in the store path directory.
		fileName = file.getName();

		// 为了防止同名文件覆盖,将文件传输唯一标识和原文件名拼接起来作为真实的保存名
		// 1. 有扩展名时格式: 原始文件名_文件传输唯一ID.扩展名
		// 2. 无扩展名时格式: 原始文件名_文件传输唯一ID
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
	 * 上传文件到数据库做为大文件存储，只上传文件到数据库，不接触存储文件系统
	 * 
	 * @param uploadAppSystemCode
	 *            上传应用系统编码
	 * @param downloadAppSystemCode
	 *            下载应用系统编码[]
	 * @param dataTypeCode
	 *            数据类型编码
	 * @param fileName
	 *            上传文件名
	 * @param data
	 *            上传文件的文件内容
	 * @throws AppException
	 */
	public void uploadFileTodb(String uploadAppSystemCode,String[] downloadAppSystemCode,
			String dataTypeCode, String fileName, byte[] data)
			throws AppException {
		// 1,检验上传应用系统是否存在
		AppSystem appSystem = appSystemDAO
				.findAppSystemByAppSystemCode(uploadAppSystemCode);

		if (appSystem == null) {
			String errorMessage = new StringBuffer().append(
					"找不到应用系统[AppSystemCode=").append(uploadAppSystemCode)
					.append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);
		}
		// 2,检验数据类型是否存在
		
		Integer uploadAppSystemId=appSystem.getAppSystemId();
		
		// Looked up by code rather than id; the id of the data type found is what is passed on
		// with the record.
		DataType dataTypeinfo = dataTypeDAO
				.findDataTypeByDataTypeCoder(dataTypeCode);
		if (dataTypeinfo == null) {
			String errorMessage = new StringBuffer().append(
					"找不到数据类型[dataTypeCode=").append(dataTypeCode)
					.append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);
		}
		
		//收集下载应用系统编码
		Set downloadset = new HashSet();
		for(int i=0;i<downloadAppSystemCode.length;i++)
		{
		    downloadset.add(downloadAppSystemCode[i]);
		}
		
		//------------对上传的文件建立相关信息，插入相关数据库表，添加下载系统列表，等待下载----------------
		
		UploadFileInfo uploadFileInfo = new UploadFileInfo();
		uploadFileInfo.setUploadAppSystem(appSystem);
		uploadFileInfo.setDataType(dataTypeinfo);
		uploadFileInfo.setOriginalFileName(fileName);
		// Sizes and MD5 come from the in-memory bytes, and original and stored values are equal
		// because this path sets no compression or encryption.
		uploadFileInfo.setOriginalFileSize(data.length);
		uploadFileInfo.setFileName(fileName);
		// This RandomGUID value keys both the content write below and later downloadFilecontent
		// calls.
		uploadFileInfo.setExchangeId(RandomGUID.geneGuid());
		uploadFileInfo.setFileSize(data.length);
		uploadFileInfo.setMd5Value(ExchUtils.getMd5ValueOfbuffer(data));
		uploadFileInfo.setOriginalMd5Value(uploadFileInfo.getMd5Value());
		uploadFileInfo.setNeedCompress(false);
		uploadFileInfo.setNeedEncrypt(false);
		// State 1 is set before any content is written; it changes to 4 only after the content
		// write reports at least one row.
		uploadFileInfo.setUploadState(1);
		uploadFileInfo.setEnabled(true);		
		// 数据报送
		
	
		uploadThreadInfoBO.addUploadFileInfo(uploadFileInfo, uploadAppSystemId, dataTypeinfo.getDataTypeId(), downloadAppSystemCode, true);
		//------------保存上传文件到数据库------------
		
		Integer icount=uploadFileInfoDAO.uploadFileContent(uploadFileInfo.getExchangeId(),data);
		// A count below 1 means the content was not stored, and the method throws before the state
		// is changed to 4.
		if (icount.intValue()<1)
		{
			String errorMessage = "将文件写入数据库失败！";
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);
		}
		uploadFileInfo.setUploadState(4);
		//更新上传状态
		uploadFileInfoDAO.updateUploadFileInfo(uploadFileInfo);
	}

	public UploadThreadInfoBO getUploadThreadInfoBO() {
		return uploadThreadInfoBO;
	}

	public void setUploadThreadInfoBO(UploadThreadInfoBO uploadThreadInfoBO) {
		this.uploadThreadInfoBO = uploadThreadInfoBO;
	}

	public byte[] downloadFilecontent(String exchangeid) throws AppException {
		// Looked up first so an unknown exchange id fails with AppException before the content
		// query runs.
		UploadFileInfo uploadFileInfo=uploadFileInfoDAO.findUploadFileInfoByExchangeId(exchangeid);
		if (uploadFileInfo==null)
		{
		     String errorMessage = new StringBuffer().append(
							"找不到exchangeid=[").append(
									exchangeid).append("]的文件信息").toString();
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException(
					"210001", messages,
					messages);  
		}
		 // Records created by uploadFileTodb have needCompress false, so their bytes are returned
		 // as stored.
		 byte[] data=uploadFileInfoDAO.getFileContentbyexchangeId(exchangeid);
		 // 压缩过的文件内容需要解压后返回
		 if (uploadFileInfo.isNeedCompress())
		 {
		     return CommonPrc.ZipExpandbyte(data);    
		 }
		 else
		 {
		     return data;
		 }
		
	}

    /**
     * Each entity is copied into a new UploadFileInfoDTO, target first; an empty DAO result yields
     * an empty list.
     */
    public List findUploadFileInfo(String uploadAppSystemCode) throws AppException {
       //查询已上传的文件信息并转换为DTO
        List uploadFileInfoList = uploadFileInfoDAO.findUploadFileForUploaded(uploadAppSystemCode);
        List uploadFileInfoDTOs = new ArrayList();
        for (int i = 0; i < uploadFileInfoList.size(); i++) {
            UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
            ExchUtils.copyProperties(uploadFileInfoDTO,(UploadFileInfo) uploadFileInfoList.get(i));
            uploadFileInfoDTOs.add(uploadFileInfoDTO);
        }
    return uploadFileInfoDTOs;
    }
   
    /**
     * 根据收文系统查询上传文件信息
     * @param appSystemCode
     * @return
     * @throws AppException
     */
    public List findUploadFileInfobyRec(String appSystemCode) throws AppException {
         // Same entity-to-DTO copy as findUploadFileInfo, but the code is passed to the DAO query
         // for receiving systems.
         List uploadFileInfoList = uploadFileInfoDAO.findUploadFileForUploadedByRec(appSystemCode);
         List uploadFileInfoDTOs = new ArrayList();
         for (int i = 0; i < uploadFileInfoList.size(); i++) {
             UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
             ExchUtils.copyProperties(uploadFileInfoDTO,(UploadFileInfo) uploadFileInfoList.get(i));
             uploadFileInfoDTOs.add(uploadFileInfoDTO);
         }
     return uploadFileInfoDTOs;
     }

    /**
     * Passes the whole dataTypes list to a single DAO query and converts each match to a DTO the
     * same way.
     */
    public List findUploadFileInfoBydataType(List dataTypes) throws AppException {
        //根据DataType查询上传文件信息接口
         List uploadFileInfoList = uploadFileInfoDAO.findUploadFileForDataType(dataTypes);
         List uploadFileInfoDTOs = new ArrayList();
         for (int i = 0; i < uploadFileInfoList.size(); i++) {
             UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
             ExchUtils.copyProperties(uploadFileInfoDTO,(UploadFileInfo) uploadFileInfoList.get(i));
             uploadFileInfoDTOs.add(uploadFileInfoDTO);
         }
     return uploadFileInfoDTOs;
     }
    

}
