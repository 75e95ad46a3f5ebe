/*
 * Zips the regular files directly inside one directory into a single archive, optionally deleting
 * them afterwards, and unpacks an archive flat into one directory. Both directions call assignFile
 * before opening an output file, so missing parent directories are created, and both move bytes
 * through the shared copy loop. Streams are closed in finally blocks.
 */
package gov.calridor.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import java.util.Enumeration;

/**
 * 文件压缩工具类。
 */
public class ZipUtils {

	/**
	 * 取得要写入的文件，没有的上级目录先建好
	 */
	public static File assignFile(String filepath) throws IOException {
		File f = new File(filepath);
		// getAbsoluteFile lets a bare name such as "a.zip" resolve against the working directory,
		// so a parent is still found.
		File dir = f.getAbsoluteFile().getParentFile();
		// An existing directory is left as it is; a failure to create one is reported here rather
		// than later, when the file is opened.
		if (dir != null && !dir.exists() && !dir.mkdirs())
			throw new IOException("不能建立目录：" + dir.getPath());
		return f;
	}

	/**
	 * 把目录 srcDir 下的文件（不含子目录）压缩成 zipFilepath
	 * @param deleteSource 压缩后是否删除源文件
	 */
	public static void doZip(String srcDir, String zipFilepath, boolean deleteSource) throws IOException {
		// listFiles returns null when srcDir is missing or is not a directory, and this becomes an
		// IOException before any archive is created.
		File[] files = new File(srcDir).listFiles();
		if (files == null)
			throw new IOException("目录不存在：" + srcDir);
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(assignFile(zipFilepath)));
		try {
			for (int i = 0; i < files.length; i++) {
				// Subdirectories and their contents are not archived, and entries use bare file
				// names.
				if (!files[i].isFile())
					continue;
				zos.putNextEntry(new ZipEntry(files[i].getName()));
				InputStream in = new FileInputStream(files[i]);
				try {
					copy(in, zos);
				} finally {
					in.close();
				}
				zos.closeEntry();
			}
		} finally {
			zos.close();
		}
		// Deletion runs only after zos.close has returned, so an exception while writing leaves
		// the sources in place; the delete results are ignored.
		if (deleteSource) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile())
					files[i].delete();
			}
		}
	}

	/**
	 * 把 zipFilepath 解压到目录 destDir；条目名带路径时只取文件名
	 */
	public static void doUnzip(String zipFilepath, String destDir) throws IOException {
		ZipFile zip = new ZipFile(zipFilepath);
		try {
			for (Enumeration en = zip.entries(); en.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) en.nextElement();
				if (entry.isDirectory())
					continue;
				// Only the last path segment is kept, so "a/b/c.txt" is written as destDir/c.txt,
				// and two entries with the same file name in different folders end up in one file,
				// the later one overwriting.
				String name = new File(entry.getName()).getName();
				File dest = assignFile(new File(destDir, name).getPath());
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(dest);
				try {
					copy(in, out);
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		// Loops until read returns -1 at end of stream; with a non-empty buffer, read does not
		// return 0.
		while ((len = in.read(buf)) > 0)
			out.write(buf, 0, len);
	}
}
