/*
 * Looks up and stores the current voucher-number row for one combination of account system type,
 * voucher class, year and term, using HQL over GLVchNoDTO for reading and the inherited
 * saveOrUpdate for writing.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class GLVchNoDAO extends CommonHibernateDAOSupport implements IGLVchNoDAO {

	/**
	 * 查找当前凭证类别的凭证编号
	 */
	public GLVchNoDTO findCurVchNo(GLVchNoDTO glVchNoDTO) throws AppException {
		// The four key values are bound as decimal strings, in the same order as the names; a
		// match returns the first row, and no match returns null.
		String[] paramNames ={"acctsystypeid","vchclsid","acctyear","term"};
		String[] paramValues = {
				new StringBuffer().append(glVchNoDTO.getAcctsystypeid()).toString(),
				new StringBuffer().append(glVchNoDTO.getVchclsid()).toString(),
				new StringBuffer().append(glVchNoDTO.getAcctyear()).toString(),
				new StringBuffer().append(glVchNoDTO.getTerm()).toString()
		};
		List vchnos = findByNamedParam("From GLVchNoDTO WHERE acctsystypeid=:acctsystypeid AND vchclsid=:vchclsid AND acctyear=:acctyear AND term=:term", paramNames, paramValues);
		if (vchnos!=null && !vchnos.isEmpty()){
			GLVchNoDTO dto = (GLVchNoDTO)vchnos.get(0);
			return dto;
		}
		return null;
	}
	/**
	 * 更新自增凭证编号
	 */
	public void updateCurVchNo(GLVchNoDTO glVchNoDTO) throws AppException {
		// The whole DTO is written back through the inherited saveOrUpdate.
		this.saveOrUpdate(glVchNoDTO);
	}

}
