/*
 * Runs a table query for dynamic vouchers and turns each row into a new DynamicMainDTO. Table name
 * and sort order come from a template entity and the where text from the caller. The query runs
 * through the JdbcTemplate of the shared VouDAO, fetched from FramestrutsFactory on every call.
 * Each row's columns are lowercased, copied into matching bean properties, and otherwise kept in
 * the DTO's extra-value map.
 */
package gov.calridor.fasp.ifmis.struts.dao;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.struts.dto.DynamicMainDTO;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.jdbc.core.RowMapper;

/**
 * 业务框架中处理单据（动态单据 DynamicMainDTO）的 DAO 的基类
 */
public class BaseBusinessDAO {

	/**
	 * 公共的单据 DAO（查询、更新、序列）
	 */
	public VouDAO getDtoManager() {
		return FramestrutsFactory.getDtoManager();
	}

	/**
	 * 按动态单据的表名和排序查询：select * from 表 where 条件 order by 排序。
	 * 每行生成一个动态单据（表名、主键、排序同 entity），同名属性赋值，其余列放入单据的扩展数据项。
	 */
	public List queryForList(final DynamicMainDTO entity, String where) {
		StringBuffer sql = new StringBuffer("select * from ").append(entity.getEntityTablename());
		// A null or blank where leaves the query unfiltered, so where "  " on table T yields
		// "select * from T" plus any order by.
		if (where != null && where.trim().length() > 0) {
			sql.append(" where ").append(where);
		}
		if (entity.getEntityOrderby() != null && entity.getEntityOrderby().trim().length() > 0) {
			sql.append(" order by ").append(entity.getEntityOrderby());
		}
		return getDtoManager().getJdbcTemplate().query(sql.toString(), new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				// Each row DTO copies the template's table, key, sequence, main-column and sort
				// settings, so every result describes the same table as the template.
				DynamicMainDTO dto = new DynamicMainDTO();
				dto.setEntityTablename(entity.getEntityTablename());
				dto.setEntityPKColumns(entity.getEntityPKColumns());
				dto.setEntityOrderby(entity.getEntityOrderby());
				dto.setEntitySequencename(entity.getEntitySequencename());
				dto.setEntityMainColumn(entity.getEntityMainColumn());
				ResultSetMetaData meta = rs.getMetaData();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					// Lowercasing lets a column such as VCHTYPEID match a property named
					// vchtypeid; keys stored in the extra map are lowercased the same way.
					String column = meta.getColumnName(i).toLowerCase();
					String value = rs.getString(i);
					if (PropertyUtils.isWriteable(dto, column)) {
						// For writable properties a null column is skipped, leaving the property's
						// default, whereas unmatched columns are stored in the map even when null.
						if (value != null) {
							try {
								BeanUtils.copyProperty(dto, column, value);
							} catch (Exception e) {
								// Conversion errors are rethrown as SQLException to fit the
								// RowMapper signature; JdbcTemplate then translates it into a
								// Spring DataAccessException.
								throw new SQLException("列" + column + "赋值失败:" + e.getMessage());
							}
						}
					} else {
						dto.put(column, value);
					}
				}
				return dto;
			}
		});
	}
}
