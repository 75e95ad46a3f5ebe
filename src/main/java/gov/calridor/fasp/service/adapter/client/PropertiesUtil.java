/*
 * Every read and write reloads the whole file, so nothing is cached and each call sees the latest
 * written state. A write loads the current properties, changes one key and stores them all back.
 * Writes are synchronized against each other, while readValue is not synchronized.
 */
package gov.calridor.fasp.service.adapter.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 适配器配置文件 faspadapter.properties 的读写。读取时先找工作目录下的文件（或系统属性
 * faspadapter.config 指定的文件），没有时读类路径中的同名文件；写入总是写到该文件。
 * 键：ip、port、application、adapterserverport、runmode、logfile、hallbackclass。
 */
public class PropertiesUtil {

	public static final String FILE_NAME = "faspadapter.properties";

	private static File getFile() {
		// When the system property faspadapter.config is set, it replaces the default relative
		// name, which resolves against the working directory.
		return new File(System.getProperty("faspadapter.config", FILE_NAME));
	}

	private static Properties load() {
		Properties props = new Properties();
		InputStream in = null;
		try {
			File file = getFile();
			// A file on disk takes precedence over the classpath copy. If neither exists, the
			// result is an empty Properties.
			if (file.exists()) {
				in = new FileInputStream(file);
			} else {
				in = PropertiesUtil.class.getClassLoader().getResourceAsStream(FILE_NAME);
			}
			if (in != null) {
				props.load(in);
			}
		} catch (IOException e) {
			// Read errors are only printed, so callers get whatever was loaded, possibly nothing.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return props;
	}

	/**
	 * 读配置值，没有时返回null
	 * @param key
	 * @return String
	 */
	public static String readValue(String key) {
		// Trailing spaces are dropped, so 'port = 9000 ' reads as "9000".
		String value = load().getProperty(key);
		return value == null ? null : value.trim();
	}

	/**
	 * 写配置值（保留其他键）
	 * @param key
	 * @param value
	 */
	public static synchronized void writeProperties(String key, String value) {
		// Starting from load() keeps the other keys. When no file is on disk, the keys of the
		// classpath copy are carried into the new file.
		Properties props = load();
		// A null value deletes the key instead of storing it.
		if (value == null) {
			props.remove(key);
		} else {
			props.setProperty(key, value);
		}
		OutputStream out = null;
		try {
			// Always writes to the file path, creating the file if it is missing and overwriting
			// all of it. A failure becomes a RuntimeException.
			out = new FileOutputStream(getFile());
			props.store(out, "fasp adapter");
		} catch (IOException e) {
			throw new RuntimeException("cannot write " + getFile(), e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
