/*
 * Contract for copying one role's permission descriptions to another role, and for flushing the
 * action and step-description caches for a user and role.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;

/**
 * WFDescService 的服务接口
 */
public interface IWFDescService {

	public void copyPermissionDescDTO(RoleDTO oldRoleDTO, RoleDTO newRoleDTO) throws AppException;

	public void fulshActionCache(UserDTO userDTO,RoleDTO roleDTO);

	public void fulshStepDescCache(UserDTO userDTO,RoleDTO roleDTO);

}
