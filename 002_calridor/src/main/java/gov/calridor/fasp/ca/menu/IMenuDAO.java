package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.dao.IDAOSupport;

/**
 * 菜单对象操作接口

 */
public interface IMenuDAO  extends IDAOSupport {
	
	/**
	 * 根据菜单编码加载菜单
	 * @param id 菜单编码
	 * @return
	 */
	public MenuDTO find(int id);
	
	/**
	 * 删除菜单
	 * @param sql 删除语句
	 * @return
	 */
	public int delete(String sql);
	
}
