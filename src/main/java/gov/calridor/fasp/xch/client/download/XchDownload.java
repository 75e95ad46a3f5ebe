/*
 * Fetches one exchange file in packs from the exchange service and checks the joined bytes against
 * the expected MD5. It unzips them when the file is marked compressed, optionally writes them into
 * the client's download folder, and last marks the file info as finished. Callers set issaveFile
 * before download() and read getDownloaddata or getStoreFileName afterwards. Both stay null until
 * a download succeeds, and the stored name also stays null when saving is off.
 */
package gov.calridor.fasp.xch.client.download;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.client.CommonPrc;
import gov.calridor.fasp.xch.client.XchClient;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>Description: 按下载文件信息分包下载数据，校验 MD5，按需解压，并可存到下载目录</p>
 */
public class XchDownload {

	/** 下载完成的状态 */
	private static final int DOWNLOAD_FINISHED = 2;

	private XchClient xchClient;

	private DownloadAndUploadFileInfoDTO downdto;

	/** 是否把下载的数据存成文件 */
	private boolean issaveFile;

	/** 下载（解压后）的数据 */
	private byte[] downloaddata;

	/** 存放的文件全名 */
	private String storeFileName;

	public XchDownload(XchClient xchClient, DownloadAndUploadFileInfoDTO downdto) {
		this.xchClient = xchClient;
		this.downdto = downdto;
	}

	/**
	 * 下载数据
	 * @throws AppException
	 */
	public void download() throws AppException {
		IExchangeService service = xchClient.getExchangeService();
		Integer downloadFileInfoId = downdto.getDownloadfileinfoid();
		long filesize = downdto.getFilesize();
		int packSize = xchClient.getDownloadPackSize();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long position = 0;
		while (position < filesize) {
			// Each request asks for at most one pack. With filesize 10000 and pack size 4096, the
			// requests are 4096, 4096 and then 1808 bytes.
			int length = (int) Math.min(packSize, filesize - position);
			byte[] pack = service.downloadData(downloadFileInfoId, position, length);
			// An empty pack would never advance the position, so it aborts with an error instead
			// of looping forever.
			if (pack == null || pack.length == 0) {
				throw new AppException("0", "下载文件" + downdto.getOriginalfilename() + "中断，位置" + position);
			}
			out.write(pack, 0, pack.length);
			// The position advances by the bytes actually received, so a short pack is followed by
			// a request from where it stopped.
			position += pack.length;
		}
		byte[] data = out.toByteArray();
		String md5 = ExchUtils.getMd5ValueOfbuffer(data);
		// The digest is taken on the bytes as sent, before unzipping. A null expected value skips
		// the check, and hex case is ignored.
		if (downdto.getMd5value() != null && !downdto.getMd5value().equalsIgnoreCase(md5)) {
			throw new AppException("0", "下载文件" + downdto.getOriginalfilename() + "的MD5值不符");
		}
		if (downdto.isNeedcompress()) {
			data = CommonPrc.ZipExpandbyte(data);
		}
		downloaddata = data;
		if (issaveFile) {
			saveFile();
		}
		// The state update comes last, so any earlier failure leaves the file info not marked
		// finished.
		service.updateDownloadFileInfoState(downloadFileInfoId, DOWNLOAD_FINISHED);
	}

	/**
	 * 把下载的数据存到下载目录，文件名为原文件名
	 */
	private void saveFile() throws AppException {
		String path = xchClient.getDownloadFilePath();
		StringBuffer name = new StringBuffer(path);
		// A separator is added only when the folder lacks one. Folder /down with original name
		// x/a.txt gives /down/a.txt.
		if (!path.endsWith(File.separator)) {
			name.append(File.separator);
		}
		name.append(new File(downdto.getOriginalfilename()).getName());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(name.toString());
			out.write(downloaddata);
		} catch (IOException e) {
			throw new AppException("0", "保存下载文件" + name + "出错：" + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					throw new AppException("0", "保存下载文件" + name + "出错：" + e.getMessage());
				}
			}
		}
		// Set only after the write and close have both succeeded.
		storeFileName = name.toString();
	}

	public void setIssaveFile(boolean issaveFile) {
		this.issaveFile = issaveFile;
	}

	public byte[] getDownloaddata() {
		return downloaddata;
	}

	public String getStoreFileName() {
		return storeFileName;
	}
}
