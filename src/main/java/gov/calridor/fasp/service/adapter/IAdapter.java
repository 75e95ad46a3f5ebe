package gov.calridor.fasp.service.adapter;

/**
 * 产品与服务器适配器接口
 * 
 * 
 */
public interface IAdapter {

	/**
	 * 注册Adapter到服务端实例
	 * 
	 * @param props
	 *            属性
	 *@return 实例
	 * @throws AdapterException
	 */
	AdapterDTO registerAdapter(AdapterDTO props) throws AdapterException;

	
	
	/**
	 * 注销Adapter
	 * 
	 * @param props
	 *            属性
	 *@return  实例
	 * @throws AdapterException
	 */
	AdapterDTO unregisterAdapter(AdapterDTO props) throws AdapterException;
	
	
	
	/**
	 * 获取当前适配器的实例
	 * 
	 * @param props
	 *            属性 不为null
	 * @return 当前适配器实例或空
	 * @throws AdapterException
	 */
	AdapterDTO findAdapter(AdapterDTO props) throws AdapterException;
	
	
	

}
