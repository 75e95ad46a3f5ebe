/*
 * Reads source-account configuration rows through HQL. findBySrcAcct loads the full list with
 * findAll and filters it in memory by sourceAcctid, so every lookup fetches all rows.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GLSourceAccountDAO extends CommonHibernateDAOSupport implements IGLSourceAccountDAO {
	
	public List findAll() throws AppException{
		return this.find("FROM GLSourceAccountDTO");
	}

	/**
	 * Results keep the order of findAll, and an id with no match gives an empty list rather than
	 * null.
	 */
	public List findBySrcAcct(int srcAcctID) throws AppException{
		List cfgs = findAll();
		List srcAcctList = new ArrayList();
        Iterator it = cfgs.iterator();
		while (it.hasNext()) {			
			GLSourceAccountDTO acctCfg = (GLSourceAccountDTO) it.next();
			if(acctCfg.getSourceAcctid()==srcAcctID){
				srcAcctList.add(acctCfg);
			}
		}
		return srcAcctList;
	}
}
