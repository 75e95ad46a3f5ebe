/*
 * Security service contract. On top of the login, password, year and data-source operations
 * inherited from ISecurity, it adds password change and file download. It also lists and updates
 * registered remote services and their security entries, and returns accounting system types for a
 * year and the online user list. Every method except logout can throw AppException.
 */
package gov.calridor.fasp.sec;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ISecurity;
import gov.calridor.fasp.ca.user.UserDTO;
import java.util.List;

/**
 * 安全服务：登录、口令、年度和数据源（即 ISecurity），以及远程服务登记和在线用户
 */
public interface ISecService extends ISecurity {

	public void changePassword(String oldPassword, String newPassword) throws AppException;

	public byte[] downloadFile(String fileName) throws AppException;

	public List findAllRemoteService() throws AppException;

	public List findAllServiceSecurity() throws AppException;

	public List updateRemoteService(List list) throws AppException;

	public List updateSeviceSecurity(List list) throws AppException;

	public List getAcctSysType(String year) throws AppException;

	public List getAllDatasource() throws AppException;

	public String getFinaceYear() throws AppException;

	public UserDTO login(String username, String password, String year) throws AppException;

	public void logout();

	public List findOnlineUser() throws AppException;

}
