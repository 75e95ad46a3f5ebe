/*
 * Declares the data-access operations that RemoteBO delegates to for reading and saving remote
 * services and service security definitions.
 */
package gov.calridor.fasp.sec.remote.dao;

import java.util.List;

/**
 * 远程服务管理数据操作类接口
 * */
public interface IRemoteDAO {
	
	public List findAllRemoteService();

	public List createRemoteService(List list);

	public void deleteRemoteService(List list);
	
	 
	/**
	 * RemoteBO returns this List unchanged to its caller.
	 */
	public List updateRemoteService(List list);

	public List findAllServiceSecurity();
	
	public List updateSeviceSecurity(List list);
}
