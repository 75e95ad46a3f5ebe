package gov.calridor.fasp.xch.path.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.path.dto.EncryptTypeDTO;

import java.util.List;

/**
 * DAO for encryption types. The id lookup throws AppException rather than returning null when
 * nothing matches.
 */
public interface IEncryptTypeDAO {

	/**
	 * 查找所有加密方式
	 * 
	 * @return encrypt list <code>EncryptTypeDTO</code>
	 */
	public List findAllEncryptType();

	/**
	 * 查找加密方式ById
	 * 
	 * @param encryptTypeId
	 *            传入加密方式Id
	 * 
	 * @return 找到加密方式的dto <code>EncryptTypeDTO</code>
	 */
	public EncryptTypeDTO findEncryptTypeById(int encryptTypeId)
			throws AppException;

}
