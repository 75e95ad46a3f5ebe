/*
 * Computes and maintains per-role function rights: each role holds one FuncRightDTO whose subset
 * is a set of FuncRightSubDTO entries, each carrying a rule id and a logic flag. Every read and
 * write goes through IFuncRightDAO with HQL. calculateFuncRight derives a role's effective rule
 * ids: it starts from the rights of the role's manager's own active roles, when that manager has
 * type 1, then applies the role's own entries, removing rules flagged 0 and adding rules flagged
 * 1. When a role's rules change, update and removeLogicFuncRight push logic-0 entries into the
 * rights of roles managed by the users who hold that role.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.framework.log.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FuncRightBO {
	/**
	 * 功能权限DAO
	 */
	private IFuncRightDAO funcDAO; 
	/**
	 * Used only by the public removeLogicFuncRight, to load the RoleDTO whose effective rules are
	 * propagated.
	 */
	private RoleBO roleBO;
	
    LogHelper logger = new LogHelper(this.getClass().getName());
    
	/**
	 * 检查权限是否非法 
	 * @param func
	 * @param flag  更新flag=1
	 * @throws AppException
	 */
    private void checkFuncRight(FuncRightDTO func, int flag) throws AppException {
		// Keeps at most one FuncRightDTO per role: throws 40501 when no role is set, and 40502
		// when another right already exists for the role.
		Integer role = func.getRoleid();
	    if (role == null) {
	    	throw new AppException("40501");	    	
	    }
	    
		//判断角色是否被指定
		StringBuffer query = new StringBuffer();
		query.append("select count(*) from FuncRightDTO as fr where fr.roleid = ");
		query.append(role);
		
		//更新的时候，要排除对本身的重复判断
		if (flag == 1) {
			// On update the row being edited is excluded, so it is not counted against itself;
			// with flag 0 any existing row for the role counts.
			query.append(" and fr.funcrightid != ").append(func.getFuncrightid());
		}
		
		List values = funcDAO.find(query.toString());
		// The count query returns a single row, and its value is read as an Integer.
		int count = ((Integer) values.iterator().next()).intValue();
		if (count > 0) {
			throw new AppException("40502");
		}
	}
    
    /**
     * Returns the first FuncRightDTO stored for the role, or null when the role has none.
     */
    private FuncRightDTO checkLogicFuncRight(int roleID) throws AppException {

		StringBuffer query = new StringBuffer();
		query.append(" from FuncRightDTO fr where fr.roleid = ");
		query.append(roleID);		   
		List lst = funcDAO.find(query.toString());
		if(lst.size() > 0) {
			return (FuncRightDTO)lst.iterator().next(); 
		}
		return null;
	}

    /**
     * 功能权限授权
     * @param func
     * @return
     * @throws AppException
     */
    public FuncRightDTO create(FuncRightDTO func) throws AppException{
    	// Runs the uniqueness check with flag 0, so creating a second right for a role that
    	// already has one fails with 40502.
    	checkFuncRight(func,0);
    	
    	funcDAO.create(func);    	
    	LogHelper.log("功能权限", 
				new StringBuffer("增加功能权限").append(func.getFuncrightid()).toString());    	
    	return func;
    }
    
	/**
	 * Finds the roles managed by the users who hold roleID, then merges newsubset into each
	 * managed role's right, creating a right when the role has none.
	 */
	private void removeLogicFuncRight(int roleID, Set newsubset, Integer userID) throws AppException {
		//找出拥有该角色的用户所管理的角色，把规则并入这些角色的功能权限，没有功能权限的就新建
		StringBuffer query = new StringBuffer();
		query.append("select r ");
		query.append(" FROM DataRightDTO dr,RoleDTO r");
		// The join pairs each DataRightDTO holder of roleID with the RoleDTO rows whose managerid
		// is that holder's user id.
		query.append(" where dr.userid=r.managerid and dr.roleid= ").append(roleID);
		if(userID != null)
			query.append("  and dr.userid=").append(userID);//如果userID=null表示角色更新权限
		
		List rlist = funcDAO.find(query.toString());
		if (rlist.size() < 1)
			return;
		Iterator riter = rlist.iterator();		
		while(riter.hasNext()){
			RoleDTO r = (RoleDTO)riter.next();
			FuncRightDTO oldfr = checkLogicFuncRight(r.getRoleid());
			HashSet temp = null;
			try {
				// Each existing managed right is given the set returned by BeanUtil.copy, so it
				// does not share newsubset itself.
				temp = (HashSet)BeanUtil.copy(newsubset);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (oldfr != null) {
				// The merged entries carry logic 0, so calculateFuncRight removes these rules from
				// what the managed role inherits from its manager.
				oldfr.getSubset().addAll(temp);
				funcDAO.update(oldfr);					
			} else {
				FuncRightDTO newfr = new FuncRightDTO();
				newfr.setRoleid(new Integer(r.getRoleid()));
				newfr.setSubset(newsubset);
				funcDAO.create(newfr);				
			}
		}
	}
	/**
	 * Takes the role's current effective rule ids and propagates each one as a logic-0 entry. With
	 * a null userID, every holder of the role is included.
	 */
	public void removeLogicFuncRight(int roleID, Integer userID) throws AppException {		
		List menuIdList =  findFuncByRole(roleBO.find(roleID));
		Set subset = new HashSet();	
		for (int i = 0; i < menuIdList.size(); i++) {
			FuncRightSubDTO mysub = new FuncRightSubDTO();
			mysub.setRule((Integer)menuIdList.get(i));
			// Logic 0 marks the rule for removal in the receiving role's calculation.
			mysub.setLogic((byte)0);
			subset.add(mysub);			
		}
		removeLogicFuncRight(roleID, subset, userID);
	}
    /**
     * 删除FuncRightDTO
	 * @param func
     */
    public void delete(FuncRightDTO func){
    	// The row is removed without the role check, and the deletion is logged under the
    	// function-right category.
    	funcDAO.delete(func);
    	LogHelper.log("功能权限", 
    			new StringBuffer("删除功能权限").append(func.getFuncrightid()).toString());
    }
       
    /**
     * 更新功能权限
     * @param func
     * @return
     * @throws AppException
     */
    public FuncRightDTO update(FuncRightDTO func) throws AppException
    {    
        // Flag 1 lets the role keep its own existing right while blocking a change to a role that
        // already has a different right.
        checkFuncRight(func,1);
        
        Set set = func.getSubset();
        //把新增的功能菜单权限更新到用户的funcright里；同时对于去掉的，也在用户菜单里去掉
        Set newSubSet = new HashSet();
        Set oldSubSet = new HashSet();
        // A plain set, rather than a Hibernate persistent collection, means the caller sent a new
        // subset. The stored right is then loaded and compared against it.
        if (!(set instanceof net.sf.hibernate.collection.Set))
        {
            //以下这段是从角色添加或者去掉菜单
            FuncRightDTO funcright = funcDAO.find(func.getFuncrightid());
            Iterator newIter = set.iterator(); //传进来的权限
            Set oldset = funcright.getSubset(); //原来老的权限set
            //寻找新增的权限
            while(newIter.hasNext())
            {
                FuncRightSubDTO newsub = (FuncRightSubDTO)newIter.next();
                // Each incoming entry not found in the stored set becomes a logic-0 entry in
                // newSubSet.
                if (!oldset.contains(newsub)) {
                    FuncRightSubDTO mysub = new FuncRightSubDTO();
                    mysub.setRule(newsub.getRule());
                    mysub.setLogic((byte) 0);
                    newSubSet.add(mysub);
                }
            }      
            //寻找去掉了的权限       
            Iterator oldIter = oldset.iterator();
            while(oldIter.hasNext())
            {
                FuncRightSubDTO oldsub = (FuncRightSubDTO)oldIter.next();
                // Stored entries flagged 0 that the caller dropped are collected in oldSubSet.
                // Dropped entries flagged 1 are not propagated.
                if ((!set.contains(oldsub)) && (oldsub.getLogic() == 0)) {
                    FuncRightSubDTO mysub = new FuncRightSubDTO();
                    mysub.setRule(oldsub.getRule());
                    mysub.setLogic((byte) 0);  //表示删除
                    oldSubSet.add(mysub);
                }
            }
            
            if(funcright != null)
            {
                Set subset = funcright.getSubset();
                // Example: stored {A,B}, incoming {B,C}. retainAll leaves {B}, and removeAll cuts
                // the caller's set to {C}. addAll then gives {B,C}, keeping the already stored
                // instance of B. Afterwards the caller's set holds only the newly added entries.
                subset.retainAll(set);
                set.removeAll(subset);
                
                subset.addAll(set);
                funcright.setCreatedate(func.getCreatedate());
                funcright.setRoleid(func.getRoleid());
                funcright.setRemark(func.getRemark());
                // From here on the loaded entity is saved and returned, carrying the caller's
                // date, role and remark.
                func = funcright;
            }
        }            
        funcDAO.update(func);
        // Both the added and the removed rules are propagated with a null user, so roles managed
        // by every holder of this role are updated.
        if (newSubSet.size() > 0)
            removeLogicFuncRight(func.getRoleid().intValue(), newSubSet, null);
        if (oldSubSet.size() > 0)
            removeLogicFuncRight(func.getRoleid().intValue(), oldSubSet, null);
    
    	LogHelper.log("功能权限", 
				new StringBuffer("修改功能权限").append(func.getFuncrightid()).toString());
    	return func;
    }
    
    /**
     * 根据ID查询功能权限；
     * @param id
     * @return FuncRightDTO;
     */
    public FuncRightDTO find(int id){
    	return funcDAO.find(id);
    }    
    
    /**
     * 查找所有的功能权限
     * @return 功能权限列表 List of FuncRightDTO
     */
    public List findAll(){   	
    	return funcDAO.findAll();
    }
    
    /**
     * 根据角色查找相应的功能权限
     * @param roleid 角色ID
     * @return 功能权限列表 List of FuncRightDTO
     */    
    public List findAllByRole(int roleid){
    	 String query = "from FuncRightDTO fr where fr.roleid = ?";
    	 // Returns every right row for the role, although checkFuncRight allows at most one.
    	 return funcDAO.find(query, new Integer(roleid));    	
    }
    
    /**
     * 根据用户ID查找该用户的所有功能权限；
     * @param userid 用户的ID
     * @return 功能权限列表 List of FuncRightDTO 
     */
    public List findAllByUser(int userid){
    	String query ="select fr from FuncRightDTO fr,DataRightDTO dr " +
						"where fr.roleid = dr.roleid and dr.userid = ?";    			
    	return funcDAO.find(query, new Integer(userid));
    }	    
    
    /**
     * 根据管理者的ID查找他管理的所有用户的功能权限。
     * @param managerid 管理者ID
     * @return 功能权限列表 List of FuncRightDTO
     */
    public List findAllByManager(int managerid){
		String query = "select fr from FuncRightDTO fr,RoleDTO role "
			+ "where fr.roleid=role.roleid and role.managerid = ?";
		return funcDAO.find(query,new Integer(managerid));
    }

    
    /**
     * 根据角色查找该角色拥有的功能权限
     * @param roleid 角色ID
     * @return  FuncRightDTO
     */
    public FuncRightDTO findFuncRightByRole(int roleid){   	
    	FuncRightDTO funcright = null;
    	
		String query = "from FuncRightDTO fr where fr.roleid = ?";
		List list= funcDAO.find(query,new Integer(roleid)); 
		
		// Returns only the first row; null when the role has no right.
		if(list != null && list.size() >0){
			funcright = (FuncRightDTO)list.get(0);			
		}
	    	
		return funcright;
    }
    /**
     * 根据功能权限ID查找该功能权限的子集
     * @param id FuncRightDTO的ID
     * @return 子集 List of FuncRightSubDTO 
     */
    public List findFuncRightSub(int id){
    	// elements() makes the query return the subset's FuncRightSubDTO entries instead of the
    	// parent right.
    	String query = "select elements(fr.subset) from FuncRightDTO as fr where fr.funcrightid = ?";    	
    	return funcDAO.find(query,new Integer(id));    	
    }
    
    /**
     * 查找所有FuncRightDTO的子集
     * @return 子集 List of FuncRightSubDTO
     */
    public List findAllSub(){
    	String query = "from FuncRightSubDTO as funcsub";    	
		return funcDAO.find(query);
    }
    
    /**
     * 根据角色查找该角色的子集
     * @param roleid
     * @return
     */
    public List findAllSubByRole(int roleid){
		String query = "select elements(func.subset) from FuncRightDTO func where func.roleid = ?";			
		return funcDAO.find(query,new Integer(roleid));
    }
    
    /**
     * 根据用户ID查找功能权限子集
     * @param userid 用户ID
     * @return 功能权限子集 List of FuncRightSubDTO
     */
    public List findAllSubByUser(int userid){
    	StringBuffer query = new StringBuffer();
    	query.append("select elements(fr.subset) from FuncRightDTO fr,DataRightDTO dr");
    	query.append(" where fr.roleid = dr.roleid and dr.userid = ?");
    	return funcDAO.find(query.toString(),new Integer(userid));    	    	    	
    }
    
    /**
     * 根据管理者的ID查找他管理的所有用户的功能权限子集。
     * @param managerid 管理者ID
     * @return List of FuncRightSubDTO
     */
    public List findAllSubByManager(int managerid){
		String query = "select elements(fr.subset) from FuncRightDTO fr,RoleDTO role "
				+ "where fr.roleid=role.roleid and role.managerid = ?";		
		return funcDAO.find(query,new Integer(managerid));    	
    }

    /**
     * 查找该用户的有效功能权限(判断该用户所拥有的角色是否是有效的，如果是有效的才要考虑这个角色的功能权限)；
     * @param userid
     * @return 有效的RuleId的列表
     */
    public List findVaildFuncByUser(int userid){
    	// Unites roles assigned directly (accreditid null) with roles received through an active
    	// accredit; only roles with state 1 count in either case.
    	ArrayList listadd = new ArrayList();
    	List list = new ArrayList();
    	StringBuffer query1 = new StringBuffer();
        query1.append("select distinct role from DataRightDTO dr,RoleDTO role");
        query1.append(" where dr.roleid = role.roleid and dr.userid = ? and role.state = 1 and ");
        query1.append(" dr.accreditid is null");

        List list1 = funcDAO.find(query1.toString(),new Integer(userid));
        list.addAll(list1);        
        
        StringBuffer query2 = new StringBuffer();
        query2.append("select distinct role from DataRightDTO dr,RoleDTO role,AccreditDTO accredit ");
        query2.append(" where dr.roleid = role.roleid and dr.userid = ? and role.state = 1 and ");
        query2.append(" dr.accreditid = accredit.accreditid and accredit.state = 1");
              
        List list2 = funcDAO.find(query2.toString(),new Integer(userid));
        // Both role lists are concatenated without removing duplicates, so a role from both
        // queries is calculated twice and the result may repeat a rule id.
        list.addAll(list2);
  
    	//该用户的所有的角色的有效功能授权
        Iterator iter = list.iterator();
        while(iter.hasNext())
        {
           RoleDTO role = (RoleDTO)iter.next();
           List listr = findFuncByRole(role);
           listadd.addAll(listr);
        }       
        
        return listadd;
        
    }
    
    /**
     * Scans the role's effective rule ids linearly and stops at the first match.
     */
    public boolean checkFuncInRole(RoleDTO role, int funcid)
    {
        boolean exist = false;
        List func = findFuncByRole(role);
        Iterator iter = func.iterator();
        while (iter.hasNext())
        {
            if(funcid == ((Integer)iter.next()).intValue())
            {
               exist = true;
               break;
            }
        }    

        return exist;
    }
    
    /**
     * 查找该用户所被授权的有效功能权限。
     * @param userid 该用户的ID
     * @return
     */
    public List findFuncByUser(int userid){
    	ArrayList listadd = new ArrayList();  	
		StringBuffer query = new StringBuffer();
		query.append("select distinct role from DataRightDTO dr,RoleDTO role");
		query.append(" where dr.roleid = role.roleid and dr.userid = ? and role.state = 1 and ");
		query.append(" dr.accreditid is null");
		// Only direct assignments count here; roles received through an accredit are left out.
		List list = funcDAO.find(query.toString(),new Integer(userid));		
		// The HashSet removes rule ids shared by several roles, so the returned order is not
		// defined.
		HashSet set = new HashSet();	
		Iterator iter = list.iterator();
		while(iter.hasNext()){
		   RoleDTO role = (RoleDTO)iter.next();		   
		   List listr = findFuncByRole(role);		    
		   set.addAll(listr);		   		    		   
		}
		listadd.addAll(set);
		return listadd;
    }
    /**
     * 查找该用户所被授权的有效被授权功能权限。
     * @param userid 该用户的ID
     * @param accuserid 授权用户的ID
     * @return
     */
    public List findAccFuncByUser(int userid, int accuserid){
    	ArrayList listadd = new ArrayList();  	
		StringBuffer query = new StringBuffer();
		query.append("select distinct role from DataRightDTO dr,");		 
		query.append(" RoleDTO role,AccreditDTO accredit ");
		query.append(" where dr.roleid = role.roleid "); 
		query.append(" and dr.userid = ? and role.state = 1 "); 
		query.append(" and dr.accreditid = accredit.accreditid ");		
		query.append(" and accredit.state = 1 ");		
		// Limits the roles to those received through an active accredit whose managerid is
		// accuserid.
		query.append(" and accredit.managerid = ?");
		Object[] value = {new Integer(userid), new Integer(accuserid)};
		List list = funcDAO.find(query.toString(), value);	
		HashSet set = new HashSet();	
		Iterator iter = list.iterator();
		while(iter.hasNext()){
		   RoleDTO role = (RoleDTO)iter.next();		   
		   List listr = findFuncByRole(role);		    
		   set.addAll(listr);		   		    		   
		}
		listadd.addAll(set);
		return listadd;
    }
    
    /**
     * 查找该角色的有效功能权限 ;
     * @param role
     * @return
     */
    public List findFuncByRole(RoleDTO role){
    	// Every caller that needs a role's effective rules goes through this method, so they all
    	// share one calculation.
    	return calculateFuncRight(role);    	
    }
    
    /**
     * 计算该角色的功能权限 
     * @param role
     * @return 该角色有效的RuleId的列表
     */
	private List calculateFuncRight(RoleDTO role) {
	    // Without a manager, or with a manager whose type is not 1, the base is empty and only the
	    // role's logic-1 entries count.
	    List func = new ArrayList();

        if(role.getManagerid() != null){
    	    String querym = "from UserDTO u where u.userid = ?";
		    // Expects a user row to exist for the manager id; next() throws when the query returns
		    // nothing.
		    UserDTO manager = (UserDTO)funcDAO.find(querym, role.getManagerid()).iterator().next();
		    if(manager.getType() == 1){
			    /*
				 * 管理者为业务用户时，以该管理者自身有效角色
				 * 的功能权限作为有效权限的最大范围
				 */
     		    StringBuffer query = new StringBuffer();
			    query.append("select distinct role from DataRightDTO dr,RoleDTO role");
			    query.append(" where dr.roleid = role.roleid and dr.userid = ?");
                query.append(" and role.state = 1 and dr.accreditid is null");
		
			    // The manager's active, directly assigned roles define the widest set of rules
			    // this role can inherit.
			    List listm = funcDAO.find(query.toString(), role.getManagerid());
		    
			    HashSet set = new HashSet();
			    Iterator iter = listm.iterator();
		    
			    while(iter.hasNext()){
				    RoleDTO roledto = (RoleDTO)iter.next();
				    // Recursion climbs the management chain: each manager role is in turn limited
				    // by its own manager.
				    set.addAll(calculateFuncRight(roledto));
			    }    
			    func.addAll(set);
		    }   
        }
        
        String query = "select func.funcrightid from FuncRightDTO func where func.roleid = ?";
        List listfunc = funcDAO.find(query,new Integer(role.getRoleid()));	
        if(listfunc.size() > 0){
			String querysub = "from FuncRightSubDTO sub where sub.parentid = ?";
			// Only the first right of the role is read; its subset entries are loaded through
			// their parentid.
			Iterator iter = funcDAO.find(querysub,listfunc.get(0)).iterator();
			while(iter.hasNext()){
				FuncRightSubDTO sub = (FuncRightSubDTO)iter.next();
				// Example: base {10,11} with entries (11, logic 0) and (12, logic 1) gives
				// {10,12}. Logic values other than 0 and 1 are ignored.
				Integer i = sub.getRule();					
				/*
				 * 如果此菜单的“逻辑操作位”为 0，则在父菜单的
				 * 有效菜单中列除此菜单，如果为 1 则添加此菜单
				 */
				switch(sub.getLogic()){
					case 0:{
						// The Integer argument selects List.remove(Object), so the first equal
						// rule id is removed rather than an index. A missing id changes nothing.
						func.remove(i);
						break;
					}
					case 1:{
						func.add(i);
						break;
					}
				}
			}
		}
        return func;
	}

	//判断角色 roleid是否在 rolelist里面
	public boolean isInThese(int roleid,List roleList)
	{
	    // Matches by role id only; an empty list returns false.
	    Iterator iter = roleList.iterator();
	    while (iter.hasNext())
	    {
	    	RoleDTO element = (RoleDTO) iter.next();
	    	if(element.getRoleid() == roleid)
	    	    return true;
	    }
		return false;
	}
	
	public void setFuncDAO(IFuncRightDAO funcDAO) {
		this.funcDAO = funcDAO;
	}

    public IFuncRightDAO getFuncDAO() {
        return funcDAO;
    }
    
    public RoleBO getRoleBO() {
        return roleBO;
    }

    public void setRoleBO(RoleBO roleBO) {
        this.roleBO = roleBO;
    }    

}
