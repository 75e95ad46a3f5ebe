/*
 * Service operations for import schemes: maintain schemes, run an import of raw file bytes against
 * one scheme, delete imported data for a scheme, and list element codes for a table code; each may
 * fail with AppException.
 */
package gov.calridor.fasp.dm.impelement.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.impelement.dto.ImpSchemeDTO;

import java.util.List;

/**
 * 按导入方案从 Excel 导入要素值、用户和数据权限
 */
public interface ImpElementService {
	public void createImpScheme(ImpSchemeDTO impScheme) throws AppException;

	public void deleteImpScheme(Integer schemeId) throws AppException;

	public List findAllImpScheme() throws AppException;

	/**
	 * @return 错误信息，没有错误时为空串
	 */
	public String impElement(Integer schemeId, byte[] data) throws AppException;

	public void updateImpScheme(ImpSchemeDTO impScheme) throws AppException;

	public ImpSchemeDTO findImpSchemeById(Integer schemeId) throws AppException;

	public void deleteData(Integer schemeId) throws AppException;

	public List findElementCodes(String tablecode) throws AppException;
}
