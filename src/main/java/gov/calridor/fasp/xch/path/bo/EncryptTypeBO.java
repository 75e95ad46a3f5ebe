package gov.calridor.fasp.xch.path.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.path.dao.IEncryptTypeDAO;
import gov.calridor.fasp.xch.path.dto.EncryptTypeDTO;

import java.util.List;

/**
 * 加密方式BO类
 */
public class EncryptTypeBO {

	/**
	 * 加密方式DAO类
	 */
	public IEncryptTypeDAO encryptTypeDAO;

	/**
	 * 查找所有加密方式
	 * 
	 * @return 加密方式list <code>EncryptTypeDTO</code>
	 */
	public List findAllEncryptType() {
		return encryptTypeDAO.findAllEncryptType();
	}

	/**
	 * 查找加密方式ById
	 * 
	 * @param encryptTypeId
	 *            传入加密方式Id
	 * 
	 * @return 加密方式的dto <code>EncryptTypeDTO</code>
	 */
	public EncryptTypeDTO findCompressTypeById(int encryptTypeId)
			throws AppException {

		// This delegates to findEncryptTypeById on the DAO, so an unknown id surfaces as
		// AppException rather than null.
		return encryptTypeDAO.findEncryptTypeById(encryptTypeId);
	}

	/**
	 * @param encryptTypeDAO
	 *            The encryptTypeDAO to set.
	 */
	public void setEncryptTypeDAO(IEncryptTypeDAO encryptTypeDAO) {
		// The DAO must be set here before either lookup method is used.
		this.encryptTypeDAO = encryptTypeDAO;
	}

}
