package gov.calridor.fasp.xch.path.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.path.dto.ProtocolTypeDTO;

import java.util.List;

/**
 * The lookup is named finProtocolTypeById. It throws AppException when no protocol type has the
 * given id.
 */
public interface IProtocolTypeDAO {

	/**
	 * 查找所有网络协议
	 * 
	 * @return protocolType list <code>ProtocolTypeDTO</code>
	 */
	public List findAllProtocolType();

	/**
	 * 根据ID查找相应的网络协议
	 * 
	 * @param protocolTypeId
	 *            输入的ID
	 * 
	 * @return 找到的网络协议 <code>ProtocolTypeDTO</code>
	 */
	public ProtocolTypeDTO finProtocolTypeById(int protocolTypeId)
			throws AppException;

}
