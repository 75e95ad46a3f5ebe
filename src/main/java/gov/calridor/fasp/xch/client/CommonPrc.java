/*
 * Static helpers shared by the exchange client: GUID creation, file length, file deletion, an MD5
 * hex digest of a file, zipping a file into a single-entry archive, and extracting the first entry
 * from zip bytes. IO and digest failures are rethrown as AppRuntimeException. Failures to close an
 * input stream are swallowed by the private close helper. The private constructor prevents
 * instances.
 */
package gov.calridor.fasp.xch.client;

import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.RandomGUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <p>Description: 交换客户端和服务端共用的处理：GUID、文件长度、MD5、zip 压缩和解压、删除文件</p>
 */
public class CommonPrc {

	private CommonPrc() {
	}

	/**
	 * 生成 GUID
	 */
	public static String createGUID() {
		return RandomGUID.geneGuid();
	}

	/**
	 * 取文件长度
	 * @param fileName 文件全名
	 */
	public static long getFileLength(String fileName) {
		// File.length gives 0 for a missing file instead of throwing.
		return new File(fileName).length();
	}

	/**
	 * 删除文件
	 * @param fileName 文件全名
	 */
	public static boolean delFile(String fileName) {
		File file = new File(fileName);
		// Returns false both when the file is missing and when deletion fails, so callers cannot
		// tell the two apart.
		return file.exists() && file.delete();
	}

	/**
	 * 取文件内容的 MD5 值（32 位十六进制）
	 * @param fileName 文件全名
	 */
	public static String getMd5ValueOfFile(String fileName) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(fileName);
			byte[] buffer = new byte[8192];
			int len;
			// Reads in 8192-byte blocks and stops when read returns -1 at end of file.
			while ((len = in.read(buffer)) > 0) {
				md.update(buffer, 0, len);
			}
			byte[] digest = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff maps the signed byte to 0..255. A one-digit result gets a
				// leading zero, so 0x0a becomes "0a" and the 16-byte digest yields 32 characters.
				String hex = Integer.toHexString(digest[i] & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new AppRuntimeException("计算文件" + fileName + "的MD5值出错", e);
		} catch (IOException e) {
			throw new AppRuntimeException("计算文件" + fileName + "的MD5值出错", e);
		} finally {
			close(in);
		}
	}

	/**
	 * 把文件压缩成 zip 文件（一个条目，条目名为原文件名）
	 * @param fileName 原文件全名
	 * @param zipName zip 文件全名
	 */
	public static void zipCompress(String fileName, String zipName) {
		InputStream in = null;
		ZipOutputStream out = null;
		try {
			in = new FileInputStream(fileName);
			out = new ZipOutputStream(new FileOutputStream(zipName));
			// The entry takes the source file's base name without folders, so /data/in/a.txt is
			// stored as entry a.txt.
			out.putNextEntry(new ZipEntry(new File(fileName).getName()));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.closeEntry();
		} catch (IOException e) {
			throw new AppRuntimeException("压缩文件" + fileName + "出错", e);
		} finally {
			close(in);
			// The zip stream is closed here rather than through close(), because closing it writes
			// the end of the archive. A failure at that point is rethrown, not ignored.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					throw new AppRuntimeException("压缩文件" + fileName + "出错", e);
				}
			}
		}
	}

	/**
	 * 解压 zip 格式的数据，返回第一个条目的内容
	 * @param data zip 格式的数据
	 */
	public static byte[] ZipExpandbyte(byte[] data) {
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new ByteArrayInputStream(data));
			ZipEntry entry = in.getNextEntry();
			// Zip data with no entries yields an empty array rather than null.
			if (entry == null) {
				return new byte[0];
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// The stream reads -1 at the end of the current entry, so only the first entry's bytes
			// are returned.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new AppRuntimeException("解压数据出错", e);
		} finally {
			close(in);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// 关闭失败不影响结果
			}
		}
	}
}
