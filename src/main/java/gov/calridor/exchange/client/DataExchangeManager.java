/*
 * Wraps an XchClient connection to an exchange server, given by host and port, to list the files
 * waiting for an application, fetch one of them and send a file. Each call to getDownloadFileList
 * or pointUploadFile logs in again and keeps that session in the client field.
 * downloadFileReturnInputStream reuses whatever session is kept and logs in only when none exists,
 * so listing first and then downloading uses one session. File contents pass through memory as
 * byte arrays, and the system temporary directory is used whenever a file has to be written to
 * disk.
 */
package gov.calridor.exchange.client;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.client.XchClient;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * 数据交换管理：通过前置机交换服务（/XCH/ExchangeService）的客户端 XchClient 下载、上传交换文件
 */
public class DataExchangeManager {

	/** 交换服务在交换服务器上的路径 */
	private static final String REMOTING_PATH = "/remoting";

	/**
	 * Host and, below, port go into the service URL at every login and do not change after
	 * construction.
	 */
	private String ip;

	private int port;

	/** 最近一次登入的客户端：下载沿用取文件列表时登入的会话 */
	private XchClient client;

	/**
	 * @param ip 交换服务器地址
	 * @param port 交换服务器端口
	 */
	public DataExchangeManager(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	/**
	 * 登入交换服务器
	 */
	private XchClient login(String user, String password, int year) throws AppException {
		String remoteUrl = new StringBuffer().append("http://").append(ip).append(":").append(port)
				.append(REMOTING_PATH).toString();
		XchClient client = new XchClient(user, password, remoteUrl, String.valueOf(year));
		client.login();
		// The field is replaced only after login() returns, so a failed login leaves the earlier
		// session in place.
		this.client = client;
		return client;
	}

	/**
	 * 获取应用系统待下载的文件列表
	 * 
	 * @param user 用户编码
	 * @param password 密码
	 * @param year 年度
	 * @param appCode 应用系统编码
	 * @param startIndex 从第几个文件开始取
	 * @return List 每个文件一个Map：data_url 文件名，file_size 文件大小，fileinfo 文件信息
	 */
	public List getDownloadFileList(String user, String password, int year, String appCode, int startIndex)
			throws AppException {
		// Logs in on every call, so this is the session that a later downloadFileReturnInputStream
		// reuses.
		XchClient client = login(user, password, year);
		List infos = client.getDownloadInfo(appCode);
		List result = new ArrayList();
		// When the server gives no info, the result is an empty list, not null.
		if (infos == null) {
			return result;
		}
		// startIndex skips entries. With 5 infos and startIndex 2, maps for entries 2, 3 and 4 are
		// returned. A startIndex at or past the size returns an empty list.
		for (int i = startIndex; i < infos.size(); i++) {
			DownloadAndUploadFileInfoDTO info = (DownloadAndUploadFileInfoDTO) infos.get(i);
			Map map = new HashMap();
			map.put("data_url", info.getOriginalfilename());
			// The size is stored as text, while fileinfo holds the DTO itself.
			map.put("file_size", String.valueOf(info.getFilesize()));
			map.put("fileinfo", info);
			result.add(map);
		}
		return result;
	}

	/**
	 * 下载文件，返回文件内容的输入流
	 * 
	 * @param dataUrl 文件名（getDownloadFileList 返回的 data_url）
	 * @param year 年度，本管理器未登入时用它登入（已取过文件列表则沿用那次的会话）
	 * @param isSaveFile 是否先把文件保存到下载目录（系统临时目录）再读取
	 */
	public InputStream downloadFileReturnInputStream(String user, String password, String dataUrl, int year,
			String appCode, boolean isSaveFile) throws AppException {
		// When a session is kept, user, password and year are not used at all.
		XchClient client = this.client != null ? this.client : login(user, password, year);
		// The list is fetched again and searched by original file name, and the first match wins.
		// The DTO held in a listed map is not consulted here.
		List infos = client.getDownloadInfo(appCode);
		DownloadAndUploadFileInfoDTO fileInfo = null;
		if (infos != null) {
			for (Iterator it = infos.iterator(); it.hasNext();) {
				DownloadAndUploadFileInfoDTO info = (DownloadAndUploadFileInfoDTO) it.next();
				if (dataUrl.equals(info.getOriginalfilename())) {
					fileInfo = info;
					break;
				}
			}
		}
		if (fileInfo == null) {
			throw new AppException("0", "交换服务器上没有待下载的文件：" + dataUrl);
		}
		// Without saving, the whole file is held in memory as a byte array.
		if (!isSaveFile) {
			return new ByteArrayInputStream(client.downloadFilecontent(fileInfo));
		}
		// The download path is set on the kept client, so it stays set for later calls on the same
		// session.
		client.setDownloadFilePath(System.getProperty("java.io.tmpdir"));
		String storeFileName = client.downloadFilecontentEx(fileInfo);
		try {
			// The caller owns the returned stream and must close it. This method does not delete
			// the stored file.
			return new FileInputStream(storeFileName);
		} catch (IOException e) {
			throw new AppException("0", "读取下载文件失败：" + storeFileName, e.getMessage());
		}
	}

	/**
	 * 上传文件到交换服务器
	 * 
	 * @param appCode 上传应用系统编码
	 * @param fileName 文件名
	 * @param is 文件内容
	 * @param isCompress 上传时是否再压缩
	 * @param isStream 是否流式上传（否则先写成文件再上传）
	 * @param receiverCode 接收应用系统编码
	 * @param dataType 业务类别编码
	 * @param year 年度
	 */
	public void pointUploadFile(String appCode, String user, String password, String fileName, InputStream is,
			boolean isCompress, boolean isStream, String receiverCode, String dataType, int year)
			throws AppException {
		// Logs in again, so this session replaces any kept one and becomes the one that a later
		// download reuses.
		XchClient client = login(user, password, year);
		client.setUploadzipcompress(isCompress);
		// Reads the whole input into memory and closes it.
		byte[] data = readAll(is);
		// receiverCode and dataType reach the server only on this streamed path. The file path
		// below passes just appCode and the path.
		if (isStream) {
			client.uploadFile(appCode, new String[] { receiverCode }, dataType, fileName, data);
			return;
		}
		// The file is named after fileName in the temporary directory, replacing any file of that
		// name.
		File file = new File(System.getProperty("java.io.tmpdir"), fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
			// Closing here lets a close failure surface as AppException. The finally block closes
			// again, which a FileOutputStream allows without effect.
			fos.close();
		} catch (IOException e) {
			throw new AppException("0", "写上传文件失败：" + fileName, e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		client.uploadFile(appCode, file.getPath());
	}

	/**
	 * 压缩待上传的文件内容（gzip）
	 */
	public static InputStream comAndEncFiles(InputStream is) throws AppException {
		// Gzips the whole content in memory after the input has been read to its end and closed.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gos = new GZIPOutputStream(bos);
			gos.write(readAll(is));
			gos.close();
		} catch (IOException e) {
			throw new AppException("0", "压缩上传文件失败！", e.getMessage());
		}
		return new ByteArrayInputStream(bos.toByteArray());
	}

	private static byte[] readAll(InputStream is) throws AppException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Reads in 5120-byte chunks until read returns -1. The stream is closed only after a full
		// read.
		byte[] buffer = new byte[1024 * 5];
		int size;
		try {
			while ((size = is.read(buffer)) != -1) {
				bos.write(buffer, 0, size);
			}
			is.close();
		} catch (IOException e) {
			throw new AppException("0", "读取文件内容失败！", e.getMessage());
		}
		return bos.toByteArray();
	}
}
