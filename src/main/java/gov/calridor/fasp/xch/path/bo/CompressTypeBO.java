package gov.calridor.fasp.xch.path.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.path.dao.ICompressTypeDAO;
import gov.calridor.fasp.xch.path.dto.CompressTypeDTO;

import java.util.List;

/**
 * 压缩方式BO类
 */
public class CompressTypeBO {

	/**
	 * 压缩方式DAO类
	 */
	private ICompressTypeDAO compressTypeDAO;

	/**
	 * 查找所有压缩方式
	 * 
	 * @return 压缩方式list
	 */
	public List findAllCompressType() {
		// The list comes straight from the injected DAO, so setCompressTypeDAO must be called
		// before any lookup.
		return compressTypeDAO.findAllCompressType();
	}

	/**
	 * 查找压缩方式ById
	 * 
	 * @param compressTypeId
	 *            传入压缩方式Id
	 * 
	 * @return 压缩方式的dto <code>CompressTypeDTO</code>
	 */
	public CompressTypeDTO findCompressTypeById(int compressTypeId)
			throws AppException {

		// When no row matches the id, the DAO throws AppException instead of returning null.
		return compressTypeDAO.findCompressTypeById(compressTypeId);
	}

	/**
	 * @param compressTypeDAO
	 *            The compressTypeDAO to set.
	 */
	public void setCompressTypeDAO(ICompressTypeDAO compressTypeDAO) {
		this.compressTypeDAO = compressTypeDAO;
	}

}
