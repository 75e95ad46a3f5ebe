/*
 * Reads compression types through Spring's HibernateTemplate. One method loads every row; the
 * other looks a row up by id and, instead of returning null, turns an empty result into an
 * AppException.
 */
package gov.calridor.fasp.xch.path.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.path.dto.CompressTypeDTO;

import java.util.List;

import org.springframework.orm.hibernate.support.HibernateDaoSupport;

public class CompressTypeDAO extends HibernateDaoSupport implements
		ICompressTypeDAO {

	/***************************************************************************
	 * find all the compressType
	 * 
	 */
	public List findAllCompressType() {
		// loadAll returns every mapped CompressTypeDTO row, so an empty table gives an empty list.
		return this.getHibernateTemplate().loadAll(CompressTypeDTO.class);
	}

	/***************************************************************************
	 * find the compressType by the given pramaters
	 * 
	 * @param compressTypeId
	 *            The compressTypeId you want to search
	 * 
	 * return 找到相应的压缩方式
	 */
	public CompressTypeDTO findCompressTypeById(int compressTypeId)
			throws AppException {
		CompressTypeDTO compresstypedto = new CompressTypeDTO();
		// The int id is bound to the named parameter as its decimal string, so 7 is passed as "7".
		String sCompressTypeId = "" + compressTypeId;
		List list = this
				.getHibernateTemplate()
				.findByNamedParam(
						"from CompressTypeDTO comp Where comp.compresstypeid=:compressTypeId",
						"compressTypeId", sCompressTypeId);
		// Only the first match is returned. A miss throws, so callers never receive the blank DTO
		// built above.
		if (list.size() != 0) {
			compresstypedto = (CompressTypeDTO) list.get(0);
		} else {
			throw new AppException(
					"211001",
					"\u538b\u7f29\u65b9\u5f0f\u6ca1\u6709\u627e\u5230",
					"\u538b\u7f29\u65b9\u5f0f\u6ca1\u6709\u627e\u5230");
		}
		return compresstypedto;
	}

}
