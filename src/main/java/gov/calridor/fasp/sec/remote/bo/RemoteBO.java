package gov.calridor.fasp.sec.remote.bo;

import gov.calridor.fasp.sec.remote.dao.IRemoteDAO;

import java.util.List;

/**
 * <p>
 * 此类的主要功能是:资源管理业务层
 * </p>
 * 
 * <pre>
 *  类的主要属性包括：（按顺序）
 *  1	IRemoteDAO remoteDAO	资源管理数据操作类
 * </pre>
 */
public class RemoteBO {

	/**
	 * Pure pass-through to the DAO, so remoteDAO must be injected before any call.
	 */
	private IRemoteDAO remoteDAO;

	/**
	 * <pre>
	 * 查询全部远程服务
	 * </pre>
	 * 
	 * @return
	 */
	public List findAllRemoteService() {
		return remoteDAO.findAllRemoteService();
	}

	/**
	 * <pre>
	 * 修改一组远程服务
	 * </pre>
	 * 
	 * @param list
	 * @return
	 */
	public List updateRemoteService(List list) {
		// The result comes straight from the DAO, including null for an empty list.
		return remoteDAO.updateRemoteService(list);
	}

	/**
	 * <pre>
	 * 查询全部服务安全定义表信息
	 * </pre>
	 * 
	 * @return
	 */
	public List findAllServiceSecurity() {
		return remoteDAO.findAllServiceSecurity();
	}

	/**
	 * <pre>
	 * 修改一组服务安全定义表信息
	 * </pre>
	 * 
	 * @param list
	 * @return
	 */
	public List updateSeviceSecurity(List list) {
		return remoteDAO.updateSeviceSecurity(list);
	}

	/**
	 * <pre>
	 * 注入DAO
	 * </pre>
	 * 
	 * @param remoteDAO
	 */
	public void setRemoteDAO(IRemoteDAO remoteDAO) {
		this.remoteDAO = remoteDAO;
	}
}
