/*
 * Declares reading and saving the current voucher-number record, keyed by fields of a GLVchNoDTO.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;

public interface IGLVchNoDAO {

	/**
	 * 查找当前凭证类别的凭证编号
	 */
	public GLVchNoDTO findCurVchNo(GLVchNoDTO glVchNoDTO) throws AppException;
	
	/**
	 * 更新自增凭证编号
	 */
	public void updateCurVchNo(GLVchNoDTO glVchNoDTO) throws AppException;

	/**
	 * Takes an extra int flag alongside the key DTO.
	 */
	public GLVchNoDTO findCurrVchNo(GLVchNoDTO vchNo, int isByVchCls) throws AppException;
}
