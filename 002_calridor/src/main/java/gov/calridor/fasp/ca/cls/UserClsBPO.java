/*
 * Exposes user-category operations by forwarding each call to the injected UserClsBO, which does
 * all validation, persistence and write logging. The three read methods log a message before
 * delegating. setClsBO must be called before use.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 用户类别的服务类.
 * @see gov.calridor.fasp.ca.cls.UserClsDTO
 * @see gov.calridor.fasp.ca.cls.UserClsBO
 * @see gov.calridor.fasp.ca.cls.IUserClsBPO
 */

public class UserClsBPO implements IUserClsBPO {
	
	private UserClsBO clsBO;
	
	public UserClsBO getClsBO() {
		return clsBO;
	}

	public void setClsBO(UserClsBO clsBO) {
		this.clsBO = clsBO;
	}

	/**
	 * 增加用户类别.
	 */	
	public UserClsDTO create(UserClsDTO entity) throws AppException {
		return clsBO.createCls(entity);
	}
	
	/**
	 * 删除用户类别.
	 */
    public void delete(UserClsDTO entity) throws AppException {
    	clsBO.deleteCls(entity);
	}
    
    /**
	 * 修改用户类别.
	 */    
	public UserClsDTO update(UserClsDTO entity) throws AppException {
		return clsBO.updateCls(entity);
	}
	
	/**
	 * 查找所有用户类别.
	 */    
	public List findAll() {
		LogHelper.log("ca", "查询所有类别");
		return clsBO.findAll();
	}

	/**
	 * 查找用户类别.
	 */
	public UserClsDTO findCls(int id){
		LogHelper.log("ca", "查询id="+id+"的类别");
		return clsBO.findCls(id);
	}
	
	/**
	 * 判断类别下是否有用户.
	 */
	public boolean isExistByCls(int id){
		// The BO returns true when roles exist in the category too, not only when users do.
		LogHelper.log("ca", "查询id="+id+"的类别中是否有用户");
		return clsBO.isExistByCls(id);
	}	
}
