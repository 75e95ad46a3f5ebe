/*
 * Contract for a log store: paged lookup by a filter string, and saving one log record.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public interface ILogMessageService
{
    PaginationDTO findLogMessage(String filter, PaginationDTO page) throws AppException;

    void createLogMessage(AbstractLog log) throws AppException;
}
