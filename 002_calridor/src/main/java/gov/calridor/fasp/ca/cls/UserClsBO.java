/*
 * Applies the rules for creating, changing and deleting user categories, then passes each change
 * to the injected DAO and logs every successful write. Create and update both require a name and a
 * parent id. Update first confirms the row still exists. Delete refuses a category with no parent,
 * and any category that still has users, roles or child categories. setClsdao must be called
 * before any other method.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 用户类别的业务BO.
 * @see gov.calridor.fasp.ca.cls.UserClsDTO
 * @see gov.calridor.fasp.ca.cls.IUserClsBPO
 */

public class UserClsBO {
	
	private IUserClsDAO clsdao;
	LogHelper logger = new LogHelper(this.getClass().getName());
    
	/**
	 * 查找所有用户类别.
	 */    
	public List findAll() {
		return clsdao.findAll();
	}
	
	/**
	 * 增加用户类别.
	 */	
	public UserClsDTO createCls(UserClsDTO cls) throws AppException {
		// Both checks run before the insert, so a rejected category never reaches the DAO and
		// nothing is logged.
		if (cls.getName() == null || cls.getSupperid() == null)
			throw new AppException("40101");
		clsdao.create(cls);
        LogHelper.log("用户角色类别","增加类别"+cls.getName());
		return cls;
	}
	
	/**
	 * 修改用户类别.
	 */    
	public UserClsDTO updateCls(UserClsDTO cls) throws AppException {
		// Existence is checked before the fields. An update of a row deleted elsewhere therefore
		// fails with that error even when its fields are also invalid.
		this.checkUserClsExist(cls);
		if (cls.getName() == null || cls.getSupperid() == null)
			throw new AppException("40101");
		clsdao.update(cls);
        LogHelper.log("用户角色类别","修改类别"+cls.getName());
		return cls;
	}
	
	/**
	 * 删除用户类别。
	 */
	public void deleteCls(UserClsDTO cls) throws AppException {
		// A category without a parent is refused before any count query runs.
		if (cls.getSupperid() == null)
			throw new AppException("40104"); // "基础类别不用删除"
		Integer clsid = new Integer(cls.getUserclsid());
		//查询该类别下是否有用户
		String userQuery = "select count(*) from UserDTO user where user.userclsid = ?";		
		// A count query always returns one row, so next() is read without a hasNext check. The
		// checks run in order (users, roles, child categories) and stop at the first nonzero
		// count.
		int count = ((Integer)this.clsdao.find(userQuery,clsid).iterator().next()).intValue();
		if (count > 0) throw new AppException("40102"); //"该类别下有用户，不能删除"
		//查询该类别下是否有角色
		String roleQuery = "select count(*) from RoleDTO role where role.userclsid = ?";		
		count = ((Integer)this.clsdao.find(roleQuery,clsid).iterator().next()).intValue();
		if (count > 0) throw new AppException("40103"); //"该类别下有角色，不能删除"
		//查询该类别下是否有子类别
		String clsQuery = "select count(*) from UserClsDTO as cls where cls.supperid = ?";
		count = ((Integer)this.clsdao.find(
				clsQuery,new Integer(cls.getUserclsid())).iterator().next()).intValue();
		if (count > 0) throw new AppException("40105"); //"该类别下有子类别，请先删除子类别"
		clsdao.delete(cls);
        
        LogHelper.log("用户角色类别","删除类别"+cls.getName());
	}

	/**
	 * 判断类别下是否有用户或角色.
	 */
	public boolean isExistByCls(int clsid){
		// Unlike deleteCls, child categories are not counted here. The result is true as soon as
		// either users or roles reference the id.
		Integer id = new Integer(clsid);
		//查询该类别下是否有用户
		String userQuery = "select count(*) from UserDTO user where user.userclsid = ?";		
		int count = ((Integer)this.clsdao.find(userQuery,id).iterator().next()).intValue();
		if (count > 0) return true;
		//查询该类别下是否有角色
		String roleQuery = "select count(*) from RoleDTO role where role.userclsid = ?";		
		count = ((Integer)this.clsdao.find(roleQuery,id).iterator().next()).intValue();
		if (count > 0) return true;
		return false;
	}

	private void checkUserClsExist(UserClsDTO usercls) throws AppException {
		StringBuffer buf = new StringBuffer();
		buf.append("select count(u.userclsid) from UserClsDTO  u where u.userclsid = ");
		buf.append(usercls.getUserclsid());
		// A result of zero means no row has this id, for example id 7 after another session
		// deleted it.
		int i = ((Integer)this.clsdao.find(buf.toString()).iterator().next()).intValue();
		
		if (i == 0) throw new AppException("40106"); // 该类别已不存在
	}
	
	public UserClsDTO findCls(int id){
		return clsdao.find(id);
	}

	
	/**************
	 * Setters/Getters
	 */
	
	public IUserClsDAO getClsdao() {
		return clsdao;
	}

	public void setClsdao(IUserClsDAO clsdao) {
		this.clsdao = clsdao;
	}


}
