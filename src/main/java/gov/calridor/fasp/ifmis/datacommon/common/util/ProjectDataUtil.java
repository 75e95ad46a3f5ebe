/*
 * Builds the project-entry view of a form. It finds the form by id and table code, throws an
 * AppException when none is found, then loads the body and header column lists for the found
 * form's own table code. All three are wrapped in a ProjectMainInfoDTO.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.fillform.dto.ProjectMainInfoDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public class ProjectDataUtil extends DataUtil {
	/**
	 * 数据采集-填报管理-项目录入 根据表体代码查询表体
	 * 
	 * @param formid
	 * @param tablecode
	 * @return
	 * @throws AppException
	 */
	public FormInfoDTO findFormByTableCode(int formid,String tablecode) throws AppException {
		JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager()
				.getJdbcTemplate();
		FormDTO dto = getFormDTO(formid,tablecode,jdbcTemplate);
		if (null == dto) {
			// The message joins the table code and the form id, so table ABC with id 5 gives
			// "没有找到表<ABC>5".
			throw new AppException("0", new StringBuffer().append("没有找到表<").append(tablecode).append(">").append(formid).toString());
		}

		// Columns are looked up by the form's own table code, not the tablecode argument.
		String tcode = dto.getTablecode();
		List formColumnList = getFormColumns(tcode,jdbcTemplate);
		List formHeadList = getFormheadColumns(tcode,jdbcTemplate);

		return new ProjectMainInfoDTO(dto,formColumnList, formHeadList);
	}
}
