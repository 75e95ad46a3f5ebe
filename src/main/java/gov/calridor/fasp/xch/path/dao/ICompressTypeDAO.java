package gov.calridor.fasp.xch.path.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.path.dto.CompressTypeDTO;

import java.util.List;

/**
 * 压缩方式DAO接口
 */
public interface ICompressTypeDAO {

	/**
	 * 查找所有压缩方式
	 * 
	 * @return 压缩方式list <code>CompressTypeDTO</code>
	 */
	public List findAllCompressType();

	/**
	 * 查找压缩方式ById
	 * 
	 * @param compressTypeId
	 *            传入压缩方式Id
	 * 
	 * @return 压缩方式的dto <code>CompressTypeDTO</code>
	 */
	public CompressTypeDTO findCompressTypeById(int compressTypeId)
			throws AppException;
}
