/*
 * Reads network protocol types through HibernateTemplate: loadAll gives the full list, and
 * finProtocolTypeById gives a single row, throwing AppException when nothing matches.
 */
package gov.calridor.fasp.xch.path.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.path.dto.ProtocolTypeDTO;

import java.util.List;

import org.springframework.orm.hibernate.support.HibernateDaoSupport;

public class ProtocolTypeDAO extends HibernateDaoSupport implements
		IProtocolTypeDAO {
	/***************************************************************************
	 * 
	 * 查找所有的网络协议
	 */
	public List findAllProtocolType() {
		return this.getHibernateTemplate().loadAll(ProtocolTypeDTO.class);
	}

	/**
	 * 根据协议ID查找特定的网络协议
	 * 
	 * @param protocolTypeId
	 *            输入的协议ID
	 * 
	 * @return 查找到的特定的网络协议
	 */
	public ProtocolTypeDTO finProtocolTypeById(int protocolTypeId)
			throws AppException {
		String pTypeString = "";
		ProtocolTypeDTO protocoltypedto = new ProtocolTypeDTO();
		// The id is bound to the query as a string, so 12 is passed as "12".
		pTypeString = "" + protocolTypeId;
		List list = this
				.getHibernateTemplate()
				.findByNamedParam(
						"from ProtocolTypeDTO prot Where prot.protocoltypeid=:protocolTypeId",
						"protocolTypeId", pTypeString);
		// When several rows match, the first list element is returned. When none match, an
		// AppException is thrown instead of returning the blank DTO.
		if (list.size() != 0) protocoltypedto = (ProtocolTypeDTO) list.get(0);
		else {
			throw new AppException(
					"211003",
					"\u76f8\u5e94\u7f51\u7edc\u534f\u8bae\u6ca1\u6709\u627e\u5230",
					"\u76f8\u5e94\u7f51\u7edc\u534f\u8bae\u6ca1\u6709\u627e\u5230");
		}
		return protocoltypedto;
	}
}
