package gov.calridor.fasp.xch.path.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.path.dao.IProtocolTypeDAO;
import gov.calridor.fasp.xch.path.dto.ProtocolTypeDTO;

import java.util.List;

/**
 * 网络协议BO类
 */
public class ProtocolTypeBO {

	/**
	 * 网络协议DAO类
	 */
	private IProtocolTypeDAO protocolTypeDAO;

	/**
	 * 查找所有网络协议list
	 * 
	 * @return 网络协议list
	 */
	public List findAllProtocolType() {
		return protocolTypeDAO.findAllProtocolType();
	}

	/**
	 * 根据ID特定的网络协议
	 * 
	 * @param protocolTypeId
	 *            网络协议ID
	 * 
	 * @return 网络协议dto <code>ProtocolTypeDTO</code>
	 */
	public ProtocolTypeDTO findProtocolTypeById(int protocolTypeId)
			throws AppException {

		// The DAO method is named finProtocolTypeById. It throws AppException when no protocol
		// type has the given id.
		return protocolTypeDAO.finProtocolTypeById(protocolTypeId);
	}

	/**
	 * @param protocolTypeDAO
	 *            The protocolTypeDAO to set.
	 */
	public void setProtocolTypeDAO(IProtocolTypeDAO protocolTypeDAO) {
		this.protocolTypeDAO = protocolTypeDAO;
	}

}
