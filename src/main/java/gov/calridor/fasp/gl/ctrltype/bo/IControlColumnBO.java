/*
 * Declares operations on general-ledger control columns: updating dictionary columns for a control
 * type, finding columns by table, updating and listing GL columns (all or only enabled ones),
 * three map views of them, and a chart-of-accounts lookup.
 */
package gov.calridor.fasp.gl.ctrltype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;

import java.util.List;
import java.util.Map;

/**
 * 总账控制字段业务接口
 */
public interface IControlColumnBO {

	public List updateDicColumns(List columns, CtrlTypeDTO ctrlType) throws AppException;

	public List findColumnByTable(CtrlTypeDTO ctrlTypeDTO) throws AppException;

	public List updateGLColumn(List glColumns) throws AppException;

	public List findEnabledGLColumns();

	public Map findGLColumnsMap();

	public Map findGLColumnsMapElementKey();

	public Map findGLColumnsMapColumnKey();

	public List findAllGLColumns();

	public Map findCOA() throws AppException;
}
