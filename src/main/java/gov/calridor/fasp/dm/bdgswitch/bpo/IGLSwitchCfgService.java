/*
 * Declares the switch-configuration operations: single save, update and delete, a full listing in
 * two forms, and batch create, update and delete over lists. GLSwitchCfgBO has a method with the
 * same signature for each of them.
 */
package gov.calridor.fasp.dm.bdgswitch.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;

import java.util.List;

/**
 * 控制数切换配置服务
 */
public interface IGLSwitchCfgService {
	public void saveGLSwitchCfg(GLSwitchCfgDTO val) throws AppException;

	public void updateGLSwitchCfg(GLSwitchCfgDTO val) throws AppException;

	public List findAllGLSwitchCfgs() throws AppException;

	public void deleteGLSwitchCfg(GLSwitchCfgDTO val) throws AppException;

	public List findAll() throws AppException;

	public List createAll(List list) throws AppException;

	public List updateAll(List list) throws AppException;

	public void deleteAll(List list) throws AppException;
}
