/*
 * Loads a form definition for the function-query screen. findFormByTableCode fetches the form
 * record using a JdbcTemplate from the framework factory. It then reads the body and head column
 * rows from t_dcformtypefunccol, matched on the table's product, and bundles all three into a
 * FuncQueryInfoDTO. The two column readers take the template as a parameter, so one template
 * serves the whole load.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.sql.Sql2DTOUtil;
import gov.calridor.fasp.ifmis.datacommon.fillform.dto.FuncQueryInfoDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormHeadDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class FuncQueryUtil extends DataUtil {
	/**
	 * 数据采集-填报管理-功能查询 根据表体代码查询表体
	 * 
	 * @param formid
	 * @param tablecode
	 * @return
	 * @throws AppException
	 */
	public FormInfoDTO findFormByTableCode(int formid,String tablecode) throws AppException {
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager()
				.getJdbcTemplate();
		// A null result means no form matched formid and tablecode; it becomes an AppException
		// with code "0" whose message names the table and the form id.
		FormDTO dto = getFormDTO(formid,tablecode,jdbcTemplate);
		if (null == dto) {
			throw new AppException("0", new StringBuffer().append("没有找到表<").append(tablecode).append(">").append(formid).toString());
		}

		// The column lookups use the table code stored on the loaded record, not the caller's
		// argument.
		String tcode = dto.getTablecode();
		List formColumnList = getFormColumns(tcode,jdbcTemplate);
		List formHeadList = getFormheadColumns(tcode,jdbcTemplate);

		return new FuncQueryInfoDTO(dto,formColumnList, formHeadList);
	}

	
	
	// 查找功能查询的表体栏目
	public List getFormColumns(String tablecode,JdbcTemplate jdbcTemplate) throws AppException {
		// Selects every column row whose product equals the product of the t_dctable row for this
		// table code. If no such table exists, the subquery yields no value and the result is an
		// empty list.
		String sql="select * from t_dcformtypefunccol where product=(select product from t_dctable where tablecode=?)";
				
		// Declared final so the anonymous RowMapper can capture it; each result row is mapped to a
		// FormColumnDTO.
		final Sql2DTOUtil dto = new Sql2DTOUtil(FormColumnDTO.class);
		List list = jdbcTemplate.query(sql,new Object[]{tablecode}, new RowMapper() {
			public Object mapRow(ResultSet rs, int index) throws SQLException {
				return dto.row2dto(rs);
			}
		});

		return list;
	}
	
	// 查找功能查询的表头栏目
	public List getFormheadColumns(String tablecode,JdbcTemplate jdbcTemplate) throws AppException {
		// Runs the same statement as getFormColumns, but maps each row to a FormHeadDTO instead.
		String sql="select * from t_dcformtypefunccol where product=(select product from t_dctable where tablecode=?)";
		final Sql2DTOUtil dto = new Sql2DTOUtil(FormHeadDTO.class);
		List list = jdbcTemplate.query(sql,new Object[]{tablecode}, new RowMapper() {
			public Object mapRow(ResultSet rs, int index) throws SQLException {
				return dto.row2dto(rs);
			}
		});

		return list;
	}

}
