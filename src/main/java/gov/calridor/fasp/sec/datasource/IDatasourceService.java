/*
 * Contract for listing configured data sources, account system types for a year, and government
 * years.
 */
package gov.calridor.fasp.sec.datasource;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public interface IDatasourceService {
    public List getAllDatasource() throws AppException;
    public List getAcctSysType(String year) throws AppException;
    public java.util.Map getAllGovYear() throws AppException;
}
