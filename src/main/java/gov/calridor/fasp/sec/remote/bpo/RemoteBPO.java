package gov.calridor.fasp.sec.remote.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.remote.bo.RemoteBO;

import java.util.List;

/**
 * <p>
 * 此类的主要功能是:资源管理业务层
 * </p>
 * 
 * <pre>
 * 类的主要属性包括：（按顺序）
 * private RemoteBO remoteBO
 * 
 * 类的主要方法包括：（按顺序）
 * public void setRemoteBO(RemoteBO remoteBO)	将remoteBO进行注入
 * public List findAllRemoteService()	查询全部远程服务
 * public List updateRemoteService(List list)	修改一组远程服务
 * public List updateSeviceSecurity(List list)	修改一组服务安全定义表信息
 * public List findAllServiceSecurity()	查询全部服务安全定义表信息
 * </pre>
 */
public class RemoteBPO implements IRemoteService {

	/**
	 * Each method delegates to RemoteBO with no checks, so remoteBO must be injected first. The
	 * methods declare AppException, but the RemoteBO methods declare no checked exception, so only
	 * unchecked exceptions reach callers.
	 */
	private RemoteBO remoteBO;

	/**
	 * <pre>
	 * 注入RemoteBO
	 * </pre>
	 * 
	 * @param remoteBO
	 */
	public void setRemoteBO(RemoteBO remoteBO) {
		this.remoteBO = remoteBO;
	}

	/**
	 * <pre>
	 * 查询全部远程服务
	 * </pre>
	 * 
	 * @return
	 */
	public List findAllRemoteService() throws AppException {
		return remoteBO.findAllRemoteService();
	}

	/**
	 * <pre>
	 * 修改一组远程服务
	 * </pre>
	 * 
	 * @param list
	 * @return
	 */
	public List updateRemoteService(List list) throws AppException {
		return remoteBO.updateRemoteService(list);
	}

	/**
	 * <pre>
	 * 修改一组服务安全定义表信息
	 * </pre>
	 * 
	 * @param list
	 * @return
	 */
	public List updateSeviceSecurity(List list) throws AppException {
		return remoteBO.updateSeviceSecurity(list);
	}

	/**
	 * <pre>
	 * 查询全部服务安全定义表信息
	 * </pre>
	 * 
	 * @return
	 */
	public List findAllServiceSecurity() throws AppException {
		return remoteBO.findAllServiceSecurity();
	}

}
