/*
 * Implements the service contract as a thin facade over an injected UserClsBO. The write methods
 * pass calls straight through, since the business object logs them. The read methods record a log
 * entry before delegating.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

//访问用户类对象操作实现类

public class UserClsBPO implements IUserClsBPO {
	private UserClsBO clsBO;

	public UserClsBO getClsBO() {
		return clsBO;
	}

	public void setClsBO(UserClsBO clsBO) {
		this.clsBO = clsBO;
	}

	public UserClsDTO create(UserClsDTO entity) throws AppException {
		return clsBO.createCls(entity);
	}

	public void delete(UserClsDTO entity) throws AppException {
		clsBO.deleteCls(entity);
	}

	public UserClsDTO update(UserClsDTO entity) throws AppException {
		return clsBO.updateCls(entity);
	}

	/**
	 * Reads are logged here with the static helper because the business object's read methods
	 * write no log.
	 */
	public List findAll() {
		LogHelper.log("ca", "查询所有类别");
		return clsBO.findAll();
	}
	
	public UserClsDTO findCls(int id) {
		LogHelper.log("ca", "查询id="+id+"的类别");
		return clsBO.findCls(id);
	}		

	public boolean isExistByCls(int id) {
		LogHelper.log("ca", "查询id="+id+"的类别中是否有用户");		
		return clsBO.isExistByCls(id);
	}
	public List findUserClsByType(Integer type) {
		LogHelper.log("ca", "查询id="+type+"的类别的用户");		
		return clsBO.findUserClsByType(type);
	}

}
