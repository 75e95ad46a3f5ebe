package gov.calridor.fasp.ca.cls;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 用户类别的服务BPO.
 * @see gov.calridor.fasp.ca.cls.UserClsDTO
 * @see gov.calridor.fasp.ca.cls.UserClsBO
 * @see gov.calridor.fasp.ca.cls.UserClsBPO
 */

public interface IUserClsBPO {
		
	/**
	 * 查找用户类别.
	 */
	public UserClsDTO findCls(int id) throws AppException;
	
	/**
	 * 判断类别下是否有用户.
	 */
	public boolean isExistByCls(int id) throws AppException;
	
	/**
	 * 增加用户类别.
	 */	
	public UserClsDTO create(UserClsDTO entity) throws AppException;
	
	/**
	 * 删除用户类别.
	 */
    public void delete(UserClsDTO entity) throws AppException;
    
    /**
	 * 修改用户类别.
	 */    
	public UserClsDTO update(UserClsDTO entity) throws AppException;
	
	/**
	 * 查找所有用户类别.
	 */    
	public List findAll() throws AppException;
}
