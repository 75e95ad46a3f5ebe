/*
 * Declares a service contract of eight methods that may each throw AppException. Three take a menu
 * id and a user id, one also a second user id, and return a RightStringDTO. The rest list users or
 * menus, run SQL text, or update a list.
 */
package gov.calridor.fasp.catest;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.catest.dto.RightStringDTO;
import java.util.List;

/**
 * CaTestServiceBO 的服务接口
 */
public interface ICaTestService {

	public RightStringDTO findVaildDataRightByMenu(int menuid, int userid) throws AppException;

	public RightStringDTO findDataRightByMenu(int menuid, int userid) throws AppException;

	public RightStringDTO findAccDataRightByMenu(int menuid, int userid, int accuserid) throws AppException;

	public List findAllUser() throws AppException;

	public List findAccUsers(int userid) throws AppException;

	public List findMenuForUser(int accuserid, int userid) throws AppException;

	public List getTestData(String sql) throws AppException;

	public List updateTestData(List bdgList) throws AppException;

}
