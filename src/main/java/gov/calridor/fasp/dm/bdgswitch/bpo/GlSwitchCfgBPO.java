/*
 * Thin service facade for switch configuration: each method hands its argument, unchanged, to one
 * injected business object and returns that object's result. It offers single-record save, update
 * and delete alongside list-based create, update and delete.
 */
package gov.calridor.fasp.dm.bdgswitch.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchCfgBO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;

import java.util.List;

public class GlSwitchCfgBPO implements IGLSwitchCfgService {

	private GLSwitchCfgBO glSwitchCfgBO;

	public void setGlSwitchCfgBO(GLSwitchCfgBO switchCfgBO) {
		glSwitchCfgBO = switchCfgBO;
	}

	public void saveGLSwitchCfg(GLSwitchCfgDTO val) throws AppException {
		glSwitchCfgBO.saveGLSwitchCfg(val);
	}

	public void updateGLSwitchCfg(GLSwitchCfgDTO val) throws AppException {
		glSwitchCfgBO.updateGLSwitchCfg(val);
	}

	public List findAllGLSwitchCfgs() throws AppException {
		return glSwitchCfgBO.findAllGLSwitchCfgs();
	}

	public void deleteGLSwitchCfg(GLSwitchCfgDTO val) throws AppException {
		glSwitchCfgBO.deleteGLSwitchCfg(val);
	}

	public List findAll() throws AppException {
		return glSwitchCfgBO.findAll();
	}

	/**
	 * Returns the business object's list as is; nothing is copied or checked here, and an unset
	 * business object fails with NullPointerException.
	 */
	public List createAll(List list) throws AppException {
		return glSwitchCfgBO.createAll(list);
	}

	public List updateAll(List list) throws AppException {
		return glSwitchCfgBO.updateAll(list);
	}

	public void deleteAll(List list) throws AppException {
		glSwitchCfgBO.deleteAll(list);
	}
}
