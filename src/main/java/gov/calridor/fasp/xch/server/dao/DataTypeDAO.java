/*
 * Data access for DataType and for the upload and download data-type sets held on AppSystem, built
 * on the get, find, save, update and delete helpers of CommonHibernateDAOSupport. Plain lookups
 * follow the AppSystemDAO pattern: get by ID, HQL with positional ? parameters, and the first row
 * or null for single results. The four AppSystem methods load the system by ID and raise
 * AppException when it is absent. The find methods return only enabled types, or an empty list
 * when the system itself is disabled, while the set methods replace the whole collection from an
 * ID array and save the system with update.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dto.AppSystem;
import gov.calridor.fasp.xch.server.dto.DataType;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
  * 数据类型的数据访问对象
  * <p/>
  * 
  * @see gov.calridor.fasp.xch.server.dto.DataType 数据类型
  *
 */
public class DataTypeDAO extends CommonHibernateDAOSupport
{
    /**
     * 日志记录器
      */
    private static Log log = LogFactory.getLog(DataTypeDAO.class);

    public DataTypeDAO()
    {
    }

    /**
     * 根据ID查找数据类型
     *
     * @param dataTypeId
     * 数据类型的ID
     * @return 数据类型对象。
     */
    public DataType findDataTypeById(Integer dataTypeId)
    {
        // Also used by both set methods and by deleteDataType; a null result means no row exists
        // for the ID.
        DataType dataType = (DataType) get(DataType.class, dataTypeId);
        return dataType;
    }

    /**
     * 查找全部数据类型
     *
     * @return 数据类型列表。
     */
    public List findAllDataType()
    {
        // Types are grouped by accountYear, then ordered by dataTypeCode within each year.
        String queryString = "select dataType from DataType dataType order by dataType.accountYear, dataType.dataTypeCode";
        List dataTypeList = find(queryString);

        return dataTypeList;
    }

    /**
     * 根据会计年度查找数据类型
     *
     * @return 数据类型列表。
     */
    public List findDataTypeByAccountYear(int accountYear)
    {
        String queryString = "select dataType from DataType dataType where dataType.accountYear=? order by dataType.dataTypeCode";
        // The int year is boxed because find takes Object parameter values.
        Object value = new Integer(accountYear);
        List dataTypeList = find(queryString, value);

        return dataTypeList;
    }

    /**
     * 根据DataTypeCode和accountYear查找数据类型
     *
     */
    public DataType findDataTypeByDataTypeCodeAndAccountYear(String dataTypeCode,
            int accountYear) {
        String queryString = "select dataType from DataType dataType where dataType.dataTypeCode=? and dataType.accountYear=?";
        Object[] values = new Object[] { dataTypeCode, new Integer(accountYear) };
        // The code binds the first ? and the year the second.
        List dataTypeList = find(queryString, values);

        DataType dataType = null;
        // No match gives null; with several matches, the first returned row is used.
        if (dataTypeList.size() > 0)
        {
            dataType = (DataType) dataTypeList.get(0);
        }

        return dataType;
    }

    /**
     *
     * 根据DataTypeCoder查找数据类型
     *
     */
    public DataType findDataTypeByDataTypeCoder(String dataTypeCode)
    {
        String queryString = "select dataType from DataType dataType where dataType.dataTypeCode=?";
        Object[] values = new Object[] { dataTypeCode };
        List dataTypeList = find(queryString, values);

        DataType dataType = null;
        // The code is matched across all account years and no ordering is given, so with several
        // matches the first row returned by the query wins.
        if (dataTypeList.size() > 0)
        {
            dataType = (DataType) dataTypeList.get(0);
        }

        return dataType;
    }

    /**
     * 查找应用系统的上传数据类型
     *
     * @param appSystemId
     * 应用系统ID
     * @return 数据类型列表
     */
    public List findDataTypeByUploadAppSystemId(Integer appSystemId)
            throws AppException
    {
        // The system is read directly with get on AppSystem rather than through AppSystemDAO.
        AppSystem appSystem = (AppSystem) get(AppSystem.class,
                appSystemId);
        if (appSystem == null)
        {
            String errorMessage = "找不到应用系统[appSystemId=" + appSystemId + "]";
            log.error(errorMessage);
            String[] messages = { ExchUtils.escapeRegex(errorMessage) };
            throw new AppException("210001",
                    messages, messages);
        }

        // 应用系统被禁用
        if (!appSystem.isEnabled())
        {
            // The warning is written only when debug logging is enabled; a disabled system yields
            // a new empty list, not an exception.
            if (log.isDebugEnabled())
            {
                log.warn("应用系统已禁用[appSystemId=" + appSystemId + ",appSystemName=]" +
                        appSystem.getAppSystemName());
            }
            return new ArrayList();
        }

        Set uploadDataTypeSet = appSystem.getUploadDataTypes();
        // The list is sized to the full set, but only enabled types are copied, so a set of three
        // with one disabled gives a list of two in the set's iteration order.
        List dataTypeList = new ArrayList(uploadDataTypeSet.size());
        for (Iterator it = uploadDataTypeSet.iterator(); it.hasNext(); )
        {
            DataType dataType = (DataType) it.next();
            if (dataType.isEnabled())
            {
                dataTypeList.add(dataType);
            }

        }
        return dataTypeList;
    }

    /**
     * 设置应用系统的上传数据类型
     *
     * @param appSystemId
     *            应用系统ID
     * @param dataTypeId
     *            数据类型ID数组
     */
    public void setUploadDataTypesOfAppSystem(Integer appSystemId,
            Integer[] dataTypeId) throws AppException
    {
        AppSystem appSystem = (AppSystem) get(AppSystem.class,
                appSystemId);
        if (appSystem == null)
        {
            String errorMessage = "找不到应用系统[appSystemId=" + appSystemId + "]";
            log.error(errorMessage);
            String[] messages = { ExchUtils.escapeRegex(errorMessage) };
            throw new AppException("210001",
                    messages, messages);
        }

        Set uploadDataTypeSet = appSystem.getUploadDataTypes();
        // The existing set is cleared on the loaded system before any ID is checked, so the
        // collection ends up holding only the types named in the array; an empty array leaves it
        // empty.
        uploadDataTypeSet.clear();
        List dataTypeList = new ArrayList(uploadDataTypeSet.size());
        for (int i = 0; i < dataTypeId.length; i++)
        {
            DataType dataType = findDataTypeById(dataTypeId[i]);
            // A bad ID throws after the set has already been cleared and partly refilled on the
            // loaded object, and the update below is not reached.
            if (dataType == null)
            {
                String errorMessage = "找不到数据类型[dataTypeId=" + dataTypeId[i] + "]";
                log.error(errorMessage);
                String[] messages = { ExchUtils.escapeRegex(errorMessage) };
                throw new AppException(
                        "210001", messages,
                        messages);
            }
            // Types are added through AppSystem.addToUploadDataType rather than to the set
            // directly.
            appSystem.addToUploadDataType(dataType);
        }
        // The system is saved with its replaced collection only after every ID has resolved.
        update(appSystem);
    }

    /**
     * 查找应用系统的下载数据类型
     *
     * @param appSystemId
     *            应用系统ID
     * @return 数据类型列表
     */
    public List findDataTypeByDownloadAppSystemId(Integer appSystemId)
            throws AppException
    {
        // Same checks as the upload lookup: a missing system throws, and a disabled system returns
        // an empty list.
        AppSystem appSystem = (AppSystem) get(AppSystem.class,
                appSystemId);
        if (appSystem == null)
        {
            String errorMessage = "找不到应用系统[appSystemId=" + appSystemId + "]";
            log.error(errorMessage);
            String[] messages = { ExchUtils.escapeRegex(errorMessage) };
            throw new AppException("210001",
                    messages, messages);
        }

        // 应用系统被禁用
        if (!appSystem.isEnabled())
        {
            if (log.isDebugEnabled())
            {
                log.warn("应用系统已禁用[appSystemId=" + appSystemId + ",appSystemName=]" +
                        appSystem.getAppSystemName());
            }
            return new ArrayList();
        }

        // Only enabled types from the download set are kept, in the set's iteration order.
        Set downloadDataTypeSet = appSystem.getDownloadDataTypes();
        List dataTypeList = new ArrayList(downloadDataTypeSet.size());
        for (Iterator it = downloadDataTypeSet.iterator(); it.hasNext(); )
        {
            DataType dataType = (DataType) it.next();
            if (dataType.isEnabled())
            {
                dataTypeList.add(dataType);
            }

        }
        return dataTypeList;
    }

    /**
     * 设置应用系统的下载数据类型
     *
     * @param appSystemId
     *            应用系统ID
     * @param dataTypeId
     *            数据类型ID数组
     */
    public void setDownloadDataTypesOfAppSystem(Integer appSystemId,
            Integer[] dataTypeId) throws AppException
    {
        AppSystem appSystem = (AppSystem) get(AppSystem.class,
                appSystemId);
        if (appSystem == null)
        {
            String errorMessage = "找不到应用系统[appSystemId=" + appSystemId + "]";
            log.error(errorMessage);
            String[] messages = { ExchUtils.escapeRegex(errorMessage) };
            throw new AppException("210001",
                    messages, messages);
        }

        // Same replace pattern as the upload setter: clear, resolve each ID, add, then update; a
        // missing ID aborts before update.
        Set downloadDataTypeSet = appSystem.getDownloadDataTypes();
        downloadDataTypeSet.clear();
        for (int i = 0; i < dataTypeId.length; i++)
        {
            DataType dataType = findDataTypeById(dataTypeId[i]);
            if (dataType == null)
            {
                String errorMessage = "找不到数据类型[dataTypeId=" + dataTypeId[i] + "]";
                log.error(errorMessage);
                String[] messages = { ExchUtils.escapeRegex(errorMessage) };
                throw new AppException(
                        "210001", messages,
                        messages);
            }
            appSystem.addToDownloadDataType(dataType);
        }
        update(appSystem);
    }

    /**
     * 添加数据类型。<br/>
     *
     * @param dataType
     *            数据类型对象
     * @return 数据类型 ID
     */
    public Integer addDataType(DataType dataType)
    {
        // The ID is read back from the entity after save.
        save(dataType);
        return dataType.getDataTypeId();
    }

    /**
     * 更新数据类型。
     *
     * @param dataType
     *            数据类型对象
     */
    public void updateDataType(DataType dataType)
    {
        update(dataType);
    }

    /**
     * 删除数据类型
     *
     * @param dataTypeId
     *            数据类型ID
     */
    public void deleteDataType(Integer dataTypeId)
    {
        // Missing IDs are skipped silently, so delete runs only on a loaded entity.
        DataType dataType = findDataTypeById(dataTypeId);
        if (dataType != null)
        {
            delete(dataType);
        }
    }

}
