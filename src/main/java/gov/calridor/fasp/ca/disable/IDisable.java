package gov.calridor.fasp.ca.disable;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

/**
 * 机构禁用功能的业务入口。
 * 
 * 
 * <p/>
 * 
 */
public interface IDisable {
	/**
	 * 查询禁用启动状态
	 * 
	 * @return 禁用启动状态 1禁用功能开启 0禁用功能关闭
	 * @throws AppException
	 *             业务异常
	 */
	public int findDisableState() throws AppException;

	/**
	 * 更新禁用启动状态
	 * 
	 * @param newState
	 *            禁用启动状态 result 1禁用启动 0禁用停止
	 * @throws AppException
	 *             业务异常
	 */
	public void updateDisableState(Map newState) throws AppException;

	/**
	 * 查询用户拥有的功能
	 * 
	 * @return 用户拥有的功能
	 *         <ul>
	 *         <li>menuid 菜单id</li>
	 *         <li>name 功能名</li>
	 *         <li>disable 0功能可用 1功能禁用</li>
	 *         </ul>
	 * @throws AppException
	 *             业务异常
	 */
	public List findFunctions() throws AppException;

	/**
	 * 更新禁用功能列表
	 * 
	 * @param funcList
	 *            功能列表 disafuncid 菜单id
	 * @throws AppException
	 *             业务异常
	 */
	public void updateDisableFunc(List funcList) throws AppException;

	/**
	 * 查询禁用机构
	 * 
	 * @return List of String HashMap
	 *         <ul>
	 *         <li>elementcode 编码</li>
	 *         <li>elementname 名称</li>
	 *         <li>disableall 是否全部禁用</li>
	 *         </ul>
	 * @throws AppException
	 *             业务异常
	 */
	public List findOrganType() throws AppException;

	/**
	 * 更新当前要禁用的机构类型
	 * 
	 * @param organType
	 *            禁用机构状态
	 * @throws AppException
	 *             业务异常
	 */
	public void updateOrganType(Map organType) throws AppException;

	/**
	 * 查询需要禁用的机构（班组）节点，按照机构类型查询
	 * 
	 * @param elementcode
	 *            机构类型 编码
	 * @return 符合条件的机构列表 itemid 机构id
	 * @throws AppException
	 *             业务异常
	 */
	public List findDisaOrgans(String elementcode) throws AppException;

	/**
	 * 更新需要禁用的机构（班组）节点
	 * 
	 * @param organs
	 *            机构（班组）列表 itemid 机构id
	 * @throws AppException
	 *             业务异常
	 */
	public void updateDisaOrgans(List organs) throws AppException;

}
