package gov.calridor.fasp.wf.desc;

import gov.calridor.framework.dao.IDAOSupport;

public interface IWfDescDAO extends IDAOSupport{

	/**
	 * Loads one workflow definition by its wfdescid.
	 */
	public abstract WfDescDTO find(int id);

}
