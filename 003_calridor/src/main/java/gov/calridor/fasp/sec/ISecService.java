package gov.calridor.fasp.sec;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import java.util.List;

/**
 * SecService 的服务接口
 */
public interface ISecService {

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
