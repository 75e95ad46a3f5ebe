/*
 * Reads and writes rows of tables described by TableDTO and ColumnDTO metadata, using plain JDBC
 * on the Hibernate session's connection, and keeps a per-table cache of code maps that carry
 * slash-separated paths. createData, updateData and deleteData each build one prepared statement
 * from the column metadata and bind every record's properties through setSQLParam. They then drop
 * that table's cache entry so the next lookup rebuilds it. Queries pass through
 * getHashMapListByRs, which turns rows into maps keyed by lower-cased column names and can copy
 * them into beans. findElementCodeMap and loadByTable index a table's rows by key column, derive
 * each row's path from its ancestors' codes with buildPath, and cache the result under a key built
 * from the table code.
 */
package gov.calridor.fasp.dic.dataset.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.ArrayMap;
import gov.calridor.framework.util.FieldsdefMap;
import gov.calridor.framework.util.IDGenerator;
import gov.calridor.framework.util.SQLParser;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.DateConverter;
import org.springframework.orm.hibernate.HibernateCallback;

public class DataSetDAO extends CommonHibernateDAOSupport implements IDataSetDAO {
    static {
        // 记录复制到对象（getObjListByRs）时空日期（如枚举值的起止日期）取空值
        ConvertUtils.register(new DateConverter(null), Date.class);
    }

    private static final int LOG_TIME = 100;
    private static final boolean debug = false;
    /**
     * Shared by every call on this DAO instance. setSQLParam locks on it while parsing, because a
     * SimpleDateFormat must not be used by two threads at once.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Prefix for cache keys; getCacheKey joins it to the upper-cased table code.
     */
    private static final String ELEMENT_CODE_BYTABLE_KEY = "dic.ElementCode.ByTable";

    /**
     * Forces a fresh load of the cached code map for three tables by passing reload=true, so any
     * entries already cached for them are replaced.
     */
    public void initCache() throws AppException {
        TableDTO table = (TableDTO) super.load(TableDTO.class, "T_PUBAGENCY");
        this.findElementCodeMap(table, true);
        table = (TableDTO) super.load(TableDTO.class, "T_PUBPROGRAM");
        this.findElementCodeMap(table, true);
        table = (TableDTO) super.load(TableDTO.class, "T_PUBFUNC");
        this.findElementCodeMap(table, true);
    }

    /**
     * Linear scan that compares column codes ignoring case and returns the first match, or null
     * when the set holds no such column.
     */
    private ColumnDTO getColumnByColumnCode(Set columns, String columnCode) {
        Iterator ir = columns.iterator();
        ColumnDTO result;
        do {
            if (!ir.hasNext()) {
                return null;
            }

            result = (ColumnDTO) ir.next();
        } while (!result.getColumncode().equalsIgnoreCase(columnCode));

        return result;
    }

    /**
     * Binds the value of property columnCode of object to parameter position no, converting it by
     * the column's data type code. "N" is bound as a number, "D" as a date, and any other code as
     * a string. A null property is always bound as SQL NULL, whatever the type.
     */
    private void setSQLParam(PreparedStatement ps, int no, Object object, String dataType, String columnCode) throws SQLException {
        String strValue;
        try {
            Object value = PropertyAccessUtil.getPropValue(object, columnCode);
            if (value == null) {
                ps.setObject(no, null);
                return;
            }

            strValue = value.toString();
            // For numeric columns an empty string is bound as zero, not NULL. For example "12.5"
            // binds 12.5 and "" binds 0. A non-numeric string makes the BigDecimal constructor
            // throw NumberFormatException, which is not caught here.
            if (dataType.equalsIgnoreCase("N")) {
                if (strValue.length() > 0) {
                    ps.setBigDecimal(no, new BigDecimal(value.toString()));
                } else {
                    ps.setBigDecimal(no, new BigDecimal("0"));
                }

                return;
            }

            // A Date value is used as it is. A string is parsed with the yyyy-MM-dd pattern, and
            // an empty string binds NULL.
            if (dataType.equalsIgnoreCase("D")) {
                if (!(value instanceof Date)) {
                    if (strValue.length() == 0) {
                        ps.setObject(no, null);
                        return;
                    }

                    try {
                        synchronized (this.dateFormat) {
                            value = this.dateFormat.parse(value.toString());
                        }
                    } catch (ParseException e) {
                        throw new SQLException("字段：" + columnCode + "的值：" + value.toString() + " 不是有效的日期格式！");
                    }
                }

                // Only the millisecond value is carried over into the java.sql.Date that is bound.
                ps.setDate(no, new java.sql.Date(((Date) value).getTime()));
                return;
            }

            // Any other type code binds the value's toString() text.
            ps.setString(no, value.toString());
        } catch (AppException e) {
            throw new SQLException("属性访问错误!");
        }

    }

    /**
     * Deletes one row per element of data, matching on keyColumn. The key value is read from each
     * element's property of that name.
     */
    public void deleteData(final List data, final TableDTO tableDTO, final String keyColumn) {
        this.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // keyColumn is matched against the table's columns ignoring case; the column found
                // supplies the code used in the SQL and the data type used for binding.
                ColumnDTO keyColumnDTO = DataSetDAO.this.getColumnByColumnCode(tableDTO.getColumns(), keyColumn);
                StringBuffer sql = new StringBuffer(50);
                sql.append("delete ");
                sql.append(tableDTO.getTablecode());
                sql.append(" where ");
                sql.append(keyColumnDTO.getColumncode());
                sql.append("= ?");
                Connection conn = session.connection();
                // One statement is prepared once and executed once per record, with parameter 1
                // rebound each time.
                PreparedStatement ps = conn.prepareStatement(sql.toString());

                try {
                    Iterator ir = data.iterator();

                    while (ir.hasNext()) {
                        DataSetDAO.this.setSQLParam(ps, 1, ir.next(), keyColumnDTO.getDatatype(), keyColumn);
                        ps.execute();
                    }
                } finally {
                    ps.close();
                }

                return null;
            }
        });
        // Dropping the cache entry after the write makes the next non-reload findElementCodeMap
        // query the table again.
        this.removeCache(tableDTO);
    }

    /**
     * Asks IDGenerator for the next value of the named sequence, using the session's connection,
     * and boxes the int result.
     */
    public Integer getIdbySequence(final String sequence) {
        return (Integer) this.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                return new Integer(IDGenerator.generate(conn, sequence));
            }
        });
    }

    /**
     * Inserts each element of data as one row. The insert column list is decided once, from the
     * first record.
     */
    public void createData(final List data, final TableDTO tableDTO) {
        this.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sql = new StringBuffer(50);
                StringBuffer insCols = new StringBuffer(50);
                StringBuffer insVals = new StringBuffer(50);
                ArrayList insColList = new ArrayList();
                // An empty list makes get(0) throw IndexOutOfBoundsException. Every later record
                // is bound with the same columns as this first one.
                Object rec = data.get(0);
                Iterator ir = tableDTO.getColumns().iterator();

                while (ir.hasNext()) {
                    ColumnDTO columnDTO = (ColumnDTO) ir.next();
                    String columnCode = columnDTO.getColumncode();
                    // A column is inserted only when its dboprflag is 1 and the first record has a
                    // property with that column code.
                    if (columnDTO.getDboprflag() == 1 && PropertyAccessUtil.existProp(rec, columnCode)) {
                        insCols.append(columnCode);
                        insCols.append(",");
                        insVals.append("?,");
                        insColList.add(columnDTO);
                    }
                }

                // When no column qualifies there is nothing to insert, so the call fails with a
                // message asking for the database-field flag to be set.
                if (insColList.size() == 0) {
                    throw new SQLException("请为表: " + tableDTO.getTablecode() + "里的字段设置<数据库字段>标志");
                } else {
                    // Strips the trailing comma from each list. For example columns A and B give
                    // "insert into T (A,B) values (?,?)".
                    insCols.replace(insCols.length() - 1, insCols.length(), "");
                    insVals.replace(insVals.length() - 1, insVals.length(), "");
                    sql.append("insert into ");
                    sql.append(tableDTO.getTablecode());
                    sql.append(" (");
                    sql.append(insCols);
                    sql.append(") values (");
                    sql.append(insVals);
                    sql.append(")");
                    Connection conn = session.connection();
                    // Parameters are bound in insColList order, the same order used to build the
                    // column list, so each ? lines up with its column.
                    PreparedStatement ps = conn.prepareStatement(sql.toString());

                    try {
                        Iterator ir1 = data.iterator();

                        while (ir1.hasNext()) {
                            // k restarts at 1 for each record because JDBC parameter positions are
                            // 1-based.
                            int k = 1;
                            rec = ir1.next();
                            Iterator colir = insColList.iterator();

                            while (colir.hasNext()) {
                                ColumnDTO columnDTO = (ColumnDTO) colir.next();
                                DataSetDAO.this.setSQLParam(ps, k, rec, columnDTO.getDatatype(), columnDTO.getColumncode());
                                ++k;
                            }

                            ps.execute();
                        }
                    } finally {
                        ps.close();
                    }

                    return null;
                }
            }
        });
        // The cache is dropped only after every insert has run; an exception thrown earlier skips
        // this step.
        this.removeCache(tableDTO);
    }

    /**
     * Updates one row per record, setting every qualifying column and matching the row on
     * keyColumn.
     */
    public void updateData(final List data, final TableDTO tableDTO, final String keyColumn) {
        this.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sql = new StringBuffer(50);
                StringBuffer updCols = new StringBuffer(50);
                ColumnDTO keyColumnDTO = DataSetDAO.this.getColumnByColumnCode(tableDTO.getColumns(), keyColumn);
                ArrayList updColList = new ArrayList();
                Object rec = data.get(0);
                Iterator ir = tableDTO.getColumns().iterator();

                while (ir.hasNext()) {
                    ColumnDTO columnDTO = (ColumnDTO) ir.next();
                    String columnCode = columnDTO.getColumncode();
                    // Besides the insert rules, columns whose defaulttype is 9 are left out of the
                    // SET list.
                    if (columnDTO.getDboprflag() == 1 && columnDTO.getDefaulttype() != 9 && PropertyAccessUtil.existProp(rec, columnCode)) {
                        updCols.append(columnCode);
                        updCols.append("=?,");
                        updColList.add(columnDTO);
                    }
                }

                if (updColList.size() == 0) {
                    throw new SQLException("请为表: " + tableDTO.getTablecode() + "里的字段设置<数据库字段>标志");
                } else {
                    updCols.replace(updCols.length() - 1, updCols.length(), "");
                    sql.append("update ");
                    sql.append(tableDTO.getTablecode());
                    sql.append(" set ");
                    sql.append(updCols);
                    sql.append(" where ");
                    // The key appears in the WHERE clause exactly as passed, not as the matched
                    // column code.
                    sql.append(keyColumn);
                    sql.append("=?");
                    Connection conn = session.connection();
                    PreparedStatement ps = conn.prepareStatement(sql.toString());

                    try {
                        Iterator ir1 = data.iterator();

                        while (ir1.hasNext()) {
                            int k = 1;
                            rec = ir1.next();
                            Iterator colir = updColList.iterator();

                            while (colir.hasNext()) {
                                ColumnDTO columnDTO = (ColumnDTO) colir.next();
                                DataSetDAO.this.setSQLParam(ps, k, rec, columnDTO.getDatatype(), columnDTO.getColumncode());
                                ++k;
                            }

                            // The key is bound after all SET parameters. With two update columns,
                            // for example, the key goes to position 3.
                            DataSetDAO.this.setSQLParam(ps, updColList.size() + 1, rec, keyColumnDTO.getDatatype(), keyColumn);
                            ps.execute();
                        }
                    } finally {
                        ps.close();
                    }

                    return null;
                }
            }
        });
        this.removeCache(tableDTO);
    }

    /**
     * Builds one recClass instance per row through its no-argument constructor, then
     * BeanUtils.populate copies each map entry into the bean property of the same name. Any
     * failure is printed and rethrown as a single SQLException.
     */
    private List getObjListByRs(ResultSet rs, Class recClass) throws SQLException {
        try {
            List l = this.getHashMapListByRs(rs);
            List list = new ArrayList();

            Iterator i;
            Object oBean;
            for (i = l.iterator(); i.hasNext(); list.add(oBean)) {
                oBean = recClass.newInstance();
                BeanUtils.populate(oBean, (Map) i.next());
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException("实例化对象错误");
        }
    }

    /**
     * Turns every row of rs into a map from lower-cased column name to value. Callers therefore
     * look columns up with lower-case names.
     */
    protected List getHashMapListByRs(ResultSet rs) throws SQLException {
        // Asks the driver to fetch up to 1000 rows per round trip.
        rs.setFetchSize(1000);
        ArrayList list = new ArrayList();
        ResultSetMetaData rsMeta = rs.getMetaData();
        int loop = rsMeta.getColumnCount();
        Map hm = null;
        Object value = null;
        Date d = null;
        Class clazz = null;
        String[] columnnames = new String[loop];
        int[] datatypes = new int[loop];
        int[] scales = new int[loop];

        int i;
        // Metadata is read once before the row loop. The arrays are 0-based, while JDBC columns
        // are 1-based, hence i - 1.
        for (i = loop; i > 0; --i) {
            columnnames[i - 1] = rsMeta.getColumnName(i).toLowerCase();
            datatypes[i - 1] = rsMeta.getColumnType(i);
            scales[i - 1] = rsMeta.getScale(i);
        }

        FieldsdefMap fieldsMap = null;
        // With ResultSetStorageByArrayMap set, every row is an ArrayMap sharing one FieldsdefMap
        // of the column names. Otherwise each row gets its own HashMap.
        if (Globals.ResultSetStorageByArrayMap) {
            fieldsMap = new FieldsdefMap(loop);

            for (i = 0; i < loop; ++i) {
                fieldsMap.addField(columnnames[i]);
            }
        }

        while (rs.next()) {
            if (Globals.ResultSetStorageByArrayMap) {
                hm = new ArrayMap(fieldsMap);
            } else {
                hm = new HashMap();
            }

            for (i = 0; i < loop; ++i) {
                int index = i + 1;
                // 12 = VARCHAR, 2 = NUMERIC
                if (datatypes[i] == 12) {
                    value = rs.getString(index);
                } else if (datatypes[i] == 2) {
                    // NUMERIC values are stored as strings. A scale of zero or below is read with
                    // getLong, whose SQL NULL result is 0, so a null becomes "0". For example 12
                    // gives "12". Columns with a positive scale go through BigDecimal, and null
                    // also becomes "0" there.
                    if (scales[i] <= 0) {
                        value = Long.toString(rs.getLong(index));
                    } else {
                        BigDecimal bigDecimal = rs.getBigDecimal(index);
                        if (bigDecimal == null) {
                            value = "0";
                        } else {
                            value = bigDecimal.toString();
                        }
                    }
                } else {
                    // For other types, Timestamp and java.sql.Date become java.util.Date and
                    // BigDecimal becomes its string form. Each of these branches stores the value
                    // itself and skips the generic put with continue. Anything else, null
                    // included, is stored unchanged.
                    value = rs.getObject(index);
                    if (value != null) {
                        clazz = value.getClass();
                        // The class is compared exactly, so only these classes take the conversion
                        // branches.
                        if (clazz == Timestamp.class) {
                            d = new Date(((Timestamp) value).getTime());
                            hm.put(columnnames[i], d);
                            continue;
                        }

                        if (clazz == java.sql.Date.class) {
                            d = new Date(((java.sql.Date) value).getTime());
                            hm.put(columnnames[i], d);
                            continue;
                        }

                        if (clazz == BigDecimal.class) {
                            hm.put(columnnames[i], value.toString());
                            continue;
                        }
                    }
                }

                // Stores VARCHAR strings, which may be null, the converted NUMERIC strings, and
                // any value that took no conversion branch.
                hm.put(columnnames[i], value);
            }

            list.add(hm);
        }

        return list;
    }

    /**
     * Runs a query with positional parameters. It returns a list of row maps when recClass is
     * null, HashMap or ArrayMap, and a list of recClass beans for any other class.
     */
    public List findBySql(final String sql, final Class recClass, final Object[] params) {
        long time1 = System.currentTimeMillis();
        List arr = (List) this.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                // The SQL passes through SQLParser.appendUserPrefix before it is prepared.
                PreparedStatement ps = conn.prepareStatement(SQLParser.appendUserPrefix(sql));
                try {
                // Each params[i] is bound with setObject at position i + 1; a null or empty array
                // binds nothing.
                if (params != null && params.length > 0) {
                    int k = params.length;

                    for (int i = 0; i < k; ++i) {
                        ps.setObject(i + 1, params[i]);
                    }
                }

                boolean isMap = false;
                // In the map case the row map type is decided by Globals, not by recClass, so
                // passing ArrayMap still yields HashMap rows when that flag is off.
                if (recClass == null || recClass == HashMap.class || recClass == ArrayMap.class) {
                    isMap = true;
                }

                    ResultSet rs = ps.executeQuery();
                    List result = null;
                    if (isMap) {
                        result = DataSetDAO.this.getHashMapListByRs(rs);
                    } else {
                        result = DataSetDAO.this.getObjListByRs(rs, recClass);
                    }

                    rs.close();
                    return result;
                } catch (SQLException e) {
                    LogHelper.log("数据字典SQL错误", sql + e.getMessage());
                    System.out.println("数据字典SQL错误" + sql);
                    e.printStackTrace();
                    throw e;
                } finally {
                    ps.close();
                }
            }
        });
        long time2 = System.currentTimeMillis() - time1;
        return arr;
    }

    /**
     * Runs one statement exactly as given, with no prefix processing. An SQL error is logged,
     * printed and rethrown.
     */
    public void executeSql(final String sql) {
        long time1 = System.currentTimeMillis();
        this.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                // Turns off auto-commit on the session's connection, so the statement is not
                // committed on its own.
                conn.setAutoCommit(false);
                PreparedStatement ps = conn.prepareStatement(sql);

                try {
                    ps.execute();
                } catch (SQLException e) {
                    LogHelper.log("数据字典SQL错误", sql + e.getMessage());
                    System.out.println("数据字典SQL错误" + sql);
                    e.printStackTrace();
                    throw e;
                } finally {
                    ps.close();
                }

                return null;
            }
        });
        long time2 = System.currentTimeMillis() - time1;
    }

    /**
     * The statement must reach a pass that changes zero rows; while every pass still affects rows,
     * the loop keeps running.
     */
    public void insertSuperItem(final String sql) {
        long time1 = System.currentTimeMillis();
        this.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(sql);
                int rows = 0;

                try {
                    // repeat the statement until it no longer affects any rows
                    do {
                        // executeUpdate returns the count of rows affected, and only a zero count
                        // ends the loop.
                        rows = ps.executeUpdate();
                    } while (rows > 0);
                } finally {
                    ps.close();
                }
                return null;
            }
        });
        long time2 = System.currentTimeMillis() - time1;
    }

    /**
     * Returns a GUID string from the database's sys_guid() function.
     */
    public String genGUID() {
        return (String) this.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                // The statement selects from dual, which exists on Oracle databases.
                PreparedStatement ps = conn.prepareStatement("select sys_guid() as guid from dual");
                ResultSet rs = null;

                String result;
                try {
                    rs = ps.executeQuery();
                    if (rs.next()) {
                        result = rs.getString("guid");
                    } else {
                        // An empty string is returned when the query yields no row.
                        result = "";
                    }

                    rs.close();
                } finally {
                    ps.close();
                }

                return result;
            }
        });
    }

    /**
     * Returns the cached code map for the table. With reload true the database is always queried
     * again; otherwise the cache is used when it has an entry.
     */
    public Map findElementCodeMap(TableDTO table, boolean reload) throws AppException {
        Map result;
        // loadByTable checks the cache itself as well, so passing reload on is what makes it skip
        // the cached map.
        if (reload) {
            result = this.loadByTable(table, reload);
            return result;
        } else {
            result = this.getMapCacheByTableCode(table.getTablecode());
            if (null != result) {
                return result;
            } else {
                result = this.loadByTable(table, reload);
                return result;
            }
        }
    }

    /**
     * Removes the table's map under the same key that putMapCache uses, so the table code's case
     * does not matter.
     */
    private void removeCache(TableDTO table) {
        this.getCache().remove(this.getCacheKey(table.getTablecode()));
    }

    /**
     * Queries the table, keys its rows by key column value, builds paths and caches the map. The
     * map is returned, and its keys are key column values.
     */
    private Map loadByTable(final TableDTO table, boolean reload) throws AppException {
        Map result = this.getMapCacheByTableCode(table.getTablecode());
        // A cached map is returned only when reload is false; every other case rebuilds the map.
        if (null != result && !reload) {
            return result;
        } else {
            result = new HashMap();
            long time1 = System.currentTimeMillis();
            StringBuffer buffer = new StringBuffer();
            String codeColumn = table.getCodecolumn().toLowerCase();
            final String keyColumn = table.getKeycolumn().toLowerCase();
            // Each row's path starts as "/" followed by its own code, using SQL string
            // concatenation. For example, code 0102 gives "/0102" before ancestors are prefixed.
            buffer.append(" SELECT '/' || ");
            buffer.append(codeColumn);
            buffer.append(" AS path");
            // Tables flagged readCache select every column. Others fetch only the key, code and,
            // if defined, super columns, since those are all buildPath and the cached rows need.
            if (table.isReadCache()) {
                buffer.append(", T.*");
            } else {
                buffer.append("," + keyColumn);
                buffer.append("," + codeColumn);
                String superColumn = table.getSupercolumn();
                if (superColumn != null) {
                    buffer.append("," + superColumn.toLowerCase());
                }
            }

            buffer.append(" FROM ");
            buffer.append(table.getTablecode());
            buffer.append(" T");
            final String sql = buffer.toString();
            List arr = (List) this.getHibernateTemplate().execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    Connection conn = session.connection();
                    PreparedStatement ps = conn.prepareStatement(SQLParser.appendUserPrefix(sql));
                    ResultSet rs = null;
                    try {
                        rs = ps.executeQuery();
                        return DataSetDAO.this.getHashMapListByRs(rs);
                    } finally {
                        if (rs != null) {
                            rs.close();
                        }
                        ps.close();
                    }
                }
            });
            long time2 = System.currentTimeMillis() - time1;
            // Queries that take longer than 500 ms print the elapsed time and the SQL.
            if (time2 > 500L) {
                System.out.println("时间消耗：" + time2);
                System.out.println(sql);
            }

            int i;
            Map row;
            Object id;
            // Rows are keyed by the lower-cased key column name, matching getHashMapListByRs. A
            // later row with the same key value replaces an earlier one.
            for (i = 0; i < arr.size(); ++i) {
                row = (Map) arr.get(i);
                id = row.get(keyColumn);
                result.put(id, row);
            }

            // buildPath changes the path entry of the rows in result in place, so it must run
            // before the cache rows copy path.
            this.buildPath(table, result);
            Map cacheMap = null;
            // Tables flagged readCache cache the full rows. Other tables cache small rows holding
            // only the key value and path.
            if (table.isReadCache()) {
                cacheMap = result;
            } else {
                Iterator iter;
                String key;
                Map mapRow;
                Map cacheRow;
                cacheMap = new HashMap();
                if (arr.size() > 0) {
                    if (Globals.ResultSetStorageByArrayMap) {
                        FieldsdefMap fieldsMap = new FieldsdefMap(2);
                        fieldsMap.addField(keyColumn);
                        fieldsMap.addField("path");
                        iter = result.keySet().iterator();

                        while (iter.hasNext()) {
                            // Key values are cast to String here, as in buildPath, so the key
                            // column must come back as text.
                            key = (String) iter.next();
                            mapRow = (Map) result.get(key);
                            cacheRow = new ArrayMap(fieldsMap);
                            cacheRow.put(keyColumn, mapRow.get(keyColumn));
                            cacheRow.put("path", mapRow.get("path"));
                            cacheMap.put(key, cacheRow);
                        }
                    } else {
                        iter = result.keySet().iterator();

                        while (iter.hasNext()) {
                            key = (String) iter.next();
                            mapRow = (Map) result.get(key);
                            cacheRow = new HashMap(2);
                            cacheRow.put(keyColumn, mapRow.get(keyColumn));
                            cacheRow.put("path", mapRow.get("path"));
                            cacheMap.put(key, cacheRow);
                        }
                    }
                }
            }

            // A table with no rows still caches an empty map. A later non-reload lookup then
            // returns that empty map without querying again.
            this.putMapCache(table.getTablecode(), cacheMap);
            return cacheMap;
        }
    }

    /**
     * Indexes the list's rows by key column value and builds paths on them in place, through the
     * map overload.
     */
    public void buildPath(TableDTO table, List result) throws AppException {
        Map tempMap = new HashMap();
        String keyColumn = table.getKeycolumn().toLowerCase();

        Map row;
        Object id;
        for (int i = 0; i < result.size(); ++i) {
            row = (Map) result.get(i);
            id = row.get(keyColumn);
            tempMap.put(id, row);
        }

        this.buildPath(table, tempMap);
    }

    /**
     * Without a super column, rows keep their own "/code" path. Otherwise every row's path is
     * extended with the codes of all its ancestors.
     */
    public void buildPath(TableDTO table, Map result) throws AppException {
        String superColumn = table.getSupercolumn();
        // Each row's path must still hold only its own code when this runs, since every call
        // prefixes ancestor codes again.
        if (null != superColumn) {
            superColumn = superColumn.toLowerCase();
            String codeColumn = table.getCodecolumn().toLowerCase();
            Iterator iter = result.keySet().iterator();

            while (iter.hasNext()) {
                String rowKey = (String) iter.next();
                Map row = (Map) result.get(rowKey);
                this.buildPath(row, result, codeColumn, superColumn, (String) row.get(superColumn), table);
            }
        }

    }

    /**
     * Walks up from row through the super column, prefixing each ancestor's code to the path of
     * the starting row. For example, a row coded 0102 whose parent is coded 01 and whose
     * grandparent key is "0" ends with "/01/0102". The parent links must form chains that end at a
     * null or "0" key.
     */
    private void buildPath(Map row, Map datas, String codeColumn, String superColumn, String superKey, TableDTO table) throws AppException {
        // A null super key, or the value "0", marks the top of the chain.
        if (superKey != null && !superKey.equals("0")) {
            String path = (String) row.get("path");
            Map superRow = (Map) datas.get(superKey);
            // A super key with no matching row in datas stops the whole build with an AppException
            // naming the table, column and value.
            if (superRow == null) {
                throw new AppException("0", table.getTablecode() + "表" + superColumn + "列值为" + superKey + "的数据没有对应的上级节点");
            } else {
                String superCode = (String) superRow.get(codeColumn);
                // The parent's code is prepended, not its path, so the result does not depend on
                // the order in which rows are visited.
                row.put("path", "/" + superCode + path);
                this.buildPath(row, datas, codeColumn, superColumn, (String) superRow.get(superColumn), table);
            }
        }
    }

    /**
     * Stores the map in the cache provided by the parent class, replacing any previous entry for
     * the table.
     */
    private void putMapCache(String tableCode, Map dataMap) {
        this.getCache().put(this.getCacheKey(tableCode), dataMap);
    }

    private Map getMapCacheByTableCode(String tableCode) {
        Object obj = this.getCache().get(this.getCacheKey(tableCode));
        return obj == null ? null : (Map) obj;
    }

    /**
     * Upper-casing makes the key case-insensitive: "t_pubfunc" and "T_PUBFUNC" both give
     * "dic.ElementCode.ByTable_T_PUBFUNC".
     */
    private String getCacheKey(String tableCode) {
        return ELEMENT_CODE_BYTABLE_KEY + "_" + tableCode.toUpperCase();
    }
}
