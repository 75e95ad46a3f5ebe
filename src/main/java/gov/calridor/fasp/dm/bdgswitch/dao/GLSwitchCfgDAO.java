/*
 * Stores and reads GLSwitchCfgDTO switch configurations through the inherited Hibernate helpers.
 * The batch methods hand back the same list they were given. getUnique looks a configuration up by
 * its code and accepts exactly one match.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class GLSwitchCfgDAO extends CommonHibernateDAOSupport {

	public void saveGLSwitchCfg(GLSwitchCfgDTO val) throws AppException {
		save(val);
	}

	public void updateGLSwitchCfg(GLSwitchCfgDTO val) throws AppException {
		saveOrUpdate(val);
	}

	public List findAllGLSwitchCfgs() throws AppException {
		return find("from GLSwitchCfgDTO");
	}

	public void deleteGLSwitchCfg(GLSwitchCfgDTO val) throws AppException {
		delete(val);
	}

	public List findAll() throws AppException {
		return findAllGLSwitchCfgs();
	}

	/**
	 * Saves every element, then returns the caller's own list instance rather than a new list.
	 */
	public List createAll(List list) throws AppException {
		saveAll(list);
		return list;
	}

	public List updateAll(List list) throws AppException {
		saveOrUpdateAll(list);
		return list;
	}



	public void deleteAll(List list) throws AppException {
		super.deleteAll(list);
	}


	/**
	 * Throws AppException both when no row has the code and when several rows share it, so
	 * duplicate codes fail the same way as a missing one.
	 */
	public GLSwitchCfgDTO getUnique(String code) throws AppException{

		// The code is bound as a query parameter, not concatenated into the HQL.
		List result = find("from GLSwitchCfgDTO where code = ?" , code);

		if(result.size() == 1){
			return (GLSwitchCfgDTO) result.get(0);
		}else{

			throw new AppException("(GLSwitchCfg)不存在切换配置编码:" + code);
		}
	}



}
