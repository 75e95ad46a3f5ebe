package gov.calridor.fasp.sec.remote.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * <p>
 * 此类的主要功能是:资源管理业务层接口
 * </p>
 * 
 * <pre>
 *  类的主要方法包括：（按顺序）
 *	查询全部远程服务	 public List findAllRemoteService()	
 *	修改一组远程服务	 public List updateRemoteService(List list)	
 *	查询全部服务安全定义表信息	 public List findAllServiceSecurity()
 *	修改一组服务安全定义表信息	 public List updateSeviceSecurity(List list)	
 * </pre>
 */
public interface IRemoteService {
	/**
	 * <pre>
	 * 查询全部远程服务
	 * </pre>
	 * 
	 * @return
	 */
	public List findAllRemoteService() throws AppException;

	/**
	 * <pre>
	 * 修改一组远程服务
	 * </pre>
	 * 
	 * @param list
	 * @return
	 */
	public List updateRemoteService(List list) throws AppException;

	/**
	 * <pre>
	 * 查询全部服务安全定义表信息
	 * </pre>
	 * 
	 * @return
	 */
	public List findAllServiceSecurity() throws AppException;

	/**
	 * <pre>
	 * 修改一组服务安全定义表信息
	 * </pre>
	 * 
	 * @param list
	 * @return
	 */
	public List updateSeviceSecurity(List list) throws AppException;

}
