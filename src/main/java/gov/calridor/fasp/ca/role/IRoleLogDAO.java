/*
 * Declares role-log persistence: write one RoleLogDTO, search by filter and page, read one entry
 * by sub-id, or get a role's previous log id.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.framework.util.PaginationDTO;

/**
 * RoleLogDAO 的服务接口
 */
public interface IRoleLogDAO {

	public void createRoleLog(final RoleLogDTO roleLog);

	public PaginationDTO findRoleLog(String filter, PaginationDTO page);

	/**
	 * Overloads findRoleLog: an int sub-id returns one RoleLogDTO, while the filter form returns a
	 * PaginationDTO page.
	 */
	public RoleLogDTO findRoleLog(int logsubid);

	public int findPrevLogId(int roleid);

}
