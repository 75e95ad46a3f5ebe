/*
 * Writes function-right log records, reads them by log and role id, and finds a role's previous
 * log id and current function rights.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.ca.role.RoleDTO;
import java.util.List;

/**
 * FuncRightLogDAO 的服务接口
 */
public interface IFuncRightLogDAO {

	public void createFuncRightLog(final FuncRightLogDTO funcRightLog);

	public List findFuncRightLog(int logid, int roleid);

	public int findPrevLogId(int roleid);

	public List findFuncRightByRole(RoleDTO role);

}
