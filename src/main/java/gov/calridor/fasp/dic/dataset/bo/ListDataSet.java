/*
 * Wraps a list of records and builds, runs and pages SQL against the code table described by a
 * TableDTO, which setTableDTO or setTableCode must supply first. findByWhereSql either selects
 * directly or, with includeSuper, fills a temp table with matching rows plus their ancestors and
 * selects through it; findAgencyByWhereSql always takes the temp-table route. Results go through
 * findByWholeSql, which returns [pageDTO, rows] when paging, and in element-code mode each row is
 * merged with its cached row from DataSetDAO. createData, updateData and deleteData send dataList
 * to the DAO and then record a sync version.
 */
package gov.calridor.fasp.dic.dataset.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.dataset.dao.DataSetDAO;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * 封装List对各种对List的操作, 实现业务逻辑: 树形编码数据的路径字段, 自动增长字段值, GUID字段值
 */
public class ListDataSet implements List {
    /**
     * Used only by setTableCode to look up the TableDTO, so it must be set before that call.
     */
    private TableBO tableBO;
    private DataSetDAO dataSetDAO;
    private DataSyncBO dataSyncBO;
    /**
     * When true, findByWhereSql goes through the temp table so that the ancestors of matching rows
     * are returned too.
     */
    private boolean includeSuper = false;
    /**
     * A non-null value, together with a HashMap recordClass, turns on merging of cached rows; it
     * also names the per-element temp table t_tmpdic_ plus this value.
     */
    private String elementcode;
    /**
     * When this is null, blank or exactly "1=1", insertTmpData adds no ancestor rows, since an
     * unfiltered query already returns every row.
     */
    private String originalFilter; // 原始过滤条件

    /**
     * 待执行的数据, 增加修改删除都需要设置这个属性
     */
    private List dataList = new ArrayList();
    /**
     * When set with allflag 0, every query returns a two-element list: the pageDTO, then the rows
     * of the current page.
     */
    private PaginationDTO pageDTO;
    /**
     * initPara fills this with the alias plus ".*" when it is null or blank, so by default every
     * column of the main table is selected.
     */
    private String selectColumns; // 查询的列
    private String keyColumn; // 主键列
    private String guidColumn; // 全局ID列
    private TableDTO tableDTO; // 对应的数据代码表
    /**
     * Defaults to HashMap, resolved once into the shared static hashMapClass. isElementCode
     * compares by identity, so any other class switches off cache merging.
     */
    private Class recordClass = hashMapClass == null ? (hashMapClass = classForName("java.util.HashMap")) : hashMapClass;
    private String sysCode; // 关联的系统编码
    /**
     * initPara defaults this to "t". findByWhereSql rewrites "TABLECODE." prefixes in the where
     * clause to this alias.
     */
    private String tableAlias; // 主表别名
    private String orderBy; // 排序

    public DataSyncBO getDataSyncBO() {
        return dataSyncBO;
    }

    public void setDataSyncBO(DataSyncBO dataSyncBO) {
        this.dataSyncBO = dataSyncBO;
    }

    public TableBO getTableBO() {
        return tableBO;
    }

    public void setTableBO(TableBO tableBO) {
        this.tableBO = tableBO;
    }

    public DataSetDAO getDataSetDAO() {
        return dataSetDAO;
    }

    public void setDataSetDAO(DataSetDAO dataSetDAO) {
        this.dataSetDAO = dataSetDAO;
    }

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public String getGuidColumn() {
        if (guidColumn == null)
            return "";
        return guidColumn;
    }

    public void setGuidColumn(String guidColumn) {
        this.guidColumn = guidColumn;
    }

    public String getKeyColumn() {
        if (keyColumn == null)
            return "";
        return keyColumn;
    }

    public void setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
    }

    public TableDTO getTableDTO() {
        return tableDTO;
    }

    /**
     * The key column is lower-cased because the DAO returns row maps keyed by lower-case column
     * names, and readCacheData looks rows up by keyColumn. The table's key column must not be
     * null. A null DTO leaves the previous keyColumn and guidColumn in place.
     */
    public void setTableDTO(TableDTO tableDTO) {
        this.tableDTO = tableDTO;
        if (this.tableDTO != null) {
            this.keyColumn = tableDTO.getKeycolumn().toLowerCase();
            this.guidColumn = tableDTO.getGuidcolumn();
        }
    }

    /**
     * Needs tableBO to be set first; the table found for the code is handed to setTableDTO, which
     * derives the key and GUID columns from it.
     */
    public void setTableCode(String tableCode) {
        setTableDTO(tableBO.findTableByCode(tableCode));
    }

    public Class getRecordClass() {
        return recordClass;
    }

    public void setRecordClass(Class recordClass) {
        this.recordClass = recordClass;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * @exception AppException 如果没有指定表
     */
    private void checkTableDTO() throws AppException {
        if (getTableDTO() == null)
            throw new AppException("0", "没有指定表", "");
        // A table whose column set is null or empty is rejected as well. Only the two query entry
        // points run this check; the write methods do not.
        if (getTableDTO().getColumns() == null || getTableDTO().getColumns().size() == 0) {
            throw new AppException("0", "没有指定表字段", "");
        }
    }

    /**
     * Splits the lower-cased text on single spaces and looks for "order" directly followed by
     * "by". For example, "a=1 order by code" gives true, but "a=1 order  by code" gives false,
     * because the double space leaves an empty token between the two words.
     */
    private boolean hasOrderByClause(String sql) {
        String[] words = sql.toLowerCase().split(" ");
        int len = words.length;
        for (int i = len - 1; i > 0; i--) {
            if (words[i].trim().equals("by") && words[i - 1].trim().equals("order"))
                return true;
        }
        return false;
    }

    /**
     * After initPara the field is never empty, but getSelectColumns turns an empty string into
     * null, which falls back to "*".
     */
    private String getSelectClause() throws AppException {
        String columns = getSelectColumns();
        if (columns == null)
            return "*";
        return columns;
    }

    /**
     * 根据selectcolumns属性， where字句查询数据
     *
     */
    public List findByWhereSql(String where) throws AppException {
        checkTableDTO();
        // Must run before either branch, because both read tableAlias and selectColumns.
        initPara();
        List arr = null;
        if (isIncludeSuper()) {
            arr = findCodeIncludeSuper(where);
        } else {
            // 查询指定字段和where字句值的数据
            StringBuffer sql = new StringBuffer(100);
            sql.append("SELECT 1 AS usable, '/' || ");
            sql.append(tableDTO.getCodecolumn() + " AS path,"); // 查出路径字段
            // id查询，通过缓存读取数据
            if (isUseCache()) {
                sql.append(keyColumn);
            } else {
                sql.append(getSelectClause());
            }
            sql.append(" FROM ");
            sql.append(tableDTO.getTablecode());
            sql.append(" ");
            sql.append(getTableAlias());
            if (where != null && where.length() > 0) {
                sql.append(" WHERE ");
                // The table code is used as a regular expression and the match is case-sensitive,
                // so "T_X.a" becomes "t.a" while "t_x.a" stays unchanged.
                String sWhere = where.replaceAll(tableDTO.getTablecode() + "\\.", tableAlias + "\\.");
                sql.append(sWhere);
            }
            if (orderBy != null && orderBy.length() > 0) {
                // An ORDER BY already present in the where text is kept, and orderBy is then not
                // appended, which keeps the clause from appearing twice.
                if (where == null || !hasOrderByClause(where)) {
                    sql.append(" ORDER BY ");
                    sql.append(orderBy);
                }
            }
            arr = findByWholeSql(sql.toString());
        }
        // Runs after either branch, so include-super results are merged as well.
        if (isElementCode()){
            readCacheData(arr);
        }
        return arr;
    }

    /**
     * 读缓存数据
     *
     * @param arr 数据库查询出来的数据
     * @throws AppException
     */
    private void readCacheData(List arr) throws AppException {
        List dataRows = arr;
        if (null != pageDTO && pageDTO.getAllflag() == 0) {
            // 分页时第二个元素才是数据列表
            dataRows = (List) arr.get(1);
        }
        Map cache = dataSetDAO.findElementCodeMap(tableDTO, false);
        for (int i = 0; i < dataRows.size(); i++) {
            Object objRow = dataRows.get(i);
            // A row that is not a Map is only logged here; the cast on the next line then throws
            // ClassCastException.
            if (!(objRow instanceof Map)) {
                System.out.println("类型错误：" + objRow.getClass());
            }
            Map row = (Map) objRow;
            Object itemid = row.get(keyColumn);
            Map cacheRow = (Map) cache.get(itemid);
            if (null == cacheRow) {
                // 缓存中没有时刷新缓存再查一次, 仍然没有就是缺少缓存数据
                cache = dataSetDAO.findElementCodeMap(tableDTO, true);
                cacheRow = (Map) cache.get(itemid);
                if (null == cacheRow) {
                    throw new AppException("0", "查询不到缓存数据, 表=" + tableDTO.getTablecode() + ", id=" + itemid + ", 缓存记录数：" + cache.size());
                }
            }
            // 合并两个数据
            row.putAll(cacheRow);
        }
    }

    /**
     * Writes its defaults into the fields, so they persist for later calls. selectColumns is
     * derived from the alias on first use and does not follow a later alias change.
     */
    private void initPara() {
        if (null == tableAlias || "".equals(tableAlias.trim())) {
            tableAlias = "t";
        }
        if (null == selectColumns || "".equals(selectColumns.trim())) {
            selectColumns = tableAlias + ".*";
        }
    }

    private List findCodeIncludeSuper(String where) throws AppException {
        // -1 means no department division: no isDefaultShow sort and a constant 0 in the temp
        // table.
        return findCodeIncludeSuper(where, -1);
    }

    private List findCodeIncludeSuper(String where, int departmentdivision) throws AppException {
        String sSql = makeSQLIncludeSuper(where, departmentdivision);
        return findByWholeSql(sSql);
    }

    /**
     * 把满足where条件的数据插入到临时表中
     *
     * @param where
     * @return
     */
    private String insertTmpData(String where, int departmentdivision) {
        String sTmpTable = "t_tmpdicitemid";

        HashSet tempTables = getTempTables();
        // The lookup uses the trimmed, upper-cased element code, but the table name below uses the
        // code as given. For example, "agency" matches a configured "AGENCY" and gives
        // t_tmpdic_agency.
        if (null != this.elementcode && tempTables.contains(this.elementcode.trim().toUpperCase())) {
            sTmpTable = "t_tmpdic_" + this.elementcode;
        } else {
            System.out.println("为了提高性能，请创建和配置临时表：t_tmpdic_" + this.elementcode);
            // 清空公共临时表
            deleteTmpData(sTmpTable);
        }

        // where有数据的数据插入临时表
        insertUsableTmpData(where, sTmpTable, departmentdivision);

        // 原始过滤条件为空或为1=1时不需要补充上级数据
        if (originalFilter == null || originalFilter.trim().length() == 0 || "1=1".equals(originalFilter.trim())) {
            return sTmpTable;
        }

        // 没有where字段的数据也插入临时表
        insertUnUsableTmpData(sTmpTable, departmentdivision);
        return sTmpTable;
    }

    /**
     * Parses the comma-separated Globals.TEMPTABLE once into trimmed, upper-case names and keeps
     * the set in a static field, so later changes to the setting are not seen. For example, "
     * agency, ,func" gives {AGENCY, FUNC}, and a null setting caches an empty set.
     */
    private HashSet getTempTables() {
        if (null != tempTables) {
            return tempTables;
        }
        HashSet tables = new HashSet();
        if (null != Globals.TEMPTABLE) {
            String[] elementcodes = Globals.TEMPTABLE.split(",");
            for (int i = 0; i < elementcodes.length; i++) {
                String elementcode = elementcodes[i];
                if (null != elementcode && elementcode.trim().length() > 0) {
                    tables.add(elementcode.trim().toUpperCase());
                }
            }
        }
        tempTables = tables;
        return tables;
    }

    /**
     * 没有where字段的数据也插入临时表
     *
     * @param sTmpTable
     */
    private void insertUnUsableTmpData(String sTmpTable, int departmentdivision) {

        StringBuffer buffer = new StringBuffer();
        buffer.append(" INSERT INTO ");
        buffer.append(sTmpTable);
        buffer.append(" (ID, code, USABLE, superid, isDefaultShow)");
        // c.* has to yield its columns in the insert-list order: key, code, USABLE, super,
        // isDefaultShow.
        buffer.append(" SELECT c.* FROM ( ");
        buffer.append(" SELECT ");
        buffer.append(tableDTO.getKeycolumn());
        buffer.append(", ");
        buffer.append(tableDTO.getCodecolumn());
        buffer.append(" as code, 0 as USABLE, ");
        buffer.append(tableDTO.getSupercolumn());
        buffer.append(",");
        // decode yields 0 for rows whose departmentdivision equals the argument and 1 otherwise.
        // With argument 2, those rows sort first under the ORDER BY isDefaultShow in
        // makeSQLIncludeSuper.
        if (departmentdivision > -1) {
            buffer.append(" decode(departmentdivision,");
            buffer.append(departmentdivision + ",0,1) as isDefaultShow");
        } else {
            buffer.append("0 isDefaultShow");
        }
        buffer.append(" FROM ");
        buffer.append(tableDTO.getTablecode());
        buffer.append(" a WHERE NOT EXISTS ( ");
        buffer.append(" SELECT * FROM ");
        buffer.append(sTmpTable);
        buffer.append(" b WHERE a.");
        buffer.append(tableDTO.getKeycolumn());
        buffer.append(" = b.ID) ");
        buffer.append(" ) c WHERE EXISTS (");
        buffer.append(" SELECT * FROM ");
        buffer.append(sTmpTable);
        buffer.append(" d WHERE c.");
        buffer.append(tableDTO.getKeycolumn());
        buffer.append(" = d.superid)");

        String sql = buffer.toString();
        dataSetDAO.insertSuperItem(sql);
    }

    /**
     * 把有数据的并且满足where条件的数据插入临时表
     *
     * @param where
     * @param sTmpTable
     */
    private void insertUsableTmpData(String where, String sTmpTable, int departmentdivision) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" INSERT INTO ");
        buffer.append(sTmpTable);
        buffer.append(" (ID, code, USABLE, superid, isDefaultShow)");
        buffer.append(" SELECT ");
        buffer.append(tableDTO.getKeycolumn());
        buffer.append(", ");
        buffer.append(tableDTO.getCodecolumn());
        buffer.append(" as code, 1 as USABLE, ");
        buffer.append(tableDTO.getSupercolumn());
        buffer.append(",");
        if (departmentdivision > -1) {
            buffer.append(" decode(departmentdivision,");
            buffer.append(departmentdivision + ",0,1) as isDefaultShow");
        } else {
            buffer.append("0 isDefaultShow");
        }
        buffer.append(" FROM ");
        buffer.append(tableDTO.getTablecode());

        if (null != where && where.trim().length() > 0) {
            buffer.append(" WHERE ");
            buffer.append(where);
        }
        String sql = buffer.toString();
        dataSetDAO.executeSql(sql);
    }


    /**
     * Runs through DataSetDAO.executeSql, which turns off auto-commit on the session connection.
     */
    private void deleteTmpData(String sTmpTable) {
        dataSetDAO.executeSql("DELETE FROM " + sTmpTable);
    }

    /**
     * 包含上级关系的查询语句
     *
     * @param where
     * @return
     */
    private String makeSQLIncludeSuper(String where, int departmentdivision) {
        String sTmpTable = insertTmpData(where, departmentdivision);
        StringBuffer sql = new StringBuffer(100);

        // The cache form renames id to the key column. The DAO lower-cases result column names, so
        // readCacheData finds it under keyColumn.
        if (isUseCache()) {
            sql.append("SELECT ");
            if (departmentdivision > -1) {
                sql.append(" isDefaultShow,");
            }
            sql.append(" usable,");
            sql.append(" id as " + tableDTO.getKeycolumn());//选择出ID
            sql.append(" FROM ");
            sql.append(sTmpTable);
            sql.append(" t_include ");
        } else {
            sql.append("SELECT ");
            if (departmentdivision > -1) {
                sql.append(" t_include.isDefaultShow,");
            }
            sql.append("  '/' || t_include.code AS path, ");
            sql.append(" t_include.usable, ");
            sql.append(selectColumns);
            sql.append(" FROM ");
            sql.append(tableDTO.getTablecode());
            sql.append(" ");
            sql.append(getTableAlias());
            sql.append(",");
            sql.append(sTmpTable);
            sql.append(" t_include ");
            sql.append(" WHERE ");
            sql.append(getTableAlias() + "." + tableDTO.getKeycolumn());
            sql.append("=t_include.id");
        }
        if (departmentdivision > -1) {
            sql.append(" ORDER BY t_include.isDefaultShow, t_include.CODE");
        } else {
            sql.append(" ORDER BY t_include.CODE");
        }

        return sql.toString();
    }

    /**
     * Unlike findByWhereSql, this always goes through the temp table and always merges cached
     * rows. Every result row must therefore be a Map whose key is present in the element-code
     * cache.
     */
    public List findAgencyByWhereSql(String where, int departmentdivision) throws AppException {
        checkTableDTO();
        initPara();
        List arr = findCodeIncludeSuper(where, departmentdivision);
        readCacheData(arr);
        return arr;
    }

    /**
     * 去掉sql中的order by 子句。
     */
    private String removeOrderByClause(String sql) {
        String[] sqlTokens = sql.split(" ");
        boolean inQuotationMark = false; // "xxxxxx"
        boolean foundOrderClause = false;
        int len = sqlTokens.length;
        int startPos = 0;
        int endPos = len - 1;
        int parenthesisPos = 0;

        for (int i = 0; i < len; i++) {
            if (sqlTokens[i].startsWith("\""))
                inQuotationMark = !inQuotationMark;
            if (!inQuotationMark) {
                if (sqlTokens[i].equalsIgnoreCase("ORDER") && i < len - 1 && sqlTokens[i + 1].equalsIgnoreCase("BY")) {
                    startPos = i;
                    foundOrderClause = true;
                    sqlTokens[i] = "";
                    sqlTokens[i + 1] = "";
                    i++; // skip BY
                } else if (foundOrderClause) {
                    parenthesisPos = sqlTokens[i].indexOf(")");
                    if (parenthesisPos >= 0) {
                        endPos = i - 1;
                        foundOrderClause = false;
                        for (int j = startPos; j <= endPos; j++)
                            sqlTokens[j] = "";
                        endPos = len - 1;
                        sqlTokens[i] = sqlTokens[i].substring(parenthesisPos);
                    } else {
                        if (i == len - 1 || (!sqlTokens[i].endsWith(",") && i < len - 1 && !sqlTokens[i + 1].startsWith(","))) {
                            endPos = i;
                            for (int j = startPos; j <= endPos; j++)
                                sqlTokens[j] = "";
                            endPos = len - 1;
                            foundOrderClause = false;
                        }
                    }
                }
            }
        }

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < len; i++) {
            if (!"".equals(sqlTokens[i])) {
                result.append(sqlTokens[i]);
                result.append(" ");
            }
        }

        return result.toString();
    }

    /**
     * 得到总的页数
     *
     * @param sql
     * @param params
     * @return
     */
    private int getTotalPages(String sql, Object[] params) {
        StringBuffer sb = new StringBuffer(sql.length() + 20);
        sb.append("select Count(*) as totalpages from (");
        sb.append(removeOrderByClause(sql));
        sb.append(')');
        Map rec = (Map) this.getDataSetDAO().findBySql(sb.toString(), hashMapClass == null ? (hashMapClass = classForName("java.util.HashMap")) : hashMapClass, params).get(0);
        // The DAO returns NUMERIC columns as strings under lower-case names, so the count is
        // parsed from the "totalpages" string.
        int totalRows = Integer.parseInt(rec.get("totalpages").toString());
        return new Double(Math.ceil(totalRows * 1.0 / pageDTO.getRows())).intValue();
    }

    /**
     * 执行完整的sql查询语句，如：select xx from xx where xx=xx order by xx类似的语句 如果pageDTO设置这返回二数组 [pageDTO],[对应数据]
     *
     * @param sql
     * @return
     * @throws AppException
     */
    public List findByWholeSql(String sql) throws AppException {
        return findByWholeSql(sql, null);
    }

    /**
     * In paging mode the caller's SQL keeps its ORDER BY, so rownum follows that order. The two
     * bounds are appended after the caller's params to match the trailing placeholders. For
     * example, page 3 with 20 rows selects x_rownum > 40 and <= 60. Total pages are recomputed
     * only for page 1; later pages keep the value already on pageDTO.
     */
    public List findByWholeSql(String sql, Object[] params) throws AppException {
        if (pageDTO != null && pageDTO.getAllflag() == 0) {
            List result = new ArrayList();
            StringBuffer sb = new StringBuffer(100);
            sb.append("Select * from (select rownum as x_rownum,t.* from (");
            sb.append(sql);
            sb.append(") t) where x_rownum >? ");
            sb.append("and x_rownum <=?");
            List paramList = null;
            if (params == null)
                paramList = new ArrayList(2);
            else
                paramList = new ArrayList(Arrays.asList(params));

            paramList.add(new Integer((pageDTO.getCurrpage() - 1) * pageDTO.getRows()));
            paramList.add(new Integer(pageDTO.getCurrpage() * pageDTO.getRows()));

            if (pageDTO.getCurrpage() == 1) { // as first page , calc totalpages
                pageDTO.setTotalpages(getTotalPages(sql, params));
            }

            result.add(pageDTO);
            result.add(this.getDataSetDAO().findBySql(sb.toString(), recordClass, paramList.toArray()));

            return result;
        } else {
            return this.getDataSetDAO().findBySql(sql, recordClass, params);
        }
    }

    /**
     * 执行sql
     *
     * @param sql
     * @throws AppException
     */
    public void executeSql(String sql) throws AppException {
        this.getDataSetDAO().executeSql(sql);
    }

    /**
     * @param columns Set<ColumnDTO>
     * @return List<ColumnDTO>
     */
    private List getAutoIncColumns(Set columns) {
        ArrayList result = new ArrayList();
        Iterator ir = columns.iterator();
        while (ir.hasNext()) {
            ColumnDTO columnDTO = (ColumnDTO) ir.next();
            String defaultValue = columnDTO.getDefaultvalue();
            // 默认值类型9: 由序列生成
            if (columnDTO.getDefaulttype() == 9 && defaultValue != null && defaultValue.length() > 0) {
                result.add(columnDTO);
            }
        }
        return result;
    }

    /**
     * Each record gets a fresh sequence value for every sequence column, and a database GUID only
     * when its GUID property is null or empty, so GUIDs supplied by the caller are kept. tableDTO
     * and dataSyncBO must be set. An empty dataList fails in the DAO, which reads the first record
     * to choose the columns.
     */
    public List createData() throws AppException {
        Set columns = tableDTO.getColumns();

        List autoIncColumns = getAutoIncColumns(columns);
        Iterator ir = dataList.iterator();

        while (ir.hasNext()) {
            Object rec = ir.next();
            Iterator incir = autoIncColumns.iterator();
            while (incir.hasNext()) {
                ColumnDTO columnDTO = (ColumnDTO) incir.next();
                Integer id = getDataSetDAO().getIdbySequence(columnDTO.getDefaultvalue());
                PropertyAccessUtil.setPropValue(rec, columnDTO.getColumncode(), id);
            }

            if (guidColumn != null && guidColumn.trim().length() > 0) {
                String guidValue = (String) PropertyAccessUtil.getPropValue(rec, guidColumn);
                if (guidValue == null || guidValue.length() == 0)
                    guidValue = getDataSetDAO().genGUID();
                PropertyAccessUtil.setPropValue(rec, guidColumn, guidValue);
            }
        }

        // The insert runs before the sync version is recorded, and the DAO drops this table's
        // element-code cache entry, so the next lookup reloads it.
        getDataSetDAO().createData(dataList, tableDTO);
        dataSyncBO.createSyncVersion(tableDTO, dataList, sysCode);
        return dataList;
    }

    public List updateData() throws AppException {
        // The lower-cased key column is matched to its ColumnDTO case-insensitively by the DAO for
        // its data type. Sequence-filled columns are never part of the update.
        getDataSetDAO().updateData(dataList, tableDTO, getKeyColumn());
        dataSyncBO.createSyncVersion(tableDTO, dataList, sysCode);
        return dataList;
    }

    public List deleteData() throws AppException {
        // The DAO issues one delete per record, binding that record's key property.
        getDataSetDAO().deleteData(dataList, tableDTO, getKeyColumn());
        dataSyncBO.createSyncVersion(tableDTO, dataList, sysCode);
        return dataList;
    }

    /**
     * Every List method from here to toArray(Object[]) delegates to dataList, so they act on the
     * same records that the write methods send to the DAO.
     */
    public int size() {
        return dataList.size();
    }

    public void clear() {
        dataList.clear();
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    public Object[] toArray() {
        return dataList.toArray();
    }

    public Object get(int index) {
        return dataList.get(index);
    }

    public Object remove(int index) {
        return dataList.remove(index);
    }

    public void add(int index, Object element) {
        dataList.add(index, element);
    }

    public int indexOf(Object o) {
        return dataList.indexOf(o);
    }

    public int lastIndexOf(Object o) {
        return dataList.lastIndexOf(o);
    }

    public boolean add(Object o) {
        return dataList.add(o);
    }

    public boolean contains(Object o) {
        return dataList.contains(o);
    }

    public boolean remove(Object o) {
        return dataList.remove(o);
    }

    public boolean addAll(int index, Collection c) {
        return dataList.addAll(index, c);
    }

    public boolean addAll(Collection c) {
        return dataList.addAll(c);
    }

    public boolean containsAll(Collection c) {
        return dataList.containsAll(c);
    }

    public boolean removeAll(Collection c) {
        return dataList.removeAll(c);
    }

    public boolean retainAll(Collection c) {
        return dataList.retainAll(c);
    }

    public Iterator iterator() {
        return dataList.iterator();
    }

    public List subList(int fromIndex, int toIndex) {
        return dataList.subList(fromIndex, toIndex);
    }

    public ListIterator listIterator() {
        return dataList.listIterator();
    }

    public ListIterator listIterator(int index) {
        return dataList.listIterator(index);
    }

    public Object set(int index, Object element) {
        return dataList.set(index, element);
    }

    public Object[] toArray(Object[] a) {
        return dataList.toArray(a);
    }

    /**
     * Returns the alias trimmed, and "" when unset; the SQL builders append it right after the
     * table code.
     */
    public String getTableAlias() {
        if (tableAlias == null)
            return "";
        return tableAlias.trim();
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    public PaginationDTO getPageDTO() {
        return pageDTO;
    }

    public void setPageDTO(PaginationDTO pageDTO) {
        this.pageDTO = pageDTO;
    }

    /**
     * An empty string is reported as null, which getSelectClause turns into "*".
     */
    public String getSelectColumns() {
        if (selectColumns != null && selectColumns.length() == 0)
            return null;
        return selectColumns;
    }

    public void setSelectColumns(String selectColumns) {
        this.selectColumns = selectColumns;
    }

    public boolean isIncludeSuper() {
        return includeSuper;
    }

    public void setIncludeSuper(boolean includeSuper) {
        this.includeSuper = includeSuper;
    }

    public String getOriginalFilter() {
        return originalFilter;
    }

    public void setOriginalFilter(String originalFilter) {
        this.originalFilter = originalFilter;
    }

    /**
     * In this mode queries fetch only key ids, and the remaining columns of each row come from the
     * cached table rows.
     */
    private boolean isUseCache() {
        return isElementCode() && tableDTO.isReadCache();
    }

    /**
     * An identity test against the HashMap class: a subclass, ArrayMap or bean class as
     * recordClass disables element-code handling even when elementcode is set.
     */
    private boolean isElementCode() {
        return (null != elementcode && recordClass == (hashMapClass == null ? (hashMapClass = classForName("java.util.HashMap")) : hashMapClass));
    }

    public String getElementcode() {
        return elementcode;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    /**
     * Static, so every instance shares the parsed temp-table names. Two threads may both build the
     * set on first use; both sets hold the same names.
     */
    private static volatile HashSet tempTables;
    /**
     * Filled on first use by the recordClass initializer or by any of the lazy lookups that repeat
     * the same test.
     */
    static Class hashMapClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError, with the ClassNotFoundException kept as
     * its cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
