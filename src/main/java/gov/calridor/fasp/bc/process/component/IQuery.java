/*
 * Declares two lookups that each take a QueryDTO and return a PaginationDTO, or throw
 * AppException.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public interface IQuery {

	public PaginationDTO findByRule(QueryDTO query) throws AppException;

	public PaginationDTO find(QueryDTO query) throws AppException;
}
