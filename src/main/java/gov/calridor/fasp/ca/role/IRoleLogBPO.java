/*
 * Declares the role-log service: a filtered, paged log listing plus detail and function-right
 * lookups, each keyed by an int log sub-id.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;
import java.util.Map;

/**
 * RoleLogBPO 的服务接口
 */
public interface IRoleLogBPO {

	public Map findFuncRightLog(int logsubid) throws AppException;

	public PaginationDTO findRoleLog(String filter, PaginationDTO page) throws AppException;

	public Map findRoleLogDetail(int logsubid) throws AppException;

}
