package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Map;

/**
 * 类描述:用户日志BPO
 */
public class UserLogBPO implements IUserLogBPO {
	public UserLogBPO() {
	}
	
	/**
	 * 查询用户日志
	 * @param filter 查询条件
	 * @param page 分页对象
	 * @exception AppException
	 */
	public PaginationDTO findUserLog(String filter, PaginationDTO page) throws AppException {
		return this.userLogBO.findUserLog(filter, page);
	}
	
	/**
	 * 查询用户日志详细
	 * @param logsubid 主键
	 * @exception AppException
	 */
	public Map findUserLogDetail(int logsubid) throws AppException {
		return this.userLogBO.findUserLogDetail(logsubid);
	}
	
    /**
     * 查找用户授权日志详细
     * @param logsubid
     *            主键
     * @throws AppException
     */
    public Map findUserRoleLog(int logsubid) throws AppException {
    	return this.userLogBO.findUserRoleLog(logsubid);
    }	
	
	private UserLogBO userLogBO;
	
	public UserLogBO getUserLogBO() {
		return userLogBO;
	}
	
	public void setUserLogBO(UserLogBO userLogBO) {
		this.userLogBO = userLogBO;
	}
}
