/*
 * Declares the user-log service: a filtered, paged log listing plus detail and user-role lookups,
 * each keyed by an int log sub-id.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;
import java.util.Map;

/**
 * UserLogBPO 的服务接口
 */
public interface IUserLogBPO {

	public PaginationDTO findUserLog(String filter, PaginationDTO page) throws AppException;

	public Map findUserLogDetail(int logsubid) throws AppException;

	public Map findUserRoleLog(int logsubid) throws AppException;

}
