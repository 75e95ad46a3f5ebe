/*
 * Looks up budget agency switch states and sets a new state on a list of them, in both cases by
 * forwarding to GLSwitchStateDAO, which must be injected first.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dao.GLSwitchStateDAO;

import java.util.List;

/**
 * 预算单位切换状态
 */
public class GLSwitchStateBO {
	private GLSwitchStateDAO glSwitchStateDAO;

	public void setGlSwitchStateDAO(GLSwitchStateDAO glSwitchStateDAO) {
		this.glSwitchStateDAO = glSwitchStateDAO;
	}

	public List findSwitchState(int bdgagency, int departmentdevistion, int state) throws AppException {
		return glSwitchStateDAO.findSwitchState(bdgagency, departmentdevistion, state);
	}

	public void updateState(List stateList, int state) throws AppException {
		glSwitchStateDAO.updateState(stateList, state);
	}
}
