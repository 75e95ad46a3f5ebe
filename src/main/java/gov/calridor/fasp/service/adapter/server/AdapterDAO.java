/*
 * Stores adapter registrations and adapter call logs in two Oracle tables, through one
 * CommonJdbcDaoSupport shared by the whole class. A registration row holds ip, port, application
 * id and registration date. A log row holds call details plus three CLOB columns. Inserts take
 * their IDS key from a named sequence via nextval, and finders turn rows into DTOs with the two
 * nested RowMappers. The two create methods rebuild their table from scratch: they drop the table
 * and its sequence when present, create the table, add a primary key (and an index for the log),
 * then recreate the sequence, so existing rows are lost. The data methods log any failure and
 * rethrow it as an AdapterException that carries only the message.
 */
package gov.calridor.fasp.service.adapter.server;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import gov.calridor.fasp.service.adapter.AdapterDTO;
import gov.calridor.fasp.service.adapter.AdapterException;
import gov.calridor.fasp.service.adapter.AdapterLogDTO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;

/**
 *
 * <p/>
 * <p>Title:AdapterDAO</p>
 * <p/>
 * <p>Description: 适配操作类 </p>
 *
 */
public class AdapterDAO {

    /**
     * Registration table, and the sequence whose nextval fills its IDS column; createAdapterTable
     * drops and recreates both. The names are pasted straight into SQL text, so they must stay
     * plain identifiers.
     */
    private static final String FS_ADAPTER_NAME = "mdl_adp_adapter";
    private static final String S_FS_ADAPTER_NAME = "COMMONSEQ";

    /**
     * Log table, and the sequence that numbers its IDS column; createAdapterLogTable drops and
     * recreates both.
     */
    private static final String FS_ADAPTERLOG_NAME = "mdl_adp_adapterlog";
    private static final String S_FS_ADAPTERLOG_NAME = "S_SYS_LOG_REMOTESERVICE";


    /**
     * Shared by every AdapterDAO instance and by main; it is assigned once, in the static block,
     * when the class loads.
     */
    private static CommonJdbcDaoSupport dao = null;

    private static Logger logger = Logger.getLogger(AdapterDAO.class);

    static {
        logger = Logger.getLogger(AdapterDAO.class);
        dao = CommonJdbcDaoSupport.instanceDao();
    }

    public AdapterDAO() {
    }

    /**
     * 保存适配器信息
     *
     * @param adapterDTO AdapterDTO
     * @throws AdapterException
     */
    public void saveAdapter(final AdapterDTO adapterDTO) throws AdapterException {
        // After createAdapterTable the primary key is APPLICATIONID, not IDS. Saving a second
        // adapter with the same application id therefore breaks the constraint and comes back as
        // an AdapterException.
        String sql = "insert into " + FS_ADAPTER_NAME + "(ids,ip,port,applicationid,regdate) "
                + "values(" + S_FS_ADAPTER_NAME + ".nextval,?,?,?,?)";

        try {
            dao.execute(sql, new PreparedStatementCallback() {
                public Object doInPreparedStatement(PreparedStatement ps) throws SQLException,
                        DataAccessException {
                    ps.setString(1, adapterDTO.getIp());
                    ps.setInt(2, adapterDTO.getPort());
                    ps.setString(3, adapterDTO.getApplicationId());
                    // A missing registration date is replaced by the current time, so the stored
                    // REGDATE is never null from this path.
                    if (adapterDTO.getRegDate() == null) {
                        ps.setDate(4, new java.sql.Date(System.currentTimeMillis()));
                    } else {
                        ps.setDate(4, new java.sql.Date(adapterDTO.getRegDate().getTime()));
                    }
                    ps.execute();
                    return null;
                }
            });
        } catch (RuntimeException ex) {
            // Spring reports JDBC failures as runtime DataAccessExceptions, which this catch
            // covers. Only the message goes into the AdapterException; the full exception reaches
            // only the log.
            logger.error(ex);
            throw new AdapterException(ex.getMessage());
        }
    }

    /**
     * 删除适配器
     *
     * @param adapterDTO AdapterDTO
     * @throws AdapterException
     */
    public void deleteAdapter(final AdapterDTO adapterDTO) throws AdapterException {
        // Removes every row for the given application id. A null id binds NULL, and in SQL that
        // matches no row, so nothing is deleted.
        String sql = "delete from  " + FS_ADAPTER_NAME
                + " where applicationid=?";

        try {
            dao.execute(sql,
                    new PreparedStatementCallback() {
                        public Object doInPreparedStatement(PreparedStatement ps) throws SQLException,
                                DataAccessException {
                            ps.setString(1, adapterDTO.getApplicationId());
                            ps.execute();
                            return null;
                        }
                    });
        } catch (RuntimeException ex) {
            logger.error(ex);
            throw new AdapterException(ex.getMessage());
        }
    }

    /**
     * 删除适配器
     *
     * @throws AdapterException
     */
    public void deleteAllAdapter() throws AdapterException {
        // No where clause: every registration is removed, while the table and its sequence remain.
        String sql = "delete from  " + FS_ADAPTER_NAME;

        try {
            dao.execute(sql);
        } catch (RuntimeException ex) {
            logger.error(ex);
            throw new AdapterException(ex.getMessage());
        }
    }

    /**
     * 删除适配器日志
     *
     * @throws AdapterException
     */
    public void deleteAllAdapterLog() throws AdapterException {
        // Empties the whole log table; the table and sequence are left in place.
        String sql = "delete from  " + FS_ADAPTERLOG_NAME;

        try {
            dao.execute(sql);
        } catch (RuntimeException ex) {
            logger.error(ex);
            throw new AdapterException(ex.getMessage());
        }
    }

    /**
     * 通过AppID查找适配器
     *
     * @param applicationid 模块名称
     * @return AdapterDTO
     * @throws AdapterException
     */
    public AdapterDTO findAdapter(String applicationid) throws AdapterException {
        // A null or all-blank id returns null without touching the database, so callers cannot
        // tell it apart from "not found".
        if (applicationid != null && !applicationid.trim().equals("")) {

            String sql = "select * from " + FS_ADAPTER_NAME + " where applicationid=?";
            // The handler runs once per row and writes into this one DTO, so with several rows the
            // last one wins. Under the APPLICATIONID primary key there is at most one row.
            final AdapterDTO adapterDTO = new AdapterDTO();
            try {
                dao.getJdbcTemplate().query(sql, new Object[]{applicationid}, new RowCallbackHandler() {
                    public void processRow(ResultSet rs) throws SQLException {
                        adapterDTO.setApplicationId(rs.getString("applicationId"));
                        adapterDTO.setIp(rs.getString("ip"));
                        adapterDTO.setPort(rs.getInt("port"));
                        adapterDTO.setRegDate(rs.getDate("regdate"));
                    }
                });
                // When no row matched, the handler never ran and applicationId is still null,
                // which is how "not found" becomes a null return.
                return adapterDTO.getApplicationId() == null ? null : adapterDTO;
            } catch (DataAccessException ex) {
                logger.error(ex);
                throw new AdapterException(ex.getMessage());
            }
        } else {
            return null;
        }
    }

    /**
     * 通过AppID查找适配器
     *
     * @param applicationid 模块名称
     * @return AdapterDTO
     * @throws AdapterException
     */
    public AdapterDTO findAdapterByAppID(String applicationid) throws
            AdapterException {
        // Same lookup as findAdapter, but each row is mapped into a fresh DTO and the first one is
        // returned. A blank id or an empty result gives null.
        if (applicationid != null && !applicationid.trim().equals("")) {
            String sql = "select * from " + FS_ADAPTER_NAME + " where applicationid=?";
            Object[] params = {applicationid};
            List list = null;
            try {
                // Any runtime failure from the query is logged and rethrown as an
                // AdapterException; AdapterEventAction.sendFaspEvent lets it propagate to its
                // caller.
                list = dao.query(sql, params, new AdapterRowMapper());
            } catch (RuntimeException ex) {
                logger.error(ex);
                throw new AdapterException(ex.getMessage());
            }

            if (list != null && !list.isEmpty()) {
                return (AdapterDTO) list.get(0);
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 通过取出所有适配器
     *
     * @return List AdapterDTO集合
     * @throws AdapterException
     */
    public List findAllAdapter() throws AdapterException {
        // Returns one AdapterDTO per row, in whatever order the database yields, since the query
        // has no ORDER BY.
        String sql = "select * from " + FS_ADAPTER_NAME;
        try {
            return dao.query(sql, new AdapterRowMapper());
        } catch (DataAccessException ex) {
            logger.error(ex);
            throw new AdapterException(ex.getMessage());
        }
    }

    /**
     * 保存适配器日志
     * @param adapterLogDTO final AdapterLogDTO
     * @throws AdapterException
     */
    public void saveAdapterLog(final AdapterLogDTO adapterLogDTO) throws AdapterException {
        // 写CLOB用标准JDBC（Oracle 10g 以上驱动与其他数据库都支持），不依赖 Oracle 专有的临时LOB
        final LobHandler lobHandler = new DefaultLobHandler();
        String sql = "insert into " + FS_ADAPTERLOG_NAME
                + "(IDS,APPLICATIONID,TYPE,PROTOCOL,URL,METHOD,LENGTH,STARTDATE,RUNNINGTIME,SUCCFLAG,EXCEPTION,REQUEST,RESPONSE) "
                + "values(" + S_FS_ADAPTERLOG_NAME + ".nextval,?,?,?,?,?,?,?,?,?,?,?,?)";

        try {
            // Spring calls setValues, runs the insert, then closes the LobCreator. The three CLOB
            // values must therefore be bound through lobCreator inside this callback and not kept
            // afterwards.
            dao.execute(sql, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
                protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
                    // Placeholder numbers follow the column list after IDS. For example, 7 is
                    // STARTDATE and 8 is RUNNINGTIME, which is not the order of the columns in the
                    // create statement.
                    ps.setString(1, adapterLogDTO.getApplicationId());
                    ps.setString(2, adapterLogDTO.getType());
                    ps.setString(3, adapterLogDTO.getProtocol());
                    ps.setString(4, adapterLogDTO.getUrl());
                    ps.setString(5, adapterLogDTO.getMethod());
                    ps.setLong(6, adapterLogDTO.getLength());
                    // A missing start date is stored as the current time.
                    if (adapterLogDTO.getStartDate() == null) {
                        ps.setDate(7, new java.sql.Date(System.currentTimeMillis()));
                    } else {
                        ps.setDate(7, new java.sql.Date(adapterLogDTO.getStartDate().getTime()));
                    }
                    ps.setLong(8, adapterLogDTO.getRunningTime());
                    ps.setString(9, adapterLogDTO.getSuccessFailureTag());
                    // EXCEPTION, REQUEST and RESPONSE are CLOB columns, so they go through the
                    // LobCreator rather than setString.
                    lobCreator.setClobAsString(ps, 10, adapterLogDTO.getException());
                    lobCreator.setClobAsString(ps, 11, adapterLogDTO.getRequest());
                    lobCreator.setClobAsString(ps, 12, adapterLogDTO.getResponse());
                }
            });
        } catch (RuntimeException ex) {
            logger.error(ex);
            throw new AdapterException(ex.getMessage());
        }
    }

    /**
     * 取出所有适配器日志
     *
     * @return List AdapterLogDTO集合
     * @throws AdapterException
     */
    public List findAllAdapterLog() throws AdapterException {
        String sql = "select * from " + FS_ADAPTERLOG_NAME;
        // The Oracle handler needs the native Oracle result set, so the DBCP extractor unwraps the
        // pooled JDBC objects before the CLOB columns are read. The handler is handed to the row
        // mapper, which reads EXCEPTION, REQUEST and RESPONSE with it.
        final OracleLobHandler lobHandler = new OracleLobHandler();
        lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
        try {
            return dao.query(sql, new AdapterLogRowMapper(lobHandler));
        } catch (DataAccessException ex) {
            logger.error(ex);
            throw new AdapterException(ex.getMessage());
        }
    }

    /**
     * 通过AppID查找适配器日志
     *
     * @param applicationid 模块名称
     * @return AdapterLogDTO集合
     * @throws AdapterException
     */
    public List findAdapterLogByAppID(String applicationid) throws AdapterException {
        // A blank id gives null here rather than an empty list, so callers must check for null as
        // well as for an empty result.
        if (applicationid != null && !applicationid.trim().equals("")) {
            String sql = "select * from " + FS_ADAPTERLOG_NAME + " where applicationid=?";
            Object[] params = {applicationid};
            final OracleLobHandler lobHandler = new OracleLobHandler();
            lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
            try {
                // The where clause on APPLICATIONID is served by the index that
                // createAdapterLogTable builds.
                return dao.query(sql, params, new AdapterLogRowMapper(lobHandler));
            } catch (RuntimeException ex) {
                logger.error(ex);
                throw new AdapterException(ex.getMessage());
            }

        } else {
            return null;
        }
    }

    /**
     * 创建Adapter表
     * @return String
     * @throws AdapterException
     */
    public String createAdapterTable() throws AdapterException {
        // Size limits shape the data that can be saved. IP holds 15 characters, enough for a
        // dotted address such as 255.255.255.255. PORT holds up to 5 digits, and APPLICATIONID
        // holds up to 10 characters.
        StringBuffer createTableSql = new StringBuffer();
        createTableSql.append("create table mdl_adp_adapter");
        createTableSql.append("(");
        createTableSql.append("IDS NUMBER(18) not null,");
        createTableSql.append("IP VARCHAR2(15) not null,");
        createTableSql.append("PORT NUMBER(5) not null,");
        createTableSql.append("APPLICATIONID VARCHAR2(10) not null,");
        createTableSql.append("REGDATE DATE");
        createTableSql.append(")");
        try {
            // Order matters. The old table and sequence are dropped first, so the create
            // statements cannot collide with them; the key is added after the table exists. Any
            // failure in between leaves the schema half rebuilt and is rethrown as an
            // AdapterException.
            long count = this.checkTableByName(FS_ADAPTER_NAME);
            if (count > 0) {
                this.dropTabe(FS_ADAPTER_NAME);
            }
            count = this.checkSequenceByName(S_FS_ADAPTER_NAME);
            if (count > 0) {
                this.dropSequence(S_FS_ADAPTER_NAME);
            }
            dao.execute(createTableSql.toString());
            // One registration per application id; IDS is filled from COMMONSEQ but carries no
            // constraint.
            this.createTablePK(FS_ADAPTER_NAME, "APPLICATIONID");
            this.createSequence(S_FS_ADAPTER_NAME);
        } catch (Exception ex) {
            logger.error(ex);
            throw new AdapterException(ex.getMessage());
        }
        // Returns the create-table text, not the key or sequence statements.
        return createTableSql.toString();
    }

    /**
     * 创建日志表
     * @return String
     * @throws AdapterException
     */
    public String createAdapterLogTable() throws AdapterException {
        StringBuffer createTableSql = new StringBuffer();
        createTableSql.append("create table mdl_adp_adapterlog");
        createTableSql.append("(");
        createTableSql.append("IDS NUMBER(18) not null,");
        createTableSql.append("APPLICATIONID VARCHAR2(10) not null,");
        createTableSql.append("TYPE VARCHAR2(10),");
        createTableSql.append("PROTOCOL VARCHAR2(50),");
        createTableSql.append("URL VARCHAR2(200),");
        createTableSql.append("METHOD VARCHAR2(50),");
        createTableSql.append("LENGTH NUMBER(18),");
        createTableSql.append("RUNNINGTIME NUMBER(18),");
        createTableSql.append("SUCCFLAG VARCHAR2(10),");
        createTableSql.append("EXCEPTION CLOB,");
        createTableSql.append("REQUEST CLOB,");
        createTableSql.append("RESPONSE CLOB,");
        createTableSql.append("STARTDATE DATE");
        createTableSql.append(")");
        try {
            long count = this.checkTableByName(FS_ADAPTERLOG_NAME);
            if (count > 0) {
                this.dropTabe(FS_ADAPTERLOG_NAME);
            }
            count = this.checkSequenceByName(S_FS_ADAPTERLOG_NAME);
            if (count > 0) {
                this.dropSequence(S_FS_ADAPTERLOG_NAME);
            }
            dao.execute(createTableSql.toString());
            // The log is keyed on IDS, so one application can own many rows; the index on
            // APPLICATIONID backs findAdapterLogByAppID.
            this.createTablePK(FS_ADAPTERLOG_NAME, "IDS");
            this.createTableIndex(FS_ADAPTERLOG_NAME, "APPLICATIONID");
            this.createSequence(S_FS_ADAPTERLOG_NAME);
        } catch (Exception ex) {
            logger.error(ex);
            throw new AdapterException(ex.getMessage());
        }
        return createTableSql.toString();
    }

    /**
     * 检查相应的表是否存在
     * @param tableName String
     * @return long
     * @throws AdapterException
     */
    private long checkTableByName(String tableName) throws AdapterException {
        StringBuffer findTableSql = new StringBuffer();
        // Oracle keeps unquoted names in upper case, so upper('mdl_adp_adapter') matches
        // MDL_ADP_ADAPTER. The count is 0 or 1 for the current schema, and any count above 0
        // triggers the drop.
        findTableSql.append("SELECT count(*) FROM user_tables WHERE table_name = upper('");
        findTableSql.append(tableName);
        findTableSql.append("')");
        return dao.queryForLong(findTableSql.toString());
    }

    /**
     * 检查相应的序列是否存在
     * @param sequenceName String
     * @return long
     * @throws AdapterException
     */
    private long checkSequenceByName(String sequenceName) throws AdapterException {
        StringBuffer findSequenceSql = new StringBuffer();
        // Same check against user_sequences. Sequence names are upper-cased, so COMMONSEQ matches
        // as written.
        findSequenceSql.append("SELECT count(*) FROM user_sequences WHERE sequence_name = upper('");
        findSequenceSql.append(sequenceName);
        findSequenceSql.append("')");
        return dao.queryForLong(findSequenceSql.toString());
    }

    /**
     * 删除相应的表
     * @param tableName String
     * @throws AdapterException
     */
    private void dropTabe(String tableName) throws AdapterException {
        StringBuffer dropTableSql = new StringBuffer();
        dropTableSql.append("drop table ");
        dropTableSql.append(tableName);
        dao.execute(dropTableSql.toString());
    }

    /**
     * 删除相应的序列
     * @param sequenceName String
     * @throws AdapterException
     */
    private void dropSequence(String sequenceName) throws AdapterException {
        StringBuffer dropSequenceSql = new StringBuffer();
        dropSequenceSql.append("drop sequence ");
        dropSequenceSql.append(sequenceName);
        dao.execute(dropSequenceSql.toString());
    }

    /**
     * 创建序列
     * @param sequenceName String
     * @return String
     * @throws AdapterException
     */
    private String createSequence(String sequenceName) throws AdapterException {
        StringBuffer createSequenceSql = new StringBuffer();
        // The sequence begins at 1, steps by 1 and lets Oracle cache 100 values. Cached numbers
        // can be skipped, so IDS values are unique but may have gaps.
        createSequenceSql.append("create sequence " + sequenceName);
        createSequenceSql.append(" minvalue 1");
        createSequenceSql.append(" maxvalue 999999999999999999999999999");
        createSequenceSql.append(" start with 1");
        createSequenceSql.append(" increment by 1");
        createSequenceSql.append(" cache 100");
        dao.execute(createSequenceSql.toString());
        return createSequenceSql.toString();
    }

    /**
     * 表加主键
     * @param tableName String
     * @param colname String
     * @throws AdapterException
     */
    private void createTablePK(String tableName, String colname) throws AdapterException {
        StringBuffer pkTableSql = new StringBuffer();
        pkTableSql.append("alter table ");
        pkTableSql.append(tableName);
        // The constraint name is PK_ plus the table name. For example,
        // createTablePK("mdl_adp_adapter", "APPLICATIONID") yields PK_mdl_adp_adapter, which
        // Oracle stores upper-cased.
        pkTableSql.append(" add constraint PK_");
        pkTableSql.append(tableName);
        pkTableSql.append(" primary key (");
        pkTableSql.append(colname);
        pkTableSql.append(")");
        dao.execute(pkTableSql.toString());
    }

    /**
     * 创建表的索引
     * @param tableName String
     * @param colname String
     * @throws AdapterException
     */
    private void createTableIndex(String tableName, String colname) throws AdapterException {
        StringBuffer indexTableSql = new StringBuffer();
        // The index name is i_<table>_<column>. For the log table this gives
        // i_mdl_adp_adapterlog_APPLICATIONID.
        indexTableSql.append("create index i_");
        indexTableSql.append(tableName);
        indexTableSql.append("_");
        indexTableSql.append(colname);
        indexTableSql.append(" on ");
        indexTableSql.append(tableName);
        indexTableSql.append(" (");
        indexTableSql.append(colname);
        indexTableSql.append(")");
        dao.execute(indexTableSql.toString());
    }

    /**
     *
     * <p>Title: AdapterRowMapper</p>
     *
     * <p>Description: 内部类</p>
     *
     *
     */
    private static final class AdapterRowMapper implements RowMapper {
        /**
         * Builds a new DTO for each row, so the list from dao.query holds distinct objects. JDBC
         * column labels are matched case-insensitively, so applicationId finds APPLICATIONID.
         */
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            AdapterDTO adapterDTO = new AdapterDTO();
            adapterDTO.setApplicationId(rs.getString("applicationId"));
            adapterDTO.setIp(rs.getString("ip"));
            adapterDTO.setPort(rs.getInt("port"));
            adapterDTO.setRegDate(rs.getDate("regdate"));
            return adapterDTO;
        }
    }

    /**
     * 内部类
     */
    private static final class AdapterLogRowMapper implements RowMapper {
        /**
         * The handler comes from the finder that builds this mapper and is used only for the three
         * CLOB columns.
         */
        OracleLobHandler lobHandler = null;

        public AdapterLogRowMapper(OracleLobHandler lobHandler) {
            this.lobHandler = lobHandler;
        }

        public Object mapRow(ResultSet rs, int index) throws SQLException {
            AdapterLogDTO adapterLogDTO = new AdapterLogDTO();
            adapterLogDTO.setApplicationId(rs.getString("APPLICATIONID"));
            // CLOB columns are read through the handler as whole strings; every other column uses
            // the plain ResultSet getters.
            adapterLogDTO.setException(lobHandler.getClobAsString(rs, "EXCEPTION"));
            adapterLogDTO.setLength(rs.getLong("LENGTH"));
            adapterLogDTO.setMethod(rs.getString("METHOD"));
            adapterLogDTO.setProtocol(rs.getString("PROTOCOL"));
            adapterLogDTO.setRequest(lobHandler.getClobAsString(rs, "REQUEST"));
            adapterLogDTO.setResponse(lobHandler.getClobAsString(rs, "RESPONSE"));
            adapterLogDTO.setRunningTime(rs.getLong("RUNNINGTIME"));
            adapterLogDTO.setStartDate(rs.getDate("STARTDATE"));
            adapterLogDTO.setSuccessFailureTag(rs.getString("SUCCFLAG"));
            adapterLogDTO.setType(rs.getString("TYPE"));
            adapterLogDTO.setUrl(rs.getString("URL"));
            return adapterLogDTO;
        }
    }

    /**
     * Manual check: reads the log rows for application "1001" through the shared support object
     * and logs them. It needs a reachable database holding the log table.
     */
    public static void main(String[] args) {
        try {
            AdapterDAO adapterDAO = new AdapterDAO();
            List list = adapterDAO.findAdapterLogByAppID("1001");
            if(list!=null){
                logger.info(list.toString());
            }

        } catch (AdapterException ex1) {
        	System.out.println(ex1.getMessage());
        } 
    }


}
