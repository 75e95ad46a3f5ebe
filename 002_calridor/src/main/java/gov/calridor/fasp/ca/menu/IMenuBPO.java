package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.List;

/**
 * Menu, button and menu-button operations; every method can throw AppException. findMenuByUser has
 * four forms: by menu type alone, or by login name, user id or UserDTO together with a menu type.
 * createStepMenuDTO places a new menu for a step description under parentId.
 * createActionMenuButton links a button to a menu for one action. The deletes keyed by step
 * description, action or function return an int. delete, deleteCascade, deleteMenuButton and
 * deleteButton return nothing. findMenuForUser filters by account id, and findMenuForUserTest by
 * user and role id.
 */
public interface IMenuBPO {
		
	/**
	 * 创建菜单项
	 * @param menuItem
	 * @return
	 * @throws AppException
	 */
	public MenuDTO create(MenuDTO menuItem) throws AppException;
	   
	/**
	 * 删除菜单项
	 * @param menuItem
	 * @throws AppException
	 */
	   public void delete(MenuDTO menuItem)throws AppException;
		/**
		 * 级联删除菜单项
		 * @param menuItem
		 * @throws AppException
		 */
		public void deleteCascade(MenuDTO menuItem)throws AppException;
		/**
		 * 级联删除与此步骤描述关联的菜单/功能/按钮
		 * @param stepdescId
		 * @throws AppException
		 */
		public int deleteByStepdescId(int stepdescId)throws AppException;
		
		/**
		 * 更新菜单项
		 * @param menuItem
		 * @return
		 * @throws AppException
		 */
	    public MenuDTO update(MenuDTO menuItem) throws AppException;
	    
		/**
		 * 取得所有菜单
		 * @return 所有菜单项
		 * @throws AppException
		 */
	    public List findAllMenu() throws AppException;
	   
		/**
		 * 根据业务应用编号取得菜单项
		 * @param apptypeId 业务应用编号
		 * @return 菜单项
		 */
	    
	    public MenuDTO findMenubyAppTypeId(int apptypeId) throws AppException;
		/**
		 * 取得具备指定类型功能权限的菜单项
		 * @param menutype 菜单类型
		 * @return 菜单项列表
		 * @throws AppException
		 */
	    public List findMenuByUser(byte menutype) throws AppException;
		
		/**
		 * 取得某用户具备指定类型功能权限的菜单项
		 * @param loginName 用户登录名
		 * @param menutype 菜单类型
		 * @return 菜单项列表
		 * @throws AppException
		 */
	    public List findMenuByUser(String loginName, byte menutype) throws AppException;
	   
		/**
		 * 取得某用户具备指定类型功能权限的菜单项
		 * @param userId
		 * @param menutype
		 * @return 菜单项列表
		 * @throws AppException
		 */
	    public List findMenuByUser(int userId, byte menutype) throws AppException;
		
	    /**
	     * 取得某用户具备指定类型功能权限的菜单项
		 * @param user
		 * @param menutype 菜单类型
		 * @return 菜单项列表
		 * @throws AppException
		 */
	    public List findMenuByUser(UserDTO user ,byte menutype) throws AppException;
		/**
		 * 为权限管理获取所有菜单
		 * @param loginName 用户登录名
		 * @return 所有具备权限的菜单项
		 * @throws AppException
		 */
	    public List findMenuForRightByUser(String loginName) throws AppException;
	    
	    
	    
	    /**
	     * 创建菜单按钮对象
	     * @param menuButton
	     * @return
	     * @throws AppException
	     */
	    public MenuButtonDTO createMenuButton(MenuButtonDTO menuButton) throws AppException;
	    
	    /**
	     * 更新菜单按钮对象
	     * @param menuButton
	     * @return
	     * @throws AppException
	     */
	    public MenuButtonDTO updateMenuButton(MenuButtonDTO menuButton) throws AppException;
	    
	    /**
	     * 删除菜单按钮对象
	     * @param menuButton
	     * @throws AppException
	     */
	    public void deleteMenuButton(MenuButtonDTO menuButton) throws AppException;
	    /**
	     * 创建功能按钮对象
	     * @param button
	     * @return
	     * @throws AppException
	     */
	    public ButtonDTO createButton(ButtonDTO button) throws AppException;
	    
	    /**
	     * 更新功能按钮对象
	     * @param button
	     * @return
	     * @throws AppException
	     */
	    public ButtonDTO updateButton(ButtonDTO button) throws AppException;
	    
	    /**
	     * 删除功能按钮对象
	     * @param button
	     * @throws AppException
	     */
	    public void deleteButton(ButtonDTO button) throws AppException;
	    
	    /**
	     * 取得功能按钮
	     * @param functionId
	     * @return
	     * @throws AppException
	     */
	    public List getButtonInfo(int functionId) throws AppException;
	   
	    /**
	     * 创建与步骤描述关联的菜单项
	     * @param parentId 上级菜单编码
	     * @param stepDescId 步骤描述编码
	     * @param functionUrl 功能URL
	     * @return 新创建的菜单项
	     * @throws AppException
	     */
	    public MenuDTO createStepMenuDTO(int parentId, int stepDescId, String functionUrl) throws AppException;
	    
	    /**
	     * 创建与功能动作关联的菜单按钮
	     * @param menuId 按钮所属的菜单编码
	     * @param actionDescId 功能动作编码
	     * @param buttonId 按钮编码
	     * @return 创建的MenuButtonDTO
	     * @throws AppException
	     */
	    public MenuButtonDTO createActionMenuButton (int menuId, int actionDescId, int buttonId) throws AppException;
	    
	    /**
	     * 删除功能动作对应按钮与菜单项的关联关系
	     * @param actionDescId 功能动作编码
	     * @throws AppException
	     */
	    public int deleteMbByActionDescId(int actionDescId) throws AppException;
	    
	    /**
	     * 根据功能编码删除按钮
	     * @param functionId 功能编码
	     * @throws AppException
	     */
	    public int deleteButtonByFunctionId(int functionId) throws AppException;
	    
	    /**
	     * 根据菜单类型和账套编号取得用户菜单
	     * @param MenuType 菜单类型
	     * @param AccountId 账套编号
	     * @return
	     * @throws AppException
	     */
	    public List findMenuForUser(byte MenuType,int AccountId) throws AppException;
	    
	    /**
	     * 根据菜单类型、用户和角色取得菜单
	     * @param menuType 菜单类型
	     * @param userId 用户编码
	     * @param roleId 角色编码
	     * @return
	     * @throws AppException
	     */
	    public List findMenuForUserTest(byte menuType, int userId, int roleId) throws AppException;
}
