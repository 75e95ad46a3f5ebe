/*
 * Reads and writes form rule rows in t_dcrule through the JdbcTemplate from BaseDAO, found either
 * by table code or by one or more rule billid values. Lookups return FormRuleDTO objects, two-key
 * maps or raw column maps. The multi-id methods share splitIds and buildInCondition, which turn a
 * comma-separated id string into an IN condition whose placeholders match the split array passed
 * as bind values one for one. Insert and update bind eight text fields as CLOBs through an Oracle
 * LOB handler, and their try blocks rethrow any failure unchanged through sneakyThrow.
 */
package gov.calridor.fasp.ifmis.datacommon.formmodel.dao;

import gov.calridor.fasp.AppException;

import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormRuleDTO;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;

public class FormRuleDAO extends BaseDAO {

    /**
     * 查找模型中的所有规则
     *
     * @param tablecode
     * @return
     * @throws AppException
     */
    public List findRuleAll(String tablecode) throws AppException {
        try {
            // An inner join with t_dchead on both tablecode and columncode, so a rule whose column
            // has no head row is left out; columnname comes from the head row, and rows are sorted
            // by ordernum.
            String sql = "select a.billid,a.name,a.tablecode,a.columncode,b.name columnname,a.exptype,"
                    + "a.innerexpression,a.userinner,a.outterexpression,a.ordernum "
                    + "from t_dcrule a,t_dchead b where a.tablecode=b.tablecode and a.columncode=b.columncode "
                    + "and a.tablecode=? order by ordernum";
            return getJdbcTemplate().query(sql, new Object[]{tablecode}, new RowMapper() {
                public Object mapRow(ResultSet rs, int arg1) throws SQLException {
                    FormRuleDTO rule = new FormRuleDTO();
                    // Columns are read by position with a running counter, so the setter order
                    // must match the select list exactly; adding a column to the SQL without
                    // moving its setter shifts every later field.
                    int n = 1;
                    rule.setBillid(rs.getString(n++));
                    rule.setName(rs.getString(n++));
                    rule.setTablecode(rs.getString(n++));
                    rule.setColumncode(rs.getString(n++));
                    rule.setColumnname(rs.getString(n++));
                    // getInt returns 0 for a SQL NULL, so a missing exptype or ordernum arrives as
                    // 0.
                    rule.setExptype(rs.getInt(n++));
                    rule.setInnerexpression(rs.getString(n++));
                    rule.setUserinner(rs.getString(n++));
                    rule.setOutterexpression(rs.getString(n++));
                    rule.setOrdernum(rs.getInt(n++));
                    return rule;
                }
            });
        } catch (Throwable e) {
            // The call never returns normally; writing throw in front of it only satisfies the
            // compiler, and the original exception, checked or not, reaches the caller as is.
            throw sneakyThrow(e);
        }
    }

    /**
     * 查找模型中的所有内部规则
     *
     * @param tablecode
     * @return
     * @throws AppException
     */
    public List findRuleByTableCode(String tablecode) throws AppException {
        try {
            // Only rows with isusing equal to 1 are returned, in no set order; each becomes a map
            // with key "c" for the column code and "formula" for the inner expression, so callers
            // read those keys rather than column names.
            String sql = "select columncode,innerexpression from t_dcrule "
                    + "where tablecode=? and isusing=?";
            return getJdbcTemplate().query(sql, new Object[]{tablecode, new Integer(1)}, new RowMapper() {
                public Object mapRow(ResultSet rs, int arg1) throws SQLException {
                    Map colMap = new HashMap();
                    colMap.put("c", rs.getString(1));
                    colMap.put("formula", rs.getString(2));
                    return colMap;
                }
            });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 删除多个Rule
     *
     * @param ruleIds 如：1,2,3,4,5
     * @throws AppException
     */
    public void deleteRuleById(String ruleIds) throws AppException {
        // 将参数拆分后转成带绑定变量的IN条件
        String[] ids = splitIds(ruleIds);
        // Example: " 3, 5 ,7" is split and trimmed to {"3","5","7"}, giving "(billid in (?,?,?))",
        // and the same array supplies the three bind values.
        String where = buildInCondition(ids, "billid");
        String sql = new StringBuffer()
                .append("delete from t_dcrule where ")
                .append(where).toString();
        getJdbcTemplate().update(sql, ids);
    }

    /**
     * 查找多个Rule
     *
     * @param ruleIds 如：1,2,3,4,5
     * @return
     * @throws AppException
     */
    public List findRuleByIds(String ruleIds) throws AppException {
        // 将参数拆分后转成带绑定变量的IN条件
        String[] ids = splitIds(ruleIds);
        String where = buildInCondition(ids, "billid");
        String sql = new StringBuffer()
                .append("select * from t_dcrule where ")
                .append(where).toString();
        // Each row comes back as a map keyed by column name, in no guaranteed order because the
        // query has no order by.
        return getJdbcTemplate().queryForList(sql, ids);
    }

    /**
     * Splits on commas and trims each piece in place, so spaces around ids never reach the bind
     * values; a null argument fails in split with a NullPointerException.
     */
    private static String[] splitIds(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    // Oracle的IN列表最多1000项，超出时用OR拼接多个IN
    private static String buildInCondition(String[] ids, String column) {
        // The outer parenthesis keeps the OR-joined groups together. Example with 1001 ids: index
        // 0 opens "billid in (", indexes 1 to 999 each add ",?", and index 1000 closes with ") or
        // " and opens a second group, giving "(billid in (?,...,?) or billid in (?))" with 1000
        // and 1 placeholders.
        StringBuffer sb = new StringBuffer("(");
        for (int i = 0; i < ids.length; i++) {
            if (i % 1000 == 0) {
                if (i > 0) {
                    sb.append(") or ");
                }
                sb.append(column).append(" in (");
            } else {
                sb.append(",");
            }
            sb.append("?");
        }
        // Closes the last IN list, then the outer parenthesis.
        sb.append("))");
        return sb.toString();
    }

    /**
     * 删除模型Rule
     *
     * @param tablecode
     * @throws AppException
     */
    public void deleteRule(String tablecode) throws AppException {
        String sql = "delete from t_dcrule where tablecode=?";
        getJdbcTemplate().update(sql, new Object[]{tablecode});
    }

    /**
     * 返回Rule的MAP
     *
     * @param ruleId
     * @return
     * @throws AppException
     */
    public Map getRuleById(String ruleId) throws AppException {
        String sql = "select * from t_dcrule where billid=? order by ordernum asc";
        // If several rows share this billid, the one with the lowest ordernum wins; with none, an
        // empty map is returned rather than null, so callers test isEmpty.
        List result = getJdbcTemplate().queryForList(sql, new Object[]{ruleId});
        if (result == null || result.isEmpty())
            return new HashMap();
        else
            return (Map) result.get(0);
    }

    /**
     * 增加Rule
     *
     * @param rule
     * @throws AppException
     */
    public void insertRule(final FormRuleDTO rule) throws AppException {
        try {
            // The DBCP native extractor lets the handler reach the Oracle connection behind a
            // pooled one when it creates CLOBs; both objects are built fresh on each call.
            OracleLobHandler lobHandler = new OracleLobHandler();
            lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
            // billid comes from sys_guid() in the database, so any billid on the DTO is ignored,
            // and defaultrule is always written as 0.
            String sql = "insert into t_dcrule (billid,name,tablecode,columncode,exptype,innerexpression,"
                    + "outterexpression,userinner,useroutter,innersql,outtersql, "
                    + "innercondition,outtercondition,ordernum,defaultrule ) "
                    + "values (sys_guid(),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            getJdbcTemplate().execute(sql,
                    new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
                        protected void setValues(PreparedStatement ps, LobCreator lobCreator)
                                throws SQLException {
                            // Fourteen placeholders are filled in column-list order: four plain
                            // values, eight CLOB texts, ordernum, then 0 for defaultrule; the
                            // counter must stay in step with the SQL.
                            int index = 1;
                            ps.setString(index++, rule.getName());
                            ps.setString(index++, rule.getTablecode());
                            ps.setString(index++, rule.getColumncode());
                            ps.setInt(index++, rule.getExptype());
                            lobCreator.setClobAsString(ps, index++, rule.getInnerexpression());
                            lobCreator.setClobAsString(ps, index++, rule.getOutterexpression());
                            lobCreator.setClobAsString(ps, index++, rule.getUserinner());
                            lobCreator.setClobAsString(ps, index++, rule.getUseroutter());
                            lobCreator.setClobAsString(ps, index++, rule.getInnersql());
                            lobCreator.setClobAsString(ps, index++, rule.getOuttersql());
                            lobCreator.setClobAsString(ps, index++, rule.getInnercondition());
                            lobCreator.setClobAsString(ps, index++, rule.getOuttercondition());
                            ps.setInt(index++, rule.getOrdernum());
                            ps.setInt(index, 0);
                        }
                    });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 更新Rule
     *
     * @param rule
     * @throws AppException
     */
    public void updateRule(final FormRuleDTO rule) throws AppException {
        try {
            OracleLobHandler lobHandler = new OracleLobHandler();
            lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
            // Sets the same thirteen columns as insertRule except defaultrule, which keeps its
            // stored value; a billid with no row updates nothing and raises no error.
            String sql = "update t_dcrule set name=?,tablecode=?,columncode=?,exptype=?,"
                    + "innerexpression=?,outterexpression=?,userinner=?,useroutter=?,"
                    + "innersql=?,outtersql=?,innercondition=?,outtercondition=?,ordernum=? where billid=?";
            getJdbcTemplate().execute(sql,
                    new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
                        protected void setValues(PreparedStatement ps, LobCreator lobCreator)
                                throws SQLException {
                            int index = 1;
                            ps.setString(index++, rule.getName());
                            ps.setString(index++, rule.getTablecode());
                            ps.setString(index++, rule.getColumncode());
                            ps.setInt(index++, rule.getExptype());
                            lobCreator.setClobAsString(ps, index++, rule.getInnerexpression());
                            lobCreator.setClobAsString(ps, index++, rule.getOutterexpression());
                            lobCreator.setClobAsString(ps, index++, rule.getUserinner());
                            lobCreator.setClobAsString(ps, index++, rule.getUseroutter());
                            lobCreator.setClobAsString(ps, index++, rule.getInnersql());
                            lobCreator.setClobAsString(ps, index++, rule.getOuttersql());
                            lobCreator.setClobAsString(ps, index++, rule.getInnercondition());
                            lobCreator.setClobAsString(ps, index++, rule.getOuttercondition());
                            ps.setInt(index++, rule.getOrdernum());
                            // The last placeholder is the where-clause billid, bound as a plain
                            // string after the thirteen set values.
                            ps.setString(index, rule.getBillid());
                        }
                    });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // 原样抛出捕获的异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is inferred as an unchecked type at the call site and the cast is erased at
        // runtime, any Throwable, including a checked one, leaves here undeclared; the declared
        // RuntimeException result is never produced.
        throw (T) thrown;
    }

}
