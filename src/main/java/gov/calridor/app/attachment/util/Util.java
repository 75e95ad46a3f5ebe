/*
 * Reads and writes files on disk by path for chunked transfers. Uploads write a chunk at a given
 * offset and return the new offset; downloads read one chunk of at most 100 KB from an offset. It
 * also deletes files, reports file sizes and makes hex UUID strings with Hibernate's generator.
 */
package gov.calridor.app.attachment.util;

import gov.calridor.fasp.AppException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.sf.hibernate.id.IdentifierGenerator;
import net.sf.hibernate.id.UUIDHexGenerator;

public class Util {

	/**
	 * 上传文件
	 * 
	 * @param datas
	 *            byte[]
	 * @param filepath
	 *            String
	 * @param hasUploadSize
	 *            long
	 * @return long
	 * @throws AppException
	 */
	public long uploadFile(byte[] datas, String filepath, long hasUploadSize,
			long fileSize) throws AppException {
		// Missing parent folders are created first so that opening the file in "rw" mode can
		// create it.
		File file = new File(filepath);
		String path = file.getParent();
		File filetest = new File(path);
		if (!filetest.exists()) {
			filetest.mkdirs();
		}
		long currentLength = hasUploadSize;
		try {
			RandomAccessFile random = new RandomAccessFile(file, "rw");
			try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// The chunk is written at the caller's offset, so chunks can arrive one call at a
			// time; for example, an offset of 2048 plus 512 bytes returns 2560, the offset for the
			// next call.
			random.seek(hasUploadSize);
			random.write(datas, 0, datas.length);
			currentLength += datas.length;
			} finally {
			random.close();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			// Any write failure is rethrown as an AppException carrying this message code.
			throw new AppException("2100091");
		}
		return currentLength;
	}

	public void uploadFile(Byte[] dataStream, String filepath, int dataStreamLength) {
		File file = new File(filepath);
		String path = file.getParent();
		File filetest = new File(path);
		if (!filetest.exists()) {
			filetest.mkdirs();
		}
		try {
			RandomAccessFile random = new RandomAccessFile(file, "rw");
			try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// Boxed Byte values are copied into a primitive array because RandomAccessFile.write
			// takes byte[]; only the first dataStreamLength bytes are written, starting at offset
			// 0.
			byte[] ds=new byte[dataStream.length];
			for (int i = 0; i < dataStream.length; i++) {
				ds[i]=dataStream[i];
			}
			random.write(ds, 0, dataStreamLength);
			} finally {
			random.close();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
//	说明：只删除文件，如果是文件夹，只能删除文件夹下面没有文件或文件夹的
	public void deleteFile(String fileUrl) {
		File f= new File(fileUrl);
		f.delete();
	}

	public static String getUuid() {
		String result = null;
		try {
			IdentifierGenerator gen = new UUIDHexGenerator();
			// Returns null if the generator throws.
			result = (String) gen.generate(null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 下载文件
	 * 
	 * @param filepath
	 *            String
	 * @param hasDownloadSize
	 *            long
	 * @return byte[]
	 * @throws IOException
	 */
	public byte[] downloadFile(String filepath, long hasDownloadSize)
			throws IOException {
		File file = new File(filepath);
		// Chunk size is 102400 bytes.
		int length=1024*100;
		FileInputStream inputStream = new FileInputStream(file);
		try {
		long fileSize = file.length();
		byte[] datas = new byte[length];
		if (hasDownloadSize < fileSize) {
			// 跳过已下载部分
			inputStream.skip(hasDownloadSize);
			// Near the end of the file the buffer shrinks to the bytes left; for example, a
			// 150000-byte file read from offset 102400 has 47600 bytes available, so a 47600-byte
			// array is returned.
			if (inputStream.available() < length) {
				length = inputStream.available();
				datas = new byte[length];
			}
			hasDownloadSize = inputStream.read(datas, 0, length);
		}
		if (hasDownloadSize + length == fileSize) {
			inputStream.close();
		}
		return datas;
		} finally {
			inputStream.close();
		}
	}
	public long findFileSize(String filepath)
	{
		File file = new File(filepath);
		// File.length gives 0 when the path does not exist.
		return file.length()	;
	}
}
