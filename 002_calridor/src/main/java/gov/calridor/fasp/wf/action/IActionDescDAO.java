package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

public interface IActionDescDAO extends IDAOSupport {

	public ActionDescDTO find(int id);

	public int delete(String query);

	public List findPermission(int actiondescid);

	public List findCondition(int actiondescid);

	/**
	 * Refresh step and permission data inside cached actions without reloading them from the
	 * database.
	 */
	public void fulshActionCache(StepDescDTO stepdesc);

	public void fulshActionCache(UserDTO user, RoleDTO role);
}
