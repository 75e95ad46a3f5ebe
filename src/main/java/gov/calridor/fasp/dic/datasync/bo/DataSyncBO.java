/*
 * Serves and records version numbers for reference-data tables, so clients and external systems
 * can fetch only the rows changed since their last copy. Clients send cached versions per table
 * (findCacheSyncRecord) or per element code (syncElementCodeByCode). These are compared with the
 * rows of t_dicsynctableversion, and for each differing table SQL joins the data table to
 * t_dicsyncrecordversion to return changed rows plus keys that no longer match.
 * findAllSysSyncRecord does the same for every external system, limited by its data scope, and
 * createSyncVersion raises the table version and stamps each changed record. Every query runs on a
 * ListDataSet taken from the Spring context, whose record class must be set before findByWholeSql
 * because it fixes the row type.
 */
package gov.calridor.fasp.dic.datasync.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.datascope.bo.DataScopeBO;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.dataset.dao.IDataSetDAO;
import gov.calridor.fasp.dic.datasync.dao.DataSyncDAO;
import gov.calridor.fasp.dic.datasync.dto.DataSyncDTO;
import gov.calridor.fasp.dic.datasync.dto.SyncRecordVersionDTO;
import gov.calridor.fasp.dic.datasync.dto.SyncTableVersionDTO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * <pre>
 * 功能简述:
 * 基础资料同步服务业务处理实现类。
 * 获取所有数据同步表的版本号信息；
 * 根据客户端缓存表的版本信息获取版本号比较高的记录；
 * 根据需要更新的数据信息更新服务器端数据同步版本信息。
 * 
 * 【输入说明】
 * 待同步的数据信息、系统版本信息
 * 
 * 【输出说明】
 * 可以同步的最新数据的最新版本号
 * <pre>
 */
public class DataSyncBO implements ApplicationContextAware {
    /**
     * Filled by Spring through setApplicationContext; getDataSet reads it, so the public query
     * methods throw NullPointerException if they are called before injection.
     */
    ApplicationContext applicationContext = null;

    private TableBO tableBO;

    private DataSyncDAO dataSyncDAO;

    /**
     * Used directly only by findSyncVersionByElementCode and findAllCacheElementCodes; the other
     * paths reach an ElementBO through dataScopeBO.getElementBO().
     */
    private ElementBO elementBO;

    private DataScopeBO dataScopeBO;

    /**
     * Used only by putPath, to load the cached rows that carry each record's hierarchical path.
     */
    private IDataSetDAO dataSetDAO;

    /**
     * 
     * 功能简述: 获得Spring容器的上下文环境。
     * 
     * @param context
     * @throws BeansException
     */
    public void setApplicationContext(ApplicationContext context)
            throws BeansException {
        this.applicationContext = context;
    }

    /**
     * 
     * 功能简述: 通过Spring容器上下文获取ListDataSet对象实例。
     * 
     * @return ListDataSet
     */
    private ListDataSet getDataSet() {
        // Looks the bean up by name on every call; callers then set its record class before
        // running queries.
        return (ListDataSet) applicationContext
                .getBean("fasp.dic.dataset.listDataSet");
    }

    /**
     * 
     * 功能简述: 获取TableBO对象
     * 
     * @return
     */
    public TableBO getTableBO() {
        return tableBO;
    }

    /**
     * 
     * 功能简述: 设置TableBO。
     * 
     * @param tableBO
     */
    public void setTableBO(TableBO tableBO) {
        this.tableBO = tableBO;
    }

    /**
     * 
     * 功能简述: 获取DataSyncDAO
     * 
     * @return
     */
    public DataSyncDAO getDataSyncDAO() {
        return dataSyncDAO;
    }

    /**
     * 
     * 功能简述: 设置DataSyncDAO。
     * 
     * @param dataSyncDAO
     */
    public void setDataSyncDAO(DataSyncDAO dataSyncDAO) {
        this.dataSyncDAO = dataSyncDAO;
    }

    /**
     * 
     * 功能简述: 获取DataScopeBO对象
     * 
     * @return
     */
    public DataScopeBO getDataScopeBO() {
        return dataScopeBO;
    }

    /**
     * 
     * 功能简述: 设置DataScopeBO。
     * 
     * @param dataScopeBO
     */
    public void setDataScopeBO(DataScopeBO dataScopeBO) {
        this.dataScopeBO = dataScopeBO;
    }

    /**
     * 
     * 功能简述: 返回快速查找带路径的记录的SQL语句，格式为：
     * 
     * <pre>
     * SELECT '/' || t.&lt;codecolumn&gt; AS path, t.* from (&lt;appendElementSql&gt;) t 
     *   inner join (
     *              select a.* from t_dicsyncrecordversion a, t_dicsynctableversion b 
     *               where a.syncid = b.syncid and b.Tablecode =? and a.currentversion &gt;? 
     *     ) rec 
     *     on to_char(t.&lt;keycolumn&gt;)= rec.keyvalue 
     *     order by 
     *     rec.recordsyncid 
     * </pre>
     * 
     * @param dataSyncDTO
     * @return
     */
    private String getCacheSyncSql(DataSyncDTO dataSyncDTO)
            throws AppException {
        // The table's code column supplies the default path, so a row with code 001 starts with
        // path /001.
        TableDTO table = this.tableBO.findTableByCode(dataSyncDTO
                .getTablecode());
        String codeColumn = table.getCodecolumn();

        StringBuffer sql = new StringBuffer(100);

        // This one-level path is what the client gets for tables without a super column; putPath
        // replaces it with the cached path otherwise.
        sql.append("SELECT '/' || t.");
        sql.append(codeColumn);
        sql.append(" AS path, ");
        sql.append(" t.* ");
        sql.append("from (");

        // The inner query is either the element's own SQL or the whole physical table, so the join
        // is limited to the element's rows when an element code is given.
        this.appendElementSql(dataSyncDTO, sql);

        sql.append(") t inner join (");
        sql
                .append("select a.* from t_dicsyncrecordversion a, t_dicsynctableversion b where a.syncid = b.syncid and ");
        // Two placeholders, bound by findCacheRecord in this order: the table code, then the
        // client's last synced version.
        sql.append("b.Tablecode =?");
        sql.append(" and a.currentversion >?");
        sql.append(") rec ");

        // The record-version table stores keys as text, so the data table's key is converted with
        // to_char before comparing; the key column comes from the table's guid column (see
        // findAllCacheTables).
        sql.append("on to_char(t.");
        sql.append(dataSyncDTO.getKeycolumn());
        sql.append(")= rec.keyvalue");

        sql.append(" order by rec.recordsyncid");

        return sql.toString();

    }

    // 指定了数据项时使用数据项的查询SQL，否则查询整张表
    private void appendElementSql(DataSyncDTO dataSyncDTO, StringBuffer sql)
            throws AppException {
        // A code made only of spaces counts as absent here, so the whole table is read.
        String elementCode = dataSyncDTO.getElementCode();
        if ((elementCode != null) && (elementCode.trim().length() != 0)) {
            // The empty second argument is passed as the filter, giving the element's SQL with no
            // extra condition.
            sql.append(dataScopeBO.getElementBO().getElementCodeSql(
                    elementCode, ""));
        } else {
            sql.append(" SELECT * FROM ");
            sql.append(dataSyncDTO.getTablecode());
        }
    }

    /**
     * 
     * 功能简述:返回读取缓存表已删除记录的SQL语句，格式为：
     * 
     * <pre>
     * select a.keyvalue as &lt;keycolumn&gt; from t_dicsyncrecordversion a, t_dicsynctableversion b 
     * where a.syncid = b.syncid and b.Tablecode =? 
     * and a.currentversion &gt;? and a.currentversion &lt;=? 
     * order by recordsyncid
     * </pre>
     * 
     * 
     * @param dataSyncDTO
     * @return
     */
    private String getCacheDeletedSql(DataSyncDTO dataSyncDTO)
            throws AppException {
        StringBuffer sql = new StringBuffer(100);

        // Returns the key of every record version in the range, changed or removed; the alias
        // gives it the same column name as the changed rows, so combineDeletedData can compare
        // both lists by one key and keep only keys missing from the join.
        sql.append("select a.keyvalue as ");
        sql.append(dataSyncDTO.getKeycolumn());
        sql
                .append(" from t_dicsyncrecordversion a, t_dicsynctableversion b where a.syncid = b.syncid and ");
        sql.append("b.Tablecode =?");
        // Three placeholders: table code, client's last version (exclusive) and server's latest
        // version (inclusive); a client at 5 with server at 9 gets versions 6 to 9.
        sql.append(" and a.currentversion >? and a.currentversion <=?");

        sql.append(" order by recordsyncid");

        return sql.toString();
    }

    /**
     * 
     * 功能简述: 查找基础资料表的需要更新的数据
     * 
     * @param dataset
     * @param dataSyncDTO
     * @return Map，没有需要更新的数据时返回null
     * @throws AppException
     */
    private Map findCacheRecord(ListDataSet dataset, DataSyncDTO dataSyncDTO)
            throws AppException {

        // Builds one result entry: table code, key column, element code, server version and the
        // rows; the client stores version as its new cached version.
        String tableCode = dataSyncDTO.getTablecode();

        String guidColumn = dataSyncDTO.getKeycolumn();
        HashMap result = new HashMap();
        result.put("tablecode", tableCode);
        result.put("keycolumn", guidColumn);
        result.put("elementcode", dataSyncDTO.getElementCode());

        // Stored as a string, unlike the integer versions used for query parameters.
        result.put("version", String.valueOf(dataSyncDTO.getLatestversion()));
        List changedData;
        // A positive client version means the client already holds a copy, so only the delta is
        // read; zero or less means a full load of the table or element.
        if (dataSyncDTO.getLastsyncversioin() > 0) {
            changedData = dataset
                    .findByWholeSql(
                            this.getCacheSyncSql(dataSyncDTO),
                            new Object[] { tableCode, new Integer(dataSyncDTO
                                    .getLastsyncversioin()) });

            // Paths are filled before the removed keys are appended, so the cache lookup in
            // putPath only sees rows the join returned.
            this.putPath(changedData, dataSyncDTO);

            List deletedData = dataset.findByWholeSql(this
                    .getCacheDeletedSql(dataSyncDTO), new Object[] {
                    tableCode,
                    new Integer(dataSyncDTO.getLastsyncversioin()),
                    new Integer(dataSyncDTO.getLatestversion()) });
            // Appends keys that were versioned but not returned by the join, flagged as deleted.
            this.combineDeletedData(changedData, deletedData, guidColumn);
        } else {
            // Full load: the element's codes when an element code is set, otherwise all codes of
            // the table, both with an empty filter.
            if ((dataSyncDTO.getElementCode() != null)
                    && (dataSyncDTO.getElementCode().length() > 0)) {
                changedData = this.getDataScopeBO().getElementBO()
                        .findElementCode(dataSyncDTO.getElementCode(), "");
            } else {
                changedData = this.getDataScopeBO().getElementCodeBO()
                        .findCodeByTable(tableCode, "");
            }
        }

        // Null tells callers to skip this table; in the delta case a table with only removed keys
        // still counts as changed because those keys were appended.
        if (CollectionUtils.isEmpty(changedData)) {
            return null;
        }

        result.put("dataset", changedData);
        return result;
    }

    private void putPath(List changedData, DataSyncDTO dataSyncDTO)
            throws AppException {
        // Nothing to do for an empty delta; the table is not even looked up.
        if ((null == changedData) || changedData.isEmpty()) {
            return;
        }
        TableDTO table = this.tableBO
                .findTableByCode(dataSyncDTO.getTablecode());
        if (table == null) {
            throw new AppException("请在数据字典中配置表 ："
                    + dataSyncDTO.getTablecode());
        }
        
        // Tables without a super column are flat, so the single-level path built in the SQL is
        // kept.
        String superColumn = table.getSupercolumn();// 上级字段过滤
        if (null==superColumn) {
            return;
        }
        // Row maps are read with the lower-cased column name, the same way combineDeletedData
        // reads keys.
        String keyColumn = table.getKeycolumn().toLowerCase();// 表记录ID字段
        // 首次获取指定表所有的缓存表数据
        Map cacheMap = dataSetDAO.findElementCodeMap(table, false);
        boolean hasReload=false;
        for (int i = 0; i < changedData.size(); i++) {
            Map row = (Map) changedData.get(i);
            Object key = row.get(keyColumn);
            Map cacheData = (Map) cacheMap.get(key);
            // The reload is done at most once per call; hasReload stops repeated reloads when
            // several rows are missing.
            if (cacheData == null && !hasReload) {
                // 缓存中如果再找不到，说明缓存表有变化，再次重新获取。
                cacheMap = dataSetDAO.findElementCodeMap(table, true);
                hasReload=true;
                cacheData = (Map) cacheMap.get(key);
            }
            // A key still missing after the one reload makes the whole call fail rather than send
            // a row without a path.
            if (cacheData == null) {
                // 如果缓存中找不到，程序出错，无法进行处理。
                throw new AppException("在缓存中找不到表 ："
                        + dataSyncDTO.getTablecode() + "." + keyColumn + "="
                        + key + "记录");
            }
            // Overwrites the path from the SQL with the full hierarchical path from the cache.
            String path = (String) cacheData.get("path");
            row.put("path", path);
        }
    }

    /**
     * 
     * 功能简述: 把DataSyncDTO对象转变成需要的MAP对象。
     * 
     * @param svrVersions
     * @return Map
     * @throws AppException
     */
    private Map getCacheVersionRecord(List svrVersions) throws AppException {
        // Turns each changed table's DTO into a map of property names to string values with
        // BeanUtils.describe, so the client can update its own version table row by row.
        ArrayList versions = new ArrayList();
        for (Iterator iter = svrVersions.iterator(); iter.hasNext();) {
            DataSyncDTO dataSyncDTO = (DataSyncDTO) iter.next();
            try {
                // Any of the three reflection failures is reported as the same AppException naming
                // the table.
                versions.add(BeanUtils.describe(dataSyncDTO));
            } catch (IllegalAccessException e) {
                throw new AppException("0", "表:" + dataSyncDTO.getTablecode()
                        + "数据返回错误", "");
            } catch (InvocationTargetException e) {
                throw new AppException("0", "表:" + dataSyncDTO.getTablecode()
                        + "数据返回错误", "");
            } catch (NoSuchMethodException e) {
                throw new AppException("0", "表:" + dataSyncDTO.getTablecode()
                        + "数据返回错误", "");
            }
        }
        // Shaped like a data entry for t_dicsynctableversion keyed by tablecode, but the list is
        // stored under dataSet rather than dataset, so a reader must use that spelling.
        HashMap result = new HashMap();
        result.put("tablecode", "t_dicsynctableversion");
        result.put("keycolumn", "tablecode");
        result.put("dataSet", versions);

        return result;
    }

    /**
     * 
     * 功能简述: 获取缓存基础资料表的版本号
     * 
     * @param dataset
     * @param clazz 记录类型
     * @param tableCode 为空时查询所有缓存表
     * @return
     * @throws AppException
     */
    private List findAllCacheTables(ListDataSet dataset, Class clazz,
            String tableCode) throws AppException {
        // Selects only tables marked as cached whose sync type is 2 or 3, the two types
        // getSyncType gives to cached tables; guidcolumn is aliased as keycolumn so every row
        // carries the key used to join record versions.
        StringBuffer sql = new StringBuffer(200);
        sql.append("select a.syncid, a.tablecode, a.latestversion, ");
        sql.append(" t.guidcolumn as keycolumn");
        sql.append(" from t_dicsynctableversion a, t_dictable t ");
        sql.append(" where a.tablecode = t.tablecode");
        sql.append(" and t.cachetag = 1 and a.synctype in (2,3)");
        
        // The optional filter compares the code exactly as given, with no case change.
        Object[] params = null;
        if(tableCode!=null && tableCode.length()>0){
            sql.append(" AND a.tablecode = ?");
            params = new Object[] { tableCode };
        }
        // Ordering by syncpriority sets the order in which callers process the tables.
        sql.append(" order by t.syncpriority");

        // The record class decides whether rows come back as HashMap or DataSyncDTO; it stays set
        // on the dataset, so later queries on the same instance must set it again.
        dataset.setRecordClass(clazz);

        if (params != null) {
            return dataset.findByWholeSql(sql.toString(), params);
        }
        return dataset.findByWholeSql(sql.toString());
    }
    
    /**
     * Version rows of one cached table, as maps; an empty or null code returns all cached tables.
     */
    public List findAllCacheTableVersionByTable(String sTableCode) throws AppException {
        ListDataSet dataset = getDataSet();
        return this.findAllCacheTables(dataset,
                (hashMapClass == null) ? (hashMapClass = loadClass("java.util.HashMap")) : hashMapClass, sTableCode);
    }

    /**
     * Version rows of every cached table, as maps.
     */
    public List findAllCacheTableVersion() throws AppException {
        ListDataSet dataset = getDataSet();
        return this.findAllCacheTables(dataset,
                (hashMapClass == null) ? (hashMapClass = loadClass("java.util.HashMap")) : hashMapClass, null);
    }

    /**
     * 
     * 功能简述: 接口实现--获取需要更新的缓存数据
     * 
     * @param clientCacheVersions
     * @param flag 为0时附加版本信息记录
     * @return List
     * @throws AppException
     */
    public List findCacheSyncRecord(List clientCacheVersions, int flag)
            throws AppException {
        // Flow: work out which client tables are stale, fetch each one's changed rows, then
        // optionally append the new version rows.
        ListDataSet dataset = getDataSet();

        List changedVersions = this.getChangedVersions(clientCacheVersions,
                flag, dataset);

        ArrayList result = new ArrayList();

        Map changeData;
        // getChangedVersions left the record class as DataSyncDTO, so it is switched back to
        // HashMap for the data queries.
        dataset.setRecordClass((hashMapClass == null) ? (hashMapClass = loadClass("java.util.HashMap")) : hashMapClass);
        DataSyncDTO dataSyncDTO;
        for (Iterator iter = changedVersions.iterator(); iter.hasNext();) {
            dataSyncDTO = (DataSyncDTO) iter.next();
            // Each stale table yields one entry, or null when nothing is returned, which is
            // skipped.
            changeData = this.findCacheRecord(dataset, dataSyncDTO);
            if (null != changeData) {
                result.add(changeData);
            }
        }

        // With flag 0 and at least one data entry, one version entry is appended for every stale
        // table, including those whose data came back empty.
        if ((result.size() > 0) && (flag == 0)) {
            result.add(this.getCacheVersionRecord(changedVersions));
        }

        return result;
    }

    private List getChangedVersions(List clientCacheVersions, int flag,
            ListDataSet dataset) throws AppException {
        // An empty or null request yields an empty list, so findCacheSyncRecord returns no
        // entries.
        if (CollectionUtils.isEmpty(clientCacheVersions)) {
            return new ArrayList(1);
        }
        List changeVersions = new ArrayList();

        // Server versions are read as DTOs and indexed by table code; if two rows share a code,
        // the later one wins.
        List svrVersions = this.findAllCacheTables(dataset,
                (dataSyncDTOClass == null) ? (dataSyncDTOClass = loadClass("gov.calridor.fasp.dic.datasync.dto.DataSyncDTO")) : dataSyncDTOClass, null);
        Map svrVersionMap = new HashMap();
        DataSyncDTO dataSyncDTO;
        for (Iterator iter = svrVersions.iterator(); iter.hasNext();) {
            dataSyncDTO = (DataSyncDTO) iter.next();
            svrVersionMap.put(dataSyncDTO.getTablecode(), dataSyncDTO);
        }

        for (ListIterator iter = clientCacheVersions.listIterator(); iter
                .hasNext();) {
            Map hmRow = (Map) iter.next();
            String tablecode = (String) hmRow.get("tablecode");
            // Every client row must name its table; one missing code fails the whole request.
            if (null == tablecode) {
                throw new AppException("0", "更新缓存必须传递tablecode参数！");
            }

            // The code is upper-cased before the map lookup, so it only matches server codes
            // stored in upper case.
            tablecode = tablecode.toUpperCase();

            String elementcode = (String) hmRow.get("elementcode");
            if(null != elementcode){
               elementcode = elementcode.toUpperCase();
            }
            
            // Any object type is accepted and parsed from its string form; a missing version
            // counts as 0 and a non-numeric one raises NumberFormatException.
            Object objVersion = hmRow.get("latestversion");
            int clientVersion = 0;
            if (objVersion != null) {
                clientVersion = Integer.parseInt(objVersion.toString());
            }

            DataSyncDTO svrDataSyncDTO = (DataSyncDTO) svrVersionMap
                    .get(tablecode);
            // A cached client table with no cached version row on the server aborts the request.
            if (null == svrDataSyncDTO) {
                String msg = new StringBuffer().append(
                        "该基础资料表没有建立同步版本配置，表名称：")
                        .append(tablecode).toString();
                throw new AppException("0", msg);
            }

            // Stale means no client version or one that differs: client 0 gives a full load,
            // client 7 with server 7 is skipped, client 5 with server 9 gets versions 6 to 9.
            if ((clientVersion <= 0)
                    || (clientVersion != svrDataSyncDTO.getLatestversion())) {
                // Changes are made on the copy from cloneDataSyncDTO, leaving the DTO in the map
                // as read.
                dataSyncDTO = svrDataSyncDTO.cloneDataSyncDTO();
                dataSyncDTO.setLastsyncversioin(clientVersion);
                dataSyncDTO.setElementCode(elementcode);
                changeVersions.add(dataSyncDTO);
            }
        }
        return changeVersions;
    }

    /**
     * Case-insensitive linear search over the server versions; a table with no entry raises an
     * AppException instead of returning null.
     */
    private DataSyncDTO findDataSyncDTO(List svrVersions, String tableCode)
            throws AppException {
        for (Iterator iter = svrVersions.iterator(); iter.hasNext();) {
            DataSyncDTO dataSyncDTO = (DataSyncDTO) iter.next();
            if (tableCode.equalsIgnoreCase(dataSyncDTO.getTablecode())) {
                return dataSyncDTO;
            }
        }

        throw new AppException("0", new StringBuffer().append("找不到表：")
                .append(tableCode).append("的变更数据，请检查配置是否正确！")
                .toString(), "");
    }

    /**
     * 
     * 功能简述: 根据数据项编码获取对应基础资料表的版本号
     * 
     * @param elementCodes
     * @return rows
     * @throws AppException
     */
    public List findSyncVersionByElementCode(List elementCodes)
            throws AppException {
        // Resolves each element code to its physical table and returns element code with that
        // table's version; codes without a table are skipped silently.
        StringBuffer tableCodes = new StringBuffer(20);
        List tableCodeParams = new ArrayList();
        List result = new ArrayList();
        for (Iterator iter = elementCodes.iterator(); iter.hasNext();) {
            String elementCode = (String) iter.next();
            String tableCode = this.elementBO.findPhysicalTable(elementCode);
            if (StringUtils.isEmptyTrim(tableCode)) {
                continue;
            }
            Map recMap = new HashMap();
            recMap.put("elementcode", elementCode);
            recMap.put("tablecode", tableCode);
            result.add(recMap);

            // Builds one placeholder per resolved table, for example ?,?, for two codes.
            tableCodes.append('?').append(',');
            tableCodeParams.add(tableCode);
        }
        if (tableCodeParams.isEmpty()) {
            return result;
        }
        // Drops the trailing comma, turning ?,?, into ?,?.
        tableCodes.deleteCharAt(tableCodes.length() - 1);

        StringBuffer sql = new StringBuffer(50);
        sql.append("select t.tablecode, a.latestversion");
        sql.append(" from t_dicsynctableversion a, t_dictable t ");
        sql.append(" where a.tablecode = t.tablecode and ");
        // Unlike the cache queries, this one looks at tables marked for sync with sync type 1 or
        // 3.
        sql.append("t.synctag = 1 and a.synctype in (1,3) and t.tablecode in (");
        sql.append(tableCodes);
        sql.append(") order by t.syncpriority");

        ListDataSet dataset = getDataSet();

        dataset.setRecordClass((hashMapClass == null) ? (hashMapClass = loadClass("java.util.HashMap")) : hashMapClass);
        List versions = dataset.findByWholeSql(sql.toString(),
                tableCodeParams.toArray());

        // Each result row is matched to a version row by case-insensitive table code; rows with no
        // match are dropped, so the result can be shorter than the request.
        for (Iterator resultIter = result.iterator(); resultIter.hasNext();) {
            Map recMap = (Map) resultIter.next();
            String tableCode = (String) recMap.get("tablecode");
            boolean found = false;
            for (Iterator verIter = versions.iterator(); verIter.hasNext();) {
                Map verMap = (Map) verIter.next();
                if (tableCode.equalsIgnoreCase((String) verMap.get("tablecode"))) {
                    recMap.put("version", verMap.get("latestversion"));
                    found = true;
                    break;
                }
            }
            // The table code was only needed for matching and is removed before returning.
            recMap.remove("tablecode");
            if (!found) {
                resultIter.remove();
            }
        }
        return result;
    }

    /**
     * Like findCacheSyncRecord but keyed by element code: each element is resolved to its physical
     * table, compared with that table's cached version, and the changed rows come back with IDs
     * converted to codes.
     */
    public List syncElementCodeByCode(List elementVersions) throws AppException {
        ListDataSet dataset = getDataSet();

        List svrVersions = this.findAllCacheTables(dataset,
                (dataSyncDTOClass == null) ? (dataSyncDTOClass = loadClass("gov.calridor.fasp.dic.datasync.dto.DataSyncDTO")) : dataSyncDTOClass, null);

        String elementCode;
        String tableCode;
        int clientVer = 0;
        DataSyncDTO svrSyncDTO;
        DataSyncDTO dataSyncDTO;
        Object obj;
        List clientVersions = new ArrayList();
        Map hmRow;
        for (Iterator iter = elementVersions.iterator(); iter.hasNext();) {
            hmRow = (Map) iter.next();

            elementCode = (String) hmRow.get("elementcode");
            // A row without an element code fails the whole request.
            if (elementCode == null) {
                throw new AppException("0", "参数格式不对!", "");
            }

            elementCode = elementCode.trim().toUpperCase();

            // Each element must map to a physical table, and that table must have a cached version
            // row, or findDataSyncDTO throws.
            tableCode = getDataScopeBO().getElementBO().findPhysicalTable(
                    elementCode);
            if ((tableCode == null) || (tableCode.length() == 0)) {
                throw new AppException("0", new StringBuffer()
                        .append("数据项: ").append(elementCode).append(
                                "没有指定数据存放表！").toString(), "");
            }

            svrSyncDTO = this.findDataSyncDTO(svrVersions, tableCode);

            // The version must be an Integer or a String; a missing version reaches
            // Integer.parseInt(null) and raises NumberFormatException.
            obj = hmRow.get("version");
            if (obj instanceof Integer) {
                clientVer = ((Integer) obj).intValue();
            } else {
                clientVer = Integer.parseInt((String) obj);
            }
            // Equal versions are skipped; any other value, including 0, is synced, and 0 leads
            // findCacheRecord to a full load.
            if (clientVer == svrSyncDTO.getLatestversion()) {
                continue;
            }

            // A new DTO is built from the server one, so the element code and client version are
            // set on a separate object.
            dataSyncDTO = new DataSyncDTO(svrSyncDTO);
            dataSyncDTO.setElementCode(elementCode);
            dataSyncDTO.setLastsyncversioin(clientVer);
            clientVersions.add(dataSyncDTO);
        }

        Map changedData;
        ArrayList result = new ArrayList();
        // findAllCacheTables set the record class to DataSyncDTO, so it is switched back before
        // the row queries.
        dataset.setRecordClass((hashMapClass == null) ? (hashMapClass = loadClass("java.util.HashMap")) : hashMapClass);
        List dataList;
        for (Iterator iter = clientVersions.iterator(); iter.hasNext();) {
            dataSyncDTO = (DataSyncDTO) iter.next();
            changedData = this.findCacheRecord(dataset, dataSyncDTO);
            if (changedData == null) {
                continue;
            }

            dataList = (List) changedData.get("dataset");
            if ((dataList == null) || (dataList.size() == 0)) {
                continue;
            }
            // Converts the rows' IDs to codes for this table and passes the result to
            // checkConvertResult before the entry is added.
            this
                    .getTableBO()
                    .getElementCodeBO()
                    .checkConvertResult(
                            this
                                    .getTableBO()
                                    .getElementCodeBO()
                                    .convertIDToCode(dataSyncDTO.getTablecode(),
                                            dataList));
            result.add(changedData);
        }

        return result;
    }

    /**
     * Builds the column list for external-system sync. A column with no source table is selected
     * as is, while one with a source table is replaced by that table's guid. For example, deptid
     * with source T_DEPT (guid GUID, key CODE) becomes (select GUID from T_DEPT where
     * CODE=t.deptid) as deptid.
     */
    private String getSelectSql(TableDTO tableDTO) throws AppException {
        String columnCode;
        Set columns = tableDTO.getColumns();
        String srcTable;
        boolean found = false;
        StringBuffer sb = new StringBuffer();
        for (Iterator iter = columns.iterator(); iter.hasNext();) {
            ColumnDTO columnDTO = (ColumnDTO) iter.next();
            columnCode = columnDTO.getColumncode();

            srcTable = columnDTO.getSourcetable();
            if ((srcTable == null) || (srcTable.length() == 0)) {
                sb.append("t.");
                sb.append(columnCode);
                sb.append(",");
                continue;
            }

            found = true;
            TableDTO srcTableDTO = this.tableBO.findTableByCode(srcTable);
            String guidColumn = srcTableDTO.getGuidcolumn();
            String keyColumn = srcTableDTO.getKeycolumn();
            // Both the source table's guid and key column must be configured, or the subquery
            // could not be built.
            if ((keyColumn == null) || (keyColumn.length() == 0)
                    || guidColumn == null || guidColumn.length() == 0) {
                throw new AppException("0", new StringBuffer().append("表<")
                        .append(srcTable).append(">没有配置GUID字段或者关键字字段")
                        .toString(), "");
            }

            sb.append("(select ");
            sb.append(guidColumn);
            sb.append(" from ");
            sb.append(srcTable);
            sb.append(" where ");
            sb.append(keyColumn);
            sb.append("=");
            sb.append("t.");
            sb.append(columnCode);
            sb.append(") as ");
            sb.append(columnCode);
            sb.append(",");
        }
        // With no source-table column, t.* replaces the per-column list.
        if (!found) {
            return "t.*";
        }

        // Removes the trailing comma left by the last column.
        sb.replace(sb.length() - 1, sb.length(), "");
        return sb.toString();
    }

    /**
     * Tables marked for sync (type 1 or 3) whose latest version is ahead of the last version sent
     * to external systems, read as DTOs carrying both numbers for the range query.
     */
    private List findNeedSyncTables(ListDataSet dataset) throws AppException {
        StringBuffer sql = new StringBuffer(100);

        sql
                .append("select a.syncid, a.tablecode, a.latestversion, a.lastsyncversioin, t.guidcolumn as keycolumn ");
        sql.append(" from t_dicsynctableversion a, t_dictable t ");
        sql
                .append(" where a.tablecode = t.tablecode and t.synctag = 1 and ");
        sql.append("a.latestversion > a.lastsyncversioin and a.synctype in (1,3)");
        sql.append(" order by t.syncpriority");

        dataset.setRecordClass((dataSyncDTOClass==null)?(dataSyncDTOClass = loadClass("gov.calridor.fasp.dic.datasync.dto.DataSyncDTO")):dataSyncDTOClass);

        return dataset.findByWholeSql(sql.toString());
    }

    /**
     * A table is an element table when some element of type 1 is bound to it; the code is
     * upper-cased for the lookup.
     */
    private boolean isElementTable(ListDataSet dataset, String tableCode)
            throws AppException {
        String sql = new StringBuffer().append(
                "select tablecode from t_dicelement where elementtype=1 " +
                        "and tablecode =?").toString();
        List list = dataset.findByWholeSql(sql,
                new Object[] { tableCode.toUpperCase() });
        return (list != null) && (list.size() > 0);
    }

    /**
     * Builds the per-system query. The right outer join keeps every versioned key, even ones with
     * no row left in the table, returning keyvalue_ with null columns for them. Element tables are
     * also limited by the system's data scope.
     */
    private String getSysSyncSql(ListDataSet dataset,
            ExternalSystemDTO system, TableDTO tableDTO, DataSyncDTO dataSyncDTO)
            throws AppException {
        String tableCode = tableDTO.getTablecode();
        String filter = null;
        if (this.isElementTable(dataset, tableCode)) {
            filter = this.dataScopeBO.getScopeSqlByTable(system, tableCode);
            // A scope of 1=2 means the system sees nothing of this table, so null is returned and
            // the table is skipped.
            if ("1=2".equals(filter)) {
                return null;
            }
        }
        String selectColumns = this.getSelectSql(tableDTO);

        StringBuffer sql = new StringBuffer(500);
        sql.append("select rec.keyvalue as keyvalue_, ");
        sql.append(selectColumns);
        sql.append(" from  ");
        sql.append(dataSyncDTO.getTablecode());
        sql.append(" t right outer join (");
        sql
                .append("select a.* from t_dicsyncrecordversion a, t_dicsynctableversion b ");
        sql.append("where a.syncid = b.syncid and b.Tablecode = ?");
        sql.append(" and ");
        sql.append("a.currentversion >?");
        sql.append(" and a.currentversion <=?");

        // 排除由目标系统自身提交的变更记录
        sql.append(" and (a.systemCode <>?");
        // SQL treats systemcode <> ? as unknown when systemcode is null, so changes with no system
        // code need this second condition to be included.
        sql.append(" or a.systemcode is null) ");
        
        sql.append(") rec on to_char(t.");
        sql.append(dataSyncDTO.getKeycolumn());
        sql.append(")= rec.keyvalue");

        // The scope filter keeps rows whose key lies in the system's range, plus rows with a null
        // key, which are the versioned keys with no table row.
        if ((filter != null) && (filter.trim().length() > 0)) {
            sql.append(" where t.");
            sql.append(dataSyncDTO.getKeycolumn());
            sql.append(" in ");
            sql.append("(select ");
            sql.append(dataSyncDTO.getKeycolumn());
            sql.append(" from ");
            sql.append(dataSyncDTO.getTablecode());
            sql.append(" where ");
            sql.append(filter);
            sql.append(") or t.");
            sql.append(dataSyncDTO.getKeycolumn());
            sql.append(" is null or rec.keyvalue <> t.");
            sql.append(dataSyncDTO.getKeycolumn());
        }
        return sql.toString();
    }

    /**
     * Numbers the changed rows 1..n in _no_ and appends removed keys after them, marked _del_ = 1.
     * For example, changed keys A and B get 1 and 2; removed list A and C adds only C, with _no_
     * 3. The list passed in is changed in place.
     */
    private void combineDeletedData(List changedData, List deletedData,
            String keyColumn) throws AppException {
        keyColumn = keyColumn.toLowerCase();

        Set changedSet = new HashSet();

        int k = 0;
        Map rec;
        for (Iterator iter = changedData.iterator(); iter.hasNext();) {
            rec = (Map) iter.next();
            rec.put("_no_", new Integer(++k));
            changedSet.add(rec.get(keyColumn));
        }

        // Numbering is done even when there are no removed keys.
        if ((deletedData == null) || (deletedData.size() == 0)) {
            return;
        }

        for (Iterator iter = deletedData.iterator(); iter.hasNext();) {
            rec = (Map) iter.next();
            // A key in both lists still exists, so it is sent only as a changed row.
            if (changedSet.contains(rec.get(keyColumn))) {
                continue;
            }
            rec.put("_no_", new Integer(++k));
            rec.put("_del_", "1");
            changedData.add(rec);
        }
    }

    /**
     * Lists the system's expand, maintenance and upload levels for each element, as strings, in an
     * entry shaped like t_dicdatascopeelement keyed by elementcode.
     */
    private Map findOneSysMaintainRange(ExternalSystemDTO system)
            throws AppException {
        HashMap result = new HashMap();
        List data = new ArrayList();

        HashMap row;
        DataScopeElementDTO scopeElementDTO;
        for (Iterator iter = system.getDatascopeelements().iterator(); iter
                .hasNext();) {
            scopeElementDTO = (DataScopeElementDTO) iter.next();
            row = new HashMap();
            row.put("elementcode", scopeElementDTO.getElementcode());
            row.put("highestexpandlevel", Short.toString(scopeElementDTO
                    .getHighestexpandlevel()));
            row.put("highestmaintencelevel", Short.toString(scopeElementDTO
                    .getHighestmaintencelevel()));
            row.put("lowestexpandlevel", Short.toString(scopeElementDTO
                    .getLowestexpandlevel()));
            row.put("lowestmaintencelevel", Short.toString(scopeElementDTO
                    .getLowestmaintencelevel()));
            row.put("uploadlevel", Short.toString(scopeElementDTO
                    .getUploadlevel()));
            data.add(row);
        }
        result.put("tablecode", "t_dicdatascopeelement");
        result.put("keycolumn", "elementcode");
        result.put("dataset", data);

        return result;
    }

    /**
     * One system's changes for one table, or null when the scope hides the table or no row comes
     * back.
     */
    private Map findOneSysSyncRecordByTable(ListDataSet dataset,
            ExternalSystemDTO system, DataSyncDTO dataSyncDTO)
            throws AppException {
        HashMap result = new HashMap();
        String tableCode = dataSyncDTO.getTablecode();
        TableDTO tableDTO = this.tableBO.findTableByCode(tableCode);

        String guidColumn = dataSyncDTO.getKeycolumn();
        // The guid column (aliased keycolumn) is needed to join record versions, so a table
        // without one stops the run.
        if (guidColumn == null || guidColumn.length() == 0) {
            throw new AppException("0", new StringBuffer().append("表<").append(
                    tableDTO.getTablecode()).append(">没有配置GUID字段").toString(), "");
        }
        String sql = this.getSysSyncSql(dataset, system, tableDTO, dataSyncDTO);
        if (sql == null) {
            return null;
        }

        // Parameters follow the four placeholders of getSysSyncSql: table code, last synced
        // version, latest version, system code.
        List data = dataset.findByWholeSql(sql, new Object[] {
                dataSyncDTO.getTablecode(),
                new Integer(dataSyncDTO.getLastsyncversioin()),
                new Integer(dataSyncDTO.getLatestversion()),
                system.getCode() });
        if ((data == null) || (data.size() == 0)) {
            return null;
        }
        result.put("tablecode", tableCode);
        result.put("keycolumn", guidColumn);
        result.put("dataset", data);

        return result;
    }

    /**
     * Collects the non-null per-table entries for one system, in the order of needSyncTables.
     */
    private List findOneSysSyncRecord(ListDataSet dataset,
            ExternalSystemDTO system, List needSyncTables) throws AppException {
        ArrayList result = new ArrayList();

        Map data;
        for (Iterator iter = needSyncTables.iterator(); iter.hasNext();) {
            data = this.findOneSysSyncRecordByTable(dataset, system,
                    (DataSyncDTO) iter.next());
            if (data != null) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Requires at least one system of type 3, the local-level system, and at least one other
     * system with a data scope; systems of type 3 do not count for the second rule.
     */
    private void checkDataScope(List systems) throws AppException {
        boolean found1 = false;
        boolean found2 = false;
        for (Iterator iter = systems.iterator(); iter.hasNext();) {
            ExternalSystemDTO system = (ExternalSystemDTO) iter.next();

            Set elements = system.getDatascopeelements();
            if (system.getSystype() == 3) {
                found1 = true;
                continue;
            }

            if ((elements != null) && (elements.size() > 0)) {
                found2 = true;
                continue;
            }
        }
        if (!found1) {
            throw new AppException("0", "没有配置本级系统!", "");
        }
        if (!found2) {
            throw new AppException("0", "所有的外围系统都没有设置数据范围!", "");
        }
    }

    /**
     * 针对所有外围系统，获取基础资料表数据范围内的资料。
     * 
     * @return Map，没有需要同步的数据时返回null
     */
    public Map findAllSysSyncRecord() throws AppException {
        // Collects, for each external system in scope, the rows changed since the last sync.
        // Returns null when no table is due or no external system gets data; otherwise returns the
        // per-system records and the due table list.
        ArrayList syncRecord = new ArrayList();

        Map hm;
        ListDataSet dataset = getDataSet();

        List needSyncTables = this.findNeedSyncTables(dataset);
        if (needSyncTables == null || needSyncTables.size() == 0)
            return null;

        // All systems with their scope elements; checkDataScope throws before any data query if
        // the setup is incomplete.
        List systems = dataScopeBO.findAllDataScope();
        this.checkDataScope(systems);

        // findNeedSyncTables set DataSyncDTO; rows for systems come back as maps, while
        // needSyncTables stays a list of DTOs.
        dataset.setRecordClass((hashMapClass == null) ? (hashMapClass = loadClass("java.util.HashMap")) : hashMapClass);
        boolean found = false;
        List data;
        for (Iterator iter = systems.iterator(); iter.hasNext();) {
            ExternalSystemDTO system = (ExternalSystemDTO) iter.next();
            // The type-3 system is listed with no data, whatever the other systems receive.
            if (system.getSystype() == 3) {
                hm = new HashMap();
                hm.put("system", system);
                hm.put("data", null);
                syncRecord.add(hm);
                continue;
            }
            Set elements = system.getDatascopeelements();
            if ((elements == null) || (elements.size() == 0))
                continue;

            data = this.findOneSysSyncRecord(dataset, system, needSyncTables);
            if (data.size() <= 0) {
                continue;
            }

            // Type-2 systems also get their level ranges, as an extra entry after the data
            // entries.
            if (system.getSystype() == 2) {
                // 附加该系统各数据项的维护级次范围
                data.add(this.findOneSysMaintainRange(system));
            }
            found = true;
            hm = new HashMap();
            hm.put("system", system);
            hm.put("data", data);
            syncRecord.add(hm);
        }
        // Type-3 entries alone do not count, so null is returned if no external system got data.
        if (!found)
            return null;

        Map result = new HashMap();
        result.put("syncrecord", syncRecord);
        result.put("synctable", needSyncTables);
        return result;
    }

    public void createSyncVersion(String tableCode, List allChangedData)
            throws AppException {
        // Records the changes with an empty system code, so every external system receives them.
        this.createSyncVersion(tableCode, allChangedData, "");
    }

    public void createSyncVersion(String tableCode, List allChangedData,
            String sysCode) throws AppException {
        // Nothing is recorded for an empty change list, and the table is not looked up.
        if ((allChangedData == null) || (allChangedData.size() == 0)) {
            return;
        }

        TableDTO tableDTO = this.tableBO.findTableByCode(tableCode);

        this.createSyncVersion(tableDTO, allChangedData, sysCode);
    }

    public void createSyncVersion(TableDTO tableDTO, List allChangedData,
            String sysCode) throws AppException {
        if (tableDTO == null) {
            throw new AppException("0", new StringBuffer().append("找不到表: ")
                    .append(" 请先配置!").toString(), "");
        }
        // Only tables marked as cached or synced get record versions; others are ignored without
        // error.
        if ((tableDTO.getCachetag() != 0) || (tableDTO.getSynctag() != 0)) {
            this.createSyncVersionByTable(tableDTO, allChangedData, sysCode);
        }
    }

    /**
     * Maps the two flags to the sync type read by the queries: both set gives 3, sync only 1,
     * cache only 2, neither 0.
     */
    private short getSyncType(TableDTO tableDTO) {
        if ((tableDTO.getCachetag() == 1) && (tableDTO.getSynctag() == 1)) {
            return 3;
        }
        if ((tableDTO.getCachetag() == 0) && (tableDTO.getSynctag() == 1)) {
            return 1;
        }
        if ((tableDTO.getCachetag() == 1) && (tableDTO.getSynctag() == 0)) {
            return 2;
        }

        return 0;
    }

    /**
     * Gives each changed row the next table version. On first use a version row is created and the
     * rows get versions 1, 2, 3 and so on. Otherwise known keys are re-stamped and new keys added,
     * each row raising latestversion by exactly one before everything is saved through
     * dataSyncDAO.
     */
    private void createSyncVersionByTable(TableDTO tableDTO, List allData,
            String sysCode) throws AppException {
        String guidColumn = tableDTO.getGuidcolumn();
        if ((guidColumn == null) || (guidColumn.length() == 0)) {
            throw new AppException("0", new StringBuffer().append("表<").append(
                    tableDTO.getTablecode()).append(">没有配置GUID字段").toString(), "");
        }

        String tableCode = tableDTO.getTablecode();
        SyncTableVersionDTO tableVersionDTO = this.dataSyncDAO
                .findTableSyncVersionByCode(tableCode);

        String keyValue = "";
        // 判断是否有记录同步信息
        boolean hasSyncRecord = false;
        SyncRecordVersionDTO recordVersionDTO = null;
        Set allRecordVersionDTO = null;
        if (tableVersionDTO == null) {
            allRecordVersionDTO = new HashSet();
            tableVersionDTO = new SyncTableVersionDTO();
            tableVersionDTO.setTablecode(tableCode);
            tableVersionDTO.setLatestversion(0);
            tableVersionDTO.setLastsyncversioin(0);
            tableVersionDTO.setSynctype(this.getSyncType(tableDTO));

            Object keyObject;
            for (int i = 0; i < allData.size(); ++i) {
                // This branch reads the key under the lower-cased guid column name; the branch for
                // existing tables uses the name as configured.
                keyObject = PropertyAccessUtil.getPropValue(allData.get(i),
                        guidColumn.toLowerCase());
                if (keyObject == null) {
                    throw new AppException("0", new StringBuffer()
                            .append("表<").append(tableDTO.getTablecode())
                            .append(">中的字段<").append(guidColumn)
                            .append(">的值为空，无法记录版本，请与系统管理员联系")
                            .toString(), "");
                }
                keyValue = keyObject.toString();

                recordVersionDTO = new SyncRecordVersionDTO();
                recordVersionDTO.setKeycolumn(guidColumn);
                recordVersionDTO.setKeyvalue(keyValue);
                // Versions are handed out in list order: three rows give versions 1, 2 and 3, and
                // the table ends at 3.
                tableVersionDTO.setLatestversion(tableVersionDTO
                        .getLatestversion() + 1);
                recordVersionDTO.setCurrentversion(tableVersionDTO
                        .getLatestversion());
                recordVersionDTO.setSystemcode(sysCode);

                recordVersionDTO.setSyncTableVersion(tableVersionDTO);

                allRecordVersionDTO.add(recordVersionDTO);
            }
            tableVersionDTO.setSyncRecordVersion(allRecordVersionDTO);

            this.dataSyncDAO.createTableSyncVersion(tableVersionDTO);
        } else {
            // The sync type is recomputed, so flag changes made since the last call are saved.
            tableVersionDTO.setSynctype(this.getSyncType(tableDTO));
            allRecordVersionDTO = tableVersionDTO.getSyncRecordVersion();
            Object[] allRecordVersion = allRecordVersionDTO.toArray();

            // The set of recorded keys decides between adding a new record and re-stamping an
            // existing one.
            Set allRecordedValue = new HashSet();
            for (int i = 0; i < allRecordVersion.length; ++i) {
                recordVersionDTO = (SyncRecordVersionDTO) allRecordVersion[i];
                allRecordedValue.add(recordVersionDTO.getKeyvalue());
            }

            SyncRecordVersionDTO newRecordVersionDTO = null;

            Object obj;
            for (int i = 0; i < allData.size(); ++i) {
                obj = PropertyAccessUtil
                        .getPropValue(allData.get(i), guidColumn);
                if ((obj == null) || (obj.toString().trim().length() == 0)) {
                    throw new AppException("0", new StringBuffer().append("字段：")
                            .append(guidColumn).append("的值为空,请检查客户端是否传入").toString(), "");
                }
                keyValue = obj.toString();

                // For each row, the scan either adds a new record when the key is unknown or
                // re-stamps the matching record; both raise latestversion by one. For example,
                // latest 10 with rows K1 (known) and K9 (new) gives K1 version 11 and K9 version
                // 12.
                for (int j = 0; j < allRecordVersion.length; ++j) {
                    hasSyncRecord = true;
                    recordVersionDTO = (SyncRecordVersionDTO) allRecordVersion[j];
                    if (!allRecordedValue.contains(keyValue)) {
                        newRecordVersionDTO = new SyncRecordVersionDTO();
                        newRecordVersionDTO.setKeycolumn(guidColumn);
                        newRecordVersionDTO.setKeyvalue(keyValue);
                        tableVersionDTO.setLatestversion(tableVersionDTO
                                .getLatestversion() + 1);
                        newRecordVersionDTO.setCurrentversion(tableVersionDTO
                                .getLatestversion());
                        newRecordVersionDTO.setSystemcode(sysCode);

                        newRecordVersionDTO.setSyncTableVersion(tableVersionDTO);
                        tableVersionDTO.getSyncRecordVersion().add(
                                newRecordVersionDTO);
                        allRecordedValue.add(keyValue);
                        // The array is rebuilt so later rows in the same batch see the new record.
                        allRecordVersion = tableVersionDTO.getSyncRecordVersion().toArray();
                        break;
                    }

                    if (recordVersionDTO.getKeyvalue().toString().equals(
                            keyValue)) {
                        tableVersionDTO.setLatestversion(tableVersionDTO
                                .getLatestversion() + 1);
                        recordVersionDTO.setCurrentversion(tableVersionDTO
                                .getLatestversion());
                        recordVersionDTO.setSystemcode(sysCode);

                        break;
                    }
                }
                // With no existing records the scan never runs, so the key is added here as a new
                // record.
                if (!hasSyncRecord) {

                    newRecordVersionDTO = new SyncRecordVersionDTO();
                    newRecordVersionDTO.setKeycolumn(guidColumn);
                    newRecordVersionDTO.setKeyvalue(keyValue);
                    tableVersionDTO.setLatestversion(tableVersionDTO
                            .getLatestversion() + 1);
                    newRecordVersionDTO.setCurrentversion(tableVersionDTO
                            .getLatestversion());
                    newRecordVersionDTO.setSystemcode(sysCode);

                    newRecordVersionDTO.setSyncTableVersion(tableVersionDTO);
                    tableVersionDTO.getSyncRecordVersion().add(
                            newRecordVersionDTO);
                    allRecordedValue.add(keyValue);
                    allRecordVersion = tableVersionDTO.getSyncRecordVersion().toArray();
                }
                // Reset so the next row starts again from no record found.
                hasSyncRecord = false;
            }

            this.dataSyncDAO.createTableSyncVersion(tableVersionDTO);
        }
    }

    /**
     * Passes the list straight to the DAO, which updates the stored versions.
     */
    public void updateSyncVersion(List dataSyncs) {
        this.dataSyncDAO.updateSyncVersion(dataSyncs);
    }

    /**
     * 
     * 功能简述: 获取所有缓存表对应的数据项编码
     * 
     * @return
     * @throws AppException
     */
    public List findAllCacheElementCodes() throws AppException {
        // Element codes whose table is cached: elements of type 1 use their own table, others are
        // resolved to their physical table, and table codes are matched exactly.
        List cacheTable = this.dataSyncDAO.findAllCacheTables();
        DataSyncDTO dataSyncDTO;
        Set tableSet = new HashSet();
        for (int i = 0; i < cacheTable.size(); ++i) {
            dataSyncDTO = (DataSyncDTO) cacheTable.get(i);
            tableSet.add(dataSyncDTO.getTablecode());
        }

        List elements = this.elementBO.findAllElement();
        ElementDTO element;
        String tablecode;
        List elementCodes = new ArrayList();
        for (int i = 0; i < elements.size(); ++i) {
            element = (ElementDTO) elements.get(i);
            // Elements with no table code are skipped before resolution.
            if (element.getTablecode() != null) {
                tablecode = null;
                if (element.getElementtype() == 1) {
                    tablecode = element.getTablecode();
                } else {
                    tablecode = this.elementBO.findPhysicalTable(element
                            .getElementcode());
                }
                if (tableSet.contains(tablecode)) {
                    elementCodes.add(element.getElementcode());
                }
            }
        }
        return elementCodes;
    }

    /**
     * @param elementBO
     *            the elementBO to set
     */
    public void setElementBO(ElementBO elementBO) {
        this.elementBO = elementBO;
    }

    /**
     * @return the dataSetDAO
     */
    public IDataSetDAO getDataSetDAO() {
        return dataSetDAO;
    }

    /**
     * @param dataSetDAO
     *            the dataSetDAO to set
     */
    public void setDataSetDAO(IDataSetDAO dataSetDAO) {
        this.dataSetDAO = dataSetDAO;
    }

    // 延迟加载的记录类型
    static Class hashMapClass,
            dataSyncDTOClass;

    /**
     * Resolves a class by name; a missing class is rethrown as NoClassDefFoundError with the
     * original exception as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
