/*
 * Sends find and findByRule to a query processor chosen by the runtime type of the query DTO.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public class QueryBO implements IQuery {
    QueryTargetBO queryTargetBO;

	public QueryBO(){
	}

	public PaginationDTO findByRule(QueryDTO query) throws AppException {
		return getBO(query).findByRule(query);
	}

	public PaginationDTO find(QueryDTO query) throws AppException {
		return getBO(query).find(query);
	}

	/**
	 * Only QueryTargetDTO maps to queryTargetBO; any other type yields null.
	 */
	private IQuery getBO(QueryDTO query) {
		IQuery queryProc = null;
		if (query instanceof QueryTargetDTO) {
			queryProc = this.queryTargetBO;
		}
		return queryProc;
	}

	public void setQueryTargetBO(QueryTargetBO queryTargetBO){
		this.queryTargetBO = queryTargetBO;
	}
}
