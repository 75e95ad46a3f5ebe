/*
 * Data access for import scheme rows, a user-class lookup keyed by name, and a generic query call.
 */
package gov.calridor.fasp.dm.impelement.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.impelement.dto.ImpSchemeDTO;

import java.util.List;
import java.util.Map;

/**
 * 导入方案和导入数据的访问
 */
public interface ImpElementDAOService {
	public ImpSchemeDTO findImpSchemeById(Integer schemeId);

	public void createImpScheme(ImpSchemeDTO impScheme);

	public void deleteImpScheme(Integer schemeId);

	public List findAllImpScheme();

	public void updateImpScheme(ImpSchemeDTO impScheme);

	public void deleteData(Integer impSchemeID) throws AppException;

	/**
	 * 用户类别：名称 -> UserClsDTO
	 */
	public Map findUserCls();

	/**
	 * Takes SQL text and a parameter list; the element type of the returned list is fixed by the
	 * implementation, not here.
	 */
	public List executeQuery(String sql, List params);
}
