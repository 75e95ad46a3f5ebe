package gov.calridor.fasp.ca.disable;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Set;

/**
 * 机构禁用的dao层接口
 * 
 * 
 */
public interface IDisableDAO {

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

	/**
	 * 查询禁用功能列表
	 * 
	 * @return 禁用功能，Set中的Integer代表菜单ID
	 * @throws AppException
	 *             业务异常
	 */
	public Set findDisableFunc() throws AppException;

	/**
	 * 更新禁用功能列表
	 * 
	 * @param funcList
	 *            功能列表 disafuncid 菜单id
	 * @throws AppException
	 *             业务异常
	 */
	public void updateDisableFunc(List funcList) throws AppException;
}
