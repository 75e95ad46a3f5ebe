package gov.calridor.fasp;

import gov.calridor.fasp.ca.user.UserDTO;

import java.util.List;

/**
 * <pre>
 * 系统安全服务接口
 * </pre>
 */
public interface ISecurity {
	/**
	 * <pre>
	 * 用户登录
	 * </pre>
	 * 
	 * @param userno
	 *            用户编号
	 * @param password
	 *            用户密码
	 * @param year
	 *            会计年度
	 * @return 用户信息
	 * @throws AppException
	 */
	public UserDTO login(String userno, String password, String year)
			throws AppException;

	/**
	 * 注销处理
	 */
	public void logout();

	/**
	 * 修改用户登录密码
	 * 
	 * @param oldpassword
	 * @param newpassword
	 */
	public void changePassword(String oldpassword, String newpassword)
			throws AppException;

	/**
	 * 获取当前会计年度
	 * 
	 * @return
	 * @throws AppException
	 * 
	 */
	public String getFinaceYear() throws AppException;
	
	/**
	 * 取系统中的数据源
	 * @return
	 * @throws AppException
	 */
	public List getAllDatasource()throws AppException;
	
	/**
	 * 根据年度取帐套类型
	 * @param year
	 * @return
	 * @throws AppException
	 */
	public List getAcctSysType(String year) throws AppException;
}
