/*
 * Holds the business rules for user categories and runs every query through the injected DAO.
 * clsdao must be set before any method is called. Create and update require a name and a parent
 * id, and update first confirms that the row exists. Delete refuses to remove a category that
 * users, roles or child categories still reference. Each successful write is then logged.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

//用户类别业务对象类

public class UserClsBO {

	private IUserClsDAO clsdao;

	LogHelper logger = new LogHelper(this.getClass().getName());

	/*
	 * 查找所有用户类别信息
	 */
	public List findAll() {
		return clsdao.findAll();
	}

	/*
	 * 新增用户类别信息 cls 新增用户类别对象
	 */
	public UserClsDTO createCls(UserClsDTO cls) throws AppException {
		// Both fields are required, so a missing parent id rejects even a category meant to have
		// no parent.
		if (cls.getName() == null || cls.getSupperid() == null)
			throw new AppException("40101");
		clsdao.create(cls);
		//记录日志信息
		logger.log("用户角色类别", "增加类别" + cls.getName());
		return cls;
	}

	/*
	 * 修改用户类别对象 cls 待修改用户类别
	 */
	public UserClsDTO updateCls(UserClsDTO cls) throws AppException {
		// The existence check runs before field validation, so an unknown id fails with 40106 even
		// when other fields are missing.
		checkUserClsExist(cls);
		if (cls.getName() == null || cls.getSupperid() == null)
			throw new AppException("40101");
		clsdao.update(cls);
		//记录日志信息
		logger.log("用户角色类别", "修改类别" + cls.getName());
		return cls;
	}

	/*
	 * 删除用户类别 cls 待删除类别对象
	 */
	public void deleteCls(UserClsDTO cls) throws AppException {
		// A category with no parent is rejected before any count query runs.
		if (cls.getSupperid() == null) {
			throw new AppException("40104");
		}

		// The checks run in a fixed order: users, then roles, then child categories. The first
		// nonzero count throws. For example, id 7 used by 2 users fails with 40102, and its roles
		// are never counted.
		Integer clsid = new Integer(cls.getUserclsid());
		String userQuery = "select count(*) from UserDTO user where user.userclsid = ?";
		Integer count = (Integer) clsdao.find(userQuery, clsid).iterator()
				.next();
		if (count.intValue() > 0) {
			//存在用户使用
			throw new AppException("40102");
		} else {
			String roleQuery = "select count(*) from RoleDTO role where role.userclsid = ?";
			count = (Integer) clsdao.find(roleQuery, clsid).iterator().next();

			if (count.intValue() > 0) {
				//存在角色使用
				throw new AppException("40103");
			}
		}
		// Children are rows whose supperid equals this id, so only a category with no children can
		// reach the delete.
		String clsQuery = "select count(*) from UserClsDTO as cls where cls.supperid = ?";
		count = (Integer) clsdao.find(clsQuery, new Integer(cls.getUserclsid()))
				.iterator().next();
		if (count.intValue() > 0) {
			//角色类别下层有子类别
			throw new AppException("40105");
		}
		clsdao.delete(cls);
		//记录日志信息
		logger.log("用户角色类别", "删除类别" + cls.getName());
	}

	/*
	 * 判断用户类别id是否被用户或者角色引用 clsid 用户类别id
	 */
	public boolean isExistByCls(int clsid) {
		//判断类别是否存在被用户，角色引用情况
		Integer id = new Integer(clsid);
		// This uses the same user and role counts as deleteCls but returns a result instead of
		// throwing, and it returns as soon as the user count is nonzero.
		String userQuery = "select count(*) from UserDTO user where user.userclsid = ?";
		Integer count = (Integer) clsdao.find(userQuery, id).iterator().next();
		if (count.intValue() > 0) {
			//存在用户使用
			return true;
		} else {
			String roleQuery = "select count(*) from RoleDTO role where role.userclsid = ?";
			count = (Integer) clsdao.find(roleQuery, id).iterator().next();

			if (count.intValue() > 0) {
				//存在角色使用
				return true;
			}
		}
		return false;
	}

	/**
	 * The id is appended straight into the query, and a count of zero means no row has that id.
	 */
	private void checkUserClsExist(UserClsDTO usercls) throws AppException {
		StringBuffer buf = new StringBuffer();
		buf
				.append("select count(u.userclsid) from UserClsDTO  u where u.userclsid = ");
		buf.append(usercls.getUserclsid());
		Integer count = (Integer) clsdao.find(buf.toString()).iterator().next();
		if (count.intValue() == 0)
			throw new AppException("40106");
	}
	
	public UserClsDTO findCls(int id) {
		return clsdao.find(id);
	}	

	public IUserClsDAO getClsdao() {
		return this.clsdao;
	}

	public void setClsdao(IUserClsDAO clsdao) {
		this.clsdao = clsdao;
	}

	public List findUserClsByType(Integer type) {
		String queryHQL = "from UserClsDTO u where u.type = " + type.toString();
		return clsdao.find(queryHQL);
	}

	/**
	 * Uses the given category's id as the starting row of the DAO's hierarchy listing.
	 */
	public List findAll(UserClsDTO cls) {
		return clsdao.findAll(cls.getUserclsid());
	}

}
