/*
 * Contract for reading permission descriptions by role id and storing a new one.
 */
package gov.calridor.fasp.wf.action;

import java.util.List;

/**
 * PermissionDescDAO 的服务接口
 */
public interface IPermissionDescDAO {

	public List findByRoleId(int roleId);

	public void create(PermissionDescDTO permissionDescDTO);

}
