/*
 * Loads the data exchange settings from the system settings table into a read-only set of
 * directory paths plus a data unit value. newInstance is the only way to build one: it runs
 * findPathInfo, which queries every setting whose code starts with "xch_", picks each needed entry
 * by name and checks that each directory exists, so a returned object holds all six values.
 */
package gov.calridor.fasp.dic.datapacking.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DataPackPathConfig {
	private String _downloadDir = null;
	private String _uploadDir = null;
	private String _backupDir = null;
	private String _feedbackDir = null;
	private String _unzipfileDir = null;
	private String _dataUnit = null;
	
	private DataPackPathConfig(){
		
	}
	
	/**
	 * As a side effect, the given dataset's record class is set to HashMap before the query runs.
	 */
	public static DataPackPathConfig newInstance(ListDataSet dataset) throws AppException {
		
		DataPackPathConfig result = new DataPackPathConfig();
		
		result.findPathInfo(dataset);
		
		return result;
	}
	
	//取路径配置内容
	private String getPath(List paths, String path) throws AppException {
		Object value = null;
		Iterator ir = paths.iterator();
		while (ir.hasNext())
		{
			HashMap hm = (HashMap) ir.next();
			String name = hm.get("paramcode").toString();
			// Names match ignoring case, and the first matching row wins.
			if (name.equalsIgnoreCase(path))
			{
				value = hm.get("paramdata");
				break;
			}
		}
		// Both a missing row and a row whose paramdata is null end up here.
		if(value == null){
			throw new AppException("0", "没有配置路径: " + path, "");
		}
		
		return value.toString();
	}
	
	//路径合理性验证
	private String validPath(String path) throws AppException {
		File file = new File(path);
		if (!file.isDirectory()) {
			throw new AppException("0", "<" + path + ">不是目录!", "");
		}
		
		return path;
	}
	
	private void findPathInfo(ListDataSet dataset) throws AppException {
		// 查询路径配置信息
		String sql = "select paramcode, paramdata from t_pubsystemset where paramcode like 'xch@_%' escape '@'";
		List paths = null;

		// The HashMap class is loaded once and kept in hashMapClass for later calls.
		dataset.setRecordClass(hashMapClass == null ? (hashMapClass = loadClass("java.util.HashMap")) : hashMapClass);
		paths = dataset.findByWholeSql(sql);
		
		// The data unit only has to be present; unlike the paths below it is not checked as a
		// directory.
		_dataUnit = getPath(paths, "xch_dicdataUnit");
		/**
		 * 文件路径的管理：文件上传、文件下载、备份目录、反馈文件、解压目录
		 */
		// 文件上传
		_uploadDir = validPath(getPath(paths, "xch_uploaddir"));

		// 下载目录
		_downloadDir = validPath(getPath(paths, "xch_downloaddir"));

		// 备份目录
		_backupDir = validPath(getPath(paths, "xch_backupdir"));

		// 反馈文件
		_feedbackDir = validPath(getPath(paths, "xch_feedbackdir"));

		// 解压目录
		_unzipfileDir = validPath(getPath(paths, "xch_unzipfiledir"));
	}
	
	public String getDownloadDir() {
		return _downloadDir;
	}

	public String getUploadDir() {
		return _uploadDir;
	}

	public String getBackupDir() {
		return _backupDir;
	}

	public String getFeedbackDir() {
		return _feedbackDir;
	}
	
	public String getUnZipFileDir() {
		return _unzipfileDir;
	}
	
	public String getDataUnit() {
		return _dataUnit;
	}
	static java.lang.Class hashMapClass;



	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				// A missing class becomes NoClassDefFoundError, an unchecked error, carrying the
				// original exception as its cause.
				throw new NoClassDefFoundError().initCause(e);
			}

		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * The unchecked cast to T lets any Throwable, checked or not, be thrown without being
	 * declared; the method never returns, and its RuntimeException return type only lets callers
	 * write "throw rethrow(t)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown; // rely on vacuous cast
	}


}
