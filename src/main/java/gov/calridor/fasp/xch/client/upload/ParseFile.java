/*
 * Checks a local upload file against the naming rule and the client's cached systems and data
 * types, then builds an Uploadinfo for it. The checks run in order: the file exists, the name has
 * five parts, the sender is the logged-in system, the data type is known, the receiver is known,
 * and the receiver differs from the sender. The first failure throws AppException. Only after all
 * checks pass does it read the file for MD5 and size, fill the upload DTO and assign a fresh GUID
 * as exchange id.
 */
package gov.calridor.fasp.xch.client.upload;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.client.CommonPrc;
import gov.calridor.fasp.xch.client.XchClient;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DataTypeDTO;

import java.io.File;
import java.util.Date;

/**
 * <p>Description: 解析待上传的文件：文件名用“-”分为5部分，
 * 依次为 数据类型编码-上传系统编码-接收系统编码-日期-序号，如 02-000001-000002-20070123-311001.txt</p>
 */
public class ParseFile {

	private static final String FILE_NAME_SEPARATOR = "-";

	private XchClient xchClient;

	/** 文件全名 */
	private String fileFullName;

	/** 登录的系统编码 */
	private String appsystemcode;

	public ParseFile(XchClient xchClient, String fileFullName, String appsystemcode) {
		this.xchClient = xchClient;
		this.fileFullName = fileFullName;
		this.appsystemcode = appsystemcode;
	}

	/**
	 * 检查文件和文件名，生成上传信息
	 * @return 上传信息
	 * @throws AppException 文件不存在、文件名不合规范、数据类型或系统不存在
	 */
	public Uploadinfo fileParse() throws AppException {
		File file = new File(fileFullName);
		if (!file.isFile()) {
			throw new AppException("0", "上传文件" + fileFullName + "不存在");
		}
		String fileName = file.getName();
		// The name 02-000001-000002-20070123-311001.txt splits into five parts, with the extension
		// left on the last part. split drops trailing empty parts, so a-b-c-d- counts as only
		// four.
		String[] splitName = fileName.split(FILE_NAME_SEPARATOR);
		if (splitName.length != 5) {
			throw new AppException("0", "上传文件的文件名格式非法，应该用4个\"" + FILE_NAME_SEPARATOR + "\"将其分为5部分[" + fileName + "]");
		}
		// Only the first three parts are used. The date and sequence parts are not inspected
		// beyond the part count.
		String dataTypeCode = splitName[0];
		String uploadCode = splitName[1];
		String downloadCode = splitName[2];
		if (!uploadCode.equals(appsystemcode)) {
			throw new AppException("0", "文件 " + fileName + " 的上传系统[" + uploadCode + "]不是登录的系统[" + appsystemcode + "]");
		}
		DataTypeDTO dataType = xchClient.getXchDataCache().getDataTypeByCode(dataTypeCode);
		if (dataType == null) {
			throw new AppException("0", "文件 " + fileName + " 数据类型[" + dataTypeCode + "]不存在");
		}
		AppSystemDTO downloadSystem = xchClient.getXchDataCache().getAppSystemByCode(downloadCode);
		if (downloadSystem == null) {
			throw new AppException("0", "文件 " + fileName + " 接收系统[" + downloadCode + "]不存在");
		}
		// This check runs after the receiver lookup, so an unknown receiver is reported first,
		// even when it equals the sender.
		if (downloadCode.equals(appsystemcode)) {
			throw new AppException("0", "文件 " + fileName + " 接收系统[" + downloadCode + "]和登录的系统编码相同");
		}

		Uploadinfo uploadinfo = new Uploadinfo();
		uploadinfo.setFileName(fileName);
		uploadinfo.setFilePath(file.getParent());
		uploadinfo.setFileFullName(fileFullName);
		uploadinfo.setDataTypeCode(dataType.getDatatypecode());
		// Exactly one receiver code is added, taken from the cached system.
		uploadinfo.getToSystem().add(downloadSystem.getAppsystemcode());
		// Both values describe the file as it is on disk, so the original and current size and MD5
		// fields start out equal.
		String md5 = CommonPrc.getMd5ValueOfFile(fileFullName);
		long fileSize = CommonPrc.getFileLength(fileFullName);
		uploadinfo.getUploadFileInfoDTO().setOriginalfilename(fileName);
		uploadinfo.getUploadFileInfoDTO().setFilename(fileName);
		uploadinfo.getUploadFileInfoDTO().setOriginalfilesize(fileSize);
		uploadinfo.getUploadFileInfoDTO().setFilesize(fileSize);
		uploadinfo.getUploadFileInfoDTO().setOriginalmd5value(md5);
		uploadinfo.getUploadFileInfoDTO().setMd5value(md5);
		uploadinfo.getUploadFileInfoDTO().setFiletime(new Date(file.lastModified()));
		uploadinfo.getUploadFileInfoDTO().setDatatypeid(dataType.getDatatypeid());
		uploadinfo.getUploadFileInfoDTO().setNeedcompress(dataType.isNeedcompress());
		uploadinfo.getUploadFileInfoDTO().setNeedencrypt(dataType.isNeedcompress());
		// The uploading system id is looked up in the cache by the logged-in code, and is null if
		// that code is not cached.
		uploadinfo.getUploadFileInfoDTO().setUploadappsystemid(xchClient.getXchDataCache().getAppIdByCode(appsystemcode));
		uploadinfo.getUploadFileInfoDTO().setExchangeid(CommonPrc.createGUID());
		return uploadinfo;
	}
}
