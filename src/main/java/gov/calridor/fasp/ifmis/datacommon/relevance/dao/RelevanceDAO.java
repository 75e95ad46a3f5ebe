/*
 * Read-only queries over relevance configurations: published element rules from
 * t_dcrelevanceelement, their detail rows, dictionary entries for controlled elements, published
 * computed configurations with their parameters, and rows of a controlled table matched on a
 * linking column. Element rules, compute headers and compute parameters are mapped to DTOs by row
 * mappers, and other queries return rows as maps. getComputeReleResult wraps a stored SQL
 * expression in a select from dual so its value can be read back as one column.
 */
package gov.calridor.fasp.ifmis.datacommon.relevance.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.relevance.dto.RelevanceComputeDTO;
import gov.calridor.fasp.ifmis.datacommon.relevance.dto.RelevanceComputeParamDTO;
import gov.calridor.fasp.ifmis.datacommon.relevance.dto.RelevanceElementDTO;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class RelevanceDAO extends BaseDAO {
    /**
     * When whereSql is non-blank it is appended after "and" as raw SQL, so it must be a complete
     * condition; only product and configCode are bound as parameters.
     */
    public List getElementConfigName(String product, String configCode, String whereSql) throws AppException {
        String sql = "select t.configname   from  t_dcrelevanceelement t  where  t.state=1 and t.product=? and t.ctrlcol=?   ";
        if (null != whereSql && !whereSql.equals("")) {
            sql = new StringBuffer().append(sql).append("and ").append(whereSql).toString();
        }
        return getJdbcTemplate().queryForList(sql, new Object[]{product, configCode});
    }

    /**
     * Only published rules (state 1) for the given name and control column are returned, each
     * mapped to a RelevanceElementDTO.
     */
    public List getElementConfig(String configName, String configCode) throws AppException {
        String sql = "select *   from  t_dcrelevanceelement t  where  t.state=1 and t.configname=? and t.ctrlcol=?  ";
        return getJdbcTemplate().query(sql, new Object[]{configName, configCode}, new RowMapper() {
            public Object mapRow(ResultSet rs, int index) throws SQLException {
                RelevanceElementDTO dto = new RelevanceElementDTO();
                dto.setItemid(rs.getInt("itemid"));
                dto.setCtrlCol(rs.getString("ctrlcol"));
                dto.setCtrledCol(rs.getString("ctrledcol"));
                dto.setReleColumn(rs.getString("relecol"));
                dto.setCtrlType(rs.getInt("ctrltype"));
                dto.setProduct(rs.getString("product"));
                dto.setState(rs.getInt("state"));
                dto.setMark(rs.getString("mark"));
                return dto;
            }
        });
    }
    public List getElementDetail(int itemid,String ctrlColId) throws AppException {
        String sql = " select  *   from  t_dcreleelementdetital t where t.elementid=? and t.ctrlid =?";
        // Detail rows are matched by the owning element ID together with the ID of the control
        // value.
        return getJdbcTemplate().queryForList(sql,new Object[] { new Integer(itemid),ctrlColId });
    }
    public List getCtrledTable(String ctrlColed) throws AppException {
        String sql = " select  *   from  t_dicelement t where t.elementcode=?";
        return getJdbcTemplate().queryForList(sql,new Object[] { new String(ctrlColed)});
    }
    
    public List getComputeReleForConfigName(String configName) throws AppException {
        // Only published computed configurations (state 1) with this name are returned.
        String sql = "select  *   from  t_dcrelevancecompute t  where  t.state=1 and t.configname=?   ";
        return getJdbcTemplate().query(sql, new Object[]{configName}, new RowMapper() {
            public Object mapRow(ResultSet rs, int index) throws SQLException {
                RelevanceComputeDTO dto = new RelevanceComputeDTO();
                dto.setItemid(rs.getInt("itemid"));
                dto.setConfigName(rs.getString("configname"));
                dto.setProduct(rs.getString("product"));
                dto.setOutpayType(rs.getString("outputtype"));
                dto.setSql(rs.getString("sql"));
                dto.setState(rs.getInt("state"));
                return dto;
            }
        });
    }

    public List getComputeReleResult(String sql) throws AppException {
        // An expression such as 1+2 becomes "select (1+2 ) as colval from dual", which yields one
        // row with COLVAL 3; the input must therefore be a single scalar expression or a scalar
        // subquery.
        sql = new StringBuffer().append("select (").append(sql).append(" ) as  colval  from  dual ").toString();
        return getJdbcTemplate().queryForList(sql);
    }
    public List getComputeReleParam(String computeId) throws AppException {
        String sql = "select  *   from  t_dcrelevancecomparam t  where    t.relevanceid=?   ";
        // computeId is a header itemid; no ORDER BY is given, so rows come back in database order
        // and paramorder is only carried on the DTO.
        return getJdbcTemplate().query(sql, new Object[]{computeId}, new RowMapper() {
            public Object mapRow(ResultSet rs, int index) throws SQLException {
                RelevanceComputeParamDTO dto = new RelevanceComputeParamDTO();
                dto.setItemid(rs.getInt("itemid"));
                dto.setRelevanceId(rs.getInt("relevanceid"));
                dto.setParamName(rs.getString("paramname"));
                dto.setParamType(rs.getString("paramtype"));
                dto.setParamOrder(rs.getInt("paramorder"));
                return dto;
            }
        });
    }
    public List getCtrledVal(String tableCode ,String relColumn ,String relecolVal) throws AppException {
        // Table and column names are joined into the SQL text because identifiers cannot be bind
        // parameters, and only the value is bound; tableCode T_A with relColumn CODE gives "select
        // * from T_A t where t.CODE =?".
        String sql = new StringBuffer().append(" select  *   from   ").append(tableCode).append("  t where  t.")
            .append(relColumn).append(" =?").toString();
        return getJdbcTemplate().queryForList(sql, new Object[]{relecolVal});
    }

}
