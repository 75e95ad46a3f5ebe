/*
 * Passes every switch-configuration operation directly to GLSwitchCfgDAO with no checks of its
 * own, and the DAO must be set before any call. Save, update and delete each act on one DTO, while
 * createAll, updateAll and deleteAll take a list and return whatever the DAO returns.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dao.GLSwitchCfgDAO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;

import java.util.List;

/**
 * 控制数切换配置
 */
public class GLSwitchCfgBO {
	private GLSwitchCfgDAO glSwitchCfgDAO;

	public void setGlSwitchCfgDAO(GLSwitchCfgDAO glSwitchCfgDAO) {
		this.glSwitchCfgDAO = glSwitchCfgDAO;
	}

	public void saveGLSwitchCfg(GLSwitchCfgDTO val) throws AppException {
		glSwitchCfgDAO.saveGLSwitchCfg(val);
	}

	public void updateGLSwitchCfg(GLSwitchCfgDTO val) throws AppException {
		glSwitchCfgDAO.updateGLSwitchCfg(val);
	}

	public List findAllGLSwitchCfgs() throws AppException {
		return glSwitchCfgDAO.findAllGLSwitchCfgs();
	}

	public void deleteGLSwitchCfg(GLSwitchCfgDTO val) throws AppException {
		glSwitchCfgDAO.deleteGLSwitchCfg(val);
	}

	public List findAll() throws AppException {
		return glSwitchCfgDAO.findAll();
	}

	public List createAll(List list) throws AppException {
		return glSwitchCfgDAO.createAll(list);
	}

	public List updateAll(List list) throws AppException {
		return glSwitchCfgDAO.updateAll(list);
	}

	public void deleteAll(List list) throws AppException {
		glSwitchCfgDAO.deleteAll(list);
	}

	/**
	 * 按编码取唯一的切换配置，不存在时抛出 AppException
	 */
	public GLSwitchCfgDTO getUnique(String code) throws AppException {
		// The lookup and any error for an unknown code come from the DAO; this method only
		// forwards the code.
		return glSwitchCfgDAO.getUnique(code);
	}
}
