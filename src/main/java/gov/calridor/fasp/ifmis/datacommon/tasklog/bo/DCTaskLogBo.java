/*
 * Passes task-log lookups straight through to the DCTaskLogDAO injected by the setter. The DAO
 * must be set before any finder is called, because each finder dereferences it without a null
 * check.
 */
package gov.calridor.fasp.ifmis.datacommon.tasklog.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.tasklog.dao.DCTaskLogDAO;

import java.util.List;

public class DCTaskLogBo 
    {
		private DCTaskLogDAO dctasklogDAO;

		public DCTaskLogDAO getDctasklogDAO() {
			return dctasklogDAO;
		}

		public void setDctasklogDAO(DCTaskLogDAO dctasklogDAO) {
			this.dctasklogDAO = dctasklogDAO;
		}
		
		/**
		 * Returns one map per task row, in itemid order.
		 */
		public List findTaskLogForMap() throws AppException
		{
			return this.dctasklogDAO.findTaskLogForMap();
		}
		
		public List findTaskClassForMap() throws AppException
		{
			return this.dctasklogDAO.findTaskClassForMap();
		}
		
		public List queryTaskLog(String itemid) throws AppException
		{
			return this.dctasklogDAO.queryTaskLog(itemid);
		}
	}
