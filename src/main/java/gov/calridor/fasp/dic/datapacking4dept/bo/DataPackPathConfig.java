/*
 * Reads the data-exchange settings from the system parameter table once and holds them as
 * read-only values: one data-unit setting and five directory paths. newInstance runs the query
 * through the given ListDataSet and looks each setting up by code. It requires every directory to
 * already exist as a directory, so a returned instance carries non-null values and construction
 * otherwise fails with AppException.
 */
package gov.calridor.fasp.dic.datapacking4dept.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DataPackPathConfig {
    private DataPackPathConfig() {
    }

    public static DataPackPathConfig newInstance(final ListDataSet dataset) throws AppException {
        DataPackPathConfig result = new DataPackPathConfig();
        result.findPathInfo(dataset);
        return result;
    }

    /**
     * 在配置列表中查找指定参数的值
     *
     * @param paths
     * @param path
     * @return
     * @throws AppException
     */
    private String getPath(final List paths, final String path) throws AppException {
        // Scans rows in order and compares codes without regard to case, so the first row whose
        // paramcode matches wins; each row is cast to HashMap, the record class set in
        // findPathInfo.
        Object value = null;
        for (Iterator ir = paths.iterator(); ir.hasNext();) {
            HashMap hm = (HashMap) ir.next();
            String name = hm.get("paramcode").toString();
            if (name.equalsIgnoreCase(path)) {
                value = hm.get("paramdata");
                break;
            }
        }

        // A missing code and a row whose paramdata is null both end here with the same
        // not-configured error.
        if (value == null) {
            throw new AppException("0", new StringBuffer("没有配置路径: ").append(path).toString(), "");
        }
        return value.toString();
    }

    /**
     * 检查路径是否正确
     *
     * @param path
     * @throws AppException
     */
    private String validPath(final String path) throws AppException {
        File file = new File(path);
        // isDirectory is false both for a path that does not exist and for a plain file, so either
        // case is rejected.
        if (!file.isDirectory()) {
            throw new AppException("0", new StringBuffer("<").append(path).append(">不是目录!").toString(), "");
        }
        return path;
    }

    private void findPathInfo(final ListDataSet dataset) throws AppException {
        // The escape character makes the underscore literal, so only codes beginning with xch_ are
        // fetched, not xch followed by any single character.
        final String sql = "select paramcode, paramdata from t_pubsystemset where paramcode like 'xch@_%' escape '@'";

        dataset.setRecordClass(HashMap.class);
        List paths = dataset.findByWholeSql(sql);

        // The data unit is only looked up, not checked as a path; the five directories are checked
        // in this order and the first failure stops the rest.
        _dataUnit = getPath(paths, "xch_dicdataUnit");

        _uploadDir = validPath(getPath(paths, "xch_uploaddir"));
        _downloadDir = validPath(getPath(paths, "xch_downloaddir"));
        _backupDir = validPath(getPath(paths, "xch_backupdir"));
        _feedbackDir = validPath(getPath(paths, "xch_feedbackdir"));
        _unzipfileDir = validPath(getPath(paths, "xch_unzipfiledir"));
    }

    /**
     * These initializers run inside the private constructor, before newInstance calls
     * findPathInfo, so they do not wipe the values it sets.
     */
    private String _downloadDir = null;
    private String _uploadDir = null;
    private String _backupDir = null;
    private String _feedbackDir = null;
    private String _unzipfileDir = null;
    private String _dataUnit = null;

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
}
