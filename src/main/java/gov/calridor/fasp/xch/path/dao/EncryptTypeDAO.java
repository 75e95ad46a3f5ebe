/*
 * Reads encryption types through HibernateTemplate, the same way compression types are read: a
 * full load, and an id lookup that returns the first match or throws AppException.
 */
package gov.calridor.fasp.xch.path.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.path.dto.EncryptTypeDTO;

import java.util.List;

import org.springframework.orm.hibernate.support.HibernateDaoSupport;

public class EncryptTypeDAO extends HibernateDaoSupport implements
		IEncryptTypeDAO {

	/***************************************************************************
	 * 查找所有加密方式
	 * 
	 */
	public List findAllEncryptType() {
		return this.getHibernateTemplate().loadAll(EncryptTypeDTO.class);
	}

	/***************************************************************************
	 * 根据ID查找加密方式
	 * 
	 * @param encryptTypeId
	 *            输入加密方式ID
	 * 
	 * return 返回相应的加密方式
	 */
	public EncryptTypeDTO findEncryptTypeById(int encryptTypeId)
			throws AppException {
		EncryptTypeDTO encrytpedto = new EncryptTypeDTO();
		// The named parameter is called compressTypeId but carries the encryption id, bound as a
		// string, so 3 is passed as "3".
		List list = this
				.getHibernateTemplate()
				.findByNamedParam(
						"from EncryptTypeDTO enc Where enc.encrypttypeid=:compressTypeId",
						"compressTypeId", encryptTypeId + "");
		// An empty result throws, so the DTO created above is replaced by the first match or never
		// returned.
		if (list.size() != 0) {
			encrytpedto = (EncryptTypeDTO) list.get(0);
		} else {
			throw new AppException(
					"211002",
					"\u52a0\u5bc6\u65b9\u5f0f\u6ca1\u6709\u627e\u5230",
					"\u52a0\u5bc6\u65b9\u5f0f\u6ca1\u6709\u627e\u5230");
		}
		return encrytpedto;
	}

}
