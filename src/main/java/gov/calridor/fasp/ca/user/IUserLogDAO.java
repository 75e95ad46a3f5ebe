/*
 * Declares user-log persistence: write one UserLogDTO, search by filter and page, read one entry
 * by sub-id, or get a user's previous log id.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.framework.util.PaginationDTO;

/**
 * UserLogDAO 的服务接口
 */
public interface IUserLogDAO {

	public void createUserLog(final UserLogDTO userLog);

	public PaginationDTO findUserLog(String filter, PaginationDTO page);

	/**
	 * Overloads findUserLog: an int sub-id returns one UserLogDTO, while the filter form returns a
	 * PaginationDTO page.
	 */
	public UserLogDTO findUserLog(int logsubid);

	public int findPrevLogId(int userid);

}
