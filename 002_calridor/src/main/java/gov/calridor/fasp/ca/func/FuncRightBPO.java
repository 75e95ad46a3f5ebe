/*
 * Service facade for function rights that delegates to FuncRightBO, writing a "ca" log entry
 * before each query. Create, update and delete are passed on unlogged, because FuncRightBO logs
 * them itself. copyFuncRightByRole is the only logic held here. For each target it checks that the
 * source and target roles belong to the given manager, and removes the target's current right. It
 * then stores a copy of the source right under the target role. findFuncMenuByRole is handed to
 * MenuBO.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.framework.log.LogHelper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 功能权限BPO实现类。
 */
public class FuncRightBPO implements IFuncRightBPO
{
	/**
	 * Injected collaborator that performs all function-right work; it must be set before use.
	 */
	private FuncRightBO funcBO;
	/**
	 * Used only by copyFuncRightByRole to list the manager's roles.
	 */
	private RoleBO roleBO;
	private MenuBO menuBO;		

    public FuncRightBO getFuncBO() {
        return funcBO;
    }

    public void setFuncBO(FuncRightBO funcBO) {
        this.funcBO = funcBO;
    }
    
    public void setRoleBO(RoleBO roleBO) {
        this.roleBO = roleBO;
    }

    /**
	 * 增加功能权限
	 * @param entity 需要被增加的功能权限
	 * @return 增加结果
	 */
	public FuncRightDTO create(FuncRightDTO entity) throws AppException {
		// Returns the same entity after FuncRightBO enforces one right per role.
		return funcBO.create(entity);
	}
	/**
	 * 删除功能权限
	 * @param entity 需要被删除的功能权限
	 */
	public void delete(FuncRightDTO entity) { 
		funcBO.delete(entity);
	}
	/**
	 * 更新功能权限
	 * @param entity 需要被更新的功能权限
	 * @return 更新结果
     * @throws AppException 
	 */
	public FuncRightDTO update(FuncRightDTO entity) throws AppException {
		// Returns the stored entity that FuncRightBO loaded and merged when a new subset was
		// passed, which may not be the argument.
		return funcBO.update(entity);
	}
	/**
	 * 查找所有功能权限
	 * @return 所有功能权限
	 */
	public List findAll() { 
		LogHelper.log("ca", "查询所有功能权限");
		return funcBO.findAll();
	}
	/**
	 * 根据ID查找功能权限
	 * @param id ID号
	 * @return 功能权限
	 */
	public FuncRightDTO find(int id) { 
		LogHelper.log("ca", 
				new StringBuffer("查询功能权限,id=").append(id).toString());
		return funcBO.find(id);
	}
    /**
     * 根据角色ID查找功能权限
     * @param roleid ID号
     * @return 功能权限
     */
	public List findAllByRole(int roleid) { 
		LogHelper.log("ca", 
				new StringBuffer("查询角色id=").append(roleid).append("的功能权限").toString());
		return funcBO.findAllByRole(roleid);
	}
    /**
     * 根据用户ID查找功能权限
     * @param userid ID号
     * @return 功能权限
     */
	public List findAllByUser(int userid){
		LogHelper.log("ca", 
				new StringBuffer("查询用户id=").append(userid).append("的功能权限").toString());
    	return funcBO.findAllByUser(userid);				
	}
    /**
     * 根据管理者ID查找功能权限
     * @param manager ID号
     * @return 功能权限
     */
	public List findAllByManager(int manager) {
		LogHelper.log("ca", 
				new StringBuffer("查询管理用户id=").append(manager).append("的功能权限").toString());		
		return funcBO.findAllByManager(manager);		
	}
	/**
	 * 根据权限ID查找权限子集
	 * @param id ID号
	 * @return 功能权限子集
	 */
	public List findFuncRightSub(int id) { 
		LogHelper.log("ca", 
				new StringBuffer("查询功能权限的子集id=").append(id).toString());		
		return funcBO.findFuncRightSub(id);		
	}
	/**
	 * 查找功能权限子集
	 * @return 功能权限子集
	 */
	public List findAllSub(){ 
		LogHelper.log("ca", "查询功能权限的所有子集");				 
		return funcBO.findAllSub();
	}	
	
	/**
	 * 根据角色ID查找功能权限子集
	 * @return 功能权限子集
	 */
	public List findAllSubByRole(int roleid)
	{
		LogHelper.log("ca", 
				new StringBuffer("查询角色id=").append(roleid).append("的功能权限子集").toString());				
		return funcBO.findAllSubByRole(roleid);
	}
	
	/**
	 * 根据用户ID查找功能权限子集
	 * @return 功能权限子集
	 */
	public List findAllSubByUser(int userid)
	{
		LogHelper.log("ca", 
				new StringBuffer("查询用户id=").append(userid).append("的功能权限子集").toString());				
		return funcBO.findAllSubByUser(userid);
	}
	
	/**
	 * 根据管理者ID查找功能权限子集
	 * @return 功能权限子集
	 */
	public List findAllSubByManager(int managerid)
	{
		LogHelper.log("ca", 
				new StringBuffer("查询管理用户id=")
				.append(managerid).append("的功能权限子集").toString());				
		return funcBO.findAllSubByManager(managerid);
	}
	
    /**
     * 查找该用户的有效功能权限；
     * @param userid
     * @return 有效的RuleId的列表
     */	
	public List findVaildFuncByUser(int userid)
	{
		LogHelper.log("ca", 
		new StringBuffer("查询用户id=").append(userid).append("的有效功能权限").toString());
		return funcBO.findVaildFuncByUser(userid);
	}
	//返回 RuleID的list
	public List findVaildFuncByRole(RoleDTO role)
	{
	    LogHelper.log("ca", 
		new StringBuffer("查询角色id=").append(role.getRoleid()).append("的有效功能权限").toString());
		// Returns the role's effective rule ids as computed by FuncRightBO, not its stored
		// entries.
		return funcBO.findFuncByRole(role);
	}	
    /**
     * 查找该用户所被授权的功能权限。
     * @param userid 该用户的ID
     * @throws AppException 
     */	
	public List findFuncByUser(int userid) throws AppException
	{
		LogHelper.log("ca", 
				new StringBuffer("查询用户id=").append(userid).append("的功能权限").toString());
		return funcBO.findFuncByUser(userid);
	}
	
    /**
     * 查找该用户被某一授权用户所授权的功能权限。
     * @param userid 该用户的ID
     * @param accuserid 授权用户的ID
     * @throws AppException 
     */	
	public List findAccFuncByUser(int userid,int accuserid) throws AppException
	{
		LogHelper.log("ca", 
				new StringBuffer("查询用户id=").append(userid).append("的被授权功能权限").toString());
		return funcBO.findAccFuncByUser(userid, accuserid);
	}	
	
    /**
     * 查找某一角色的功能权限。
     * @param roleid 该角色的ID
     * @throws AppException 
     */		
	public FuncRightDTO findFuncRightByRole(int roleid) throws AppException{
	    LogHelper.log("ca", 
	    		new StringBuffer("查询角色id=").append(roleid).append("的功能权限").toString());	 	
		return funcBO.findFuncRightByRole(roleid);
	}
	
    /**
     * 复制角色的功能权限
     * @param fromroleid 来源角色ID
     * @param toroleidList 目标角色ID列表
     * @param managerid 管理者ID
     * @throws AppException 
     */	
	public void copyFuncRightByRole(int fromroleid, List toroleidList, int managerid) throws AppException
	{   
	    LogHelper.log("ca", "复制功能权限");

        Iterator toroleidIter = toroleidList.iterator();
        while (toroleidIter.hasNext())
        {
            // Target ids arrive as strings; Integer.parseInt throws NumberFormatException for a
            // non-numeric entry.
            String roleid = (String) toroleidIter.next();
            int toroleid = Integer.parseInt(roleid);
            
            //管理者管理的所有角色
     	    List roleList = roleBO.findAllbyManager(managerid);
     	    
     	    if (roleList == null)
     	    {
     	    	throw new AppException("0",
     					new StringBuffer("管理用户").append(managerid).append("没有创建任何角色").toString(), "");
     	    }
     	    // Both the source and the target must be among the manager's roles, or an AppException
     	    // with code 0 is thrown.
     	    if(!funcBO.isInThese(fromroleid,roleList))
     	    {
     	    	throw new AppException("0",
     					new StringBuffer("来源角色")
     	    	        .append(fromroleid)
     	    	        .append("不属于管理者")
     	    	        .append(managerid).toString(), "");
     	    }
     	    if(!funcBO.isInThese(toroleid,roleList))
     	    {
     	    	throw new AppException("0",
     					new StringBuffer("目标角色")
     	    	        .append(toroleid)
     	    	        .append("不属于管理者")
     	    	        .append(managerid).toString(), "");
     	    }
     	    
     	    FuncRightDTO fromFuncRight = findFuncRightByRole(fromroleid);
     	    FuncRightDTO oriFuncRight = findFuncRightByRole(toroleid);
     	    if (oriFuncRight != null)
     	    {
     	    	//如果已经有了就删除
     	    	funcBO.delete(oriFuncRight); 
     	    }
     	    
     	    if(fromFuncRight == null)
     	    {
     	    	// A source role with no right aborts the copy.
     	    	throw new AppException("0",
     					new StringBuffer("来源角色")
     	    			.append(fromroleid)
     	    			.append("还未定义功能权限").toString(), "");    		  
     	    }
     	    	     	     	    
    		FuncRightDTO tempCopy = null; 
			try {
				// The copy is edited rather than the source right, so the source's entity keeps
				// its role and ids.
				tempCopy = (FuncRightDTO)BeanUtil.copy(fromFuncRight);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (ClassNotFoundException e) {
				e.printStackTrace();
			}            
    		tempCopy.setRoleid(new Integer(toroleid));
    		// Id 0 keeps the copy from carrying the source's row identifier, and the same is done
    		// for each subset entry below.
    		tempCopy.setFuncrightid(0);      		  
    		
    		/*
    		 * 对FuncRight的subset进行处理
    		 */
            Set subs = new HashSet();
            subs.addAll(tempCopy.getSubset());
            if(subs != null){
            	Iterator iter = subs.iterator();
            	while(iter.hasNext()){
            		FuncRightSubDTO element = (FuncRightSubDTO) iter.next();
            		element.setId(0);
            	}        	
            }
            tempCopy.setSubset(subs);    			
            
    		// Goes through create, so the one-right-per-role check and the creation log apply to
    		// every copied right.
    		this.create(tempCopy);
        }
	}
    /**
     * 查找某一角色的所有菜单。
     * @param roleid 该角色的ID
     * @throws AppException 
     */
	public List findFuncMenuByRole(int roleid) throws AppException
	{
	    // Delegates to MenuBO with no logging; menuBO must be injected first.
	    return menuBO.findFuncMenuByRole(roleid);
	}
    
    public MenuBO getMenuBO() {
        return menuBO;
    }

    public void setMenuBO(MenuBO menuBO) {
        this.menuBO = menuBO;
    }


}
